/*
 * Maps each incoming List to TagFetcher.mapTagsForResponse, with the fetcher captured at
 * construction as the first argument.
 */
package app.tags;

import app.functional.MapFunction;
import java.util.List;

public final class ApplyWithBatchList implements MapFunction {
    public final TagFetcher batch;

    public ApplyWithBatchList(TagFetcher tagFetcher) {
        this.batch = tagFetcher;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // Only the List type is checked; element types pass unchecked.
        return TagFetcher.mapTagsForResponse(this.batch, (List) obj);
    }
}

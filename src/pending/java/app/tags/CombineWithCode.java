/*
 * Merges two TagCollection values via OnlineDataSource.SearchRequest.mergeTagCollections, with the
 * int fixed at construction first and the pair in the order received.
 */
package app.tags;

import app.functional.ThrowingBiFunction;
import app.model2.TagCollection;

public final class CombineWithCode implements ThrowingBiFunction {
    public final int code;

    public CombineWithCode(int i) {
        this.code = i;
    }

    @Override // app.functional.ThrowingBiFunction
    public final Object apply(Object obj, Object obj2) {
        // Both arguments must be TagCollections.
        return OnlineDataSource.SearchRequest.mergeTagCollections(this.code, (TagCollection) obj, (TagCollection) obj2);
    }
}

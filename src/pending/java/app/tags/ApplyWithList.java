/*
 * Maps each List through CategorySearchSource.mapToCardsResult, passing the search source captured
 * at construction first.
 */
package app.tags;

import app.functional.MapFunction;
import java.util.List;

public final class ApplyWithList implements MapFunction {
    public final CategorySearchSource helper;

    public ApplyWithList(CategorySearchSource categorySearchSource) {
        this.helper = categorySearchSource;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // Only the List type is checked by this cast.
        return CategorySearchSource.mapToCardsResult(this.helper, (List) obj);
    }
}

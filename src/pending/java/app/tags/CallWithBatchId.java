/*
 * Defers CategorySearchSource.queryCategories until call runs, passing the search source, string,
 * int and progress group captured at construction; each call invokes it anew with the same values.
 */
package app.tags;

import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

public final class CallWithBatchId implements Callable {
    public final ProgressGroup batch;
    public final int code;
    public final CategorySearchSource helper;
    public final String id;

    public CallWithBatchId(CategorySearchSource categorySearchSource, String str, int i, ProgressGroup progressGroup) {
        this.helper = categorySearchSource;
        this.id = str;
        this.code = i;
        this.batch = progressGroup;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Nothing is queried at construction; the work happens only here.
        return CategorySearchSource.queryCategories(this.helper, this.id, this.code, this.batch);
    }
}

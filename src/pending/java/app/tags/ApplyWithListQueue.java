/*
 * Maps each incoming List through PagedTagSearch.fetchNextTags, together with the search, int,
 * queue, string and progress group captured at construction, in constructor order.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Progress.ProgressGroup;
import java.util.List;
import java.util.Queue;

public final class ApplyWithListQueue implements MapFunction {
    public final int code;
    public final ProgressGroup holder;
    public final String id;
    public final PagedTagSearch owner;
    /**
     * Held by reference: apply sees the queue's current contents, not a snapshot from
     * construction.
     */
    public final Queue queue;

    public ApplyWithListQueue(PagedTagSearch pagedTagSearch, int i, Queue queue, String str, ProgressGroup progressGroup) {
        this.owner = pagedTagSearch;
        this.code = i;
        this.queue = queue;
        this.id = str;
        this.holder = progressGroup;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        return PagedTagSearch.fetchNextTags(this.owner, this.code, this.queue, this.id, this.holder, (List) obj);
    }
}

/*
 * Producer that turns an Observable into a Single via PagedTagSearch.fetchNextObservable, using
 * the search, int, queue, string and progress group captured at construction.
 */
package app.tags;

import app.model2.Progress.ProgressGroup;
import java.util.Queue;
import mb.Observable;
import mb.Producer;
import mb.Single;

public final class RequestFactoryBatch implements Producer {
    public final int code;
    public final ProgressGroup holder;
    public final String id;
    public final PagedTagSearch owner;
    /**
     * Stored by reference, so the queue's contents at produce time are what fetchNextObservable
     * receives.
     */
    public final Queue queue;

    public RequestFactoryBatch(PagedTagSearch pagedTagSearch, int i, Queue queue, String str, ProgressGroup progressGroup) {
        this.owner = pagedTagSearch;
        this.code = i;
        this.queue = queue;
        this.id = str;
        this.holder = progressGroup;
    }

    @Override // mb.Producer
    public final Single produce(Observable observable) {
        return PagedTagSearch.fetchNextObservable(this.owner, this.code, this.queue, this.id, this.holder, observable);
    }
}

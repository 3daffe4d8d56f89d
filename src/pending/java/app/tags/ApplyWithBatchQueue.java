/*
 * Maps each TagCollection through OnlineDataSource.SearchRequest.mapQueuedResult, with a search
 * request, queue, string, int, boolean and progress group fixed at construction.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Progress.ProgressGroup;
import app.model2.TagCollection;
import java.util.Queue;

public final class ApplyWithBatchQueue implements MapFunction {
    public final ProgressGroup batch;
    public final int code;
    public final boolean flag;
    public final OnlineDataSource.SearchRequest listener;
    /**
     * The queue is stored by reference, so its contents at the time apply runs are what
     * mapQueuedResult receives.
     */
    public final Queue queue;
    public final String url;

    public ApplyWithBatchQueue(OnlineDataSource.SearchRequest searchRequest, Queue queue, String str, int i, boolean z, ProgressGroup progressGroup) {
        this.listener = searchRequest;
        this.queue = queue;
        this.url = str;
        this.code = i;
        this.flag = z;
        this.batch = progressGroup;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // Arguments follow the constructor order, with the incoming collection appended last.
        return OnlineDataSource.SearchRequest.mapQueuedResult(this.listener, this.queue, this.url, this.code, this.flag, this.batch, (TagCollection) obj);
    }
}

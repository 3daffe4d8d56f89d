/*
 * Maps a Throwable, rather than a result, through OnlineDataSource.SearchRequest.recoverSearch,
 * along with the queue, progress group, data source, search request, string, two ints and boolean
 * captured at construction.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Progress.ProgressGroup;
import java.util.Queue;

public final class ApplyWithRetryQueue implements MapFunction {
    public final ProgressGroup batch;
    public final int code;
    public final int count;
    public final boolean flag;
    public final OnlineDataSource.SearchRequest listener;
    public final OnlineDataSource owner;
    public final Queue queue;
    public final String url;

    /**
     * Unlike ApplyWithQueue, the data source comes before the search request here, and the two
     * ints arrive as code then count.
     */
    public ApplyWithRetryQueue(Queue queue, ProgressGroup progressGroup, OnlineDataSource onlineDataSource, OnlineDataSource.SearchRequest searchRequest, String str, int i, boolean z, int i2) {
        this.queue = queue;
        this.batch = progressGroup;
        this.owner = onlineDataSource;
        this.listener = searchRequest;
        this.url = str;
        this.code = i;
        this.flag = z;
        this.count = i2;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // Input that is not a Throwable fails this cast.
        return OnlineDataSource.SearchRequest.recoverSearch(this.queue, this.batch, this.owner, this.listener, this.url, this.code, this.flag, this.count, (Throwable) obj);
    }
}

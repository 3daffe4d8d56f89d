/*
 * Producer that turns an Observable into a Single via
 * OnlineDataSource.SearchRequest.composeRecoveringSearch, using the queue, progress group, data
 * source, search request, string, two ints and boolean captured at construction.
 */
package app.tags;

import app.model2.Progress.ProgressGroup;
import java.util.Queue;
import mb.Observable;
import mb.Producer;
import mb.Single;

public final class RequestFactoryQueueAlt implements Producer {
    public final ProgressGroup batch;
    public final int code;
    public final int count;
    public final boolean flag;
    public final OnlineDataSource.SearchRequest listener;
    public final OnlineDataSource owner;
    public final Queue queue;
    public final String url;

    /**
     * The data source precedes the search request in this constructor, and the ints arrive as code
     * then count; call sites must keep that order.
     */
    public RequestFactoryQueueAlt(Queue queue, ProgressGroup progressGroup, OnlineDataSource onlineDataSource, OnlineDataSource.SearchRequest searchRequest, String str, int i, boolean z, int i2) {
        this.queue = queue;
        this.batch = progressGroup;
        this.owner = onlineDataSource;
        this.listener = searchRequest;
        this.url = str;
        this.code = i;
        this.flag = z;
        this.count = i2;
    }

    @Override // mb.Producer
    public final Single produce(Observable observable) {
        return OnlineDataSource.SearchRequest.composeRecoveringSearch(this.queue, this.batch, this.owner, this.listener, this.url, this.code, this.flag, this.count, observable);
    }
}

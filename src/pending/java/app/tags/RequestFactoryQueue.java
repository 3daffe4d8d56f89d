/*
 * Producer that turns an Observable into a Single via
 * OnlineDataSource.SearchRequest.composeSearch, using the queue, progress group, search request,
 * string, two ints, boolean and data source captured at construction.
 */
package app.tags;

import app.model2.Progress.ProgressGroup;
import java.util.Queue;
import mb.Observable;
import mb.Producer;
import mb.Single;

public final class RequestFactoryQueue implements Producer {
    public final ProgressGroup batch;
    public final int code;
    public final int count;
    public final boolean flag;
    public final OnlineDataSource.SearchRequest listener;
    public final OnlineDataSource owner;
    /**
     * Stored by reference, so later changes to the queue are visible when produce runs.
     */
    public final Queue queue;
    public final String url;

    /**
     * The first int becomes code and the second count; a swapped pair still compiles.
     */
    public RequestFactoryQueue(Queue queue, ProgressGroup progressGroup, OnlineDataSource.SearchRequest searchRequest, String str, int i, boolean z, int i2, OnlineDataSource onlineDataSource) {
        this.queue = queue;
        this.batch = progressGroup;
        this.listener = searchRequest;
        this.url = str;
        this.code = i;
        this.flag = z;
        this.count = i2;
        this.owner = onlineDataSource;
    }

    @Override // mb.Producer
    public final Single produce(Observable observable) {
        return OnlineDataSource.SearchRequest.composeSearch(this.queue, this.batch, this.listener, this.url, this.code, this.flag, this.count, this.owner, observable);
    }
}

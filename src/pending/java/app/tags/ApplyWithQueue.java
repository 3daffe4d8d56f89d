/*
 * Maps each TagCollection through OnlineDataSource.SearchRequest.mapSearchResult, prefixed by
 * eight values captured at construction: a queue, progress group, search request, string, two
 * ints, a boolean and the data source.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Progress.ProgressGroup;
import app.model2.TagCollection;
import java.util.Queue;

public final class ApplyWithQueue implements MapFunction {
    public final int code;
    public final int count;
    public final boolean flag;
    public final ProgressGroup holder;
    public final OnlineDataSource.SearchRequest listener;
    public final OnlineDataSource owner;
    /**
     * Stored by reference, so changes to the queue after construction are visible when apply runs.
     */
    public final Queue queue;
    public final String url;

    /**
     * The first int becomes code and the second count; a swapped pair still compiles.
     */
    public ApplyWithQueue(Queue queue, ProgressGroup progressGroup, OnlineDataSource.SearchRequest searchRequest, String str, int i, boolean z, int i2, OnlineDataSource onlineDataSource) {
        this.queue = queue;
        this.holder = progressGroup;
        this.listener = searchRequest;
        this.url = str;
        this.code = i;
        this.flag = z;
        this.count = i2;
        this.owner = onlineDataSource;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        return OnlineDataSource.SearchRequest.mapSearchResult(this.queue, this.holder, this.listener, this.url, this.code, this.flag, this.count, this.owner, (TagCollection) obj);
    }
}

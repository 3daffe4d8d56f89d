/*
 * Maps each incoming TagCollection through OnlineDataSource.SearchRequest.combineWithBatch,
 * passing the collection and data source fixed at construction first and the incoming collection
 * last.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.TagCollection;

public final class ApplyWithBatch implements MapFunction {
    public final TagCollection batch;
    public final OnlineDataSource owner;

    public ApplyWithBatch(TagCollection tagCollection, OnlineDataSource onlineDataSource) {
        this.batch = tagCollection;
        this.owner = onlineDataSource;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // Whatever combineWithBatch returns becomes the mapped value.
        return OnlineDataSource.SearchRequest.combineWithBatch(this.batch, this.owner, (TagCollection) obj);
    }
}

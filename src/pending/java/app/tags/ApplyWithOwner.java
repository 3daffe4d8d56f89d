/*
 * Maps each TagCollection through OnlineDataSource.SearchRequest.mapOwnerResult, passing the data
 * source, string, int, boolean and progress group captured at construction before the collection.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Progress.ProgressGroup;
import app.model2.TagCollection;

public final class ApplyWithOwner implements MapFunction {
    public final ProgressGroup batch;
    public final int code;
    public final boolean flag;
    public final String id;
    public final OnlineDataSource owner;

    public ApplyWithOwner(OnlineDataSource onlineDataSource, String str, int i, boolean z, ProgressGroup progressGroup) {
        this.owner = onlineDataSource;
        this.id = str;
        this.code = i;
        this.flag = z;
        this.batch = progressGroup;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // Arguments keep the constructor's order, so callers of this class and of mapOwnerResult
        // list them identically.
        return OnlineDataSource.SearchRequest.mapOwnerResult(this.owner, this.id, this.code, this.flag, this.batch, (TagCollection) obj);
    }
}

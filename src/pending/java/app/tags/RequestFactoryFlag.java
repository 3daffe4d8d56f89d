/*
 * Producer that turns an Observable into a Single via
 * OnlineDataSource.SearchRequest.composeFlagSearch, passing the boolean, data source and int fixed
 * at construction before the Observable.
 */
package app.tags;

import mb.Observable;
import mb.Producer;
import mb.Single;

public final class RequestFactoryFlag implements Producer {
    public final int code;
    public final boolean flag;
    public final OnlineDataSource owner;

    public RequestFactoryFlag(boolean z, OnlineDataSource onlineDataSource, int i) {
        this.flag = z;
        this.owner = onlineDataSource;
        this.code = i;
    }

    @Override // mb.Producer
    public final Single produce(Observable observable) {
        return OnlineDataSource.SearchRequest.composeFlagSearch(this.flag, this.owner, this.code, observable);
    }
}

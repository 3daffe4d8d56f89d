/*
 * Defers ParseTagSource.createSearchObservable until call runs, passing a string, an existing
 * Observable and a progress group captured at construction.
 */
package app.tags;

import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;
import mb.Observable;

public final class CallWithRequestAlt implements Callable {
    public final String id;
    public final Observable request;
    public final ProgressGroup batch;

    public CallWithRequestAlt(String str, Observable observable, ProgressGroup progressGroup) {
        this.id = str;
        this.request = observable;
        this.batch = progressGroup;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The stored Observable is handed over as is; nothing here subscribes to it.
        return ParseTagSource.createSearchObservable(this.id, this.request, this.batch);
    }
}

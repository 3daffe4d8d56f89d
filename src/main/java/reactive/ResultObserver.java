/*
 * Callbacks for a subscription handle, completion and error, with no values.
 */
package reactive;

import io.reactivex.disposables.Disposable;

public interface ResultObserver
{
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable t);
}

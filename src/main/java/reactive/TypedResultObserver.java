/*
 * The same three callbacks as ResultObserver; no member uses T.
 */
package reactive;

import io.reactivex.disposables.Disposable;

public interface TypedResultObserver<T>
{
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}

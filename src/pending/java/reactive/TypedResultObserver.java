package reactive;

import handles.SubscriptionHandle;

/**
 * Same callbacks as ResultObserver; no method uses the type parameter.
 */
public interface TypedResultObserver<T>
{
    void onSubscribe(SubscriptionHandle d);

    void onComplete();

    void onError(Throwable e);
}

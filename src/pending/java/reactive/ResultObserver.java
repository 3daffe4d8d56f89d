package reactive;

import handles.SubscriptionHandle;

/**
 * Observer that gets a subscription handle and completion or error, but no values.
 */
public interface ResultObserver
{
    void onSubscribe(SubscriptionHandle d);

    void onComplete();

    void onError(Throwable t);
}

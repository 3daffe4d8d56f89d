package reactive;

import org.reactivestreams.Subscription;
import org.reactivestreams.Subscriber;

/**
 * Redeclares onSubscribe from Subscriber and adds no other methods.
 */
public interface StreamSubscriber<T> extends Subscriber<T>
{
    @Override
    void onSubscribe(Subscription s);
}

package reactive;

import streams.StreamHandle;
import streams.StreamReceiver;

/**
 * Redeclares onSubscribe from StreamReceiver and adds no other methods.
 */
public interface StreamSubscriber<T> extends StreamReceiver<T>
{
    @Override
    void onSubscribe(StreamHandle s);
}

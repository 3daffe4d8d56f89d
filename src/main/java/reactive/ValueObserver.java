/*
 * Receives items through onNext and then completion; it has no error callback.
 */
package reactive;

public interface ValueObserver<T>
{
    void onNext(T item);
    void onComplete();
}

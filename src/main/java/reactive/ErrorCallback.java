/*
 * Completion callback plus an error callback that returns a boolean.
 */
package reactive;

public interface ErrorCallback
{
    void onComplete();

    boolean onError(Throwable t);
}

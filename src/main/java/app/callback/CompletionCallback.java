package app.callback;

/**
 * Listener of a task's outcome: each value it delivers, then one of error, cancel or completion.
 * Every method does nothing by default, so a listener overrides only what it needs.
 */
public abstract class CompletionCallback<T> {

    public void onStart() {
    }

    /**
     * How far the work got: done of total units (bytes of a download).
     */
    public void onProgress(long total, long done) {
    }

    /**
     * The work ended with nothing to deliver.
     */
    public void onEmpty() {
    }

    public void onSuccess(T result) {
    }

    public void onError(Throwable error) {
    }

    public void onCancel() {
    }

    public void onComplete() {
    }
}

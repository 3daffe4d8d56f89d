package app.task;

/**
 * Resumes a failed chain of the given task from the thrown error.
 */
public final class FallbackFunction implements io.reactivex.functions.Function {
    public final PurchaseUpdateTask task;

    public FallbackFunction(final PurchaseUpdateTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object throwable) throws Exception {
        // The cast holds because this function receives the upstream Throwable. The task supplies
        // the purchase reload.
        return PurchaseUpdateTask.resumeFromError(task, (Throwable) throwable);
    }
}

package app.task;

import app.billing.PurchaseDataSource;

/**
 * Maps every emitted purchase source to a failure carrying the stored error.
 */
public final class ErrorFallbackFunction implements io.reactivex.functions.Function {
    public final Throwable error;

    public ErrorFallbackFunction(final Throwable throwable) {
        this.error = throwable;
    }

    @Override
    public final Object apply(Object persistor) {
        // The emitted purchase source is passed along but errorResult ignores it, so every item
        // becomes the stored error.
        return PurchaseUpdateTask.errorResult(error, (PurchaseDataSource) persistor);
    }
}

package app.billing;

/**
 * Events of the billing facade's connection to the billing service.
 */
public interface BillingListener {

    void onRetry(RetryPolicy policy);

    default void onConnected() {
    }

    void onError(BillingException error);

    /**
     * The service's list of products changed.
     */
    default void onSkuDetailsUpdated() {
    }

    /**
     * A message of the service for the user.
     */
    default void onMessage(String message) {
    }
}

package app.billing;

/**
 * Events of the billing facade's connection to the billing service.
 */
public interface BillingListener {

    void onRetry(RetryPolicy policy);

    void onConnected();

    void onError(BillingException error);
}

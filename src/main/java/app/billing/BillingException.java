package app.billing;

/**
 * An error reported by the billing service, with its response code (0 when none).
 */
public class BillingException extends Exception {

    private final int errorCode;

    public BillingException(String message) {
        this(0, message);
    }

    public BillingException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

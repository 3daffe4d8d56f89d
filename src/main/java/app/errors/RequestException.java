package app.errors;

/**
 * A tag source's refusal: code 15 for the tag engine, with the reason (1 not applicable, 2 get
 * not enabled, 3 not initialized).
 */
public class RequestException extends Exception {

    private final int code;
    public final int reason;

    public RequestException(int code, int reason, String message) {
        super(message);
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }
}

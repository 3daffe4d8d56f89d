// Stand-in for the InMobi SDK (the served inmobi-ads 7.2.7 lacks the API the app calls): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// InMobiAdRequestStatus: why a load failed.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public enum StatusCode {
        NO_FILL
    }
}

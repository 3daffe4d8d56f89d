// Stand-in for the Google Mobile Ads SDK (play-services-ads; no served version has the API the app
// calls): a plain stand-in for an ad service this machine does not have. It reaches no network.
// AdError: why an ad did not load or show.
package com.google.android.gms.ads;

public class AdError {

    /** AdMob's "no fill" code: no ad was available for the request. */
    private static final int NO_FILL = 3;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static AdError noFill() {
        return new AdError(NO_FILL, "No ad: no ad service on this machine");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

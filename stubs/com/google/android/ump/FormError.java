// Stand-in for Google's User Messaging Platform (com.google.android.ump, which no registry here
// serves): FormError. See UserMessagingPlatform.
package com.google.android.ump;

/** Why no consent form could be loaded or shown. */
public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}

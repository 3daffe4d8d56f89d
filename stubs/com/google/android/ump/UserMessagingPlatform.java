// Stand-in for Google's User Messaging Platform (com.google.android.ump, which no registry here
// serves). Consent is a service this machine doesn't have, so this plain stand-in reaches no
// network and has no form: loadConsentForm always answers, later on the main thread, through the
// failure listener that no form is available, which lets the caller's "proceed" path run.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    /** The operation can't be done here: there is no form to load. */
    private static final int INVALID_OPERATION = 3;

    private UserMessagingPlatform() {
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> failureListener.onConsentFormLoadFailure(
                new FormError(INVALID_OPERATION, "No consent form is available: no consent service on this machine")));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}

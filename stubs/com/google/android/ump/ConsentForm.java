// Stand-in for Google's User Messaging Platform (com.google.android.ump, which no registry here
// serves): ConsentForm. See UserMessagingPlatform: the stand-in never has a form to hand out.
package com.google.android.ump;

import android.app.Activity;

/** A loaded consent form. */
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}

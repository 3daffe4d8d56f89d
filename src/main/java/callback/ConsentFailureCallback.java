package callback;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import controller.ConsentController;
import util.Logger;

/**
 * No consent form could be loaded: the failure is logged under the caller's code and the
 * onboarding goes on without one.
 */
public class ConsentFailureCallback implements UserMessagingPlatform.OnConsentFormLoadFailureListener {

    private final ConsentController controller;
    private final int code;

    public ConsentFailureCallback(ConsentController controller, int code) {
        this.controller = controller;
        this.code = code;
    }

    @Override
    public void onConsentFormLoadFailure(FormError error) {
        Logger.log("consent " + code + ": " + error.getErrorCode() + " " + error.getMessage());
        controller.proceed();
    }
}

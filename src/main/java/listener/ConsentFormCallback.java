package listener;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import controller.ConsentController;

/**
 * A consent form was loaded: it is shown, and once the user has answered it the consent of the
 * given version is recorded and the onboarding goes on.
 */
public class ConsentFormCallback implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    private final int version;
    private final Activity activity;
    private final ConsentController controller;

    public ConsentFormCallback(int version, Activity activity, ConsentController controller) {
        this.version = version;
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        form.show(activity, error -> {
            if (error == null) {
                controller.onConsentGiven(version);
            }
            controller.proceed();
        });
    }
}

package controller;

import android.app.Activity;

import java.lang.ref.WeakReference;

import consent.ConsentManager;
import consent.PrivacySettings;

/**
 * Ends the onboarding of one screen: it records a consent the user gave and goes on to the app's
 * main screen.
 */
public class ConsentController {

    public final WeakReference<Activity> activityRef;

    public ConsentController(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The consent form was answered: its version is stored, so the form is not asked again until
     * the app asks for a newer version.
     */
    public void onConsentGiven(int version) {
        new PrivacySettings().setVersion(version).reset();
    }

    public void proceed() {
        final Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            ConsentManager.getInstance().callback.startMainActivity(activity);
        }
    }
}

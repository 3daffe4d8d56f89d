package app.billing3;

import android.app.Activity;
import android.content.Intent;

import consent.PrivacyInfo;
import consent.TermsInfo;

/**
 * What an app tells its onboarding: the consent platform's privacy info, its terms, its icon, the
 * consent version it asks for, and the screen that follows the onboarding.
 */
public abstract class BaseConfig {

    private boolean enabled = true;

    public abstract PrivacyInfo privacyInfo();

    public abstract TermsInfo termsInfo();

    public abstract int iconResId();

    public abstract int consentVersion();

    protected abstract Class<? extends Activity> mainActivityClass();

    /**
     * Whether the onboarding asks for consent; without it the app goes straight to its main
     * screen.
     */
    protected void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Leaves the onboarding: starts the main screen and closes the given one.
     */
    public void startMainActivity(final Activity activity) {
        activity.startActivity(new Intent(activity, mainActivityClass()));
        activity.finish();
    }
}

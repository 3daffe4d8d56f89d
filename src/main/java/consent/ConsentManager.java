package consent;

import android.app.Activity;

import app.billing3.BaseConfig;

/**
 * Holds the app's onboarding config (its consent version, privacy and terms info, main screen),
 * which the app hands over when it starts.
 */
public final class ConsentManager {

    private static final ConsentManager instance = new ConsentManager();

    public BaseConfig callback;

    public static ConsentManager getInstance() {
        return instance;
    }

    public ConsentManager setCallback(BaseConfig config) {
        this.callback = config;
        return this;
    }

    /**
     * Screens forward their activity results here. The consent form of this version reports
     * through its listeners, not through an activity result, so no result is the consent's.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode) {
    }
}

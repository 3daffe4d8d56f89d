package presenter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.billing3.BaseConfig;
import consent.ConsentManager;
import consent.PrivacySettings;

/**
 * Decides whether the onboarding asks for consent: it does while the app's config asks for it and
 * a stored consent is older than the config's consent version; otherwise the screen proceeds.
 */
public class ConsentPresenter {

    public ConsentView view;

    private final List<PrivacySettings> settings = new ArrayList<>();
    private boolean consentRequired;

    public void loadSettings(Bundle savedState, List<PrivacySettings> settings) {
        this.settings.clear();
        this.settings.addAll(settings);
    }

    public void checkConsent() {
        final BaseConfig config = ConsentManager.getInstance().callback;
        consentRequired = false;
        if (config != null && config.isEnabled()) {
            for (PrivacySettings consent : settings) {
                if (consent.getVersion() < config.consentVersion()) {
                    consentRequired = true;
                }
            }
        }
    }

    public void refresh() {
        if (view == null) {
            return;
        }
        if (consentRequired) {
            view.loadConsentForm();
        } else {
            view.proceed();
        }
    }
}

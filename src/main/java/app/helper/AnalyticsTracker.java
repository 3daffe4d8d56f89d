/*
 * Wraps Firebase Analytics behind an on/off switch. Because enabled starts false, user properties
 * and events are dropped until setEnabled(true) is called.
 */
package app.helper;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import util.StringUtils;
import locator.ServiceLocator;

public final class AnalyticsTracker {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        // isEnabled always returns true, so this branch always runs and the collection setting
        // follows the argument.
        if (isEnabled()) {
            this.enabled = enabled;
            getFirebaseAnalytics().setAnalyticsCollectionEnabled(enabled);
        }
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(ServiceLocator.get().getContext());
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Sets a user property; dropped while disabled, as events are.
     */
    public void putFlag(String key, String value) {
        if (!enabled) return;
        getFirebaseAnalytics().setUserProperty(key, value);
    }

    public void logType(String prefix, String action) {
        // For example, logType("ADVERTISE", "x") logs the event "ADVERTISE" with the single
        // parameter Type=x.
        logEvent(prefix, "Type", action);
    }

    public void logEvent(String event, String label, String value) {
        if (!enabled) return;
        // An event with an empty or null name, label or value is dropped without any error.
        if (StringUtils.isNotEmpty(event) && StringUtils.isNotEmpty(label) && StringUtils.isNotEmpty(value)) {
            Bundle params = new Bundle();
            params.putString(label, value);
            getFirebaseAnalytics().logEvent(event, params);
        }
    }
}

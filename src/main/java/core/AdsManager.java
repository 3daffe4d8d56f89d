package core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.ConfigSettings;

import ads.AdChecker;
import app.ads.events.AdPolicy;
import app.ads.networks.AdNetworkManager;
import locator.ServiceLocator;

/**
 * The ads layer's one entry point: the app's ad checker and ad config, and the ad networks with the
 * privacy and content settings they start with (read from the config's "config" section).
 */
public final class AdsManager {

    private static final AdsManager instance = new AdsManager();

    private AdNetworkManager networks;

    public static AdsManager getInstance() {
        return instance;
    }

    /**
     * The checker the app handed to the service locator; null when it gave none.
     */
    public AdChecker getAdChecker() {
        return ServiceLocator.get(AdChecker.class);
    }

    /**
     * An empty config (nothing queued) when the app has no checker.
     */
    public AdConfig getConfig() {
        final AdChecker checker = getAdChecker();
        return checker == null ? new AdConfig() : checker.getAdsModel();
    }

    /**
     * Ads are set up only with a checker and while the user has not bought ad removal.
     */
    public boolean isEnabled() {
        final AdChecker checker = getAdChecker();
        return checker != null && !checker.isAdsBlocked();
    }

    public synchronized AdNetworkManager getNetworks() {
        if (networks == null) {
            networks = new AdNetworkManager(ServiceLocator.get().getContext(), getAdChecker(), new Policy());
        }
        return networks;
    }

    /**
     * An ad type forced for testing a placement; this app forces none.
     */
    public AdType getTestAdType(String placement) {
        return null;
    }

    /**
     * Whether the deprecated networks (Facebook, Unity, Yandex interstitials) may be used; this app
     * does not allow them.
     */
    public boolean allowsDeprecated() {
        return false;
    }

    /**
     * Whether test-only providers (the Yandex native ad) may be used; this app does not use them.
     */
    public boolean isTestAdsEnabled() {
        return false;
    }

    public boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Seconds a provider waits for its network before it gives up.
     */
    public int getTimeout() {
        return getConfig().getConfig().getAdLoadingDelay();
    }

    /**
     * "-1" ages and null flags mean "not set". isEnabled asks for non-personalized ads.
     */
    private final class Policy implements AdPolicy {

        private ConfigSettings settings() {
            return getConfig().getConfig();
        }

        @Override
        public int getRefreshInterval() {
            return settings().getUserAge();
        }

        @Override
        public int getMaxAttempts() {
            return settings().getAdultAge();
        }

        @Override
        public boolean isEnabled() {
            return Boolean.FALSE.equals(settings().getPersonalizationAllowed());
        }

        @Override
        public boolean isVisible() {
            return Boolean.TRUE.equals(settings().getUserInEea());
        }

        @Override
        public boolean isBanner() {
            return Boolean.TRUE.equals(settings().getUseMaxAdContentRating());
        }

        @Override
        public boolean isRewarded() {
            return settings().getPersonalizationAllowed() != null;
        }

        @Override
        public boolean isInterstitial() {
            return isTestMode();
        }

        @Override
        public boolean isTestMode() {
            final int age = settings().getUserAge();
            return age > -1 && age < settings().getMinAllowedAge();
        }

        @Override
        public boolean isClosable() {
            return AdsManager.this.isEnabled();
        }
    }
}

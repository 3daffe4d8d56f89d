package app.helper;

import java.util.concurrent.Callable;

import com.fenlavo.ads.model.AdConfig;

import ads.AdChecker;
import mb.j_2;
import mb.m_2;
import core.ServiceLocator;

/**
 * Ad gating for the app: every gate below returns false once purchase 2 is owned.
 */
public class AdsConfig extends AdChecker {

    @Override
    public AdConfig getAdsModel() {
        return ServiceLocator.getApp().getSettings().getAdConfig();
    }

    @Override
    public boolean isAdsBlocked() {
        // Purchase id 2 acts as ad removal; owning it turns every gate to false.
        return ServiceLocator.getApp().getBilling().isPurchased(2);
    }

    @Override
    public j_2<Boolean> getInterstitialGate() {
        // True only when banner settings are enabled and ad removal is not owned. Interstitial
        // settings are not consulted here.
        return j_2.j(new Callable<m_2<? extends Boolean>>() {
            @Override
            public m_2<? extends Boolean> call() {
                boolean block = !getAdsModel().getBannerSettings().isEnabled();
                boolean isBlocked = isAdsBlocked();
                return j_2.C(!block && !isBlocked);
            }
        });
    }

    @Override
    public void logAdvertise(String s) {
        ServiceLocator.getApp().getAnalytics().logType("ADVERTISE", s);
    }

    @Override
    public j_2<Boolean> getBannerGate() {
        return j_2.j(new Callable<m_2<? extends Boolean>>() {
            @Override
            public m_2<? extends Boolean> call() {
                boolean available = !ServiceLocator.getApp().getAdState().isReady(false);
                boolean isBlocked = isAdsBlocked();
                // True only when interstitial settings are enabled, the ad state reports
                // isReady(false), and ad removal is not owned. `available` holds the negation of
                // readiness.
                return j_2.C(getAdsModel().getInterstitialSettings().isEnabled() && !available && !isBlocked);
            }
        });
    }

    @Override
    public j_2<Boolean> getNativeGate() {
        return j_2.j(new Callable<m_2<? extends Boolean>>() {
            @Override
            public m_2<? extends Boolean> call() {
                boolean available = !ServiceLocator.getApp().getAdState().isReady(false);
                boolean isBlocked = isAdsBlocked();
                // Same rule as the banner gate, but keyed on native settings.
                return j_2.C(getAdsModel().getNativeSettings().isEnabled() && !available && !isBlocked);
            }
        });
    }
}

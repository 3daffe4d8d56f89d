/*
 * Decides whether banner, native and interstitial ads may be shown. It combines the advertise
 * settings from the billing service, ownership of purchase id 2 and, for banner and native only,
 * whether the ad networks are initialized. Each gate is a deferred Observable, so its checks run
 * again on every subscription rather than once when the gate is created. getAdsModel and
 * isAdsBlocked are the shared inputs that all three gates read.
 */
package app.helper;

import java.util.concurrent.Callable;

import com.fenlavo.ads.model.AdConfig;

import ads.AdChecker;
import app.billing3.BaseBilling;
import core.AdsManager;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import locator.ServiceLocator;

public class AdsConfig extends AdChecker {

    @Override
    public AdConfig getAdsModel() {
        return ServiceLocator.get(BaseBilling.class).getService().getAdvertise();
    }

    @Override
    public boolean isAdsBlocked() {
        // Purchase id 2 is the one that removes ads; each of the three gates returns false once it
        // is owned.
        return ServiceLocator.get(BaseBilling.class).getBilling().isPurchased(2);
    }

    @Override
    public Observable<Boolean> getInterstitialGate() {
        // True only when interstitial settings are enabled and ad removal is not owned.
        return Observable.defer(new Callable<ObservableSource<? extends Boolean>>() {
            @Override
            public ObservableSource<? extends Boolean> call() {
                boolean block = !getAdsModel().getInterstitialSettings().isValid();
                boolean isBlocked = isAdsBlocked();
                return Observable.just(!block && !isBlocked);
            }
        });
    }

    @Override
    public void logAdvertise(String s) {
        // Logged under the fixed "ADVERTISE" prefix, with s as the value.
        ServiceLocator.get(BaseBilling.class).getBillingManager().logType("ADVERTISE", s);
    }

    @Override
    public Observable<Boolean> getBannerGate() {
        return Observable.defer(new Callable<ObservableSource<? extends Boolean>>() {
            @Override
            public ObservableSource<? extends Boolean> call() {
                boolean available = !AdsManager.getInstance().getNetworks().isInitialized();
                boolean isBlocked = isAdsBlocked();
                // True only when banner settings are enabled, the ad networks are set up, and ad
                // removal is not owned. `available` holds the negation of readiness.
                return Observable.just(getAdsModel().getBannerSettings().isValid() && !available && !isBlocked);
            }
        });
    }

    @Override
    public Observable<Boolean> getNativeGate() {
        return Observable.defer(new Callable<ObservableSource<? extends Boolean>>() {
            @Override
            public ObservableSource<? extends Boolean> call() {
                // Same rule as the banner gate, but it reads the native settings instead of the
                // banner settings.
                boolean available = !AdsManager.getInstance().getNetworks().isInitialized();
                boolean isBlocked = isAdsBlocked();
                return Observable.just(getAdsModel().getNativeSettings().isValid() && !available && !isBlocked);
            }
        });
    }
}

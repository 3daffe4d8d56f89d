package ads;

import com.fenlavo.ads.model.AdConfig;

import io.reactivex.Observable;

/**
 * Decides which ads may show; an app hands one to the service locator (Setup.adChecker), or none.
 * Each gate emits whether that kind of ad may be requested now.
 */
public abstract class AdChecker {

    public abstract AdConfig getAdsModel();

    /**
     * True once the user owns ad removal.
     */
    public abstract boolean isAdsBlocked();

    public abstract Observable<Boolean> getInterstitialGate();

    public abstract Observable<Boolean> getBannerGate();

    public abstract Observable<Boolean> getNativeGate();

    public abstract void logAdvertise(String type);
}

package core;

import android.view.View;

import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;

/**
 * What an ad provider reports to the view or manager that owns it, and what that owner reports on.
 * Every callback is optional. onFinished ends a request that brought no ad, so the owner moves on
 * to its next network. The onAd… names that banner and native providers use lead to the same
 * callbacks.
 */
public abstract class AdListener {

    public void onError(AdsError error) {
    }

    public void onFinished() {
    }

    public void onLoaded() {
    }

    public void onOpened() {
    }

    public void onClosed() {
    }

    public void onClicked() {
    }

    public void onLeftApplication() {
    }

    public void onFallback() {
    }

    public void onAvailabilityChanged(boolean available) {
    }

    public void onLoadingChanged(boolean loading) {
    }

    public void onAdViewCreated(View adView, AdType adType) {
    }

    public void onAdImpression() {
    }

    public void onAdError(AdsError error) {
        onError(error);
    }

    public void onAdFailedToLoad(AdsError error) {
        onError(error);
    }

    public void onAdFinished() {
        onFinished();
    }

    public void onAdLoaded() {
        onLoaded();
    }

    public void onAdShown() {
        onOpened();
    }

    public void onAdOpened() {
        onOpened();
    }

    public void onAdClosed() {
        onClosed();
    }

    public void onAdClicked() {
        onClicked();
    }

    public void onAdLeftApplication() {
        onLeftApplication();
    }
}

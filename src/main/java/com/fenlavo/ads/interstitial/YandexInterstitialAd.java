/*
 * Adapts the Yandex interstitial SDK to the InterstitialAdapter contract. requestAd loads at once
 * when the Yandex network reports it is initialized; otherwise it registers a timeout task and an
 * event listener that loads when onReady fires. loadAd creates the single InterstitialAd, sets the
 * ad id and attaches a listener that forwards SDK callbacks to the shared AdListener. After
 * creation and after each dismissal, reloadIfNotLoaded asks the network to initialize while the ad
 * is not loaded. clearAd detaches and destroys the ad so the next loadAd builds a fresh one.
 */
package com.fenlavo.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import core.AdsManager;
import io.reactivex.disposables.Disposable;
import com.fenlavo.ads.model.AdType;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

class YandexInterstitialAd extends InterstitialAdapter {

    /**
     * The one SDK ad object: null until loadAd creates it, and null again after clearAd.
     */
    private InterstitialAd interstitialAd;

    @Override
    public AdType getAdType() {
        return AdType.YANDEX;
    }

    @Override
    void clearAd() {
        if (interstitialAd != null) {
            // The listener is removed before destroy. The field is nulled in every case, so
            // isAdReady then reports false and loadAd builds a new object.
            interstitialAd.setInterstitialAdEventListener(null);
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

    @Override
    void requestAd(Activity activity) {
        if (isAdIdEmpty() || activity == null) {
            // notifyError also sends onFinished, so the request ends here with code -3 and nothing
            // is loaded.
            notifyError(-3, "adId or placementId is null or empty");
        } else {
            final boolean isPreloadEnabled = AdsManager.getInstance().getNetworks().getYandexNetwork().isInitialized();
            final Context context = activity.getApplicationContext();
            // Once the SDK runs, loading starts at once. Otherwise it waits for onReady, and a
            // timeout task posts an event meanwhile; both tasks are tracked so disposeAll cancels
            // them.
            if (isPreloadEnabled) {
                loadAd(context);
            } else {
                Disposable disposable = createTimeoutTask();
                Disposable task2 = listenForAdEvents(new OnReadyCallback() {
                    @Override
                    public void onReady() {
                        loadAd(context);
                    }
                });
                addDisposable(disposable);
                addDisposable(task2);
            }
        }
    }

    @Override
    protected void showAd(Activity activity) throws Throwable {
        // Requires a prior loadAd, because the field is used without a null check; isAdReady tells
        // whether an ad is loaded.
        interstitialAd.show();
    }

    protected void loadAd(Context context) {
        try {
            // A second call while an ad object exists does nothing, so repeated onReady events do
            // not create a second ad.
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(getAdId());
                interstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onAdShown() {
                        if (listener != null) {
                            listener.onOpened();
                        }
                    }

                    @Override
                    public void onLeftApplication() {
                        if (listener != null) {
                            listener.onLeftApplication();
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        if (listener != null) {
                            listener.onClosed();
                        }
                        // Starts a new cycle after closing; reloadIfNotLoaded acts only while
                        // isLoaded is false.
                        reloadIfNotLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            listener.onClicked();
                        }
                    }

                    // Return and impression callbacks reach no listener.
                    @Override
                    public void onReturnedToApplication() {
                    }

                    @Override
                    public void onImpression(ImpressionData data) {
                    }
                });
                // A newly created ad is not loaded yet, so this call asks the Yandex network to
                // initialize.
                reloadIfNotLoaded();
            }
        } catch (Throwable throwable) {
            // Any failure while creating or configuring the ad is reported with code -1 and the
            // throwable's text.
            notifyException(throwable);
        }
    }

    @Override
    public boolean isAdReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Asks the Yandex network to (re)start only when an ad object exists and is not loaded; with no
     * ad object nothing happens.
     */
    protected void reloadIfNotLoaded() {
        if (interstitialAd != null) {
            if (!interstitialAd.isLoaded()) {
                AdsManager.getInstance().getNetworks().getYandexNetwork().initialize();
            }
        }
    }
}

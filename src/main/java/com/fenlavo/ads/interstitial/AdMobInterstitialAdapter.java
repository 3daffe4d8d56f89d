/*
 * Loads and shows AdMob interstitials through the Google Mobile Ads SDK. requestAd checks the ad
 * id and activity and keeps the application context. It then loads at once, or waits for the base
 * class's ready event when the AdMob network is not yet initialized. A successful load stores the
 * InterstitialAd, which is all isAdReady checks, and attaches a full-screen callback. That
 * callback drops the ad once it is shown or fails to show, and a dismissal starts the next load
 * with the kept context.
 */
package com.fenlavo.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fenlavo.ads.model.AdType;
import core.AdsManager;
import io.reactivex.disposables.Disposable;

/**
 * Holds at most one loaded ad at a time. interstitialAd alone decides readiness, and appContext is
 * kept for reloads that SDK callbacks start after the request has returned.
 */
class AdMobInterstitialAdapter extends InterstitialAdapter {

    private InterstitialAd interstitialAd;
    private Context appContext;

    private void loadAd(final Context context) {
        try {
            // No new request is made while an ad is still held, so repeated requestAd calls before
            // a show do not start a second load. Any failure while building the request or calling
            // load is reported through notifyException.
            if (null == interstitialAd) {
                AdRequest adRequest = AdsManager.getInstance().getNetworks().getAdMobNetwork()
                        .createAdRequestBuilder().build();
                final InterstitialAdLoadCallback callback = createLoadCallback();
                InterstitialAd.load(context, getAdId(), adRequest, callback);
            }
        } catch (final Throwable throwable) {
            notifyException(throwable);
        }
    }

    private FullScreenContentCallback createDismissCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (AdMobInterstitialAdapter.this.listener != null) {
                    AdMobInterstitialAdapter.this.listener.onClosed();
                }
                // Cleared before loadAd because loadAd only issues a request when the field is
                // null; without this line the reload after dismissal would be skipped.
                interstitialAd = null;
                loadAd(appContext);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                final int errorCode = adError.getCode();
                final String errorMessage = adError.getMessage();
                // The ad that failed to show is dropped, so isAdReady reports false and no reload
                // is started from here.
                interstitialAd = null;
                AdMobInterstitialAdapter.this.notifyError(errorCode, errorMessage);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (AdMobInterstitialAdapter.this.listener != null) {
                    AdMobInterstitialAdapter.this.listener.onOpened();
                }
                // A Google interstitial object can be shown only once, so the reference is dropped
                // as soon as it opens; isAdReady then reports false until the reload after
                // dismissal completes.
                interstitialAd = null;
            }
        };
    }

    private InterstitialAdLoadCallback createLoadCallback() {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(final InterstitialAd interstitialAd) {
                // Stored before the listener is notified, so isAdReady already returns true when
                // onLoaded runs.
                AdMobInterstitialAdapter.this.interstitialAd = interstitialAd;
                if (AdMobInterstitialAdapter.this.listener != null) {
                    AdMobInterstitialAdapter.this.listener.onLoaded();
                }
                // The full-screen callback is attached to each newly loaded ad, because every load
                // yields a new InterstitialAd object.
                interstitialAd.setFullScreenContentCallback(createDismissCallback());
            }

            @Override
            public void onAdFailedToLoad(final AdError loadAdError) {
                AdMobInterstitialAdapter.this.notifyError(loadAdError.getCode(), loadAdError.getMessage());
            }
        };
    }

    @Override
    public AdType getAdType() {
        return AdType.ADMOB;
    }

    @Override
    void clearAd() {
        disposeAll();
        interstitialAd = null;
        appContext = null;
    }

    @Override
    protected void showAd(final Activity activity) throws Throwable {
        if (null == activity) {
            notifyError(-6, "activity is null");
            return;
        }
        interstitialAd.show(activity);
    }

    @Override
    public boolean isAdReady() {
        return interstitialAd != null;
    }

    @Override
    void requestAd(final Activity dependency) {
        final boolean idEmpty = isAdIdEmpty();
        if (idEmpty || dependency == null) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }
        // The application context is kept rather than the activity, because the dismiss callback
        // reuses it for reloads after the activity may be gone.
        appContext = dependency.getApplicationContext();
        final boolean enabled = AdsManager.getInstance().getNetworks().getAdMobNetwork().isInitialized();
        if (enabled) {
            loadAd(appContext);
            return;
        }
        // listenForAdEvents calls disposeAll on the first event for the AdMob type, which also
        // cancels the timeout registered here. A ready event then runs loadAd with the kept
        // context.
        Disposable timeout = createTimeoutTask();
        final Disposable readyTask = listenForAdEvents(new OnReadyCallback() {
            @Override
            public void onReady() {
                loadAd(appContext);
            }
        });
        addDisposable(timeout);
        addDisposable(readyTask);
    }
}

/*
 * Loads and shows InMobi interstitials with the InMobi SDK. requestAd checks its input and calls
 * loadAd, either at once or after the network's ready event. loadAd creates one InMobiInterstitial
 * for the numeric placement id and starts a load. The SDK listener forwards load, display, click
 * and leave-application events to the shared listener, and a dismissal reloads the same ad object.
 * Readiness is read from the SDK's isReady, and clearAd detaches the listener and drops the
 * object.
 */
package com.fenlavo.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.fenlavo.ads.model.AdType;
import core.AdsManager;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * An implementation of {@link InterstitialAdapter}
 * that uses InMobi SDK to request ads
 */
class InMobiInterstitialAdapter extends InterstitialAdapter {

    private InMobiInterstitial inMobiAd;

    private InterstitialAdEventListener createListener() {
        return new InterstitialAdEventListener() {

            @Override
            public void onAdLoadFailed(final InMobiInterstitial ad, final InMobiAdRequestStatus status) {
                // The position of the status code in its enum is used as the numeric error code,
                // together with the SDK's message.
                final int errorCode = status.getStatusCode().ordinal();
                final String message = status.getMessage();
                notifyError(errorCode, message);
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial ad) {
                super.onAdWillDisplay(ad);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial ad) {
                final int errorCode = -1;
                final String message = "Ad is not loaded";
                notifyError(errorCode, message);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                if (listener != null) {
                    listener.onClosed();
                }
                // Reloads after a dismissal, so the next show has an ad without another requestAd.
                reloadAd();
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial ad) {
                if (listener != null) {
                    listener.onLeftApplication();
                }
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {

            }

            @Override
            public void onAdClicked(final InMobiInterstitial ad, final Map<Object, Object> params) {
                if (listener != null) {
                    listener.onClicked();
                }
            }
        };
    }

    protected void reloadAd() {
        // Loads only when the SDK does not already hold a ready ad. It does nothing after clearAd
        // has dropped the object.
        if (inMobiAd != null && !inMobiAd.isReady()) {
            inMobiAd.load();
        }
    }

    protected void loadAd(final Context context) {
        try {
            if (inMobiAd == null) {
                // The ad id must parse as a long, for example "1234567890" becomes 1234567890L. A
                // non-numeric id throws here, is reported through notifyException and leaves
                // inMobiAd null.
                final long placementId = Long.valueOf(getAdId());
                inMobiAd = new InMobiInterstitial(context, placementId, createListener());
            }
            // Runs on every call, so an existing object is reused for a new load rather than
            // recreated.
            inMobiAd.load();
        } catch (final Throwable throwable) {
            notifyException(throwable);
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.INMOBI;
    }

    @Override
    void clearAd() {
        disposeAll();
        if (inMobiAd != null) {
            try {
                // Detaching the listener stops callbacks from reaching this adapter. Any SDK error
                // raised while detaching is ignored, so the reference is still dropped.
                inMobiAd.setListener(null);
            } catch (Throwable ignored) {
            }
            inMobiAd = null;
        }
    }

    @Override
    protected void showAd(final Activity activity) throws Throwable {
        // The base show checks isAdReady first, and that check requires inMobiAd to be non-null.
        inMobiAd.show();
    }

    @Override
    public boolean isAdReady() {
        return inMobiAd != null
                && inMobiAd.isReady();
    }

    @Override
    void requestAd(final Activity dependency) {
        final boolean idEmpty = isAdIdEmpty();
        if (idEmpty || dependency == null) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }
        final boolean enabled = AdsManager.getInstance().getNetworks().getInMobiNetwork().isInitialized();
        final Context appContext = dependency.getApplicationContext();
        if (enabled) {
            loadAd(appContext);
            return;
        }
        final Disposable timeout = createTimeoutTask();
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

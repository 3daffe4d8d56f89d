/*
 * Loads and shows AppLovin interstitials with the AppLovin SDK. requestAd checks its input and
 * calls initAd, either directly or after the network's ready event. initAd builds the SDK handle
 * and a single interstitial dialog with display and click listeners, then loadNextAd requests an
 * ad for the configured zone. A received ad stays in loadedAd until showAd renders it through the
 * dialog and clears it, and hiding the ad starts the next load. Each SDK callback is reposted to
 * the main thread before the shared listener is called.
 */
package com.fenlavo.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.fenlavo.ads.model.AdType;
import core.AdsManager;
import io.reactivex.disposables.Disposable;
import util.MainThread;

/**
 * An implementation of {@link InterstitialAdapter}
 * that uses AppLovin SDK to load and display ads
 */
class AppLovinInterstitialAdapter extends InterstitialAdapter {

    /**
     * The dialog renders ads and reports display and click events; loadedAd holds the ad received
     * from the last load and is cleared when shown.
     */
    private AppLovinInterstitialAdDialog interstitialDialog;
    private AppLovinAd loadedAd;
    private AppLovinSdk sdk;

    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd appLovinAd) {
                // Stored before the main-thread post, so isAdReady is already true by the time
                // onLoaded reaches the listener.
                loadedAd = appLovinAd;
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                });
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK reports only a numeric code here, so the message is passed as
                        // null.
                        notifyError(errorCode, null);
                    }
                });
            }
        };
    }

    private void initAd(final Context context) {
        // The handle and dialog are built only when either is missing, so listeners are attached
        // once per dialog. After clearAd nulls the dialog, the next call rebuilds it with fresh
        // listeners. loadNextAd runs on every call, including the first.
        if (null == this.sdk || null == interstitialDialog) {
            sdk = AppLovinSdk.getInstance(context);
            interstitialDialog = AppLovinInterstitialAd.create(sdk, context);
            interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(final AppLovinAd appLovinAd) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onOpened();
                            }
                        }
                    });
                }

                @Override
                public void adHidden(final AppLovinAd appLovinAd) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onClosed();
                            }
                            // Reloading from adHidden keeps an ad queued for the next show without
                            // another requestAd.
                            loadNextAd();
                        }
                    });
                }
            });
            interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(final AppLovinAd appLovinAd) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onClicked();
                            }
                        }
                    });
                }
            });
        }
        loadNextAd();
    }

    protected void loadNextAd() {
        // sdk is only set by initAd, so a call made before initAd reports code -1 instead of
        // loading.
        if (sdk == null) {
            notifyError(-1, "Ad is not loaded");
            return;
        }
        final AppLovinAdLoadListener loadListener = createLoadListener();
        final String adId = getAdId();
        if (TextUtils.isEmpty(adId)) {
            sdk.getAdService();
            final AppLovinAdSize interstitial = AppLovinAdSize.INTERSTITIAL;
        } else {
            //loads Ad for specified zone
            sdk.getAdService().loadNextAdForZoneId(adId, loadListener);
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.APPLOVIN;
    }

    /**
     * Always active, so the manager requests this adapter instead of raising a fallback.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    void clearAd() {
        disposeAll();
        loadedAd = null;
        // Listeners are detached before the dialog is released, so no further display or click
        // callbacks reach this adapter through it. The sdk handle is kept, and the null checks in
        // initAd rebuild only the dialog.
        if (interstitialDialog != null) {
            interstitialDialog.setAdClickListener(null);
            interstitialDialog.setAdDisplayListener(null);
            interstitialDialog.setAdLoadListener(null);
            interstitialDialog.setAdVideoPlaybackListener(null);
        }
        interstitialDialog = null;
    }

    @Override
    protected void showAd(final Activity activity) throws Throwable {
        interstitialDialog.showAndRender(loadedAd);
        // Cleared after rendering so the same ad is never shown twice; isAdReady stays false until
        // adHidden starts the next load.
        loadedAd = null;
    }

    @Override
    public boolean isAdReady() {
        // Needs both a dialog and a received ad; clearAd and showAd each clear one of them.
        return interstitialDialog != null &&
                loadedAd != null;
    }

    @Override
    void requestAd(final Activity dependency) {
        final boolean idEmpty = isAdIdEmpty();
        if (idEmpty || dependency == null) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }
        final boolean enabled = AdsManager.getInstance().getNetworks().getAppLovinNetwork().isInitialized();
        // The application context is captured before branching, so the deferred onReady callback
        // builds the dialog with the same context as the direct path.
        final Context appContext = dependency.getApplicationContext();
        if (enabled) {
            initAd(appContext);
            return;
        }
        // The wait for initialization is tied to the timeout and event disposables, which
        // listenForAdEvents cancels on the first AppLovin event.
        final Disposable timeout = createTimeoutTask();
        final Disposable readyTask = listenForAdEvents(new OnReadyCallback() {
            @Override
            public void onReady() {
                initAd(appContext);
            }
        });
        addDisposable(timeout);
        addDisposable(readyTask);
    }
}

/*
 * Shows a Unity Ads banner. If the placement is already ready, showAd runs at once. Otherwise
 * loadAd starts a timer that posts a timeout AdResponse to the EventBus after the manager's
 * timeout, and listens on the main thread for AdResponse events. A matching ready response shows
 * the banner. A matching error or the timeout hides the banner and reports failure. Either outcome
 * disposes both subscriptions. showAd installs a static UnityBanners listener and loads the banner
 * into the activity found for the container.
 */
package com.fenlavo.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import core.AdsManager;
import app.ads.events.AdResponse;
import app.ads.events.EventBus;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import util.MainThread;

import java.util.concurrent.TimeUnit;

@Deprecated
@SuppressWarnings("All")
class UnityBannerAd extends BaseBanner {

    private View bannerView;

    @Override
    public void loadAd(final ViewGroup container) {
        if (isAdIdEmpty()) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }

        if (UnityAds.isReady(adId)) {
            showAd(container);
        } else {

            // The same instance is posted by the timer and compared by reference below, so only
            // this load's own timeout counts.
            final AdsError timeoutError = new AdsError(getAdType(), -1, "very long delay, skip unity banner");
            // The timeout is in seconds; with a value of 10 it fires after 10 seconds on the IO
            // scheduler and posts state 5 with the timeout error.
            Disposable preload = Completable.timer(AdsManager.getInstance().getTimeout(), TimeUnit.SECONDS, Schedulers.io())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            EventBus.getInstance().post(new AdResponse(getAdType(), 5, timeoutError));
                        }
                    });
            // Results are observed on the main thread because showAd and hideBanner touch views.
            Disposable show = EventBus.getInstance().observe(AdResponse.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AdResponse>() {
                        @Override
                        public void accept(AdResponse response) throws Exception {
                            int adState = response.getIndex();
                            String unitId = response.getText();
                            AdsError error = response.getExtra();
                            // Shows only for state 3 on a response whose unit id equals adId,
                            // ignoring case. The timeout's error, or an error for this unit id,
                            // hides the banner and reports the failure. Any other response is ignored.
                            if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(unitId)
                                    && unitId.equalsIgnoreCase(adId) && adState == 3) {
                                showAd(container);
                                // Disposing after a show also cancels the pending timer, so it
                                // cannot later report a timeout failure.
                                disposeAll();
                            } else if (error != null && (error == timeoutError
                                    || (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(unitId)
                                    && unitId.equalsIgnoreCase(adId)))) {
                                hideBanner();
                                postResult(error);
                                // Disposing here stops the stream, so later responses for this id
                                // are not handled twice.
                                disposeAll();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A stream error only tears down the subscriptions; no failure reaches
                            // the listener.
                            disposeAll();
                        }
                    });
            addDisposable(preload);
            addDisposable(show);
        }
    }

    /**
     * Delivered on the main thread. The listener is checked when the task runs, so a destroy in
     * between suppresses the report.
     */
    private void postResult(final AdsError ex) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ex);
                    listener.onAdFinished();
                }
            }
        });
    }

    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.UNITY;
    }

    @Override
    public void destroy() {
        // Cancels the timer and stream before the static UnityBanners state is cleared.
        disposeAll();
        bannerView = null;
        // UnityBanners is static, so its listener is cleared before destroy to stop callbacks from
        // reaching this instance.
        UnityBanners.setBannerListener(null);
        UnityBanners.destroy();
        listener = null;
    }

    @Override
    protected void showAd(ViewGroup container) {
        // A guard of its own, because showAd is also reached from the event stream and not only
        // after loadAd's check.
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        Activity activity = AdsManager.getInstance().getActivity(container);
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(final String placementId, final View view) {

            }

            @Override
            public void onUnityBannerUnloaded(String placementId) {

            }

            @Override
            public void onUnityBannerShow(String placementId) {

            }

            @Override
            public void onUnityBannerClick(String placementId) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onUnityBannerError(String errorMessage) {
                // SDK banner errors are reported with code -1.
                notifyError(-1, errorMessage);
            }

            @Override
            public void onUnityBannerHide(String s) {
                // ignore
            }

        });

        // Loads into the activity that the manager resolves for this container.
        UnityBanners.loadBanner(activity, adId);
    }

}

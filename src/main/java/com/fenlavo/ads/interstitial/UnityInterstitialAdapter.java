/*
 * Handles Unity Ads interstitials. The class is marked deprecated, and the manager builds it only
 * when deprecated networks are allowed. Instead of SDK callbacks, requestAd listens on the
 * EventBus for AdResponse events whose text matches this placement id. It also starts a timer that
 * posts a timeout event after AdsManager's timeout, in seconds. Readiness and showing go straight
 * to the static UnityAds API with the ad id.
 */
package com.fenlavo.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;
import com.unity3d.ads.UnityAds;
import core.AdsManager;
import app.ads.events.AdResponse;
import app.ads.events.EventBus;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * An implementation of {@link InterstitialAdapter}
 * that uses UnityAds SDK to request ads
 */
@Deprecated
class UnityInterstitialAdapter extends InterstitialAdapter {

    @Override
    public AdType getAdType() {
        return AdType.UNITY;
    }

    @Override
    void clearAd() {
        // Only the subscriptions are held here, so disposing them is the whole reset; loaded state
        // lives in the UnityAds SDK.
        disposeAll();
    }

    @Override
    protected void showAd(final Activity activity) throws Throwable {
        UnityAds.show(activity, getAdId());
    }

    @Override
    public boolean isAdReady() {
        final String placementId = getAdId();
        return UnityAds.isReady(placementId);
    }

    @Override
    void requestAd(Activity dependency) {
        // Only the ad id is checked; the activity argument is not used while requesting.
        if (isAdIdEmpty()) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }
        final AdsError timeoutError = new AdsError(getAdType(), -1, "very long delay, skip unity Interstitial");
        // Runs on the io scheduler. Unless a load event disposes it first, it posts index 5
        // carrying timeoutError, the one object the subscriber below compares by identity.
        // Example: with a timeout of 10, a load event after 4 seconds disposes the timer and no
        // fallback fires.
        final Disposable timeout = Completable.timer(AdsManager.getInstance().getTimeout(), TimeUnit.SECONDS, Schedulers.io())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        final AdResponse event = new AdResponse(getAdType(), 5, timeoutError);
                        EventBus.getInstance().post(event);
                    }
                });
        final Disposable readyTask = EventBus.getInstance().observe(AdResponse.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdResponse>() {
                    @Override
                    public void accept(final AdResponse event) throws Exception {
                        final int answer = event.getIndex();
                        final String placementId = event.getText();
                        final AdsError extra = event.getExtra();
                        // Both ids must be non-empty and equal ignoring case; the ad type carried
                        // by the event is not checked.
                        final boolean isValid = placementId != null && !TextUtils.isEmpty(adId)
                                && !TextUtils.isEmpty(placementId) && placementId.equalsIgnoreCase(adId);
                        // This adapter's own timeout ends the wait and triggers a fallback. Other
                        // non-matching events, other ads' errors included, are ignored.
                        if (!isValid) {
                            // The comparison is by identity, so a timeout posted by another
                            // request's timer is a different object and does not end this wait.
                            if (extra == timeoutError) {
                                disposeAll();
                                if (listener != null) {
                                    listener.onError(extra);
                                    listener.onFallback();
                                }
                            }
                            return;
                        }
                        switch (answer) {
                            case 4:
                                if (listener != null) {
                                    listener.onClosed();
                                }
                                break;
                            case 3:
                                if (listener != null) {
                                    listener.onOpened();
                                }
                                break;
                            case 2:
                                // A load cancels the pending timeout. Later open and close events
                                // still arrive, because this subscription stays active until
                                // disposeAll runs, for example from clearAd.
                                timeout.dispose();
                                if (listener != null) {
                                    listener.onLoaded();
                                }
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        // A stream error ends both the wait and the timer without any report to
                        // the listener.
                        disposeAll();
                    }
                });
        addDisposable(timeout);
        addDisposable(readyTask);
    }

    @Override
    void show(final Activity activity) {
        // Unlike the base show, readiness is not checked before UnityAds.show is called; errors
        // thrown by showAd are reported through notifyException.
        final boolean idEmpty = isAdIdEmpty();
        if (idEmpty || activity == null) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }
        try {
            showAd(activity);
        } catch (final Throwable throwable) {
            notifyException(throwable);
        }
    }
}

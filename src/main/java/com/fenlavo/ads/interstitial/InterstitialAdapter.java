/*
 * Defines the steps every interstitial network adapter follows, plus shared helpers. The manager
 * calls requestAd to start loading, isAdReady to check state, show to display and clearAd to drop
 * loaded state. Adapters whose network is not yet initialized subscribe through listenForAdEvents,
 * and their callback continues the load once the matching network reports ready on the event bus.
 */
package com.fenlavo.ads.interstitial;

import android.app.Activity;

import com.fenlavo.ads.model.AdProvider;
import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;
import app.ads.events.AdResponse;
import app.ads.events.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

abstract class InterstitialAdapter extends AdProvider {

    @Override
    public String getPlacementId() {
        // Every subclass shares this one placement name.
        return "interstitial";
    }

    abstract void clearAd();

    /**
     * Waits for the SDK event of this ad type and runs the callback once it reports success.
     */
    protected Disposable listenForAdEvents(final OnReadyCallback onReady) {
        return EventBus.getInstance().observe(AdResponse.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdResponse>() {
                    @Override
                    public void accept(final AdResponse event) throws Exception {
                        final AdType model = event.getModel();
                        // Events for other ad types are skipped and keep the subscription open.
                        final boolean alright = model != null && model == getAdType();
                        if (!alright) {
                            return;
                        }
                        // The first matching event ends the wait: disposeAll cancels this
                        // subscription together with any timeout the adapter registered. Index 1
                        // runs the callback, an attached error is reported as it is, and index 5
                        // without an error becomes code -1. Any other index ends the wait without
                        // a report.
                        disposeAll();
                        final int response = event.getIndex();
                        final AdsError error = event.getExtra();
                        if (response == 1) {
                            onReady.onReady();
                        } else if (error != null) {
                            notifyError(error.getCode(), error.getMessage());
                        } else if (response == 5) {
                            notifyError(-1, "unknown error");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        disposeAll();
                        notifyException(throwable);
                    }
                });
    }

    /**
     * Shows the loaded ad.
     */
    protected abstract void showAd(final Activity activity) throws Throwable;

    public boolean isAdReady() {
        // Subclasses decide readiness. With this default of false, show reports "Ad is not loaded"
        // and never calls showAd.
        return false;
    }

    abstract void requestAd(final Activity dependency);

    void show(final Activity activity) {
        try {
            if (isAdReady()) {
                showAd(activity);
            } else if (listener != null) {
                final AdsError error = new AdsError(getAdType(), -1, "Ad is not loaded");
                listener.onError(error);
            }
        } catch (final Throwable throwable) {
            // Exceptions thrown by an adapter's showAd are turned into a report here instead of
            // reaching the caller.
            notifyException(throwable);
        }
    }
}

/*
 * Base class for ad providers. It holds the ad id and the listener, reports errors to that
 * listener, and owns a CompositeDisposable for background tasks. Subclasses add tasks with
 * addDisposable and cancel them all with disposeAll. A disposed container is replaced on next use,
 * so a task added after disposeAll starts a new group instead of being disposed at once, as RxJava
 * does when adding to a disposed container. createTimeoutTask posts a delay event on the event bus
 * after the configured timeout.
 */
package com.fenlavo.ads.model;

import android.text.TextUtils;
import android.view.View;

import core.AdListener;
import core.AdsManager;
import app.ads.events.AdResponse;
import app.ads.events.EventBus;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class AdProvider implements HasAdType {

    protected String adId;

    /**
     * Public and possibly null; each notify method checks it before use.
     */
    public AdListener listener;

    private CompositeDisposable disposables;

    private CompositeDisposable getDisposables() {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    protected void addDisposable(Disposable disposable) {
        getDisposables().add(disposable);
    }

    protected void disposeAll() {
        getDisposables().dispose();
    }

    public abstract String getPlacementId();

    public String getAdId() {
        return adId;
    }

    public boolean isActive() {
        // A provider is active only when its ad id is neither null nor an empty string.
        return !isAdIdEmpty();
    }

    public boolean isAdIdEmpty() {
        return TextUtils.isEmpty(getAdId());
    }

    protected void notifyError(int code, String message) {
        // Each error is followed by onFinished, so the listener sees the request end. With no
        // listener, no AdsError is built.
        if (listener != null) {
            AdsError adError = new AdsError(getAdType(), code, message);
            listener.onError(adError);
            listener.onFinished();
        }
    }

    protected void hideAndNotifyError(View view, int code, String message) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        notifyError(code, message);
    }

    protected void notifyException(Throwable throwable) {
        if (listener != null) {
            // Code -1 marks an exception, and the message is the throwable's toString.
            AdsError adError = new AdsError(getAdType(), -1, throwable.toString());
            listener.onError(adError);
            listener.onFinished();
        }
    }

    public AdProvider setAdId(String id) {
        this.adId = id;
        // Returns this so that setters can be chained.
        return this;
    }

    public AdProvider setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Posts an event for this ad type once the configured timeout has elapsed.
     */
    protected Disposable createTimeoutTask() {
        // Delay is AdsManager's timeout in seconds. The event, with code 5 and an error built from
        // type and placement id, is posted on the main thread.
        return Completable.timer(AdsManager.getInstance().getTimeout(), TimeUnit.SECONDS, Schedulers.io())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    AdsError error = AdsError.Companion.createLongDelayError(getAdType(), getPlacementId());
                    AdResponse eventData = new AdResponse(getAdType(), 5, error);
                    EventBus.getInstance().post(eventData);
                }
            });
    }

    /**
     * Used by subclasses that wait for a network to be ready; the Yandex interstitial loads its ad
     * in onReady.
     */
    public interface OnReadyCallback {
        void onReady();
    }
}

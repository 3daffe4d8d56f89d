package com.fenlavo.ads.model;

import android.text.TextUtils;
import android.view.View;

import async.Task;
import async.TaskGroup;
import core.AdListener;
import core.AdsCore;
import app.ads.events.AdResponse;
import app.ads.events.EventBus;
import functions.Action;
import mainthread.MainScheduler;
import reactive.Delayed;
import schedulers.Scheduler;

import java.util.concurrent.TimeUnit;

/**
 * Base for network adapters. Holds the ad id, the listener and the tasks to cancel.
 */
public abstract class AdProvider implements HasAdType {

    protected String adId;

    public AdListener listener;

    private TaskGroup disposables;

    /**
     * A disposed group is replaced, so tasks added after disposeAll are tracked again.
     */
    private TaskGroup getDisposables() {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new TaskGroup();
        }
        return disposables;
    }

    protected void addDisposable(Task disposable) {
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
        return !isAdIdEmpty();
    }

    public boolean isAdIdEmpty() {
        return TextUtils.isEmpty(getAdId());
    }

    /**
     * Calls onError and then onFinished, in that order. With no listener, the error is dropped.
     */
    protected void notifyError(int code, String message) {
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
            // Exceptions always use code -1 and the throwable's text.
            AdsError adError = new AdsError(getAdType(), -1, throwable.toString());
            listener.onError(adError);
            listener.onFinished();
        }
    }

    public AdProvider setAdId(String id) {
        this.adId = id;
        return this;
    }

    public AdProvider setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Posts an event for this ad type once the configured timeout has elapsed.
     */
    protected Task createTimeoutTask() {
        // Delay is AdsCore's timeout in seconds. The event, with code 5 and an error built from
        // type and placement id, is posted on the main thread.
        return Delayed.after(AdsCore.getInstance().getTimeout(), TimeUnit.SECONDS, Scheduler.io())
            .subscribeOn(Scheduler.io())
            .observeOn(MainScheduler.main())
            .subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    AdsError error = AdsError.Companion.create(getAdType(), getPlacementId());
                    AdResponse eventData = new AdResponse(getAdType(), 5, error);
                    EventBus.getInstance().post(eventData);
                }
            });
    }

    public interface OnReadyCallback {
        void onReady();
    }
}

package com.fenlavo.ads.banner;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenlavo.ads.model.AdProvider;
import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;

import app.ads.events.AdResponse;
import app.ads.events.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the banner providers that BannerAds shows one after another. A provider adds its banner
 * view to the container; one whose network has not started yet waits for the network's ready event
 * or for the timeout.
 */
abstract class BaseBanner extends AdProvider {

    /**
     * -1: the network's own size; 0, 1 and 3: small, large and rectangle banners.
     */
    private int sizeType = -1;

    @Override
    public String getPlacementId() {
        return "banner";
    }

    public AdProvider setSize(int size) {
        sizeType = size;
        return this;
    }

    public int getSizeType() {
        return sizeType;
    }

    public abstract void loadAd(ViewGroup container);

    protected void showAd(ViewGroup container) {
    }

    public abstract void destroy();

    public void saveState(Bundle outState) {
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    /**
     * The container's width in dp, which adaptive banner sizes are made for.
     */
    protected int computeWidthDp(ViewGroup container) {
        final float density = container.getResources().getDisplayMetrics().density;
        return Math.round(container.getWidth() / density);
    }

    protected void notifyLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    protected Disposable startTimeout() {
        return createTimeoutTask();
    }

    /**
     * The first event about this network ends the wait: when the network is ready the banner is
     * shown, otherwise the banner view is hidden and the error reported.
     */
    protected Disposable subscribeToAdEvents(final ViewGroup container, final View bannerView) {
        return EventBus.getInstance().observe(AdResponse.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdResponse>() {
                    @Override
                    public void accept(AdResponse event) throws Exception {
                        final AdType model = event.getModel();
                        if (model == null || model != getAdType()) {
                            return;
                        }
                        disposeAll();
                        final AdsError error = event.getExtra();
                        if (event.getIndex() == 1) {
                            showAd(container);
                        } else if (error != null) {
                            hideAndNotifyError(bannerView, error.getCode(), error.getMessage());
                        } else if (event.getIndex() == 5) {
                            hideAndNotifyError(bannerView, -1, "unknown error");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        disposeAll();
                        notifyException(throwable);
                    }
                });
    }
}

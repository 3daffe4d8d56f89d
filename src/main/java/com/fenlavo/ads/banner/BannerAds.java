/*
 * createBanners must run first, because it fills the provider map and the queue that
 * setBannerPlacement and showNextBanner read. requestBannerVisibility then asks the gate, and its
 * first allowing verdict starts the queue. Each provider's onFinished moves the slot on to the
 * next one. The queue is drained by polling, so each network is tried at most once per slot.
 */
package com.fenlavo.ads.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlavo.ads.model.AdType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import core.AdListener;
import core.AdsManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A screen's banner slot. It holds one provider per network of the banner queue and tries them in
 * queue order: a network that brings no banner hands over to the next, and the slot hides once
 * none is left.
 */
public class BannerAds extends FrameLayout {

    /**
     * The networks still to try, in order; an entry leaves the queue when its provider is shown.
     */
    private final Queue<AdType> queue = new LinkedList<>();
    private final Map<AdType, BaseBanner> banners = new HashMap<>();
    private BaseBanner currentBanner;
    private Disposable visibilityTask;

    private final AdListener bannerListener = new AdListener() {
        @Override
        public void onFinished() {
            showNextBanner();
        }
    };

    public BannerAds(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No provider is made while ads are off; the deprecated networks only when allowed.
     */
    public BannerAds createBanners() {
        // With ads off no provider is made, so placements are ignored and the slot shows nothing.
        if (!AdsManager.getInstance().isEnabled()) {
            return this;
        }
        final boolean allowDeprecated = AdsManager.getInstance().allowsDeprecated();
        for (AdType type : AdsManager.getInstance().getConfig().getBannerSettings().getQueue()) {
            // The containsKey check drops repeats: a config queue of A, B, A yields two providers,
            // tried A then B, and a second call adds nothing for networks already made.
            if (!type.hasBanner() || banners.containsKey(type)) continue;
            BaseBanner banner = null;
            switch (type) {
                case INMOBI:
                    banner = new InMobiBannerAd();
                    break;
                case YANDEX:
                    banner = new YandexBannerAd();
                    break;
                case FENLAVO:
                    final FenlavoBannerAd houseBanner = new FenlavoBannerAd();
                    houseBanner.setAdCheck(AdsManager.getInstance().getAdChecker());
                    banner = houseBanner;
                    break;
                case FACEBOOK:
                    // A deprecated network that is not allowed stays null and is neither stored
                    // nor queued.
                    banner = allowDeprecated ? new FacebookBannerAd() : null;
                    break;
                case UNITY:
                    banner = allowDeprecated ? new UnityBannerAd() : null;
                    break;
            }
            if (banner != null) {
                banner.setListener(bannerListener);
                banners.put(type, banner);
                queue.add(type);
            }
        }
        return this;
    }

    /**
     * Ignored for a network without a provider and for an empty ad id.
     */
    public BannerAds setBannerPlacement(AdType type, int size, String adId) {
        final BaseBanner banner = banners.get(type);
        if (banner != null && !TextUtils.isEmpty(adId)) {
            banner.setSize(size);
            banner.setAdId(adId);
        }
        return this;
    }

    /**
     * Asks the banner gate: the slot shows (starting the first banner) while the gate allows it.
     */
    public void requestBannerVisibility() {
        // Only one gate subscription may update the slot, so any earlier one is dropped first.
        if (visibilityTask != null) {
            visibilityTask.dispose();
        }
        if (!AdsManager.getInstance().isEnabled()) {
            setVisibility(View.GONE);
            return;
        }
        // The gate is asked off the main thread and its verdict is applied on the main thread,
        // since applying it changes views.
        visibilityTask = AdsManager.getInstance().getAdChecker().getBannerGate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean visible) throws Exception {
                        setVisibility(visible ? View.VISIBLE : View.GONE);
                        // Only an allowing verdict while no banner runs starts one; once the queue
                        // is empty, such a verdict shows the slot and showNextBanner hides it
                        // again.
                        if (visible && currentBanner == null) {
                            showNextBanner();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setVisibility(View.GONE);
                    }
                });
    }

    private void showNextBanner() {
        if (currentBanner != null) {
            // The previous provider is destroyed before the next one loads, so at most one is
            // active.
            currentBanner.destroy();
        }
        final AdType type = queue.poll();
        // With a queue of A then B, A finishing loads B; B finishing polls null and the slot
        // hides.
        currentBanner = type == null ? null : banners.get(type);
        if (currentBanner == null) {
            setVisibility(View.GONE);
            return;
        }
        currentBanner.loadAd(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (visibilityTask != null) {
            visibilityTask.dispose();
        }
        // Every provider in the map is destroyed, including those already destroyed when the slot
        // moved past them.
        for (BaseBanner banner : banners.values()) {
            banner.destroy();
        }
        super.onDetachedFromWindow();
    }
}

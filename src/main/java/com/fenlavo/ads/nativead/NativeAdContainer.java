/*
 * FrameLayout that builds one provider per native-capable ad type from the configured queue when
 * constructed, then tries them in queue order. bindAd and bindAds give providers their ad ids and
 * layout data, and updateVisibility(true) inflates the first usable one. renderCurrentAd or
 * setLoadListener then requests it, and a failed load advances to the next provider through
 * adStateListener.onLoadFailed. All provider events pass through adStateListener and
 * videoEventForwarder to the listeners set on the container. When the queue runs out, an ad error
 * with code -2 is reported.
 */
package com.fenlavo.ads.nativead;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdUnit;
import com.fenlavo.ads.model.AdsError;
import com.fenlavo.ads.model.NativeAdListener;

import util.Logger;

import adcore.BaseAdEventListener;
import com.quasadex.socialtags.R;
import core.AdListener;
import core.AdsManager;
import layouts.NativeAdLayout;
import video.VideoListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class NativeAdContainer extends FrameLayout {

    // ============================================================
    //	INSTANCE FIELDS
    // ============================================================

    // limits how many times a forced test ad type is tried
    private int testForceAttempts = 10;
    /**
     * Taken from the inflated container layout before any provider exists, so onLoadingChanged can
     * toggle it without a null check.
     */
    private View placeholderView;
    private AdListener adEventListener;
    private VideoListener externalVideoListener;
    /**
     * Provider order from the config; showNextAd polls it, so each type is tried once, and only
     * initAds, run from the constructor, fills it.
     */
    private final Queue<AdType> adQueue = new LinkedList<>();
    /**
     * One provider per type, reused across attempts; clearAds destroys them but keeps the entries.
     */
    private final Map<AdType, BaseNativeAd> adsByType = new HashMap<>();
    private NativeAdListener loadListener;
    protected BaseNativeAd currentAd;

    /**
     * Set as the listener of every provider: it forwards each event to adEventListener, also hands
     * the current ad to loadListener on load, and on a failed load moves to the next provider.
     */
    private final BaseAdEventListener adStateListener = new BaseAdEventListener() {
        @Override
        public void onLoadingChanged(final boolean loading) {
            // Loading shows the placeholder; anything else removes it from layout with GONE.
            final int visibility = loading ? View.VISIBLE : View.GONE;
            // show/hide placeholder while loading ads
            placeholderView.setVisibility(visibility);
        }

        @Override
        public void onAdError(AdsError error) {
            super.onAdError(error);

            if (adEventListener != null) {
                adEventListener.onAdError(error);
            }
        }

        @Override
        public void onAvailabilityChanged(boolean available) {
            super.onAvailabilityChanged(available);

            if (adEventListener != null) {
                adEventListener.onAvailabilityChanged(available);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

            if (adEventListener != null) {
                adEventListener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();

            if (adEventListener != null) {
                adEventListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();

            if (adEventListener != null) {
                adEventListener.onAdClicked();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            if (adEventListener != null) {
                adEventListener.onAdLoaded();
            }
            if (loadListener != null) {
                loadListener.onAdLoaded(currentAd);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();

            if (adEventListener != null) {
                adEventListener.onAdImpression();
            }
        }

        @Override
        public void onAdViewCreated(View adView, AdType adType) {
            if (adEventListener != null) {
                adEventListener.onAdViewCreated(adView, adType);
            }
        }

        @Override
        public void onLoadFailed() {
            super.onLoadFailed();

            // True requests the next provider right after inflating it, so the chain continues
            // without a further call.
            showNextAd(true);
        }
    };

    /**
     * Shared by all providers, so video events from whichever ad is current reach the external
     * video listener when one is set.
     */
    private final VideoListener videoEventForwarder = new VideoListener() {
        @Override
        public void onVideoEnd() {
            if (externalVideoListener != null) {
                externalVideoListener.onVideoEnd();
            }
        }

        @Override
        public void onVideoPause() {
            if (externalVideoListener != null) {
                externalVideoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoPlay() {
            if (externalVideoListener != null) {
                externalVideoListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoStart() {
            if (externalVideoListener != null) {
                externalVideoListener.onVideoStart();
            }
        }
    };

    // ============================================================
    //	CONSTRUCTOR
    // ============================================================

    public NativeAdContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Providers are built here so that bindAd calls made right after construction find them.
        initAds();
    }

    // ============================================================
    //	PRIVATE METHODS
    // ============================================================

    private AdConfig getAd() {
        return AdsManager.getInstance().getConfig();
    }

    /**
     * The container layout is inflated before the enabled check, so the placeholder exists even
     * when ads are off; in that case no provider is built and showNextAd reports an empty queue.
     * ADMOB is always built, YANDEX only with test ads enabled, and other types are skipped.
     */
    private NativeAdContainer initAds() {
        // setup items
        LayoutInflater.from(getContext()).inflate(R.layout.native_ad_container, this);
        placeholderView = findViewById(R.id.ad_placeholder);

        boolean enabledTestAds = AdsManager.getInstance().isTestAdsEnabled();
        if (!AdsManager.getInstance().isEnabled()) {
            return this;
        }
        // Cleared so that a repeated call rebuilds the providers instead of adding duplicates.
        adsByType.clear();
        adQueue.clear();
        for (AdType adType : getAd().getNativeSettings().getQueue()) {
            if (!adType.hasNative()) {
                // next provider
                continue;
            }
            BaseNativeAd adProvider = null;
            switch (adType) {
                case ADMOB:
                    adProvider = new AdMobNativeAd();
                    break;
                case YANDEX:
                    if (enabledTestAds) {
                        adProvider = new YandexNativeAdView();
                    }
                    break;
            }
            if (adProvider != null) {
                adProvider.setListener(adStateListener);
                adProvider.setVideoListener(videoEventForwarder);
                adsByType.put(adType, adProvider);
                adQueue.add(adType);
            }
        }

        return this;
    }

    // ============================================================
    //	PUBLIC METHODS
    // ============================================================

    /** Sets the ad id and layout data of the given ad type */
    public NativeAdContainer bindAd(AdType adType, NativeAdLayout adData, String adId) {
        // Unknown types and empty or null ids are ignored, so an unbound provider keeps no ad id
        // and showNextAd skips it.
        if (!adsByType.isEmpty() && adsByType.containsKey(adType) && !TextUtils.isEmpty(adId)) {
            BaseNativeAd adView = adsByType.get(adType);
            adView.setAdId(adId);
            adView.setAdData(adData);
        }
        return this;
    }

    public NativeAdContainer bindAdItem(final AdUnit adItem) {
        if (adItem != null) {
            // The unit's provider object is used as the layout data for its type.
            bindAd(adItem.getAdType(), adItem.getProvider(), adItem.getAdId());
        }
        return this;
    }

    /** Set bundle ads */
    public NativeAdContainer bindAds(List<AdUnit> ads) {
        if (ads != null) {
            for (AdUnit adUnit : ads) {
                bindAdItem(adUnit);
            }
        }
        return this;
    }

    /** Returns current native ad */
    public BaseNativeAd getCurrentAd() {
        return currentAd;
    }

    /**
     * The availability callback is posted, but showing or clearing runs right away, and any
     * exception from it is reported to the listeners as an ad error.
     */
    protected void updateVisibility(final boolean visible) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adEventListener != null) {
                    adEventListener.onAvailabilityChanged(visible);
                }
            }
        });
        try {
            if (visible) {
                showNextAd(false);
            } else {
                clearAds();
            }
        } catch (final Throwable failure) {
            AdsError error = new AdsError(AdType.NONE, -2, String.valueOf(failure));
            // Failures are reported through adStateListener, which also passes them on to
            // adEventListener.
            adStateListener.onAdError(error);
        }
    }

    /** Release all ads */
    public NativeAdContainer clearAds() {
        // loadListener is cleared so a late load cannot reach it; removeAllViews also drops the
        // layout inflated by initAds, including the placeholder.
        loadListener = null;
        for (BaseNativeAd inflater : adsByType.values()) {
            inflater.destroy();
        }
        removeAllViews();
        return this;
    }

    /**
     * The previous ad is destroyed first, which also clears its adData, so a provider tried again
     * needs a new bindAd.
     */
    protected void showNextAd(boolean inflateAdView) {
        if (currentAd != null) {
            // clear any previous ad
            currentAd.destroy();
            currentAd = null;
        }
        // A test ad type set for native overrides the queue and is not polled from it.
        AdType adType = AdsManager.getInstance().getTestAdType("native");
        if (adType == null) {
            adType = adQueue.poll();
        } else {
            Logger.log("Native " + adType + " testForceAttempts: " + testForceAttempts);
            // Starting from 10, the forced type is kept for the first nine calls, as the counter
            // falls from 9 to 1, and on the tenth it reaches 0 and the empty-queue error is
            // reported.
            if (--testForceAttempts <= 0) {
                adType = null;
            }
        }
        if (adType != null) {
            currentAd = adsByType.get(adType);
            // A provider without an ad id is skipped by recursion; with the queue this ends once
            // it is empty, and with a forced type once the attempts run out.
            if (currentAd == null || TextUtils.isEmpty(currentAd.getAdId())) {
                showNextAd(inflateAdView);
                return;
            }
            // The ad is always inflated; the flag only decides whether it is requested now or
            // later through setLoadListener or renderCurrentAd.
            currentAd.inflateAdView(this);
            if (inflateAdView) {
                renderCurrentAd();
            }
        } else {
            // if there are no ads to show then ...
            loadListener = null;
            AdsError error = new AdsError(AdType.NONE, -2, "No ads in the queue for showing");
            adStateListener.onAdError(error);
        }
    }

    // rerender an ads
    public abstract void reloadAd();

    /**
     * Requests the current ad into this container
     */
    public void renderCurrentAd() {
        if (currentAd != null) {
            currentAd.requestAd(this);
        }
    }

    public void setLoadListener(NativeAdListener listener) {
        loadListener = listener;
        // Setting a listener also requests the current ad, so this call after
        // updateVisibility(true) is what starts loading.
        renderCurrentAd();
    }

    // ============================================================
    //	OVERRIDES
    // ============================================================

    public NativeAdContainer setAdEventListener(final AdListener callback) {
        adEventListener = callback;
        return this;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle saved by onSaveInstanceState is unpacked; the view state is read back
        // under the same "superState" key before providers restore their own state and the ad is
        // reloaded.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("superState");

            for (final BaseNativeAd adProvider : adsByType.values()) {
                adProvider.restoreState(bundle);
            }
            reloadAd();
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // The view's own state is nested under "superState" so providers can add their entries to
        // the same bundle.
        bundle.putParcelable("superState", super.onSaveInstanceState());

        for (final BaseNativeAd adProvider : adsByType.values()) {
            adProvider.saveState(bundle);
        }
        return bundle;
    }

}

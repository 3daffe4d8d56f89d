/*
 * Shows an InMobi banner. loadAd shows the ad at once when the InMobi network is initialized.
 * Otherwise it registers a timeout and an event subscription from the base class and keeps both
 * disposables so destroy can cancel them. showAd builds the banner once, hidden, sized 300x250 dp
 * for size type 3 and 320x50 dp otherwise, and starts a load; later calls resume it instead. The
 * listener maps SDK events onto the shared listener's callbacks.
 */
package com.fenlavo.ads.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.fenlavo.ads.model.AdType;

import core.AdsManager;
import io.reactivex.disposables.Disposable;

import java.util.Map;

class InMobiBannerAd extends BaseBanner {

    /**
     * Assigned in showAd just before createLayoutParams runs, which reads its width and height.
     */
    private BannerPixelSize bannerSize;
    private InMobiBanner inMobiBanner;

    /**
     * Only size code 3 gives the 300x250 rectangle. Every other code, including -1, 0 and 1, gives
     * 320x50.
     */
    private BannerPixelSize createBannerSize(Context context) {
        return getSizeType() == 3 ? new BannerPixelSize(context, 300, 250)
                : new BannerPixelSize(context, 320, 50);
    }

    private BannerAdEventListener createListener() {
        return new BannerAdEventListener() {
            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The ordinal of the status code enum is used as the numeric error code, so the
                // number follows the SDK's enum order.
                hideAndNotifyError(inMobiBanner, inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
                // The banner was added as GONE, so success is what makes it visible.
                inMobiBanner.setVisibility(View.VISIBLE);
                notifyLoaded();
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {

            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }
        };
    }

    @Override
    public void loadAd(ViewGroup container) {
        if (isAdIdEmpty()) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }

        if (AdsManager.getInstance().getNetworks().getInMobiNetwork().isInitialized()) {
            showAd(container);
        } else {
            Disposable loadAd = startTimeout();
            Disposable showAd = subscribeToAdEvents(container, inMobiBanner);
            addDisposable(loadAd);
            addDisposable(showAd);
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.INMOBI;
    }

    @Override
    public void destroy() {
        // Cancels any pending timeout and event subscription before the banner itself is
        // destroyed.
        disposeAll();
        if (inMobiBanner != null) {
            inMobiBanner.destroy();
            inMobiBanner = null;
            listener = null;
        }
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        // Uses a fixed pixel size, centered horizontally, taken from bannerSize.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerSize.getWidth(), bannerSize.getHeight());
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    @Override
    protected void showAd(ViewGroup container) {
        try {
            // The ad id must be numeric. A value like "abc" throws NumberFormatException, which is
            // caught below and reported through notifyException.
            long placementId = Long.valueOf(getAdId());
            if (inMobiBanner == null) {
                Context context = container.getContext();
                bannerSize = createBannerSize(context);
                inMobiBanner = new InMobiBanner(context, placementId);
                inMobiBanner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
                inMobiBanner.setListener(createListener());
                inMobiBanner.setVisibility(View.GONE);
                container.addView(inMobiBanner, createLayoutParams());
                container.requestLayout();
                inMobiBanner.load();
            } else {
                // A banner already exists, so it is resumed rather than created again.
                inMobiBanner.resume();
            }
        } catch (Throwable t) {
            notifyException(t);
        }
    }

    private static final class BannerPixelSize {

        private int height;
        private int width;

        BannerPixelSize(Context context, int dpWidth, int dpHeight) {
            width = toPixels(context, dpWidth);
            height = toPixels(context, dpHeight);
        }

        private int toPixels(Context context, int dp) {
            float density = context.getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel; for example, 50 dp at density 2.75 is 137.5, which
            // rounds to 138.
            return Math.round(dp * density);
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}

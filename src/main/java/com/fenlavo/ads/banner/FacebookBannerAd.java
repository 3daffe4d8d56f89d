/*
 * Shows an Audience Network banner inside a container supplied by the caller. setSize picks the
 * SDK size before loadAd runs. loadAd creates the view hidden, attaches it and starts a load. The
 * load listener shows the view and reports load, error and click events to the shared listener.
 * The ad id is kept across recreation through saveState and restoreState under a single bundle
 * key, and destroy releases the view and drops the listener.
 */
package com.fenlavo.ads.banner;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fenlavo.ads.model.AdProvider;
import com.fenlavo.ads.model.AdType;

@Deprecated
@SuppressWarnings("All")
class FacebookBannerAd extends BaseBanner {

    /**
     * Starts at the 50-high banner, so loadAd still has a size when setSize is never called.
     */
    private AdSize adSize = AdSize.BANNER_HEIGHT_50;
    private AdView adView;

    @Override
    public void saveState(Bundle outState) {
        outState.putString("facebookAdId", adId);
    }

    @Override
    public AdProvider setSize(int size) {
        // Codes 0 and -1 both map to the 50-high banner. Any other code, for example 2, leaves the
        // previous size in place but is still passed on to the superclass.
        switch (size) {
            case 0:
            case -1: adSize = AdSize.BANNER_HEIGHT_50; break;
            case 1: adSize = AdSize.BANNER_HEIGHT_90; break;
            case 3: adSize = AdSize.RECTANGLE_HEIGHT_250; break;
        }
        return super.setSize(size);
    }

    @Override
    public void loadAd(ViewGroup container) {
        if (isAdIdEmpty()) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }

        // The first call creates and attaches the view. Later calls reload only after the SDK
        // reports the ad invalidated and otherwise do nothing, so repeated loadAd calls never add
        // a second view.
        if (adView == null) {
            adView = new AdView(container.getContext(), adId, adSize);
            // Kept hidden until onAdLoaded makes it visible, so an empty slot shows nothing while
            // loading.
            adView.setVisibility(View.GONE);
            container.addView(adView, createLayoutParams());
            container.requestLayout();
            AdView.AdViewLoadConfigBuilder load = configureLoad(adView);
            adView.loadAd(load.build());
        } else if(adView.isAdInvalidated()) {
            container.requestLayout();
            AdView.AdViewLoadConfigBuilder load = configureLoad(adView);
            adView.loadAd(load.build());
        }
    }

    /**
     * The listener captures the view passed in, and onAdLoaded reveals that same view before
     * notifyLoaded runs.
     */
    public AdView.AdViewLoadConfigBuilder configureLoad(AdView adView) {
        return adView.buildLoadAdConfig()
                .withAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        notifyError(adError.getErrorCode(), adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adView.setVisibility(View.VISIBLE);
                        notifyLoaded();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
    }

    @Override
    public AdType getAdType() {
        return AdType.FACEBOOK;
    }

    @Override
    public void destroy() {
        // The guard makes a second destroy a no-op. The listener is cleared only on the call that
        // found a view.
        if (adView != null) {
            adView.destroy();
            adView = null;
            listener = null;
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Reads the same key that saveState writes.
        adId = savedInstanceState.getString("facebookAdId");
    }
}

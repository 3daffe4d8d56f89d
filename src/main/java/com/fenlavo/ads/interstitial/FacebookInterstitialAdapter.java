/*
 * Wraps a Facebook Audience Network interstitial. The class is marked deprecated, and the manager
 * builds it only when deprecated networks are allowed. requestAd creates the ad once with the
 * application context and starts a load. Readiness comes from the SDK's isAdLoaded, and clearAd
 * destroys the ad so that the next request builds a fresh one. Unlike the other network adapters,
 * it does not wait for a network initialization event before loading.
 */
package com.fenlavo.ads.interstitial;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;

/**
 * An implementation of {@link InterstitialAdapter}
 * that uses Facebook SDK to request ads
 */
@Deprecated
class FacebookInterstitialAdapter extends InterstitialAdapter {

    private com.facebook.ads.InterstitialAd facebookAd;

    private InterstitialAdListener createListener() {
        return new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    @Override
    public AdType getAdType() {
        return AdType.FACEBOOK;
    }

    @Override
    void clearAd() {
        // destroy is called before the reference is dropped, so the SDK can release the ad.
        if (facebookAd != null) facebookAd.destroy();
        facebookAd = null;
    }

    @Override
    protected void showAd(final Activity activity) throws Throwable {
        facebookAd.show();
    }

    @Override
    public boolean isAdReady() {
        return facebookAd != null &&
                facebookAd.isAdLoaded();
    }

    @Override
    void requestAd(final Activity dependency) {
        final boolean idEmpty = isAdIdEmpty();
        if (idEmpty || dependency == null) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }
        // While an ad object exists, further requests do nothing; a new load needs clearAd first.
        if (facebookAd == null) {
            facebookAd = new com.facebook.ads.InterstitialAd(dependency.getApplicationContext(), adId);
            loadAdWithConfig();
        }
    }

    @Override
    void show(final Activity activity) {
        // Overrides the base show. When no ad is loaded it returns without any report, and a
        // failing show is reported to the listener as code -1, or printed when no listener is set.
        if (isAdReady()) {
            try {
                showAd(activity);
            } catch (final Throwable throwable) {
                if (listener != null) {
                    final AdsError error = new AdsError(getAdType(), -1, throwable.toString());
                    listener.onError(error);
                } else {
                    throwable.printStackTrace();
                }
            }
        }
    }

    protected void loadAdWithConfig() {
        if (facebookAd != null) {
            try {
                // The load config carries this adapter's listener. An error thrown while building
                // or starting the load is handled the same way as in show.
                facebookAd.loadAd(facebookAd.buildLoadAdConfig()
                        .withAdListener(createListener())
                        .build());
            } catch (final Throwable throwable) {
                if (listener != null) {
                    final AdsError error = new AdsError(getAdType(), -1, throwable.toString());
                    listener.onError(error);
                } else {
                    throwable.printStackTrace();
                }
            }
        } else {
            // Only reached if the ad object was never created; requestAd creates it just before
            // calling this method.
            notifyError(-1, "Ad is not loaded");
        }
    }
}

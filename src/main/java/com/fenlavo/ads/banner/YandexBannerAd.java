/*
 * Shows a Yandex Mobile Ads banner. loadAd shows the ad at once when the Yandex network is
 * initialized; otherwise it registers the base-class timeout and ad-event subscription. showAd
 * creates a single BannerAdView, hidden, then attaches it and sets its listener. It then
 * initializes the network, sets the unit id and size, and starts a load; while the view exists,
 * later calls do nothing. Listener callbacks post their work onto the view's message queue, and
 * load failures go through AdErrorNotifier. The ad id is kept across recreation through saveState
 * and restoreState.
 */
package com.fenlavo.ads.banner;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenlavo.ads.model.AdProvider;
import com.fenlavo.ads.model.AdType;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import core.AdsManager;
import io.reactivex.disposables.Disposable;

class YandexBannerAd extends BaseBanner {

        private BannerAdView bannerView;
        /**
         * Null means a sticky size, which is computed from the container's width when first
         * needed.
         */
        private AdSize adSize;

    /**
     * The sticky size is computed once from the container width and then cached until setSize(-1)
     * clears it. Fixed sizes set by setSize are returned as they are.
     */
    private AdSize getAdSize(ViewGroup container) {
        if (adSize == null) {
            adSize = AdSize.stickySize(computeWidthDp(container));
        }
        return adSize;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putString("yandexAdId", adId);
    }

    @Override
    public AdProvider setSize(int size) {
        // Code -1 asks for a sticky size. Codes 0, 1 and 3 pick fixed sizes. Any other code keeps
        // the previous size but is still passed to the superclass.
        switch (size) {
            case -1:
                adSize = null;
                break;
                case 0: adSize = AdSize.BANNER_320x50; break;
                case 1: adSize = AdSize.BANNER_320x100; break;
                case 3: adSize = AdSize.BANNER_300x250; break;
        }
        return super.setSize(size);
    }

    @Override
    public void loadAd(ViewGroup container) {
        if (isAdIdEmpty()) {
            notifyError(-3, "adId or placementId is null or empty");
            return;
        }

        if (AdsManager.getInstance().getNetworks().getYandexNetwork().isInitialized()) {
            showAd(container);
        } else {
            Disposable loadAd = startTimeout();
            // bannerView is passed in as it is at this moment.
            Disposable showAd = subscribeToAdEvents(container, bannerView);
            addDisposable(loadAd);
            addDisposable(showAd);
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.YANDEX;
    }

    @Override
    public void destroy() {
        // The event listener is removed before destroy so that late SDK callbacks don't post work
        // for a discarded view. The listener is cleared only on the call that found a view.
        if (bannerView != null) {
            bannerView.setBannerAdEventListener(null);
            bannerView.destroy();
            bannerView = null;
            listener = null;
        }
    }

    @Override
    protected void showAd(final ViewGroup container) {
        try {
            if (bannerView == null) {
                bannerView = new BannerAdView(container.getContext());
                bannerView.setVisibility(View.GONE);
                container.addView(bannerView, createLayoutParams());
                container.requestLayout();
                bannerView.setBannerAdEventListener(new BannerAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        // The null checks cover callbacks that arrive after destroy has nulled the
                        // field.
                        if (bannerView != null) {
                            bannerView.setVisibility(View.VISIBLE);
                            // Posted to the view's queue so notifyLoaded runs on the main thread
                            // after this callback returns.
                            bannerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyLoaded();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(AdRequestError adRequestError) {
                        if (bannerView != null) {
                            // AdErrorNotifier turns the SDK error into an AdsError and reports a
                            // failure followed by a finish.
                            bannerView.post(new AdErrorNotifier(YandexBannerAd.this, adRequestError));
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (bannerView != null) {
                            bannerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onAdClicked();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onLeftApplication() {
                        if (bannerView != null) {
                            bannerView.setVisibility(View.VISIBLE);
                            bannerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onAdLeftApplication();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onReturnedToApplication() {
                        // ignore
                    }

                    @Override
                    public void onImpression(ImpressionData impressionData) {

                    }
                });

                // The unit id and size must be set before loadAd. The size is resolved here
                // because a sticky size needs the container's width.
                AdsManager.getInstance().getNetworks().getYandexNetwork().initialize();
                bannerView.setAdUnitId(adId);
                AdSize size = getAdSize(container);
                bannerView.setAdSize(size);
                bannerView.loadAd(new AdRequest.Builder().build());
            }
        } catch (final Throwable t) {
            // Posted to the container's queue so notifyException runs on the main thread, outside
            // the call that threw.
            container.post(new Runnable() {
                @Override
                public void run() {
                    notifyException(t);
                }
            });
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Reads the same key that saveState writes.
        adId = savedInstanceState.getString("yandexAdId");
    }

}

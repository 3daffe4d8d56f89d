/*
 * Loads an AdMob native ad into a NativeAdView built from the configured layout ids, and passes
 * load, open, close, failure and video events on to the shared listeners. Callers run
 * inflateAdView first to create the view and register its asset views, then requestAd. requestAd
 * starts at once when the AdMob network is initialized; otherwise it waits for a ready event on
 * the event bus, alongside a timeout task. startRequest builds one AdLoader and reuses it, and
 * each delivered ad replaces the one held before and fills the asset views. destroy releases the
 * ad, pending waits, listeners and view, and clears adData, so setAdData is needed before the next
 * inflateAdView.
 */
package com.fenlavo.ads.nativead;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.fenlavo.ads.model.AdProvider;
import com.fenlavo.ads.model.AdType;

import adconfig.NativeAdConfig;
import core.AdsManager;
import io.reactivex.disposables.Disposable;
import video.VideoListener;

/**
 * Native provider typed on the AdMob layout config, whose ids, layout and mute option drive
 * inflation and request building.
 */
public class AdMobNativeAd extends BaseNativeAd<NativeAdConfig.Admob> {

    /**
     * Created lazily by startRequest and kept so that requestAd can use isLoading to drop
     * overlapping requests; destroy sets it to null, so the next request builds a fresh loader.
     */
    private AdLoader adLoader;
    /**
     * Root of the inflated layout and the target that populateAdView fills; while it is null,
     * requestAd returns without loading and getView returns null.
     */
    private NativeAdView adView;
    /**
     * Ad currently on screen, held so it can be destroyed when a newer ad arrives or when
     * releaseNativeAd runs.
     */
    private NativeAd nativeAd;

    @Override
    public AdType getAdType() {
        return AdType.ADMOB;
    }

    /**
     * Loader-level callbacks; loaded, opened and closed notifications are posted to the ad view's
     * queue rather than sent inline, and are only posted while adView exists.
     */
    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                if (null != adView) {
                    adView.setVisibility(View.VISIBLE);
                    adView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the runnable runs, because destroy can null the
                            // listener between posting and running.
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                // Passes the AdMob error code and message on; the base override also clears the
                // loading state, which hides the container's placeholder.
                hideAndNotifyError(adView, error.getCode(), error.getMessage());
            }

            @Override
            public void onAdLoaded() {
                if (null != adView) {
                    // The view is made visible before the posted onAdLoaded, so listeners see it
                    // shown when they are called.
                    adView.setVisibility(View.VISIBLE);
                    adView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdOpened() {
                if (null != adView) {
                    adView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdOpened();
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Binds the loader to the parent's context and the current ad id; adData must be set because
     * the mute option is read from it.
     */
    private AdLoader createAdLoader(final ViewGroup parent) {
        AdListener adListener = createAdListener();
        AdLoader.Builder builder = new AdLoader.Builder(parent.getContext(), getAdId());
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // The old ad is destroyed only when it is a different instance, so a repeated
                // delivery of the same ad is never destroyed while it is being shown.
                if (AdMobNativeAd.this.nativeAd != null && AdMobNativeAd.this.nativeAd != nativeAd) {
                    AdMobNativeAd.this.nativeAd.destroy();
                }
                AdMobNativeAd.this.nativeAd = nativeAd;
                // Fills the field view, not a parameter, so inflateAdView must have run for this
                // provider before the load completes.
                AdMobNativeAd.this.populateAdView(nativeAd, adView);
                MediaContent mediaContent = nativeAd.getMediaContent();
                // Video callbacks are attached only when the ad carries media content; otherwise
                // no video events reach videoListener.
                if (mediaContent != null) {
                    mediaContent.getVideoController()
                            .setVideoLifecycleCallbacks(createVideoLifecycleCallbacks());
                }
            }
        });
        // Whether video starts muted comes from the provider config, and it is fixed when the
        // loader is built because the loader is reused afterwards.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(adData.options().isStartMuted())
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(adListener);
        return builder.build();
    }

    /**
     * Each callback reads videoListener into a local so the null check and the call use the same
     * reference; once destroy nulls the field, video events are dropped.
     */
    private VideoController.VideoLifecycleCallbacks createVideoLifecycleCallbacks() {
        return new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                VideoListener videoListener = AdMobNativeAd.this.videoListener;
                if (videoListener != null) {
                    videoListener.onVideoEnd();
                }
            }
            @Override
            public void onVideoPause() {
                VideoListener videoListener = AdMobNativeAd.this.videoListener;
                if (videoListener != null) {
                    videoListener.onVideoPause();
                }
            }
            @Override
            public void onVideoPlay() {
                VideoListener videoListener = AdMobNativeAd.this.videoListener;
                if (videoListener != null) {
                    videoListener.onVideoPlay();
                }
            }
            @Override
            public void onVideoStart() {
                VideoListener videoListener = AdMobNativeAd.this.videoListener;
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }
        };
    }

    @Override
    public View getView() {
        // Null before inflateAdView or after destroy.
        return adView;
    }

    @Override
    public void destroy() {
        // Listeners, the ad and the view are torn down only when a view exists, while the
        // references below are cleared in either case, so a second call only re-nulls the fields.
        if (null != adView) {
            releaseNativeAd();
            listener = null;
            videoListener = null;
            adView.destroy();
        }
        adLoader = null;
        adView = null;
        // With adData null, a later inflateAdView throws inside its try block and is reported
        // through hideAndNotifyError with code -1.
        adData = null;
    }

    @Override
    public void inflateAdView(ViewGroup parent) {
        try {
            // Inflated without a parent, so the root's own layout params are not applied here; the
            // cast throws if the layout root is not a NativeAdView, and the catch below reports
            // it.
            adView = (NativeAdView) LayoutInflater.from(parent.getContext())
                    .inflate(adData.getLayoutId(), null);
            // findViewById returns null for an id missing from the layout; such asset views stay
            // unregistered and populateAdView skips them, except the headline, which it casts
            // without a check.
            MediaView mediaView = adView.findViewById(adData.getMediaViewId());
            adView.setMediaView(mediaView);
            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(adData.getHeadlineId()));
            adView.setBodyView(adView.findViewById(adData.getBodyId()));
            adView.setCallToActionView(adView.findViewById(adData.getCallToActionId()));
            adView.setIconView(adView.findViewById(adData.getIconId()));
            adView.setPriceView(adView.findViewById(adData.getPriceId()));
            adView.setStarRatingView(adView.findViewById(adData.getStarRatingId()));
            adView.setStoreView(adView.findViewById(adData.getStoreId()));
            adView.setAdvertiserView(adView.findViewById(adData.getAdvertiserId()));
        } catch (Throwable e) {
            // Any failure, including a failed cast, is reported with code -1; adView may be null
            // or only partly set up at this point.
            hideAndNotifyError(adView, -1, e.toString());
        }
    }

    @Override
    public void requestAd(final ViewGroup parent) {
        // A request is dropped while the reused loader still has one in flight.
        if (adLoader != null && adLoader.isLoading()) {
            // loading ad
            return;
        }
        // Without an inflated view there is nothing to fill, so the request is silently skipped.
        if (adView == null) {
            return;
        }
        if (AdsManager.getInstance().getNetworks().getAdMobNetwork().isInitialized()) {
            startRequest(parent);
        } else {
            final AdProvider.OnReadyCallback readyCallback = new AdProvider.OnReadyCallback() {

                @Override
                public void onReady() {
                    startRequest(parent);
                }

            };
            // Both tasks are registered as disposables, so disposeAll, called by the event handler
            // or by releaseNativeAd, cancels them together.
            Disposable timeoutTask = createTimeoutTask();
            Disposable adLoadedTask = subscribeAdEvents(readyCallback);
            addDisposable(timeoutTask);
            addDisposable(adLoadedTask);
        }
    }

    /**
     * Cancels any pending ready wait before destroying the ad, so a late ready event cannot start
     * a request for an ad that has been released.
     */
    public void releaseNativeAd() {
        disposeAll();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Each optional asset is hidden when the ad lacks it; text, button, rating and advertiser
     * views use INVISIBLE and keep their space, while the icon uses GONE and collapses. The
     * headline is always set, so its view must exist and be a TextView.
     */
    private void populateAdView(@NonNull NativeAd nativeAd, NativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        View bodyView = adView.getBodyView();
        if (bodyView != null) {
            if (nativeAd.getBody() == null) {
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        View callToActionView = adView.getCallToActionView();
        if (callToActionView != null) {
            if (nativeAd.getCallToAction() == null) {
                callToActionView.setVisibility(View.INVISIBLE);
            } else {
                callToActionView.setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        View iconView = adView.getIconView();
        if (iconView != null) {
            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }
        }

        View priceView = adView.getPriceView();
        if (priceView != null) {
            if (nativeAd.getPrice() == null) {
                priceView.setVisibility(View.INVISIBLE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        View storeView = adView.getStoreView();
        if (storeView != null) {
            if (nativeAd.getStore() == null) {
                storeView.setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) storeView).setText(nativeAd.getStore());
            }
        }

        View starRatingView = adView.getStarRatingView();
        if (starRatingView != null) {
            if (nativeAd.getStarRating() == null) {
                starRatingView.setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) starRatingView).setRating(nativeAd.getStarRating().floatValue());
                starRatingView.setVisibility(View.VISIBLE);
            }
        }

        View advertiserView = adView.getAdvertiserView();
        if (advertiserView != null) {
            if (nativeAd.getAdvertiser() == null) {
                advertiserView.setVisibility(View.INVISIBLE);
            } else {
                ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
                advertiserView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The loading state is raised first so the container's placeholder shows, and bindAdView
     * reports the view to the listener before the network call; the loader is only built on the
     * first request.
     */
    protected void startRequest(final ViewGroup parent) {
        setLoadingState(true);
        bindAdView(adView);
        if (null == adLoader) {
            adLoader = createAdLoader(parent);
        }
        // Each request uses a fresh builder from the AdMob network object, so request settings
        // come from there rather than from this class.
        AdRequest.Builder requestBuilder = AdsManager.getInstance().getNetworks().getAdMobNetwork().createAdRequestBuilder();
        adLoader.loadAd(requestBuilder.build());
    }

}

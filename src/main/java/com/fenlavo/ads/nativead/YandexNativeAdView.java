/*
 * Loads a Yandex native ad and shows it inside a caller's container. inflateAdView must run first:
 * it inflates the layout named by the config, builds a binder from the configured view ids, and
 * creates a loader wired to a load listener. requestAd then loads at once if the Yandex network is
 * initialized, or waits for a readiness event with a timeout task alongside. When an ad arrives,
 * showAd binds it, attaches the view, reveals it and posts onAdShown. destroy cancels the loader
 * and drops every reference.
 */
package com.fenlavo.ads.nativead;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdProvider;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

import core.AdsManager;
import io.reactivex.disposables.Disposable;

public class YandexNativeAdView extends BaseNativeAd<adconfig.NativeAdConfig.Yandex> {

    /**
     * Created in inflateAdView and null before that and after destroy; loadAd sends no request
     * while it is null.
     */
    private NativeAdLoader adLoader;
    private NativeAdView adView;
    private NativeAdViewBinder adViewBinder;
    /**
     * Created once and then reused, so it keeps the container from the first inflateAdView call,
     * and showAd adds the ad view to that container.
     */
    private NativeAdLoadListener adLoadListener;

    public YandexNativeAdView() {

    }

    /**
     * Called from onAdLoaded: registers the click callbacks, fills the binder's views with the
     * ad's content, attaches adView if needed, then clears the loading state and reveals the view.
     * Any throw is reported through hideAndNotifyError with code -1 and the throwable's text.
     */
    private void showAd(@NonNull NativeAd nativeAd, @NonNull final ViewGroup container) {
        try {
            nativeAd.setNativeAdEventListener(createEventListener());
            nativeAd.bindNativeAd(adViewBinder);

            // ViewGroup.addView throws when the child already has a parent, so on a reload into an
            // already attached view the add is skipped.
            if (adView.getParent() == null) {
                container.addView(adView);
            }

            setLoadingState(false);
            showView();
        } catch (Throwable th) {
            hideAndNotifyError(adView, -1, th.toString());
        }
    }

    private NativeAdEventListener createEventListener() {
        return new NativeAdEventListener() {
            @Override
            public void onAdClicked() {
                if (adView != null) {
                    // Forwarding is posted to adView so the listener runs on the main thread;
                    // listener is read when the runnable runs, so once destroy clears it nothing
                    // is called.
                    adView.post(new Runnable() {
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
                if (adView != null) {
                    adView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdLeftApplication();
                            }
                        }
                    });
                }
            }

            // Return-to-app and impression events are received but not forwarded.
            @Override
            public void onReturnedToApplication() {
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
            }
        };
    }

    private NativeAdLoadListener createLoadListener(@NonNull final ViewGroup container) {
        return new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd nativeAd) {
                showAd(nativeAd, container);
            }
        };
    }

    private void showView() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);

            // onAdShown is posted after the view has been made visible.
            adView.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShown();
                    }
                }
            });
        }
    }

    /**
     * Disposes the subscriptions requestAd stored (readiness wait and timeout) and stops any
     * request the loader has in flight.
     */
    public void cancelLoad() {
        disposeAll();
        if (adLoader != null) {
            adLoader.cancelLoading();
        }
    }

    protected void loadAd(@NonNull ViewGroup container) {
        setLoadingState(true);
        bindAdView(adView);
        // Cancelling here also drops the readiness subscription that may have triggered this load,
        // and stops an earlier request before the new one starts.
        cancelLoad();
        if (adLoader != null) {
            NativeAdRequestConfiguration configuration = new NativeAdRequestConfiguration.Builder(getAdId())
                    .setShouldLoadImagesAutomatically(true)
                    .build();
            adLoader.loadAd(configuration);
        }
    }

    @Override
    @Nullable
    public View getView() {
        return adView;
    }

    @NonNull
    @Override
    public AdType getAdType() {
        return AdType.YANDEX;
    }

    @Override
    public void destroy() {
        disposeAll();
        if (adLoader != null) {
            // The listener is detached before cancelling so the loader no longer holds a reference
            // to this object.
            adLoader.setNativeAdLoadListener(null);
            adLoader.cancelLoading();
            adLoader = null;
            // listener and videoListener are cleared only in this branch, that is, only when a
            // loader existed.
            listener = null;
            videoListener = null;
        }
        adViewBinder = null;
        adLoadListener = null;

        adView = null;
        adData = null;
    }

    @Override
    public void inflateAdView(@NonNull final ViewGroup container) {
        try {
            // Inflated with a null root, so the layout's root view must be a NativeAdView;
            // otherwise the cast throws and the catch reports the error.
            adView = (NativeAdView) LayoutInflater.from(container.getContext()).inflate(adData.getLayoutId(), null);

            // Each asset view is found by an id from the config, and bindNativeAd in showAd fills
            // these views with the matching ad assets.
            adViewBinder = new NativeAdViewBinder.Builder(adView)
                    .setAgeView(adView.findViewById(adData.getAgeViewId()))
                    .setBodyView(adView.findViewById(adData.getBodyViewId()))
                    .setCallToActionView(adView.findViewById(adData.getCallToActionViewId()))
                    .setDomainView(adView.findViewById(adData.getDomainViewId()))
                    .setFaviconView(adView.findViewById(adData.getFaviconViewId()))
                    .setFeedbackView(adView.findViewById(adData.getFeedbackViewId()))
                    .setIconView(adView.findViewById(adData.getIconViewId()))
                    .setMediaView(adView.findViewById(adData.getMediaViewId()))
                    .setPriceView(adView.findViewById(adData.getPriceViewId()))
                    .setRatingView(adView.findViewById(adData.getRatingViewId()))
                    .setReviewCountView(adView.findViewById(adData.getReviewCountViewId()))
                    .setSponsoredView(adView.findViewById(adData.getSponsoredViewId()))
                    .setTitleView(adView.findViewById(adData.getTitleViewId()))
                    .setWarningView(adView.findViewById(adData.getWarningViewId()))
                    .build();

            if (adLoadListener == null) {
                adLoadListener = createLoadListener(container);
            }
            adLoader = new NativeAdLoader(container.getContext());
            adLoader.setNativeAdLoadListener(adLoadListener);

        } catch (Throwable th) {
            hideAndNotifyError(adView, -1, th.toString());
        }
    }

    @Override
    public void requestAd(@NonNull final ViewGroup container) {
        // Does nothing unless inflateAdView succeeded, because adView is set only there.
        if (adView == null) {
            return;
        }
        if (AdsManager.getInstance().getNetworks().getYandexNetwork().isInitialized()) {
            loadAd(container);
        } else {
            // If the SDK is not ready yet, loading waits for the provider's ready event; both
            // disposables are stored so cancelLoad or destroy can drop them.
            final Disposable delayTask = createTimeoutTask();
            final Disposable disposable = subscribeAdEvents(new AdProvider.OnReadyCallback() {
                @Override
                public void onReady() {
                    loadAd(container);
                }
            });
            addDisposable(delayTask);
            addDisposable(disposable);
        }
    }
}

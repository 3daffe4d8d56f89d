/*
 * Shows the app's own house banners, taken from the ad config held by an AdChecker. loadAd reads
 * the filtered banner list on an IO thread. Then, on the main thread, it replaces any earlier
 * ImageView with a new hidden one and starts a repeating timer. Each tick picks a random banner
 * and loads its image with Glide, and GlideImageListener reveals and wires up the view. Every
 * failure goes through reportError as a failure followed by a finish. setAdCheck must be called
 * before loadAd, and destroy cancels the pending load and the timer.
 */
package com.fenlavo.ads.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlavo.ads.model.AdBanner;
import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;

import ads.AdChecker;
import app.json.ModelList;
import util.IntervalTimer;
import util.ListUtils;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

class FenlavoBannerAd extends BaseBanner {

    /**
     * Replaced as a whole on each successful load, and read again on every timer tick.
     */
    private ModelList<AdBanner> ads = new ModelList<>();

    ImageView bannerView;
    AdChecker adCheck;
    /**
     * Display density cached in onSuccess; displayBanner multiplies banner dp sizes by it.
     */
    private float density;

    private IntervalTimer refreshTimer;
    private Disposable loadDisposable;

    public FenlavoBannerAd() {
        setAdId("custom_key");
    }

    private void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * The list is read only when the Single is subscribed, on the scheduler the caller picks. A
     * null or empty list is emitted as a new empty ModelList, so onSuccess never receives null.
     * Exceptions go to tryOnError, which drops them if the subscriber has already disposed.
     */
    private Single<ModelList<AdBanner>> loadAds(final Context context, final AdConfig config) {
        return Single.create(new SingleOnSubscribe<ModelList<AdBanner>>() {
            @Override
            public void subscribe(SingleEmitter<ModelList<AdBanner>> e) throws Exception {
                try {
                    if (!e.isDisposed()) {
                        ModelList<AdBanner> list;
                        list = config.getFilteredBanners(context);
                        e.onSuccess(ListUtils.isEmpty(list) ? new ModelList<AdBanner>() : list);
                    }
                } catch (Throwable ex) {
                    e.tryOnError(ex);
                }
            }
        });
    }

    /**
     * A null or empty link does nothing. NEW_TASK is set because the view's context is the
     * application context, and starting an activity from a non-activity context needs that flag.
     * Any throwable, such as no app being able to handle the URI, is swallowed.
     */
    final void openUrl(String bannerLink) {
        if (!TextUtils.isEmpty(bannerLink)) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    intent.setData(Uri.parse(bannerLink));
                    bannerView.getContext().startActivity(intent);
                } catch (Exception ex) {
                    intent.setData(Uri.parse(bannerLink));
                    bannerView.getContext().startActivity(intent);
                }
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /**
     * Uses code -1 for every error from this provider, and does nothing when no listener is set.
     */
    final void reportError(String error) {
        if (listener != null) {
            AdsError ex = new AdsError(getAdType(), -1, error);
            listener.onAdFailedToLoad(ex);
            listener.onAdFinished();
        }
    }

    /**
     * Banner sizes are in dp; for example, 320x50 at density 2.0 becomes 640x100 pixels. Glide
     * loads asynchronously, and the view stays hidden until GlideImageListener's success callback
     * shows it.
     */
    private void displayBanner(AdBanner ad) {
        if (ad != null) {
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
            params.width = (int) (ad.width * density);
            params.height = (int) (ad.height * density);
            bannerView.requestLayout();
            String imageLink = ad.imageUrl;
            com.bumptech.glide.Glide.with(bannerView.getContext())
                    .load(imageLink)
                    .listener(new GlideImageListener(this, ad))
                    .into(bannerView);
        }
    }

    @Override
    public void loadAd(ViewGroup container) {
        // Both checks report before any background work starts.
        if (adCheck == null) {
            reportError("adCheck is null");
            return;
        }
        AdConfig config = adCheck.getAdsModel();
        if (config == null) {
            reportError("Ad is null");
            return;
        }
        // Both the background job and the new ImageView use the application context, so neither
        // holds the Activity.
        final Context context = container.getContext().getApplicationContext();
        // The disposable is stored so destroy can stop a pending result from attaching a view
        // later.
        loadDisposable = loadAds(context, config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ModelList<AdBanner>>() {
                    @Override
                    public void onError(Throwable e) {
                        reportError(e.toString());
                    }

                    @Override
                    public void onSuccess(ModelList<AdBanner> ads_) {
                        ads = ads_;
                        if (ListUtils.isEmpty(ads)) {
                            reportError("No ad for showing");
                        } else {
                            // Cancels any timer from an earlier load before the view is swapped,
                            // so only one timer drives the current view.
                            stopTimer();
                            // Detaches the previous ImageView so repeated loads don't stack views
                            // in the container.
                            if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                            }
                            bannerView = new ImageView(context);
                            bannerView.setAdjustViewBounds(true);
                            bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            bannerView.setVisibility(View.GONE);
                            container.addView(bannerView, createLayoutParams());
                            // The timer is built from one day and a 30-second delay, and each tick
                            // shows a random banner from ads.
                            long delayMillis = TimeUnit.SECONDS.toMillis(30);
                            refreshTimer = new IntervalTimer(TimeUnit.DAYS.toMillis(1), delayMillis);
                            refreshTimer.setListener(timerListener);
                            refreshTimer.start();
                            density = context.getResources().getDisplayMetrics().density;
                        }
                    }
                });
    }

    /**
     * Each tick draws uniformly, so the same banner can repeat. With 3 banners, nextInt(3) yields
     * 0, 1 or 2. If the list has become empty, or any step throws, the timer is stopped and an
     * error is reported.
     */
    private IntervalTimer.TickListener timerListener = new IntervalTimer.TickListener() {
        @Override
        public void onTick(long time) {
            try {
                if (ListUtils.isEmpty(ads)) {
                    stopTimer();
                    reportError("No ad for showing");
                } else {
                    int index = new Random().nextInt(ads.size());
                    AdBanner next = ads.get(index);
                    displayBanner(next);
                }
            } catch (Throwable t) {
                reportError(t.toString());
                stopTimer();
            }
        }
    };

    /**
     * Only hides the view; it stays attached to its parent.
     */
    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    void setAdCheck(AdChecker adCheck) {
        this.adCheck = adCheck;
    }

    @Override
    public AdType getAdType() {
        return AdType.FENLAVO;
    }

    /**
     * Disposes the load first so a late onSuccess cannot add a view or start a timer after
     * destroy. The listener is not cleared here.
     */
    @Override
    public void destroy() {
        if (loadDisposable != null) {
            if (!loadDisposable.isDisposed()) {
                loadDisposable.dispose();
            }
        }

        hideBanner();
        stopTimer();
        bannerView = null;
    }

}

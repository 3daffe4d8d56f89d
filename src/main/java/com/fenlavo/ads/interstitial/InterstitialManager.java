/*
 * Coordinates the interstitial adapters: it builds one adapter for each configured network,
 * chooses which one to load and show, and forwards every adapter event to the app's AdListener.
 * After attachActivity stores the activity, an availability gate from AdsManager decides whether
 * loading starts. Each load targets the forced test type if one is set, otherwise the head of
 * pendingQueue. A fallback from the current adapter drops that head and tries the next network.
 * show makes the same choice to display from the selected adapter, and all adapters share
 * forwardingListener, so readiness is tracked in one place.
 */
package com.fenlavo.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;
import com.fenlavo.ads.model.AdsSettings;
import core.AdListener;
import core.AdsManager;
import core.AdsStateListener;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import util.Logger;

public final class InterstitialManager {

    /**
     * Networks in configured order. The head is the current candidate and is only removed when its
     * adapter falls back.
     */
    private final Queue<AdType> pendingQueue;
    private final Map<AdType, InterstitialAdapter> adapters;
    private final AdsStateListener forwardingListener;
    /**
     * Weak, so the manager does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;
    private AdListener listener;
    private AdConfig getConfig() {
        return AdsManager.getInstance().getConfig();
    }
    /**
     * Attempts left while a test ad type is forced.
     */
    private int remainingForceAttempts;

    public InterstitialManager() {
        // While a test type is forced, showNext decrements this counter before each request and
        // stops once it reaches zero. Starting at 10, the first nine calls request the test
        // adapter and the tenth reports an empty queue.
        remainingForceAttempts = 10;
        pendingQueue = new LinkedList<>();
        adapters = new HashMap<>();
        forwardingListener = new AdsStateListener() {
            @Override
            public void onError(final AdsError error) {
                super.onError(error);

                if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onError(error);
                }
            }

            @Override
            public void onAvailabilityChanged(boolean result) {
                super.onAvailabilityChanged(result);

                if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onAvailabilityChanged(result);
                }
            }

            @Override
            public void onClosed() {
                super.onClosed();

                // Resets the timeout on the config parameter named iTimer, when the config has
                // one, before the close reaches the app listener.
                final AdsSettings timer = AdsManager.getInstance().getConfig().getParam("iTimer");
                if (timer != null) {
                    timer.resetTimeout();
                }
                if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onClosed();
                }
            }

            @Override
            public void onLeftApplication() {
                super.onLeftApplication();

                if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onLeftApplication();
                }
            }

            @Override
            public void onLoaded() {
                super.onLoaded();

                if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onLoaded();
                }
            }

            @Override
            public void onOpened() {
                super.onOpened();
                if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onOpened();
                }
            }

            @Override
            public void onFallback() {
                super.onFallback();
                // A fallback means the current adapter gave up, so the head of the queue is
                // dropped and the next network is requested.
                InterstitialManager.this.showNext(true);
            }
        };
        registerAdapters();
    }

    private void registerAdapters() {
        final boolean allowDeprecated = AdsManager.getInstance().allowsDeprecated();
        final boolean adsEnabled = AdsManager.getInstance().isEnabled();
        // With ads disabled no adapters are registered, so the queue stays empty and show only
        // reports availability false.
        if (!adsEnabled) {
            return;
        }
        for (final AdType entry : getConfig().getInterstitialSettings().getQueue()) {
            // Networks without interstitial support are skipped. Facebook, Yandex and Unity get an
            // adapter only when allowsDeprecated is true.
            if (!entry.hasInterstitial()) continue;
            InterstitialAdapter adapter = null;
            switch (entry) {
                case ADMOB:
                    adapter = new AdMobInterstitialAdapter();
                    break;
                case INMOBI:
                    adapter = new InMobiInterstitialAdapter();
                    break;
                case APPLOVIN:
                    adapter = new AppLovinInterstitialAdapter();
                    break;
                case FACEBOOK:
                case YANDEX:
                case UNITY:
                    if (allowDeprecated) {
                        if (entry == AdType.FACEBOOK) {
                            adapter = new FacebookInterstitialAdapter();
                        } else if (entry == AdType.YANDEX) {
                            adapter = new YandexInterstitialAd();
                        } else if (entry == AdType.UNITY) {
                            adapter = new UnityInterstitialAdapter();
                        }
                    }
                    break;
            }
            // Only types that produced an adapter enter the queue. A type listed twice keeps one
            // adapter, the later one, but appears twice in the queue.
            if (adapter != null) {
                adapter.setListener(forwardingListener);
                adapters.put(entry, adapter);
                pendingQueue.add(entry);
            }
        }
    }

    public InterstitialManager setListener(final AdListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialManager setAdUnitId(final AdType adapter, final String id) {
        // Ignored when no adapter exists for the type or the id is empty, so ids for networks that
        // were not registered are dropped without an error.
        if (adapters.isEmpty()
            || !adapters.containsKey(adapter)
            || TextUtils.isEmpty(id)) {
            return this;
        }
        adapters.get(adapter).setAdId(id);
        return this;
    }

    protected void notifyResult(final boolean result) {
        if (listener != null) {
            listener.onAvailabilityChanged(result);
        }
        if (result) {
            // Loading starts only when nothing is loaded yet; a false result clears every adapter.
            if (!isAdReady()) {
                showNext(false);
            }
        } else {
            resetAdapters();
        }
    }

    /**
     * Reset adapters
     */
    public void resetAdapters() {
        // Clears every registered adapter, including ones that were never requested.
        for (final InterstitialAdapter adapter : adapters.values()) {
            adapter.clearAd();
        }
    }

    public boolean isAdReady() {
        // Reads the load state kept by the shared forwarding listener instead of asking any
        // adapter.
        return forwardingListener.isLoaded();
    }

    protected void fetchSettings() {
        final Observable<Boolean> observable = AdsManager.getInstance().getAdChecker().getInterstitialGate();
        if (observable != null) {
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<Boolean>() {
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Boolean result) {
                            // Without a forced test type, the gate result is used as it is. A null
                            // result, or any forced test type, is treated as available. Example: a
                            // false gate with no test type clears the adapters, while a false gate
                            // with a test type still starts a load.
                            if (result != null) {
                                //noinspection ConstantConditions
                                if (AdsManager.getInstance().getTestAdType("interstitial") == null) {
                                    notifyResult(result);
                                    return;
                                }
                            }
                            notifyResult(true);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    public InterstitialManager attachActivity(final Activity activity) {
        // An invalid activity is reported as code -1 and leaves the earlier activity reference in
        // place.
        boolean isShowing = AdsManager.getInstance().isActivityInvalid(activity);
        if (isShowing) {
            final AdsError error = new AdsError(AdType.NONE, -1, "Activity should be active and not null");
            forwardingListener.onError(error);
        } else {
            // The reference must be stored before fetchSettings, because the showNext it leads to
            // requests the ad with activityRef.get().
            activityRef = new WeakReference<>(activity);
            fetchSettings();
        }
        return this;
    }

    protected void showNext(final boolean afterAudit) {
        AdType type = AdsManager.getInstance().getTestAdType("interstitial");

        if (type == null) {
            if (afterAudit) {
                // Only a fallback removes the head; a plain call retries the same network.
                pendingQueue.poll();
            }
            type = pendingQueue.peek();
        } else {
            Logger.log("Interstitial " + type + " testForceAttempts: " + remainingForceAttempts);
            if (--remainingForceAttempts <= 0) {
                type = null;
            }
        }

        if (type != null) {
            // Every adapter is cleared before the chosen one is requested, so loads started
            // earlier on other networks are dropped first.
            resetAdapters();
            final InterstitialAdapter adapter = adapters.get(type);
            if (adapter == null) {
                final AdsError error = new AdsError(AdType.NONE, -2, "No ads in the queue for showing");
                forwardingListener.onError(error);
                return;
            }
            // An inactive adapter is skipped by raising a fallback, which re-enters showNext with
            // the next queued network.
            if (adapter.isActive()) {
                adapter.requestAd(activityRef.get());
            } else {
                forwardingListener.onFallback();
            }
        } else {
            final AdsError error = new AdsError(AdType.NONE, -2, "No ads in the queue for showing");
            forwardingListener.onError(error);
        }
    }

    public InterstitialManager show() {
        final Activity activity = activityRef != null ? activityRef.get() : null;
        final boolean isShowing = AdsManager.getInstance().isActivityInvalid(activity);
        if (isShowing) {
            final AdsError error = new AdsError(AdType.NONE, -1, "Activity should be active and not null");
            forwardingListener.onError(error);
            return this;
        }
        // Shows from the same adapter that showNext loaded: the forced test type if one is set,
        // otherwise the queue head, which show leaves in place.
        AdType type = AdsManager.getInstance().getTestAdType("interstitial");
        if (type == null) {
            type = pendingQueue.peek();
        }
        if (type != null) {
            final InterstitialAdapter adapter = adapters.get(type);
            if (adapter == null) {
                // A type with no registered adapter, such as a forced test type that was never
                // configured, is reported with code -1.
                forwardingListener.onError(new AdsError(type, -1, "Interstitial is null"));
                return this;
            }
            adapter.show(activity);
        } else if (listener != null) {
            listener.onAvailabilityChanged(false);
        }
        return this;
    }
}

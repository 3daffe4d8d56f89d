// Stand-in for the InMobi SDK (the served inmobi-ads 7.2.7 lacks the API the app calls): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// InMobiInterstitial: load() ends, later on the main thread, in onAdLoadFailed; never ready.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {

    private final long placementId;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private InterstitialAdEventListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainThread.post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL,
                        "No ad for placement " + placementId + ": no ad service on this machine"));
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    /** There is never an ad to show. */
    public void show() {
        mainThread.post(() -> {
            if (listener != null) {
                listener.onAdDisplayFailed(this);
            }
        });
    }
}

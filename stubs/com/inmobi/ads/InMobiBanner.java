// Stand-in for the InMobi SDK (the served inmobi-ads 7.2.7 lacks the API the app calls): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// InMobiBanner: an empty view; load() ends, later on the main thread, in onAdLoadFailed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends FrameLayout {

    private final long placementId;
    private BannerAdEventListener listener;
    private AnimationType animationType;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL,
                        "No ad for placement " + placementId + ": no ad service on this machine"));
            }
        });
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public enum AnimationType {
        ROTATE_HORIZONTAL_AXIS
    }
}

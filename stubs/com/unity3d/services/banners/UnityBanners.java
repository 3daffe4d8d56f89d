// Stand-in for Unity Ads 3.x (com.unity3d.ads / com.unity3d.services, which no registry here
// serves): a plain stand-in for an ad service this machine does not have. It reaches no network
// and has no ad.
// UnityBanners: loadBanner ends, later on the main thread, in the listener's onUnityBannerError.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityBanners {

    private static IUnityBannerListener listener;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUnityBannerError("No banner for placement " + placementId + ": no ad service on this machine");
            }
        });
    }

    public static void destroy() {
    }
}

// Stand-in for Unity Ads 3.x (com.unity3d.ads / com.unity3d.services, which no registry here
// serves): a plain stand-in for an ad service this machine does not have. It reaches no network
// and has no ad.
// UnityAds: no placement is ever ready.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    private UnityAds() {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** Nothing is ready, so nothing is shown. */
    public static void show(Activity activity, String placementId) {
    }
}

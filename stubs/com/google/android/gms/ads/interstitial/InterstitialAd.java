// Stand-in for the Google Mobile Ads SDK (play-services-ads; no served version has the API the app
// calls): a plain stand-in for an ad service this machine does not have. It reaches no network.
// InterstitialAd: load() never yields one; it reports the failure later on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {

    /** AdMob's "no fill" code: no ad was available for the request. */
    private static final int NO_FILL = 3;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new AdError(NO_FILL, "No ad: no ad service on this machine")));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}

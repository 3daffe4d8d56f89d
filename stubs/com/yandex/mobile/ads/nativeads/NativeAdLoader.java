// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads, which no registry here serves): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// NativeAdLoader: a load gets no ad. The app's load listener has no failure method, so nothing
// is reported and the app's own timeout decides.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

public class NativeAdLoader {

    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
    }

    public void cancelLoading() {
    }
}

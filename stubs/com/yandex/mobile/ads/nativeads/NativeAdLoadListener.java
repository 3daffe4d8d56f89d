// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads, which no registry here serves): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// NativeAdLoadListener.
package com.yandex.mobile.ads.nativeads;

public interface NativeAdLoadListener {
    void onAdLoaded(NativeAd nativeAd);
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads, which no registry here serves): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// NativeAd: never produced here, since no ad loads.
package com.yandex.mobile.ads.nativeads;

public interface NativeAd {

    void setNativeAdEventListener(NativeAdEventListener listener);

    void bindNativeAd(NativeAdViewBinder binder);
}

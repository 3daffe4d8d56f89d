// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads, which no registry here serves): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// InterstitialAdEventListener.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.ImpressionData;

public interface InterstitialAdEventListener {

    void onAdLoaded();

    void onAdShown();

    void onLeftApplication();

    void onAdDismissed();

    void onAdClicked();

    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads, which no registry here serves): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// BannerAdEventListener.
package com.yandex.mobile.ads.banner;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface BannerAdEventListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);
}

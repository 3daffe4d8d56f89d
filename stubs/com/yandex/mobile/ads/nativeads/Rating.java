// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads, which no registry here serves): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// Rating: a view that shows an ad's rating.
package com.yandex.mobile.ads.nativeads;

public interface Rating {

    float getRating();

    void setRating(float rating);
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads, which no registry here serves): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// InitializationListener.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads, which no registry here serves): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// AdSize: a banner's size in dp.
package com.yandex.mobile.ads.banner;

public final class AdSize {

    public static final AdSize BANNER_320x50 = new AdSize(320, 50);
    public static final AdSize BANNER_320x100 = new AdSize(320, 100);
    public static final AdSize BANNER_300x250 = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as the container (in dp), of the standard banner height. */
    public static AdSize stickySize(int width) {
        return new AdSize(width, 50);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

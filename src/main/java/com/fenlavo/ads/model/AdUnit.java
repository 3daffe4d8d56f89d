/*
 * Bundles an ad type, a native ad layout and an ad id. All three are set once in the constructor
 * and read through getters.
 */
package com.fenlavo.ads.model;

import layouts.NativeAdLayout;

public class AdUnit {

    private AdType adType;
    private NativeAdLayout provider;
    private String adId;

    public AdUnit(AdType adType, NativeAdLayout provider, String adId, String... placementIds) {
        this.adType = adType;
        this.provider = provider;
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public AdType getAdType() {
        return adType;
    }

    public NativeAdLayout getProvider() {
        return provider;
    }
}

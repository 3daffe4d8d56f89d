package com.fenlavo.ads.model;

import network.AdNetwork;

/**
 * Pairs an ad type and a network provider with an ad id. Set only in the constructor.
 */
public class AdUnit {

    private AdType adType;
    private AdNetwork provider;
    private String adId;

    public AdUnit(AdType adType, AdNetwork provider, String adId, String... placementIds) {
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

    public AdNetwork getProvider() {
        return provider;
    }
}

/*
 * Receives a native ad once it has loaded, as a LoadedNativeAd with its view and type.
 */
package com.fenlavo.ads.model;

public interface NativeAdListener {

    void onAdLoaded(LoadedNativeAd ad);
}

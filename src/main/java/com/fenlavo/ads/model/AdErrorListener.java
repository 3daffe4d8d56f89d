/*
 * Callback for a single ad error; the AdsError carries the ad type, a code and a message.
 */
package com.fenlavo.ads.model;

public interface AdErrorListener {
    void onError(AdsError error);
}

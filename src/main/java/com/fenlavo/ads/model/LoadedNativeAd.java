/*
 * A native ad that has finished loading, giving the view to show and the network type that served
 * it.
 */
package com.fenlavo.ads.model;

import android.view.View;

public interface LoadedNativeAd {

    View getView();

    AdType getAdType();
}

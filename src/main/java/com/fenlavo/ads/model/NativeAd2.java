package com.fenlavo.ads.model;

import android.view.View;

/**
 * A loaded native ad: its view and the network that served it.
 */
public interface NativeAd2 {

    View getView();

    AdType getAdType();
}

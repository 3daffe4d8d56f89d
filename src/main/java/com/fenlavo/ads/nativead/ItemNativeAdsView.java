/*
 * Concrete ad container whose reload shows and inflates the next queued ad through
 * updateVisibility(true), leaving detach handling entirely to FrameLayout.
 */
package com.fenlavo.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;

public class ItemNativeAdsView extends NativeAdContainer {

    public ItemNativeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reloadAd() {
        updateVisibility(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}

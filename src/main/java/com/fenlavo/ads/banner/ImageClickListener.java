/*
 * Handles a tap on a house banner. It logs the banner's type through the owner's AdChecker when
 * one is set, then opens the banner's link through the owner's openUrl.
 */
package com.fenlavo.ads.banner;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

    final GlideImageListener glideListener;

    ImageClickListener(GlideImageListener glideImageListener) {
        this.glideListener = glideImageListener;
    }

    @Override
    public void onClick(View view) {
        if (glideListener.owner.adCheck != null) {
            glideListener.owner.adCheck.logAdvertise(glideListener.banner.type);
        }
        glideListener.owner.openUrl(glideListener.banner.link);
    }
}

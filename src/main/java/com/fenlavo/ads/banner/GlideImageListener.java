/*
 * Glide request listener for one house banner. On failure it reports an error through the owning
 * FenlavoBannerAd. On success it reveals the owner's current ImageView, attaches a click handler
 * for this banner and posts ImageShownTask. The click and shown handlers reach both the owner and
 * the banner through this object.
 */
package com.fenlavo.ads.banner;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.fenlavo.ads.model.AdBanner;

class GlideImageListener implements com.bumptech.glide.request.RequestListener<Drawable> {

    final FenlavoBannerAd owner;
    final AdBanner banner;

    GlideImageListener(FenlavoBannerAd owner, AdBanner banner) {
        this.owner = owner;
        this.banner = banner;
    }

    @Override
    public boolean onLoadFailed(GlideException e,
                                Object model,
                                Target<Drawable> target,
                                boolean isFirstResource) {
        owner.reportError("onLoadFailed GlideException");
        // Returning false lets Glide carry on with its normal failure handling after the error is
        // reported.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource,
                                   Object model,
                                   Target<Drawable> target,
                                   DataSource dataSource,
                                   boolean isFirstResource) {
        // Reads the owner's view when the callback fires. After destroy it is null and nothing is
        // shown.
        ImageView imageView = owner.bannerView;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new ImageClickListener(this));
            imageView.post(new ImageShownTask(this));
        }
        // Returning false lets Glide set the drawable on the target itself.
        return false;
    }

}

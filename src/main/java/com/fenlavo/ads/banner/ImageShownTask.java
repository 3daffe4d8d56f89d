package com.fenlavo.ads.banner;

/**
 * Posted once a house banner's image is on screen: the banner counts as loaded.
 */
class ImageShownTask implements Runnable {

    final GlideImageListener glideListener;

    ImageShownTask(GlideImageListener glideImageListener) {
        this.glideListener = glideImageListener;
    }

    @Override
    public void run() {
        glideListener.owner.notifyLoaded();
    }
}

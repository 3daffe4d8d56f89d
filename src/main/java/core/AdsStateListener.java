package core;

import com.fenlavo.ads.model.AdsError;

/**
 * Provider listener that remembers whether an ad is loaded and waiting to be shown. A request that
 * ends without an ad falls back to the next network.
 */
public abstract class AdsStateListener extends AdListener {

    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onLoaded() {
        loaded = true;
    }

    @Override
    public void onError(AdsError error) {
        loaded = false;
    }

    @Override
    public void onOpened() {
        loaded = false;
    }

    @Override
    public void onClosed() {
        loaded = false;
    }

    @Override
    public void onFinished() {
        onFallback();
    }
}

package adcore;

import core.AdListener;

/**
 * Provider listener of a native ad container: a request that ends without an ad is a failed load.
 */
public abstract class BaseAdEventListener extends AdListener {

    public void onLoadFailed() {
    }

    @Override
    public void onFinished() {
        onLoadFailed();
    }
}

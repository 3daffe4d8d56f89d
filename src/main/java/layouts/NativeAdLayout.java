package layouts;

import android.view.View;

/**
 * The layout a native ad is inflated from. Each network's subclass names the asset views inside
 * it; an asset the layout does not hold has no id.
 */
public abstract class NativeAdLayout {

    private int layoutId;

    protected void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getMediaViewId() {
        return View.NO_ID;
    }
}

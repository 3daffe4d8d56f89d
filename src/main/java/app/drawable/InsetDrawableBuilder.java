/*
 * Holds a drawable plus an enabled flag, set through chained setters that each return this;
 * setDrawableResource loads a resource and passes it to setInset with DEFAULT_PADDING, which
 * either wraps it in an InsetDrawable or stores it unchanged.
 */
package app.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class InsetDrawableBuilder {

    /**
     * Inset in density-independent units: 7 before API 21, otherwise 12; setInset scales it by the
     * screen density.
     */
    public static final int DEFAULT_PADDING = (Build.VERSION.SDK_INT < 21 ? 7 : 12);

    private Drawable drawable;
    private boolean enabled;

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public InsetDrawableBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public InsetDrawableBuilder setDrawableResource(int resourceId, Context context) {
        return setInset(ContextCompat.getDrawable(context, resourceId), context, DEFAULT_PADDING);
    }

    public InsetDrawableBuilder setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public InsetDrawableBuilder setInset(Drawable drawable, Context context, int padding) {
        if (padding > 0) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Converts to pixels and truncates, e.g. density 1.5 with padding 7 gives 10.5, stored
            // as 10.
            final int pixels = (int) (scale * padding);
            setDrawable(new InsetDrawable(drawable, pixels));
        } else {
            setDrawable(drawable);
        }
        return this;
    }

    // no-op: the padding is ignored
    public InsetDrawableBuilder setPadding(int padding) {
        return this;
    }
}

package drawable.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ResourceDrawableLoader {
    /**
     * Volatile so that one thread turning vector loading off is seen by all; nothing here sets it
     * back to true.
     */
    private static volatile boolean vectorEnabled;

    static {
        vectorEnabled = true;
    }

    public static Drawable getDrawable(Context context, int resId, Resources.Theme theme) {
        return loadDrawable(context, context, resId, theme);
    }

    /**
     * No theme is passed, so a fallback to resources uses appContext's own theme.
     */
    public static Drawable getDrawableForContext(Context ownerContext, Context appContext,
                                                 int resId) {
        return loadDrawable(ownerContext, appContext, resId, null);
    }

    /**
     * ownerContext only supplies the package name for comparison; every load goes through
     * appContext.
     */
    private static Drawable loadDrawable(
            Context ownerContext,
            Context appContext,
            int resId,
            Resources.Theme theme) {
        try {
            if (vectorEnabled) {
                return loadVectorDrawable(appContext, resId, theme);
            }
        } catch (NoClassDefFoundError e) {
            // Vector loading is unavailable; stop trying it.
            vectorEnabled = false;
        } catch (IllegalStateException e) {
            // Rethrown for our own package; for a drawable of another package we fall back
            // to ContextCompat.getDrawable().
            if (ownerContext.getPackageName().equals(appContext.getPackageName())) {
                throw e;
            }
            // Note that this path ignores the theme argument.
            return ContextCompat.getDrawable(appContext, resId);
        } catch (Resources.NotFoundException e) {
            // Fall through.
        }

        // We only get here if vector loading is disabled or did not find the resource.
        return loadFromResources(appContext, resId,
                theme == null ? appContext.getTheme() : theme);
    }

    private static Drawable loadFromResources(Context context, int resId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }

    /**
     * A non-null theme is wrapped with the context in a ContextThemeWrapper; a null theme uses the
     * context as is.
     */
    private static Drawable loadVectorDrawable(Context context, int resId, Resources.Theme theme) {
        return AppCompatResources.getDrawable(
                theme != null ? new ContextThemeWrapper(context, theme) : context, resId);
    }
}

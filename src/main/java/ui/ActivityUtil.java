package ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Activity lookups of the app.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * The activity the view lives in, found through its context wrappers; null when there is none.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

/**
 * Checks on an activity's state, the activity a view belongs to, and the screen in front (each
 * of the app's screens reports itself when it resumes).
 */
public final class ActivityUtil {

    private static final ActivityUtil instance = new ActivityUtil();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static ActivityUtil getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        final Activity activity = currentActivity.get();
        return isAlive(activity) ? activity : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isAlive(Activity activity) {
        return !isFinishing(activity);
    }

    /**
     * Dismisses the dialog while its activity lives and its state is not saved yet; false when it
     * could not, and the caller closes it another way.
     */
    public static boolean handleClose(Activity activity, DialogFragment dialog) {
        if (isAlive(activity) && !dialog.isStateSaved()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

/*
 * Saves the chosen theme name in preferences and restarts the activity so the theme takes effect;
 * it also sets the status bar colour and icon shade. The key and default name come from
 * getPreferenceKey and getPreferenceName. Both throw unless a subclass overrides them, so
 * getThemeName and applyTheme work only in such a subclass.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;

import util.ActivityUtil;
import util.ClassUtils;
import util.Logger;

public class ThemeHelper {

    public String getPreferenceName() {
        throw new NullPointerException();
    }

    public String getPreferenceKey() {
        throw new NullPointerException();
    }

    public String getThemeName() {
        // Falls back to getPreferenceName when nothing has been saved under the key.
        return ClassUtils.getInstance().getPrefs().getString(getPreferenceKey(), getPreferenceName());
    }

    public void applyTheme(Activity activity, String theme) {
        try {
            // The theme is saved before the finishing check, so a finishing activity still keeps
            // the choice.
            ClassUtils.getInstance().getPrefs().putString(getPreferenceKey(), theme);
            if (ActivityUtil.isFinishing(activity)) {
                return;
            }
            // From API 11, recreate() rebuilds the activity in place; older versions relaunch the
            // app's launch intent with CLEAR_TOP instead.
            if (Build.VERSION.SDK_INT >= 11) {
                activity.recreate();
            } else {
                final PackageManager pm = activity.getPackageManager();
                final Intent i = pm.getLaunchIntentForPackage(activity.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
            }
        } catch (Throwable t) {
            Logger.log(t);
        }
    }

    public void setStatusBarColor(Context context, int color, boolean useDarkIcon) {
        if (Build.VERSION.SDK_INT >= 23 && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            View view = window.getDecorView();
            window.setStatusBarColor(color);
            if (useDarkIcon) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Passing 0 clears every system UI flag, not just the light status bar flag.
                view.setSystemUiVisibility(0);
            }
        }
    }
}

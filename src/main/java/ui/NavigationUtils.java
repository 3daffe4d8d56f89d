package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import locator.ServiceLocator;
import util.ActivityUtil;

/**
 * Opens an app screen from the screen on top, or from the app context when none is shown.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    public static <T extends Activity> void launch(Class<T> activityClass) {
        Activity current = ActivityUtil.getInstance().getCurrentActivity();
        Context context = current != null ? current : ServiceLocator.get().getContext();
        Intent intent = new Intent(context, activityClass);
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

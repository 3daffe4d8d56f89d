/*
 * Answers whether a package is installed by asking the package manager for its info; a null name,
 * or a lookup that throws NameNotFoundException, answers false.
 */
package app.system;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the other apps on the device.
 */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

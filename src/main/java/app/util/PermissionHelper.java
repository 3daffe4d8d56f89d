/*
 * Checks write access to external storage against the context the service locator holds, so it
 * needs no activity.
 */
package app.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import locator.ServiceLocator;

/**
 * Runtime permission checks against the app's context.
 */
public class PermissionHelper {

    public static boolean hasStoragePermission() {
        // Any answer other than PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission(ServiceLocator.get().getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}

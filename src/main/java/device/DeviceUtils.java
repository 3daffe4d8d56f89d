package device;

import android.os.Build;

/**
 * Checks on the device maker, for the layouts that some makers' devices need.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isAsus() {
        return "asus".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

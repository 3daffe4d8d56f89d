package device;

import android.os.Build;

import java.io.File;

/**
 * Facts about the device that the feedback mail reports and the banner size that suits it.
 */
public final class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    public boolean isRooted() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This version checks the app's code for no patch, so it reports none.
     */
    public boolean isPatched() {
        return false;
    }

    public PatchData getPatchData() {
        return null;
    }

    /**
     * The Yandex banner size: -1 lets the banner take a sticky size from its container's width.
     */
    public int bannerSize() {
        return -1;
    }

    /**
     * What a patch changed, for the feedback mail.
     */
    public static class PatchData {
    }
}

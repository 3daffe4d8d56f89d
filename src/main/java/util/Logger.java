/*
 * Thin wrappers over android.util.Log. Most methods use the fixed tag, while debug and the
 * three-argument error take the caller's. String.valueOf turns a null message into the text
 * "null".
 */
package util;

import android.util.Log;

/**
 * The app's log calls, all to logcat under one tag unless a tag is given.
 */
public class Logger {

    private static final String TAG = "SocialTags";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    public static void d(Throwable t) {
        Log.d(TAG, "", t);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}

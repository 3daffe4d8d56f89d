// Small replacement for the ActiveAndroid ORM (not served by any registry), written from the
// app's calls: opens the database of a Configuration, switches SQL logging and clears the cache
// of loaded models.
package com.activeandroid;

import android.util.Log;

public final class ActiveAndroid {
    private static boolean loggingEnabled;

    private ActiveAndroid() {
    }

    public static void initialize(Configuration configuration) {
        Cache.initialize(configuration);
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    /** Forgets the loaded models, so the next query reads fresh objects. */
    public static void clearCache() {
        Cache.clear();
    }

    public static void log(String sql) {
        if (loggingEnabled) {
            Log.v("ActiveAndroid", sql);
        }
    }
}

package crash;

import util.Logger;

/**
 * Reports crashes: an uncaught exception is logged under the report tag, then handed on to the
 * handler that was in place before.
 */
public final class CrashReporter {

    private static String tag;

    private CrashReporter() {
    }

    /**
     * Installs the reporter once; later calls only change the tag.
     */
    public static synchronized void init(String reportTag) {
        final boolean installed = tag != null;
        tag = reportTag;
        if (installed) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Logger.error(tag, "Crash in " + thread.getName(), error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}

/*
 * Sends app log lines to android.util.Log; log and info both write at info level.
 */
package unnamed;

import android.util.Log;

/**
 * App log lines. log takes an optional String.format pattern.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void log(String tag, String msg, Object... args) {
        // Formats only when args are given, so a lone % in msg is logged as is.
        Log.i(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

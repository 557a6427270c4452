/*
 * Reads the app's private SharedPreferences file through the application context, fetching the
 * preferences on every call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.launch.LaunchApplication;

/**
 * The app's shared preferences, file "app_prefs".
 */
public final class PrefsHelper {
    public static final String FILE = "app_prefs";

    private PrefsHelper() {
    }

    private static SharedPreferences prefs() {
        // MODE_PRIVATE limits the file to this app; the platform caches one instance per file
        // name.
        return LaunchApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, never null.
        return prefs().getString(key, "");
    }
}

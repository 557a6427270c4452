/*
 * Reports landscape when AppConfig.onlyLandscape is set; otherwise it reads the application
 * context's current configuration orientation.
 */
package unnamed;

import android.content.res.Configuration;

import com.beldevo.launch.LaunchApplication;

public final class OrientationUtils {
    private OrientationUtils() {
    }

    public static boolean isLandscape() {
        return AppConfig.onlyLandscape || LaunchApplication.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}

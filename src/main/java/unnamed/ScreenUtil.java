/*
 * Reads pixel sizes from a context's current display metrics and sorts aspect ratios.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Long screens are taller than 16:9 (long side over short side above 16/9).
     */
    public static boolean isLongScreen(int width, int height) {
        // Ordering the sides makes the test the same in portrait and landscape.
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        // 1080x2340 gives 21060 > 17280, a long screen; 1080x1920 is exactly 16:9, so not long; a
        // zero side gives false.
        return shortSide > 0 && longSide * 9 > shortSide * 16;
    }
}

/*
 * Shows short toasts with the application context, reposting to the main looper when called from
 * another thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.beldevo.launch.LaunchApplication;

/**
 * Short toasts from any thread.
 */
public final class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LaunchApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            // Re-enters show on the main thread, where the looper check then passes.
            MAIN.post(() -> show(text));
        }
    }

    public static void show(int resId) {
        // The text is resolved on the calling thread before any handoff.
        show(LaunchApplication.getAppContext().getString(resId));
    }
}

/*
 * Checks a list of runtime permissions against a page and routes the outcome to a
 * PermissionCallback. The first missing permission causes a toast and onRequest; onGranted fires
 * once, and only when all are held. The helper keeps the activity and callback until release drops
 * both, after which requests are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.List;

/**
 * Checks runtime permissions for a page: granted ones go straight to onGranted; for a missing one
 * the description is shown and onRequest lets the page ask for it.
 */
public class PermissionHelper {
    private Activity activity;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The permission names, joined by ", ", then the description.
     */
    public static String buildDescription(Resources resources, List<Integer> nameIds, int descriptionId) {
        StringBuilder names = new StringBuilder();
        for (Integer id : nameIds) {
            // The separator goes only before names after the first, so "Camera" and "Microphone"
            // give "Camera, Microphone".
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(resources.getString(id));
        }
        // An empty nameIds list gives text that begins with ": ".
        return names + ": " + resources.getString(descriptionId);
    }

    public void requestPermissions(String description, List<String> permissions, int requestCode, String extra) {
        // After release, or when built with a null, nothing is checked and no callback fires.
        if (activity == null || callback == null) {
            return;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(description);
                callback.onRequest(requestCode, permission);
                // Stops at the first missing permission, so later ones are not checked and
                // onGranted is not called.
                return;
            }
        }
        // Reports only the first name; an empty list counts as granted, with "".
        callback.onGranted(requestCode, permissions.isEmpty() ? "" : permissions.get(0));
    }

    public void release() {
        activity = null;
        callback = null;
    }
}

/*
 * PermissionHelper reports through these callbacks, passing back its request code and the
 * permission name.
 */
package unnamed;

public interface PermissionCallback {
    /** The permission is missing: the caller asks for it now. */
    void onRequest(int requestCode, String permissionName);

    void onGranted(int requestCode, String permissionName);

    void onDenied(int requestCode, String permissionName);
}

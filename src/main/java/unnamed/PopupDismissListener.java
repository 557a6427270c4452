/*
 * A single no-argument callback that is run when a popup is dismissed.
 */
package unnamed;

public interface PopupDismissListener {
    void onDismiss();
}

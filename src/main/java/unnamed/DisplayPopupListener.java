/*
 * Receives the scale type chosen in a DisplayPopup and the popup's closing.
 */
package unnamed;

public interface DisplayPopupListener {
    void onDismiss();

    void onScaleTypeChanged(int iScaleType);
}

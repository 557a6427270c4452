/*
 * Shows a dropdown of three scale-type buttons under an anchor view. build() makes the PopupWindow
 * once; show() needs it and remembers the channel the popup was opened for. A button press calls
 * chooseScaleType, which reports the type and then closes the popup. Closing in any way reaches
 * the listener's onDismiss, so a choice gives onScaleTypeChanged followed by onDismiss.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The scale-type choices of a screen (0 fit, 1 fill, 2 original); a choice reaches the listener
 * and closes the popup.
 */
public class DisplayPopup {
    /**
     * The array index is the scale type a button reports, so the order of these names sets the
     * numbers 0, 1 and 2.
     */
    private static final int[] SCALE_NAMES = {R.string.Live_Display_Fit, R.string.Live_Display_Fill, R.string.Live_Display_Original};
    private final Context context;
    private boolean cancelable = true;
    private DisplayPopupListener listener;
    private PopupWindow popupWindow;
    private int channel;

    public DisplayPopup(Context context) {
        this.context = context;
    }

    public DisplayPopup setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DisplayPopup setListener(DisplayPopupListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Makes the popup once; later calls return it as it is.
     */
    public DisplayPopup build() {
        if (popupWindow != null) {
            return this;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < SCALE_NAMES.length; i++) {
            // A final copy per pass lets each button's lambda keep its own index.
            final int scaleType = i;
            Button button = new Button(context);
            button.setText(SCALE_NAMES[i]);
            button.setOnClickListener(v -> chooseScaleType(scaleType));
            layout.addView(button);
        }
        // The last argument makes the window focusable, so it takes key input and the back key can
        // close it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Read only here, so setCancelable after build() does not change the popup.
        popupWindow.setOutsideTouchable(cancelable);
        // listener is read when the popup closes, so setListener after build() still takes effect.
        popupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
        return this;
    }

    /**
     * Needs build() first; popupWindow is null before it.
     */
    public void show(View anchor, int channel) {
        this.channel = channel;
        popupWindow.showAsDropDown(anchor);
    }

    public int getChannel() {
        return channel;
    }

    /**
     * The listener hears the choice before dismiss() runs, so at that moment isShowing() is still
     * true.
     */
    public void chooseScaleType(int scaleType) {
        if (listener != null) {
            listener.onScaleTypeChanged(scaleType);
        }
        dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}

/*
 * Builds a focusable popup with one button whose label and action follow TalkManager's global talk
 * state. show records the device and talk type, then anchors the popup below a view. Each click
 * stops the current talk or starts one on the device's session and reports to the optional
 * listener. release dismisses the popup and drops the listener and device, so later clicks can
 * only stop a running talk.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * A talk button for the selected screen's device: it starts and stops talk through TalkManager.
 * Device talk uses channel 0; channel talk the listener's current channel.
 */
public class TalkPopup {
    private final Context context;
    private final Button talkButton;
    private final PopupWindow popupWindow;
    private TalkPopupListener listener;
    private DeviceInfo deviceInfo;
    private TalkManager.TalkType talkType = TalkManager.TalkType.TYPE_DEVICE_TALK;

    public TalkPopup(Context context) {
        this.context = context;
        talkButton = new Button(context);
        talkButton.setOnClickListener(v -> toggleTalk());
        // Full width, with the height wrapped to the button; focusable true lets the popup take
        // focus and handle touches outside it.
        popupWindow = new PopupWindow(talkButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the popup handle outside touches and dismiss itself.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setListener(TalkPopupListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, DeviceInfo deviceInfo, int playerIndex, TalkManager.TalkType type, int screenCount) {
        this.deviceInfo = deviceInfo;
        this.talkType = type;
        updateText();
        popupWindow.showAsDropDown(anchor);
    }

    public TalkManager.TalkType getTalkType() {
        return talkType;
    }

    public void toggleTalk() {
        TalkManager manager = TalkManager.getInstance();
        // Checks the global state, so this button also stops a talk started elsewhere.
        if (manager.isTalking()) {
            manager.stopTalk();
            if (listener != null) {
                listener.onTalkStopped();
            }
        } else if (deviceInfo != null) {
            // Only channel talk with a listener set uses the listener's current channel; device
            // talk always uses 0.
            int channel = talkType == TalkManager.TalkType.TYPE_CHANNEL_TALK && listener != null ? listener.getCurrentChannel() : 0;
            ServerBase server = deviceInfo.getDeviceSession();
            // Listener callbacks fire only when the start is accepted; a refused start just
            // refreshes the label.
            if (manager.startTalk(server, channel, talkType) && listener != null) {
                listener.onTalkStarted();
                // Reports the session and channel that were used, with isTalk true.
                listener.onChannelSwitched(server, channel, true);
            }
        }
        // Refreshed after either branch, so the label matches the real outcome.
        updateText();
    }

    private void updateText() {
        talkButton.setText(TalkManager.getInstance().isTalking() ? R.string.Live_Talk_Stop : R.string.Live_Talk_Start);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void release() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        listener = null;
        deviceInfo = null;
    }
}

/*
 * Builds its layout in code: a multi-choice list filling the space above an OK button, inside a
 * focusable popup. setData loads the rows and pre-checks the selected screen's row; the list view
 * toggles checks itself on click, while onRowClicked only reports the row. The listener is called
 * on row clicks, on OK and on every dismissal.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The occupied live screens as a list: a row click switches that screen to the row's channel and
 * toggles its check; OK hands the checked rows on.
 */
public class ChannelPopup {
    private final Context context;
    private final ListView listView;
    private final PopupWindow popupWindow;
    /**
     * Its own copy of the rows; index i matches list row i, which onRowClicked and
     * confirmSelection rely on.
     */
    private final ArrayList<ChannelPlayInfo> channels = new ArrayList<>();
    private ChannelPopupListener listener;
    private DeviceInfo deviceInfo;
    private int selectedPlayer = -1;

    public ChannelPopup(Context context) {
        this.context = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        listView = new ListView(context);
        // Multiple choice makes the list toggle a row's check on each click, before the item click
        // listener runs.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClicked(position));
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirmSelection());
        // Zero height with weight 1 lets the list take the space left over after the OK button.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(confirm);
        // Focusable, so the popup receives touches and keys while shown.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Fires for any dismissal, including the one confirmSelection makes.
        popupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setListener(ChannelPopupListener listener) {
        this.listener = listener;
    }

    /**
     * device and playerIndex are the selected screen's (null and -1 without one); the rows are
     * channels.
     */
    public void setData(DeviceInfo device, int playerIndex, ArrayList<ChannelPlayInfo> channels) {
        this.deviceInfo = device;
        this.selectedPlayer = playerIndex;
        // Cleared and refilled rather than replaced, so a list got earlier from getChannels sees
        // the new rows.
        this.channels.clear();
        this.channels.addAll(channels);
        List<String> rows = new ArrayList<>();
        for (ChannelPlayInfo info : channels) {
            // Row text is the server name, player index and channel name, separated by spaces.
            rows.add(info.m_strServerName + " " + info.m_iChannel + " " + info.m_channelName);
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < channels.size(); i++) {
            // Checks a row only when its channel equals playerIndex and its address equals the
            // device's; with a null device no row is checked. Example: playerIndex 3 on address A
            // checks only the row with channel 3 at A.
            listView.setItemChecked(i, deviceInfo != null && channels.get(i).m_iChannel == selectedPlayer
                    && channels.get(i).m_strServerAddress.equals(deviceInfo.getServerAddress()));
        }
    }

    public List<ChannelPlayInfo> getChannels() {
        // Returns the internal list itself, not a copy.
        return channels;
    }

    public void onRowClicked(int position) {
        ChannelPlayInfo info = channels.get(position);
        // Looks up the device by the row's address on each click; when none is found the listener
        // gets a null server.
        DeviceInfo device = DataCenter.INSTANCE.getDeviceByAddress(info.m_strServerAddress, false);
        ServerBase server = device == null ? null : device.getDeviceSession();
        if (listener != null) {
            // The row's channel is passed both as the channel and as the node info's first
            // argument, with the screen position last.
            listener.onChannelClicked(info.m_iChannel, new DeviceNodeInfo(info.m_iChannel, info.m_channelName), server, info.m_iPosition);
        }
    }

    public void confirmSelection() {
        // Rows are taken in list order, using the checked state the list view holds.
        List<ChannelPlayInfo> selected = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(channels.get(i));
            }
        }
        if (listener != null) {
            listener.onChannelsSelected(selected);
        }
        // Dismissal comes after onChannelsSelected, so the listener sees the selection before
        // onDismiss.
        dismiss();
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        // Guarded, so calling it on a hidden popup does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void release() {
        // Dropping the listener stops later clicks and dismissals from calling back; release does
        // not dismiss the popup.
        listener = null;
        channels.clear();
    }
}

/*
 * Callbacks of a channel popup: chosen channels, a clicked channel with its node and session, and
 * closing.
 */
package unnamed;

import java.util.List;

public interface ChannelPopupListener {
    void onChannelsSelected(List<ChannelPlayInfo> mlist);

    void onChannelClicked(int iChannel, DeviceNodeInfo deviceNodeInfo, ServerBase server, int position);

    int getCurrentChannel();

    void onDismiss();
}

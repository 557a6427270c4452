/*
 * The host screen implements this; TalkPopup reads its current channel and reports talk starts,
 * stops and channel switches.
 */
package unnamed;

public interface TalkPopupListener {
    int getCurrentChannel();

    void onChannelSwitched(ServerBase client, int iChannel, boolean isTalk);

    void onTalkStarted();

    void onTalkStopped();
}

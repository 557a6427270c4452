/*
 * ChannelPopup matches rows by m_strServerAddress and m_iChannel; the strings start empty, not
 * null.
 */
package unnamed;

/**
 * One occupied live screen: its server, channel (player index) and position.
 */
public class ChannelPlayInfo {
    public String m_strServerName = "";
    public String m_strServerAddress = "";
    public int m_iChannel;
    public boolean m_bPlayStatus;
    public int m_iPosition;
    public String m_channelName = "";
    public int m_iServerType;
}

/*
 * Fields a record kind does not carry stay 0, and name stays empty.
 */
package unnamed;

/**
 * A channel read from a packet: a list entry (id, state, channel, name) or a group member (node,
 * order, channel).
 */
public class ChannelItem {
    public int id;
    public int state;
    public int channel;
    public String name = "";
    public int node;
    public int order;
}

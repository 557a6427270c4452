/*
 * Raw fields of one record; name keeps the undecoded bytes, and size() adds the two 4-byte ints to
 * the name length.
 */
package unnamed;

/**
 * A channel of a channel-list command (little-endian, 40 bytes): int state, int channel, 32 bytes
 * of UTF-8 name padded with zeros or spaces.
 */
public class ChannelEntry {
    public static final int NAME_LENGTH = 32;
    public int state;
    public int channel;
    public byte[] name = new byte[NAME_LENGTH];

    public static int size() {
        return 8 + NAME_LENGTH;
    }
}

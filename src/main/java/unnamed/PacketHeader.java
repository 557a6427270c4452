/*
 * PacketReader reads count here, and size gives the fixed four-byte span that wraps.
 */
package unnamed;

/**
 * Start of a device packet (little-endian): int count, the number of command headers that follow.
 */
public class PacketHeader {
    public int count;

    public static int size() {
        return 4;
    }
}

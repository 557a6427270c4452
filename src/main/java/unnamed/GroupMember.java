/*
 * Describes the 12-byte entry of one group member.
 */
package unnamed;

/**
 * A member of a group (little-endian, 12 bytes): int node, int order, int channel.
 */
public class GroupMember {
    public int node;
    public int order;
    public int channel;

    public static int size() {
        return 12;
    }
}

/*
 * Describes a 44-byte group entry; the offset points at its table of GroupMember entries.
 */
package unnamed;

/**
 * A group of a group-list command (little-endian, 44 bytes): int index, int count of members, int
 * offset of its member table in the payload, 32 bytes of UTF-8 name.
 */
public class GroupEntry {
    public static final int NAME_LENGTH = 32;
    public int index;
    public int count;
    public int offset;
    /**
     * Fixed at 32 bytes; a shorter name leaves the rest of the array unused.
     */
    public byte[] name = new byte[NAME_LENGTH];

    public static int size() {
        // 12 bytes for the three ints before the name.
        return 12 + NAME_LENGTH;
    }
}

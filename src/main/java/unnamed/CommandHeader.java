/*
 * Describes the 12-byte header of one command in a packet, as the class comment lays out.
 */
package unnamed;

/**
 * One command of a packet (little-endian, 12 bytes): short command, short reserved, int length of
 * its payload, int count of entries in it.
 */
public class CommandHeader {
    /**
     * The reserved short after command has no field, so size() is 12 even though the fields hold
     * 10 bytes.
     */
    public short command;
    public int length;
    public int count;

    public static int size() {
        return 12;
    }
}

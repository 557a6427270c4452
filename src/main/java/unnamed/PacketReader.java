/*
 * Decodes the device packet's little-endian records from a byte array, one fixed-size record per
 * call at an offset the caller supplies. Every reader wraps only its record's span, which its
 * type's size() gives, so a caller can step offsets by those sizes. The fields are read in
 * declaration order from the start of the span.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the little-endian packet structures at an offset.
 */
public final class PacketReader {
    private PacketReader() {
    }

    /**
     * Wrapping sets the position to offset and the limit to offset plus size, so reads begin at
     * the record and cannot pass its end; a span outside the array throws
     * IndexOutOfBoundsException.
     */
    private static ByteBuffer at(byte[] data, int offset, int size) {
        return ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static PacketHeader readPacketHeader(byte[] data, int offset) {
        PacketHeader header = new PacketHeader();
        header.count = at(data, offset, PacketHeader.size()).getInt();
        return header;
    }

    public static CommandHeader readCommandHeader(byte[] data, int offset) {
        ByteBuffer buffer = at(data, offset, CommandHeader.size());
        CommandHeader header = new CommandHeader();
        header.command = buffer.getShort();
        // Two bytes between command and length are skipped, so the layout is command, an unread
        // short, length, then count.
        buffer.getShort();
        header.length = buffer.getInt();
        header.count = buffer.getInt();
        return header;
    }

    public static ChannelEntry readChannelEntry(byte[] data, int offset) {
        ByteBuffer buffer = at(data, offset, ChannelEntry.size());
        ChannelEntry entry = new ChannelEntry();
        entry.state = buffer.getInt();
        entry.channel = buffer.getInt();
        // Fills the whole name array after the two ints; the array's length sets how many bytes
        // are read.
        buffer.get(entry.name);
        return entry;
    }

    public static GroupEntry readGroupEntry(byte[] data, int offset) {
        ByteBuffer buffer = at(data, offset, GroupEntry.size());
        GroupEntry entry = new GroupEntry();
        entry.index = buffer.getInt();
        entry.count = buffer.getInt();
        entry.offset = buffer.getInt();
        // Same as the channel entry: the name bytes follow the three ints and fill the name array.
        buffer.get(entry.name);
        return entry;
    }

    public static GroupMember readGroupMember(byte[] data, int offset) {
        ByteBuffer buffer = at(data, offset, GroupMember.size());
        GroupMember member = new GroupMember();
        member.node = buffer.getInt();
        member.order = buffer.getInt();
        member.channel = buffer.getInt();
        return member;
    }
}

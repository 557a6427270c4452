/*
 * Reads one 20-byte device record from a byte array, at a given offset, in little-endian order.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A device record of command 3646 (little-endian, 20 bytes): int id, int channel, int start and
 * end time in seconds, int type.
 */
public class DeviceRecord {
    public int id;
    public int channel;
    public int startTime;
    public int endTime;
    public int type;

    public static int size() {
        return 20;
    }

    public static DeviceRecord parse(byte[] data, int offset) throws IOException {
        // Refuses a record that would run past the array; for example, a 30-byte array with offset
        // 12 needs bytes 12 to 31, and 32 > 30 throws.
        if (offset < 0 || offset + size() > data.length) {
            throw new IOException("record at " + offset + " runs past " + data.length + " bytes");
        }
        // wrap with an offset places the buffer's position at offset, so the getInt calls read the
        // record's five ints in order.
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN);
        DeviceRecord record = new DeviceRecord();
        record.id = buffer.getInt();
        record.channel = buffer.getInt();
        record.startTime = buffer.getInt();
        record.endTime = buffer.getInt();
        record.type = buffer.getInt();
        return record;
    }
}

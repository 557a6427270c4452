/*
 * Holds nine public header fields and serializes them into one byte array. toBytes passes each
 * value through ByteSwapper and writes seven 4-byte ints and two 8-byte longs, from channel first
 * to length last. headerSize reports the resulting total.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FrameHeader {
    public int channel;
    public int stream;
    public long timeStart;
    public long timeEnd;
    public int type;
    public int subType;
    public int reserved1;
    public int reserved2;
    public int length;


    /**
     * Writes nine values in a fixed order, each converted as it is written; the fields keep their
     * values, so a second call writes the same bytes.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        ByteSwapper byteSwapper = new ByteSwapper();
        dos.writeInt(byteSwapper.convertInt(channel));

        dos.writeInt(byteSwapper.convertInt(stream));

        byte[] start = byteSwapper.convertLong(timeStart);
        dos.write(start, 0, 8);

        byte[] end = byteSwapper.convertLong(timeEnd);
        dos.write(end, 0, 8);

        dos.writeInt(byteSwapper.convertInt(type));

        dos.writeInt(byteSwapper.convertInt(subType));

        dos.writeInt(byteSwapper.convertInt(reserved1));

        dos.writeInt(byteSwapper.convertInt(reserved2));

        dos.writeInt(byteSwapper.convertInt(length));

        byte[] result = bytes.toByteArray();
        dos.close();
        bytes.close();
        return result;
    }

    /**
     * 44 = 7 ints × 4 bytes + 2 longs × 8 bytes, exactly what toBytes writes. Adding, removing or
     * resizing a field means changing both.
     */
    public static int headerSize(){
        return 44;
    }

}

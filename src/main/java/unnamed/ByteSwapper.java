/*
 * Stateless; every instance behaves the same.
 */
package unnamed;

/**
 * Converts values for little-endian output: convertInt reverses the bytes of an int, so that a
 * big-endian writeInt puts them low byte first; convertLong gives the 8 bytes low byte first.
 */
public class ByteSwapper {
    public int convertInt(int value) {
        // Example: 0x01020304 becomes 0x04030201.
        return Integer.reverseBytes(value);
    }

    public byte[] convertLong(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i takes bits 8i to 8i+7, so 0x0102 gives 02, 01 and then six zeros.
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}

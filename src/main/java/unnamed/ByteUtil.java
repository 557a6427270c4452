/*
 * A static byte-array copy helper; the class has no instances.
 */
package unnamed;

public final class ByteUtil {
    private ByteUtil() {
    }

    /**
     * Copies src from offset on to the start of dst, as much as fits; src and dst may be the same
     * array.
     */
    public static void copyFrom(byte[] src, byte[] dst, int offset) {
        // Example: a src of 10, offset 4 and a dst of 4 copy src[4..7]; an offset at or past
        // src.length copies nothing.
        int count = Math.min(src.length - offset, dst.length);
        if (count > 0) {
            System.arraycopy(src, offset, dst, 0, count);
        }
    }
}

/*
 * Plain holder of image size, bit depth, channels and flags.
 */
package unnamed;

public class ImageSpec {
    public int width;
    public int height;
    public short bitDepth;
    public short channels;
    public int flags;

    public static int getBlockSize() {
        return 16;
    }

}

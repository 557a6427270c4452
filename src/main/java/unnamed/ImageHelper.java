/*
 * Decodes, re-encodes and saves Android bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageHelper {
    private ImageHelper() {
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Re-encodes the bitmap as JPEG at the given quality (0-100) and decodes it again.
     */
    public static Bitmap compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The original bitmap is left as it was; the JPEG bytes go to memory only.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        // Returns a new bitmap that shows the JPEG loss, or null if the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // try-with-resources closes the file whether compress succeeds or fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Always quality 100; the result is false when the bitmap could not be written in that
            // format.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            AppLog.error("ImageHelper", "saveBitmap failed: " + e);
            return false;
        }
    }
}

/*
 * Bitmap helpers that resize through a transformation matrix and encode a bitmap to a byte array.
 */
package gcg.testproject.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * The bitmap scaled by the two factors (1 keeps the size).
     */
    public static Bitmap scale(Bitmap src, float scaleWidth, float scaleHeight) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        // true turns on filtering; scaling a 200x100 bitmap by 0.5 and 2 yields a 100x200 bitmap.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the maximum; lossless formats such as PNG ignore it.
        bitmap.compress(format, 100, baos);
        return baos.toByteArray();
    }
}

package old.teletic.topili.Printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap and byte[] conversions for the image BLOBs (ads, logos).
 */
public class ConvertUtil {

    /**
     * Compresses the bitmap as PNG (lossless, the quality argument is ignored).
     *
     * @return the PNG bytes, or null when bmp is null
     */
    public static byte[] convertBitmapToBytesArray(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * @return the decoded bitmap, or null when bytes is null, empty or not an image
     */
    public static Bitmap convertBytesArrayToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private ConvertUtil() {
    }
}

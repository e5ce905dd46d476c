package old.teletic.topili.Printer;

import android.graphics.Bitmap;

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

    private ConvertUtil() {
    }
}

package old.teletic.topili.Printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * Helpers to build the ticket of a voucher or a bill. PrintingTest and PrintBillReceipt pass
 * (null, null) for the connection and endpoint: the image helpers need neither.
 */
public class VoucherPrinterFunctions {

    /**
     * Keep this the only two-argument constructor: the callers pass (null, null).
     */
    public VoucherPrinterFunctions(UsbDeviceConnection connection, UsbEndpoint endpoint) {
    }

    /**
     * Puts the two images side by side on a white background, left first, with gap pixels between
     * them; each one is centred vertically. For example 100x40 and 60x80 with gap 20 give 180x80.
     * When one image is null the other is returned as it is; when both are, null.
     */
    public Bitmap createSingleImageFromMultipleImages(Bitmap left, Bitmap right, int gap) {
        if (left == null) {
            return right;
        }
        if (right == null) {
            return left;
        }
        int space = Math.max(0, gap);
        int width = left.getWidth() + space + right.getWidth();
        int height = Math.max(left.getHeight(), right.getHeight());

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(left, 0f, (height - left.getHeight()) / 2f, null);
        canvas.drawBitmap(right, left.getWidth() + space, (height - right.getHeight()) / 2f, null);
        return result;
    }

    /**
     * Same as above for images stored as encoded bytes (the BLOBs of the logos table). Bytes that
     * do not decode count as a missing image.
     */
    public Bitmap createSingleImageFromMultipleImages(byte[] left, byte[] right, int gap) {
        return createSingleImageFromMultipleImages(decode(left), decode(right), gap);
    }

    private static Bitmap decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

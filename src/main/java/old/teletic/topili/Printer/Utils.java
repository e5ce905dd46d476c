package old.teletic.topili.Printer;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bitmap to ESC/POS conversion.
 */
public class Utils {

    /** A pixel darker than this luminance (0-255) is printed black. */
    public static final int LUMINANCE_THRESHOLD = 128;

    /**
     * Encodes the bitmap as one raster bit image command, GS v 0 0 xL xH yL yH d1...dk: one bit
     * per dot, eight dots per byte, most significant bit on the left, rows from the top. A dot is
     * black when its luminance (0.299 R + 0.587 G + 0.114 B) is under LUMINANCE_THRESHOLD and it
     * is mostly opaque; transparent pixels stay white. A bitmap wider than the 384-dot head is
     * scaled down first, keeping its proportions.
     *
     * @return the whole command, ready for a single bulk transfer
     * @throws NullPointerException when bmp is null (callers catch it)
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        Bitmap source = bmp;
        int width = source.getWidth();
        int height = source.getHeight();
        if (width > PrinterCommands.PRINTER_WIDTH_DOTS) {
            int newHeight = Math.max(1, Math.round(height * (PrinterCommands.PRINTER_WIDTH_DOTS / (float) width)));
            source = Bitmap.createScaledBitmap(bmp, PrinterCommands.PRINTER_WIDTH_DOTS, newHeight, true);
            width = source.getWidth();
            height = source.getHeight();
        }

        int bytesPerRow = (width + 7) / 8;
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] command = new byte[8 + bytesPerRow * height];
        command[0] = PrinterCommands.GS;
        command[1] = 0x76;               // 'v'
        command[2] = 0x30;               // '0'
        command[3] = 0x00;               // m = 0, normal density
        command[4] = (byte) (bytesPerRow & 0xFF);
        command[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        command[6] = (byte) (height & 0xFF);
        command[7] = (byte) ((height >> 8) & 0xFF);

        int offset = 8;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int xByte = 0; xByte < bytesPerRow; xByte++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xByte * 8 + bit;
                    if (x < width && isBlack(pixels[row + x])) {
                        value |= (0x80 >> bit);
                    }
                }
                command[offset++] = (byte) value;
            }
        }

        if (source != bmp) {
            source.recycle();
        }
        return command;
    }

    private static boolean isBlack(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        int luminance = (int) (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel));
        return luminance < LUMINANCE_THRESHOLD;
    }

    private Utils() {
    }
}

package com.talvoria.justbilling.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * ESC/POS commands for receipt printers: printer reset, left alignment, and bitmaps converted to a
 * raster image command (GS v 0). Pixels darker than mid grey print black; transparent pixels print
 * white.
 */
public class DecodeBitmapToByteCode {

    public static final byte[] ESC_INIT_PRINTER = new byte[]{0x1B, 0x40};
    public static final byte[] ESC_ALIGN_LEFT = new byte[]{0x1B, 0x61, 0x00};

    /** The bitmap at its own size. */
    public static byte[] decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0x00);
        out.write(bytesPerRow & 0xFF);
        out.write((bytesPerRow >> 8) & 0xFF);
        out.write(height & 0xFF);
        out.write((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int xb = 0; xb < bytesPerRow; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width && isBlack(row[x])) {
                        b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /** The bitmap scaled to width x height dots first. */
    public static byte[] decodeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return new byte[0];
        }
        return decodeBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    private static boolean isBlack(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return luminance < 128;
    }
}

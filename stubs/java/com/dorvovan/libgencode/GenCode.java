/*
 * Stand-in for the Dorvovan SDK's native barcode/QR image generator (libgencode, not served).
 * Draws the code with ZXing and writes it as a PNG to the given path.
 */
package com.dorvovan.libgencode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

public class GenCode {

    private static boolean write(BitMatrix m, int scale, String path) {
        int w = m.getWidth() * scale, h = m.getHeight() * scale;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bmp.setPixel(x, y, m.get(x / scale, y / scale) ? Color.BLACK : Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    private static BarcodeFormat format(int type) {
        switch (type) {
            case 8: return BarcodeFormat.CODE_39;
            case 25: return BarcodeFormat.CODE_93;
            case 18: return BarcodeFormat.CODABAR;
            case 34: return BarcodeFormat.UPC_A;
            case 37: return BarcodeFormat.UPC_E;
            case 13: return BarcodeFormat.EAN_13;
            case 89: return BarcodeFormat.ITF;
            default: return BarcodeFormat.CODE_128;
        }
    }

    /** Returns the human-readable text printed under the code, or null when it cannot be drawn. */
    public static String genBarcode(String value, int height, int moduleWidth, int textSize, int type, String path) {
        try {
            BitMatrix m = new MultiFormatWriter().encode(value, format(type), 0, Math.max(height, 1));
            return write(m, Math.max(moduleWidth, 1), path) ? value : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns 0 when the PNG was written. */
    public static int genQrcode(String content, int version, int errorCorrect, int moduleSize, String path) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            ErrorCorrectionLevel[] levels = ErrorCorrectionLevel.values();
            hints.put(EncodeHintType.ERROR_CORRECTION, levels[Math.max(0, Math.min(errorCorrect, levels.length - 1))]);
            BitMatrix m = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hints);
            return write(m, Math.max(moduleSize, 1), path) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}

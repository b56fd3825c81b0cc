/*
 * Stand-in for the BaseWin POS SDK inner thermal printer (device SDK, not served). There is no
 * printer: each job is kept in the static PRINTED list (text, and "[bitmap WxH]" for images) for a
 * run or a test to read, and reported through the listener as a real job is (onStart, then
 * onFinish, or onError when there is nothing to print).
 */
package com.basewin.services;

import android.content.Context;
import android.graphics.Bitmap;

import com.basewin.aidl.OnPrinterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrinterBinder {
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<>());
    public static final int ERROR_NO_CONTENT = -1;
    private final StringBuilder cache = new StringBuilder();
    private int gray = 1, lineSpace, fontSize = 24;
    private String font;

    public PrinterBinder(Context context) {
    }

    private static String describe(Bitmap[] bitmaps) {
        StringBuilder sb = new StringBuilder();
        if (bitmaps != null) {
            for (Bitmap b : bitmaps) if (b != null) sb.append("[bitmap ").append(b.getWidth()).append('x').append(b.getHeight()).append("]\n");
        }
        return sb.toString();
    }

    private void job(String content, OnPrinterListener listener, int feed) {
        if (listener != null) listener.onStart();
        if (content == null || content.isEmpty()) {
            if (listener != null) listener.onError(ERROR_NO_CONTENT, "nothing to print");
            return;
        }
        PRINTED.add(feed > 0 ? content + "[feed " + feed + "]\n" : content);
        if (listener != null) listener.onFinish();
    }

    /** json: the SDK's print description; images are printed after it. */
    public void print(String json, Bitmap[] bitmaps, OnPrinterListener listener) throws Exception {
        job((json == null ? "" : json) + describe(bitmaps), listener, 4);
    }

    public void printNoFeed(String json, Bitmap[] bitmaps, OnPrinterListener listener) throws Exception {
        job((json == null ? "" : json) + describe(bitmaps), listener, 0);
    }

    public void printBottomFeedLine(int lines) throws Exception {
        PRINTED.add("[feed " + lines + "]");
    }

    /** Scales the bitmap down to the 384-dot print width. */
    public Bitmap getFixedBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 384) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, 384, bitmap.getHeight() * 384 / bitmap.getWidth(), true);
    }

    public void setPrintGray(int gray) throws Exception { this.gray = gray; }

    public void setLineSpace(int lineSpace) throws Exception { this.lineSpace = lineSpace; }

    public void setPrintFont(String font) throws Exception { this.font = font; }

    public void setPrintFontByAsserts(String font) throws Exception { this.font = font; }

    public void setFontSize(int fontSize) throws Exception { this.fontSize = fontSize; }

    public void cleanCache() { cache.setLength(0); }

    public void addText(String text) { cache.append(text).append('\n'); }

    public void addBitMap(String bitmapPath) { cache.append("[bitmap ").append(bitmapPath).append("]\n"); }

    public void beginPrint(OnPrinterListener listener) {
        job(cache.toString(), listener, 0);
        cache.setLength(0);
    }

    public void printText(String text) {
        if (text != null && !text.isEmpty()) PRINTED.add(text);
    }

    /** The stand-in printer always has paper. */
    public boolean queryIfHavePaper() { return true; }
}

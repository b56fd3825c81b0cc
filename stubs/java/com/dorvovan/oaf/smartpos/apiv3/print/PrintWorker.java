/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.oaf.smartpos.apiv3.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Renders the queued lines into 384-dot-wide 1-bit raster buffers (row-major, MSB first) and hands
 * them to the print queue. The text of each rendered line is also kept in RENDERED.
 */
public class PrintWorker extends Thread {
    public static final List<String> RENDERED = Collections.synchronizedList(new ArrayList<>());
    private static final int WIDTH = 384;
    private final List<PrintLine> lines;
    private final LinkedBlockingQueue<byte[]> queue;
    private Typeface typeface = Typeface.DEFAULT;
    private volatile boolean released;

    public PrintWorker(List<PrintLine> lines, LinkedBlockingQueue<byte[]> queue) {
        this.lines = new ArrayList<>(lines);
        this.queue = queue;
    }

    public void setTypeface(Typeface typeface) { this.typeface = typeface; }

    public void release() { released = true; }

    @Override
    public void run() {
        for (PrintLine line : lines) {
            if (released) return;
            Bitmap bmp = line.getType() == 1 ? line.getBitmap() : renderText(line);
            if (bmp == null) continue;
            RENDERED.add(line.getType() == 1 ? "[image]" : line.getText() + (line.getRightText() == null ? "" : " | " + line.getRightText()));
            queue.add(pack(bmp));
        }
    }

    private Bitmap renderText(PrintLine line) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(typeface);
        paint.setFakeBoldText(line.isBold());
        paint.setUnderlineText(line.isUnderline());
        float size = line.isZoomY() ? 48 : 24;
        paint.setTextSize(size);
        int height = (int) size + 4;
        Bitmap bmp = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        String text = line.getText() == null ? "" : line.getText();
        float w = paint.measureText(text);
        float x = line.getAlign() == 1 ? (WIDTH - w) / 2 : line.getAlign() == 2 ? WIDTH - w : line.getMarginLeft();
        canvas.drawText(text, x, size, paint);
        if (line.getRightText() != null) {
            canvas.drawText(line.getRightText(), WIDTH - paint.measureText(line.getRightText()), size, paint);
        }
        return bmp;
    }

    private static byte[] pack(Bitmap bmp) {
        int w = Math.min(bmp.getWidth(), WIDTH), h = bmp.getHeight(), rowBytes = WIDTH / 8;
        byte[] out = new byte[rowBytes * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int c = bmp.getPixel(x, y);
                int lum = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
                if (Color.alpha(c) > 127 && lum < 128) out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        return out;
    }
}

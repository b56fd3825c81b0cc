/*
 * Cuts a bitmap into a round image: it crops the largest centred square, keeps only the pixels
 * inside that square's inscribed circle, and can stroke a white ring along the edge.
 */
package com.selneno.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Profile pictures cut to a circle.
 */
public class GraphicsUtil {

    /** The largest centred circle of the bitmap, with a white ring of borderWidth pixels. */
    public Bitmap getCircleBitmap(Bitmap bitmap, int borderWidth) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // SRC_IN keeps the bitmap drawn next only where the anti-aliased circle has already
        // painted, so the corners of the square stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Example: a 200x100 bitmap gives size 100, left 50 and top 0, so the middle 100x100
        // square is drawn onto the output.
        int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(borderWidth);
            // The radius is pulled in by half the stroke so the whole ring stays inside the
            // square; with size 100 and borderWidth 4 it is drawn at radius 48 and covers 46 to
            // 50.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return output;
    }
}

/*
 * Stand-in for the PAX GL page renderer (terminal SDK, not served): lays the page's lines out one
 * under another on a bitmap of the given width (images scaled down to fit, text drawn in the unit's
 * font size).
 */
package com.pax.gl.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class PaxGLPage {
    private static PaxGLPage instance;

    public static synchronized PaxGLPage getInstance(Context context) {
        if (instance == null) instance = new PaxGLPage();
        return instance;
    }

    public IPage createPage() { return new Page(); }

    public Bitmap pageToBitmap(IPage page, int width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        int height = 0;
        for (IPage.ILine line : page.getLines()) height += lineHeight(line, width) + page.getLineSpace();
        Bitmap out = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        int y = 0;
        for (IPage.ILine line : page.getLines()) {
            int h = lineHeight(line, width);
            for (Object u : line.getUnits()) {
                if (u instanceof Unit && ((Unit) u).bitmap != null) {
                    Bitmap b = scaled(((Unit) u).bitmap, width);
                    int x = ((Unit) u).align == IPage.EAlign.CENTER ? (width - b.getWidth()) / 2 : ((Unit) u).align == IPage.EAlign.RIGHT ? width - b.getWidth() : 0;
                    canvas.drawBitmap(b, x, y, null);
                } else if (u instanceof Unit) {
                    paint.setTextSize(((Unit) u).fontSize);
                    String[] parts = ((Unit) u).text.split("\n", -1);
                    for (int i = 0; i < parts.length; i++) canvas.drawText(parts[i], 0, y + (i + 1) * ((Unit) u).fontSize, paint);
                }
            }
            y += h + page.getLineSpace();
        }
        return out;
    }

    private static Bitmap scaled(Bitmap b, int width) {
        if (b.getWidth() <= width) return b;
        return Bitmap.createScaledBitmap(b, width, b.getHeight() * width / b.getWidth(), false);
    }

    private static int lineHeight(IPage.ILine line, int width) {
        int h = 0;
        for (Object u : line.getUnits()) {
            Unit unit = (Unit) u;
            int uh = unit.bitmap != null ? scaled(unit.bitmap, width).getHeight() : unit.text.split("\n", -1).length * unit.fontSize;
            h = Math.max(h, uh);
        }
        return h;
    }

    static class Unit {
        Bitmap bitmap;
        IPage.EAlign align;
        String text;
        int fontSize;
    }

    static class Page implements IPage {
        private final List<ILine> lines = new ArrayList<>();
        private int space;

        @Override
        public void adjustLineSpace(int space) { this.space = space; }

        @Override
        public ILine addLine() {
            ILine l = new Line();
            lines.add(l);
            return l;
        }

        @Override
        public List<ILine> getLines() { return lines; }

        @Override
        public int getLineSpace() { return space; }
    }

    static class Line implements IPage.ILine {
        private final List<Object> units = new ArrayList<>();

        @Override
        public IPage.ILine addUnit(Bitmap bitmap, IPage.EAlign align) {
            Unit u = new Unit();
            u.bitmap = bitmap;
            u.align = align;
            units.add(u);
            return this;
        }

        @Override
        public IPage.ILine addUnit(String text, int fontSize) {
            Unit u = new Unit();
            u.text = text == null ? "" : text;
            u.fontSize = Math.max(fontSize, 1);
            units.add(u);
            return this;
        }

        @Override
        public List<Object> getUnits() { return units; }
    }
}

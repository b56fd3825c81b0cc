/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.oaf.smartpos.apiv3.print;

import android.graphics.Bitmap;

import com.dorvovan.oaf.apiv3.device.printer.FontEntity;

/** One queued line: type 0 text (left/right), type 1 image. Align 0 left, 1 center, 2 right. */
public class PrintLine implements Cloneable {
    private int type, fontSize, align, letterSpacing, marginLeft;
    private String text, rightText;
    private boolean underline, bold, zoomX, zoomY;
    private FontEntity font;
    private Bitmap bitmap;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public int getAlign() { return align; }
    public void setAlign(int align) { this.align = align; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getRightText() { return rightText; }
    public void setRightText(String rightText) { this.rightText = rightText; }
    public int getLetterSpacing() { return letterSpacing; }
    public void setLetterSpacing(int letterSpacing) { this.letterSpacing = letterSpacing; }
    public boolean isUnderline() { return underline; }
    public void setUnderline(boolean underline) { this.underline = underline; }
    public int getMarginLeft() { return marginLeft; }
    public void setMarginLeft(int marginLeft) { this.marginLeft = marginLeft; }
    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isZoomX() { return zoomX; }
    public void setZoomX(boolean zoomX) { this.zoomX = zoomX; }
    public boolean isZoomY() { return zoomY; }
    public void setZoomY(boolean zoomY) { this.zoomY = zoomY; }
    public FontEntity getFont() { return font; }
    public void setFont(FontEntity font) { this.font = font; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.oaf.apiv3.device.printer;

public class FontEntity {
    private final DotMatrixFontEnum chFont;
    private final DotMatrixFontEnum ascFont;
    private boolean bold, zoomX, zoomY;

    public FontEntity(DotMatrixFontEnum chFont, DotMatrixFontEnum ascFont) {
        this.chFont = chFont;
        this.ascFont = ascFont;
    }

    public DotMatrixFontEnum getChFont() { return chFont; }
    public DotMatrixFontEnum getAscFont() { return ascFont; }
    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isZoomX() { return zoomX; }
    public void setZoomX(boolean zoomX) { this.zoomX = zoomX; }
    public boolean isZoomY() { return zoomY; }
    public void setZoomY(boolean zoomY) { this.zoomY = zoomY; }
}

/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.oaf.apiv3.device.printer;

public class LineOptionEntity {
    private boolean bold, underline, zoomX, zoomY;
    private int marginLeft;

    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isUnderline() { return underline; }
    public void setUnderline(boolean underline) { this.underline = underline; }
    public int getMarginLeft() { return marginLeft; }
    public void setMarginLeft(int marginLeft) { this.marginLeft = marginLeft; }
    public boolean isZoomX() { return zoomX; }
    public void setZoomX(boolean zoomX) { this.zoomX = zoomX; }
    public boolean isZoomY() { return zoomY; }
    public void setZoomY(boolean zoomY) { this.zoomY = zoomY; }
}

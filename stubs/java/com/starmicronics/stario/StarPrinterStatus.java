/*
 * Stand-in for the Star Micronics StarIO port SDK (printer SDK; Maven Central serves no
 * com.starmicronics artifact).
 */
package com.starmicronics.stario;

public class StarPrinterStatus {
    public boolean offline;
    public boolean coverOpen;
    public boolean receiptPaperEmpty;
    public boolean receiptPaperNearEmptyInner;
}

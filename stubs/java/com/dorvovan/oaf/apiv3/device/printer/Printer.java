/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public interface Printer {
    int initPrinter();
    void setLetterSpacing(int letterSpacing);
    void setGray(GrayLevelEnum gray);
    void setTypeface(Typeface typeface);
    int startPrint(boolean isNeedPrintBlank, OnPrintListener listener);
    int getStatus();
    int appendPrnStr(String s, int letterSpacing, AlignEnum align, boolean isBold);
    int appendPrnStr(String s, int letterSpacing, AlignEnum align, LineOptionEntity option);
    int appendPrnStr(String s, FontEntity font, AlignEnum align);
    int appendPrnStr(String s, FontEntity font, AlignEnum align, LineOptionEntity option);
    int appendPrnStr(String left, String right, int letterSpacing, boolean isBold);
    int appendPrnStr(String left, String right, int letterSpacing, LineOptionEntity option);
    int appendPrnStr(String left, String right, FontEntity font);
    int appendPrnStr(String left, String right, FontEntity font, LineOptionEntity option);
    int appendImage(Bitmap bitmap, AlignEnum align);
    int appendBarcode(String content, int height, int moduleWidth, int textSize, BarcodeFormatEnum format, AlignEnum align);
    int appendQRcode(String content, int size, AlignEnum align);
    int appendQRcode(String content, int size, int version, int errorCorrect, AlignEnum align);
    void feedPaper(int value);
    void cutPaper();
}

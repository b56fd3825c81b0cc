/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;

public interface IPrinter {
    void init() throws PrinterDevException;
    void fontSet(EFontTypeAscii asciiFontType, EFontTypeExtCode cFontType) throws PrinterDevException;
    void spaceSet(byte wordSpace, byte lineSpace) throws PrinterDevException;
    void leftIndent(int indent) throws PrinterDevException;
    void printStr(String str, String charset) throws PrinterDevException;
    void step(int b) throws PrinterDevException;
    void printBitmap(Bitmap bitmap) throws PrinterDevException;
    int start() throws PrinterDevException;
    int getStatus() throws PrinterDevException;
    void cutPaper(int mode) throws PrinterDevException;
}

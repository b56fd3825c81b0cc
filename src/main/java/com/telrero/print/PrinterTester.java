/*
 * Forwards each call one to one to the printer handle taken from the device layer in the
 * constructor, so all calls on one instance reach the same printer. The calls reach it in the
 * order the caller makes them; nothing here buffers them or checks their order.
 */
package com.telrero.print;

import com.pax.dal.IPrinter;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;
import com.telrero.view.DeviceImplNeptune;

/**
 * Receipt printing on the terminal printer. Failures other than leftIndent's are logged, so a
 * receipt goes on printing what it can.
 */
public class PrinterTester {
    private final IPrinter printer;

    /**
     * The handle is fetched once here and reused by every method.
     */
    public PrinterTester() {
        printer = DeviceImplNeptune.getInstance().getDal().getPrinter();
    }

    public void init() {
        try {
            printer.init();
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    /** 0 ready, 2 out of paper (as the printer reports), -1 when it can't be asked. */
    public int getStatus() {
        try {
            return printer.getStatus();
        } catch (PrinterDevException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void fontSet(EFontTypeAscii asciiFontType, EFontTypeExtCode cFontType) {
        try {
            printer.fontSet(asciiFontType, cFontType);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other methods, a device exception here reaches the caller, who must catch
     * PrinterDevException.
     */
    public void leftIndent(int indent) throws PrinterDevException {
        printer.leftIndent(indent);
    }

    public void printStr(String str, String charset) {
        try {
            printer.printStr(str, charset);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the printer's own result code, or -1 when the call threw.
     */
    public int start() {
        try {
            return printer.start();
        } catch (PrinterDevException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void cutPaper(int mode) {
        try {
            printer.cutPaper(mode);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }
}

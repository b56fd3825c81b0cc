/*
 * Stand-in for the Telpo TPS550/TPS900 USB thermal printer SDK (device SDK, not served). There is
 * no printer: what a job adds is buffered and, on printString/printLogo/walkPaper, kept in the
 * static SENT list that a run or a test can read.
 */
package com.telpo.tps550.api.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsbThermalPrinter {
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());
    private final StringBuilder buffer = new StringBuilder();
    private boolean started;
    private int align, fontSize, gray, leftIndent, lineSpace;

    public UsbThermalPrinter(Context context) {
    }

    public void start(int mode) { started = true; }

    public void reset() {
        buffer.setLength(0);
        align = 0; fontSize = 0; leftIndent = 0; lineSpace = 0;
    }

    private void checkStarted() {
        if (!started) throw new IllegalStateException("printer not started");
    }

    public void setGray(int level) { gray = level; }
    public void setLeftIndent(int indent) { leftIndent = indent; }
    public void setLineSpace(int space) { lineSpace = space; }
    public void setAlgin(int align) { this.align = align; }
    public void setFontSize(int size) { fontSize = size; }

    public void addString(String text) {
        checkStarted();
        buffer.append(text).append('\n');
    }

    public void printString() {
        checkStarted();
        SENT.add(buffer.toString());
        buffer.setLength(0);
    }

    public void printLogo(Bitmap bitmap, boolean isBuffer) {
        checkStarted();
        SENT.add("[logo " + (bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight()) + "]");
    }

    public void walkPaper(int lines) {
        checkStarted();
        SENT.add("[feed " + lines + "]");
    }

    public void stop() { started = false; }
}

package com.android.printing;

/**
 * ESC/POS command bytes written to Bluetooth receipt printers.
 */
public class PrinterCommands {
    /** LF: print the buffer and feed one line. */
    public static final byte[] FEED_LINE = {10};
}

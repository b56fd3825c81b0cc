/*
 * Stand-in for the XinGuoDu DDI native thermal-printer interface (device natives, not served).
 * The "printer" is always ready (status 1); each 1-bit image buffer printed is kept in PRINTED,
 * and feeds in FEEDS, for a run or a test to read.
 */
package com.xinguodu.ddiinterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Ddi {
    public static final List<byte[]> PRINTED = Collections.synchronizedList(new ArrayList<>());
    public static final List<Integer> FEEDS = Collections.synchronizedList(new ArrayList<>());
    private static boolean open;
    private static int gray;

    public static int ddi_thmprn_open() { open = true; return 0; }

    public static int ddi_thmprn_close() { open = false; return 0; }

    public static int ddi_thmprn_ioctl_setGray(int level) { gray = level; return open ? 0 : -1; }

    public static int ddi_thmprn_print_oneBitBMPImageByBuffer(byte[] buffer, int length) {
        if (!open || buffer == null || length > buffer.length) return -1;
        byte[] copy = new byte[length];
        System.arraycopy(buffer, 0, copy, 0, length);
        PRINTED.add(copy);
        return 0;
    }

    public static int ddi_thmprn_feed_paper(int dots) {
        if (!open) return -1;
        FEEDS.add(dots);
        return 0;
    }

    /** 1 ready; 0 when the printer has not been opened. */
    public static int ddi_thmprn_get_status() { return open ? 1 : 0; }
}

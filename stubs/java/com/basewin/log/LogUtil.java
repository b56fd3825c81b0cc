/*
 * Stand-in for the BaseWin POS SDK log switch (device SDK, not served).
 */
package com.basewin.log;

public class LogUtil {
    private static boolean open;

    public static void openLog() {
        open = true;
    }

    public static boolean isOpen() {
        return open;
    }
}

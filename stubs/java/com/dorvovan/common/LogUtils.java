/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.common;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "Dorvovan";

    private static String format(String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        int i = 0, from = 0, at;
        while ((at = msg.indexOf("{}", from)) >= 0 && i < args.length) {
            sb.append(msg, from, at).append(args[i++]);
            from = at + 2;
        }
        return sb.append(msg.substring(from)).toString();
    }

    public static void debug(String msg) { Log.d(TAG, msg); }
    public static void debug(String msg, Object... args) { Log.d(TAG, format(msg, args)); }
    public static void error(String msg) { Log.e(TAG, msg); }
}

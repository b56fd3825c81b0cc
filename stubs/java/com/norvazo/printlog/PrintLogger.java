/*
 * Stand-in for the Citizen ESC/POS SDK's call logger (vendor library, not served by any registry).
 * Keeps the log lines in memory instead of writing the vendor's log file.
 */
package com.norvazo.printlog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintLogger {
    public static final List<String> LINES = Collections.synchronizedList(new ArrayList<>());
    private int level;

    public int setLogLevel(int level) {
        this.level = level;
        return 0;
    }

    public void logCall(String method, String args) { LINES.add("call " + method + "(" + args + ")"); }

    public void logCallData(String method, byte[] data) { LINES.add("call " + method + " [" + (data == null ? 0 : data.length) + " bytes]"); }

    public void logInfo(String tag, String info) { LINES.add("info " + tag + " " + info); }

    public void logPrintCall(String method, String data, String args) { LINES.add("print " + method + " '" + data + "' " + args); }

    public void logPropertyGet(String name, String value) { LINES.add("get " + name + "=" + value); }

    public void logPropertySet(String name, String value, int result) { LINES.add("set " + name + "=" + value + " -> " + result); }

    public void logResult(String method, int result) { LINES.add("result " + method + " " + result); }

    public void logResultWithError(String method, int result, int error) { LINES.add("result " + method + " " + result + " error " + error); }
}

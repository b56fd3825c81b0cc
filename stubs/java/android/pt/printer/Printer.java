/*
 * Stand-in for the PT7003 handheld's printer API (android.pt.printer, device firmware SDK, not
 * served). No printer is attached: what a job prints is kept in the static SENT list.
 */
package android.pt.printer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Printer {
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());
    private boolean open;

    public int open() {
        open = true;
        return 0;
    }

    public int close() {
        open = false;
        return 0;
    }

    private int put(String s) {
        if (!open) return -1;
        SENT.add(s);
        return 0;
    }

    public int setAlignment(int align) { return open ? 0 : -1; }

    public int printPictureByAbsolutePath(String path, int width, int height) {
        return new File(path).exists() ? put("[picture " + path + "]") : -1;
    }

    public int printString(String text) { return put(text); }

    public int printQR(String data, int size) { return put("[qr " + data + "]"); }

    public int printBlankLines(int lines) { return put("[feed " + lines + "]"); }
}

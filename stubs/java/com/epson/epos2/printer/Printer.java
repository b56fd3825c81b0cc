/*
 * Stand-in for the Epson ePOS2 SDK network printer (printer SDK, not served). No printer is
 * reached: commands are buffered as text and sendData keeps the job in the static SENT list.
 * Calls follow the SDK's rules: connect needs a "TCP:"/"BT:"/"USB:" target, sendData needs a
 * connection.
 */
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Printer {
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());
    public static final int TM_T82 = 11, MODEL_ANK = 0, PARAM_DEFAULT = -2, FALSE = 0, TRUE = 1;
    public static final int ALIGN_LEFT = 0, ALIGN_CENTER = 1, ALIGN_RIGHT = 2, CUT_FEED = 1;
    public static final int ERR_NONE = 0;
    private final StringBuilder buffer = new StringBuilder();
    private String target;
    private boolean inTransaction;

    public Printer(int series, int lang, Context context) throws Epos2Exception {
        if (context == null) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
    }

    public void connect(String target, int timeout) throws Epos2Exception {
        if (this.target != null) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        if (target == null || !(target.startsWith("TCP:") || target.startsWith("BT:") || target.startsWith("USB:"))
                || target.indexOf(':') == target.length() - 1) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        this.target = target;
    }

    public void disconnect() throws Epos2Exception {
        if (target == null) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        target = null;
        inTransaction = false;
    }

    public void beginTransaction() throws Epos2Exception {
        if (target == null) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        inTransaction = true;
    }

    public void endTransaction() throws Epos2Exception {
        if (!inTransaction) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        inTransaction = false;
    }

    /**
     * The ePOS2 SDK asks the printer for its status; this stub gives fixed values instead:
     * connected, online and no error once connect has succeeded, and not connected otherwise.
     */
    public PrinterStatusInfo getStatus() {
        return target == null ? new PrinterStatusInfo(FALSE, FALSE, ERR_NONE) : new PrinterStatusInfo(TRUE, TRUE, ERR_NONE);
    }

    /**
     * This stub drops the alignment and adds nothing to the buffer, whereas the ePOS2 SDK adds an
     * alignment command.
     */
    public void addTextAlign(int align) throws Epos2Exception { }

    public void addFeedLine(int line) throws Epos2Exception {
        for (int i = 0; i < line; i++) buffer.append('\n');
    }

    public void addText(String data) throws Epos2Exception {
        if (data == null) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        buffer.append(data);
    }

    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone,
                         double brightness, int compress) throws Epos2Exception {
        if (data == null) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        buffer.append("[image ").append(width).append('x').append(height).append("]\n");
    }

    public void addCut(int type) throws Epos2Exception { buffer.append("[cut]\n"); }

    public void sendData(int timeout) throws Epos2Exception {
        if (target == null) throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        // The ePOS2 SDK keeps the command buffer after sendData and reports the result later
        // through its receive listener; this stub empties the buffer at once.
        SENT.add(buffer.toString());
        buffer.setLength(0);
    }

    public void clearCommandBuffer() { buffer.setLength(0); }
}

/*
 * Stand-in for the Star Micronics StarIO port SDK (printer SDK; Maven Central serves no
 * com.starmicronics artifact).
 */
package com.starmicronics.stario;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A port to a Star printer. No printer is attached here: a search finds none, and a port opened by
 * name ("BT:", "TCP:", "USB:") takes the bytes written between begin/endCheckedBlock and keeps
 * them, per job, in SENT (readable by a run or a test). The printer reports online, cover closed,
 * paper present.
 */
public class StarIOPort {
    public static final List<byte[]> SENT = Collections.synchronizedList(new ArrayList<>());
    private final String portName;
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private boolean released;
    private int endTimeout;

    private StarIOPort(String portName) {
        this.portName = portName;
    }

    public static List<PortInfo> searchPrinter(String target, Context context) throws StarIOPortException {
        if (target == null) throw new StarIOPortException("invalid target");
        return new ArrayList<>();
    }

    public static synchronized StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context) throws StarIOPortException {
        if (portName == null || !(portName.startsWith("BT:") || portName.startsWith("TCP:") || portName.startsWith("USB:"))
                || portName.indexOf(':') == portName.length() - 1) {
            throw new StarIOPortException("Failed to open port " + portName);
        }
        return new StarIOPort(portName);
    }

    public static synchronized void releasePort(StarIOPort port) throws StarIOPortException {
        if (port != null) port.released = true;
    }

    private void check() throws StarIOPortException {
        if (released) throw new StarIOPortException("port released: " + portName);
    }

    public String getPortName() { return portName; }

    public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
        check();
        block.reset();
        return retreiveStatus();
    }

    public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
        check();
        block.write(data, offset, size);
    }

    public void setEndCheckedBlockTimeoutMillis(int millis) { endTimeout = millis; }

    public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
        check();
        SENT.add(block.toByteArray());
        block.reset();
        return retreiveStatus();
    }

    public StarPrinterStatus retreiveStatus() throws StarIOPortException {
        check();
        return new StarPrinterStatus();
    }
}

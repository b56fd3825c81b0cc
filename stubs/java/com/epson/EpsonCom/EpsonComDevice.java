/*
 * Stand-in for the Epson/TVS "EpsonCom" ESC/POS library (printer SDK, not served).
 */
package com.epson.EpsonCom;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Builds ESC/POS commands and writes them to the port chosen by the parameters. The text of each
 * job (printString calls since the last printPage/cutPaper) is also kept in PRINTED.
 */
public class EpsonComDevice {
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<>());
    private EpsonComDeviceParameters parameters;
    private Port port;
    private CallbackInterface callback;
    private final StringBuilder job = new StringBuilder();

    public EpsonCom.ERROR_CODE registerCallback(CallbackInterface callback) {
        this.callback = callback;
        return EpsonCom.ERROR_CODE.SUCCESS;
    }

    public EpsonCom.ERROR_CODE setDeviceParameters(EpsonComDeviceParameters parameters) {
        if (parameters == null || parameters.PortType == null) return EpsonCom.ERROR_CODE.INVALID_PARAMETER;
        this.parameters = parameters;
        return EpsonCom.ERROR_CODE.SUCCESS;
    }

    public EpsonCom.ERROR_CODE openDevice() {
        if (parameters == null) return EpsonCom.ERROR_CODE.INVALID_PARAMETER;
        if (port != null && port.isPortOpen()) return EpsonCom.ERROR_CODE.DEVICE_ALREADY_OPEN;
        port = parameters.PortType == EpsonCom.PORT_TYPE.BLUETOOTH ? new BluetoothPort(parameters) : new EthernetPort(parameters);
        EpsonCom.ERROR_CODE r = port.openPort();
        return r == null ? EpsonCom.ERROR_CODE.FAILED : r;
    }

    public EpsonCom.ERROR_CODE closeDevice() {
        if (port == null) return EpsonCom.ERROR_CODE.DEVICE_NOT_OPEN;
        EpsonCom.ERROR_CODE r = port.closePort();
        port = null;
        return r == null ? EpsonCom.ERROR_CODE.FAILED : r;
    }

    public Boolean isDeviceOpen() { return port != null && port.isPortOpen(); }

    private EpsonCom.ERROR_CODE write(byte... bytes) {
        if (port == null || !port.isPortOpen()) return EpsonCom.ERROR_CODE.DEVICE_NOT_OPEN;
        Vector<Byte> v = new Vector<>();
        for (byte b : bytes) v.add(b);
        EpsonCom.ERROR_CODE r = port.writeData(v);
        return r == null ? EpsonCom.ERROR_CODE.FAILED : r;
    }

    /** Automatic status back (GS a n), one bit per status kind. */
    public EpsonCom.ERROR_CODE activateASB(Boolean drawer, Boolean onOff, Boolean error, Boolean paper, Boolean slip, Boolean panel) {
        int n = (drawer ? 1 : 0) | (onOff ? 2 : 0) | (error ? 4 : 0) | (paper ? 8 : 0) | (slip ? 16 : 0) | (panel ? 64 : 0);
        return write((byte) 0x1D, (byte) 'a', (byte) n);
    }

    public EpsonCom.ERROR_CODE selectReceiptPaper() { return write((byte) 0x1B, (byte) 'c', (byte) '0', (byte) 2); }

    public EpsonCom.ERROR_CODE selectPageMode() { return write((byte) 0x1B, (byte) 'L'); }

    public EpsonCom.ERROR_CODE selectPrintDirection(EpsonCom.PRINTDIRECTION d) { return write((byte) 0x1B, (byte) 'T', (byte) d.ordinal()); }

    public EpsonCom.ERROR_CODE selectAlignment(EpsonCom.ALIGNMENT a) { return write((byte) 0x1B, (byte) 'a', (byte) a.ordinal()); }

    /**
     * This stub sends only the font (ESC M) and bold (ESC E) commands before the text, so the
     * underline, double-height and double-width arguments have no effect on the bytes written.
     */
    public EpsonCom.ERROR_CODE printString(String text, EpsonCom.FONT font, Boolean bold, boolean underline, boolean dhigh, boolean dwide) {
        EpsonCom.ERROR_CODE r = write((byte) 0x1B, (byte) 'M', (byte) font.ordinal(), (byte) 0x1B, (byte) 'E', (byte) (bold ? 1 : 0));
        if (r != EpsonCom.ERROR_CODE.SUCCESS) return r;
        byte[] data = (text + "\n").getBytes(StandardCharsets.UTF_8);
        r = write(data);
        if (r == EpsonCom.ERROR_CODE.SUCCESS) job.append(text).append('\n');
        return r;
    }

    public EpsonCom.ERROR_CODE printPage(int mode) {
        EpsonCom.ERROR_CODE r = write((byte) 0x0C);
        flush();
        return r;
    }

    public EpsonCom.ERROR_CODE cutPaper() {
        EpsonCom.ERROR_CODE r = write((byte) 0x1D, (byte) 'V', (byte) 1);
        flush();
        return r;
    }

    private void flush() {
        if (job.length() > 0) PRINTED.add(job.toString());
        job.setLength(0);
    }
}

/*
 * Stand-in for the device side of the Citizen ESC/POS SDK (vendor library, not served). There is
 * no printer here: each call is kept in SENT (static, readable by a run or a test), and a call made
 * before connect fails the way the SDK does (result 1002, "not connected").
 */
package com.norvazo.printlog;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import com.norvazo.sdk.CitizenPrinterInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrinterBase {
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());
    static final int SUCCESS = 0;
    static final int ERR_CONNECT = 1001;
    static final int ERR_NOT_CONNECTED = 1002;
    static final int ERR_PARAM = 1004;

    private String connection;
    private int lastError;
    private String encoding = "UTF-8";
    private int recLineSpacing = 30, pageDirection, hPos, vPos, mapMode, recLineWidth = 576;
    private String pageArea = "";
    private int dumpMode;

    private int send(String what) {
        if (connection == null) {
            lastError = ERR_NOT_CONNECTED;
            return ERR_NOT_CONNECTED;
        }
        SENT.add(what);
        lastError = SUCCESS;
        return SUCCESS;
    }

    private int open(int ifType, String where) {
        if (where == null || where.isEmpty()) {
            lastError = ERR_CONNECT;
            return ERR_CONNECT;
        }
        connection = ifType + ":" + where;
        SENT.add("connect " + connection);
        lastError = SUCCESS;
        return SUCCESS;
    }

    public void setDumpMode(int mode) { dumpMode = mode; }
    public int getLastError() { return lastError; }
    public int setContext(Context context) { return SUCCESS; }
    public int connectLib(int ifType, String settings) { return open(ifType, settings); }
    public int connectLib(int ifType, String settings, int baudRate) { return open(ifType, settings); }
    public int connectLib(int ifType, String settings, int baudRate, int dataBits) { return open(ifType, settings); }
    public int connectLib(int ifType, UsbDevice usbDevice) { return open(ifType, usbDevice == null ? null : usbDevice.getDeviceName()); }

    public int disconnect() {
        if (connection == null) return ERR_NOT_CONNECTED;
        SENT.add("disconnect " + connection);
        connection = null;
        return SUCCESS;
    }

    /**
     * Reports only whether a connection is open, while the SDK's status checks the printer itself,
     * such as paper and cover.
     */
    public int status() { return connection == null ? ERR_NOT_CONNECTED : SUCCESS; }
    public int status(int arg) { return status(); }
    public int printNormal(String data) { return send("text " + data); }
    /**
     * Align, attribute and size are ignored; only the text reaches SENT.
     */
    public int printText(String data, int align, int attribute, int size) { return send("text " + data); }
    public int printData(byte[] data) { return send("data " + new String(data, Charset.forName(encoding))); }
    public int setRecLineSpacing(int len) { recLineSpacing = len; return SUCCESS; }
    public int getRecLineSpacing() { return recLineSpacing; }
    public int markFeed(int way) { return send("markFeed " + way); }
    public int cutPaper(int cutType) { return send("cut " + cutType); }
    public int setPageModePrintDirection(int direction) { pageDirection = direction; return SUCCESS; }
    public int getPageModePrintDirection() { return pageDirection; }
    public int setPageModePrintArea(String printArea) { pageArea = printArea; return SUCCESS; }
    public String getPageModePrintArea() { return pageArea; }
    public int setPageModeHorizontalPosition(int len) { hPos = len; return SUCCESS; }
    public int getPageModeHorizontalPosition() { return hPos; }
    public int setPageModeVerticalPosition(int len) { vPos = len; return SUCCESS; }
    public int getPageModeVerticalPosition() { return vPos; }
    public int getPageModeStation() { return 0; }
    public int rotatePrint(int rotate) { return send("rotate " + rotate); }
    public int transactionPrint(int mode) { return send("transaction " + mode); }
    public int watermarkPrint(int type, int point, int width, int force, int unknownPrint) { return send("watermark " + type); }
    public int pageModePrint(int mode) { return send("pageMode " + mode); }
    /**
     * Only the data is recorded; symbology, sizes, alignment and options are ignored, as for the
     * other code printers below.
     */
    public int printBarCode(String data, int symbology, int height, int narrowWidth, int align, int hriFont) { return send("barcode " + data); }
    public int printGS1DataBarStacked(String data, int symbology, int segmentsPerRow, int height, int option) { return send("gs1 " + data); }
    public int printQRCode(String data, int sideLength, int ecMode, int alignment) { return send("qr " + data); }
    public int printPDF417(String data, int sideLength, int segmentsPerRow, int narrowWidth, int height, int option, int align) { return send("pdf417 " + data); }

    /**
     * Never searches: it puts 0 in outStatus and returns an empty array, while the SDK scans the
     * interface and lists the printers it finds.
     */
    public CitizenPrinterInfo[] searchCitizenPrinter(int ifType, int searchTime, int[] outStatus) {
        if (outStatus != null && outStatus.length > 0) outStatus[0] = SUCCESS;
        return new CitizenPrinterInfo[0];
    }

    public String[] searchESCPOSPrinter(int ifType, int searchTime, int[] outStatus) {
        if (outStatus != null && outStatus.length > 0) outStatus[0] = SUCCESS;
        return new String[0];
    }

    public int unitFeed(int distance) { return send("feed " + distance); }
    public int printNVBitmap(int num) { return send("nvbitmap " + num); }

    private static String describe(Bitmap b) { return b == null ? "null" : b.getWidth() + "x" + b.getHeight(); }

    /**
     * Width, intensity, halftoning and alignment are ignored in every overload; only a null Bitmap
     * is refused, with 1004.
     */
    public int printBitmapLib(Bitmap bitmap, int printWidth, int intensity, int halftoning) { return bitmap == null ? ERR_PARAM : send("bitmap " + describe(bitmap)); }
    public int printBitmapLib(String filePath, int printWidth, int intensity, int halftoning) { return send("bitmap " + filePath); }
    public int printBitmapLib(byte[] data, int printWidth, int intensity, int halftoning) { return send("bitmap [" + data.length + " bytes]"); }
    public int printBitmapLib(Bitmap bitmap, int printWidth, int align) { return bitmap == null ? ERR_PARAM : send("bitmap " + describe(bitmap)); }
    public int printBitmapLib(Bitmap bitmap, int align) { return bitmap == null ? ERR_PARAM : send("bitmap " + describe(bitmap)); }
    public int printBitmapLib(String filePath, int printWidth, int align) { return send("bitmap " + filePath); }
    public int printBitmapLib(String filePath, int align) { return send("bitmap " + filePath); }
    public int printBitmapLib(byte[] data, int printWidth, int align) { return send("bitmap [" + data.length + " bytes]"); }
    public int printBitmapLib(byte[] data, int align) { return send("bitmap [" + data.length + " bytes]"); }
    public int setNVBitmapLib(int id, String filePath, int width) { return send("setNV " + id + " " + filePath); }
    public int setNVBitmapLib(int id, String filePath, int width, int printType) { return send("setNV " + id + " " + filePath); }
    public int writeData(byte[] data) { return send("data " + new String(data, Charset.forName(encoding))); }

    /**
     * Never reads: it always returns an empty array and puts the connection state in outStatus,
     * while the SDK returns what the printer sent.
     */
    public byte[] readData(int timeMillis, int[] outStatus) {
        if (outStatus != null && outStatus.length > 0) outStatus[0] = status();
        return new byte[0];
    }

    public int clearOutput() { return status(); }
    public int clearPrintArea() { return status(); }
    public int setMapMode(int mode) { mapMode = mode; return SUCCESS; }
    public int getMapMode() { return mapMode; }
    public int setRecLineWidth(int points) { recLineWidth = points; return SUCCESS; }
    public int getRecLineWidth() { return recLineWidth; }
    public int openDrawer(int pinNumber, int openPulseTime) { return send("drawer " + pinNumber); }

    public int setEncoding(String encoding) {
        if (encoding == null || !Charset.isSupported(encoding)) return ERR_PARAM;
        this.encoding = encoding;
        return SUCCESS;
    }

    public String getPageModeArea() { return pageArea; }
    public int getPageModeDescriptor() { return 0; }
    public int getVersionCode() { return 1; }
    public String getVersionName() { return "stand-in"; }
    public int printerCheck() { return status(); }
}

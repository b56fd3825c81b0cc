/*
 * Adds optional call logging around a printer object. Every public operation here forwards to the
 * matching PrinterBase method and returns its result unchanged. When a logger is set, action
 * methods record the call and its arguments before forwarding, then record the result afterwards.
 * Property setters and getters record a single entry after the base call, and version getters
 * record it as info. setLogMode must be called with a nonzero log level before anything is
 * recorded; until then every method just forwards.
 */
package com.norvazo.printlog;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import com.norvazo.sdk.CitizenPrinterInfo;

public class LoggedPrinter extends PrinterBase {
    /**
     * Null means logging is off. Each wrapper checks this field separately before and after the
     * base call, so if it changes between the two checks, a call entry can appear without its
     * result entry, or the reverse.
     */
    private PrintLogger logger = null;
    /**
     * Packs two settings into one int: the low byte is the log level and the next byte is the dump
     * mode. For example, 0x0203 gives log level 3 and dump mode 2. Bits above the low 16 are
     * ignored. Returns the logger's setLogLevel result, or 0 when logging is turned off.
     */
    public int setLogMode(int bitMode) {
        int ret = 0;
        int logMode = bitMode & 0xff;           // ログレベル
        int dumpMode = (bitMode >> 8) & 0xff;   // ダンプ
        // Any nonzero level keeps an existing logger and only changes its level, so raising or
        // lowering the level does not replace the logger.
        if (logMode > 0) {
            if (null == logger) {
                logger = new PrintLogger();
            }
            ret = logger.setLogLevel(logMode);
        }
        else {
            // A zero level discards the logger, so every later wrapper skips logging and ret stays
            // 0.
            logger = null;
        }

        // The dump mode is forwarded whether or not logging is enabled, so 0x0100 turns logging
        // off and sets dump mode 1.
        super.setDumpMode(dumpMode);
        return ret;
    }

    @Override
    public int setContext(Context context) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("setContext", "[Context]");
        }
        retValue = super.setContext(context);
        if (logger != null) {
            logger.logResult("setContext", retValue);
        }
        return retValue;
    }

    /**
     * This is a new public name that forwards to connectLib. Its result is logged with the base's
     * last error, so a failed connect shows both codes.
     */
    public int connect(int ifType, String settings) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("connect", "connectType=" + ifType + ",addr=" + settings);
        }
        retValue = super.connectLib(ifType, settings);
        if (logger != null) {
            // getLastError is read right after connectLib returns, so the error recorded belongs
            // to this connect attempt.
            logger.logResultWithError("connect", retValue, super.getLastError());
        }
        return retValue;
    }

    /**
     * The log labels the third argument port, so log readers must map it back by position to
     * baudRate.
     */
    public int connect(int ifType, String settings, int baudRate) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("connect", "connectType=" + ifType + ",addr=" + settings  + ",port=" + baudRate);
        }
        retValue = super.connectLib(ifType, settings, baudRate);
        if (logger != null) {
            logger.logResultWithError("connect", retValue, super.getLastError());
        }
        return retValue;
    }

    /**
     * The log labels the third and fourth arguments port and timeout. They are passed to
     * connectLib in the same order they were received.
     */
    public int connect(int ifType, String settings, int baudRate, int dataBits) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("connect", "connectType=" + ifType + ",addr=" + settings  + ",port=" + baudRate + ",timeout=" + dataBits);
        }
        retValue = super.connectLib(ifType, settings, baudRate, dataBits);
        if (logger != null) {
            logger.logResultWithError("connect", retValue, super.getLastError());
        }
        return retValue;
    }

    /**
     * The UsbDevice is logged as a fixed marker after the interface type, not as device details.
     */
    public int connect(int ifType, UsbDevice usbDevice) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("connect", "connectType=" + ifType + "," + "[UsbDevice]");
        }
        retValue = super.connectLib(ifType, usbDevice);
        if (logger != null) {
            logger.logResultWithError("connect", retValue, super.getLastError());
        }
        return retValue;
    }

    @Override
    public int disconnect() {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("disconnect","");
        }
        retValue = super.disconnect();
        if (logger != null) {
            logger.logResult("disconnect", retValue);
        }
        return retValue;
    }

    @Override
    public int status() {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("status", "");
        }
        retValue = super.status();
        if (logger != null) {
            logger.logResult("status", retValue);
        }
        return retValue;
    }

    @Override
    public int status(int arg) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("status", "mask=" + arg);
        }
        retValue = super.status(arg);
        if (logger != null) {
            logger.logResult("status", retValue);
        }
        return retValue;
    }

    @Override
    public int printNormal(String data) {
        int retValue = 0;
        if (logger != null) {
            logger.logPrintCall("printNormal", data, "");
        }
        retValue = super.printNormal(data);
        if (logger != null) {
            logger.logResult("printNormal", retValue);
        }
        return retValue;
    }

    @Override
    public int printText(String data, int align, int attribute, int size) {
        int retValue = 0;
        if (logger != null) {
            logger.logPrintCall("printText", data, "alignment=" + align + ",attribute=" + attribute + ",textSize=" + size);
        }
        retValue = super.printText(data, align, attribute, size);
        if (logger != null) {
            logger.logResult("printText", retValue);
        }
        return retValue;
    }

    @Override
    public int printData(byte[] data) {
        int retValue = 0;
        if (logger != null) {
            logger.logCallData("printData", data);
        }
        retValue = super.printData(data);
        if (logger != null) {
            logger.logResult("printData", retValue);
        }
        return retValue;
    }

    @Override
    public int setRecLineSpacing(int len) {
        int retValue = 0;
        retValue = super.setRecLineSpacing(len);
        if (logger != null) {
            logger.logPropertySet("RecLineSpacing", Integer.toString(len), retValue);
        }
        return retValue;
    }

    @Override
    public int getRecLineSpacing() {
        int retValue = super.getRecLineSpacing();
        if (logger != null) {
            logger.logPropertyGet("RecLineSpacing", Integer.toString(retValue));
        }
        return retValue;
    }

    @Override
    public int markFeed(int way) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("markFeed", "type=" + way);
        }
        retValue = super.markFeed(way);
        if (logger != null) {
            logger.logResult("markFeed", retValue);
        }
        return retValue;
    }

    @Override
    public int cutPaper(int cutType) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("cutPaper", "percentage=" + cutType);
        }
        retValue = super.cutPaper(cutType);
        if (logger != null) {
            logger.logResult("cutPaper", retValue);
        }
        return retValue;
    }

    @Override
    public int setPageModePrintDirection(int direction) {
        int retValue = super.setPageModePrintDirection(direction);
        if (logger != null) {
            logger.logPropertySet("PageModePrintDirection", Integer.toString(direction), retValue);
        }
        return retValue;
    }

    @Override
    public int getPageModePrintDirection() {
        int retValue = super.getPageModePrintDirection();
        if (logger != null) {
            logger.logPropertyGet("PageModePrintDirection", Integer.toString(retValue));
        }
        return retValue;
    }

    @Override
    public int setPageModePrintArea(String printArea) {
        int retValue = super.setPageModePrintArea(printArea);
        if (logger != null) {
            logger.logPropertySet("PageModePrintArea", printArea, retValue);
        }
        return retValue;
    }

    @Override
    public String getPageModePrintArea() {
        String retValue = super.getPageModePrintArea();
        if (logger != null) {
            logger.logPropertyGet("PageModePrintArea", retValue);
        }
        return retValue;
    }

    @Override
    public int setPageModeHorizontalPosition(int len) {
        int retValue = super.setPageModeHorizontalPosition(len);
        if (logger != null) {
            logger.logPropertySet("PageModeHorizontalPosition", Integer.toString(len), retValue);
        }
        return retValue;
    }

    @Override
    public int getPageModeHorizontalPosition() {
        int retValue = super.getPageModeHorizontalPosition();
        if (logger != null) {
            logger.logPropertyGet("PageModeHorizontalPosition", Integer.toString(retValue));
        }
        return retValue;
    }

    @Override
    public int setPageModeVerticalPosition(int len) {
        int retValue = super.setPageModeVerticalPosition(len);
        if (logger != null) {
            logger.logPropertySet("PageModeVerticalPosition", Integer.toString(len), retValue);
        }
        return retValue;
    }

    @Override
    public int getPageModeVerticalPosition() {
        int retValue = super.getPageModeVerticalPosition();
        if (logger != null) {
            logger.logPropertyGet("PageModeVerticalPosition", Integer.toString(retValue));
        }
        return retValue;
    }

    @Override
    public int getPageModeStation() {
        int retValue = super.getPageModeStation();
        if (logger != null) {
            logger.logPropertyGet("PageModeStation", Integer.toString(retValue));
        }
        return retValue;
    }

    @Override
    public int rotatePrint(int rotate) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("rotatePrint", "rotation=" + rotate);
        }
        retValue = super.rotatePrint(rotate);
        if (logger != null) {
            logger.logResult("rotatePrint", retValue);
        }
        return retValue;
    }

    @Override
    public int transactionPrint(int mode) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("transactionPrint", "control=" + mode);
        }
        retValue = super.transactionPrint(mode);
        if (logger != null) {
            logger.logResult("transactionPrint", retValue);
        }
        return retValue;
    }

    @Override
    public int watermarkPrint(int type, int point, int width, int force, int unknownPrint) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("watermarkPrint", "start=" + type + ",number=" + point + ",pass=" + width+ ",feed=" + force
                                            + ",repeat=" + unknownPrint);
        }
        retValue = super.watermarkPrint(type, point, width, force, unknownPrint);
        if (logger != null) {
            logger.logResult("watermarkPrint", retValue);
        }
        return retValue;
    }

    @Override
    public int pageModePrint(int mode) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("pageModePrint", "control=" + mode);
        }
        retValue = super.pageModePrint(mode);
        if (logger != null) {
            logger.logResult("pageModePrint", retValue);
        }
        return retValue;
    }

    @Override
    public int printBarCode(String data,
                            int symbology,
                            int height,
                            int narrowWidth,
                            int align,
                            int hriFont) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBarCode", "data=" + data + ",symbology=" + symbology +
                    ",height=" + height + ",width=" + narrowWidth + ",alignment=" + align + ",textPosition=" + hriFont);
        }
        retValue = super.printBarCode(data, symbology, height, narrowWidth, align, hriFont);
        if (logger != null) {
            logger.logResult("printBarCode", retValue);
        }
        return retValue;
    }

    @Override
    public int printGS1DataBarStacked(String data,
                                      int symbology,
                                      int segmentsPerRow,
                                      int height,
                                      int option) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printGS1DataBarStacked", "data=" + data + ",symbology=" + symbology +
                    ",moduleSize=" + segmentsPerRow + ",maxWidth=" + height + ",alignment=" + option);
        }
        retValue = super.printGS1DataBarStacked(data, symbology, segmentsPerRow, height, option);
        if (logger != null) {
            logger.logResult("printGS1DataBarStacked", retValue);
        }
        return retValue;
    }

    @Override
    public int printQRCode(String data,
                           int sideLength,
                           int ecMode,
                           int alignment) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printQRCode", "data=" + data + ",moduleSize=" + sideLength +
                    ",ECLevel=" + ecMode + ",alignment=" + alignment);
        }
        retValue = super.printQRCode(data, sideLength, ecMode, alignment);
        if (logger != null) {
            logger.logResult("printQRCode", retValue);
        }
        return retValue;
    }

    @Override
    public int printPDF417(String data,
                           int sideLength,
                           int segmentsPerRow,
                           int narrowWidth,
                           int height,
                           int option,
                           int align) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printPDF417", "data=" + data + ",digits=" + sideLength +
                    ",steps=" + segmentsPerRow + ",moduleWidth=" + narrowWidth + ",stepHeight=" + height +
                    ",ECLevel=" + option + ",alignment=" + align);
        }
        retValue = super.printPDF417(data, sideLength, segmentsPerRow, narrowWidth, height, option, align);
        if (logger != null) {
            logger.logResult("printPDF417", retValue);
        }
        return retValue;
    }

    @Override
    public CitizenPrinterInfo[] searchCitizenPrinter(int ifType, int searchTime, int[] outStatus) {
        CitizenPrinterInfo[] retValue = null;
        if (logger != null) {
            logger.logCall("searchCitizenPrinter", "ifType=" + ifType + ",searchTime=" + searchTime);
        }
        retValue = super.searchCitizenPrinter(ifType, searchTime, outStatus);
        if (logger != null) {
            logger.logResult("searchCitizenPrinter", outStatus[0]);
        }
        return retValue;
    }

    @Override
    public String[] searchESCPOSPrinter(int ifType, int searchTime, int[] outStatus) {
        String[] retValue = null;
        if (logger != null) {
            logger.logCall("searchESCPOSPrinter", "ifType=" + ifType + ",searchTime=" + searchTime);
        }
        retValue = super.searchESCPOSPrinter(ifType, searchTime, outStatus);
        if (logger != null) {
            logger.logResult("searchESCPOSPrinter", outStatus[0]);
        }
        return retValue;
    }

    @Override
    public int unitFeed(int distance){
        int retValue = 0;
        if (logger != null) {
            logger.logCall("unitFeed", "lfCount=" + distance);
        }
        retValue = super.unitFeed(distance);
        if (logger != null) {
            logger.logResult("unitFeed", retValue);
        }
        return retValue;
    }

    @Override
    public int printNVBitmap(int num) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printNVBitmap", "nvImageNumber=" + num);
        }
        retValue = super.printNVBitmap(num);
        if (logger != null) {
            logger.logResult("printNVBitmap", retValue);
        }
        return retValue;
    }

    /**
     * The bitmap overloads are new public names that forward to printBitmapLib with the same
     * arguments. Here intensity is logged as alignment and halftoning as mode, and the Bitmap
     * itself is represented only by a marker.
     */
    public int printBitmap(Bitmap bitmap, int printWidth, int intensity, int halftoning) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBitmap", "[Bitmap],,width=" + printWidth + ",alignment=" + intensity + ",mode=" + halftoning);
        }
        retValue = super.printBitmapLib(bitmap, printWidth, intensity, halftoning);
        if (logger != null) {
            logger.logResult("printBitmap", retValue);
        }
        return retValue;
    }

    public int printBitmap(String filePath, int printWidth, int intensity, int halftoning) {
        // The file path is logged as given, so the log shows which file was requested even if
        // loading it fails in the base.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBitmap", "fileName=" + filePath + ",width=" + printWidth + ",alignment=" + intensity + ",mode=" + halftoning);
        }
        retValue = super.printBitmapLib(filePath, printWidth, intensity, halftoning);
        if (logger != null) {
            logger.logResult("printBitmap", retValue);
        }
        return retValue;
    }

    public int printBitmap(byte data[],int printWidth, int intensity, int halftoning) {
        // The log text uses the same Bitmap marker as the Bitmap overload, so entries from the two
        // cannot be told apart.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBitmap", "[Bitmap],,width=" + printWidth + ",alignment=" + intensity + ",mode=" + halftoning);
        }
        retValue = super.printBitmapLib(data, printWidth, intensity, halftoning);
        if (logger != null) {
            logger.logResult("printBitmap", retValue);
        }
        return retValue;
    }

    public int printBitmap(Bitmap bitmap, int printWidth, int align) {
        // Three-argument form: the width and alignment are logged, and the base chooses whatever
        // defaults apply to the omitted options.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBitmap", "[Bitmap],,width=" + printWidth + ",alignment=" + align);
        }
        retValue = super.printBitmapLib(bitmap, printWidth, align);
        if (logger != null) {
            logger.logResult("printBitmap", retValue);
        }
        return retValue;
    }

    public int printBitmap(Bitmap bitmap, int align) {
        // Only the alignment is logged, because no width is supplied in this overload.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBitmap", "[Bitmap],alignment=" + align);
        }
        retValue = super.printBitmapLib(bitmap, align);
        if (logger != null) {
            logger.logResult("printBitmap", retValue);
        }
        return retValue;
    }

    public int printBitmap(String filePath, int printWidth, int align) {
        // Logs the file path, width and alignment before forwarding to printBitmapLib.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBitmap", "fileName=" + filePath + ",width=" + printWidth + ",alignment=" + align);
        }
        retValue = super.printBitmapLib(filePath, printWidth, align);
        if (logger != null) {
            logger.logResult("printBitmap", retValue);
        }
        return retValue;
    }

    public int printBitmap(String filePath, int align) {
        // Logs the file path and alignment only, matching the two-argument forwarding call.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBitmap", "fileName=" + filePath + ",alignment=" + align);
        }
        retValue = super.printBitmapLib(filePath, align);
        if (logger != null) {
            logger.logResult("printBitmap", retValue);
        }
        return retValue;
    }

    public int printBitmap(byte data[], int printWidth, int align) {
        // Unlike the four-argument byte overload, this one logs a byte marker, so its entries can
        // be distinguished from Bitmap input.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBitmap", "[byte],,width=" + printWidth + ",alignment=" + align);
        }
        retValue = super.printBitmapLib(data, printWidth, align);
        if (logger != null) {
            logger.logResult("printBitmap", retValue);
        }
        return retValue;
    }

    public int printBitmap(byte data[], int align) {
        // Logs the byte marker and alignment, then forwards the array unchanged.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printBitmap", "[byte],alignment=" + align);
        }
        retValue = super.printBitmapLib(data, align);
        if (logger != null) {
            logger.logResult("printBitmap", retValue);
        }
        return retValue;
    }

    public int setNVBitmap(int id, String filePath, int width) {
        // The call is logged as setNVBitmap but the result as setNVBitmapLib, so a log search has
        // to use both names to pair them.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("setNVBitmap", "number=" + id + "fileName=" + filePath + ",width=" + width);
        }
        retValue = super.setNVBitmapLib(id, filePath, width);
        if (logger != null) {
            logger.logResult("setNVBitmapLib", retValue);
        }
        return retValue;
    }

    public int setNVBitmap(int id, String filePath, int width, int printType) {
        // Adds printType, logged as mode, and keeps the same split call and result names as the
        // three-argument form.
        int retValue = 0;
        if (logger != null) {
            logger.logCall("setNVBitmap", "number=" + id + "fileName=" + filePath + ",width=" + width + ",mode=" + printType);
        }
        retValue = super.setNVBitmapLib(id, filePath, width, printType);
        if (logger != null) {
            logger.logResult("setNVBitmapLib", retValue);
        }
        return retValue;
    }

    @Override
    public int writeData(byte data[]) {
        int retValue = 0;
        if (logger != null) {
            logger.logCallData("writeData", data);
        }
        retValue = super.writeData(data);
        if (logger != null) {
            logger.logResult("writeOutput", retValue);
        }
        return retValue;
    }

    @Override
    public byte[] readData(int timeMillis, int[] outStatus) {
        byte[] retValue = null;
        if (logger != null) {
            logger.logCall("readData", "timeout=" + timeMillis);
        }
        retValue = super.readData(timeMillis, outStatus);
        if (logger != null) {
            logger.logResult("readData", outStatus[0]);
        }
        return retValue;
    }

    @Override
    public int clearOutput() {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("clearOutput", "");
        }
        retValue = super.clearOutput();
        if (logger != null) {
            logger.logResult("clearOutput", retValue);
        }
        return retValue;
    }

    @Override
    public int clearPrintArea() {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("clearPrintArea", "");
        }
        retValue = super.clearPrintArea();
        if (logger != null) {
            logger.logResult("clearPrintArea", retValue);
        }
        return retValue;
    }

    @Override
    public int setMapMode(int mode) {
        int retValue = super.setMapMode(mode);
        if (logger != null) {
            logger.logPropertySet("MapMode", Integer.toString(mode), retValue);
        }
        return retValue;
    }

    @Override
    public int getMapMode() {
        int retValue = super.getMapMode();
        if (logger != null) {
            logger.logPropertyGet("MapMode", Integer.toString(retValue));
        }
        return retValue;
    }

    /**
     * A second getter reading the same base getMapMode. Its log entries use the name Mapmode, so
     * they are separate from the MapMode entries.
     */
    public int getMapmode() {
        int retValue = super.getMapMode();
        if (logger != null) {
            logger.logPropertyGet("Mapmode", Integer.toString(retValue));
        }
        return retValue;
    }

    @Override
    public int setRecLineWidth(int points) {
        int retValue = super.setRecLineWidth(points);
        if (logger != null) {
            logger.logPropertySet("RecLineWidth", Integer.toString(points), retValue);
        }
        return retValue;
    }

    @Override
    public int getRecLineWidth() {
        int retValue = super.getRecLineWidth();
        if (logger != null) {
            logger.logPropertyGet("RecLineWidth", Integer.toString(retValue));
        }
        return retValue;
    }

    @Override
    public int openDrawer(int pinNumber, int openPulseTime) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("openDrawer", "drawer=" + pinNumber + ",pulseLen=" + openPulseTime);
        }
        retValue = super.openDrawer(pinNumber, openPulseTime);
        if (logger != null) {
            logger.logResult("openDrawer", retValue);
        }
        return retValue;
    }

    @Override
    public int setEncoding(String encoding) {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("setEncoding", "charset=" + encoding);
        }
        retValue = super.setEncoding(encoding);
        if (logger != null) {
            logger.logResult("setEncoding", retValue);
        }
        return retValue;
    }

    @Override
    public String getPageModeArea() {
        String area = super.getPageModeArea();
        if (logger != null) {
            logger.logPropertyGet("PageModeArea", area);
        }
        return area;
    }

    @Override
    public int getPageModeDescriptor() {
        int descriptor = super.getPageModeDescriptor();
        if (logger != null) {
            logger.logPropertyGet("PageModeDescriptor", Integer.toString(descriptor));
        }
        return descriptor;
    }

    @Override
    public int getVersionCode() {
        int versionCode = super.getVersionCode();
        if (logger != null) {
            logger.logInfo("getVersionCode", Integer.toString(versionCode));
        }
        return versionCode;
    }

    @Override
    public String getVersionName() {
        String versionName = super.getVersionName();
        if (logger != null) {
            logger.logInfo("getVersionName", versionName);
        }
        return versionName;
    }

    @Override
    public int printerCheck() {
        int retValue = 0;
        if (logger != null) {
            logger.logCall("printerCheck", "");
        }
        retValue = super.printerCheck();
        if (logger != null) {
            logger.logResult("printerCheck", retValue);
        }
        return retValue;
    }
}

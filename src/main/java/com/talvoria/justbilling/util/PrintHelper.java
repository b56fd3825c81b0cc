/*
 * Sends a finished receipt or kitchen-order (KOT) text template to whichever printer back end the
 * configured PrinterType selects, adding a logo and an invoice QR code where the device can print
 * them. printData is the entry point: Bluetooth and BP5000 go through one RFCOMM socket whose
 * streams are kept in fields, while every other type hands the text to a vendor print API. The
 * Bluetooth path needs openBluetoothPrinter to succeed before any write; writes are paced with
 * fixed sleeps, and a background thread drains the input stream into a buffer sized by byteSize.
 * Instance state shared across calls includes the socket and streams, byteSize, isPrintImage, the
 * bound SUNMI service, the A920 printer handle and the EpsonCom device. Static helpers build the
 * customer bill URL and QR bitmaps, list printer types for spinners, and check whether saved
 * preferences describe a usable printer.
 */
package com.talvoria.justbilling.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.printing.PrinterCommands;
import com.norvazo.sdk.ESCPOSPrinter;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.NorroRaPrintImageObject;
import com.talvoria.justbilling.businessobjects.NorroRaPrintObject;
import com.talvoria.justbilling.businessobjects.NorroRaPrintTextObject;
import com.talvoria.justbilling.businessobjects.NorroRaPrinterEvent;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.QR_Code;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.starprint.Communication;
import com.talvoria.justbilling.starprint.ILocalizeReceipts;
import com.talvoria.justbilling.starprint.ModelCapability;
import com.talvoria.justbilling.starprint.PrinterFunctions;
import com.talvoria.justbilling.starprint.PrinterSettings;
import com.epson.EpsonCom.CallbackInterface;
import com.epson.EpsonCom.EpsonCom;
import com.epson.EpsonCom.EpsonComCallbackInfo;
import com.epson.EpsonCom.EpsonComDevice;
import com.epson.EpsonCom.EpsonComDeviceParameters;
import com.norrora.card.payment.sdk.PrinterManager;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dorvovan.oaf.apiv3.APIProxy;
import com.dorvovan.oaf.apiv3.device.printer.AlignEnum;
import com.dorvovan.oaf.apiv3.device.printer.DotMatrixFontEnum;
import com.dorvovan.oaf.apiv3.device.printer.FontEntity;
import com.dorvovan.oaf.apiv3.device.printer.Printer;
import com.pax.dal.IPrinter;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;
import com.pax.gl.page.IPage;
import com.pax.gl.page.PaxGLPage;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.starmicronics.starioextension.StarIoExt;
import com.telpo.tps550.api.printer.UsbThermalPrinter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Implements the EpsonCom callback so the TVS network device registered in the constructor can
 * report back, and the PrinterManager listener that the NorroRa text-only path passes to
 * beginPrint.
 */
public class PrintHelper implements CallbackInterface, PrinterManager.OnPrinterListener {
    /**
     * Set to the calling activity at the start of printData; mCallback and the Star sendCommands
     * call both use it, so it stays null until printData has run once.
     */
    Context myContext;
    private final Context _context;
    private final String _printerName;
    /**
     * Length of the receive buffer that beginListenForData allocates. The QR and long-text paths
     * raise it to 8192, and PrintStringWithQR sets it to an exact byte total or back to 1024; a
     * new value only takes effect on the next beginListenForData call.
     */
    private int byteSize = 1024;//default 1024
    /**
     * Gates logo printing in every back end that prints one; the Epson branch of printData also
     * passes its inverse to EpsonHelper.setKOT.
     */
    private boolean isPrintImage = true; //configuration key to enable/disable printing image;
    // LAN
    private String ipAddress = "";

    /**
     * Loaded once in the constructor; isShowOrganizationLogo chooses BusinessLogo.png over
     * BranchLogo.png in each logo-printing path except TVS, which always uses BusinessLogo.png.
     */
    private final ReceiptSettings receiptSettings;
    /**
     * Built in the constructor for every PrinterType, even though only the Telpo900 branch of
     * printData uses it.
     */
    private final UsbThermalPrinter mUsbThermalPrinter;
    /**
     * Read once at construction; it picks the sleep lengths, QR bitmap sizes, page widths and
     * characters-per-line used by the Bluetooth and A920 paths.
     */
    final Enumerators.PrinterPageSize selectedPageSize;
    /**
     * Shows the Star communication result as a toast on myContext, so it depends on printData
     * having stored the activity first.
     */
    private final Communication.SendCallback mCallback = result ->
            Toast.makeText(myContext, "" + Communication.getCommunicationResultMessage(result),
                    Toast.LENGTH_SHORT).show();


    /**
     * Builds every back-end object up front: the USB thermal printer, the EpsonCom device and its
     * parameters, the receipt settings and the page size. printerName is matched exactly against
     * bonded Bluetooth device names and checked for "TVS" before plain Bluetooth writes.
     */
    public PrintHelper(Context context, String printerName, Enumerators.PrinterType printerType) {

        _context = context;
        _printerName = printerName;
        mUsbThermalPrinter = new UsbThermalPrinter(_context);
        m_Device = new EpsonComDevice();
        m_DeviceParameters = new EpsonComDeviceParameters();
        // Registering this object means CallbackMethod receives the device's asynchronous status
        // once OpenConToTVSNetworkPrinter has activated it.
        m_Device.registerCallback(this);
        receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context, null);
        selectedPageSize = ReceiptHelper.getPrinterPageSize();
    }

    /**
     * Builds the customer bill link encoded into receipt QR codes. The checks run in order "INV",
     * "ORD", then a bare "I", then a bare "O", so "SI001" gets an inv parameter and "SO22" an ord
     * parameter. A number with both letters, such as "IO5", takes the earlier "I" branch. A number
     * matching none of the four returns only the base URL with its domain filled in.
     */
    static String getURLforInvoice(String docno) {
        String url = "";
        // The base URL holds an "@domain@" placeholder that is swapped for the tenant domain
        // before any query string is appended.
        url = CustomizationHelper.getJBCloudURL();
        url = url.replace("@domain@", JustBillingApplication.getJbContext().getDomain());
        if (docno.contains("INV")) {
            url += "CustomerBill.aspx?inv=" + encryptedDocumentNo(docno) + "&domain=" + JustBillingApplication.getJbContext().getDomain();
        } else if (docno.contains("ORD")) {
            url += "CustomerBill.aspx?ord=" + encryptedDocumentNo(docno) + "&domain=" + JustBillingApplication.getJbContext().getDomain();
        } else if (docno.contains("I")) {
            url += "CustomerBill.aspx?inv=" + encryptedDocumentNo(docno) + "&domain=" + JustBillingApplication.getJbContext().getDomain();
        } else if (docno.contains("O")) {
            url += "CustomerBill.aspx?ord=" + encryptedDocumentNo(docno) + "&domain=" + JustBillingApplication.getJbContext().getDomain();
        }
        return url;
    }

    /**
     * Encrypts the document number with the app's static token so the raw invoice or order number
     * does not appear in the printed link; the result is appended to the query string as returned.
     */
    public static String encryptedDocumentNo(String docno) {
        // Encrypted document no(ORD or INV No)
        String enctyptdInvoiceNo = EncryptionHelper.doEncryptForServiceCall(docno,
                BL_APP_Management.getStaticToken(JustBillingApplication.instance().getApplicationContext(), null));
        return enctyptdInvoiceNo;

    }

    /**
     * Encodes str into a ZXing BitMatrix with a UTF-8 character-set hint and a requested size of
     * 256 by 256, then copies it row by row into an ARGB bitmap. Set modules become black and all
     * others white, and the bitmap takes the matrix's own width and height. WriterException from
     * the encoder propagates to the caller.
     */
    static Bitmap CreateCode(String str, BarcodeFormat type) throws WriterException {
        Hashtable _hints = new Hashtable();
        _hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix bitMatrix = new MultiFormatWriter().encode(str, type, 256, 256, _hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[height * width];
        for (int y = 0; y < height; y++) {
            // Row-major index: on a matrix 256 wide, module (x=3, y=2) lands in pixel 2*256+3 =
            // 515.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Lists only the Citizen, TVS and Epson enum entries, matched by enum name, in enum
     * declaration order; each entry shows the name and stores the enum's value.
     */
    public static ArrayList<SpinnerData> getNetworkPrinterTypes() {
        ArrayList<SpinnerData> PrinterTypes = new ArrayList<SpinnerData>();
        for (Enumerators.PrinterType value : Enumerators.PrinterType.values()) {
            if (value.name().equals("Citizen") || value.name().equals("TVS") || value.name().equals("Epson")) {
                SpinnerData _data = new SpinnerData();
                _data.setDisplay(value.name());
                _data.setValue(value.getValue());
                PrinterTypes.add(_data);
            }
        }
        return PrinterTypes;
    }

    /**
     * Lists every printer type except FBB and NGX for the printer spinner. Only the Bluetooth
     * entry gets a friendlier display label; all others show the enum name.
     */
    public static ArrayList<SpinnerData> getPrinterTypes() {
        ArrayList<SpinnerData> PrinterTypes = new ArrayList<SpinnerData>();
        for (Enumerators.PrinterType value : Enumerators.PrinterType.values()) {
            if (!value.name().equals("FBB") && !value.name().equals("NGX")) {
                SpinnerData _data = new SpinnerData();
                if ("Bluetooth".equals(value.name())) {
                    _data.setDisplay("Generic Bluetooth Printer");
                } else {
                    _data.setDisplay(value.name());
                }
                _data.setValue(value.getValue());
                PrinterTypes.add(_data);
            }
        }
        return PrinterTypes;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Callers set this before printData to print to a specific network address instead of the
     * saved one.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * this will find a bluetooth printer device
     */

    private Enumerators.PrinterPrintStatus findBluetoothPrinter(Activity a) {
        // Finds the paired printer by exact name among bonded devices and reports adapter
        // readiness. It returns PRINTER_NOT_SET when there is no adapter or no bonded device,
        // READY when the adapter state is ON, and PRINTER_OFF otherwise or on any exception. READY
        // depends only on adapter state: when no name matches, bluetoothDevice keeps whatever it
        // held before.
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return Enumerators.PrinterPrintStatus.PRINTER_NOT_SET;
            }
            // to enable bluetooth via Intent
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    // The enable request is started without waiting for the user's answer, so
                    // getState below still reflects the state from before the prompt.
                    a.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
                }

                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                if (!devices.isEmpty()) {
                    for (BluetoothDevice device : devices) {
                        if (device.getName().equals(_printerName)
                        ) {
                            bluetoothDevice = device;
                            break;
                        }
                    }
                    if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        return Enumerators.PrinterPrintStatus.READY;
                    }
                    return Enumerators.PrinterPrintStatus.PRINTER_OFF;
                } else {
                    return Enumerators.PrinterPrintStatus.PRINTER_NOT_SET;
                }
            }
        } catch (Exception e) {
            // Any exception here, for example a denied Bluetooth permission, is reported to the
            // caller as PRINTER_OFF.
            LogHelper.writeLog(e, null);
            return Enumerators.PrinterPrintStatus.PRINTER_OFF;
        }
        return Enumerators.PrinterPrintStatus.PRINTER_NOT_SET;
    }

    /**
     * this will open a bluetooth printer device
     */


    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set by findBluetoothPrinter and used by both open methods; it must be non-null before
     * openBluetoothPrinterPrimary runs.
     */
    private BluetoothDevice bluetoothDevice;
    private BluetoothSocket bluetoothSocket;
    /**
     * Both streams come from bluetoothSocket and are shared by every write and by the reader
     * thread. printViaBluetooth reconnects only when outputStream is null.
     */
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Volatile because closeBluetoothPrinter writes it on the caller's thread while the reader
     * thread started by beginListenForData polls it.
     */
    private volatile boolean stopWorker;

    /**
     * Connects through the serial-port service record, then takes both streams and starts the
     * reader thread. On any exception, including a null bluetoothDevice, it tries the reflective
     * fallback, logs the original exception and returns the fallback's status.
     */
    private Enumerators.PrinterPrintStatus openBluetoothPrinterPrimary() {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard SerialPortService ID
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
            // Discovery is cancelled before connect because the platform documents that an ongoing
            // discovery slows or disrupts new connections.
            bluetoothAdapter.cancelDiscovery();
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();
            beginListenForData();
            return Enumerators.PrinterPrintStatus.READY;
        } catch (Exception ex) {
            Enumerators.PrinterPrintStatus bluetoothResult = openBluetoothPrinterFallback();
            LogHelper.writeLog(ex, null);
            return bluetoothResult;
        }
    }

    /**
     * Second connection attempt. It looks up createRfcommSocket(int) by reflection on the device
     * class and opens channel 1. Any reflection failure returns PRINTER_OFF at once; a connect or
     * stream failure closes everything and also returns PRINTER_OFF.
     */
    private Enumerators.PrinterPrintStatus openBluetoothPrinterFallback() {
        Method mMethod = null;
        try {
            if (bluetoothDevice != null) {
                mMethod = bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
            }
            if (mMethod != null && bluetoothDevice != null) {
                bluetoothSocket = (BluetoothSocket) mMethod.invoke(bluetoothDevice, 1);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return Enumerators.PrinterPrintStatus.PRINTER_OFF;
        }
        try {
            if (bluetoothSocket != null) {
                bluetoothAdapter.cancelDiscovery();
                // connect is skipped when the socket already reports a connection, so calling this
                // twice on the same socket does not reconnect.
                if (!bluetoothSocket.isConnected()) {
                    bluetoothSocket.connect();
                }
                outputStream = bluetoothSocket.getOutputStream();
                inputStream = bluetoothSocket.getInputStream();
                // READY is returned only when the socket still reports connected after the streams
                // are taken; only then is the reader thread started.
                if (bluetoothSocket.isConnected()) {
                    beginListenForData();
                } else {
                    return Enumerators.PrinterPrintStatus.PRINTER_OFF;
                }
                return Enumerators.PrinterPrintStatus.READY;
            }
            return Enumerators.PrinterPrintStatus.PRINTER_OFF;
        } catch (Exception ex) {
            // Closing here releases the half-opened socket before the next attempt.
            closeBluetoothPrinter();
            LogHelper.writeLog(ex, null);
            return Enumerators.PrinterPrintStatus.PRINTER_OFF;
        }
    }

    /**
     * Sets stopWorker first so the reader loop exits, then closes the output stream, the input
     * stream and the socket in that order. All three closes share one try, so an exception on an
     * earlier close skips the later ones. The fields keep their references afterwards, so a
     * non-null outputStream does not by itself mean the socket is open.
     */
    public void closeBluetoothPrinter() {
        try {
            stopWorker = true;
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Starts a new reader thread on each call and clears stopWorker first, so a call made after
     * closeBluetoothPrinter lets the loop run again. The buffer is allocated here with the current
     * byteSize, which is why callers change byteSize just before calling this. Threads from
     * earlier calls share the same flag and keep polling until it is set or an IOException occurs.
     */
    private void beginListenForData() {
        try {
            // this is the ASCII code for a new line character
            final byte delimiter = 10;

            stopWorker = false;
            // A one-element array lets the lambda and readBluetoothData advance a position shared
            // across loop passes, since lambdas cannot reassign local variables.
            final int[] readBufferPosition = {0};

            final byte[] readBuffer = new byte[byteSize];

            Thread workerThread = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                    try {
                        int bytesAvailable = inputStream.available();
                        // available() is polled in a tight loop with no sleep; readBluetoothData
                        // does nothing when it returns 0.
                        readBluetoothData(bytesAvailable, delimiter, readBuffer, readBufferPosition, inputStream);

                    } catch (IOException ex) {
                        // An IOException, such as a closed stream, stops this thread and any other
                        // reader thread watching the same flag.
                        stopWorker = true;
                        LogHelper.writeLog(ex, null);
                    }
                }

            });
            workerThread.start();
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Reads the announced bytes and gathers them into readBuffer until a newline. At each newline
     * the bytes so far are copied into a new array and the position resets to 0. For example, the
     * input "OK\n" stores 'O' and 'K', then copies those two bytes and restarts at 0. The copied
     * line is not passed anywhere else.
     */
    private void readBluetoothData(int bytesAvailable, byte delimiter, byte[] readBuffer, int[] readBufferPosition, InputStream inputStream) {

        if (bytesAvailable > 0) {
            try {
                byte[] packetBytes = new byte[bytesAvailable];
                inputStream.read(packetBytes);
                for (int i = 0; i < bytesAvailable; i++) {
                    byte b = packetBytes[i];
                    if (b == delimiter) {
                        byte[] encodedBytes = new byte[readBufferPosition[0]];
                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                        readBufferPosition[0] = 0;
                    } else {
                        readBuffer[readBufferPosition[0]++] = b;
                    }
                }

            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
    }

    /**
     * this will help to print the final receipt in bluetooth thermal printer
     * data will be received as single string.
     * ex:BP5000::<final receipt>
     * then BP5000:: is removed from this string and each line is wrapped in BP5000 printer codes
     *
     * @param data
     */
    public void printViaBluetooth(String data) {
        try {
            //If connection issue
            if (outputStream == null) {
                // Reconnects when no stream has been opened yet; the context must be an Activity,
                // since the cast throws otherwise and the catch below only logs it.
                openBluetoothPrinter((Activity) _context);
            }
            if (outputStream != null) {
                // For BP5000 the prefix is removed and each line is wrapped in the framing string
                // and sent alone, with a one-second pause after each line. A 40-line receipt
                // therefore takes at least 40 seconds.
                if (data.startsWith("BP5000::")) {
                    data = data.replace("BP5000::", "");
                    String[] str = data.split("\n");
                    for (String s : str) {
                        String strToPrint = "<STXN>9|ALLNRM|" + s + "<ETXN>";
                        outputStream.write(strToPrint.getBytes());
                        Thread.sleep(1000);
                    }
                } else {
                    printViaBluetoothPlain(data);
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code up the call stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            LogHelper.writeLog(e, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Appends a trailing newline, sends an extra three-byte command first when the printer name
     * contains "TVS", and then writes the text. Text containing "KOT" is written through
     * reformatReceipt so the KOT number is emphasised; other text is written left-aligned. Strings
     * are turned into bytes with the platform default charset, and a one-second pause follows.
     */
    private void printViaBluetoothPlain(String data) {
        try {
            data = data + "\n";
            if (_printerName.contains("TVS")) {
                byte[] setLineSpacing = {0x1B, 0x4D, 0x01};
                outputStream.write(setLineSpacing);
            }
            if (data.contains("KOT")) {
                // formatted content received will be write to the outputstream
                reformatReceipt(data, outputStream);
            } else {
                outputStream.write(DecodeBitmapToByteCode.ESC_ALIGN_LEFT);
                outputStream.write(data.getBytes());
            }
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Restore interrupted state...
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            LogHelper.writeLog(e, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Builds the invoice QR bitmap, converts it to printer raster bytes and writes them in one
     * call. It waits 1.5 seconds on two-inch paper and 2 seconds otherwise before returning. A
     * null bitmap (estimate, QR disabled, null number or encoding failure) only logs. Raising
     * byteSize here affects only the next beginListenForData call.
     */
    public void printPhoto(String invoiceNo) {
        try {
            //QR Code Handles here
            Bitmap bmp = getQRCode(invoiceNo);
            if (bmp != null) {
                byte[] command = DecodeBitmapToByteCode.decodeBitmap(bmp);
                byteSize = 8192;
                outputStream.write(command, 0, command.length);
                if (selectedPageSize.getValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                    Thread.sleep(1500);
                } else
                    Thread.sleep(2000);
            } else {
                Log.e("Printing QR error", "the file isn't exists");
            }

        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Returns null when invoiceNo is null, when QR printing is switched off in the app context,
     * when the number starts with "EST", or when URL-to-QR encoding fails; otherwise it returns
     * the QR of the customer bill URL.
     */
    private Bitmap getQRCode(String invoiceNo) {
        try {
            if (invoiceNo != null && JustBillingApplication.getJbContext().isQRCodeStatus()) {
                //will not print for estimate
                if (invoiceNo.startsWith("EST")) {
                    return null;
                }
                String link = getURLforInvoice(invoiceNo);
                //generate QR Code bitmap
                return CreateCode(link, BarcodeFormat.QR_CODE);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, "URL to QR Code conversion error");
        }
        return null;
    }

    /**
     * Writes the single line-feed command from PrinterCommands; an IOException is only logged, and
     * there is no pause afterwards.
     */
    void printNewLine() {

        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
    }

    /**
     * Writes the string as default-charset bytes and always sleeps one second afterwards, so any
     * sleep added by the caller comes on top of that second.
     */
    private void printText(String msg) {
        try {
            outputStream.write(msg.getBytes());
            Thread.sleep(1000);
        } catch (IOException | InterruptedException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
    }

    /**
     * Byte-array twin of printText(String) with the same one-second pause, used for raster images
     * and raw command sequences.
     */
    private void printText(byte[] msg) {
        try {
            outputStream.write(msg);
            Thread.sleep(1000);
        } catch (IOException | InterruptedException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
    }

    /**
     * Opens the socket only when the device search reports READY; PRINTER_NOT_SET and PRINTER_OFF
     * from the search are returned unchanged. On READY the primary connect runs, and it falls back
     * to the reflective socket on its own.
     */
    public Enumerators.PrinterPrintStatus openBluetoothPrinter(Activity a) {
        Enumerators.PrinterPrintStatus bluetoothResult = findBluetoothPrinter(a);
        if (bluetoothResult == Enumerators.PrinterPrintStatus.READY) {
            Enumerators.PrinterPrintStatus primaryResult = openBluetoothPrinterPrimary();
            return primaryResult;
        } else {
            return bluetoothResult;
        }
    }

    /**
     * Builds one print job through the device engine: sans-serif typeface, initialisation, letter
     * spacing 7, an optional centred 120-by-120 logo, the whole template as one centred string,
     * and an optional 200-size QR. startPrint gets an empty listener, so the print result is not
     * checked. The linkage errors are caught for devices that lack the vendor classes or native
     * libraries.
     */
    public void printDorvovanPrinter(String templateContent, String invoiceNo) {
        try {
            Printer mPrinter = APIProxy.getDeviceEngine().getPrinter();
            FontEntity fontEntity = new FontEntity(DotMatrixFontEnum.CH_SONG_24X24, DotMatrixFontEnum.ASC_SONG_12X24);
            mPrinter.setTypeface(Typeface.SANS_SERIF);
            mPrinter.initPrinter();
            mPrinter.setLetterSpacing(7);
//LOGO
            String filePathForLogo;
            if (receiptSettings.isShowOrganizationLogo()) {
                filePathForLogo = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
            } else {
                filePathForLogo = Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";
            }
            File file = new File(filePathForLogo);

            if (file.exists() && isPrintImage) {
                Bitmap o = BitmapFactory.decodeFile(file.getAbsolutePath());
                // The logo is forced to 120 by 120 without filtering, so a non-square logo is
                // stretched.
                o = Bitmap.createScaledBitmap(o, 120, 120, false);
                if (o != null) mPrinter.appendImage(o, AlignEnum.CENTER);
            }

            mPrinter.appendPrnStr(templateContent, fontEntity, AlignEnum.CENTER);
            // A QR is printed only when there is an invoice number, it does not contain "EST"
            // anywhere, and QR printing is enabled.
            if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.contains("EST") && JustBillingApplication.getJbContext().isQRCodeStatus())
                mPrinter.appendQRcode(getURLforInvoice(invoiceNo), 200, AlignEnum.CENTER);
            mPrinter.startPrint(true, listener -> {
            });
        } catch (NoClassDefFoundError | UnsatisfiedLinkError errr) {
            Log.e("exp", ">>>" + errr.getLocalizedMessage());
        } catch (Exception ex) {

            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Works only when open() returns 0. It prints an optional centred 200-by-200 logo from its
     * file path, then each template line on its own, then an optional centred QR at size 3, and
     * finally feeds 100 blank lines. When open fails nothing is printed and nothing is logged.
     */
    public void printPT7003Printer(String templateContent, String invoiceNo) {
        try {
            //Logo
            android.pt.printer.Printer printer = new android.pt.printer.Printer();
            int result = printer.open();
            if (result == 0) {
                String fileName;
                if (receiptSettings.isShowOrganizationLogo()) {
                    fileName = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
                } else {
                    fileName = Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";
                }
                File file = new File(fileName);
                if (file.exists() && isPrintImage) {
                    // center alignment
                    printer.setAlignment(1);
                    int width = 200;
                    int height = 200;
                    printer.printPictureByAbsolutePath(fileName, width, height);
                }
                String[] printLines = templateContent.split("\n");
                for (String line : printLines) {
                    printer.printString(line);
                }
                if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.contains("EST") && JustBillingApplication.getJbContext().isQRCodeStatus()) {
                    printer.setAlignment(1);
                    printer.printQR(getURLforInvoice(invoiceNo), 3);
                }
                printer.printBlankLines(100);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Connects to the given address with port value 0 and prints only when connect returns 0. The
     * job is bracketed by transactionPrint(11) and transactionPrint(12): the logo, the whole
     * template in one printText call, an optional QR, then a paper cut. The finally block
     * disconnects only after a successful connect.
     */
    public void printViaWiFiForCitizenPrinter(String templateContent, String invoiceNo, String wifiAddress) {
        ESCPOSPrinter posPrinter = new ESCPOSPrinter();
        String portName = wifiAddress;
        int port = 0;
        int startTransactionPrintResultInt = posPrinter.connect(port, portName);
        if (startTransactionPrintResultInt == 0) {
            try {
            //logo
            int startTransactionPrintModeCanChangeMode = 11;
            posPrinter.transactionPrint(startTransactionPrintModeCanChangeMode);
            String fileName;
            if (receiptSettings.isShowOrganizationLogo()) {
                fileName = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
            } else {
                fileName = Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";
            }
            File file = new File(fileName);
            if (file.exists() && isPrintImage) {
                Bitmap o = BitmapFactory.decodeFile(file.getAbsolutePath());
                o = Bitmap.createScaledBitmap(o, 120, 120, false);
                if (o != null) {
                    posPrinter.printBitmap(o, 240);
                }
            }

            posPrinter.printText(templateContent, 0, 0, 0);
            //Print QR Code
            if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.startsWith("EST") && JustBillingApplication.getJbContext().isQRCodeStatus()) {
                posPrinter.printQRCode(getURLforInvoice(invoiceNo), 6, 48, 1);
            }
            int setCutting = -4;
            posPrinter.cutPaper(setCutting);
            posPrinter.transactionPrint(12);
            } finally {
                posPrinter.disconnect();
            }
        }
    }

    /**
     * Starts and binds the printer service by package and action. Binding completes
     * asynchronously: woyouService stays null until onServiceConnected runs.
     */
    private void initiateServiceSUNMI() {
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        _context.startService(intent);
        _context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    public void initiateAndPrintServiceSUNMI(String templateContent, String invoiceNo) {
        try {
            initiateServiceSUNMI();
            // The one-second wait gives the binding time to finish; if woyouService is still null
            // when printViaSUNMIPrint runs, that method prints nothing.
            Thread.sleep(1000);
            printViaSUNMIPrint(templateContent, invoiceNo);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Prints one piece of text followed by a single line wrap, so each call ends on its own line.
     * A failure is logged without the exception.
     */
    public void printTextSUNMI(String data) {
        try {
            woyouService.printText(data, null);
            addLineWrapSUNMI(1);
        } catch (Exception e) {

            LogHelper.writeLog(null, null);
        }
    }

    /**
     * Applies the alignment code passed in (1 for the centred header and QR, 0 for the
     * left-aligned body) with the "gh" font at size 30. It does nothing when the service is not
     * bound.
     */
    private void initializePrinterSettingsSUNMI(int aliggnment) {
        try {
            if (woyouService != null) {
                woyouService.setAlignment(aliggnment, null);
                woyouService.setFontName("gh", null);
                woyouService.setFontSize(30.0f, null);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    private void addLineWrapSUNMI(int i) {
        try {
            woyouService.lineWrap(i, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Starts the USB printer, sets gray level 5 and resets, then applies indent 1, line space 3
     * and gray 5 again. It prints an optional centred logo, the whole template as one left-aligned
     * string and an optional centred QR. It then feeds the paper by 10 and stops the printer.
     * Linkage errors are caught for devices without the vendor library.
     */
    public void printUSBThermalPrinter(String template, String invoiceNo) {
        try {
            mUsbThermalPrinter.start(0);
            mUsbThermalPrinter.reset();
            mUsbThermalPrinter.setGray(5);
            //print logo image
            mUsbThermalPrinter.reset();
            mUsbThermalPrinter.setLeftIndent(1);
            mUsbThermalPrinter.setLineSpace(3);
            mUsbThermalPrinter.setGray(5);
            String filePath;
            if (receiptSettings.isShowOrganizationLogo()) {
                filePath = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
            } else {
                filePath = Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";
            }
            File file = new File(filePath);

            if (file.exists() && isPrintImage) {
                Bitmap o = BitmapFactory.decodeFile(file.getAbsolutePath());
                o = Bitmap.createScaledBitmap(o, 120, 120, false);
                // The logo is drawn onto a white ARGB canvas of the same 120-by-120 size so
                // transparent pixels print as white. The one-pixel offset pushes the last column
                // and row past the edge.
                Bitmap bitmap = Bitmap.createBitmap(o.getWidth(), o.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE); // Set the background color as white
                canvas.drawBitmap(o, 1, 1, null);
                // print logo image
                mUsbThermalPrinter.setAlgin(1);
                mUsbThermalPrinter.printLogo(bitmap, true);
            }
            mUsbThermalPrinter.setFontSize(1);
            mUsbThermalPrinter.setAlgin(0);
            mUsbThermalPrinter.addString(template);
            mUsbThermalPrinter.printString();
            // Same QR condition as the Dorvovan path: non-empty number, no "EST" anywhere in it,
            // and QR printing enabled.
            if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.contains("EST") && JustBillingApplication.getJbContext().isQRCodeStatus()) {
                Bitmap qrCodeBitmap = CreateCode(getURLforInvoice(invoiceNo), BarcodeFormat.QR_CODE);
                mUsbThermalPrinter.setAlgin(1);
                mUsbThermalPrinter.printLogo(qrCodeBitmap, false);
            }
            //walk paper 10
            mUsbThermalPrinter.walkPaper(10);
            //this closes the usb thermal printer
            mUsbThermalPrinter.stop();
        } catch (NoClassDefFoundError | UnsatisfiedLinkError errr) {
            Log.e("exp", ">>>" + errr.getLocalizedMessage());
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Prints the receipt on the SUNMI inner printer: logo, receipt lines and QR code,
     * then unbinds the printer service.
     *
     * @param Template receipt text, lines separated by "\n"
     */

    public void printViaSUNMIPrint(String Template, String invoiceNo) {
        try {
            // Prints only when the service connection has already delivered the interface;
            // otherwise the method ends without output.
            if (this.woyouService != null) {
                initializePrinterSettingsSUNMI(1);

                String res;
                if (receiptSettings.isShowOrganizationLogo()) {
                    res = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
                } else {
                    res = Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";
                }
                File imgFile1 = new File(res);
                if (imgFile1.exists() && isPrintImage) {
                    Bitmap o = BitmapFactory.decodeFile(imgFile1.getAbsolutePath());
                    o = Bitmap.createScaledBitmap(o, 120, 120, false);
                    if (o != null) {
                        woyouService.printBitmap(o, null);
                        addLineWrapSUNMI(1);
                    }
                }

                String[] tempWordSplit = Template.split("\n");
                printSunmiLines(tempWordSplit);
                initializePrinterSettingsSUNMI(1);
                if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.startsWith("EST") && JustBillingApplication.getJbContext().isQRCodeStatus()) {
                    woyouService.printQRCode(getURLforInvoice(invoiceNo), 3, 3, null);
                }
                woyouService.cutPaper(null);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (woyouService != null) {
                // Each print unbinds the service, so every call goes through
                // initiateAndPrintServiceSUNMI again to rebind first.
                _context.unbindService(connService);
            }
        }
    }

    private void printSunmiLines(String[] tempWordSplit) {
        for (int n = 0; n < tempWordSplit.length; n++) {
            if (n == 0) {
                //SETTING FOR CENTER
                String data = tempWordSplit[0];
                String[] tempArr = tempWordSplit[0].trim().split(" ");
                for (String str : tempArr) {
                    if (!ValidationHelper.isNullOrEmpty(str)) {
                        printTextSUNMI(str);
                    }
                }
            } else if (n <= 2) {
                // SETTING FOR CENTER
                printTextSUNMI(tempWordSplit[n].trim());
            } else if (n == 3) {
                initializePrinterSettingsSUNMI(0);

                if (n <= 4) {
                    printTextSUNMI(tempWordSplit[n].trim());
                } else {
                    printTextSUNMI(tempWordSplit[n].trim());
                }
            } else {
                printTextSUNMI(tempWordSplit[n].trim());
            }

        }
    }

    /**
     * @param activity
     * @param configuredPrinterType - selected printer name
     * @param templateContent
     * @param dialog
     */
    public Enumerators.PrinterPrintStatus printData(final Activity activity, Enumerators.PrinterType configuredPrinterType, final String templateContent, final String invoiceNo, final ProgressDialog dialog) {
        // Stored before anything else so mCallback and Communication.sendCommands can use this
        // activity.
        myContext = activity;
        TxtTemplateUtils.getTotalQuotaByDevice(configuredPrinterType, selectedPageSize);

        // Only the A920 path keeps the "STEP" markers, because it splits sections on them; for
        // every other type they are deleted, so "A STEP B" becomes "A  B".
        String template = !configuredPrinterType.equals(Enumerators.PrinterType.A920) ? templateContent.replace("STEP", "") : templateContent;
        List<PrinterSettings> printerSettings = JustBillingApplication.getJbContext().getPrinterSettingManager().getPrinterSettingList();

        Enumerators.PrinterPrintStatus findBluetoothDeviceStatus = null;
        // Bluetooth and BP5000 share the socket path below; every other type is sent to its vendor
        // API in the else branch and leaves the returned status null.
        if (configuredPrinterType.equals(Enumerators.PrinterType.Bluetooth) || configuredPrinterType.equals(Enumerators.PrinterType.BP5000)) {
            try {
                findBluetoothDeviceStatus = openBluetoothPrinter(activity);
                switch (findBluetoothDeviceStatus) {
                    case READY:
                    case PRINTING:
                        // The loading dialog is hidden as soon as the connection is ready; the
                        // printing below still runs on this thread, including its sleeps.
                        UiHelper.hideLoading(activity, dialog);
                        if (configuredPrinterType.equals(Enumerators.PrinterType.BP5000)) {
                            printViaBluetooth("BP5000::" + template);
                        } else {
                            // With saved printer settings, the first setting whose model-name
                            // preference exists and is not the USB printer entry is printed with
                            // Star commands, and the loop stops there. Every setting checked
                            // before it sends the whole template through printViaBluetooth, so two
                            // such settings ahead of a match print the template twice.
                            if (printerSettings != null && !printerSettings.isEmpty()) {
                                for (PrinterSettings ps : printerSettings) {

                                    // a printer whose preference is not the USB printer is printed via Star commands
                                    SYS_ApplicationPreference pref = BL_APP_Management.getApplicationPreference("ParameterValue", ps.getModelName(), null);
                                    if (pref != null && !pref.getParameterCode().equalsIgnoreCase("USB_PRINTER_NAME")) {
                                        StarIoExt.Emulation emulation = ModelCapability.getEmulation(ps.getModelIndex());
                                        byte[] commands;
                                        // Paper width stays 384 for an empty value or two-inch
                                        // paper, becomes 576 for three-inch or 3.5-inch paper, and
                                        // stays 384 for any other value.
                                        int paperWidth = 384;

                                        if (pref == null || ValidationHelper.isNullOrEmpty(pref.getParameterValue()) || pref.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                                            paperWidth = 384;
                                        } else if (pref.getParameterValue().equals(Enumerators.PrinterPageSize.THREEINCH.getValue()) || pref.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                                            paperWidth = 576;
                                        }

                                        commands = PrinterFunctions.createTextReceiptDataDemo(emulation, ILocalizeReceipts.createLocalizeReceiptsdemo(0, paperWidth), false, template);
                                        Communication.sendCommands(myContext, commands, ps.getPortName(), ps.getPortSettings(), 10000, 30000, activity, mCallback);
                                        break;
                                    }
                                    printViaBluetooth(template);
                                }
                            } else {
                                // Without saved Star settings the template is sent as plain text
                                // on the open socket after the rup_sym resource string is removed.
                                String updatedTemplate = template;
                                if (template.contains(_context.getResources().getString(R.string.rup_sym))) {
                                    // Remove String hear When Printer Setting Spinner is Empty.
                                    updatedTemplate = template.replaceAll(_context.getResources().getString(R.string.rup_sym), "");
                                }
                                //print via generic Text Printer
                                //It is bluetooth text printer initialization
                                outputStream.write(DecodeBitmapToByteCode.ESC_INIT_PRINTER);
                                outputStream.write(10);//only \n is also should be added to call initialization method first

                                // This QR branch runs only when QR printing is enabled and the
                                // template holds the "@QrCode@" marker. The image bytes are built
                                // once here and reused below.
                                if (JustBillingApplication.getJbContext().isQRCodeStatus() && updatedTemplate.contains("@QrCode@")) {
                                    byte[] imageArray = DecodeBitmapToByteCode.decodeBitmap(getQRCode(invoiceNo));
                                    byteSize = 8192;
                                    // Templates over 5000 characters are split into chunks of
                                    // about 1000 characters that end at a newline.
                                    // PrintStringWithQR first sends chunks 0 and 1 joined with the
                                    // QR merged in; the loop then walks every chunk from index 0.
                                    if (updatedTemplate.length() > 5000) {
                                        //split invoice via API number of length
                                        String[] finalData = getPartitionData(updatedTemplate, 1000);
                                        PrintStringWithQR(finalData[0] + finalData[1], invoiceNo);
                                        for (int i = 0; i < finalData.length; i++) {
                                            String str = finalData[i];
                                            //print QR code part
                                            if (str.contains("@QrCode@")) {
                                                // A limit of -1 keeps trailing empty parts, so
                                                // "abc@QrCode@" splits into "abc" and "", and index
                                                // 1 exists.
                                                String[] qrParts = str.split("@QrCode@", -1);
                                                String dataAfterQr = qrParts[0] + qrParts[1];
                                                printText(dataAfterQr);
                                                printText(imageArray);
                                                Thread.sleep(3000);

                                            } else {
                                                printText(str);
                                            }
                                        }
                                        Thread.sleep(1500);
                                        // Restarts the reader with the 8192-byte buffer set above.
                                        beginListenForData();
                                    } else {

                                        //print QR code Hear
                                        String[] strArray = updatedTemplate.split("@QrCode@");
                                        String dataAfterQr = strArray[0] + strArray[1];
                                        printText(dataAfterQr);
                                        // On two-inch paper printPhoto builds and writes the QR
                                        // with 2-second waits around it. On wider paper the image
                                        // is written from a separate thread between two 6-second
                                        // waits, so the QR step alone takes about 12 seconds.
                                        if (selectedPageSize.getValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                                            Thread.sleep(2000);
                                            printPhoto(invoiceNo);
                                            Thread.sleep(2000);
                                        } else {
                                            Thread.sleep(6000);
                                            new Thread(() -> {
                                                try {
                                                    outputStream.write(imageArray);
                                                } catch (IOException e) {
                                                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                                                }
                                            }).start();
                                            Thread.sleep(6000);
                                        }
                                    }
                                } else {
                                    // With QR printing off or no marker, the marker is removed so
                                    // it does not appear in the printed text.
                                    updatedTemplate = updatedTemplate.replace("@QrCode@", "");
                                    // A long template is chunked and each chunk pays 1 second
                                    // inside printText plus 500 ms here; a 6000-character template
                                    // makes ceil(6000/1000) = 6 chunks, about 9 seconds.
                                    if (updatedTemplate.length() > 5000) {
                                        byteSize = 8192;
                                        beginListenForData();
                                        String[] finalData = getPartitionData(updatedTemplate, 1000);

                                        for (String data : finalData) {
                                            printText(data);
                                            Thread.sleep(500);
                                        }
                                    } else {
                                        // "@QRCodePrint@" marks where stored QR images go; the
                                        // QR_Codes rows are loaded and printed between the text
                                        // before and after the marker.
                                        if (updatedTemplate.contains("@QRCodePrint@")) {
                                            String[] strArray = updatedTemplate.split("@QRCodePrint@");
                                            ArrayList<QR_Code> listOfQR_Codes = updatedTemplate.contains("@QRCodePrint@") ? DBOperations.getData(_context, "QR_Codes", null, null, null, null, QR_Code.class, null) : new ArrayList<>();
                                            printBluetoothQrCode(strArray, listOfQR_Codes);
                                        } else {
                                            byteSize = 8192;
                                            printText(updatedTemplate);
                                            beginListenForData();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    // PRINTER_OFF only hides the dialog; PRINTER_NOT_SET falls to default and
                    // leaves the dialog for the caller.
                    case PRINTER_OFF:
                        UiHelper.hideLoading(activity, dialog);
                        break;
                    default:
                        // do nothing
                        break;
                }
            } catch (InterruptedException e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            } catch (Exception ex) {
                Log.e("exp", ">>>" + ex.getLocalizedMessage());
            } finally {
                // The socket is closed after every outcome except PRINTING, including after a
                // READY print, so each printData call on this path opens its own connection.
                if (findBluetoothDeviceStatus != null && !findBluetoothDeviceStatus.equals(Enumerators.PrinterPrintStatus.PRINTING)) {
                    closeBluetoothPrinter();
                }
            }
        } else {
            // Every branch below except A920 first merges the "KOT-ID" marker into plain text with
            // reformatReceipt; A920 gets the raw template because printViaA920 handles KOT layout
            // itself.
            if (configuredPrinterType.equals(Enumerators.PrinterType.Telpo900)) {
                printUSBThermalPrinter(reformatReceipt(template), invoiceNo);
            } else if (configuredPrinterType.equals(Enumerators.PrinterType.Dorvovan)) {
                printDorvovanPrinter(reformatReceipt(template), invoiceNo);
            } else if (configuredPrinterType.equals(Enumerators.PrinterType.Citizen)) {
                //use the saved printer IP address when none is set
                String ip = ValidationHelper.isNullOrEmpty(ipAddress) ?
                        BL_APP_Management.getPrinterIPAddress(activity, Enumerators.PrinterType.Citizen, null) : ipAddress;
                printViaWiFiForCitizenPrinter(reformatReceipt(template), invoiceNo, ip);
            } else if (configuredPrinterType.equals(Enumerators.PrinterType.PT7003)) {
                printPT7003Printer(reformatReceipt(template), invoiceNo);
            } else if (configuredPrinterType.equals(Enumerators.PrinterType.SUNMI)) {
                initiateAndPrintServiceSUNMI(reformatReceipt(template), invoiceNo);
            } else if (configuredPrinterType.equals(Enumerators.PrinterType.Epson)) {
                String ip = ValidationHelper.isNullOrEmpty(ipAddress) ?
                        BL_APP_Management.getPrinterIPAddress(activity, Enumerators.PrinterType.Epson, null) : ipAddress;
                EpsonHelper epsonHelperHelper = new EpsonHelper(activity, ip, reformatReceipt(template), invoiceNo);
                // Passing the inverse of isPrintImage makes a no-image job count as a KOT print
                // for the Epson helper.
                epsonHelperHelper.setKOT(!isPrintImage);
                epsonHelperHelper.doPrint();
            } else if (configuredPrinterType.equals(Enumerators.PrinterType.TVS)) {
                String ip = ValidationHelper.isNullOrEmpty(ipAddress) ?
                        BL_APP_Management.getPrinterIPAddress(activity, Enumerators.PrinterType.TVS, null) : ipAddress;
                printViaWifiForTvsPrinter(reformatReceipt(template), invoiceNo, ip);

            } else if (configuredPrinterType.equals(Enumerators.PrinterType.A920)) {
                printViaA920(template, invoiceNo);
            } else if (configuredPrinterType.equals(Enumerators.PrinterType.NorroRa)) {
                printViaNorroRaInnerPrinter(reformatReceipt(template), invoiceNo);
            } else if (configuredPrinterType.equals(Enumerators.PrinterType.MSwipe)) {
                printViaMSwipeInnerPrinter(reformatReceipt(template), invoiceNo);
            }
        }
        // Holds the Bluetooth lookup status, or null for any non-Bluetooth printer type.
        return findBluetoothDeviceStatus;
    }

    private boolean PrintStringWithQR(String template, String invoiceNo) {
        try {
            //Already print details
            String[] strArray = template.split("@QrCode@");
            //Print QR code Hear
            if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.contains("EST") && JustBillingApplication.getJbContext().isQRCodeStatus()) {
                try {
                    Bitmap b = CreateCode(getURLforInvoice(invoiceNo), BarcodeFormat.QR_CODE);
                    byte[] imageArray = DecodeBitmapToByteCode.decodeBitmap(b);
                    assert imageArray != null;
                    //merge image as single
                    ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[strArray[0].getBytes().length + imageArray.length]);
                    byteBuffer.put(strArray[0].getBytes());
                    byteBuffer.put(imageArray);
                    byte[] mergedData = byteBuffer.array();
                    // byteSize is set to the whole job size before restarting the reader: 300 text
                    // bytes, a 4000-byte image and 200 trailing bytes give 4500.
                    byteSize = strArray[0].getBytes().length + imageArray.length + strArray[1].getBytes().length;
                    beginListenForData();
                    Thread.sleep(100);
                    //print text + image as single
                    printText(mergedData);
                    Thread.sleep(2000);
                    // initialize
                    printText(DecodeBitmapToByteCode.ESC_INIT_PRINTER);
                    // add feed paper
                    ByteBuffer byteBufferForEndFeed = ByteBuffer.wrap(new byte[strArray[1].getBytes().length + 1]);
                    byteBufferForEndFeed.put((byte) 12);
                    byteBufferForEndFeed.put(strArray[1].getBytes());

                    // The trailing text is small, so the reader is restarted with the default
                    // 1024-byte buffer.
                    byteSize = 1024;
                    beginListenForData();
                    // print only text now
                    Thread.sleep(100);
                    printText(byteBufferForEndFeed.array());
                    Thread.sleep(1000);
                } catch (WriterException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
            } else template.replace("@QrCode@", "");
            Thread.sleep(1000);


        } catch (InterruptedException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        return true;

    }

    // print kot test at usb printer
    public void printKOTUSBData(Activity activity, Enumerators.PrinterType configuredPrinterType, final String templateContent, final String invoiceNo, final ProgressDialog dialog) {

        // Finds the saved setting whose "model name + newline + port name" equals the
        // USB_PRINTER_NAME preference value, ignoring case. For that match it sends each
        // "USB"-separated part of the template as Star commands at a fixed width of 384, then
        // stops. Any other occurrence of "USB" in the text also starts a new part.
        try {
            //Check Does printer is configured
            List<PrinterSettings> printerSettings = JustBillingApplication.getJbContext().getPrinterSettingManager().getPrinterSettingList();
            if (printerSettings != null && !printerSettings.isEmpty()) {
                for (PrinterSettings printerSetting : printerSettings) {
                    final String printerMatch = printerSetting.getModelName() + "\n" + printerSetting.getPortName();
                    //check for already USB DEVICE SETTING saved
                    SYS_ApplicationPreference pref = BL_APP_Management.getApplicationPreference("ParameterCode", "USB_PRINTER_NAME", null);
                    //If called for USB_DEVICE
                    if (pref != null && printerMatch.equalsIgnoreCase(pref.getParameterValue())) {

                        StarIoExt.Emulation emulation = ModelCapability.getEmulation(printerSetting.getModelIndex());
                        String[] splitTemplate = templateContent.split("USB");
                        for (String tmp : splitTemplate) {
                            //as static due to text printer paper size
                            byte[] commands = PrinterFunctions.createTextReceiptDataDemo(emulation, ILocalizeReceipts.createLocalizeReceiptsdemo(0, 384), false, tmp.concat("\n"));
                            // Each part is sent in its own sendCommands call, and each result is
                            // shown as a toast on the passed activity.
                            Communication.sendCommands(activity, commands, printerSetting.getPortName(), printerSetting.getPortSettings(), 10000, 30000, activity, result ->
                                    Toast.makeText(activity, "" + Communication.getCommunicationResultMessage(result),
                                            Toast.LENGTH_SHORT).show());
                        }
                        break;

                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    // EpsonCom device used for the TVS network printer
    final EpsonComDevice m_Device;
    final EpsonComDeviceParameters m_DeviceParameters;

    /**
     * Sets up an Ethernet connection to port 9100 on the given address, opens the device and turns
     * on asynchronous status with every flag enabled. Each step runs only when the previous one
     * returned SUCCESS, so the returned code is the first failure or SUCCESS.
     */
    private EpsonCom.ERROR_CODE OpenConToTVSNetworkPrinter(String str) {
        EpsonCom.ERROR_CODE resultCode;
        m_DeviceParameters.PortType = EpsonCom.PORT_TYPE.ETHERNET;
        m_DeviceParameters.IPAddress = str;
        m_DeviceParameters.PortNumber = 9100;
        resultCode = m_Device.setDeviceParameters(m_DeviceParameters);// set the device parameter

        if (resultCode == EpsonCom.ERROR_CODE.SUCCESS) {
            resultCode = m_Device.openDevice();//Open connection with the printer
            if (resultCode == EpsonCom.ERROR_CODE.SUCCESS) {
                //Acitvate the Asynchronous Status Back to inform printer status to app.
                resultCode = m_Device.activateASB(true, true, true, true, true, true);// set the received data callback on.
            }
        }
        return resultCode;
    }

    private EpsonCom.ERROR_CODE CloseConToTVSNetworkPrinter() {
        EpsonCom.ERROR_CODE resultCode;
        resultCode = m_Device.closeDevice();//close the connection
        return resultCode;
    }

    /**
     * Cuts only when the device reports open; otherwise it returns FAILED without contacting the
     * printer.
     */
    private EpsonCom.ERROR_CODE TVSNetworkPrinterCutPaper() {
        EpsonCom.ERROR_CODE resultCode;

        if (Boolean.TRUE.equals(m_Device.isDeviceOpen())) {
            resultCode = m_Device.cutPaper();//cut the Paper
        } else {
            //if device isn't opened the error code is set to FAILED.
            resultCode = EpsonCom.ERROR_CODE.FAILED;
        }
        return resultCode;
    }

    private EpsonCom.ERROR_CODE TVSNetworkPrinterFeedPaper() {
        return EpsonCom.ERROR_CODE.SUCCESS;
    }

    private EpsonCom.ERROR_CODE TVSNetworkPrinterPrintImage(Bitmap bmp) {
        // image is not sent to the printer
        return EpsonCom.ERROR_CODE.SUCCESS;
    }

    private EpsonCom.ERROR_CODE TVSNetworkPrinterPrintQRCode(String invoiceNo) {
        return EpsonCom.ERROR_CODE.SUCCESS;
    }

    /**
     * Opens the network connection and, only when the device reports open, sets receipt paper,
     * page mode, left-to-right direction and centre alignment. It then prints the laid-out lines
     * and renders the page with printPage(0) before cutting. The logo check here always uses
     * BusinessLogo.png, whatever receipt setting is active. The connection is closed at the end
     * even when opening failed.
     */
    public void printViaWifiForTvsPrinter(String padContent, String invoiceNo, String ip) {
//         Printer Formatting
        final EpsonCom.ALIGNMENT alignCenter = EpsonCom.ALIGNMENT.CENTER;
        final EpsonCom.FONT font = EpsonCom.FONT.FONT_A;

        if (OpenConToTVSNetworkPrinter(ip) == EpsonCom.ERROR_CODE.SUCCESS) {
            if (Boolean.TRUE.equals(m_Device.isDeviceOpen())) {
                //Selects formatted printing and the parameters for that mode
                m_Device.selectReceiptPaper();
                m_Device.selectPageMode();
                //Specifies the location of the origin and the width and height of the printable region in page mode
                m_Device.selectPrintDirection(EpsonCom.PRINTDIRECTION.LEFTTORIGHT);
                //Specifies the printing alignment
                m_Device.selectAlignment(alignCenter);
                //printLogo

                String logoPath = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
                File imgFile1 = new File(logoPath);
                if (imgFile1.exists()) {
                    Bitmap logo = BitmapFactory.decodeFile(imgFile1.getAbsolutePath());
                    logo = Bitmap.createScaledBitmap(logo, 120, 120, false);
                    if (logo != null)
                        TVSNetworkPrinterPrintImage(logo);
                    TVSNetworkPrinterFeedPaper();
                }

                // Lines are split on newline and use the same fixed header layout as the SUNMI
                // path.
                String[] tempWordSplit = padContent.split("\n");
                printTvsLines(tempWordSplit, font);
                m_Device.selectAlignment(alignCenter);
                //Print QR Code
                if (!ValidationHelper.isNullOrEmpty(invoiceNo)) {
                    TVSNetworkPrinterPrintQRCode(getURLforInvoice(invoiceNo));
                }
                m_Device.printPage(0);
                TVSNetworkPrinterCutPaper();
            }
        }
        CloseConToTVSNetworkPrinter();
    }

    private void printTvsLines(String[] tempWordSplit, EpsonCom.FONT font) {
        Boolean onPeckPaintUnderline = false;
        for (int n = 0; n < tempWordSplit.length; n++) {
            if (n == 0) {
                //SETTING FOR CENTER
                printFirstTvsLine(tempWordSplit, font);
            } else if (n > 0 && n <= 2) {
                // SETTING FOR CENTER
                m_Device.printString(tempWordSplit[n].trim(), font, onPeckPaintUnderline, false, false, false);
            } else if (n == 3) {
                m_Device.selectAlignment(EpsonCom.ALIGNMENT.LEFT);
                if (n <= 4) {
                    m_Device.printString(tempWordSplit[n].trim(), font, onPeckPaintUnderline, false, false, false);
                } else {
                    // SETTING FOR LEFT
                    m_Device.printString(tempWordSplit[n].trim(), font, onPeckPaintUnderline, false, false, false);
                }
            } else {
                //SETTING FOR LEFT
                m_Device.printString(tempWordSplit[n].trim(), font, onPeckPaintUnderline, false, false, false);
            }

        }
    }

    private void printFirstTvsLine(String[] tempWordSplit, EpsonCom.FONT font) {
        Boolean onPeckPaintUnderline = false;
        // Each space-separated word of the first line becomes its own printed line; empty words
        // from repeated spaces are skipped.
        String[] tempArr = tempWordSplit[0].trim().split(" ");
        for (String str : tempArr) {
            if (!ValidationHelper.isNullOrEmpty(str)) {
                m_Device.printString(str, font, onPeckPaintUnderline, false, false, false);
            }
        }
    }

    /**
     * Resolves the configured printer type once, then merges and prints each invoice in list order
     * as an Invoice document. Numbers whose merged template is empty are skipped. Each printData
     * call opens and closes its own Bluetooth connection.
     */
    public void printReport(ArrayList<String> invoiceNoList, final Activity activity, ProgressDialog dialog) {
        final Enumerators.PrinterType configuredPrinterType = BL_APP_Management.getConfiguredType(JustBillingApplication
                .instance().getApplicationContext());

        if (!invoiceNoList.isEmpty()) {
            for (String invoiceNo : invoiceNoList) {
                final String kotTemplate = ReceiptHelper.mergeTemplateWithData(_context, invoiceNo, configuredPrinterType, Enumerators.DocumentType.Invoice);
                if (!ValidationHelper.isNullOrEmpty(kotTemplate)) {
                    printData(activity, configuredPrinterType, kotTemplate, invoiceNo, dialog);
                }

            }
        }
    }

    // the data callback of the printer is received here; no data type is handled yet.
    @Override
    public EpsonCom.ERROR_CODE CallbackMethod(EpsonComCallbackInfo epsonComCallbackInfo) {
        EpsonCom.ERROR_CODE resultCode = EpsonCom.ERROR_CODE.SUCCESS;
        try {
            switch (epsonComCallbackInfo.ReceivedDataType) {

                case PRINTER_STATUS:
                case BAR_CODE_DATA:    //Receive by Scanner
                case CASH_DRAWER_STATUS:    //Receive by CashDrawer
                case MEMORY_SWITCH_DATA:    //Receive by Reading memory data
                case POWER_STATUS:    //Receive by Asynchronous mode
                case ERROR_STATUS:    //Receive by Asynchronous mode

                case PRINTER_NEARENDSIGNAL_CANCEL:
                    break;
            }
        } catch (Exception ex) {
            LogHelper.writeLog(null, null);
        }
        return resultCode;
    }

    /**
     * this boolean is set via application preferences settings
     * yes - print image
     * no - print string format
     *
     * @param printImage - yes or  no
     */
    public void setPrintImage(boolean printImage) {

        isPrintImage = printImage;
    }

    // PAX A920 printer

     IPrinter A920Printer;

     /**
      * Created in printViaA920 and reused by printA920Image; printViaA920 must have run before any
      * A920 image is rendered.
      */
     private PaxGLPage paxGLPage;


    // Method for print in A920 devices
    public void printViaA920(String template, String invoiceNo) {
        // Gets and initialises the printer and creates a single page object. When images are
        // enabled and the logo file exists, it renders the logo at 430 pixels wide on a device
        // named "PAX E800" and at 384 elsewhere. Templates containing "KOT" then take the KOT
        // layout; all others go to printA920Content with the same page object.
        try {
            A920Printer = NeptuneLiteUser.getInstance().getDal(_context).getPrinter();
            A920Printer.init();

            paxGLPage = PaxGLPage.getInstance(_context);
            IPage iPage = paxGLPage.createPage();

            if (isPrintImage) {
                String fileName;
                if (receiptSettings.isShowOrganizationLogo()) {
                    fileName = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
                } else {
                    fileName = Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";
                }
                File file = new File(fileName);
                if (file.exists()) {
                    Bitmap logo = BitmapFactory.decodeFile(fileName);
                    // Tightens line spacing on the page before the logo and the two blank lines
                    // are added.
                    iPage.adjustLineSpace(-9);
                    if (JustBillingApplication.getJbContext().getDeviceName().equalsIgnoreCase("PAX E800")) {
                        iPage.addLine().addUnit(logo, IPage.EAlign.CENTER);
                        iPage.addLine().addUnit("\n\n", 2);
                        A920Printer.printBitmap(paxGLPage.pageToBitmap(iPage, 430));


                    } else {
                        iPage.addLine().addUnit(logo, IPage.EAlign.CENTER);
                        iPage.addLine().addUnit("\n\n", 2);
                        A920Printer.printBitmap(paxGLPage.pageToBitmap(iPage, 384));


                    }
                }
            }
            System.out.println("templateContent -" + template);
            ArrayList<QR_Code> listOfQR_Codes = new ArrayList<>();
            // The QR_Codes rows are read only when the template contains the "@QRCodePrint@"
            // marker; otherwise the list stays empty.
            if (template.contains("@QRCodePrint@")) {
                listOfQR_Codes = DBOperations.getData(_context, "QR_Codes", null, null, null, null, QR_Code.class, null);
            }
            if (template.contains("KOT")) {
                printViaA920KOT(template);
            } else printA920Content(template, listOfQR_Codes, iPage);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            System.out.println("templateContent - " + template.length());
            System.out.println("A920Printer - " + e.getMessage());
        }
    }

    /**
     * Appends four newlines so the text clears the tear-off edge. With stored QR codes it prints
     * "STEP" sections, or long content when there are none. Without stored QR codes it takes the
     * short-content path. The paper is cut at the end in every case.
     */
    private void printA920Content(String template, ArrayList<QR_Code> listOfQR_Codes, IPage iPage) {
        template += "\n\n\n\n";
        if (!listOfQR_Codes.isEmpty()) {
            if (template.contains("STEP")) printA920StepSections(template.split("STEP"), listOfQR_Codes, iPage);
            else printA920LongContent(template, listOfQR_Codes, iPage);
        } else {
            printA920ShortContent(template, listOfQR_Codes, iPage);
        }
        cutPaper(A920Printer);
    }

    /**
     * Each "STEP" section is printed as its own job, with QR images only in sections holding the
     * marker; a failure in one section is logged and the next section still prints.
     */
    private void printA920StepSections(String[] template, ArrayList<QR_Code> listOfQR_Codes, IPage iPage) {
        for (String str : template) {
            try {
                if (str.contains("@QRCodePrint@"))
                    printA920QrCode(str, listOfQR_Codes, iPage);
                else printA920Text(str, 0);
            } catch (Exception ex) {
                System.out.println("templateContent str- " + str.length());
                Log.e("exp", ">>>" + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Text over 1500 characters is cut into chunks of about 1000 characters that end at a newline,
     * so 2300 characters become 3 chunks; shorter text prints in one job, with QR images if it
     * holds the marker.
     */
    private void printA920LongContent(String str, ArrayList<QR_Code> listOfQR_Codes, IPage iPage) {
        if (str.length() > 1500) {
            String[] finalData = getPartitionData(str, 1000);
            Log.d("TAG", "printViaA920: " + Arrays.toString(finalData));
            printSplitData(finalData, listOfQR_Codes, iPage);
        } else if (str.contains("@QRCodePrint@"))
            printA920QrCode(str, listOfQR_Codes, iPage);
        else printA920Text(str, 0);
    }

    /**
     * Without stored QR codes, "STEP" sections each print with no extra feed; text over 1500
     * characters is chunked, and anything else prints in one job followed by a feed of 100.
     */
    private void printA920ShortContent(String str, ArrayList<QR_Code> listOfQR_Codes, IPage iPage) {
        if (str.contains("STEP")) {
            for (String data : str.split("STEP")) {
                printA920Text(data, 0);
            }
        } else if (str.length() > 1500) {
            String[] finalData = getPartitionData(str, 1000);
            Log.d("TAG", "printViaA920: " + Arrays.toString(finalData));
            printSplitData(finalData, listOfQR_Codes, iPage);
        } else printA920Text(str, 100);
    }

    private void printA920QrCode(String data, ArrayList<QR_Code> listOfQR_Codes, IPage iPage) {
        try {
            int per = TxtTemplateUtils.getTotalQuotaByDevice(Enumerators.PrinterType.A920, selectedPageSize);
            String[] strArray = data.split("@QRCodePrint@");
            printA920Text(strArray[0], 0);
            Thread.sleep(100);

            Bitmap mergedQR;
            int pageWidth = selectedPageSize == Enumerators.PrinterPageSize.TWOINCH ? 384 : 600;
            if (listOfQR_Codes.size() > 1) {

                Bitmap firstQR = ImageHelper.convertBase64ToBitmap(listOfQR_Codes.get(0).getQRImage());
                Bitmap secondQR = ImageHelper.convertBase64ToBitmap(listOfQR_Codes.get(1).getQRImage());
                mergedQR = selectedPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                        ImageHelper.combineBitmaps(firstQR, secondQR, 20, 40, pageWidth) :
                        ImageHelper.combineBitmaps(firstQR, secondQR, 60, 200, pageWidth);

                // The first name's trailing newline is removed so both names sit on one line under
                // their codes.
                String qrText = TxtTemplateUtils.getTextAlignCenter(listOfQR_Codes.get(0).getQRImageName()
                        , per / 2).toString().replace("\n", "")
                        + TxtTemplateUtils.getTextAlignCenter(listOfQR_Codes.get(1).getQRImageName(), per / 2).toString();

                printA920Image(qrText, mergedQR, 0, iPage, pageWidth);
                Thread.sleep(100);
            } else {
                StringBuilder qrText = TxtTemplateUtils.getTextAlignCenter(listOfQR_Codes.get(0).getQRImageName(), per);
                mergedQR = ImageHelper.convertBase64ToBitmap(listOfQR_Codes.get(0).getQRImage());
                printA920Image(qrText.toString(), mergedQR, 0, iPage, pageWidth);
            }

            printA920Text(strArray[1], 0);
        } catch (Exception ex) {
            System.out.println("templateContent str- " + data.length());
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
    }

    /**
     * Each call is a complete print job (init, text, feed of step, start), so text is printed
     * section by section rather than in one buffer.
     */
    private void printA920Text(String str, int step) {
        try {
            A920Printer.init();
            A920Printer.printStr(str, null);
            A920Printer.step(step);
            A920Printer.start();
        } catch (PrinterDevException ex) {
            LogHelper.writeLog(ex, null);
            System.out.println("templateContent str- " + str.length());
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
    }

    /**
     * Adds the QR image and two blank lines to the shared page, prints the name text, then renders
     * the page at the given width and prints the bitmap, all within one job.
     */
    private void printA920Image(String template, Bitmap qrImage, int step, IPage iPage, int pageWidth) {
        try {
            A920Printer.init();
            iPage.addLine().addUnit(qrImage, IPage.EAlign.CENTER);
            iPage.addLine().addUnit("\n\n", 2);
            A920Printer.printStr(template + "\n", null);
            A920Printer.printBitmap(paxGLPage.pageToBitmap(iPage, pageWidth));
            A920Printer.step(step);
            A920Printer.start();
        } catch (PrinterDevException ex) {
            LogHelper.writeLog(ex, null);
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
    }

    /**
     * Bluetooth counterpart of printA920QrCode. It writes the text before the marker, then the QR
     * names and image, a newline, and the text after. With two codes on two-inch paper the
     * combined image is scaled to 175 by 380 and followed by a 2-second wait; on wider paper there
     * is a 5-second wait, a 260-by-550 image written directly, and a 3-second wait. A single code
     * is printed at 200 by 200 with full-width name centring on two-inch paper, or at its own size
     * with half-width centring otherwise.
     */
    private void printBluetoothQrCode(String[] strArray, ArrayList<QR_Code> listOfQR_Codes) {
        try {
            TxtTemplateUtils.getTotalQuotaByDevice(Enumerators.PrinterType.Bluetooth, selectedPageSize);
            printText(strArray[0]);
            Thread.sleep(100);
            Bitmap mergedQR;
            Bitmap firstQR = ImageHelper.convertBase64ToBitmap(listOfQR_Codes.get(0).getQRImage());
            int per2 = selectedPageSize == Enumerators.PrinterPageSize.TWOINCH ? 33 : 48; // added for template width as static
            if (listOfQR_Codes.size() > 1) {
                Bitmap secondQR = ImageHelper.convertBase64ToBitmap(listOfQR_Codes.get(1).getQRImage());
                // With a width of 48, each name is centred in 24 characters and the first name's
                // newline is dropped so both names share one line.
                String qrText = TxtTemplateUtils.getTextAlignCenter(listOfQR_Codes.get(0).getQRImageName(), per2 / 2).toString().replace("\n", "")
                        + TxtTemplateUtils.getTextAlignCenter(listOfQR_Codes.get(1).getQRImageName(), per2 / 2).toString();
                printText(qrText);
                if (selectedPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                    mergedQR = ImageHelper.combineBitmaps(firstQR, secondQR, 0, 0, 300);
                    byte[] QrImg = DecodeBitmapToByteCode.decodeBitmap(mergedQR, 175, 380);
                    printText(QrImg);
                    Thread.sleep(2000);
                } else {
                    Thread.sleep(5000);
                    mergedQR = ImageHelper.combineBitmaps(firstQR, secondQR, 0, 0, 300);
                    byte[] qrBuffer = DecodeBitmapToByteCode.decodeBitmap(mergedQR, 260, 550);
                    outputStream.write(qrBuffer, 0, qrBuffer.length);
                    Thread.sleep(3000);
                }
                outputStream.write(10);
            } else {
                StringBuilder qrText;
                if (selectedPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                    qrText = TxtTemplateUtils.getTextAlignCenter(listOfQR_Codes.get(0).getQRImageName(), per2);
                    byte[] qrBuffer = DecodeBitmapToByteCode.decodeBitmap(firstQR, 200, 200);
                    printText(qrText.toString());
                    printText(qrBuffer);
                    Thread.sleep(2000);
                } else {
                    qrText = TxtTemplateUtils.getTextAlignCenter(listOfQR_Codes.get(0).getQRImageName(), per2 / 2);
                    byte[] qrBuffer = DecodeBitmapToByteCode.decodeBitmap(firstQR);
                    printText(qrText.toString());
                    Thread.sleep(4000);
                    printText(qrBuffer);
                    Thread.sleep(3000);
                }
                outputStream.write(10);
            }
            printText(strArray[1]);
        } catch (Exception ex) {
            System.out.println("templateContent str- " + Arrays.toString(strArray).length());
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
    }

    /*   split content according to byte size */
    private String[] getPartitionData(String printtxt, int byteSize1) {
        // The part count is fixed up front as ceil(length / byteSize1). Every part except the last
        // ends just before the first newline found at or after index byteSize1, and the remainder
        // keeps that newline at its start. For 2500 characters and size 1000 there are 3 slots; if
        // the first such newline is at index 1012, part 0 is characters 0 to 1011. Once the
        // remainder is shorter than the size, it fills the current slot whole and any later slots
        // get empty strings.
        double length = Math.ceil((float) printtxt.length() / byteSize1);  // get length
        System.out.println(printtxt.length());
        System.out.println(length);
        String[] array = new String[(int) length];
        String finaltxtoutput = printtxt;
        for (int i = 0; i < length; i++) {
            if (i < length - 1 && finaltxtoutput.length() >= byteSize1) {
                //get \n index from starting index
                int indexFinal = finaltxtoutput.indexOf("\n", byteSize1);
                array[i] = finaltxtoutput.substring(0, indexFinal);

                finaltxtoutput = finaltxtoutput.substring(indexFinal);
            } else {
                //Last part of data
                array[i] = finaltxtoutput;
                if (finaltxtoutput.length() > 0)
                    finaltxtoutput = finaltxtoutput.replace(array[i], "");
            }
            System.out.println(printtxt.length());
        }
        return array;
    }

    /**
     * Same splitting as the two-argument version with the size fixed at 1000; for example, 1800
     * characters give 2 slots.
     */
    String[] getPartitionData(String printtxt) {

        double length = Math.ceil((float) printtxt.length() / 1000);  // split data into parts of 1000
        System.out.println(printtxt.length());
        System.out.println(length);
        String[] array = new String[(int) length];
        String finaltxtoutput = printtxt;
        for (int i = 0; i < length; i++) {
            if (i < length - 1 && finaltxtoutput.length() >= 1000) {
                int indexFinal = finaltxtoutput.indexOf("\n", 1000);
                array[i] = finaltxtoutput.substring(0, indexFinal);

                finaltxtoutput = finaltxtoutput.substring(indexFinal);
            } else {
                //Last Part
                array[i] = finaltxtoutput;
                if (finaltxtoutput.length() > 0)
                    finaltxtoutput = finaltxtoutput.replace(array[i], "");
            }
            System.out.println(printtxt.length());
        }
        return array;
    }

    private void printSplitData(String[] finalData, ArrayList<QR_Code> listOfQR_Codes, IPage iPage) {
        //Split the data into 1000(byte size)
        for (String str : finalData) {
            if (str.contains("@QRCodePrint@"))
                printA920QrCode(str, listOfQR_Codes, iPage);
            else printA920Text(str, 50);
        }
    }

    /**
     * Splits on "KOT-ID" and treats the first five characters after the marker, trimmed, as the
     * KOT number. The remainder is those five characters without the number, followed by the rest.
     * For "  12 Item x1" the number is "12" and the remainder is three spaces followed by "Item
     * x1". It writes the header, the bold sequence, the number, the normal sequence and the
     * remainder. If the marker or the five characters are missing, the whole template is written
     * with the marker replaced by six spaces.
     */
    private void reformatReceipt(String template, OutputStream outputStream) {
        try {
            String[] strArray = template.split("KOT-ID");
            String kotText = strArray[0];
            String kotContent = strArray[1].substring(0, 5).trim();
            String afterContent = strArray[1].substring(0, 5).replace(kotContent, "") + strArray[1].substring(5);

            byte[] normal = {0x1B, '!', 0x00};
            byte[] bold = {0x1B, '!', 0x10};

            if (outputStream != null) {
                outputStream.write(kotText.getBytes());
                outputStream.write(bold);
                outputStream.write(kotContent.trim().getBytes());
                // Writing the normal sequence right after the number keeps the emphasis on the KOT
                // number only.
                outputStream.write(normal);
                outputStream.write(afterContent.getBytes());
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, "KOT error formatting");
            try {
                outputStream.write(template.replace("KOT-ID", "      ").getBytes());
            } catch (Exception exe) {
                Log.e("exp", ">>>" + exe.getLocalizedMessage());
            }
        }
    }

    /**
     * Uses the same "KOT-ID" split as reformatReceipt(String, OutputStream). The header prints
     * with trailing whitespace removed and no feed; the number prints in the large font; the
     * remainder prints with leading and trailing whitespace removed and a feed of 110, then the
     * paper is cut. On failure the whole template prints with the marker replaced by six spaces
     * and a feed of 110.
     */
    private void printViaA920KOT(String template) {
        try {
            String[] strArray = template.split("KOT-ID");
            String kotText = strArray[0];
            String kotContent = strArray[1].substring(0, 5).trim();
            String afterContent = strArray[1].substring(0, 5).replace(kotContent, "") + strArray[1].substring(5);

            printKotLine(removeTrailingSpaces(kotText), false);
            printKot(kotContent);
            printKotLine(removeTrailingSpaces(afterContent.replaceAll("^\\s+", "")), true);
            cutPaper(A920Printer);

        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
            printKotLine(template.replace("KOT-ID", "      "), true);
        }
    }

    /**
     * Walks back from the end over every Character.isWhitespace character, so "ab \n" becomes
     * "ab", an all-whitespace string becomes "" and null stays null.
     */
    public static String removeTrailingSpaces(String str) {
        if (str == null) return null;
        int length = str.length();
        while (length > 0 && Character.isWhitespace(str.charAt(length - 1))) length--;
        return str.substring(0, length);
    }

    /**
     * Centres the KOT number in the per-line width of the configured printer and paper size, using
     * the 16-by-32 font. It fetches a fresh printer handle from the DAL instead of relying on
     * printViaA920 having set one.
     */
    private void printKot(String kotContent) {
        try {
            int per = TxtTemplateUtils.getTotalQuotaByDevice(BL_APP_Management.getConfiguredType(_context),
                    TxtTemplateUtils.printerSize(_context));
            // the KOT number is printed in a double-width font
            if (per == 31) per -= 6;
            StringBuilder kotNoAlign = TxtTemplateUtils.getTextAlignCenter(kotContent, per);
            A920Printer = NeptuneLiteUser.getInstance().getDal(_context).getPrinter();
            A920Printer.init();
            A920Printer.fontSet(EFontTypeAscii.FONT_16_32, EFontTypeExtCode.FONT_16_32);
            A920Printer.printStr(kotNoAlign.toString(), null);
            A920Printer.step(0);
            A920Printer.start();
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
    }

    /**
     * Prints one block with a fresh printer handle; cutPaper true only means a feed of 110 before
     * start, and the actual cut is done by cutPaper(IPrinter).
     */
    private void printKotLine(String template, boolean cutPaper) {
        try {
            A920Printer = NeptuneLiteUser.getInstance().getDal(_context).getPrinter();
            A920Printer.init();
            A920Printer.printStr(template, null);
            if (cutPaper) A920Printer.step(110);
            else A920Printer.step(0);
            A920Printer.start();
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
    }

    /**
     * When the template contains "KOT", it joins the text before and after "KOT-ID" with one
     * space, so "A KOT-ID 7 B" becomes "A   7 B". Text after a second "KOT-ID" is dropped. When
     * "KOT" appears without "KOT-ID", the index lookup fails, the error is logged and the template
     * is returned unchanged.
     */
    private String reformatReceipt(String template) {
        try {
            if (template.contains("KOT")) {
                String[] strArray = template.split("KOT-ID");
                String kotText = strArray[0];
                String kotContent = strArray[1];
                template = kotText + " " + kotContent;
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, "KOT error formatting");
        }
        return template;
    }

    /**
     * Takes the printer as a parameter, so the KOT and content paths cut with whichever handle is
     * current; a failure is only logged.
     */
    private void cutPaper(IPrinter A920Printer) {
        try {
            A920Printer.cutPaper(0);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * With images enabled and the chosen logo file present, it builds a print object holding an
     * image item and one left-aligned text item per line, with only the last line trimmed. It
     * serialises that object with Gson and prints it with the logo scaled to 256 by 256, reporting
     * through norrora_printer_callback. Otherwise it sends the template as plain text and reports
     * to this object's own listener methods.
     */
    public void printViaNorroRaInnerPrinter(String template, String invoiceNo) {

        try {
            // Without a logo file the receipt goes through the text-only path below.
            if (isPrintImage && new File(Constants.APP_IMAGE_FILE_PATH + (receiptSettings.isShowOrganizationLogo() ? "BusinessLogo.png" : "BranchLogo.png")).exists()) {
                String fileName;
                if (receiptSettings.isShowOrganizationLogo()) {
                    fileName = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
                } else {
                    fileName = Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";
                }
                File file = new File(fileName);
                if (file.exists()) {
                    NorroRaPrintObject printObject = new NorroRaPrintObject();
                    Bitmap logo = BitmapFactory.decodeFile(fileName);
                    logo = Bitmap.createScaledBitmap(logo, 256, 256, true);
                    printObject.addItem(new NorroRaPrintImageObject());
                    String[] lines = template.split("\n");
                    int totalLine = lines.length;
                    for (int i = 0; i < totalLine; i++) {
                        String text = lines[i];
                        if (i == totalLine - 1) text = text.trim();
                        printObject.addItem(new NorroRaPrintTextObject(text, "left", "0"));
                    }

                    // Convert data to json
                    String mRawData = new Gson().toJson(printObject);
                    PrinterManager.getInstance().init(_context);
                    PrinterManager.getInstance().print(mRawData, new Bitmap[]{logo}, norrora_printer_callback);
                }
            } else {
                PrinterManager.getInstance().init(_context);
                PrinterManager.getInstance().printText(template);
                // beginPrint is given this object, so its onStart, onFinish and onError report the
                // text-only job.
                PrinterManager.getInstance().beginPrint(this);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

    }

    /**
     * Listener for the text-only path; it only logs the message and does not set any event flag.
     */
    @Override
    public void onError(int code, String message) {
        Log.e("Error", message);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {

    }

    /**
     * Listener for the image path. It logs each stage and sets one event bit per outcome: start,
     * finish, and for errors -40003 the over-heat bit, -40002 the no-paper bit, and any other code
     * the other-error bit.
     */
    class NorroRaPrinterListener implements PrinterManager.OnPrinterListener {
        @Override
        public void onStart() {
            Log.d("", "print start...");
            eventgroup_print_listener.Set_Events(EVENT_PRINT_LISTENER_START);
        }

        @Override
        public void onFinish() {
            Log.d("", "print end");
            eventgroup_print_listener.Set_Events(EVENT_PRINT_LISTENER_FINISH);
        }

        @Override
        public void onError(int errorCode, String detail) {
            Log.d("", "print error, errorcode = " + errorCode + " detail = " + detail);
            switch (errorCode) {
                case -40003:
                    Log.d("", "OVER HEAT");
                    eventgroup_print_listener.Set_Events(EVENT_PRINT_LISTENER_ERROR_OVER_HEAT);
                    break;
                case -40002:
                    Log.d("", "NO PAPER");
                    eventgroup_print_listener.Set_Events(EVENT_PRINT_LISTENER_ERROR_NO_PAPER);
                    break;
                default:
                    Log.d("", "OTHER ERROR");
                    eventgroup_print_listener.Set_Events(EVENT_PRINT_LISTENER_ERROR_OTHER);
                    break;
            }


        }
    }

    /* NorroRa PrintListener-off*/

    /* NorroRa started */
    private final NorroRaPrinterListener norrora_printer_callback = new NorroRaPrinterListener();

    /**
     * Each event code is a distinct power of two (1, 2, 4, 8, 16), so no two outcomes share a bit
     * in the event group.
     */
    final int EVENT_PRINT_LISTENER_START = 1;
    final int EVENT_PRINT_LISTENER_FINISH = 2;

    final int EVENT_PRINT_LISTENER_ERROR_NO_PAPER = 4;
    final int EVENT_PRINT_LISTENER_ERROR_OVER_HEAT = 8;

    final int EVENT_PRINT_LISTENER_ERROR_OTHER = 16;
    /* NorroRa End */

    final NorroRaPrinterEvent eventgroup_print_listener = new NorroRaPrinterEvent("PrintListener");

    public void printViaMSwipeInnerPrinter(String template, String invoiceNo) {
    }

    /* SUNMI printer service */
    private IWoyouService woyouService;
    /**
     * Keeps woyouService in step with the binding: set from the binder on connect and cleared on
     * disconnect. printViaSUNMIPrint checks it before printing.
     */
    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                woyouService = IWoyouService.Stub.asInterface(service);

            } catch (Exception ex) {
                Log.e("exp", ">>>" + ex.getLocalizedMessage());
            }
        }

    };

    /**
     * Reads the PRINTERTYPE preference and returns false when it has no value. A type with no
     * printer-name parameter counts as configured only when it is the Wifi type. Any other type
     * loads its TemplateSize and name preferences and delegates to isValidPrinterTypeSettings.
     */
    public static boolean isPrinterConfigured(Context context) {
        boolean isEligibleForPrint = false;

        //Get Printer type Name
        SYS_ApplicationPreference printerDevicePreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode='PRINTERTYPE'", null);


        // Check For Printer Setting Parameter Exists?
        if (printerDevicePreference != null && !ValidationHelper.isNullOrEmpty(printerDevicePreference.getParameterValue())) {
            String paramName = PrintUtilHelper.getPrinterNameByPrinterType(printerDevicePreference.getParameterValue());
            //Bluetooth Printer Else WIFI
            if (ValidationHelper.isNullOrEmpty(paramName)) {
                // Check Is Printer type WIFI
                isEligibleForPrint = printerDevicePreference.getParameterValue().equals(Enumerators.PrinterType.Wifi.getValue());
            } else {
                ArrayList<SYS_ApplicationPreference> printerSettings = BL_APP_Management.getPrinterSettingPreferences(context, "ParameterCode IN ('TemplateSize','" + paramName + "')");
                // check Printer Settings For BLUETOOTH PRINTER
                isEligibleForPrint = isValidPrinterTypeSettings(printerSettings);
            }
        }
        return isEligibleForPrint;
    }

    /**
     * Starts as true, so an empty or null list counts as valid. Any row coded USB_PRINTER_NAME
     * with a value returns true at once. A row with an empty code and an empty value returns
     * false, and a row with an empty code and a value goes through isValidPrintTypePreference.
     * Rows with any other non-empty code leave the result unchanged.
     */
    private static boolean isValidPrinterTypeSettings(ArrayList<SYS_ApplicationPreference> printerSettings) {
        boolean isEligibleForPrint = true;
        if (printerSettings != null && !printerSettings.isEmpty()) {
            for (SYS_ApplicationPreference printTypePreference : printerSettings) {
                if (!ValidationHelper.isNullOrEmpty(printTypePreference.getParameterCode())) {
                    if (printTypePreference.getParameterCode().equals("USB_PRINTER_NAME") && !ValidationHelper.isNullOrEmpty(printTypePreference.getParameterValue())) {
                        return true;
                    }
                } else {
                    if (ValidationHelper.isNullOrEmpty(printTypePreference.getParameterValue())) {
                        isEligibleForPrint = false;
                        break;
                    } else {
                        isEligibleForPrint = isValidPrintTypePreference(printTypePreference, isEligibleForPrint);
                    }
                }
            }
        }
        return isEligibleForPrint;
    }

    /**
     * Turns the flag false only for a TemplateSize row whose value matches none of the two-inch,
     * three-inch and 3.5-inch page sizes; every other row passes the incoming flag through.
     */
    private static boolean isValidPrintTypePreference(SYS_ApplicationPreference printerSettings, boolean isEligibleForPrint) {
        if (printerSettings.getParameterCode().equals("TemplateSize")
                && !printerSettings.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())
                && !printerSettings.getParameterValue().equals(Enumerators.PrinterPageSize.THREEINCH.getValue())
                && !printerSettings.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
            isEligibleForPrint = false;
        }
        return isEligibleForPrint;
    }
}

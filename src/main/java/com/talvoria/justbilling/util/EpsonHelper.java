/*
 * Prints one block of text to an Epson TM-T82 over TCP through the ePOS2 SDK, then releases the
 * device. doPrint drives the sequence. initializeObject creates the Printer held in mPrinter.
 * printData opens the connection and transaction through connectPrinter, checks the status, queues
 * centered content and a feed cut, and sends it. disconnectPrinter ends the transaction,
 * disconnects and calls finalizeObject, which clears the command buffer and nulls the field. In
 * kitchen-order mode only the text is printed; otherwise a logo comes before it and an invoice QR
 * code after it.
 */
package com.talvoria.justbilling.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.common.Constants;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.util.Objects;

public class EpsonHelper {

    private final String TAG = EpsonHelper.class.getSimpleName();
    private final String data;
    private final String ipAddress;
    final Runnable runnable = () -> {
    };
    private final Context context;
    /**
     * Null before initializeObject and after finalizeObject, and every helper checks it first.
     * Each doPrint call therefore builds a fresh Printer.
     */
    private Printer mPrinter;
    /**
     * When true, printData queues only the text with one feed line on each side and skips the logo
     * and QR code. setKOT changes it for the next doPrint.
     */
    private boolean isKOT = false;
    /**
     * Set only by the public four-argument constructor. While it is null, getQRCode adds no code.
     */
    private String documentNo;

    /**
     * Shared base for the other two constructors. data is the whole receipt text and is printed
     * with a single addText call.
     */
    private EpsonHelper(Context context, String ipAddress, String data) {
        this.context = context;
        this.ipAddress = ipAddress;
        this.data = data;
    }

    public EpsonHelper(Context context, String ipAddress, String data, String documentNo) {
        this(context, ipAddress,  data);
        this.documentNo = documentNo;
    }

    EpsonHelper(Context context, String ipAddress, String data, boolean isKOT) {
        this(context, ipAddress, data);
        this.isKOT = isKOT;
    }

    // Prints the data and releases the printer afterwards
    public boolean doPrint() {
        // A false result here means no Printer exists, so there is nothing to release.
        if (!initializeObject()) {

            return false;
        }
        if (TextUtils.isEmpty(data)) {

            finalizeObject();
            return false;
        }

        // printData returns false for a failed connect, a status that is not printable, or an
        // exception while queuing or sending. In every case the transaction end and the disconnect
        // are still attempted, and their exceptions are swallowed.
        if (!printData()) {
            disconnectPrinter();
            return false;
        }
        // The success and print-failure paths end the transaction and disconnect before releasing.
        // The empty-payload path above only clears the command buffer and drops the reference.
        disconnectPrinter();
        return true;
    }

    // Creating printer instance
    private boolean initializeObject() {
        try {
            // The model and language are fixed here, whatever device answers at ipAddress.
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to
            // turn a missing native library into a false result.
            mPrinter = new Printer(Printer.TM_T82,
                    Printer.MODEL_ANK,
                    context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        } catch (UnsatisfiedLinkError e) {

            Log.e(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    // Trying to connect printer
    private boolean connectPrinter() {
        if (mPrinter == null) {
            return false;
        }
        try {

            Log.e("tprinter status", ">>>>>>>" + isPrintable(mPrinter.getStatus()));
            Log.e("printer status code", ">>>>>>>." + mPrinter.getStatus().getErrorStatus());
            // The SDK target is the address prefixed with "TCP:", and PARAM_DEFAULT selects the
            // SDK's default connect timeout.
            mPrinter.connect("TCP:" + this.ipAddress, Printer.PARAM_DEFAULT);

        } catch (Epos2Exception e) {
            LogHelper.writeLog(e, "Epson printer " + e.getErrorStatus());
            Log.e(TAG, "Printer connection epos error status : " + e.getErrorStatus());
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Printer connection error : " + e.getMessage());
            return false;
        }

        // If beginTransaction fails, the printer is disconnected at once. The method then returns
        // false only if that disconnect throws, so printData goes on to its status check.
        boolean isBeginTransaction = false;

        try {
            mPrinter.beginTransaction();
            isBeginTransaction = true;
        } catch (Exception e) {
            Log.e(TAG, "beginTransaction error: " + e.getMessage());
        }

        if (!isBeginTransaction) {
            try {
                mPrinter.disconnect();
            } catch (Epos2Exception e) {
                return false;
            }
        }
        return true;
    }

    private boolean isPrintable(PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }
        // Printable needs both a live connection and an online printer. A null status counts as
        // not printable.
        if (status.getConnection() == Printer.FALSE) {
            return false;
        } else return status.getOnline() != Printer.FALSE;
    }

    private boolean printData() {
        if (mPrinter == null) {
            return false;
        }

        if (!connectPrinter()) {
            return false;
        }

        // The status is read after connecting, so the connection and online flags describe the
        // session just opened.
        PrinterStatusInfo status = mPrinter.getStatus();


        if (!isPrintable(status)) {

            Log.d(TAG, "Printer not in printable state, Status Code is : " + status.getConnection() + "..." + status.getOnline());
            try {
                // This disconnect leaves the transaction open. doPrint's later disconnectPrinter
                // tries endTransaction and disconnect again and swallows their errors.
                mPrinter.disconnect();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            return false;
        }

        try {

            // Center alignment applies to everything queued after it, the images included.
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);

            if (isKOT) {
                mPrinter.addFeedLine(1);
                mPrinter.addText(data);
                mPrinter.addFeedLine(1);
            } else {

                // Commands are only buffered until sendData. A null logo or QR bitmap just leaves
                // that image out.
                Bitmap bitmap = getLogo();
                if (bitmap != null)
                    mPrinter.addImage(bitmap, 0, 0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            1,
                            0,
                            0,
                            -2.0,
                            2);

                mPrinter.addFeedLine(1);
                mPrinter.addText(data);
                mPrinter.addFeedLine(1);

                bitmap = getQRCode();
                if (bitmap != null)
                    mPrinter.addImage(bitmap, 0, 0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            1,
                            0,
                            0,
                            -2.0,
                            2);
            }

            // CUT_FEED feeds the paper before cutting. Any exception while queuing or sending is
            // logged without detail and reported as false.
            mPrinter.addCut(Printer.CUT_FEED);
            mPrinter.sendData(Printer.PARAM_DEFAULT);
        } catch (Exception e) {
            Log.e(TAG, "Error while sending data to printer");
            return false;
        }
        return true;
    }

    private Bitmap getLogo() {
        String logoName = null;
        // The organization logo wins over the branch logo when both flags are set. With neither
        // flag set, logoName stays null and no logo is printed.
        ReceiptSettings rs = BL_UMX_Management.getBranchReceiptSettings(context, null);

        if (rs.isShowOrganizationLogo())
            logoName = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
        else if (rs.isShowBranchLogo())
            logoName = Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";

        if (!ValidationHelper.isNullOrEmpty(logoName)) {
            Objects.requireNonNull(logoName);
            File imgFile = new File(logoName);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (myBitmap == null) {
                    return null;
                }
                // Scales to a fixed 120 by 120 pixels without filtering, so a non-square logo is
                // stretched.
                int newWidth = 120;
                int newHeight = 120;
                return Bitmap.createScaledBitmap(myBitmap, newWidth, newHeight, false);
            }
        }
        return null;
    }

    private Bitmap getQRCode() {
        Bitmap bitmap = null;
        try {
            // A code is added only when a document number was given, the application-wide QR flag
            // is on, and the number does not start with "EST". For example, "EST-12" gets no code,
            // while "INV-12" gets one encoding PrintHelper's invoice URL.
            if (documentNo != null && JustBillingApplication.getJbContext().isQRCodeStatus() && !documentNo.startsWith("EST")) {
                bitmap = PrintHelper.CreateCode(PrintHelper.getURLforInvoice(documentNo), BarcodeFormat.QR_CODE);
            }
        } catch (Exception e) {
            // Any failure while building the code is logged, and the receipt prints without it.
            LogHelper.writeLog(e, "URL to QR Code conversion error");
        }
        return bitmap;
    }

    private void disconnectPrinter() {

        if (mPrinter == null) {
            return;
        }

        // endTransaction and disconnect are tried separately, so a failure in the first still lets
        // the second run. finalizeObject always follows.
        try {
            mPrinter.endTransaction();
        } catch (final Exception e) {
            LogHelper.writeLog(null, null);
        }

        try {
            mPrinter.disconnect();
        } catch (final Exception e) {
            LogHelper.writeLog(null, null);
        }

        finalizeObject();
    }

    private void finalizeObject() {
        if (mPrinter == null) {
            return;
        }

        mPrinter.clearCommandBuffer();

        mPrinter = null;
    }


    public boolean isKOT() {
        return isKOT;
    }

    public void setKOT(boolean KOT) {
        isKOT = KOT;
    }
}

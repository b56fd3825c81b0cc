/*
 * Shows a card-payment receipt on screen, stores an image of it, prints merchant and customer
 * copies on a terminal printer, and then reports the transaction as JSON. All data comes from the
 * Bundle passed under the "bundle" intent extra, held in field b and read by nearly every later
 * method. onCreate fills the views through Initialize and fillLayout, then waits for the first
 * layout pass to capture the screen. getScreen saves a Base64 PNG row to the receipt table, and
 * getScreen1 writes a PNG file named after the RRN. The print dialog lets each copy be printed
 * once, building the printed lines in printReceipt on a background thread. After two copies, or
 * when the close icon is pressed, it finishes the activity and calls sendJSON.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.database.ReceiptTable;
import com.interfaces.ClsMiddleWare;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;
import com.telrero.SwingCardActivity;
import com.telrero.print.PrinterTester;
import com.velneza.functions.SaveUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most state lives in instance fields that both the UI thread and the print thread read, chiefly
 * b; the static fields below are shared by all instances and outlive any one of them.
 */
public class Receipt extends Activity {
    String fileName;
    Bitmap bit;
    RelativeLayout pinVerifiedOkView;
    RelativeLayout ifSignView;
    Bundle b;
    SharedPreferences preferences;
    /**
     * Target size in pixels, 250 by 150, for the scaled copy of the signature that getScreen and
     * getScreen1 put into bit.
     */
    private int SIGNATURE_BITMAP_WIDTH = 250;
    private int SIGNATURE_BITMAP_HEIGHT = 150;
    private final String SAMPLE_DB_NAME = "ReceiptDb";
    private final String SAMPLE_TABLE_NAME = "Receipts";
    String request_response;
    ImageView iv;
    TextView TvTC;
    ReceiptTable receiptTable;
    public String filepropic;
    String strJson;
    /**
     * Set back to "0" at the end of each print run.
     */
    String mHoldStr = "0";
    RelativeLayout Rlreceipt,Llsignpanel;
    /**
     * The view whose tree observer starts the capture; getScreen draws its root view, so the
     * captured image covers the whole window whichever view is chosen.
     */
    View content;
    private CustomDialog mCustomDialog;
    private View mView;
    /**
     * Static, so the last captured receipt image, and the file fields below, are shared by all
     * instances and remain after the activity ends.
     */
    static Bitmap mReceipt;
    static File file, tempfile;
    static String fname;
    static String RECE;
    /**
     * Counts copies printed from the dialog; reaching 2 dismisses it, finishes the activity and
     * sends the JSON reply.
     */
    int dismisssDialog=0;
    ImageView ivReceiptLogo;
    /**
     * Created empty in onCreate and filled only in sendJSON.
     */
    private JSONObject json_transactionData;
    View rootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ivReceiptLogo = (ImageView) findViewById(R.id.ivReceiptLogo);
        json_transactionData = new JSONObject();
        // The extra must be present; b is read without a null check from the next line on, so a
        // missing "bundle" extra throws there.
        b = getIntent().getBundleExtra("bundle");
        // The EMI-style fields are filled only for CITI BANK; for other banks these views keep
        // their layout defaults, and fillLayout writes the tenure to a different view instead.
        if (b.getString("bank_name") != null && b.getString("bank_name").equalsIgnoreCase("CITI BANK")) {
            if (b.getString("tenure_name") != null) {
                ((TextView) findViewById(R.id.txtTenure)).setText(b.getString("tenure_name"));
            } else {
                findViewById(R.id.txtTenure).setVisibility(View.GONE);
            }

            if (b.getString("bank_name") != null) {
                ((TextView) findViewById(R.id.txtCardIssuer)).setText(b.getString("bank_name"));
            } else {
                findViewById(R.id.txtCardIssuer).setVisibility(View.GONE);
            }

            if (b.getString("mer_cashback_rate") != null) {
                ((TextView) findViewById(R.id.txtMerchantCashback)).setText(b.getString("mer_cashback_rate"));
            } else {
                findViewById(R.id.txtMerchantCashback).setVisibility(View.GONE);
            }

            if (b.getString("mer_cashback_amt") != null) {
                ((TextView) findViewById(R.id.merCashBackAmt)).setText(b.getString("mer_cashback_amt"));
            } else {
                findViewById(R.id.merCashBackAmt).setVisibility(View.GONE);
            }

            if (b.getString("rate_of_interest") != null) {
                ((TextView) findViewById(R.id.txtRateOfInterest)).setText(b.getString("rate_of_interest"));
            } else {
                findViewById(R.id.txtRateOfInterest).setVisibility(View.GONE);
            }

            if (b.getString("rate_of_interest") != null) {
                ((TextView) findViewById(R.id.txtRateOfInterest)).setText(b.getString("rate_of_interest"));
            } else {
                findViewById(R.id.txtRateOfInterest).setVisibility(View.GONE);
            }

            if (b.getString("emi_txn_id") != null) {
                ((TextView) findViewById(R.id.txtTransactionId)).setText(b.getString("emi_txn_id"));
            } else {
                findViewById(R.id.txtTransactionId).setVisibility(View.GONE);
            }

            // The TC line is appended here only for CITI BANK; Initialize appends it, without the
            // space, for every other bank, so the view receives exactly one append.
            TvTC = (TextView) findViewById(R.id.TvTC);
            String tc = "";

            try {
                tc = ("TC: " + b.getString("emvTc"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            TvTC.append(tc);
        }


        preferences = getSharedPreferences("PREF", MODE_PRIVATE);

        // open() returns the table object kept in the field; the handle must be open before
        // getScreen runs, since SaveToDb writes through it.
        receiptTable = new ReceiptTable(this);
        receiptTable = receiptTable.open();
        // Initialize must run before the listener below because it assigns content; if it fails
        // before that, content stays null, and the catch below swallows the exception, so no image
        // is captured.
        Initialize();

        try {
            // The capture has to wait until the views are measured and laid out; before that,
            // getWidth and getHeight of the root view are zero.
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first so that getScreen runs once; otherwise every
                    // later layout pass would capture again and insert another row into the
                    // receipt table.
                    content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    getScreen();
                }
            });
            ((TextView) findViewById(R.id.TvMerCopy)).setText("Merchant Copy");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is shown while the capture is still pending; it does not wait for getScreen.
        showPrintReceipt("Do you want print?");
    }

    public void showPrintReceipt(String message) {
        try {

            // The dialog inflates its own copy of dialog_update, so the dialog.findViewById
            // lookups below find views separate from the activity's receipt views of the same ids.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_update);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            // WRAP_CONTENT sizes the dialog window to its content; the other attributes are copied
            // from the window first, so only width and height change.
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // A touch outside cannot dismiss it; only the close icon or the two-copies rule below
            // ends the dialog.
            dialog.setCanceledOnTouchOutside(false);

            TextView txtMainTitle = (TextView) dialog.findViewById(R.id.txtMainTitle);
            TextView txtPrint = (TextView) dialog.findViewById(R.id.txtWithdrawMoney);

            TextView txtSuccessorFail = (TextView) dialog.findViewById(R.id.txtSuccessorFail);

            txtMainTitle.setText("Print Receipt");

            txtPrint.setText(message);

            ImageView cancelDialogView = (ImageView) dialog.findViewById(R.id.cancelDialogView);
            cancelDialogView.setVisibility(View.VISIBLE);
            final Button btnOkay = (Button) dialog.findViewById(R.id.btnSubmit);
            final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            // Five seconds after setup, both buttons are set enabled, whatever state the layout
            // gave them until then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnOkay.setEnabled(true);
                    btnCancel.setEnabled(true);

                }
            }, 5000);

            // The positive button prints the customer copy and the negative button prints the
            // merchant copy.
            btnOkay.setText("Customer Copy");
            btnOkay.setPadding(10, 0, 10, 0);
            btnOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // A fresh printer helper is made for each press. A getStatus() value of 2
                        // is treated as out of paper, and then nothing is printed or counted.
                        PrinterTester printerTester = new PrinterTester();
                        printerTester.init();
                        if (printerTester.getStatus() == 2) {
                            Toast.makeText(Receipt.this, "Out of paper, Please refill", Toast.LENGTH_SHORT).show();
                        } else {
                            // Both buttons are disabled while the job is handed off. This button
                            // is then hidden and the other re-enabled, so each copy can be printed
                            // only once.
                            btnOkay.setEnabled(false);
                            btnCancel.setEnabled(false);
                            printReceipt("Customer Copy", printerTester);
                            btnOkay.setVisibility(View.GONE);
                            btnCancel.setEnabled(true);

                            // printReceipt returns as soon as its thread starts, so the count
                            // rises when a print starts, not when it ends; the second press can
                            // therefore close the screen while that copy may still be printing.
                            dismisssDialog++;
                            if (dismisssDialog == 2) {
                                dialog.dismiss();
                                Receipt.this.finish();
                                sendJSON();
                            }
                        }

                    } catch (Exception e) {
                        // Exceptions from the printer setup are only logged, and the dialog stays
                        // as it was.
                        e.printStackTrace();
                    }

                }
            });

            // Pressing the close icon ends the screen and sends the JSON reply, no matter how many
            // copies were printed.
            cancelDialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Receipt.this.finish();
                    sendJSON();
                }
            });

            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setPadding(10, 0, 10, 0);
            btnCancel.setText("Merchant Copy");
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        PrinterTester printerTester = new PrinterTester();
                        printerTester.init();
                        if (printerTester.getStatus() == 2) {
                            Toast.makeText(Receipt.this, "Out of paper, Please refill", Toast.LENGTH_SHORT).show();
                        } else {
                            btnOkay.setEnabled(false);
                            btnCancel.setEnabled(false);
                            // The steps are the same as for the customer copy, with the roles of
                            // the two buttons swapped.
                            printReceipt("Merchant Copy", printerTester);
                            btnCancel.setVisibility(View.GONE);
                            btnOkay.setEnabled(true);


                            dismisssDialog++;
                            if (dismisssDialog == 2) {
                                dialog.dismiss();
                                Receipt.this.finish();
                                sendJSON();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the receipt as text lines on the printer in a fixed top-to-bottom order, on a new
     * thread so the UI thread is not blocked. It reads b, preferences and resources from that
     * thread, and prints strName as the copy label near the bottom. Exceptions outside the local
     * try blocks are not caught inside the thread. Examples are a missing "transaction" or
     * "card_name" value.
     */
    public void printReceipt(final String strName, final PrinterTester newPrinterTest) {
        Thread printerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;

                // The large font is used for the merchant name only; the next fontSet switches to
                // the body size.
                newPrinterTest.fontSet(EFontTypeAscii.FONT_16_32,
                        EFontTypeExtCode.FONT_16_16);


                try {
                    // A left indent of 20 applies to the header lines and is reset to 0 before the
                    // EMV details.
                    newPrinterTest.leftIndent(20);
                } catch (PrinterDevException e2) {
                    e2.printStackTrace();
                }

                try {
                    // merchant_name is upper-cased and centred in 24 columns; a missing name
                    // throws, is caught, and the header prints without it.
                    newPrinterTest.printStr("" + getPrintString(b.getString("merchant_name").toUpperCase(), 24, 1), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                newPrinterTest.fontSet(EFontTypeAscii.FONT_16_24,
                        EFontTypeExtCode.FONT_16_16);

                try {
                    // Location and city come from preferences and are centred in 32 columns; a
                    // null value makes getPrintString throw, and that line is skipped.
                    newPrinterTest.printStr("\n" + getPrintString(SaveUtils.getLocation("PREFERENCE", Receipt.this, "LOCATION", null), 32, 1), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    newPrinterTest.printStr("\n" + getPrintString(SaveUtils.getCity("PREFERENCE", Receipt.this, "CITY", null), 32, 1), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The checks run in order and the first match wins. A "transaction" value
                // containing VOID, CASH or REF beats any CallFrom value, so "VOID PRE AUTH" with
                // CallFrom PRE_AUTH_SALE prints Void. contains is case-sensitive, unlike the
                // CallFrom tests.
                String trnType = "";
                if (b.getString("transaction").contains("VOID")) {
                    trnType = "Void";
                } else if (b.getString("transaction").contains("CASH")) {
                    trnType = "Cash Only";
                } else if (b.getString("transaction").contains("REF")) {
                    trnType = "Refund";
                } else if (b.getString("CallFrom") != null && b.getString("CallFrom").equalsIgnoreCase("PRE_AUTH_SALE")) {
                    trnType = "Pre Auth Sale";
                } else if (b.getString("CallFrom") != null && b.getString("CallFrom").equalsIgnoreCase("Tip")) {
                    trnType = "Tip Adjustment";
                } else if (b.getString("CallFrom") != null && b.getString("CallFrom").equalsIgnoreCase("Pre-Auth")) {
                    trnType = "Pre-Auth Completion";
                } else {
                    trnType = b.getString("transaction").toUpperCase();
                }

                // For example, "Refund" (6 characters) in 32 columns leaves 26 spare, giving 13
                // spaces on each side and a 32-character line.
                newPrinterTest.printStr("\n" + getPrintString(trnType, 32, 1) + "\n", null);

                //AID AND TAG
                String strEmvAPPLName = "";
                String strEmvEmvAID = "";
                // APPL NAME is left out when the value is missing, empty, or "NA" in any case; the
                // AID below is left out only when it is missing or empty.
                if (b.getString("emvAPPLName") != null) {
                    if (b.getString("emvAPPLName") != null) {
                        if (!b.getString("emvAPPLName").equalsIgnoreCase("") && !b.getString("emvAPPLName").equalsIgnoreCase("NA")) {
                            strEmvAPPLName = "APPL NAME: " + b.getString("emvAPPLName");
                        }
                    }
                }

                if (b.getString("emvAID") != null) {
                    if (b.getString("emvAID") != null) {
                        if (!b.getString("emvAID").equalsIgnoreCase("")) {
                            strEmvEmvAID = "AID: " + b.getString("emvAID");
                        }
                    }
                }

                String strEmvTc = "";
                // Concatenation turns a missing emvTc into the text "TC: null", which the next
                // check blanks, so no TC line is printed.
                try {
                    strEmvTc = ("TC: " + b.getString("emvTc"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (strEmvTc.equalsIgnoreCase("TC: null")) {
                    strEmvTc = "";
                }

                String strMessage2 = "", strMessage1 = "";

                String strEmvTSI = "", strEmvTVR = "";
                try {
                    // The indent goes back to 0 so the EMV and detail lines start at the left
                    // margin.
                    newPrinterTest.leftIndent(0);
                } catch (PrinterDevException e) {
                    e.printStackTrace();
                }


                try {
                    b.getString("ResponseCallFrom");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                newPrinterTest.fontSet(EFontTypeAscii.FONT_16_24,
                        EFontTypeExtCode.FONT_16_16);


                // Both a blank TC and "TC: " with an empty value are skipped.
                if (strEmvTc.length() == 0 || strEmvTc.equalsIgnoreCase("TC: ")) {

                } else {

                    newPrinterTest.printStr("\n" + strEmvTc, null);
                }

                if (strEmvAPPLName.length() == 0) {
                } else {
                    newPrinterTest.printStr("\n" + strEmvAPPLName, null);
                }

                if (strEmvEmvAID.length() == 0) {
                } else {
                    newPrinterTest.printStr("\n" + strEmvEmvAID + "\n", null);
                }

                if (b.getString("emvTVR") != null) {
                    if (b.getString("emvTVR") != null) {
                        if (!b.getString("emvTVR").equalsIgnoreCase("")) {
                            strEmvTVR = "TVR: " + b.getString("emvTVR");
                        }
                    }
                }

                if (b.getString("emvTSI") != null) {
                    if (b.getString("emvTSI") != null) {
                        if (!b.getString("emvTSI").equalsIgnoreCase("")) {
                            strEmvTSI = "TSI: " + b.getString("emvTSI");
                            // The TSI text is padded in front within 14 columns. For example,
                            // "TSI: abcd" has 9 characters, leaving 5 spare, so it gets 2 plus 2
                            // spaces in front, 13 characters in all.
                            strEmvTSI = getPrintString(strEmvTSI, 14, 2);
                        }
                    }
                }

                // TVR and TSI share one line: the TVR text has no newline, and the TSI text
                // follows four spaces and ends the line.
                if (strEmvTVR.length() == 0) {
                } else {
                    newPrinterTest.printStr("" + strEmvTVR, null);
                }

                if (strEmvTSI.length() == 0) {
                } else {
                    newPrinterTest.printStr("    " + strEmvTSI + "\n", null);
                }

                // New transactions use the current time. Reprints, with CallFrom anyReceipt or
                // lastReceipt, take the stored date and time from the bundle instead.
                String printDate = new SimpleDateFormat(
                        "dd/MM/yyyy HH:mm:ss").format(new Date());

                if (b.getString("CallFrom") != null && (b.getString("CallFrom").equalsIgnoreCase("anyReceipt") || b.getString("CallFrom").equalsIgnoreCase("lastReceipt"))) {
                    printDate = "DATE/TIME:" + b.getString("date") + " " + b.getString("time");
                } else {
                    printDate = "DATE/TIME: " + printDate;
                }


                // The date and RRN share a line; with no rrn, only two spaces follow the date.
                String strRRN = b.getString("rrn"), strText = "";
                if (strRRN != null) {
                    strText = "RRN:" + b.getString("rrn");

                }

                newPrinterTest.printStr("" + printDate, null);
                newPrinterTest.printStr("  " + strText + "\n", null);

                // Missing TID, MID, batch or invoice values print as the text "null", since string
                // concatenation does not throw.
                strText = "TID: " + b.getString("terminal_id");
                newPrinterTest.printStr(strText + "\n", null);

                strText = "MID: " + b.getString("merchant_id");
                newPrinterTest.printStr(strText + "\n", null);

                strText = "BATCH NUM: " + b.getString("batch_no");
                newPrinterTest.printStr(strText + "\n", null);

                // The invoice number printed is the "stan" value.
                strText = "INVOICE NUM: " + b.getString("stan");
                newPrinterTest.printStr(strText + "\n", null);

                String strCardType = "";
                String strAuthCode = "";
                try {
                    // "MASTER" in any case is expanded to "MASTER CARD"; any other card type is
                    // printed as given.
                    if (b.getString("cardtype") != null && b.getString("cardtype").equalsIgnoreCase("MASTER")) {
                        strCardType = "CARD TYPE: MASTER CARD";
                    } else {
                        strCardType = "CARD TYPE: " + b.getString("cardtype");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (b.getString("authcode") != null) {
                    if (!b.getString("authcode").equalsIgnoreCase("")) {
                        strAuthCode = "AUTH CODE: " + b.getString("authcode");
                    }
                }


                // ResponseCallFrom is indented after the auth code on the same line; when it is
                // absent, the line just ends after the auth code.
                String strInternationalCard = "";
                try {

                    if (b.getString("ResponseCallFrom") == null) {
                        strInternationalCard = "\n";
                    } else {


                        strInternationalCard = "        " + b.getString("ResponseCallFrom") + "\n";


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                newPrinterTest.printStr(strCardType + "\n", null);
                newPrinterTest.printStr("" + strAuthCode, null);
                newPrinterTest.printStr(strInternationalCard, null);

                try {

                    // Additional data prints only when the ADDITIONAL_DATA preference is "1", the
                    // receipt is not a reprint, and the stored value is non-empty. A missing
                    // CallFrom throws inside this block; the throw is caught, so no additional
                    // data is printed then.
                    String strAdditionalValue = com.selneno.utils.SaveUtils.getAdditionalData(
                            "PREFERENCE", Receipt.this,
                            "ADDITIONAL_DATA", "");
                    if (strAdditionalValue
                            .equalsIgnoreCase("1")) {

                        if (b.getString("CallFrom")
                                .equalsIgnoreCase("anyReceipt") || b.getString("CallFrom")
                                .equalsIgnoreCase("lastReceipt")) {
                        } else {
                            String strAdditionalDataValue = com.selneno.utils.SaveUtils
                                    .getAdditionalDataValue(
                                            "PREFERENCE",
                                            Receipt.this,
                                            "ADDITIONAL_DATA_VALUE", "");
                            if (strAdditionalDataValue.length() == 0) {

                            } else {

                                newPrinterTest.printStr("Additional Data : " + com.selneno.utils.SaveUtils
                                        .getAdditionalDataValue(
                                                "PREFERENCE",
                                                Receipt.this,
                                                "ADDITIONAL_DATA_VALUE", ""), null);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                newPrinterTest.fontSet(EFontTypeAscii.FONT_16_24,
                        EFontTypeExtCode.FONT_16_16);

                // Two blank lines come before the card number, which is printed exactly as passed
                // in the bundle.
                strText = "\n\n  CARD NO: " + b.getString("cardno");

                newPrinterTest.printStr(strText + "\n", null);

                newPrinterTest.fontSet(EFontTypeAscii.FONT_8_16,
                        EFontTypeExtCode.FONT_16_16);
                newPrinterTest.printStr("***********************************************", null);


                newPrinterTest.fontSet(EFontTypeAscii.FONT_16_24,
                        EFontTypeExtCode.FONT_16_32);


                try {
                    // Parsing and then formatting normalises the tip, so "0", "0.00" and "00" all
                    // become "0.0"; any zero tip prints only the total from "amount". A missing or
                    // non-numeric tip makes parseFloat throw, which sends control to the catch
                    // below.
                    String strTip = String.valueOf(Float.parseFloat(b.getString("tip")));
                    if (strTip.equalsIgnoreCase("0.0")) {
                        strText = "TOTAL AMOUNT: INR " + formatamnt(b.getString("amount"));
                        String strTotalAmount = strText;
                        // Width 17 is shorter than the 18-character prefix "TOTAL AMOUNT: INR "
                        // alone, so getPrintString returns these amount lines unchanged, with no
                        // padding.
                        strText = getPrintString(strTotalAmount, 17, 2);
                        newPrinterTest.printStr(strText + "\n", null);


                    } else {
                        // Only a transaction named "TIP" with a non-zero tip prints the base, tip
                        // and total breakdown; other receipts with a non-zero tip print just
                        // total_amount.
                        if (b.getString("transaction").equalsIgnoreCase("TIP")) {

                            strText = "BASE AMOUNT : INR " + formatamnt(b.getString("amount"));
                            String strbaseamount = strText;
                            newPrinterTest.printStr(getPrintString(strbaseamount, 17, 2) + "\n", null);

                            strText = "TIP AMOUNT : INR " + formatamnt(b.getString("tip"));
                            String strbaseamountr = strText;
                            newPrinterTest.printStr(getPrintString(strbaseamountr, 18, 2) + "\n", null);

                            strText = "TOTAL AMOUNT: INR " + formatamnt(b.getString("total_amount"));
                            String strTotalAmount = strText;
                            strText = getPrintString(strTotalAmount, 17, 2);
                            newPrinterTest.printStr(strText + "\n", null);


                        } else {
                            strText = "TOTAL AMOUNT: INR " + formatamnt(b.getString("total_amount"));
                            String strTotalAmount = strText;
                            strText = getPrintString(strTotalAmount, 17, 2);
                            newPrinterTest.printStr(strText + "\n", null);
                        }
                    }
                } catch (Exception e) {
                    // This is the fallback when the tip cannot be parsed. For example, "TOTAL
                    // AMOUNT: INR 100.00" (24 characters) in 32 columns gets 8 spaces in front. If
                    // amount itself is missing or not numeric, formatamnt throws here, and nothing
                    // after it is printed.
                    Log.d("BririTec", "Amount:" + b.getString("amount"));
                    strText = "TOTAL AMOUNT: INR " + formatamnt(b.getString("amount"));
                    String strTotalAmount = strText;
                    strText = getPrintString(strTotalAmount, 32, 2);
                    newPrinterTest.printStr(strText + "\n", null);
                }


                newPrinterTest.fontSet(EFontTypeAscii.FONT_8_16,
                        EFontTypeExtCode.FONT_16_16);

                newPrinterTest.printStr("***********************************************\n", null);
                newPrinterTest.fontSet(EFontTypeAscii.FONT_16_24,
                        EFontTypeExtCode.FONT_16_16);


                String strOffline = "";
                // Null values are replaced with "" so the length and equalsIgnoreCase checks below
                // cannot throw.
                strOffline = b.getString("isOfflineTrans");
                if (strOffline == null) {
                    strOffline = "";
                }

                String strPinVerified = "";
                // In this method only whether PINBLOCK is empty matters; its content is not
                // printed.
                strPinVerified = b.getString("PINBLOCK");
                if (strPinVerified == null) {
                    strPinVerified = "";
                }

                // A non-empty PINBLOCK, or an offline transaction marked YES, prints the
                // PIN-verified text; otherwise a signature line is printed. This uses bundle
                // values, while the on-screen copy in fillLayout uses the shared isPinEntered
                // flag.
                if (strPinVerified.length() == 0) {


                    if (strOffline.equalsIgnoreCase("YES")) {

                        strText = "       PIN VERIFIED OK \n   SIGNATURE NOT REQUIRED\n\n";
                        strMessage1 = strText;
                        newPrinterTest.printStr(strMessage1, null);
                    } else {
                        strText = "\n\n\n Sign __________________\n\n";
                        strMessage2 = strText;
                        newPrinterTest.printStr(strMessage2, null);
                    }


                } else {
                    strText = "       PIN VERIFIED OK \n   SIGNATURE NOT REQUIRED\n\n";
                    strMessage1 = strText;
                    newPrinterTest.printStr(strMessage1, null);
                }

                newPrinterTest.fontSet(EFontTypeAscii.FONT_16_24,
                        EFontTypeExtCode.FONT_16_32);

                // card_name must be present: a null value throws in getPrintString and is not
                // caught, so the rest of the receipt, the paper cut and start are all skipped.
                strText = getPrintString(b.getString("card_name"), 32, 1);
                newPrinterTest.printStr(strText + "\n", null);

                newPrinterTest.fontSet(EFontTypeAscii.FONT_8_16,
                        EFontTypeExtCode.FONT_16_16);

                strText = "     I Agree to Pay The Above Total Amount\n      According to Card Issuer Agreement\n";
                newPrinterTest.printStr(strText, null);
                newPrinterTest.fontSet(EFontTypeAscii.FONT_16_24,
                        EFontTypeExtCode.FONT_16_32);

                // strName is the copy label passed by the dialog, "Customer Copy" or "Merchant
                // Copy".
                strText = "         " + strName + "\n";
                newPrinterTest.printStr(strText, null);


                newPrinterTest.fontSet(EFontTypeAscii.FONT_8_16,
                        EFontTypeExtCode.FONT_16_16);

                newPrinterTest.printStr("             " + getResources().getString(R.string.app_verno) + "\n", null);

                strText = "  " + getResources().getString(R.string.powered_by_str) + "\n";
                newPrinterTest.printStr(strText, null);

                newPrinterTest.fontSet(EFontTypeAscii.FONT_8_16,
                        EFontTypeExtCode.FONT_16_16);


                // Blank lines follow the last rule before the paper is cut and the job started.
                strText = "***********************************************\n\n\n\n\n\n\n\n\n";
                newPrinterTest.printStr(strText, null);
                // cutPaper and start are issued only after every line has been added, so any new
                // line must go above them.
                newPrinterTest.cutPaper(0);//Cut printing paper
                newPrinterTest.start();
                mHoldStr = "0";
            }
        });
        printerThread.start();
    }

    /**
     * Pads strText with spaces to fill length columns. A from value of 1 centres the text; any
     * other value puts all the padding in front, right-aligning it. Text that is longer than
     * length, or within 2 columns of it, is returned unchanged; for example, "12345" with length 7
     * stays as it is. strText must be non-null.
     */
    public String getPrintString(String strText, int length, int from) {
        String strRet = strText;
        StringBuilder mStringBuilder = new StringBuilder();
        // (length + 1) - (strText.length() + 1) is simply length minus the text length.
        int nNum = (length + 1) - (strText.length() + 1);
        if (nNum == 0 || nNum == 1 || nNum == 2 || nNum < 0) {
        } else {
            // integer division: the padding is split evenly, rounding down
            double dNum = nNum / 2;
            // The whole part is cut from the text form of dNum; for example, 14.0 gives "14.0" and
            // then "14".
            String mNum = new Double(dNum).toString();
            int nIdex = mNum.indexOf('.');
            String val1 = mNum.substring(0, nIdex);
            double dLeftSpace = Double.valueOf(val1);
            int nLeftSpace;
            int nRightSpace;
            // dNum comes from integer division, so it has no fraction here and both sides get the
            // same count. Text of 5 characters in 32 columns leaves 27 spare, giving 13 on each
            // side and 31 characters in all.
            if ((dNum % 1) == 0) {
                nLeftSpace = Integer.valueOf(val1);
                nRightSpace = Integer.valueOf(val1);
            } else {
                nLeftSpace = Integer.valueOf(val1);
                nRightSpace = -1;
            }


            // With from == 1, "VOID" in 32 columns gets 14 spaces on each side.
            if (from == 1) {
                String sLeftSpace = addSpace(nLeftSpace);
                String sRightSpace = addSpace(nRightSpace);
                mStringBuilder.append(sLeftSpace + strText + sRightSpace);
            } else {
                String sLeftSpace = addSpace(nLeftSpace);
                String sRightSpace = addSpace(nRightSpace);
                mStringBuilder.append(sLeftSpace + sRightSpace + strText);
            }

            strRet = String.valueOf(mStringBuilder);
        }

        return strRet;
    }

    /**
     * Builds a string of nNo spaces; a count of zero or less gives "".
     */
    private String addSpace(int nNo) {
        String mStr = "";
        for (int i = 0; i < nNo; i++) {
            mStr += " ";
        }
        return mStr;
    }

    /**
     * Renders a view at its natural size. UNSPECIFIED specs let it measure as large as it wants,
     * it is laid out at the origin, and its drawing cache is stretched to a fixed 400 by 800
     * bitmap regardless of aspect ratio.
     */
    public Bitmap loadBitmapFromView(View v, PrinterTester newPrinterTest) {
        v.setDrawingCacheEnabled(true);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache(true);
        Bitmap bmp = Bitmap.createScaledBitmap(v.getDrawingCache(), 400, 800, false);
        return bmp;
    }

    /**
     * Captures the whole window's root view under the "Customer Copy" label and stores it as a
     * Base64 PNG row in the receipt table. It then restores the label and calls getScreen1 for the
     * file copy. It is called once, from the layout listener in onCreate.
     */
    private void getScreen() {
        ((TextView) findViewById(R.id.TvMerCopy)).setText("Customer Copy");
        View view = content.getRootView();
        view.setDrawingCacheEnabled(true);
        // The bitmap keeps the window's own width and height; this line is outside the try, so a
        // failure here stops getScreen before anything is saved.
        mReceipt = Bitmap.createScaledBitmap(view.getDrawingCache(), view.getWidth(), view.getHeight(), false);
        try {
            // A missing signature bitmap makes createScaledBitmap throw, and bit is set to null.
            bit = Bitmap.createScaledBitmap(CaptureSignature.mBitmap, SIGNATURE_BITMAP_WIDTH, SIGNATURE_BITMAP_HEIGHT, false);
        } catch (Exception e) {
            bit = null;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The quality value is ignored for PNG, which is lossless.
            mReceipt.compress(Bitmap.CompressFormat.PNG, 100, out);
            String propic = Base64.encodeToString(out.toByteArray(),
                    Base64.DEFAULT);
            Log.e("propic", "" + propic);
            try {
                // The auth value comes from preferences and all the others from the bundle; insert
                // failures are logged, and the row is not stored.
                SaveToDb(propic, b.getString("rrn"), b.getString("email"), b.getString("phoneno"), b.getString("transaction"), b.getString("amount"), b.getString("merchant_name"), b.getString("cardno"), com.selneno.utils.SaveUtils.getAuth("PREFERENCE", Receipt.this, "AUTH", null), b.getString("card_name"), b.getString("merchant_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.TvMerCopy)).setText("Merchant Copy");
        getScreen1();
    }

    /**
     * Captures the root view again under the "Merchant Copy" label and writes it as a PNG named
     * after the RRN in the Receipts folder on external storage. A missing rrn gives the name
     * "null.png", and the same RRN overwrites the earlier file.
     */
    private void getScreen1() {
        ((TextView) findViewById(R.id.TvMerCopy)).setText("Merchant Copy");
        View view = content.getRootView();
        view.setDrawingCacheEnabled(true);
        mReceipt = Bitmap.createScaledBitmap(view.getDrawingCache(), view.getWidth(), view.getHeight(), false);
        try {
            bit = Bitmap.createScaledBitmap(CaptureSignature.mBitmap, SIGNATURE_BITMAP_WIDTH, SIGNATURE_BITMAP_HEIGHT, false);
        } catch (Exception e) {
            bit = null;
        }

        String root = Environment.getExternalStorageDirectory().toString() + "/" + "Receipts";
        File myDir = new File(root);

        try {
            // mkdirs returns false rather than throwing when the folder exists or cannot be made,
            // so a failure shows up only when the file is opened.
            myDir.mkdirs();
        } catch (Exception e) {

        }
        fname = b.getString("rrn") + ".png";
        file = new File(myDir, fname);

        try {
            // Rejects an rrn that would place the file outside Receipts, for example one
            // containing "../"; the IOException goes to the catch below, and no file is written.
            if (!isInsideDir(myDir, file)) {
                throw new IOException("Invalid receipt file name: " + fname);
            }

            FileOutputStream fOut = new FileOutputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The byte stream is still empty at this point, so this first write leaves the file
            // created with no bytes; the PNG bytes are written through the second stream below.
            out.writeTo(fOut);
            fOut.close();
            mReceipt.compress(Bitmap.CompressFormat.PNG, 100, out);
            String propic = Base64.encodeToString(out.toByteArray(),
                    Base64.DEFAULT);
            Log.e("propic", "" + propic);
            try {
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(out.toByteArray());
                fo.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.TvMerCopy)).setText("Merchant Copy");
        Log.e("getScreen1", "executed successfully");
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so that a sibling such as "Receipts2" does not count as inside "Receipts".
     */
    private static boolean isInsideDir(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(base);
    }

    /**
     * Passes all values to one insertEntry call on the table opened in onCreate; any exception is
     * logged and dropped.
     */
    private void SaveToDb(String propic, String rrn, String email,
                          String phoneno, String transaction, String amount,
                          String merchantname, String cardno, String auth,
                          String cardname, String merchentid) {
        try {
            receiptTable.insertEntry(propic, rrn, email, phoneno, transaction,
                    amount, merchantname, cardno, auth, cardname, merchentid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data must be non-null, or this line throws; the "result" extra is shown as a long toast.
        String result = data.getStringExtra("result");
        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();

    }

    /**
     * Prepares the views before the capture: sets the signature image, chooses the view that
     * content refers to, and fills the receipt fields through fillLayout. It also appends the TC
     * line for non-CITI banks. Any exception is logged, and the remaining steps are skipped.
     */
    private void Initialize() {
        //LAYOUT INITIALIZE
        try {
            ((TextView) findViewById(R.id.TvMerCopy)).setText("Merchant Copy");
            Rlreceipt = (RelativeLayout) findViewById(R.id.Rlreceipt);
            Llsignpanel = (RelativeLayout) findViewById(R.id.Llsignpanel);
            iv = (ImageView) findViewById(R.id.Ivsignature);


            // anyReceipt reprints leave the signature view as the layout has it; every other case
            // shows the shared CaptureSignature.mBitmap.
            if (b.getString("CallFrom") != null && b.getString("CallFrom").equalsIgnoreCase("anyReceipt")) {

            } else if (b.getString("CallFrom") != null && b.getString("CallFrom").equalsIgnoreCase("lastReceipt")) {

                iv.setImageBitmap(CaptureSignature.mBitmap);
            } else {


                iv.setImageBitmap(CaptureSignature.mBitmap);
            }


            if (b.getString("bank_name") != null && b.getString("bank_name").equalsIgnoreCase("CITI BANK")) {
                // CITI BANK receipts use SVreceipt and all others Rlreceipt; content supplies the
                // layout listener in onCreate and the root view drawn by getScreen and getScreen1.
                content = findViewById(R.id.SVreceipt);
            } else {
                content = findViewById(R.id.Rlreceipt);
            }

            rootView = findViewById(android.R.id.content);
            applyCustomFont((ViewGroup) rootView);

            //FILL LAYOUTS
            fillLayout(b);

            TvTC = (TextView) findViewById(R.id.TvTC);
            String tc = "";

            try {
                tc = ("TC:" + b.getString("emvTc"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!(b.getString("bank_name") != null && b.getString("bank_name").equalsIgnoreCase("CITI BANK"))) {
                TvTC.append(tc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the bundle's fields into the on-screen receipt views, hiding views whose values are
     * missing or empty. It follows printReceipt's choices for the transaction label, card type,
     * amounts and EMV lines, but reads the PIN state from SwingCardActivity.isPinEntered. Views
     * not touched here keep what the layout gives them.
     */
    private void fillLayout(Bundle b) {

        Log.e("CARD HOLDER NAME", "" + b.getString("card_name"));

        try {
            String strAdditionalValue = com.selneno.utils.SaveUtils.getAdditionalData(
                    "PREFERENCE", Receipt.this,
                    "ADDITIONAL_DATA", "");
            if (strAdditionalValue
                    .equalsIgnoreCase("1")) {

                // A missing CallFrom throws here; the catch below skips only the additional-data
                // line.
                if (b.getString("CallFrom")
                        .equalsIgnoreCase("anyReceipt") || b.getString("CallFrom")
                        .equalsIgnoreCase("lastReceipt")) {
                } else {
                    ((TextView) findViewById(R.id.TvAddData)).setText("Additional Data : " + com.selneno.utils.SaveUtils
                            .getAdditionalDataValue(
                                    "PREFERENCE",
                                    Receipt.this,
                                    "ADDITIONAL_DATA_VALUE", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String cardholderNAME = b.getString("card_name");
        ((TextView) findViewById(R.id.txtCardHolderName)).setText(cardholderNAME);

        Log.e("SE_NUMBER", "" + b.getString("SE_NUMBER"));
        // SE No is shown only for AMEX cards, in any case, and its value is read from preferences,
        // not from the bundle.
        if (b.getString("cardtype") != null) {
            if (b.getString("cardtype").equalsIgnoreCase("AMEX")) {
                findViewById(R.id.TvSENumber).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.TvSENumber)).setText("SE No : " + com.selneno.utils.SaveUtils.getSENo("PREFERENCE", this, "SE_NUMBER", null));

            } else {
                findViewById(R.id.TvSENumber).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.TvSENumber).setVisibility(View.GONE);
        }


        try {

            if (b.getString("Internalnal_Card") != null && !b.getString("Internalnal_Card").isEmpty()) {

                // The second character decides the international-card label; a one-character value
                // throws, and the catch turns that into a hidden view.
                if ((Character.toString(b.getString("Internalnal_Card").charAt(1))).equalsIgnoreCase("I")) {
                    findViewById(R.id.TvINTType).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.TvINTType)).setText(getString(R.string.Iinternation_card_alert));
                } else {
                    findViewById(R.id.TvINTType).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.TvINTType).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            findViewById(R.id.TvINTType).setVisibility(View.GONE);
        }

        if (b.getString("cardtype") != null && b.getString("cardtype").equalsIgnoreCase("MASTER")) {
            ((TextView) findViewById(R.id.TvCardType)).setText("CARD TYPE: MASTER CARD");
        } else {
            ((TextView) findViewById(R.id.TvCardType)).setText("CARD TYPE: " + b.getString("cardtype"));
        }


        if (b.getString("bank_name") != null && b.getString("bank_name").equalsIgnoreCase("CITI BANK")) {

        } else {
            if (b.getString("tenure_name") != null) {
                ((TextView) findViewById(R.id.Tvtenure)).setText(b.getString("tenure_name"));
            } else {
                findViewById(R.id.Tvtenure).setVisibility(View.GONE);
            }
        }

        // "Void" and "VOID SALE", in any case, hide the entry-mode line; other types show
        // ResponseCallFrom, which appears as "null" when it is missing.
        if (b.getString("transaction").equalsIgnoreCase("Void")) {
            findViewById(R.id.TvSwipeOrChip).setVisibility(View.GONE);
        } else if (b.getString("transaction").equalsIgnoreCase("VOID SALE")) {
            findViewById(R.id.TvSwipeOrChip).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.TvSwipeOrChip)).setText("" + b.getString("ResponseCallFrom"));
        }
        // fileName is "Receipt " followed by the stan, for example "Receipt 000123".
        fileName = "Receipt " + b.getString("stan");
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        b.getString("isOfflineTrans");
        b.getString("PINBLOCK");

        // The order matches the printed label: text matches on transaction come first, then the
        // CallFrom values; the Tip and Pre-Auth cases also change the PIN text.
        if (b.getString("transaction").contains("VOID")) {
            ((TextView) findViewById(R.id.Tvtrantype)).setText("Void");
        } else if (b.getString("transaction").contains("CASH")) {
            ((TextView) findViewById(R.id.Tvtrantype)).setText("Cash Only");
        } else if (b.getString("transaction").contains("REF")) {
            ((TextView) findViewById(R.id.Tvtrantype)).setText("Refund");
        } else if (b.getString("CallFrom") != null && b.getString("CallFrom").equalsIgnoreCase("PRE_AUTH_SALE")) {
            ((TextView) findViewById(R.id.Tvtrantype)).setText("Pre Auth Sale");
        } else if (b.getString("CallFrom") != null && b.getString("CallFrom").equalsIgnoreCase("Tip")) {
            ((TextView) findViewById(R.id.Tvtrantype)).setText("Tip Adjustment");
            ((TextView) findViewById(R.id.txtPinVerifiedOk)).setText("SIGNATURE NOT REQUIRED");
        } else if (b.getString("CallFrom") != null && b.getString("CallFrom").equalsIgnoreCase("Pre-Auth")) {
            // Pre-Auth completions make the PIN panel visible here, but the isPinEntered check
            // below always sets its visibility again.
            findViewById(R.id.pinVerifiedOkView).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.Tvtrantype)).setText("Pre-Auth Completion");
            ((TextView) findViewById(R.id.txtPinVerifiedOk)).setText("SIGNATURE NOT REQUIRED");
        } else
            ((TextView) findViewById(R.id.Tvtrantype)).setText(b.getString("transaction").toUpperCase());
        // The static flag is cleared in onDestroy. When it is set, the signature panel is hidden
        // and the PIN message shown; otherwise the reverse.
        if (SwingCardActivity.isPinEntered) {
            String strCardNo = "CARD NO: " + b.getString("cardno");
            ((TextView) findViewById(R.id.TvCardno)).setText(strCardNo);
            findViewById(R.id.pinVerifiedOkView).setVisibility(View.VISIBLE);
            findViewById(R.id.ifSignView).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txtPinVerifiedOk)).setText("PIN VERIFIED OK,\n SIGNATURE NOT REQUIRED");

        } else {
            String strCardNo = "CARD NO: " + b.getString("cardno");
            ((TextView) findViewById(R.id.TvCardno)).setText(strCardNo);
            findViewById(R.id.pinVerifiedOkView).setVisibility(View.GONE);
            findViewById(R.id.ifSignView).setVisibility(View.VISIBLE);
        }

        // The auth code line is hidden when the value is missing or empty, the same cases in which
        // printReceipt leaves it out.
        if (b.getString("authcode") != null) {

            if (!b.getString("authcode").equalsIgnoreCase("")) {
                String strAuthcodevalue = "AUTH CODE: " + b.getString("authcode");
                ((TextView) findViewById(R.id.TvAuthCode)).setText(strAuthcodevalue);
            } else {
                findViewById(R.id.TvAuthCode).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.TvAuthCode).setVisibility(View.GONE);
        }
        // With no rrn, the RRN view keeps its layout text.
        if (b.getString("rrn") != null) {
            String RRN = b.getString("rrn");
            ((TextView) findViewById(R.id.TvRrn)).setText("RRN: " + RRN);
        }
        // Reprints show the stored date and time; new receipts show the current time as
        // day/month/year with a 24-hour clock.
        if (b.getString("CallFrom") != null && (b.getString("CallFrom").equalsIgnoreCase("anyReceipt") || b.getString("CallFrom").equalsIgnoreCase("lastReceipt"))) {
            ((TextView) findViewById(R.id.TvDate)).setText("DATE/TIME: " + b.getString("date") + " " + b.getString("time"));
        } else {
            ((TextView) findViewById(R.id.TvDate)).setText("DATE/TIME: " + df.format(date));
        }
        ((TextView) findViewById(R.id.TvMid)).setText("MID: " + b.getString("merchant_id"));
        ((TextView) findViewById(R.id.TvTid)).setText("TID: " + b.getString("terminal_id"));
        try {
            // The logo is chosen from the terminal ID prefix. "SYN" is checked in upper or lower
            // case only, before the two-letter prefixes, which ignore case. A missing ID, or one
            // shorter than 2 characters, throws, and the logo stays as the layout sets it.
            if ((b.getString("terminal_id").startsWith("SYN")) || (b.getString("terminal_id").startsWith("syn")) || (b.getString("terminal_id").equalsIgnoreCase("SYN"))) {
                ((ImageView) findViewById(R.id.ivReceiptLogo)).setImageResource(R.drawable.syndicate_big);
            } else if (b.getString("terminal_id").substring(0, 2).equalsIgnoreCase("FB")) {
                ((ImageView) findViewById(R.id.ivReceiptLogo)).setImageResource(R.drawable.img_fedral_bank);
            } else if (b.getString("terminal_id").substring(0, 2).equalsIgnoreCase("BM")) {
                ((ImageView) findViewById(R.id.ivReceiptLogo)).setImageResource(R.drawable.img_bom);
            } else if (b.getString("terminal_id").substring(0, 2).equalsIgnoreCase("YB")) {
                ((ImageView) findViewById(R.id.ivReceiptLogo)).setImageResource(R.drawable.img_yes_bank);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing merchant name throws at toUpperCase and leaves the view unchanged.
        try {
            ((TextView) findViewById(R.id.TvMname)).setText(b.getString("merchant_name").toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.Tvlocation)).setText(SaveUtils
                .getLocation("PREFERENCE",
                        this, "LOCATION", null));
        ((TextView) findViewById(R.id.Tvcity)).setText(SaveUtils.getCity(
                "PREFERENCE", this, "CITY", null));
        ((TextView) findViewById(R.id.TvInvoiceNo)).setText("INVOICE NUM: " + b.getString("stan"));
        ((TextView) findViewById(R.id.TvBatchno)).setText("BATCH NUM: " + b.getString("batch_no"));
        // The AID, APPL NAME, TSI and TVR views are hidden when their value is missing or empty;
        // APPL NAME is also hidden for "NA".
        if (b.getString("emvAID") != null) {
            if (b.getString("emvAID") != null) {
                if (!b.getString("emvAID").equalsIgnoreCase("")) {

                    ((TextView) findViewById(R.id.TvAID)).setText("AID: " + b.getString("emvAID"));
                } else {
                    findViewById(R.id.TvAID).setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.TvAID).setVisibility(View.GONE);
        }


        if (b.getString("emvAPPLName") != null) {
            if (b.getString("emvAPPLName") != null) {
                if (!b.getString("emvAPPLName").equalsIgnoreCase("") && !b.getString("emvAPPLName").equalsIgnoreCase("NA")) {
                    ((TextView) findViewById(R.id.TvAPPLname)).setText("APPL NAME: " + b.getString("emvAPPLName"));
                } else {
                    findViewById(R.id.TvAPPLname).setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.TvAPPLname).setVisibility(View.GONE);
        }


        if (b.getString("emvTSI") != null) {
            if (b.getString("emvTSI") != null) {
                if (!b.getString("emvTSI").equalsIgnoreCase("")) {

                    ((TextView) findViewById(R.id.TvTSI)).setText("TSI: " + b.getString("emvTSI"));

                } else {
                    findViewById(R.id.TvTSI).setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.TvTSI).setVisibility(View.GONE);
        }
        if (b.getString("emvTVR") != null) {
            if (b.getString("emvTVR") != null) {
                if (!b.getString("emvTVR").equalsIgnoreCase("")) {

                    ((TextView) findViewById(R.id.TvTVR)).setText("TVR: " + b.getString("emvTVR"));

                } else {
                    findViewById(R.id.TvTVR).setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.TvTVR).setVisibility(View.GONE);
        }

        try {
            // Uses the same tip test as printReceipt. A zero tip hides the breakdown row and shows
            // amount as the total. A non-zero tip on a "TIP" transaction shows amount, tip and
            // total_amount; any other transaction shows total_amount only.
            String strTip = String.valueOf(Float.parseFloat(b.getString("tip")));
            if (strTip.equalsIgnoreCase("0.0")) {
                findViewById(R.id.RlAmount).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.TvTotal1)).setText(formatamnt(b.getString("amount")));
            } else {
                if (b.getString("transaction").equalsIgnoreCase("TIP")) {
                    findViewById(R.id.RlAmount).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.TvAmnt1)).setText(formatamnt(b.getString("amount")));
                    ((TextView) findViewById(R.id.TvTip1)).setText(formatamnt(b.getString("tip")));
                    ((TextView) findViewById(R.id.TvTotal1)).setText(formatamnt(b.getString("total_amount")));
                } else {
                    ((TextView) findViewById(R.id.TvTotal1)).setText(formatamnt(b.getString("total_amount")));
                }

            }

        } catch (Exception e) {
            // A missing or unparsable tip falls back to amount with the breakdown hidden; a
            // missing amount here throws out of fillLayout into the catch in Initialize.
            Log.d("BririTec", "Amount:" + b.getString("amount"));
            findViewById(R.id.RlAmount).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.TvTotal1)).setText(formatamnt(b.getString("amount")));
        }

        Log.d("Zalnetor", "stan:" + b.getString("stan") + "cardno:" + b.getString("cardno"));
    }

    /**
     * Walks every nested ViewGroup under container, depth first.
     */
    public void applyCustomFont(ViewGroup container) {
        int childcount = container.getChildCount();

        for (int i = 0; i < childcount; i++) {

            View v = container.getChildAt(i);

            if (v instanceof ViewGroup) {
                applyCustomFont((ViewGroup) v);
            }

        }

    }

    /**
     * Formats an amount string to exactly two decimals, truncating rather than rounding. "100"
     * becomes "100.00"; "12.345" becomes "12.34". The input must be numeric and non-null or this
     * throws. The decimal value is written in plain notation, which the split here assumes.
     */
    private String formatamnt(String amnt) {
        // DOWN rounds toward zero, so "-5.678" becomes "-5.67". setScale(2) with toPlainString
        // always yields a point and two digits; for example, "1E+2" becomes "100.00".
        String strmnt = new BigDecimal(amnt.trim()).setScale(2, RoundingMode.DOWN).toPlainString();
        String strfinalamnt = "";
        String strfinalmnt1;
        String strfinalmnt2 = "0";
        int i;
        int nIndex = strmnt.indexOf(".");
        strfinalmnt1 = strmnt.substring(0, nIndex);
        strfinalmnt2 = strmnt.substring(strmnt.indexOf(".") + 1);

        if (strfinalmnt2.length() < 2) {
            int format2count = 2 - strfinalmnt2.length();
            for (i = 0; i < format2count; i++) {
                strfinalmnt2 = strfinalmnt2 + "0";
            }
        } else if (strfinalmnt2.length() > 2) {
            strfinalmnt2 = strfinalmnt2.substring(0, 2);
        }

        strfinalamnt = strfinalmnt1 + "." + strfinalmnt2;
        return strfinalamnt;
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared PIN flag, so the next receipt shows the signature state unless the
        // flag is set again.
        SwingCardActivity.isPinEntered = false;

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so the Calligraphy library can apply its configured fonts as views are
        // inflated.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing; confirming finishes the activity without
        // printing or sending the JSON reply.
        showErrorMessageDialog(this, "Do you want to go back ?");

    }

    private void showErrorMessageDialog(Context context, String detailMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT);
        // Not cancelable, so only Yes or No closes it.
        builder.setCancelable(false);
        TextView msg = new TextView(context);
        msg.setText(detailMessage);
        msg.setTextColor(Color.parseColor("#000000"));
        msg.setPadding(10, 28, 10, 10);
        msg.setGravity(Gravity.CENTER);

        msg.setTextSize(15.0f);
        builder.setView(msg);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                finish();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * The ok button returns to SwingCardActivity, clearing activities above an existing instance,
     * unless the message is exactly "User Already Available!", in which case it only dismisses the
     * dialog.
     */
    void showMessageDialog(Context context, final String detailMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);

        TextView msg = new TextView(context);
        msg.setText(detailMessage);
        msg.setTextColor(Color.parseColor("#000000"));
        msg.setPadding(10, 28, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(15.0f);
        builder.setView(msg);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                if (detailMessage.equals("User Already Available!")) {
                    arg0.dismiss();
                } else {
                    arg0.dismiss();
                    Intent mIntent = new Intent(Receipt.this,
                            SwingCardActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }
            }
        });
        AlertDialog alert = builder.create();

        alert.show();

    }

    /**
     * Copies the drawing cache of the Rlreceipt layout into a bitmap; this depends on that view
     * having been laid out, since the cache is built at its current size.
     */
    public Bitmap viewToBitmap() {
        RelativeLayout ll;

        ll = (RelativeLayout) findViewById(R.id.Rlreceipt);

        ll.setDrawingCacheEnabled(true);
        ll.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(ll.getDrawingCache());
        return bitmap;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Collects the bundle's receipt fields into the shared JSON object and passes its text to
     * ClsMiddleWare.sendReplySuccess. With org.json, putting a null value removes the key, so
     * missing bundle entries are absent from the JSON rather than present as null. Any exception
     * is logged, and the reply is not sent.
     */
    public void sendJSON() {

        try {
            json_transactionData.put("bank_name", b.getString("bank_name"));
            json_transactionData.put("tenure_name", b.getString("tenure_name"));
            json_transactionData.put("mer_cashback_rate", b.getString("mer_cashback_rate"));
            json_transactionData.put("mer_cashback_amt", b.getString("mer_cashback_amt"));
            json_transactionData.put("rate_of_interest", b.getString("rate_of_interest"));
            json_transactionData.put("emi_txn_id", b.getString("emi_txn_id"));
            json_transactionData.put("emvTc", b.getString("emvTc"));
            json_transactionData.put("merchant_name", b.getString("merchant_name"));
            json_transactionData.put("transaction", b.getString("transaction"));
            json_transactionData.put("CallFrom", b.getString("CallFrom"));
            json_transactionData.put("emvAPPLName", b.getString("emvAPPLName"));
            json_transactionData.put("emvAID", b.getString("emvAID"));
            json_transactionData.put("ResponseCallFrom", b.getString("ResponseCallFrom"));
            json_transactionData.put("emvTVR", b.getString("emvTVR"));
            json_transactionData.put("emvTSI", b.getString("emvTSI"));
            json_transactionData.put("date", b.getString("date"));
            json_transactionData.put("time", b.getString("time"));
            json_transactionData.put("rrn", b.getString("rrn"));
            json_transactionData.put("terminal_id", b.getString("terminal_id"));
            json_transactionData.put("merchant_id", b.getString("merchant_id"));
            json_transactionData.put("batch_no", b.getString("batch_no"));
            json_transactionData.put("stan", b.getString("stan"));
            json_transactionData.put("cardtype", b.getString("cardtype"));
            json_transactionData.put("authcode", b.getString("authcode"));
            json_transactionData.put("cardno", b.getString("cardno"));
            json_transactionData.put("tip", b.getString("tip"));
            json_transactionData.put("amount", b.getString("amount"));
            json_transactionData.put("total_amount", b.getString("total_amount"));
            json_transactionData.put("PINBLOCK", b.getString("PINBLOCK"));
            json_transactionData.put("card_name", b.getString("card_name"));
            json_transactionData.put("email", b.getString("email"));
            json_transactionData.put("phoneno", b.getString("phoneno"));
            json_transactionData.put("transaction", b.getString("transaction"));

            json_transactionData.put("SE_NUMBER", b.getString("SE_NUMBER"));
            json_transactionData.put("Internalnal_Card", b.getString("Internalnal_Card"));

            ClsMiddleWare.sendReplySuccess(json_transactionData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

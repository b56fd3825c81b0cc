/*
 * Runs a card sale screen: the merchant types an amount, SwingCardActivity reads the card, and the
 * result goes on to a signature or receipt screen, or to a reversal. There are two ways in. The
 * submit button checks the typed amount and starts the reader with CODE_PAX_RESULT. An order-ID
 * dialog instead fetches an amount through getOrderIDService and starts the reader with request
 * code 1, after which SaleTransactionRequest posts the purchase and parses the pipe-delimited
 * reply. onActivityResult handles request codes 1, 2, 3 and CODE_PAX_RESULT, and many of its
 * branches end by advancing the Systrace and Invoice counters kept in default SharedPreferences.
 * Card data, EMV values, request_response, strWhatHappn and whichOptionCall pass between steps as
 * fields, so init must run first and the order of callbacks matters; while the SaveUtils REVERSAL
 * flag is set, submit replays the stored REVERSAL_DATA instead of starting a sale.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.database.LastTransactionUpdateTable;
import com.repository.model.EMVResponseData;
import com.repository.model.EnumTransactionList;
import com.repository.model.SaleResponseData;
import com.telrero.SwingCardActivity;
import com.telrero.device.Device;
import com.telrero.utils.ClsGetCardType;
import com.telrero.view.dialog.CustomAlertDialog;
import com.selneno.utils.ConnectionDetector;
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.EditTextAlwaysLast;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that is also the click listener for the home button and the background layout. Most
 * fields below are scratch state that one callback writes and a later one reads, so their values
 * depend on which path the sale took: typed amount or order lookup.
 */
public class Sale extends Activity implements View.OnClickListener {

    private static final int KEY_BOARD_OK = 2;
    /**
     * Public static, so any class can read them without an instance. They are overwritten on each
     * sale and set to null when a host reply lacks the matching field.
     */
    public static String SE_Number;
    public static String additional_data;
    public static String auth_code;
    public static String stan;
    public static String whichCardVersion;
    /**
     * Field 8 of an approved SaleTransactionRequest reply, trimmed into the receipt bundle. It is
     * null when the reply is shorter, and the receipt then gets an empty string.
     */
    private String Internalnal_Card;
    Activity activity;
    EditText etdAdditionalData;
    TextView tvAdditionalData;
    LinearLayout llAddData;
    /**
     * Default SharedPreferences holding the Systrace and Invoice counters and the printer address.
     * editor is one long-lived editor: values staged on it are only saved at its next commit,
     * which several branches call.
     */
    private SharedPreferences preference;
    private SharedPreferences.Editor editor;
    private String bt_printeraddress = null;
    /**
     * Terminal-profile values come from init; card values come from the reader result in case 1.
     * request_response is written by both background tasks and read again when case 2 builds
     * REVERSAL_DATA, so it holds whichever reply arrived last.
     */
    private String bt_address = null, terminal_id, merchant_id, masked_pan,
            emv_tags, tip, card_holder_name, amount, request_response, strCardName;
    String merchant_name, location, city, ksn, str_ksn, track_data, str_track_data, strWhatHappn, batch_no;
    /**
     * EMV values from the reader result. They start as empty strings, and case 1 turns any null
     * back into an empty string so the later equals calls on them do not meet null.
     */
    private String emvTSI = "";
    private String emvTVR = "";
    private String emvCVMR = "";
    private String emvAPPLName = "";
    private String emvAID = "";
    private String emvTc = "";

    /**
     * TimeDate holds month and day (MMdd) and TimeDate1 the time (HHmmss) of the moment case 1
     * ran. Systrace is the counter value read from preferences at the start of every
     * onActivityResult call.
     */
    String TimeDate, TimeDate1, Systrace;

    ConnectionDetector connectionDetector;
    private TextView tv_tip;
    private EditTextAlwaysLast tv_amount;
    TextView imageView1;
    ClsRippleView btnSubmit;
    ClsRippleView btnSubmit_2;
    /**
     * Target screen chosen by the PIN and CVMR routing in case 3, SaleTransactionRequest and the
     * two migrate methods; it is started right after it is chosen.
     */
    Intent nextIntent;
    /**
     * String array from the starting intent. Indexes 1 to 5 feed checkupperlimit, and when the
     * extra is absent the limit check passes.
     */
    private String[] parameters;

    /**
     * Built in init from the locale's decimal separator; the amount watcher uses them to decide
     * when to rewrite the field.
     */
    Pattern regex, regexPaste;
    /**
     * Used by getCardType to classify the first six characters of a masked PAN.
     */
    private Card card;

    /**
     * Fields from the host reply. Each is set to null when the reply is too short to hold it, and
     * rrn is also written into REVERSAL_DATA.
     */
    private String date = null;
    private String time = null;
    private String rrn = null;
    private String issuerScript = null;
    /**
     * whichOptionCall is "NORMAL" after the submit button and "ORDERID" after an order lookup.
     * Case 1 reads it to choose between the typed amount and orderid_amount, and between
     * additional_data and orederid_additional_data. It must be set before the reader returns with
     * request code 1.
     */
    String orderid_amount, orederid_additional_data, whichOptionCall = null;
    RelativeLayout mainLayout, homeButton;
    LastTransactionUpdateTable lastTransactionUpdateTable;
    /**
     * PIN block from the reader in case 1, or null when none was sent. Later branches treat null
     * and empty differently, so both cases matter.
     */
    String pin_block = null;
    DecimalFormat decimalFormat;
    Boolean isInternetPresent = false;
    /**
     * When it equals "Failed" (ignoring case), case 3 and funcChipMigrateToNextScreen show a
     * failure dialog and reset it to null instead of continuing.
     */
    String strOfflineFalied = null;
    int reversal_counter = 0;
    String selectedOption;
    /**
     * Request code for the reader started by openPaxActivty; its result is handled in the
     * CODE_PAX_RESULT case.
     */
    final int CODE_PAX_RESULT = 10;
    /**
     * Value of the reader's "isOfflineTrans" extra. "YES" sends a sale without a PIN block to
     * SendReceiptToCustomer in the migrate methods. Those methods call equalsIgnoreCase on it in
     * the no-PIN branches, so it must be non-null there.
     */
    private String mIsOfflineTransaction = "";

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_screen);
        homeButton = findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);
        // The last-transaction table is opened once here. SaleTransactionRequest and case 3 write
        // to it later, so it has to be open before any card flow starts.
        lastTransactionUpdateTable = new LastTransactionUpdateTable(Sale.this);
        lastTransactionUpdateTable.open();
        card = new Card();
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setMaximumFractionDigits(2);

        // init must run before the submit handler can fire. It binds tv_amount and
        // etdAdditionalData and loads preference, editor, parameters and the terminal and merchant
        // ids that every later step reads.
        init();

        btnSubmit = findViewById(R.id.BSubmit);
        btnSubmit.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {

                // Read at click time. The amount watcher keeps the text as digits, separator and
                // two digits, for example "12.50".
                amount = tv_amount.getText().toString().trim();

                // The tip is fixed at "000000", which parses to 0. checktipamount therefore passes
                // for any non-negative amount, and totals built later equal the amount.
                tip = "000000";

                if (tip.equalsIgnoreCase("")) {
                    tip = "000000";
                }
                Log.d("", "validation:" + BasicFunctions.validateamntSale(amount));
                // A non-null REVERSAL flag means an earlier sale was left unresolved. The click
                // then replays the stored reversal and starts no sale; validation runs only when
                // the flag is null.
                if (SaveUtils.getReversal("PREFERENCE", Sale.this, "REVERSAL", null) != null) {
                    Log.e("BririTec", "Error");
                    Log.e("REVERSAL 2", "REVERSAL 2");
                    // REVERSAL_DATA is a pipe-joined record: terminal, merchant, PAN, rrn, card
                    // option, app version, reversal tags, tag values, last response. Indexes 0 to
                    // 8 below map onto ReversalService's parameters in that order. A record with
                    // fewer than nine fields throws ArrayIndexOutOfBoundsException, which the
                    // catch below swallows, so nothing visible happens.
                    if (com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null) != null) {
                        try {

                            if (BasicFunctions.isInternetAvailable(Sale.this)) {
                                // From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR
                                // lets this task run alongside other AsyncTasks; older platforms
                                // only have execute. Every task launch in this class makes the
                                // same split.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new com.zalnetor.ReversalService(com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[0],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[1],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[2],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[3],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[4],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[5],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[6],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[7],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[8],
                                            Sale.this, "Sale")
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new com.zalnetor.ReversalService(com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[0],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[1],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[2],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[3],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[4],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[5],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[6],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[7],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", null).split("\\|")[8],
                                            Sale.this, "Sale")
                                            .execute();
                                }
                            } else {
                                // Offline, the reversal stays pending, so the next click tries
                                // again.
                                showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With the additional-data feature on ("1"), the field must hold exactly ten
                    // characters after trimming before the amount checks run. Only the length is
                    // checked, not the content.
                    if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", Sale.this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {
                        // Only the literal text "0.00" is rejected here; any other zero-valued
                        // text is left to validateamntSale.
                        if (tv_amount.getText().toString().equals("0.00")) {
                            ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.enter_valid_amount));
                        } else {
                            if (etdAdditionalData.getText().toString().trim().length() != 10) {
                                ConstantDeclaration.showMessageDialog(Sale.this, "Enter valid mobile no");
                            } else {
                                additional_data = etdAdditionalData.getText().toString();
                                // Checks run in this order: amount format, per-transaction and
                                // running limits, then tip ratio. The first one that fails shows
                                // its message and stops the sale.
                                if (BasicFunctions.validateamntSale(amount)) {
                                    if (checkupperlimit()) {

                                        if (checktipamount(amount, tip)) {
                                            whichOptionCall = "NORMAL";
                                            // Marks the typed-amount path and starts the card
                                            // reader with request code CODE_PAX_RESULT.
                                            openPaxActivty();
                                        } else {
                                            ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.tip_amount_exceed));
                                        }


                                    } else {
                                        ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.amount_exceed));
                                    }
                                } else {
                                    ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.invalid_amount));
                                }
                            }
                        }
                    } else {
                        // Same checks as above, without the additional-data length rule.
                        if (tv_amount.getText().toString().equals("0.00")) {
                            ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.enter_valid_amount));
                        } else {
                            if (BasicFunctions.validateamntSale(amount)) {
                                if (checkupperlimit()) {
                                    if (checktipamount(amount, tip)) {
                                        whichOptionCall = "NORMAL";
                                        openPaxActivty();
                                    } else {
                                        ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.tip_amount_exceed));
                                    }
                                } else {
                                    ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.amount_exceed));
                                }
                            } else {
                                ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.invalid_amount));
                            }
                        }
                    }
                }
            }
        });

        // With the ORDER_ID flag set to "1", the order lookup dialog opens as soon as the screen
        // is created.
        if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", this, "ORDER_ID", "").equalsIgnoreCase("1")) {
            showIfOrderIDAvailableDialog();
        }
    }

    /**
     * Advances the trace counter kept as "Systrace" in default preferences. The stored string is
     * parsed, increased by one and padded back to six characters with "0"; for example, "000041"
     * becomes 42 before padding. preference must already be set by init, and a stored value that
     * is not an integer throws NumberFormatException.
     */
    void incrementStan() {
        String systrace = String.valueOf(Integer.parseInt(preference.getString("Systrace", "0")) + 1);
        systrace = BasicFunctions.PaddString(systrace, "0", 6, true);
        Log.d("Zalnetor", "Systrace: " + systrace);

        // A local editor with commit, which writes synchronously, so the next read of "Systrace"
        // sees the new value.
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Systrace", systrace);
        editor.commit();
    }


    /**
     * Same scheme as incrementStan for the "Invoice" key: parse, add one, pad to six characters
     * and commit.
     */
    void incrementInvoice() {
        String invoice = String.valueOf(Integer.parseInt(preference.getString("Invoice", "0")) + 1);


        invoice = BasicFunctions.PaddString(invoice, "0", 6, true);
        Log.d("Zalnetor", "Invoice: " + invoice);


        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Invoice", invoice);
        editor.commit();
    }

    /**
     * Dispatcher for every screen this activity starts. Request code 1 is the reader after an
     * order lookup, 2 handles a pipe-delimited host result passed back as the "result" extra, 3
     * follows an issuer-script round trip through SwingCardActivity, and CODE_PAX_RESULT is the
     * reader started from the submit button. Systrace is read from preferences first so every
     * branch sees the current counter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Systrace = preference.getString("Systrace", "0");
        preference.getString("Invoice", "0");
        preference.getString("IEK", "");

        switch (requestCode) {
            case 1:
                // RESULT_OK means the reader captured card data. Anything else is reported as a
                // failed transaction without contacting the host.
                if (resultCode == RESULT_OK) {
                    SimpleDateFormat DateFormat = new SimpleDateFormat("MMdd");
                    SimpleDateFormat TimeFormat = new SimpleDateFormat("HHmmss");
                    Date todayDate = new Date();
                    Date todytime = new Date();

                    // The tip is formatted by FormatAmntForS1 and then hex-encoded from its bytes.
                    // This hex form, not the plain tip, fills the tip slot of the purchase
                    // requests built below; the account-selection path sends tip unchanged.
                    String strAmount = BasicFunctions.FormatAmntForS1(tip);
                    strAmount = BasicFunctions.byteToHex(strAmount.getBytes());

                    // data must be non-null here. The reader returns card details as extras, and
                    // they stay in fields until the purchase request is built.
                    Bundle bundle = data.getExtras();
                    masked_pan = bundle.getString("masked_pan");
                    card_holder_name = bundle.getString("cardHolderName");
                    SwingCardActivity.isPinEntered = bundle.getBoolean("isPinEntered");
                    strCardName = bundle.getString("cardType");

                    Log.e("CARD TYPE", "" + strCardName);
                    Log.e("IS PIN", "" + SwingCardActivity.isPinEntered);

                    ksn = bundle.getString("ksn");
                    str_ksn = bundle.getString("ksn");

                    track_data = bundle.getString("track_data");
                    str_track_data = bundle.getString("track_data");
                    Log.e("TRACKDATA", "" + (track_data != null));

                    pin_block = bundle.getString("pin_block");

                    emv_tags = bundle.getString("emv_tags");
                    Log.e("EMV", "" + emv_tags);

                    // Each EMV extra is read separately. A missing key gives null from
                    // Bundle.getString rather than an exception, so the null checks further down
                    // are what turn them into empty strings.
                    try {
                        emvAID = bundle.getString("emv_AID");
                    } catch (Exception e) {
                        emvAID = "";
                    }
                    Log.e("emvAID", "" + emvAID);
                    try {
                        emvTSI = bundle.getString("emv_TSI");
                    } catch (Exception e) {
                        emvTSI = "";
                    }
                    try {
                        emvTVR = bundle.getString("emv_TVR");
                    } catch (Exception e) {
                        emvTVR = "";
                    }
                    try {
                        emvCVMR = bundle.getString("emv_CVMR");
                    } catch (Exception e) {
                        emvCVMR = "";
                    }

                    try {
                        emvAPPLName = bundle.getString("emv_APPLName");
                    } catch (Exception e) {
                        emvAPPLName = "";
                    }

                    try {
                        emvTc = bundle.getString("emvTc");
                    } catch (Exception e) {
                        emvTc = "";
                    }

                    // A fallback read is recorded by overwriting emv_tags with the marker
                    // "fallback". Later branches test for "" and "fallback" to decide whether a
                    // chip should receive the host reply.
                    boolean fallback = bundle.getBoolean("fallback");
                    Log.d("Swipeit", "fallback" + fallback);

                    if (emv_tags == null)
                        emv_tags = "";

                    if (fallback == true)
                        emv_tags = "fallback";

                    // Transmission date and time come from the device clock at this point: four
                    // digits MMdd and six digits HHmmss.
                    TimeDate = DateFormat.format(todayDate);
                    TimeDate1 = TimeFormat.format(todytime);

                    if (emvAID == null)
                        emvAID = "";
                    if (emvAPPLName == null)
                        emvAPPLName = "";
                    if (emvTSI == null)
                        emvTSI = "";
                    if (emvTVR == null)
                        emvTVR = "";
                    if (emvCVMR == null)
                        emvCVMR = "";

                    if (emvTc == null)
                        emvTc = "";
                    Log.d("Zalnetor", "Stan at request:" + Systrace);

                    BasicFunctions.FormatAmntForS1(amount);
                    connectionDetector = new ConnectionDetector(this);
                    isInternetPresent = connectionDetector.isConnectingToInternet();
                    // whichCardVersion gets the brand name from getCardType. masked_pan must have
                    // at least six characters, or substring throws.
                    whichCardVersion = getCardType(masked_pan);

                    // The additional data typed on screen is saved under ADDITIONAL_DATA_VALUE and
                    // sent with the purchase; with the feature off, an empty string is sent.
                    if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {
                        additional_data = etdAdditionalData.getText().toString();
                        com.selneno.utils.SaveUtils.saveAdditionalDataValue("PREFERENCE", this, "ADDITIONAL_DATA_VALUE", additional_data);
                    } else {
                        additional_data = "";
                    }
                    // Contactless reads must stay within a per-brand limit taken from element 2 of
                    // Login's limit arrays. For example, a VISA card with limitAmount "2500.00"
                    // and Login.visaLimit[2] of "2000" fails and shows the contactless-limit
                    // message without contacting the host. AMEX and JCB have no check here.
                    if (SwingCardActivity.whichCardOption.equalsIgnoreCase("TAP")) {

                        // Order-ID sales are checked against the amount returned by the order
                        // lookup, not the amount on screen.
                        String limitAmount = "ORDERID".equalsIgnoreCase(whichOptionCall) ? orderid_amount : amount;
                        if ((getCardType(masked_pan).equalsIgnoreCase("VISA") && Float.parseFloat(limitAmount) > Float.parseFloat(Login.visaLimit[2])) ||
                                (getCardType(masked_pan).equalsIgnoreCase("MASTER") && Float.parseFloat(limitAmount) > Float.parseFloat(Login.masterLimit[2])) ||
                                (getCardType(masked_pan).equalsIgnoreCase("MAESTRO") && Float.parseFloat(limitAmount) > Float.parseFloat(Login.meastroLimit[2])) ||
                                (getCardType(masked_pan).equalsIgnoreCase("RUPAY") && Float.parseFloat(limitAmount) > Float.parseFloat(Login.rupayLimit[2]))) {
                            ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.amount_exceed_contactless));
                        } else if (whichOptionCall.equalsIgnoreCase("ORDERID")) {
                            if (BasicFunctions.isInternetAvailable(Sale.this)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, orderid_amount, strAmount, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block,
                                            emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, orederid_additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, orderid_amount, strAmount, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block,
                                            emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, orederid_additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                            .execute();
                                }
                            } else {
                                showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                            }
                        } else {
                            if (BasicFunctions.isInternetAvailable(Sale.this)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, strAmount, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block,
                                            emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, strAmount, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block,
                                            emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                            .execute();
                                }
                            } else {
                                showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                            }
                        }
                    } else {
                        // For non-contactless MAESTRO cards the user first picks an account in
                        // selectOption, which then sends the request itself. MAESTRO is also
                        // getCardType's result for every card type it does not map.
                        if (getCardType(masked_pan).equalsIgnoreCase("MAESTRO")) {
                            selectOption(Sale.this);
                        } else {
                            if (whichOptionCall.equalsIgnoreCase("ORDERID")) {
                                if (BasicFunctions.isInternetAvailable(Sale.this)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, orderid_amount, strAmount, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block,
                                                emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, orederid_additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, orderid_amount, strAmount, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block,
                                                emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, orederid_additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                                .execute();
                                    }
                                } else {
                                    showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                                }
                            } else {
                                if (BasicFunctions.isInternetAvailable(Sale.this)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, strAmount, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block,
                                                emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, strAmount, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block,
                                                emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                                .execute();
                                    }
                                } else {
                                    showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                                }
                            }
                        }
                    }
                } else {
                    // The reader was cancelled or failed. Nothing was sent to the host, so no
                    // reversal is recorded and the counters stay unchanged.
                    ConstantDeclaration.showMessageDialog(Sale.this, getResources().getString(R.string.transaction_failed));
                }
                break;

            case 2:
                // data must be non-null. The indexes read below are 0 code, 1 date, 2 time, 3 rrn,
                // 4 stan, 5 issuer script and 6 batch; the approved purchase reply parsed in
                // SaleTransactionRequest reads auth code at 4 and STAN at 7.
                String result = data.getStringExtra("result");
                Log.d("Zalnetor", "Stan on response:" + Systrace);
                if (resultCode == RESULT_OK) {

                    String[] results = result.split("\\|");

                    // getResponseString turns field 0 into a message. The text "Approved or
                    // completed successfully" is what every branch below compares against to
                    // detect approval.
                    String responseCode = BasicFunctions.getResponseString(getApplicationContext(), results[0]);
                    // Each optional field is read in its own try, so a short reply leaves only the
                    // missing ones null. For example, a four-field reply sets date, time and rrn,
                    // and leaves issuer script, stan and batch null.
                    try {
                        issuerScript = results[5];
                    } catch (Exception e) {
                        issuerScript = null;
                    }
                    try {
                        date = results[1];
                        Log.d("BririTec", date);
                    } catch (Exception e) {
                        date = null;
                    }
                    try {
                        time = results[2];
                        Log.d("BririTec", time);
                    } catch (Exception e) {
                        time = null;
                    }
                    try {
                        rrn = results[3];
                        Log.d("BririTec", rrn);
                    } catch (Exception e) {
                        rrn = null;
                    }
                    try {
                        stan = results[4];
                        Log.d("BririTec", stan);
                    } catch (Exception e) {
                        stan = null;
                    }
                    try {
                        batch_no = results[6];
                        Log.d("BririTec", batch_no);
                    } catch (Exception e) {
                        batch_no = null;
                    }
                    Log.e("BririTec", emv_tags);
                    // Approved chip read: SwingCardActivity is started with Type 99 and request
                    // code 3, and the receipt is built when that returns in case 3.
                    if ((!emv_tags.equalsIgnoreCase("")) && (!emv_tags.trim().equalsIgnoreCase("fallback")) && (responseCode.equalsIgnoreCase("Approved or completed successfully"))) {

                        Log.d("Zalnetor", "Write Issuer script to ICC");

                        // call SwingCardActivity to write issuer script
                        Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
                        intent.putExtra("Type", 99);
                        intent.putExtra("bt_address", bt_address);
                        intent.putExtra("tags", emv_tags);
                        intent.putExtra("OFFLINE_PROCESSING", false);
                        intent.putExtra("issuerScript", issuerScript);
                        intent.putExtra("issuerResponseCode", results[0]);
                        startActivityForResult(intent, 3);

                    } else if ((responseCode.equalsIgnoreCase("Approved or completed successfully"))) {

                        // Approved swipe or fallback: the pending-reversal flag is cleared before
                        // moving to the signature screen.
                        incrementInvoice();
                        editor.commit();
                        SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL", null);

                        Log.e("BririTec", "rrn" + rrn);
                        Log.e("BririTec", "AID" + emvAID);
                        Log.e("BririTec", "APPLName" + emvAPPLName);
                        Log.e("BririTec", "TSI" + emvTSI);
                        Log.e("BririTec", "TVR" + emvTVR);

                        Bundle bundle = new Bundle();
                        bundle.putString("merchant_name", merchant_name);
                        bundle.putString("merchant_id", merchant_id);
                        bundle.putString("terminal_id", terminal_id);
                        bundle.putString("city", city);
                        bundle.putString("location", location);
                        bundle.putString("transaction", "SALE");
                        bundle.putString("date", date);
                        bundle.putString("time", time);
                        bundle.putString("rrn", rrn);
                        bundle.putString("emvAID", emvAID);
                        bundle.putString("emvAPPLName", emvAPPLName);
                        bundle.putString("emvTSI", emvTSI);
                        bundle.putString("emvTVR", emvTVR);
                        bundle.putString("emvTc", emvTc);
                        bundle.putString("batch_no", batch_no);
                        bundle.putString("stan", stan);
                        bundle.putString("cardtype", ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6)));
                        bundle.putString("authcode", auth_code);
                        bundle.putString("cardno", masked_pan);
                        bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                        bundle.putString("tip", tip);
                        // The total is the float sum of amount and tip, rendered with
                        // String.valueOf; for example, "150.00" and "000000" give "150.0".
                        bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
                        bundle.putString("card_name", card_holder_name);
                        bundle.putString("bt_address", bt_printeraddress);
                        bundle.putString("CallFrom", "Sale");

                        Intent intent = new Intent(getApplicationContext(), CaptureSignature.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        incrementStan();
                        incrementInvoice();

                    } else {

                        // Declined: a chip card still gets the host reply through
                        // SwingCardActivity Type 99, without waiting for a result. Then the
                        // reversal flag is cleared, the message shown and the activity closed.
                        if (!emv_tags.equalsIgnoreCase("fallback")) {
                            if (!emv_tags.equalsIgnoreCase("")) { // if chip card
                                Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
                                intent.putExtra("Type", 99);
                                intent.putExtra("bt_address", bt_address);
                                intent.putExtra("tags", emv_tags);
                                intent.putExtra("OFFLINE_PROCESSING", false);
                                intent.putExtra("issuerScript", issuerScript);
                                intent.putExtra("issuerResponseCode", results[0]);
                                startActivity(intent);
                            }
                        }

                        SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL", null);
                        editor.commit();
                        ConstantDeclaration.showMessageDialog(this, responseCode);
                        incrementStan();
                        incrementInvoice();
                        finish();
                    }
                } else {
                    // The host result was not OK. emv_tags is normalised, SwingCardActivity is
                    // started with Type 98 for a chip card, and the sale is marked for reversal.
                    if (emv_tags == null)
                        emv_tags = "";

                    if ((!emv_tags.equalsIgnoreCase("fallback")) && (!emv_tags.equalsIgnoreCase(""))) {

                        Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
                        intent.putExtra("Type", 98);
                        intent.putExtra("bt_address", bt_address);
                        intent.putExtra("tags", emv_tags);
                        intent.putExtra("OFFLINE_PROCESSING", false);
                        intent.putExtra("issuerScript", issuerScript);
                        startActivity(intent);
                        // reversal_tags is staged on editor and saved by the commit below.
                        editor.putString("reversal_tags", emv_tags);
                    }
                    // The flag value "Sale" makes the next submit click replay this reversal.
                    // REVERSAL_DATA below must be written before that replay can work.
                    SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL", "Sale");

                    editor.putString("reversal_maskedpan", masked_pan);
                    editor.commit();
                    Log.e("REVERSAL 3", "REVERSAL 3");
                    // Nine pipe-separated fields in the order the submit handler splits them;
                    // request_response goes last. A value containing "|" would shift the fields
                    // the handler reads.
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", this, "REVERSAL_DATA", terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + rrn + "|" + SwingCardActivity.whichCardOption + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", " ") + "|"
                            + SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " ") + "|" + request_response);
                    // An immediate reversal is tried when online; offline, the stored record waits
                    // for the next submit click.
                    if (BasicFunctions.isInternetAvailable(Sale.this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new com.zalnetor.ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno),
                                    SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " "),
                                    request_response, Sale.this, "Sale")
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new com.zalnetor.ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno),
                                    SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " "),
                                    request_response, Sale.this, "Sale")
                                    .execute();
                        }
                    } else {
                        showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                    }

                    // Shows the raw result string. Both counters then advance, so the next request
                    // uses a new trace and invoice number.
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();

                    incrementStan();
                    incrementInvoice();

                }
                break;
            case 3:
                // A "Failed" mark takes priority over the returned result. It is cleared, the
                // failure is shown, and the method returns before the counters advance.
                if (strOfflineFalied != null && strOfflineFalied.equalsIgnoreCase("Failed")) {
                    strOfflineFalied = null;
                    cancelDialog("Transaction Failed");
                    return;
                }
                // Issuer script written -> provide customer receipt
                if (resultCode == RESULT_OK) {
                    // Receipt data for the next screen. Most values are fields captured in case 1
                    // and in SaleTransactionRequest.
                    Bundle bundle_IR = new Bundle();
                    bundle_IR.putString("merchant_name", merchant_name);
                    bundle_IR.putString("merchant_id", merchant_id);
                    bundle_IR.putString("terminal_id", terminal_id);
                    bundle_IR.putString("city", city);
                    bundle_IR.putString("location", location);
                    bundle_IR.putString("transaction", "SALE");
                    bundle_IR.putString("date", date);
                    bundle_IR.putString("time", time);
                    bundle_IR.putString("rrn", rrn);

                    bundle_IR.putString("emvAID", emvAID);
                    bundle_IR.putString("emvAPPLName", emvAPPLName);
                    bundle_IR.putString("emvTSI", emvTSI);
                    bundle_IR.putString("emvTc", emvTc);
                    bundle_IR.putString("emvTVR", emvTVR);

                    bundle_IR.putString("batch_no", batch_no);
                    bundle_IR.putString("stan", stan);
                    bundle_IR.putString("cardtype", ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6)));
                    bundle_IR.putString("authcode", auth_code);
                    bundle_IR.putString("cardno", masked_pan);

                    bundle_IR.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                    // The later put of "tip" replaces this "0.0", so the receipt carries tip and a
                    // total of amount plus tip.
                    bundle_IR.putString("tip", "0.0");
                    bundle_IR.putString("totat_amount", BasicFunctions.formatAmountAsDecimal(amount));

                    bundle_IR.putString("tip", tip);
                    bundle_IR.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
                    bundle_IR.putString("card_name", card_holder_name);

                    bundle_IR.putString("bt_address", bt_printeraddress);
                    bundle_IR.putString("CallFrom", "Sale");
                    if (Internalnal_Card != null) {
                        bundle_IR.putString("Internalnal_Card", Internalnal_Card.trim());
                    } else {
                        bundle_IR.putString("Internalnal_Card", "");
                    }
                    Log.e("PINBLOCK 2", "" + (pin_block != null));
                    Log.e("EMV_TAG 2", "" + emv_tags);

                    // From here on a fallback read is handled like a swipe, so the marker is
                    // cleared.
                    if (emv_tags.equalsIgnoreCase("fallback")) {
                        emv_tags = "";
                    }

                    // Chip reads go to CaptureSignature when emvCVMR is one of the five listed
                    // strings. Otherwise they go to SendReceiptToCustomer if the PIN block is
                    // non-empty. For example, a chip read with emvCVMR "00000011" goes to
                    // CaptureSignature even when a PIN block is present.
                    if (!emv_tags.equalsIgnoreCase("")) {
                        if (emvCVMR.equals("00000011") || emvCVMR.equals("00000101") || emvCVMR.equals("00011110") ||
                                emvCVMR.equals("01011110") || emvCVMR.equals("00011111")) {
                            nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                        } else {
                            if (pin_block != null && pin_block.length() != 0) {
                                nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                SwingCardActivity.isPinEntered = true;
                            } else {
                                nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                        }
                    } else {
                        // For swipe reads pin_block is dereferenced directly in this branch, so it
                        // must be non-null here.
                        if (!(pin_block.equalsIgnoreCase(""))) {
                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else {
                            nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                        }
                    }

                    bundle_IR.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
                    nextIntent.putExtra("bundle", bundle_IR);
                    startActivity(nextIntent);
                    Log.e("BririTec", "rrn" + rrn);
                    Log.e("BririTec", "AID" + emvAID);
                    Log.e("BririTec", "APPLName" + emvAPPLName);
                    Log.e("BririTec", "TSI" + emvTSI);
                    Log.e("BririTec", "TVR" + emvTVR);
                    // Saves the chip sale's tags, rrn, trace number and masked PAN under the emv_*
                    // keys. emv_stan is the Systrace value read when this result arrived.
                    editor.putString("emv_tags", emv_tags);
                    editor.putString("emv_rrn", rrn);
                    editor.putString("emv_stan", Systrace);
                    editor.putString("emv_maskedpan", masked_pan);
                    editor.commit();
                } else {
                    // The result was not OK. strWhatHappn is set to "YES" in
                    // SaleTransactionRequest when the host approves, so that value means an
                    // approved sale the card did not accept, and it is reversed. While
                    // strWhatHappn is still null, equals throws and the outer catch shows the
                    // timeout message.
                    try {
                        if (strWhatHappn.equals("YES")) {
                            Log.e("", "maskedpan" + masked_pan);
                            try {
                                // With no result intent, data is null and this line throws. That
                                // case only advances both counters and closes, with no reversal.
                                editor.putString("responseCode", data.getStringExtra("responseCode"));
                            } catch (NullPointerException e) {
                                incrementInvoice();
                                incrementStan();
                                finish();
                                return;
                            }
                            SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL", "Sale");
                            editor.putString("reversal_maskedpan", masked_pan);
                            editor.commit();
                            Log.e("REVERSAL 1", "REVERSAL 1");
                            // The last field is the fixed approval text rather than
                            // request_response, while the reversal call below sends the card's
                            // responseCode extra.
                            com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", this, "REVERSAL_DATA", terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + rrn + "|" + SwingCardActivity.whichCardOption + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", " ") + "|"
                                    + SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " ") + "|" + "Approved or completed successfully");
                            if (BasicFunctions.isInternetAvailable(Sale.this)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new com.zalnetor.ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno),
                                            SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " "),
                                            data.getStringExtra("responseCode"), Sale.this, "Sale")
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new com.zalnetor.ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno),
                                            SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " "),
                                            data.getStringExtra("responseCode"), Sale.this, "Sale")
                                            .execute();
                                }
                            } else {
                                showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                            }
                        } else {
                            // Any other non-null value is stored as the outcome: the terminal's
                            // row in the last-transaction table is updated when getSinlgeEntry
                            // gives back this terminal id, and a row is inserted otherwise. The
                            // value is then shown; errors in this block are ignored.
                            try {
                                if (terminal_id.equals(LastTransactionUpdateTable.getSinlgeEntry(terminal_id))) {
                                    lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                            merchant_name, "card_no", "auth_code", "card_name", merchant_id, strWhatHappn);
                                } else {
                                    lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                            merchant_name, "card_no", "auth_code", "card_name", merchant_id, strWhatHappn);
                                }
                                cancelDialog(strWhatHappn);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        cancelDialog(getResources().getString(R.string.timeout));
                    }
                }
                // Every case-3 path reaches this point except the "Failed" mark and the
                // missing-intent return, so each round trip uses one trace and one invoice number.
                incrementStan();
                incrementInvoice();
                break;
            case CODE_PAX_RESULT:
                // The reader returns two serializable lists, and only element 0 of each is read
                // later, so both must be non-empty. ResponseCallFrom must be non-null; the chip
                // value selects the chip handler, and swipe or any other value goes to the swipe
                // handler.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    mIsOfflineTransaction = bundle.getString("isOfflineTrans");
                    ArrayList<SaleResponseData> mListOfResult = (ArrayList<SaleResponseData>) bundle.getSerializable("SalesData");
                    ArrayList<EMVResponseData> mListOfEMVData = (ArrayList<EMVResponseData>) bundle.getSerializable("EmvData");
                    String responseCallFrom = data.getStringExtra("ResponseCallFrom");
                    if (responseCallFrom.equals(getString(R.string.chip_txn))) {
                        funcChipMigrateToNextScreen(mListOfResult, mListOfEMVData, bundle);
                    } else if (responseCallFrom.equals(getString(R.string.swipe_txn))) {
                        funcSwipwMigrateToNextScreen(mListOfResult, mListOfEMVData, bundle);
                    } else {
                        funcSwipwMigrateToNextScreen(mListOfResult, mListOfEMVData, bundle);
                    }

                } else {

                    // Failure path: the reader's "Result" extra is split on "|". If data or the
                    // extra is missing, the split throws and results stays empty; results[0] then
                    // throws in the next block and the user-cancel message appears.
                    String[] results = new String[0];
                    try {
                        results = data.getStringExtra("Result").split("\\|");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String responseCode = BasicFunctions.getResponseString(getApplicationContext(), results[0]);
                        if (responseCode == null || responseCode.isEmpty()) {
                            cancelDialog(getString(R.string.transaction_failed));
                        } else {
                            // Codes shorter than three characters show their mapped text, and a
                            // longer field 0 is shown as it is. For example, "05" shows whatever
                            // getResponseString maps it to, while a sentence in field 0 is shown
                            // word for word.
                            if (results[0].length() < 3) {
                                cancelDialog(responseCode);
                            } else {
                                cancelDialog(results[0]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cancelDialog(getString(R.string.user_cancel));
                    }
                }
                break;

        }
    }

    /**
     * Binds the views, shows the additional-data row when enabled, installs the amount formatter
     * and loads the terminal settings. It must run before any handler reads preference, editor,
     * parameters or the ids.
     */
    private void init() {
        mainLayout = findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.txtTilte);
        tv_amount = findViewById(R.id.EtvAmnt);

        // The separator follows the device locale, so the field shows "0,00" where a comma is
        // used, and the patterns below accept that same character.
        final char decSeparator = (new DecimalFormatSymbols(getResources().getConfiguration().locale)).getDecimalSeparator();

        llAddData = findViewById(R.id.llAddData);
        tvAdditionalData = findViewById(R.id.tvAdditionalData);
        etdAdditionalData = findViewById(R.id.etdAdditionalData);
        if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {
            llAddData.setVisibility(View.VISIBLE);
            etdAdditionalData.setVisibility(View.VISIBLE);
            tvAdditionalData.setText(getResources().getString(R.string.enter) + " additional data");
            etdAdditionalData.setHint(getResources().getString(R.string.enter) + " " + com.selneno.utils.SaveUtils.getAdditionalLabel("PREFERENCE", this, "ADDITIONAL_LABEL", ""));
        }

        // regex accepts 1 to 7 digits, the separator and exactly 2 digits. regexPaste matches
        // leading zeros followed by 1 to 6 more digits, such as "00.50"; that text passes regex
        // but still has to be rewritten.
        regex = Pattern.compile("^(\\d{1,7}[" + decSeparator + "]\\d{2}){1}$");
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decSeparator + "]\\d{2})$");

        if (tv_amount.getText().toString().equals("")) {
            // Starts the field at zero so the watcher always begins from a value in the expected
            // shape.
            tv_amount.setText("0" + decSeparator + "00");
        }
        tv_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites the text whenever it is not in canonical form. Non-digits are dropped,
                // leading zeros are removed while more than three digits remain, the result is
                // left-padded to three digits, and the separator goes before the last two. Typing
                // "5" after "0.00" gives "0.005", which becomes the digits "0005", then "005",
                // shown as "0.05"; one more "0" then gives "0.50".
                if (!s.toString().matches(regex.toString()) || s.toString().matches(regexPaste.toString())) {
                    String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, decSeparator);
                    // setText fires this watcher again. The canonical text it set no longer needs
                    // rewriting, and the equality check stops any rewrite that would not change
                    // the text, so there is no loop.
                    if (!cashAmountBuilder.toString().equals(s.toString())) {
                        tv_amount.setText(cashAmountBuilder.toString());
                    }
                }
                // Keeps the cursor at the end so new digits are always added on the right.
                tv_amount.setSelection(tv_amount.getText().length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // getExtras must be non-null, so the activity has to be started with extras. A missing
        // "parameters" array only turns off the limit check.
        parameters = getIntent().getExtras().getStringArray("parameters");
        // Counters and the printer address live in default preferences. The terminal and merchant
        // data are read through SaveUtils with the name "PREFERENCE".
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        bt_printeraddress = preference.getString("bt_printeraddress",
                null);
        editor = preference.edit();

        bt_address = SaveUtils.getDeviceBluetoothAddress("PREFERENCE", this, "BTADDRESS", null);
        terminal_id = SaveUtils.getTerminalID("PREFERENCE", this, "TERMINALID", null);
        merchant_id = SaveUtils.getMerchantID("PREFERENCE", this, "MERCHANTID", null);
        merchant_name = SaveUtils.getMerchantName("PREFERENCE", this, "MERCHANTNAME", null);
        Log.e("MERCHANT NAME", "" + merchant_name);

        location = SaveUtils.getLocation("PREFERENCE", this, "LOCATION", null);
        city = SaveUtils.getCity("PREFERENCE", this, "CITY", null);

    }

    /**
     * Returns true when no parameters were passed. Otherwise the amount must meet three limits,
     * and each one is switched off by the text "-1": amount ≤ parameters[1]; amount +
     * parameters[4] ≤ parameters[2]; amount + parameters[5] ≤ parameters[3]. For example,
     * ["x","5000","20000","-1","15000","0"] with 3000 passes: 3000 ≤ 5000, 18000 ≤ 20000, and
     * index 3 is off. Entries 1 to 5 are all parsed before any test, so each must be numeric.
     */
    private boolean checkupperlimit() {
        if (null != parameters) {
            Float amt = Float.parseFloat(amount);
            Float upperlimit = Float.parseFloat(parameters[1]);
            Float upperlimit_bal = Float.parseFloat(parameters[2]);
            Float miner_balance = Float.parseFloat(parameters[4]);
            Float bal_miner = Float.parseFloat(parameters[3]);
            Float last_tx_amt = Float.parseFloat(parameters[5]);
            if (amt <= upperlimit || parameters[1].equalsIgnoreCase("-1")) {
                if ((amt + miner_balance <= upperlimit_bal || parameters[2].equalsIgnoreCase("-1")) &&
                        (amt + last_tx_amt <= bal_miner || parameters[3].equalsIgnoreCase("-1"))) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * A tip passes when it is at most one tenth of the amount, and an empty tip counts as zero.
     * For example, an amount of "250.00" allows up to 25.0, so "30" fails and "000000" passes.
     */
    private boolean checktipamount(String Amnt, String mTipAmnt) {
        mTipAmnt = mTipAmnt.equalsIgnoreCase("") ? "0" : mTipAmnt;
        if (Float.parseFloat(mTipAmnt) > ((Float.parseFloat(Amnt)) / 10)) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();

        super.onBackPressed();

    }

    /**
     * Maps the first six characters of the masked PAN to a brand name through Card: VISA, MASTER,
     * RUPAY, AMEX or JCB, and MAESTRO for every other card type. s must be non-null with at least
     * six characters. The name picks the contactless limit, triggers the MAESTRO account prompt
     * and is sent to the host as the card type.
     */
    String getCardType(String s) {
        card.setCardType(getApplicationContext(), s.substring(0, 6));
        String strCardType = "MAESTRO";
        if ((card.getCardType() == CardType.VISADB) || (card.getCardType() == CardType.VISACR)) {
            strCardType = "VISA";
        } else if ((card.getCardType() == CardType.MASTERCARDDB) || (card.getCardType() == CardType.MASTERCARDCR) || (card.getCardType() == CardType.MASTERCARD)) {
            strCardType = "MASTER";
        } else if ((card.getCardType() == CardType.RUPAY) || (card.getCardType() == CardType.RUPAYCR) || (card.getCardType() == CardType.RUPAYDB)) {
            strCardType = "RUPAY";
        } else if ((card.getCardType() == CardType.AMEX)) {
            strCardType = "AMEX";
        } else if ((card.getCardType() == CardType.JCB)) {
            strCardType = "JCB";
        } else {
            strCardType = "MAESTRO";
        }
        return strCardType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainLayout:
                ConstantDeclaration.hideKeyboardDirect(Sale.this);
                break;
            case R.id.homeButton:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    /**
     * Shows msg in a CustomAlertDialog with an error beep. Confirming only dismisses the dialog,
     * so the activity stays open.
     */
    void cancelDialog(String msg) {
        final CustomAlertDialog dialog = new CustomAlertDialog(this, 1);
        dialog.setTitleText(msg);
        dialog.show();
        Device.beepErr();
        dialog.showConfirmButton(true);
        dialog.setConfirmClickListener(new CustomAlertDialog.OnCustomClickListener() {
            @Override
            public void onClick(CustomAlertDialog customAlertDialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Account prompt for non-contactless MAESTRO cards. The list offers arrayOfIdentifier, and
     * picking an entry sends the purchase with the card type suffixed, for example
     * "MAESTRO_Savings". Touching outside does not dismiss the dialog, and the close icon and its
     * container are hidden.
     */
    private void selectOption(final Context context) {
        final Dialog depositChooseDialog = new Dialog(context);
        depositChooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        depositChooseDialog.setContentView(R.layout.dialog_operator_circle_slection);
        depositChooseDialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) depositChooseDialog.findViewById(R.id.identifierDialogTitle);
        title.setText(getResources().getString(R.string.select_account));
        final ImageView close = (ImageView) depositChooseDialog.findViewById(R.id.identifierCancelDialog);
        close.setVisibility(View.GONE);
        ((View) close.getParent()).setVisibility(View.GONE);
        close.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                depositChooseDialog.dismiss();
            }

        });

        ListView listOfIdentifier = (ListView) depositChooseDialog.findViewById(R.id.listOfIdentifier);
        CustomAccountAdapter objAdapter = new CustomAccountAdapter(context, arrayOfIdentifier);
        listOfIdentifier.setAdapter(objAdapter);

        listOfIdentifier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row's text, one of "Savings", "Current" or "Credit", becomes the account
                // suffix.
                selectedOption = parent.getItemAtPosition(position).toString();
                Log.e("ACCOUNT", "" + selectedOption);

                if (BasicFunctions.isInternetAvailable(Sale.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // This request carries the plain tip, the typed amount and empty
                        // additional data, and Systrace, TimeDate and TimeDate1 as case 1 left
                        // them.
                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, tip, Systrace, TimeDate, TimeDate1, ksn, track_data,
                                card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan) + "_" + selectedOption, emvCVMR,
                                "", "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, tip, Systrace, TimeDate, TimeDate1, ksn, track_data,
                                card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan) + "_" + selectedOption, emvCVMR,
                                "", "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno))
                                .execute();
                    }
                } else {
                    showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                }
                // The dialog closes after the choice, whether or not the request could be sent.
                depositChooseDialog.dismiss();

            }
        });
        depositChooseDialog.show();
    }

    /**
     * Account choices shown by selectOption; their order sets the list position.
     */
    String[] arrayOfIdentifier = {"Savings", "Current", "Credit"};

    /**
     * List adapter for selectOption. Each row is account_item_view with its text set to the array
     * entry, and getItem returns the String so onItemClick can read it with toString.
     */
    public static class CustomAccountAdapter extends BaseAdapter {
        Context mContext;
        String[] transationsList;

        public CustomAccountAdapter(Context mContext, String[] transationsList) {
            this.transationsList = transationsList;
            this.mContext = mContext;

        }

        public int getCount() {
            return transationsList.length;
        }

        public Object getItem(int position) {
            return transationsList[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows: a new row is inflated and its TextView cached in a ViewHolder tag only
         * when convertView is null; otherwise the cached holder is reused.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.account_item_view, null);
                viewHolder = new ViewHolder();
                viewHolder.txtAccount = (TextView) convertView.findViewById(R.id.txtAccount);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                viewHolder.txtAccount.setText("" + transationsList[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {

            TextView txtAccount;
        }


    }

    /**
     * Asks for an order identifier, with a hint built from the label stored under ORDER_ID_VALUE.
     * Submit closes the dialog and, when online, starts getOrderIDService with the trimmed text,
     * which leads to the reader with request code 1. Cancel only closes the dialog.
     */
    public void showIfOrderIDAvailableDialog() {

        final Dialog depositChooseDialog = new Dialog(this);
        depositChooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        depositChooseDialog.setContentView(R.layout.dialog_additional_data_pwd);
        depositChooseDialog.setCanceledOnTouchOutside(false);

        TextView mTxtCancel = (TextView) depositChooseDialog.findViewById(R.id.txtBack);
        TextView mTxtSubmit = (TextView) depositChooseDialog.findViewById(R.id.txtConfirm);

        final EditText mEtvAmnt = (EditText) depositChooseDialog.findViewById(R.id.EtvAmnt);
        mEtvAmnt.setHint("Enter " + com.selneno.utils.SaveUtils.getOrderIdValue("PREFERENCE", this, "ORDER_ID_VALUE", ""));

        mTxtCancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                depositChooseDialog.dismiss();

            }
        });

        mTxtSubmit.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // The trimmed text is sent as it is, even when empty.
                depositChooseDialog.dismiss();
                try {
                    if (BasicFunctions.isInternetAvailable(Sale.this)) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            new getOrderIDService(mEtvAmnt.getText().toString().trim(), "mPOS_", getResources().getString(R.string.app_verno))
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            new getOrderIDService(mEtvAmnt.getText().toString().trim(), "mPOS_", getResources().getString(R.string.app_verno))
                                    .execute();
                    } else {
                        showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        depositChooseDialog.show();

    }

    /**
     * Looks up an order on the host. The request is "orderID|platform|15" sent to HttpClient1's
     * getOrderDetails call, and the reply goes into the activity's request_response.
     */
    public class getOrderIDService extends AsyncTask<Void, Void, Void> {

        private CustomDialog myPd_bar;
        String orderID, platform_type, app_ver;

        public getOrderIDService(String orderID, String platform_type, String app_ver) {
            this.orderID = orderID;
            this.platform_type = platform_type;
            this.app_ver = app_ver;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // onPreExecute already runs on the main thread, so runOnUiThread runs the dialog
                // code at once.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        myPd_bar = new CustomDialog(Sale.this, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();


                    }
                });
            } catch (Exception e) {
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HttpClient1 httpClient = new HttpClient1();

                // Any exception is swallowed, and request_response keeps the value it had before.
                request_response = httpClient.getDataFromUrl(
                        orderID + "|" + platform_type + "|15",
                        "getOrderDetails");
                Log.e("getOrder Response: ", "> " + request_response);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                myPd_bar.dismiss();
                // A reply containing "$" is an order, and its "$"-separated field 3 is the amount;
                // for example, "A$B$C$125.50" gives 125.50. whichOptionCall and the two order
                // fields are set before the reader starts so case 1 finds them. Any other reply is
                // shown as a message, and any exception, a null reply included, ends the handler
                // silently.
                if (request_response.contains("$")) {
                    whichOptionCall = "ORDERID";
                    // split takes a regular expression, so "$" is escaped to match the literal
                    // character.
                    orderid_amount = request_response.split("\\$")[3];
                    orederid_additional_data = request_response;
                    Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
                    intent.putExtra("Type", 2);
                    // The reader gets the order amount formatted as a decimal and returns with
                    // request code 1, which case 1 handles.
                    intent.putExtra("amount", BasicFunctions.formatAmountAsDecimal(request_response.split("\\$")[3]));
                    intent.putExtra("bt_address", bt_address);
                    startActivityForResult(intent, 1);

                } else {

                    ConstantDeclaration.showMessageDialog(Sale.this, "" + request_response);
                }

            } catch (Exception e) {
            }

        }
    }

    /**
     * Alert in the Holo light theme that cannot be cancelled, with the message in a centred black
     * TextView; only the ok button closes it.
     */
    public void showMessageDialog(Context context, final String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setCancelable(false);
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Hero.otf");

        TextView tv_message = new TextView(context);
        tv_message.setText(message);
        tv_message.setTextColor(Color.parseColor("#000000"));
        tv_message.setPadding(10, 28, 10, 10);
        tv_message.setGravity(Gravity.CENTER);
        tv_message.setTextSize(15);
        dialog.setView(tv_message);

        dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (message.equals("User Already Available!"))
                    dialog.dismiss();
                else
                    dialog.dismiss();
            }
        });
        AlertDialog showdialog = dialog.create();
        showdialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Sends the purchase and acts on the reply. Its fields hide the activity's fields of the same
     * names: inside it, terminal_id, amount, tip, pin_block, emvCVMR and the other EMV strings are
     * the constructor arguments. emv_tags, rrn, issuerScript, date, time, batch_no and
     * request_response still refer to the activity. The request is one pipe-joined string in
     * constructor order, with "15" and other_param added after platform_type.
     */
    public class SaleTransactionRequest extends AsyncTask<Void, Void, Void> {

        private CustomDialog myPd_bar;
        String other_param;
        String terminal_id, merchant_id, masked_pan, amount, tip, systrace, timeDate, timeDate1, ksn, track_data, card_holder_name, pin_block, icc_data, emvAPPLName, emvAID, emvTVR, emvTSI,
                CardType, emvCVMR, additional_data, platform_type, app_ver;


        public SaleTransactionRequest(String terminal_id, String merchant_id, String masked_pan, String amount, String tip, String systrace, String timeDate, String timeDate1, String ksn, String track_data,
                                      String card_holder_name, String pin_block, String icc_data, String emvAPPLName, String emvAID, String emvTVR, String emvTSI, String CardType, String emvCVMR,
                                      String additional_data, String platform_type, String app_ver) {
            this.terminal_id = terminal_id;
            this.merchant_id = merchant_id;
            this.merchant_id = merchant_id;
            this.masked_pan = masked_pan;
            this.amount = amount;
            this.tip = tip;
            this.systrace = systrace;
            this.timeDate = timeDate;
            this.timeDate1 = timeDate1;
            this.ksn = ksn;
            this.track_data = track_data;
            this.card_holder_name = card_holder_name;
            this.pin_block = pin_block;
            this.icc_data = icc_data;
            this.emvAPPLName = emvAPPLName;
            this.emvAID = emvAID;
            this.emvTVR = emvTVR;
            this.emvTSI = emvTSI;
            this.CardType = CardType;
            this.emvCVMR = emvCVMR;
            this.additional_data = additional_data;
            this.platform_type = platform_type;
            this.app_ver = app_ver;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Shows the progress dialog; onPostExecute dismisses it only if it is
                        // still showing.
                        myPd_bar = new CustomDialog(Sale.this, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();


                    }
                });
            } catch (Exception e) {
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HttpClient1 httpClient = new HttpClient1();
                // This log line puts "***" in place of the track data and PIN block; the real
                // request below carries both.
                Log.e("SALE PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" +
                        ksn + "|***|" + card_holder_name + "|***|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|" + emvTVR + "|" + emvTSI + "|" + CardType +
                        "|" + additional_data + "|" +
                        platform_type + "|15|" + other_param);
                // The doPurchase reply is stored in the activity's request_response, which
                // getOrderIDService also writes. An exception leaves the previous value in place.
                request_response = httpClient.getDataFromUrl(
                        terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" +
                                ksn + "|" + track_data + "|" + card_holder_name + "|" + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|" + emvTVR + "|" + emvTSI + "|" + CardType +
                                "|" + additional_data + "|" +
                                platform_type + "|15|" + other_param,
                        "doPurchase");
                Log.e("SALE Response: ", "> " + request_response);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (myPd_bar.isShowing())
                    myPd_bar.dismiss();
                String[] results;
                // No reply: the sale is logged as "Timeout", marked for reversal, and a reversal
                // is sent at once if online. REVERSAL_DATA ends with "| " rather than "|" because
                // String.split drops trailing empty strings; the space keeps nine fields for the
                // submit handler to index.
                if (request_response.equalsIgnoreCase("No Response From Server")) {
                    // When getSinlgeEntry gives back this terminal id, the existing row is
                    // updated; otherwise a new row is inserted.
                    if (terminal_id.equals(lastTransactionUpdateTable.getSinlgeEntry(terminal_id))) {
                        lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num",
                                "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                merchant_name, "card_no", "auth_code", "card_name", merchant_id, "Timeout");
                    } else {
                        lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num",
                                "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                merchant_name, "card_no", "auth_code", "card_name", merchant_id, "Timeout");
                    }
                    SwingCardActivity.whichCardOption.equalsIgnoreCase("CHIP");
                    SaveUtils.saveReversal("PREFERENCE", Sale.this, "REVERSAL", "Sale");
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", Sale.this, "REVERSAL_DATA", terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + rrn + "|" + SwingCardActivity.whichCardOption + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", Sale.this, "REVERSALTAGS", " ") + "|"
                            + SaveUtils.getReversalTagsValue("PREFERENCE", Sale.this, "REVERSALTAGSVALUE", " ") + "| ");
                    if (BasicFunctions.isInternetAvailable(Sale.this)) {
                        new com.zalnetor.ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno),
                                SaveUtils.getReversalTags("PREFERENCE", Sale.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", Sale.this, "REVERSALTAGSVALUE", " "),
                                " ", Sale.this, "Sale")
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                    }
                    // Returning here skips reply parsing, so no counters advance on a timeout.
                    return;

                } else {
                    results = request_response.split("\\|");
                }
                // Field 0 is the response code. getErrorResponseString checks the whole reply, and
                // any non-empty error text ends the handler with a dialog before the code is
                // checked, without advancing the counters.
                String responseCode = BasicFunctions.getResponseString(getApplicationContext(), results[0]);
                String errorCode = BasicFunctions.getErrorResponseString(getApplicationContext(), request_response);

                if (!errorCode.isEmpty()) {
                    cancelDialog(errorCode);
                    return;
                }
                if (!responseCode.equalsIgnoreCase("Approved or completed successfully")) {
                    // Declined chip reads with code "54" or "55", or with response text "Expired
                    // card" or "Incorrect PIN", pass the reply to SwingCardActivity as Type 99
                    // with COMM_ERROR set; other declines only show the message.
                    if ((!emv_tags.equalsIgnoreCase("fallback")) && (!emv_tags.equalsIgnoreCase(""))) {
                        if (results[0].equalsIgnoreCase("54") || results[0].equalsIgnoreCase("55") ||
                                responseCode.equalsIgnoreCase("Expired card") || responseCode.equalsIgnoreCase("Incorrect PIN")) {
                            Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
                            intent.putExtra("Type", 99);
                            intent.putExtra("bt_address", bt_address);
                            intent.putExtra("tags", emv_tags);
                            intent.putExtra("OFFLINE_PROCESSING", false);
                            intent.putExtra("COMM_ERROR", true);
                            intent.putExtra("issuerScript", issuerScript != null ? issuerScript : "");
                            intent.putExtra("issuerResponseCode", results[0]);
                            startActivity(intent);
                        }
                    }
                    // Every decline uses up a trace and an invoice number but leaves the activity
                    // open.
                    cancelDialog(responseCode);
                    incrementStan();
                    incrementInvoice();
                } else {
                    try {
                        issuerScript = results[5];
                    } catch (Exception e) {
                        issuerScript = null;
                    }
                    if ((issuerScript == null || issuerScript.isEmpty()) && (!responseCode.equalsIgnoreCase("Approved or completed successfully"))) {
                        cancelDialog(responseCode);
                    } else {
                        // "YES" records host approval; case 3 reads it to reverse an approved sale
                        // that the card later rejects.
                        strWhatHappn = "YES";
                        // Approved reply layout: 1 date, 2 time, 3 rrn, 4 auth code, 5 issuer
                        // script, 6 batch, 7 STAN, 8 Internalnal_Card, 9 SE number. Each field is
                        // read on its own, so a short reply leaves only the missing tail null.
                        // Auth code, STAN and SE number are also saved through SaveUtils.
                        try {
                            date = results[1];
                            Log.d("BririTec", date);
                        } catch (Exception e) {
                            date = null;
                        }
                        try {
                            time = results[2];
                            Log.d("BririTec", time);
                        } catch (Exception e) {
                            time = null;
                        }
                        try {
                            rrn = results[3];
                            Log.d("BririTec", rrn);
                        } catch (Exception e) {
                            rrn = null;
                        }
                        try {
                            auth_code = results[4];
                            com.selneno.utils.SaveUtils.saveAuth("PREFERENCE", Sale.this, "AUTH", auth_code);
                            Log.d("BririTec", auth_code);
                        } catch (Exception e) {
                            auth_code = null;
                        }
                        try {
                            batch_no = results[6];
                            Log.d("BririTec", batch_no);
                        } catch (Exception e) {
                            batch_no = null;
                        }
                        try {
                            stan = results[7];
                            Log.d("BririTec", stan);
                            com.selneno.utils.SaveUtils.saveStan("PREFERENCE", Sale.this, "STAN", stan);
                        } catch (Exception e) {
                            stan = null;
                        }
                        try {
                            Internalnal_Card = results[8];
                            Log.d("SE NO :", Internalnal_Card);
                        } catch (Exception e) {
                            Internalnal_Card = null;
                        }
                        try {
                            SE_Number = results[9];
                            Log.d("SE NO :", SE_Number);
                            com.selneno.utils.SaveUtils.saveSENo("PREFERENCE", Sale.this, "SE_NUMBER", SE_Number);
                        } catch (Exception e) {
                            SE_Number = null;
                        }
                        Log.e("BririTec", emv_tags);
                        // Chip approval: the reply goes back through SwingCardActivity with
                        // request code 3, and the method returns. Receipt building and the counter
                        // increments then happen in case 3.
                        if ((!emv_tags.equalsIgnoreCase("")) && (!emv_tags.trim().equalsIgnoreCase("fallback")) && (responseCode.equalsIgnoreCase("Approved or completed successfully"))) {

                            Log.d("Zalnetor", "Write Issuer script to ICC");

                            // call SwingCardActivity to write issuer script
                            Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
                            intent.putExtra("Type", 99);
                            intent.putExtra("bt_address", bt_address);
                            intent.putExtra("tags", emv_tags);
                            intent.putExtra("OFFLINE_PROCESSING", false);
                            intent.putExtra("issuerScript", issuerScript);
                            intent.putExtra("issuerResponseCode", results[0]);
                            startActivityForResult(intent, 3);

                            return;

                        } else if ((responseCode.equalsIgnoreCase("Approved or completed successfully"))) {

                            // Swipe or fallback approval: any pending reversal flag is cleared
                            // before the receipt is built.
                            SaveUtils.saveReversal("PREFERENCE", Sale.this, "REVERSAL", null);
                            editor.commit();
                            Log.e("BririTec", "rrn" + rrn);
                            Log.e("BririTec", "AID" + emvAID);
                            Log.e("BririTec", "APPLName" + emvAPPLName);
                            Log.e("BririTec", "TSI" + emvTSI);
                            Log.e("BririTec", "TVR" + emvTVR);

                            Bundle bundle = new Bundle();
                            bundle.putString("merchant_name", merchant_name);
                            bundle.putString("merchant_id", merchant_id);
                            bundle.putString("terminal_id", terminal_id);
                            bundle.putString("city", city);
                            bundle.putString("location", location);
                            bundle.putString("transaction", "SALE");
                            bundle.putString("date", date);
                            bundle.putString("time", time);
                            bundle.putString("rrn", rrn);

                            bundle.putString("emvAID", emvAID);
                            bundle.putString("emvAPPLName", emvAPPLName);
                            bundle.putString("emvTSI", emvTSI);
                            bundle.putString("emvTVR", emvTVR);
                            bundle.putString("emvTc", emvTc);

                            bundle.putString("batch_no", batch_no);
                            bundle.putString("stan", stan);
                            bundle.putString("cardtype", ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6)));
                            bundle.putString("authcode", auth_code);
                            bundle.putString("cardno", masked_pan);
                            bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                            // This path fixes the tip at "0.00" and the total at the amount alone;
                            // for example, "150.00" gives a total of "150.0".
                            bundle.putString("tip", "0.00");

                            bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount)));
                            bundle.putString("card_name", card_holder_name);
                            bundle.putString("bt_address", bt_printeraddress);
                            bundle.putString("SE_NUMBER", SE_Number);
                            if (Internalnal_Card != null) {
                                bundle.putString("Internalnal_Card", Internalnal_Card.trim());
                            } else {
                                bundle.putString("Internalnal_Card", "");
                            }
                            bundle.putString("CallFrom", "Sale");
                            Log.e("PINBLOCK 1", "" + (pin_block != null));
                            Log.e("EMV_TAG 1", "" + emv_tags);
                            // The approval text is stored for the terminal, updating its row or
                            // inserting one.
                            if (terminal_id.equals(lastTransactionUpdateTable.getSinlgeEntry(terminal_id))) {
                                lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                        merchant_name, "card_no", "auth_code", "card_name", merchant_id, responseCode);
                            } else {
                                lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                        merchant_name, "card_no", "auth_code", "card_name", merchant_id, responseCode);
                            }

                            if (emv_tags.equalsIgnoreCase("fallback")) {
                                emv_tags = "";
                            }

                            // Routing as in case 3, except that here a chip read only needs a
                            // non-null pin_block to skip the signature, while a swipe needs a
                            // non-empty one.
                            if (!emv_tags.equalsIgnoreCase("")) {
                                if (emvCVMR.equals("00000011") || emvCVMR.equals("00000101") || emvCVMR.equals("00011110") ||
                                        emvCVMR.equals("01011110") || emvCVMR.equals("00011111")) {
                                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                } else {
                                    if (pin_block != null) {
                                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                        SwingCardActivity.isPinEntered = true;
                                    } else {
                                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                    }
                                }
                            } else {
                                if (!(pin_block.equalsIgnoreCase(""))) {
                                    nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                    SwingCardActivity.isPinEntered = true;
                                } else {
                                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                }
                            }

                            bundle.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
                            nextIntent.putExtra("bundle", bundle);
                            startActivity(nextIntent);
                            incrementStan();
                            incrementInvoice();
                        } else {

                            if (!emv_tags.equalsIgnoreCase("fallback")) {
                                if (!emv_tags.equalsIgnoreCase("")) { // if chip card
                                    Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
                                    intent.putExtra("Type", 99);
                                    intent.putExtra("bt_address", bt_address);
                                    intent.putExtra("tags", emv_tags);
                                    intent.putExtra("OFFLINE_PROCESSING", false);
                                    intent.putExtra("COMM_ERROR", true);
                                    intent.putExtra("issuerScript", issuerScript);
                                    intent.putExtra("issuerResponseCode", results[0]);
                                    startActivity(intent);
                                }
                            }
                            if (terminal_id.equals(lastTransactionUpdateTable.getSinlgeEntry(terminal_id))) {
                                lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                        merchant_name, "card_no", "auth_code", "card_name", merchant_id, responseCode);
                            } else {
                                lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                        merchant_name, "card_no", "auth_code", "card_name", merchant_id, responseCode);
                            }
                            editor.commit();
                            ConstantDeclaration.showMessageDialog(Sale.this, responseCode);
                            incrementStan();
                            incrementInvoice();
                            finish();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Starts the card reader for a typed-amount sale when amount is non-null, non-empty and not
     * "0.00". CLTS_FLAG is read from the key file and passed as NFCSTATUS, or an empty string if
     * the read fails. The result comes back under CODE_PAX_RESULT.
     */
    private void openPaxActivty() {
        if (amount != null && !amount.equals("0.00") && !amount.equals("")) {
            String CLTS_FLAG = "";
            try {
                CLTS_FLAG = com.selneno.utils.SaveUtils.getData(com.selneno.utils.SaveUtils.KEY_FILE_NAME, this, "CLTS_FLAG", "");
                Log.e("NFCSTATUS", CLTS_FLAG);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("NFCSTATUS", e.getMessage());
            }
            try {
                Intent intent = new Intent(this, SwingCardActivity.class);
                intent.putExtra("amount", amount);
                intent.putExtra("Type", 2);
                intent.putExtra("NFCSTATUS", CLTS_FLAG);
                // CallFrom carries the position of SALE in EnumTransactionList, so reordering that
                // enum changes the value the reader receives.
                intent.putExtra("CallFrom", EnumTransactionList.SALE.ordinal());
                startActivityForResult(intent, CODE_PAX_RESULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Moves a result not flagged as chip to the signature or receipt screen, using element 0 of
     * both lists, then advances both counters. The pending reversal flag is cleared first. Chip
     * tags with one of the five listed CVMR strings go to CaptureSignature. Otherwise a non-empty
     * PIN block, or an offline sale marked "YES", goes to SendReceiptToCustomer and sets
     * isPinEntered; anything else goes to CaptureSignature.
     */
    void funcSwipwMigrateToNextScreen(ArrayList<SaleResponseData> mListOfResult, ArrayList<EMVResponseData> mListOfEMVData, Bundle bundleFromSwingActivity) {
        SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL", null);
        editor.commit();
        Log.e("BririTec", "rrn" + rrn);
        Log.e("BririTec", "AID" + mListOfEMVData.get(0).getEmv_AID());
        Log.e("BririTec", "APPLName" + mListOfEMVData.get(0).getEmv_APPLName());
        Log.e("BririTec", "TSI" + mListOfEMVData.get(0).getEmv_TSI());
        Log.e("BririTec", "TVR" + mListOfEMVData.get(0).getEmv_TVR());

        Bundle bundle = new Bundle();
        bundle.putString("merchant_name", merchant_name);
        bundle.putString("merchant_id", merchant_id);
        bundle.putString("terminal_id", terminal_id);
        bundle.putString("isOfflineTrans", mIsOfflineTransaction);
        bundle.putString("city", city);
        bundle.putString("location", location);
        bundle.putString("transaction", "SALE");
        bundle.putString("date", mListOfResult.get(0).getDate());
        bundle.putString("time", mListOfResult.get(0).getTime());
        bundle.putString("rrn", mListOfResult.get(0).getRrn());

        bundle.putString("batch_no", mListOfResult.get(0).getBatch_no());
        bundle.putString("stan", mListOfResult.get(0).getStan());
        bundle.putString("authcode", mListOfResult.get(0).getAuth_code());
        bundle.putString("SE_NUMBER", mListOfResult.get(0).getSE_Number());
        if (mListOfResult.get(0).getInternalnal_Card() != null) {
            bundle.putString("Internalnal_Card", mListOfResult.get(0).getInternalnal_Card());
        } else {
            bundle.putString("Internalnal_Card", "");
        }

        bundle.putString("emvAID", mListOfEMVData.get(0).getEmv_AID());
        bundle.putString("emvAPPLName", mListOfEMVData.get(0).getEmv_APPLName());
        bundle.putString("emvTSI", mListOfEMVData.get(0).getEmv_TSI());
        bundle.putString("emvTVR", mListOfEMVData.get(0).getEmv_TVR());
        bundle.putString("emvTc", mListOfEMVData.get(0).getEmvTc());
        bundle.putString("cardtype", mListOfEMVData.get(0).getCardType());

        bundle.putString("cardno", mListOfEMVData.get(0).getMasked_pan());
        bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
        bundle.putString("tip", "0.00");

        // tip is the value set by the submit handler ("000000"), so the total equals the amount;
        // for example, "99.90" gives "99.9". The "tip" entry itself is fixed at "0.00".
        bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
        bundle.putString("card_name", mListOfEMVData.get(0).getCardHolderName());
        bundle.putString("bt_address", bt_printeraddress);
        bundle.putString("CallFrom", "Sale");

        Log.e("PINBLOCK 1", "" + (mListOfEMVData.get(0).getPin_block() != null));
        Log.e("EMV_TAG 1", "" + mListOfEMVData.get(0).getEmv_tags());

        // Only the activity field is cleared here. The routing below reads the list's tags
        // directly and treats "fallback" like an empty tag set.
        if (mListOfEMVData.get(0).getEmv_tags().equalsIgnoreCase("fallback")) {
            emv_tags = "";
        }

        if (!mListOfEMVData.get(0).getEmv_tags().equalsIgnoreCase("") && !mListOfEMVData.get(0).getEmv_tags().equalsIgnoreCase("fallback")) {
            try {
                // A null or empty CVMR skips the signature list and routes by PIN block and
                // offline status only.
                if (mListOfEMVData.get(0).getEmv_CVMR() != null && !mListOfEMVData.get(0).getEmv_CVMR().isEmpty()) {
                    if (!mListOfEMVData.get(0).getEmv_CVMR().equals("00000011") && !mListOfEMVData.get(0).getEmv_CVMR().equals("00000101") && !mListOfEMVData.get(0).getEmv_CVMR().equals("00011110") &&
                            !mListOfEMVData.get(0).getEmv_CVMR().equals("01011110") && !mListOfEMVData.get(0).getEmv_CVMR().equals("00011111")) {
                        if (mListOfEMVData.get(0).getPin_block() != null && mListOfEMVData.get(0).getPin_block().length() != 0) {
                            bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else {
                            // For example, chip tags with a CVMR outside the list and no PIN block
                            // go to SendReceiptToCustomer when isOfflineTrans is "YES", and to
                            // CaptureSignature otherwise.
                            if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                                bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                                nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                SwingCardActivity.isPinEntered = true;
                            } else {
                                bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                                nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                        }

                    } else {
                        bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    }
                } else {
                    if (mListOfEMVData.get(0).getPin_block() != null && mListOfEMVData.get(0).getPin_block().length() != 0) {
                        bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else {
                        if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                            bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else {
                            bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                            nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (mListOfEMVData.get(0).getPin_block() != null && mListOfEMVData.get(0).getPin_block().length() != 0) {
                bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                SwingCardActivity.isPinEntered = true;
            } else {
                if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                    bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                    nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                    SwingCardActivity.isPinEntered = true;
                } else {
                    bundle.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                }
            }
        }

        // The reader's ResponseCallFrom is passed on, or an empty string if reading it fails.
        try {
            bundle.putString("ResponseCallFrom", bundleFromSwingActivity.getString("ResponseCallFrom"));
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("ResponseCallFrom", "");
        }
        nextIntent.putExtra("bundle", bundle);
        startActivity(nextIntent);
        // The counters advance after the next screen is started, once per completed sale.
        incrementStan();
        incrementInvoice();
    }

    /**
     * Handles a chip result from the reader. A "Failed" mark shows a failure and stops without
     * touching the counters. If isIssuerScriptWrite is true, a receipt bundle that includes
     * getIssuerScriptResult under mStr9F5BTag goes to the signature or receipt screen, and the EMV
     * keys are saved. Otherwise the sale is marked for reversal and a reversal is sent when
     * online; both of these paths advance the counters.
     */
    void funcChipMigrateToNextScreen(ArrayList<SaleResponseData> mListOfResult, ArrayList<EMVResponseData> mListOfEMVData,
                                     Bundle bundleFromSwingActivity) {

        if (strOfflineFalied != null && strOfflineFalied.equalsIgnoreCase("Failed")) {
            strOfflineFalied = null;
            cancelDialog("Transaction Failed");
        } else {
            if (mListOfEMVData.get(0).isIssuerScriptWrite()) {
                whichCardVersion = mListOfEMVData.get(0).getCardType();
                Bundle bundle_IR = new Bundle();
                bundle_IR.putString("merchant_name", merchant_name);
                bundle_IR.putString("merchant_id", merchant_id);
                bundle_IR.putString("terminal_id", terminal_id);
                bundle_IR.putString("city", city);
                bundle_IR.putString("location", location);
                bundle_IR.putString("transaction", "SALE");
                bundle_IR.putString("isOfflineTrans", mIsOfflineTransaction);
                bundle_IR.putString("date", mListOfResult.get(0).getDate());
                bundle_IR.putString("time", mListOfResult.get(0).getTime());
                bundle_IR.putString("rrn", mListOfResult.get(0).getRrn());

                bundle_IR.putString("emvAID", mListOfEMVData.get(0).getEmv_AID());
                bundle_IR.putString("emvAPPLName", mListOfEMVData.get(0).getEmv_APPLName());
                bundle_IR.putString("emvTSI", mListOfEMVData.get(0).getEmv_TSI());
                bundle_IR.putString("emvTc", mListOfEMVData.get(0).getEmvTc());
                bundle_IR.putString("emvTVR", mListOfEMVData.get(0).getEmv_TVR());

                bundle_IR.putString("batch_no", mListOfResult.get(0).getBatch_no());
                bundle_IR.putString("stan", mListOfResult.get(0).getStan());
                bundle_IR.putString("cardtype", mListOfEMVData.get(0).getCardType());
                bundle_IR.putString("authcode", mListOfResult.get(0).getAuth_code());
                bundle_IR.putString("cardno", mListOfEMVData.get(0).getMasked_pan());

                bundle_IR.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                bundle_IR.putString("tip", "0.0");
                bundle_IR.putString("totat_amount", BasicFunctions.formatAmountAsDecimal(amount));

                // This later put of "tip" replaces "0.0" with the tip set by the submit handler.
                bundle_IR.putString("tip", tip);
                bundle_IR.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
                bundle_IR.putString("card_name", mListOfEMVData.get(0).getCardHolderName());

                bundle_IR.putString("bt_address", bt_printeraddress);
                bundle_IR.putString("CallFrom", "Sale");
                bundle_IR.putString("mStr9F5BTag", mListOfEMVData.get(0).getIssuerScriptResult());

                if (mListOfResult.get(0).getInternalnal_Card() != null) {
                    bundle_IR.putString("Internalnal_Card", mListOfResult.get(0).getInternalnal_Card().trim());
                } else {
                    bundle_IR.putString("Internalnal_Card", "");
                }

                Log.e("PINBLOCK 2", "" + (pin_block != null));
                Log.e("EMV_TAG 2", "" + emv_tags);

                if (mListOfEMVData.get(0).getEmv_tags().equalsIgnoreCase("fallback")) {
                    emv_tags = "";
                }

                // Same routing rules as in funcSwipwMigrateToNextScreen, but without the
                // null-or-empty CVMR guard, so getEmv_CVMR must be non-null when chip tags are
                // present.
                if (!mListOfEMVData.get(0).getEmv_tags().equalsIgnoreCase("") && !mListOfEMVData.get(0).getEmv_tags().equalsIgnoreCase("fallback")) {
                    if (!mListOfEMVData.get(0).getEmv_CVMR().equals("00000011") && !mListOfEMVData.get(0).getEmv_CVMR().equals("00000101") && !mListOfEMVData.get(0).getEmv_CVMR().equals("00011110") &&
                            !mListOfEMVData.get(0).getEmv_CVMR().equals("01011110") && !mListOfEMVData.get(0).getEmv_CVMR().equals("00011111")) {
                        if (mListOfEMVData.get(0).getPin_block() != null && mListOfEMVData.get(0).getPin_block().length() != 0) {
                            bundle_IR.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else {
                            if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                                bundle_IR.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                                nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                SwingCardActivity.isPinEntered = true;
                            } else {
                                bundle_IR.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                                nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                        }
                    } else {
                        bundle_IR.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    }

                } else {
                    if (mListOfEMVData.get(0).getPin_block() != null && mListOfEMVData.get(0).getPin_block().length() != 0) {
                        bundle_IR.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else {
                        if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                            bundle_IR.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else {
                            bundle_IR.putString("PINBLOCK", mListOfEMVData.get(0).getPin_block());
                            nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                        }
                    }
                }
                try {
                    bundle_IR.putString("ResponseCallFrom", bundleFromSwingActivity.getString("ResponseCallFrom"));
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle_IR.putString("ResponseCallFrom", "");
                }
                nextIntent.putExtra("bundle", bundle_IR);
                startActivity(nextIntent);
                Log.e("BririTec", "rrn" + mListOfResult.get(0).getRrn());
                Log.e("BririTec", "AID" + mListOfEMVData.get(0).getEmv_AID());
                Log.e("BririTec", "APPLName" + mListOfEMVData.get(0).getEmv_APPLName());
                Log.e("BririTec", "TSI" + mListOfEMVData.get(0).getEmv_TSI());
                Log.e("BririTec", "TVR" + mListOfEMVData.get(0).getEmv_TVR());
                // Saves the tags, rrn, current Systrace and masked PAN under the emv_* keys, as
                // case 3 does.
                editor.putString("emv_tags", mListOfEMVData.get(0).getEmv_tags());
                editor.putString("emv_rrn", mListOfResult.get(0).getRrn());
                editor.putString("emv_stan", Systrace);
                editor.putString("emv_maskedpan", mListOfEMVData.get(0).getMasked_pan());
                editor.commit();

            } else {

                try {

                    Log.e("", "maskedpan" + mListOfEMVData.get(0).getMasked_pan());

                    try {
                        // Stages the EMV response code. A NullPointerException here ends the sale
                        // with both counters advanced and no reversal.
                        editor.putString("responseCode", mListOfEMVData.get(0).getEmvResponseCode());
                    } catch (NullPointerException e) {
                        incrementInvoice();
                        incrementStan();
                        finish();
                        return;
                    }
                    SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL", "Sale");
                    editor.putString("reversal_maskedpan", mListOfEMVData.get(0).getMasked_pan());
                    editor.commit();
                    Log.e("REVERSAL 1", "REVERSAL 1");
                    // Same nine-field REVERSAL_DATA layout that the submit handler splits. The
                    // last field is the fixed approval text, while the reversal call itself
                    // carries the EMV response code.
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", this, "REVERSAL_DATA", terminal_id + "|" + merchant_id + "|" + mListOfEMVData.get(0).getMasked_pan() + "|" + mListOfResult.get(0).getRrn() + "|" + SwingCardActivity.whichCardOption + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", " ") + "|"
                            + SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " ") + "|" + "Approved or completed successfully");
                    if (BasicFunctions.isInternetAvailable(Sale.this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new com.zalnetor.ReversalService(terminal_id, merchant_id, mListOfEMVData.get(0).getMasked_pan(), mListOfResult.get(0).getRrn(), SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno),
                                    SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " "),
                                    mListOfEMVData.get(0).getEmvResponseCode(), this, "Sale")
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new com.zalnetor.ReversalService(terminal_id, merchant_id, mListOfEMVData.get(0).getMasked_pan(), mListOfResult.get(0).getRrn(), SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno),
                                    SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " "),
                                    mListOfEMVData.get(0).getEmvResponseCode(), this, "Sale")
                                    .execute();
                        }
                    } else {
                        showMessageDialog(Sale.this, getResources().getString(R.string.net_connection_unavailable));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached after both the approved path and the reversal path.
            incrementStan();
            incrementInvoice();
        }
    }
}

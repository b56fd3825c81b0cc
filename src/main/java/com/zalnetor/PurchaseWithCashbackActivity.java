/*
 * Runs a card sale with an optional cashback amount on Android, from typing the amount through
 * card reading, sending the sale to the host, and handing off to the signature or receipt screen.
 * Submit checks the amount against limits and opens the card reader, and the order-ID dialog looks
 * up an amount before opening it. Results come back through onActivityResult by request code, and
 * SaleTransactionRequest sends the sale and then either asks the reader to write the issuer script
 * or moves on. When the outcome is uncertain, a pending-reversal flag and a pipe-separated
 * REVERSAL_DATA record are stored and a ReversalService is started, and while that flag is set,
 * Submit replays the record instead of selling. Many fields are filled by one callback and read by
 * a later one, and the trace and invoice counters in the default preferences are advanced after
 * each attempt.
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
import android.transition.Fade;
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
 * Single activity that owns the whole sale flow and its shared state. The card reader, the
 * background host requests and the next screens all report back into the fields below, so the
 * order in which the callbacks run decides what each one sees.
 */
public class PurchaseWithCashbackActivity extends Activity implements View.OnClickListener {
    private static final int KEY_BOARD_OK = 2;
    RelativeLayout homeButton;
    /**
     * Account labels offered by selectOption for non-contactless MAESTRO reads. The chosen label
     * is appended to the card type sent to the host, for example MAESTRO_Savings.
     */
    String[] arrayOfIdentifier = {"Savings", "Current", "Credit"};

    /**
     * Configured in onCreate with two fraction digits; amount strings sent to the host come from
     * the edit field, not from this formatter.
     */
    DecimalFormat decimalFormat;
    RelativeLayout mainLayout;
    private TextView tv_tip;
    /**
     * Amount entry field. Its TextWatcher in init keeps the text as digits, the locale decimal
     * separator and exactly two decimals, so getText() yields values such as 12.34 that the Submit
     * checks parse.
     */
    private EditTextAlwaysLast tv_amount;
    private Card card;
    /**
     * Limit values taken from the launching intent's parameters extra. checkupperlimit reads
     * indices 1 to 5, and a value of -1 at index 1, 2 or 3 turns that check off.
     */
    private String[] parameters;

    ClsRippleView btnSubmit, btnSubmit_2;
    /**
     * Systrace is reloaded from the default preferences at the start of every onActivityResult.
     * TimeDate and TimeDate1 hold the MMdd and HHmmss stamps taken when a card read comes back on
     * request 1.
     */
    String Systrace, TimeDate, TimeDate1;
    ConnectionDetector connectionDetector;

    /**
     * EMV values returned by the reader on request 1. Each one is forced to an empty string when
     * it is missing, so the later concatenations and equals calls see text rather than null.
     */
    private String emvTSI = "";
    private String emvTVR = "";
    private String emvCVMR = "";
    /**
     * ICC tag data from the reader, the literal 'fallback' after a fallback read, or empty when
     * there is no chip data. Most branches test for both of these special values before deciding
     * whether the reader must be told the host outcome.
     */
    private String emv_tags;
    private String emvAPPLName = "";
    private String emvAID = "";
    private String emvTc = "";
    /**
     * amount is captured from tv_amount when Submit is pressed. tip is set there to six zeros and
     * added to amount when the receipt total is built.
     */
    private String amount, tip;

    private String date = null;
    private String time = null;
    private String bt_address;

    private String card_holder_name;
    private String strCardName;

    /**
     * Retrieval reference parsed from a host reply. It stays at its previous value, initially
     * null, until a reply is parsed, and it is embedded in REVERSAL_DATA and the receipt bundle.
     */
    private String rrn = null;
    /**
     * Default shared preferences assigned in init. They hold the Systrace and Invoice counters,
     * the printer address and the emv_* and reversal_* keys.
     */
    private SharedPreferences preference;
    SharedPreferences.Editor editor;
    private String bt_printeraddress;
    String merchant_name;
    private String merchant_id, terminal_id;
    String city, location;
    /**
     * Raw host reply written by whichever background task ran last, getOrderIDService or
     * SaleTransactionRequest. Request 2's reversal record stores it as its last field, so a later
     * request overwrites the value an earlier path would have saved.
     */
    private String request_response;
    /**
     * Next screen chosen after an approval: CaptureSignature or SendReceiptToCustomer, depending
     * on the CVM result and the PIN block.
     */
    Intent nextIntent;
    /**
     * ksn and track_data, along with their str_ copies, are filled from the same reader extras on
     * request 1; the sale request is sent the non-prefixed ones.
     */
    String ksn, str_ksn;
    String track_data, str_track_data;
    private String masked_pan;
    /**
     * PIN block from the reader. Null or empty means no PIN, which routes the approved sale to
     * signature capture rather than straight to the receipt screen.
     */
    String pin_block = null;
    /**
     * Issuer script text from field 5 of a host reply. It is passed to the reader with Type 99 so
     * that it can be written to the card.
     */
    private String issuerScript = null;
    /**
     * Set to YES once SaleTransactionRequest accepts an approved reply. When the card then rejects
     * the script, request 3 uses this value to choose between storing a reversal and only
     * recording the result.
     */
    String strWhatHappn;
    TextView tvAdditionalData;
    EditText etdAdditionalData;
    /**
     * Static, so other screens can read it after this activity finishes. It is set from field 9 of
     * the sale reply and also saved under SE_NUMBER.
     */
    public static String SE_Number;
    private String Internalnal_Card;

    /**
     * Static values shared with other screens. auth_code and stan come from fields 4 and 7 of the
     * sale reply, whichCardVersion from getCardType, and additional_data from the cashback field.
     */
    public static String auth_code, stan, whichCardVersion, additional_data;

    /**
     * whichOptionCall is NORMAL after Submit and ORDERID after a successful order lookup. On
     * request 1 it selects whether orderid_amount with the whole order reply, or amount with
     * additional_data, is sent.
     */
    String whichOptionCall = null, orderid_amount;
    String batch_no;
    /**
     * Whole order lookup reply, sent unchanged as the extra-data field of an order-ID sale.
     */
    String orederid_additional_data;
    /**
     * Checked first by request 3 and by funcChipMigrateToNextScreen. When it reads Failed, it is
     * reset to null and the transaction ends with the failure dialog and no counter change.
     */
    String strOfflineFalied = null;
    /**
     * Request code for the reader opened by openPaxActivty. Its result carries the host reply
     * already and is routed to the chip or swipe helper.
     */
    final int CODE_PAX_RESULT = 10; // for pax
    Activity activity;

    /**
     * Filled on request 1 from ConnectionDetector. The send decisions themselves call
     * BasicFunctions.isInternetAvailable instead.
     */
    Boolean isInternetPresent = false;
    /**
     * Account label picked in selectOption, appended to the card type in that sale request.
     */
    String selectedOption;

    int reversal_counter = 0;
    LinearLayout llAddData;

    /**
     * Both patterns are built in init from the locale decimal separator and are used by the two
     * amount watchers to decide when the text must be rebuilt.
     */
    Pattern regex;
    Pattern regexPaste;
    TextView imageView1;
    /**
     * Opened in onCreate. Each call site keeps a single row per terminal ID, updating it when
     * getSinlgeEntry returns the current terminal ID and inserting a new row otherwise.
     */
    LastTransactionUpdateTable lastTransactionUpdateTable;

    /**
     * Builds the screen and opens the last-transaction table, then runs init and wires Submit.
     * init must run before Submit can be used, because it assigns preference, editor and the
     * terminal and merchant values that later steps read without null checks. When the ORDER_ID
     * preference is 1, the order-ID prompt opens at once, and the sale amount then comes from the
     * lookup instead of the typed field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_with_cashback);
        homeButton = (RelativeLayout) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);
        lastTransactionUpdateTable = new LastTransactionUpdateTable(this);
        // Must be open before any insertEntry or updateEntry call in the result handlers and in
        // SaleTransactionRequest.
        lastTransactionUpdateTable.open();
        card = new Card();
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setMaximumFractionDigits(2);
        // Also reads the parameters extra, which checkupperlimit needs during Submit.
        init();
        btnSubmit = (ClsRippleView) findViewById(R.id.submit_btn);
        // Submit handler. A pending reversal blocks any new sale and replays the stored record
        // instead. Otherwise the amount must pass three checks in order: format, upper limits and
        // tip ratio. The first check that fails chooses the message, and only when all pass is the
        // card reader opened.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken trimmed from the formatted field, so it carries the locale decimal
                // separator.
                amount = tv_amount.getText().toString().trim();

                // With a tip of six zeros, checktipamount compares 0 with a tenth of the amount,
                // so it passes for any amount that is not negative.
                tip = "000000";
                if (tip.equalsIgnoreCase("")) {
                    tip = "000000";
                }
                Log.d("", "validation:" + BasicFunctions.validateamntSale(amount));

                // A non-null REVERSAL value means an earlier sale ended with an uncertain outcome.
                // It is cleared only where a later path saves null, on an approval or a decline,
                // so until then every press of Submit replays the reversal.
                if (SaveUtils.getReversal("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL", null) != null) {
                    // A previous transaction still has to be reversed
                    Log.e("BririTec", "Error");
                    Log.e("REVERSAL 2", "REVERSAL 2");
                    // REVERSAL_DATA holds nine pipe-separated fields, written in this order by the
                    // failure paths: terminal ID, merchant ID, masked PAN, rrn, card option, app
                    // version, reversal tags, tag values and a reply text. Indices 0 to 8 feed
                    // ReversalService's first nine arguments, and a record with fewer fields
                    // throws out of bounds into the catch below.
                    if (com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null) != null) {
                        try {
                            if (BasicFunctions.isInternetAvailable(PurchaseWithCashbackActivity.this)) {
                                // From Honeycomb on, the task is run on the thread-pool executor
                                // so it runs in parallel instead of queuing behind other
                                // AsyncTasks; older devices use execute(). The same split appears
                                // at every task start in this activity.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                                    new ReversalService(
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[0],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[1],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[2],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[3],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[4],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[5],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[6],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[7],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[8], PurchaseWithCashbackActivity.this, "Sale").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                                } else {
                                    new ReversalService(
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[0],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[1],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[2],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[3],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[4],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[5],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[6],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[7],
                                            com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA", null).split("\\|")[8], PurchaseWithCashbackActivity.this, "Sale").execute();
                                }
                            } else {
                                // With no network only a dialog appears. The reversal stays
                                // pending and the next Submit retries it.
                                showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.net_connection_unavailable));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", PurchaseWithCashbackActivity.this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {

                    // ADDITIONAL_DATA 1: the same checks as the plain path, except that the
                    // cashback field is read into additional_data before validation. A text of
                    // exactly 0.00 is rejected before any parsing.
                    if (tv_amount.getText().toString().equals("0.00")) {
                        ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.enter_valid_amount));
                    } else {
                        // Kept in the static field so other screens can read it. Request 1 reads
                        // the field again and saves it under ADDITIONAL_DATA_VALUE.
                        additional_data = etdAdditionalData.getText().toString();

                        // validateamntSale checks the format first; checkupperlimit and
                        // checktipamount both call Float.parseFloat on amount, so they rely on
                        // this check passing first.
                        if (BasicFunctions.validateamntSale(amount)) {
                            if (checkupperlimit()) {
                                if (checktipamount(amount, tip)) {
                                    // Marks a typed-amount sale, so that request 1 sends amount
                                    // and additional_data rather than the order lookup values.
                                    whichOptionCall = "NORMAL";
                                    openPaxActivty();
                                } else {
                                    ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.tip_amount_exceed));
                                }
                            } else {
                                ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.amount_exceed));
                            }
                        } else {
                            ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.invalid_amount));
                        }
                    }
                } else {
                    // Plain path without the additional-data flag. The cashback field is not read
                    // here, but openPaxActivty still sends its text as other_amount.
                    if (tv_amount.getText().toString().equals("0.00")) {
                        ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.enter_valid_amount));
                    } else {
                        if (BasicFunctions.validateamntSale(amount)) {
                            if (checkupperlimit()) {
                                if (checktipamount(amount, tip)) {
                                    whichOptionCall = "NORMAL";
                                    openPaxActivty();
                                } else {
                                    ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.tip_amount_exceed));
                                }
                            } else {
                                ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.amount_exceed));
                            }
                        } else {
                            ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.invalid_amount));
                        }
                    }
                }
            }
        });
        // In order-ID mode, confirming the dialog looks the order up, and a found order opens the
        // reader with request code 1, bypassing Submit's amount checks.
        if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", PurchaseWithCashbackActivity.this, "ORDER_ID", "").equalsIgnoreCase("1")) {
            showIfOrderIDAvailableDialog();
        }
    }

    /**
     * Advances the trace counter kept as text under Systrace in the default preferences. The
     * stored value is parsed, incremented and padded with 0 to six characters, so a stored 41
     * gives 42 written back padded. commit() writes synchronously, so the next onActivityResult
     * reads the new value, while a request already built in the current callback keeps the old
     * one. A stored value that is not numeric makes parseInt throw.
     */
    void incrementStan() {
        int i_stan = 0;
        i_stan = Integer.parseInt(preference.getString("Systrace", "0"));
        i_stan += 1;
        String Stan_New = BasicFunctions.PaddString(String.valueOf(i_stan), "0", 6, true);
        Log.d("Zalnetor", "Systrace: " + Stan_New);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Systrace", Stan_New);
        editor.commit();
    }

    /**
     * Same scheme as incrementStan for the Invoice key. On the approved non-chip branch of request
     * 2 it is called twice, at the start and again after the signature screen starts, so the
     * invoice counter moves by two there.
     */
    void incrementInvoice() {
        int i_inv = 0;
        i_inv = Integer.parseInt(preference.getString("Invoice", "0"));
        i_inv += 1;
        String I_NO_NEW = BasicFunctions.PaddString(String.valueOf(i_inv), "0", 6, true);
        Log.d("Zalnetor", "Invoice: " + I_NO_NEW);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Invoice", I_NO_NEW);
        editor.commit();

    }

    /**
     * Dispatches on the request code. Code 1 is a card read for an order-ID sale and builds and
     * sends the sale request. Code 2 is a host result passed back as a pipe-separated string. Code
     * 3 is the outcome of writing the issuer script to the card. CODE_PAX_RESULT is the reader
     * started from Submit, whose result already includes the host reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read before any branch below advances the counter, so a sale request built in this call
        // carries the trace number stored before the increment.
        Systrace = preference.getString("Systrace", "0");
        preference.getString("Invoice", "0");
        preference.getString("IEK", "");
        switch (requestCode) {
            case 1:
                // Card read for an order-ID sale
                if (resultCode == Activity.RESULT_OK) {
                    // The tip string is formatted by FormatAmntForS1, turned into bytes and then
                    // into hex. Tip_ is that hex text, and it is the tip sent by both sale
                    // requests built on request 1.
                    String strNewAmnt = BasicFunctions.FormatAmntForS1(tip);
                    byte[] newAmnt = strNewAmnt.getBytes();
                    String Tip_ = BasicFunctions.byteToHex(newAmnt);
                    // Both stamps come from the moment the read result arrives, as MMdd and HHmmss
                    // strings sent with the sale.
                    SimpleDateFormat simpleDate = new SimpleDateFormat("MMdd");
                    SimpleDateFormat simpleTime = new SimpleDateFormat("HHmmss");
                    Date date = new Date();
                    Date date1 = new Date();
                    // data must be non-null on RESULT_OK. The reader returns the masked PAN,
                    // holder name, KSN, track data, PIN block, EMV values and the fallback flag as
                    // extras.
                    Bundle extras = data.getExtras();
                    masked_pan = extras.getString("masked_pan");
                    card_holder_name = extras.getString("cardHolderName");
                    // Stored on the reader's static field so that later screens can tell whether a
                    // PIN was entered.
                    SwingCardActivity.isPinEntered = extras.getBoolean("isPinEntered");
                    strCardName = extras.getString("cardType");
                    Log.e("CARD TYPE", "" + strCardName);
                    Log.e("IS PIN", "" + SwingCardActivity.isPinEntered);
                    // Both copies come from the same extra key.
                    ksn = extras.getString("ksn");
                    str_ksn = extras.getString("ksn");
                    track_data = extras.getString("track_data");
                    str_track_data = extras.getString("track_data");
                    Log.e("TRACKDATA", "" + (track_data != null));
                    pin_block = extras.getString("pin_block");
                    emv_tags = extras.getString("emv_tags");
                    Log.e("EMV", "" + emv_tags);
                    // Absent extras come back as null, so the null checks further down are what
                    // turn any missing EMV value into an empty string.
                    try {
                        emvAID = extras.getString("emv_AID");
                    } catch (Exception e) {
                        emvAID = "";
                    }
                    Log.e("emvAID", "" + emvAID);
                    try {
                        emvTSI = extras.getString("emv_TSI");
                    } catch (Exception e) {
                        emvTSI = "";
                    }

                    try {
                        emvTVR = extras.getString("emv_TVR");
                    } catch (Exception e) {
                        emvTVR = "";
                    }
                    try {
                        emvCVMR = extras.getString("emv_CVMR");
                    } catch (Exception e) {
                        emvCVMR = "";
                    }
                    try {
                        emvAPPLName = extras.getString("emv_APPLName");
                    } catch (Exception e) {
                        emvAPPLName = "";
                    }
                    try {
                        emvTc = extras.getString("emvTc");
                    } catch (Exception e) {
                        emvTc = "";
                    }
                    // After a fallback read, the tags become the literal 'fallback'. Later
                    // branches read that as no usable chip data and skip sending the issuer script
                    // to the card.
                    boolean fallback = extras.getBoolean("fallback");
                    Log.d("Swipeit", "fallback" + fallback);
                    if (emv_tags == null) {
                        emv_tags = "";
                    }
                    if (fallback) {
                        emv_tags = "fallback";
                    }
                    // Formatted here, after the extras are read, so that every branch below sends
                    // the same time stamps.
                    TimeDate = simpleDate.format(date);
                    TimeDate1 = simpleTime.format(date1);
                    // Normalised to empty so that the sale request and the later CVM comparisons
                    // do not see null.
                    if (emvAID == null) emvAID = "";
                    if (emvAPPLName == null) emvAPPLName = "";
                    if (emvTSI == null) emvTSI = "";
                    if (emvTVR == null) emvTVR = "";
                    if (emvCVMR == null) emvCVMR = "";
                    if (emvTc == null) emvTc = "";

                    Log.d("Zalnetor", "Stan at request:" + Systrace);
                    BasicFunctions.FormatAmntForS1(amount);

                    // Its result lands in isInternetPresent; each branch below checks the network
                    // again with isInternetAvailable before sending.
                    connectionDetector = new ConnectionDetector(this);
                    isInternetPresent = connectionDetector.isConnectingToInternet();
                    // Brand derived from the first six PAN characters, kept in a static field for
                    // other screens. masked_pan must hold at least six characters.
                    whichCardVersion = getCardType(masked_pan);

                    // With ADDITIONAL_DATA 1, the cashback text is both sent and saved under
                    // ADDITIONAL_DATA_VALUE; otherwise an empty string is sent as the extra data.
                    if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {
                        additional_data = etdAdditionalData.getText().toString();
                        com.selneno.utils.SaveUtils.saveAdditionalDataValue("PREFERENCE", this, "ADDITIONAL_DATA_VALUE", additional_data);
                    } else {
                        additional_data = "";
                    }

                    // Contactless reads have per-brand ceilings at index 2 of each Login limit
                    // array. For example, an amount of 2500 on VISA against a limit of 2000 shows
                    // the contactless-exceeded dialog and sends nothing. AMEX and JCB reads are
                    // not matched here and go straight on to the request.
                    if (SwingCardActivity.whichCardOption.equalsIgnoreCase("TAP")) {

                        if ((getCardType(masked_pan).equalsIgnoreCase("VISA") && Float.parseFloat(amount) > Float.parseFloat(Login.visaLimit[2])) ||
                                (getCardType(masked_pan).equalsIgnoreCase("MASTER") && Float.parseFloat(amount) > Float.parseFloat(Login.masterLimit[2])) ||
                                (getCardType(masked_pan).equalsIgnoreCase("MAESTRO") && Float.parseFloat(amount) > Float.parseFloat(Login.meastroLimit[2])) ||
                                (getCardType(masked_pan).equalsIgnoreCase("RUPAY") && Float.parseFloat(amount) > Float.parseFloat(Login.rupayLimit[2]))
                                ) {
                            ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.amount_exceed_contactless));
                        } else {
                            // ORDERID sends the looked-up order amount together with the whole
                            // order reply. NORMAL sends the typed amount with additional_data.
                            // Either way the host reply is handled in
                            // SaleTransactionRequest.onPostExecute.
                            if (whichOptionCall.equalsIgnoreCase("ORDERID")) {
                                if (BasicFunctions.isInternetAvailable(PurchaseWithCashbackActivity.this)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        // The platform field is mPOS_ followed by the reader's
                                        // card option, for example mPOS_TAP, and the app version
                                        // comes from the string resource.
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, orderid_amount, Tip_, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, orederid_additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, orderid_amount, Tip_, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, orederid_additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).execute();
                                    }
                                } else {
                                    showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.net_connection_unavailable));
                                }
                            } else {
                                if (BasicFunctions.isInternetAvailable(PurchaseWithCashbackActivity.this)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, Tip_, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, Tip_, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).execute();
                                    }
                                } else {
                                    showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.net_connection_unavailable));
                                }

                            }
                        }
                    } else {
                        // A MAESTRO read that is not contactless first asks for an account type,
                        // and selectOption then sends the sale itself. getCardType reports any
                        // brand it cannot place as MAESTRO, so those reads take this path too.
                        if (getCardType(masked_pan).equalsIgnoreCase("MAESTRO")) {
                            selectOption(PurchaseWithCashbackActivity.this);
                        } else {

                            if (whichOptionCall.equalsIgnoreCase("ORDERID")) {
                                if (BasicFunctions.isInternetAvailable(PurchaseWithCashbackActivity.this)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, orderid_amount, Tip_, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, orederid_additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, orderid_amount, Tip_, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, orederid_additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).execute();
                                    }
                                } else {
                                    showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.net_connection_unavailable));
                                }
                            } else {
                                if (BasicFunctions.isInternetAvailable(PurchaseWithCashbackActivity.this)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, Tip_, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, Tip_, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data, "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).execute();
                                    }
                                } else {
                                    showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.net_connection_unavailable));
                                }

                            }
                        }
                    }
                } else {

                    // Reader cancelled or failed. Nothing was sent, so no reversal is stored and
                    // neither counter changes.
                    ConstantDeclaration.showMessageDialog(this, getResources().getString(R.string.transaction_failed));

                }
                break;

            case 2:
                // Host response for the transaction
                String result = data.getStringExtra("result");
                Log.d("Zalnetor", "Stan on response:" + Systrace);
                // The result string is split on '|'. Each missing trailing field throws out of
                // bounds and is set to null by its own try/catch, so a reply with only a code and
                // a date leaves time, rrn, stan, script and batch null.
                if (resultCode == Activity.RESULT_OK) {
                    // Field layout for this path: 0 response code, 1 date, 2 time, 3 rrn, 4 stan,
                    // 5 issuer script, 6 batch number. Field 0 is mapped to display text by
                    // getResponseString.
                    final String Signal_Server[] = result.split("\\|");
                    String result_text = BasicFunctions.getResponseString(getApplicationContext(), Signal_Server[0]);
                    try {
                        issuerScript = Signal_Server[5];
                    } catch (Exception e) {
                        issuerScript = null;
                    }
                    try {
                        date = Signal_Server[1];
                        Log.d("BririTec", date);
                    } catch (Exception e) {
                        date = null;
                    }

                    try {
                        time = Signal_Server[2];
                        Log.d("BririTec", time);
                    } catch (Exception e) {
                        time = null;
                    }

                    try {
                        rrn = Signal_Server[3];
                        Log.d("BririTec", rrn);
                    } catch (Exception e) {
                        rrn = null;
                    }

                    try {
                        stan = Signal_Server[4];
                        Log.d("BririTec", stan);
                    } catch (Exception e) {
                        stan = null;
                    }

                    try {
                        batch_no = Signal_Server[6];
                        Log.d("BririTec", batch_no);
                    } catch (Exception e) {
                        batch_no = null;
                    }
                    Log.e("BririTec", emv_tags);
                    // An approved chip sale goes back to the reader with Type 99, carrying the
                    // script and response code, and request 3 then finishes the flow. Fallback
                    // reads and reads without tags skip this step.
                    if (!emv_tags.equalsIgnoreCase("") && !emv_tags.trim().equalsIgnoreCase("fallback") && result_text.equalsIgnoreCase("Approved or completed successfully")) {
                        Log.d("Zalnetor", "Write Issuer script to ICC");
                        Intent issuerIntent = new Intent(getApplicationContext(), SwingCardActivity.class);
                        issuerIntent.putExtra("Type", 99);
                        issuerIntent.putExtra("bt_address", bt_address);
                        issuerIntent.putExtra("tags", emv_tags);
                        issuerIntent.putExtra("OFFLINE_PROCESSING", false);
                        issuerIntent.putExtra("issuerScript", issuerScript);
                        issuerIntent.putExtra("issuerResponseCode", Signal_Server[0]);
                        startActivityForResult(issuerIntent, 3);
                    } else {
                        // Approved without chip data: the pending reversal is cleared, the receipt
                        // bundle is built and the signature screen opens while this activity stays
                        // open.
                        if (result_text.equalsIgnoreCase("Approved or completed successfully")) {
                            incrementInvoice();
                            editor.commit();
                            // Saving null clears the flag checked by the Submit handler, so new
                            // sales are allowed again.
                            SaveUtils.saveReversal("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL", null);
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
                            bundle.putString("cardtype", getCardType(masked_pan));
                            bundle.putString("authcode", auth_code);
                            bundle.putString("cardno", masked_pan);
                            bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                            bundle.putString("tip", tip);
                            // The total is the float sum of the two strings. For example, 2.00
                            // plus 000000 gives 2.0, because String.valueOf(float) drops trailing
                            // zeros.
                            bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
                            bundle.putString("card_name", card_holder_name);
                            bundle.putString("bt_address", bt_printeraddress);
                            bundle.putString("CallFrom", "Sale");

                            Intent signatureIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                            signatureIntent.putExtra("bundle", bundle);
                            // The counters are advanced after the next screen is started, so that
                            // screen has already been given the trace number taken before the
                            // increment.
                            startActivity(signatureIntent);
                            incrementStan();
                            incrementInvoice();

                        } else {
                            // Declined chip sale. The reader is given the response code with Type
                            // 99 but not waited on. The reversal flag is then cleared, the message
                            // is shown, the counters advance and the activity finishes.
                            if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")) {
                                Intent issuerIntent = new Intent(getApplicationContext(), SwingCardActivity.class);
                                issuerIntent.putExtra("Type", 99);
                                issuerIntent.putExtra("bt_address", bt_address);
                                issuerIntent.putExtra("tags", emv_tags);
                                issuerIntent.putExtra("OFFLINE_PROCESSING", false);
                                issuerIntent.putExtra("issuerScript", issuerScript);
                                issuerIntent.putExtra("issuerResponseCode", Signal_Server[0]);
                                startActivity(issuerIntent);
                            }

                            // A decline needs no reversal, so the flag is cleared here too.
                            SaveUtils.saveReversal("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL", null);
                            editor.commit();
                            ConstantDeclaration.showMessageDialog(this, result_text);
                            incrementStan();
                            incrementInvoice();
                            finish();
                        }
                    }

                } else {
                    // Result not OK: the outcome is treated as uncertain. Chip cards are told
                    // through Type 98, the record is stored and then a reversal is attempted, so
                    // it can still be replayed from Submit if this attempt cannot run.
                    if (emv_tags == null) {
                        emv_tags = "";
                    }
                    if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")) {
                        Intent issuerIntent = new Intent(getApplicationContext(), SwingCardActivity.class);
                        issuerIntent.putExtra("Type", 98);
                        issuerIntent.putExtra("bt_address", bt_address);
                        issuerIntent.putExtra("tags", emv_tags);
                        issuerIntent.putExtra("OFFLINE_PROCESSING", false);
                        issuerIntent.putExtra("issuerScript", issuerScript);
                        startActivity(issuerIntent);
                        // Staged on the shared editor and written by the commit a few lines below.
                        editor.putString("reversal_tags", emv_tags);
                    }

                    // The flag is set first. From now on Submit refuses new sales until a later
                    // approval or decline saves null.
                    SaveUtils.saveReversal("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL", "Sale");
                    editor.putString("reversal_maskedpan", masked_pan);
                    editor.commit();

                    Log.e("REVERSAL 3", "REVERSAL 3");
                    // Nine fields in the order the Submit handler reads back by index 0 to 8, with
                    // the raw host reply last. A '|' inside any value would shift the later
                    // indices.
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA",
                            terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + rrn + "|" + SwingCardActivity.whichCardOption
                                    + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " ") + "|" + SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " ") + "|" + request_response);

                    // Without a network only a dialog is shown; the stored record is retried on
                    // the next Submit.
                    if (BasicFunctions.isInternetAvailable(this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " "), request_response, PurchaseWithCashbackActivity.this, "Sale").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " "), request_response, PurchaseWithCashbackActivity.this, "Sale").execute();
                        }
                    } else {
                        showMessageDialog(this, getResources().getString(R.string.net_connection_unavailable));
                    }

                    // The raw result text is also shown as a long toast, and the counters then
                    // advance even though the sale did not complete.
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                    incrementStan();
                    incrementInvoice();
                }
                break;
            case 3:
                // Result of writing the issuer script to the card
                if (strOfflineFalied != null && strOfflineFalied.equalsIgnoreCase("Failed")) {
                    strOfflineFalied = null;
                    cancelDialog("Transaction Failed");

                } else {
                    // The card accepted the script. The receipt bundle is built and the next
                    // screen is chosen from the cardholder verification data.
                    if (resultCode == Activity.RESULT_OK) {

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
                        bundle.putString("emvTc", emvTc);
                        bundle.putString("emvTVR", emvTVR);
                        bundle.putString("batch_no", batch_no);
                        bundle.putString("stan", stan);
                        bundle.putString("cardtype", getCardType(masked_pan));
                        bundle.putString("authcode", auth_code);
                        bundle.putString("cardno", masked_pan);
                        bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                        bundle.putString("tip", "0.0");
                        bundle.putString("totat_amount", BasicFunctions.formatAmountAsDecimal(amount));
                        // A Bundle keeps the last value stored under a key, so tip ends up holding
                        // the tip field rather than 0.0. totat_amount and total_amount are
                        // separate keys.
                        bundle.putString("tip", tip);
                        bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
                        bundle.putString("card_name", card_holder_name);
                        bundle.putString("bt_address", bt_printeraddress);
                        bundle.putString("CallFrom", "Sale");

                        // Stays null unless SaleTransactionRequest parsed field 8; an empty string
                        // is sent in that case.
                        if (Internalnal_Card != null) {
                            bundle.putString("Internalnal_Card", Internalnal_Card.trim());
                        } else {
                            bundle.putString("Internalnal_Card", "");
                        }
                        Log.e("PINBLOCK 2", "" + (pin_block != null));
                        Log.e("EMV_TAG 2", "" + emv_tags);
                        // A fallback read is normalised to empty so that the test below handles it
                        // as a read without chip data.
                        if (emv_tags.equalsIgnoreCase("fallback")) {
                            emv_tags = "";
                        }

                        // Chip path: a CVM result equal to one of the five listed codes goes to
                        // signature capture. Otherwise a non-empty PIN block goes to the receipt
                        // screen and marks the PIN as entered, and anything else also goes to
                        // signature capture.
                        if (!emv_tags.equalsIgnoreCase("")) {
                            if ((emvCVMR.equals("00000011") || emvCVMR.equals("00000101") || emvCVMR.equals("00011110") || emvCVMR.equals("01011110") || emvCVMR.equals("00011111"))) {
                                nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                            } else if (pin_block != null && pin_block.length() != 0) {
                                nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                SwingCardActivity.isPinEntered = true;
                            } else {
                                nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                        } else {
                            // Path without chip data: pin_block must be non-null here. An empty
                            // value means no PIN, so signature capture follows.
                            if (!pin_block.equalsIgnoreCase("")) {
                                nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                SwingCardActivity.isPinEntered = true;
                            } else {
                                nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                        }

                        bundle.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
                        nextIntent.putExtra("bundle", bundle);
                        startActivity(nextIntent);
                        Log.e("BririTec", "rrn" + rrn);
                        Log.e("BririTec", "AID" + emvAID);
                        Log.e("BririTec", "APPLName" + emvAPPLName);
                        Log.e("BririTec", "TSI" + emvTSI);
                        Log.e("BririTec", "TVR" + emvTVR);
                        // Stored under emv_* keys. emv_stan is the Systrace read at the top of
                        // this call, before the increment below.
                        editor.putString("emv_tags", emv_tags);
                        editor.putString("emv_rrn", rrn);
                        editor.putString("emv_stan", Systrace);
                        editor.putString("emv_maskedpan", masked_pan);
                        editor.commit();
                    } else {
                        // The card rejected the script. If the host had approved the sale, which
                        // strWhatHappn marks as YES, that sale is stored and sent as a reversal.
                        // Otherwise the result is only written to the last-transaction table and
                        // shown.
                        try {
                            if (strWhatHappn.equals("YES")) {
                                Log.e("", "maskedpan" + masked_pan);

                                try {
                                    // A null data intent throws here. The flow then ends by
                                    // advancing both counters and finishing, without storing a
                                    // reversal.
                                    editor.putString("responseCode", data.getStringExtra("responseCode"));
                                } catch (NullPointerException e) {
                                    incrementInvoice();
                                    incrementStan();
                                    finish();

                                    return;
                                }

                                SaveUtils.saveReversal("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL", "Sale");
                                editor.putString("reversal_maskedpan", masked_pan);
                                editor.commit();

                                Log.e("REVERSAL 1", "REVERSAL 1");
                                // Same nine-field layout as request 2's record, except the last
                                // field is the approval text. The ReversalService started right
                                // after is given the reader's response code instead.
                                com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA",
                                        terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + rrn + "|" + SwingCardActivity.whichCardOption
                                                + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " ") + "|" + SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " ") + "|" + "Approved or completed successfully");
                                if (BasicFunctions.isInternetAvailable(this)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " "), data.getStringExtra("responseCode"), PurchaseWithCashbackActivity.this, "Sale").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " "), data.getStringExtra("responseCode"), PurchaseWithCashbackActivity.this, "Sale").execute();
                                    }
                                } else {
                                    showMessageDialog(this, getResources().getString(R.string.net_connection_unavailable));
                                }
                            } else {
                                try {
                                    // The result of getSinlgeEntry compared with terminal_id
                                    // decides between updating the existing row and inserting one,
                                    // so the table keeps one row per terminal.
                                    String deb = LastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                                    if (terminal_id.equals(deb)) {
                                        lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name, "card_no", "auth_code", "card_name", merchant_id, strWhatHappn);
                                    } else {
                                        lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name, "card_no", "auth_code", "card_name", merchant_id, strWhatHappn);
                                    }
                                    cancelDialog(strWhatHappn);
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in this block ends in the timeout dialog, including a
                            // null strWhatHappn when no approval was parsed.
                            cancelDialog(getResources().getString(R.string.timeout));
                        }
                    }

                    // Reached after both the accepted and the rejected script outcomes, apart from
                    // the early return above, so each request 3 result advances both counters
                    // once.
                    incrementStan();
                    incrementInvoice();
                }
                break;
            case CODE_PAX_RESULT:
                // Result from the card reader screen
                if (resultCode == Activity.RESULT_OK) {
                    // SalesData and EmvData are serialised lists, and both helpers read only
                    // element 0 of each.
                    Bundle extras = data.getExtras();
                    ArrayList<SaleResponseData> saleResponseData = (ArrayList<SaleResponseData>) extras.getSerializable("SalesData");
                    ArrayList<EMVResponseData> emvResponseData = (ArrayList<EMVResponseData>) extras.getSerializable("EmvData");
                    // ResponseCallFrom is compared with the chip and swipe string resources. Any
                    // other value is handled like a swipe.
                    if (data.getStringExtra("ResponseCallFrom").equals(getString(R.string.chip_txn))) {
                        funcChipMigrateToNextScreen(saleResponseData, emvResponseData, extras);
                    } else if (data.getStringExtra("ResponseCallFrom").equals(getString(R.string.swipe_txn))) {
                        funcSwipwMigrateToNextScreen(saleResponseData, emvResponseData, extras);
                    } else {
                        funcSwipwMigrateToNextScreen(saleResponseData, emvResponseData, extras);
                    }

                } else {
                    // On failure, field 0 of the pipe-separated Result extra is mapped to a
                    // message, and an empty mapping falls back to the generic failure text. Both
                    // dialogs finish the activity on OK.
                    String[] response = new String[0];
                    try {
                        response = data.getStringExtra("Result").split("\\|");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String resultDescription = BasicFunctions.getResponseString(getApplicationContext(), response[0]);
                    if (resultDescription == null || resultDescription.isEmpty()) {
                        cancelDialog(getString(R.string.transaction_failed));
                    } else {
                        cancelDialog(resultDescription);
                    }
                }
                break;
        }


    }

    /**
     * Binds the views, installs the amount formatters and loads the terminal and merchant
     * settings. It must run before Submit is used, because it assigns preference and editor, which
     * the counter helpers and result handlers use without checks. getIntent().getExtras() must be
     * non-null for the parameters read.
     */
    private void init() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.txtTilte);

        tv_amount = (EditTextAlwaysLast) findViewById(R.id.EtvAmnt);
        // Set before the watcher is attached, so this starting value is not rebuilt by the
        // formatter.
        tv_amount.setText("2.00");

        llAddData = (LinearLayout) findViewById(R.id.llAddData);
        tvAdditionalData = (TextView) findViewById(R.id.tvAdditionalData);
        etdAdditionalData = (EditText) findViewById(R.id.otherEtvAmnt);

        // Decimal separator of the current locale, such as '.' or ','. Both patterns and both
        // watchers use it, so amounts are shown in the local form.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(getResources().getConfiguration().locale);
        final char decimalSeperator = otherSymbols.getDecimalSeparator();

        // regex accepts 1 to 7 digits, the separator and 2 digits, such as 1234.50. regexPaste
        // matches text with leading zeros, such as 00012.50, which also satisfies regex but must
        // still be rebuilt to drop those zeros.
        regex = Pattern.compile("^(\\d{1,7}[" + decimalSeperator + "]\\d{2}){1}$");
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decimalSeperator + "]\\d{2})$");

        if (tv_amount.getText().toString().equals("")) {
            tv_amount.setText("0" + decimalSeperator + "00");
        }

        // Keeps the amount formatted with two decimals while typing
        tv_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Rebuilds the text in cents: non-digits are stripped, leading zeros are removed
                // down to three digits, zeros are added on the left up to three, and the separator
                // goes before the last two digits. Typing 5 after 2.00 gives 2.005, then 2005,
                // then 20.05. Deleting from 0.05 gives 0.0, then 00, then 000, then 0.00.
                if (!editable.toString().matches(regex.toString()) || editable.toString().matches(regexPaste.toString())) {
                    String userInput = "" + editable.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Stops at three digits so that the integer part keeps at least one digit; for
                    // example, 0005 becomes 005 and displays as 0.05.
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }


                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, decimalSeperator);
                    // setText calls this watcher again, but the rebuilt text then matches regex
                    // and not regexPaste, so the second call changes nothing and the cycle ends.
                    if (!cashAmountBuilder.toString().equals(editable.toString())) {
                        tv_amount.setText(cashAmountBuilder.toString());
                    }

                }
                // The cursor is kept at the end, so new digits always enter from the right, as
                // with a cash register.
                tv_amount.setSelection(tv_amount.getText().length());


            }
        });

        if (etdAdditionalData.getText().toString().equals("")) {
            etdAdditionalData.setText("0" + decimalSeperator + "00");
        }

        // The cashback field starts at 1.00. Like tv_amount, it is given this value before its
        // watcher is attached.
        etdAdditionalData.setText("1" + decimalSeperator + "00");

        // Same cents formatter as tv_amount, applied to the cashback field.
        etdAdditionalData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!editable.toString().matches(regex.toString()) || editable.toString().matches(regexPaste.toString())) {
                    String userInput = "" + editable.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }


                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, decimalSeperator);
                    if (!cashAmountBuilder.toString().equals(editable.toString())) {
                        etdAdditionalData.setText(cashAmountBuilder.toString());
                    }

                }
                etdAdditionalData.setSelection(etdAdditionalData.getText().length());
            }
        });

        // When this extra is null, checkupperlimit skips all its checks.
        parameters = getIntent().getExtras().getStringArray("parameters");
        // The assignment inside the call sets preference to the default shared preferences. editor
        // is created from it right after, and the result handlers stage values on it and commit
        // them.
        bt_printeraddress = (preference = PreferenceManager.getDefaultSharedPreferences(PurchaseWithCashbackActivity.this)).getString("bt_printeraddress", null);
        editor = preference.edit();
        // Terminal, merchant and device values come from the PREFERENCE store through SaveUtils,
        // which is separate from the default preferences above. Any of them is null if it was
        // never saved.
        bt_address = SaveUtils.getDeviceBluetoothAddress("PREFERENCE", this, "BTADDRESS", null);
        terminal_id = SaveUtils.getTerminalID("PREFERENCE", this, "TERMINALID", null);
        merchant_id = SaveUtils.getMerchantID("PREFERENCE", this, "MERCHANTID", null);
        merchant_name = SaveUtils.getMerchantName("PREFERENCE", this, "MERCHANTNAME", null);
        Log.e("MERCHANT NAME", "" + merchant_name);
        location = SaveUtils.getLocation("PREFERENCE", this, "LOCATION", null);
        city = SaveUtils.getCity("PREFERENCE", this, "CITY", null);
    }

    /**
     * Checks the typed amount against the limit array. Index 1 is compared with the amount alone,
     * index 2 with the amount plus index 4, and index 3 with the amount plus index 5. For example,
     * an amount of 100 with index 4 at 950 and index 2 at 1000 gives 1050, which is above the
     * limit, so the result is false. A null array passes; the array needs at least six numeric
     * entries, because all of them are parsed before any check.
     */
    private boolean checkupperlimit() {

        if (parameters != null) {
            Float transAmount = Float.parseFloat(amount), txnLimit = Float.parseFloat(parameters[1]), brandLimit = Float.parseFloat(parameters[2]), brandCount = Float.parseFloat(parameters[4]),
                    txnCountLimit = Float.parseFloat(parameters[3]), transactionCount = Float.parseFloat(parameters[5]);
            // The -1 test comes after parsing, so -1 parses normally and only the string
            // comparison turns the check off.
            if ((transAmount > txnLimit) && !parameters[1].equalsIgnoreCase("-1")) {
                return false;
            }
            if (((transAmount + brandCount) > brandLimit) && !parameters[2].equalsIgnoreCase("-1")) {

                return false;
            }
            if (((transAmount + transactionCount) > txnCountLimit) && !parameters[3].equalsIgnoreCase("-1")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when the tip is more than a tenth of the amount. For an amount of 50, a tip of
     * 6 fails because 6 is greater than 5, and a tip of 5 passes. An empty tip counts as 0.
     */
    private boolean checktipamount(String amount, String tip) {
        if (tip.equalsIgnoreCase("")) {
            tip = "0";
        }
        Float Amount = Float.parseFloat(amount), tipAmount = Float.parseFloat(tip);
        if (tipAmount > Amount / 10) {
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
     * Maps the first six PAN characters through Card.setCardType to one brand label: VISA, MASTER,
     * RUPAY, AMEX, JCB or MAESTRO. Debit and credit variants share one label. The PAN must hold at
     * least six characters, or substring throws.
     */
    String getCardType(String card_number) {
        String whichCard = "";
        // The Card instance from onCreate is reused, so each call replaces the type found by the
        // previous one.
        card.setCardType(getApplicationContext(), card_number.substring(0, 6));
        if (card.getCardType() == CardType.VISADB || card.getCardType() == CardType.VISACR) {
            whichCard = "VISA";
        } else if (card.getCardType() == CardType.MASTERCARDDB || card.getCardType() == CardType.MASTERCARDCR || card.getCardType() == CardType.MASTERCARD) {
            whichCard = "MASTER";
        } else if (card.getCardType() == CardType.RUPAY || card.getCardType() == CardType.RUPAYCR || card.getCardType() == CardType.RUPAYDB) {
            whichCard = "RUPAY";
        } else if (card.getCardType() == CardType.AMEX) {

            whichCard = "AMEX";
        } else if (card.getCardType() == CardType.JCB) {
            whichCard = "JCB";
        } else if (card.getCardType() == CardType.MAESTRO) {
            whichCard = "MAESTRO";
        } else {
            // Any type not listed above is reported as MAESTRO, which also sends such reads
            // through the account chooser and the MAESTRO contactless limit.
            whichCard = "MAESTRO";
        }
        return whichCard;
    }

    /**
     * A tap on the background hides the keyboard. The home button closes the screen without any
     * transaction step.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mainLayout:
                ConstantDeclaration.hideKeyboard(PurchaseWithCashbackActivity.this);
                break;
            case R.id.homeButton:
                finish();
                break;
        }

    }

    /**
     * Wraps the base context in CalligraphyContextWrapper so that the library's custom fonts apply
     * to this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    /**
     * Shows a message that cannot be cancelled, whose only button finishes the activity. Failure
     * paths that must end the screen use it instead of showMessageDialog.
     */
    void cancelDialog(String result_text) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setCancelable(false);

        Typeface.createFromAsset(getAssets(), "fonts/Hero.otf");

        TextView msg = new TextView(PurchaseWithCashbackActivity.this);
        msg.setText(result_text);
        msg.setTextColor(Color.parseColor("#000000"));
        msg.setPadding(10, 28, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(15);

        alert.setView(msg);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                finish();

            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Account chooser for non-contactless MAESTRO reads. The back button and its parent are
     * hidden, and touches outside do not dismiss the dialog, so picking an account is the only way
     * out. The chosen label is appended to the card type, for example MAESTRO_Current, and the
     * sale is sent with the unconverted tip string and empty extra data.
     */
    private void selectOption(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_operator_circle_slection);
        // Together with the hidden back button below, this leaves no way to close the dialog
        // except choosing an entry.
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) dialog.findViewById(R.id.identifierDialogTitle);
        title.setText(getResources().getString(R.string.select_account));
        ImageView backButton = (ImageView) dialog.findViewById(R.id.identifierCancelDialog);
        backButton.setVisibility(View.GONE);
        ((View) backButton.getParent()).setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ListView listViewOfIdentifier = (ListView) dialog.findViewById(R.id.listOfIdentifier);
        CustomAccountAdapter customListViewindefier = new CustomAccountAdapter(context, arrayOfIdentifier);
        listViewOfIdentifier.setAdapter(customListViewindefier);
        listViewOfIdentifier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The label comes from arrayOfIdentifier through the adapter's getItem.
                selectedOption = parent.getItemAtPosition(position).toString();
                Log.e("ACCOUNT", "" + selectedOption);

                if (BasicFunctions.isInternetAvailable(PurchaseWithCashbackActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The reply is handled by SaleTransactionRequest.onPostExecute, the same
                        // as on the other request 1 paths.
                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, tip, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan) + "_" + selectedOption, emvCVMR, "", "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new SaleTransactionRequest(terminal_id, merchant_id, masked_pan, amount, tip, Systrace, TimeDate, TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan) + "_" + selectedOption, emvCVMR, "", "mPOS_" + SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno)).execute();
                    }
                } else {
                    showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.net_connection_unavailable));
                }
                // Dismissed once the request has been started or the offline dialog shown.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks for an order ID, with the saved ORDER_ID_VALUE shown after Enter as the hint. Back only
     * closes the dialog. Confirm closes it and, when online, starts getOrderIDService with the
     * trimmed input.
     */
    public void showIfOrderIDAvailableDialog() {

        final Dialog dialog = new Dialog(PurchaseWithCashbackActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_additional_data_pwd);
        dialog.setCanceledOnTouchOutside(false);
        TextView txtBack = (TextView) dialog.findViewById(R.id.txtBack);
        TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtConfirm);
        final EditText EtvAmnt = (EditText) dialog.findViewById(R.id.EtvAmnt);
        // The hint text comes from the PREFERENCE store, and an empty default gives just Enter
        // followed by a space.
        EtvAmnt.setHint("Enter " + com.selneno.utils.SaveUtils.getOrderIdValue("PREFERENCE", PurchaseWithCashbackActivity.this, "ORDER_ID_VALUE", ""));
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    if (BasicFunctions.isInternetAvailable(PurchaseWithCashbackActivity.this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // The platform is sent as mPOS_ alone here, while sale requests append
                            // the card option to it.
                            new getOrderIDService(EtvAmnt.getText().toString().trim(), "mPOS_", getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new getOrderIDService(EtvAmnt.getText().toString().trim(), "mPOS_", getResources().getString(R.string.app_verno)).execute();
                        }
                    } else {
                        showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.net_connection_unavailable));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        dialog.show();
    }

    /**
     * Looks an order up on the host. It sends orderID|platform|15 to getOrderDetails and keeps the
     * reply in request_response. Back on the UI thread, a reply containing '$' counts as found:
     * field 3 of its '$' split becomes the sale amount, the whole reply becomes the extra data,
     * and the reader opens with request code 1. Any other reply is shown as a message.
     */
    public class getOrderIDService extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {

        /**
         * Progress dialog created in onPreExecute and dismissed in onPostExecute.
         */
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
                // onPreExecute already runs on the UI thread, where runOnUiThread runs the block
                // at once, so myPd_bar is set before onPostExecute can use it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        myPd_bar = new CustomDialog(PurchaseWithCashbackActivity.this, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
            } catch (Exception e1) {
            }
        }

        @Override
        protected java.lang.Void doInBackground(java.lang.Void... params) {

            try {
                HttpClient1 service = new HttpClient1();

                // Exceptions are swallowed, so after a failure request_response keeps whatever it
                // held before, and onPostExecute decides from that value.
                request_response = service.getDataFromUrl(orderID + "|" + platform_type + "|15", "getOrderDetails");

                Log.e("getOrder Response: ", "> " + request_response);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(java.lang.Void result) {
            super.onPostExecute(result);

            try {
                myPd_bar.dismiss();
                // For example, a reply a$b$c$150.00 gives an orderid_amount of 150.00, which
                // request 1 then sends as the amount.
                if (request_response.contains("$")) {
                    whichOptionCall = "ORDERID";
                    orderid_amount = request_response.split("\\$")[3];
                    orederid_additional_data = request_response;
                    Intent i = new Intent(getApplicationContext(), SwingCardActivity.class);
                    i.putExtra("Type", 2);
                    i.putExtra("amount", BasicFunctions.formatAmountAsDecimal(request_response.split("\\$")[3]));
                    i.putExtra("bt_address", bt_address);
                    startActivityForResult(i, 1);
                } else {
                    ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, "" + request_response);
                }

            } catch (Exception ex) {
            }

        }

    }


    /**
     * Sends a sale to the host and acts on the reply. doInBackground joins the fields with '|' and
     * posts them to doPurchase, and the raw reply goes into the shared request_response.
     * onPostExecute covers three outcomes. With no reply, the attempt is recorded as Timeout and a
     * reversal is stored and started. On a decline, the card is notified for the listed codes and
     * the flow stops. On approval, the reply fields are parsed and the sale moves to the
     * issuer-script write or to the receipt step.
     */
    public class SaleTransactionRequest extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {

        private CustomDialog myPd_bar;

        /**
         * These fields shadow the activity's fields of the same names. Inside this class, names
         * such as amount, tip, pin_block and emvCVMR refer to the copies passed in, while
         * emv_tags, rrn, issuerScript and request_response are the activity's fields.
         */
        String terminal_id, merchant_id, masked_pan, amount, tip, systrace, timeDate, timeDate1, ksn, track_data, card_holder_name, pin_block, icc_data, emvAPPLName, emvAID, emvTVR, emvTSI, CardType, emvCVMR, additional_data, platform_type, other_param, app_ver;

        public SaleTransactionRequest(String terminal_id, String merchant_id, String masked_pan, String amount, String tip, String systrace, String timeDate, String timeDate1, String ksn, String track_data, String card_holder_name, String pin_block, String icc_data, String emvAPPLName, String emvAID, String emvTVR, String emvTSI, String cardType, String emvCVMR, String additional_data, String platform_type, String app_ver) {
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
            this.CardType = cardType;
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
                    public void run() {
                        myPd_bar = new CustomDialog(PurchaseWithCashbackActivity.this, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
            } catch (Exception e1) {
            }
        }

        @Override
        protected java.lang.Void doInBackground(java.lang.Void... params) {

            try {
                HttpClient1 service = new HttpClient1();

                Log.e("SALE PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + card_holder_name + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|" + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type + "|15|" + other_param);

                // Each value's position in this pipe string is what the receiver reads, so adding
                // or moving a value shifts every value after it.
                request_response = service.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" + track_data + "|" + card_holder_name + "|" + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|" + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type + "|15|" + other_param, "doPurchase");
                Log.e("SALE Response: ", "> " + request_response);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(java.lang.Void result) {
            super.onPostExecute(result);
            try {
                if (myPd_bar.isShowing()) {
                    myPd_bar.dismiss();
                }

                // No reply: the host may still have processed the sale, so the attempt is recorded
                // as Timeout and a reversal is both stored and started. rrn has not been parsed
                // from this attempt, so the record carries the activity's current rrn value.
                if (request_response.equalsIgnoreCase("No Response From Server")) {
                    String deb = LastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                    if (terminal_id.equals(deb)) {
                        lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name, "card_no", "auth_code", "card_name", merchant_id, "Timeout");
                    } else {
                        lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name, "card_no", "auth_code", "card_name", merchant_id, "Timeout");
                    }

                    SwingCardActivity.whichCardOption.equalsIgnoreCase("CHIP");

                    SaveUtils.saveReversal("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL", "Sale");
                    // The last field is a single space because there is no reply text to store.
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA",
                            terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + rrn + "|" + SwingCardActivity.whichCardOption
                                    + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " ") + "|" + SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " ") + "| ");

                    if (BasicFunctions.isInternetAvailable(PurchaseWithCashbackActivity.this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " "), " ", PurchaseWithCashbackActivity.this, "Sale").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " "), " ", PurchaseWithCashbackActivity.this, "Sale").execute();
                        }
                    } else {
                        showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.net_connection_unavailable));
                    }
                } else {
                    // Reply layout on this path: 0 response code, 1 date, 2 time, 3 rrn, 4 auth
                    // code, 5 issuer script, 6 batch, 7 stan, 8 Internalnal_Card, 9 SE_Number.
                    // getErrorResponseString is tried on the whole reply first, and a non-empty
                    // result ends the flow in cancelDialog.
                    String[] SERVER_MSG = request_response.split("\\|");
                    String res = BasicFunctions.getResponseString(getApplicationContext(), SERVER_MSG[0]);
                    String errormsg = BasicFunctions.getErrorResponseString(getApplicationContext(), request_response);
                    if (!errormsg.isEmpty()) {
                        cancelDialog(errormsg);
                    } else {

                        // Declined. Chip reads with code 54 or 55, or whose mapped text is Expired
                        // card or Incorrect PIN, go back to the reader with COMM_ERROR and the
                        // code, without waiting for it. Every decline then shows the message,
                        // advances both counters and returns without storing a reversal.
                        if (!res.equalsIgnoreCase("Approved or completed successfully")) {

                            if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")
                                    && (SERVER_MSG[0].equalsIgnoreCase("54") || SERVER_MSG[0].equalsIgnoreCase("55") || res.equalsIgnoreCase("Expired card") || res.equalsIgnoreCase("Incorrect PIN"))) {


                                Intent issuerIntent = new Intent(getApplicationContext(), SwingCardActivity.class);
                                issuerIntent.putExtra("Type", 99);
                                issuerIntent.putExtra("bt_address", bt_address);
                                issuerIntent.putExtra("tags", emv_tags);
                                issuerIntent.putExtra("OFFLINE_PROCESSING", false);
                                issuerIntent.putExtra("COMM_ERROR", true);
                                // Field 5 of this reply has not been parsed yet, so the activity's
                                // earlier issuerScript is sent here, or an empty string when it is
                                // null.
                                issuerIntent.putExtra("issuerScript", issuerScript != null ? issuerScript : "");
                                issuerIntent.putExtra("issuerResponseCode", SERVER_MSG[0]);
                                startActivity(issuerIntent);
                            }

                            cancelDialog(res);
                            incrementStan();
                            incrementInvoice();

                            return;
                        }

                        // Parsed only after the decline check, so the approved paths below use
                        // this reply's script.
                        try {
                            issuerScript = SERVER_MSG[5];
                        } catch (Exception e) {
                            issuerScript = null;
                        }
                        try {
                            if (issuerScript.isEmpty() && !res.equalsIgnoreCase("Approved or completed successfully")) {
                                cancelDialog(res);
                            } else {
                                // YES marks the host approval. If the card later rejects the
                                // script, request 3 reverses the sale instead of only recording
                                // the result.
                                strWhatHappn = "YES";
                                try {
                                    date = SERVER_MSG[1];
                                    Log.d("BririTec", date);
                                } catch (Exception e) {
                                    date = null;
                                }

                                try {
                                    time = SERVER_MSG[2];
                                    Log.d("BririTec", time);
                                } catch (Exception e) {
                                    time = null;
                                }

                                try {
                                    rrn = SERVER_MSG[3];
                                    Log.d("BririTec", rrn);
                                } catch (Exception e) {
                                    rrn = null;
                                }

                                try {
                                    auth_code = SERVER_MSG[4];
                                    // Auth code, stan and SE_Number are also saved to the
                                    // PREFERENCE store so that other screens can read them.
                                    com.selneno.utils.SaveUtils.saveAuth("PREFERENCE", PurchaseWithCashbackActivity.this, "AUTH", auth_code);
                                    Log.d("BririTec", auth_code);
                                } catch (Exception e) {
                                    auth_code = null;
                                }

                                try {
                                    batch_no = SERVER_MSG[6];
                                    Log.d("BririTec", batch_no);
                                } catch (Exception e) {
                                    batch_no = null;
                                }

                                try {
                                    stan = SERVER_MSG[7];
                                    Log.d("BririTec", stan);
                                    com.selneno.utils.SaveUtils.saveStan("PREFERENCE", PurchaseWithCashbackActivity.this, "STAN", stan);
                                } catch (Exception e) {
                                    stan = null;
                                }

                                try {
                                    Internalnal_Card = SERVER_MSG[8];
                                    Log.d("SE NO :", Internalnal_Card);
                                } catch (Exception e) {
                                    Internalnal_Card = null;
                                }

                                try {
                                    SE_Number = SERVER_MSG[9];
                                    Log.d("SE NO :", SE_Number);
                                    com.selneno.utils.SaveUtils.saveSENo("PREFERENCE", PurchaseWithCashbackActivity.this, "SE_NUMBER", SE_Number);
                                } catch (Exception e) {
                                    SE_Number = null;
                                }

                                Log.e("BririTec", emv_tags);
                                // Approved chip sale: the script and code go to the reader with
                                // Type 99, and request 3 then chooses the receipt or signature
                                // screen and advances the counters.
                                if (!emv_tags.equalsIgnoreCase("") && !emv_tags.trim().equalsIgnoreCase("fallback") && res.equalsIgnoreCase("Approved or completed successfully")) {
                                    Log.d("Zalnetor", "Write Issuer script to ICC");
                                    Intent issuerIntent = new Intent(getApplicationContext(), SwingCardActivity.class);
                                    issuerIntent.putExtra("Type", 99);
                                    issuerIntent.putExtra("bt_address", bt_address);
                                    issuerIntent.putExtra("tags", emv_tags);
                                    issuerIntent.putExtra("OFFLINE_PROCESSING", false);
                                    issuerIntent.putExtra("issuerScript", issuerScript);
                                    issuerIntent.putExtra("issuerResponseCode", SERVER_MSG[0]);
                                    startActivityForResult(issuerIntent, 3);
                                } else {
                                    // Approved without usable chip data: the reversal is cleared,
                                    // the outcome is recorded, and the next screen is chosen. Once
                                    // fallback is cleared, a read without tags is routed by the
                                    // PIN-block test alone.
                                    if (res.equalsIgnoreCase("Approved or completed successfully")) {
                                        SaveUtils.saveReversal("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL", null);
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
                                        bundle.putString("cardtype", getCardType(masked_pan));
                                        bundle.putString("authcode", auth_code);
                                        bundle.putString("cardno", masked_pan);
                                        bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                                        bundle.putString("tip", "0.00");
                                        // The tip is shown as 0.00 while the total still adds the
                                        // tip copy. For example, 2.00 and 000000 give 2.0.
                                        bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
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
                                        // The mapped response text becomes the stored status for
                                        // this terminal's row.
                                        String deb = LastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                                        if (terminal_id.equals(deb)) {
                                            lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name, "card_no", "auth_code", "card_name", merchant_id, res);
                                        } else {
                                            lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name, "card_no", "auth_code", "card_name", merchant_id, res);
                                        }
                                        // Clears the fallback marker on the activity field, so
                                        // that the test just below sees an empty value.
                                        if (emv_tags.equalsIgnoreCase("fallback")) {
                                            emv_tags = "";
                                        }
                                        if (!emv_tags.equalsIgnoreCase("")) {
                                            if (!(emvCVMR.equals("00000011") || emvCVMR.equals("00000101") || emvCVMR.equals("00011110") || emvCVMR.equals("01011110") || emvCVMR.equals("00011111"))) {
                                                if (pin_block != null) {
                                                    nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                                    // Receipt then shows the PIN-verified signature text
                                                    SwingCardActivity.isPinEntered = true;
                                                } else {
                                                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                                }
                                            } else {
                                                nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                            }
                                        } else {
                                            if (!pin_block.equalsIgnoreCase("")) {
                                                nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                                // Receipt then shows the PIN-verified signature text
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
                                        if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")) {
                                            Intent issuerIntent = new Intent(getApplicationContext(), SwingCardActivity.class);
                                            issuerIntent.putExtra("Type", 99);
                                            issuerIntent.putExtra("bt_address", bt_address);
                                            issuerIntent.putExtra("tags", emv_tags);
                                            issuerIntent.putExtra("OFFLINE_PROCESSING", false);
                                            issuerIntent.putExtra("COMM_ERROR", true);
                                            issuerIntent.putExtra("issuerScript", issuerScript);
                                            issuerIntent.putExtra("issuerResponseCode", SERVER_MSG[0]);
                                            startActivity(issuerIntent);
                                        }

                                        String deb = LastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                                        if (terminal_id.equals(deb)) {
                                            lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name, "card_no", "auth_code", "card_name", merchant_id, res);
                                        } else {
                                            lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name, "card_no", "auth_code", "card_name", merchant_id, res);
                                        }
                                        editor.commit();

                                        ConstantDeclaration.showMessageDialog(PurchaseWithCashbackActivity.this, res);
                                        incrementStan();
                                        incrementInvoice();
                                        finish();
                                    }
                                }

                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Finishes a swipe reader result, or one that is not recognised, that already carries the host
     * reply. It clears the pending reversal, fills the receipt bundle from element 0 of both
     * lists, picks the next screen and advances the counters once. It does not check
     * strOfflineFalied or an issuer-script flag.
     */
    void funcSwipwMigrateToNextScreen(final ArrayList<SaleResponseData> saleResponseData, final ArrayList<EMVResponseData> emvResponseData, Bundle bundle) {

        SaveUtils.saveReversal("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL", null);
        editor.commit();

        Log.e("BririTec", "rrn" + rrn);
        Log.e("BririTec", "AID" + emvResponseData.get(0).getEmv_AID());
        Log.e("BririTec", "APPLName" + emvResponseData.get(0).getEmv_APPLName());
        Log.e("BririTec", "TSI" + emvResponseData.get(0).getEmv_TSI());
        Log.e("BririTec", "TVR" + emvResponseData.get(0).getEmv_TVR());
        Bundle bundle_1 = new Bundle();
        bundle_1.putString("merchant_name", merchant_name);
        bundle_1.putString("merchant_id", merchant_id);
        bundle_1.putString("terminal_id", terminal_id);
        bundle_1.putString("city", city);
        bundle_1.putString("location", location);
        bundle_1.putString("transaction", "SALE");
        // The host values come from the SaleResponseData element, and the card values below come
        // from EMVResponseData, not from the activity's fields.
        bundle_1.putString("date", saleResponseData.get(0).getDate());
        bundle_1.putString("time", saleResponseData.get(0).getTime());
        bundle_1.putString("rrn", saleResponseData.get(0).getRrn());
        bundle_1.putString("batch_no", saleResponseData.get(0).getBatch_no());
        bundle_1.putString("stan", saleResponseData.get(0).getStan());
        bundle_1.putString("authcode", saleResponseData.get(0).getAuth_code());
        bundle_1.putString("SE_NUMBER", saleResponseData.get(0).getSE_Number());
        if (saleResponseData.get(0).getInternalnal_Card() != null) {
            bundle_1.putString("Internalnal_Card", saleResponseData.get(0).getInternalnal_Card());
        } else {
            bundle_1.putString("Internalnal_Card", "");
        }
        bundle_1.putString("emvAID", emvResponseData.get(0).getEmv_AID());
        bundle_1.putString("emvAPPLName", emvResponseData.get(0).getEmv_APPLName());
        bundle_1.putString("emvTSI", emvResponseData.get(0).getEmv_TSI());
        bundle_1.putString("emvTVR", emvResponseData.get(0).getEmv_TVR());
        bundle_1.putString("emvTc", emvResponseData.get(0).getEmvTc());
        bundle_1.putString("cardtype", emvResponseData.get(0).getCardType());
        bundle_1.putString("cardno", emvResponseData.get(0).getMasked_pan());
        bundle_1.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
        bundle_1.putString("tip", "0.00");
        // The total adds the activity's amount and tip fields. For example, 2.00 and 000000 give
        // 2.0, while the tip key itself is fixed at 0.00.
        bundle_1.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
        bundle_1.putString("card_name", emvResponseData.get(0).getCardHolderName());
        bundle_1.putString("bt_address", bt_printeraddress);
        bundle_1.putString("CallFrom", "Sale");
        Log.e("PINBLOCK 1", "" + (emvResponseData.get(0).getPin_block() != null));
        Log.e("EMV_TAG 1", "" + emvResponseData.get(0).getEmv_tags());
        // Only the activity's emv_tags is cleared on fallback. The tests below read the list
        // element, so a fallback value there is still treated as chip data.
        if (emvResponseData.get(0).getEmv_tags().equalsIgnoreCase("fallback")) {
            emv_tags = "";
        }
        // Chip data: a null or empty CVM result falls back to the PIN-block test. A CVM result
        // equal to one of the five listed codes means signature capture, and any other result
        // leads to the receipt screen when a PIN block is present.
        if (!emvResponseData.get(0).getEmv_tags().equalsIgnoreCase("")) {
            try {
                if (emvResponseData.get(0).getEmv_CVMR() != null && !emvResponseData.get(0).getEmv_CVMR().isEmpty()) {
                    if (!(emvResponseData.get(0).getEmv_CVMR().equals("00000011") || emvResponseData.get(0).getEmv_CVMR().equals("00000101") || emvResponseData.get(0).getEmv_CVMR().equals("00011110") || emvResponseData.get(0).getEmv_CVMR().equals("01011110") || emvResponseData.get(0).getEmv_CVMR().equals("00011111"))) {
                        if (emvResponseData.get(0).getPin_block() != null) {
                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else {
                            nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                        }
                    } else {
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    }
                } else if (emvResponseData.get(0).getPin_block() != null) {
                    nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                    SwingCardActivity.isPinEntered = true;
                } else {
                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!emvResponseData.get(0).getPin_block().equalsIgnoreCase("")) {
            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
            SwingCardActivity.isPinEntered = true;
        } else {
            nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
        }

        // The reader's ResponseCallFrom is passed on, or an empty string if reading it throws.
        try {
            bundle_1.putString("ResponseCallFrom", bundle.getString("ResponseCallFrom"));
        } catch (Exception e) {
            e.printStackTrace();
            bundle_1.putString("ResponseCallFrom", "");
        }

        nextIntent.putExtra("bundle", bundle_1);
        startActivity(nextIntent);

        incrementStan();
        incrementInvoice();

    }

    /**
     * Finishes a chip reader result. A Failed offline marker ends the flow with a dialog and
     * leaves the counters unchanged. Otherwise isIssuerScriptWrite decides. When it is true, the
     * receipt bundle is built and the next screen is chosen as in request 3. When it is false, the
     * approved sale is stored as pending and reversed with the card's response code. Both branches
     * advance each counter once.
     */
    void funcChipMigrateToNextScreen(final ArrayList<SaleResponseData> saleResponseData, ArrayList<EMVResponseData> emvResponseData, Bundle bundle) {
        if (strOfflineFalied != null && strOfflineFalied.equalsIgnoreCase("Failed")) {
            strOfflineFalied = null;
            cancelDialog("Transaction Failed");

        } else {

            // True means the card accepted the issuer script, so the approved sale can go on to
            // the receipt step.
            if (emvResponseData.get(0).isIssuerScriptWrite()) {
                Bundle bundle_1 = new Bundle();
                bundle_1.putString("merchant_name", merchant_name);
                bundle_1.putString("merchant_id", merchant_id);
                bundle_1.putString("terminal_id", terminal_id);
                bundle_1.putString("city", city);
                bundle_1.putString("location", location);
                bundle_1.putString("transaction", "SALE");
                bundle_1.putString("date", saleResponseData.get(0).getDate());
                bundle_1.putString("time", saleResponseData.get(0).getTime());
                bundle_1.putString("rrn", saleResponseData.get(0).getRrn());
                bundle_1.putString("emvAID", emvResponseData.get(0).getEmv_AID());
                bundle_1.putString("emvAPPLName", emvResponseData.get(0).getEmv_APPLName());
                bundle_1.putString("emvTSI", emvResponseData.get(0).getEmv_TSI());
                bundle_1.putString("emvTc", emvResponseData.get(0).getEmvTc());
                bundle_1.putString("emvTVR", emvResponseData.get(0).getEmv_TVR());
                bundle_1.putString("batch_no", saleResponseData.get(0).getBatch_no());
                bundle_1.putString("stan", saleResponseData.get(0).getStan());
                bundle_1.putString("cardtype", emvResponseData.get(0).getCardType());
                bundle_1.putString("authcode", saleResponseData.get(0).getAuth_code());
                bundle_1.putString("cardno", emvResponseData.get(0).getMasked_pan());
                bundle_1.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                bundle_1.putString("tip", "0.0");
                bundle_1.putString("totat_amount", BasicFunctions.formatAmountAsDecimal(amount));
                bundle_1.putString("tip", tip);
                bundle_1.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
                bundle_1.putString("card_name", emvResponseData.get(0).getCardHolderName());
                bundle_1.putString("bt_address", bt_printeraddress);
                bundle_1.putString("CallFrom", "Sale");
                if (saleResponseData.get(0).getInternalnal_Card() != null) {
                    bundle_1.putString("Internalnal_Card", saleResponseData.get(0).getInternalnal_Card().trim());
                } else {
                    bundle_1.putString("Internalnal_Card", "");
                }
                Log.e("PINBLOCK 2", "" + (pin_block != null));
                Log.e("EMV_TAG 2", "" + emv_tags);

                if (emvResponseData.get(0).getEmv_tags().equalsIgnoreCase("fallback")) {
                    this.emv_tags = "";
                }

                if (!emvResponseData.get(0).getEmv_tags().equalsIgnoreCase("")) {
                    if (!(emvResponseData.get(0).getEmv_CVMR().equals("00000011") || emvResponseData.get(0).getEmv_CVMR().equals("00000101") || emvResponseData.get(0).getEmv_CVMR().equals("00011110") || emvResponseData.get(0).getEmv_CVMR().equals("01011110") || emvResponseData.get(0).getEmv_CVMR().equals("00011111"))) {
                        if (emvResponseData.get(0).getPin_block() != null) {
                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else {
                            nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                        }
                    } else {
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    }
                } else {
                    if (!emvResponseData.get(0).getPin_block().equalsIgnoreCase("")) {
                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else {
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    }
                }

                try {
                    bundle_1.putString("ResponseCallFrom", bundle.getString("ResponseCallFrom"));
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle_1.putString("ResponseCallFrom", "");
                }

                nextIntent.putExtra("bundle", bundle_1);
                startActivity(nextIntent);

                Log.e("BririTec", "rrn" + saleResponseData.get(0).getRrn());
                Log.e("BririTec", "AID" + emvResponseData.get(0).getEmv_AID());
                Log.e("BririTec", "APPLName" + emvResponseData.get(0).getEmv_APPLName());
                Log.e("BririTec", "TSI" + emvResponseData.get(0).getEmv_TSI());
                Log.e("BririTec", "TVR" + emvResponseData.get(0).getEmv_TVR());

                // emv_stan is the Systrace read at the top of onActivityResult, which is before
                // this method's increment at its end.
                editor.putString("emv_tags", emvResponseData.get(0).getEmv_tags());
                editor.putString("emv_rrn", saleResponseData.get(0).getRrn());
                editor.putString("emv_stan", Systrace);
                editor.putString("emv_maskedpan", emvResponseData.get(0).getMasked_pan());
                editor.commit();
            } else {
                // The script was not written. The host approval must be undone, so the sale is
                // stored as a pending reversal and a reversal is started.
                try {
                    Log.e("", "maskedpan" + emvResponseData.get(0).getMasked_pan());

                    // If reading the response code throws, the counters advance and the activity
                    // finishes, and the return skips the shared increment at the end.
                    try {
                        editor.putString("responseCode", emvResponseData.get(0).getEmvResponseCode());
                    } catch (NullPointerException e) {
                        incrementInvoice();
                        incrementStan();
                        finish();

                        return;
                    }

                    // reversal_maskedpan comes from the activity's masked_pan field, while
                    // REVERSAL_DATA and the ReversalService started below use the PAN from the
                    // reader's data.
                    SaveUtils.saveReversal("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL", "Sale");
                    editor.putString("reversal_maskedpan", masked_pan);
                    editor.commit();


                    Log.e("REVERSAL 1", "REVERSAL 1");
                    // The last field is the approval text, matching the record that request 3's
                    // reversal path writes.
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSAL_DATA",
                            terminal_id + "|" + merchant_id + "|" + emvResponseData.get(0).getMasked_pan() + "|" + saleResponseData.get(0).getRrn() + "|" + SwingCardActivity.whichCardOption
                                    + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " ") + "|" + SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " ") + "|" + "Approved or completed successfully");
                    if (BasicFunctions.isInternetAvailable(PurchaseWithCashbackActivity.this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new ReversalService(terminal_id, merchant_id, emvResponseData.get(0).getMasked_pan(), saleResponseData.get(0).getRrn(), SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " "), emvResponseData.get(0).getEmvResponseCode(), PurchaseWithCashbackActivity.this, "Sale").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new ReversalService(terminal_id, merchant_id, emvResponseData.get(0).getMasked_pan(), saleResponseData.get(0).getRrn(), SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue("PREFERENCE", PurchaseWithCashbackActivity.this, "REVERSALTAGSVALUE", " "), emvResponseData.get(0).getEmvResponseCode(), PurchaseWithCashbackActivity.this, "Sale").execute();
                        }
                    } else {
                        showMessageDialog(PurchaseWithCashbackActivity.this, getResources().getString(R.string.net_connection_unavailable));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after both the script-accepted and the reversal branches, so each chip result
            // that is not marked Failed advances both counters once.
            incrementStan();
            incrementInvoice();
        }
    }

    /**
     * Lists the account labels for selectOption. getItem returns the label string itself, which
     * the click handler uses as the selected option.
     */
    public static class CustomAccountAdapter extends BaseAdapter {

        String[] transationsList;
        Context mContext;

        public CustomAccountAdapter(Context mContext, String[] transationsList) {
            super();
            this.transationsList = transationsList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return transationsList.length;
        }

        @Override
        public Object getItem(int position) {
            return transationsList[position];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        private class ViewHolder {
            TextView txtAccount;
        }

        /**
         * convertView is reused with a ViewHolder, so findViewById runs only when a row view is
         * first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.account_item_view, null);
                holder = new ViewHolder();
                holder.txtAccount = (TextView) convertView.findViewById(R.id.txtAccount);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            try {
                holder.txtAccount.setText("" + transationsList[position]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Message dialog that cannot be cancelled, whose OK only dismisses it. Unlike cancelDialog it
     * leaves the activity open, so the offline paths keep the user on the screen.
     */
    public void showMessageDialog(Context context, final String text) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        alert.setCancelable(false);

        Typeface.createFromAsset(context.getAssets(), "fonts/Hero.otf");

        TextView msg = new TextView(context);
        msg.setText(text);
        msg.setTextColor(Color.parseColor("#000000"));
        msg.setPadding(10, 28, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(15);

        alert.setView(msg);

        alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                if (text.equals("User Already Available!")) {
                    dialog.dismiss();

                } else {
                    dialog.dismiss();
                }

            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Sets a one-second fade as the window enter transition; android.transition.Fade needs API 21
     * or later.
     */
    private void setupWindowAnimations() {
        Fade fade = new Fade();
        fade.setDuration(1000);
        getWindow().setEnterTransition(fade);
    }

    /**
     * Replaces the pending transition with slide animations each time the activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Opens the reader for Submit's path with Type 11, passing the amount, the cashback text as
     * other_amount and the PURCHASE_CASHBACK ordinal as CallFrom; the result returns as
     * CODE_PAX_RESULT. A null, empty or 0.00 amount starts nothing, without any message.
     */
    private void openPaxActivty() {
        if (amount != null && !amount.equals("0.00") && !amount.equals("")) {
            Intent in = new Intent(this, SwingCardActivity.class);
            in.putExtra("amount", amount);
            in.putExtra("other_amount", etdAdditionalData.getText().toString());
            in.putExtra("Type", 11);
            in.putExtra("CallFrom", EnumTransactionList.PURCHASE_CASHBACK.ordinal());
            startActivityForResult(in, CODE_PAX_RESULT);

        }

    }

}

/*
 * Runs a pre-authorisation card payment screen. The user enters an amount, SwingCardActivity reads
 * the card, a pipe-delimited request goes to the host on a background task, and the reply sends
 * the flow to a signature or receipt screen or ends it with a dialog. Card data, EMV values, rrn,
 * date, time, batch and trace are kept in activity fields. onActivityResult and
 * PreAuthSaleTransactionRequest.onPostExecute fill them, and later callbacks read them, so the
 * order of those callbacks matters. A pending reversal is kept in preferences under
 * PRE_AUTH_REVERSAL and PRE_AUTH_REVERSAL_DATA; while the marker is set, the submit button resends
 * that reversal instead of starting a new sale. Trace and invoice counters live in default shared
 * preferences and advance through incrementStan and incrementInvoice on the result-handling paths.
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
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.EditTextAlwaysLast;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements OnClickListener only for the home button and the main layout cases in onClick; the
 * submit button gets its own anonymous listener in onCreate.
 */
public class PreAuthSale extends Activity implements View.OnClickListener {
    /**
     * Filled from index 8 of an approved host reply in onPostExecute and passed on as SE_NUMBER.
     * It is static, so the last value stays readable through the class after this screen closes.
     */
    public static String SE_Number;
    /**
     * Index 4 of an approved host reply in onPostExecute, also saved under AUTH. The request-code
     * 3 branch puts it in the receipt bundle when the card write succeeds.
     */
    public static String auth_code;
    /**
     * Host trace number. onPostExecute reads it from index 7 and the request-code 2 branch from
     * index 4; being static, both writers share one value.
     */
    public static String stan;
    /**
     * Made visible by init only when the stored ADDITIONAL_DATA flag equals "1", with a hint built
     * from ADDITIONAL_LABEL.
     */
    EditText etdAdditionalData;
    /**
     * Systrace is re-read from preferences at the start of every onActivityResult. TimeDate and
     * TimeDate1 are the MMdd date and HHmmss time stamped when card data arrives. selectedOption
     * holds the account picked in selectOption.
     */
    String Systrace, merchant_name, location, city, TimeDate,
            TimeDate1, selectedOption;
    /**
     * Batch number from index 6 of the host reply; stays null when the reply has fewer than seven
     * fields.
     */
    String batch_no;
    /**
     * Opened in onCreate before any callback can use it. Its getSinlgeEntry, updateEntry and
     * insertEntry calls keep the last transaction per terminal id for the dashboard.
     */
    LastTransactionUpdateTable lastTransactionUpdateTable;
    private String merchant_id, terminal_id;
    /**
     * Request code used by openPaxActivty; onActivityResult tests for the same value as the
     * literal 10, so the two must stay equal.
     */
    private final int CODE_PAX_RESULT = 10;

    /**
     * String limits taken from the launching intent's parameters extra; checkupperlimit parses
     * indices 1 to 5. When the extra is absent the array is null and the limit check passes.
     */
    private String[] parameters;
    /**
     * bt_address is handed to SwingCardActivity for card writes, and bt_printeraddress is put into
     * the receipt bundles; either may be null when the preference was never saved.
     */
    private String bt_address, bt_printeraddress;
    private SharedPreferences preference;
    /**
     * Card and EMV values for the current attempt. The EMV strings are normalised to "" after each
     * card read, so the CVMR comparisons later can call equals on them. request_response holds the
     * raw host reply written by the background task and reused in reversal records.
     */
    private String card_holder_name, masked_pan, date = null, time = null,
            emvCVMR = "", rrn = null, request_response, emv_tags, emvTSI = "", emvTVR = "",
            emvAID = "", emvAPPLName = "", emvTc = "",
            issuerScript = null, amount, tip, strCardName;
    /**
     * Set from the card read extras. For chip data the routing treats a null pin_block as "no
     * PIN"; the non-EMV branches instead compare it with "" and therefore need it non-null.
     */
    String ksn, track_data, pin_block = null;
    /**
     * Amount field kept in a fixed two-decimal format by the TextWatcher installed in init; its
     * trimmed text becomes the amount field on submit.
     */
    private EditTextAlwaysLast tv_amount;
    private TextView tv_tip;
    /**
     * Single editor created in init and shared by every method. Values put on it are only written
     * when some path calls commit on it, so a put without a later commit is not saved.
     */
    SharedPreferences.Editor editor;
    TextView txtAdditionalData;
    RelativeLayout homeButton, mainLayout;
    LinearLayout llAddData;
    Intent i;
    /**
     * Compiled in init with the locale decimal separator; the amount watcher uses both patterns to
     * decide when to rebuild the text.
     */
    Pattern regex, regexPaste;

    TextView imageView1;
    /**
     * strWhatHappn becomes "YES" only when onPostExecute sees a host approval; a later card-side
     * failure with that value triggers a reversal. strOfflineFalied equal to "Failed" makes a
     * card-write result end with a failure dialog.
     */
    String strWhatHappn, strOfflineFalied = null;
    Activity activity;

    /**
     * Reused by getCardType, which sets its type from the first six PAN digits and reads it back
     * straight away.
     */
    private Card card;

    /**
     * Account choices listed by selectOption. The chosen text is appended to the card type sent to
     * the host, for example MAESTRO_Savings.
     */
    String[] arrayOfIdentifier = { "Savings", "Current", "Credit" };

    /**
     * Sets the layout, opens the last-transaction table and creates the Card helper, then runs
     * init. init must run before any click is handled, because the submit listener and
     * incrementStan rely on the preferences, editor and amount field it sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View.OnClickListener clickListener;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.preauth_sale_screen);
        lastTransactionUpdateTable = new LastTransactionUpdateTable(PreAuthSale.this);
        lastTransactionUpdateTable.open();

        homeButton = (RelativeLayout) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        card = new Card();
        init();

        // Submit handler. It either retries a stored reversal or validates the amount and opens
        // the card reader; it never sends a sale request by itself.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tip is always six zeros, so checktipamount below compares 0 with a tenth of
                // the amount and passes for any non-negative amount.
                amount = tv_amount.getText().toString().trim();
                tip = "000000";

                if (tip.equalsIgnoreCase("")) {
                    tip = "000000";
                }
                // The validation result is only logged here; the same check is repeated in the
                // else-if chain below, where it actually decides.
                boolean result = BasicFunctions.validateamntSale(amount);
                Log.d("", "validation:" + result);
                // A non-null PRE_AUTH_REVERSAL marker means an earlier reversal has not been
                // cleared. In that case this click only retries that reversal, and no new sale
                // starts until some path saves the marker as null.
                if (SaveUtils.getReversal("PREFERENCE", PreAuthSale.this,
                        "PRE_AUTH_REVERSAL", null) != null) {
                    Log.e("BririTec", "Error");
                    // The stored record has nine pipe-separated fields: terminal id, merchant id,
                    // masked PAN, rrn, card option, app version, reversal tags, tag values and
                    // response text. Each argument below splits the record again and takes one
                    // index. A record with fewer than nine fields throws, and the catch below ends
                    // the click.
                    if (com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
                            PreAuthSale.this, "PRE_AUTH_REVERSAL_DATA",
                            null) != null) {

                        try {
                            if (BasicFunctions.isInternetAvailable(PreAuthSale.this)) {
                                // executeOnExecutor with the thread pool lets the task run beside
                                // other AsyncTasks on API 11 and later; earlier API levels only
                                // offer execute, hence the two identical constructions.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    new ReversalService(
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[0],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[1],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[2],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[3],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[4],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[5],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[6],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[7],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[8],
                                            PreAuthSale.this, "PRE_AUTH"
                                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    // Same nine values as the branch above, started with plain
                                    // execute for API levels before 11.
                                    new ReversalService(
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[0],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[1],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[2],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[3],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[4],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[5],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[6],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[7],
                                            com.selneno.utils.SaveUtils.getReversalData(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "PRE_AUTH_REVERSAL_DATA", null)
                                                    .split("\\|")[8],
                                            PreAuthSale.this, "PRE_AUTH").execute();
                                }

                            } else {
                                // Without a connection the reversal is not attempted; the marker
                                // stays set, so the next click tries again.
                                showMessageDialog(
                                        PreAuthSale.this,
                                        getResources().getString(
                                                R.string.net_connection_unavailable));
                            }
                        } catch (Exception e) {
                        }

                    }
                } else {

                    // Checks run in order: zero amount, format via validateamntSale, limits via
                    // checkupperlimit, then the tip cap. The first failing check shows its message
                    // and the card reader does not open.
                    if (tv_amount.getText().toString().equals("0.00")) {

                        ConstantDeclaration.showMessageDialog(PreAuthSale.this,
                                "Enter valid amount");

                    } else if (!BasicFunctions.validateamntSale(amount)) {

                        ConstantDeclaration.showMessageDialog(PreAuthSale.this,
                                "Invalid Amount");
                    } else if (!checkupperlimit()) {
                        // checkupperlimit reads the amount field set at the top of this handler,
                        // so the assignment above must stay before this call.
                        ConstantDeclaration.showMessageDialog(PreAuthSale.this,
                                "Your amount exceeds limit");
                    } else if (!checktipamount(amount, tip)) {
                        ConstantDeclaration.showMessageDialog(PreAuthSale.this,
                                "Tip amount exceeds limit");
                    } else {
                        // Reached only when every check passes. The reader result comes back to
                        // onActivityResult with request code 10.
                        openPaxActivty();
                    }
                }
            }
        };

        findViewById(R.id.BSubmit).setOnClickListener(clickListener);

    }

    /**
     * Reads the stored Systrace, adds one and stores it padded with "0" to six characters by
     * PaddString, e.g. "000041" is parsed to 41, becomes 42 and is padded back. commit writes
     * synchronously, so a read right after sees the new value. A stored value that is not an
     * integer throws NumberFormatException.
     */
    void incrementStan() {
        Integer stanInt = Integer.parseInt(preference.getString("Systrace", "0"));
        stanInt++;
        String stan = String.valueOf(stanInt);
        stan = BasicFunctions.PaddString(stan, "0", 6, true);
        Log.d("Zalnetor", "Systrace: " + stan);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Systrace", stan);
        editor.commit();
    }

    /**
     * Same scheme as incrementStan for the Invoice key: parse, add one, pad to six characters with
     * "0", then commit at once.
     */
    void incrementInvoice() {
        Integer invoiceInt = Integer.parseInt(preference.getString("Invoice", "0"));
        invoiceInt++;
        String invoice = String.valueOf(invoiceInt);
        invoice = BasicFunctions.PaddString(invoice, "0", 6, true);
        Log.d("Zalnetor", "Invoice: " + invoice);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Invoice", invoice);
        editor.commit();
    }

    /**
     * Dispatches on request code. 1 carries raw card data to send, 2 a host reply string, 3 the
     * result of handing the host reply to the card, and 10 the combined result from
     * openPaxActivty. Merchant details are re-read from preferences each time because the receipt
     * bundles below need them.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Systrace is read before any increment in this call, so a request built below carries the
        // stored value as it was at this moment.
        Systrace = preference.getString("Systrace", "0");
        preference.getString("Invoice", "0");
        preference.getString("IEK", "");
        merchant_name = preference.getString("Mname", "NA");
        location = preference.getString("PLocation", "NA");
        city = preference.getString("PCity", "NA");
        // Request code 1: card data arrived; on RESULT_OK the host request is built and sent, or
        // the account dialog opens first.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Both formats use the device default locale and the time of this callback, not
                // the time of the card read.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
                Date currentDate = new Date();
                Date currentTime = new Date();
                // tipHex is the hex text of the ASCII bytes of the formatted tip. Every request
                // below sends it, except the account-selection path, which passes tip unchanged.
                String tipHex = BasicFunctions.byteToHex(BasicFunctions.FormatAmntForS1(tip).getBytes());

                // Under RESULT_OK, data must carry extras, and masked_pan must have at least six
                // characters because getCardType takes a six-character prefix.
                Bundle extras = data.getExtras();
                masked_pan = extras.getString("masked_pan");
                card_holder_name = extras.getString("cardHolderName");
                // isPinEntered is a static field of SwingCardActivity, so the value copied here is
                // what the following screens read.
                SwingCardActivity.isPinEntered = extras.getBoolean("isPinEntered");
                strCardName = extras.getString("cardType");
                Log.e("CARD TYPE", "" + strCardName);
                Log.e("IS PIN", "" + SwingCardActivity.isPinEntered);
                ksn = extras.getString("ksn");
                track_data = extras.getString("track_data");
                Log.e("TRACKDATA", "" + (track_data != null));
                pin_block = extras.getString("pin_block");
                emv_tags = extras.getString("emv_tags");
                Log.e("EMV", "" + emv_tags);
                // Each EMV extra is read separately so one problem leaves only that value empty; a
                // missing key returns null, which the checks further down turn into "".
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
                // A fallback read replaces emv_tags with the marker "fallback". Every later test
                // on emv_tags treats that marker like a transaction without chip data, so no card
                // write is requested for it.
                boolean fallback = extras.getBoolean("fallback");
                Log.d("Swipeit", "fallback" + fallback);
                if (emv_tags == null) {
                    emv_tags = "";
                }
                if (fallback) {
                    emv_tags = "fallback";
                }
                // Date and time stamps are formatted once here and sent in the request as separate
                // MMdd and HHmmss fields.
                TimeDate = dateFormat.format(currentDate);
                TimeDate1 = timeFormat.format(currentTime);
                // Nulls become "" so the request string and the CVMR equals checks later do not
                // meet null EMV values.
                if (emvAID == null) {
                    emvAID = "";
                }
                if (emvAPPLName == null) {
                    emvAPPLName = "";
                }
                if (emvTSI == null) {
                    emvTSI = "";
                }
                if (emvTVR == null) {
                    emvTVR = "";
                }
                if (emvCVMR == null) {
                    emvCVMR = "";
                }
                if (emvTc == null) {
                    emvTc = "";
                }
                Log.d("Zalnetor", "Stan at request:" + Systrace);
                BasicFunctions.FormatAmntForS1(amount);

                // Contactless reads are checked against element 2 of the per-scheme limit arrays
                // on Login. Because && binds tighter than ||, each scheme is compared only with
                // its own limit: a card resolved as "VISA" for 2500.00 against a limit of 2000
                // shows the dialog. Schemes not named here, such as "AMEX" or "JCB", are never
                // blocked.
                if (SwingCardActivity.whichCardOption.equalsIgnoreCase("TAP")) {
                    if (getCardType(masked_pan).equalsIgnoreCase("VISA")
                            && Float.parseFloat(amount) > Float.parseFloat(Login.visaLimit[2])
                            || getCardType(masked_pan).equalsIgnoreCase("MASTER")
                            && Float.parseFloat(amount) > Float.parseFloat(Login.masterLimit[2])
                            || getCardType(masked_pan).equalsIgnoreCase("MAESTRO")
                            && Float.parseFloat(amount) > Float.parseFloat(Login.meastroLimit[2])
                            || getCardType(masked_pan).equalsIgnoreCase("RUPAY")
                            && Float.parseFloat(amount) > Float.parseFloat(Login.rupayLimit[2])) {
                        ConstantDeclaration.showMessageDialog(PreAuthSale.this,
                                "Amount exceeds contactless transaction limit");
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        // The contactless path passes ksn and track_data without trim, so null
                        // values are sent as the text "null". The chip and swipe paths below call
                        // trim and so need both non-null.
                        new PreAuthSaleTransactionRequest(terminal_id, merchant_id,
                                masked_pan, amount, tipHex, Systrace,
                                TimeDate, TimeDate1, ksn, track_data,
                                card_holder_name, pin_block, emv_tags,
                                emvAPPLName, emvAID, emvTVR, emvTSI,
                                getCardType(masked_pan), emvCVMR, "",
                                "mPOS_" + SwingCardActivity.whichCardOption,
                                getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new PreAuthSaleTransactionRequest(terminal_id, merchant_id,
                                masked_pan, amount, tipHex, Systrace,
                                TimeDate, TimeDate1, ksn, track_data,
                                card_holder_name, pin_block, emv_tags,
                                emvAPPLName, emvAID, emvTVR, emvTSI,
                                getCardType(masked_pan), emvCVMR, "",
                                "mPOS_" + SwingCardActivity.whichCardOption,
                                getResources().getString(R.string.app_verno)).execute();
                    }
                } else if (getCardType(masked_pan).equalsIgnoreCase("MAESTRO")) {
                    selectOption(PreAuthSale.this);
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // Default chip or swipe path: the card type goes without an account suffix,
                    // and ksn and track_data are trimmed before sending.
                    new PreAuthSaleTransactionRequest(terminal_id, merchant_id,
                            masked_pan, amount, tipHex, Systrace,
                            TimeDate, TimeDate1, ksn.trim(), track_data.trim(),
                            card_holder_name, pin_block, emv_tags,
                            emvAPPLName, emvAID, emvTVR, emvTSI,
                            getCardType(masked_pan), emvCVMR, "",
                            "mPOS_" + SwingCardActivity.whichCardOption,
                            getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new PreAuthSaleTransactionRequest(terminal_id, merchant_id,
                            masked_pan, amount, tipHex, Systrace,
                            TimeDate, TimeDate1, ksn.trim(), track_data.trim(),
                            card_holder_name, pin_block, emv_tags,
                            emvAPPLName, emvAID, emvTVR, emvTSI,
                            getCardType(masked_pan), emvCVMR, "",
                            "mPOS_" + SwingCardActivity.whichCardOption,
                            getResources().getString(R.string.app_verno)).execute();
                }
            } else {
                // A card read that did not return RESULT_OK sends nothing and only shows the
                // failure message.
                ConstantDeclaration.showMessageDialog(PreAuthSale.this, "Transaction Failed");
            }
        } else if (requestCode == 2) {
            // The reply holds pipe-separated fields: code, date, time, rrn, trace, issuer script
            // and batch. Each field after the code is read in its own try, so a short reply leaves
            // that field null instead of aborting.
            String result = data.getStringExtra("result");
            Log.d("Zalnetor", "Stan on response:" + Systrace);

            if (resultCode == RESULT_OK) {
                String[] responsearray = result.split("\\|");
                String responsecode = responsearray[0];
                // getResponseString maps the code to display text. Every decision below compares
                // that text with the exact approval phrase, so a changed mapping changes the
                // routing.
                String Responsemsg = BasicFunctions.getResponseString(
                        getApplicationContext(), responsecode);
                try {
                    issuerScript = responsearray[5];
                } catch (Exception e) {
                    issuerScript = null;
                }
                try {
                    date = responsearray[1];
                    Log.d("BririTec", date);
                } catch (Exception e) {
                    date = null;
                }
                try {
                    time = responsearray[2];
                    Log.d("BririTec", time);
                } catch (Exception e) {
                    time = null;
                }
                try {
                    rrn = responsearray[3];
                    Log.d("BririTec", rrn);
                } catch (Exception e) {
                    rrn = null;
                }

                try {
                    stan = responsearray[4];
                    Log.d("BririTec", stan);
                } catch (Exception e) {
                    stan = null;
                }
                try {
                    batch_no = responsearray[6];
                    Log.d("BririTec", batch_no);
                } catch (Exception e) {
                    batch_no = null;
                }

                Log.e("BririTec", emv_tags);

                // Approved with chip data (tags neither empty nor "fallback"): the code and issuer
                // script go back to the card through SwingCardActivity with Type 99, and the
                // outcome returns as request code 3, where the next screen is chosen.
                if (!emv_tags.equalsIgnoreCase("")
                        && !emv_tags.trim().equalsIgnoreCase("fallback")
                        && Responsemsg
                        .equalsIgnoreCase("Approved or completed successfully")) {
                    Log.d("Zalnetor", "Write Issuer script to ICC");
                    Intent icc_runner = new Intent(PreAuthSale.this,
                            SwingCardActivity.class);
                    icc_runner.putExtra("Type", 99);
                    icc_runner.putExtra("bt_address", bt_address);
                    icc_runner.putExtra("tags", emv_tags);
                    icc_runner.putExtra("OFFLINE_PROCESSING", false);
                    icc_runner.putExtra("issuerScript", issuerScript);
                    icc_runner.putExtra("issuerResponseCode", responsearray[0]);
                    startActivityForResult(icc_runner, 3);

                } else if (Responsemsg.equalsIgnoreCase("Approved or completed successfully")) {

                    incrementInvoice();
                    editor.commit();

                    // Saving null clears the reversal marker, so the next submit click starts a
                    // new sale instead of retrying a reversal.
                    SaveUtils.saveReversal("PREFERENCE", PreAuthSale.this,
                            "PRE_AUTH_REVERSAL", null);

                    Log.e("BririTec", "rrn" + rrn);
                    Log.e("BririTec", "AID" + emvAID);
                    Log.e("BririTec", "APPLName" + emvAPPLName);
                    Log.e("BririTec", "TSI" + emvTSI);
                    Log.e("BririTec", "TVR" + emvTVR);

                    Bundle b = new Bundle();
                    b.putString("merchant_name", merchant_name);
                    b.putString("merchant_id", merchant_id);
                    b.putString("terminal_id", terminal_id);
                    b.putString("city", city);
                    b.putString("location", location);
                    b.putString("transaction", "PRE_AUTH_SALE");
                    b.putString("CallFrom", "PRE_AUTH_SALE");
                    b.putString("date", date);
                    b.putString("time", time);
                    b.putString("rrn", rrn);
                    b.putString("emvAID", emvAID);
                    b.putString("emvAPPLName", emvAPPLName);
                    b.putString("emvTSI", emvTSI);
                    b.putString("emvTVR", emvTVR);
                    b.putString("emvTc", emvTc);
                    b.putString("batch_no", batch_no);
                    b.putString("stan", stan);
                    b.putString("cardtype", getCardType(masked_pan));
                    b.putString("authcode", stan);
                    b.putString("cardno", masked_pan);
                    b.putString("amount",
                            BasicFunctions.formatAmountAsDecimal(amount));
                    b.putString("tip", tip);
                    b.putString(
                            "total_amount",
                            String.valueOf(Float.parseFloat(amount)
                                    + Float.parseFloat(tip)));
                    b.putString("card_name", card_holder_name);
                    b.putString("bt_address", bt_printeraddress);
                    Intent i = new Intent(PreAuthSale.this, CaptureSignature.class);
                    i.putExtra("bundle", b);
                    startActivity(i);

                    incrementStan();
                    incrementInvoice();

                } else {
                    // Declined with chip data: the decline code is still handed to the card with
                    // Type 99, but startActivity does not wait for a result; the message is shown
                    // and the screen finishes.
                    if (!emv_tags.equalsIgnoreCase("fallback")
                            && !emv_tags.equalsIgnoreCase("")) {

                        Intent icc_runner = new Intent(PreAuthSale.this,
                                SwingCardActivity.class);
                        icc_runner.putExtra("Type", 99);
                        icc_runner.putExtra("bt_address", bt_address);
                        icc_runner.putExtra("tags", emv_tags);
                        icc_runner.putExtra("OFFLINE_PROCESSING", false);
                        icc_runner.putExtra("issuerScript", issuerScript);
                        icc_runner.putExtra("issuerResponseCode", responsecode);
                        startActivity(icc_runner);
                    }
                    // A decline leaves nothing to reverse, so the marker is cleared before the
                    // counters advance.
                    SaveUtils.saveReversal("PREFERENCE", PreAuthSale.this,
                            "PRE_AUTH_REVERSAL", null);
                    editor.commit();
                    ConstantDeclaration.showMessageDialog(PreAuthSale.this, Responsemsg);
                    incrementStan();
                    incrementInvoice();
                    finish();
                }
            } else {
                // No RESULT_OK for the reply means the outcome is unknown. Chip cards are told
                // with Type 98, and a reversal is recorded for retry and also sent at once.
                if (emv_tags == null) {
                    emv_tags = "";
                }
                if (!emv_tags.equalsIgnoreCase("fallback")
                        && !emv_tags.equalsIgnoreCase("")) {

                    Intent icc_runner = new Intent(PreAuthSale.this,
                            SwingCardActivity.class);
                    icc_runner.putExtra("Type", 98);
                    icc_runner.putExtra("bt_address", bt_address);
                    icc_runner.putExtra("tags", emv_tags);
                    icc_runner.putExtra("OFFLINE_PROCESSING", false);
                    icc_runner.putExtra("issuerScript", issuerScript);
                    startActivity(icc_runner);

                    // Stored on the shared editor and written by the commit a few lines below.
                    editor.putString("reversal_tags", emv_tags);
                }

                // The marker value PRE_AUTH makes every later submit click retry this reversal
                // until some path saves null again.
                SaveUtils.saveReversal("PREFERENCE", PreAuthSale.this,
                        "PRE_AUTH_REVERSAL", "PRE_AUTH");
                editor.putString("reversal_maskedpan", masked_pan);
                editor.commit();

                // The record layout must match the split indices 0 to 8 in the submit listener and
                // the order of ReversalService's arguments. request_response from the background
                // task becomes the ninth field.
                com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", PreAuthSale.this,
                        "PRE_AUTH_REVERSAL_DATA", terminal_id + "|"
                                + merchant_id + "|" + masked_pan + "|" + rrn
                                + "|" + SwingCardActivity.whichCardOption + "|"
                                + getResources().getString(R.string.app_verno) + "|"
                                + SaveUtils.getReversalTags("PREFERENCE",
                                PreAuthSale.this, "REVERSALTAGS", "")
                                + "|"
                                + SaveUtils.getReversalTagsValue("PREFERENCE",
                                PreAuthSale.this, "REVERSALTAGSVALUE", " ")
                                + "|" + request_response);
                // Sends the same nine values as the stored record, plus this activity and the
                // transaction label, so the immediate attempt and the later retry match.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new ReversalService(
                            terminal_id,
                            merchant_id,
                            masked_pan,
                            rrn,
                            SwingCardActivity.whichCardOption,
                            getResources().getString(R.string.app_verno),
                            SaveUtils.getReversalTags("PREFERENCE",
                                    PreAuthSale.this, "REVERSALTAGS", ""),
                            SaveUtils.getReversalTagsValue("PREFERENCE",
                                    PreAuthSale.this, "REVERSALTAGSVALUE", " "),
                            request_response, PreAuthSale.this, "PRE_AUTH"
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new ReversalService(
                            terminal_id,
                            merchant_id,
                            masked_pan,
                            rrn,
                            SwingCardActivity.whichCardOption,
                            getResources().getString(R.string.app_verno),
                            SaveUtils.getReversalTags("PREFERENCE",
                                    PreAuthSale.this, "REVERSALTAGS", ""),
                            SaveUtils.getReversalTagsValue("PREFERENCE",
                                    PreAuthSale.this, "REVERSALTAGSVALUE", " "),
                            request_response, PreAuthSale.this, "PRE_AUTH"
                    ).execute();
                }

                // The raw reply string is shown as it arrived, not the mapped message.
                Toast.makeText(getApplicationContext(), result,
                        Toast.LENGTH_LONG).show();
                incrementStan();
                incrementInvoice();
            }

        } else if (requestCode == 3) {

            // A "Failed" flag overrides whatever the card returned. It is reset first so the next
            // attempt is not affected, and the counters are not advanced on this path.
            if (strOfflineFalied != null
                    && strOfflineFalied.equalsIgnoreCase("Failed")) {
                strOfflineFalied = null;
                cancelDialog("Transaction Failed");
            } else {

                // The labelled block lets the error paths break out to the shared counter
                // increments after it without returning from the method.
                resultHandled:
                {
                    // RESULT_OK: the card accepted the host reply, so the approved
                    // pre-authorisation is completed and the next screen is chosen.
                    if (resultCode == RESULT_OK) {

                        Bundle b = new Bundle();
                        b.putString("merchant_name", merchant_name);
                        b.putString("merchant_id", merchant_id);
                        b.putString("terminal_id", terminal_id);
                        b.putString("city", city);
                        b.putString("location", location);
                        b.putString("transaction", "PRE_AUTH_SALE");
                        b.putString("CallFrom", "PRE_AUTH_SALE");
                        b.putString("date", date);
                        b.putString("time", time);
                        b.putString("rrn", rrn);
                        b.putString("emvAID", emvAID);
                        b.putString("emvAPPLName", emvAPPLName);
                        b.putString("emvTSI", emvTSI);
                        b.putString("emvTc", emvTc);
                        b.putString("emvTVR", emvTVR);
                        b.putString("batch_no", batch_no);
                        b.putString("stan", stan);
                        b.putString("cardtype", getCardType(masked_pan));
                        // authcode comes from the static auth_code set in onPostExecute when the
                        // host approved.
                        b.putString("authcode", auth_code);
                        b.putString("cardno", masked_pan);
                        b.putString(
                                "amount",
                                BasicFunctions.formatAmountAsDecimal(amount));
                        b.putString("tip", "0.0");
                        b.putString("totat_amount",
                                BasicFunctions.formatAmountAsDecimal(amount));
                        b.putString("tip", tip);
                        b.putString(
                                "total_amount",
                                String.valueOf(Float.parseFloat(amount)
                                        + Float.parseFloat(tip)));
                        b.putString("card_name", card_holder_name);
                        b.putString("bt_address", bt_printeraddress);

                        Log.e("PINBLOCK 2", "" + (pin_block != null));
                        Log.e("EMV_TAG 2", "" + emv_tags);

                        // FallBack transaction
                        if (emv_tags.equalsIgnoreCase("fallback")) {
                            emv_tags = "";
                        }

                        // With EMV tags, the five listed CVM result values send the customer to
                        // signature capture. Otherwise a non-null PIN block opens the receipt
                        // screen and sets isPinEntered. Without tags, pin_block is compared with
                        // "" and must not be null here.
                        if (!emv_tags.equalsIgnoreCase("")) {
                            if (emvCVMR.equals("00000011")
                                    || emvCVMR.equals("00000101")
                                    || emvCVMR.equals("00011110")
                                    || emvCVMR.equals("01011110")
                                    || emvCVMR.equals("00011111")) {
                                i = new Intent(getApplicationContext(), CaptureSignature.class);
                            } else {
                                if (pin_block != null) {
                                    i = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                    SwingCardActivity.isPinEntered = true;
                                } else {
                                    i = new Intent(getApplicationContext(), CaptureSignature.class);
                                }
                            }
                        } else {
                            if (!pin_block.equalsIgnoreCase("")) {
                                i = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                SwingCardActivity.isPinEntered = true;
                            } else {
                                i = new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                        }
                        // The receipt screens get the read method from the static whichCardOption,
                        // not from this bundle's other fields.
                        b.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
                        i.putExtra("bundle", b);
                        startActivity(i);

                        Log.e("BririTec", "rrn" + rrn);
                        Log.e("BririTec", "AID" + emvAID);
                        Log.e("BririTec", "APPLName" + emvAPPLName);
                        Log.e("BririTec", "TSI" + emvTSI);
                        Log.e("BririTec", "TVR" + emvTVR);

                        // Persisted under emv_* keys together with anything else already put on
                        // the shared editor.
                        editor.putString("emv_tags", emv_tags);
                        editor.putString("emv_rrn", rrn);
                        editor.putString("emv_stan", stan);
                        editor.putString("emv_maskedpan", masked_pan);
                        editor.commit();
                        incrementInvoice();
                        incrementStan();

                    } else {
                        try {
                            // "YES" means the host approved but the card did not complete, so the
                            // approval must be reversed. While strWhatHappn is still null, equals
                            // throws and the outer catch shows the timeout dialog.
                            if (strWhatHappn.equals("YES")) {
                                Log.e("", "maskedpan" + masked_pan);
                                // A null data makes getStringExtra throw. The counters advance,
                                // the screen closes, and return skips the increments after the
                                // block so they run only once.
                                try {
                                    editor.putString("responseCode",
                                            data.getStringExtra("responseCode"));
                                } catch (NullPointerException nullpointer) {
                                    incrementInvoice();
                                    incrementStan();
                                    finish();
                                    return;
                                }
                                // The marker and the record are saved before the network attempt,
                                // so a failed or skipped send is retried on the next submit click.
                                SaveUtils.saveReversal("PREFERENCE",
                                        PreAuthSale.this,
                                        "PRE_AUTH_REVERSAL", "PRE_AUTH");
                                editor.putString("reversal_maskedpan",
                                        masked_pan);
                                editor.commit();
                                Log.e("REVERSAL 1", "REVERSAL 1");

                                // Unlike the request-code 2 path, the ninth field is the fixed
                                // approval phrase, because the host did approve this
                                // pre-authorisation.
                                com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE",
                                        PreAuthSale.this,
                                        "PRE_AUTH_REVERSAL_DATA", terminal_id
                                                + "|" + merchant_id + "|"
                                                + masked_pan + "|" + rrn + "|"
                                                + SwingCardActivity.whichCardOption
                                                + "|"
                                                + getResources().getString(R.string.app_verno)
                                                + "|"
                                                + SaveUtils.getReversalTags(
                                                "PREFERENCE",
                                                PreAuthSale.this,
                                                "REVERSALTAGS",
                                                "")
                                                + "|"
                                                + SaveUtils.getReversalTagsValue(
                                                "PREFERENCE",
                                                PreAuthSale.this,
                                                "REVERSALTAGSVALUE",
                                                " ")
                                                + "|Approved or completed successfully"
                                );

                                // Without a connection only the dialog is shown; the stored marker
                                // and record still drive a retry later.
                                if (BasicFunctions.isInternetAvailable(this)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                        new ReversalService(
                                                terminal_id,
                                                merchant_id,
                                                masked_pan,
                                                rrn,
                                                SwingCardActivity.whichCardOption,
                                                getResources().getString(R.string.app_verno),
                                                SaveUtils.getReversalTags(
                                                        "PREFERENCE",
                                                        PreAuthSale.this,
                                                        "REVERSALTAGS", ""),
                                                SaveUtils.getReversalTagsValue(
                                                        "PREFERENCE",
                                                        PreAuthSale.this,
                                                        "REVERSALTAGSVALUE", " "),
                                                "Approved or completed successfully",
                                                PreAuthSale.this, "PRE_AUTH"
                                        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new ReversalService(
                                                terminal_id,
                                                merchant_id,
                                                masked_pan,
                                                rrn,
                                                SwingCardActivity.whichCardOption,
                                                getResources().getString(R.string.app_verno),
                                                SaveUtils.getReversalTags(
                                                        "PREFERENCE",
                                                        PreAuthSale.this,
                                                        "REVERSALTAGS", ""),
                                                SaveUtils.getReversalTagsValue(
                                                        "PREFERENCE",
                                                        PreAuthSale.this,
                                                        "REVERSALTAGSVALUE", " "),
                                                "Approved or completed successfully",
                                                PreAuthSale.this, "PRE_AUTH"
                                        ).execute();
                                    }
                                } else {

                                    showMessageDialog(
                                            PreAuthSale.this,
                                            getResources().getString(
                                                    R.string.net_connection_unavailable));
                                }
                                // Skips the last-transaction update below and goes straight to the
                                // counter increments.
                                break resultHandled;
                            }
                        } catch (Exception e) {
                            // Any exception in this part, including the null strWhatHappn case,
                            // ends with the timeout message, and the screen closes when it is
                            // confirmed.
                            cancelDialog(getResources().getString(R.string.timeout));
                            break resultHandled;
                        }
                        try {

                            // Method to update entry into table for showing
                            // last transaction on dashboard
                            String tid = lastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                            if (terminal_id.equals(tid)) {
                                lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num",
                                        "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name,
                                        "card_no", "auth_code", "card_name", merchant_id,
                                        strWhatHappn);

                            } else {
                                lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num",
                                        "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name,
                                        "card_no", "auth_code", "card_name", merchant_id,
                                        strWhatHappn);
                            }

                            cancelDialog(strWhatHappn);

                        } catch (Exception e) {

                        }
                    }
                }
                // Every path through request code 3 advances the counters here, except the
                // null-data return above and the strOfflineFalied branch.
                incrementStan();
                incrementInvoice();
            }
        } else if (requestCode == 10) {

            // The reader result carries two serialized lists, SalesData and EmvData, and only
            // their first elements are read. ResponseCallFrom picks the chip or swipe handler by
            // matching string resources; any other value does nothing.
            if (resultCode == Activity.RESULT_OK) {

                Bundle b = data.getExtras();
                ArrayList<SaleResponseData> saleResponseArraylist = (ArrayList<SaleResponseData>) b
                        .getSerializable("SalesData");

                ArrayList<EMVResponseData> emvResponseArraylist = (ArrayList<EMVResponseData>) b
                        .getSerializable("EmvData");

                if (data.getStringExtra("ResponseCallFrom").equals(getString(R.string.chip_txn))) {

                    funcChipMigrateToNextScreen(saleResponseArraylist, emvResponseArraylist);

                } else if (data.getStringExtra("ResponseCallFrom").equals(getString(R.string.swipe_txn))) {

                    funcSwipewMigrateToNextScreen(saleResponseArraylist, emvResponseArraylist);

                }

            } else {

                // On failure the reader's Result text is shown in the closing dialog; data must
                // not be null here.
                cancelDialog(data.getStringExtra("Result"));

            }
        }
    }

    /**
     * Completes a swipe sale from the reader result. It clears the pending reversal, fills the
     * receipt bundle from the first element of each list, records the response text in the
     * last-transaction table, and opens signature or receipt. Both lists must hold at least one
     * element.
     */
    private void funcSwipewMigrateToNextScreen(ArrayList<SaleResponseData> saleResponseArraylist, ArrayList<EMVResponseData> emvResponseArraylist) {

        SaveUtils.saveReversal("PREFERENCE", PreAuthSale.this, "PRE_AUTH_REVERSAL", null);
        editor.commit();

        Log.e("BririTec", "rrn" + saleResponseArraylist.get(0).getRrn());
        Log.e("BririTec", "AID" + emvResponseArraylist.get(0).getEmv_AID());
        Log.e("BririTec", "APPLName" + emvResponseArraylist.get(0).getEmv_APPLName());
        Log.e("BririTec", "TSI" + emvResponseArraylist.get(0).getEmv_TSI());
        Log.e("BririTec", "TVR" + emvResponseArraylist.get(0).getEmv_TVR());

        Bundle b = new Bundle();
        b.putString("merchant_name", merchant_name);
        b.putString("merchant_id", merchant_id);
        b.putString("terminal_id", terminal_id);
        b.putString("city", city);
        b.putString("location", location);
        b.putString("transaction", "PRE_AUTH_SALE");
        b.putString("date", saleResponseArraylist.get(0).getDate());
        b.putString("time", saleResponseArraylist.get(0).getTime());
        b.putString("rrn", saleResponseArraylist.get(0).getRrn());
        b.putString("emvAID", emvResponseArraylist.get(0).getEmv_AID());
        b.putString("emvAPPLName", emvResponseArraylist.get(0).getEmv_APPLName());
        b.putString("emvTSI", emvResponseArraylist.get(0).getEmv_TSI());
        b.putString("emvTVR", emvResponseArraylist.get(0).getEmv_TVR());
        b.putString("emvTc", emvResponseArraylist.get(0).getEmvTc());
        b.putString("batch_no", saleResponseArraylist.get(0).getBatch_no());
        b.putString("stan", saleResponseArraylist.get(0).getStan());
        b.putString("cardtype", emvResponseArraylist.get(0).getCardType());
        b.putString("authcode", saleResponseArraylist.get(0).getAuth_code());
        b.putString("cardno", emvResponseArraylist.get(0).getMasked_pan());
        b.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
        b.putString("tip", "0.00");
        // Adds the activity's amount and tip fields; with tip "000000", an amount "250.00" gives
        // "250.0", while the tip entry itself shows "0.00".
        b.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
        b.putString("card_name", emvResponseArraylist.get(0).getCardHolderName());
        b.putString("bt_address", bt_printeraddress);
        b.putString("SE_NUMBER", saleResponseArraylist.get(0).getSE_Number());

        Log.e("PINBLOCK 1", "" + (emvResponseArraylist.get(0).getPin_block() != null));
        Log.e("EMV_TAG 1", "" + emvResponseArraylist.get(0).getEmv_tags());

        // getSinlgeEntry returns the stored terminal id when a row exists. A match updates that
        // row, otherwise a new one is inserted, so the same terminal does not get a second row
        // from this code.
        String tid = lastTransactionUpdateTable.getSinlgeEntry(terminal_id);
        if (terminal_id.equals(tid)) {
            lastTransactionUpdateTable.updateEntry(terminal_id, "rrn",
                    "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                    merchant_name, "card_no", "auth_code", "card_name",
                    merchant_id, saleResponseArraylist.get(0).getResponsestring());

        } else {
            lastTransactionUpdateTable.insertEntry(terminal_id, "rrn",
                    "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                    merchant_name, "card_no", "auth_code", "card_name",
                    merchant_id, saleResponseArraylist.get(0).getResponsestring());
        }

        // Non-empty tags: the three listed CVM result values force signature capture, and a null
        // CVMR falls back to the PIN-block test. Empty tags: getPin_block must not be null, since
        // equalsIgnoreCase is called on it.
        if (!emvResponseArraylist.get(0).getEmv_tags().equalsIgnoreCase("")) {
            if (emvResponseArraylist.get(0).getEmv_CVMR() != null) {
                if (emvResponseArraylist.get(0).getEmv_CVMR().equals(
                        "00000011")
                        || emvResponseArraylist.get(0).getEmv_CVMR().equals(
                        "00000101")
                        || emvResponseArraylist.get(0).getEmv_CVMR().equals(
                        "00011110")) {
                    i = new Intent(getApplicationContext(),
                            CaptureSignature.class);
                } else {
                    if (emvResponseArraylist.get(0).getPin_block() != null) {
                        i = new Intent(getApplicationContext(),
                                SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else {
                        i = new Intent(getApplicationContext(),
                                CaptureSignature.class);
                    }
                }
            } else {
                if (emvResponseArraylist.get(0).getPin_block() != null) {
                    i = new Intent(getApplicationContext(),
                            SendReceiptToCustomer.class);
                    SwingCardActivity.isPinEntered = true;
                } else {
                    i = new Intent(getApplicationContext(),
                            CaptureSignature.class);
                }
            }
        } else {
            if (!emvResponseArraylist.get(0).getPin_block().equalsIgnoreCase("")) {
                i = new Intent(getApplicationContext(),
                        SendReceiptToCustomer.class);
                SwingCardActivity.isPinEntered = true;
            } else {
                i = new Intent(getApplicationContext(), CaptureSignature.class);
            }
        }
        // Counters advance only after the next screen has been started, on every path through this
        // method.
        b.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
        i.putExtra("bundle", b);
        startActivity(i);
        incrementStan();
        incrementInvoice();
    }

    /**
     * Handles a chip result from the reader. isIssuerScriptWrite true is treated as a completed
     * card write and routes to signature or receipt. False takes the same path as a failed card
     * write in request code 3, which reverses an approved pre-authorisation when strWhatHappn is
     * "YES".
     */
    private void funcChipMigrateToNextScreen(ArrayList<SaleResponseData> saleResponseArraylist, ArrayList<EMVResponseData> emvResponseArraylist) {

        // Same "Failed" override as in request code 3: reset, closing dialog, and no counter
        // increments.
        if (strOfflineFalied != null
                && strOfflineFalied.equalsIgnoreCase("Failed")) {
            strOfflineFalied = null;
            cancelDialog("Transaction Failed");
        } else {

            resultHandled:
            {
                // Values on this path come from the reader lists rather than the activity fields,
                // except amount, tip and the merchant details.
                if (emvResponseArraylist.get(0).isIssuerScriptWrite()) {
                    Bundle b = new Bundle();
                    b.putString("merchant_name", merchant_name);
                    b.putString("merchant_id", merchant_id);
                    b.putString("terminal_id", terminal_id);
                    b.putString("city", city);
                    b.putString("location", location);
                    b.putString("transaction", "PRE_AUTH_SALE");
                    b.putString("CallFrom", "PRE_AUTH_SALE");
                    b.putString("date", saleResponseArraylist.get(0).getDate());
                    b.putString("time", saleResponseArraylist.get(0).getTime());
                    b.putString("rrn", saleResponseArraylist.get(0).getRrn());
                    b.putString("emvAID", emvResponseArraylist.get(0).getEmv_AID());
                    b.putString("emvAPPLName", emvResponseArraylist.get(0).getEmv_APPLName());
                    b.putString("emvTSI", emvResponseArraylist.get(0).getEmv_TSI());
                    b.putString("emvTc", emvResponseArraylist.get(0).getEmvTc());
                    b.putString("emvTVR", emvResponseArraylist.get(0).getEmv_TVR());
                    b.putString("batch_no", saleResponseArraylist.get(0).getBatch_no());
                    b.putString("stan", saleResponseArraylist.get(0).getStan());
                    b.putString("cardtype", emvResponseArraylist.get(0).getCardType());
                    b.putString("authcode", saleResponseArraylist.get(0).getAuth_code());
                    b.putString("cardno", emvResponseArraylist.get(0).getMasked_pan());
                    b.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                    b.putString("tip", "0.0");
                    b.putString("totat_amount", BasicFunctions.formatAmountAsDecimal(amount));
                    b.putString("tip", tip);
                    b.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
                    b.putString("card_name", emvResponseArraylist.get(0).getCardHolderName());
                    b.putString("bt_address", bt_printeraddress);

                    Log.e("PINBLOCK 2", "" + (emvResponseArraylist.get(0).getPin_block() != null));
                    Log.e("EMV_TAG 2", "" + emvResponseArraylist.get(0).getEmv_tags());

                    // FallBack transaction
                    if (emvResponseArraylist.get(0).getEmv_tags().equalsIgnoreCase("fallback")) {
                        emv_tags = "";
                    }

                    // The branch follows the list's tags: a "fallback" value fails the second
                    // condition and goes to the PIN-block test, like an empty value.
                    if (!emvResponseArraylist.get(0).getEmv_tags().equalsIgnoreCase("")
                            && !emvResponseArraylist.get(0).getEmv_tags().equalsIgnoreCase("fallback")) {
                        // Five CVM result values force signature here, the same list as request
                        // code 3; a null CVMR leaves only the PIN-block test.
                        if (emvResponseArraylist.get(0).getEmv_CVMR() != null) {
                            if (emvResponseArraylist.get(0).getEmv_CVMR().equals("00000011")
                                    || emvResponseArraylist.get(0).getEmv_CVMR().equals("00000101")
                                    || emvResponseArraylist.get(0).getEmv_CVMR().equals("00011110")
                                    || emvResponseArraylist.get(0).getEmv_CVMR().equals("01011110")
                                    || emvResponseArraylist.get(0).getEmv_CVMR().equals("00011111")) {
                                i = new Intent(getApplicationContext(), CaptureSignature.class);
                            } else if (emvResponseArraylist.get(0).getPin_block() != null) {
                                i = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                SwingCardActivity.isPinEntered = true;
                            } else {
                                i = new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                        } else {
                            if (emvResponseArraylist.get(0).getPin_block() != null) {
                                i = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                SwingCardActivity.isPinEntered = true;
                            } else {
                                i = new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                        }
                    } else {
                        // With no chip tags, getPin_block must not be null because
                        // equalsIgnoreCase is called on it.
                        if (!emvResponseArraylist.get(0).getPin_block().equalsIgnoreCase("")) {
                            i = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else {
                            i = new Intent(getApplicationContext(), CaptureSignature.class);
                        }
                    }
                    b.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
                    i.putExtra("bundle", b);
                    startActivity(i);

                    Log.e("RRN", "rrn" + saleResponseArraylist.get(0).getRrn());
                    Log.e("EMV AID", "AID" + emvResponseArraylist.get(0).getEmv_AID());
                    Log.e("EMV APPL NAME", "APPLName" + emvResponseArraylist.get(0).getEmv_APPLName());
                    Log.e("EMV TSI", "TSI" + emvResponseArraylist.get(0).getEmv_TSI());
                    Log.e("EMV TVR", "TVR" + emvResponseArraylist.get(0).getEmv_TVR());

                    // Persisted under the same emv_* keys as in request code 3, but taken from the
                    // list values.
                    editor.putString("emv_tags", emvResponseArraylist.get(0).getEmv_tags());
                    editor.putString("emv_rrn", saleResponseArraylist.get(0).getRrn());
                    editor.putString("emv_stan", saleResponseArraylist.get(0).getStan());
                    editor.putString("emv_maskedpan", emvResponseArraylist.get(0).getMasked_pan());
                    editor.commit();
                } else {

                    try {

                        // As in request code 3: "YES" means the host approved and the card did
                        // not, so a reversal is recorded and sent; a null strWhatHappn throws into
                        // the timeout catch.
                        if (strWhatHappn.equals("YES")) {
                            Log.e("", "maskedpan" + masked_pan);
                            try {
                                editor.putString("responseCode", emvResponseArraylist.get(0).getEmvResponseCode());
                            } catch (NullPointerException nullpointer) {
                                incrementInvoice();
                                incrementStan();
                                finish();
                                return;
                            }
                            SaveUtils.saveReversal("PREFERENCE",
                                    PreAuthSale.this,
                                    "PRE_AUTH_REVERSAL", "PRE_AUTH");
                            editor.putString("reversal_maskedpan",
                                    masked_pan);
                            editor.commit();
                            Log.e("REVERSAL 1", "REVERSAL 1");

                            // The reversal record is built from the activity fields masked_pan and
                            // rrn, not from the list values used above.
                            com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE",
                                    PreAuthSale.this,
                                    "PRE_AUTH_REVERSAL_DATA", terminal_id
                                            + "|" + merchant_id + "|"
                                            + masked_pan + "|" + rrn + "|"
                                            + SwingCardActivity.whichCardOption
                                            + "|"
                                            + getResources().getString(R.string.app_verno)
                                            + "|"
                                            + SaveUtils.getReversalTags(
                                            "PREFERENCE",
                                            PreAuthSale.this,
                                            "REVERSALTAGS",
                                            "")
                                            + "|"
                                            + SaveUtils.getReversalTagsValue(
                                            "PREFERENCE",
                                            PreAuthSale.this,
                                            "REVERSALTAGSVALUE",
                                            " ")
                                            + "|Approved or completed successfully"
                            );

                            if (BasicFunctions.isInternetAvailable(this)) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    new ReversalService(
                                            terminal_id,
                                            merchant_id,
                                            masked_pan,
                                            rrn,
                                            SwingCardActivity.whichCardOption,
                                            getResources().getString(R.string.app_verno),
                                            SaveUtils.getReversalTags(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "REVERSALTAGS", ""),
                                            SaveUtils.getReversalTagsValue(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "REVERSALTAGSVALUE", " "),
                                            "Approved or completed successfully",
                                            PreAuthSale.this, "PRE_AUTH"
                                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new ReversalService(
                                            terminal_id,
                                            merchant_id,
                                            masked_pan,
                                            rrn,
                                            SwingCardActivity.whichCardOption,
                                            getResources().getString(R.string.app_verno),
                                            SaveUtils.getReversalTags(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "REVERSALTAGS", ""),
                                            SaveUtils.getReversalTagsValue(
                                                    "PREFERENCE",
                                                    PreAuthSale.this,
                                                    "REVERSALTAGSVALUE", " "),
                                            "Approved or completed successfully",
                                            PreAuthSale.this, "PRE_AUTH"
                                    ).execute();
                                }
                            } else {

                                showMessageDialog(
                                        PreAuthSale.this,
                                        getResources().getString(
                                                R.string.net_connection_unavailable));
                            }
                            // Jumps past the last-transaction update to the counter increments at
                            // the end of the else branch.
                            break resultHandled;
                        }
                    } catch (Exception e) {
                        cancelDialog(getResources().getString(R.string.timeout));
                        break resultHandled;
                    }
                    try {

                        // Method to update entry into table for showing
                        // last transaction on dashboard
                        String tid = lastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                        if (terminal_id.equals(tid)) {
                            lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num",
                                    "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name,
                                    "card_no", "auth_code", "card_name", merchant_id,
                                    strWhatHappn);

                        } else {
                            lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num",
                                    "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name,
                                    "card_no", "auth_code", "card_name", merchant_id,
                                    strWhatHappn);
                        }

                        cancelDialog(strWhatHappn);

                    } catch (Exception e) {

                    }
                }
            }
            // Counters advance for both outcomes of the labelled block, except the null-response
            // return and the "Failed" branch.
            incrementStan();
            incrementInvoice();
        }
    }

    /**
     * Binds the views and installs the amount formatter, then loads limits, preferences and the
     * terminal and merchant ids. getIntent().getExtras() must not be null. Terminal and merchant
     * ids default to "NA" when never stored.
     */
    private void init() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        txtAdditionalData = (TextView) findViewById(R.id.tvAdditionalData);
        tv_amount = (EditTextAlwaysLast) findViewById(R.id.EtvAmnt);
        llAddData = (LinearLayout) findViewById(R.id.llAddData);
        etdAdditionalData = (EditText) findViewById(R.id.etdAdditionalData);

        // The separator follows the device locale, so the field shows "0,00" on a locale whose
        // decimal separator is a comma.
        char decimalSeperator = new DecimalFormatSymbols(
                getResources().getConfiguration().locale).getDecimalSeparator();


        // regex accepts one to seven digits, the separator and exactly two digits, e.g. "1234.50".
        // regexPaste matches text with leading zeros, e.g. "00012.34", which also matches regex,
        // so the watcher tests both and rewrites it to "12.34".
        regex = Pattern.compile("^(\\d{1,7}[" + decimalSeperator + "]\\d{2}){1}$");
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decimalSeperator + "]\\d{2})$");


        // Seeds the field so the watcher always starts from a formatted value.
        if (tv_amount.getText().toString().equals("")) {

            tv_amount.setText("0" + decimalSeperator + "00");
        }

        tv_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is rewritten whenever it is not a plain amount with exactly two
                // decimals, or whenever it has leading zeros. All non-digits are removed and the
                // separator is put back before the last two digits, so digits enter from the
                // right. Example: typing 5 into "0.00" gives "0.005", digits "0005", trimmed to
                // "005", shown as "0.05"; typing 1 next gives "0.51". Deleting from "0.51" leaves
                // "0.5", digits "05", padded to "005", shown as "0.05". The setText below, made
                // only when the text changes, fires this watcher again; the second pass rebuilds
                // the same text and changes nothing.
                if (!s.toString().matches(regex.toString())
                        || s.toString().matches(regexPaste.toString())) {

                    String userInput = s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    while (cashAmountBuilder.length() > 3
                            && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }

                    // Padding to three digits keeps at least one digit before the separator:
                    // clearing the field gives "", then "000", shown as "0.00".
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }

                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2,
                            decimalSeperator);
                    if (!cashAmountBuilder.toString().equals(s.toString())) {
                        tv_amount.setText(cashAmountBuilder.toString());
                    }

                }

                // The cursor goes to the end after every change, so typing and deleting always act
                // on the rightmost digit.
                tv_amount.setSelection(tv_amount.getText().length());
            }
        });


        // Read after the views are bound; a missing parameters extra leaves the array null, and
        // checkupperlimit then passes.
        parameters = getIntent().getExtras().getStringArray("parameters");

        preference = PreferenceManager
                .getDefaultSharedPreferences(PreAuthSale.this);
        bt_address = preference.getString("bt_address", null);
        bt_printeraddress = preference
                .getString("bt_printeraddress", null);
        // The shared editor is created here, so every put and commit elsewhere needs init to have
        // run.
        editor = preference.edit();
        terminal_id = preference.getString("PTid", "NA");
        merchant_id = preference.getString("PMid", "NA");

        String add_data = com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE",
                PreAuthSale.this, "ADDITIONAL_DATA", "");
        // Only the exact flag "1" shows the extra input; any other stored value, including the
        // default "", keeps it hidden.
        if (add_data.equalsIgnoreCase("1")) {
            llAddData.setVisibility(View.VISIBLE);
            etdAdditionalData.setVisibility(View.VISIBLE);
            etdAdditionalData.setHint(getResources().getString(R.string.enter)
                    + " "
                    + com.selneno.utils.SaveUtils.getAdditionalLabel("PREFERENCE",
                    PreAuthSale.this, "ADDITIONAL_LABEL", ""));
        }

    }

    /**
     * Passes when parameters is null. Otherwise three rules apply, each switched off when its
     * limit string is "-1": amount ≤ p[1], amount + p[4] ≤ p[2], amount + p[5] ≤ p[3]. With
     * p[1]="5000", p[2]="20000", p[3]="-1", p[4]="15000", p[5]="0", an amount of 4000 passes and
     * 6000 fails the first rule. Indices 1 to 5 are all parsed first, so each must be numeric even
     * when its rule is off.
     */
    private boolean checkupperlimit() {
        if (parameters != null) {
            Float txnAmnt = Float.parseFloat(amount);
            Float dailylimit = Float.parseFloat(parameters[1]);
            Float totallimit = Float.parseFloat(parameters[2]);
            Float ddsl = Float.parseFloat(parameters[4]);
            Float dtl = Float.parseFloat(parameters[3]);
            Float ttl = Float.parseFloat(parameters[5]);

            if (!((txnAmnt <= dailylimit) || parameters[1]
                    .equalsIgnoreCase("-1"))
                    || !((txnAmnt + ddsl <= totallimit) || parameters[2]
                    .equalsIgnoreCase("-1"))
                    || !((txnAmnt + ttl <= dtl) || parameters[3]
                    .equalsIgnoreCase("-1"))) {

                return false;
            }
        }
        return true;
    }

    /**
     * Rejects a tip above a tenth of the amount; an empty tip counts as 0. For amount "250.00" the
     * cap is 25.0, so tip "30" fails and "000000" (0.0) passes. A non-numeric amount throws
     * NumberFormatException.
     */
    private boolean checktipamount(String amount, String tip) {
        Float amt = Float.parseFloat(amount);
        Float tp;
        if (tip.equalsIgnoreCase("")) {
            tp = Float.parseFloat("0");
        } else {
            tp = Float.parseFloat(tip);
        }
        Float temp = amt / 10;

        if (tp > temp) {
            return false;
        }

        return true;

    }

    @Override
    public void onBackPressed() {
        // finish is called before the default handling, so the activity closes even if super would
        // not.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the slide animation whenever the screen goes to the background, including when
        // the card reader or a result screen starts.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Maps the scheme detected for the first six PAN digits to the short name sent to the host and
     * shown on receipts. Any type not matched below keeps the default "MAESTRO". The number must
     * have at least six characters or substring throws.
     */
    String getCardType(String strCardNumber) {

        String cardType = "MAESTRO";

        // Card keeps the detected type, so the getCardType calls below read the result of this
        // call.
        card.setCardType(getApplicationContext(),
                strCardNumber.substring(0, 6));

        if (card.getCardType() == CardType.VISADB
                || card.getCardType() == CardType.VISACR) {

            cardType = "VISA";

        } else if (card.getCardType() == CardType.MASTERCARDDB
                || card.getCardType() == CardType.MASTERCARDCR
                || card.getCardType() == CardType.MASTERCARD) {

            cardType = "MASTER";

        } else if (card.getCardType() == CardType.RUPAY
                || card.getCardType() == CardType.RUPAYCR
                || card.getCardType() == CardType.RUPAYDB) {

            cardType = "RUPAY";

        } else if (card.getCardType() == CardType.AMEX) {

            cardType = "AMEX";

        } else if (card.getCardType() == CardType.JCB) {

            cardType = "JCB";

        } else if (card.getCardType() == CardType.MAESTRO) {

            cardType = "MAESTRO";

        } else if (card.getCardType() == CardType.MESTRO) {

        }
        return cardType;
    }

    @Override
    public void onClick(View v) {

        // Handles mainLayout by hiding the keyboard and homeButton by closing the screen; other
        // ids do nothing.
        switch (v.getId()) {

            case R.id.mainLayout:
                ConstantDeclaration.hideKeyboard(PreAuthSale.this);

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
        // Wraps the context so the Calligraphy library can apply its font settings to views
        // inflated by this activity.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));

    }

    /**
     * Used for terminal outcomes: the dialog cannot be cancelled, and its only button finishes the
     * activity.
     */
    void cancelDialog(String showMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PreAuthSale.this,
                AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setCancelable(false);
        Typeface.createFromAsset(getAssets(), "fonts/Hero.otf");
        TextView textView = new TextView(PreAuthSale.this);
        // The message is shown in a custom centred TextView instead of the builder's message
        // field, so padding, colour and size are set here.
        textView.setText(showMessage);

        textView.setTextColor(Color.parseColor("#000000"));
        textView.setPadding(10, 28, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);

        alertDialogBuilder.setView(textView);

        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }

    /**
     * Same non-cancellable dialog as cancelDialog; its button also finishes the activity.
     */
    void createAlertForReversal(String showMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PreAuthSale.this,
                AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setCancelable(false);
        Typeface.createFromAsset(getAssets(), "fonts/Hero.otf");
        TextView textView = new TextView(PreAuthSale.this);
        textView.setText(showMessage);

        textView.setTextColor(Color.parseColor("#000000"));
        textView.setPadding(10, 28, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);

        alertDialogBuilder.setView(textView);
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the account list. A tap sends the pre-authorisation with the account appended to the
     * card type, and the dialog offers no other way out.
     */
    private void selectOption(Context mContext) {

        final Dialog identifierDialog = new Dialog(mContext);
        identifierDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        identifierDialog
                .setContentView(R.layout.dialog_operator_circle_slection);
        identifierDialog.setCanceledOnTouchOutside(false);

        TextView tvDialogTitle = (TextView) identifierDialog
                .findViewById(R.id.identifierDialogTitle);
        tvDialogTitle.setText("Select Account");
        ImageView imgCancel = (ImageView) identifierDialog
                .findViewById(R.id.identifierCancelDialog);
        // Hiding the close icon and its parent leaves the list as the only visible control.
        imgCancel.setVisibility(View.GONE);
        ((View) imgCancel.getParent()).setVisibility(View.GONE);

        imgCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                identifierDialog.dismiss();

            }
        });

        final ListView listOfIdentifier = (ListView) identifierDialog
                .findViewById(R.id.listOfIdentifier);
        CustomAccountAdapter customAccountAdapter = new CustomAccountAdapter(mContext,
                arrayOfIdentifier);
        listOfIdentifier.setAdapter(customAccountAdapter);

        listOfIdentifier
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // getItemAtPosition returns the adapter's string for that row, e.g.
                        // "Current", which becomes the suffix of the card type.
                        selectedOption = parent.getItemAtPosition(position).toString();

                        Log.e("ACCOUNT", "" + selectedOption);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            // Unlike the other request paths, this one passes tip as stored rather
                            // than tipHex, and trims neither ksn nor track_data.
                            new PreAuthSaleTransactionRequest(terminal_id, merchant_id,
                                    masked_pan, amount, tip, Systrace,
                                    TimeDate, TimeDate1, ksn, track_data,
                                    card_holder_name, pin_block, emv_tags,
                                    emvAPPLName, emvAID, emvTVR, emvTSI,
                                    getCardType(masked_pan) + "_" + selectedOption,
                                    emvCVMR, "",
                                    "mPOS_" + SwingCardActivity.whichCardOption,
                                    getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else {

                            new PreAuthSaleTransactionRequest(terminal_id, merchant_id,
                                    masked_pan, amount, tip, Systrace,
                                    TimeDate, TimeDate1, ksn, track_data,
                                    card_holder_name, pin_block, emv_tags,
                                    emvAPPLName, emvAID, emvTVR, emvTSI,
                                    getCardType(masked_pan) + "_" + selectedOption,
                                    emvCVMR, "",
                                    "mPOS_" + SwingCardActivity.whichCardOption,
                                    getResources().getString(R.string.app_verno)).execute();
                        }
                        // Dismissed after the task starts; the task's progress dialog takes over
                        // the screen.
                        identifierDialog.dismiss();

                    }
                });
        identifierDialog.show();

    }

    // Get data from server
    public class PreAuthSaleTransactionRequest extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {
        /**
         * Progress dialog shown in onPreExecute and dismissed first in onPostExecute. The fields
         * below shadow activity fields of the same names, so inside this task amount, tip,
         * pin_block, ksn and emvCVMR mean the constructor values.
         */
        private CustomDialog myPd_bar;
        String merchant_id;
        String terminal_id;
        String masked_pan;
        String amount;
        String systrace;
        String timeDate, timeDate1;
        String ksn;
        String track_data;
        String card_holder_name;
        String pin_block;
        String icc_data;
        String emvAPPLName;
        String emvAID;
        String emvTVR;
        String emvTSI;
        /**
         * Shares its name with the imported CardType type; inside this class the bare name in an
         * expression means this string.
         */
        String CardType;
        String emvCVMR;
        String additional_data;
        String platform_type;
        String app_ver;
        String tip;

        /**
         * Argument order is fixed: tid, mid, PAN, amount, tip, trace, date, time, ksn, track,
         * name, PIN block, EMV tags, application name, AID, TVR, TSI, card type, CVMR, additional
         * data, platform, app version. All calls in this class pass "" for additional data.
         */
        public PreAuthSaleTransactionRequest(String tid, String mid, String masked_PAN,
                                             String AMOUNT, String TIP, String systrace, String timeDate, String timeDate1,
                                             String KSN, String Track_data, String card_holder_name, String PIN_BLOCK,
                                             String EMV_TAG, String applName, String aid, String tvr, String tsi,
                                             String cardType, String EMV_cvmr, String additionalData, String platforType, String appver) {

            this.terminal_id = tid;
            this.merchant_id = mid;
            this.masked_pan = masked_PAN;
            this.amount = AMOUNT;
            this.tip = TIP;
            this.systrace = systrace;
            this.timeDate = timeDate;
            this.timeDate1 = timeDate1;
            this.ksn = KSN;
            this.track_data = Track_data;
            this.card_holder_name = card_holder_name;
            this.pin_block = PIN_BLOCK;
            this.icc_data = EMV_TAG;
            this.emvAPPLName = applName;
            this.emvAID = aid;
            this.emvTVR = tvr;
            this.emvTSI = tsi;
            this.CardType = cardType;
            this.emvCVMR = EMV_cvmr;
            this.additional_data = additionalData;
            // Built by callers as "mPOS_" followed by whichCardOption, e.g. "mPOS_TAP".
            this.platform_type = platforType;
            this.app_ver = appver;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the main thread, so runOnUiThread executes the block at
            // once; any exception while showing the dialog is ignored.
            try {
                PreAuthSale.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myPd_bar = new CustomDialog(PreAuthSale.this, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
            } catch (Exception e) {

            }
        }

        @Override
        protected java.lang.Void doInBackground(java.lang.Void... params) {
            // Joins the values with "|" in constructor order, leaving out CVMR and app version and
            // ending with a constant field, and passes "doPreAuth" as the second argument. String
            // concatenation sends a null value as the text "null".
            try {
                final HttpClient1 client = new HttpClient1();

                // card track data and PIN block are kept out of the log
                Log.e("PREAUTH SALE PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount
                        + "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn
                        + "|" + "****" + "|" + card_holder_name + "|" + "****" + "|" + icc_data + "|" + emvAPPLName
                        + "|" + emvAID + "|" + emvTVR + "|" + emvTSI
                        + "|" + CardType);

                // The reply goes into the activity's request_response, so the request-code 2
                // branch can later put it into a reversal record.
                request_response = client.getDataFromUrl(terminal_id + "|"
                                + merchant_id + "|" + masked_pan + "|" + amount + "|"
                                + tip + "|" + systrace + "|" + timeDate + "|"
                                + timeDate1 + "|" + ksn + "|" + track_data + "|"
                                + card_holder_name + "|" + pin_block + "|" + icc_data
                                + "|" + emvAPPLName + "|" + emvAID + "|" + emvTVR
                                + "|" + emvTSI + "|" + CardType + "|" + additional_data
                                + "|" + platform_type + "|15"
                        , "doPreAuth");
                Log.e("SALE Response: ", "> " + request_response);

            } catch (Exception ex) {

            }
            return null;
        }

        /**
         * Runs on the main thread with three outcomes. The literal "No Response From Server"
         * records a timeout and a reversal. A non-empty getErrorResponseString closes the screen
         * with that text. Otherwise the reply code decides. The whole body sits in one try whose
         * catch discards any exception.
         */
        @Override
        protected void onPostExecute(java.lang.Void result) {

            super.onPostExecute(result);

            try {

                myPd_bar.dismiss();
                // request_response must not be null here, because equalsIgnoreCase is called on
                // it.
                if (request_response
                        .equalsIgnoreCase("No Response From Server")) {

                    // Method to update entry into table for showing
                    // last transaction on dashboard
                    String tid = lastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                    // The timeout is logged as the last transaction before any reversal is
                    // attempted.
                    if (terminal_id.equals(tid)) {
                        lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email", "ph_num",
                                "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name,
                                "card_no", "auth_code", "card_name", merchant_id,
                                "Timeout");

                    } else {
                        lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email", "ph_num",
                                "SALE", BasicFunctions.formatAmountAsDecimal(amount), merchant_name,
                                "card_no", "auth_code", "card_name", merchant_id,
                                "Timeout");
                    }

                    if (SwingCardActivity.whichCardOption
                            .equalsIgnoreCase("CHIP")) {

                        // The marker and record make the next submit click resend this reversal.
                        // The last field is a single space, which String.split keeps, so the retry
                        // still finds nine fields. rrn holds whatever an earlier reply left and is
                        // written as "null" if none arrived.
                        SaveUtils.saveReversal("PREFERENCE", PreAuthSale.this,
                                "PRE_AUTH_REVERSAL", "PRE_AUTH");
                        com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", PreAuthSale.this,
                                "PRE_AUTH_REVERSAL_DATA", terminal_id + "|"
                                        + merchant_id + "|" + masked_pan + "|"
                                        + rrn + "|"
                                        + SwingCardActivity.whichCardOption
                                        + "|"
                                        + getResources().getString(R.string.app_verno)
                                        + "|"
                                        + SaveUtils.getReversalTags("PREFERENCE",
                                        PreAuthSale.this, "REVERSALTAGS", "")
                                        + "|"
                                        + SaveUtils.getReversalTagsValue("PREFERENCE",
                                        PreAuthSale.this, "REVERSALTAGSVALUE", " ") + "|"
                                        + " ");
                    } else {

                        SaveUtils.saveReversal("PREFERENCE", PreAuthSale.this,
                                "PRE_AUTH_REVERSAL", "PRE_AUTH");
                        com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", PreAuthSale.this,
                                "PRE_AUTH_REVERSAL_DATA", terminal_id + "|"
                                        + merchant_id + "|" + masked_pan + "|"
                                        + rrn + "|"
                                        + SwingCardActivity.whichCardOption
                                        + "|"
                                        + getResources().getString(R.string.app_verno)
                                        + "|"
                                        + SaveUtils.getReversalTags("PREFERENCE",
                                        PreAuthSale.this, "REVERSALTAGS", "")
                                        + "|"
                                        + SaveUtils.getReversalTagsValue("PREFERENCE",
                                        PreAuthSale.this, "REVERSALTAGSVALUE", " ") + "|"
                                        + " ");
                    }

                    // Without a connection only the message is shown; the stored record still
                    // allows a retry on the next submit click.
                    if (BasicFunctions.isInternetAvailable(PreAuthSale.this)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            new ReversalService(
                                    terminal_id,
                                    merchant_id,
                                    masked_pan,
                                    rrn,
                                    SwingCardActivity.whichCardOption,
                                    getResources().getString(R.string.app_verno),
                                    SaveUtils.getReversalTags("PREFERENCE",
                                            PreAuthSale.this, "REVERSALTAGS",
                                            ""),
                                    SaveUtils.getReversalTagsValue(
                                            "PREFERENCE",
                                            PreAuthSale.this, "REVERSALTAGSVALUE",
                                            " "),
                                    " ", PreAuthSale.this, "PRE_AUTH"
                            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new ReversalService(
                                    terminal_id,
                                    merchant_id,
                                    masked_pan,
                                    rrn,
                                    SwingCardActivity.whichCardOption,
                                    getResources().getString(R.string.app_verno),
                                    SaveUtils.getReversalTags("PREFERENCE",
                                            PreAuthSale.this, "REVERSALTAGS",
                                            ""),
                                    SaveUtils.getReversalTagsValue(
                                            "PREFERENCE",
                                            PreAuthSale.this, "REVERSALTAGSVALUE",
                                            " "),
                                    " ", PreAuthSale.this, "PRE_AUTH"
                            ).execute();
                        }
                    } else {

                        showMessageDialog(
                                PreAuthSale.this,
                                getResources().getString(
                                        R.string.net_connection_unavailable));
                    }

                } else {

                    // Fields are split on "|", with the response code at index 0;
                    // getErrorResponseString is checked on the whole reply before the code is
                    // interpreted.
                    String[] responsearray = request_response.split("\\|");
                    String responsecode = responsearray[0];
                    String Responsemsg = BasicFunctions.getResponseString(
                            getApplicationContext(), responsecode);

                    String str = BasicFunctions.getErrorResponseString(
                            getApplicationContext(), request_response);
                    if (!str.isEmpty()) {
                        cancelDialog(str);
                    } else {

                        if (Responsemsg
                                .equalsIgnoreCase("Approved or completed successfully")) {
                            // Set before any card write so a failure reported later under request
                            // code 3 knows the host had approved and reverses it.
                            strWhatHappn = "YES";
                            try {
                                // Approved reply layout here: 1 date, 2 time, 3 rrn, 4 auth code,
                                // 5 issuer script, 6 batch, 7 trace, 8 SE number. Each is read in
                                // its own try, so a short reply leaves the missing ones null.
                                issuerScript = responsearray[5];
                            } catch (Exception e) {
                                issuerScript = null;
                            }
                            try {

                                date = responsearray[1];
                                Log.d("BririTec", date);
                            } catch (Exception e) {
                                date = null;
                            }
                            try {

                                time = responsearray[2];
                                Log.d("BririTec", time);
                            } catch (Exception e) {
                                time = null;
                            }

                            try {

                                rrn = responsearray[3];
                                Log.d("BririTec", rrn);
                            } catch (Exception e) {
                                rrn = null;
                            }
                            try {

                                auth_code = responsearray[4];
                                com.selneno.utils.SaveUtils.saveAuth("PREFERENCE",
                                        PreAuthSale.this, "AUTH", auth_code);
                                Log.d("BririTec", auth_code);
                            } catch (Exception e) {
                                auth_code = null;
                            }
                            try {

                                batch_no = responsearray[6];
                                Log.d("BririTec", batch_no);
                            } catch (Exception e) {
                                batch_no = null;
                            }

                            try {

                                stan = responsearray[7];
                                Log.d("BririTec", stan);

                                // The trace is also saved under STAN, next to AUTH and SE_NUMBER,
                                // so the values outlive this screen.
                                com.selneno.utils.SaveUtils.saveStan("PREFERENCE",
                                        PreAuthSale.this, "STAN", stan);
                            } catch (Exception e) {
                                stan = null;
                            }
                            try {
                                SE_Number = responsearray[8];
                                Log.d("SE NO :", SE_Number);
                                com.selneno.utils.SaveUtils.saveSENo("PREFERENCE",
                                        PreAuthSale.this, "SE_NUMBER", SE_Number);
                            } catch (Exception e) {
                                SE_Number = null;
                            }

                            Log.e("BririTec", emv_tags);

                            // Approved with chip data: the reply and issuer script go to the card
                            // with Type 99, and the result returns as request code 3, which either
                            // routes to the next screen or reverses.
                            if (!emv_tags.equalsIgnoreCase("")
                                    && !emv_tags.trim().equalsIgnoreCase(
                                    "fallback")
                                    && Responsemsg
                                    .equalsIgnoreCase("Approved or completed successfully")) {
                                Log.d("Zalnetor",
                                        "Write Issuer script to ICC");
                                Intent icc_runner = new Intent(
                                        PreAuthSale.this,
                                        SwingCardActivity.class);
                                icc_runner.putExtra("Type", 99);
                                icc_runner.putExtra("bt_address",
                                        bt_address);
                                icc_runner.putExtra("tags", emv_tags);
                                icc_runner.putExtra("OFFLINE_PROCESSING",
                                        false);
                                icc_runner.putExtra("issuerScript",
                                        issuerScript);
                                icc_runner.putExtra("issuerResponseCode",
                                        responsearray[0]);
                                startActivityForResult(icc_runner, 3);

                            } else if (Responsemsg
                                    .equalsIgnoreCase("Approved or completed successfully")) {

                                // Approved without chip data: the reversal marker is cleared and
                                // the receipt bundle is built at once, with no card write.
                                incrementInvoice();

                                SaveUtils.saveReversal("PREFERENCE",
                                        PreAuthSale.this,
                                        "PRE_AUTH_REVERSAL", null);
                                editor.commit();

                                Log.e("BririTec", "rrn" + rrn);
                                Log.e("BririTec", "AID" + emvAID);
                                Log.e("BririTec", "APPLName" + emvAPPLName);
                                Log.e("BririTec", "TSI" + emvTSI);
                                Log.e("BririTec", "TVR" + emvTVR);

                                Bundle b = new Bundle();
                                b.putString("merchant_name", merchant_name);
                                b.putString("merchant_id", merchant_id);
                                b.putString("terminal_id", terminal_id);
                                b.putString("city", city);
                                b.putString("location", location);
                                b.putString("transaction", "PRE_AUTH_SALE");
                                b.putString("CallFrom", "PRE_AUTH_SALE");
                                b.putString("date", date);
                                b.putString("time", time);
                                b.putString("rrn", rrn);
                                b.putString("emvAID", emvAID);
                                b.putString("emvAPPLName", emvAPPLName);
                                b.putString("emvTSI", emvTSI);
                                b.putString("emvTVR", emvTVR);
                                b.putString("emvTc", emvTc);
                                b.putString("batch_no", batch_no);
                                b.putString("stan", stan);
                                b.putString("cardtype",
                                        getCardType(masked_pan));
                                b.putString("authcode", auth_code);
                                b.putString("cardno", masked_pan);
                                b.putString("amount",
                                        BasicFunctions.formatAmountAsDecimal(amount));
                                // The receipt shows tip "0.00", while total_amount adds this
                                // task's amount and tip copies.
                                b.putString("tip", "0.00");
                                b.putString(
                                        "total_amount",
                                        String.valueOf(Float.parseFloat(amount)
                                                + Float.parseFloat(tip)));
                                b.putString("card_name", card_holder_name);
                                b.putString("bt_address", bt_printeraddress);
                                b.putString("SE_NUMBER", SE_Number);

                                Log.e("PINBLOCK 1", "" + (pin_block != null));
                                Log.e("EMV_TAG 1", "" + emv_tags);

                                // The approval text is recorded as the last transaction before the
                                // next screen opens.
                                String tid = lastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                                if (terminal_id.equals(tid)) {
                                    lastTransactionUpdateTable.updateEntry(terminal_id, "rrn",
                                            "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                            merchant_name, "card_no", "auth_code", "card_name",
                                            merchant_id, Responsemsg);

                                } else {
                                    lastTransactionUpdateTable.insertEntry(terminal_id, "rrn",
                                            "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                            merchant_name, "card_no", "auth_code", "card_name",
                                            merchant_id, Responsemsg);
                                }

                                // Routing uses this task's emvCVMR copy and three listed CVM
                                // values, fewer than the five used in request code 3 and the chip
                                // handler. Without tags, pin_block must not be null.
                                if (!emv_tags.equalsIgnoreCase("")) {

                                    if (emvCVMR.equals("00000011")
                                            || emvCVMR.equals("00000101")
                                            || emvCVMR.equals("00011110")) {
                                        i = new Intent(getApplicationContext(),
                                                CaptureSignature.class);
                                    } else {
                                        if (pin_block != null) {
                                            i = new Intent(
                                                    getApplicationContext(),
                                                    SendReceiptToCustomer.class);
                                            SwingCardActivity.isPinEntered = true;
                                        } else {
                                            i = new Intent(
                                                    getApplicationContext(),
                                                    CaptureSignature.class);
                                        }
                                    }
                                } else {
                                    if (!pin_block.equalsIgnoreCase("")) {
                                        i = new Intent(
                                                getApplicationContext(),
                                                SendReceiptToCustomer.class);
                                        SwingCardActivity.isPinEntered = true;
                                    } else {
                                        i = new Intent(getApplicationContext(),
                                                CaptureSignature.class);
                                    }
                                }
                                b.putString("SWIPEORCHIP",
                                        SwingCardActivity.whichCardOption);
                                i.putExtra("bundle", b);

                                // The counters advance after the next screen is started; invoice
                                // is also advanced earlier on this path.
                                startActivity(i);
                                incrementStan();
                                incrementInvoice();

                            } else {
                                if (!emv_tags.equalsIgnoreCase("fallback")
                                        && !emv_tags.equalsIgnoreCase("")) {
                                    Intent icc_runner = new Intent(
                                            PreAuthSale.this,
                                            SwingCardActivity.class);
                                    icc_runner.putExtra("Type", 99);
                                    icc_runner.putExtra("bt_address",
                                            bt_address);
                                    icc_runner.putExtra("tags", emv_tags);
                                    icc_runner.putExtra("OFFLINE_PROCESSING",
                                            false);
                                    icc_runner.putExtra("issuerScript",
                                            issuerScript);
                                    icc_runner.putExtra("issuerResponseCode",
                                            responsearray[0]);
                                    startActivity(icc_runner);
                                }

                                String tid = lastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                                if (terminal_id.equals(tid)) {
                                    lastTransactionUpdateTable.updateEntry(terminal_id, "rrn",
                                            "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                            merchant_name, "card_no", "auth_code", "card_name",
                                            merchant_id, Responsemsg);

                                } else {
                                    lastTransactionUpdateTable.insertEntry(terminal_id, "rrn",
                                            "email", "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                            merchant_name, "card_no", "auth_code", "card_name",
                                            merchant_id, Responsemsg);
                                }

                                editor.commit();
                                ConstantDeclaration.showMessageDialog(PreAuthSale.this, Responsemsg);
                                incrementStan();
                                incrementInvoice();
                                finish();
                            }
                        } else {

                            // A host decline is recorded with its mapped text, and the closing
                            // dialog ends the screen when confirmed.
                            String tid = lastTransactionUpdateTable.getSinlgeEntry(terminal_id);
                            if (terminal_id.equals(tid)) {
                                lastTransactionUpdateTable.updateEntry(terminal_id, "rrn", "email",
                                        "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                        merchant_name, "card_no", "auth_code", "card_name",
                                        merchant_id, Responsemsg);

                            } else {
                                lastTransactionUpdateTable.insertEntry(terminal_id, "rrn", "email",
                                        "ph_num", "SALE", BasicFunctions.formatAmountAsDecimal(amount),
                                        merchant_name, "card_no", "auth_code", "card_name",
                                        merchant_id, Responsemsg);
                            }

                            cancelDialog(Responsemsg);

                        }
                    }

                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Non-cancellable dialog whose ok button only dismisses it and leaves the screen open, unlike
     * cancelDialog; both branches of the click handler behave the same.
     */
    public void showMessageDialog(final Context context, final String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        alertDialog.setCancelable(false);
        Typeface.createFromAsset(context.getAssets(), "fonts/Hero.otf");
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setPadding(10, 28, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        alertDialog.setView(textView);

        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (message.equals("User Already Available!")) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }

            }
        });

        alertDialog.create().show();
    }


    /**
     * Opens the card reader with the entered amount, Type 2 and the SALE ordinal as CallFrom; the
     * result comes back under CODE_PAX_RESULT (10) to onActivityResult.
     */
    private void openPaxActivty() {
        Intent intent = new Intent(PreAuthSale.this, SwingCardActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("Type", 2);
        intent.putExtra("CallFrom", EnumTransactionList.SALE.ordinal());
        startActivityForResult(intent, CODE_PAX_RESULT);
    }

    /**
     * Static adapter over a string array for the account dialog; getItem returns the string
     * itself, which selectOption reads through getItemAtPosition.
     */
    public static class CustomAccountAdapter extends BaseAdapter {
        Context mContext;
        String[] transationsList;

        public CustomAccountAdapter(Context mContext1, String[] transationsList2) {
            transationsList = transationsList2;
            mContext = mContext1;
        }

        @Override
        public int getCount() {
            return this.transationsList.length;
        }

        @Override
        public Object getItem(int item) {
            return this.transationsList[item];
        }

        @Override
        public long getItemId(int id) {
            // The position doubles as the row id, since the list never changes while shown.
            return id;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup arg2) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Standard holder pattern: a new row is inflated only when no recycled view is
            // supplied, and its TextView is cached in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.account_item_view, null);
                holder = new ViewHolder();

                holder.txtAccount = (TextView) convertView
                        .findViewById(R.id.txtAccount);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An exception while setting the text is printed and the row is returned as it was.
            try {
                holder.txtAccount.setText(transationsList[position] + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Holds the cached account TextView for one row.
         */
        private class ViewHolder {
            TextView txtAccount;

        }
    }


}

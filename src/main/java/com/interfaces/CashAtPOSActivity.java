/*
 * Runs a cash-at-POS card sale and routes its outcome back through ClsMiddleWare. onCreate reads
 * the amount, tip and additional data from the launching intent and loads terminal settings in
 * init. doTransaction then either replays a stored pending reversal or validates the amount and
 * opens SwingCardActivity with request code 10. onActivityResult sends that card result to
 * funcChipMigrateToNextScreen or funcSwipwMigrateToNextScreen, which build a receipt bundle and
 * open the signature or receipt screen, or store reversal data and start ReversalService. Request
 * codes 1, 2 and 3 cover a path where CashAtPosRequest sends a pipe-delimited request and parses
 * the pipe-delimited host reply. The STAN and invoice counters live in the default
 * SharedPreferences and are advanced once a transaction ends.
 */
package com.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.repository.model.EMVResponseData;
import com.repository.model.EnumTransactionList;
import com.repository.model.SaleResponseData;
import com.zalnetor.CaptureSignature;
import com.zalnetor.CustomDialog;
import com.zalnetor.HttpClient1;
import com.zalnetor.Login;
import com.zalnetor.R;
import com.zalnetor.ReversalService;
import com.zalnetor.SendReceiptToCustomer;
import com.telrero.SwingCardActivity;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * All of one transaction's state sits in instance fields. onActivityResult, the inner request task
 * and the two screen-migration helpers all read and write these fields, so each field is only
 * meaningful after the step that fills it has run.
 */
public class CashAtPOSActivity extends AppCompatActivity {

    /**
     * TimeDate holds the MMdd date and TimeDate1 the HHmmss time, both set in request-code-1
     * handling. tip is reset in onCreate and then replaced by the "tip" extra. Systrace is the
     * stored STAN as read once in init.
     */
    private String TimeDate,TimeDate1,tip="0",amount,Systrace,bt_address,invoice,terminal_id,merchant_id;

    /**
     * Bluetooth printer address read from default preferences in init and forwarded in each
     * receipt bundle as "bt_address". bt_address, by contrast, is the card device address passed
     * to SwingCardActivity.
     */
    private String bt_printeraddress;

    /**
     * Default SharedPreferences holding "Invoice", "Systrace", "bt_printeraddress" and the emv_*
     * and reversal_* keys. The single editor is shared by every path, so a commit on one path also
     * writes any puts left pending by another.
     */
    private SharedPreferences preference;
    private SharedPreferences.Editor editor;

    /**
     * Chip fields start as empty strings and are refilled from the card result bundle. emv_tags
     * doubles as a mode marker: an empty value means no chip tags, and the literal "fallback"
     * means the reader reported fallback. Later branches test for both.
     */
    private String emv_tags, emvAID = "", emvTSI = "", emvTVR = "",emvCVMR = "", emvAPPLName = "",emvTc = "", rrn,strWhatHappn,additional_data = "";
    /**
     * date, time, auth_code, stan and batch_no come from fixed positions of the pipe-split host
     * reply and fall back to null when that position is missing.
     */
    private String date = null;
    private String time = null;
    private String auth_code = null;
    private String stan = null;
    private String batch_no = null;
    /**
     * Host reply position 5. When present on an approved chip sale, it is handed to
     * SwingCardActivity so it can be written to the card.
     */
    private String issuerScript = null;
    private String pin_block = null;
    /**
     * Host reply position 8, trimmed before going into the receipt bundle, or an empty string when
     * absent.
     */
    private String Internalnal_Card = null;
    /**
     * Static so other classes can read it after the activity finishes. It is set from host reply
     * position 9 and also saved under "SE_NUMBER".
     */
    public static String SE_Number = null;
    /**
     * Static scheme name ("VISA", "MASTER" and so on) computed by getCardType from the card result
     * in request-code-1 handling.
     */
    public static String whichCardVersion;

    /**
     * Card data copied from the card result bundle in request-code-1 handling. These values are
     * sent in the request and, for the PAN and holder name, printed on the receipt.
     */
    private String card_holder_name, masked_pan, ksn, track_data;
    /**
     * Only read and reset to null in this class. Its value "Failed" short-circuits the success
     * paths into a failure reply.
     */
    private String strOfflineFalied = null;
    private String merchant_name, location, city;
    /**
     * Filled by CashAtPosRequest.doInBackground on a worker thread and read by onPostExecute on
     * the UI thread once the task completes.
     */
    private String request_response;


    /**
     * Screen chosen by the cardholder-verification logic: CaptureSignature when a signature is
     * needed, otherwise SendReceiptToCustomer.
     */
    private Intent nextIntent;
    /**
     * Non-null only when the launching intent carried an "apiExtra" bundle. In that case results
     * go back to the caller through setResult, not through receipt screens.
     */
    private Bundle apiExtras;

    /**
     * Request code used by openPaxActivty and matched by the CODE_PAX_RESULT case in
     * onActivityResult.
     */
    private final int    CODE_PAX_RESULT = 10;
    /**
     * Created in onCreate before any path can call getCardType, which depends on it.
     */
    private Card card;
    /**
     * Copied from the "isOfflineTrans" extra. The value "YES" lets a sale without a PIN block go
     * to the receipt screen instead of signature capture.
     */
    private String mIsOfflineTransaction = "";

    /**
     * Advances the stored invoice number by one. For example, a stored "000041" parses to 41, and
     * 42 is padded by BasicFunctions.PaddString to six characters with "0" and written back. A
     * non-numeric stored value makes Integer.parseInt throw.
     */
    void incrementInvoice() {

        int invoice_ret = 0;
        String Invoicenumber = null;
        invoice_ret = Integer.parseInt(preference.getString("Invoice", "0")) + 1;

        Invoicenumber = String.valueOf(invoice_ret);
        Invoicenumber = BasicFunctions.PaddString(Invoicenumber, "0", 6, true);

        Log.d("Zalnetor", "Invoice: " + Invoicenumber);
        SharedPreferences.Editor editor1 = preference.edit();
        editor1.putString("Invoice", Invoicenumber);
        // commit writes synchronously, so a read of "Invoice" right after this call sees the new
        // value.
        editor1.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is only a backdrop, because doTransaction starts another activity or finishes
        // straight away.
        setContentView(R.layout.mini_atm_screen_new);

        card=new Card();
        // This placeholder lasts only until the "tip" extra is read below. getStringExtra returns
        // null rather than throwing when the extra is absent, so the try block only guards an
        // unexpected failure.
        tip="000000";
        Log.d("BririTec","Cash at pos");

        // init must run before doTransaction, which needs the preferences, terminal and merchant
        // ids and apiExtras that init loads.
        init();
        Intent i = getIntent();
        try {
            tip = i.getStringExtra("tip");
        }catch (Exception e){
            e.printStackTrace();
        }
        amount = i.getStringExtra("amount");

        try {
            additional_data = i.getStringExtra("additional_data");
        }catch (Exception e){ e.printStackTrace(); }
        // Called once per launch. Every branch either starts another activity or replies and
        // finishes.
        doTransaction();
    }

    /**
     * Chooses between replaying a stored reversal and starting a new sale. While the
     * "CASH_REVERSAL" flag is set, no new sale is attempted, so the flag must be cleared (as
     * onPostExecute does on approval) before a fresh sale can run.
     */
    public void doTransaction (){


        // If reversal is pending
        if (SaveUtils.getReversal("PREFERENCE",this,"CASH_REVERSAL",null) != null) {
            Log.e("BririTec", "Error");
            Log.e("REVERSAL 2","REVERSAL 2");
            // The stored string holds nine pipe-separated fields: terminal id, merchant id, masked
            // PAN, RRN, card option, app version, reversal tags, tag values and a response code.
            // The save paths further down write it in that order.
            String reversData = com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null);

            if (reversData!= null) {

                try {
                    if (BasicFunctions.isInternetAvailable(this)) {

                        // Each argument re-reads and re-splits the same stored string.
                        // String.split drops trailing empty fields, which is why the no-response
                        // path writes a single space as the last field: it keeps index 8 present.
                        // A string with fewer fields throws ArrayIndexOutOfBoundsException, which
                        // the catch below absorbs. THREAD_POOL_EXECUTOR lets the reversal run
                        // alongside other AsyncTasks instead of waiting in the serial queue.
                        new ReversalService(com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null).split("\\|")[0],
                                com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null).split("\\|")[1],
                                com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null).split("\\|")[2],
                                com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null).split("\\|")[3],
                                com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null).split("\\|")[4],
                                com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null).split("\\|")[5],
                                com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null).split("\\|")[6],
                                com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null).split("\\|")[7],
                                com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",this,"CASH_REVERSAL_DATA",null).split("\\|")[8],
                                this,"CashAtPOS").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {

                        // With no connection, the pending reversal stays stored, so the next
                        // launch tries it again.
                        sendReplyError(getResources().getString(R.string.net_connection_unavailable));

                    }
                }catch (Exception e)
                {e.printStackTrace();}
            }
        } else {
            // When the "ADDITIONAL_DATA" setting is "1", the same amount checks apply plus a
            // non-blank additional-data check. Otherwise the check sequence below is identical
            // without it.
            if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE",this,"ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {
                if (amount.isEmpty()) {
                    sendReplyError(getResources().getString(R.string.enter_amount));
                } else if (amount.equals("0.00")) {
                    sendReplyError(getResources().getString(R.string.enter_valid_amount));
                } else if (Float.parseFloat(amount) % 100 != 0) {
                    sendReplyError(getResources().getString(R.string.amount_multiples_100));
                } else if (Float.parseFloat(amount) > 2001) {
                    sendReplyError(getResources().getString(R.string.amount_less_2000));
                } else if (additional_data.trim().length() <= 0) {
                    sendReplyError(getResources().getString(R.string.enter_additional_data));
                } else {
                    openPaxActivty();
                }
            } else {
                if (amount.isEmpty()) {
                    sendReplyError(getResources().getString(R.string.enter_amount));
                } else if (amount.equals("0.00")) {
                    sendReplyError(getResources().getString(R.string.enter_valid_amount));
                } else if (Float.parseFloat(amount) % 100 != 0) {
                    sendReplyError(getResources().getString(R.string.amount_multiples_100));
                } else if (Float.parseFloat(amount) > 2001) {
                    sendReplyError(getResources().getString(R.string.amount_less_2000));
                } else {
                    openPaxActivty();

                }
            }
        }
    }

    /**
     * Same scheme as incrementInvoice for the "Systrace" key. The Systrace field keeps the value
     * read in init, so only the stored preference moves, not the field later written as
     * "emv_stan".
     */
    void incrementStan() {

        int stan_ret = 0;
        String systrace_number = null;
        stan_ret = Integer.parseInt(preference.getString("Systrace", "0")) + 1;
        systrace_number = String.valueOf(stan_ret);
        systrace_number = BasicFunctions.PaddString(systrace_number, "0", 6, true);
        Log.d("Zalnetor", "Systrace: " + systrace_number);
        SharedPreferences.Editor editor1 = preference.edit();
        editor1.putString("Systrace", systrace_number);
        editor1.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String responseString = null;





         switch (requestCode) {

            case 1: //Result of Swipe card
                // A card read was completed. A cancelled read falls to the else branch at the end
                // of this case and replies "transaction aborted".
                if (resultCode == RESULT_OK) {

                    // Both formats use the device's default time zone. At 14:05:09 on 3 March,
                    // they give "0303" and "140509" for the request's date and time fields.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss");
                    Date date = new Date();
                    Date time = new Date();
                    // The formatted tip goes through BasicFunctions.byteToHex on its raw bytes.
                    // The result is what CashAtPosRequest receives in its tip position.
                    String newamount = BasicFunctions.FormatAmntForS1(tip);
                    newamount = BasicFunctions.byteToHex(newamount.getBytes());
                    Bundle bundle = data.getExtras();
                    masked_pan = bundle.getString("masked_pan");
                    card_holder_name = bundle.getString("cardHolderName");
                    // A static flag on SwingCardActivity that later screens read. The verification
                    // branches below may set it to true again.
                    SwingCardActivity.isPinEntered = bundle.getBoolean("isPinEntered");
                    Log.e("IS PIN", "" + SwingCardActivity.isPinEntered);
                    ksn = bundle.getString("ksn");
                    track_data = bundle.getString("track_data");
                    pin_block = bundle.getString("pin_block");
                    emv_tags = bundle.getString("emv_tags");

                    // Bundle.getString returns null for a missing key instead of throwing. The
                    // null-to-empty checks after these blocks are what actually turn absent tags
                    // into empty strings.
                    try {
                        emvAID = bundle.getString("emv_AID");

                    } catch (Exception e) {
                        emvAID = "";
                    }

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
                        emvTc=bundle.getString("emvTc");
                    }catch (Exception e){
                        emvTc="";
                    }

                    String cardType = "";
                    try {
                        cardType = bundle.getString("cardType");
                    } catch (Exception e) {
                        cardType = "";
                    }

                    // getBoolean returns false when the key is absent. When true, the tag string
                    // is replaced by the "fallback" marker, so the later checks take the no-chip
                    // branches.
                    boolean fallback = bundle.getBoolean("fallback");
                    Log.d("Swipeit", "fallback" + fallback);
                    // The null guard runs before the fallback overwrite, so emv_tags ends as
                    // either the reader's tags, "", or "fallback".
                    if (emv_tags == null) emv_tags = "";
                    if(fallback)emv_tags = "fallback";
                    TimeDate = sdf.format(date);
                    TimeDate1 = sdf1.format(time);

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
                    if (cardType.equalsIgnoreCase("MASTER")) {
                        BasicFunctions.FormatAmntForS1(amount);
                        BasicFunctions.byteToHex(BasicFunctions.FormatAmntForS1(amount).getBytes());
                    } else {
                        BasicFunctions.FormatAmntForS1(amount);
                    }


                    // card type from the masked PAN prefix
                    whichCardVersion = getCardType(masked_pan);


                        // The additional data is stored only when the feature setting is "1".
                        // Otherwise it is blanked so an empty field goes out in the request.
                        if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {
                            com.selneno.utils.SaveUtils.saveAdditionalDataValue("PREFERENCE", this, "ADDITIONAL_DATA_VALUE", additional_data);
                        } else additional_data = "";
                        // For contactless reads, each scheme is compared with the third entry of
                        // its limit array on Login. Because && binds tighter than ||, each line is
                        // one scheme-and-limit pair. For example, a VISA card for 2000 against a
                        // VISA limit of 1000 is refused here.
                        if (SwingCardActivity.whichCardOption.equalsIgnoreCase("TAP")) {
                            if ((getCardType(masked_pan).equalsIgnoreCase("VISA")) && (Float.parseFloat(amount) > Float.parseFloat(Login.visaLimit[2]))
                                    || (getCardType(masked_pan).equalsIgnoreCase("MASTER")) && (Float.parseFloat(amount) > Float.parseFloat(Login.masterLimit[2]))
                                    || (getCardType(masked_pan).equalsIgnoreCase("MAESTRO")) && (Float.parseFloat(amount) > Float.parseFloat(Login.meastroLimit[2]))
                                    || (getCardType(masked_pan).equalsIgnoreCase("RUPAY")) && (Float.parseFloat(amount) > Float.parseFloat(Login.rupayLimit[2]))) {
                                sendReplyError(getResources().getString(R.string.amount_exceed_contactless));
                            } else {

                                // Argument order must match the constructor. newamount fills the
                                // tip slot, and the platform tag becomes "mPOS_" plus the card
                                // option, for example "mPOS_TAP".
                                new CashAtPosRequest(terminal_id, merchant_id, masked_pan, amount, newamount, Systrace, TimeDate, TimeDate1,
                                        ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data,
                                        "mPOS_"+SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno)).execute();

                            }
                        } else {
                            // A non-contactless MAESTRO card first asks for an account type. The
                            // dialog's row click sends the request itself, so nothing is sent
                            // here.
                            if (getCardType(masked_pan).equalsIgnoreCase("MAESTRO")) {
                                selectOption(this);
                            } else {
                                new CashAtPosRequest(terminal_id, merchant_id, masked_pan, amount, newamount, Systrace, TimeDate, TimeDate1,
                                        ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan), emvCVMR, additional_data,
                                        "mPOS_"+SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno)).execute();
                            }
                        }


                } else {
                    sendReplyError(getResources().getString(R.string.transaction_aborted));

                }
                break;

            case 2:
                // A pipe-separated host reply. Position 0 is the response code that
                // getResponseString maps to text, and positions 1 to 7 are read below.
                String result = data.getStringExtra("result");

                Log.e("Zalnetor", "Stan on response:" + Systrace);
                // Runs for every result under this code, before the result code is checked. The
                // declined branch below advances the STAN a second time.
                incrementStan();

                if (resultCode == RESULT_OK) {


                    String[] responseArray = result.split("\\|");
                    // Success throughout this class is recognised by comparing this mapped text
                    // with "Approved or completed successfully".
                    responseString = BasicFunctions.getResponseString(getApplicationContext(), responseArray[0]);
                    try {
                        // Each position is read in its own try so a short reply leaves just that
                        // field null. For example, a four-field reply fills date, time and RRN and
                        // nulls the rest.
                        issuerScript = responseArray[5];
                    } catch (Exception e) {
                        issuerScript = null;
                    }
                    try {
                        date = responseArray[1];
                        Log.d("BririTec", date);
                    } catch (Exception e) {
                        date = null;
                    }
                    try {
                        time = responseArray[2];
                        Log.d("BririTec", time);
                    } catch (Exception e) {
                        time = null;
                    }
                    try {
                        rrn = responseArray[3];
                        Log.d("BririTec", rrn);
                    } catch (Exception e) {
                        rrn = null;
                    }

                    try {
                        stan = responseArray[7];
                        Log.d("BririTec", stan);
                    } catch (Exception e) {
                        stan = null;
                    }
                    try {
                        batch_no = responseArray[6];
                        Log.d("BririTec", batch_no);
                    } catch (Exception e) {
                        batch_no = null;
                    }

                    // The first branch handles sales with no chip tags, fallback sales and any
                    // non-approved reply. Only an approved chip sale goes to the else branch,
                    // which writes the issuer script to the card before the receipt.
                    if (emv_tags.equalsIgnoreCase("") || emv_tags.equalsIgnoreCase("fallback") || !responseString.equalsIgnoreCase("Approved or completed successfully")) {
                        if (responseString.equalsIgnoreCase("Approved or completed successfully")) {

                            incrementInvoice();

                            //************************** THis is for API ************************************//
                            Log.e("BririTec", "rrn" + rrn);
                            Log.e("BririTec", "AID" + emvAID);
                            Log.e("BririTec", "APPLName" + emvAPPLName);
                            Log.e("BririTec", "TSI" + emvTSI);
                            Log.e("BririTec", "TVR" + emvTVR);


                            // An external caller gets the status text, the RRN and its own
                            // "tranNovoPayID" value echoed back, then the activity closes without
                            // printing.
                            if(apiExtras!=null){
                                Bundle  apiResult= new Bundle();
                                apiResult.putString("tranStatus",responseString);
                                apiResult.putString("tranRRN",rrn);
                                apiResult.putString("tranNovoPayID",apiExtras.getString("tranNovoPayID"));

                                Intent apIntent=new Intent();
                                apIntent.putExtra("apiResult",apiResult);


                                setResult(RESULT_OK,apIntent);
                                finish();


                            }else {

                                // *** Printing ***
                                Bundle bundle_print = new Bundle();
                                bundle_print.putString("merchant_name", merchant_name);
                                bundle_print.putString("merchant_id", merchant_id);
                                bundle_print.putString("terminal_id", terminal_id);
                                bundle_print.putString("city", city);
                                bundle_print.putString("location", location);
                                bundle_print.putString("transaction", "CASH AT POS");
                                bundle_print.putString("date", date);
                                bundle_print.putString("time", time);
                                bundle_print.putString("rrn", rrn);

                                bundle_print.putString("emvAID", emvAID);
                                bundle_print.putString("emvAPPLName", emvAPPLName);
                                bundle_print.putString("emvTSI", emvTSI);
                                bundle_print.putString("emvTVR", emvTVR);
                                bundle_print.putString("emvTc", emvTc);
                                bundle_print.putString("batch_no", batch_no);
                                bundle_print.putString("stan", stan);
                                bundle_print.putString("cardtype", getCardType(masked_pan));
                                bundle_print.putString("authcode", stan);
                                bundle_print.putString("cardno", masked_pan);
                                bundle_print.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                                bundle_print.putString("tip", "");
                                // The total is the amount plus zero formatted as a float string.
                                // "500" becomes "500.0".
                                bundle_print.putString("total_amount", String.valueOf(Float.parseFloat(amount) + (Float.parseFloat("0"))));
                                bundle_print.putString("card_name", card_holder_name);
                                bundle_print.putString("bt_address", bt_printeraddress);

                                bundle_print.putString("CallFrom", "CashAtPOS");

                                // CaptureSignature receives the whole receipt bundle under
                                // "bundle". "CallFrom" tells it which transaction produced the
                                // data.
                                Intent signatureIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                signatureIntent.putExtra("bundle", bundle_print);

                                startActivity(signatureIntent);
                                finish();
                            }
                        } else { // Transaction is not approved..
                            // A declined chip sale still goes back to the card with Type 99, the
                            // tags, any script and the raw response code so the card can complete
                            // its flow. It is started without expecting a result.
                            if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")) {
                                Intent intent_swipe = new Intent(getApplicationContext(), SwingCardActivity.class);
                                intent_swipe.putExtra("Type", 99);
                                intent_swipe.putExtra("bt_address", bt_address);
                                intent_swipe.putExtra("tags", emv_tags);
                                intent_swipe.putExtra("OFFLINE_PROCESSING", false);
                                intent_swipe.putExtra("issuerScript", issuerScript);
                                intent_swipe.putExtra("issuerResponseCode", responseArray[0]);
                                startActivity(intent_swipe);
                            }

                            // Flushes any puts still pending on the shared editor before replying.
                            editor.commit();
                            sendReplySuccess(responseString);
                            incrementStan();
                            incrementInvoice();

                            finish();
                        }
                    } else { // Need to write IssuerScript to ICC

                        Log.d("Zalnetor", "Write Issuer script to ICC");
                        // write the script to icc
                        Intent intent_swipe = new Intent(getApplicationContext(), SwingCardActivity.class);
                        intent_swipe.putExtra("Type", 99);
                        intent_swipe.putExtra("bt_address", bt_address);
                        intent_swipe.putExtra("tags", emv_tags);
                        intent_swipe.putExtra("OFFLINE_PROCESSING", false);
                        intent_swipe.putExtra("issuerScript", issuerScript);
                        intent_swipe.putExtra("issuerResponseCode", responseArray[0]);
                        // Starting with request code 3 routes the script-write outcome to case 3,
                        // which prints on success or reverses on failure.
                        startActivityForResult(intent_swipe, 3);
                    }


                } else {


                    // A failed host call on a chip sale sends the tags back to the card with Type
                    // 98 and remembers them as "reversal_tags". A non-chip failure only records
                    // the masked PAN.
                    if (emv_tags == null) emv_tags = "";

                    if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")) {

                        Intent intent_swipe = new Intent(getApplicationContext(), SwingCardActivity.class);
                        intent_swipe.putExtra("Type", 98);
                        intent_swipe.putExtra("bt_address", bt_address);
                        intent_swipe.putExtra("tags", emv_tags);
                        intent_swipe.putExtra("OFFLINE_PROCESSING", false);
                        intent_swipe.putExtra("issuerScript", issuerScript);
                        startActivity(intent_swipe);
                        editor.putString("reversal_tags", emv_tags);

                    }


                    editor.putString("reversal_maskedpan", masked_pan);

                    editor.commit();

                    // Shows the raw result string, not a mapped message.
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();


                    incrementInvoice();
                    finish();
                }

                break;

            case 3: // Issuer Script Result
                // The "Failed" marker overrides the script result, and the value is cleared so it
                // cannot affect a later check.
                if (strOfflineFalied !=null && strOfflineFalied.equalsIgnoreCase("Failed")){
                    strOfflineFalied=null;
                    cancelDialog("Transaction Failed");
                }else {
                    if (resultCode == RESULT_OK) {

                        // Same external-caller reply as in case 2, but the status is fixed to the
                        // approval text because reaching here implies an approved host reply.
                        if (apiExtras != null) {

                            Log.e("BririTec", "API Extra");
                            Bundle apiResult = new Bundle();
                            apiResult.putString("tranStatus", "Approved or completed successfully");
                            apiResult.putString("tranRRN", rrn);
                            apiResult.putString("tranNovoPayID", apiExtras.getString("tranNovoPayID"));

                            Intent apIntent = new Intent();
                            apIntent.putExtra("apiResult", apiResult);


                            setResult(RESULT_OK, apIntent);
                            finish();


                        } else {

                            Bundle bundle_print = new Bundle();
                            bundle_print.putString("merchant_name", merchant_name);
                            bundle_print.putString("merchant_id", merchant_id);
                            bundle_print.putString("terminal_id", terminal_id);
                            bundle_print.putString("city", city);
                            bundle_print.putString("location", location);
                            bundle_print.putString("transaction", "CASH AT POS");
                            bundle_print.putString("date", date);
                            bundle_print.putString("time", time);
                            bundle_print.putString("rrn", rrn);

                            bundle_print.putString("emvAID", emvAID);
                            bundle_print.putString("emvAPPLName", emvAPPLName);
                            bundle_print.putString("emvTSI", emvTSI);
                            bundle_print.putString("emvTVR", emvTVR);
                            bundle_print.putString("emvTc", emvTc);
                            bundle_print.putString("batch_no", batch_no);
                            bundle_print.putString("stan", stan);
                            bundle_print.putString("cardtype", getCardType(masked_pan));
                            bundle_print.putString("authcode", auth_code);
                            bundle_print.putString("cardno", masked_pan);
                            bundle_print.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                            // A second put with the same key replaces the first, so "tip" ends as
                            // the tip field. "totat_amount" and "total_amount" are separate keys.
                            bundle_print.putString("tip", "0.0");
                            bundle_print.putString("totat_amount", BasicFunctions.formatAmountAsDecimal(amount));
                            bundle_print.putString("tip", tip);
                            // With amount "500" and tip "0", this gives "500.0". parseFloat throws
                            // when either value is not numeric.
                            bundle_print.putString("total_amount", String.valueOf(Float.parseFloat(amount) + (Float.parseFloat(tip))));

                            bundle_print.putString("card_name", card_holder_name);
                            bundle_print.putString("bt_address", bt_printeraddress);

                            bundle_print.putString("CallFrom", "CashAtPOS");


                            if (Internalnal_Card != null) {
                                bundle_print.putString("Internalnal_Card", Internalnal_Card.trim());
                            } else {
                                bundle_print.putString("Internalnal_Card", "");
                            }
                            Log.e("PINBLOCK 2",""+  (pin_block != null));
                            Log.e("EMV_TAG 2",""+  emv_tags);
                            // Clearing the marker lets the single empty-string test below send
                            // fallback sales down the no-chip branch.
                            if(emv_tags.equalsIgnoreCase("fallback")){
                                emv_tags="";
                            }
                            if (!emv_tags.equalsIgnoreCase("")) {
                                // With chip tags, a CVM result equal to one of these five values
                                // always leads to signature capture. Otherwise any non-null PIN
                                // block, even an empty one, leads to the receipt screen.
                                if (emvCVMR.equals("00000011") || emvCVMR.equals("00000101") || emvCVMR.equals("00011110") || emvCVMR.equals("01011110") || emvCVMR.equals("00011111")){
                                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                }else {
                                    if (pin_block != null) {
                                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                        SwingCardActivity.isPinEntered = true;
                                    } else {
                                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                    }
                                }
                            } else {

                                // Without chip tags a null or empty PIN block leads to signature.
                                if (pin_block != null && !pin_block.equalsIgnoreCase("")) {
                                    nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                    SwingCardActivity.isPinEntered = true;
                                } else {
                                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                }
                            }


                            // Lets the next screen tell which card entry option was used for this
                            // sale.
                            bundle_print.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
                            nextIntent.putExtra("bundle", bundle_print);

                            startActivity(nextIntent);

                            Log.e("BririTec", "rrn" + rrn);
                            Log.e("BririTec", "AID" + emvAID);
                            Log.e("BririTec", "APPLName" + emvAPPLName);
                            Log.e("BririTec", "TSI" + emvTSI);
                            Log.e("BririTec", "TVR" + emvTVR);

                            // These emv_* keys keep the last approved chip sale's tags, RRN, STAN
                            // and PAN for later use. The STAN written is the Systrace value read
                            // in init.
                            editor.putString("emv_tags", emv_tags);
                            editor.putString("emv_rrn", rrn);
                            editor.putString("emv_stan", Systrace);
                            editor.putString("emv_maskedpan", masked_pan);
                            editor.commit();
                            incrementInvoice();
                            incrementStan();

                            finish();


                        }
                    } else {
                         try{
                             // strWhatHappn is set to "YES" only in onPostExecute, after a usable
                             // host reply, which is why a failed script write then needs a
                             // reversal. If it was never set, it is null, .equals throws, and the
                             // outer catch replies with the timeout message.
                             if (strWhatHappn.equals("YES")) {
                                 Log.e("", "maskedpan" + masked_pan);
                                 try {
                                     // The NullPointerException here comes from a null result
                                     // intent, since putString accepts a null value. In that case
                                     // the counters advance and the activity ends without
                                     // recording a reversal. The break leaves the switch.
                                     editor.putString("responseCode", data.getStringExtra("responseCode"));
                                 } catch (NullPointerException e) {
                                     incrementInvoice();
                                     incrementStan();
                                     finish();
                                     break;

                                 }

                                 // Setting "CASH_REVERSAL" makes the next doTransaction replay
                                 // this reversal from the stored data if the online attempt below
                                 // does not run.
                                 SaveUtils.saveReversal("PREFERENCE", this, "CASH_REVERSAL", "Cash");
                                 editor.putString("reversal_maskedpan", masked_pan);
                                 editor.commit();
                                 Log.e("COP REVERSAL 1", "REVERSAL 1");

                                 // The nine-field layout that doTransaction splits back apart. The
                                 // card's own response code is passed to the live call below,
                                 // while the stored copy ends with the approval text.
                                 com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", this, "CASH_REVERSAL_DATA",
                                         terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + rrn + "|" + SwingCardActivity.whichCardOption + "|" + getResources().getString(R.string.app_verno) + "|" +
                                                 SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", "")
                                                 + "|" + SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " ") + "|Approved or completed successfully");


                                 if (BasicFunctions.isInternetAvailable(this)) {
                                     new ReversalService(terminal_id, merchant_id, masked_pan, rrn, SwingCardActivity.whichCardOption, getResources().getString(R.string.app_verno),
                                             SaveUtils.getReversalTags("PREFERENCE", this, "REVERSALTAGS", ""),
                                             SaveUtils.getReversalTagsValue("PREFERENCE", this, "REVERSALTAGSVALUE", " "), data.getStringExtra("responseCode"),
                                             this, "CashAtPOS").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                 } else {
                                     sendReplyError(getResources().getString(R.string.net_connection_unavailable));
                                 }
                             } else {

                                 try {
                                     cancelDialog(strWhatHappn);
                                 } catch (Exception e) {

                                 }
                             }
                         }catch(Exception e){
                             cancelDialog(getResources().getString(R.string.timeout));
                         }
                    }
                }
                break;

             case CODE_PAX_RESULT:
                 // A successful card screen returns "isOfflineTrans", "SalesData" and "EmvData".
                 // Both helpers read only element 0 of each list.
                 if (resultCode == RESULT_OK) {

                     Bundle bundle = data.getExtras();
                     mIsOfflineTransaction=  bundle.getString("isOfflineTrans");
                     ArrayList<SaleResponseData> aListSaleResponseDataList = (ArrayList<SaleResponseData>) bundle.getSerializable("SalesData");
                     ArrayList<EMVResponseData> aListEMVResponseDataList = (ArrayList<EMVResponseData>) bundle.getSerializable("EmvData");

                     // Routing compares against string resources. Anything that is neither the
                     // chip label nor the swipe label takes the swipe path too.
                     if (data.getStringExtra("ResponseCallFrom").equals(getString(R.string.chip_txn))) {
                         funcChipMigrateToNextScreen(aListSaleResponseDataList, aListEMVResponseDataList,bundle);
                     } else if (data.getStringExtra("ResponseCallFrom").equals(getString(R.string.swipe_txn))) {
                         funcSwipwMigrateToNextScreen(aListSaleResponseDataList, aListEMVResponseDataList,bundle);
                     }else{
                         funcSwipwMigrateToNextScreen(aListSaleResponseDataList, aListEMVResponseDataList,bundle);
                     }

                 } else {
                     // Starts as an empty array so that a missing or unsplittable "Result" leaves
                     // nothing to read. The responsearr[0] access below then throws, and the catch
                     // replies with the user-cancel message.
                     String[] responsearr= new String[0];
                     try {
                         responsearr = data.getStringExtra("Result").split("\\|");
                     }catch (Exception ex){ex.printStackTrace(); }

                     try {
                         String mGetErrorMessage = BasicFunctions.getResponseString(getApplicationContext(), responsearr[0]);

                         // An empty mapping gives a generic failure. A code shorter than three
                         // characters, such as "05", shows its mapped text. A longer value, such
                         // as "ABC1", is shown as it is.
                         if (mGetErrorMessage == null || mGetErrorMessage.isEmpty()) {
                             cancelDialog(getString(R.string.transaction_failed));
                         }else if (responsearr[0].length() < 3){
                             cancelDialog(mGetErrorMessage);
                         }else {
                             cancelDialog(responsearr[0]);
                         }
                     }catch (Exception e){
                         e.printStackTrace();
                         cancelDialog(getString(R.string.user_cancel));
                     }


                 }

                 break;
        }
    }


    /**
     * Builds the receipt for a swipe or unlabelled card result from element 0 of each list,
     * chooses signature or receipt by the verification data, starts that screen, advances both
     * counters and finishes.
     */
    void funcSwipwMigrateToNextScreen(ArrayList<SaleResponseData> aListSaleResponseDataList, ArrayList<EMVResponseData> aListEMVResponseDataList,Bundle bundlePassDatafromSharedPreference) {

        // Stores null under the "REVERSAL" key. doTransaction checks the separate "CASH_REVERSAL"
        // key.
        SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL", null);
        editor.commit();

        Log.e("BririTec", "rrn" + rrn);
        Log.e("BririTec", "AID" + aListEMVResponseDataList.get(0).getEmv_AID());
        Log.e("BririTec", "APPLName" + aListEMVResponseDataList.get(0).getEmv_APPLName());
        Log.e("BririTec", "TSI" + aListEMVResponseDataList.get(0).getEmv_TSI());
        Log.e("BririTec", "TVR" + aListEMVResponseDataList.get(0).getEmv_TVR());


        Bundle bundle_print = new Bundle();
        bundle_print.putString("merchant_name", merchant_name);
        bundle_print.putString("merchant_id", merchant_id);
        bundle_print.putString("terminal_id", terminal_id);
        // Passed on so the next screen can tell an offline approval from an online one.
        bundle_print.putString("isOfflineTrans", mIsOfflineTransaction);
        bundle_print.putString("city", city);
        bundle_print.putString("location", location);
        bundle_print.putString("transaction", "CashAtPOS");

        bundle_print.putString("date", aListSaleResponseDataList.get(0).getDate());
        bundle_print.putString("time", aListSaleResponseDataList.get(0).getTime());
        bundle_print.putString("rrn", aListSaleResponseDataList.get(0).getRrn());

        bundle_print.putString("batch_no", aListSaleResponseDataList.get(0).getBatch_no());
        bundle_print.putString("stan", aListSaleResponseDataList.get(0).getStan());
        bundle_print.putString("authcode", aListSaleResponseDataList.get(0).getAuth_code());
        bundle_print.putString("SE_NUMBER", aListSaleResponseDataList.get(0).getSE_Number());
        // The receipt screen always gets this key, with an empty string when the sale data has no
        // value.
        if (aListSaleResponseDataList.get(0).getInternalnal_Card() != null) {
            bundle_print.putString("Internalnal_Card", aListSaleResponseDataList.get(0).getInternalnal_Card());
        } else {
            bundle_print.putString("Internalnal_Card", "");
        }
        bundle_print.putString("emvAID", aListEMVResponseDataList.get(0).getEmv_AID());
        bundle_print.putString("emvAPPLName", aListEMVResponseDataList.get(0).getEmv_APPLName());
        bundle_print.putString("emvTSI", aListEMVResponseDataList.get(0).getEmv_TSI());
        bundle_print.putString("emvTVR", aListEMVResponseDataList.get(0).getEmv_TVR());
        bundle_print.putString("emvTc", aListEMVResponseDataList.get(0).getEmvTc());

        bundle_print.putString("cardtype", aListEMVResponseDataList.get(0).getCardType());
        bundle_print.putString("cardno", aListEMVResponseDataList.get(0).getMasked_pan());
        bundle_print.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));

        bundle_print.putString("tip", tip);
        // The total adds the tip parsed as a float, for example amount "500" plus tip "0" gives
        // "500.0".
        bundle_print.putString("total_amount", String.valueOf(Float.parseFloat(amount) + (Float.parseFloat(tip))));

        bundle_print.putString("card_name", aListEMVResponseDataList.get(0).getCardHolderName());

        bundle_print.putString("bt_address", bt_printeraddress);

        bundle_print.putString("CallFrom", "CashAtPOS");

        Log.e("PINBLOCK 1",""+  (aListEMVResponseDataList.get(0).getPin_block() != null));
        Log.e("EMV_TAG 1",""+  aListEMVResponseDataList.get(0).getEmv_tags());
        // Only the activity field is cleared here. The test below reads the list entry's tags.
        if(aListEMVResponseDataList.get(0).getEmv_tags().equalsIgnoreCase("fallback")){
            emv_tags="";
        }
        // With tags present, a CVM result in the five listed values forces signature. Otherwise a
        // non-empty PIN block or an offline "YES" sale goes to the receipt screen, and the rest go
        // to signature. Every branch forwards the PIN block under "PINBLOCK".
        if (!aListEMVResponseDataList.get(0).getEmv_tags().equals("")) {

            try {
                if (aListEMVResponseDataList.get(0).getEmv_CVMR() != null && !aListEMVResponseDataList.get(0).getEmv_CVMR().isEmpty()) {
                    if (aListEMVResponseDataList.get(0).getEmv_CVMR().equals("00000011") || aListEMVResponseDataList.get(0).getEmv_CVMR().equals("00000101") || aListEMVResponseDataList.get(0).getEmv_CVMR().equals("00011110") || aListEMVResponseDataList.get(0).getEmv_CVMR().equals("01011110") || aListEMVResponseDataList.get(0).getEmv_CVMR().equals("00011111")) {
                        bundle_print.putString("PINBLOCK",aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    } else if (aListEMVResponseDataList.get(0).getPin_block() != null && aListEMVResponseDataList.get(0).getPin_block().length() != 0) {
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else {
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    }

                } else {
                    // An empty or null CVM result skips the five-value test and decides only on
                    // the PIN block and the offline flag.
                    if (aListEMVResponseDataList.get(0).getPin_block() != null && aListEMVResponseDataList.get(0).getPin_block().length() != 0) {
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else {
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    }
                }
            }catch (Exception e){e.printStackTrace(); }
        } else {
            // Without chip tags, the same PIN-block, then offline, then signature order applies.
            if (aListEMVResponseDataList.get(0).getPin_block() != null && aListEMVResponseDataList.get(0).getPin_block().length() != 0) {
                bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                SwingCardActivity.isPinEntered = true;
            } else if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                SwingCardActivity.isPinEntered = true;
            }  else {
                bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
            }

        }
        try {
            // Forwards the routing label that came with the card result, or an empty string if
            // reading it throws.
            bundle_print.putString("ResponseCallFrom",bundlePassDatafromSharedPreference.getString("ResponseCallFrom"));
        }catch (Exception e){e.printStackTrace(); bundle_print.putString("ResponseCallFrom","");}


        nextIntent.putExtra("bundle", bundle_print);

        startActivity(nextIntent);

        // Counters advance after the next screen is started and before finishing, so the next sale
        // uses fresh values.
        incrementStan();
        incrementInvoice();

        finish();

    }

    /**
     * Handles a chip card result. When the issuer-script write succeeded, it prints through the
     * same verification choice as the swipe path. Otherwise it records reversal data and reverses
     * online. Both outcomes end by advancing the STAN and invoice counters.
     */
    void funcChipMigrateToNextScreen(ArrayList<SaleResponseData> aListSaleResponseDataList, ArrayList<EMVResponseData> aListEMVResponseDataList, Bundle bundlePassDatafromSharedPreference) {

        if (strOfflineFalied !=null&& strOfflineFalied.equalsIgnoreCase("Failed")){
            strOfflineFalied=null;
            cancelDialog("Transaction Failed");
        }else {


            // The card screen reports here whether the issuer script was written. false is treated
            // as a failed sale that must be reversed.
            if (aListEMVResponseDataList.get(0).isIssuerScriptWrite()) {
                Bundle bundle_print = new Bundle();
                bundle_print.putString("merchant_name", merchant_name);
                bundle_print.putString("merchant_id", merchant_id);
                bundle_print.putString("terminal_id", terminal_id);
                bundle_print.putString("city", city);
                bundle_print.putString("location", location);
                bundle_print.putString("transaction", "CashAtPOS");
                bundle_print.putString("isOfflineTrans", mIsOfflineTransaction);
                bundle_print.putString("date", aListSaleResponseDataList.get(0).getDate());
                bundle_print.putString("time", aListSaleResponseDataList.get(0).getTime());
                bundle_print.putString("rrn", aListSaleResponseDataList.get(0).getRrn());


                bundle_print.putString("emvAID", aListEMVResponseDataList.get(0).getEmv_AID());
                bundle_print.putString("emvAPPLName", aListEMVResponseDataList.get(0).getEmv_APPLName());
                bundle_print.putString("emvTSI", aListEMVResponseDataList.get(0).getEmv_TSI());
                bundle_print.putString("emvTc", aListEMVResponseDataList.get(0).getEmvTc());
                bundle_print.putString("emvTVR", aListEMVResponseDataList.get(0).getEmv_TVR());

                bundle_print.putString("batch_no", aListSaleResponseDataList.get(0).getBatch_no());
                bundle_print.putString("stan", aListSaleResponseDataList.get(0).getStan());
                bundle_print.putString("cardtype", aListEMVResponseDataList.get(0).getCardType());
                bundle_print.putString("authcode", aListSaleResponseDataList.get(0).getAuth_code());
                bundle_print.putString("cardno", aListEMVResponseDataList.get(0).getMasked_pan());
                bundle_print.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                bundle_print.putString("tip", "0.0");
                bundle_print.putString("totat_amount", BasicFunctions.formatAmountAsDecimal(amount));
                bundle_print.putString("tip", tip);
                bundle_print.putString("total_amount", String.valueOf(Float.parseFloat(amount) + (Float.parseFloat(tip))));
                bundle_print.putString("card_name", aListEMVResponseDataList.get(0).getCardHolderName());

                bundle_print.putString("bt_address", bt_printeraddress);

                bundle_print.putString("CallFrom", "CashAtPOS");
                // The issuer-script result from the card goes to the next screen under this key.
                bundle_print.putString("mStr9F5BTag", aListEMVResponseDataList.get(0).getIssuerScriptResult());


                if (aListSaleResponseDataList.get(0).getInternalnal_Card() != null) {
                    bundle_print.putString("Internalnal_Card", aListSaleResponseDataList.get(0).getInternalnal_Card().trim());
                } else {
                    bundle_print.putString("Internalnal_Card", "");
                }
                Log.e("PINBLOCK 2",""+  (pin_block != null));
                Log.e("EMV_TAG 2",""+  emv_tags);
                if(aListEMVResponseDataList.get(0).getEmv_tags().equalsIgnoreCase("fallback")){
                    emv_tags="";
                }
                // Unlike the swipe helper, a "fallback" tag value is excluded here, so fallback
                // sales take the PIN-block and offline-flag branch.
                if (!aListEMVResponseDataList.get(0).getEmv_tags().equalsIgnoreCase("") && !aListEMVResponseDataList.get(0).getEmv_tags().equalsIgnoreCase("fallback")) {
                    // The CVM result is null-checked before the five-value comparison, so a
                    // missing value falls to the PIN-block test.
                    if (aListEMVResponseDataList.get(0).getEmv_CVMR() != null && (aListEMVResponseDataList.get(0).getEmv_CVMR().equals("00000011") || aListEMVResponseDataList.get(0).getEmv_CVMR().equals("00000101") || aListEMVResponseDataList.get(0).getEmv_CVMR().equals("00011110") || aListEMVResponseDataList.get(0).getEmv_CVMR().equals("01011110") || aListEMVResponseDataList.get(0).getEmv_CVMR().equals("00011111"))){
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    }else {
                        if (aListEMVResponseDataList.get(0).getPin_block() != null && aListEMVResponseDataList.get(0).getPin_block().length() != 0) {
                            bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                            bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            SwingCardActivity.isPinEntered = true;
                        } else {
                            bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                            nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                        }
                    }
                } else {
                    if (aListEMVResponseDataList.get(0).getPin_block() != null && aListEMVResponseDataList.get(0).getPin_block().length() != 0) {
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                        SwingCardActivity.isPinEntered = true;
                    } else {
                        bundle_print.putString("PINBLOCK", aListEMVResponseDataList.get(0).getPin_block());
                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                    }
                }
                try {
                    bundle_print.putString("ResponseCallFrom",bundlePassDatafromSharedPreference.getString("ResponseCallFrom"));
                }catch (Exception e){e.printStackTrace(); bundle_print.putString("ResponseCallFrom","");}
                nextIntent.putExtra("bundle", bundle_print);

                startActivity(nextIntent);

                Log.e("BririTec", "rrn" + aListSaleResponseDataList.get(0).getRrn());
                Log.e("BririTec", "AID" + aListEMVResponseDataList.get(0).getEmv_AID());
                Log.e("BririTec", "APPLName" + aListEMVResponseDataList.get(0).getEmv_APPLName());
                Log.e("BririTec", "TSI" + aListEMVResponseDataList.get(0).getEmv_TSI());
                Log.e("BririTec", "TVR" + aListEMVResponseDataList.get(0).getEmv_TVR());

                // Keeps the last chip sale's details under the emv_* keys, using the list's tags,
                // RRN and PAN but the Systrace field read in init.
                editor.putString("emv_tags", aListEMVResponseDataList.get(0).getEmv_tags());
                editor.putString("emv_rrn", aListSaleResponseDataList.get(0).getRrn());
                editor.putString("emv_stan", Systrace);
                editor.putString("emv_maskedpan", aListEMVResponseDataList.get(0).getMasked_pan());
                editor.commit();

                // finish does not return, so the counter increments after this if-else still run
                // for this path.
                finish();

            } else {
                try {
                    Log.e("", "maskedpan" + aListEMVResponseDataList.get(0).getMasked_pan());
                    try {
                        // putString accepts null, so the NullPointerException caught here comes
                        // from reading the list entry. In that case the counters advance, the
                        // activity ends and the method returns before the shared increments.
                        editor.putString("responseCode", aListEMVResponseDataList.get(0).getEmvResponseCode());
                    } catch (NullPointerException e) {
                        incrementInvoice();
                        incrementStan();
                        finish();
                        return;

                    }
                    // These writes use the "REVERSAL" and "REVERSAL_DATA" keys with " " as the
                    // default for missing tags. The card-read reversal in case 3 uses the "CASH_"
                    // keys.
                    SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL", "CashAtPOS");
                    editor.putString("reversal_maskedpan", masked_pan);
                    editor.commit();
                    Log.e("REVERSAL 1","REVERSAL 1");
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", this, "REVERSAL_DATA",
                           terminal_id+"|"+merchant_id+"|"+aListEMVResponseDataList.get(0).getMasked_pan()+"|"+aListSaleResponseDataList.get(0).getRrn()+"|"+SwingCardActivity.whichCardOption+"|"+getResources().getString(R.string.app_verno)+"|"+ SaveUtils.getReversalTags("PREFERENCE",this,"REVERSALTAGS"," ")+
                                   "|"+SaveUtils.getReversalTagsValue("PREFERENCE",this,"REVERSALTAGSVALUE"," ")+"|Approved or completed successfully");

                    if (BasicFunctions.isInternetAvailable(this)) {
                        // The card's response code is sent with the reversal. The stored copy
                        // above ends with the approval text instead.
                        new ReversalService(terminal_id,merchant_id,aListEMVResponseDataList.get(0).getMasked_pan(),aListSaleResponseDataList.get(0).getRrn(),SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE",this,"REVERSALTAGS"," "), SaveUtils.getReversalTagsValue("PREFERENCE",this,"REVERSALTAGSVALUE"," ")
                                , aListEMVResponseDataList.get(0).getEmvResponseCode(), this, "CashAtPOS").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        sendReplyError(getResources().getString(R.string.net_connection_unavailable));
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


            // Reached after both branches except the early return, so a reversed sale also
            // consumes a STAN and an invoice number.
            incrementStan();
            incrementInvoice();
        }
    }


    /**
     * Loads shared settings once per launch. Device, merchant and location values come from the
     * "PREFERENCE" store through SaveUtils, and the counters and printer address come from default
     * preferences. Systrace and invoice are snapshots and do not follow later increments.
     */
    private void init(){

        preference = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preference.edit();
        bt_address = SaveUtils.getDeviceBluetoothAddress("PREFERENCE",this,"BTADDRESS",null);

        bt_printeraddress = preference.getString("bt_printeraddress", null);

        merchant_name = SaveUtils.getMerchantName("PREFERENCE",this,"MERCHANTNAME",null);

        location=SaveUtils.getLocation("PREFERENCE",this,"LOCATION",null);
        city = SaveUtils.getCity("PREFERENCE",this,"CITY",null);
        Systrace = preference.getString("Systrace", "0");
        invoice = preference.getString("Invoice", "0");
        terminal_id=SaveUtils.getTerminalID("PREFERENCE",this,"TERMINALID",null);
        merchant_id=SaveUtils.getMerchantID("PREFERENCE",this,"MERCHANTID",null);

        try{
            // getBundleExtra returns null when the caller sent no "apiExtra". That null selects
            // the printing flows throughout the class.
            apiExtras = getIntent().getBundleExtra("apiExtra");
        }catch (Exception e){}

    }


    @Override
    public void onBackPressed() {

        // An external caller is told "Canceled By User" with the current RRN, which is null before
        // any host reply, along with its own id.
        if(apiExtras!=null){
            Log.e("BririTec","API Extra");
            Bundle  apiResult= new Bundle();
            apiResult.putString("tranStatus","Canceled By User");
            apiResult.putString("tranRRN",rrn);
            apiResult.putString("tranNovoPayID",apiExtras.getString("tranNovoPayID"));

            Intent apIntent=new Intent();
            apIntent.putExtra("apiResult",apiResult);

          setResult(RESULT_OK,apIntent);
          finish();


        }else {
            finish();
        }
    }


    /**
     * Classifies the scheme from the first six characters of the masked PAN through
     * Card.setCardType, and maps the resulting CardType to the strings used in requests, limits
     * and receipts. An unrecognised type keeps the default "MAESTRO". A PAN shorter than six
     * characters makes substring throw.
     */
    String getCardType(String cardno) {
        String cardtype = "MAESTRO";
        card.setCardType(getApplicationContext(), cardno.substring(0, 6));
        if (card.getCardType() == CardType.VISADB || card.getCardType() == CardType.VISACR) {
            cardtype = "VISA";
        } else if (card.getCardType() == CardType.MASTERCARDDB || card.getCardType() == CardType.MESTRO || card.getCardType() == CardType.MASTERCARDCR ||
                card.getCardType() == CardType.MASTERCARD) {
            cardtype = "MASTER";
        } else if (card.getCardType() == CardType.RUPAY || card.getCardType() == CardType.RUPAYCR || card.getCardType() == CardType.RUPAYDB) {
            cardtype = "RUPAY";
        } else if (card.getCardType() == CardType.AMEX) {
            cardtype = "AMEX";
        } else if (card.getCardType() == CardType.JCB) {
            cardtype = "JCB";
        } else if (card.getCardType() == CardType.MAESTRO) {
            cardtype = "MAESTRO";
        } else {
            if (card.getCardType() == CardType.MESTRO) {
                cardtype = "MAESTRO";
            }
        }
        return cardtype;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to every
        // view this activity inflates.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    /**
     * Sends the sale to the host off the UI thread and handles the reply on it. Its fields shadow
     * the activity fields with the same names, so in onPostExecute masked_pan, amount, tip and
     * merchant_id mean the task's copies. emv_tags, emvCVMR, emvAID and the parsed reply fields
     * are still the activity's.
     */
    public class CashAtPosRequest extends AsyncTask<Void, Void, Void> {

        private CustomDialog myPd_bar;
        String terminal_id, merchant_id, masked_pan, amount, tip, systrace, timeDate, timeDate1,
                 ksn, track_data, card_holder_name,pin_block ,icc_data,
                 emvAPPLName,emvAID,emvTVR, emvTSI,cardType,strCVMR,additional_data,platform_type,app_ver;


        /**
         * The 22 positional strings must be passed in this order. Both call sites rely on it, and
         * a swapped pair would silently send the wrong field.
         */
        CashAtPosRequest(String terminal_id, String merchant_id, String masked_pan, String amount, String tip, String systrace, String timeDate, String timeDate1,
                         String ksn, String track_data, String card_holder_name,String pin_block ,String icc_data, String emvAPPLName,String emvAID,
                         String emvTVR,String emvTSI,String cardType,String strCVMR,String additional_data,String platform_type,String app_ver) {

            this.terminal_id = terminal_id;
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
            this.cardType = cardType;
            this.strCVMR = strCVMR;

            this.additional_data = additional_data;
            this.platform_type = platform_type;
            this.app_ver = app_ver;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        myPd_bar = new CustomDialog(CashAtPOSActivity.this,R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }});
            }catch(Exception e){

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                HttpClient1 request_sale = new HttpClient1();

                // card secrets (KSN, track data, PIN block, ICC data) are left out of the log
                Log.e("CASH-ATPOS PARAMS: ","> "+terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace+ "|" +
                        timeDate + "|" + timeDate1 + "|" + card_holder_name + "|" +	emvAPPLName +
                        "|" + emvAID + "|" + emvTVR + "|" + emvTSI + "|" + cardType + "|" + additional_data + "|" + platform_type + "|15");


                request_response = request_sale.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|" +
                        timeDate + "|" + timeDate1 + "|" +ksn+ "|" + track_data + "|" + card_holder_name+ "|" + pin_block  + "|" + icc_data + "|" +	emvAPPLName +
                        "|" + emvAID + "|" + emvTVR + "|" + emvTSI + "|" + cardType + "|" + additional_data + "|" + platform_type + "|15","doCashPOS");


                Log.e("CASH-ATPOS Response: ","> "+ request_response);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            String responseString;
            try {

                myPd_bar.dismiss();
                // The no-response case is recognised only by this exact text. It stores a pending
                // "CASH_REVERSAL" before trying the reversal online, so a failed attempt is
                // replayed on the next launch.
                if (request_response.equalsIgnoreCase("No Response From Server")) {

                    if (SwingCardActivity.whichCardOption.equalsIgnoreCase("CHIP")) {

                    }

                    SaveUtils.saveReversal("PREFERENCE", CashAtPOSActivity.this, "CASH_REVERSAL", "Cash");
                    // The last field is a single space so String.split keeps all nine fields when
                    // doTransaction reads it back. String concatenation writes a null RRN as the
                    // letters "null".
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE",CashAtPOSActivity.this,"CASH_REVERSAL_DATA",

                            terminal_id+"|"+merchant_id+"|"+ masked_pan+"|"+rrn+"|"+SwingCardActivity.whichCardOption+"|"+getResources().getString(R.string.app_verno)+"|"+SaveUtils.getReversalTags("PREFERENCE",CashAtPOSActivity.this,"REVERSALTAGS","")+
                                    "|"+ SaveUtils.getReversalTagsValue("PREFERENCE",CashAtPOSActivity.this,"REVERSALTAGSVALUE"," ")+
                                    "| ");


                    if (BasicFunctions.isInternetAvailable(CashAtPOSActivity.this)) {
                        new ReversalService(terminal_id,merchant_id,masked_pan,rrn,SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE",CashAtPOSActivity.this,"REVERSALTAGS",""),
                                SaveUtils.getReversalTagsValue("PREFERENCE",CashAtPOSActivity.this,"REVERSALTAGSVALUE"," ")," ",
                                CashAtPOSActivity.this,"CashAtPOS").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {

                        sendReplyError(getResources().getString(R.string.net_connection_unavailable));

                    }

                } else {

                    String[] responseArray = request_response.split("\\|");
                    responseString = BasicFunctions.getResponseString(getApplicationContext(), responseArray[0]);

                    // getErrorResponseString examines the whole reply. Any non-empty result ends
                    // the sale with that message before any field is parsed.
                    String errorMessage = BasicFunctions.getErrorResponseString(getApplicationContext(), request_response);

                    if (!errorMessage.isEmpty()) {

                        cancelDialog(errorMessage);
                        return;
                    }

                    try {
                        issuerScript = responseArray[5];
                    } catch (Exception e) {
                        issuerScript = null;
                    }

                    // Declined without an issuer script
                    if ((issuerScript == null || issuerScript.isEmpty()) && !responseString.equalsIgnoreCase("Approved or completed successfully")) {
                        cancelDialog(responseString);
                    } else {
                        // Marks that the host gave a usable reply. Case 3 reads this to decide
                        // between a reversal and an error message when the script write fails.
                        strWhatHappn = "YES";

                        try {
                            date = responseArray[1];
                            Log.d("BririTec", date);
                        } catch (Exception e) {
                            date = null;
                        }
                        try {

                            time = responseArray[2];
                            Log.d("BririTec", time);
                        } catch (Exception e) {
                            time = null;
                        }
                        try {

                            rrn = responseArray[3];
                            Log.d("BririTec", rrn);
                        } catch (Exception e) {
                            rrn = null;
                        }

                        try {

                            // Position 4 is the authorisation code. It is also saved under "AUTH"
                            // so it outlives this activity.
                            auth_code = responseArray[4];
                            com.selneno.utils.SaveUtils.saveAuth("PREFERENCE",CashAtPOSActivity.this,"AUTH",auth_code);
                            Log.d("BririTec", auth_code);
                        } catch (Exception e) {
                            auth_code = null;
                        }

                        try {
                            // Position 7 is the host STAN, saved under "STAN". The local counter
                            // is advanced separately by incrementStan.
                            stan = responseArray[7];
                            com.selneno.utils.SaveUtils.saveStan("PREFERENCE",CashAtPOSActivity.this,"STAN",stan);
                            Log.d("BririTec", stan);
                        } catch (Exception e) {
                            stan = null;
                        }

                        try {
                            batch_no = responseArray[6];
                            Log.d("BririTec", batch_no);
                        } catch (Exception e) {
                            batch_no = null;
                        }

                        try {
                            Internalnal_Card = responseArray[8];
                            Log.d("SE NO :", Internalnal_Card);
                        } catch (Exception e) {
                            Internalnal_Card = null;
                        }

                        try {
                            // SE number
                            SE_Number = responseArray[9];
                            Log.d("SE NO :", SE_Number);
                            com.selneno.utils.SaveUtils.saveSENo("PREFERENCE",CashAtPOSActivity.this,"SE_NUMBER",SE_Number);

                        } catch (Exception e) {
                            SE_Number = null;
                        }

                        Log.e("BririTec", emv_tags);
                        // Same split as in case 2. Approved non-chip and fallback sales print
                        // here, declines reply here, and approved chip sales go to the script
                        // write.
                        if (emv_tags.equalsIgnoreCase("") || emv_tags.trim().equalsIgnoreCase("fallback") || !responseString.equalsIgnoreCase("Approved or completed successfully")) {
                            if (responseString.equalsIgnoreCase("Approved or completed successfully")) {
                                // Approval clears the pending-reversal flag, so the next
                                // doTransaction starts a new sale instead of replaying a reversal.
                                SaveUtils.saveReversal("PREFERENCE", CashAtPOSActivity.this, "CASH_REVERSAL", null);
                                editor.commit();

                                Log.e("BririTec", "rrn" + rrn);
                                Log.e("BririTec", "AID" + emvAID);
                                Log.e("BririTec", "APPLName" + emvAPPLName);
                                Log.e("BririTec", "TSI" + emvTSI);
                                Log.e("BririTec", "TVR" + emvTVR);

                                Bundle bundle_print = new Bundle();
                                bundle_print.putString("merchant_name", merchant_name);
                                bundle_print.putString("merchant_id", merchant_id);
                                bundle_print.putString("terminal_id", terminal_id);
                                bundle_print.putString("city", city);
                                bundle_print.putString("location", location);
                                bundle_print.putString("transaction", "CASHATPOS");
                                bundle_print.putString("date", date);
                                bundle_print.putString("time", time);
                                bundle_print.putString("rrn", rrn);

                                bundle_print.putString("emvAID", emvAID);
                                bundle_print.putString("emvAPPLName", emvAPPLName);
                                bundle_print.putString("emvTSI", emvTSI);
                                bundle_print.putString("emvTVR", emvTVR);
                                bundle_print.putString("emvTc", emvTc);
                                bundle_print.putString("batch_no", batch_no);
                                bundle_print.putString("stan", stan);
                                bundle_print.putString("cardtype", getCardType(masked_pan));
                                bundle_print.putString("authcode", auth_code);
                                bundle_print.putString("cardno", masked_pan);
                                bundle_print.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                                bundle_print.putString("tip", tip);
                                // Uses the task's tip, which for a card-read request is the value
                                // produced by byteToHex. parseFloat throws if it is not numeric,
                                // and the outer catch then absorbs the failure.
                                bundle_print.putString("total_amount", String.valueOf(Float.parseFloat(amount) + (Float.parseFloat(tip))));
                                bundle_print.putString("card_name", card_holder_name);

                                bundle_print.putString("bt_address", bt_printeraddress);

                                bundle_print.putString("CallFrom", "CashAtPOS");
                                if (Internalnal_Card != null) {
                                    bundle_print.putString("Internalnal_Card", Internalnal_Card.trim());
                                } else {
                                    bundle_print.putString("Internalnal_Card", "");
                                }


                                if(emv_tags.equalsIgnoreCase("fallback")){
                                    emv_tags="";
                                }
                                // The same verification rules as case 3: the five CVM values force
                                // signature, a chip sale with any non-null PIN block gets the
                                // receipt screen, and a no-chip sale needs a non-empty PIN block.
                                if (!emv_tags.equalsIgnoreCase("")) {
                                    if (emvCVMR.equals("00000011") || emvCVMR.equals("00000101") || emvCVMR.equals("00011110") || emvCVMR.equals("01011110") || emvCVMR.equals("00011111")){
                                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                    }else {
                                        if (pin_block != null) {
                                            nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                            SwingCardActivity.isPinEntered = true;
                                        } else {
                                            nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                        }
                                    }
                                } else {

                                    if (pin_block != null && !pin_block.equalsIgnoreCase("")) {
                                        nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                        SwingCardActivity.isPinEntered = true;
                                    } else {
                                        nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                    }
                                }


                                bundle_print.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
                                nextIntent.putExtra("bundle", bundle_print);

                                startActivity(nextIntent);

                                // Counters advance after the next screen has been started, so the
                                // following sale gets new numbers.
                                incrementStan();
                                incrementInvoice();

                                finish();

                            } else { // Transaction is not approved..
                                if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")) {
                                    Intent intent_swipe = new Intent(getApplicationContext(), SwingCardActivity.class);
                                    intent_swipe.putExtra("Type", 99);
                                    intent_swipe.putExtra("bt_address", bt_address);
                                    intent_swipe.putExtra("tags", emv_tags);
                                    intent_swipe.putExtra("OFFLINE_PROCESSING", false);
                                    intent_swipe.putExtra("issuerScript", issuerScript);
                                    intent_swipe.putExtra("issuerResponseCode", responseArray[0]);
                                    startActivity(intent_swipe);
                                }


                                editor.commit();
                                // The reply call finishes the activity, but finish does not
                                // return, so the increments below still run.
                                sendReplySuccess(responseString);

                                incrementStan();
                                incrementInvoice();

                                finish();
                            }
                        } else { // Need to write IssuerScript to ICC

                            Log.d("Zalnetor", "Write Issuer script to ICC");
                            Intent intent_swipe = new Intent(getApplicationContext(), SwingCardActivity.class);
                            intent_swipe.putExtra("Type", 99);
                            intent_swipe.putExtra("bt_address", bt_address);
                            intent_swipe.putExtra("tags", emv_tags);
                            intent_swipe.putExtra("OFFLINE_PROCESSING", false);
                            intent_swipe.putExtra("issuerScript", issuerScript);
                            intent_swipe.putExtra("issuerResponseCode", responseArray[0]);
                            // Request code 3 brings the card's script-write outcome back to case 3
                            // of onActivityResult.
                            startActivityForResult(intent_swipe, 3);
                        }
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Sends the message through ClsMiddleWare.sendReplyError and closes the activity. Every
     * failure path in this class ends this way or through sendReplyError.
     */
    void cancelDialog(String message) {

        ClsMiddleWare.sendReplyError(message);
        finish();
    }

    /**
     * Account choices shown for non-contactless MAESTRO cards. The chosen label is appended to the
     * scheme name in the request, for example "MAESTRO_Savings".
     */
    String[] arrayOfIdentifier = {"Savings","Current","Credit"};
    String selectedOption;
    /**
     * Shows a titleless account picker whose row click starts the request. Outside touches do not
     * close it, and the cancel icon and its parent view are hidden, so its click listener has no
     * visible target.
     */
    private void selectOption(Context context){
        final Dialog identifierDialog = new Dialog(context);
        identifierDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        identifierDialog.setContentView(R.layout.dialog_operator_circle_slection);
        identifierDialog.setCanceledOnTouchOutside(false);
        TextView identifierDialogTitle=(TextView)identifierDialog.findViewById(R.id.identifierDialogTitle);
        identifierDialogTitle.setText("Select Account");
        ListView listOfIdentifier = (ListView)identifierDialog.findViewById(R.id.listOfIdentifier);
        ImageView identifierCancelDialog=(ImageView) identifierDialog.findViewById(R.id.identifierCancelDialog);
        identifierCancelDialog.setVisibility(View.GONE);
        ((View) identifierCancelDialog.getParent()).setVisibility(View.GONE);
        identifierCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                identifierDialog.dismiss();

            }
        });
        CustomAccountAdapter customAccountAdapter = new CustomAccountAdapter(context, arrayOfIdentifier);
        listOfIdentifier.setAdapter(customAccountAdapter);
        listOfIdentifier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition returns the adapter's label string, so toString gives back the
                // same text that was shown.
                selectedOption =  adapterView.getItemAtPosition(i).toString();
                Log.e("ACCOUNT",""+selectedOption);
                // Unlike the direct card-read request, this one passes the activity tip as given
                // and an empty additional-data field.
                new CashAtPosRequest(terminal_id, merchant_id, masked_pan, amount, tip, Systrace, TimeDate, TimeDate1,
                        ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI, getCardType(masked_pan)+"_"+selectedOption, emvCVMR, "",
                        "mPOS_"+SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno)).execute();
                // Dismissed after the task starts. The task's own progress dialog replaces it on
                // screen.
                identifierDialog.dismiss();

            }
        });


        identifierDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the slide animations to the transition that leaves this activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Opens SwingCardActivity with Type 5 to read the card for this amount. Its result returns
     * under request code 10. The amount checks repeat part of doTransaction's validation, so a
     * null or "0.00" amount opens nothing.
     */
    private void openPaxActivty() {
        if (amount != null && !amount.equals("0.00")) {
            String nfcStatus = "";
            if (!amount.equals("")) {
                try {
                    // The "CLTS_FLAG" value from the SaveUtils.KEY_FILE_NAME store is forwarded as
                    // "NFCSTATUS". If reading it fails, an empty string is sent.
                    nfcStatus = com.selneno.utils.SaveUtils.getData(com.selneno.utils.SaveUtils.KEY_FILE_NAME, this, "CLTS_FLAG", "");
                    Log.e("NFCSTATUS", nfcStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("NFCSTATUS", e.getMessage());
                }
                Intent paxIntent = new Intent(this, SwingCardActivity.class);
                paxIntent.putExtra("amount", amount);
                paxIntent.putExtra("NFCSTATUS", nfcStatus);
                paxIntent.putExtra("Type", 5);
                // The caller is identified by the enum's ordinal. Reordering EnumTransactionList
                // changes the number the card screen receives.
                paxIntent.putExtra("CallFrom", EnumTransactionList.COP.ordinal());
                startActivityForResult(paxIntent, CODE_PAX_RESULT);
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity beyond the context it is given. It shows
     * one text row per account label.
     */
    public static class CustomAccountAdapter extends BaseAdapter {
        Context mContext;
        String[] transationsList;

        CustomAccountAdapter(Context mContext, String[] transationsList) {
            this.transationsList = transationsList;
            this.mContext = mContext;
        }

        private class ViewHolder {
            TextView txtAccount;
        }

        @Override
        public int getCount() {
            // The dialog passes three labels, so the list shows three rows.
            return transationsList.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the label itself. The row click relies on this when it calls toString on the
            // item.
            return transationsList[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated. Inflating with a null parent means the root layout's
            // layout_ attributes are not applied.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.account_item_view, null);
                holder = new ViewHolder();
                holder.txtAccount = (TextView) convertView.findViewById(R.id.txtAccount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.txtAccount.setText("" + transationsList[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Forwards the text to ClsMiddleWare.sendReplyError and closes the activity. Offline and
     * validation failures use it.
     */
    public void sendReplyError(String errorMsg)
    {
        ClsMiddleWare.sendReplyError(errorMsg);
        finish();
    }

    /**
     * Used for the mapped host response text of a declined sale. Like sendReplyError, it passes
     * the text to ClsMiddleWare.sendReplyError and finishes.
     */
    public void sendReplySuccess(String errorMsg)
    {
        ClsMiddleWare.sendReplyError(errorMsg);
        finish();
    }
}

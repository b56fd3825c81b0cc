/*
 * Runs a card refund from amount entry to receipt. The amount box is kept as a two-decimal value
 * and checked against the per-transaction and per-day limits passed in the "parameters" extra.
 * SwingCardActivity then reads the card, and its result comes back in onActivityResult, which
 * builds a RefundTransactionRequest. That AsyncTask sends one pipe-delimited message in the
 * background and parses the pipe-delimited reply on the UI thread. An approved chip reply goes
 * back to SwingCardActivity with the issuer script before the receipt step; other approvals go
 * straight to the receipt screens. Invoice and STAN counters live in default SharedPreferences as
 * six-character zero-padded strings and are advanced in the reply handling paths, so a request
 * uses the STAN read before it is sent.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.printing.PrintService;
import com.telrero.SwingCardActivity;
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.EditTextAlwaysLast;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Fields hold one refund's state across the card read, the network call and the card write-back;
 * date, time, rrn, stan and batch_no are filled from the reply and then copied into the receipt
 * bundle.
 */
public class Refund  extends Activity {

    /**
     * Text of the amount box taken on submit, still using the locale decimal separator; it is
     * reused for the limit checks, the request and the receipt.
     */
    private String amount;
    private EditTextAlwaysLast tv_amount;
    /**
     * Pattern for a well-formed amount: one to seven integer digits, the locale separator and
     * exactly two decimals, so the largest is 9999999.99.
     */
    Pattern regex;
    /**
     * Pattern for an amount that is well-formed but starts with zeros, such as 00012.34, which the
     * watcher also rebuilds.
     */
    Pattern regexPaste;
    /**
     * Values from the launching intent: index 1 is the per-transaction amount limit, 2 the per-day
     * amount limit, 3 and 5 the count values, 4 the amount already transacted and 7 the batch
     * number; "-1" in index 1, 2 or 3 switches that check off.
     */
    private String[] parameters;
    /**
     * Reused by getCardType to classify each PAN by its first six digits.
     */
    Card card;
    private String masked_pan;
    private String card_holder_name;
    /**
     * STAN read from preferences when a result arrives; it is the value sent with the request and
     * printed under the "stan" key.
     */
    String Systrace,batch_no;
    private String request_response;
    private String emv_tags;
    /**
     * Filled from reply fields 1 to 4; stan holds reply field 4, which goes into the receipt as
     * the auth code, not as the STAN.
     */
    private String date=null,time=null,rrn=null,stan=null;
    String pin_block;
    private String emvAPPLName="";
    private String emvAID="";
    private String emvTVR="";
    private String emvTSI = "";
    private String emvTc="";
    /**
     * Card reader and printer Bluetooth addresses read from preferences in init; either may be
     * null.
     */
    private String bt_address,bt_printeraddress;
    private SharedPreferences preference;
    /**
     * Editor used by the request task to remove reversal_stan after a reply.
     */
    SharedPreferences.Editor editor;
    /**
     * Reply field 5, handed to SwingCardActivity for the card write-back; null when the reply has
     * fewer fields.
     */
    private String issuerScript=null;
    String merchant_name,location,city;
    /**
     * Receipt or signature screen chosen after an approved reply without a card write-back.
     */
    Intent nextIntent;

    /**
     * Reads the stored invoice number, adds one and stores it padded with '0' to six characters;
     * for example, a stored "000041" parses to 41 and is saved as the padded form of 42. A
     * non-numeric stored value makes parseInt throw.
     */
    void incrementInvoice(){
        String invoice = BasicFunctions.PaddString(
                String.valueOf(Integer.parseInt(preference.getString("Invoice", "0"))+1),
                "0",6,true);
        Log.d("Zalnetor","Invoice: "+ invoice );
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Invoice", invoice);
        // commit writes to disk before returning, so the new number is kept even when the activity
        // finishes right after.
        editor.commit();
    }

    /**
     * Same scheme as incrementInvoice, for the STAN kept under "Systrace"; the value read in
     * onActivityResult before this call is the one used for the current request and receipt.
     */
    void incrementStan(){
        String stan = BasicFunctions.PaddString(
                String.valueOf(Integer.parseInt(preference.getString("Systrace", "0"))+1),
                "0",6,true);
        Log.d("Zalnetor","Systrace: "+ stan );
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Systrace", stan);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tranrefund);
        card = new Card();
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preference.edit();

        View footerLayout = findViewById(R.id.footerLayout);
        ImageView iv = (ImageView) findViewById(R.id.ivIndiatransact);
        // The footer depends on the last saved terminal ID: none hides it, an ID containing "IB"
        // shows one bank logo, "RA" or "RB" shows the other, and any other ID hides it.
        if(SaveUtils.getTID("PREFERENCE",this,"LAST_TID",null) == null){
            footerLayout.setVisibility(View.GONE);
        }else{
            if(SaveUtils.getTID("PREFERENCE",this,"LAST_TID",null).contains("IB")){
                footerLayout.setVisibility(View.VISIBLE);
                iv.setBackgroundResource(R.drawable.img_indusind_bank_logo);
            }else
            if(SaveUtils.getTID("PREFERENCE",this,"LAST_TID",null).contains("RA") ||
                    SaveUtils.getTID("PREFERENCE",this,"LAST_TID",null).contains("RB")){
                footerLayout.setVisibility(View.VISIBLE);
                iv.setBackgroundResource(R.drawable.img_ratnakar_bank_logo);
            }else{
                footerLayout.setVisibility(View.GONE);
            }
        }
        // init binds tv_amount and loads parameters and the Bluetooth addresses, and the click
        // listener below relies on all three.
        init();
        findViewById(R.id.BSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in;
                amount = tv_amount.getText().toString().trim();
                // BasicFunctions is constructed with the application context before its static
                // validator is called.
                new BasicFunctions(getApplicationContext());
                if (BasicFunctions.validateamnt(amount)) {
                    // checkupperlimit returns false when the amount would pass any enabled limit,
                    // and then only a toast is shown.
                    if (checkupperlimit()) {

                        in = new Intent(getApplicationContext(), SwingCardActivity.class);
                        // Type 3 with request code 1 asks SwingCardActivity for a card read; its
                        // result arrives in case 1 of onActivityResult.
                        in.putExtra("Type", 3);
                        in.putExtra("amount", BasicFunctions.formatAmountAsDecimal(amount));
                        in.putExtra("bt_address",bt_address);
                        startActivityForResult(in, 1);
                    } else {
                        Toast.makeText(getApplicationContext(), "Your amount exceeds limit ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Systrace = preference.getString("Systrace", "0");
        preference.getString("Invoice", "0");
        String tid = preference.getString("PTid", "NA");
        String mid = preference.getString("PMid", "NA");
        preference.getString("IEK", "");
        merchant_name = preference.getString("Mname","NA");
        location = preference.getString("PLocation","NA");
        city = preference.getString("PCity","NA");
        // batch_no starts from parameters[7] and is later replaced by reply field 6; parameters
        // needs at least eight entries or this line throws.
        batch_no = parameters[7];
        switch(requestCode) {

            case 1://read the card data returned by SwingCardActivity and send the refund request
                if (resultCode == RESULT_OK) {

                    //-------------------------------- Create Format for date & time ------------------------------//
                    SimpleDateFormat stDate = new SimpleDateFormat("MMdd");
                    // Date is month and day (MMdd) and time is HHmmss, both taken from the device
                    // clock when the card result is handled; a time of 14:05:09 gives 140509.
                    SimpleDateFormat stTime = new SimpleDateFormat("HHmmss");
                    Date dt = new Date();
                    Date tm = new Date();

                    Bundle extras = data.getExtras();
                    masked_pan = extras.getString("masked_pan");
                    card_holder_name = extras.getString("cardHolderName");
                    SwingCardActivity.isPinEntered = extras.getBoolean("isPinEntered");
                    Log.e("IS PIN",""+SwingCardActivity.isPinEntered);
                    String ksn = extras.getString("ksn");
                    String track_data = extras.getString("track_data");
                    pin_block = extras.getString("pin_block");
                    emv_tags = extras.getString("emv_tags");
                    // Each EMV value is read on its own, and the null checks below turn any
                    // missing one into an empty string, so later concatenation and
                    // equalsIgnoreCase calls see no null.
                    try {
                        emvAID = extras.getString("emv_AID");
                    } catch (Exception e) {
                        emvAID = "";
                    }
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
                        emvAPPLName = extras.getString("emv_APPLName");
                    } catch (Exception e) {
                        emvAPPLName = "";
                    }
                    // A fallback read replaces any EMV tags with the word fallback, which the
                    // request task checks to skip the card write-back.
                    boolean fallback = extras.getBoolean("fallback");
                    Log.d("Swipeit","fallback"+fallback);
                    if (emv_tags == null) {
                        emv_tags = "";
                    }
                    if(fallback){
                        emv_tags = "fallback";
                    }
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

                    //-------------------------------- Format date & time ------------------------------//
                    String lastTransactionDate = stDate.format(dt);
                    String lastTransactionTime = stTime.format(tm);
                    Log.d("Zalnetor","Stan at request:"+ Systrace );

                    BasicFunctions.FormatAmntForS1(amount);

                    // For a tap, the amount is first compared with index 2 of the Login limit
                    // array for the card's label; one card label is then refused for refunds. On
                    // either rejection a dialog is shown and no request is sent.
                    if(SwingCardActivity.whichCardOption.equalsIgnoreCase("TAP")) {
                        if ((getCardType(masked_pan).equalsIgnoreCase("VISA") && Float.parseFloat(amount) > (Float.parseFloat(Login.visaLimit[2]))) || (getCardType(masked_pan).equalsIgnoreCase("MASTER") && Float.parseFloat(amount) > (Float.parseFloat(Login.masterLimit[2]))) || (getCardType(masked_pan).equalsIgnoreCase("MAESTRO") && Float.parseFloat(amount) > (Float.parseFloat(Login.meastroLimit[2]))) || (getCardType(masked_pan).equalsIgnoreCase("RUPAY") && Float.parseFloat(amount) > (Float.parseFloat(Login.rupayLimit[2])))) {
                            ConstantDeclaration.showMessageDialog(Refund.this, "Amount exceeds contactless transaction limit");
                        } else if(getCardType(masked_pan).equalsIgnoreCase("MAESTRO")){
                            ConstantDeclaration.showMessageDialog(Refund.this,"Refund not allow");
                        }else{
                            // The six EMV and additional-data arguments are empty strings, so the
                            // request carries no chip data; the EMV values kept on the activity
                            // are used later for the write-back and the receipt. The platform
                            // field is "mPOS_" followed by the card read option.
                            Refund.RefundTransactionRequest prequest = new RefundTransactionRequest(tid, mid, masked_pan, amount, Systrace, lastTransactionDate, lastTransactionTime, ksn, track_data, card_holder_name, pin_block, "", "", "", "", "", "","mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno));
                            prequest.execute();
                        }
                    }else{
                        // Dipped and swiped cards skip the contactless limit but get the same
                        // card-label refusal.
                        if(getCardType(masked_pan).equalsIgnoreCase("MAESTRO")){
                            ConstantDeclaration.showMessageDialog(this,"Refund not allow");
                        }else {
                            RefundTransactionRequest prequest = new RefundTransactionRequest(tid, mid, masked_pan, amount, Systrace, lastTransactionDate, lastTransactionTime, ksn, track_data, card_holder_name, pin_block, "", "", "", "", "", "","mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno));
                            prequest.execute();
                        }
                    }
                } else {
                    // Any non-OK card result, including a cancelled read, shows a toast and leaves
                    // the amount screen open.
                    Toast.makeText(getApplicationContext(), "Transaction Aborted", Toast.LENGTH_LONG).show();
                }
                break;


            case 2:
                // The STAN is advanced before resultCode is checked, so it also moves on for
                // failed results.
                String response = data.getStringExtra("result");
                Log.d("Zalnetor","Stan on response:"+ Systrace );
                incrementStan();
                if (resultCode == RESULT_OK) {
                    // Reply layout: 0 response code, 1 date, 2 time, 3 RRN, 4 value printed as the
                    // auth code, 5 issuer script, 6 batch number. In a short reply each missing
                    // index throws ArrayIndexOutOfBoundsException, which its catch turns into
                    // null.
                    String[] str = response.split("\\|");
                    String error_code = str[0];
                    String error_msg = BasicFunctions.getResponseString(getApplicationContext(),error_code);

                    try {
                        issuerScript = str[5];
                    } catch (Exception e) {
                        issuerScript = null;
                    }
                    try {
                        date = str[1];
                        Log.d("BririTec", date);
                    } catch (Exception e) {
                        date = null;
                    }
                    try {
                        time = str[2];
                        Log.d("BririTec", time);
                    } catch (Exception e) {
                        time = null;
                    }
                    try {
                        rrn = str[3];
                        Log.d("BririTec", rrn);
                    } catch (Exception e) {
                        rrn = null;
                    }
                    try {
                        stan = str[4];
                        Log.d("BririTec", stan);
                    } catch (Exception e) {
                        stan = null;
                    }
                    try {
                        batch_no = str[6];
                        Log.d("BririTec", batch_no);
                    } catch (Exception e) {
                        batch_no = null;
                    }
                    Log.d("BririTec", "emv_tags: " + emv_tags);
                    // An approved reply with chip data goes back to the card (Type 4, request code
                    // 3), and the receipt is then built in case 3 once the card answers.
                    if (!emv_tags.equalsIgnoreCase("") && error_msg.equalsIgnoreCase("Approved or completed successfully")) {
                        Log.d("Zalnetor","Write Issuer script to ICC");
                        Intent in = new Intent(getApplicationContext(), SwingCardActivity.class);
                        in.putExtra("Type", 4);
                        in.putExtra("bt_address", bt_address);
                        in.putExtra("OFFLINE_PROCESSING", false);
                        in.putExtra("issuerScript", issuerScript);
                        startActivityForResult(in, 3);
                    } else {
                        if (error_msg.equalsIgnoreCase("Approved or completed successfully")) {
                            // The invoice is advanced only on approval; case 3 does the same on
                            // the chip path.
                            incrementInvoice();
                            Log.d("BririTec", "rrn" + rrn);
                            Log.d("BririTec", "AID" + emvAID);
                            Log.d("BririTec", "APPLName" + emvAPPLName);
                            Log.d("BririTec", "TSI" + emvTSI);
                            Log.d("BririTec", "TVR" + emvTVR);

                            Bundle bundle = new Bundle();
                            bundle.putString("merchant_name", merchant_name);
                            bundle.putString("merchant_id", mid);
                            bundle.putString("terminal_id", tid);
                            bundle.putString("city", city);
                            bundle.putString("location", location);
                            bundle.putString("transaction", "REFUND");
                            bundle.putString("date", date);
                            bundle.putString("time", time);
                            bundle.putString("rrn", rrn);
                            bundle.putString("emvAID", emvAID);
                            bundle.putString("emvAPPLName", emvAPPLName);
                            bundle.putString("emvTSI", emvTSI);
                            bundle.putString("emvTVR", emvTVR);
                            bundle.putString("batch_no", batch_no);
                            // "stan" gets the STAN read before incrementStan ran, which matches
                            // the value sent; "authcode" gets reply field 4.
                            bundle.putString("stan", Systrace);
                            bundle.putString("cardtype", getCardType(masked_pan));
                            bundle.putString("authcode", stan);
                            bundle.putString("cardno", masked_pan);
                            bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                            bundle.putString("card_name", card_holder_name);
                            bundle.putString("bt_address", bt_printeraddress);

                            // The digital-receipt prompt and the print service are both started
                            // here with the same bundle contents.
                            createAlert(bundle);

                            Intent print = new Intent(getApplicationContext(), PrintService.class);
                            print.putExtra("bundle", bundle);
                            startService(print);
                        }
                        else{
                            ConstantDeclaration.showMessageDialog(Refund.this,error_msg);
                            finish();
                        }
                    }

                } else {
                    // When resultCode is not OK, the result text itself is shown as the message
                    // before the activity finishes.
                    ConstantDeclaration.showMessageDialog(Refund.this,response);
                    finish();
                }
                break;

            case 3:
                // Case 3 is the card write-back result; like case 2, it advances the STAN whatever
                // the outcome.
                incrementStan();
                if (resultCode == RESULT_OK) {
                    incrementInvoice();

                    Bundle bundle = new Bundle();
                    bundle.putString("merchant_name", merchant_name);
                    bundle.putString("merchant_id", mid);
                    bundle.putString("terminal_id", tid);
                    bundle.putString("city", city);
                    bundle.putString("location", location);
                    bundle.putString("transaction", "REFUND");
                    bundle.putString("date", date);
                    bundle.putString("time", time);
                    bundle.putString("rrn", rrn);
                    bundle.putString("emvAID", emvAID);
                    bundle.putString("emvAPPLName", emvAPPLName);
                    bundle.putString("emvTSI", emvTSI);
                    bundle.putString("emvTVR", emvTVR);
                    bundle.putString("batch_no", batch_no);
                    bundle.putString("stan", Systrace);
                    bundle.putString("cardtype", getCardType(masked_pan));
                    bundle.putString("authcode", stan);
                    bundle.putString("cardno", masked_pan);
                    bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                    // Unlike case 2, this bundle also carries total_amount, equal to the formatted
                    // amount.
                    bundle.putString("total_amount", BasicFunctions.formatAmountAsDecimal(amount));
                    bundle.putString("card_name", card_holder_name);
                    bundle.putString("bt_address", bt_printeraddress);

                    createAlert(bundle);

                    Intent print = new Intent(getApplicationContext(), PrintService.class);
                    print.putExtra("bundle", bundle);
                    startService(print);

                } else {
                    ConstantDeclaration.showMessageDialog(Refund.this,"Transaction denied");
                    finish();
                }
        }
    }
    /**
     * Binds the amount box, builds both patterns from the locale decimal separator, installs the
     * formatting watcher, and loads the intent parameters and the Bluetooth addresses.
     */
    private void init() {
        tv_amount=(EditTextAlwaysLast) findViewById(R.id.EtvAmnt);
        char separator = new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator();
        // The separator sits inside a character class, so a dot separator matches only a literal
        // dot.
        regex = Pattern.compile("^(\\d{1,7}["+separator+"]\\d{2}){1}$");//for limiting amt to 7digit+2decimal
        regexPaste = Pattern.compile("^([0]+\\d{1,6}["+separator+"]\\d{2})$");

        // An empty box starts as zero with two decimals, for example 0.00 where the separator is a
        // dot.
        if(tv_amount.getText().toString().equals(""))
            tv_amount.setText("0"+separator+"00");

        tv_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // Text that is not well-formed, or is well-formed with leading zeros, is rebuilt
                // from its digits as whole cents. Typing 5 after 0.00 gives 0.005, digits 0005,
                // trimmed to 005 and shown as 0.05. Pasting 00012.34 gives 1234 and shows 12.34.
                if (!temp.matches(regex.toString()) || (temp.matches(regexPaste.toString()))) {

                    temp = editable.toString().replaceAll("[^\\d]", "");
                    StringBuilder sb = new StringBuilder(temp);

                    // Leading zeros are dropped until three digits remain, and short input is
                    // padded back to three, so the rebuilt text has at least one integer digit and
                    // two decimals.
                    while (sb.length() > 3 && sb.charAt(0) == '0') {
                        sb.deleteCharAt(0);
                    }

                    while (sb.length() < 3) {
                        sb.insert(0, '0');
                    }

                    // The separator goes before the last two digits; digits 12345 become 123.45
                    // with a dot separator.
                    sb.insert(sb.length() - 2, separator);
                    // setText runs this watcher again, but the rebuilt text matches regex and not
                    // regexPaste, so the second pass only moves the cursor.
                    if (!sb.toString().equals(editable.toString())) {
                        tv_amount.setText(sb.toString());
                    }
                }
                // Keeping the cursor at the end makes each new digit enter as the lowest decimal.
                tv_amount.setSelection(tv_amount.getText().length());
            }
        });

        Bundle bundle=getIntent().getExtras();
        // getExtras returns null when the launching intent has no extras. parameters is null when
        // the array is absent, and checkupperlimit treats that as no limits.
        parameters=bundle.getStringArray("parameters");
        preference = PreferenceManager.getDefaultSharedPreferences(this);

        bt_address = preference.getString("bt_address",null);
        bt_printeraddress = preference.getString("bt_printeraddress",null);
    }

    /**
     * Passes when all enabled checks hold: the refund is within parameters[1], the refund plus
     * parameters[4] is within parameters[2], and the refund plus parameters[5] is within
     * parameters[3]. "-1" in 1, 2 or 3 skips that check. A refund of 150.00 with parameters[1] at
     * 100 fails the first check and returns false.
     */
    private boolean checkupperlimit() {
        float refund_amt, perTxnLmt, perDayAmtLmt,transAmt,perDayCount,perTxnCount;

        if(parameters!=null) {
            // The locale separator is swapped for a dot because Float.parseFloat accepts only a
            // dot; 12,50 becomes 12.50.
            refund_amt = Float.parseFloat(amount.replace(new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator(), '.'));

            perTxnLmt = Float.parseFloat(parameters[1]);
            perDayAmtLmt = Float.parseFloat(parameters[2]);
            transAmt = Float.parseFloat(parameters[4]);
            perTxnCount = Float.parseFloat(parameters[3]);
            perDayCount = Float.parseFloat(parameters[5]);

            if ((refund_amt <= perTxnLmt || parameters[1].equalsIgnoreCase("-1")) && ((refund_amt + transAmt) <= perDayAmtLmt || parameters[2].equalsIgnoreCase("-1")) && ((refund_amt + perDayCount) <= perTxnCount || parameters[3].equalsIgnoreCase("-1"))) {
                return true;
            } else
                return false;
        }
        else
            return true;
    }

    /**
     * Sends one refund request off the UI thread and handles the reply on it. Several field names
     * shadow the activity's fields, so the activity's own values have to be reached through
     * Refund.this.
     */
    public class RefundTransactionRequest extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {
        private ProgressDialog dialog;
        String terminal_id,merchant_id,masked_pan,amount,systrace,timeDate,timeDate1,ksn,track_data,card_holder_name,pin_block,icc_data,emvAPPLName,emvAID,emvTVR,emvTSI,additional_data,platform_type,app_ver;

        public RefundTransactionRequest(String terminal_id, String merchant_id, String masked_pan,String amount,String systrace,String timeDate,String timeDate1,String ksn,String track_data,String card_holder_name,String pin_block,String icc_data,String emvAPPLName, String emvAID,String emvTVR,
                                       String emvTSI,String additional_data,String platform_type,String app_ver) {
            this.terminal_id=terminal_id;
            this.merchant_id=merchant_id;
            this.masked_pan=masked_pan;
            this.amount=amount;
            this.systrace=systrace;
            this.timeDate=timeDate;
            this.timeDate1=timeDate1;
            this.ksn=ksn;
            this.track_data=track_data;
            this.card_holder_name=card_holder_name;
            this.pin_block=pin_block;
            this.icc_data=icc_data;
            this.emvAPPLName=emvAPPLName;
            this.emvAID=emvAID;
            this.emvTVR=emvTVR;
            this.emvTSI=emvTSI;
            this.additional_data=additional_data;
            this.platform_type=platform_type;
            this.app_ver=app_ver;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is made non-cancelable, so the screen stays blocked until
                // onPostExecute dismisses it; a failure while building it is ignored.
                dialog = new ProgressDialog(Refund.this, 3);
                dialog.setMessage("Processing...");
                dialog.show();
                dialog.setCancelable(false);
            } catch (Exception e) {

            }
        }
        @Override
        protected java.lang.Void doInBackground(java.lang.Void... params) {
            try {
                HttpClient1 httpClient = new HttpClient1();
                // KSN, track data and PIN block are kept out of the log
                Log.e("REFUND PARAMS: ", "> " + terminal_id+"|"+merchant_id+"|"+masked_pan+"|"+amount + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + card_holder_name
                        + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|" + emvTVR + "|" + emvTSI);
                // The body joins the fields with pipes in a fixed order, ends with a constant
                // final field and is sent with the action name doRefund. The reply is stored on
                // the activity for onPostExecute; on an exception request_response keeps its
                // previous value, which is null on a first request.
                request_response = httpClient.getDataFromUrl(terminal_id+"|"+merchant_id+"|"+masked_pan+"|"+amount + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" + track_data + "|" + card_holder_name
                        + "|" + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|" + emvTVR + "|" + emvTSI+"|"+additional_data+"|"+platform_type+"|15", "doRefund");
                Log.e("REFUND Response: ", "> " + request_response);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(java.lang.Void result) {
            // A null reply makes split throw, and the outer catch then returns with the progress
            // dialog already dismissed and no message shown.
            super.onPostExecute(result);
            try {
                dialog.dismiss();
                String[] str = request_response.split("\\|");
                String error_code = str[0];
                String error_msg = BasicFunctions.getResponseString(getApplicationContext(),error_code);

                // A reply with any other response code only shows the mapped message; the screen
                // stays open and neither counter moves.
                if (error_msg.equalsIgnoreCase("Approved or completed successfully")) {

                    try {
                        issuerScript = str[5];
                    } catch (Exception e) {
                        issuerScript = null;
                    }
                    try {
                        date = str[1];
                        Log.d("BririTec", date);
                    } catch (Exception e) {
                        date = null;
                    }
                    try {
                        time = str[2];
                        Log.d("BririTec", time);
                    } catch (Exception e) {
                        time = null;
                    }
                    try {
                        rrn = str[3];
                        Log.d("BririTec", rrn);
                    } catch (Exception e) {
                        rrn = null;
                    }
                    try {
                        stan = str[4];
                        Log.d("BririTec", stan);
                    } catch (Exception e) {
                        stan = null;
                    }
                    try {
                        batch_no = str[6];
                        Log.d("BririTec", batch_no);
                    } catch (Exception e) {
                        batch_no = null;
                    }
                    Log.e("BririTec", emv_tags);
                    // An approved chip reply that is not a fallback read goes back to
                    // SwingCardActivity with Type 99, the original tags, the issuer script and the
                    // response code. Case 3 of onActivityResult handles its result, prints and
                    // advances the counters.
                    if (!emv_tags.equalsIgnoreCase("") && !emv_tags.trim().equalsIgnoreCase("fallback") && error_msg.equalsIgnoreCase("Approved or completed successfully")) {
                        Log.d("Zalnetor","Write Issuer script to ICC");
                        Intent in = new Intent(getApplicationContext(), SwingCardActivity.class);
                        in.putExtra("Type", 99);
                        in.putExtra("bt_address", bt_address);
                        in.putExtra("tags", emv_tags);
                        in.putExtra("OFFLINE_PROCESSING", false);
                        in.putExtra("issuerScript", issuerScript);
                        in.putExtra("issuerResponseCode", str[0]);
                        startActivityForResult(in, 3);
                    } else {
                        if (error_msg.equalsIgnoreCase("Approved or completed successfully")) {
                            incrementInvoice();
                            // Putting null for reversal_stan removes that key from the
                            // preferences.
                            editor.putString("reversal_stan",null);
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
                            bundle.putString("transaction", "REFUND");
                            bundle.putString("date", date);
                            bundle.putString("time", time);
                            bundle.putString("rrn", rrn);
                            // The task's own EMV fields hold the empty strings it was built with,
                            // so the receipt takes the activity's values through Refund.this.
                            bundle.putString("emvAID", Refund.this.emvAID);
                            bundle.putString("emvAPPLName", Refund.this.emvAPPLName);
                            bundle.putString("emvTSI", Refund.this.emvTSI);
                            bundle.putString("emvTVR", Refund.this.emvTVR);
                            bundle.putString("emvTc", emvTc);
                            bundle.putString("batch_no", batch_no);
                            // As in the other receipt bundles, "stan" is the activity's request
                            // STAN and "authcode" is reply field 4.
                            bundle.putString("stan", Systrace);
                            bundle.putString("cardtype", getCardType(masked_pan));
                            bundle.putString("authcode", stan);
                            bundle.putString("cardno", masked_pan);
                            bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                            bundle.putString("tip","0.00");
                            // total_amount is the Float string form, so 150.00 is stored as 150.0,
                            // while amount goes through formatAmountAsDecimal.
                            bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount)));
                            bundle.putString("card_name", card_holder_name);
                            bundle.putString("bt_address",bt_printeraddress);

                            // With chip data, two tag patterns choose SendReceiptToCustomer and
                            // mark the PIN as entered, a third chooses CaptureSignature, and
                            // otherwise any non-null PIN block picks the receipt screen; a
                            // fallback read counts as chip data here. Without chip data, only a
                            // non-empty PIN block avoids the signature screen.
                            if (!emv_tags.equalsIgnoreCase("")) {
                                if (emv_tags.contains("9F340342") || emv_tags.contains("9F340341")) {
                                    nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                    SwingCardActivity.isPinEntered = true;
                                } else if (emv_tags.contains("9F34035E"))
                                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                                else if(pin_block != null){
                                    nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                    SwingCardActivity.isPinEntered = true;
                                }else
                                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                            } else {
                                if(pin_block != null && !pin_block.equalsIgnoreCase("")){
                                    nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                                    SwingCardActivity.isPinEntered = true;

                                }else
                                    nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                            nextIntent.putExtra("bundle", bundle);
                            startActivity(nextIntent);

                            // The STAN moves on after the next screen is started; the invoice was
                            // already advanced above.
                            incrementStan();
                        }else{
                            if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("") ) {
                                Intent in = new Intent(getApplicationContext(), SwingCardActivity.class);
                                in.putExtra("Type", 99);
                                in.putExtra("bt_address", bt_address);
                                in.putExtra("tags", emv_tags);
                                in.putExtra("OFFLINE_PROCESSING", false);
                                in.putExtra("issuerScript", issuerScript);
                                in.putExtra("issuerResponseCode",  str[0]);
                                startActivity(in);
                            }

                            editor.putString("reversal_stan",null);
                            editor.commit();
                            ConstantDeclaration.showMessageDialog(Refund.this,error_msg);
                            incrementStan();
                            incrementInvoice();
                            finish();
                        }
                    }
                }else
                    ConstantDeclaration.showMessageDialog(Refund.this,error_msg);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Yes opens CaptureSignature with the receipt bundle and leaves this screen open underneath;
     * No closes the dialog and finishes the activity.
     */
    void createAlert(final Bundle bundle){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Digital Receipt");
        alert.setMessage("Would you like a digital receipt?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent in = new Intent(getApplicationContext(),CaptureSignature.class);
                in.putExtra("bundle",bundle);
                startActivity(in);
            }

        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        alert.create().show();
    }

    /**
     * Classifies the PAN by its first six digits through Card.setCardType and maps groups of card
     * types to the labels used by the limit and refusal checks. A type that matches no group keeps
     * the label set first, and a PAN shorter than six characters makes substring throw.
     */
    String getCardType(String pan){
        card.setCardType(getApplicationContext(),pan.substring(0,6));
        String label = "MAESTRO";
        if(card.getCardType() == CardType.VISADB || card.getCardType() == CardType.VISACR)
            label = "VISA";
        else  if(card.getCardType() == CardType.MASTERCARDDB || card.getCardType() == CardType.MESTRO || card.getCardType() == CardType.MASTERCARDCR || card.getCardType() == CardType.MASTERCARD)
            label = "MASTER";
        else  if(card.getCardType() == CardType.RUPAY || card.getCardType() == CardType.RUPAYCR  || card.getCardType() == CardType.RUPAYDB)
            label = "RUPAY";
        else  if(card.getCardType() == CardType.AMEX)
            label = "AMEX";
        else  if(card.getCardType() == CardType.JCB)
            label = "JCB";
        else  if(card.getCardType() == CardType.MAESTRO)
            label = "MAESTRO";

        return label;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to this
        // activity's views.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }
}

/*
 * Runs the prepaid-card menu screen. Each tile opens card issuance, opens an amount dialog for
 * top-up or withdrawal, or starts the card-swipe screen for a balance check. Every card operation
 * first launches SwingCardActivity for a result. onActivityResult then copies the returned card
 * fields into activity fields, sets Transaction and starts one of three AsyncTasks. Each task
 * builds a query-string request, reads a JSON reply carrying "status" and "Msg", and shows the
 * outcome through showSuccessOrFail. The tasks read the shared fields and write jsonStr, Status
 * and Failmsg, so the card result must be stored before a task is created.
 */
package com.evdania;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.R;
import com.telrero.SwingCardActivity;
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.EditTextAlwaysLast;
import com.selneno.utils.ServiceHandler;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.SaveUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles clicks for every tile, icon and the home button itself. Shared fields carry card data,
 * the amount field and server replies between the dialogs, the swipe result and the background
 * tasks.
 */
public class HomeScreen_prepaid extends Activity implements View.OnClickListener {

    RelativeLayout homeButton;
    LinearLayout llCardIssuance, llTopUp, llWithdrawl, llBalance;
    ImageView ivCardIssuance, ivTopUp, ivWithdrawl, ivBalance;
    String masked_pan, ksn, card_holder_name, track_data,terminal_id,merchant_id,Transaction,Status,Failmsg,callfrom;
    Intent intent;
    /**
     * All three flows launch the same swipe screen with Type 6, so only these request codes tell
     * onActivityResult which transaction to run.
     */
    static final int REQUEST_BALENQUIRY = 1;
    static final int REQUEST_WITHDRAW = 2;
    static final int REQUEST_TOPUP = 3;
    /**
     * Points at the field of the most recently built amount dialog. The withdrawal and top-up
     * tasks read it when constructed, and showSuccessOrFail reads it again, so those paths expect
     * an amount dialog to have set it first.
     */
    EditTextAlwaysLast etdAmountEntry;
    TextView txtMainTitle, txtAmountLabel,txtSuccessorFail,txtNewBalance;
    ImageView dialogCancel;
    /**
     * Compiled in amountToDecimal from the locale's decimal separator; the watcher matches against
     * their pattern strings.
     */
    Pattern regex, regexPaste;
    TextView dialogTitle, textMessage;
    public static int widthPixels;
    public static int heightPixels;
    private SharedPreferences preference;
    private SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String bt_address;
    TextView btnBalInq, btnTopUp, btnWithdrawl, btnIssuance;
    /**
     * Written by doInBackground on the worker thread and read back in onPostExecute, which uses
     * this field rather than its result parameter.
     */
    String jsonStr;
    Bundle bundle;
    TextView fromdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen_prepaid_new);

        homeButton = (RelativeLayout)findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        llCardIssuance = (LinearLayout) findViewById(R.id.llCardIssuance);
        llCardIssuance.setOnClickListener(this);
        llTopUp = (LinearLayout) findViewById(R.id.llTopUp);
        llTopUp.setOnClickListener(this);
        llWithdrawl = (LinearLayout) findViewById(R.id.llWithdrawl);
        llWithdrawl.setOnClickListener(this);
        llBalance = (LinearLayout) findViewById(R.id.llBalance);
        llBalance.setOnClickListener(this);

        ivCardIssuance = (ImageView) findViewById(R.id.ivCardIssuance);
        ivCardIssuance.setOnClickListener(this);
        ivTopUp = (ImageView) findViewById(R.id.ivTopUp);
        ivTopUp.setOnClickListener(this);
        ivWithdrawl = (ImageView) findViewById(R.id.ivWithdrawl);
        ivWithdrawl.setOnClickListener(this);
        ivBalance = (ImageView) findViewById(R.id.ivBalance);
        ivBalance.setOnClickListener(this);

        // Both preference fields are assigned the same default preferences; only this one is read
        // here, for the stored Bluetooth address.
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        bt_address = preference.getString("bt_address", null);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Loaded once per creation and sent with every request. If either is null, building the
        // query in a task throws before the assignment, so the request goes out with only the
        // TranType parameter.
        terminal_id = SaveUtils.getTerminalID("PREFERENCE", HomeScreen_prepaid.this, "TERMINALID", null);
        merchant_id = SaveUtils.getMerchantID("PREFERENCE", HomeScreen_prepaid.this, "MERCHANTID", null);
        Log.e("merchant  id","" +merchant_id);
        Transaction = "GETBALANCE";

        // Lets a caller open the amount dialog directly. With no extras, getExtras() returns null
        // and the exception is only printed, and an unrecognised value does nothing.
        try {
            String result = getIntent().getExtras().getString("WHICHOPTION");

            if(result.equalsIgnoreCase("PREPAIDOPTION")){
                showAmountEntryForWithDrawalAndTopUp("TOPUP");
            } else if(result.equalsIgnoreCase("WITHDRAWOPTION")){
                showAmountEntryForWithDrawalAndTopUp("WITHDRAW");
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Lets a caller go straight to the balance swipe. A missing extra lands in the empty
        // catch, and this can run on the same launch as the dialog above.
        try {
            callfrom = getIntent().getExtras().getString("CallFrom");

            if (callfrom.equalsIgnoreCase("BalEnquiry")) {
                intent = new Intent(HomeScreen_prepaid.this, SwingCardActivity.class);
                intent.putExtra("Type", 6);
                intent.putExtra("amount", "0.00");
                startActivityForResult(intent, REQUEST_BALENQUIRY);
            }
        }catch(Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        // Each tile has a layout id and an icon id, and both lead to the same action.
        switch (view.getId()) {
            case R.id.homeButton :
                finish();
                break;

            case R.id.llCardIssuance :
                intent = new Intent(HomeScreen_prepaid.this, Prepaid_Issuance.class);
                startActivity(intent);
                break;
            case R.id.ivCardIssuance :
                intent = new Intent(HomeScreen_prepaid.this, Prepaid_Issuance.class);
                startActivity(intent);
                break;
            case R.id.llTopUp :
                showAmountEntryForWithDrawalAndTopUp("TOPUP");
                break;
            case R.id.ivTopUp :
                showAmountEntryForWithDrawalAndTopUp("TOPUP");
                break;
            case R.id.llWithdrawl :

                showAmountEntryForWithDrawalAndTopUp("WITHDRAW");
                break;

            case R.id.ivWithdrawl :
                showAmountEntryForWithDrawalAndTopUp("WITHDRAW");
                break;

            case R.id.llBalance :
                // A balance check has no amount, so "0.00" is passed to the swipe screen.
                intent = new Intent(HomeScreen_prepaid.this, SwingCardActivity.class);
                intent.putExtra("Type", 6);
                intent.putExtra("amount", "0.00");
                startActivityForResult(intent, REQUEST_BALENQUIRY);
                break;
            case R.id.ivBalance :
                intent = new Intent(HomeScreen_prepaid.this, SwingCardActivity.class);
                intent.putExtra("Type", 6);
                intent.putExtra("amount", "0.00");
                startActivityForResult(intent, REQUEST_BALENQUIRY);
                break;

        }
    }


    /**
     * Builds a fresh dialog on each call and rebinds the shared view fields to it. Any option
     * other than "WITHDRAW" gets the Top Up labels, but the submit button acts only for "WITHDRAW"
     * or "TOPUP".
     */
    private void showAmountEntryForWithDrawalAndTopUp(final String whichOption) {

        final Dialog dialogShowAmountEntryForWithDrawalAndTopUp = new Dialog(HomeScreen_prepaid.this);
        dialogShowAmountEntryForWithDrawalAndTopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogShowAmountEntryForWithDrawalAndTopUp.setContentView(R.layout.amount_entry_for_withdrawal_topup_dialog);
        dialogShowAmountEntryForWithDrawalAndTopUp.setCanceledOnTouchOutside(false);

        // Copies the current window attributes, then widens the dialog to full screen width while
        // keeping its height fitted to content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogShowAmountEntryForWithDrawalAndTopUp.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        txtMainTitle = (TextView) dialogShowAmountEntryForWithDrawalAndTopUp.findViewById(R.id.txtMainTitle);
        txtAmountLabel = (TextView) dialogShowAmountEntryForWithDrawalAndTopUp.findViewById(R.id.txtAmountLabel);
        etdAmountEntry = (EditTextAlwaysLast) dialogShowAmountEntryForWithDrawalAndTopUp.findViewById(R.id.etdAmountEntry);

        // Seeds the field with a zero amount and installs the formatter before any text is typed.
        amountToDecimal(etdAmountEntry);

        if (whichOption.equalsIgnoreCase("WITHDRAW")) {
            txtMainTitle.setText("Withdraw");
            txtAmountLabel.setText("Enter Withdrawal amount in Rupees");
        } else {
            txtMainTitle.setText("Top Up");
            txtAmountLabel.setText("Enter Top Up amount in Rupees");
        }


        dialogCancel = (ImageView) dialogShowAmountEntryForWithDrawalAndTopUp.findViewById(R.id.cancelDialogView);
        Button btnSubmit = (Button) dialogShowAmountEntryForWithDrawalAndTopUp.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (whichOption.equalsIgnoreCase("WITHDRAW")) {
                    // Digits only are compared. The formatter always keeps at least three digits,
                    // so any zero amount strips to exactly "000" ("0.00" is rejected), while
                    // "12.50" gives "1250" and goes on to the swipe.
                    if (etdAmountEntry.getText().toString().replaceAll("[^\\d]", "").equals("000")) {
                        ConstantDeclaration.showMessageDialog(HomeScreen_prepaid.this, "Enter valid amount");
                    } else {
                        Intent intent = new Intent(HomeScreen_prepaid.this, SwingCardActivity.class);
                        intent.putExtra("Type", 6);
                        // The amount is passed exactly as displayed, including the locale's
                        // decimal separator.
                        intent.putExtra("amount", etdAmountEntry.getText().toString());
                        startActivityForResult(intent, REQUEST_WITHDRAW);
                    }
                } else if (whichOption.equalsIgnoreCase("TOPUP")) {
                    if (etdAmountEntry.getText().toString().replaceAll("[^\\d]", "").equals("000")) {
                        ConstantDeclaration.showMessageDialog(HomeScreen_prepaid.this, "Enter valid amount");
                    } else {
                        Intent intent = new Intent(HomeScreen_prepaid.this, SwingCardActivity.class);
                        intent.putExtra("Type", 6);
                        intent.putExtra("amount", etdAmountEntry.getText().toString());
                        startActivityForResult(intent, REQUEST_TOPUP);
                    }
                }
                // The dialog closes even after the "Enter valid amount" message, so a retry means
                // opening it again.
                dialogShowAmountEntryForWithDrawalAndTopUp.dismiss();

            }
        });


        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogShowAmountEntryForWithDrawalAndTopUp.dismiss();
            }
        });

        dialogShowAmountEntryForWithDrawalAndTopUp.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled swipe does nothing. On success, data is
        // expected to carry extras.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BALENQUIRY:

                    // Card fields go into activity fields because the task started below reads
                    // them on its worker thread.
                    bundle = data.getExtras();
                    masked_pan = bundle.getString("masked_pan");
                    card_holder_name = bundle.getString("cardHolderName");
                    ksn = bundle.getString("ksn");
                    track_data = bundle.getString("track_data");
                    Log.e("Card detail", masked_pan + " \n " + card_holder_name + "\n" + ksn);

                    // Transaction is set before execute because doInBackground sends it as
                    // StrPriTransaction.
                    Transaction = "GETBALANCE";

                    if (BasicFunctions.isInternetAvailable(HomeScreen_prepaid.this)) {
                        new BalanceEnquiryService().execute();
                    } else{
                        ConstantDeclaration.showMessageDialog(HomeScreen_prepaid.this, getResources().getString(R.string.net_connection_unavailable));
                    }

                    break;
                case REQUEST_WITHDRAW:

                    bundle = data.getExtras();
                    masked_pan = bundle.getString("masked_pan");
                    card_holder_name = bundle.getString("cardHolderName");
                    ksn = bundle.getString("ksn");
                    track_data = bundle.getString("track_data");

                    Log.e("Card detail", masked_pan + " \n " + card_holder_name + "\n" + ksn);

                    Transaction = "WITHDRAWAL";

                    if (BasicFunctions.isInternetAvailable(HomeScreen_prepaid.this)) {
                        new withdrawlService().execute();
                    } else{
                        ConstantDeclaration.showMessageDialog(HomeScreen_prepaid.this, getResources().getString(R.string.net_connection_unavailable));
                    }

                    break;
                case REQUEST_TOPUP:

                    // Uses a local Bundle instead of the bundle field; the card fields are stored
                    // the same way as in the other two cases.
                    Bundle extras = data.getExtras();
                    masked_pan = extras.getString("masked_pan");
                    card_holder_name = extras.getString("cardHolderName");
                    ksn = extras.getString("ksn");
                    track_data = extras.getString("track_data");

                    Log.e("Card detail", masked_pan + " \n " + card_holder_name + "\n" + ksn);

                    Transaction = "TOPUP";

                    if (BasicFunctions.isInternetAvailable(HomeScreen_prepaid.this)) {
                        new TopupService().execute();
                    } else{
                        ConstantDeclaration.showMessageDialog(HomeScreen_prepaid.this, getResources().getString(R.string.net_connection_unavailable));
                    }

                    break;
            }

        }
    }

    /**
     * Returns true if the text parses as a JSON object or as a JSON array. An array such as "[1]"
     * passes here but then fails the JSONObject parse in onPostExecute, where the exception is
     * caught and no dialog is shown.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trims, then percent-encodes as UTF-8, so " 12.50 " becomes "12.50" and an inner space
     * becomes "+". A null value throws NullPointerException.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value.trim(), "UTF-8");
    }

    // This method is for using the font in whole application
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    /**
     * Formats the field as a fixed two-decimal amount. After any edit, the digits are re-read and
     * the separator is placed before the last two.
     */
    public void amountToDecimal(final EditText editText) {
        String decimalSep;
        final char decimalSeperator;


        Locale locale = getResources().getConfiguration().locale;
        // The separator comes from the current locale, for example '.' in English or ',' in
        // German, and it is placed inside a character class in the patterns.
        decimalSeperator = new DecimalFormatSymbols(locale).getDecimalSeparator();
        decimalSep = Character.toString(decimalSeperator);

        // regex accepts 1 to 7 digits, the separator and exactly two digits, such as "1234.56".
        // regexPaste picks out leading-zero forms such as "012.34" so they are rebuilt as well.
        regex = Pattern.compile("^(\\d{1,7}[" + decimalSep + "]\\d{2}){1}$");
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decimalSep + "]\\d{2})$");

        // An empty field becomes "0.00" (or the locale form), which gives the watcher a canonical
        // starting text.
        if (editText.getText().toString().equals("")) {
            editText.setText("0" + decimalSeperator + "00");
        }

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

                // Rebuilds when the text is not canonical or has leading zeros. Typing "5" after
                // "0.00" gives "0.005", which becomes digits "0005", then "005", then "0.05".
                // Another "6" gives "0.56", and "7" gives "5.67".
                if (!editable.toString().matches(regex.toString()) || editable.toString().matches(regexPaste.toString())) {

                    String userInput = "" + editable.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Strips leading zeros but keeps at least three digits, so "0005" stops at
                    // "005".
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    // Pads short input after a deletion. Backspacing "5.67" to "5.6" gives "56",
                    // padded to "056", which becomes "0.56".
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    // The separator goes two places from the end. Text with more than seven
                    // integer digits fails regex but rebuilds to the same string, so it is left as
                    // typed.
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, decimalSeperator);

                    // setText fires this watcher again, so it is called only when the rebuilt text
                    // differs. The next pass then rebuilds the same text and changes nothing, which
                    // is what ends the recursion. Any new branch here must also leave formatted text alone.
                    if (!cashAmountBuilder.toString().equals(editable.toString())) {
                        editText.setText(cashAmountBuilder.toString());
                    }
                }
                // The cursor moves to the end after every change, so new digits always append at
                // the right.
                editText.setSelection(editText.getText().length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * type "Withdraw" or "BalanceEnquiry" picks the title, and any other type is titled Top Up.
     * Success text appears only when result is "success" and type matches one of the three known
     * names. Every other combination shows "Failed!" with message as the main text.
     */
    public void showSuccessOrFail(String message, String result, String type) {

        final Dialog resultDialog = new Dialog(HomeScreen_prepaid.this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.dialog_withdrawal_sucess_fail);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = resultDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        resultDialog.setCanceledOnTouchOutside(false);

        dialogTitle = (TextView) resultDialog.findViewById(R.id.txtMainTitle);
        textMessage = (TextView) resultDialog.findViewById(R.id.txtWithdrawMoney);
        txtNewBalance = (TextView) resultDialog.findViewById(R.id.txtNewBalance);
        txtSuccessorFail = (TextView) resultDialog.findViewById(R.id.txtSuccessorFail);

        if (type.equalsIgnoreCase("Withdraw")) {
            dialogTitle.setText("Withdrawal");
        } else if(type.equalsIgnoreCase("BalanceEnquiry")){
            dialogTitle.setText("Balance");
        }else{
            dialogTitle.setText("Top Up");
        }

        if (result.equalsIgnoreCase("success") && type.equalsIgnoreCase("Topup")) {
            txtSuccessorFail.setText("Success!");
            // The amount shown is whatever the entry field holds now, which is the amount that was
            // submitted.
            textMessage.setText("Top Up of Rs:" + etdAmountEntry.getText().toString() + " is successful!");
            txtNewBalance.setText("Your new balance is" + message);
        } else if (result.equalsIgnoreCase("success") && type.equalsIgnoreCase("Withdraw")) {
            txtSuccessorFail.setText("Success!");
            textMessage.setText("Withdrawal of Rs:" + etdAmountEntry.getText().toString() + " is successful!");
            txtNewBalance.setText("Your new balance is" + message);
        } else if (result.equalsIgnoreCase("success") && type.equalsIgnoreCase("BalanceEnquiry")){
            txtSuccessorFail.setText("Success!");
            textMessage.setText("Your current balance is  Rs:" + message);
            // The balance is already in the main text, so the separate new-balance line is hidden.
            txtNewBalance.setVisibility(View.GONE);
        }else{
            txtSuccessorFail.setText("Failed!");
            textMessage.setText(message);
            txtNewBalance.setVisibility(View.GONE);
        }

        // Reassigns the shared dialogCancel field to this dialog's icon. The amount dialog's
        // listener was attached to its own view earlier and is not affected.
        dialogCancel = (ImageView) resultDialog.findViewById(R.id.cancelDialogView);
        Button btnSubmit = (Button) resultDialog.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });

        resultDialog.show();
    }

    /**
     * Sends a balance request with an empty Amount. AsyncTask instances run only once, so
     * appending to URL in doInBackground never stacks parameters from earlier requests.
     */
    private class BalanceEnquiryService extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        private String URL = ConstantDeclaration.url + "?TranType=TRANSACTION";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // ProgressDialog.show already displays the dialog. It is made non-cancelable so it
                // stays up until onPostExecute dismisses it.
                dialog = ProgressDialog.show(HomeScreen_prepaid.this, "", getResources().getString(R.string.pro_dialog_title), true);
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ServiceHandler sh = new ServiceHandler();
                try {
                    // Parameters are appended in a fixed order, ending with an empty Amount. If
                    // any field is null the exception is printed and the base URL is sent
                    // unchanged.
                    URL += "&StrPriTransaction=" + encodeParam(Transaction.toString())
                            + "&MerchantID=" + encodeParam(merchant_id.toString())
                            + "&TerminalID=" + encodeParam(terminal_id.toString())
                            + "&KSN=" + encodeParam(ksn.toString())
                            + "&Track=" + encodeParam(track_data.toString())
                            + "&Amount=";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply is stored in the shared jsonStr as well as returned, and onPostExecute
                // reads the shared field.
                jsonStr = sh.makeServiceCall(HomeScreen_prepaid.this, URL, 1);
                Log.e("Response: ", "> " + jsonStr);
                return jsonStr;
            } catch (Exception e) {
                return null;

            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The reply is handled only while the progress dialog is still showing.
            if (dialog.isShowing()) {
                // For a null or empty reply, a message appears only if the network is now down. An
                // invalid JSON reply shows nothing at all.
                if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {
                    if (isJSONValid(jsonStr)) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            // getString throws if "status" or "Msg" is missing. The catch then
                            // only prints the error, and no result dialog appears.
                            Status = jsonObj.getString("status");
                            Failmsg = jsonObj.getString("Msg");

                            Log.e("status", "" + Status);
                            Log.e("Message", "" + Failmsg);

                            // Status "0" counts as success. Any other value is shown as a failure,
                            // with the server's Msg as its text.
                            if (Status.equalsIgnoreCase("0")) {
                                showSuccessOrFail(Failmsg,"success","BalanceEnquiry");
                            } else {
                                showSuccessOrFail(Failmsg, "fail", "BalanceEnquiry");
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    if (!BasicFunctions.isInternetAvailable(HomeScreen_prepaid.this)) {
                        ConstantDeclaration.showMessageDialog(HomeScreen_prepaid.this, getResources().getString(R.string.net_connection_unavailable));
                    }
                }
                dialog.dismiss();
            }
        }
    }




    /**
     * Same flow as the balance task, but the typed amount is sent and the result dialog is
     * labelled Withdrawal.
     */
    private class withdrawlService extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        private String URL = ConstantDeclaration.url + "?TranType=TRANSACTION";
        /**
         * The amount is read when the task is constructed in onActivityResult on the main thread,
         * after the amount dialog has been dismissed, from the field it left behind.
         */
        String etAmnt = etdAmountEntry.getText().toString().trim();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = ProgressDialog.show(HomeScreen_prepaid.this, "", getResources().getString(R.string.pro_dialog_title), true);
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ServiceHandler sh = new ServiceHandler();
                try {
                    // The amount is percent-encoded, so "12.50" stays as it is while a comma form
                    // "12,50" becomes "12%2C50".
                    URL += "&StrPriTransaction=" + encodeParam(Transaction.toString())
                            + "&MerchantID=" + encodeParam(merchant_id.toString())
                            + "&TerminalID=" + encodeParam(terminal_id.toString())
                            + "&KSN=" + encodeParam(ksn.toString())
                            + "&Track=" + encodeParam(track_data.toString())
                            + "&Amount=" + encodeParam(etAmnt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonStr = sh.makeServiceCall(HomeScreen_prepaid.this, URL, 1);
                Log.e("Response: ", "> " + jsonStr);
                return jsonStr;
            } catch (Exception e) {
                return null;

            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {
                    if (isJSONValid(jsonStr)) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            Status = jsonObj.getString("status");
                            Failmsg = jsonObj.getString("Msg");

                            Log.e("status", "" + Status);
                            Log.e("Message", "" + Failmsg);

                            // Passes "Withdraw", which must match the type check in
                            // showSuccessOrFail to get the withdrawal title and success text.
                            if (Status.equalsIgnoreCase("0")) {
                                showSuccessOrFail(Failmsg,"success","Withdraw");
                            } else {
                                showSuccessOrFail(Failmsg, "fail","Withdraw");
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    if (!BasicFunctions.isInternetAvailable(HomeScreen_prepaid.this)) {
                        ConstantDeclaration.showMessageDialog(HomeScreen_prepaid.this, getResources().getString(R.string.net_connection_unavailable));
                    }
                }
                dialog.dismiss();
            }
        }
    }

    /**
     * Same flow as the withdrawal task, sending TOPUP with the typed amount and labelling results
     * as Top Up.
     */
    private class TopupService extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        private String URL = ConstantDeclaration.url + "?TranType=TRANSACTION";
        /**
         * Captured on construction, like the withdrawal amount, from the last amount dialog's
         * field.
         */
        String etAmnt = etdAmountEntry.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = ProgressDialog.show(HomeScreen_prepaid.this, "", getResources().getString(R.string.pro_dialog_title), true);
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ServiceHandler sh = new ServiceHandler();
                try {
                    URL += "&StrPriTransaction=" + encodeParam(Transaction.toString())
                            + "&MerchantID=" + encodeParam(merchant_id.toString())
                            + "&TerminalID=" + encodeParam(terminal_id.toString())
                            + "&KSN=" + encodeParam(ksn.toString())
                            + "&Track=" + encodeParam(track_data.toString())
                            + "&Amount=" + encodeParam(etAmnt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonStr = sh.makeServiceCall(HomeScreen_prepaid.this, URL, 1);
                Log.e("Response: ", "> " + jsonStr);
                return jsonStr;
            } catch (Exception e) {
                return null;

            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {
                    if (isJSONValid(jsonStr)) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            Status = jsonObj.getString("status");
                            Failmsg = jsonObj.getString("Msg");

                            Log.e("status", "" + Status);
                            Log.e("Message", "" + Failmsg);

                            if (Status.equalsIgnoreCase("0")) {
                                // Passes "Topup", which matches the Top Up success branch in
                                // showSuccessOrFail regardless of letter case.
                                showSuccessOrFail(Failmsg,"success","Topup");
                            } else {
                                showSuccessOrFail(Failmsg, "fail","Topup");
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    if (!BasicFunctions.isInternetAvailable(HomeScreen_prepaid.this)) {
                        // Uses showCancelMessageDialog here, where the other two tasks call
                        // showMessageDialog for the same no-connection message.
                        ConstantDeclaration.showCancelMessageDialog(HomeScreen_prepaid.this, getResources().getString(R.string.net_connection_unavailable));
                    }
                }
                dialog.dismiss();
            }
        }
    }
}

/*
 * Runs a card payment screen. It reads the transaction settings from the launching Intent,
 * configures the shared CardPaymentManager, and then either starts card detection with a given
 * amount or waits for one typed on a keypad. A CardListener built in initCardListener receives the
 * manager's callbacks and posts each one's UI work with runOnUiThread. That work switches between
 * the keypad, card-detect and transaction-list layouts, or shows PIN, application-choice,
 * contact-form, success and error dialogs. Outcomes go back to the caller as result codes: 1 on
 * success with the result data as extras, and 2, 3 or 4 when the flow is cancelled or ended by an
 * error.
 */
package com.norrora.card.payment.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Amounts passed around as Integer are in hundredths of the displayed unit, so 1250 is shown as
 * 12.50.
 */
public class PaymentActivity extends BaseActivity {

    //UI
    Button submitAmountBtn;
    /**
     * Shows the keypad entry as units with two decimals, for example "05.25".
     */
    TextView amountText;
    NumberKeyboard amountKeyboard;
    ListView transactionList;
    LinearLayout cardDetectLayout;
    LinearLayout amountPadLayout;
    LinearLayout transactionsLayout;
    AlertDialog transactionDialog;


    //Others
    CardListener cardListener;
    /**
     * Set from the TRANSACTION_TYPE extra. Type 2 needs an extra other amount. Type 3 starts with
     * a fixed amount and ignores amount, application and PIN requests from the manager.
     */
    int transactionType = 0;
    /**
     * Holds the raw digits typed on the keypad, read as hundredths. An empty string means nothing
     * has been typed.
     */
    String transactionAmount = "";
    /**
     * This default is kept when the Intent has no CARD_INTERFACE_SUPPORTED extra, and the value is
     * handed unchanged to startTransaction.
     */
    int cardInterfaceSupported = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norrora_activity_payment);

        Intent intent = getIntent();
        boolean debugMode = intent.getBooleanExtra("DEBUG_MODE", false);
        boolean production = intent.getBooleanExtra("PRODUCTION", false);
        boolean printReceipt = intent.getBooleanExtra("PRINT_RECEIPT", false);
        // The field's own value is the fallback, so the default of 3 survives a missing extra.
        this.cardInterfaceSupported = intent.getIntExtra("CARD_INTERFACE_SUPPORTED", cardInterfaceSupported);
        String requestRoute = intent.getStringExtra("REQUEST_ROUTE");
        String apiUrl = intent.getStringExtra("API_URL");
        transactionType = intent.getIntExtra("TRANSACTION_TYPE", 0);
        // A missing AMOUNT gives 0, which skips every start branch at the end of onCreate and
        // leaves the layout in its initial state.
        Integer amount = intent.getIntExtra("AMOUNT", 0);
        Integer other_amount = intent.getIntExtra("OTHER_AMOUNT", 0);

        // The type and the print flag below are stored on the shared manager instance, not in this
        // activity.
        CardPaymentManager.getInstance().setTransactionType(transactionType);

        // Initialization is skipped once the manager reports itself initialized, so later launches
        // ignore their DEBUG_MODE, PRODUCTION, REQUEST_ROUTE and API_URL extras.
        if (!CardPaymentManager.getInstance().isSdkIntialized()) {
            CardPaymentManager.getInstance().init(getApplicationContext(),debugMode,production,requestRoute,apiUrl);
        }

        // A missing key is checked before login, so the key screen wins when both are needed.
        // onCreate keeps running after goActivity, so the UI setup and any transaction start below
        // still happen.
        if (!CardPaymentManager.getInstance().isMainKeyLoaded()) {
            goActivity(KeyActivity.class);
        } else if (!CardPaymentManager.getInstance().isLoggedIn()) {
            goActivity(LoginActivity.class);
        }

        CardPaymentManager.getInstance().setPrintReceipt(printReceipt);

        //Initialize UI
        cardDetectLayout = (LinearLayout) findViewById(R.id.cardDetect);
        amountPadLayout = (LinearLayout) findViewById(R.id.amountPad);
        amountKeyboard = (NumberKeyboard) findViewById(R.id.amountKeyboard);
        amountText = (TextView) findViewById(R.id.amountText);
        submitAmountBtn = (Button) findViewById(R.id.submitAmount);
        transactionsLayout = (LinearLayout) findViewById(R.id.transactions);
        transactionList = (ListView) findViewById(R.id.transactionList);

        // Enables the back arrow, which onOptionsItemSelected handles through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The keypad listener has to be in place before the user can type into transactionAmount.
        initKeyboardListeners();

        // Type 3 always starts with a fixed amount of 100, whatever the AMOUNT extra holds.
        if (transactionType == 3) {
            showCardDetectScreen(100,null);
        } else if (transactionType == 2 && amount > 0) {
            // Type 2 with a positive amount also needs OTHER_AMOUNT. Without it the activity ends
            // at once with result code 4 and an "error" extra.
            if (other_amount > 0) {
                showCardDetectScreen(amount,other_amount);
            } else {
                Intent intent1 = new Intent();
                intent1.putExtra("error","Other/Cashback amount is required for Purchase with cashback");
                setResult(4, intent1);
                finish();
            }
        } else if (amount > 0) {
            // Any other type with a positive amount starts card detection with no other amount.
            showCardDetectScreen(amount,null);
        }

    }

    /**
     * Each digit is appended as text and the display is re-rendered. The right aux key deletes the
     * last digit, and the left aux key does nothing.
     */
    public void initKeyboardListeners() {
        amountKeyboard.setListener(new NumberKeyboardListener() {
            @Override
            public void onNumberClicked(int i) {
                // Concatenating an int appends its decimal digit. For example, pressing 1, 2, 5
                // builds "125", which formatAmount shows as 01.25.
                transactionAmount += i;
                formatAmount();
            }

            @Override
            public void onLeftAuxButtonClicked() {

            }

            @Override
            public void onRightAuxButtonClicked() {
                // The guard keeps substring from being called with an end of -1 on an empty entry.
                if (!transactionAmount.equals("")) {
                    transactionAmount = transactionAmount.substring(0,transactionAmount.length() - 1);
                    formatAmount();
                }
            }
        });
    }

    /**
     * Parses the digits as hundredths and divides by 100. The "#.00" pattern drops a zero integer
     * part, so 5 hundredths first formats as ".05".
     */
    public void formatAmount() {
        if (!transactionAmount.equals("")) {
            Double amount = Double.parseDouble(transactionAmount);
            amount = amount / 100;
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String amountFormatted = decimalFormat.format(amount);
            // Pads the integer part to two digits. For example, 0.05 becomes "00.05", 5.25 becomes
            // "05.25", and 12.5 stays "12.50".
            if (amount < 1) {
                amountText.setText("00" + amountFormatted);
            } else if (amount < 10) {
                amountText.setText("0" + amountFormatted);
            } else {
                amountText.setText(amountFormatted);
            }
        } else {
            // An empty entry shows the same placeholder that showAmountScreen sets.
            amountText.setText("00.00");
        }
    }

    /**
     * Builds a fresh listener and replaces the field. showCardDetectScreen calls this just before
     * passing the listener to startTransaction.
     */
    public void initCardListener() {
        cardListener = new CardListener() {
            @Override
            public void onCardDetected(int cardType, boolean cardSupportsChip, boolean cardInserted) {
                // Only card type 258 is acted on here, and any other type is ignored. A
                // chip-capable card that was not inserted gets a retry prompt. Otherwise the
                // method goes straight to an online PIN request.
                if (cardType == 258) {

                    if (cardSupportsChip && !cardInserted) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRetryError("Your card supports Chip transaction please insert your card");
                            }
                        });
                    } else {
                        // Calls through the field into this same listener, so the type 3 check in
                        // onRequestInputPIN still applies.
                        cardListener.onRequestInputPIN(true, 1);
                    }
                }
            }

            @Override
            public void onError(String e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRetryError(e);
                    }
                });
            }

            @Override
            public void onRequestAmount() {

                // Type 3 never shows the amount keypad. The same early return guards application
                // selection and PIN entry.
                if (transactionType == 3)
                    return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAmountScreen();
                    }
                });
            }

            @Override
            public void onSelectApplication(List<String> list) {

                if (transactionType == 3)
                    return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is copied into an array because AlertDialog.Builder.setItems
                        // takes CharSequence items.
                        CharSequence[] cs = list.toArray(new CharSequence[list.size()]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
                        builder.setTitle("Select Application");
                        // The dialog cannot be dismissed without a choice, so the manager always
                        // receives a selection.
                        builder.setCancelable(false);
                        builder.setItems(cs, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // Dialog items are 0-based and the manager is given a 1-based
                                // index, so the first listed application is sent as 1.
                                CardPaymentManager.getInstance().selectApplication((item + 1));
                            }
                        });
                        builder.show();
                    }
                });
            }

            @Override
            public void onRequestInputPIN(boolean onlinePIN, int time) {

                if (transactionType == 3)
                    return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPinScreen(onlinePIN, time);
                    }
                });
            }

            @Override
            public void onTransactionStarted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
            }

            @Override
            public void onTransactionSuccess(HashMap<String, String> resultData, boolean isVoid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The transaction is stopped before the result is shown. Mobile payment
                        // and failure follow the same order.
                        CardPaymentManager.getInstance().stopTransaction();
                        showSuccess(isVoid, resultData);
                    }
                });
            }

            @Override
            public void onMobilePaymentRequest() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CardPaymentManager.getInstance().stopTransaction();
                        showMobilePayment();
                    }
                });
            }


            @Override
            public void onTransactionFailure(String e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CardPaymentManager.getInstance().stopTransaction();
                        showRetryError(e);
                    }
                });
            }

            @Override
            public void onGetTransactionList(ArrayList<TransactionResponse.Transaction> transactions) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTransactionList(transactions);
                    }
                });
            }

            @Override
            public void onCompleteTransaction() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The contact form that follows sends completeTransaction to the manager
                        // when it is saved.
                        hideLoading();
                        showForm();
                    }
                });
            }
        };
    }

    /**
     * Clears any loading indicator and open dialog first. OK then calls retryTransaction, and the
     * activity stays open.
     */
    public void showMobilePayment() {
        if (pLoading != null && pLoading.isShowing()) {
            pLoading.hide();
        }

        if (transactionDialog != null) {
            transactionDialog.dismiss();
        }

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setContentText("Please see phone")
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        CardPaymentManager.getInstance().retryTransaction();
                    }
                });

        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    /**
     * Collects a mobile number and an email in a dialog that cannot be dismissed without Save.
     * Both fields are read only when Save is tapped, and blank fields are passed as empty strings
     * with no validation.
     */
    public void showForm() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent because the dialog becomes its container.
        View formView = inflater.inflate(R.layout.norrora_layout_form, null);

        final EditText mobile = (EditText) formView.findViewById(R.id.mobile);
        final EditText email = (EditText) formView.findViewById(R.id.email);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(formView);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // The loading indicator shown here is hidden again by later callbacks such as
                // onCompleteTransaction or the success and error screens.
                CardPaymentManager.getInstance().completeTransaction(mobile.getText().toString(),email.getText().toString());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Hides the keypad and card-detect layouts and shows a list to pick a transaction to void.
     */
    public void showTransactionList(final ArrayList<TransactionResponse.Transaction> transactions) {
        hideLoading();
        cardDetectLayout.setVisibility(View.GONE);
        amountPadLayout.setVisibility(View.GONE);
        transactionsLayout.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle("Select Transaction for Void");

        TransactionListAdapter adapter = new TransactionListAdapter(this, transactions);
        transactionList.setAdapter(adapter);
        transactionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the same list given to the adapter, so the row and
                // the transaction match.
                showRefundAmountForm(transactions.get(position));
            }
        });
    }

    /**
     * Clears any loading indicator and open dialog, then shows a success dialog that cannot be
     * dismissed without OK. OK returns result code 1 and finishes the activity.
     */
    public void showSuccess(boolean isVoid, final HashMap<String, String> data) {

        if (pLoading != null && pLoading.isShowing()) {
            pLoading.hide();
        }

        if (transactionDialog != null) {
            transactionDialog.dismiss();
        }

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success")
                .setContentText((isVoid) ? "Void Successful" : "Transaction completed Successfully")
                .setConfirmText("OK")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent();
                        // Each result entry becomes a string extra under its own key. Null data
                        // still returns an Intent, just with no extras.
                        if (data != null) {
                            for (String key : data.keySet()) {
                                intent.putExtra(key, data.get(key));
                            }
                        }
                        setResult(1, intent);
                        finish();
                    }
                });

        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    /**
     * Shows a failure message with two choices. Retry calls retryTransaction and keeps the
     * activity open. Cancel finishes with result code 2 for type 3, or 4 for any other type.
     */
    public void showRetryError(String message) {

        if (pLoading != null && pLoading.isShowing()) {
            pLoading.hide();
        }

        if (transactionDialog != null) {
            transactionDialog.dismiss();
        }

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(message)
                .setConfirmText("Retry")
                .setCancelText("Cancel")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        if (transactionType == 3) {
                            setResult(2);
                        } else {
                            setResult(4);
                        }
                        finish();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        CardPaymentManager.getInstance().retryTransaction();
                    }
                });

        sweetAlertDialog.setCancelable(false);
        try {
            sweetAlertDialog.show();
        } catch (Exception error) {

        }
    }

    /**
     * Resets both the stored digits and the display, so an amount request always starts from zero.
     */
    public void showAmountScreen() {
        amountText.setText("00.00");
        transactionAmount = "";
        cardDetectLayout.setVisibility(View.GONE);
        amountPadLayout.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle("Enter Amount");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Puts the pinpad into mode 0, then opens the PIN dialog with the online flag and time value
     * passed through unchanged.
     */
    public void showPinScreen(final boolean onlinePIN, final int time) {
        CardPaymentManager.getInstance().setPinpadMode(0);
        // When the caller is already on the UI thread, runOnUiThread runs this block immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PWDialog dialog = new PWDialog(PaymentActivity.this, new PWDialog.DialogListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onError(String message) {
                        // A PIN dialog error leads to the same retry-or-cancel prompt as a
                        // transaction failure.
                        showRetryError(message);
                    }

                    @Override
                    public void onSuccess() {
                    }
                }, onlinePIN, time);
                dialog.showForPW();
            }
        });
    }

    /**
     * other_amount is null unless the flow is type 2. A new listener is created before every
     * start, so a retry started this way never reuses an older listener.
     */
    public void showCardDetectScreen(Integer amount, Integer other_amount) {
        cardDetectLayout.setVisibility(View.VISIBLE);
        amountPadLayout.setVisibility(View.GONE);
        getSupportActionBar().setTitle("Detect Card");
        initCardListener();
        CardPaymentManager.getInstance().startTransaction(cardListener, amount, other_amount,this.cardInterfaceSupported);
    }

    /**
     * Acts only on a positive entry no larger than Integer.MAX_VALUE, so Integer.parseInt below
     * cannot overflow. For example, "2147483648" is rejected, and an empty or zero entry does
     * nothing.
     */
    public void onSubmitAmountBtn(View view) {
        if (!transactionAmount.equals("") && Double.valueOf(Double.parseDouble(transactionAmount)) > 0
                && Double.parseDouble(transactionAmount) <= Integer.MAX_VALUE) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("You want proceed the transaction for " + amountText.getText().toString())
                    .setConfirmText("Proceed")
                    .setCancelText("Cancel")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();

                            // The digits become hundredths, for example "1250" becomes 1250, which
                            // is shown as 12.50.
                            Integer amount = Integer.parseInt(transactionAmount);
                            // A type 2 flow asks for the cashback amount before card detection
                            // starts.
                            if (transactionType == 2) {
                                showOtherAmountForm(amount);
                            } else {
                                showCardDetectScreen(amount,null);
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Asks how much of a listed transaction to void, pre-filled with its full amount. Cancel ends
     * the activity with result code 3. The Submit handler set on the builder is only a placeholder
     * and is replaced after show.
     */
    public void showRefundAmountForm(final TransactionResponse.Transaction transaction) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View formView = inflater.inflate(R.layout.norrora_layout_other_amount_form, null);
        final EditText amountField = (EditText) formView.findViewById(R.id.otherAmount);
        amountField.setText(transaction.amount);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(formView);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(3);
                finish();
            }
        });

        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        //Overriding the handler after show keeps the dialog open on invalid input
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otherAmount = amountField.getText().toString();
                // Removing the point turns the stored amount into hundredths. For example, "12.50"
                // becomes 1250.
                Integer transactionFullAmount = Integer.parseInt(transaction.amount.replace(".",""));
                Float amount = Float.parseFloat((otherAmount.equals("")) ? "0" : otherAmount);
                Float amountFloat = amount;
                // The entry is in whole units and is scaled to hundredths, and intValue truncates.
                // For example, "12.50" gives 1250 and is accepted against a 1250 total, "12.51"
                // gives 1251 and is rejected, and "0.001" gives 0 and is rejected.
                amount = amount * 100;

                if ((amount.intValue() > 0) && (amount.intValue() <= transactionFullAmount)) {
                    dialog.dismiss();
                    // Locale.ROOT always formats with a point, so 5.5 becomes "5.50" whatever the
                    // device locale is.
                    transaction.refundAmount = String.format(Locale.ROOT, "%.2f",amountFloat);
                    showLoading();
                    // The loading indicator stays up until a later callback, such as success or
                    // failure, hides it.
                    CardPaymentManager.getInstance().voidTransaction(transaction);
                } else {
                    amountField.setError("Please enter a valid amount");
                }
            }
        });
    }

    /**
     * Reads the cashback amount in whole units. An empty or non-numeric entry becomes 0 and is
     * rejected, which keeps the dialog open with an error.
     */
    public void showOtherAmountForm(final Integer original_amount) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View formView = inflater.inflate(R.layout.norrora_layout_other_amount_form, null);
        final EditText otherAmountField = (EditText) formView.findViewById(R.id.otherAmount);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(formView);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        //Overriding the handler after show keeps the dialog open on invalid input
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otherAmount = otherAmountField.getText().toString();
                Integer amount;
                try {
                    amount = Integer.parseInt((otherAmount.equals(""))?"0":otherAmount);
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount > 0) {
                    dialog.dismiss();
                    // Converts to hundredths to match original_amount. For example, "20" is sent
                    // as 2000.
                    amount = amount * 100;
                    showCardDetectScreen(original_amount,amount);
                } else {
                    otherAmountField.setError("Please enter a valid amount");
                }
            }
        });
    }

    /**
     * The back arrow cancels with result code 4. While card detection is visible, the user must
     * confirm first, and the transaction is stopped before finishing. Every item is still passed
     * on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (cardDetectLayout.getVisibility() == View.VISIBLE) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to cancel the transaction?")
                        .setConfirmText("Yes")
                        .setCancelText("Cancel")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                CardPaymentManager.getInstance().stopTransaction();
                                sweetAlertDialog.dismiss();
                                setResult(4);
                                finish();
                            }
                        })
                        .show();
            } else {
                setResult(4);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.mpos_integration.baseActivity.BaseActivity;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.GetSessionKey;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.util.BluetoothHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.interfaces.ClsPAXInf;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * Shared logic for editing a payment mode line. It covers card payments through external terminals
 * or apps and cheque entries, records the result in the payment details held by ObjectHolder, and
 * returns to PaymentActivity.
 */
public class PaymentModeEditCommonLogic {

    Activity activity;
    private BigDecimal amountEntered;
    ClsPAXInf objClsPAXInf;
    boolean fromOrder;
    String salesOrderNo;
    String from;
    private EditText edtCardAmount;
    private EditText edtCardNumber;
    private BigDecimal totalDueAmount;
    private EffiaEditText edtChequeAmount;
    private EffiaEditText edtChequeNumber;
    private EffiaEditText edtBankName;
    private EffiaCustomSpinner spnBankAccount;
    private boolean isCustomerPaymentMode = false;
    private boolean isSupplierPaymentMode = false;
    private String customerID;
    private String supplierID;
    private Context context;
    private Button btnUpdate;


    /**
     * Sends a sale or prepaid request to the paired Bluetooth terminal and records a card breakup
     * line when the reply reports success. It returns without sending if Bluetooth is off, the
     * terminal is not configured, or it is not paired.
     */
    private void doPaymentWithBP5000(final boolean isPrepaid) {
        if (isValidAmount() && isValidCardNumber()) {
            final String requestMessage;
            final BluetoothHelper helper = new BluetoothHelper();
            // Drops any connection left from an earlier attempt before the checks and the new
            // connection.
            helper.closeConnection();
            if (!helper.isEnabled()) {
                // This only asks for Bluetooth to be switched on. The request is not sent, so the
                // payment has to be started again afterwards.
                helper.enableBluetooth();
                return;
            }
            if (!UiHelper.isBP5000Configured()) {
                EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, R.string.error_title, R.string.error_config).show();
                return;
            }
            if (!helper.isPaired(JustBillingApplication.getJbContext().getBP5000BluetoothAddress())) {
                EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, R.string.error_title, R.string.error_pair_device).show();
                return;
            }
            String amountInString = edtCardAmount.getText().toString().trim();
            amountInString = ValueFormatter.convertToEnglishCurrencyValue(context, amountInString);
            // On an isNovaStoreBuild build with the Bahasa currency format, the converted string
            // is parsed directly as a BigDecimal. Otherwise it goes through the currency-string
            // parser. The other card paths and the cheque path repeat this choice.
            if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
                amountEntered = new BigDecimal(amountInString);
            } else {
                amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, amountInString);
            }
            if (!isPrepaid) {
                // The amount goes out in minor units through float arithmetic, so "12.50" is sent
                // as "1250.0". The middle field of the sale request is the current epoch
                // milliseconds.
                requestMessage = "<STXN>2|" + System.currentTimeMillis() + "|" + ((Float.parseFloat(amountInString)) * 100) + "|<ETXN>";
            } else {
                requestMessage = "<STXN>17|" + (Float.parseFloat(amountInString) * 100) + "|<ETXN>";
            }
            final ProgressDialog progressDialog = UiHelper.showLoading(activity, context.getResources().getString(R.string.please_wait), null);
            startTimer(progressDialog, helper);
            // A Handler built this way is bound to the calling thread's looper, so the cases below
            // run on that thread and can touch the dialogs and views.
            helper.init(new Handler(message -> {
                String responseMessage;
                byte[] buff;
                switch (message.what) {
                    // connection ready: send the request
                    case 102:
                        helper.write(requestMessage);
                        break;
                    // response received from the device
                    case 100:
                        buff = (byte[]) message.obj;
                        responseMessage = new String(buff, StandardCharsets.UTF_8);
                        // The device buffer can be padded with NUL bytes. They become spaces so
                        // trim() removes them, and then the framing markers are stripped before
                        // the reply is parsed.
                        responseMessage = responseMessage.replace('\0', ' ').trim();
                        responseMessage = responseMessage.replace("<STXN>", "");
                        responseMessage = responseMessage.replace("<ETXN>", "");
                        Log.d("RESPONSE", responseMessage);
                        if (!ValidationHelper.isNullOrEmpty(responseMessage)) {
                            if (isPrepaid) {
                                // A prepaid reply counts as success only if it contains "SUCCESS".
                                // Any other non-empty reply is shown to the user as the error
                                // text.
                                if (responseMessage.contains("SUCCESS")) {
                                    helper.closeConnection();
                                    Payment paymentDetails;
                                    int lineID;
                                    paymentDetails = ObjectHolder.getPaymentDetails(context);
                                    lineID = paymentDetails.getPaymentBreakupLineID();
                                    ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(lineID, edtCardNumber.getText().toString(), amountEntered, Enumerators.PaymentMode.BP5000, true, "", BL_FRM_Management.getCardTypeIDForOngoPrepaid(context));
                                    ObjectHolder.setPaymentDetails(paymentDetails);
                                    navigateToPaymentScreen();
                                    UiHelper.hideLoading((Activity) context, progressDialog);
                                    UiHelper.showMessage(context, "Transaction Success", 1);

                                } else {
                                    Log.d("RESPONSE", responseMessage);
                                    helper.closeConnection();
                                    UiHelper.hideLoading((Activity) context, progressDialog);
                                    EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title), responseMessage).show();

                                }
                            } else {
                                // Sale replies are "~"-separated. Only a first field of "00" with
                                // at least ten fields counts as approved, and fields 1 to 9 are
                                // read from it. split always returns at least one element, so
                                // parts[0] exists even when the reply has no "~".
                                String[] parts = responseMessage.split("~");
                                if (parts[0].equals("00") && parts.length >= 10) {
                                    helper.closeConnection();
                                    String MessageIdentifier = parts[1];
                                    String ReturnCode = parts[2];
                                    String ReturnMessage = parts[3];
                                    String ElectronicJournalNumber = parts[4];
                                    String AccountNumber = parts[5];
                                    String Amount = parts[6];
                                    String TransactionNumber = parts[7];
                                    String BatchNumber = parts[8];
                                    String ApprovalCode = parts[9];
                                    Payment paymentDetails;
                                    int lineID;
                                    paymentDetails = ObjectHolder.getPaymentDetails(context);
                                    lineID = paymentDetails.getPaymentBreakupLineID();
                                    // Sale lines store the terminal's return message and a card
                                    // type of 0. Prepaid lines take their card type from
                                    // BL_FRM_Management instead.
                                    ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(lineID, edtCardNumber.getText().toString(), amountEntered, Enumerators.PaymentMode.BP5000, true, ReturnMessage, 0);
                                    ObjectHolder.setPaymentDetails(paymentDetails);
                                    navigateToPaymentScreen();
                                    UiHelper.hideLoading((Activity) context, progressDialog);
                                    UiHelper.showMessage(context, "Transaction Success", 1);

                                } else if (parts[0].equals("01")) {
                                    Log.d("RESPONSE", responseMessage);
                                    helper.closeConnection();
                                    EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title), "Transaction Unsuccessful").show();
                                    UiHelper.hideLoading((Activity) context, progressDialog);
                                } else if (parts.length == 1) {
                                    UiHelper.hideLoading((Activity) context, progressDialog);
                                    EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title), parts[0]).show();
                                } else if (parts[0].equals("EVENT")) {
                                    Toast.makeText(context, "" + parts[1], Toast.LENGTH_SHORT).show();
                                } else {
                                    UiHelper.hideLoading((Activity) context, progressDialog);
                                    Toast.makeText(context, "Error:\n" + responseMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    // connection error
                    case 101:
                        // A connection error closes the dialog without showing the user any
                        // message.
                        Log.d("ERROR RESPONSE", "");
                        helper.closeConnection();
                        UiHelper.hideLoading((Activity) context, progressDialog);

                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well, and for a
                // plain Handler that does nothing.
                return false;
            }));
        }
    }

    /**
     * Makes the card payment with BP50 device
     */
    private void doPaymentWithBP50() {
        if (isValidAmount() && isValidCardNumber()) {
            final BluetoothHelper helper = new BluetoothHelper();
            helper.closeConnection();
            if (!helper.isEnabled()) {
                helper.enableBluetooth();
                return;
            }
            if (!UiHelper.isBP50Configured()) {
                EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, R.string.error_title, R.string.error_config).show();
                return;
            }
            if (!helper.isPaired(JustBillingApplication.getJbContext().getBP50BluetoothAddress())) {
                EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, R.string.error_title, R.string.error_pair_device).show();
                return;
            }
            // Without a session key, this call only starts GetSessionKey, and only when online.
            // The payment is not launched, so the user has to tap again once the key is stored.
            // context must be a PaymentActivity.
            if (!JustBillingApplication.getJbContext().isOngoSessionKeyUpdated()) {
                if (UiHelper.checkInternet(context)) {
                    new GetSessionKey((PaymentActivity) context, JustBillingApplication.getJbContext().getBP50TerminalID(), JustBillingApplication
                            .getJbContext().getBP50MerchantID()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                String amountInString = edtCardAmount.getText().toString().trim();
                amountInString = ValueFormatter.convertToEnglishCurrencyValue(context, amountInString);
                if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
                    amountEntered = new BigDecimal(amountInString);
                } else {
                    amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, amountInString);
                }
                // Hands the sale to BaseActivity with ActivitySwipe as the target screen. The
                // result comes back to the activity with request code 103, and the amount is
                // passed as a double.
                Intent pos_intent = new Intent(context, BaseActivity.class);
                pos_intent.putExtra("serviceType", "sale");
                pos_intent.putExtra("merchantId", JustBillingApplication.getJbContext().getBP50MerchantID());
                pos_intent.putExtra("terminalId", JustBillingApplication.getJbContext().getBP50TerminalID());
                pos_intent.putExtra("className", "com.drabedex.mpos_integration.ActivitySwipe");
                pos_intent.putExtra("bt_address", JustBillingApplication.getJbContext().getBP50BluetoothAddress());
                pos_intent.putExtra("bt_name", JustBillingApplication.getJbContext().getBP50BluetoothName());
                pos_intent.putExtra("amount", amountEntered.doubleValue());
                pos_intent.putExtra("sessionkey", JustBillingApplication.getJbContext().getOngoSessionKey());
                activity.startActivityForResult(pos_intent, 103);
            }
        }
    }

    /**
     * Unlike the Bluetooth paths, this does not check the card number, and the field text is not
     * trimmed before conversion. context must be a PaymentActivity.
     */
    private void doPaymentWithPaxA920(int paymentMode) {
        if (!isValidAmount()) {
            return;
        }
        String amountInString = edtCardAmount.getText().toString();

        amountInString = ValueFormatter.convertToEnglishCurrencyValue(context, amountInString);
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
            amountEntered = new BigDecimal(amountInString);
        } else {
            amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, amountInString);
        }

        objClsPAXInf = new ClsPAXInf((PaymentActivity) context);
        String PaxStoreID = JustBillingApplication.getJbContext().getPAXA920TID();
        String PaxATID = JustBillingApplication.getJbContext().getPAXA920MID();

        CRM_Customer objCustomer = ObjectHolder.getCart(context).getObjCustomer();
        // An empty string stands for no customer or no mobile number, so sale() never receives
        // null for the phone.
        String cPhone = "";
        if (objCustomer != null) {
            cPhone = objCustomer.getMobile();
        }
        String transactionAmount = String.valueOf(ValueFormatter.convertToBigDecimalScale2(amountInString));
        objClsPAXInf.sale(transactionAmount, "0.0", (ValidationHelper.isNullOrEmpty(cPhone) ? "" : cPhone), PaxStoreID, PaxATID);
    }

    /**
     * Any exception here, including one from parsing the amount, is only logged, and no message
     * reaches the user.
     */
    private void doPaymentWithNorroRa() {
        try {

            if (!isValidAmount()) {
                return;
            }

            amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, edtCardAmount.getText().toString().trim());
            String amountInString = edtCardAmount.getText().toString();
            amountInString = ValueFormatter.convertToEnglishCurrencyValue(context, amountInString);
            if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
                amountEntered = new BigDecimal(amountInString);
            } else {
                amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, amountInString);
            }

            try {
                Intent launchIntent = new Intent(context, com.norrora.card.payment.sdk.PaymentActivity.class);
                launchIntent.putExtra("CARD_INTERFACE_SUPPORTED", 7);
                launchIntent.putExtra("TRANSACTION_TYPE", 0);
                launchIntent.putExtra("DEBUG_MODE", true);
                launchIntent.putExtra("PRODUCTION", true);
                launchIntent.putExtra("API_URL", "https://www.norrora.in/NorroRaApi/ogs/");
                launchIntent.putExtra("REQUEST_ROUTE", "1");
                launchIntent.putExtra("PRINT_RECEIPT", false);
                // The amount is passed as whole units through intValue(), so 12.75 is sent as 12.
                launchIntent.putExtra("AMOUNT", amountEntered.intValue());
                // The payment screen opens only if its package is installed. Otherwise nothing is
                // shown. The result comes back with request code 104.
                if (appInstalledOrNot("com.norrora.card.payment.sdk")) {
                    activity.startActivityForResult(launchIntent, 104);
                }
            } catch (RuntimeException ae) {
                Log.e("exp in runtime", ">>>>>." + ae.getLocalizedMessage());
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
    }

    /**
     * Returns whether a package with this name is installed. A failed lookup is logged and
     * reported as false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("exp in pack", ">>>>>." + e.getLocalizedMessage());
            app_installed = false;
        }
        return app_installed;
    }


    private void doPaymentWithMSwipe() {
        if (!isValidAmount()) {
            return;
        }
        String amountInString = edtCardAmount.getText().toString().trim();
        amountInString = ValueFormatter.convertToEnglishCurrencyValue(context, amountInString);
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
            amountEntered = new BigDecimal(amountInString);
        } else {
            amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, amountInString);
        }
    }

    /**
     * Validates the cheque form one error at a time: bank account first, then amount, cheque
     * number and bank name. On success it writes a CHEQUE breakup line and reopens
     * PaymentActivity.
     */
    private void onUpdateChequeMode() {
        String textValue = edtChequeAmount.getText().toString();
        textValue = ValueFormatter.convertToEnglishCurrencyValue(context, textValue);
        SpinnerData data = (SpinnerData) spnBankAccount.getSelectedItem();
        // A value of "-1" marks the placeholder entry and is treated the same as no selection. The
        // error is shown on the spinner's title view.
        if (data == null || ValidationHelper.isNullOrEmpty(data.getValue()) || data.getValue().equals("-1")) {
            TextView errorText = (TextView) spnBankAccount.getSelectedView().findViewById(R.id.tvTitle);
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText(getString(R.string.msg_select_bank_account));
            return;
        }
        String accountID = data.getValue();
        if (ValidationHelper.isNullOrEmpty(textValue) ||
                ValidationHelper.isNullOrEmpty(edtChequeNumber.getText().toString()) ||
                ValidationHelper.isNullOrEmpty(edtBankName.getText().toString())) {

            if (ValidationHelper.isNullOrEmpty(edtChequeAmount.getText().toString())) {
                edtChequeAmount.setError(getString(R.string.msg_enter_amount));
                edtChequeAmount.requestFocus();
            } else if (ValidationHelper.isNullOrEmpty(edtChequeNumber.getText().toString())) {
                edtChequeNumber.setError(getString(R.string.msg_enter_cheque_number));
                edtChequeNumber.requestFocus();
            } else if (ValidationHelper.isNullOrEmpty(edtBankName.getText().toString())) {
                edtBankName.setError(getString(R.string.msg_enter_bank_name));
                edtBankName.requestFocus();
            }
            return;
        }
        BigDecimal amount;
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
            amount = new BigDecimal(textValue);
        } else {
            amount = ValueFormatter.convertToValueFromCurrencyString(context, textValue);
        }
        // Zero and negative amounts are rejected with their own message.
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            Payment paymentDetails = ObjectHolder.getPaymentDetails(context);
            // Only a plain sale caps the cheque at the pending amount with credit. With 500
            // pending, a 600 cheque is rejected here, while customer and supplier payments accept
            // it.
            if (!isCustomerPaymentMode && !isSupplierPaymentMode) {
                if (paymentDetails.getPendingAmountWithCredit().compareTo(amount) < 0) {
                    edtChequeAmount.setError(getString(R.string.msg_entered_amount_greater));
                    edtChequeAmount.requestFocus();
                    return;
                }
            }
            // Disabled before the line is written, so a second tap cannot add another line while
            // the next screen starts.
            btnUpdate.setEnabled(false);
            int lineID = paymentDetails.getPaymentBreakupLineID();
            ObjectHolder.getPaymentDetails(context).setPaymentBreakup(lineID, edtChequeNumber.getText().toString(), amount, Enumerators.PaymentMode.CHEQUE, true, edtBankName.getText().toString(), accountID);
            ObjectHolder.setPaymentDetails(paymentDetails);
            // The running due amount goes down by the cheque, and only the supplier and customer
            // flows pass it on: with 1000 due and a 400 cheque, 600 is sent as TotalDueAmount.
            // totalDueAmount must be set before this method runs.
            totalDueAmount = totalDueAmount.subtract(amount);
            if (isSupplierPaymentMode) {
                Intent intentSuppPayment = new Intent(context, PaymentActivity.class);
                intentSuppPayment.putExtra("SUPPLIERID", supplierID);
                intentSuppPayment.putExtra("CLEAR", false);
                intentSuppPayment.putExtra("from", from);
                intentSuppPayment.putExtra("salesOrderNo", salesOrderNo);
                intentSuppPayment.putExtra("fromOrder", fromOrder);
                intentSuppPayment.putExtra("TotalDueAmount", totalDueAmount);
                UiHelper.startActivityWithFinish((Activity) context, intentSuppPayment);
            } else if (isCustomerPaymentMode) {
                Intent intentCustPayment = new Intent(context, PaymentActivity.class);
                intentCustPayment.putExtra("CUSTOMERID", customerID);
                intentCustPayment.putExtra("CLEAR", false);
                intentCustPayment.putExtra("from", from);
                intentCustPayment.putExtra("salesOrderNo", salesOrderNo);
                intentCustPayment.putExtra("fromOrder", fromOrder);
                intentCustPayment.putExtra("TotalDueAmount", totalDueAmount);
                UiHelper.startActivityWithFinish((Activity) context, intentCustPayment);
            } else {
                Intent intentCashPayment = new Intent(context, PaymentActivity.class);
                intentCashPayment.putExtra("from", from);
                intentCashPayment.putExtra("salesOrderNo", salesOrderNo);
                intentCashPayment.putExtra("fromOrder", fromOrder);
                UiHelper.startActivityWithFinish((Activity) context, intentCashPayment);
            }
        } else {
            edtChequeAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtChequeAmount.requestFocus();
        }
    }
}

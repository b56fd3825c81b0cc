package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.ThawaniQRCodeData;
import com.talvoria.justbilling.service_layer.modules.ThawaniService;
import com.talvoria.justbilling.service_layer.payloads.ThawaniResponse;
import com.talvoria.justbilling.service_layer.responses.ThawaniQRTransactionResponse;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Shared update logic for gateway and wallet payment modes in the payment-mode edit screen. Each
 * exit path that stays on the screen makes btnUpdate clickable again, so the user can retry.
 */
public class PaymentModeEditCommonLogic {

    /**
     * Its payment mode code picks the branch in onUpdateWalletMode.
     */
    private ACC_PaymentMode gatewayPaymentMode;
    Activity activity;
    private Context context;
    private Button btnUpdate;
    private String customerMobile;

    private EditText edtGatewayAmount;
    RadioButton rbNotification, rbQRCode;
    private EditText edtPhoneNumber;
    private EffiaCustomSpinner spnThawaniUserIDType;
    private EditText edtThawaniUserID;
    /**
     * Kept as a field so the polling callbacks can cancel it. The notification flow and the QR
     * flow both assign it.
     */
    private CountDownTimer thawaniTimer;
    ProgressDialog dialog = null;
    /**
     * Handles the update action for wallet payment modes
     */
    private void onUpdateWalletMode() {

        // According to paymentmode type take operations
        switch (this.gatewayPaymentMode.getPaymentModeCode()) {


            case "THAWANI_WALLET" :
                if (!UiHelper.checkInternet(context))
                    return;
                // The notification flow sends a Wayyak request to the entered user ID, then polls
                // its transaction history until it reaches a final status.
                if (rbNotification.isChecked()) {
                    if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getThawaniAPIKey())) {
                        EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_config_thawani_api_key, false, 0, null);
                    } else {
                        Payment thawaniPayment = ObjectHolder.getPaymentDetails(context);
                        ArrayList<PaymentBreakup> paymentBreakupList = thawaniPayment.getPaymentBreakup();
                        if (paymentBreakupList != null) {
                            // A Thawani payment must be the only payment mode. Any existing
                            // breakup line blocks it.
                            if (!paymentBreakupList.isEmpty()) {
                                EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_multiple_payment_modes_not_allowed_with_thawani, false, 0, null);
                                btnUpdate.setClickable(true);
                                return;
                            }
                            String gatewayAmount=edtGatewayAmount.getText().toString();
                            // The English-converted string, not the raw field text, is what gets
                            // validated and parsed below.
                            String enAmount = ValueFormatter.convertToEnglishCurrencyValue(context,gatewayAmount);
                            if (!ValidationHelper.isNullOrEmpty(enAmount)) {
                                // On Nova Store builds the converted text must already be a plain
                                // decimal string, because new BigDecimal rejects grouping
                                // separators and currency symbols. Other builds parse it as a
                                // currency string.
                                BigDecimal enteredAmount = CustomizationHelper.isNovaStoreBuild()? new BigDecimal(enAmount):ValueFormatter.convertToValueFromCurrencyString(context,enAmount);
                                // Zero and negative amounts are rejected.
                                if (enteredAmount.compareTo(BigDecimal.ZERO) > 0) {
                                    // The entered amount may equal the pending amount but not
                                    // exceed it. For example, with 5.000 pending, 5.000 is
                                    // accepted and 5.001 is rejected.
                                    if (thawaniPayment.getPendingAmount().compareTo(enteredAmount) < 0) {
                                        edtGatewayAmount.setError(getString(R.string.msg_entered_amount_greater));
                                        edtGatewayAmount.requestFocus();
                                        btnUpdate.setClickable(true);
                                    } else {
                                        String type_id = spnThawaniUserIDType.getSelectedItem().toString();
                                        String thawaniUserID = edtThawaniUserID.getText().toString().trim();
                                        if (!ValidationHelper.isNullOrEmpty(thawaniUserID)) {
                                            // A merchant reference built from the current time in
                                            // milliseconds. Two requests started in the same
                                            // millisecond would share it.
                                            String merchant_reference = String.valueOf(System.currentTimeMillis());
                                            ProgressDialog dialog = UiHelper.showLoading(activity,context.getResources().getString(R.string.please_wait),null);
                                            dialog.show();
                                            // Loading stays visible from the request until a final
                                            // status, an error reply or the end of the timer.
                                            ThawaniService.sendWayyak(enteredAmount,type_id, thawaniUserID, merchant_reference, new AsyncTaskCompleteListener<ThawaniResponse>() {
                                                @Override
                                                public void onTaskComplete(ThawaniResponse response) {
                                                    if (response != null) {
                                                        // Only a "created" status starts polling. Every
                                                        // other status shows a message and returns to
                                                        // PaymentActivity.
                                                        if (response.getStatus().equals("created")) {
                                                            String WayyakRequestID = response.getWayyak_request_id();
                                                            // Polls for up to 120 s at 10 s intervals. That is
                                                            // about 12 status checks, and the first tick comes
                                                            // right after start(). Each tick sends its own
                                                            // asynchronous request, so replies can arrive out of
                                                            // order.
                                                            thawaniTimer = new CountDownTimer(120000L, 10000L) {
                                                                @Override
                                                                public void onTick(long l) {
                                                                    ThawaniService.getThawaniTransactionHistory(WayyakRequestID, response -> {
                                                                        if (response != null && !response.isEmpty()) {
                                                                            // Only the first entry of the transaction history
                                                                            // decides the outcome; any later entries are
                                                                            // ignored.
                                                                            String status = response.get(0).getTransaction_status();
                                                                            switch (status) {
                                                                                case "completed":
                                                                                    // Cancel the timer before leaving the screen so that
                                                                                    // no further onTick polls start from this point.
                                                                                    thawaniTimer.cancel();
                                                                                    UiHelper.hideLoading((Activity) context, dialog);
                                                                                    int paymentBreakupLineId = thawaniPayment.getPaymentBreakupLineID();
                                                                                    // Format paymentmode value for use in PaymentMode enum
                                                                                    String pMode = gatewayPaymentMode.getPaymentModeCode();
                                                                                    if (pMode.equals("G-MONEY"))
                                                                                        pMode = "G_MONEY";
                                                                                    else if (pMode.equals("E-ZWICH"))
                                                                                        pMode = "E_ZWICH";
                                                                                    ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForWayyak(paymentBreakupLineId, enteredAmount, Enumerators.PaymentMode.findByValue(pMode), true, WayyakRequestID);
                                                                                    // The updated payment is stored back before
                                                                                    // PaymentActivity is restarted, so the new screen
                                                                                    // reads the Wayyak breakup line.
                                                                                    ObjectHolder.setPaymentDetails(thawaniPayment);
                                                                                    // startActivityWithFinish replaces this screen, so
                                                                                    // the user does not come back here with the Back
                                                                                    // key.
                                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));

                                                                                    break;
                                                                                case "timeout":
                                                                                    thawaniTimer.cancel();
                                                                                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
                                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));

                                                                                    break;
                                                                                case "declined":
                                                                                    thawaniTimer.cancel();
                                                                                    Toast.makeText(context, "Rejected by user", Toast.LENGTH_SHORT).show();
                                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));

                                                                                    break;
                                                                                // Pending is not a final state. Nothing happens and
                                                                                // the next tick polls again, until onFinish ends the
                                                                                // wait after 120 s.
                                                                                case "pending":
                                                                                    break;

                                                                                default:
                                                                                    try {
                                                                                        // ThawaniResponseCode.valueOf throws on a code that
                                                                                        // is not an enum constant, and on a null code, so
                                                                                        // any such response drops to the catch and shows the
                                                                                        // generic unknown-error message instead.
                                                                                        Toast.makeText(context, Enumerators.ThawaniResponseCode.valueOf(response.get(0).getCode()).getValue(), Toast.LENGTH_LONG).show();
                                                                                    } catch (Exception e) {
                                                                                        Toast.makeText(context, R.string.msg_unknown_error, Toast.LENGTH_LONG).show();
                                                                                        LogHelper.writeLog(e, null);
                                                                                        btnUpdate.setClickable(true);
                                                                                    }
                                                                                    break;

                                                                            }
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onFinish() {
                                                                    // Reached when 120 s pass with no final status. The
                                                                    // loading dialog is closed and the user goes back to
                                                                    // PaymentActivity.
                                                                    UiHelper.hideLoading((Activity) context, dialog);
                                                                    btnUpdate.setClickable(true);
                                                                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_LONG).show();
                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));

                                                                }
                                                            }.start();
                                                        } else {
                                                            UiHelper.hideLoading((Activity) context, dialog);
                                                            // An empty code gives no detail to show, so a
                                                            // generic retry message is used instead.
                                                            if (TextUtils.isEmpty(response.getCode())) {
                                                                Toast.makeText(context, R.string.msg_please_try_again, Toast.LENGTH_LONG).show();
                                                                btnUpdate.setClickable(true);
                                                            } else {
                                                                try {

                                                                    Toast.makeText(context,
                                                                            Enumerators.ThawaniResponseCode.valueOf(response.getCode()).getValue() , Toast.LENGTH_LONG).show();
                                                                } catch (Exception e) {
                                                                    Toast.makeText(context, R.string.msg_unknown_error, Toast.LENGTH_LONG).show();
                                                                    btnUpdate.setClickable(true);
                                                                    LogHelper.writeLog(e, null);
                                                                }
                                                            }
                                                            // Every non-created reply leaves for
                                                            // PaymentActivity, including after the code message
                                                            // has been shown.
                                                            UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));
                                                        }
                                                    } else {
                                                        UiHelper.hideLoading((Activity) context, dialog);
                                                        btnUpdate.setClickable(true);
                                                        Toast.makeText(context, R.string.msg_please_try_again, Toast.LENGTH_LONG).show();
                                                        UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));

                                                    }

                                                }
                                            });

                                        } else {

                                            edtThawaniUserID.setError("Enter user ID");
                                            edtThawaniUserID.requestFocus();
                                            btnUpdate.setClickable(true);


                                        }

                                    }
                                } else {
                                    edtGatewayAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
                                    edtGatewayAmount.requestFocus();
                                    btnUpdate.setClickable(true);
                                }
                            } else {
                                edtGatewayAmount.setError(getString(R.string.msg_enter_amount));
                                edtGatewayAmount.requestFocus();
                                btnUpdate.setClickable(true);
                            }
                        }
                    }
                } else if (rbQRCode.isChecked()) {
                    // QR payments need both the merchant id and the API key. The merchant id is
                    // checked first, so only one message shows at a time.
                    if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getThawaniMID())) {
                        EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_config_thawani_mid, false, 0, null);
                        btnUpdate.setClickable(true);
                    } else if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getThawaniAPIKey())) {
                        EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_config_thawani_api_key, false, 0, null);
                        btnUpdate.setClickable(true);
                    } else {
                        Payment thawaniPayment = ObjectHolder.getPaymentDetails(context);
                        ArrayList<PaymentBreakup> paymentBreakupList = thawaniPayment.getPaymentBreakup();
                        if (paymentBreakupList != null) {
                            if (!paymentBreakupList.isEmpty()) {
                                EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_multiple_payment_modes_not_allowed_with_thawani, false, 0, null);
                                btnUpdate.setClickable(true);
                                return;
                            }
                            String gatewayAmount=edtGatewayAmount.getText().toString();
                            // In this flow the raw field text is checked and parsed directly, with
                            // no English-digit conversion step first.
                            if (!ValidationHelper.isNullOrEmpty(gatewayAmount)) {
                                BigDecimal enteredAmount = ValueFormatter.convertToValueFromCurrencyString(context,gatewayAmount);
                                if (enteredAmount.compareTo(BigDecimal.ZERO) > 0) {
                                    if (thawaniPayment.getPendingAmount().compareTo(enteredAmount) < 0) {
                                        edtGatewayAmount.setError(getString(R.string.msg_entered_amount_greater));
                                        edtGatewayAmount.requestFocus();
                                        btnUpdate.setClickable(true);
                                    } else {
                                        // The user ID is not checked in the QR flow, so an empty
                                        // trimmed value goes into the QR data as it is.
                                        String thawaniUserID = edtThawaniUserID.getText().toString().trim();
                                        // The same timestamp string goes into the QR code and is
                                        // later the key for polling the QR history. Both uses must
                                        // see this one value.
                                        String merchant_reference = String.valueOf(System.currentTimeMillis());
                                        // The QR encodes the merchant id, user ID, amount and
                                        // merchant reference, so these are set before getQRCode
                                        // builds the bitmap.
                                        ThawaniQRCodeData qrCodeData = new ThawaniQRCodeData(JustBillingApplication.getJbContext().getThawaniMID(), thawaniUserID);
                                        qrCodeData.setAmount(enteredAmount);
                                        qrCodeData.setRequestTransactionID(merchant_reference);
                                        Bitmap bitmap = qrCodeData.getQRCode();
                                        // The QR dialog stays open while polling runs. It is
                                        // dismissed on a final status or when the timer finishes.
                                        AlertDialog dialog = UiHelper.showThawaniQRCode(context,context.getResources().getString(R.string.msg_scan_thawani_qr),bitmap);
                                        dialog.show();
                                        thawaniTimer = new CountDownTimer(120000L, 10000L) {
                                            @Override
                                            public void onTick(long l) {
                                                ThawaniService.getThawaniQRTransactionHistory(merchant_reference, new AsyncTaskCompleteListener<ThawaniQRTransactionResponse>() {
                                                    @Override
                                                    public void onTaskComplete(ThawaniQRTransactionResponse response) {
                                                        // A reply with no transaction status is ignored, and
                                                        // polling carries on at the next tick.
                                                        if (response != null && !ValidationHelper.isNullOrEmpty(response.getTransaction_status())) {
                                                            String status = response.getTransaction_status();
                                                            switch (status) {
                                                                case "completed":
                                                                    thawaniTimer.cancel();
                                                                    UiHelper.dismissDialog((Activity) context , dialog);
                                                                    int paymentBreakupLineId = thawaniPayment.getPaymentBreakupLineID();
                                                                    String paymentModeValue = gatewayPaymentMode.getPaymentModeCode();
                                                                    if (paymentModeValue.equals("G-MONEY"))
                                                                        paymentModeValue = "G_MONEY";
                                                                    else if (paymentModeValue.equals("E-ZWICH"))
                                                                        paymentModeValue = "E_ZWICH";
                                                                    // The breakup line records the Wayyak request id
                                                                    // taken from the QR history reply, not the merchant
                                                                    // reference.
                                                                    ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForWayyak(paymentBreakupLineId, enteredAmount, Enumerators.PaymentMode.findByValue(paymentModeValue), true,response.getWayyak_request_id());
                                                                    ObjectHolder.setPaymentDetails(thawaniPayment);
                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));
                                                                    break;
                                                                // Both cancellation statuses show the timeout
                                                                // message and return the user to PaymentActivity.
                                                                case "canceled_by_thawani":
                                                                    btnUpdate.setClickable(true);
                                                                    thawaniTimer.cancel();
                                                                    UiHelper.dismissDialog((Activity)context,dialog);
                                                                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));
                                                                    break;
                                                                case "canceled_by_user":
                                                                    thawaniTimer.cancel();
                                                                    UiHelper.dismissDialog((Activity)context,dialog);
                                                                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
                                                                    btnUpdate.setClickable(true);
                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));
                                                                    break;
                                                                // The status match is case-sensitive, so only
                                                                // "Failed" with a capital F reaches this case.
                                                                // Statuses not listed here fall through with no
                                                                // action.
                                                                case "Failed":
                                                                    try {
                                                                        btnUpdate.setClickable(true);
                                                                        Toast.makeText(context, Enumerators.ThawaniResponseCode.valueOf(response.getCode()).getValue(), Toast.LENGTH_LONG).show();
                                                                    } catch (Exception e) {
                                                                        Toast.makeText(context, R.string.msg_unknown_error, Toast.LENGTH_LONG).show();
                                                                        btnUpdate.setClickable(true);
                                                                        LogHelper.writeLog(e, null);
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            @Override
                                            public void onFinish() {
                                                // Reached when the QR is not paid within 120 s. The
                                                // QR dialog is closed and the user goes back to
                                                // PaymentActivity.
                                                UiHelper.dismissDialog((Activity)context,dialog);
                                                btnUpdate.setClickable(true);
                                                Toast.makeText(context, R.string.timeout, Toast.LENGTH_LONG).show();
                                                UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));
                                            }
                                        }.start();

                                    }
                                } else {
                                    edtGatewayAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
                                    edtGatewayAmount.requestFocus();
                                    btnUpdate.setClickable(true);
                                }
                            } else {
                                edtGatewayAmount.setError(getString(R.string.msg_enter_amount));
                                edtGatewayAmount.requestFocus();
                                btnUpdate.setClickable(true);
                            }
                        }

                    }
                }
            break;

            // The phone number is required and must pass the mobile number check before
            // PaymentActivity is restarted.
            case "ONGOWALLET": {
                String phoneNumber = edtPhoneNumber.getText().toString().trim();
                if (ValidationHelper.isNullOrEmpty(phoneNumber)) {
                    edtPhoneNumber.setError(getString(R.string.txt_scan_phone_number_hint));
                    edtPhoneNumber.requestFocus();
                } else if (Boolean.FALSE.equals(UiHelper.isMobileNumberValid(phoneNumber))) {
                    edtPhoneNumber.setError(getString(R.string.valid_phone));
                    edtPhoneNumber.requestFocus();
                } else {
                    customerMobile = edtPhoneNumber.getText().toString();
                    Intent intent = new Intent(context, PaymentActivity.class);
                    // PaymentActivity receives the number under the "CustomerMobile" extra.
                    intent.putExtra("CustomerMobile", customerMobile);
                    UiHelper.startActivityWithFinish((Activity) context, intent);
                    btnUpdate.setClickable(true);
                }
                break;
            }

            // Any code other than Thawani or Ongo goes through the general payment mode update,
            // using the gateway amount field.
            default:
                onUpdatePaymentMode(edtGatewayAmount);
                break;

        }
    }




}

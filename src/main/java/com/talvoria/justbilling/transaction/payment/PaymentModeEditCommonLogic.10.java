package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_DebitNote;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;

// Handlers that validate and apply debit note, bank transfer and loyalty point payments
// entered on the payment screen.
public class PaymentModeEditCommonLogic {
    /**
     * UI controls
     */
     private EditText edtDebitNoteNo, edtCreditDebitNoteAmount;
    private EffiaEditText edtChequeAmount, edtReferenceNo, edtBankName,edtRedeemedAmount;
    private EffiaCustomSpinner spnBankAccount;
    private Button  btnUpdate;


    /**
     * Context for the activity
     */
    private Context context;
    String from, salesOrderNo;
     boolean fromOrder;
    private boolean isCustomerPaymentMode = false, isSupplierPaymentMode = false;
    private BigDecimal finalMaxRedeemAmount, redeemableAmount, finalMinRedeemAmount
            , totalDueAmount;
    private String supplierID;

    /**
     * Checks in order that the amount is above zero, that it does not exceed the pending amount
     * (ordinary sale payments only), and that the debit note exists and its current due covers the
     * amount. Only then does it record the line and reopen PaymentActivity.
     */
    private void onUpdateDebitNote() {
        String enteredValue = edtCreditDebitNoteAmount.getText().toString();
        enteredValue = ValueFormatter.convertToEnglishCurrencyValue(context, enteredValue);
        Payment payment = ObjectHolder.getPaymentDetails(context);
        boolean isValid = true;
        if (ValidationHelper.isNullOrEmpty(enteredValue)) {
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }
        BigDecimal value = BigDecimal.ZERO;
        // On a Nova Store build with the Bahasa currency format, the converted text is parsed as a
        // plain number rather than through the currency-string conversion.
        if(CustomizationHelper.isNovaStoreBuild() &&
                ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
            value = new BigDecimal(enteredValue);
        else
            value = ValueFormatter.convertToValueFromCurrencyString(context, enteredValue);
        // Each later check also tests isValid, so only the first failure shows an error and takes
        // focus.
        if(isValid && value!=null && value.compareTo(BigDecimal.ZERO) <= 0){
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }
        // The pending-amount cap applies only when neither customer nor supplier payment mode is
        // set. In those modes the amount may exceed the current pending amount.
        if (isValid && !isCustomerPaymentMode && !isSupplierPaymentMode && value!=null && value.compareTo(payment.getPendingAmount()) > 0) {
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_entered_due_greater));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }
        if(isValid) {
            // The customer ID is passed only when the cart has a supplier ID that is neither empty
            // nor "-1". Otherwise an empty string is passed.
            ACC_DebitNote obj = BL_FRM_Management.getDebitNoteDetails(context,edtDebitNoteNo.getText().toString(),
                    (!ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getSupplierID()) && !ObjectHolder.getCart(context).getSupplierID().equals("-1")) ? ObjectHolder.getCart(context).getObjCustomer().getCustomerID() : "",null);
            if (obj!=null) {
                // A note whose current due is null, zero or negative is rejected with the same "no
                // balance" message as one whose due is below the entered amount.
                if(obj.getCurrentDue() != null && obj.getCurrentDue().compareTo(BigDecimal.ZERO) > 0){
                    // For example, a note with 300 due rejects an entry of 350 and accepts 300.
                    if(value != null && value.compareTo(obj.getCurrentDue()) > 0){
                        String message = getString(R.string.debit_note_does_not_have_balance)
                                .replace("@Balance@",
                                ValueFormatter.convertToCurrencyString(context, obj.getCurrentDue()));
                        edtDebitNoteNo.setError(message);
                        edtDebitNoteNo.requestFocus();
                        isValid =  false;
                    }
                }else{
                    String message = getString(R.string.debit_note_does_not_have_balance)
                            .replace("@Balance@",
                            ValueFormatter.convertToCurrencyString(context, obj.getCurrentDue()));
                    edtDebitNoteNo.setError(message);
                    edtDebitNoteNo.requestFocus();
                    isValid = false;
                }
            } else {
                edtDebitNoteNo.setError(getString(R.string.pls_enter_valid_debit_note_no));
                edtDebitNoteNo.requestFocus();
                isValid = false;
            }
        }
        if (isValid) {
            // The button is disabled before navigating, so a repeated tap cannot record the debit
            // note line again.
            btnUpdate.setEnabled(false);
            int id = payment.getPaymentBreakupLineID();
            ObjectHolder.getPaymentDetails(context).setPaymentBreakupDebitNote(context,id,
                    value,true, edtDebitNoteNo.getText().toString());
            ObjectHolder.setPaymentDetails(payment);
            Intent i = new Intent(context, PaymentActivity.class);
            i.putExtra("from",from);
            i.putExtra("salesOrderNo",salesOrderNo);
            i.putExtra("fromOrder",fromOrder);
            UiHelper.startActivityWithFinish((Activity) context, i);
        }

    }

    /**
     * Requires a bank account other than the "-1" entry, plus an amount, a reference number and a
     * bank name. It returns at the first failed check.
     */
    private void onUpdateBankTransferMode() {
        String enteredValue = edtChequeAmount.getText().toString();
        enteredValue = ValueFormatter.convertToEnglishCurrencyValue(context, enteredValue);
        SpinnerData spinnerData = (SpinnerData) spnBankAccount.getSelectedItem();
        if (spinnerData == null || ValidationHelper.isNullOrEmpty(spinnerData.getValue())
                || spinnerData.getValue().equals("-1")) {
            // A missing account is flagged by rewriting the selected item's title in red with the
            // prompt text.
            TextView txtSelectedView = ((TextView) spnBankAccount.getSelectedView().findViewById(R.ViewIds.tvTitle));
            txtSelectedView.setError("");
            txtSelectedView.setTextColor(Color.RED);
            txtSelectedView.setText(getString(R.string.msg_select_bank_account));
            return;
        }
        String selectedItem = spinnerData.getValue();
        if (ValidationHelper.isNullOrEmpty(enteredValue) || ValidationHelper.isNullOrEmpty(edtReferenceNo.getText().toString())
                || ValidationHelper.isNullOrEmpty(edtBankName.getText().toString())) {
            // Only the first empty field is flagged, checked in this order: amount, reference
            // number, bank name.
            if (ValidationHelper.isNullOrEmpty(edtChequeAmount.getText().toString())) {
                edtChequeAmount.setError(getString(R.string.msg_enter_amount));
                edtChequeAmount.requestFocus();
            } else if (ValidationHelper.isNullOrEmpty(edtReferenceNo.getText().toString())) {
                edtReferenceNo.setError(getString(R.string.msg_enter_payment_reference_number));
                edtReferenceNo.requestFocus();
            } else if (ValidationHelper.isNullOrEmpty(edtBankName.getText().toString())) {
                edtBankName.setError(getString(R.string.msg_enter_bank_name));
                edtBankName.requestFocus();
            }
        } else {
            BigDecimal amount = null;
            if(CustomizationHelper.isNovaStoreBuild() &&
                    ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
                amount = new BigDecimal(enteredValue);
            else
                amount = ValueFormatter.convertToValueFromCurrencyString(context, enteredValue);

            if(amount.compareTo(BigDecimal.ZERO) <= 0){
                edtChequeAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
                edtChequeAmount.requestFocus();
                return;
            }
            Payment payment = ObjectHolder.getPaymentDetails(context);
            // Supplier payments skip the pending-amount cap, while customer payment mode is still
            // capped here, unlike the debit note path.
            if(!isSupplierPaymentMode && amount.compareTo(payment.getPendingAmount()) > 0) {
                edtChequeAmount.setError(getString(R.string.msg_entered_due_greater));
                edtChequeAmount.requestFocus();
                return;
            }
            // The running due is reduced before it is sent back, and only the supplier path passes
            // it on. For example, 500 due and a 200 transfer gives 300 as TotalDueAmount.
            totalDueAmount = totalDueAmount.subtract(amount);
            int id = payment.getPaymentBreakupLineID();
            ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id,
                    edtReferenceNo.getText().toString(), amount, Enumerators.PaymentMode.BANK,
                    true, edtBankName.getText().toString(),selectedItem);
            ObjectHolder.setPaymentDetails(payment);
            if (isSupplierPaymentMode) {
                Intent i = new Intent(context, PaymentActivity.class);
                i.putExtra("SUPPLIERID",supplierID);
                i.putExtra("CLEAR",false);
                i.putExtra("TotalDueAmount",totalDueAmount);
                i.putExtra("from",from);
                i.putExtra("salesOrderNo",salesOrderNo);
                i.putExtra("fromOrder",fromOrder);
                UiHelper.startActivityWithFinish((Activity) context, i);

            } else {
                Intent i = new Intent(context, PaymentActivity.class);
                i.putExtra("from",from);
                i.putExtra("salesOrderNo",salesOrderNo);
                i.putExtra("fromOrder",fromOrder);
                UiHelper.startActivityWithFinish((Activity) context, i);
            }
        }

    }

    /**
     * Checks in order that the amount is above zero, within the redeemable amount, within the
     * pending amount with credit, at least the minimum and at most the maximum.
     */
    private void onUpdateLoyaltyPoints() {
        String enteredValue = edtRedeemedAmount.getText().toString();
        enteredValue = ValueFormatter.convertToEnglishCurrencyValue(context, enteredValue);
        Payment payment = ObjectHolder.getPaymentDetails(context);
        if (!ValidationHelper.isNullOrEmpty(enteredValue)) {
            BigDecimal redeemedAmount = null;
            if(CustomizationHelper.isNovaStoreBuild() &&
                    ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
                String currencySymbol = BL_APP_Management.getCurrencySymbol(context,
                        JustBillingApplication.getJbContext().getCurrencyCode(),null);
                // On the Nova Store and Bahasa path, the currency symbol is stripped because the
                // text is parsed directly as a number.
                enteredValue = enteredValue.replace(currencySymbol,"");
                redeemedAmount = new BigDecimal(enteredValue);
            } else
                redeemedAmount = ValueFormatter.convertToValueFromCurrencyString(context,
                        enteredValue);
            if(redeemedAmount.compareTo(BigDecimal.ZERO) > 0) {
                // The redeemable ceiling is checked before the payment-related limits, so it wins
                // when several limits are exceeded.
                if(redeemedAmount.compareTo(redeemableAmount) > 0){
                    String msg = getString(R.string.msg_redeem_points_exceeded)
                            .replace("@Amount@",
                            ValueFormatter.convertTo2DecimalString(context, redeemableAmount));
                    edtRedeemedAmount.setError(msg);
                    edtRedeemedAmount.requestFocus();
                    return;
                }
                if (payment.getPendingAmountWithCredit().compareTo(redeemedAmount) < 0) {
                    edtRedeemedAmount.setError(getString(R.string.msg_entered_amount_greater));
                    edtRedeemedAmount.requestFocus();
                } else {
                    // A minimum of zero or less means no minimum. For example, with a minimum of
                    // 50, an entry of 30 is rejected.
                    if(finalMinRedeemAmount.compareTo(BigDecimal.ZERO) > 0 &&
                            redeemedAmount.compareTo(finalMinRedeemAmount) < 0){
                        String msg = getString(R.string.msg_redeem_points_not_reached)
                                .replace("@Amount@",
                                ValueFormatter.convertTo2DecimalString(context, finalMinRedeemAmount));
                        edtRedeemedAmount.setError(msg);
                        edtRedeemedAmount.requestFocus();
                        return;

                    }
                    // A maximum of zero or less means no maximum.
                    if(finalMaxRedeemAmount.compareTo(BigDecimal.ZERO) > 0 &&
                            redeemedAmount.compareTo(finalMaxRedeemAmount) > 0){
                        String msg = getString(R.string.msg_redeem_points_exceeded)
                                .replace("@Amount@",
                                ValueFormatter.convertTo2DecimalString(context, finalMaxRedeemAmount));
                        edtRedeemedAmount.setError(msg);
                        edtRedeemedAmount.requestFocus();
                        return;
                    }
                    btnUpdate.setEnabled(false);
                    int id = payment.getPaymentBreakupLineID();
                    // The redeem amount is stored on the payment on both the OTP and the non-OTP
                    // paths.
                    payment.setRedeemAmount(redeemedAmount);
                    ObjectHolder.setPaymentDetails(payment);
                    // With redeem OTP enabled, no LOYALTY breakup line is added here. Control
                    // passes to the activity's OTP-confirmed processing, which relies on the
                    // context being a PaymentActivity.
                    if(!JustBillingApplication.getJbContext().isRedeemOTPStatus()) {
                        ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id, null,
                                redeemedAmount, Enumerators.PaymentMode.LOYALTY, true, null, null);
                        Intent i = new Intent(context, PaymentActivity.class);
                        i.putExtra("from", from);
                        i.putExtra("salesOrderNo", salesOrderNo);
                        i.putExtra("fromOrder", fromOrder);
                        UiHelper.startActivityWithFinish((Activity) context, i);
                    } else {
                        ((PaymentActivity) context)
                                .onProcessPaymentClickAfterOTP();
                    }
                }
            } else{
                edtRedeemedAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
                edtRedeemedAmount.requestFocus();
            }
        } else {
            edtRedeemedAmount.setError(getString(R.string.msg_enter_redeem_points));
            edtRedeemedAmount.requestFocus();
        }
    }
}

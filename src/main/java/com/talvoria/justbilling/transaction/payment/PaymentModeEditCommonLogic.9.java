package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_CreditNote;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;

/**
 * Validation-and-save handlers for editing one payment breakup line, one per mode: voucher, credit
 * note, advance received and advance paid. Each handler checks the entered amount, writes the line
 * into the Payment held by ObjectHolder, then reopens PaymentActivity with the caller's from,
 * salesOrderNo and fromOrder extras so that screen sees where the flow started.
 */
public class PaymentModeEditCommonLogic {
    private Button btnUpdate;
    private EditText edtCouponCode;
    private EditText edtCouponAmount;
    private EditText edtCreditDebitNoteAmount;
    private EditText edtAdvancePaidAmount;
    private EditText edtAdvanceReceivedAmount;
    private TextView errorSpnAdReceived;
    private EffiaCustomSpinner spnCreditNoteNo;
    private EffiaCustomSpinner spnAdvancePaidNo;
    private EffiaCustomSpinner spnAdvanceReceivedNo;
    private String customerID;
    private String supplierID;
    private BigDecimal totalDueAmount;
    private boolean isCustomerPaymentMode = false;
    private boolean isSupplierPaymentMode = false;
    private RadioGroup rgCoupon;
    private RadioButton radioOwnVoucher;
    private RadioButton radioThirdPartyVoucher;
    private Context context;
    String from;
    boolean fromOrder;
    String salesOrderNo;

    private void onUpdateVoucher() {
        String couponAmount = edtCouponAmount.getText().toString();
        couponAmount = ValueFormatter.convertToEnglishCurrencyValue(context, couponAmount);

        if (ValidationHelper.isNullOrEmpty(couponAmount) || ValidationHelper.isNullOrEmpty(edtCouponCode.getText().toString())) {
            if (ValidationHelper.isNullOrEmpty(edtCouponAmount.getText().toString())) {
                edtCouponAmount.setError(getString(R.string.msg_enter_amount));
                edtCouponAmount.requestFocus();
            } else if (ValidationHelper.isNullOrEmpty(edtCouponCode.getText().toString())) {
                edtCouponCode.setError(getString(R.string.msg_enter_coupon_number));
                edtCouponCode.requestFocus();
            }

            return;
        }

        BigDecimal couponValue;
        // On that build with a Bahasa currency format, the normalised text goes straight into new
        // BigDecimal. Text that is not a plain number throws NumberFormatException there.
        // Otherwise the currency-string parser is used.
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
            couponValue = new BigDecimal(couponAmount);
        else
            couponValue = ValueFormatter.convertToValueFromCurrencyString(context, couponAmount);
        // Zero and negative amounts are rejected before any coupon lookup.
        if (couponValue.compareTo(BigDecimal.ZERO) <= 0) {
            edtCouponAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtCouponAmount.requestFocus();
            return;
        }

        // findViewById gives null when nothing is checked, so selectedVoucherType stays -1.
        int checkedRadioID = rgCoupon.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) rgCoupon.findViewById(checkedRadioID);
        int selectedVoucherType = -1; // 0: own voucher, 1: third party voucher, -1: none is selected

        if (radioButton != null) {
            if (radioButton.equals(radioOwnVoucher))
                selectedVoucherType = 0;
            else if (radioButton.equals(radioThirdPartyVoucher))
                selectedVoucherType = 1;
        }

        // check status of Own voucher
        if (selectedVoucherType == 0) {
            String couponCode = edtCouponCode.getText().toString();

            BigDecimal couponApplicableAmount = BL_SAL_Management.getCouponApplicableAmount(context, couponCode, null);
            // getCouponApplicableAmount uses two sentinel results: 0 means the coupon is invalid,
            // and -1 means the minimum sales amount is not met. Any other value is the coupon's
            // remaining balance. compareTo ignores scale, so 0.00 also counts as invalid.
            if (couponApplicableAmount.compareTo(BigDecimal.ZERO) == 0) {
                edtCouponCode.setError(getString(R.string.invalid_coupon));
                edtCouponCode.requestFocus();
                return;
            } else if (couponApplicableAmount.compareTo(new BigDecimal(-1)) == 0) {
                edtCouponCode.setError(getString(R.string.invalid_coupon_minimum_sales_amount));
                edtCouponCode.requestFocus();
                return;
            } else if (couponApplicableAmount.compareTo(couponValue) < 0) {
                edtCouponAmount.setError(getString(R.string.coupon_balance_low));
                edtCouponAmount.requestFocus();
                return;
            }
        }

        Payment objPayment = ObjectHolder.getPaymentDetails(context);
        // Vouchers are capped by the pending amount including credit. The other modes use
        // getPendingAmount instead.
        if (objPayment.getPendingAmountWithCredit().compareTo(couponValue) < 0) {
            edtCouponAmount.setError(getString(R.string.msg_entered_amount_greater));
            edtCouponAmount.requestFocus();
            return;
        }

        // The button is disabled before the breakup is written and is never re-enabled in this
        // class. Further taps cannot apply the line again while the activity is being replaced.
        btnUpdate.setEnabled(false);

        int updatingPaymentBreakupID = objPayment.getPaymentBreakupLineID();
        ObjectHolder.getPaymentDetails(context).setPaymentBreakup(updatingPaymentBreakupID, edtCouponCode.getText().toString(), couponValue, Enumerators.PaymentMode.VOUCHER, true, null, null);

        // Only an explicit own-voucher choice is stored as Own. Third party, and no radio
        // selection (-1), are both stored as ThirdParty.
        if (selectedVoucherType == 0) // own voucher
            objPayment.setVoucherType(updatingPaymentBreakupID, Enumerators.GiftVoucherType.Own);
        else objPayment.setVoucherType(updatingPaymentBreakupID, Enumerators.GiftVoucherType.ThirdParty);

        ObjectHolder.setPaymentDetails(objPayment);

        Intent paymentActivity = new Intent(context, PaymentActivity.class);
        paymentActivity.putExtra("from", from);
        paymentActivity.putExtra("salesOrderNo", salesOrderNo);
        paymentActivity.putExtra("fromOrder", fromOrder);
        // context must be an Activity. Any other Context fails this cast with ClassCastException.
        UiHelper.startActivityWithFinish((android.app.Activity) context, paymentActivity);
    }

    private void onUpdateCreditNote() {
        Payment objPayment = ObjectHolder.getPaymentDetails(context);

        String creditNoteAmount = edtCreditDebitNoteAmount.getText().toString();
        creditNoteAmount = ValueFormatter.convertToEnglishCurrencyValue(context, creditNoteAmount);

        // Each later check is guarded by isValid, so only the first failing rule shows its error.
        boolean isValid = true;
        SpinnerData selectedSpinnerData = (SpinnerData) spnCreditNoteNo.getSelectedItem();
        // "-1" is the spinner's placeholder entry, meaning nothing has been chosen yet.
        if (selectedSpinnerData != null && selectedSpinnerData.getValue() != null && selectedSpinnerData.getValue().equals("-1")) {
            TextView tv = (TextView) spnCreditNoteNo.getSelectedView().findViewById(R.id.tvTitle);
            // An empty setError shows the error marker on the spinner title. The title text itself
            // is replaced with the red prompt.
            tv.setError("");
            tv.setTextColor(Color.RED);
            tv.setText(getString(R.string.msg_select_credit_note_no));
            isValid = false;
        }

        if (isValid && ValidationHelper.isNullOrEmpty(creditNoteAmount)) {
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }

        BigDecimal creditNoteAmountValue = BigDecimal.ZERO;
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
            creditNoteAmountValue = new BigDecimal(creditNoteAmount);
        else
            creditNoteAmountValue = ValueFormatter.convertToValueFromCurrencyString(context, creditNoteAmount);
        // When the parser returns null, this check and the pending-amount check are both skipped.
        if (isValid && creditNoteAmountValue != null && creditNoteAmountValue.compareTo(BigDecimal.ZERO) <= 0) {
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }

        // The pending-amount cap applies only when neither customer nor supplier payment mode is
        // on. For example, with 300 pending, an entry of 400 is rejected.
        if (isValid && !isCustomerPaymentMode && !isSupplierPaymentMode && creditNoteAmountValue != null && creditNoteAmountValue.compareTo(objPayment.getPendingAmount()) > 0) {
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_entered_due_greater));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }
        // The running due is reduced by the entered amount and passed on as the TotalDueAmount
        // extra. For example, a due of 1000 with a credit note of 250 becomes 750.
        totalDueAmount = totalDueAmount.subtract(creditNoteAmountValue);
        SpinnerData selectedCreditNoteSpinner = (SpinnerData) spnCreditNoteNo.getSelectedItem();

        if (isValid) {
            String customerID = "";

            // A missing customer, an empty ID or "-1" all leave customerID empty. This local value
            // is the one sent as CUSTOMERID below.
            if (ObjectHolder.getCart(context).getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getObjCustomer().getCustomerID()) &&
                    !ObjectHolder.getCart(context).getObjCustomer().getCustomerID().equals("-1")) {
                customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
            }

            if (selectedCreditNoteSpinner != null && !selectedCreditNoteSpinner.getValue().equals("-1")) {

                ACC_CreditNote objCreditNote = BL_FRM_Management.getCreditNoteDetails(context, selectedCreditNoteSpinner.getValue(), customerID, null);

                if (objCreditNote != null) {
                    // A credit note whose current due is null, zero or negative is always
                    // rejected. A positive due caps the amount. With a due of 200, an entry of 250
                    // is rejected and the message shows 200 in place of "@Balance@".
                    if (objCreditNote.getCurrentDue() != null && objCreditNote.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                        if (creditNoteAmountValue != null && creditNoteAmountValue.compareTo(objCreditNote.getCurrentDue()) > 0) {
                            String errorMsg = getString(R.string.credit_note_does_not_have_balance).replace("@Balance@", ValueFormatter.convertToCurrencyString(context, objCreditNote.getCurrentDue()));
                            edtCreditDebitNoteAmount.setError(errorMsg);
                            edtCreditDebitNoteAmount.requestFocus();
                            isValid = false;
                        }
                    } else {
                        String errorMsg = getString(R.string.credit_note_does_not_have_balance).replace("@Balance@", ValueFormatter.convertToCurrencyString(context, objCreditNote.getCurrentDue()));
                        edtCreditDebitNoteAmount.setError(errorMsg);
                        edtCreditDebitNoteAmount.requestFocus();
                        isValid = false;
                    }
                }
            }
        }

        if (isValid) {
            if (selectedCreditNoteSpinner != null && !selectedCreditNoteSpinner.getValue().equals("-1")) {
                btnUpdate.setEnabled(false);

                int updatingPaymentBreakupID = objPayment.getPaymentBreakupLineID();
                // The line ID comes from the Payment already in ObjectHolder, so the existing
                // breakup line is updated in place.
                ObjectHolder.getPaymentDetails(context).setPaymentBreakupCreditNote(this.context, updatingPaymentBreakupID, creditNoteAmountValue, true, selectedCreditNoteSpinner.getValue(), false);
                ObjectHolder.setPaymentDetails(objPayment);

                // Supplier mode is checked first, so it wins if both mode flags are set. Only the
                // supplier and customer branches send CLEAR=false and the running due.
                if (isSupplierPaymentMode == true) {
                    Intent intent = new Intent(this.context, PaymentActivity.class);
                    intent.putExtra("SUPPLIERID", supplierID);
                    intent.putExtra("CLEAR", false);
                    intent.putExtra("from", from);
                    intent.putExtra("salesOrderNo", salesOrderNo);
                    intent.putExtra("fromOrder", fromOrder);
                    intent.putExtra("TotalDueAmount", totalDueAmount);
                    UiHelper.startActivityWithFinish((android.app.Activity) this.context, intent);
                } else if (isCustomerPaymentMode == true) {
                    Intent intent = new Intent(this.context, PaymentActivity.class);
                    intent.putExtra("CUSTOMERID", customerID);
                    intent.putExtra("CLEAR", false);
                    intent.putExtra("from", from);
                    intent.putExtra("salesOrderNo", salesOrderNo);
                    intent.putExtra("fromOrder", fromOrder);
                    intent.putExtra("TotalDueAmount", totalDueAmount);
                    UiHelper.startActivityWithFinish((android.app.Activity) this.context, intent);
                } else {
                    Intent intent = new Intent(this.context, PaymentActivity.class);
                    intent.putExtra("from", from);
                    intent.putExtra("salesOrderNo", salesOrderNo);
                    intent.putExtra("fromOrder", fromOrder);
                    UiHelper.startActivityWithFinish((android.app.Activity) this.context, intent);
                }

            }
        }
    }

    private void onUpdateAdvanceReceived() {
        Payment objPayment = ObjectHolder.getPaymentDetails(context);

        String advanceReceivedAmount = edtAdvanceReceivedAmount.getText().toString();
        advanceReceivedAmount = ValueFormatter.convertToEnglishCurrencyValue(context, advanceReceivedAmount);

        // An empty amount becomes "0", so it fails the greater-than-zero check below instead of
        // the parse.
        if (ValidationHelper.isNullOrEmpty(advanceReceivedAmount))
            advanceReceivedAmount = "0";

        BigDecimal advanceReceivedAmountValue;
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
            advanceReceivedAmountValue = new BigDecimal(advanceReceivedAmount);
        else
            advanceReceivedAmountValue = ValueFormatter.convertToValueFromCurrencyString(context, advanceReceivedAmount);

        boolean isValid = true;
        SpinnerData selectedSpinnerData = (SpinnerData) spnAdvanceReceivedNo.getSelectedItem();
        if (selectedSpinnerData != null && selectedSpinnerData.getValue() != null && selectedSpinnerData.getValue().equals("-1")) {
            // For this spinner, the selection error appears in the separate errorSpnAdReceived
            // view, not in the spinner title.
            errorSpnAdReceived.setText(getString(R.string.msg_select_advance_received));
            errorSpnAdReceived.setVisibility(View.VISIBLE);
            isValid = false;
        }

        if (isValid && advanceReceivedAmountValue != null && advanceReceivedAmountValue.compareTo(BigDecimal.ZERO) <= 0) {
            edtAdvanceReceivedAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtAdvanceReceivedAmount.requestFocus();
            isValid = false;
        }

        // As with credit notes, the pending-amount cap applies only outside customer and supplier
        // payment modes.
        if (isValid && !isCustomerPaymentMode && !isSupplierPaymentMode && advanceReceivedAmountValue.compareTo(objPayment.getPendingAmount()) > 0) {
            edtAdvanceReceivedAmount.setError(getString(R.string.msg_entered_due_greater));
            edtAdvanceReceivedAmount.requestFocus();
            isValid = false;
        }

        totalDueAmount = totalDueAmount.subtract(advanceReceivedAmountValue);

        SpinnerData selectedAdvanceReceivedSpinner = (SpinnerData) spnAdvanceReceivedNo.getSelectedItem();

        if (isValid) {
            String customerID = "";

            // The advance lookup uses the cart's customer. A missing customer, an empty ID or "-1"
            // becomes an empty ID.
            if (ObjectHolder.getCart(context).getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getObjCustomer().getCustomerID()) &&
                    !ObjectHolder.getCart(context).getObjCustomer().getCustomerID().equals("-1")) {
                customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
            }

            if (selectedAdvanceReceivedSpinner != null && !selectedAdvanceReceivedSpinner.getValue().equals("-1")) {

                ACC_AdvanceReceived objAdvanceReceived = BL_FRM_Management.getAdvanceReceivedDetails(context, selectedAdvanceReceivedSpinner.getValue(), customerID, null);

                if (objAdvanceReceived != null) {
                    // A null, zero or negative balance is always rejected. A positive balance caps
                    // the amount. With a balance of 80, an entry of 100 is rejected.
                    if (objAdvanceReceived.getBalanceAmount() != null && objAdvanceReceived.getBalanceAmount().compareTo(BigDecimal.ZERO) > 0) {
                        if (advanceReceivedAmountValue.compareTo(objAdvanceReceived.getBalanceAmount()) > 0) {
                            String errorMsg = getString(R.string.advance_received_does_not_have_balance).replace("@Balance@", ValueFormatter.convertToCurrencyString(context, objAdvanceReceived.getBalanceAmount()));
                            edtAdvanceReceivedAmount.setError(errorMsg);
                            edtAdvanceReceivedAmount.requestFocus();
                            isValid = false;
                        }
                    } else {
                        String errorMsg = getString(R.string.advance_received_does_not_have_balance).replace("@Balance@", ValueFormatter.convertToCurrencyString(context, objAdvanceReceived.getBalanceAmount()));
                        edtAdvanceReceivedAmount.setError(errorMsg);
                        edtAdvanceReceivedAmount.requestFocus();
                        isValid = false;
                    }
                }
            }
        }

        if (isValid) {
            if (selectedAdvanceReceivedSpinner != null && !selectedAdvanceReceivedSpinner.getValue().equals("-1")) {
                btnUpdate.setEnabled(false);

                int updatingPaymentBreakupID = objPayment.getPaymentBreakupLineID();
                // The amount and the selected advance are written to the breakup line currently
                // being edited.
                ObjectHolder.getPaymentDetails(context).setPaymentBreakupAdvanceReceived(this.context, updatingPaymentBreakupID, advanceReceivedAmountValue, true, selectedAdvanceReceivedSpinner.getValue(), false);
                ObjectHolder.setPaymentDetails(objPayment);

                if (isSupplierPaymentMode == true) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("SUPPLIERID", supplierID);
                    intent.putExtra("CLEAR", false);
                    intent.putExtra("from", from);
                    intent.putExtra("salesOrderNo", salesOrderNo);
                    intent.putExtra("fromOrder", fromOrder);
                    intent.putExtra("TotalDueAmount", totalDueAmount);
                    UiHelper.startActivityWithFinish((android.app.Activity) context, intent);
                } else if (isCustomerPaymentMode == true) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("CUSTOMERID", customerID);
                    intent.putExtra("CLEAR", false);
                    intent.putExtra("from", from);
                    intent.putExtra("salesOrderNo", salesOrderNo);
                    intent.putExtra("fromOrder", fromOrder);
                    intent.putExtra("TotalDueAmount", totalDueAmount);
                    UiHelper.startActivityWithFinish((android.app.Activity) context, intent);
                } else {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("from", from);
                    intent.putExtra("fromOrder", fromOrder);
                    intent.putExtra("salesOrderNo", salesOrderNo);
                    UiHelper.startActivityWithFinish((android.app.Activity) context, intent);
                }
            }
        }
    }

    private void onUpdateAdvancePaid() {
        Payment objPayment = ObjectHolder.getPaymentDetails(context);

        String advancePaidAmount = edtAdvancePaidAmount.getText().toString();
        advancePaidAmount = ValueFormatter.convertToEnglishCurrencyValue(context, advancePaidAmount);

        if (ValidationHelper.isNullOrEmpty(advancePaidAmount))
            advancePaidAmount = "0";

        BigDecimal advancePaidAmountValue;
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
            advancePaidAmountValue = new BigDecimal(advancePaidAmount);
        else
            advancePaidAmountValue = ValueFormatter.convertToValueFromCurrencyString(context, advancePaidAmount);

        boolean isValid = true;
        SpinnerData selectedSpinnerData = (SpinnerData) spnAdvancePaidNo.getSelectedItem();
        if (selectedSpinnerData != null && selectedSpinnerData.getValue() != null && selectedSpinnerData.getValue().equals("-1")) {
            TextView tv = (TextView) spnAdvancePaidNo.getSelectedView().findViewById(R.id.tvTitle);
            tv.setError("");
            tv.setTextColor(Color.RED);
            tv.setText(getString(R.string.msg_select_advance_paid));
            isValid = false;
        }

        if (isValid && advancePaidAmountValue != null && advancePaidAmountValue.compareTo(BigDecimal.ZERO) <= 0) {
            edtAdvancePaidAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtAdvancePaidAmount.requestFocus();
            isValid = false;
        }

        // Unlike the other modes, only supplier mode lifts the pending-amount cap here. Customer
        // payment mode is still capped.
        if (isValid && !isSupplierPaymentMode && advancePaidAmountValue != null && advancePaidAmountValue.compareTo(objPayment.getPendingAmount()) > 0) {
            edtAdvancePaidAmount.setError(getString(R.string.msg_entered_due_greater));
            edtAdvancePaidAmount.requestFocus();
            isValid = false;
        }
        totalDueAmount = totalDueAmount.subtract(advancePaidAmountValue);
        SpinnerData selectedAdvancePaidSpinner = (SpinnerData) spnAdvancePaidNo.getSelectedItem();

        if (isValid) {
            // This local value, not the supplierID field, is what the SUPPLIERID extra carries
            // below. It is taken from the cart, and an empty ID or "-1" becomes "".
            String supplierID = "";

            if (!ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getSupplierID()) &&
                    !ObjectHolder.getCart(context).getSupplierID().equals("-1")) {
                supplierID = ObjectHolder.getCart(context).getSupplierID();
            }

            if (selectedAdvancePaidSpinner != null && !selectedAdvancePaidSpinner.getValue().equals("-1")) {

                ACC_AdvancePaid objAdvancePaid = BL_FRM_Management.getAdvancePaidDetails(context, selectedAdvancePaidSpinner.getValue(), supplierID, null);

                if (objAdvancePaid != null) {
                    // The same balance rule applies to advances paid. A balance of 500 allows any
                    // entry from just above 0 up to 500.
                    if (objAdvancePaid.getBalanceAmount() != null && objAdvancePaid.getBalanceAmount().compareTo(BigDecimal.ZERO) > 0) {
                        if (advancePaidAmountValue != null && advancePaidAmountValue.compareTo(objAdvancePaid.getBalanceAmount()) > 0) {
                            String errorMsg = getString(R.string.advance_paid_does_not_have_balance).replace("@Balance@", ValueFormatter.convertToCurrencyString(context, objAdvancePaid.getBalanceAmount()));
                            edtAdvancePaidAmount.setError(errorMsg);
                            edtAdvancePaidAmount.requestFocus();
                            isValid = false;
                        }
                    } else {
                        String errorMsg = getString(R.string.advance_paid_does_not_have_balance).replace("@Balance@", ValueFormatter.convertToCurrencyString(context, objAdvancePaid.getBalanceAmount()));
                        edtAdvancePaidAmount.setError(errorMsg);
                        edtAdvancePaidAmount.requestFocus();
                        isValid = false;
                    }
                }
            }
        }

        if (isValid) {
            if (selectedAdvancePaidSpinner != null && !selectedAdvancePaidSpinner.getValue().equals("-1")) {
                btnUpdate.setEnabled(false);

                int updatingPaymentBreakupID = objPayment.getPaymentBreakupLineID();
                ObjectHolder.getPaymentDetails(context).setPaymentBreakupAdvancePaid(this.context, updatingPaymentBreakupID, advancePaidAmountValue, true, selectedAdvancePaidSpinner.getValue(), false);
                ObjectHolder.setPaymentDetails(objPayment);

                // Outside supplier mode, the activity reopens without CLEAR or TotalDueAmount
                // extras.
                if (isSupplierPaymentMode == true) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("SUPPLIERID", supplierID);
                    intent.putExtra("CLEAR", false);
                    intent.putExtra("from", from);
                    intent.putExtra("salesOrderNo", salesOrderNo);
                    intent.putExtra("fromOrder", fromOrder);
                    intent.putExtra("TotalDueAmount", totalDueAmount);
                    UiHelper.startActivityWithFinish((android.app.Activity) context, intent);
                } else {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("from", from);
                    intent.putExtra("salesOrderNo", salesOrderNo);
                    intent.putExtra("fromOrder", fromOrder);
                    UiHelper.startActivityWithFinish((android.app.Activity) context, intent);
                }

            }
        }
    }

}

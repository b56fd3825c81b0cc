/*
 * Lets the user redeem the cart customer's loyalty balance against the current gas station bill.
 * Setup wires the views and the on-screen keypad, then fetches the customer's loyalty balance from
 * CRMService. The callback derives the minimum, maximum and available redeem amounts from the
 * customer's loyalty rule and stores them in three fields that both buttons check. Send OTP checks
 * the entered amount against those limits and sends an OTP to the customer's mobile; proceed
 * refetches the balance, rebinds the limits and then runs the full check, including the OTP. A
 * valid request either finishes the invoice here through processPayment or hands the remaining
 * amount to PaymentActivity, with cart and payment state shared through ObjectHolder.
 */
package com.talvoria.justbilling.transaction.gas_station;

import android.app.ProgressDialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.SendOTPTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_LoyaltyRule;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.CustomKeyboard;
import com.talvoria.justbilling.util.FreeModelHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class GasStationAmountRedeem extends AppCompatActivity {
    private TextView txtMinAmtVal, txtMinAmtLbl, txtMaxAmtVal, txtAvlAmtVal;
    private EditText edtRedeemAmount, edtOtp;
    private LinearLayout llGasStationWrapper;
    /**
     * Set only by bindViewValues inside the balance callback, so they stay null until the fetch
     * returns; the send OTP handler tests for that. finalMaxRedeemAmount holds the bill amount
     * capped by the rule maximum and the balance, not the rule maximum alone.
     */
    private BigDecimal finalMaxRedeemAmount, finalMinRedeemAmount, finalAvlRedeemAmount;
    /**
     * Lists enabled users from UMX_Users, and its selected value is stored on the cart as the user
     * who processed the redeem.
     */
    private EffiaCustomSpinner spnUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity properties are applied before setContentView, and view setup ends by starting
        // the asynchronous balance fetch.
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_gas_station_amount_redeem);
        initViewWithEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so both back paths lead to the same
        // screen.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens GasStationBillingActivity through startActivityWithAllClear instead of only
        // popping this screen.
        UiHelper.startActivityWithAllClear(this, new Intent(this, GasStationBillingActivity.class));
    }

    private void initViewWithEvents() {
        //region Initialize
        txtMinAmtVal = findViewById(R.id.txt_min_amt_val);
        txtMinAmtLbl = findViewById(R.id.txt_min_amt_lbl);
        txtMaxAmtVal = findViewById(R.id.txt_max_amt_val);
        txtAvlAmtVal = findViewById(R.id.txt_avl_amt_val);
        Toolbar toolbar = findViewById(R.id.toolbar_amount_redeem);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.payment_redeem_text));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        edtRedeemAmount = findViewById(R.id.edt_redeem_amount);
        llGasStationWrapper = findViewById(R.id.linearLayGasStationBilling);
        spnUser = findViewById(R.id.spn_user);
        edtOtp = findViewById(R.id.edt_otp);
        AppCompatImageButton btnSendOtp = findViewById(R.id.btn_send_OTP);
        btnSendOtp.setClickable(true);
        LinearLayout btnProceed = findViewById(R.id.btn_proceed);
        KeyboardView effiaCustomKeyPad = findViewById(R.id.effia_custom_key_pad);
        // Both inputs are registered with the custom keypad, so they receive input from the
        // on-screen KeyboardView.
        CustomKeyboard customKeyboard = new CustomKeyboard(this, effiaCustomKeyPad, R.layout.keyboard, null);
        customKeyboard.registerEditText(edtRedeemAmount);
        customKeyboard.registerEditText(edtOtp);
        UiHelper.setEditTextInputType(this, edtRedeemAmount, false);
        // Fills the list from UMX_Users, keeping only enabled users whose OrgID is not 100, with
        // UserID as both display text and value.
        spnUser.bindSpinner(this, spnUser, "UMX_Users", "UserID", "UserID", "OrgID != 100 AND Enabled = 'Y'", UMX_User.class, true);
        // Preselects the logged-in user so the redeem is attributed to them unless someone else is
        // chosen.
        EffiaSpinner.setSpinnerValue(this, spnUser, JustBillingApplication.getJbContext().getLoggedUserID());

        //endregion

        //region btn send otp clicked

        btnSendOtp.setOnClickListener(view -> {
            // Without a connection the click returns before any check or OTP send.
            if (!UiHelper.checkInternet(this)) {
                return;
            }
            // The limits are still null until the balance callback has run, so the user is asked
            // to wait instead of comparing against null.
            if (finalMaxRedeemAmount == null || finalMinRedeemAmount == null || finalAvlRedeemAmount == null) {
                UiHelper.showSnackBarMessage(llGasStationWrapper, getString(R.string.please_wait), 0, Enumerators.MessageType.Warning);
                return;
            }
            edtOtp.requestFocus();
            // The OTP is sent only when this invoice sync check passes for the cart customer;
            // otherwise a redeem failure warning is shown.
            if (BL_UMX_Management.checkInvoiceSyncForCustomer(this, ObjectHolder.getCart(this).getObjCustomer().getCustomerID(), null)) {
                BigDecimal redeemAmount = ValueFormatter.convertToBigDecimal(edtRedeemAmount.getText().toString());
                // A missing, unparsable, zero or negative amount falls through to the enter amount
                // message.
                if (redeemAmount != null && redeemAmount.compareTo(BigDecimal.ZERO) > 0) {
                    // Amounts between zero and one are rejected, for example 0.5.
                    if (redeemAmount.compareTo(BigDecimal.ONE) < 0) {
                        String msg = getString(R.string.msg_redeem_amount_least_one);
                        edtRedeemAmount.setError(msg);
                        edtRedeemAmount.requestFocus();
                        UiHelper.showSnackBarMessage(llGasStationWrapper, msg, 0, Enumerators.MessageType.Error);
                    } else if (redeemAmount.compareTo(finalMaxRedeemAmount) > 0 && finalMaxRedeemAmount.compareTo(BigDecimal.ZERO) > 0) {
                        String msg = getString(R.string.msg_redeem_amount_exceeded);
                        edtRedeemAmount.setError(msg);
                        edtRedeemAmount.requestFocus();
                        UiHelper.showSnackBarMessage(llGasStationWrapper, msg, 0, Enumerators.MessageType.Error);
                    } else if (redeemAmount.compareTo(finalAvlRedeemAmount) > 0 && finalAvlRedeemAmount.compareTo(BigDecimal.ZERO) > 0) {
                        String msg = getString(R.string.msg_redeem_points_exceeded).replace("@Amount@", ValueFormatter.convertToCurrencyString(this, finalAvlRedeemAmount));
                        edtRedeemAmount.setError(msg);
                        edtRedeemAmount.requestFocus();
                        UiHelper.showSnackBarMessage(llGasStationWrapper, msg, 0, Enumerators.MessageType.Error);
                    } else if (finalMinRedeemAmount.compareTo(BigDecimal.ZERO) > 0 && (finalMinRedeemAmount.compareTo(redeemAmount) > 0)) {
                        String msg = getString(R.string.msg_redeem_points_not_reached).replace("@Amount@", ValueFormatter.convertToCurrencyString(this, finalMinRedeemAmount));
                        edtRedeemAmount.setError(msg);
                        edtRedeemAmount.requestFocus();
                        UiHelper.showSnackBarMessage(llGasStationWrapper, msg, 0, Enumerators.MessageType.Error);
                    } else {
                        // Every check passed, so an OTP is sent to the cart customer's mobile
                        // number.
                        new SendOTPTask(this, ObjectHolder.getCart(this).getObjCustomer().getMobile(), null, null, false, true, null).execute();
                    }
                } else {
                    UiHelper.showSnackBarMessage(llGasStationWrapper, getString(R.string.msg_enter_loyalty_amount), 0, Enumerators.MessageType.Error);
                }
            } else {
                UiHelper.showSnackBarMessage(llGasStationWrapper, getString(R.string.redeem_failure_message), 0, Enumerators.MessageType.Warning);
            }
        });
        //endregion

        //region btn next button clicked

        btnProceed.setOnClickListener(view -> rebindAndValidateData());
        //endregion

        //region to bindview
        bindView();
        //endregion

    }

    /**
     * Runs the same amount checks as the send OTP handler, then the OTP and bill checks, stopping
     * at the first failure and marking the field at fault. Only when all pass does it pick a
     * payment route from the active payment modes.
     */
    private void onNextButtonClick() {
        if (isCustomerExists()) {
            BigDecimal netReceivable = ObjectHolder.getCart(this).getNetReceivable();
            BigDecimal redeemAmount = ValueFormatter.convertToBigDecimal(edtRedeemAmount.getText().toString());
            if (redeemAmount != null && redeemAmount.compareTo(BigDecimal.ZERO) > 0) {
                if (redeemAmount.compareTo(BigDecimal.ONE) < 0) {
                    String msg = getString(R.string.msg_redeem_amount_least_one);
                    edtRedeemAmount.setError(msg);
                    edtRedeemAmount.requestFocus();
                } else if (redeemAmount.compareTo(finalMaxRedeemAmount) > 0 && finalMaxRedeemAmount.compareTo(BigDecimal.ZERO) > 0) {
                    String msg = getString(R.string.msg_redeem_amount_exceeded);
                    edtRedeemAmount.setError(msg);
                    edtRedeemAmount.requestFocus();
                } else if (redeemAmount.compareTo(finalAvlRedeemAmount) > 0) {
                    String msg = getString(R.string.msg_redeem_points_exceeded).replace("@Amount@", ValueFormatter.convertToCurrencyString(this, finalAvlRedeemAmount));
                    edtRedeemAmount.setError(msg);
                    edtRedeemAmount.requestFocus();
                } else if (finalMinRedeemAmount.compareTo(BigDecimal.ZERO) > 0 && (finalMinRedeemAmount.compareTo(redeemAmount) > 0)) {
                    String msg = getString(R.string.msg_redeem_points_not_reached).replace("@Amount@", ValueFormatter.convertToCurrencyString(this, finalMinRedeemAmount));
                    edtRedeemAmount.setError(msg);
                    edtRedeemAmount.requestFocus();
                } else if (ValidationHelper.isNullOrEmpty(edtOtp.getText().toString())) {
                    edtOtp.setError(getString(R.string.pls_enter_otp));
                    edtOtp.requestFocus();
                } else if (!edtOtp.getText().toString().equals(JustBillingApplication.getJbContext().getActivationCode())) {
                    edtOtp.setError(getString(R.string.pls_enter_valid_otp));
                    edtOtp.requestFocus();
                } else if (redeemAmount.compareTo(netReceivable) > 0) {
                    String msg = getString(R.string.msg_redeem_amount_more_than_bill_amount).replace("@Amount@", ValueFormatter.convertToCurrencyString(this, netReceivable));
                    edtRedeemAmount.setError(msg);
                    edtRedeemAmount.requestFocus();
                } else {

                    // Records the selected user on the cart as the redeem processor before any
                    // payment is built.
                    SpinnerData spinnerData = (SpinnerData) spnUser.getSelectedItem();
                    if (spinnerData != null) {
                        ObjectHolder.getCart(this).setRedeemProcessedBy(spinnerData.getValue());
                    }

                    ArrayList<SYS_ApplicationPreference> applicationPreferences = BL_APP_Management.getActiveAppliedPaymentModes(this, null);
                    if (!applicationPreferences.isEmpty()) {
                        // When cash is the only active mode, processPayment books the redeem as
                        // loyalty and any remainder as cash without opening the payment screen.
                        if (applicationPreferences.size() == 1 && applicationPreferences.get(0).getParameterCode().equals("PAY_CASH_ACTIVE")) {
                            if (BL_APP_Management.isBillingOnline(this, null)) {
                                // Online billing needs the server to be reachable; the invoice is
                                // processed only when the check reports true.
                                NetworkHelper.checkServerConnectivity(this, this, false, isLinkOpen -> {
                                    if (Boolean.TRUE.equals(isLinkOpen)) {
                                        processPayment();
                                    } else {
                                        UiHelper.showSnackBarMessage(llGasStationWrapper, getString(R.string.msg_no_internet_while_billing), 0, Enumerators.MessageType.Error);
                                    }
                                });

                            } else {
                                processPayment();
                            }
                        } else {
                            // With other modes active, the redeem becomes a single loyalty line on
                            // a cleared breakup, and the pending amount decides the next screen.
                            Payment paymentDetails = ObjectHolder.getPaymentDetails(this);
                            paymentDetails.clearPaymentBreakup();
                            paymentDetails.setPaymentBreakup(paymentDetails.getPaymentBreakupLineID(), null, redeemAmount, Enumerators.PaymentMode.LOYALTY, true, null, null);
                            paymentDetails.setRedeemAmount(redeemAmount);
                            ObjectHolder.setPaymentDetails(paymentDetails);
                            // A remaining balance goes to PaymentActivity: a bill of 300 with 100
                            // redeemed leaves 200 to collect there.
                            if (ObjectHolder.getPaymentDetails(this).getPendingAmount().compareTo(BigDecimal.ZERO) > 0) {
                                redirectToPaymentActivity();
                            } else {
                                if (BL_APP_Management.isBillingOnline(this, null)) {
                                    NetworkHelper.checkServerConnectivity(this, this, false, isLinkOpen -> {
                                        if (Boolean.TRUE.equals(isLinkOpen)) {
                                            processPayment();
                                        } else {
                                            UiHelper.showSnackBarMessage(llGasStationWrapper, getString(R.string.msg_no_internet_while_billing), 0, Enumerators.MessageType.Error);
                                        }
                                    });

                                } else {
                                    // Offline, a false result from processPayment adds this
                                    // snackbar to the message processPayment may already have
                                    // shown.
                                    if (!processPayment())
                                        UiHelper.showSnackBarMessage(llGasStationWrapper, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
                                }
                            }
                        }
                    } else {
                        // With no active payment mode nothing is booked and the user is warned.
                        UiHelper.showSnackBarMessage(llGasStationWrapper, getString(R.string.no_payment_mode_active), 0, Enumerators.MessageType.Warning);
                    }
                }

            } else {
                edtRedeemAmount.setError(getString(R.string.msg_enter_loyalty_amount));
                edtRedeemAmount.requestFocus();
            }
        }

    }

    /**
     * A customer counts as present only when the cart customer has a CustomerID; binding the
     * limits and the next button checks both depend on this.
     */
    private boolean isCustomerExists() {
        return ObjectHolder.getCart(this).getObjCustomer().getCustomerID() != null;
    }

    /**
     * The rule turns points into money: a rate of 0.5 with a maximum of 400 points gives 200 and a
     * minimum of 100 points gives 50. The bill is capped by that maximum and then by the balance,
     * so a bill of 300 with 150 available shows 150 as the maximum.
     */
    private void bindViewValues(VU_CRM_Customer objCustomer) {
        if (isCustomerExists()) {
            CRM_LoyaltyRule objCrmLoyaltyRule = BL_CRM_Management.getCustomerLoyaltyRule(this, ObjectHolder.getCart(this).getObjCustomer().getCustomerID(), null);
            BigDecimal maxAmount = objCrmLoyaltyRule.getRedeemAmountPerPoint().multiply(BigDecimal.valueOf(objCrmLoyaltyRule.getMaxRedeemPoints()));
            BigDecimal minAmount = objCrmLoyaltyRule.getRedeemAmountPerPoint().multiply(BigDecimal.valueOf(objCrmLoyaltyRule.getMinRedeemPoints()));
            BigDecimal avlAmount = objCrmLoyaltyRule.getRedeemAmountPerPoint().multiply(BigDecimal.valueOf(objCrmLoyaltyRule.getMaxRedeemPoints()));
            BigDecimal netReceivable = ObjectHolder.getCart(this).getNetReceivable();
            // The redeemable maximum is capped by the customer's available loyalty amount
            if (maxAmount.compareTo(BigDecimal.ZERO) == 0) {
                if (objCustomer != null && netReceivable.compareTo(objCustomer.getAvailableLoyaltyAmount()) > 0) {
                    netReceivable = objCustomer.getAvailableLoyaltyAmount();
                }
            } else {
                if (netReceivable.compareTo(maxAmount) > 0) {
                    netReceivable = maxAmount;
                }
                if (objCustomer != null && netReceivable.compareTo(objCustomer.getAvailableLoyaltyAmount()) > 0) {
                    netReceivable = objCustomer.getAvailableLoyaltyAmount();
                }
            }

            // The displayed available amount is the customer's balance; the rule-derived value is
            // kept only when objCustomer is null.
            if (objCustomer != null) {
                avlAmount = objCustomer.getAvailableLoyaltyAmount();
            }

            // A zero minimum hides its label and value, but the text is still set below.
            if (minAmount.compareTo(BigDecimal.ZERO) == 0) {
                txtMinAmtVal.setVisibility(View.GONE);
                txtMinAmtLbl.setVisibility(View.GONE);
            }

            txtMinAmtVal.setText(ValueFormatter.convertToCurrencyString(this, minAmount));
            txtMaxAmtVal.setText(ValueFormatter.convertToCurrencyString(this, netReceivable));
            txtAvlAmtVal.setText(ValueFormatter.convertToCurrencyString(this, avlAmount));
            // These assignments finish the binding; until they run, both button handlers see null
            // or stale limits.
            finalMaxRedeemAmount = netReceivable;
            finalMinRedeemAmount = minAmount;
            finalAvlRedeemAmount = avlAmount;
        }
    }

    private void rebindAndValidateData() {
        // The customer is read again by CustomerID and its balance reset to zero, so a failed or
        // non-positive fetch leaves the balance at zero.
        VU_CRM_Customer objCustomer = BL_CRM_Management.getCustomer(this, "CustomerID = '" + ObjectHolder.getCart(this).getObjCustomer().getCustomerID() + "'", null);
        Objects.requireNonNull(objCustomer);
        objCustomer.setAvailableLoyaltyAmount(BigDecimal.ZERO);
        // The loading dialog stays up until the callback has rebound the limits and run the
        // validation.
        ProgressDialog progressDialog = UiHelper.showLoading(this, getString(R.string.please_wait), null);
        CRMService.getCustomerLoyaltyBalance(this, objCustomer.getWebCustomerID(), availableLoyaltyAmount -> {
            if (availableLoyaltyAmount != null && availableLoyaltyAmount.compareTo(BigDecimal.ZERO) > 0) {
                objCustomer.setAvailableLoyaltyAmount(availableLoyaltyAmount);
            }
            // Rebinding before validation means onNextButtonClick checks against the fresh
            // balance; with a zero balance the available check rejects any amount.
            bindViewValues(objCustomer);
            onNextButtonClick();
            UiHelper.hideLoading(this, progressDialog);
        });
    }

    private void bindView() {
        // Same fetch as rebindAndValidateData, with no loading dialog and no validation, used at
        // screen setup.
        VU_CRM_Customer objCustomer = BL_CRM_Management.getCustomer(this, "CustomerID = '" + ObjectHolder.getCart(this).getObjCustomer().getCustomerID() + "'", null);
        Objects.requireNonNull(objCustomer);
        objCustomer.setAvailableLoyaltyAmount(BigDecimal.ZERO);
        CRMService.getCustomerLoyaltyBalance(this, objCustomer.getWebCustomerID(), availableLoyaltyAmount -> {
            if (availableLoyaltyAmount != null && availableLoyaltyAmount.compareTo(BigDecimal.ZERO) > 0) {
                objCustomer.setAvailableLoyaltyAmount(availableLoyaltyAmount);
            }
            bindViewValues(objCustomer);
        });
    }

    /**
     * Public entry point that refetches the loyalty balance and rebinds the limits.
     */
    public void afterSyncComplete() {
        bindView();
    }

    private boolean processPayment() {
        // Rebuilds the payment breakup from scratch, then invoices unless the free invoice quota
        // is used up. Returns true only when an invoice number other than empty or "-1" comes
        // back.
        ObjectHolder.getCart(this).setInvoiceDate(ValueFormatter.getCurrentDate());

        Payment objPayment = ObjectHolder.getPaymentDetails(this);
        // The amount is parsed with the currency-aware converter here, while the validators parse
        // it with convertToBigDecimal.
        BigDecimal amount = ValueFormatter.convertToValueFromCurrencyString(this, edtRedeemAmount.getText().toString());
        objPayment.clearPaymentBreakup();
        if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
            objPayment.setPaymentBreakup(objPayment.getPaymentBreakupLineID(), null, amount, Enumerators.PaymentMode.LOYALTY, true, null, null);
            objPayment.setRedeemAmount(amount);

            // The part of the bill not covered by loyalty is booked as cash: a bill of 300 with
            // 100 redeemed gives a loyalty line of 100 and a cash line of 200. An equal amount
            // adds no cash line.
            BigDecimal pendingAmount = objPayment.getCart().getNetReceivable().subtract(amount);
            if (pendingAmount.compareTo(BigDecimal.ZERO) > 0) {
                objPayment.setPaymentBreakup(objPayment.getPaymentBreakupLineID(), null, pendingAmount, Enumerators.PaymentMode.CASH, true, null, null);
            }
        }

        ObjectHolder.setPaymentDetails(objPayment);
        // The cart is recalculated after the breakup is stored, before the quota check and
        // invoicing.
        ObjectHolder.getCart(this).recalculateCart(this, null, true);
        // The invoice counts as coming from a URL when the cart already carries a sales invoice
        // number other than "-1"; this flag is passed to the quota check.
        boolean isFromURL = !ValidationHelper.isNullOrEmpty(objPayment.getCart().getSalesInvoiceNo()) && !objPayment.getCart().getSalesInvoiceNo().equals("-1");
        if (FreeModelHelper.isInvoiceQuotaConsumed(this, ValueFormatter.getCurrentDate(), isFromURL)) {
            UiHelper.showSnackBarMessage(llGasStationWrapper, getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
        } else {
            String invoiceNo = ObjectHolder.getPaymentDetails(this).processInvoice(this);
            if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.equals("-1")) {
                // The new invoice number is posted on the EventBus under the
                // ClearCartFromAmountRedeem key before this activity finishes.
                JBEvent<String> jbEvent = new JBEvent<>("ClearCartFromAmountRedeem", invoiceNo);
                EventBus.getDefault().post(jbEvent);
                UiHelper.finishActivity(this);
                return true;
            } else {
                UiHelper.showMessage(this, getString(R.string.msg_invoice_un_successful), Toast.LENGTH_SHORT);
            }
        }
        // Reached when the quota is used up or invoicing fails; in both cases a message has
        // already been shown.
        return false;
    }

    private void redirectToPaymentActivity() {
        // Marks the payment as a sales invoice and sets the invoice date before opening
        // PaymentActivity. This screen stays on the back stack.
        ObjectHolder.getPaymentDetails(this).setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
        ObjectHolder.getCart(this).setInvoiceDate(ValueFormatter.getCurrentDate());
        UiHelper.startActivityWithoutFinish(this, new Intent(this, PaymentActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Clears the shared cart held in ObjectHolder before calling super.
        ObjectHolder.clearCart(this);
        super.onDestroy();
    }

}

package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_CreditNote;
import com.talvoria.justbilling.orm.CRM_LoyaltyRule;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyPointsBalance;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * This class binds the payment entry views for one payment mode. bindData picks the amount source,
 * the balance labels and any document lookup from paymentMode and from the customer or supplier
 * payment flags.
 */
public class PaymentModeEditCommonLogic {
    private Context context;

    private Enumerators.PaymentMode paymentMode;

    private EditText edtCardNumber;
    private EffiaEditText edtChequeAmount;
    private EditText edtCardAmount;
    private EditText edtGatewayAmount, edtPhoneNumber, edtQRCodeAmount;
    private EditText edtCreditDebitNoteAmount, edtCouponAmount;
    private EffiaCustomSpinner spnCreditNoteNo;
    private EditText edtTenderedAmount;
    private EditText edtAdvanceReceivedAmount;
    private EffiaCustomSpinner spnAdvanceReceivedNo;

    private EditText edtAdvancePaidAmount;

    private EffiaCustomSpinner spnAdvancePaidNo;

    private RelativeLayout rlPaymentMode;
    /**
     * This is used only when a customer or supplier payment is being taken, as the total the
     * pending amount is computed from.
     */
    private BigDecimal totalDueAmount;
    private BigDecimal redeemableAmount;
    private BigDecimal finalMinRedeemAmount;
    private BigDecimal finalMaxRedeemAmount;

    private LinearLayout llBalanceDue;

    /**
     * This label and tvBalanceDueForLand always receive the same text, one for each orientation.
     */
    TextView tvBalanceDue;
    public TextView tvBalanceDueForLand;

    private RecyclerView lstCashBreakups;
    private boolean isCustomerPaymentMode = false;
    private boolean isSupplierPaymentMode = false;
    private List<String> paymentBreakups = new ArrayList<>();
    private ArrayList<PaymentBrkups> arr_paymentBreakups = new ArrayList<>();
    /**
     * This is the fallback customer for credit note and advance received lookups when the cart has
     * no usable customer.
     */
    private String customerID;
    private String supplierID;

    private RadioGroup rgGatewayPayment, rgQrCodePaymentType;
    private RadioGroup rgCoupon;
    private RadioButton radioOwnVoucher, radioThirdPartyVoucher;
    /**
     * This takes effect only on tablets, where it pre-fills and focuses the card fields.
     */
    private boolean isQuickPayment = false;
    Activity activity;

    private TextView txtRedeemableAmount;

    // Fills the amount field, balance labels and lookups for the selected payment mode.
    private void bindData() {
        // These locals shadow the customerID and supplierID fields. Credit note and advance
        // received try the cart customer first and fall back to the field. Advance paid reads only
        // the cart supplier.
        String customerID = "";
        String supplierID = "";
        Cart cart;
        String currentPaymentModeText;

        switch (paymentMode) {
            case CASH:
                // Customer and supplier payments compute the pending amount against
                // totalDueAmount. Sales use the cart's own pending amount. The amount field and
                // both balance labels use the same source.
                if (isCustomerPaymentMode || isSupplierPaymentMode) {

                    amountWithoutRupeeSymbol(edtTenderedAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount));
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));
                } else {
                    amountWithoutRupeeSymbol(edtTenderedAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                }

                currentPaymentModeText =
                        edtTenderedAmount.getText().toString().replace
                                (BL_APP_Management.getCurrencySymbol(JustBillingApplication.instance().getApplicationContext(),
                                        JustBillingApplication.getJbContext().getCurrencyCode(),
                                        null), "");

                // A suggestion is marked selected only when it matches the tendered text exactly,
                // ignoring case. The text still includes whatever formatting
                // amountWithoutRupeeSymbol left in it.
                paymentBreakups = getPaymentSuggestions();
                String selectedString;
                selectedString = edtTenderedAmount.getText().toString();

                for (int i = 0; i < paymentBreakups.size(); i++) {
                    PaymentBrkups brkups = new PaymentBrkups();
                    if (selectedString != null)
                        if (paymentBreakups.get(i).equalsIgnoreCase(selectedString))
                            brkups.setSelected(true);

                    brkups.setName(paymentBreakups.get(i));

                    // Entries are added to the field list, which the adapter below receives.
                    arr_paymentBreakups.add(brkups);
                }


                PaymentBreakupRecyclerAdapter adaptor = new PaymentBreakupRecyclerAdapter(context, arr_paymentBreakups);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false);
                lstCashBreakups.setLayoutManager(layoutManager);
                lstCashBreakups.setAdapter(adaptor);


                // Both balance labels are set before this step, so the landscape label and the
                // portrait layout show the same value.
                if (UiHelper.isOrientationLandscape(context)) {
                    llBalanceDue.setVisibility(View.GONE);
                } else {
                    llBalanceDue.setVisibility(View.VISIBLE);
                }

                // On a tablet in quick payment the tendered amount is copied into the card amount.
                // Focus moves to the card amount and then to the card number, and the later
                // request wins.
                if (isTablet(context)) {
                    if (isQuickPayment) {
                        edtCardAmount.setText(edtTenderedAmount.getText().toString());
                        edtCardAmount.requestFocus();
                        edtCardNumber.requestFocus();
                    }
                }

                break;
            case CARD:
            case BP50:
            case BP5000:
                if (isCustomerPaymentMode || isSupplierPaymentMode) {
                    amountWithoutRupeeSymbol(edtCardAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount(totalDueAmount));
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(totalDueAmount))));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(totalDueAmount))));
                } else {
                    amountWithoutRupeeSymbol(edtCardAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));

                }
                currentPaymentModeText =
                        edtCardAmount.getText().toString().replace
                                (BL_APP_Management.getCurrencySymbol(JustBillingApplication.instance().getApplicationContext(),
                                        JustBillingApplication.getJbContext().getCurrencyCode(),
                                        null), "");

                edtCardNumber.requestFocus();
                if (UiHelper.isOrientationLandscape(context)) {
                    llBalanceDue.setVisibility(View.GONE);
                } else {
                    llBalanceDue.setVisibility(View.VISIBLE);
                }
                if (isTablet(context)) {
                    if (isQuickPayment) {
                        edtCardAmount.requestFocus();
                        edtCardNumber.requestFocus();
                        // The cast requires activity to be a PaymentActivity, or it throws
                        // ClassCastException. It refills the card number last entered there.
                        edtCardNumber.setText(((PaymentActivity) activity).previousCardNumberEntered);
                    }
                }
                break;
            case VOUCHER:
                // Without cloud the own-voucher choice is hidden and third-party is forced. With
                // cloud, own voucher is the default.
                if (!JustBillingApplication.getJbContext().isCloud()) {
                    //Not Cloud
                    rgCoupon.setVisibility(View.GONE);
                    radioThirdPartyVoucher.setChecked(true);
                } else {
                    //Cloud
                    radioOwnVoucher.setChecked(true);
                }

                // Voucher always uses the cart's pending amount, even in customer or supplier
                // payment mode.
                amountWithoutRupeeSymbol(edtCouponAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());

                tvBalanceDue.setText(
                        ValueFormatter.convertCurrencyFonts(
                                ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                tvBalanceDueForLand.setText(
                        ValueFormatter.convertCurrencyFonts(
                                ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));


                currentPaymentModeText =
                        edtCouponAmount.getText().toString().replace
                                (BL_APP_Management.getCurrencySymbol(JustBillingApplication.instance().getApplicationContext(),
                                        JustBillingApplication.getJbContext().getCurrencyCode(),
                                        null), "");


                if (UiHelper.isOrientationLandscape(context)) {
                    llBalanceDue.setVisibility(View.GONE);
                } else {
                    llBalanceDue.setVisibility(View.VISIBLE);
                }
                break;
            case CHEQUE:
            case BANK:
                if (isCustomerPaymentMode || isSupplierPaymentMode) {
                    // The cheque amount is an EffiaEditText, so the amount goes into its inner
                    // EditText.
                    amountWithoutRupeeSymbol(edtChequeAmount.getmEditText(), ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount));
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));

                } else {
                    amountWithoutRupeeSymbol(edtChequeAmount.getmEditText(), ObjectHolder.getPaymentDetails(context).getPendingAmount());
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                }

                currentPaymentModeText =
                        edtChequeAmount.getText().toString().replace
                                (BL_APP_Management.getCurrencySymbol(JustBillingApplication.instance().getApplicationContext(),
                                        JustBillingApplication.getJbContext().getCurrencyCode(),
                                        null), "");
                if (UiHelper.isOrientationLandscape(context)) {
                    llBalanceDue.setVisibility(View.GONE);
                } else {
                    llBalanceDue.setVisibility(View.VISIBLE);
                }
                break;
            case WALLET:
                ((RadioButton) rgGatewayPayment.getChildAt(0)).setChecked(true);
                if (isCustomerPaymentMode || isSupplierPaymentMode) {
                    amountWithoutRupeeSymbol(edtGatewayAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount));
                } else {
                    amountWithoutRupeeSymbol(edtGatewayAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());
                }
                cart = ObjectHolder.getCart(context);
                // B2C customers are reached by mobile and all others by phone. With no customer or
                // a blank business type, the phone field is left untouched.
                if (cart.getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(cart.getObjCustomer().getBusinessType())) {
                    if (cart.getObjCustomer().getBusinessType().equals("B2C")) {
                        edtPhoneNumber.setText(cart.getObjCustomer().getMobile());
                    } else {
                        edtPhoneNumber.setText(cart.getObjCustomer().getPhone());
                    }
                }
                // Wallet and QR code never show the balance layout, so their balance labels are
                // not updated.
                llBalanceDue.setVisibility(View.GONE);
                break;
            case QRCODE:
                ((RadioButton) rgQrCodePaymentType.getChildAt(0)).setChecked(true);
                if (isCustomerPaymentMode || isSupplierPaymentMode) {
                    amountWithoutRupeeSymbol(edtQRCodeAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount));
                } else {
                    amountWithoutRupeeSymbol(edtQRCodeAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());
                }
                edtQRCodeAmount.requestFocus();
                llBalanceDue.setVisibility(View.GONE);
                if (isTablet(context)) {
                    if (isQuickPayment) {
                        edtCardAmount.setText(edtTenderedAmount.getText().toString());
                        edtCardAmount.requestFocus();
                    }
                }
                break;
            case DEBITNOTE:
                // Debit note always uses the cart's pending amount, with no customer or supplier
                // variant.
                amountWithoutRupeeSymbol(edtCreditDebitNoteAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());
                tvBalanceDue.setText(
                        ValueFormatter.convertCurrencyFonts(
                                ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                tvBalanceDueForLand.setText(
                        ValueFormatter.convertCurrencyFonts(
                                ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                currentPaymentModeText =
                        edtCreditDebitNoteAmount.getText().toString().replace
                                (BL_APP_Management.getCurrencySymbol(JustBillingApplication.instance().getApplicationContext(),
                                        JustBillingApplication.getJbContext().getCurrencyCode(),
                                        null), "");

                if (UiHelper.isOrientationLandscape(context)) {
                    llBalanceDue.setVisibility(View.GONE);
                } else {
                    llBalanceDue.setVisibility(View.VISIBLE);
                }
                break;
            case CREDITNOTE:
                // A customer ID of "-1" is treated the same as having no customer.
                if (ObjectHolder.getCart(context).getObjCustomer() != null && !(ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getObjCustomer().getCustomerID()))
                        && !ObjectHolder.getCart(context).getObjCustomer().getCustomerID().equals("-1")) {
                    customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
                }
                // If neither the cart nor the field holds a customer ID, the spinner is not bound
                // at all.
                if (!ValidationHelper.isNullOrEmpty(customerID)) {

                    // sqlEscapeString quotes the ID and escapes any quotes inside it, so the ID is
                    // compared as a string literal.
                    spnCreditNoteNo.bindSpinner(context, spnCreditNoteNo,
                            "ACC_CreditNotes",
                            "CreditNoteNo",
                            "CreditNoteNo",
                            "[CustomerID]=" + DatabaseUtils.sqlEscapeString(customerID), ACC_CreditNote.class, false);

                } else {
                    if (!ValidationHelper.isNullOrEmpty(this.customerID)) {
                        spnCreditNoteNo.bindSpinner(context, spnCreditNoteNo,
                                "ACC_CreditNotes",
                                "CreditNoteNo",
                                "CreditNoteNo",
                                "[CustomerID]=" + DatabaseUtils.sqlEscapeString(this.customerID), ACC_CreditNote.class, false);
                    }
                }
                if (isCustomerPaymentMode || isSupplierPaymentMode) {
                    amountWithoutRupeeSymbol(edtCreditDebitNoteAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount));
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));

                } else {
                    amountWithoutRupeeSymbol(edtCreditDebitNoteAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                }

                if (UiHelper.isOrientationLandscape(context)) {
                    llBalanceDue.setVisibility(View.GONE);
                } else {
                    llBalanceDue.setVisibility(View.VISIBLE);
                }
                break;
            case ADVANCE_RECEIVED:
                if (ObjectHolder.getCart(context).getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getObjCustomer().getCustomerID())
                        && !ObjectHolder.getCart(context).getObjCustomer().getCustomerID().equals("-1")) {
                    customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
                }
                if (!ValidationHelper.isNullOrEmpty(customerID)) {

                    // Only advances that still have a balance above zero are offered. AccountID is
                    // matched against the customer ID.
                    spnAdvanceReceivedNo.bindSpinner(context, spnAdvanceReceivedNo,
                            "ACC_AdvanceReceived",
                            "AdvanceReceivedID",
                            "AdvanceReceivedID",
                            "[AccountID]=" + DatabaseUtils.sqlEscapeString(customerID) + " AND BalanceAmount > 0", ACC_AdvanceReceived.class, false);

                } else {
                    if (!ValidationHelper.isNullOrEmpty(this.customerID)) {
                        spnAdvanceReceivedNo.bindSpinner(context, spnAdvanceReceivedNo,
                                "ACC_AdvanceReceived",
                                "AdvanceReceivedID",
                                "AdvanceReceivedID",
                                "[AccountID]=" + DatabaseUtils.sqlEscapeString(this.customerID) + " AND BalanceAmount > 0",
                                ACC_AdvanceReceived.class, false);
                    }
                }

                if (isCustomerPaymentMode || isSupplierPaymentMode) {
                    amountWithoutRupeeSymbol(edtAdvanceReceivedAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount));
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));

                } else {
                    amountWithoutRupeeSymbol(edtAdvanceReceivedAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                }

                currentPaymentModeText =
                        edtAdvanceReceivedAmount.getText().toString().replace
                                (BL_APP_Management.getCurrencySymbol(JustBillingApplication.instance().getApplicationContext(),
                                        JustBillingApplication.getJbContext().getCurrencyCode(),
                                        null), "");

                if (UiHelper.isOrientationLandscape(context)) {
                    llBalanceDue.setVisibility(View.GONE);
                } else {
                    llBalanceDue.setVisibility(View.VISIBLE);
                }
                break;
            case ADVANCE_PAID:
                // The supplier comes only from the cart, and "-1" counts as none. No fallback to
                // the supplierID field exists, so the spinner stays unbound without a cart
                // supplier.
                if (!ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getSupplierID())
                        && !ObjectHolder.getCart(context).getSupplierID().equals("-1")) {
                    supplierID = ObjectHolder.getCart(context).getSupplierID();
                }
                if (!ValidationHelper.isNullOrEmpty(supplierID)) {

                    spnAdvancePaidNo.bindSpinner(context, spnAdvancePaidNo,
                            "ACC_AdvancePaid",
                            "AdvancePaidID",
                            "AdvancePaidID",
                            "[AccountID]=" + DatabaseUtils.sqlEscapeString(supplierID) + "  AND BalanceAmount > 0", ACC_AdvancePaid.class, false);
                }
                // Only supplier payment mode uses the total due here. Customer payment mode falls
                // through to the cart's pending amount.
                if (isSupplierPaymentMode) {
                    amountWithoutRupeeSymbol(edtAdvancePaidAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount));
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount))));
                } else {
                    amountWithoutRupeeSymbol(edtAdvancePaidAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());
                    tvBalanceDue.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));
                    tvBalanceDueForLand.setText(
                            ValueFormatter.convertCurrencyFonts(
                                    ValueFormatter.convertToCurrencyString(context, ObjectHolder.getPaymentDetails(context).getPendingAmount())));

                }

                currentPaymentModeText =
                        edtAdvancePaidAmount.getText().toString().replace
                                (BL_APP_Management.getCurrencySymbol(JustBillingApplication.instance().getApplicationContext(),
                                        JustBillingApplication.getJbContext().getCurrencyCode(),
                                        null), "");

                if (UiHelper.isOrientationLandscape(context)) {
                    llBalanceDue.setVisibility(View.GONE);
                } else {
                    llBalanceDue.setVisibility(View.VISIBLE);
                }
                break;
            case LOYALTY:
                VU_CRM_LoyaltyPointsBalance customerLoyaltyDefinition =
                        ObjectHolder.getCart(context).getCustomerLoyaltyDefinition();

                if (customerLoyaltyDefinition == null) {
                    // With no loyalty definition only the message is shown. The redeemable amount,
                    // its label and the balance layout are left as they were.
                    UiHelper.showSnackBarMessage(rlPaymentMode, getString(R.string.msg_no_loyalty),
                            0, Enumerators.MessageType.Error);
                } else {
                    //Get customer loyalty Rule for maximum redeem Points
                    String customerId = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();

                    CRM_LoyaltyRule customerLoyaltyRule =
                            BL_CRM_Management.getCustomerLoyaltyRule(context, customerId, null);

                    //Get customer for Available Points
                    VU_CRM_Customer vu_crm_customer =
                            BL_CRM_Management.getCustomer(context, "CustomerID = " + DatabaseUtils.sqlEscapeString(customerId), null);

                    BigDecimal pointMaxRedeemToAmount = BigDecimal.ONE, pointMinRedeemToAmount = BigDecimal.ONE;

                    if (customerLoyaltyRule != null) {
                        pointMaxRedeemToAmount =
                                customerLoyaltyRule.getRedeemAmountPerPoint().multiply(BigDecimal.valueOf(customerLoyaltyRule.getMaxRedeemPoints()));
                        pointMinRedeemToAmount =
                                customerLoyaltyRule.getRedeemAmountPerPoint().multiply(BigDecimal.valueOf(customerLoyaltyRule.getMinRedeemPoints()));
                    }
                    // This local shadows the field of the same name and is copied to it only at
                    // the end. With a loyalty rule of 0.50 per point, 200 max points and 20 min
                    // points, the max is 100.00 and the min is 10.00. With no rule, both stay at
                    // one.
                    BigDecimal finalMaxRedeemAmount = pointMaxRedeemToAmount;

                    // A zero max means the rule sets no maximum. Inside this branch the value is
                    // still zero when it is compared with the minimum, so the net receivable
                    // becomes the max only when the minimum amount is zero or less. Otherwise the
                    // max stays zero unless the customer's available amount replaces it.
                    if (finalMaxRedeemAmount.compareTo(BigDecimal.ZERO) == 0) {
                        //If max redeem is not configured from rules
                        //Get Cart Net Receivable
                        BigDecimal netReceivable = ObjectHolder.getCart(context).getNetReceivable();
                        // When the customer view is null, neither this test nor the nested else
                        // branch passes, so the max stays at zero. When a max is configured, a
                        // null customer leaves the configured max uncapped.
                        if (vu_crm_customer != null && vu_crm_customer.getAvailableLoyaltyAmount().compareTo(netReceivable) >= 0) {
                            //If Customer's available amount covers the Net Receivable
                            if (pointMinRedeemToAmount.compareTo(netReceivable) > 0) {
                                //If Net Receivable is less than Minimum Redeem Amount
                                if (pointMinRedeemToAmount.compareTo(finalMaxRedeemAmount) <= 0) {
                                    //If Minimum Redeem Amount is less than or equal to Max Redeem Amount
                                    //Use Net Receivable Amount as Max Redeem Amount
                                    finalMaxRedeemAmount = netReceivable;
                                }
                            } else {
                                //If Net Receivable is not less than Minimum Redeem Amount
                                //Use Customer Available Points as Max Redeem Amount
                                finalMaxRedeemAmount = vu_crm_customer.getAvailableLoyaltyAmount();
                            }
                        } else {
                            //If Customer's available amount is less than the Net Receivable
                            if (vu_crm_customer != null && vu_crm_customer.getAvailableLoyaltyAmount().compareTo(BigDecimal.ZERO) > 0) {
                                //If Customer has Available Points
                                //Use Customer Available Points as Max Redeem Amount
                                finalMaxRedeemAmount = vu_crm_customer.getAvailableLoyaltyAmount();
                            }
                        }
                    } else {
                        //If max redeem is already configured from rules
                        if (vu_crm_customer != null &&
                                finalMaxRedeemAmount.compareTo(vu_crm_customer.getAvailableLoyaltyAmount()) > 0) {
                            //If Maximum Redeem Amount is greater than Customer Available Points
                            //Use Customer Available Points as Max Redeem Amount
                            finalMaxRedeemAmount = vu_crm_customer.getAvailableLoyaltyAmount();
                        }
                    }

                    // The max and min are stored only in this branch. When no loyalty definition
                    // exists, the fields keep their earlier values.
                    this.finalMaxRedeemAmount = finalMaxRedeemAmount;
                    this.finalMinRedeemAmount = pointMinRedeemToAmount;

                    Payment paymentInfo = ObjectHolder.getPaymentDetails(context);
                    // This is the loyalty definition's available amount less what this payment has
                    // already taken in loyalty. For example, 150.00 available with 40.00 already
                    // paid leaves 110.00. It comes from the cart's loyalty definition, not from
                    // the customer view used for the max.
                    redeemableAmount =
                            customerLoyaltyDefinition.getAvailableAmount().subtract(paymentInfo.getTotalPaidInLoyalty());

                    txtRedeemableAmount.setText(ValueFormatter.convertToCurrencywithoutSymbol(context, redeemableAmount));

                    llBalanceDue.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

        // This runs after every case, including those that just requested focus, so focus changes
        // do not raise the keyboard.
        UiHelper.preventKeyboardPopup(activity);
    }

}

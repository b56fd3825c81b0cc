package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

/**
 * Holds the controls and state of the payment-mode edit screen. It reads the launch extras and
 * shows only the input section that belongs to the chosen payment mode.
 */
public class PaymentModeEditCommonLogic {

    private EffiaEditText edtChequeAmount;
    private EffiaEditText edtRedeemedAmount;
    private EditText
            edtTenderedAmount,
            edtCardAmount,
            edtCreditDebitNoteAmount,
            edtAdvanceReceivedAmount,
            edtAdvancePaidAmount;

    private TextView txtCreditNoteAmount, txtCreditNoteNo;
    private TextInputLayout textInputLayoutReferenceNo;
    private TextInputLayout textInputLayoutChequeNumber;

    private LinearLayout
            llCash,
            llCard,
            llCheque,
            llVoucher,
            llLoyalty,
            llCreditDebitNote,
            llCreditNoteAmount,
            llAdvanceReceived,
            llAdvancePaid;
    private EffiaCustomSpinner spnCreditNoteNo;
    private BigDecimal totalDueAmount;
    boolean fromOrder;
    String salesOrderNo;
    String from;
    private String customerID;
    private String supplierID;
    private String customerMobile;
    private Context context;
    private boolean isCustomerPaymentMode = false;
    private boolean isSupplierPaymentMode = false;
    private AppCompatImageButton btnScanCreditDebitNote;
    Activity activity;
    private Enumerators.PaymentMode paymentMode;
    private boolean isJoiningDiscountApplied = false;
    private boolean isNewCustomer =false;
    private BigDecimal jbgAmount = BigDecimal.ZERO;
    private BigDecimal jbgDiscountAmount = BigDecimal.ZERO;
    private boolean isGiftRedeem = false;
    private boolean isMPOSShown = false;
    private EditText edtCardNumber;
    private EditText edtCouponAmount;
    private EditText edtGatewayAmount;
    private EditText edtDebitNoteNo;
    private EditText edtQRCodeAmount;
    private ScrollView llQrCode;
    private boolean isQuickPayment = false;
    private boolean isPaymentTypeClicked = false;
    private NestedScrollView llWallet;

    /**
     * Copies the launch extras into fields. With a null bundle nothing is assigned, so paymentMode
     * stays null and the switch in setControlVisibility throws NullPointerException.
     */
    private void processIntent(Bundle bundle) {
        if (bundle != null) {

            // The bundle must carry "MODE", because a switch on a null String throws
            // NullPointerException.
            switch (bundle.getString("MODE")) {
                case "CASH":
                    paymentMode = Enumerators.PaymentMode.CASH;
                    break;
                case "CARD":
                    paymentMode = Enumerators.PaymentMode.CARD;
                    break;
                case "CHEQUE":
                    paymentMode = Enumerators.PaymentMode.CHEQUE;
                    break;
                case "BANKTRANSFER":
                    paymentMode = Enumerators.PaymentMode.BANK;
                    break;
                case "VOUCHER":
                    paymentMode = Enumerators.PaymentMode.VOUCHER;
                    break;
                case "LOYALTYPOINTS":
                    paymentMode = Enumerators.PaymentMode.LOYALTY;
                    break;
                case "WALLET":
                    paymentMode = Enumerators.PaymentMode.WALLET;
                    break;
                case "DEBITNOTE":
                    paymentMode = Enumerators.PaymentMode.DEBITNOTE;
                    break;
                case "CREDITNOTE":
                    paymentMode = Enumerators.PaymentMode.CREDITNOTE;
                    break;
                case "ADVANCE_RECEIVED":
                    paymentMode = Enumerators.PaymentMode.ADVANCE_RECEIVED;
                    break;
                case "ADVANCE_PAID":
                    paymentMode = Enumerators.PaymentMode.ADVANCE_PAID;
                    break;
                case "QRCODE":
                    paymentMode = Enumerators.PaymentMode.QRCODE;
                    break;
                // Any unrecognised MODE value falls back to cash instead of failing.
                default:
                    paymentMode = Enumerators.PaymentMode.CASH;
                    break;
            }
            from = bundle.getString("from");
            salesOrderNo = bundle.getString("salesOrderNo");
            fromOrder = bundle.getBoolean("fromOrder");
            isPaymentTypeClicked = bundle.getBoolean("isPaymentTypeClicked");
            // Both party flags default to false, so a bundle without them sets up neither a
            // customer nor a supplier.
            isCustomerPaymentMode = bundle.getBoolean("IsCustomerPaymentMode", false);
            isSupplierPaymentMode = bundle.getBoolean("IsSupplierPaymentMode", false);
            totalDueAmount = ValueFormatter.convertToBigDecimal(bundle.getString("TotalDueAmount"));
            customerID = bundle.getString("CUSTOMERID");
            supplierID = bundle.getString("SUPPLIERID");
            // Only in cloud mode is the customer fetched by ID and put on the cart. The context
            // field is read here, so it has to be assigned before this method runs.
            if (isCustomerPaymentMode && JustBillingApplication.getJbContext().isCloud()) {
                VU_CRM_Customer customer = BL_CRM_Management.getCustomerDetails(context, customerID);
                // When the lookup finds nothing, the cart keeps whatever customer it already had.
                if(customer != null) {
                    ObjectHolder.getCart(context).setCustomer(customer,null,false);
                }
            }
            if (isSupplierPaymentMode && JustBillingApplication.getJbContext().isCloud()) {
                // The supplier is looked up by the "SupplierID" column and put on the cart only
                // when found, the same way the customer is.
                PUR_Supplier supplier = BL_PUR_Management.getSupplier("SupplierID",supplierID, null);
                if(supplier != null) {
                    ObjectHolder.getCart(context).setSupplier(supplier,null,false);
                }
            }
            jbgAmount = ValueFormatter.convertToBigDecimal(bundle.getString("JBGAmount"));
            jbgDiscountAmount = ValueFormatter.convertToBigDecimal(bundle.getString("JBGDiscountAmount"));
            isGiftRedeem = bundle.getBoolean("IsGiftRedeem", false);
            isJoiningDiscountApplied = bundle.getBoolean("IsJoiningDiscountApplied", false);
            isNewCustomer = bundle.getBoolean("IsNewCustomer", false);
            isMPOSShown = bundle.getBoolean("IsMPOSShown", false);
            customerMobile = bundle.getString("CustomerMObile");
        }
    }


    /**
     * Wires a clear-on-tap handler and a text watcher to each amount field, then shows the section
     * for paymentMode. Call it once per set of views, because every call adds the text watchers
     * again and each change would then fire them more than once.
     */
    private void setControlVisibility() {
        // A tap on the right-hand compound drawable clears the field
        edtTenderedAmount.setOnTouchListener((v, event) -> {
            // Index 2 of getCompoundDrawables() is the right-hand drawable. The field must have
            // one, or the lookup returns null and getBounds() throws. With the right edge at 1000
            // px and a 48 px wide drawable, any release at raw X 952 or more clears the field.
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtTenderedAmount.getRight() - edtTenderedAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    // Clearing also resets the activity's bound-amount flag and previous amount.
                    // activity must be a PaymentActivity, or the cast throws ClassCastException.
                    edtTenderedAmount.setText("");
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    // Returning true consumes the release, so the EditText does no further
                    // handling of that tap.
                    return true;
                }
            }
            // Touches outside the drawable return false, so normal cursor placement and focus
            // still happen.
            return false;
        });
        // Every amount field shares this one textWatcher, so changing it changes how every payment
        // mode reacts to typing.
        edtTenderedAmount.addTextChangedListener(textWatcher);
        edtCardAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtCardAmount.getRight() - edtCardAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtCardAmount.setText("");
                    edtCardAmount.requestFocus();
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    // In quick payment on a tablet, clearing the card amount also empties the cash
                    // and QR amounts, so no split amount is left over from earlier entries.
                    if(isQuickPayment && isTablet(context)){
                        edtTenderedAmount.setText("");
                        edtQRCodeAmount.setText("");
                    }
                    return true;
                }
            }
            return false;
        });
        edtCardAmount.addTextChangedListener(textWatcher);
        edtCardNumber.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtCardAmount.getRight() - edtCardAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtCardNumber.setText("");
                    edtCardNumber.requestFocus();
                    return true;
                }
            }
            return false;
        });
        // The card number field gets cardTextWatcher instead of the amount watcher, so typing a
        // card number does not count as entering an amount.
        edtCardNumber.addTextChangedListener(cardTextWatcher);
        edtGatewayAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtGatewayAmount.getRight() - edtGatewayAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtGatewayAmount.setText("");
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    return true;
                }
            }
            return false;
        });
        edtGatewayAmount.addTextChangedListener(textWatcher);
        edtChequeAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // For EffiaEditText the drawable width is read from the inner field returned by
                // getmEditText, and the right edge from the wrapper itself.
                if (event.getRawX() >= (edtChequeAmount.getRight() - edtChequeAmount.getmEditText().getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtChequeAmount.setText("");
                    edtChequeAmount.requestFocus();
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    return true;
                }
            }
            return false;
        });
        // The watcher goes on the inner EditText, because that is where the text changes.
        edtChequeAmount.getmEditText().addTextChangedListener(textWatcher);
        edtCreditDebitNoteAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtCreditDebitNoteAmount.getRight() - edtCreditDebitNoteAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtCreditDebitNoteAmount.setText("");
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    return true;
                }
            }
            return false;
        });
        edtCreditDebitNoteAmount.addTextChangedListener(textWatcher);


        edtAdvanceReceivedAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtAdvanceReceivedAmount.getRight() - edtAdvanceReceivedAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtAdvanceReceivedAmount.setText("");
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    return true;
                }
            }
            return false;
        });
        edtAdvanceReceivedAmount.addTextChangedListener(textWatcher);
        edtAdvancePaidAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtAdvancePaidAmount.getRight() - edtAdvancePaidAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtAdvancePaidAmount.setText("");
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    return true;
                }
            }
            return false;
        });
        edtAdvancePaidAmount.addTextChangedListener(textWatcher);

        edtRedeemedAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtRedeemedAmount.getRight() - edtRedeemedAmount.getmEditText().getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtRedeemedAmount.setText("");
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    return true;
                }
            }
            return false;
        });
        edtRedeemedAmount.getmEditText().addTextChangedListener(textWatcher);

        edtCouponAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtCouponAmount.getRight() - edtCouponAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtCouponAmount.setText("");
                    edtCouponAmount.requestFocus();
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    return true;
                }
            }
            return false;
        });
        edtCouponAmount.addTextChangedListener(textWatcher);

        edtQRCodeAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtQRCodeAmount.getRight() - edtQRCodeAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtQRCodeAmount.setText("");
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    return true;
                }
            }
            return false;
        });
        edtQRCodeAmount.addTextChangedListener(textWatcher);
        // paymentMode must be set before this runs. Each case sets the visibility of the sections
        // it touches, so a section hidden in one call stays hidden until a later call shows it
        // again.
        switch (paymentMode) {
            case CASH:
                llCash.setVisibility(View.VISIBLE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.GONE);
                // The cursor goes after any amount already present, so typing adds to it instead
                // of inserting before it.
                edtTenderedAmount.setSelection(edtTenderedAmount.getText().length());
                break;

            // processIntent never produces BP50, BP5000 or MSWIPE. When paymentMode holds one of
            // them, it uses the card section.
            case CARD:
            case BP50:
            case BP5000:
            case MSWIPE:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.VISIBLE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                edtCardAmount.setSelection(edtCardAmount.getText().length());
                break;

            case CHEQUE:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.VISIBLE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.GONE);
                // Cheque and bank transfer share the llCheque section. Cheque shows the cheque
                // number field and hides the reference field.
                textInputLayoutReferenceNo.setVisibility(View.GONE);
                textInputLayoutChequeNumber.setVisibility(View.VISIBLE);
                edtChequeAmount.setSelection();
                break;

            case BANK:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.VISIBLE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.GONE);
                // Bank transfer reverses that: it shows the reference number field and hides the
                // cheque number field.
                textInputLayoutReferenceNo.setVisibility(View.VISIBLE);
                textInputLayoutChequeNumber.setVisibility(View.GONE);
                edtChequeAmount.setSelection();
                break;

            case VOUCHER:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.VISIBLE);
                llLoyalty.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.GONE);
                // The keyboard is hidden because voucher entry does not start with typing. context
                // must be an Activity here, or the cast throws ClassCastException.
                UiHelper.hideSoftKeyboard((Activity) context);
                edtCouponAmount.setSelection(edtCouponAmount.getText().length());
                break;

            case LOYALTY:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.VISIBLE);
                llWallet.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.GONE);
                UiHelper.hideSoftKeyboard((Activity) context);
                // The cursor is placed only when a redeemed amount is already present.
                if (edtRedeemedAmount.getText().length() > 0) {
                    edtRedeemedAmount.setSelection();
                }
                break;
            case WALLET:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                llWallet.setVisibility(View.VISIBLE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.GONE);
                edtGatewayAmount.setSelection(edtGatewayAmount.getText().length());
                break;
            case DEBITNOTE:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.VISIBLE);
                // A debit note number is typed into its own field, and the credit note label,
                // spinner and amount row are hidden.
                edtDebitNoteNo.setVisibility(View.VISIBLE);
                txtCreditNoteNo.setVisibility(View.GONE);
                spnCreditNoteNo.setVisibility(View.GONE);
                llCreditNoteAmount.setVisibility(View.GONE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.GONE);
                UiHelper.hideSoftKeyboard((Activity) context);
                edtRedeemedAmount.setSelection();
                break;
            case CREDITNOTE:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.VISIBLE);
                edtDebitNoteNo.setVisibility(View.GONE);
                // A credit note is picked from the spinner instead of being typed, so the debit
                // note field is hidden.
                txtCreditNoteNo.setVisibility(View.VISIBLE);
                spnCreditNoteNo.setVisibility(View.VISIBLE);
                txtCreditNoteAmount.setVisibility(View.VISIBLE);
                // The scan button is hidden for credit notes.
                btnScanCreditDebitNote.setVisibility(View.GONE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.GONE);
                UiHelper.hideSoftKeyboard((Activity) context);
                edtRedeemedAmount.setSelection();
                break;

            case ADVANCE_RECEIVED:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llAdvanceReceived.setVisibility(View.VISIBLE);
                llAdvancePaid.setVisibility(View.GONE);
                edtAdvanceReceivedAmount.setSelection(edtAdvanceReceivedAmount.getText().length());
                break;

            case ADVANCE_PAID:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.VISIBLE);
                edtAdvancePaidAmount.setSelection(edtAdvancePaidAmount.getText().length());
                break;

            case QRCODE:
                llCash.setVisibility(View.GONE);
                llCard.setVisibility(View.GONE);
                llCheque.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                llLoyalty.setVisibility(View.GONE);
                llCreditDebitNote.setVisibility(View.GONE);
                llWallet.setVisibility(View.GONE);
                llQrCode.setVisibility(View.VISIBLE);
                llAdvanceReceived.setVisibility(View.GONE);
                llAdvancePaid.setVisibility(View.GONE);
                edtQRCodeAmount.setSelection(edtQRCodeAmount.getText().length());

                break;

            // Modes not listed here leave every section's visibility as it was.
            default:
                break;
        }
    }


}

package com.talvoria.justbilling.transaction.payment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.barcode.qrcodereaderview.QRCodeReaderView;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.settings.cardreader.ChatController;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the view references and setup for the payment mode edit sheet. initView must run before
 * any other method touches these fields.
 */
public class PaymentModeEditCommonLogic {
    private Context context;
    private Enumerators.PaymentMode paymentMode;
    private EditText edtTenderedAmount, edtCardAmount, edtCardNumber, edtCreditDebitNoteAmount, edtCouponAmount,
            edtCouponCode, edtGatewayAmount, edtDebitNoteNo, edtPhoneNumber, edtQRCodeAmount, edtThawaniUserID;
    private EffiaEditText edtChequeAmount, edtChequeNumber, edtBankName, edtReferenceNo, edtRedeemedAmount;
    private RelativeLayout rlPaymentMode, paymentBox, otherPaymentBox,rlBarcodeScanWrapper;
    private RecyclerView lstCashBreakups;
    private LinearLayout llCard, llCheque, llVoucher, llCreditDebitNote, llLoyalty, llkeyboard,
            llMain, fourPinLayout, layout_cimb, llCash, llBalanceDue;
    TextView tvBalanceDue;
    public TextView tvBalanceDueForLand;
    private TextInputLayout textInputLayoutReferenceNo, textInputLayoutChequeNumber;
    private EffiaCustomSpinner spnBankAccount, spnCreditNoteNo, spnAdvanceReceivedNo, spnAdvancePaidNo;
    private AppCompatImageButton btnScanCustomer, btnScanQRCode, btnScanCreditDebitNote;
    private NestedScrollView llWallet;
    private Button btnUpdate, btnCancel, device_connect;
    private TextView txtLabel, txtCreditNoteNo, txtCreditNoteAmount, txtAdvanceReceivedAmount,
            txtAdvancePaidAmount, errorSpnAdReceived, device_status, txtRedeemableAmount;
    private RadioGroup rgPayment, rgCoupon, rgGatewayPayment, rgThawaniPaymentType, rgQrCodePaymentType;
    private RadioButton rgbPrepCard, radioOwnVoucher, radioThirdPartyVoucher;
    RadioButton rgbOtherCard, rbNotification, rbQRCode;
    private LinearLayout llCreditNoteAmount, llAdvancedAmountWrapper;
    private EffiaCustomSpinner spnThawaniUserIDType, spinnerPaymentModes;
    private LinearLayout llAdvanceReceived, llAdvancePaid;
    private RelativeLayout rl_thawani_id;
    private ChatController chatController;

    private QRCodeReaderView qrCodeReaderView;
    private LinearLayout llcardReader;

    CoordinatorLayout rl_payment_mode;
    LinearLayout llAdvanceView;
    private ScrollView llQrCode;

    BottomSheetBehavior<View> mBottomsheet;

    private EditText edtAdvanceReceivedAmount, edtAdvancePaidAmount;

    private void connectToDevice(String input) {
        try {
            SYS_ApplicationPreference preference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'BT_Novapay'", null);
            // Connection is attempted only when the input is non-empty and the BT_Novapay
            // preference is exactly "Y". A missing preference or null value counts as disabled.
            if (!ValidationHelper.isNullOrEmpty(input) && preference != null &&
                    preference.getParameterValue() != null && preference.getParameterValue().equals("Y")) {
                String address = input;
                // On a device without Bluetooth this returns null; the resulting exception is
                // caught by the outer catch and only logged.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // The input is used as the device's hardware address. getRemoteDevice throws
                // IllegalArgumentException on a malformed address, which the outer catch logs.
                BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(address);
                try {
                    // A disabled adapter or a controller not yet built by initView skips the
                    // connection silently, with no error shown.
                    if (chatController != null && mBluetoothAdapter.isEnabled())
                        chatController.connect(mDevice);
                } catch (Exception e) {
                    // This inner catch lets connect failures be logged separately from address or
                    // preference failures.
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
    }

    /**
     * Stored for later use by the payment sheet; it may stay null until this is called.
     */
    public void setBottomSheet(BottomSheetBehavior<View> bottomSheet) {
        this.mBottomsheet = bottomSheet;
    }

    // Sets the phone number to the edtPhoneNumber EditText
// This is a UI-level function that interacts directly with the EditText widget
    private void setPhoneNumber(String phoneNumber) {
        edtPhoneNumber.setText(phoneNumber);
    }

    // Sets the text of the debit/credit note number to the corresponding EditText field
    private void setDebitCreditNoteNo(String v) {
        edtDebitNoteNo.setText(v);
    }

    // Defines layout element references and action listeners within the parent view.
// These components handle a wide variety of user input related to payments (cash, card, cheque, etc.).
    private void initView(View v) {
        // Indicates the full layout container of the payment mode UI.
        rl_payment_mode = v.findViewById(R.id.rl_payment_mode);

        // Reference to the view for scanning QR codes.
        qrCodeReaderView = v.findViewById(R.id.qr_code_reader_view);

        llcardReader = v.findViewById(R.id.llcardReader);
        // Input fields for various payment types.
        edtTenderedAmount = v.findViewById(R.id.edt_tendered_amount);

        llBalanceDue = v.findViewById(R.id.llBalanceDue);
        tvBalanceDue = v.findViewById(R.id.tvBalanceDue);
        // The context must be a PaymentActivity; any other Context throws ClassCastException here.
        // The landscape balance label belongs to the activity, not to the inflated view.
        tvBalanceDueForLand = ((PaymentActivity) context).tvBalanceDueForLand;

        lstCashBreakups = v.findViewById(R.id.lst_cash_breakups);
        btnUpdate = v.findViewById(R.id.btn_update);
        btnCancel = v.findViewById(R.id.btn_cancel);
        edtCardAmount = v.findViewById(R.id.edt_card_amount);
        fourPinLayout = v.findViewById(R.id.four_pin_layout);
        edtCardNumber = v.findViewById(R.id.edt_card_number);
        rlPaymentMode = v.findViewById(R.id.bottom_sheet);
        rlBarcodeScanWrapper = v.findViewById(R.id.rl_barcode_scan_wrapper);

        // Fields for cheque payments.
        edtChequeAmount = v.findViewById(R.id.edt_cheque_amount);
        edtChequeNumber = v.findViewById(R.id.edt_cheque_number);

        spnBankAccount = v.findViewById(R.id.spn_bank_account);
        edtReferenceNo = v.findViewById(R.id.edt_reference_no);
        edtBankName = v.findViewById(R.id.edt_bank_name);
        edtCouponAmount = v.findViewById(R.id.edt_coupon_amount);
        edtCouponCode = v.findViewById(R.id.edt_coupon_code);
        AppCompatImageButton btnScanCoupon = v.findViewById(R.id.btn_scan_coupon);

        // RadioGroups for various payment types
        rgCoupon = v.findViewById(R.id.rg_coupon);
        rbNotification = v.findViewById(R.id.rb_thawani_notification);
        rbQRCode = v.findViewById(R.id.rb_thawani_QRCode);
        radioOwnVoucher = v.findViewById(R.id.radio_own_voucher);
        radioThirdPartyVoucher = v.findViewById(R.id.radio_third_party_voucher);
        textInputLayoutReferenceNo = v.findViewById(R.id.text_input_layout_reference_no);
        textInputLayoutChequeNumber = v.findViewById(R.id.text_input_layout_cheque_number);

        // Fields for loyalty
        edtRedeemedAmount = v.findViewById(R.id.edt_redeemed_amount);
        txtRedeemableAmount = v.findViewById(R.id.txt_redeemable_amount);

        // More UI areas and layout references this time for known boxes or containers
        paymentBox = v.findViewById(R.id.payment_box);
        otherPaymentBox = v.findViewById(R.id.other_payment_box);

        edtPhoneNumber = v.findViewById(R.id.edt_phone_number);
        txtLabel = v.findViewById(R.id.txt_label);
        edtGatewayAmount = v.findViewById(R.id.edt_gateway_amount);
        edtDebitNoteNo = v.findViewById(R.id.edt_debit_note_no);
        txtCreditNoteNo = v.findViewById(R.id.txt_credit_note_no);

        spnCreditNoteNo = v.findViewById(R.id.spn_credit_note_no);
        txtCreditNoteAmount = v.findViewById(R.id.txt_credit_note_amount);

        llCreditNoteAmount = v.findViewById(R.id.ll_credit_note_amount);
        edtCreditDebitNoteAmount = v.findViewById(R.id.edt_credit_debit_note_amount);

        rgGatewayPayment = v.findViewById(R.id.rg_gateway_payment);
        rgThawaniPaymentType = v.findViewById(R.id.rg_thawani_payment_type);

        btnScanCustomer = v.findViewById(R.id.btnScanCustomer);
        btnScanQRCode = v.findViewById(R.id.btn_scan_qr);
        btnScanCreditDebitNote = v.findViewById(R.id.btn_scan_credit_debit_note);

        txtAdvanceReceivedAmount = v.findViewById(R.id.txt_advance_received_amount);
        edtAdvanceReceivedAmount = v.findViewById(R.id.edt_advance_received_amount);
        spnAdvanceReceivedNo = v.findViewById(R.id.spn_advance_received_no);
        errorSpnAdReceived = v.findViewById(R.id.errorSpnAdReceived);
        llAdvanceReceived = v.findViewById(R.id.ll_advance_received);
        llAdvancedAmountWrapper = v.findViewById(R.id.llAdvancedAmountWrapper);

        txtAdvancePaidAmount = v.findViewById(R.id.txt_advance_paid_amount);
        edtAdvancePaidAmount = v.findViewById(R.id.edt_advance_paid_amount);

        edtThawaniUserID = v.findViewById(R.id.edt_thawani_user_id);

        spnAdvancePaidNo = v.findViewById(R.id.spn_advance_paid_no);

        llAdvanceView = v.findViewById(R.id.llAdvanceView);

        spinnerPaymentModes = v.findViewById(R.id.spinnerPaymentModes);

        spnThawaniUserIDType = v.findViewById(R.id.spn_thawani_user_id_type);
        edtQRCodeAmount = v.findViewById(R.id.edt_qrcode__amount);
        TextView txtBankAccount = v.findViewById(R.id.txt_bank_account);

        llAdvanceReceived = v.findViewById(R.id.ll_advance_received);
        llAdvancePaid = v.findViewById(R.id.ll_advance_paid);

        layout_cimb = v.findViewById(R.id.layout_cimb);
        llCash = v.findViewById(R.id.ll_cash);
        llCard = v.findViewById(R.id.ll_card);
        llCheque = v.findViewById(R.id.ll_cheque);
        llVoucher = v.findViewById(R.id.ll_voucher);
        llCreditDebitNote = v.findViewById(R.id.ll_credit_debit_note);
        llLoyalty = v.findViewById(R.id.ll_loyalty);
        llWallet = v.findViewById(R.id.ll_wallet);
        llMain = v.findViewById(R.id.ll_main);
        llQrCode = v.findViewById(R.id.ll_qr_code);

        rgQrCodePaymentType = v.findViewById(R.id.rg_qrcode_payment_type);
        llkeyboard = v.findViewById(R.id.ll_keyboard);

        rl_thawani_id = v.findViewById(R.id.rl_thawani_id);

        device_status = v.findViewById(R.id.device_status);
        device_connect = v.findViewById(R.id.device_connect);

        // Update starts enabled every time the view is initialised, whatever state it was left in
        // before.
        btnUpdate.setEnabled(true);

        // Payment option radio groups
        rgPayment = v.findViewById(R.id.rg_card_payment);
        rgbPrepCard = v.findViewById(R.id.rgb_card_prepaid);
        rgbOtherCard = v.findViewById(R.id.rgb_card_debit_or_credit);

        // The CIMB layout always starts hidden.
        layout_cimb.setVisibility(View.GONE);

        // Apply currency formatting to major input fields
        UiHelper.setCurrencyEditTextInputType(context, edtTenderedAmount);
        UiHelper.setCurrencyEditTextInputType(context, edtCardAmount);
        UiHelper.setCurrencyEditTextInputType(context, edtChequeAmount);
        UiHelper.setCurrencyEditTextInputType(context, edtCouponAmount);
        UiHelper.setCurrencyEditTextInputType(context, edtGatewayAmount);
        UiHelper.setCurrencyEditTextInputType(context, edtQRCodeAmount);

        // Dynamically populate radio buttons for wallet/gateway options
        if (paymentMode == Enumerators.PaymentMode.QRCODE)
            DynamicControlHelper.generateGatewayWalletPaymentItems(context, rgQrCodePaymentType, true);
        else
            DynamicControlHelper.generateGatewayWalletPaymentItems(context, rgGatewayPayment, false);

        // Disable soft keyboard pop-up for received/paid advance inputs on newer devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setShowSoftInputOnFocus exists only from API 21, which is why the version check is
            // needed.
            edtAdvanceReceivedAmount.setShowSoftInputOnFocus(false);
            edtAdvancePaidAmount.setShowSoftInputOnFocus(false);
        }

        // Initialize controller to handle external card reader via Bluetooth (if applicable)
        chatController = new ChatController(this.context, handler);

        // Set max input lengths for key reference fields
        ViewHelper.setMaxLength(context, edtReferenceNo, "ACC_PaymentByBankTransfer", "PaymentReferenceNo");
        ViewHelper.setMaxLength(context, edtChequeNumber, "ACC_PaymentByCheques", "ChequeNo");
        ViewHelper.setMaxLength(context, edtBankName, "ACC_PaymentByCheques", "BankName");
        ViewHelper.setMaxLength(context, edtCouponCode, "ACC_PaymentByVoucher", "VoucherNo");

        // Visual hints for mandatory fields
        ViewHelper.setControlMandatoryColor(context, edtTenderedAmount);
        ViewHelper.setControlMandatoryColor(context, edtCardAmount);
        // EffiaEditText wraps an EditText, so the mandatory color is applied to the inner field.
        ViewHelper.setControlMandatoryColor(context, edtChequeAmount.getmEditText());
        ViewHelper.setControlMandatoryColor(context, edtChequeNumber.getmEditText());
        ViewHelper.setControlMandatoryColor(context, edtBankName.getmEditText());
        ViewHelper.setControlMandatoryColor(context, edtReferenceNo.getmEditText());

        ViewHelper.setControlMandatoryColor(context, edtGatewayAmount);
        ViewHelper.setControlMandatoryColor(context, edtDebitNoteNo);
        ViewHelper.setControlMandatoryColor(context, edtPhoneNumber);
        ViewHelper.setControlMandatoryColor(context, edtRedeemedAmount.getmEditText());
        ViewHelper.setControlMandatoryColor(context, edtCouponAmount);
        ViewHelper.setControlMandatoryColor(context, edtCouponCode);
        ViewHelper.setControlMandatoryColor(context, edtAdvanceReceivedAmount);
        // The bank account selector is a spinner, so the mandatory hint goes on its label instead
        // of an input field.
        ViewHelper.setControlMandatoryColor(txtBankAccount);

        // Hide optional or unused fields by default
        btnScanCoupon.setVisibility(View.GONE);
        edtThawaniUserID.setVisibility(View.GONE);
        rl_thawani_id.setVisibility(View.GONE);
        spnThawaniUserIDType.setVisibility(View.GONE);
        btnScanQRCode.setVisibility(View.GONE);
        rgThawaniPaymentType.setVisibility(View.GONE);
        rlBarcodeScanWrapper.setVisibility(View.GONE);

        // Conditional visibility of balance due in landscape mode
        if (UiHelper.isOrientationLandscape(context)) {
            // In landscape the balance is shown through the activity's tvBalanceDueForLand, so the
            // in-sheet row is hidden to avoid showing it twice.
            llBalanceDue.setVisibility(View.GONE);
        } else {
            llBalanceDue.setVisibility(View.VISIBLE);
        }

        // Move focus from bank name to cheque number on DPAD center, back or enter
        edtBankName.getmEditText().setOnKeyListener((v1, keyCode, event) -> {
            // Because && binds tighter than ||, the ACTION_DOWN check applies only to DPAD_CENTER.
            // BACK and ENTER match on both key down and key up, and returning true consumes them,
            // so BACK here moves focus and does not close the screen.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ||
                    keyCode == KeyEvent.KEYCODE_BACK ||
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                edtChequeNumber.requestFocus();
                return true;
            }
            return false;
        });

        // Prevent parent scroll from interfering with nested wallet scroll view
        llWallet.setOnTouchListener((v1, event) -> {
            // The parent clears the disallow-intercept flag at the start and end of each gesture,
            // so it is set again on every event. Returning true consumes all touches, so the
            // wallet view handles its own scrolling through onTouchEvent.
            v1.getParent().requestDisallowInterceptTouchEvent(true);
            v1.onTouchEvent(event);
            return true;
        });

    }

}

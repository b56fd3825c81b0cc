package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.qrcodereaderview.QRCodeReaderView;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_CreditNote;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.settings.cardreader.ChatController;
import com.talvoria.justbilling.transaction.PhoneScanActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentModeEditCommonLogic {
    private EditText edtCardNumber, edtCouponCode, edtCardAmount, edtGatewayAmount, edtCouponAmount, edtTenderedAmount, edtPhoneNumber, edtThawaniUserID;
    private EditText edtQRCodeAmount, edtCreditDebitNoteAmount, edtAdvanceReceivedAmount, edtAdvancePaidAmount;
    private RelativeLayout rlBarcodeScanWrapper, otherPaymentBox, rl_thawani_id;
    private RelativeLayout paymentBox;
    private AppCompatImageButton btnScanQRCode, btnScanCustomer, btnScanCreditDebitNote;
    private QRCodeReaderView.OnBARCodeReadListener onBARCodeReadListener;
    private QRCodeReaderView qrCodeReaderView;
    private RadioGroup rgPayment, rgGatewayPayment, rgQrCodePaymentType, rgThawaniPaymentType, rgCoupon;
    private RecyclerView lstCashBreakups;
    private Button btnCancel, device_connect;
    private Context context;
    private EffiaCustomSpinner spinnerPaymentModes, spnCreditNoteNo, spnAdvanceReceivedNo, spnAdvancePaidNo, spnThawaniUserIDType;
    private TextView txtCreditNoteAmount, txtAdvanceReceivedAmount, txtAdvancePaidAmount, txtLabel, errorSpnAdReceived;
    private RadioButton radioOwnVoucher, radioThirdPartyVoucher;
    private LinearLayout llMain, llCreditNoteAmount, llAdvancedAmountWrapper, layout_cimb;
    LinearLayout llAdvanceView;
    BottomSheetBehavior<View> mBottomsheet;
    private ChatController chatController;
    private boolean allowScan = true;
    private ACC_PaymentMode gatewayPaymentMode;
    private List<String> paymentBreakups = new ArrayList<>();
    private String supplierID, customerID;
    private boolean isQuickPayment = false;

    /**
     * Binds every listener; all view fields, context and v must be set first. v must contain the
     * gateway and QR radio buttons, since their handlers look them up through it. The item-touch
     * and text-change listeners are added rather than replaced, so a second call would fire each
     * of those handlers twice.
     */
    private void setViewEvents(View v) {
        edtCouponAmount.setTextIsSelectable(true);
        edtCardNumber.setTextIsSelectable(true);
        edtCardAmount.setTextIsSelectable(true);
        this.lstCashBreakups.addOnItemTouchListener(new RecyclerItemClickListener(context, lstCashBreakups, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                // position indexes paymentBreakups directly, so that list must match the adapter's
                // rows in the same order. Each entry must parse as a BigDecimal or this throws
                // NumberFormatException.
                edtTenderedAmount.setText(ValueFormatter.convertToCurrencywithoutSymbol(context, new BigDecimal(paymentBreakups.get(position))));
                edtTenderedAmount.setSelection(edtTenderedAmount.getText().length());
                // Only a tablet in quick-payment mode also copies the chosen breakup into the card
                // amount.
                if (isTablet(context) && isQuickPayment) {
                    edtCardAmount.setText(ValueFormatter.convertToCurrencywithoutSymbol(context, new BigDecimal(paymentBreakups.get(position))));
                    edtCardAmount.setSelection(edtCardAmount.getText().length());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
            }
        }));

        // Changing the coupon type refills the coupon amount from the pending amount of the
        // current payment.
        rgCoupon.setOnCheckedChangeListener((radioGroup, checkedId) -> amountWithoutRupeeSymbol(edtCouponAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount()));
        spnCreditNoteNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                edtCreditDebitNoteAmount.setError(null);
                edtCreditDebitNoteAmount.requestFocus();
                SpinnerData spinnerData = (SpinnerData) spnCreditNoteNo.getSelectedItem();
                String customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
                // A value of "-1" is the spinner's no-selection entry. The lookup also needs a
                // customer ID, so without a customer the amount row stays hidden. getObjCustomer()
                // must not return null here.
                if (spinnerData != null && !spinnerData.getValue().equals("-1") && !ValidationHelper.isNullOrEmpty(customerID)) {
                    ACC_CreditNote obj = BL_FRM_Management.getCreditNoteDetails(context, spinnerData.getValue(), customerID, null);
                    txtCreditNoteAmount.setText(ValueFormatter.convertToCurrencyString(context, obj.getCurrentDue()));
                    llCreditNoteAmount.setVisibility(View.VISIBLE);
                } else {
                    llCreditNoteAmount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnAdvanceReceivedNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                edtAdvanceReceivedAmount.setError(null);
                edtAdvanceReceivedAmount.requestFocus();
                errorSpnAdReceived.setVisibility(View.GONE);
                SpinnerData spinnerData = (SpinnerData) spnAdvanceReceivedNo.getSelectedItem();
                String customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
                if (spinnerData != null && !spinnerData.getValue().equals("-1") && !ValidationHelper.isNullOrEmpty(customerID)) {
                    ACC_AdvanceReceived advanceReceived = BL_FRM_Management.getAdvanceReceivedDetails(context, spinnerData.getValue(), customerID, null);
                    txtAdvanceReceivedAmount.setText(ValueFormatter.convertToCurrencyString(context, advanceReceived.getBalanceAmount()));
                    llAdvancedAmountWrapper.setVisibility(View.VISIBLE);

                    // The bottom sheet is expanded only on phones in portrait. mBottomsheet may be
                    // unset, hence the null check.
                    if (UiHelper.isOrientationPortrait(context) && (!UiHelper.isTablet(context))) {
                        if (mBottomsheet != null)
                            mBottomsheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                } else {
                    llAdvancedAmountWrapper.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnAdvancePaidNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                edtAdvancePaidAmount.setError(null);
                edtAdvancePaidAmount.requestFocus();
                SpinnerData spinnerData = (SpinnerData) spnAdvancePaidNo.getSelectedItem();
                String supplierID = ObjectHolder.getCart(context).getSupplierID();
                // Advances paid are keyed by the cart's supplier, not its customer. A missing
                // supplier hides the balance row.
                if (spinnerData != null && !spinnerData.getValue().equals("-1") && !ValidationHelper.isNullOrEmpty(supplierID)) {
                    ACC_AdvancePaid advancePaid = BL_FRM_Management.getAdvancePaidDetails(context, spinnerData.getValue(), supplierID, null);
                    txtAdvancePaidAmount.setText(ValueFormatter.convertToCurrencyString(context, advancePaid.getBalanceAmount()));
                    llAdvanceView.setVisibility(View.VISIBLE);
                } else {
                    llAdvanceView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextWatcher couponCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 0 = own voucher, 1 = third-party voucher, -1 = none selected
                int couponType = -1;
                int selectedId = rgCoupon.getCheckedRadioButtonId();
                RadioButton radioButton = rgCoupon.findViewById(selectedId);
                if (radioButton != null) {
                    if (radioButton.equals(radioOwnVoucher)) {
                        couponType = 0;
                    } else if (radioButton.equals(radioThirdPartyVoucher)) {
                        couponType = 1;
                    }
                }

                // Only own vouchers are looked up, and the lookup runs on every keystroke. The
                // amount is filled only when it is above zero, so a zero result leaves whatever
                // the user typed.
                if (couponType == 0) {
                    String couponCode = charSequence.toString();
                    BigDecimal applicableAmount = BL_SAL_Management.getCouponApplicableAmount(context, couponCode, null);
                    if (applicableAmount.compareTo(BigDecimal.ZERO) > 0) {
                        edtCouponAmount.setText(ValueFormatter.convertTo2DecimalString(context, applicableAmount));
                        edtCouponAmount.requestFocus();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        edtCouponCode.addTextChangedListener(couponCodeWatcher);

        // Each gateway radio button must carry an ACC_PaymentMode tag or the cast throws. The
        // selected mode is stored in gatewayPaymentMode.
        rgGatewayPayment.setOnCheckedChangeListener((radioGroup, i) -> {
            RadioButton checkedRadioButton = v.findViewById(radioGroup.getCheckedRadioButtonId());
            if (checkedRadioButton != null) {
                gatewayPaymentMode = (ACC_PaymentMode) checkedRadioButton.getTag();
                switch (gatewayPaymentMode.getPaymentModeCode()) {
                    case "ONGOWALLET":
                        txtLabel.setText(getString(R.string.txt_scan_phone_number_hint));
                        paymentBox.setVisibility(View.VISIBLE);
                        otherPaymentBox.setVisibility(View.GONE);
                        edtThawaniUserID.setVisibility(View.GONE);
                        rl_thawani_id.setVisibility(View.GONE);
                        btnScanQRCode.setVisibility(View.GONE);
                        spnThawaniUserIDType.setVisibility(View.GONE);
                        rgThawaniPaymentType.setVisibility(View.GONE);
                        edtPhoneNumber.requestFocus();
                        break;
                    // This case leaves paymentBox and otherPaymentBox as the previous selection
                    // left them.
                    case "THAWANI_WALLET":
                        edtThawaniUserID.setVisibility(View.VISIBLE);
                        rl_thawani_id.setVisibility(View.VISIBLE);
                        spnThawaniUserIDType.setVisibility(View.VISIBLE);
                        btnScanQRCode.setVisibility(View.VISIBLE);
                        rgThawaniPaymentType.setVisibility(View.VISIBLE);
                        break;
                    default:
                        paymentBox.setVisibility(View.GONE);
                        otherPaymentBox.setVisibility(View.VISIBLE);
                        edtThawaniUserID.setVisibility(View.GONE);
                        rl_thawani_id.setVisibility(View.GONE);
                        spnThawaniUserIDType.setVisibility(View.GONE);
                        btnScanQRCode.setVisibility(View.GONE);
                        rgThawaniPaymentType.setVisibility(View.GONE);
                        edtGatewayAmount.requestFocus();
                        break;
                }
            }
        });

        // This group can be absent from the layout. When it exists, it writes the same
        // gatewayPaymentMode field as the gateway group, so whichever group changed last wins.
        if (rgQrCodePaymentType != null) {
            rgQrCodePaymentType.setOnCheckedChangeListener((radioGroup, i) -> {
                RadioButton checkedRadioButton = v.findViewById(radioGroup.getCheckedRadioButtonId());
                if (checkedRadioButton != null) {
                    gatewayPaymentMode = (ACC_PaymentMode) checkedRadioButton.getTag();
                    edtQRCodeAmount.requestFocus();
                }
            });
        }

        // The customer and credit/debit note scan buttons start the same activity with the same
        // extra. context must be an Activity for the cast to hold.
        btnScanCustomer.setOnClickListener(view -> {
            Intent intent = new Intent(context, PhoneScanActivity.class);
            intent.putExtra("IsCustomerRegistration", false);
            UiHelper.startActivityWithoutFinish((Activity) context, intent);
        });

        btnScanCreditDebitNote.setOnClickListener(view -> {
            Intent intent = new Intent(context, PhoneScanActivity.class);
            intent.putExtra("IsCustomerRegistration", false);
            UiHelper.startActivityWithoutFinish((Activity) context, intent);
        });

        btnCancel.setOnClickListener(view -> onUpdateCancel());

        btnScanQRCode.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), context.getResources().getString(R.string.scan_phone_number), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.PaymentActivity.getValue());
            // Only checks camera permission; the scan itself is not started here.
            PermissionHelper.checkForCameraPermissions((Activity) context, true);
        });

        spinnerPaymentModes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layout_cimb.setVisibility(View.GONE);
                SpinnerData httpData = (SpinnerData) spinnerPaymentModes.getSelectedItem();
                // The card number is cleared on every selection, including the first one made when
                // the spinner is filled.
                edtCardNumber.setText("");
                switch (httpData.getValue()) {
                    case "BT_Novapay":
                        layout_cimb.setVisibility(View.VISIBLE);
                        // A connection is attempted only when the device is configured, the
                        // controller exists and it is not already connected.
                        if (UiHelper.isPAXA920CIMBConfigured()) {
                            // 3 = connected state of the chat controller
                            if (chatController != null && chatController.getState() != 3) {
                                connectToDevice(JustBillingApplication.getJbContext().getA920CIMBBluetoothAddress());
                            }
                        }
                        break;
                    // Of the listed modes, only BP5000 shows rgPayment; every other value hides
                    // it.
                    case "BP50":
                        rgPayment.setVisibility(View.GONE);
                        break;
                    case "BP5000":
                        rgPayment.setVisibility(View.VISIBLE);
                        break;
                    default:
                        rgPayment.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Reads are handled only while allowScan is true. Each handled read schedules allowScan
        // back to true after 2000 ms.
        onBARCodeReadListener = data -> {
            if (allowScan) {
                onQRCodeRead(data);
                new Handler().postDelayed(() -> allowScan = true, 2000);
            }
        };
        qrCodeReaderView.setOnBARCodeReadListener(onBARCodeReadListener);

        device_connect.setOnClickListener(view -> connectToDevice(JustBillingApplication.getJbContext().getA920CIMBBluetoothAddress()));
    }

    /**
     * Stops the camera before swapping the scan view back to the main layout.
     */
    private void onQRCodeRead(String rawResult) {
        qrCodeReaderView.stopCamera();
        rlBarcodeScanWrapper.setVisibility(View.GONE);
        llMain.setVisibility(View.VISIBLE);
        setThawaniUserIDCode(rawResult);
    }

    /**
     * A null or empty value clears the user ID field. Both branches return to the main view and
     * hide the scanner.
     */
    public void setThawaniUserIDCode(String phoneNumber) {
        if (!ValidationHelper.isNullOrEmpty(phoneNumber)) {
            edtThawaniUserID.setText(phoneNumber);
            llMain.setVisibility(View.VISIBLE);
            rlBarcodeScanWrapper.setVisibility(View.GONE);
        } else {
            edtThawaniUserID.setText("");
            llMain.setVisibility(View.VISIBLE);
            rlBarcodeScanWrapper.setVisibility(View.GONE);
        }
    }
}

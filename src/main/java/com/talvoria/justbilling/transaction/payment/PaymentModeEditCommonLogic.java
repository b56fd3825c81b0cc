package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.qrcodereaderview.QRCodeReaderView;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.custom_keyboard.KeyboardIdentity;
import com.talvoria.justbilling.custom_keyboard.KeyboardUtils;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.services.BluetoothServices;
import com.talvoria.justbilling.settings.cardreader.ChatController;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.interfaces.ClsPAXInf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentModeEditCommonLogic {

    //region Layout Items
    private LinearLayout llCash;
    private ScrollView llQrCode;
    private NestedScrollView llWallet;
    private LinearLayout llCard;
    private LinearLayout llLoyalty;
    private LinearLayout llcardReader;
    private LinearLayout llkeyboard;
    private LinearLayout fourPinLayout;
    private AppCompatImageButton btnScanCustomer;
    private AppCompatImageButton btnScanCreditDebitNote;
    private AppCompatImageButton btnScanQRCode;

    private LinearLayout llVoucher;
    private LinearLayout llCreditDebitNote;
    private LinearLayout llAdvanceReceived;
    private LinearLayout llAdvancePaid;
    private LinearLayout llCheque;
    private LinearLayout llBalanceDue;
    private TextInputLayout textInputLayoutReferenceNo;
    private TextInputLayout textInputLayoutChequeNumber;
    private LinearLayout llCreditNoteAmount;
    private EffiaEditText edtRedeemedAmount;
    private TextView txtRedeemableAmount;
    private EditText edtGatewayAmount;
    private EditText edtCardAmount;
    private EditText edtCardNumber;
    private EditText edtCreditDebitNoteAmount;
    private EditText edtQRCodeAmount;
    private EditText edtCouponCode;
    private EditText edtTenderedAmount;
    private EditText edtAdvanceReceivedAmount;
    private EditText edtAdvancePaidAmount;
    private EffiaEditText edtReferenceNo;
    private EffiaEditText edtChequeNumber;
    private EditText edtDebitNoteNo;
    private EditText edtCouponAmount;
    private EffiaEditText edtBankName;
    private EffiaEditText edtChequeAmount;
    private LinearLayout llAdvancedAmountWrapper;

    private RadioGroup rgCoupon;
    LinearLayout llAdvanceView;
    private TextView txtAdvanceReceivedAmount;
    private TextView txtAdvancePaidAmount;
    private TextView txtCreditNoteAmount;
    private TextView txtLabel;
    private TextView txtCreditNoteNo;
    public TextView tvBalanceDueForLand;
    private RadioButton rgbPrepCard;
    private LinearLayout llMain;
    private RelativeLayout rlPaymentMode;
    private RelativeLayout rlBarcodeScanWrapper;
    private LinearLayout layout_cimb;
    TextInputLayout txtInplCardNumber;

    private EffiaCustomSpinner spinnerPaymentModes;
    private EffiaCustomSpinner spnBankAccount;
    private EffiaCustomSpinner spnAdvanceReceivedNo;
    private EffiaCustomSpinner spnCreditNoteNo;
    private EffiaCustomSpinner spnAdvancePaidNo;

    RadioButton rgbOtherCard;
    RadioButton rbNotification;
    RadioButton rbQRCode;

    private RadioGroup rgPayment;
    private RadioGroup rgGatewayPayment;
    private RadioButton radioOwnVoucher;
    private RadioButton radioThirdPartyVoucher;
    private Button btnCancel;
    private Button btnUpdate;
    private Button device_connect;
    private TextView device_status;

    private TextView errorSpnAdReceived;
    private RadioGroup rgQrCodePaymentType;
    TextView tvBalanceDue;
    CoordinatorLayout rl_payment_mode;
    BottomSheetBehavior<View> mBottomsheet;
    private RelativeLayout otherPaymentBox;
    private RelativeLayout rl_thawani_id;
    private RadioGroup rgThawaniPaymentType;
    private QRCodeReaderView qrCodeReaderView;
    //endregion
    private Context context;
    private RecyclerView lstCashBreakups;
    private RelativeLayout paymentBox;
    private EffiaCustomSpinner spnThawaniUserIDType;
    private EditText edtThawaniUserID;
    private EditText edtPhoneNumber;

    private String customerMobile;
    private String customerID;
    private String supplierID;
    String from;
    boolean fromOrder;
    String salesOrderNo;

    private BigDecimal amountEntered;
    private BigDecimal finalMaxRedeemAmount;
    private BigDecimal finalMinRedeemAmount;
    private BigDecimal redeemableAmount;
    private BigDecimal totalDueAmount;
    private ACC_PaymentMode gatewayPaymentMode;
    private Enumerators.PaymentMode paymentMode;
    private boolean isMPOSShown;
    private CountDownTimer countDownTimer;
    private CountDownTimer thawaniTimer;

    BluetoothServices bluetoothServices;
    ArrayAdapter<String> chatAdapter;
    private ChatController chatController;
    private BluetoothDevice connectingDevice;
    boolean mBounded;
    ClsPAXInf objClsPAXInf;

    private QRCodeReaderView.OnBARCodeReadListener onBARCodeReadListener;

    private boolean isCustomerPaymentMode = false;
    private boolean isSupplierPaymentMode = false;
    private boolean isJoiningDiscountApplied = false;
    private boolean isNewCustomer = false;
    private boolean isGiftRedeem = false;
    private BigDecimal jbgAmount = BigDecimal.ZERO;
    private BigDecimal jbgDiscountAmount = BigDecimal.ZERO;
    private boolean allowScan = true;
    private List<String> paymentBreakups = new ArrayList<>();
    private ArrayList<PaymentBrkups> arr_paymentBreakups = new ArrayList<>();
    private boolean isQuickPayment = false;
    private boolean isPaymentTypeClicked = false;
    String cardTextEntered = "";
    ArrayList<String> chatMessages = new ArrayList<>();
    ProgressDialog dialog = null;

    // Handles the card reader's connection state, read, write, device name and toast messages
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The card reader thread posts here; msg.what selects the event: 1 state change, 2
            // bytes read, 3 bytes written, 4 device name, 5 toast text. Other values are ignored.
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        // arg1 0 and 1 both count as not connected. This is the only state that
                        // re-enables the connect button; 2 and 3 disable it and grey it out.
                        case 0:
                        case 1:
                            setStatus("Not connected");
                            device_connect.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
                            device_connect.setEnabled(true);
                            break;
                        case 2:
                            setStatus("Connecting...");
                            device_connect.setEnabled(false);
                            device_connect.setTextColor(context.getResources().getColor(R.color.gray));
                            break;
                        case 3:
                            // Reads the name from connectingDevice, which is only assigned when a
                            // what=4 message arrives.
                            setStatus("Connected to: " + connectingDevice.getName());
                            device_connect.setEnabled(false);
                            device_connect.setTextColor(context.getResources().getColor(R.color.gray));
                            break;
                    }
                    break;
                case 2: {
                    // Only the first arg1 bytes are decoded, so the string stops at the length the
                    // reader reported. For example, arg1 = 5 on a 1024-byte buffer gives a
                    // 5-character string.
                    byte[] readBuffer = (byte[]) msg.obj;
                    String readMessage = new String(readBuffer, 0, msg.arg1);
                    LogHelper.writeSyncLog("-", "handleMessage", "MESSAGE_READ", readMessage);
                    // A read reply containing "merchant_id" is passed to onSucessCimb. Any other
                    // reply is only shown as a toast.
                    if (readMessage.contains("merchant_id")) {
                        onSucessCimb(readMessage);
                    } else {
                        Toast.makeText(context, " " + readMessage, Toast.LENGTH_SHORT).show();
                    }
                    // The progress dialog is dismissed after every read, whether or not the reply
                    // was recognised.
                    dialog.dismiss();
                    break;
                }
                case 3: {
                    byte[] writeBuffer = (byte[]) msg.obj;
                    LogHelper.writeSyncLog("-", "handleMessage", "MESSAGE_WRITE", new String(writeBuffer));
                    break;
                }
                case 4:
                    connectingDevice = (BluetoothDevice) msg.getData().getParcelable("device_name");
                    Toast.makeText(context, "Connected to " + connectingDevice.getName(), Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(context, msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * Keeps the last typed amount on PaymentActivity so it can be restored. Clearing the field
     * resets both the flag and the stored text to empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The hosting activity must be a PaymentActivity, or this cast throws
            // ClassCastException. The same holds for every cast of activity in this class.
            PaymentActivity paymentActivity = (PaymentActivity) activity;
            if (ValidationHelper.isNullOrEmpty(s.toString())) {
                paymentActivity.isAlreadyAmountbinded = false;
                paymentActivity.previousEdittextamount = "";
            } else {
                paymentActivity.isAlreadyAmountbinded = true;
                paymentActivity.previousEdittextamount = s.toString();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Works like textWatcher but for the card number, and also copies the text into
     * cardTextEntered.
     */
    TextWatcher cardTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            cardTextEntered = s.toString();
            PaymentActivity paymentActivity = (PaymentActivity) activity;
            if (ValidationHelper.isNullOrEmpty(s.toString())) {
                paymentActivity.isAlreadyCardNumBinded = false;
                paymentActivity.previousCardNumberEntered = "";
            } else {
                paymentActivity.isAlreadyCardNumBinded = true;
                paymentActivity.previousCardNumberEntered = s.toString();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    Activity activity;
    PaymentModeEditListener listener;


    /**
     * The order of steps matters. isQuickPayment is read before bindData and setControlVisibility
     * run and before the keyboard identity is chosen, and requestFocusBasedOnPaymentModes depends
     * on it. paymentMode must be non-null by the time the focus step and the OK handler run,
     * because a switch on a null enum throws NullPointerException.
     */
    public PaymentModeEditCommonLogic(Activity activity, View rootView, Bundle savedInstanceState, PaymentModeEditListener paymentModeEditListener) {

        this.activity = activity;
        this.context = activity;
        this.listener = paymentModeEditListener;
        // Runs before initView, so the saved state is read before any view is looked up.
        processIntent(savedInstanceState);
        initView(rootView);
        // The quick-payment preference defaults to false when it has never been saved.
        SharedPreferences prefs = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        isQuickPayment = prefs.getBoolean("QUICK_PAYMENT", false);
        bindSpinner();
        setMandatoryFields();
        setViewEvents(rootView);
        bindData();

        setControlVisibility();
        // Sends the cart's payable amount to the second display as soon as the screen is built.
        JustBillingApplication.instance()
                .showOnlyTotalAmountOnSecondDisplay(ObjectHolder.getCart(activity).getPayableAmount());


        KeyboardIdentity identity;
        // Only a tablet in quick-payment mode builds the keyboard identity with false. Every other
        // case uses true.
        if (isQuickPayment && isTablet(context)) {
            identity = new KeyboardIdentity(rootView, activity, false);
        } else {
            identity = new KeyboardIdentity(rootView, activity, true);
        }
        requestFocusBasedOnPaymentModes(identity);

        // The custom keypad (llkeyboard) is hidden while the bank name has focus and shown again
        // when focus leaves.
        edtBankName.addFoucsableListner((v, hasFocus) -> {
            if (hasFocus) {
                llkeyboard.setVisibility(View.GONE);
            } else {
                llkeyboard.setVisibility(View.VISIBLE);
            }
        });
        // The coupon code field gets the same hide/show rule for the keypad.
        edtCouponCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llkeyboard.setVisibility(View.GONE);
                } else {
                    llkeyboard.setVisibility(View.VISIBLE);
                }
            }
        });
        // OK on the custom keypad submits the current payment mode. The mode is also sent to
        // analytics, so paymentMode must be set.
        identity.setOnOkClick(() -> {
            {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), paymentMode.getValue(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.PaymentActivity.getValue());
                PaymentActivity paymentActivity = (PaymentActivity) activity;
                boolean isAnyPaymentTypeSelected;
                // On a tablet the adapter's selected position decides whether a mode is chosen,
                // and a negative position means none is selected.
                int selectedPaymentTypePos = paymentActivity.paymentModesRecyclerAdapter.getSelectedPos();
                // On a phone the position is forced to 0, so a selection is always assumed and the
                // "no payment selected" message never shows.
                if (!isTablet(context))
                    selectedPaymentTypePos = 0;

                if (selectedPaymentTypePos < 0) {
                    isAnyPaymentTypeSelected = false;
                } else {
                    isAnyPaymentTypeSelected = true;
                }
                if (isAnyPaymentTypeSelected) {
                    switch (paymentMode) {
                        case CASH:
                            onUpdateCashMode();
                            break;
                        case CARD:
                            onUpdateCardMode();
                            break;
                        case CHEQUE:
                            onUpdateChequeMode();
                            break;
                        case BANK:
                            onUpdateBankTransferMode();
                            break;
                        case VOUCHER:
                            onUpdateVoucher();
                            break;
                        case LOYALTY:
                            onUpdateLoyaltyPoints();
                            break;
                        case WALLET:
                            // The update button is made unclickable before the wallet update
                            // starts. Re-enabling it is left to the update path.
                            btnUpdate.setClickable(false);

                            onUpdateWalletMode();
                            break;
                        case DEBITNOTE:
                            onUpdateDebitNote();
                            break;
                        case CREDITNOTE:
                            onUpdateCreditNote();
                            break;
                        case ADVANCE_RECEIVED:
                            onUpdateAdvanceReceived();
                            break;
                        case ADVANCE_PAID:
                            onUpdateAdvancePaid();
                            break;
                        case QRCODE:
                            // The QR code update disables the update button in the same way as the
                            // wallet.
                            btnUpdate.setClickable(false);

                            onUpdatePaymentMode(edtQRCodeAmount);
                            break;
                        default:
                            break;
                    }
                    // The binding flags are cleared after any mode, including default. This stops
                    // the next screen from restoring the amount just submitted.
                    paymentActivity.isAlreadyAmountbinded = false;
                    paymentActivity.previousEdittextamount = "";
                    // Only tablets rebind data after a submit, so the same screen can take the
                    // next payment.
                    if (isTablet(context))
                        bindData();
                } else {
                    UiHelper.showMessage(context, getString(R.string.msg_no_payment_selected), 0);

                }

            }
        });
    }

    /**
     * Picks the input field that gets the custom keypad and focus for the current mode. In
     * quick-payment mode on a tablet, a click on a payment type submits it at once.
     */
    public void requestFocusBasedOnPaymentModes(KeyboardIdentity identity) {
        // Quick payment on a tablet shows only the card panel, whatever paymentMode is. This block
        // runs before the switch below, even when the switch then submits straight away.
        if (isTablet(context) && isQuickPayment) {
            lstCashBreakups.setVisibility(View.GONE);
            fourPinLayout.setVisibility(View.GONE);
            llCash.setVisibility(View.GONE);
            llcardReader.setVisibility(View.GONE);
            llQrCode.setVisibility(View.GONE);
            llCard.setVisibility(View.VISIBLE);
            ArrayList<ACC_PaymentMode> paymentModes = DynamicControlHelper.generatePaymentModes((PaymentActivity) activity);
            // The four-pin layout is shown only if at least one generated payment mode has code
            // "CARD", compared case-insensitively. A null list leaves it hidden.
            if (paymentModes != null) {

                for (int index = 0; index < paymentModes.size(); index++) {
                    if (paymentModes.get(index).getPaymentModeCode().equalsIgnoreCase("CARD")) {
                        fourPinLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
            // Both card fields are bound to the keypad. The later requestFocus wins, so the card
            // number ends up focused.
            KeyboardUtils.bindEditTextEvent(identity, edtCardAmount);
            edtCardAmount.requestFocus();
            KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtCardAmount);
            KeyboardUtils.bindEditTextEvent(identity, edtCardNumber);
            edtCardNumber.requestFocus();
            KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtCardNumber);
        }

        // Where a mode binds several fields, each is wired to the keypad, and the last one to call
        // requestFocus keeps focus.
        switch (paymentMode) {
            case CASH:
                // The auto-submit needs all three: a payment type was clicked, quick payment is
                // on, and the device is a tablet. Otherwise the field only gets focus.
                if (isPaymentTypeClicked && isQuickPayment && isTablet(context)) {
                    // In quick payment the amount is typed into the card amount field, so it is
                    // copied into the tendered amount before the cash update reads it.
                    edtTenderedAmount.setText(edtCardAmount.getText().toString());
                    onUpdateCashMode();

                    PaymentActivity paymentActivity = (PaymentActivity) activity;
                    paymentActivity.isAlreadyAmountbinded = false;
                    paymentActivity.previousEdittextamount = "";
                    if (isTablet(context))
                        bindData();
                } else {
                    KeyboardUtils.bindEditTextEvent(identity, edtTenderedAmount);
                    edtTenderedAmount.requestFocus();
                    KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtTenderedAmount);
                }
                break;
            case CARD:
                // Card auto-submit uses the card fields as they are, with no copy step.
                if (isPaymentTypeClicked && isQuickPayment && isTablet(context)) {
                    onUpdateCardMode();

                    PaymentActivity paymentActivity = (PaymentActivity) activity;
                    paymentActivity.isAlreadyAmountbinded = false;
                    paymentActivity.previousEdittextamount = "";
                    if (isTablet(context))
                        bindData();
                } else {
                    KeyboardUtils.bindEditTextEvent(identity, edtCardAmount);
                    edtCardAmount.requestFocus();
                    KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtCardAmount);

                    KeyboardUtils.bindEditTextEvent(identity, edtCardNumber);
                    edtCardNumber.requestFocus();
                    KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtCardNumber);
                }
                break;
            // Cheque and bank share one set of fields. The cheque number is bound last and ends
            // with focus.
            case CHEQUE:
            case BANK:
                KeyboardUtils.bindEditTextEvent(identity, edtReferenceNo.getmEditText());
                edtReferenceNo.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtReferenceNo.getmEditText());

                KeyboardUtils.bindEditTextEvent(identity, edtChequeAmount.getmEditText());
                edtChequeAmount.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtChequeAmount.getmEditText());

                KeyboardUtils.bindEditTextEvent(identity, edtChequeNumber.getmEditText());
                edtChequeNumber.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtChequeNumber.getmEditText());
                break;
            case VOUCHER:
                KeyboardUtils.bindEditTextEvent(identity, edtCouponAmount);
                edtCouponAmount.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtCouponAmount);
                break;
            case LOYALTY:
                KeyboardUtils.bindEditTextEvent(identity, edtRedeemedAmount.getmEditText());
                edtRedeemedAmount.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtRedeemedAmount.getmEditText());
                break;
            case WALLET:
                KeyboardUtils.bindEditTextEvent(identity, edtGatewayAmount);
                edtGatewayAmount.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtGatewayAmount);
                break;
            // Debit and credit notes share fields. The amount is bound last and ends with focus.
            case DEBITNOTE:
            case CREDITNOTE:
                KeyboardUtils.bindEditTextEvent(identity, edtDebitNoteNo);
                edtDebitNoteNo.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtDebitNoteNo);

                KeyboardUtils.bindEditTextEvent(identity, edtCreditDebitNoteAmount);
                edtCreditDebitNoteAmount.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtCreditDebitNoteAmount);
                break;
            case ADVANCE_RECEIVED:
                KeyboardUtils.bindEditTextEvent(identity, edtAdvanceReceivedAmount);
                edtAdvanceReceivedAmount.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtAdvanceReceivedAmount);
                break;
            case ADVANCE_PAID:
                KeyboardUtils.bindEditTextEvent(identity, edtAdvancePaidAmount);
                edtAdvancePaidAmount.requestFocus();
                KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtAdvancePaidAmount);
                break;
            case QRCODE:
                // QR auto-submit disables the update button before submitting, in the same way as
                // the OK handler.
                if (isPaymentTypeClicked && isQuickPayment && isTablet(context)) {
                    btnUpdate.setClickable(false);

                    onUpdatePaymentMode(edtQRCodeAmount);

                    PaymentActivity paymentActivity = (PaymentActivity) activity;
                    paymentActivity.isAlreadyAmountbinded = false;
                    paymentActivity.previousEdittextamount = "";
                    if (isTablet(context))
                        bindData();
                } else {
                    KeyboardUtils.bindEditTextEvent(identity, edtQRCodeAmount);
                    edtQRCodeAmount.requestFocus();
                    KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtQRCodeAmount);
                }
                break;
            default:
                break;
        }

    }

}

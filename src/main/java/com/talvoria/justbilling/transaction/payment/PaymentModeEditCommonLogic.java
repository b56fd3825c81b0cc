/*
 * Drives one payment-mode edit panel. The constructor reads the launch Bundle into paymentMode and
 * the customer, supplier and discount flags, binds the views and fills the amount field from the
 * pending amount of the Payment held by ObjectHolder. It then wires an OK action that dispatches
 * to one onUpdate handler per mode; each handler validates the typed amount, writes a breakup line
 * into that shared Payment and restarts PaymentActivity with extras saying where the flow began.
 * Card terminals and wallet gateways instead record the line later, from onActivityResult, the
 * Bluetooth Handler, OnSuccess or a polling timer. PaymentActivity's public fields
 * isAlreadyAmountbinded, previousEdittextamount and previousCardNumberEntered carry a typed amount
 * across rebinding, so the host activity must be a PaymentActivity.
 */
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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.ViewHelper;
import android.view.MotionEvent;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.enumerators.Enumerators.PaymentMode;
import com.talvoria.justbilling.orm.ACC_OrgBankAccount;
import android.content.Intent;
import android.widget.AdapterView;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_CreditNote;
import com.talvoria.justbilling.transaction.PhoneScanActivity;
import com.talvoria.justbilling.util.PermissionHelper;
import android.database.DatabaseUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.orm.CRM_LoyaltyRule;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyPointsBalance;
import android.content.res.Configuration;
import android.view.Gravity;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.util.CustomizationHelper;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import com.drabedex.mpos_integration.baseActivity.BaseActivity;
import com.talvoria.justbilling.async_tasks.GetSessionKey;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.util.BluetoothHelper;
import java.nio.charset.StandardCharsets;
import com.talvoria.justbilling.orm.ACC_DebitNote;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.ThawaniQRCodeData;
import com.talvoria.justbilling.service_layer.modules.ThawaniService;
import com.talvoria.justbilling.service_layer.payloads.ThawaniResponse;
import com.talvoria.justbilling.service_layer.responses.ThawaniQRTransactionResponse;
import com.talvoria.justbilling.service_layer.responses.MSwipeReceiptDataResponse;
import com.talvoria.justbilling.service_layer.responses.PaxLibResponse;
import com.google.gson.Gson;
import com.talvoria.justbilling.custom_events.JBEvent;

/**
 * Holds the view references and setup for the payment mode edit sheet. initView must run before
 * any other method touches these fields.
 *
 * Holds the controls and state of the payment-mode edit screen. It reads the launch extras and
 * shows only the input section that belongs to the chosen payment mode.
 *
 * This class binds the payment entry views for one payment mode. bindData picks the amount source,
 * the balance labels and any document lookup from paymentMode and from the customer or supplier
 * payment flags.
 *
 * Shared handling for editing a payment mode. It validates the entered cash or card amount,
 * records it as a payment breakup and moves on to the payment screen with the mode's extras.
 *
 * Shared logic for editing a payment mode line. It covers card payments through external terminals
 * or apps and cheque entries, records the result in the payment details held by ObjectHolder, and
 * returns to PaymentActivity.
 *
 * Validation-and-save handlers for editing one payment breakup line, one per mode: voucher, credit
 * note, advance received and advance paid. Each handler checks the entered amount, writes the line
 * into the Payment held by ObjectHolder, then reopens PaymentActivity with the caller's from,
 * salesOrderNo and fromOrder extras so that screen sees where the flow started.
 *
 * Shared update logic for gateway and wallet payment modes in the payment-mode edit screen. Each
 * exit path that stays on the screen makes btnUpdate clickable again, so the user can retry.
 *
 * Handlers that validate and apply debit note, bank transfer and loyalty point payments
 * entered on the payment screen.
 */
public class PaymentModeEditCommonLogic {

    //region Layout Items
    private LinearLayout llCash;
    private ScrollView llQrCode;
    private NestedScrollView llWallet;
    private LinearLayout llCard;
    private LinearLayout llLoyalty;
    /**
     * Wraps the card-reader spinner; bindSpinner hides it when the card-mode query returns fewer
     * than two rows, and quick payment on a tablet hides it as well.
     */
    private LinearLayout llcardReader;
    /**
     * Container of the on-screen keypad. Focus listeners on the bank name and coupon code fields
     * hide it while either field has focus and show it again when focus leaves.
     */
    private LinearLayout llkeyboard;
    /**
     * Row for the four card digits. In quick tablet payment it stays hidden unless the generated
     * payment modes include one whose code is CARD, ignoring case.
     */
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
    /**
     * UI controls
     */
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
    /**
     * Borrowed from PaymentActivity in initView rather than looked up in this view. Besides
     * showing the balance, its visibility on a tablet decides whether onUpdateCashMode hands the
     * result to the listener instead of restarting PaymentActivity.
     */
    public TextView tvBalanceDueForLand;
    private RadioButton rgbPrepCard;
    private LinearLayout llMain;
    private RelativeLayout rlPaymentMode;
    private RelativeLayout rlBarcodeScanWrapper;
    /**
     * Panel with device_status and device_connect for the BT_Novapay reader; initView and the card
     * spinner listener hide it, and it is shown again only when BT_Novapay is the chosen or
     * default card mode.
     */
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

    /**
     * Error label under the advance-received spinner. onUpdateAdvanceReceived shows it when no
     * advance is chosen, and choosing an item in the spinner hides it again.
     */
    private TextView errorSpnAdReceived;
    private RadioGroup rgQrCodePaymentType;
    TextView tvBalanceDue;
    CoordinatorLayout rl_payment_mode;
    /**
     * Set from outside through setBottomSheet and may still be null, so the advance-received
     * listener checks it before expanding the sheet.
     */
    BottomSheetBehavior<View> mBottomsheet;
    private RelativeLayout otherPaymentBox;
    private RelativeLayout rl_thawani_id;
    private RadioGroup rgThawaniPaymentType;
    private QRCodeReaderView qrCodeReaderView;
    //endregion
    /**
     * Context for the activity
     */
    private Context context;
    private RecyclerView lstCashBreakups;
    private RelativeLayout paymentBox;
    private EffiaCustomSpinner spnThawaniUserIDType;
    private EditText edtThawaniUserID;
    private EditText edtPhoneNumber;

    /**
     * Mobile number from the CustomerMObile launch extra; the ONGOWALLET branch overwrites it with
     * the typed phone number and sends it back as CustomerMobile.
     */
    private String customerMobile;
    /**
     * CUSTOMERID from the launch extras. bindData uses it as the fallback customer for credit note
     * and advance lookups when the cart has no usable customer, and customer-mode intents send it
     * back to PaymentActivity.
     */
    private String customerID;
    private String supplierID;
    /**
     * from, fromOrder and salesOrderNo come from the launch extras and are copied into most
     * intents that reopen PaymentActivity, so that screen can tell which flow it belongs to.
     */
    String from;
    boolean fromOrder;
    String salesOrderNo;

    /**
     * Amount parsed from the card field just before a terminal or external app is started. The
     * asynchronous result paths (onActivityResult, OnSuccess, onSucessCimb and the BP5000 handler)
     * record this value rather than re-reading the field.
     */
    private BigDecimal amountEntered;
    /**
     * The loyalty bounds and redeemableAmount are computed only by bindData's LOYALTY branch when
     * the cart has a loyalty definition; onUpdateLoyaltyPoints compares against them, so that
     * branch must have run first.
     */
    private BigDecimal finalMaxRedeemAmount;
    private BigDecimal finalMinRedeemAmount;
    private BigDecimal redeemableAmount;
    /**
     * Due amount passed in as TotalDueAmount. Customer and supplier flows measure pending amounts
     * against it, and several handlers subtract the recorded amount before sending it back as the
     * TotalDueAmount extra.
     */
    private BigDecimal totalDueAmount;
    /**
     * The ACC_PaymentMode stored as the tag of the checked wallet or QR radio button.
     * onUpdateWalletMode and onUpdatePaymentMode read its code, so one of the radio listeners must
     * have fired first; bindData checks the first radio button to make sure of that.
     */
    private ACC_PaymentMode gatewayPaymentMode;
    /**
     * Decided once by processIntent from the MODE extra, falling back to CASH for unknown values;
     * nearly every switch in this class branches on it.
     */
    private Enumerators.PaymentMode paymentMode;
    /**
     * Passed through from the IsMPOSShown extra and sent back unchanged by the card and sales
     * navigation paths; onUpdateCancel sends false instead.
     */
    private boolean isMPOSShown;
    /**
     * countDownTimer guards the BP5000 Bluetooth exchange for 45 seconds and is cancelled by
     * stopTimer; thawaniTimer polls wallet transaction status and is cancelled on completion or in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    private CountDownTimer thawaniTimer;

    BluetoothServices bluetoothServices;
    ArrayAdapter<String> chatAdapter;
    /**
     * Bluetooth link to the BT_Novapay reader, built in initView with the handler below. Its state
     * is compared with 3 before connecting or sending, and onResume starts it when its state is 0.
     */
    private ChatController chatController;
    /**
     * Set by the handler when a device-name message arrives and read when the connected status
     * text is built, so a connected state message expects that message to have come first.
     */
    private BluetoothDevice connectingDevice;
    boolean mBounded;
    /**
     * Created anew for each PAXA920 or CIMB sale from the PaymentActivity context; OnSuccess and
     * OnError take the outcome.
     */
    ClsPAXInf objClsPAXInf;

    private QRCodeReaderView.OnBARCodeReadListener onBARCodeReadListener;

    private boolean isCustomerPaymentMode = false;
    private boolean isSupplierPaymentMode = false;
    private boolean isJoiningDiscountApplied = false;
    private boolean isNewCustomer = false;
    private boolean isGiftRedeem = false;
    private BigDecimal jbgAmount = BigDecimal.ZERO;
    private BigDecimal jbgDiscountAmount = BigDecimal.ZERO;
    /**
     * Debounce flag for the barcode reader: the first read clears it and a delayed task sets it
     * back after 2000 ms, so repeated reads of one code inside that window are dropped.
     */
    private boolean allowScan = true;
    /**
     * String amounts offered as quick cash choices, from getPaymentSuggestions.
     * arr_paymentBreakups wraps the same strings with a selected flag for the recycler adapter and
     * is cleared and rebuilt on each cash bind.
     */
    private List<String> paymentBreakups = new ArrayList<>();
    private ArrayList<PaymentBrkups> arr_paymentBreakups = new ArrayList<>();
    /**
     * Read from the MySharedPref QUICK_PAYMENT key in the constructor. Combined with isTablet it
     * merges cash, card and QR entry into the card amount field, so many error messages are placed
     * on edtCardAmount in that mode.
     */
    private boolean isQuickPayment = false;
    /**
     * Comes from the isPaymentTypeClicked extra. In quick tablet payment it makes
     * requestFocusBasedOnPaymentModes submit CASH, CARD or QRCODE right away instead of waiting
     * for OK.
     */
    private boolean isPaymentTypeClicked = false;
    /**
     * Mirror of the card digits field, kept current by cardTextWatcher.
     */
    String cardTextEntered = "";
    ArrayList<String> chatMessages = new ArrayList<>();
    /**
     * Progress dialog for the BT_Novapay sale. doPaymentWithPaxA920CIMB creates it, and the
     * handler's read case or sendMessage's not-connected path dismisses it.
     */
    ProgressDialog dialog = null;

    // Handles the card reader's connection state, read, write, device name and toast messages
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the thread whose Looper the Handler was created with; ChatController reports to
        // this instance.
        @Override
        public boolean handleMessage(Message msg) {
            // Dispatches on the message kind: 1 carries a connection state in arg1, 2 bytes read
            // from the device, 3 bytes written, 4 the connected device, and 5 a toast text, as the
            // cases below show.
            switch (msg.what) {
                case 1:
                    // arg1 values 0 and 1 both count as not connected and re-enable the connect
                    // button; 2 and 3 grey it out so no second connect can be started while one is
                    // in progress or open.
                    switch (msg.arg1) {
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
                            // connectingDevice comes from an earlier device-name message; the
                            // status line then reads, for example, "Connected to: " followed by
                            // the device name.
                            setStatus("Connected to: " + connectingDevice.getName());
                            device_connect.setEnabled(false);
                            device_connect.setTextColor(context.getResources().getColor(R.color.gray));
                            break;
                    }
                    break;
                case 2: {
                    // Only the first arg1 bytes of the buffer are valid, so the String is built
                    // from offset 0 with length arg1 rather than from the whole array.
                    byte[] readBuffer = (byte[]) msg.obj;
                    String readMessage = new String(readBuffer, 0, msg.arg1);
                    LogHelper.writeSyncLog("-", "handleMessage", "MESSAGE_READ", readMessage);
                    // A reply containing merchant_id is treated as the payment result and parsed
                    // by onSucessCimb; any other text is shown as a toast.
                    if (readMessage.contains("merchant_id")) {
                        onSucessCimb(readMessage);
                    } else {
                        Toast.makeText(context, " " + readMessage, Toast.LENGTH_SHORT).show();
                    }
                    // Closes the wait dialog opened by doPaymentWithPaxA920CIMB once any reply
                    // arrives, whether or not it was a success.
                    dialog.dismiss();
                    break;
                }
                case 3: {
                    byte[] writeBuffer = (byte[]) msg.obj;
                    LogHelper.writeSyncLog("-", "handleMessage", "MESSAGE_WRITE", new String(writeBuffer));
                    break;
                }
                case 4:
                    // The device travels as a Parcelable under the key "device_name", not as a
                    // plain name string.
                    connectingDevice = (BluetoothDevice) msg.getData().getParcelable("device_name");
                    Toast.makeText(context, "Connected to " + connectingDevice.getName(), Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(context, msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler continue to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Shared by all amount fields. Each edit records in PaymentActivity whether an amount has been
     * typed and what it is, so a later bindData can put it back through amountWithoutRupeeSymbol
     * instead of overwriting it with the pending amount.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            PaymentActivity paymentActivity = (PaymentActivity) activity;
            // Emptying the field clears both flags, which lets the next bind refill it with the
            // computed pending amount.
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
     * Same bookkeeping for the card digits: the last entry is kept in cardTextEntered and in
     * PaymentActivity's previousCardNumberEntered, which bindData's CARD branch restores in quick
     * tablet payment.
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

    /**
     * The host screen; it is cast to PaymentActivity wherever shared flags or fields are touched.
     */
    Activity activity;
    /**
     * Receives the result intent instead of an activity restart when a tablet shows the landscape
     * balance; it may be null.
     */
    PaymentModeEditListener listener;


    /**
     * Construction order matters: paymentMode must be set by processIntent before initView picks
     * the radio group to fill, views must exist before bindSpinner and bindData, and the text
     * watchers are attached in setControlVisibility only after bindData, so the first automatic
     * fill is not recorded as a typed amount.
     */
    public PaymentModeEditCommonLogic(Activity activity, View rootView, Bundle savedInstanceState, PaymentModeEditListener paymentModeEditListener) {

        this.activity = activity;
        this.context = activity;
        this.listener = paymentModeEditListener;
        processIntent(savedInstanceState);
        initView(rootView);
        // Quick payment is a stored preference read from the MySharedPref file with a false
        // default, not a launch extra.
        SharedPreferences prefs = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        isQuickPayment = prefs.getBoolean("QUICK_PAYMENT", false);
        bindSpinner();
        setMandatoryFields();
        setViewEvents(rootView);
        // Fills the visible amount field and balance labels for the current mode; on tablets the
        // OK action calls it again after each update.
        bindData();

        setControlVisibility();
        // Shows the cart's payable amount on the secondary display while this panel is open.
        JustBillingApplication.instance()
                .showOnlyTotalAmountOnSecondDisplay(ObjectHolder.getCart(activity).getPayableAmount());


        // Quick payment on a tablet builds the keypad identity with false as the third argument,
        // every other case with true.
        KeyboardIdentity identity;
        if (isQuickPayment && isTablet(context)) {
            identity = new KeyboardIdentity(rootView, activity, false);
        } else {
            identity = new KeyboardIdentity(rootView, activity, true);
        }
        requestFocusBasedOnPaymentModes(identity);

        // While the bank name field has focus the keypad container is hidden; leaving the field
        // shows it again.
        edtBankName.addFoucsableListner((v, hasFocus) -> {
            if (hasFocus) {
                llkeyboard.setVisibility(View.GONE);
            } else {
                llkeyboard.setVisibility(View.VISIBLE);
            }
        });
        // Same keypad toggle for the coupon code field, using the plain focus listener of
        // EditText.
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
        // The keypad's OK key acts as the submit button for every mode.
        identity.setOnOkClick(() -> {
            {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), paymentMode.getValue(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.PaymentActivity.getValue());
                PaymentActivity paymentActivity = (PaymentActivity) activity;
                boolean isAnyPaymentTypeSelected;
                // On phones the selected position is forced to 0, so the selection check below
                // only rejects a tablet with no payment type chosen in PaymentActivity's list.
                int selectedPaymentTypePos = paymentActivity.paymentModesRecyclerAdapter.getSelectedPos();
                if (!isTablet(context))
                    selectedPaymentTypePos = 0;

                if (selectedPaymentTypePos < 0) {
                    isAnyPaymentTypeSelected = false;
                } else {
                    isAnyPaymentTypeSelected = true;
                }
                if (isAnyPaymentTypeSelected) {
                    // Each case calls that mode's update handler; modes not listed, such as the
                    // card terminal codes, do nothing here.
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
                            // Wallet and QR updates may wait on network calls, so the update
                            // button is made unclickable first; their handlers make it clickable
                            // again on each path that keeps the user on this screen.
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
                            btnUpdate.setClickable(false);

                            onUpdatePaymentMode(edtQRCodeAmount);
                            break;
                        default:
                            break;
                    }
                    // After any update attempt the remembered typed amount is dropped, so a tablet
                    // rebind shows the fresh pending amount instead of the old entry.
                    paymentActivity.isAlreadyAmountbinded = false;
                    paymentActivity.previousEdittextamount = "";
                    if (isTablet(context))
                        bindData();
                } else {
                    // On a tablet with no row chosen in PaymentActivity's payment-mode list
                    // nothing is dispatched and only this message appears.
                    UiHelper.showMessage(context, getString(R.string.msg_no_payment_selected), 0);

                }

            }
        });
    }

    /**
     * Binds the keypad to the mode's input fields and moves focus to them; in quick tablet payment
     * it can also submit CASH, CARD or QRCODE immediately when a payment type was already clicked.
     */
    public void requestFocusBasedOnPaymentModes(KeyboardIdentity identity) {
        // Quick tablet payment shows the card panel whatever the mode, since cash and QR amounts
        // are typed into edtCardAmount in that layout.
        if (isTablet(context) && isQuickPayment) {
            lstCashBreakups.setVisibility(View.GONE);
            fourPinLayout.setVisibility(View.GONE);
            llCash.setVisibility(View.GONE);
            llcardReader.setVisibility(View.GONE);
            llQrCode.setVisibility(View.GONE);
            llCard.setVisibility(View.VISIBLE);
            // Returns null when no modes are generated; the loop just checks whether any
            // configured mode has code CARD.
            ArrayList<ACC_PaymentMode> paymentModes = DynamicControlHelper.generatePaymentModes((PaymentActivity) activity);
            if (paymentModes != null) {

                for (int index = 0; index < paymentModes.size(); index++) {
                    if (paymentModes.get(index).getPaymentModeCode().equalsIgnoreCase("CARD")) {
                        fourPinLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
            // Both card fields are bound to the keypad; focus is requested for amount and then for
            // the card digits, so the digits field ends up focused.
            KeyboardUtils.bindEditTextEvent(identity, edtCardAmount);
            edtCardAmount.requestFocus();
            KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtCardAmount);
            KeyboardUtils.bindEditTextEvent(identity, edtCardNumber);
            edtCardNumber.requestFocus();
            KeyboardUtils.showKeyBoardOnScreenLaunch(identity, edtCardNumber);
        }

        switch (paymentMode) {
            case CASH:
                // When the user picked a type in quick tablet payment, the amount typed into the
                // card field is copied to the cash field and submitted at once, then the
                // typed-amount flags are cleared and the panel rebound.
                if (isPaymentTypeClicked && isQuickPayment && isTablet(context)) {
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
                // Quick tablet card payment submits at once through onUpdateCardMode with whatever
                // card spinner value is selected.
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
            case CHEQUE:
            case BANK:
                // CHEQUE and BANK share a form; the fields are bound in order reference, amount,
                // cheque number, so focus lands on the cheque number field last.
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
            case DEBITNOTE:
            case CREDITNOTE:
                // DEBITNOTE and CREDITNOTE share edtCreditDebitNoteAmount; focus ends on the
                // amount after the note number is bound.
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
                // Quick tablet QR payment submits edtQRCodeAmount at once after blocking the
                // update button, as the OK handler does.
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

    /**
     * Connects the BT_Novapay reader whose Bluetooth address is given, but only when that
     * preference is Y and the address is not empty. Any failure, including one thrown by
     * getRemoteDevice for a malformed address, is logged and swallowed.
     */
    private void connectToDevice(String input) {
        try {
            // The preference row is fetched with a filter string; a missing row or a value other
            // than Y skips the connect.
            SYS_ApplicationPreference preference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'BT_Novapay'", null);
            if (!ValidationHelper.isNullOrEmpty(input) && preference != null &&
                    preference.getParameterValue() != null && preference.getParameterValue().equals("Y")) {
                String address = input;
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(address);
                try {
                    // The connect is skipped when the controller is missing or the Bluetooth
                    // adapter is switched off.
                    if (chatController != null && mBluetoothAdapter.isEnabled())
                        chatController.connect(mDevice);
                } catch (Exception e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
    }

    /**
     * Lets the host pass in its bottom sheet so selecting an advance can expand it on phones in
     * portrait.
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

        // Card-reader container, hidden later by bindSpinner when fewer than two card modes are
        // found.
        llcardReader = v.findViewById(R.id.llcardReader);
        // Input fields for various payment types.
        edtTenderedAmount = v.findViewById(R.id.edt_tendered_amount);

        llBalanceDue = v.findViewById(R.id.llBalanceDue);
        tvBalanceDue = v.findViewById(R.id.tvBalanceDue);
        // Taken from the host PaymentActivity, so the host must already have set its own
        // tvBalanceDueForLand field.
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
        // Cheque number field; BANK mode hides its layout and shows the reference number instead.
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

        // The button is enabled here and disabled by each handler once it records a line, so a
        // second press cannot add the line twice.
        btnUpdate.setEnabled(true);

        // Payment option radio groups
        rgPayment = v.findViewById(R.id.rg_card_payment);
        rgbPrepCard = v.findViewById(R.id.rgb_card_prepaid);
        rgbOtherCard = v.findViewById(R.id.rgb_card_debit_or_credit);

        // Hidden at first; bindSpinner and the card spinner listener show it only for BT_Novapay.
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
            // setShowSoftInputOnFocus exists from Lollipop, which is why the call is guarded; the
            // advance amounts are typed through the app keypad instead.
            edtAdvanceReceivedAmount.setShowSoftInputOnFocus(false);
            edtAdvancePaidAmount.setShowSoftInputOnFocus(false);
        }

        // Initialize controller to handle external card reader via Bluetooth (if applicable)
        chatController = new ChatController(this.context, handler);

        // Set max input lengths for key reference fields
        ViewHelper.setMaxLength(context, edtReferenceNo, "ACC_PaymentByBankTransfer", "PaymentReferenceNo");
        // Limits come from the ACC_PaymentByCheques and ACC_PaymentByVoucher column definitions,
        // keeping typed text within what the stored column takes.
        ViewHelper.setMaxLength(context, edtChequeNumber, "ACC_PaymentByCheques", "ChequeNo");
        ViewHelper.setMaxLength(context, edtBankName, "ACC_PaymentByCheques", "BankName");
        ViewHelper.setMaxLength(context, edtCouponCode, "ACC_PaymentByVoucher", "VoucherNo");

        // Visual hints for mandatory fields
        ViewHelper.setControlMandatoryColor(context, edtTenderedAmount);
        ViewHelper.setControlMandatoryColor(context, edtCardAmount);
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
        // The bank account label is coloured as mandatory directly, since the account choice is a
        // spinner rather than an edit field.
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
            // In landscape the balance shows in the host's tvBalanceDueForLand, so the in-panel
            // row is hidden.
            llBalanceDue.setVisibility(View.GONE);
        } else {
            llBalanceDue.setVisibility(View.VISIBLE);
        }

        // Move focus from bank name to cheque number on DPAD center, back or enter
        edtBankName.getmEditText().setOnKeyListener((v1, keyCode, event) -> {
            // Because && binds tighter than ||, the ACTION_DOWN test applies only to DPAD_CENTER;
            // BACK and ENTER move focus on both down and up events and are consumed.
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
            // Consuming every touch after forwarding it keeps the wallet panel scrolling inside
            // the bottom sheet instead of dragging the sheet.
            v1.getParent().requestDisallowInterceptTouchEvent(true);
            v1.onTouchEvent(event);
            return true;
        });

    }

    /**
     * Reads the launch Bundle into fields; a null bundle leaves paymentMode null and every field
     * at its default.
     */
    private void processIntent(Bundle bundle) {
        if (bundle != null) {

            // MODE must be present, since a switch on a null String throws NullPointerException;
            // LOYALTYPOINTS maps to LOYALTY, and any unknown text falls back to CASH.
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
                case "BANK":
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
                default:
                    paymentMode = Enumerators.PaymentMode.CASH;
                    break;
            }
            from = bundle.getString("from");
            salesOrderNo = bundle.getString("salesOrderNo");
            fromOrder = bundle.getBoolean("fromOrder");
            isPaymentTypeClicked = bundle.getBoolean("isPaymentTypeClicked");
            isCustomerPaymentMode = bundle.getBoolean("IsCustomerPaymentMode", false);
            isSupplierPaymentMode = bundle.getBoolean("IsSupplierPaymentMode", false);
            // TotalDueAmount travels as a string and is converted with ValueFormatter; customer
            // and supplier flows compute pending amounts against it.
            totalDueAmount = ValueFormatter.convertToBigDecimal(bundle.getString("TotalDueAmount"));
            customerID = bundle.getString("CUSTOMERID");
            supplierID = bundle.getString("SUPPLIERID");
            // In cloud mode the customer is reloaded by CUSTOMERID and placed on the cart so
            // credit note and advance lookups work from the shared cart; a missing record leaves
            // the cart as it was.
            if (isCustomerPaymentMode && JustBillingApplication.getJbContext().isCloud()) {
                VU_CRM_Customer customer = BL_CRM_Management.getCustomerDetails(context, customerID);
                if(customer != null) {
                    ObjectHolder.getCart(context).setCustomer(customer,null,false);
                }
            }
            if (isSupplierPaymentMode && JustBillingApplication.getJbContext().isCloud()) {
                // Supplier payments do the same with SUPPLIERID, looking the supplier up by the
                // SupplierID column.
                PUR_Supplier supplier = BL_PUR_Management.getSupplier("SupplierID",supplierID, null);
                if(supplier != null) {
                    ObjectHolder.getCart(context).setSupplier(supplier,null,false);
                }
            }
            // JBGAmount and JBGDiscountAmount arrive as strings and are sent back by the sales
            // navigation paths as Amount and DiscountAmount in two-decimal form.
            jbgAmount = ValueFormatter.convertToBigDecimal(bundle.getString("JBGAmount"));
            jbgDiscountAmount = ValueFormatter.convertToBigDecimal(bundle.getString("JBGDiscountAmount"));
            isGiftRedeem = bundle.getBoolean("IsGiftRedeem", false);
            isJoiningDiscountApplied = bundle.getBoolean("IsJoiningDiscountApplied", false);
            isNewCustomer = bundle.getBoolean("IsNewCustomer", false);
            // The incoming flags are echoed back unchanged on the sales path, so PaymentActivity
            // keeps its state across this round trip.
            isMPOSShown = bundle.getBoolean("IsMPOSShown", false);
            customerMobile = bundle.getString("CustomerMObile");
        }
    }


    /**
     * Adds the tap-to-clear behaviour and typed-amount tracking to each amount field, then shows
     * only the panel of the current mode.
     */
    private void setControlVisibility() {
        // A tap on the right-hand compound drawable clears the field
        edtTenderedAmount.setOnTouchListener((v, event) -> {
            // Index 2 of getCompoundDrawables is the right-hand drawable; each field needs one,
            // since its bounds are read on every ACTION_UP.
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release whose screen X lies within the drawable's width from the field's right
                // edge counts as a tap on the clear icon; clearing also drops the remembered typed
                // amount.
                if (event.getRawX() >= (edtTenderedAmount.getRight() - edtTenderedAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtTenderedAmount.setText("");
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    return true;
                }
            }
            return false;
        });
        // The watcher is attached only now, after bindData's first fill, so that fill is not taken
        // as a typed value.
        edtTenderedAmount.addTextChangedListener(textWatcher);
        edtCardAmount.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtCardAmount.getRight() - edtCardAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtCardAmount.setText("");
                    edtCardAmount.requestFocus();
                    ((PaymentActivity) activity).isAlreadyAmountbinded = false;
                    ((PaymentActivity) activity).previousEdittextamount = "";
                    // In quick tablet payment clearing the card amount also clears the cash and QR
                    // fields, since all three feed from the one visible field.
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
        // The card digits field measures the clear icon with edtCardAmount's right edge and
        // drawable, and its text goes to cardTextWatcher rather than the amount watcher.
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
                // EffiaEditText wraps an inner EditText, so the drawable is read from getmEditText
                // and the watcher is attached to that inner field.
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
        // Every case hides the other mode panels and shows its own, then puts the cursor at the
        // end of its amount so typing appends.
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
                edtTenderedAmount.setSelection(edtTenderedAmount.getText().length());
                break;

            // The card terminal modes share the plain card panel; this group leaves the advance
            // panels untouched.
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
                // Cheque and bank transfer share llCheque; CHEQUE shows the cheque number and
                // hides the reference number, BANK does the reverse.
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
                // Voucher, loyalty and note modes hide the system keyboard while the panel opens.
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
                // The selection is moved only when a redeem amount is already present.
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
                // Debit notes are typed as a number, so the credit note spinner, its label and the
                // balance row are hidden.
                llCreditDebitNote.setVisibility(View.VISIBLE);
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
                txtCreditNoteNo.setVisibility(View.VISIBLE);
                spnCreditNoteNo.setVisibility(View.VISIBLE);
                // Credit notes are chosen from a spinner filled by bindData, and the balance row
                // appears once a note is picked.
                txtCreditNoteAmount.setVisibility(View.VISIBLE);
                // The scan button and its word are hidden for credit notes.
                btnScanCreditDebitNote.setVisibility(View.GONE);
                ((View) btnScanCreditDebitNote.getParent()).setVisibility(View.GONE);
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

            default:
                break;
        }
    }

	/**
	 * For CARD mode fills the card reader spinner with active card modes, leaving out each device
	 * whose enabling preference is missing, null or N; every other mode fills the bank account
	 * spinner with active accounts instead.
	 */
	private void bindSpinner() {
		if (paymentMode.equals(PaymentMode.CARD)) {
			// Criteria is appended to the SQL filter; for example, with only BP5000 set to Y it
			// becomes " AND PaymentModeCode<>'BP50' AND PaymentModeCode<>'PAXA920' AND
			// PaymentModeCode<>'CIMB' AND PaymentModeCode<>'BT_Novapay' AND
			// PaymentModeCode<>'NORRORA' AND PaymentModeCode<>'MSWIPE'".
			String criteria = "";
			SYS_ApplicationPreference sysPref = BL_APP_Management.getSYSAppPreference(context,
					"ParameterCode = 'BP50'", null);
			// BP50 is removed when its row is missing, its value is null or its value is N.
			if (sysPref == null
					|| sysPref.getParameterValue() == null || sysPref
							.getParameterValue().equals("N")) {
				criteria = " AND PaymentModeCode<>'BP50'";
			}

			sysPref = BL_APP_Management.getSYSAppPreference(context,
					"ParameterCode = 'BP5000'", null);
			// The remaining device checks follow one pattern: a present row removes the code only
			// when its value is null or N, and a missing row removes it outright.
			if (sysPref != null) {
				if (sysPref.getParameterValue() == null
						|| sysPref.getParameterValue().equals("N")) {
					criteria = criteria + " AND PaymentModeCode<>'BP5000'";
				}
			} else {
				criteria = criteria + " AND PaymentModeCode<>'BP5000'";
			}

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'PAXA920'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    criteria = criteria + " AND PaymentModeCode<>'PAXA920'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'PAXA920'";
            }

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'CIMB'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    criteria = criteria + " AND PaymentModeCode<>'CIMB'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'CIMB'";
            }

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'BT_Novapay'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    criteria = criteria + " AND PaymentModeCode<>'BT_Novapay'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'BT_Novapay'";
            }

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'NORRORA'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    // For NORRORA and MSWIPE the excluded code is taken from the loaded row's own
                    // parameter code, which the filter above ties to that code.
                    criteria = criteria + " AND PaymentModeCode<>'" + sysPref.getParameterCode() + "'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'NORRORA'" ;
            }

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'MSWIPE'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    criteria = criteria + " AND PaymentModeCode<>'" + sysPref.getParameterCode() + "'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'MSWIPE'" ;
            }

			// The free edition removes the device-backed codes together, whatever their
			// preferences say.
			if (JustBillingApplication.getJbContext().isFree()) {
				criteria += " AND PaymentModeCode NOT IN('BP5000','BP50' ,'PAXA920', 'NORRORA','MSWIPE')";
			}

            layout_cimb.setVisibility(View.GONE);
			// Only active rows with PaymentModeTypeCode CARD are listed, named by PaymentMode and
			// keyed by PaymentModeCode, and the list also feeds the size check below.
			ArrayList<ACC_PaymentMode> payMode = spinnerPaymentModes
					.bindSpinner(context, spinnerPaymentModes, "ACC_PaymentModes",
							"PaymentMode", "PaymentModeCode",
							"PaymentModeTypeCode = 'CARD' AND Active = 'Y'"
									+ criteria, ACC_PaymentMode.class, true);

			// With two or more rows the first of PAXA920, CIMB or BT_Novapay found in list order
			// becomes the shown choice; with fewer rows the reader section is hidden and the plain
			// mode is shown.
			if (payMode != null && payMode.size() >= 2) {
				for (ACC_PaymentMode mode : payMode) {
				    // Rows are compared with the enum constant names while the display is set from
				    // the enum values.
				    if (mode.getPaymentModeCode().equals(PaymentMode.PAXA920.name())){
                        spinnerPaymentModes.setSpinnerDisplay(context,spinnerPaymentModes,PaymentMode.PAXA920.getValue());
                        break;
                    } else if (mode.getPaymentModeCode().equals(PaymentMode.CIMB.name())){
                        spinnerPaymentModes.setSpinnerDisplay(context,spinnerPaymentModes,PaymentMode.CIMB.getValue());
                        break;
                    } else if (mode.getPaymentModeCode().equals(PaymentMode.BT_Novapay.name())){
                        spinnerPaymentModes.setSpinnerDisplay(context,spinnerPaymentModes,PaymentMode.BT_Novapay.getValue());
                            //check if a PAX A920 CIMB card reader is configured
                        if (UiHelper.isPAXA920CIMBConfigured()) {
                            // Auto-connect to the configured BT_Novapay reader is attempted only
                            // when the controller exists and its state is not 3.
                            if (chatController != null && chatController.getState() != 3){
                                connectToDevice(JustBillingApplication.getJbContext().getA920CIMBBluetoothAddress());
                            }
                        }
                        layout_cimb.setVisibility(View.VISIBLE);
                        break;
                    }
                }
			} else {
				// With fewer than two rows there is nothing to choose, so the reader row is
				// hidden.
				llcardReader.setVisibility(View.GONE);
				spinnerPaymentModes.setSpinnerDisplay(context,
						spinnerPaymentModes, paymentMode.getValue());
			}
		} else {
			// The bank account spinner lists active organisation accounts keyed by
			// OrgBankAccountNo; cheque and bank transfer both require a choice from it.
			spnBankAccount.bindSpinner(context, spnBankAccount,
					"ACC_OrgBankAccounts", "OrgBankAccountNo",
					"OrgBankAccountNo", "[Active]='Y'",
					ACC_OrgBankAccount.class, false);
		}

	}

    /**
     * Wires listeners for cash suggestions, coupons, document spinners, gateway radio groups, scan
     * buttons, the card reader spinner and the barcode reader; it runs once from the constructor.
     */
    private void setViewEvents(View v) {
        // Marking these fields selectable allows their text to be selected and copied.
        edtCouponAmount.setTextIsSelectable(true);
        edtCardNumber.setTextIsSelectable(true);
        edtCardAmount.setTextIsSelectable(true);
        // The suggestion list is bound to paymentBreakups by position, so the list and the adapter
        // data must stay in the same order.
        this.lstCashBreakups.addOnItemTouchListener(new RecyclerItemClickListener(context, lstCashBreakups, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                // A chosen suggestion, such as "40.00", is formatted into the cash field and the
                // cursor moved to the end.
                edtTenderedAmount.setText(ValueFormatter.convertToCurrencywithoutSymbol(context, new BigDecimal(paymentBreakups.get(position))));
                edtTenderedAmount.setSelection(edtTenderedAmount.getText().length());
                // Quick tablet payment mirrors the choice into the card amount field, the one
                // visible field there.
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

        // Switching between own and third-party voucher refills the coupon amount from the current
        // pending amount.
        rgCoupon.setOnCheckedChangeListener((radioGroup, checkedId) -> amountWithoutRupeeSymbol(edtCouponAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount()));
        spnCreditNoteNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                edtCreditDebitNoteAmount.setError(null);
                edtCreditDebitNoteAmount.requestFocus();
                // Choosing a real credit note (value not -1) for the cart's customer looks up its
                // current due and shows it; the placeholder hides the balance row.
                SpinnerData spinnerData = (SpinnerData) spnCreditNoteNo.getSelectedItem();
                String customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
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
                // The advance-received balance is looked up for the cart customer and shown, and
                // the amount field gets focus.
                if (spinnerData != null && !spinnerData.getValue().equals("-1") && !ValidationHelper.isNullOrEmpty(customerID)) {
                    ACC_AdvanceReceived advanceReceived = BL_FRM_Management.getAdvanceReceivedDetails(context, spinnerData.getValue(), customerID, null);
                    txtAdvanceReceivedAmount.setText(ValueFormatter.convertToCurrencyString(context, advanceReceived.getBalanceAmount()));
                    llAdvancedAmountWrapper.setVisibility(View.VISIBLE);

                    // On phones in portrait the sheet is expanded so the shown balance and the
                    // amount field stay in view.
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
                // Advance paid works the same way but keys on the cart's supplier ID rather than a
                // customer.
                String supplierID = ObjectHolder.getCart(context).getSupplierID();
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

        // Own vouchers are checked against the coupon table while the code is typed, so a valid
        // code fills its amount without a separate lookup.
        TextWatcher couponCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 0 = own voucher, 1 = third-party voucher, -1 = none selected
                int couponType = -1;
                // The checked radio is matched against the two voucher buttons; with neither
                // checked the type stays -1 and nothing is looked up.
                int selectedId = rgCoupon.getCheckedRadioButtonId();
                RadioButton radioButton = rgCoupon.findViewById(selectedId);
                if (radioButton != null) {
                    if (radioButton.equals(radioOwnVoucher)) {
                        couponType = 0;
                    } else if (radioButton.equals(radioThirdPartyVoucher)) {
                        couponType = 1;
                    }
                }

                if (couponType == 0) {
                    String couponCode = charSequence.toString();
                    BigDecimal applicableAmount = BL_SAL_Management.getCouponApplicableAmount(context, couponCode, null);
                    // Only a positive applicable amount is copied in; zero and the -1
                    // minimum-sales result leave the amount as typed.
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

        rgGatewayPayment.setOnCheckedChangeListener((radioGroup, i) -> {
            RadioButton checkedRadioButton = v.findViewById(radioGroup.getCheckedRadioButtonId());
            if (checkedRadioButton != null) {
                // The ACC_PaymentMode is kept as the radio button's tag; the code picks which
                // input boxes appear below.
                gatewayPaymentMode = (ACC_PaymentMode) checkedRadioButton.getTag();
                switch (gatewayPaymentMode.getPaymentModeCode()) {
                    // ONGOWALLET takes a phone number, so the phone box is shown and the Thawani
                    // fields hidden.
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
                    // THAWANI_WALLET shows its user ID, ID type, scan button and payment type
                    // choice; it does not change which of the two payment boxes is visible.
                    case "THAWANI_WALLET":
                        edtThawaniUserID.setVisibility(View.VISIBLE);
                        rl_thawani_id.setVisibility(View.VISIBLE);
                        spnThawaniUserIDType.setVisibility(View.VISIBLE);
                        btnScanQRCode.setVisibility(View.VISIBLE);
                        rgThawaniPaymentType.setVisibility(View.VISIBLE);
                        break;
                    // Any other gateway code shows the plain amount box and focuses the amount.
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

        // The QR group only records the chosen gateway mode and focuses the QR amount;
        // onUpdatePaymentMode reads that mode later.
        if (rgQrCodePaymentType != null) {
            rgQrCodePaymentType.setOnCheckedChangeListener((radioGroup, i) -> {
                RadioButton checkedRadioButton = v.findViewById(radioGroup.getCheckedRadioButtonId());
                if (checkedRadioButton != null) {
                    gatewayPaymentMode = (ACC_PaymentMode) checkedRadioButton.getTag();
                    edtQRCodeAmount.requestFocus();
                }
            });
        }

        // Both scan buttons open PhoneScanActivity with IsCustomerRegistration false and leave
        // this screen running underneath.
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
            // Asks for camera permission; the grant arrives in onRequestPermissionsResult, which
            // opens the scanner through Redirect.
            PermissionHelper.checkForCameraPermissions((Activity) context, true);
        });

        spinnerPaymentModes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layout_cimb.setVisibility(View.GONE);
                SpinnerData httpData = (SpinnerData) spinnerPaymentModes.getSelectedItem();
                edtCardNumber.setText("");
                // Any change of card reader clears the typed card digits; BP5000 shows the prepaid
                // or credit choice while BP50 and the others hide it.
                switch (httpData.getValue()) {
                    case "BT_Novapay":
                        layout_cimb.setVisibility(View.VISIBLE);
                        if (UiHelper.isPAXA920CIMBConfigured()) {
                            // 3 = connected state of the chat controller
                            if (chatController != null && chatController.getState() != 3) {
                                connectToDevice(JustBillingApplication.getJbContext().getA920CIMBBluetoothAddress());
                            }
                        }
                        break;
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

        // The debounce clears allowScan on the first read and sets it back after 2000 ms; reads in
        // between are ignored.
        onBARCodeReadListener = data -> {
            if (allowScan) {
                allowScan = false;
                onQRCodeRead(data);
                new Handler().postDelayed(() -> allowScan = true, 2000);
            }
        };
        qrCodeReaderView.setOnBARCodeReadListener(onBARCodeReadListener);

        // The connect button reuses connectToDevice with the configured reader address, so it does
        // nothing unless the BT_Novapay preference is Y.
        device_connect.setOnClickListener(view -> connectToDevice(JustBillingApplication.getJbContext().getA920CIMBBluetoothAddress()));
    }

    /**
     * Stops the camera, restores the main form and puts the scanned text into the Thawani user ID
     * field.
     */
    private void onQRCodeRead(String rawResult) {
        qrCodeReaderView.stopCamera();
        rlBarcodeScanWrapper.setVisibility(View.GONE);
        llMain.setVisibility(View.VISIBLE);
        setThawaniUserIDCode(rawResult);
    }

    /**
     * Both branches restore the form and hide the scanner; an empty value clears the ID field
     * instead of leaving the old one.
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

    // Fills the amount field, balance labels and lookups for the selected payment mode.
    private void bindData() {
        // These locals shadow the fields of the same names; the CREDITNOTE and ADVANCE_RECEIVED
        // branches fall back to this.customerID only when the cart gives no usable customer.
        String customerID = "";
        String supplierID = "";
        Cart cart;
        String currentPaymentModeText;

        // Customer and supplier payments measure the pending amount against totalDueAmount, and
        // sales use Payment's own pending amount; the result fills the amount field unless a typed
        // amount is remembered.
        switch (paymentMode) {
            case CASH:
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

                // Suggestions are built from the same pending amount, such as 37.50, 38.00, 40.00,
                // 50.00 and so on.
                paymentBreakups = getPaymentSuggestions();
                String selectedString;
                // The suggestion equal to the field's text, compared ignoring case, is marked
                // selected so the list highlights it.
                selectedString = edtTenderedAmount.getText().toString();

                // The list is cleared first because bindData runs again on tablets after each
                // update.
                arr_paymentBreakups.clear();
                for (int i = 0; i < paymentBreakups.size(); i++) {
                    PaymentBrkups brkups = new PaymentBrkups();
                    if (selectedString != null)
                        if (paymentBreakups.get(i).equalsIgnoreCase(selectedString))
                            brkups.setSelected(true);

                    brkups.setName(paymentBreakups.get(i));

                    arr_paymentBreakups.add(brkups);
                }


                PaymentBreakupRecyclerAdapter adaptor = new PaymentBreakupRecyclerAdapter(context, arr_paymentBreakups);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false);
                lstCashBreakups.setLayoutManager(layoutManager);
                lstCashBreakups.setAdapter(adaptor);


                if (UiHelper.isOrientationLandscape(context)) {
                    llBalanceDue.setVisibility(View.GONE);
                } else {
                    llBalanceDue.setVisibility(View.VISIBLE);
                }

                // Quick tablet payment copies the cash amount into the card field and focuses the
                // card digits, since that field is the one shown.
                if (isTablet(context)) {
                    if (isQuickPayment) {
                        edtCardAmount.setText(edtTenderedAmount.getText().toString());
                        edtCardAmount.requestFocus();
                        edtCardNumber.requestFocus();
                    }
                }

                break;
            // BP50 and BP5000 reach this branch only if paymentMode holds those values;
            // processIntent sets CARD for the card path.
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
                // Quick tablet payment restores the card digits typed before the rebind from
                // PaymentActivity's previousCardNumberEntered.
                if (isTablet(context)) {
                    if (isQuickPayment) {
                        edtCardAmount.requestFocus();
                        edtCardNumber.requestFocus();
                        edtCardNumber.setText(((PaymentActivity) activity).previousCardNumberEntered);
                    }
                }
                break;
            case VOUCHER:
                // Outside the cloud the voucher type choice is hidden and third-party is forced,
                // since own vouchers are looked up through BL_SAL_Management; in the cloud own
                // voucher is checked.
                if (!JustBillingApplication.getJbContext().isCloud()) {
                    //Not Cloud
                    rgCoupon.setVisibility(View.GONE);
                    radioThirdPartyVoucher.setChecked(true);
                } else {
                    //Cloud
                    radioOwnVoucher.setChecked(true);
                }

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
                // The phone box is prefilled from the cart customer: the mobile for B2C customers,
                // the phone for any other business type, and left empty when there is no customer
                // or business type.
                cart = ObjectHolder.getCart(context);
                if (cart.getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(cart.getObjCustomer().getBusinessType())) {
                    if (cart.getObjCustomer().getBusinessType().equals("B2C")) {
                        edtPhoneNumber.setText(cart.getObjCustomer().getMobile());
                    } else {
                        edtPhoneNumber.setText(cart.getObjCustomer().getPhone());
                    }
                }
                // Wallet and QR modes hide the balance row.
                llBalanceDue.setVisibility(View.GONE);
                break;
            case QRCODE:
                ((RadioButton) rgQrCodePaymentType.getChildAt(0)).setChecked(true);
                // Checking the first QR radio runs its listener, which sets gatewayPaymentMode
                // before any update.
                if (isCustomerPaymentMode || isSupplierPaymentMode) {
                    amountWithoutRupeeSymbol(edtQRCodeAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount(this.totalDueAmount));
                } else {
                    amountWithoutRupeeSymbol(edtQRCodeAmount, ObjectHolder.getPaymentDetails(context).getPendingAmount());
                }
                edtQRCodeAmount.requestFocus();
                llBalanceDue.setVisibility(View.GONE);
                // Quick tablet payment copies edtTenderedAmount into the card field here as well,
                // since that field is the visible one.
                if (isTablet(context)) {
                    if (isQuickPayment) {
                        edtCardAmount.setText(edtTenderedAmount.getText().toString());
                        edtCardAmount.requestFocus();
                    }
                }
                break;
            case DEBITNOTE:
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
                // The cart customer is used only when it has an ID other than empty or -1;
                // otherwise the CUSTOMERID passed in at launch is tried.
                if (ObjectHolder.getCart(context).getObjCustomer() != null && !(ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getObjCustomer().getCustomerID()))
                        && !ObjectHolder.getCart(context).getObjCustomer().getCustomerID().equals("-1")) {
                    customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
                }
                // The ID is wrapped by DatabaseUtils.sqlEscapeString before it goes into the
                // filter; with no customer from either source the spinner is left unbound.
                if (!ValidationHelper.isNullOrEmpty(customerID)) {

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
                // Only advances with BalanceAmount above zero are listed, filtered by the customer
                // as AccountID.
                if (ObjectHolder.getCart(context).getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getObjCustomer().getCustomerID())
                        && !ObjectHolder.getCart(context).getObjCustomer().getCustomerID().equals("-1")) {
                    customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
                }
                if (!ValidationHelper.isNullOrEmpty(customerID)) {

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
                // Advances paid key on the cart supplier; with no supplier ID, or -1, the spinner
                // stays unbound.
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
                // Only supplier payments use totalDueAmount here; customer payments take Payment's
                // plain pending amount.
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

                // Without a loyalty definition on the cart an error snack bar is shown and the
                // redeem limits stay unset.
                if (customerLoyaltyDefinition == null) {
                    UiHelper.showSnackBarMessage(rlPaymentMode, getString(R.string.msg_no_loyalty),
                            0, Enumerators.MessageType.Error);
                } else {
                    //Get customer loyalty Rule for maximum redeem Points
                    String customerId = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();

                    // The rule supplies the amount per point and the minimum and maximum point
                    // counts; the customer view supplies the loyalty amount now available.
                    CRM_LoyaltyRule customerLoyaltyRule =
                            BL_CRM_Management.getCustomerLoyaltyRule(context, customerId, null);

                    //Get customer for Available Points
                    VU_CRM_Customer vu_crm_customer =
                            BL_CRM_Management.getCustomer(context, "CustomerID = " + DatabaseUtils.sqlEscapeString(customerId), null);

                    // Both bounds start at one when there is no rule, so the maximum reaches the
                    // else branch below and only the customer's available amount can lower it.
                    BigDecimal pointMaxRedeemToAmount = BigDecimal.ONE, pointMinRedeemToAmount = BigDecimal.ONE;

                    if (customerLoyaltyRule != null) {
                        // Points become money by multiplying by the redeem amount per point: at
                        // 0.25 per point, 400 maximum points give 100.00 and 40 minimum points
                        // give 10.00.
                        pointMaxRedeemToAmount =
                                customerLoyaltyRule.getRedeemAmountPerPoint().multiply(BigDecimal.valueOf(customerLoyaltyRule.getMaxRedeemPoints()));
                        pointMinRedeemToAmount =
                                customerLoyaltyRule.getRedeemAmountPerPoint().multiply(BigDecimal.valueOf(customerLoyaltyRule.getMinRedeemPoints()));
                    }
                    BigDecimal finalMaxRedeemAmount = pointMaxRedeemToAmount;

                    // A rule maximum of zero means no maximum, and the cap is taken from the net
                    // receivable or the available amount; a positive maximum is cut down to the
                    // available amount, so 100.00 against 60.00 available becomes 60.00.
                    if (finalMaxRedeemAmount.compareTo(BigDecimal.ZERO) == 0) {
                        //If max redeem is not configured from rules
                        //Get Cart Net Receivable
                        BigDecimal netReceivable = ObjectHolder.getCart(context).getNetReceivable();
                        // When the available amount covers the net receivable and the minimum does
                        // not exceed it, the whole available amount becomes the cap, for example
                        // 150.00 available for an 80.00 bill; when less is available, any positive
                        // available amount is the cap.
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

                    // The local results are copied into the fields that onUpdateLoyaltyPoints
                    // checks against.
                    this.finalMaxRedeemAmount = finalMaxRedeemAmount;
                    this.finalMinRedeemAmount = pointMinRedeemToAmount;

                    Payment paymentInfo = ObjectHolder.getPaymentDetails(context);
                    // Loyalty already used in this payment is subtracted, so 60.00 available with
                    // 20.00 already redeemed leaves 40.00 redeemable.
                    redeemableAmount =
                            customerLoyaltyDefinition.getAvailableAmount().subtract(paymentInfo.getTotalPaidInLoyalty());

                    txtRedeemableAmount.setText(ValueFormatter.convertToCurrencywithoutSymbol(context, redeemableAmount));

                    llBalanceDue.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

        // Runs for every mode, including those with no branch above.
        UiHelper.preventKeyboardPopup(activity);
    }

	/**
	 * Reports a tablet when the screen-layout size bits equal the literal 4 or
	 * SCREENLAYOUT_SIZE_LARGE; it is read from the current configuration on each call.
	 */
	public boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	/**
	 * Validates the tendered cash, opens the change dialog when it exceeds the amount due, and
	 * otherwise records a CASH line and returns to the payment screen.
	 */
	private void onUpdateCashMode(){
		String enteredAmount = edtTenderedAmount.getText().toString();
		// The entry is first rewritten with convertToEnglishCurrencyValue; an empty result means
		// nothing was entered.
		String convertedEngVal = ValueFormatter.convertToEnglishCurrencyValue(context, enteredAmount);
		if(!ValidationHelper.isNullOrEmpty(convertedEngVal)){
			BigDecimal enteredTenderedAmt;
			// Store builds whose device currency format is Bahasa parse the converted text
			// directly; all others go through the currency-string parser.
			if(CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)){
				enteredTenderedAmt = new BigDecimal(convertedEngVal);
			}else{
				enteredTenderedAmt = ValueFormatter.convertToValueFromCurrencyString(context,convertedEngVal);
			}
			if(enteredTenderedAmt.compareTo(BigDecimal.ZERO) > 0){
				BigDecimal amount = new BigDecimal(0);
				// The ceiling is totalDueAmount for customer or supplier payments and Payment's
				// pending amount for sales.
				if(isCustomerPaymentMode || isSupplierPaymentMode){
					amount = totalDueAmount;
				}else {
					amount = ObjectHolder.getPaymentDetails(context).getPendingAmount();
				}
				// BigDecimal.compareTo returns 1 only when the tender is larger, for example 50.00
				// against 45.00; equal amounts are recorded as is.
				if(enteredTenderedAmt.compareTo(amount) == 1){
					showALertofreturn(enteredTenderedAmt,(amount));
				}else{
					// Disabling the button before recording keeps a second press from adding
					// another line.
					btnUpdate.setEnabled(false);
					Payment payment = ObjectHolder.getPaymentDetails(context);
					// The breakup line ID comes from the Payment; it and the amount go into
					// setPaymentBreakup for a CASH line.
					int id = payment.getPaymentBreakupLineID();
					ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id,null,enteredTenderedAmt,
							Enumerators.PaymentMode.CASH,true,null,null);
					// The local due shrinks by the tender and goes back as TotalDueAmount, so
					// 120.00 due and 50.00 paid returns 70.00.
					totalDueAmount = totalDueAmount.subtract(enteredTenderedAmt);
					ObjectHolder.setPaymentDetails(payment);

					// Supplier and customer payments return with their ID, CLEAR false and the
					// reduced due; the sale path carries the discount and order extras instead.
					if(isSupplierPaymentMode){
						Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
						paymentScreenIntent.putExtra("SUPPLIERID",supplierID);
						paymentScreenIntent.putExtra("from",from);
						paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
						paymentScreenIntent.putExtra("fromOrder",fromOrder);
						paymentScreenIntent.putExtra("CLEAR",false);
						paymentScreenIntent.putExtra("TotalDueAmount",totalDueAmount);
						UiHelper.startActivityWithFinish((Activity)context, paymentScreenIntent);
					}else if(isCustomerPaymentMode){
						Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
						paymentScreenIntent.putExtra("CUSTOMERID",customerID);
						paymentScreenIntent.putExtra("CLEAR",false);
						paymentScreenIntent.putExtra("from",from);
						paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
						paymentScreenIntent.putExtra("fromOrder",fromOrder);
						paymentScreenIntent.putExtra("TotalDueAmount",totalDueAmount);
						UiHelper.startActivityWithFinish((Activity)context, paymentScreenIntent);
					}else {
                       Intent paymentScreenIntent;
						// On a tablet showing the landscape balance an Intent without a target is
						// built, since it is handed to the listener rather than started.
						if(isTablet(context)&& tvBalanceDueForLand.getVisibility() == View.VISIBLE){
							 paymentScreenIntent = new Intent();
						}else{
							paymentScreenIntent = new Intent(context,PaymentActivity.class);
						}
						paymentScreenIntent.putExtra("IsJoiningDiscountApplied",isJoiningDiscountApplied);
						paymentScreenIntent.putExtra("IsNewCustomer",isNewCustomer);
						paymentScreenIntent.putExtra("IsGiftRedeem",isGiftRedeem);
						paymentScreenIntent.putExtra("from",from);
						paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
						paymentScreenIntent.putExtra("fromOrder",fromOrder);
						paymentScreenIntent.putExtra("Amount",ValueFormatter.convertTo2DecimalString(context,jbgAmount));
						paymentScreenIntent.putExtra("isfrom",true);
						paymentScreenIntent.putExtra("DiscountAmount",ValueFormatter.convertTo2DecimalString(context,jbgDiscountAmount));
						// Recall and preview flags are added only for orders when the invoice
						// delivery methods do not include NONE.
						if(!BL_APP_Management.getInvoiceDeliveryMethods(context, null)
								.contains(Enumerators.InvoiceDeliveryOption.NONE)) {
							if (fromOrder == true) {
								paymentScreenIntent.putExtra("RECALLINVOICE", true);
								paymentScreenIntent.putExtra("INVOICEFROMPREVIEW", true);
							}
						}
						// The listener path keeps the host screen running; otherwise
						// PaymentActivity is restarted and this one finished.
						if(isTablet(context) && listener!=null && tvBalanceDueForLand.getVisibility() == View.VISIBLE){
                            listener.onEnterClick(paymentScreenIntent);
                        }else {
							UiHelper.startActivityWithFinish((Activity) context, paymentScreenIntent);
						}
					}
				}
			}else {
				if(isQuickPayment && isTablet(context)) {
					edtCardAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
					edtCardAmount.requestFocus();
				}else {
					edtTenderedAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
					edtTenderedAmount.requestFocus();
				}
			}
		}else {
			if(isQuickPayment && isTablet(context)) {
				edtCardAmount.setError(getString(R.string.msg_enter_amount));
				edtCardAmount.requestFocus();
			}else {
				edtTenderedAmount.setError(getString(R.string.msg_enter_amount));
				edtTenderedAmount.requestFocus();
			}
		}
	}

	/**
	 * Shows a summary for an overpaid cash tender: bill total, item count, existing payments plus
	 * this cash, and the change, which is the tender minus dueAmt; confirming records the line and
	 * returns.
	 */
	private void showALertofreturn(final  BigDecimal enteredTenderedAmt, final BigDecimal dueAmt){
		EffiaCustomAlertDialog.showCustomAlertDialog(context, R.layout.dialog_invoice_cleared,
				true, (dialogView, dialog) -> {
					// The dialog cannot be dismissed by back or an outside tap; it closes through
					// the change-processed action.
					dialog.setCancelable(false);
					Cart cart  = ObjectHolder.getPaymentDetails(context).getCart();
					TextView tvCurrencySymbol = (TextView) dialogView.findViewById(R.id.tvCurrencySymbol);
					TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
					TextView tvItemsCount = (TextView) dialogView.findViewById(R.id.tvItemsCount);
					TextView tvTotalAmount = (TextView) dialogView.findViewById(R.id.tvTotal);
					TextView tvPaidAmt = (TextView) dialogView.findViewById(R.id.tvPaidAmount);
					TextView tvReturnAmt = (TextView) dialogView.findViewById(R.id.tvReturnAmount);
					LinearLayout llPayments = (LinearLayout) dialogView.findViewById(R.id.llPayments);
					LinearLayout llChangeProcessed = (LinearLayout) dialogView.findViewById(R.id.llChangeProcessed);
					RecyclerView rvPayments = (RecyclerView) dialogView.findViewById(R.id.rvPayments);
					RelativeLayout rlPaidLayout = (RelativeLayout) dialogView.findViewById(R.id.rlPaidLayout);
					RelativeLayout rlItems = (RelativeLayout) dialogView.findViewById(R.id.rlItemsView);
					TextView tvReturnLabel = (TextView) dialogView.findViewById(R.id.tvReturnLabel);
					TextView tvChange = (TextView) dialogView.findViewById(R.id.tvChange);
					// Expense transactions change the header and the return labels; purchase
					// invoices and advance-paid payments use the return-to-supplier labels
					// instead.
					if(Enumerators.TransactionType.OPR_EXPENSE.getValue().equalsIgnoreCase(ObjectHolder.getPaymentDetails(context).getTransactionType())){
						tvHeader.setText(R.string.expense_cleared);
					}
					if(Enumerators.TransactionType.OPR_EXPENSE.getValue().equalsIgnoreCase(ObjectHolder.getPaymentDetails(context).getTransactionType())) {
						tvReturnLabel.setText(R.string.returned_amt);
						tvChange.setText(R.string.change_collected);
					}else if(ObjectHolder.getCart(context).getBillingScreenMode() ==  Enumerators.BillingScreenMode.PURCHASEINVOICE ||
							Enumerators.TransactionType.ADVANCE_PAID.getValue().equalsIgnoreCase(ObjectHolder.getPaymentDetails(context).getTransactionType())){
						tvReturnLabel.setText(R.string.return_to_supplier);
						tvChange.setText(R.string.change_collected);

					}
					// A currency code of -1 is shown as INR; any other value, including an empty
					// one, is used as it is.
					final String FinalCurrencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
					String currencyCode = "";
					if(!ValidationHelper.isNullOrEmpty(FinalCurrencyCode) && FinalCurrencyCode!= null &&
							FinalCurrencyCode.equals("-1")){
						currencyCode = "INR";
					}else
						currencyCode = FinalCurrencyCode;
					tvCurrencySymbol.setText(BL_APP_Management.getCurrencySymbol(context,currencyCode,null));
					tvTotalAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,dueAmt)));
					// The item row is hidden when the cart has no items, though the count is still
					// written.
					int cartItems = cart.getAllCartItems().size();
					if(cartItems>0){
						rlItems.setVisibility(View.VISIBLE);
					}else{
						rlItems.setVisibility(View.GONE);
					}
					tvItemsCount.setText(cartItems+"");
					// The list is copied so the unsaved cash line can be appended for display
					// without changing the Payment's own breakups.
					ArrayList<PaymentBreakup> paymentBreakupList = ObjectHolder.getPaymentDetails(context).getPaymentBreakup();
					ArrayList<PaymentBreakup> paymentBreakupArrayList = new ArrayList<>();
					if(paymentBreakupList != null && !paymentBreakupList.isEmpty()) {
						for (int i = 0; i < paymentBreakupList.size(); i++) {
							paymentBreakupArrayList.add(paymentBreakupList.get(i));
						}
					}
					PaymentBreakup paymentBreakup = new PaymentBreakup(Enumerators.PaymentMode.CASH);

					paymentBreakup.setAmount(enteredTenderedAmt);
					paymentBreakupArrayList.add(paymentBreakup);
					// Cancel only dismisses the dialog; nothing is recorded.
					dialog.setOnCancelListener(dialogInterface -> dialogInterface.dismiss());
					if(!paymentBreakupArrayList.isEmpty()){
						PaymentBreakupAdapter adapter = new PaymentBreakupAdapter(paymentBreakupArrayList,context,dialog);
						LinearLayoutManager layoutManager = new LinearLayoutManager(context);
						layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
						rvPayments.setLayoutManager(layoutManager);
						rvPayments.setAdapter(adapter);
						// Lines with a currency code and a positive rate are converted to the base
						// currency; a 10.00 line at rate 3.75 adds 37.50, and lines without a rate
						// add their own amount.
						BigDecimal paidAmount  = new BigDecimal(0);
						for(int i = 0; i < paymentBreakupArrayList.size(); i++){
							PaymentBreakup paymentBreak = paymentBreakupArrayList.get(i);
							if(!ValidationHelper.isNullOrEmpty(paymentBreak.getCurrencyCode())) {
								if(paymentBreak.getCurrencyRate() > 0){
									BigDecimal currencyRatePay = BigDecimal.valueOf(paymentBreak.getCurrencyRate());
									BigDecimal currencyPay = paymentBreak.getAmount().multiply(currencyRatePay);
									paidAmount = paidAmount.add(currencyPay);
								}else {
									paidAmount = paidAmount.add(paymentBreak.getAmount());
								}
							}else
								paidAmount = paidAmount.add(paymentBreak.getAmount());
						}
						tvPaidAmt.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,paidAmount)));
					}else {
						llPayments.setVisibility(View.GONE);
						rlPaidLayout.setVisibility(View.GONE);
					}
					// The change is tender minus due, for example 50.00 against 45.00 shows 5.00.
					tvReturnAmt.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.
							convertToCurrencyString(context,
									enteredTenderedAmt.subtract(dueAmt))));
					// Confirming records the line and leaves in the same way as the direct path,
					// adding ExcessAmountContinue so the payment screen knows change was handed
					// out.
					llChangeProcessed.setOnClickListener(v -> {
						btnUpdate.setEnabled(false);
						Payment payment = ObjectHolder.getPaymentDetails(context);
						int id = payment.getPaymentBreakupLineID();
						// The line holds the smaller of tender and due; since this dialog opens
						// only for an overpayment, the due amount is what is saved, such as 45.00.
						if(enteredTenderedAmt.compareTo(dueAmt) == -1){
							ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id,null,enteredTenderedAmt,
									Enumerators.PaymentMode.CASH,true,null,null);
						}else {
							ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id,null,dueAmt,
									Enumerators.PaymentMode.CASH,true,null,null);
						}
						// The local due drops by the whole tender, so a due of 45.00 paid with
						// 50.00 goes back as TotalDueAmount -5.00.
						totalDueAmount = totalDueAmount.subtract(enteredTenderedAmt);
						ObjectHolder.setPaymentDetails(payment);
						if(isSupplierPaymentMode){
							Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
							paymentScreenIntent.putExtra("SUPPLIERID",supplierID);
							paymentScreenIntent.putExtra("from",from);
							paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
							paymentScreenIntent.putExtra("fromOrder",fromOrder);
							paymentScreenIntent.putExtra("CLEAR",false);
							paymentScreenIntent.putExtra("ExcessAmountContinue",true);
							paymentScreenIntent.putExtra("TotalDueAmount",totalDueAmount);
							UiHelper.startActivityWithFinish((Activity)context, paymentScreenIntent);
						}else if(isCustomerPaymentMode){
							Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
							paymentScreenIntent.putExtra("CUSTOMERID",customerID);
							paymentScreenIntent.putExtra("CLEAR",false);
							paymentScreenIntent.putExtra("ExcessAmountContinue",true);
							paymentScreenIntent.putExtra("from",from);
							paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
							paymentScreenIntent.putExtra("fromOrder",fromOrder);
							paymentScreenIntent.putExtra("TotalDueAmount",totalDueAmount);
							UiHelper.startActivityWithFinish((Activity)context, paymentScreenIntent);
						}else {
							Intent paymentScreenIntent;
							// On tablets this path always uses an Intent without a target and
							// hands it to the listener when one is set.
							if(isTablet(context)){
								paymentScreenIntent = new Intent();
							}else{
								paymentScreenIntent = new Intent(context,PaymentActivity.class);
							}
							paymentScreenIntent.putExtra("IsJoiningDiscountApplied",isJoiningDiscountApplied);
							paymentScreenIntent.putExtra("IsNewCustomer",isNewCustomer);
							paymentScreenIntent.putExtra("IsGiftRedeem",isGiftRedeem);
							paymentScreenIntent.putExtra("ExcessAmountContinue",true);
							paymentScreenIntent.putExtra("TotalDueAmount",totalDueAmount);
							paymentScreenIntent.putExtra("from",from);
						paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
						paymentScreenIntent.putExtra("fromOrder",fromOrder);
							paymentScreenIntent.putExtra("Amount",ValueFormatter.convertTo2DecimalString(context,jbgAmount));
							paymentScreenIntent.putExtra("DiscountAmount",ValueFormatter.convertTo2DecimalString(context,jbgDiscountAmount));
							if(isTablet(context) && listener!=null) {
								listener.onEnterClick(paymentScreenIntent);
							}
							else {
                                UiHelper.startActivityWithFinish((Activity) context, paymentScreenIntent);
							}

						}
						// The dialog is dismissed after the navigation call.
						dialog.dismiss();
					});
					// Limit the payments list to a quarter of the screen height
					rvPayments.post(() -> {
						rvPayments.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
						// The cap is a quarter of the display height in pixels, for example 480 on
						// a 1920-pixel screen; shorter lists keep their measured height.
						int max = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.25);
						int actual = rvPayments.getMeasuredHeight() < max ? rvPayments.getMeasuredHeight() : max;
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvPayments.getLayoutParams();
						layoutParams.height = actual;
						layoutParams.gravity = Gravity.CENTER;
						rvPayments.setLayoutParams(layoutParams);
					});

					// Show is called at the end of the setup callback, after the views and
					// listeners are ready.
					dialog.show();
				});
	}

	/**
	 * Routes the card update by the card reader spinner value; PAXA920 and CIMB share the PAX
	 * call, with 1 and 2 as its argument, and any value not listed records a plain card line.
	 */
	private void onUpdateCardMode()
	{
		switch (((SpinnerData)spinnerPaymentModes.getSelectedItem()).getValue()) {
			case "NORRORA":
				doPaymentWithNorroRa();
				break;
			case "MSWIPE":
				doPaymentWithMSwipe();
				break;
			case "BP50":
			    doPaymentWithBP50();
				break;
			case "PAXA920":
                doPaymentWithPaxA920(1);
				break;
			case "BP5000":
				doPaymentWithBP5000(rgbPrepCard.isChecked());
				break;
			case "CIMB":
				doPaymentWithPaxA920(2);
				break;
			case "BT_Novapay":
				doPaymentWithPaxA920CIMB();
				break;
			default:
				doPaymentWithCard();
		}
	}

	/**
	 * Records a manually keyed card payment: the amount must be positive and within the pending
	 * amount, and exactly four card digits without a dot are needed.
	 */
	private void doPaymentWithCard()
	{
		String enteredAmount = edtCardAmount.getText().toString();
		String convertedEngVal = ValueFormatter.convertToEnglishCurrencyValue(context, enteredAmount);
		// The combined check gates recording; when it fails, the branch at the end reports the
		// first problem found, in the order amount, digits missing, too short, dot present.
		if(!ValidationHelper.isNullOrEmpty(convertedEngVal) && !ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString()) && edtCardNumber.getText().toString().length() == 4 &&
				!edtCardNumber.getText().toString().contains(".")){

			BigDecimal enteredTenderedAmt;
			if(CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)){
				enteredTenderedAmt = new BigDecimal(convertedEngVal);
			}else{
				enteredTenderedAmt = ValueFormatter.convertToValueFromCurrencyString(context,convertedEngVal);
			}
			if(enteredTenderedAmt.compareTo(BigDecimal.ZERO) > 0) {
				Payment payment = ObjectHolder.getPaymentDetails(context);
                // Customer and supplier payments are limited by the pending amount against
                // totalDueAmount, sales by the pending amount including credit.
                if(isCustomerPaymentMode || isSupplierPaymentMode) {
                    if (payment.getPendingAmount(totalDueAmount).compareTo(enteredTenderedAmt) < 0) {
                        edtCardAmount.setError(getString(R.string.msg_entered_due_greater));
                        edtCardAmount.requestFocus();
                        return;
                    }
                }else {
                    if(payment.getPendingAmountWithCredit().compareTo(enteredTenderedAmt) <0){
						edtCardAmount.setError(getString(R.string.msg_entered_amount_greater));
						edtCardAmount.requestFocus();
						return;
					}
                }
				// The four digits are stored with the line as its card reference.
				int id = payment.getPaymentBreakupLineID();
				ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id,edtCardNumber.getText().toString(),
						enteredTenderedAmt, Enumerators.PaymentMode.CARD,true,null,null);
				ObjectHolder.setPaymentDetails(payment);
				if(isSupplierPaymentMode) {
					Intent paymentScreenIntent = new Intent(context, PaymentActivity.class);
					paymentScreenIntent.putExtra("SUPPLIERID",supplierID);
					paymentScreenIntent.putExtra("CLEAR",false);
					paymentScreenIntent.putExtra("from",from);
					paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
					paymentScreenIntent.putExtra("fromOrder",fromOrder);
					UiHelper.startActivityWithFinish((Activity) context, paymentScreenIntent);
				}else if(isCustomerPaymentMode){
					Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
					paymentScreenIntent.putExtra("CUSTOMERID",customerID);
					paymentScreenIntent.putExtra("CLEAR",false);
					paymentScreenIntent.putExtra("from",from);
					paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
					paymentScreenIntent.putExtra("fromOrder",fromOrder);
					UiHelper.startActivityWithFinish((Activity) context, paymentScreenIntent);
				}else {
					Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
					paymentScreenIntent.putExtra("IsJoiningDiscountApplied",isJoiningDiscountApplied);
					paymentScreenIntent.putExtra("IsNewCustomer",isNewCustomer);
					paymentScreenIntent.putExtra("IsGiftRedeem",isGiftRedeem);
					paymentScreenIntent.putExtra("from",from);
					paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
					paymentScreenIntent.putExtra("fromOrder",fromOrder);
					paymentScreenIntent.putExtra("Amount",ValueFormatter.convertTo2DecimalString(context,jbgAmount));
					paymentScreenIntent.putExtra("DiscountAmount",ValueFormatter.convertTo2DecimalString(context,jbgDiscountAmount));
					// Only the sales path returns IsMPOSShown and isfrom.
					paymentScreenIntent.putExtra("IsMPOSShown",isMPOSShown);
					paymentScreenIntent.putExtra("isfrom",true);
					UiHelper.startActivityWithFinish((Activity)context,paymentScreenIntent);
				}
			}else{
				edtCardAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
				edtCardAmount.requestFocus();
			}
		}else{
			if(ValidationHelper.isNullOrEmpty(convertedEngVal)){
				edtCardAmount.setError(getString(R.string.msg_enter_amount));
				edtCardAmount.requestFocus();
			}else if(ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString())){
				edtCardNumber.setError(getString(R.string.msg_enter_card_number));
				edtCardNumber.requestFocus();
			}else if(edtCardNumber.length() <4) {
				edtCardNumber.setError(getString(R.string.msg_enter_card_last_digits));
				edtCardNumber.requestFocus();
			}else if(edtCardNumber.getText().toString().contains(".")){
				edtCardNumber.setError(getString(R.string.msg_enter_card_valid_digits));
				edtCardNumber.requestFocus();
			}
		}
	}


    /**
     * Sells through the BP5000 Bluetooth terminal: it checks the amount, card digits, adapter,
     * configuration and pairing, sends a framed request, and records a BP5000 line when the reply
     * reports success.
     */
    private void doPaymentWithBP5000(final boolean isPrepaid) {
        if (isValidAmount() && isValidCardNumber()) {
            final String requestMessage;
            final BluetoothHelper helper = new BluetoothHelper();
            // Any earlier link is closed first so the new session starts clean.
            helper.closeConnection();
            // When Bluetooth is off the code asks to enable it and returns; the user presses OK
            // again once it is on.
            if (!helper.isEnabled()) {
                helper.enableBluetooth();
                return;
            }
            if (!UiHelper.isBP5000Configured()) {
                EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, R.string.error_title, R.string.error_config).show();
                return;
            }
            // The device must already be paired at the configured address; nothing is sent
            // otherwise.
            if (!helper.isPaired(JustBillingApplication.getJbContext().getBP5000BluetoothAddress())) {
                EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, R.string.error_title, R.string.error_pair_device).show();
                return;
            }
            // The amount is parsed from the field here again and kept in amountEntered for the
            // reply handler.
            String amountInString = edtCardAmount.getText().toString().trim();
            amountInString = ValueFormatter.convertToEnglishCurrencyValue(context, amountInString);
            if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
                amountEntered = new BigDecimal(amountInString);
            } else {
                amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, amountInString);
            }
            if (!isPrepaid) {
                // The amount goes out in minor units with one decimal place, so "12.50" is sent
                // as "1250.0". The middle field of the sale request is the current epoch
                // milliseconds.
                requestMessage = "<STXN>2|" + System.currentTimeMillis() + "|" + amountEntered.multiply(BigDecimal.valueOf(100)).setScale(1, RoundingMode.HALF_UP).toPlainString() + "|<ETXN>";
            } else {
                // The prepaid request uses code 17 and the amount alone, with no timestamp field.
                requestMessage = "<STXN>17|" + amountEntered.multiply(BigDecimal.valueOf(100)).setScale(1, RoundingMode.HALF_UP).toPlainString() + "|<ETXN>";
            }
            // The loading dialog and the 45-second timer start before the link opens, so a silent
            // device still gets closed by the timer.
            final ProgressDialog progressDialog = UiHelper.showLoading(activity, context.getResources().getString(R.string.please_wait), null);
            startTimer(progressDialog, helper);
            // Replies are handled on the Handler built here; the request goes out only once the
            // ready message arrives.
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
                        // NUL padding becomes spaces and is trimmed, and the frame markers are
                        // removed, leaving the bare reply text.
                        responseMessage = responseMessage.replace('\0', ' ').trim();
                        responseMessage = responseMessage.replace("<STXN>", "");
                        responseMessage = responseMessage.replace("<ETXN>", "");
                        Log.d("RESPONSE", responseMessage);
                        if (!ValidationHelper.isNullOrEmpty(responseMessage)) {
                            // Prepaid success is any reply containing SUCCESS; the line gets an
                            // empty reference and the prepaid card type ID.
                            if (isPrepaid) {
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
                                // Sale replies are tilde-separated; a first field of 00 with at
                                // least ten fields is success, and fields 1 to 9 are named below.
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
                                    // Only ReturnMessage is kept with the line, as its reference,
                                    // with a card type ID of 0.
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
                        // On a connection error the link closes and the loader hides with no
                        // message.
                        Log.d("ERROR RESPONSE", "");
                        helper.closeConnection();
                        UiHelper.hideLoading((Activity) context, progressDialog);

                        break;
                    default:
                        break;
                }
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
            // Without a current session key the key is requested in the background when the device
            // is online, and the sale does not start; the user presses OK again once the key is
            // stored.
            if (!JustBillingApplication.getJbContext().isOngoSessionKeyUpdated()) {
                if (UiHelper.checkInternet(context)) {
                    new GetSessionKey((PaymentActivity) context, JustBillingApplication.getJbContext().getBP50TerminalID(), JustBillingApplication
                            .getJbContext().getBP50MerchantID()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // amountEntered is captured before launch because the result in onActivityResult
                // records this value.
                String amountInString = edtCardAmount.getText().toString().trim();
                amountInString = ValueFormatter.convertToEnglishCurrencyValue(context, amountInString);
                if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
                    amountEntered = new BigDecimal(amountInString);
                } else {
                    amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, amountInString);
                }
                // The sale runs in BaseActivity, told which class, merchant, terminal, device and
                // session key to use, and answers with request code 103.
                Intent pos_intent = new Intent(context, BaseActivity.class);
                pos_intent.putExtra("serviceType", "sale");
                pos_intent.putExtra("merchantId", JustBillingApplication.getJbContext().getBP50MerchantID());
                pos_intent.putExtra("terminalId", JustBillingApplication.getJbContext().getBP50TerminalID());
                pos_intent.putExtra("className", "com.drabedex.mpos_integration.ActivitySwipe");
                pos_intent.putExtra("bt_address", JustBillingApplication.getJbContext().getBP50BluetoothAddress());
                pos_intent.putExtra("bt_name", JustBillingApplication.getJbContext().getBP50BluetoothName());
                // The amount is passed as a double, so 12.50 goes out as 12.5.
                pos_intent.putExtra("amount", amountEntered.doubleValue());
                pos_intent.putExtra("sessionkey", JustBillingApplication.getJbContext().getOngoSessionKey());
                activity.startActivityForResult(pos_intent, 103);
            }
        }
    }

    /**
     * Starts a sale through ClsPAXInf with the configured terminal and merchant IDs and the
     * customer's mobile; the int parameter shadows the paymentMode field and is not read in the
     * body.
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

        // A new ClsPAXInf is made per sale, bound to the PaymentActivity.
        objClsPAXInf = new ClsPAXInf((PaymentActivity) context);
        String PaxStoreID = JustBillingApplication.getJbContext().getPAXA920TID();
        String PaxATID = JustBillingApplication.getJbContext().getPAXA920MID();

        // Without a customer, or with an empty mobile, an empty string goes as the phone.
        CRM_Customer objCustomer = ObjectHolder.getCart(context).getObjCustomer();
        String cPhone = "";
        if (objCustomer != null) {
            cPhone = objCustomer.getMobile();
        }
        // The English-digit amount text goes through convertToBigDecimalScale2 and String.valueOf
        // before being sent.
        String transactionAmount = String.valueOf(ValueFormatter.convertToBigDecimalScale2(amountInString));
        objClsPAXInf.sale(transactionAmount, "0.0", (ValidationHelper.isNullOrEmpty(cPhone) ? "" : cPhone), PaxStoreID, PaxATID);
    }

    /**
     * Launches the NORRORA payment app for the typed amount and waits for request code 104; every
     * exception is logged and nothing else happens.
     */
    private void doPaymentWithNorroRa() {
        try {

            if (!isValidAmount()) {
                return;
            }

            // The amount is parsed once from the raw field and then again from its English-digit
            // form, and the second value is the one kept.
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
                // AMOUNT is sent as an int, so BigDecimal.intValue drops the fraction: 12.75
                // becomes 12.
                launchIntent.putExtra("AMOUNT", amountEntered.intValue());
                // The activity starts only when the package is installed; otherwise no activity
                // starts and no message appears.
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
     * Tells whether a package is installed: PackageManager.getPackageInfo throws
     * NameNotFoundException for a missing package, which is logged and turned into false.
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


    /**
     * Checks the card amount and stores the parsed value in amountEntered, the value the request
     * 106 branch of onActivityResult records for an MSWIPE line.
     */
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
     * Validates a cheque payment and records a CHEQUE line with number, bank name and chosen
     * account, then returns to the payment screen.
     */
    private void onUpdateChequeMode() {
        String textValue = edtChequeAmount.getText().toString();
        textValue = ValueFormatter.convertToEnglishCurrencyValue(context, textValue);
        SpinnerData data = (SpinnerData) spnBankAccount.getSelectedItem();
        // A missing account or the -1 placeholder puts the red error text into the spinner's shown
        // row and stops.
        if (data == null || ValidationHelper.isNullOrEmpty(data.getValue()) || data.getValue().equals("-1")) {
            TextView errorText = (TextView) spnBankAccount.getSelectedView().findViewById(R.id.tvTitle);
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText(getString(R.string.msg_select_bank_account));
            return;
        }
        String accountID = data.getValue();
        // Amount, cheque number and bank name are all required; only the first empty one, in that
        // order, gets the error.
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
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            Payment paymentDetails = ObjectHolder.getPaymentDetails(context);
            // The pending-with-credit cap applies only to sales; customer and supplier payments
            // can exceed it here.
            if (!isCustomerPaymentMode && !isSupplierPaymentMode) {
                if (paymentDetails.getPendingAmountWithCredit().compareTo(amount) < 0) {
                    edtChequeAmount.setError(getString(R.string.msg_entered_amount_greater));
                    edtChequeAmount.requestFocus();
                    return;
                }
            }
            btnUpdate.setEnabled(false);
            int lineID = paymentDetails.getPaymentBreakupLineID();
            // The chosen bank account ID is stored with the cheque number and bank name on the
            // line.
            ObjectHolder.getPaymentDetails(context).setPaymentBreakup(lineID, edtChequeNumber.getText().toString(), amount, Enumerators.PaymentMode.CHEQUE, true, edtBankName.getText().toString(), accountID);
            ObjectHolder.setPaymentDetails(paymentDetails);
            // The due shrinks by the cheque amount and goes back only on the customer and supplier
            // paths.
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

    /**
     * Validates a voucher payment, checks own vouchers against the coupon table, records a VOUCHER
     * line with its type and returns to the payment screen.
     */
    private void onUpdateVoucher() {
        String couponAmount = edtCouponAmount.getText().toString();
        couponAmount = ValueFormatter.convertToEnglishCurrencyValue(context, couponAmount);

        // Amount and coupon code are both required; the error goes to the amount first, then the
        // code.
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
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
            couponValue = new BigDecimal(couponAmount);
        else
            couponValue = ValueFormatter.convertToValueFromCurrencyString(context, couponAmount);
        // Zero or negative values stop here with the more-than-zero message.
        if (couponValue.compareTo(BigDecimal.ZERO) <= 0) {
            edtCouponAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtCouponAmount.requestFocus();
            return;
        }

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

            // The coupon lookup returns 0 for an unknown code and -1 when the sale does not reach
            // the coupon's minimum; any other value is the amount the coupon still allows.
            BigDecimal couponApplicableAmount = BL_SAL_Management.getCouponApplicableAmount(context, couponCode, null);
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
        // The voucher cannot exceed the pending amount including credit, whatever the voucher
        // type.
        if (objPayment.getPendingAmountWithCredit().compareTo(couponValue) < 0) {
            edtCouponAmount.setError(getString(R.string.msg_entered_amount_greater));
            edtCouponAmount.requestFocus();
            return;
        }

        btnUpdate.setEnabled(false);

        int updatingPaymentBreakupID = objPayment.getPaymentBreakupLineID();
        ObjectHolder.getPaymentDetails(context).setPaymentBreakup(updatingPaymentBreakupID, edtCouponCode.getText().toString(), couponValue, Enumerators.PaymentMode.VOUCHER, true, null, null);

        // Anything other than own, including no selection, is saved as a third-party voucher.
        if (selectedVoucherType == 0) // own voucher
            objPayment.setVoucherType(updatingPaymentBreakupID, Enumerators.GiftVoucherType.Own);
        else objPayment.setVoucherType(updatingPaymentBreakupID, Enumerators.GiftVoucherType.ThirdParty);

        ObjectHolder.setPaymentDetails(objPayment);

        Intent paymentActivity = new Intent(context, PaymentActivity.class);
        paymentActivity.putExtra("from", from);
        paymentActivity.putExtra("salesOrderNo", salesOrderNo);
        paymentActivity.putExtra("fromOrder", fromOrder);
        UiHelper.startActivityWithFinish((android.app.Activity) context, paymentActivity);
    }

    /**
     * Validates the amount against the chosen credit note's current due and records a credit-note
     * line; an isValid flag lets each check run only if the ones before passed, so one error shows
     * at a time.
     */
    private void onUpdateCreditNote() {
        Payment objPayment = ObjectHolder.getPaymentDetails(context);

        String creditNoteAmount = edtCreditDebitNoteAmount.getText().toString();
        creditNoteAmount = ValueFormatter.convertToEnglishCurrencyValue(context, creditNoteAmount);

        boolean isValid = true;
        SpinnerData selectedSpinnerData = (SpinnerData) spnCreditNoteNo.getSelectedItem();
        // The -1 placeholder means no note was chosen; the spinner row shows the error in red.
        if (selectedSpinnerData != null && selectedSpinnerData.getValue() != null && selectedSpinnerData.getValue().equals("-1")) {
            TextView tv = (TextView) spnCreditNoteNo.getSelectedView().findViewById(R.id.tvTitle);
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

        // The amount is parsed even after the empty check failed; the later checks skip because
        // isValid is false.
        BigDecimal creditNoteAmountValue = BigDecimal.ZERO;
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
            creditNoteAmountValue = new BigDecimal(creditNoteAmount);
        else
            creditNoteAmountValue = ValueFormatter.convertToValueFromCurrencyString(context, creditNoteAmount);
        if (isValid && creditNoteAmountValue != null && creditNoteAmountValue.compareTo(BigDecimal.ZERO) <= 0) {
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }

        // Sales may not pay more than the pending amount; customer and supplier payments skip that
        // cap.
        if (isValid && !isCustomerPaymentMode && !isSupplierPaymentMode && creditNoteAmountValue != null && creditNoteAmountValue.compareTo(objPayment.getPendingAmount()) > 0) {
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_entered_due_greater));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }
        SpinnerData selectedCreditNoteSpinner = (SpinnerData) spnCreditNoteNo.getSelectedItem();

        if (isValid) {
            String customerID = "";

            // The lookup uses the cart customer when it has an ID other than empty or -1, else an
            // empty ID.
            if (ObjectHolder.getCart(context).getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getObjCustomer().getCustomerID()) &&
                    !ObjectHolder.getCart(context).getObjCustomer().getCustomerID().equals("-1")) {
                customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
            }

            if (selectedCreditNoteSpinner != null && !selectedCreditNoteSpinner.getValue().equals("-1")) {

                ACC_CreditNote objCreditNote = BL_FRM_Management.getCreditNoteDetails(context, selectedCreditNoteSpinner.getValue(), customerID, null);

                if (objCreditNote != null) {
                    // An entry above the note's current due, for example 40.00 against 30.00,
                    // fails with the balance put in place of @Balance@; a note with no positive
                    // due fails every entry.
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

        // Recording also needs a real note chosen, so a null selection passes validation but saves
        // nothing.
        if (isValid) {
            if (selectedCreditNoteSpinner != null && !selectedCreditNoteSpinner.getValue().equals("-1")) {
                btnUpdate.setEnabled(false);

                int updatingPaymentBreakupID = objPayment.getPaymentBreakupLineID();
                // The credit note number goes to the line through setPaymentBreakupCreditNote
                // together with the amount.
                ObjectHolder.getPaymentDetails(context).setPaymentBreakupCreditNote(this.context, updatingPaymentBreakupID, creditNoteAmountValue, true, selectedCreditNoteSpinner.getValue(), false);
                ObjectHolder.setPaymentDetails(objPayment);
                // The due drops by the credit note amount, and the supplier and customer paths
                // return it as TotalDueAmount.
                totalDueAmount = totalDueAmount.subtract(creditNoteAmountValue);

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

    /**
     * Validates an advance-received amount against the chosen advance's balance and records it as
     * a line, then returns to the payment screen.
     */
    private void onUpdateAdvanceReceived() {
        Payment objPayment = ObjectHolder.getPaymentDetails(context);

        String advanceReceivedAmount = edtAdvanceReceivedAmount.getText().toString();
        advanceReceivedAmount = ValueFormatter.convertToEnglishCurrencyValue(context, advanceReceivedAmount);

        // An empty entry is read as 0, which then fails the more-than-zero check.
        if (ValidationHelper.isNullOrEmpty(advanceReceivedAmount))
            advanceReceivedAmount = "0";

        BigDecimal advanceReceivedAmountValue;
        if (CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
            advanceReceivedAmountValue = new BigDecimal(advanceReceivedAmount);
        else
            advanceReceivedAmountValue = ValueFormatter.convertToValueFromCurrencyString(context, advanceReceivedAmount);

        boolean isValid = true;
        SpinnerData selectedSpinnerData = (SpinnerData) spnAdvanceReceivedNo.getSelectedItem();
        // No advance chosen shows the message in errorSpnAdReceived rather than in the spinner
        // row.
        if (selectedSpinnerData != null && selectedSpinnerData.getValue() != null && selectedSpinnerData.getValue().equals("-1")) {
            errorSpnAdReceived.setText(getString(R.string.msg_select_advance_received));
            errorSpnAdReceived.setVisibility(View.VISIBLE);
            isValid = false;
        }

        if (isValid && advanceReceivedAmountValue != null && advanceReceivedAmountValue.compareTo(BigDecimal.ZERO) <= 0) {
            edtAdvanceReceivedAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtAdvanceReceivedAmount.requestFocus();
            isValid = false;
        }

        // Sales are capped at the pending amount; customer and supplier payments skip this cap.
        if (isValid && !isCustomerPaymentMode && !isSupplierPaymentMode && advanceReceivedAmountValue.compareTo(objPayment.getPendingAmount()) > 0) {
            edtAdvanceReceivedAmount.setError(getString(R.string.msg_entered_due_greater));
            edtAdvanceReceivedAmount.requestFocus();
            isValid = false;
        }

        SpinnerData selectedAdvanceReceivedSpinner = (SpinnerData) spnAdvanceReceivedNo.getSelectedItem();

        if (isValid) {
            String customerID = "";

            if (ObjectHolder.getCart(context).getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getObjCustomer().getCustomerID()) &&
                    !ObjectHolder.getCart(context).getObjCustomer().getCustomerID().equals("-1")) {
                customerID = ObjectHolder.getCart(context).getObjCustomer().getCustomerID();
            }

            if (selectedAdvanceReceivedSpinner != null && !selectedAdvanceReceivedSpinner.getValue().equals("-1")) {

                // The advance balance is looked up for the cart customer; an entry above it, or
                // any entry when the balance is zero or missing, fails with the balance in place
                // of @Balance@.
                ACC_AdvanceReceived objAdvanceReceived = BL_FRM_Management.getAdvanceReceivedDetails(context, selectedAdvanceReceivedSpinner.getValue(), customerID, null);

                if (objAdvanceReceived != null) {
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
                // The button is disabled only once a real advance passes every check.
                btnUpdate.setEnabled(false);

                int updatingPaymentBreakupID = objPayment.getPaymentBreakupLineID();
                // The advance ID is stored with the line so that advance's balance can be drawn
                // down.
                ObjectHolder.getPaymentDetails(context).setPaymentBreakupAdvanceReceived(this.context, updatingPaymentBreakupID, advanceReceivedAmountValue, true, selectedAdvanceReceivedSpinner.getValue(), false);
                ObjectHolder.setPaymentDetails(objPayment);
                totalDueAmount = totalDueAmount.subtract(advanceReceivedAmountValue);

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

    /**
     * Validates an advance-paid amount against the chosen advance's balance for the cart supplier,
     * records it as a line and returns to the payment screen.
     */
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
        // The placeholder value -1 marks no advance chosen; the spinner row shows the error.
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

        // Only supplier payments skip the pending-amount cap here; customer payments are capped
        // like sales.
        if (isValid && !isSupplierPaymentMode && advancePaidAmountValue != null && advancePaidAmountValue.compareTo(objPayment.getPendingAmount()) > 0) {
            edtAdvancePaidAmount.setError(getString(R.string.msg_entered_due_greater));
            edtAdvancePaidAmount.requestFocus();
            isValid = false;
        }
        SpinnerData selectedAdvancePaidSpinner = (SpinnerData) spnAdvancePaidNo.getSelectedItem();

        if (isValid) {
            String supplierID = "";

            // The supplier comes from the cart; an empty or -1 ID leads to an empty ID in the
            // lookup.
            if (!ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getSupplierID()) &&
                    !ObjectHolder.getCart(context).getSupplierID().equals("-1")) {
                supplierID = ObjectHolder.getCart(context).getSupplierID();
            }

            if (selectedAdvancePaidSpinner != null && !selectedAdvancePaidSpinner.getValue().equals("-1")) {

                // An entry above the advance balance, or any entry when the balance is zero or
                // missing, fails with that balance shown.
                ACC_AdvancePaid objAdvancePaid = BL_FRM_Management.getAdvancePaidDetails(context, selectedAdvancePaidSpinner.getValue(), supplierID, null);

                if (objAdvancePaid != null) {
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
                totalDueAmount = totalDueAmount.subtract(advancePaidAmountValue);

                // The supplier path returns with SUPPLIERID and the reduced due; every other case
                // returns with just the order extras.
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

    /**
     * Validates a debit-note payment by looking up the typed note number, checks the amount
     * against the note's current due and records a debit-note line.
     */
    private void onUpdateDebitNote() {
        String enteredValue = edtCreditDebitNoteAmount.getText().toString();
        enteredValue = ValueFormatter.convertToEnglishCurrencyValue(context, enteredValue);
        Payment payment = ObjectHolder.getPaymentDetails(context);
        boolean isValid = true;
        // Each check runs only while isValid holds, so one error appears at a time.
        if (ValidationHelper.isNullOrEmpty(enteredValue)) {
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }
        // The value is parsed even after an empty entry; the later checks are skipped because
        // isValid is false.
        BigDecimal value = BigDecimal.ZERO;
        if(CustomizationHelper.isNovaStoreBuild() &&
                ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context))
            value = new BigDecimal(enteredValue);
        else
            value = ValueFormatter.convertToValueFromCurrencyString(context, enteredValue);
        if(isValid && value!=null && value.compareTo(BigDecimal.ZERO) <= 0){
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }
        // Sales are capped by the pending amount; customer and supplier payments are not.
        if (isValid && !isCustomerPaymentMode && !isSupplierPaymentMode && value!=null && value.compareTo(payment.getPendingAmount()) > 0) {
            edtCreditDebitNoteAmount.setError(getString(R.string.msg_entered_due_greater));
            edtCreditDebitNoteAmount.requestFocus();
            isValid = false;
        }
        if(isValid) {
            // The supplier ID is passed only when the cart has a supplier ID that is neither empty
            // nor "-1". Otherwise an empty string is passed.
            ACC_DebitNote obj = BL_FRM_Management.getDebitNoteDetails(context,edtDebitNoteNo.getText().toString(),
                    (!ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).getSupplierID()) && !ObjectHolder.getCart(context).getSupplierID().equals("-1")) ? ObjectHolder.getCart(context).getSupplierID() : "",null);
            // A number that finds no note gets the invalid-number error on the note field.
            if (obj!=null) {
                if(obj.getCurrentDue() != null && obj.getCurrentDue().compareTo(BigDecimal.ZERO) > 0){
                    if(value != null && value.compareTo(obj.getCurrentDue()) > 0){
                        String message = getString(R.string.debit_note_does_not_have_balance)
                                .replace("@Balance@",
                                ValueFormatter.convertToCurrencyString(context, obj.getCurrentDue()));
                        // Balance errors go on the note number field, not on the amount field.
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
            btnUpdate.setEnabled(false);
            int id = payment.getPaymentBreakupLineID();
            // The note number is saved on the line as typed.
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
     * Validates a bank transfer, which needs an account, amount, reference number and bank name,
     * and records a BANK line with the chosen account.
     */
    private void onUpdateBankTransferMode() {
        String enteredValue = edtChequeAmount.getText().toString();
        enteredValue = ValueFormatter.convertToEnglishCurrencyValue(context, enteredValue);
        SpinnerData spinnerData = (SpinnerData) spnBankAccount.getSelectedItem();
        // Missing account or placeholder -1 writes the error into the spinner's shown row and
        // stops.
        if (spinnerData == null || ValidationHelper.isNullOrEmpty(spinnerData.getValue())
                || spinnerData.getValue().equals("-1")) {
            TextView txtSelectedView = ((TextView) spnBankAccount.getSelectedView().findViewById(R.id.tvTitle));
            txtSelectedView.setError("");
            txtSelectedView.setTextColor(Color.RED);
            txtSelectedView.setText(getString(R.string.msg_select_bank_account));
            return;
        }
        String selectedItem = spinnerData.getValue();
        // The first empty field, in the order amount, reference, bank name, gets the error.
        if (ValidationHelper.isNullOrEmpty(enteredValue) || ValidationHelper.isNullOrEmpty(edtReferenceNo.getText().toString())
                || ValidationHelper.isNullOrEmpty(edtBankName.getText().toString())) {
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

            // Zero or negative amounts fail with the more-than-zero message.
            if(amount.compareTo(BigDecimal.ZERO) <= 0){
                edtChequeAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
                edtChequeAmount.requestFocus();
                return;
            }
            Payment payment = ObjectHolder.getPaymentDetails(context);
            // Only supplier payments may exceed the pending amount; customer payments and sales
            // are capped.
            if(!isSupplierPaymentMode && amount.compareTo(payment.getPendingAmount()) > 0) {
                edtChequeAmount.setError(getString(R.string.msg_entered_due_greater));
                edtChequeAmount.requestFocus();
                return;
            }
            // The due is reduced before the line is recorded and goes back only on the supplier
            // path.
            totalDueAmount = totalDueAmount.subtract(amount);
            int id = payment.getPaymentBreakupLineID();
            // The reference number takes the place the cheque number has on a cheque line.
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
     * Validates a loyalty redemption against the redeemable amount, the pending amount and the
     * rule's minimum and maximum, then records it directly or passes control to PaymentActivity's
     * OTP flow.
     */
    private void onUpdateLoyaltyPoints() {
        String enteredValue = edtRedeemedAmount.getText().toString();
        enteredValue = ValueFormatter.convertToEnglishCurrencyValue(context, enteredValue);
        Payment payment = ObjectHolder.getPaymentDetails(context);
        if (!ValidationHelper.isNullOrEmpty(enteredValue)) {
            BigDecimal redeemedAmount = null;
            if(CustomizationHelper.isNovaStoreBuild() &&
                    ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)) {
                // These store builds may leave the currency symbol in the text, so it is removed
                // before direct parsing.
                String currencySymbol = BL_APP_Management.getCurrencySymbol(context,
                        JustBillingApplication.getJbContext().getCurrencyCode(),null);
                enteredValue = enteredValue.replace(currencySymbol,"");
                redeemedAmount = new BigDecimal(enteredValue);
            } else
                redeemedAmount = ValueFormatter.convertToValueFromCurrencyString(context,
                        enteredValue);
            if(redeemedAmount.compareTo(BigDecimal.ZERO) > 0) {
                // First bound: with 40.00 redeemable, 45.00 fails and the message shows 40.00.
                if(redeemedAmount.compareTo(redeemableAmount) > 0){
                    String msg = getString(R.string.msg_redeem_points_exceeded)
                            .replace("@Amount@",
                            ValueFormatter.convertTo2DecimalString(context, redeemableAmount));
                    edtRedeemedAmount.setError(msg);
                    edtRedeemedAmount.requestFocus();
                    return;
                }
                // Above the pending amount including credit the error is shown and nothing more is
                // checked.
                if (payment.getPendingAmountWithCredit().compareTo(redeemedAmount) < 0) {
                    edtRedeemedAmount.setError(getString(R.string.msg_entered_amount_greater));
                    edtRedeemedAmount.requestFocus();
                } else {
                    // Zero bounds mean no limit; with a minimum of 10.00 and maximum of 20.00,
                    // 5.00 and 22.00 fail while 15.00 passes.
                    if(finalMinRedeemAmount.compareTo(BigDecimal.ZERO) > 0 &&
                            redeemedAmount.compareTo(finalMinRedeemAmount) < 0){
                        String msg = getString(R.string.msg_redeem_points_not_reached)
                                .replace("@Amount@",
                                ValueFormatter.convertTo2DecimalString(context, finalMinRedeemAmount));
                        edtRedeemedAmount.setError(msg);
                        edtRedeemedAmount.requestFocus();
                        return;

                    }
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
                    // The redeem amount is stored on the Payment in both cases, before the OTP
                    // decision.
                    payment.setRedeemAmount(redeemedAmount);
                    ObjectHolder.setPaymentDetails(payment);
                    // Without redeem OTP the LOYALTY line is recorded here and the payment screen
                    // reopened; with OTP no line is written here and PaymentActivity continues the
                    // flow.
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
    /**
     * Handles the update action for wallet payment modes
     */
    private void onUpdateWalletMode() {

        // According to paymentmode type take operations
        switch (this.gatewayPaymentMode.getPaymentModeCode()) {


            // THAWANI_WALLET supports a push request to the user's wallet or a QR code shown on
            // screen, chosen by the two radio buttons.
            case "THAWANI_WALLET" :
                // Without a connection the method returns at once and the button stays
                // unclickable.
                if (!UiHelper.checkInternet(context))
                    return;
                // The push path needs an API key; without one a dialog appears and the button
                // stays blocked.
                if (rbNotification.isChecked()) {
                    if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getThawaniAPIKey())) {
                        EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_config_thawani_api_key, false, 0, null);
                    } else {
                        // This wallet must be the only payment, so any existing breakup line stops
                        // the request.
                        Payment thawaniPayment = ObjectHolder.getPaymentDetails(context);
                        ArrayList<PaymentBreakup> paymentBreakupList = thawaniPayment.getPaymentBreakup();
                        if (paymentBreakupList != null) {
                            if (!paymentBreakupList.isEmpty()) {
                                EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_multiple_payment_modes_not_allowed_with_thawani, false, 0, null);
                                btnUpdate.setClickable(true);
                                return;
                            }
                            String gatewayAmount=edtGatewayAmount.getText().toString();
                            String enAmount = ValueFormatter.convertToEnglishCurrencyValue(context,gatewayAmount);
                            if (!ValidationHelper.isNullOrEmpty(enAmount)) {
                                // Store builds parse the entry directly here whatever the device
                                // language; other builds use the currency parser.
                                BigDecimal enteredAmount = CustomizationHelper.isNovaStoreBuild()? new BigDecimal(enAmount):ValueFormatter.convertToValueFromCurrencyString(context,enAmount);
                                if (enteredAmount.compareTo(BigDecimal.ZERO) > 0) {
                                    // An amount above the pending amount is refused and the button
                                    // is made clickable again.
                                    if (thawaniPayment.getPendingAmount().compareTo(enteredAmount) < 0) {
                                        edtGatewayAmount.setError(getString(R.string.msg_entered_amount_greater));
                                        edtGatewayAmount.requestFocus();
                                        btnUpdate.setClickable(true);
                                    } else {
                                        // The ID type from the spinner and the trimmed user ID are
                                        // sent with the request.
                                        String type_id = spnThawaniUserIDType.getSelectedItem().toString();
                                        String thawaniUserID = edtThawaniUserID.getText().toString().trim();
                                        if (!ValidationHelper.isNullOrEmpty(thawaniUserID)) {
                                            // The current epoch milliseconds serve as the merchant
                                            // reference of the request.
                                            String merchant_reference = String.valueOf(System.currentTimeMillis());
                                            ProgressDialog dialog = UiHelper.showLoading(activity,context.getResources().getString(R.string.please_wait),null);
                                            dialog.show();
                                            // The request is sent and its result arrives in this
                                            // callback; the wait dialog stays up until a final
                                            // status or a failure.
                                            ThawaniService.sendWayyak(enteredAmount,type_id, thawaniUserID, merchant_reference, new AsyncTaskCompleteListener<ThawaniResponse>() {
                                                @Override
                                                public void onTaskComplete(ThawaniResponse response) {
                                                    if (response != null) {
                                                        // Created means the request reached the user; its
                                                        // request ID is then polled for the outcome.
                                                        if (response.getStatus().equals("created")) {
                                                            String WayyakRequestID = response.getWayyak_request_id();
                                                            // Polls about every 10 seconds for up to 120
                                                            // seconds; onFinish treats the end as a timeout.
                                                            thawaniTimer = new CountDownTimer(120000L, 10000L) {
                                                                @Override
                                                                public void onTick(long l) {
                                                                    // Each tick asks for the transaction history and
                                                                    // reads only the first entry's status.
                                                                    ThawaniService.getThawaniTransactionHistory(WayyakRequestID, response -> {
                                                                        if (response != null && !response.isEmpty()) {
                                                                            String status = response.get(0).getTransaction_status();
                                                                            switch (status) {
                                                                                case "completed":
                                                                                    thawaniTimer.cancel();
                                                                                    UiHelper.hideLoading((Activity) context, dialog);
                                                                                    int paymentBreakupLineId = thawaniPayment.getPaymentBreakupLineID();
                                                                                    // Format paymentmode value for use in PaymentMode enum
                                                                                    String pMode = gatewayPaymentMode.getPaymentModeCode();
                                                                                    if (pMode.equals("G-MONEY"))
                                                                                        pMode = "G_MONEY";
                                                                                    else if (pMode.equals("E-ZWICH"))
                                                                                        pMode = "E_ZWICH";
                                                                                    // The line keeps the request ID, and the mode is
                                                                                    // looked up from the rewritten code.
                                                                                    ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForWayyak(paymentBreakupLineId, enteredAmount, Enumerators.PaymentMode.findByValue(pMode), true, WayyakRequestID);
                                                                                    ObjectHolder.setPaymentDetails(thawaniPayment);
                                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));

                                                                                    break;
                                                                                // Timeout and declined stop polling and return to
                                                                                // the payment screen without a line.
                                                                                case "timeout":
                                                                                    thawaniTimer.cancel();
                                                                                    UiHelper.hideLoading((Activity) context, dialog);
                                                                                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
                                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));

                                                                                    break;
                                                                                case "declined":
                                                                                    thawaniTimer.cancel();
                                                                                    UiHelper.hideLoading((Activity) context, dialog);
                                                                                    Toast.makeText(context, "Rejected by user", Toast.LENGTH_SHORT).show();
                                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));

                                                                                    break;
                                                                                // Pending keeps polling until the timer runs out.
                                                                                case "pending":
                                                                                    break;

                                                                                // Other statuses look up a message by the reply code
                                                                                // through Enum.valueOf, which throws for an unknown
                                                                                // or null code; that case shows an unknown error
                                                                                // instead.
                                                                                default:
                                                                                    try {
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

                                                                // When the timer ends with no final status, the
                                                                // dialog closes and the payment screen reopens.
                                                                @Override
                                                                public void onFinish() {
                                                                    UiHelper.hideLoading((Activity) context, dialog);
                                                                    btnUpdate.setClickable(true);
                                                                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_LONG).show();
                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));

                                                                }
                                                            }.start();
                                                        } else {
                                                            // A reply other than created is shown as the message
                                                            // for its code, or a retry prompt when it has none,
                                                            // and the payment screen reopens.
                                                            UiHelper.hideLoading((Activity) context, dialog);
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
                                                            UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));
                                                        }
                                                    } else {
                                                        // A null reply shows the retry prompt and returns to
                                                        // the payment screen.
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
                    // The QR path needs both a merchant ID and an API key configured.
                    if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getThawaniMID())) {
                        EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_config_thawani_mid, false, 0, null);
                        btnUpdate.setClickable(true);
                    } else if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getThawaniAPIKey())) {
                        EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_config_thawani_api_key, false, 0, null);
                        btnUpdate.setClickable(true);
                    } else {
                        // As with the push path, the QR payment must be the only payment line.
                        Payment thawaniPayment = ObjectHolder.getPaymentDetails(context);
                        ArrayList<PaymentBreakup> paymentBreakupList = thawaniPayment.getPaymentBreakup();
                        if (paymentBreakupList != null) {
                            if (!paymentBreakupList.isEmpty()) {
                                EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_multiple_payment_modes_not_allowed_with_thawani, false, 0, null);
                                btnUpdate.setClickable(true);
                                return;
                            }
                            String gatewayAmount=edtGatewayAmount.getText().toString();
                            if (!ValidationHelper.isNullOrEmpty(gatewayAmount)) {
                                // The QR amount is parsed with the currency parser whatever the
                                // build.
                                BigDecimal enteredAmount = ValueFormatter.convertToValueFromCurrencyString(context,gatewayAmount);
                                if (enteredAmount.compareTo(BigDecimal.ZERO) > 0) {
                                    if (thawaniPayment.getPendingAmount().compareTo(enteredAmount) < 0) {
                                        edtGatewayAmount.setError(getString(R.string.msg_entered_amount_greater));
                                        edtGatewayAmount.requestFocus();
                                        btnUpdate.setClickable(true);
                                    } else {
                                        String thawaniUserID = edtThawaniUserID.getText().toString().trim();
                                        String merchant_reference = String.valueOf(System.currentTimeMillis());
                                        // The QR code carries the merchant ID, the user ID, the
                                        // amount and a millisecond reference that the polling
                                        // below uses to find the payment.
                                        ThawaniQRCodeData qrCodeData = new ThawaniQRCodeData(JustBillingApplication.getJbContext().getThawaniMID(), thawaniUserID);
                                        qrCodeData.setAmount(enteredAmount);
                                        qrCodeData.setRequestTransactionID(merchant_reference);
                                        Bitmap bitmap = qrCodeData.getQRCode();
                                        // The QR dialog stays up while polling runs and is
                                        // dismissed when a final status arrives.
                                        AlertDialog dialog = UiHelper.showThawaniQRCode(context,context.getResources().getString(R.string.msg_scan_thawani_qr),bitmap);
                                        dialog.show();
                                        // Same schedule as the push path: every 10 seconds for up
                                        // to 120 seconds.
                                        thawaniTimer = new CountDownTimer(120000L, 10000L) {
                                            @Override
                                            public void onTick(long l) {
                                                // The QR history is looked up by the merchant
                                                // reference, not by a request ID.
                                                ThawaniService.getThawaniQRTransactionHistory(merchant_reference, new AsyncTaskCompleteListener<ThawaniQRTransactionResponse>() {
                                                    @Override
                                                    public void onTaskComplete(ThawaniQRTransactionResponse response) {
                                                        // Empty replies or statuses are ignored until the
                                                        // next tick.
                                                        if (response != null && !ValidationHelper.isNullOrEmpty(response.getTransaction_status())) {
                                                            String status = response.getTransaction_status();
                                                            switch (status) {
                                                                // On completion the line stores the request ID from
                                                                // the reply.
                                                                case "completed":
                                                                    thawaniTimer.cancel();
                                                                    UiHelper.dismissDialog((Activity) context , dialog);
                                                                    int paymentBreakupLineId = thawaniPayment.getPaymentBreakupLineID();
                                                                    String paymentModeValue = gatewayPaymentMode.getPaymentModeCode();
                                                                    if (paymentModeValue.equals("G-MONEY"))
                                                                        paymentModeValue = "G_MONEY";
                                                                    else if (paymentModeValue.equals("E-ZWICH"))
                                                                        paymentModeValue = "E_ZWICH";
                                                                    ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForWayyak(paymentBreakupLineId, enteredAmount, Enumerators.PaymentMode.findByValue(paymentModeValue), true,response.getWayyak_request_id());
                                                                    ObjectHolder.setPaymentDetails(thawaniPayment);
                                                                    UiHelper.startActivityWithFinish((Activity) context, new Intent(context, PaymentActivity.class));
                                                                    break;
                                                                // Both cancel statuses stop polling, close the
                                                                // dialog, make the button clickable and return to
                                                                // the payment screen.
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
                                                                // Failed shows the message for its code and keeps
                                                                // the timer running; statuses not listed are
                                                                // ignored.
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
                                            // At the end of polling the dialog closes and the
                                            // payment screen reopens.
                                            @Override
                                            public void onFinish() {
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

            // ONGOWALLET records no line here; it checks the phone number and sends it to
            // PaymentActivity as CustomerMobile.
            case "ONGOWALLET": {
                String phoneNumber = edtPhoneNumber.getText().toString().trim();
                if (ValidationHelper.isNullOrEmpty(phoneNumber)) {
                    edtPhoneNumber.setError(getString(R.string.txt_scan_phone_number_hint));
                    edtPhoneNumber.requestFocus();
                } else if (Boolean.FALSE.equals(UiHelper.isMobileNumberValid(phoneNumber))) {
                    edtPhoneNumber.setError(getString(R.string.valid_phone));
                    edtPhoneNumber.requestFocus();
                } else {
                    // The field text is sent untrimmed, though the checks above used the trimmed
                    // value.
                    customerMobile = edtPhoneNumber.getText().toString();
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("CustomerMobile", customerMobile);
                    UiHelper.startActivityWithFinish((Activity) context, intent);
                    btnUpdate.setClickable(true);
                }
                break;
            }

            // Every other gateway code is recorded as a plain line through onUpdatePaymentMode.
            default:
                onUpdatePaymentMode(edtGatewayAmount);
                break;

        }
    }
	
	/**
	 * Records a gateway or QR payment from the given amount field, using gatewayPaymentMode as the
	 * line's mode, and returns to the payment screen; each error path makes the update button
	 * clickable again.
	 */
	private void onUpdatePaymentMode(EditText editText) {
		String strAmount = editText.getText().toString();
		strAmount = ValueFormatter.convertToEnglishCurrencyValue(context, strAmount);

		if (!ValidationHelper.isNullOrEmpty(strAmount)) {
			// Nova Store builds parse the amount directly instead of through the currency formatter
			BigDecimal amount;
			// Store builds parse directly regardless of language, unlike the cash and card
			// handlers.
			if (CustomizationHelper.isNovaStoreBuild()){
				amount = new BigDecimal(strAmount);
			}else {
				amount = ValueFormatter.convertToValueFromCurrencyString(context, strAmount);
			}

			if (amount.compareTo(BigDecimal.ZERO) > 0) {

				Intent intent;
				Payment paymentDetails = ObjectHolder.getPaymentDetails(context);

				// The cap applies only while the pending amount including credit is positive; with
				// nothing pending any positive amount is accepted.
				if (paymentDetails.getPendingAmountWithCredit() != null && paymentDetails.getPendingAmountWithCredit().compareTo(BigDecimal.ZERO) > 0) {

					if (paymentDetails.getPendingAmountWithCredit().compareTo(amount) < 0) {
						// In quick tablet payment the error goes on the card amount field, the one
						// on screen.
						if (isQuickPayment && isTablet(context)) {
							edtCardAmount.setError(getString(R.string.msg_entered_amount_greater));
							edtCardAmount.requestFocus();
						} else {
							editText.setError(getString(R.string.msg_entered_amount_greater));
							editText.requestFocus();
						}
						btnUpdate.setClickable(true);
						return;
					}
				}
				//Gateway Paymode
				int paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
				// G-MONEY and E-ZWICH are rewritten with underscores before the
				// Enumerators.PaymentMode.findByValue lookup.
				String gatewayPayModeStr = gatewayPaymentMode.getPaymentModeCode();
				if(gatewayPayModeStr.equals("G-MONEY")) {
					gatewayPayModeStr="G_MONEY";
				}
				if(gatewayPayModeStr.equals("E-ZWICH")) {
					gatewayPayModeStr="E_ZWICH";
				}
				ObjectHolder.getPaymentDetails(context).setPaymentBreakup(paymentBreakupLineID, null, amount, Enumerators.PaymentMode.findByValue(gatewayPayModeStr), true, null,null);
				ObjectHolder.setPaymentDetails(paymentDetails);

				//Navigate Back
				intent = new Intent(context, PaymentActivity.class);
				// Every case other than supplier payment carries CUSTOMERID, and both carry CLEAR
				// false.
				if (isSupplierPaymentMode) {
					intent.putExtra("SUPPLIERID", supplierID);
					intent.putExtra("CLEAR", false);
				} else {
					intent.putExtra("CUSTOMERID", customerID);
					intent.putExtra("CLEAR", false);
				}
				// The due goes back unreduced, since this handler does not subtract the amount.
				intent.putExtra("TotalDueAmount", totalDueAmount);
				// Order recall flags are set only for orders when the delivery methods exclude
				// NONE.
				if(!BL_APP_Management.getInvoiceDeliveryMethods(context,null).contains(Enumerators.InvoiceDeliveryOption.NONE) && fromOrder){
					intent.putExtra("fromOrder",true);
					intent.putExtra("RECALLINVOICE", true);
					intent.putExtra("INVOICEFROMPREVIEW", true);
				}

				UiHelper.startActivityWithFinish((Activity) context, intent);
			} else {
				if (isQuickPayment && isTablet(context)) {
					edtCardAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
					edtCardAmount.requestFocus();
				} else {
					editText.setError(getString(R.string.msg_enter_amount_more_than_zero));
					editText.requestFocus();
				}
				btnUpdate.setClickable(true);
			}
		} else {
			if (isQuickPayment && isTablet(context)) {
				edtCardAmount.setError(getString(R.string.msg_enter_amount));
				edtCardAmount.requestFocus();
			} else {
				editText.setError(getString(R.string.msg_enter_amount));
				editText.requestFocus();
			}
			btnUpdate.setClickable(true);
		}
	}
	/**
	 * Returns to the payment screen without recording anything, resetting IsMPOSShown and passing
	 * the customer or supplier ID when one applies.
	 */
	private void onUpdateCancel() {
		Intent intent = new Intent(context, PaymentActivity.class);
		intent.putExtra("IsMPOSShown", false);
		if (isSupplierPaymentMode) {
			intent.putExtra("SUPPLIERID", supplierID);
			intent.putExtra("CLEAR", false);
			UiHelper.startActivityWithFinish((Activity) context, intent);
		} else if (isCustomerPaymentMode) {
			intent.putExtra("CUSTOMERID", customerID);
			intent.putExtra("CLEAR", false);
			UiHelper.startActivityWithFinish((Activity) context, intent);
		} else {
			UiHelper.startActivityWithFinish((Activity) context, intent);
		}
	}

	/**
	 * Builds cash suggestions: the exact remainder first, then the remainder rounded up to each of
	 * 2, 5, 10, 20, 50, 100, 500 and 2000, skipping exact multiples and repeated strings.
	 */
	private List<String> getPaymentSuggestions() {
		String strRemainingAmount;
		BigDecimal remainingAmount;

		// Customer and supplier payments take the pending amount against totalDueAmount, sales
		// take Payment's own.
		if (isCustomerPaymentMode || isSupplierPaymentMode) {
			remainingAmount = ObjectHolder.getPaymentDetails(context).getPendingAmount(totalDueAmount);
		} else {
			remainingAmount = ObjectHolder.getPaymentDetails(context).getPendingAmount();
		}

		List<String> paymentSuggestions = new ArrayList<>();
		try {
			strRemainingAmount = remainingAmount.toString();
			// The exact amount is always the first choice, in the BigDecimal's own string form.
			paymentSuggestions.add(0, strRemainingAmount);
			// For 37.50 the steps give 38.00, 40.00, 40.00, 40.00, 50.00, 100.00, 500.00 and
			// 2000.00, and the repeats are dropped.
			double[] roundUpTo = {2, 5, 10, 20, 50, 100, 500, 2000};

			for (double aRoundUpTo : roundUpTo) {
				// A zero remainder means the amount is already a multiple, so 40.00 adds nothing
				// for 2, 5, 10 or 20.
				BigDecimal remainder = remainingAmount.remainder(BigDecimal.valueOf(aRoundUpTo));
				if (remainder.compareTo(BigDecimal.ZERO) > 0) {
					remainder = BigDecimal.valueOf(aRoundUpTo).subtract(remainder);
					remainder = remainder.add(remainingAmount);
					String strNumber = String.valueOf(remainder);
					// Duplicates are found by string, so values that differ only in scale would
					// both appear.
					if (!paymentSuggestions.contains(strNumber)) {
						paymentSuggestions.add(remainder.toString());
					}
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		return paymentSuggestions;
	}

	/**
	 * Handles results from the external payment activities: 103 for BP50, 106 for MSWIPE and 104
	 * for NORRORA; each success records a card line with amountEntered and returns to the payment
	 * screen.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Payment paymentDetails;
		int paymentBreakupLineID;

		switch (requestCode) {
			// 103 is the code doPaymentWithBP50 starts BaseActivity with.
			case 103:
				try {
					if (resultCode == Activity.RESULT_OK) {
						String maskedPan = data.getStringExtra("Masked_Pan");
						String cardHolderName = data.getStringExtra("Card_Holder_Name");
						String cardType = data.getStringExtra("Card_Type");
						String AuthCode = data.getStringExtra("Auth_Code");
						String rrnID = data.getStringExtra("RRN");
						String Stan = data.getStringExtra("Stan");
						String Batch_Number = data.getStringExtra("Batch_Number");
						String result = data.getStringExtra("Result");
						String result1 = data.getStringExtra("IS_SUCCESS");
						boolean IS_PIN_ENTERED = data.getBooleanExtra("IS_PIN_ENTERED", false);


						paymentDetails = ObjectHolder.getPaymentDetails(context);
						paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
						// The line stores the typed four digits, the amount captured before launch
						// and the RRN extra as its reference, with card type 0.
						ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(paymentBreakupLineID, edtCardNumber.getText().toString(), amountEntered, Enumerators.PaymentMode.BP50,true, rrnID,0);
						ObjectHolder.setPaymentDetails(paymentDetails);

						//Navigate Back
						navigateToPaymentScreen();
						UiHelper.showMessage(context, "Transaction Successful", 1);

					} else {
						// A failure with an empty Result shows a generic message, otherwise
						// Result's text; exceptions in this block, including a missing Result, are
						// logged and shown in a snack bar.
						if(data!=null && data.getStringExtra("Result").isEmpty()){
							EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title),"Transaction Unsuccessful").show();
						}else
						if(data !=null) {
							EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title),data.getStringExtra("Result")).show();
						}
					}


				} catch (Exception e) {
					LogHelper.writeLog(e, null);
					UiHelper.showSnackBarMessage(btnUpdate, e.getMessage(), 0,
							Enumerators.MessageType.Error);
				}
				break;
			// A successful result with status true carries the receipt as XML, which is parsed for
			// card number, RRN and card type.
			case 106:
				try {
					if (resultCode == Activity.RESULT_OK) {
						if(data == null)
							return;

						Log.d("Transaction Success","");
						boolean status = data.getBooleanExtra("status", false);
						String statusMessage = data.getStringExtra("statusMessage");
						if (status == true) {
							String xml = data.getStringExtra("receiptDetail");
							MSwipeReceiptDataResponse response = ObjectHolder.parseMSwipeXMLData(xml);
							paymentDetails = ObjectHolder.getPaymentDetails(context);
							paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
							// The card type name from the receipt is turned into an ID by
							// BL_FRM_Management.getCardTypeID.
							ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(paymentBreakupLineID, response.getCARDNO(), amountEntered, Enumerators.PaymentMode.MSWIPE,true, response.getRRNO(),BL_FRM_Management.getCardTypeID(context,response.getCARDTYPE()));
							ObjectHolder.setPaymentDetails(paymentDetails);

							//Navigate Back
							navigateToPaymentScreen();

							UiHelper.showMessage(context, "Transaction Successful", 1);
						} else {
							UiHelper.showMessage(context, ""+statusMessage, 1);
						}
					} else {

						if (data != null) {
							if (data.getStringExtra("statusMessage") != null) {
								UiHelper.showMessage(context, data.getStringExtra("statusMessage"), 1);
							} else {
								UiHelper.showMessage(context, "Transaction Unsuccessful", 1);
							}

						} else {
							UiHelper.showMessage(context, "Transaction Unsuccessful", 1);
						}
					}
				} catch (Exception e) {
					LogHelper.writeLog(e, null);
					UiHelper.showSnackBarMessage(btnUpdate, e.getMessage(), 0,
							Enumerators.MessageType.Error);
				}
				break;
			// NORRORA reports outcome in resultCode itself rather than RESULT_OK.
			case 104:
				try {
					// 1 is success, the same code as RESULT_FIRST_USER; the masked PAN, RRN and
					// card type come from the extras.
					if (resultCode == 1) {
						if (data == null)
							return;

						Log.d("Transaction Success", "");
						String rrn = data.getStringExtra("rrn");
						String transaction_id = data.getStringExtra("transaction_id");
						String transaction_time = data.getStringExtra("transaction_time");
						String cardType = data.getStringExtra("card_type");
						String maskedPan = data.getStringExtra("masked_pan");
						String amount = data.getStringExtra("amount");

						paymentDetails = ObjectHolder.getPaymentDetails(context);
						paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
						ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(paymentBreakupLineID, maskedPan, amountEntered, Enumerators.PaymentMode.NORRORA,true, rrn,BL_FRM_Management.getCardTypeID(context,cardType));
						ObjectHolder.setPaymentDetails(paymentDetails);

						//Navigate Back
						navigateToPaymentScreen();

						UiHelper.showMessage(context, "Transaction Successful", 1);
					} else if (resultCode == 2 || resultCode == 3) {
						return;
					} else if (resultCode == 4) {
						UiHelper.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title), "Transaction Cancelled").show();
					} else {
						if (data != null) {
							String result1 = data.getStringExtra("error");
							if (result1 != null) {
								UiHelper.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title), result1).show();


							}
						}
					}
				} catch (Exception e) {
					LogHelper.writeLog(e, null);
					UiHelper.showSnackBarMessage(btnUpdate, e.getMessage(), 0,
							Enumerators.MessageType.Error);
				}
				break;
		}
	}

	/**
	 * Handles the camera permission result; for request code 0 all grants must be given before the
	 * scanner opens, otherwise permission is requested again.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			boolean answer = true;
			// For any request code other than 0 the grants are not checked and answer stays true,
			// so the scanner opens.
			switch (requestCode) {
				case 0:
					for (int grantResult : grantResults) {
						if (grantResult != PackageManager.PERMISSION_GRANTED) {
							answer = false;
							break;
						}
					}
					break;
			}
			if (answer) {
				Redirect();
			} else {
				PermissionHelper.checkForCameraPermissions((Activity) context, true);
			}
		}
	}

	/**
	 * Logs the PAX error text and shows it in an error dialog; nothing is recorded.
	 */
	public void OnError(String Result){
		LogHelper.writeSyncLog("-", "NovaPay", "responce", Result);

		UiHelper.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title), Result).show();

	}
	/**
	 * Takes the PAX success text, removes the Payment Successful prefix, parses the JSON into
	 * PaxLibResponse and records a PAXA920 line with its RRN and card type.
	 */
	public void OnSuccess(String Result) {
		LogHelper.writeSyncLog("-", "NovaPay CIMB", "OnSuccess", Result);

		// Only the text before the JSON needs removing; Gson reads the rest.
		Result=Result.replace("Payment Successful","");
		PaxLibResponse response = new Gson().fromJson(Result, PaxLibResponse.class);
		if (response != null){
			Payment paymentDetails = ObjectHolder.getPaymentDetails(context);
			int paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
			String signature="";
			// The typed digits are stored only when exactly four characters are entered, otherwise
			// an empty string.
			if (!ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString()) && edtCardNumber.getText().toString().length() == 4) {
				signature = edtCardNumber.getText().toString();
			}

			// CIMB sales also arrive here and are saved as PAXA920 lines.
			ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(paymentBreakupLineID, signature, amountEntered, Enumerators.PaymentMode.PAXA920, true, response.getRrn(), BL_FRM_Management.getCardTypeID(context,response.getCardType()));
			ObjectHolder.setPaymentDetails(paymentDetails);

			//Navigate Back
			navigateToPaymentScreen();
			UiHelper.showMessage(context, "Transaction Successful", 1);
		}

	}

	/**
	 * Checks edtCardAmount for the terminal paths: it must be non-empty, positive and within the
	 * pending amount, with an error set on the field and false returned otherwise.
	 */
	public boolean isValidAmount() {
		String strAmount = edtCardAmount.getText().toString();
		if (!ValidationHelper.isNullOrEmpty(strAmount)) {
			// This check parses the raw field with the currency parser, without the English-digit
			// conversion the handlers apply.
			BigDecimal amount = ValueFormatter.convertToValueFromCurrencyString(context, strAmount);
			if (amount.compareTo(BigDecimal.ZERO) > 0) {
				Payment paymentDetails = ObjectHolder.getPaymentDetails(context);
				// Customer and supplier payments compare against the pending amount for
				// totalDueAmount, sales against the pending amount including credit.
				if (isCustomerPaymentMode || isSupplierPaymentMode) {
					if (paymentDetails.getPendingAmount(totalDueAmount).compareTo(amount) < 0) {
						edtCardAmount.setError(getString(R.string.msg_entered_due_greater));
						edtCardAmount.requestFocus();
						return false;
					} else if (paymentDetails.getPendingAmount(totalDueAmount).compareTo(amount) < 0) {
						edtCardAmount.setError(getString(R.string.msg_entered_due_greater));
						edtCardAmount.requestFocus();
						return false;
					}
					return true;
				} else {
					if (paymentDetails.getPendingAmountWithCredit().compareTo(amount) < 0) {
						edtCardAmount.setError(getString(R.string.msg_entered_amount_greater));
						edtCardAmount.requestFocus();
						return false;
					} else if (paymentDetails.getPendingAmountWithCredit().compareTo(amount) < 0) {
						edtCardAmount.setError(getString(R.string.msg_entered_amount_greater));
						edtCardAmount.requestFocus();
						return false;
					}
				}
			} else {
				edtCardAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
				edtCardAmount.requestFocus();
				return false;
			}
			return true;
		} else {
			edtCardAmount.setError(getString(R.string.msg_enter_amount));
			edtCardAmount.requestFocus();
			return false;
		}
	}

	public String getString(int stringID) {
		return context.getString(stringID);
	}

	/**
	 * Accepts exactly four characters, with no digit or dot check; an empty or shorter entry gets
	 * its error on the field.
	 */
	public boolean isValidCardNumber() {
		String strCardNumber = edtCardNumber.getText().toString();

		if (!ValidationHelper.isNullOrEmpty(strCardNumber) && strCardNumber.length() == 4) {
			return true;
		} else {
			if (ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString())) {
				edtCardNumber.setError(getString(R.string.msg_enter_card_number));
				edtCardNumber.requestFocus();
			} else if (edtCardNumber.length() < 4) {
				edtCardNumber.setError(getString(R.string.msg_enter_card_last_digits));
				edtCardNumber.requestFocus();
			}
		}
		return false;
	}

	/**
	 * Reopens the payment screen after a terminal sale: customer or supplier payments return their
	 * ID with CLEAR false, and sales return the discount flags and IsMPOSShown.
	 */
	public void navigateToPaymentScreen() {
		if (isSupplierPaymentMode) {
			Intent intent = new Intent(context, PaymentActivity.class);
			intent.putExtra("SUPPLIERID", supplierID);
			intent.putExtra("CLEAR", false);
			UiHelper.startActivityWithFinish((Activity) context, intent);
		} else if (isCustomerPaymentMode) {
			Intent intent = new Intent(context, PaymentActivity.class);
			intent.putExtra("CUSTOMERID", customerID);
			intent.putExtra("CLEAR", false);
			UiHelper.startActivityWithFinish((Activity) context, intent);
		} else {
			Intent intent = new Intent(context, PaymentActivity.class);
			intent.putExtra("IsJoiningDiscountApplied", isJoiningDiscountApplied);
			intent.putExtra("IsNewCustomer", isNewCustomer);
			intent.putExtra("IsGiftRedeem", isGiftRedeem);
			intent.putExtra("Amount", ValueFormatter.convertTo2DecimalString(context, jbgAmount));
			intent.putExtra("DiscountAmount", ValueFormatter.convertTo2DecimalString(context, jbgDiscountAmount));
			intent.putExtra("IsMPOSShown", isMPOSShown);

			UiHelper.startActivityWithFinish((Activity) context, intent);
		}
	}

	/**
	 * Refreshes the second display and the screen view event, and starts the Bluetooth link when
	 * BT_Novapay is enabled and the controller's state is 0.
	 */
	public void onResume() {

		JustBillingApplication application= JustBillingApplication.instance();
		application.showOnlyTotalAmountOnSecondDisplay(ObjectHolder.getCart(context).getPayableAmount());
		GoogleAnalyticsHelper.sendCurrentScreenViewToFA((Activity)context, Enumerators.AnalyticsScreenName.PaymentModeEdit.getValue());
		// The BT_Novapay row must exist with value Y before the controller is started.
		SYS_ApplicationPreference sysAppPreference  = BL_APP_Management.getSYSAppPreference(context,"ParameterCode = 'BT_Novapay'",null);
		if(sysAppPreference!=null)
		{
			if(sysAppPreference.getParameterValue() !=null && sysAppPreference.getParameterValue().equals("Y"))
			{
				if(chatController!=null && chatController.getState() == 0) {
					// Start the Bluetooth chat services
					chatController.start();
				}
			}
		}
	}

	/**
	 * Releases what the card and wallet paths may hold: the Bluetooth link and timer in CARD mode,
	 * the chat controller and the wallet polling timer.
	 */
	public void onDestroy() {
		if(paymentMode!=null) {
			// The BP5000 link and its timeout are released only when the mode's value is CARD.
			if (paymentMode.getValue().equals("CARD")) {
				BluetoothHelper bh = new BluetoothHelper();
				bh.closeConnection();
				stopTimer();
			}
		}

		// The chat controller is stopped in every mode, since initView creates one for every mode.
		if(chatController!=null)
			chatController.stop();

		// Cancelling stops further status polls from reopening the payment screen after this one
		// is gone.
		if (thawaniTimer!=null)thawaniTimer.cancel ();

	}

	/**
	 * Colours the two EffiaEditText amount fields as mandatory through
	 * ViewHelper.setMandatoryColor.
	 */
	private void setMandatoryFields() {
		EffiaEditText[] editTexts;

		editTexts = new EffiaEditText[]{edtChequeAmount};
		ViewHelper.setMandatoryColor(editTexts);
		editTexts = new EffiaEditText[]{edtRedeemedAmount};
		ViewHelper.setMandatoryColor(editTexts);
	}

	/**
	 * Gives the BP5000 exchange 45 seconds; the per-second tick does nothing, and when time runs
	 * out the link closes and the loader is hidden if still showing.
	 */
	private void startTimer(final ProgressDialog progressDialog,final BluetoothHelper bluetoothHelper) {
		countDownTimer = new CountDownTimer(45000, 1000) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				Log.d("BP5000","TIME_OUT");
				// The timer closes the link whatever the state, and reports TIME OUT only if the
				// loading dialog is still up.
				if (bluetoothHelper!=null) {
					bluetoothHelper.closeConnection();
				}
				if (progressDialog!=null && progressDialog.isShowing()) {
					UiHelper.showMessage(context, "TIME OUT", 1);
						UiHelper.hideLoading((Activity) context, progressDialog);
						}
			}
		}.start();
	}

	/**
	 * Cancels the BP5000 timeout if one was started.
	 */
	private void stopTimer() {
		if (countDownTimer !=null) {
			countDownTimer.cancel();
		}
	}

/******* <methods>********/
    /**
     * Hides the main layout and shows the barcode scanner.
     */
    public void Redirect() {
        llMain.setVisibility(View.GONE);
        rlBarcodeScanWrapper.setVisibility (View.VISIBLE);
        // The reader view's surfaceChanged is called with null and zeros after it is made visible.
        qrCodeReaderView.surfaceChanged(null,0,0,0);
    }

    /**
     * Sends the amount to the BT_Novapay reader over the chat controller; the reply comes back
     * through the handler, which passes a result with merchant_id to onSucessCimb.
     */
    private void doPaymentWithPaxA920CIMB() {

        if (!isValidAmount()) return;
        // The wait dialog is stored in the field so the handler or sendMessage can dismiss it.
        dialog= UiHelper.showLoading(context,context.getResources().getString(R.string.please_wait));

        String tempInput = edtCardAmount.getText().toString ();
        tempInput = ValueFormatter.convertToEnglishCurrencyValue(context, tempInput);

        if(CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)){

            amountEntered = new BigDecimal(tempInput);

        }else{

            amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, tempInput);
        }

        try {
            dialog.show();
            // Only whole units are sent: 99.90 goes out as "99".
            sendMessage(String.valueOf(amountEntered.intValue()));
        } catch (Exception e) {
            Log.e("exp",">>>"+e.getLocalizedMessage());
            dialog.dismiss();
        }
    }

    /**
     * Sends a message.
     *
     * @param message A string of text to send.
     */
    private void sendMessage(String message) {
        // Check that we're actually connected before trying anything
        if (chatController != null) {
            // state 3 means the device is connected
            if (chatController.getState() != 3) {
                // With no link, the connect button is re-enabled and recoloured and the wait
                // dialog dismissed, so the user can connect and retry.
                Toast.makeText(context, "Device not connected , please connect ..", Toast.LENGTH_SHORT).show();
                device_connect.setEnabled(true);
                device_connect.setTextColor(
                        context.getResources().getColor(R.color.textColorPrimary));
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }

            // Check that there's actually something to send
            if (message.length() > 0) {
                // Get the message bytes and tell the ChatController to write
                byte[] send = message.getBytes();
                // The text becomes bytes with the platform default charset before it is written.
                chatController.write(send);
            }
        } else {
            Toast.makeText(context, "Device not connected , please connect ..", Toast.LENGTH_SHORT).show();
            device_connect.setEnabled(true);
            device_connect.setTextColor(
                    context.getResources().getColor(R.color.textColorPrimary));
        }
    }

    /**
     * Parses the reader's success reply and records a BT_Novapay line; a null parse shows an
     * error, and exceptions are logged.
     */
    private void onSucessCimb(String message){

        String numbergot="";

        try {
            // the device result is the JSON response prefixed with "Payment Successful"
            message=message.replace("Payment Successful","");
            Gson gson=new Gson();
            PaxLibResponse paxLibResponse= gson.fromJson(message,PaxLibResponse.class);
            if(paxLibResponse!=null){
                //here save in to payment card
                Payment tempPayment = ObjectHolder.getPaymentDetails(context);

                int interimID = tempPayment.getPaymentBreakupLineID();

                // The typed digits are kept only when there are exactly four characters and at
                // least one is a digit.
                if (!ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString()) && edtCardNumber.getText().toString().length() == 4 && edtCardNumber.getText().toString().matches(".*[0-9].*")) {
                    numbergot = edtCardNumber.getText().toString();
                }
                // The card number from the reply is stored as the line's reference, and the card
                // type goes through getCardTypeID.
                ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(
                        interimID,
                        numbergot,
                        amountEntered,
                        Enumerators.PaymentMode.BT_Novapay,
                        true,paxLibResponse.getCardno()
                        ,BL_FRM_Management.getCardTypeID(context,paxLibResponse.getCardType())
                );

                ObjectHolder.setPaymentDetails(tempPayment);

                navigateToPaymentScreen();
                UiHelper.showMessage(context,"Transaction Successful",Toast.LENGTH_LONG);
            }else {
                UiHelper.showMessage(context,"Something went wrong",Toast.LENGTH_LONG);
            }

        }catch(Exception e){
            LogHelper.writeLog(e,"onsucessCimb");
        }


    }

    /**
     * Shows connection status text from the handler; despite its name the parameter is a plain
     * string.
     */
    private void setStatus(String resId) {
        device_status.setText(resId);
    }

    /**
     * Fills an amount field unless the user's own entry must be kept: when PaymentActivity has a
     * typed amount it is put back, otherwise the computed value is formatted, and in both cases
     * the shown text is stored as previousEdittextamount.
     */
    private void amountWithoutRupeeSymbol(EditText string, BigDecimal updatedValue) {
        if(!((PaymentActivity)activity).isAlreadyAmountbinded) {

            // In quick tablet payment with a clicked type and an empty card field, the remembered
            // text is put back instead of the computed value.
            if(isTablet(context) && isQuickPayment && isPaymentTypeClicked && edtCardAmount.getText().length() == 0) {

                string.setText(((PaymentActivity)activity).previousEdittextamount );
                ((PaymentActivity)activity).previousEdittextamount = string.getText().toString();
            }
            else{
                // Normal case: for example 45.5 due shows as 45.50 without the currency symbol.
                string.setText(ValueFormatter.convertToCurrencywithoutSymbol(context, updatedValue));
                ((PaymentActivity)activity).previousEdittextamount = string.getText().toString();
            }
        }
        else{
            // A remembered typed value wins over the computed one, so tablet rebinds after an
            // update keep what the user entered.
            string.setText(((PaymentActivity)activity).previousEdittextamount );
            ((PaymentActivity)activity).previousEdittextamount = string.getText().toString();
        }
    }

/******* <events>********/

    /**
     * Method to receive an event published by this or any other class.
     *
     * @param event as JBEvent<String>
     */
    public void onMessageEvent(JBEvent<String> event) {
        // PaymentActivityOnSetPhoneNumber fills the wallet phone box and
        // PaymentActivityOnSetDebitCreditNote the debit note number; other event codes are
        // ignored.
        if (event.getEventCode().equals("PaymentActivityOnSetPhoneNumber")) {
            setPhoneNumber(event.getEventData());
        }

        if (event.getEventCode().equals("PaymentActivityOnSetDebitCreditNote")) {
            setDebitCreditNoteNo(event.getEventData());
        }
    }
    /******* </events>********/


}

/*
 * Confirms a one-time password for the cart's customer and, once it matches, pays the cart's whole
 * net receivable from loyalty and saves the invoice. The send button asks SendOTPTask to text a
 * code to the cart customer's mobile. The next button checks the entered code against the
 * application context's activation code, records the selected user as the redeem processor and
 * calls processRedeemFromGasStation. That method loads the temporary customer into the cart, stops
 * if the receivable exceeds the customer's available loyalty amount, builds a loyalty payment
 * breakup and reaches saveInvoice, after a server check when billing is online. viewsClickable
 * locks input during each step, and every failure path unlocks it again.
 */
package com.talvoria.justbilling.transaction.gas_station;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.SendOTPTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.CustomKeyboard;
import com.talvoria.justbilling.util.FreeModelHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;

public class GasStationRedeemOTPActivity extends AppCompatActivity {
    private EditText edtOtp;
    private EffiaCustomSpinner spnUser;
    private LinearLayout btnNext;
    private LinearLayout llRoot;
    /**
     * Custom keypad that types into edtOtp; viewsClickable makes it swallow touches while input is
     * locked.
     */
    private KeyboardView keyboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_gas_station_redeem_otp);
        initViewWithEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same finishing path as the hardware back key, and the
        // item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            onBackButtonPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity is closed only through UiHelper.finishActivity.
        onBackButtonPressed();
    }

    private void onBackButtonPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.GasStationBillingActivity.getValue());
    }

    /** Initializes the view elements.*/
    private void initViewWithEvents() {
        edtOtp = findViewById(R.id.edt_otp);
        spnUser = findViewById(R.id.spn_user);
        AppCompatImageButton btnSendOTP = findViewById(R.id.btn_send_OTP);
        btnNext = findViewById(R.id.imageBtnNext);
        llRoot = findViewById(R.id.ll_root);
        Toolbar mainToolbar = findViewById(R.id.toolbar_amount_redeem);

        // The toolbar becomes the action bar only when the layout provides one, and the title and
        // up arrow are set only if an action bar then exists.
        if (mainToolbar != null) {
            setSupportActionBar(mainToolbar);
        }

        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setTitle(getString(R.string.customer_preview_title));
            bar.setDisplayHomeAsUpEnabled(true);
        }

        btnSendOTP.setOnClickListener(view -> {
            // No OTP request is made when UiHelper.checkInternet reports no connection.
            if(!UiHelper.checkInternet(this)){
                return;
            }
            // The mobile number is read from the cart's customer, so the cart must already hold a
            // customer when this button is pressed.
            new SendOTPTask(this, ObjectHolder.getCart(this).getObjCustomer().getMobile(), null, null, false, true, null).execute();
        });

        btnNext.setOnClickListener(view -> {
            // Input is locked before validation so a second tap cannot start another redeem while
            // this one runs; each rejection below unlocks it.
            viewsClickable(false);
            /*Validate the entered OTP against the activation code*/
            if(ValidationHelper.isNullOrEmpty(edtOtp.getText().toString())) {
                edtOtp.setError(getString(R.string.pls_enter_otp));
                edtOtp.requestFocus();
                viewsClickable(true);
            } else if(!edtOtp.getText().toString().equals(JustBillingApplication.getJbContext().getActivationCode())) {
                edtOtp.setError(getString(R.string.pls_enter_valid_otp));
                edtOtp.requestFocus();
                viewsClickable(true);
            } else {
                SpinnerData selectedItem = (SpinnerData) spnUser.getSelectedItem();

                // With nothing selected, the cart keeps whatever redeem-processed-by value it
                // already had.
                if(selectedItem != null) {
                    ObjectHolder.getCart(this).setRedeemProcessedBy(selectedItem.getValue());
                }

                processRedeemFromGasStation();
            }
        });

        // UserID serves as both the displayed text and the value, and only enabled users outside
        // OrgID 100 are listed; the next line preselects the logged-in user.
        spnUser.bindSpinner(this, spnUser, "UMX_Users", "UserID", "UserID", "OrgID != 100 AND Enabled = 'Y'", UMX_User.class, true);
        EffiaSpinner.setSpinnerValue(this, spnUser, JustBillingApplication.getJbContext().getLoggedUserID());

        keyboardView = findViewById(R.id.effiaCustomKeyPad);
        // Create the Keyboard
        new CustomKeyboard(this, keyboardView, R.layout.keyboard, null).registerEditText(edtOtp);
    }

    /**
     * Processes the redeem from gas station.
     */
    private void processRedeemFromGasStation() {
        /*Disables the click of views*/
        viewsClickable(false);
        /*Fetch the customer details*/
        VU_CRM_Customer c = BL_CRM_Management.getCustomer(this, "CustomerID='" + JustBillingApplication.getJbContext().getTempCustomerID() + "'", null);
        // The customer view record is copied into a CRM_Customer so that it can be placed in the
        // cart.
        CRM_Customer customer = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(c, new CRM_Customer());

        /*Set customer into cart*/
        ObjectHolder.getCart(this).setCustomer(customer, null, true);

        boolean isLoyaltyAmountExceedLimit = false;
        BigDecimal availableLoyaltyAmount = BigDecimal.ZERO;
        BigDecimal netReceivableAmount = ObjectHolder.getCart(this).getNetReceivable();

        // The limit applies only when the customer and its loyalty amount are known. For example,
        // a receivable of 500 against 300 available fails and reports 300, while a receivable of
        // 300 against 300 passes because compareTo returns 0.
        if(c != null && c.getAvailableLoyaltyAmount() != null && netReceivableAmount.compareTo(c.getAvailableLoyaltyAmount()) > 0) {
            availableLoyaltyAmount = c.getAvailableLoyaltyAmount();
            isLoyaltyAmountExceedLimit = true;
        }

        /*Show message if cart amount exceeds loyalty amount limit*/
        if(isLoyaltyAmountExceedLimit) {
            // The @Amount@ placeholder in the message is replaced with the available amount
            // formatted as currency.
            String msgRedeemAmountNotAvailable = getString(R.string.msg_redeem_amount_not_available).replace("@Amount@", ValueFormatter.convertToCurrencyString(this, availableLoyaltyAmount));
            UiHelper.showSnackBarMessage(llRoot, msgRedeemAmountNotAvailable, 0, Enumerators.MessageType.Warning);
            viewsClickable(true);
        } else {
            // The invoice is dated now, and the entire receivable becomes one LOYALTY breakup line
            // at the payment's current line ID and also the redeem amount.
            ObjectHolder.getCart(this).setInvoiceDate(ValueFormatter.getCurrentDate());
            /*Retrieve payment details for current invoice and set payment breakup*/
            Payment payment = ObjectHolder.getPaymentDetails(this);
            int paymentLineNo = payment.getPaymentBreakupLineID();
            BigDecimal receivableAmount = ObjectHolder.getCart(this).getNetReceivable();
            ObjectHolder.getPaymentDetails(this).setPaymentBreakup(paymentLineNo, null, receivableAmount, Enumerators.PaymentMode.LOYALTY, true, null, null);
            payment.setRedeemAmount(receivableAmount);

            ObjectHolder.setPaymentDetails(payment);

            // In online billing the server must be reachable before saving; otherwise the invoice
            // is saved without that check.
            if(BL_APP_Management.isBillingOnline(this, null)) {
                final Payment finalPayment = payment;

                NetworkHelper.checkServerConnectivity(this, this, false, result -> {
                    // A null result is treated the same as false, so the user sees the no-internet
                    // error.
                    if(Boolean.TRUE.equals(result)) {
                        saveInvoice(finalPayment);
                    } else {
                        UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_no_internet_while_billing), 0, Enumerators.MessageType.Error);
                        viewsClickable(true);
                    }
                });
            } else {
                saveInvoice(payment);
            }
        }
    }
    /**
     * Saves the invoice in records
     */
    private void saveInvoice(Payment payment) {
        // An existing invoice number other than "-1" marks an update, which the quota check is
        // told about.
        boolean isUpdate = !ValidationHelper.isNullOrEmpty(payment.getCart().getSalesInvoiceNo()) && !payment.getCart().getSalesInvoiceNo().equals("-1");

        if(FreeModelHelper.isInvoiceQuotaConsumed(this, ValueFormatter.getCurrentDate(), isUpdate)) {
            UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
            viewsClickable(true);
        } else {
            String invoiceNo =  ObjectHolder.getPaymentDetails(this).processInvoice(this);
            // An empty number or "-1" from processInvoice means the invoice was not saved.
            if(!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.equals("-1")) {
                // The bill is delivered from the payment before the cart is cleared, and the
                // temporary customer ID is emptied so the next sale starts from the billing screen
                // with no customer.
                ObjectHolder.getBillHelper(this).deliverBill(payment, true, this, true);

                /*clearing session variables to make them ready for a new cart*/
                ObjectHolder.clearReturnData();
                ObjectHolder.clearCart(this);

                JustBillingApplication.getJbContext().setTempCustomerID("");

                UiHelper.startActivityWithFinish(this, new Intent(this, GasStationBillingActivity.class));
            } else {
                UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
                viewsClickable(true);
            }
        }
    }

    /**
     * Views clickable.
     *
     * @param clickable sets views clickable if true otherwise clicks are disabled
     */
    private void viewsClickable(final boolean clickable) {
        edtOtp.setEnabled(clickable);
        btnNext.setEnabled(clickable);

        // When locked, the listener returns true and consumes every touch, so keypad keys do
        // nothing; when unlocked it returns false and the keypad works normally.
        keyboardView.setOnTouchListener((view, motionEvent) -> !clickable);
    }
}

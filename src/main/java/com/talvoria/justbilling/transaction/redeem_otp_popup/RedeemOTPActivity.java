/*
 * Runs the one-time-code step that confirms a loyalty-points redemption during payment. On first
 * creation it reads the customer's mobile number and name from the intent extras and sends a code
 * to that number. The hosted fragment checks the code the user types and calls processOTPResult,
 * which records the pending redeem amount as a LOYALTY payment-breakup line, flags the cart and
 * moves on to PaymentActivity. Leaving through the up arrow or back clears the redeem amount in
 * the payment details that ObjectHolder shares.
 */
package com.talvoria.justbilling.transaction.redeem_otp_popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.SendOTPTask;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

/**
 * Hosts RedeemOTPFragment and supplies it, through IOTP, with the customer name and mobile number
 * taken from the launching intent, to which it sends the first code as it opens.
 */
public class RedeemOTPActivity extends AppCompatActivity implements RedeemOTPFragment.IOTP {
    /**
     * Empty defaults remain when the intent has no extras, but getStringExtra returns null for a
     * missing key, so either field can end up null.
     */
    private String customerMobile = "";
    private String customerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(RedeemOTPActivity.this);
        setContentView(R.layout.activity_redeem_otp);
        // processIntents must run before the send below, or the task would get the empty defaults
        // instead of the extras.
        processIntents();
        inflateViews();
        // The first code is sent on the way in, as Resend sends a new one.
        if (savedInstanceState == null)
            new SendOTPTask(this, customerMobile, null, null, false, true, null, customerName).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation abandons the redemption, so the pending redeem amount is cleared
            // before finishing. Every item returns true, so no selection reaches the superclass.
            ObjectHolder.getPaymentDetails(RedeemOTPActivity.this).setRedeemAmount(null);
            UiHelper.finishActivity(RedeemOTPActivity.this);
        }
        return true;
    }

    private void inflateViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_validate_otp);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            toolbar.setTitle(getResources().getString(R.string.redeem_otp));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(RedeemOTPActivity.this,
                Enumerators.AnalyticsScreenName.RedeemOTPActivity.getValue());

    }

    private void processIntents() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            customerMobile = getIntent().getStringExtra("MOBILE_NUMBER");
            customerName = getIntent().getStringExtra("CUSTOMER_NAME");
        }
    }

    @Override
    public String getName() {
        return customerName;
    }

    @Override
    public String getMobileNo() {
        return customerMobile;
    }

    @Override
    public void processOTPResult() {
        Payment paymentDetails = ObjectHolder.getPaymentDetails(RedeemOTPActivity.this);
        // The current breakup line ID, the redeem amount and LOYALTY mode are passed together, so
        // the redemption becomes a payment line at that ID.
        int paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
        ObjectHolder.getPaymentDetails(RedeemOTPActivity.this).setPaymentBreakup(
                paymentBreakupLineID,
                null,
                paymentDetails.getRedeemAmount(),
                Enumerators.PaymentMode.LOYALTY,
                true,
                null, null);
        Intent paymentIntent = new Intent(RedeemOTPActivity.this, PaymentActivity.class);

        // Records on the cart that the code check passed before the payment screen opens.
        ObjectHolder.getPaymentDetails(RedeemOTPActivity.this).getCart().setRedeemOTPStatus(true);

        UiHelper.startActivityWithFinish(RedeemOTPActivity.this, paymentIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also clears the redeem amount, as the up arrow does.
        ObjectHolder.getPaymentDetails(RedeemOTPActivity.this).setRedeemAmount(null);
    }
}

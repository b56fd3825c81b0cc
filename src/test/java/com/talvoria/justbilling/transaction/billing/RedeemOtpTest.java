package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.transaction.redeem_otp_popup.RedeemOTPActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedeemOtpTest {
    /** C42: the redeem-OTP screen, as payment starts it, sends a code to the customer; a wrong code is refused, the sent one books the loyalty redeem. */
    @Test
    public void theSentCodeBooksTheLoyaltyRedeem() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        CRM_Customer customer = new CRM_Customer();
        customer.setFirstName("Asha");
        customer.setMobile("9876543210");
        customer.setEmail("asha@example.test");
        ObjectHolder.getCart(app).setCustomer(customer, null, true);
        // the loyalty sheet's redeem amount, handed over with redeem OTP on
        ObjectHolder.getPaymentDetails(app).setRedeemAmount(new BigDecimal("10"));

        RedeemOTPActivity otp = Robolectric.buildActivity(RedeemOTPActivity.class, new Intent(app, RedeemOTPActivity.class)
                .putExtra("MOBILE_NUMBER", "9876543210").putExtra("CUSTOMER_NAME", "Asha")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        otp.findViewById(R.id.btn_resend_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // no SMS gateway is set up: the message waits in the notification queue
        String sms = BL_Common.getValue("SELECT SMS FROM SYS_NotificationQueue WHERE Recipients = '9876543210'", null);
        String code = sms.substring(sms.lastIndexOf(' ') + 1);
        assertEquals(4, code.length());

        while (shadowOf(otp).getNextStartedActivity() != null) {
            // screens started earlier (the sign-in's home)
        }
        EditText entry = otp.findViewById(R.id.edt_activation_code);
        entry.setText(code.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btn_activate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(otp.getString(R.string.msg_invalid_activation_code), ((TextView) otp.findViewById(R.id.tvErrorMessage)).getText().toString());
        assertEquals(null, shadowOf(otp).getNextStartedActivity());

        entry.setText(code);
        otp.findViewById(R.id.btn_activate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PaymentActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        com.talvoria.justbilling.businessobjects.Payment payment = ObjectHolder.getPaymentDetails(app);
        assertEquals(1, payment.getPaymentBreakup().size());
        assertEquals(Enumerators.PaymentMode.LOYALTY, payment.getPaymentBreakup().get(0).getPaymentMode());
        assertEquals(0, new BigDecimal("10").compareTo(payment.getPaymentBreakup().get(0).getAmount()));
        org.junit.Assert.assertTrue(payment.getCart().isRedeemOTPStatus());
    }
}

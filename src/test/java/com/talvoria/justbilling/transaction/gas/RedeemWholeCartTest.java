/*
 * Pays a whole cart of fuel from a customer's loyalty through the OTP screen. The test leaves what
 * the gift-redeem screen would (the customer's ID on the shared context) and puts half a litre of
 * petrol, 50 at 100.00 a litre, in the cart. It checks the title bar sits above the code field,
 * sends the OTP, types back the code stored on the context and taps Next, which should return to
 * the gas billing screen. Then one invoice of 50 paid wholly from loyalty must be stored, no
 * payment lines kept, and the gift-redeem screen must show 75 − 50 = 25 left.
 */
package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationRedeemOTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After the OTP sent to the customer, the whole cart is paid from loyalty and the invoice saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RedeemWholeCartTest {

    @Test
    public void theCartIsPaidFromLoyaltyAfterTheOtp() {
        Screens.server();
        Context app = GasSeed.station();
        // Asha has 75.00 earned and web ID 0.
        GasSeed.customer(app, 4, "Asha", "9876500044", "KA04GH3456", 0, "75.00");
        String customerId = BL_CRM_Management.getCustomerFromSearchJBG(app, "9876500044", null).getCustomerID();
        // what the gift-redeem customer screen leaves for billing, and the fuel billed there
        JustBillingApplication.getJbContext().setTempCustomerID(customerId);
        // 0.5 litres × 100.00 makes a cart of 50, less than the 75 earned, so loyalty covers all
        // of it.
        GasSeed.fuelInCart(app, 0.5);

        GasStationRedeemOTPActivity otp = Robolectric.buildActivity(GasStationRedeemOTPActivity.class,
                new Intent(app, GasStationRedeemOTPActivity.class)).setup().get();
        // the title bar sits above the code field
        android.view.View title = OnScreen.check(otp.findViewById(R.id.toolbar_amount_redeem));
        // The title's bottom edge, its top plus its height, must not pass the code field's top.
        int[] at = new int[2], field = new int[2];
        title.getLocationOnScreen(at);
        OnScreen.check(otp.findViewById(R.id.edt_otp)).getLocationOnScreen(field);
        org.junit.Assert.assertTrue(at[1] + title.getHeight() <= field[1]);
        OnScreen.tap(otp.findViewById(R.id.btn_send_OTP));
        // Sending the OTP stores the code on the shared context, where the test reads it in place
        // of the message sent to the customer.
        String sent = JustBillingApplication.getJbContext().getActivationCode();
        assertNotNull(sent);
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(sent);
        OnScreen.tap(otp.findViewById(R.id.imageBtnNext));

        Intent next = Screens.next(otp);
        assertEquals(Screens.log(), GasStationBillingActivity.class.getName(), Screens.target(next));
        // Count, net and redeem joined with '|': one invoice whose NetReceivable and
        // RedeemAmountValue are both 50.
        assertEquals("1|50|50", BL_Common.getValue("SELECT COUNT(*) || '|' || CAST(MAX(NetReceivable) AS INT) || '|' || CAST(MAX(RedeemAmountValue) AS INT)"
                + " FROM SAL_SalesInvoices WHERE CustomerID = '" + customerId + "'", null));
        // the redeem is kept once, on the invoice and the customer: the gift-redeem screen shows what is left
        assertEquals("0", BL_Common.getValue("SELECT COUNT(*) FROM ACC_PaymentLines", null));
        com.talvoria.justbilling.transaction.gas_station.GasStationRedeemCustomer gift = Robolectric.buildActivity(
                com.talvoria.justbilling.transaction.gas_station.GasStationRedeemCustomer.class,
                new Intent(app, com.talvoria.justbilling.transaction.gas_station.GasStationRedeemCustomer.class)).setup().get();
        ((EditText) gift.findViewById(R.id.edtTxtCustomerMobileNo)).setText("9876500044");
        // The remaining loyalty is shown as currency, formatted the same way the app does, for 75
        // − 50 = 25.
        assertEquals(com.talvoria.justbilling.util.ValueFormatter.convertToCurrencyString(app, new java.math.BigDecimal("25")),
                ((android.widget.TextView) OnScreen.check(gift.findViewById(R.id.edt_customer_loyalty))).getText().toString());
    }
}

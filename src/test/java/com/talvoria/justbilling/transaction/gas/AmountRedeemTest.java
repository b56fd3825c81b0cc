package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.transaction.gas_station.GasStationAmountRedeem;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import backend.BackendServer;

/** C48: part of the bill is redeemed from the cloud loyalty balance after the OTP; the rest goes to payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AmountRedeemTest {

    @Test
    public void theRedeemedAmountIsPaidFromLoyaltyAndTheRestGoesToPayment() {
        BackendServer server = Screens.server();
        Context app = GasSeed.station();
        GasSeed.customer(app, 5, "Vinod", "9876500055", "KA05IJ7890", 503, "0");
        GasSeed.loyaltyRule(app, 100);
        GasSeed.cloudInvoice(server, 503, "60.00", "0");
        // what the gas-station billing screen holds when its redeem button is pressed
        CRM_Customer customer = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(
                BL_CRM_Management.getCustomerFromSearchJBG(app, "9876500055", null), new CRM_Customer());
        ObjectHolder.getCart(app).setCustomer(customer, null, true);
        GasSeed.fuelInCart(app, 1);

        GasStationAmountRedeem redeem = Robolectric.buildActivity(GasStationAmountRedeem.class,
                new Intent(app, GasStationAmountRedeem.class)).setup().get();
        TextView available = redeem.findViewById(R.id.txt_avl_amt_val);
        String sixty = ValueFormatter.convertToCurrencyString(app, new BigDecimal("60"));
        assertTrue(available.getText().toString(), Screens.await(() -> sixty.contentEquals(available.getText())));

        ((EditText) redeem.findViewById(R.id.edt_redeem_amount)).setText("40");
        com.talvoria.justbilling.testsupport.OnScreen.tap(redeem.findViewById(R.id.btn_send_OTP));
        ((EditText) redeem.findViewById(R.id.edt_otp)).setText(JustBillingApplication.getJbContext().getActivationCode());
        com.talvoria.justbilling.testsupport.OnScreen.tap(redeem.findViewById(R.id.btn_proceed));

        Intent next = Screens.next(redeem);
        assertEquals(Screens.log(), com.talvoria.justbilling.transaction.payment.PaymentActivity.class.getName(), Screens.target(next));
        assertEquals(0, new BigDecimal("40").compareTo(ObjectHolder.getPaymentDetails(app).getRedeemAmount()));
        assertEquals(0, new BigDecimal("60").compareTo(ObjectHolder.getPaymentDetails(app).getPendingAmount()));
    }
}

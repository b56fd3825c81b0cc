/*
 * Robolectric test that opens the customer details screen for a known mobile. It checks the local
 * customer fields and a loyalty balance read from a local BackendServer, which the two seeded
 * cloud invoices feed through web id 501.
 */
package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.transaction.gas_station.GasStationCustomerDetails;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import backend.BackendServer;

/** A gas-station customer's details and the loyalty balance the cloud holds. */
@RunWith(RobolectricTestRunner.class)
public class GasCustomerDetailsTest {

    @Test
    public void theCustomerAndTheLoyaltyBalanceAreShown() {
        BackendServer server = Screens.server();
        Context app = RegisteredInstall.seed();
        GasSeed.customer(app, 1, "Ravi", "9876500011", "KA01AB1234", 501, "0");
        GasSeed.cloudInvoice(server, 501, "30.00", "0");
        // The balance is earned minus redeemed across both invoices: 30.00 + 20.00 - 5.50 = 44.50.
        GasSeed.cloudInvoice(server, 501, "20.00", "5.50");

        // what the gas-station billing screen's customer button hands on
        GasStationCustomerDetails details = Robolectric.buildActivity(GasStationCustomerDetails.class,
                new Intent(app, GasStationCustomerDetails.class).putExtra("CustomerMobile", "9876500011")).setup().get();
        assertEquals("Ravi", ((TextView) details.findViewById(R.id.txt_customer_name)).getText().toString());
        assertEquals("KA01AB1234", ((TextView) details.findViewById(R.id.txt_customer_vehicle_no)).getText().toString());
        assertEquals("Active", ((TextView) details.findViewById(R.id.txt_customer_status)).getText().toString());
        String balance = ValueFormatter.convertToCurrencyString(app, new BigDecimal("44.50"));
        TextView loyalty = details.findViewById(R.id.txt_customer_loyalty_amount);
        // The check is passed to Screens.await as a lambda so it is re-run until the balance text
        // matches, not read once right after setup.
        assertTrue(loyalty.getText().toString(), Screens.await(() -> balance.contentEquals(loyalty.getText())));
        // The screen's own Close goes back
        com.talvoria.justbilling.testsupport.OnScreen.tap(details.findViewById(R.id.imageBtnNext));
        // Close leaves by finishing this activity, which isFinishing reports straight after the
        // tap.
        assertTrue(details.isFinishing());
    }
}

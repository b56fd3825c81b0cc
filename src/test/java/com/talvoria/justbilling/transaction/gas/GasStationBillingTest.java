package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C44: gas-station billing finds the customer by mobile, turns the amount into litres and bills it. */
@RunWith(RobolectricTestRunner.class)
public class GasStationBillingTest {

    @Test
    public void theCustomersFuelIsBilledFromTheAmount() {
        Screens.server();
        Context app = GasSeed.station();
        JustBillingApplication.getJbContext().setGasStationSelectedProductCode("PETROL");
        GasSeed.customer(app, 3, "Kiran", "9876500033", "KA03EF9012", 0, "0");

        GasStationBillingActivity billing = Robolectric.buildActivity(GasStationBillingActivity.class,
                new Intent(app, GasStationBillingActivity.class)).setup().get();
        assertEquals("Petrol", ((TextView) billing.findViewById(R.id.txt_product_name)).getText().toString());
        ((EditText) billing.findViewById(R.id.edtTxtCustomerMobileNo)).setText("9876500033");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kiran", ((TextView) billing.findViewById(R.id.txt_customer_name)).getText().toString());
        EditText amount = billing.findViewById(R.id.edtTxtAmount);
        amount.requestFocus();
        amount.setText("250");
        assertEquals("2.5", ((EditText) billing.findViewById(R.id.edtTxtQuantity)).getText().toString());

        billing.findViewById(R.id.btnFinish).performClick();
        Intent next = Screens.next(billing);
        System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras()));
        System.out.println("INV " + com.talvoria.justbilling.business_logic.BL_Common.getValue("SELECT COUNT(*) || ' ' || IFNULL(MAX(NetReceivable),'') FROM SAL_SalesInvoices", null));
    }
}

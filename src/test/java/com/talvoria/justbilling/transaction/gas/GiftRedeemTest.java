/*
 * Checks the gift/loyalty redeem customer screen: a customer with 75.00 earned, stored locally
 * with web ID 502, is found by mobile, and Next opens the normal billing screen with that
 * customer's local ID left on the shared app context for billing to pick up. Cloud mode is
 * switched on and AsyncTasks run inline before the screen is built.
 */
package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationRedeemCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The customer for a gift/loyalty redeem is found by mobile; after a sync the redeem goes to billing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftRedeemTest {

    @Test
    public void aCustomerWithLoyaltyIsPickedByMobileAndBillingOpens() {
        Screens.server();
        Context app = RegisteredInstall.seed();
        JustBillingApplication.getJbContext().setCloud(true);
        // AsyncTasks run on the calling thread, so the work the screen starts finishes within each
        // step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GasSeed.customer(app, 7, "Meena", "9876500022", "KA02CD5678", 502, "75.00");

        GasStationRedeemCustomer redeem = Robolectric.buildActivity(GasStationRedeemCustomer.class,
                new Intent(app, GasStationRedeemCustomer.class)).setup().get();
        ((EditText) redeem.findViewById(R.id.edtTxtCustomerMobileNo)).setText("9876500022");
        // The name is read right after the mobile is typed, with no looper idle in between.
        assertEquals("Meena", ((android.widget.TextView) redeem.findViewById(R.id.edt_customer_Name)).getText().toString());

        OnScreen.tap(redeem.findViewById(R.id.imageBtnNext));
        Intent next = Screens.next(redeem);
        assertNotNull(Screens.log(), next);
        assertEquals(BillingActivity.class.getName(), Screens.target(next));
        // The temp customer ID must equal the local ID the CRM search returns for the same mobile.
        assertEquals(com.talvoria.justbilling.business_logic.BL_CRM_Management.getCustomerFromSearchJBG(app, "9876500022", null).getCustomerID(),
                JustBillingApplication.getJbContext().getTempCustomerID());
    }
}

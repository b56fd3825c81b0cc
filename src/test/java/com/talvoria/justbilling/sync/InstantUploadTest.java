/*
 * Checks that saving a customer while the BILL_ONLINE preference is "Y" sends it to the backend
 * straight away. The save goes through the business layer, async work runs inline, and the main
 * looper is drained. The test then compares the server's CRM_Customers rows with the WebCustomerID
 * written to the local row.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.CRM_Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class InstantUploadTest {

    @Test
    public void aNewCustomerIsUploadedAtOnceWhenBillingIsOnline() {
        BackendServer server = Cloud.cloudInstall();
        Cloud.preference("BILL_ONLINE", "Y");
        // Each AsyncTask body now runs on the calling thread, so the upload happens inside this
        // test. Idling the main looper afterwards delivers whatever the tasks posted back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        CRM_Customer customer = new CRM_Customer();
        customer.setFirstName("Asha");
        customer.setMobile("9811111111");
        customer.setBusinessType("B2C");
        String id = BL_CRM_Management.saveCustomer(customer, new ArrayList<>(), new ArrayList<>(), null);
        shadowOf(Looper.getMainLooper()).idle();

        List<Store.Row> stored = server.store().rows("CRM_Customers");
        assertEquals(1, stored.size());
        assertEquals("9811111111", stored.get(0).flat.get("Mobile").getAsString());
        String webId = DBOperations.getExecuteScalar(RuntimeEnvironment.getApplication(),
                "SELECT WebCustomerID FROM CRM_Customers WHERE CustomerID = '" + id + "'", null);
        // The server row's id, as text, must equal the WebCustomerID stored on the local customer
        // found by the id that saveCustomer returned.
        assertEquals(String.valueOf(stored.get(0).id), webId);
    }
}

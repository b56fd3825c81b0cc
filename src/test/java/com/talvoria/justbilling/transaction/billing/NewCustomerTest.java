package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewCustomerTest {
    /** C13: a new customer typed while billing goes onto the bill; a number too short is refused. */
    @Test
    public void aNewCustomerGoesOntoTheBill() {
        Context app = BillingSeed.signedInShop();
        // the CRM setting a data download stores: cashiers may add customers
        com.talvoria.justbilling.orm.SYS_ApplicationPreference addNew = new com.talvoria.justbilling.orm.SYS_ApplicationPreference();
        addNew.setParameterCode("ADD_NEW_CUSTOMER");
        addNew.setParameterValue("Y");
        addNew.setPreferenceGroup("CRM");
        com.talvoria.justbilling.business_logic.BL_APP_Management.saveAppSetting(app, java.util.List.of(addNew), null);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        BillingCustomerEntryActivity entry = Robolectric.buildActivity(BillingCustomerEntryActivity.class,
                new Intent(app, BillingCustomerEntryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) entry.findViewById(R.id.edt_customer_Name)).setText("Asha Rao");
        ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) entry.findViewById(R.id.edtTxtCustomerMobileNo)).setText("98765");
        entry.findViewById(R.id.rl_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ObjectHolder.getCart(app).getObjCustomer() == null ? null : ObjectHolder.getCart(app).getObjCustomer().getFirstName());
        assertTrue(!entry.isFinishing());

        ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) entry.findViewById(R.id.edtTxtCustomerMobileNo)).setText("9876543210");
        entry.findViewById(R.id.rl_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ObjectHolder.getCart(app).getObjCustomer());
        assertEquals("Asha", ObjectHolder.getCart(app).getObjCustomer().getFirstName());
        assertEquals("Rao", ObjectHolder.getCart(app).getObjCustomer().getLastName());
        assertEquals("9876543210", ObjectHolder.getCart(app).getObjCustomer().getMobile());
        assertTrue(entry.isFinishing());
    }
}

/*
 * Robolectric tests for the two advance masters. A supplier is first made on its own screen, so
 * that an advance paid can be tied to a real SupplierID. Each advance screen is then given an
 * amount it must refuse, and the advance paid is also given one it accepts. The party reaches each
 * advance screen only through an extra on the launching Intent, and queries check that a refusal
 * writes nothing and that a saved row carries that party's ID.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.advance_paid.AdvancePaidMasterActivity;
import com.talvoria.justbilling.masters.advance_received.AdvanceReceivedMasterActivity;
import com.talvoria.justbilling.masters.supplier.SupplierMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An advance needs a non-zero amount; it is stored against the party the caller passes. */
@RunWith(RobolectricTestRunner.class)
public class AdvancesTest {
    @Test
    public void anAdvancePaidToASupplierNeedsANonZeroAmount() {
        // The supplier is saved first because the advance screen below takes its party from the
        // ADV_SUPPLIER_ID extra; the bare SELECT assumes this is the only supplier row.
        SupplierMasterActivity suppliers = Masters.open(SupplierMasterActivity.class);
        Masters.menu(suppliers, R.id.action_add);
        Masters.type(suppliers, R.id.edt_supplier_name, "Grain Traders");
        Masters.type(suppliers, R.id.edt_supplier_phone, "9822233344");
        Masters.menu(suppliers, R.id.action_supplier_save);
        String supplierID = Masters.value("SELECT SupplierID FROM PUR_Suppliers");

        AdvancePaidMasterActivity advances = Masters.start(AdvancePaidMasterActivity.class,
                new Intent().putExtra("ADV_SUPPLIER_ID", supplierID));
        // Zero counts as no amount: the mandatory message must appear on the field and
        // ACC_AdvancePaid must stay empty.
        Masters.add(advances, R.id.edt_net_payable, "0", R.id.action_save);
        assertEquals(advances.getString(R.string.msg_net_payable_mandatory), Masters.error(advances, R.id.edt_net_payable));
        assertEquals(0, Masters.count("ACC_AdvancePaid"));
        Masters.add(advances, R.id.edt_net_payable, "500", R.id.action_save);
        // The row is found by its amount, 500, to show that AccountID holds the supplier ID passed
        // in the extra.
        assertEquals(supplierID, Masters.value("SELECT AccountID FROM ACC_AdvancePaid WHERE NetPayable = 500"));
    }

    @Test
    public void anAdvanceReceivedNeedsAnAmount() {
        // The customer ID here is a literal that no step saves as a customer, so this test checks
        // only that an empty amount is refused and that no row is written.
        AdvanceReceivedMasterActivity advances = Masters.open(AdvanceReceivedMasterActivity.class,
                new Intent().putExtra("ADV_CUSTOMER_ID", "CUS-1"));
        Masters.add(advances, R.id.edt_net_receivable, "", R.id.action_save);
        assertEquals(advances.getString(R.string.msg_net_receivable_mandatory), Masters.error(advances, R.id.edt_net_receivable));
        assertEquals(0, Masters.count("ACC_AdvanceReceived"));
    }
}

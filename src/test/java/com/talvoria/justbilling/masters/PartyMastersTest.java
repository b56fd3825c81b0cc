package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.masters.supplier.SupplierMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E17 customers and E23 suppliers: the entry form's required fields, save, list and delete. */
@RunWith(RobolectricTestRunner.class)
public class PartyMastersTest {
    @Test
    public void aB2CCustomerNeedsANameAndAPhoneThenIsListedAndDeleted() {
        CustomerActivity customers = Masters.open(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        int before = Masters.count("CRM_Customers");
        Masters.menu(customers, R.id.action_add);
        Masters.menu(customers, R.id.action_customer_save_icon);
        assertEquals(customers.getString(R.string.message_first_name_validation), Masters.error(customers, R.id.edt_first_name));
        Masters.type(customers, R.id.edt_first_name, "Asha");
        Masters.menu(customers, R.id.action_customer_save_icon);
        assertEquals(customers.getString(R.string.message_phone_number_validation), Masters.error(customers, R.id.edt_customer_phone));
        assertEquals(before, Masters.count("CRM_Customers"));

        Masters.type(customers, R.id.edt_customer_phone, "9811122233");
        Masters.menu(customers, R.id.action_customer_save_icon);
        assertEquals("9811122233", Masters.value("SELECT Mobile FROM CRM_Customers WHERE FirstName = 'Asha'"));
        // the list shows the letter header "A" and the customer
        assertEquals(2, Masters.rows(customers, R.id.rcv_customer));

        customers.onDeleteCustomer(1);
        Masters.idle();
        assertEquals(before, Masters.count("CRM_Customers"));
    }

    @Test
    public void aSupplierNeedsANameThenIsListedAndDeleted() {
        SupplierMasterActivity suppliers = Masters.open(SupplierMasterActivity.class);
        Masters.menu(suppliers, R.id.action_add);
        Masters.menu(suppliers, R.id.action_supplier_save);
        assertEquals(suppliers.getString(R.string.msg_supplier_name_validation), Masters.error(suppliers, R.id.edt_supplier_name));
        assertEquals(0, Masters.count("PUR_Suppliers"));

        Masters.type(suppliers, R.id.edt_supplier_name, "Grain Traders");
        Masters.type(suppliers, R.id.edt_supplier_phone, "9822233344");
        Masters.menu(suppliers, R.id.action_supplier_save);
        assertEquals(1, Masters.count("PUR_Suppliers"));
        assertEquals(1, Masters.rows(suppliers, R.id.rcv_supplier));

        suppliers.onDeleteSupplier(0);
        Masters.idle();
        assertEquals(0, Masters.count("PUR_Suppliers"));
    }
}

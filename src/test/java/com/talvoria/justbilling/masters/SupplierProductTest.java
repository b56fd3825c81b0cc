/*
 * Maps the seeded product RICE1 to a supplier. The supplier is saved on the supplier screen, its
 * generated ID is read back from PUR_Suppliers, and that ID is passed as the SUPPLIER_ID extra to
 * the mapping screen. The mapping is then checked both in INV_ProductPurchasing and in the
 * screen's list.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.supplier.SupplierMasterActivity;
import com.talvoria.justbilling.masters.supplier_product.SupplierProductMappingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product is mapped to a supplier; the mapping is stored and listed under the supplier. */
@RunWith(RobolectricTestRunner.class)
public class SupplierProductTest {
    @Test
    public void aProductMappedToASupplierIsStoredAndListed() {
        ProductMasterTest.seedProduct();
        SupplierMasterActivity suppliers = Masters.start(SupplierMasterActivity.class, new Intent());
        Masters.menu(suppliers, R.id.action_add);
        Masters.type(suppliers, R.id.edt_supplier_name, "Grain Traders");
        Masters.type(suppliers, R.id.edt_supplier_phone, "9822233344");
        Masters.menu(suppliers, R.id.action_supplier_save);
        // The SupplierID is whatever the save generated, so it is read back instead of being
        // assumed.
        String supplierID = Masters.value("SELECT SupplierID FROM PUR_Suppliers");

        SupplierProductMappingActivity mapping = Masters.start(SupplierProductMappingActivity.class,
                new Intent().putExtra("SUPPLIER_ID", supplierID));
        Masters.menu(mapping, R.id.action_add);
        // The product spinner is matched by the product's name, not by its code.
        ProductMasterTest.choose(mapping, R.id.spn_products, "Basmati Rice 1kg");
        Masters.menu(mapping, R.id.action_save);
        assertEquals("RICE1", Masters.value("SELECT ProductCode FROM INV_ProductPurchasing WHERE SupplierID = '" + supplierID + "'"));
        // The mapping list holds one row and, unlike the product list, no header.
        assertEquals(1, Masters.rows(mapping, R.id.rcv_supplier_product));
    }
}

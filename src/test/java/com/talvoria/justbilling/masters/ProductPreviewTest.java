/*
 * Calls the product screen's onItemClick directly with the row that BL_INV_Management.getVUProduct
 * finds for code RICE1, after seedProduct has stored it, instead of touching the list. The test
 * then reads the name and the stock in hand from the preview frame.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.masters.product.ProductMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picking a product in the list opens its preview with its name and its stock in hand. */
@RunWith(RobolectricTestRunner.class)
public class ProductPreviewTest {
    @Test
    public void aPickedProductIsPreviewedWithItsStock() {
        ProductMasterActivity products = ProductMasterTest.seedProduct();
        products.onItemClick(BL_INV_Management.getVUProduct("ProductCode", "RICE1", null));
        Masters.idle();
        View preview = products.findViewById(R.id.frm_product_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("Basmati Rice 1kg", ((EffiaEditText) preview.findViewById(R.id.edt_product_name)).getText().toString());
        // No stock has been moved for the new product, so stock in hand shows zero with two
        // decimals.
        assertEquals("0.00", ((TextView) preview.findViewById(R.id.txt_stock_in_hand)).getText().toString());
    }
}

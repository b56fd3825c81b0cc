package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")     // a phone, as the other billing tests run: the default 470dp-high window holds only the grid's first row
public class SalesInvoiceBillingTest {
    /** The invoice screen shows the categories, "All" marked first, and the retail catalog's products with their prices; a category narrows the grid and "All" brings every product back. */
    @Test
    public void theInvoiceScreenShowsTheCatalogsProducts() {
        Context app = BillingSeed.signedInShop();
        // a second category, its bun moved there as the product master saves it
        INV_ProductCategory bakery = new INV_ProductCategory();
        bakery.setCategoryID("CAT-BAKERY");
        bakery.setCategoryCode("CAT-BAKERY");
        bakery.setCategory("Bakery");
        BL_INV_Management.saveProductCategories(app, bakery, null, null);
        DBOperations.updateDataForSync(app, "INV_Products", "CategoryID", "CAT-BAKERY", "ProductCode = 'BUN'", null);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        List<String> tiles = tiles(billing);
        assertEquals(3, tiles.size());
        assertTrue(tiles.toString(), tiles.get(0).startsWith("Filter Coffee") && tiles.get(0).endsWith("\u20B9 25.50"));
        RecyclerView categories = billing.findViewById(R.id.rcv_bills_category);
        assertEquals("[All*, Bakery, Drinks]", strip(categories).toString());
        OnScreen.touch(categories.getChildAt(1));
        assertEquals("[All, Bakery*, Drinks]", strip(categories).toString());
        assertEquals(1, tiles(billing).size());
        assertTrue(tiles(billing).get(0).startsWith("Sweet Bun"));
        OnScreen.touch(categories.getChildAt(0));
        assertEquals("[All*, Bakery, Drinks]", strip(categories).toString());
        assertEquals(3, tiles(billing).size());
    }

    private static List<String> tiles(BillingActivity billing) {
        RecyclerView grid = billing.findViewById(R.id.rcv_billing_grid);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            tiles.add(((TextView) tile.findViewById(R.id.txt_product_name)).getText() + " "
                    + ((TextView) tile.findViewById(R.id.text_price_billing_items)).getText());
        }
        return tiles;
    }

    /** The strip's names, the one in bold (the marked one) with a star. */
    private static List<String> strip(RecyclerView categories) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getChildCount(); i++) {
            TextView name = OnScreen.check((TextView) categories.getChildAt(i).findViewById(R.id.txt_category_name));
            boolean bold = name.getTypeface() == ResourcesCompat.getFont(name.getContext(), R.font.open_sans_bold);
            names.add(name.getText() + (bold ? "*" : ""));
        }
        return names;
    }
}

package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")     // a phone, as the other billing tests run: the default 470dp-high window holds only the grid's first row
public class SalesInvoiceBillingTest {
    /** C1: the invoice screen shows the categories and the retail catalog's products with their prices. */
    @Test
    public void theInvoiceScreenShowsTheCatalogsProducts() {
        BillingActivity billing = BillingSeed.openBilling(BillingSeed.signedInShop(), Enumerators.BillingScreenMode.SALESINVOICE);
        RecyclerView grid = billing.findViewById(R.id.rcv_billing_grid);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            tiles.add(((TextView) tile.findViewById(R.id.txt_product_name)).getText() + " "
                    + ((TextView) tile.findViewById(R.id.text_price_billing_items)).getText());
        }
        assertEquals(3, tiles.size());
        assertTrue(tiles.toString(), tiles.get(0).startsWith("Filter Coffee") && tiles.get(0).endsWith("\u20B9 25.50"));
        RecyclerView categories = billing.findViewById(R.id.rcv_bills_category);
        assertEquals("Drinks", ((TextView) categories.getChildAt(0).findViewById(R.id.txt_category_name)).getText().toString());
    }
}

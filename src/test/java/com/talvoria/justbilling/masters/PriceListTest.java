/*
 * Tests the product price list screen, each test starting from the product seeded by
 * ProductMasterTest.seedProduct. Two tests open the screen for RICE1, pick the Retail list, type a
 * price and save, then read the stored unit price for RETAIL_PRICE_LIST. The phone test opens the
 * screen with no product code, touches the first product row, and checks that the saved row draws
 * its price lines stacked.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.price_catalog.ProductPriceListItemActivity;
import com.talvoria.justbilling.testsupport.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A product's price on a price list is typed on the price list screen and stored. */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest {
    @Test
    public void aPriceTypedForAPriceListIsStored() {
        ProductMasterTest.seedProduct();
        ProductPriceListItemActivity prices = Masters.start(ProductPriceListItemActivity.class,
                new Intent().putExtra("PRODUCT_CODE", "RICE1"));
        ProductMasterTest.choose(prices, R.id.spn_price_list, "Retail");
        Masters.type(prices, R.id.et_product_price, "55");
        Masters.menu(prices, R.id.action_inventory_save);
        // CAST to INTEGER turns a stored 55.0 into 55, so the check does not depend on how the
        // decimal is written.
        assertEquals("55", Masters.value("SELECT CAST(UnitPrice AS INTEGER) FROM INV_ProductPriceListItems WHERE ProductCode = 'RICE1' AND PriceListID ="
                + " (SELECT PriceListID FROM INV_ProductPriceLists WHERE PriceListCode = 'RETAIL_PRICE_LIST')"));
    }

    /** On a phone: the product's row lists its price on each price list, one under the other. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theProductsRowListsItsPricesOneUnderTheOther() {
        ProductMasterTest.seedProduct();
        ProductPriceListItemActivity prices = Masters.start(ProductPriceListItemActivity.class, new Intent());
        RecyclerView products = prices.findViewById(R.id.rcView_product_price_list_master);
        // With no PRODUCT_CODE, touching the first product row must bring the price field on
        // screen.
        OnScreen.touch(products.getLayoutManager().findViewByPosition(0));
        OnScreen.check(prices.findViewById(R.id.et_product_price));
        Masters.type(prices, R.id.et_product_price, "55");
        Masters.menu(prices, R.id.action_inventory_save);
        LinearLayout lines = products.getLayoutManager().findViewByPosition(0).findViewById(R.id.llDynamicPrices);
        // After the save the row must hold two price lines, the second starting at or below the
        // first's bottom edge.
        assertEquals(2, lines.getChildCount());
        assertTrue(lines.getChildAt(1).getTop() >= lines.getChildAt(0).getBottom());
        OnScreen.check(lines.getChildAt(1).findViewById(R.id.txtViewProductPrice));
    }

    /** A price begun with a lone decimal point is no number yet; typing goes on and the finished price is stored. */
    @Test
    public void aPriceBegunWithADecimalPointIsTypedOnAndStored() {
        ProductMasterTest.seedProduct();
        ProductPriceListItemActivity prices = Masters.start(ProductPriceListItemActivity.class,
                new Intent().putExtra("PRODUCT_CODE", "RICE1"));
        ProductMasterTest.choose(prices, R.id.spn_price_list, "Retail");
        // setText replaces the field's text, so the lone point is overwritten by 55; the save must
        // store 55 and not stop at the point.
        Masters.type(prices, R.id.et_product_price, ".");
        Masters.type(prices, R.id.et_product_price, "55");
        Masters.menu(prices, R.id.action_inventory_save);
        assertEquals("55", Masters.value("SELECT CAST(UnitPrice AS INTEGER) FROM INV_ProductPriceListItems WHERE ProductCode = 'RICE1' AND PriceListID ="
                + " (SELECT PriceListID FROM INV_ProductPriceLists WHERE PriceListCode = 'RETAIL_PRICE_LIST')"));
    }
}

package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.price_catalog.ProductPriceListItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E5: a product's price on a price list is typed on the price list screen and stored. */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest {
    @Test
    public void aPriceTypedForAPriceListIsStored() {
        ProductMasterTest.seedProduct();
        ProductPriceListItemActivity prices = Masters.start(ProductPriceListItemActivity.class,
                new Intent().putExtra("PRODUCT_CODE", "RICE1"));
        ProductMasterTest.choose(prices, R.id.spn_price_list, "RETAIL_PRICE_LIST");
        Masters.type(prices, R.id.et_product_price, "55");
        Masters.menu(prices, R.id.action_inventory_save);
        assertEquals("55", Masters.value("SELECT CAST(UnitPrice AS INTEGER) FROM INV_ProductPriceListItems WHERE ProductCode = 'RICE1' AND PriceListID ="
                + " (SELECT PriceListID FROM INV_ProductPriceLists WHERE PriceListCode = 'RETAIL_PRICE_LIST')"));
    }
}

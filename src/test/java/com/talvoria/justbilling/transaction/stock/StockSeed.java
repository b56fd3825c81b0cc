/*
 * Builds test data on top of BillingSeed's signed-in shop. Products are saved through the business
 * layer, each optionally given opening stock by a CountIN adjustment, and further helpers read
 * stock in hand and select spinner rows. The shorter product overloads pass null down to the full
 * one for procurement and manage-by.
 */
package com.talvoria.justbilling.transaction.stock;

import android.content.Context;
import android.widget.Spinner;

import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.InventoryAdjustment;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.transaction.billing.BillingSeed;

import java.math.BigDecimal;

/** Test code only: the signed-in shop of BillingSeed with stocked products. */
final class StockSeed {
    private StockSeed() {
    }

    /**
     * RICE gets 10 units of opening stock that are not tied to any bin.
     */
    static Context signedInStore() {
        Context app = BillingSeed.signedInShop();
        product(app, "RICE", "Basmati Rice", 10);
        return app;
    }

    static void product(Context app, String code, String name, int stock) {
        product(app, code, name, stock, null);
    }

    /** A product with the given procurement method (MAKE for one produced in-house). */
    static void product(Context app, String code, String name, int stock, String procurement) {
        product(app, code, name, stock, procurement, null);
    }

    /** ... kept by batch ("B") or serial ("S") numbers when manageBy is given. */
    static void product(Context app, String code, String name, int stock, String procurement, String manageBy) {
        INV_Product product = new INV_Product();
        product.setProcurementMethodCode(procurement);
        product.setProductManageByCode(manageBy);
        product.setProductCode(code);
        product.setProduct(name);
        product.setCategoryID("CAT-DRINKS");      // the category BillingSeed saves, shown first in the billing grid
        product.setProductTypeCode("P");
        product.setUnitCode("NOS");
        product.setSalesItem(true);
        product.setPurchaseItem(true);
        product.setActive(true);
        product.setApplicableForAllBranch("Y");
        product.setDefaultPrice(new BigDecimal("50"));
        try {
            MethodReturn saved = BL_INV_Management.saveProductDetails(app, product, 0, 0, null, null, null, false, true, null, false);
            // A null or failed result stops the seed at once. Because it is thrown inside the try,
            // it reaches the caller wrapped a second time by the catch below.
            if (saved == null || !saved.getIsSuccess()) throw new IllegalStateException("product not saved: " + code);
            // Only zero skips the count. Any other value, negative included, is saved as a CountIN
            // quantity.
            if (stock == 0) return;
            // the opening stock, counted in as the adjustment screen does
            InventoryAdjustment opening = new InventoryAdjustment();
            opening.setProductCode(code);
            opening.setQuantity(stock);
            // No bin is given, so this stock is counted against the product alone.
            BL_INV_Management.saveInventory(app, opening, countIn(app), null, null, null);
        } catch (Exception e) {
            // Wraps checked exceptions so callers need no throws clause. The real error is the
            // cause.
            throw new IllegalStateException(e);
        }
    }

    /** The CountIN adjustment type the data script ships. */
    static int countIn(Context app) {
        // Integer.parseInt throws NumberFormatException if the query gives no numeric id.
        return Integer.parseInt(DBOperations.getExecuteScalar(app, "SELECT AdjustmentTypeID FROM INV_AdjustmentTypes WHERE AdjustmentType = 'CountIN'", null));
    }

    static double stock(Context app, String code) {
        // Passes no bin, which is how the allocation test reads the product's whole stock.
        return Double.parseDouble(BL_INV_Management.getStockInHand(app, code, null, null, null));
    }

    static void pick(Spinner spinner, String display) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Assumes the adapter holds SpinnerData rows. Any other item type throws
            // ClassCastException.
            SpinnerData row = (SpinnerData) spinner.getItemAtPosition(i);
            seen.append(row.getDisplay()).append('/').append(row.getValue()).append(' ');
            // A row matches on its display text or its value, and the first match wins.
            if (display.equals(row.getDisplay()) || display.equals(row.getValue())) {
                spinner.setSelection(i);
                return;
            }
        }
        // Lists every row as display/value, for example "no Cellar in Shelf/4 Store Room/5 ".
        throw new AssertionError("no " + display + " in " + seen);
    }
}

/*
 * Builds a registered, signed-in shop and then drives its billing screen the way a user would.
 * signedInShop has to run first, because it reseeds the install through RegisteredInstall and
 * signs in. The price catalogs, adjustment types, unit, category, pricing preference and three
 * products that follow are stored through the app's own storage and business-logic calls. The
 * other helpers rely on that database and on JBContext: they add products, open the billing screen
 * with a fresh cart, tap grid tiles and list rows with touch events, and save the quantity editor.
 * That editor is built here from the intent the billing screen queued.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test code only: a signed-in install with a price catalog, a category and products, saved through the app's own paths. */
public final class BillingSeed {
    /**
     * Category ID and code shared by every seeded product, including those a test adds later
     * through product.
     */
    static final String CATEGORY = "CAT-DRINKS";

    private BillingSeed() {
    }

    /**
     * Order matters: seed rebuilds the database and JBContext and signIn reaches the home screen,
     * so every row stored below lands in that fresh database.
     */
    public static Context signedInShop() {
        Context app = RegisteredInstall.seed();
        RegisteredInstall.signIn();
        // the price catalogs a data download stores
        priceList(app, 1, "RETAIL_PRICE_LIST", "Retail", "Y", "N");
        priceList(app, 2, "STD_PUR_PRICE_LIST", "Standard Purchase", "N", "Y");
        // A second sales catalog, so the order-type sheet has another one to switch to.
        priceList(app, 3, "WHOLESALE", "Wholesale", "Y", "N");
        // the stock-count adjustment types a data download stores
        for (String[] type : new String[][] {{"21", "CountIN", "I"}, {"22", "CountOUT", "O"}}) {
            Map<String, String> row = new HashMap<>();
            row.put("AdjustmentTypeID", type[0]);
            row.put("AdjustmentType", type[1]);
            row.put("AdjustmentTypeCode", type[1]);
            row.put("StockInOut", type[2]);
            DBOperations.storeData(app, "INV_AdjustmentTypes", row, null);
        }
        // NOS is its own base unit with factor 1, and every seeded product refers to it by that
        // code.
        com.talvoria.justbilling.orm.INV_MeasurementUnit unit = new com.talvoria.justbilling.orm.INV_MeasurementUnit();
        unit.setUnitCode("NOS");
        unit.setUnit("Numbers");
        unit.setBaseUnitCode("NOS");
        unit.setFactor(BigDecimal.ONE);
        unit.setActive(true);
        BL_INV_Management.saveUnit(unit, null);
        // Saved before the products, which refer to it through CATEGORY.
        INV_ProductCategory category = new INV_ProductCategory();
        category.setCategoryID(CATEGORY);
        category.setCategoryCode(CATEGORY);
        category.setCategory("Drinks");
        BL_INV_Management.saveProductCategories(app, category, null, null);
        // what the pricing-rule setting stores
        SYS_ApplicationPreference pricing = new SYS_ApplicationPreference();
        pricing.setParameterCode("PRICING_RULES");
        pricing.setParameterValue("RETAIL_PRICE_LIST");
        pricing.setPreferenceGroup("PRICE");
        BL_SAL_Management.savePricingRuleSettings(app, pricing, null);
        // Both the preference and JBContext name the retail catalog, so billing starts priced from
        // it.
        JustBillingApplication.getJbContext().setPriceListCode("RETAIL_PRICE_LIST");
        // Seeded prices and stocks: TEA 40.00 with 10, COFFEE 25.50 with 5, BUN 12.00 with none.
        product(app, "TEA", "Green Tea", "40.00", 10);
        product(app, "COFFEE", "Filter Coffee", "25.50", 5);
        product(app, "BUN", "Sweet Bun", "12.00", 0);
        return app;
    }

    /**
     * Writes one INV_ProductPriceLists row straight into the table; sales and purchase are Y/N
     * flags, and every row is applicable, with rounding method 1 in INR.
     */
    private static void priceList(Context app, int id, String code, String name, String sales, String purchase) {
        Map<String, String> row = new HashMap<>();
        row.put("PriceListID", String.valueOf(id));
        row.put("PriceListCode", code);
        row.put("PriceListName", name);
        row.put("SalesPriceList", sales);
        row.put("PurchasePriceList", purchase);
        row.put("Applicable", "Y");
        row.put("RoundingMethodID", "1");
        row.put("CurrencyCode", "INR");
        DBOperations.storeData(app, "INV_ProductPriceLists", row, null);
    }

    /**
     * Saves one product with the given opening stock, then reads it back by code. A null result, a
     * failure flag or a missing row throws, and the catch wraps that too, so every failure ends as
     * an IllegalStateException.
     */
    public static void product(Context app, String code, String name, String price, int stock) {
        INV_Product product = new INV_Product();
        product.setProductCode(code);
        product.setProduct(name);
        product.setCategoryID(CATEGORY);
        product.setProductTypeCode("F");
        product.setUnitCode("NOS");
        product.setSalesItem(true);
        product.setPurchaseItem(true);
        product.setActive(true);
        product.setReturnAllowed(true);
        product.setApplicableForAllBranch("Y");
        // Worked through: TEA with stock 10 gives true, and BUN with stock 0 gives false.
        product.setAllowNegativeStock(stock > 0);
        // The string keeps its scale, so "25.50" becomes 25.50; a malformed string throws
        // NumberFormatException here, outside the try.
        product.setDefaultPrice(new BigDecimal(price));
        try {
            MethodReturn saved = BL_INV_Management.saveProductDetails(app, product, 0, stock, null, null, null, false, true, null, false);
            if (saved == null || !saved.getIsSuccess() || BL_INV_Management.getVUProduct("ProductCode", code, null) == null) throw new IllegalStateException("product not saved: " + code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap on the product's tile in the billing grid. */
    static void tapProduct(BillingActivity billing, String code) {
        // Only tiles the grid has laid out are children, so a product scrolled out of view is not
        // found and the AssertionError below is thrown.
        RecyclerView grid = billing.findViewById(R.id.rcv_billing_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView tileCode = tile.findViewById(R.id.txt_product_code);
            if (code.contentEquals(tileCode.getText())) {
                tap(grid, tile);
                return;
            }
        }
        throw new AssertionError("no tile for " + code);
    }

    /** A tap on the tile, then the quantity editor's save with the given quantity. */
    public static void addByTap(BillingActivity billing, String code, String quantity) {
        // The tap makes the billing screen start the editor, and saveEditor picks up that queued
        // intent.
        tapProduct(billing, code);
        saveEditor(billing, quantity);
    }

    /** The quantity editor the billing screen opened, saved with the given quantity (null keeps its own). */
    public static void saveEditor(BillingActivity billing, String quantity) {
        // Takes the started intent off the billing screen's queue and removes it, so a second call
        // will not build the same editor again.
        Intent edit = shadowOf(billing).getNextStartedActivity();
        com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity editor =
                Robolectric.buildActivity(com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A null quantity leaves whatever the editor filled in.
        if (quantity != null) ((android.widget.EditText) editor.findViewById(R.id.edtQty)).setText(quantity);
        // The idle after the click runs the work the save posted, so the cart is updated before
        // the caller looks at it.
        editor.findViewById(R.id.btn_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a row of a list. */
    static void tapRow(RecyclerView list, int row) {
        // The row index counts laid-out children, not adapter positions.
        tap(list, list.getChildAt(row));
    }

    /** A touch on the middle of a child, sent through its list. */
    private static void tap(RecyclerView list, View child) {
        // Left and top are in the list's coordinates; a child at left 0, width 200, top 100 and
        // height 80 is touched at (100, 140).
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, so the list's touch handling sees a tap
        // rather than a press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drops the controller; use billingScreen when a test has to drive the screen's lifecycle.
     */
    public static BillingActivity openBilling(Context app, Enumerators.BillingScreenMode mode) {
        return billingScreen(app, mode).get();
    }

    /** The billing screen opened as the dashboard's tile opens it, with its lifecycle for the screens that open over it. */
    static ActivityController<BillingActivity> billingScreen(Context app, Enumerators.BillingScreenMode mode) {
        // what the dashboard's Invoice / Order tile does
        ObjectHolder.clearCart(app);
        ObjectHolder.getCart(app).setBillingScreenMode(mode);
        ObjectHolder.getCart(app).resetSalesOrderType(app);
        // setup takes the screen through create, start and resume, and the idle runs posted work
        // so the grid is filled before the screen is returned.
        ActivityController<BillingActivity> billing = Robolectric.buildActivity(BillingActivity.class, new Intent(app, BillingActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }
}

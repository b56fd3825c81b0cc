/*
 * Builds a signed-in test shop on an emulated device and offers small helpers that the purchase
 * tests share. shop() registers and signs in through RegisteredInstall and drains the screens that
 * sign-in started. It then writes a second branch, two stock adjustment types and each product's
 * price-list items straight into the tables, as a data download would. The unit, category,
 * supplier and products instead go through the business-logic save methods. value() and stock()
 * read back what the tests stored, and idle() and later() drive the Robolectric main looper that
 * every screen step needs.
 */
package com.talvoria.justbilling.transaction.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;


/** Test code only: a signed-in shop with a purchase price list, a supplier, another branch and two products, saved through the app's own paths. */
final class PurchaseSeed {
    /**
     * Id of the second branch. The tests pick it in branch spinners and compare it with stored
     * branch columns, where the shop's own branch reads back as 1.
     */
    static final String OTHER_BRANCH = "77";

    private PurchaseSeed() {
    }

    static Context shop() {
        Context app = RegisteredInstall.seed();
        LoginActivity login = RegisteredInstall.signIn();
        // Runs the sign-in's posted work first, so the screens it starts are queued before the
        // loop below drains them.
        idle();
        // Pops every queued started intent, so none of them is returned by a later
        // getNextStartedActivity call in the tests.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the home screen the sign-in opens is not used here
        }
        // what a data download stores (the standard price lists ship with the install)
        branch(app, OTHER_BRANCH, "Warehouse");
        // Each entry is {id, name, direction}: "I" counts stock in and "O" counts it out, and the
        // name also serves as the code.
        for (String[] type : new String[][] {{"21", "CountIN", "I"}, {"22", "CountOUT", "O"}}) {
            Map<String, String> row = new HashMap<>();
            row.put("AdjustmentTypeID", type[0]);
            row.put("AdjustmentType", type[1]);
            row.put("AdjustmentTypeCode", type[1]);
            row.put("StockInOut", type[2]);
            DBOperations.storeData(app, "INV_AdjustmentTypes", row, null);
        }
        // A unit that is its own base with factor 1, so quantities are never converted. Its name
        // is why a quantity of 4 reads "4 Numbers" on screens.
        INV_MeasurementUnit unit = new INV_MeasurementUnit();
        unit.setUnitCode("NOS");
        unit.setUnit("Numbers");
        unit.setBaseUnitCode("NOS");
        unit.setFactor(BigDecimal.ONE);
        unit.setActive(true);
        BL_INV_Management.saveUnit(unit, null);
        // The category id here must match the one that product() sets on every product.
        com.talvoria.justbilling.orm.INV_ProductCategory category = new com.talvoria.justbilling.orm.INV_ProductCategory();
        category.setCategoryID("CAT-LEAF");
        category.setCategoryCode("CAT-LEAF");
        category.setCategory("Leaves");
        BL_INV_Management.saveProductCategories(app, category, null, null);
        PUR_Supplier supplier = new PUR_Supplier();
        supplier.setSupplierID("SUP-1");
        supplier.setOrganization("Leaf Traders");
        supplier.setShortName("LEAF");
        supplier.setActive(true);
        BL_PUR_Management.saveSupplier(supplier, null);
        // TEA starts with 10 in stock at 40.00 and COFFEE with 5 at 25.50, so a transfer of 4 teas
        // leaves 6.
        product(app, "TEA", "Green Tea", "40.00", 10);
        product(app, "COFFEE", "Filter Coffee", "25.50", 5);
        return app;
    }

    private static void branch(Context app, String id, String name) {
        Map<String, String> row = new HashMap<>();
        row.put("UserOrgBranchID", id);
        row.put("BranchName", name);
        DBOperations.storeData(app, "UMX_UserOrgBranches", row, null);
    }

    /**
     * Saves one sellable and purchasable product with an opening stock, then gives it the same
     * unit price on both installed price lists.
     */
    private static void product(Context app, String code, String name, String price, int stock) {
        INV_Product product = new INV_Product();
        product.setProductCode(code);
        product.setProduct(name);
        product.setCategoryID("CAT-LEAF");
        product.setApplicableForAllBranch("Y");
        product.setProductTypeCode("F");
        product.setUnitCode("NOS");
        product.setSalesItem(true);
        product.setPurchaseItem(true);
        product.setActive(true);
        // Lets sales and transfers take stock below zero, so the tests don't depend on the
        // quantities they move.
        product.setAllowNegativeStock(true);
        product.setDefaultPrice(new BigDecimal(price));
        try {
            BL_INV_Management.saveProductDetails(app, product, stock, 0, null, null, null, false, true, null, false);
        } catch (Exception e) {
            // Wraps the checked failure so that shop() and its callers need no throws clause.
            throw new IllegalStateException(e);
        }
        // its price on the installed sales (1) and purchase (2) lists, as a data download stores it
        for (String list : new String[] {"1", "2"}) {
            Map<String, String> item = new HashMap<>();
            // The id is unique per list and product, for example "PLI-2-TEA" for tea on the
            // purchase list.
            item.put("PriceListItemID", "PLI-" + list + "-" + code);
            item.put("PriceListID", list);
            item.put("ProductCode", code);
            item.put("UnitPrice", price);
            DBOperations.storeData(app, "INV_ProductPriceListItems", item, null);
        }
    }

    static String value(String sql) {
        return BL_Common.getValue(sql, null);
    }

    /**
     * Sums QuantityIn minus QuantityOut over every stock row of the product, treating a missing
     * side as 0. For example, 10 in and then 4 out gives "6".
     */
    static String stock(String code) {
        return value("SELECT sum(IFNULL(QuantityIn,0)-IFNULL(QuantityOut,0)) FROM INV_InventoryStock WHERE ProductCode = '" + code + "'");
    }

    static void idle() {
        // Runs only the tasks already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets taps through (click guards drop them for a few seconds after boot or the last tap). */
    static void later() {
        // Moving the clock by 7 seconds also runs any delayed tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }
}

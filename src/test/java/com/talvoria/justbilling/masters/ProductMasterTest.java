/*
 * Robolectric tests that drive the product master screen through the Masters helpers (start, menu,
 * type, idle) and the OnScreen checks, then read stored rows back with SQL through Masters.value
 * and Masters.count. Each test starts from Masters.freshInstall, either directly or through
 * seedProduct. seedProduct makes a unit and a category on their own screens and then has
 * addProduct save RICE1, so that product's unit and category spinners have entries to pick.
 * Spinner picks go through choose, which matches an item's SpinnerData display text instead of a
 * fixed position. The other test classes in this package reuse seedProduct and choose.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.settings.usermanagement.UserManagementActivity;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.masters.category.ProductCategoryMasterActivity;
import com.talvoria.justbilling.masters.product.ProductMasterActivity;
import com.talvoria.justbilling.masters.unit.UnitActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The product entry form refuses a product without a name, code or unit; a full product is stored, listed, opened by a tap and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductMasterTest {
    @Test
    public void aProductNeedsANameAndACode() {
        // The counts asserted below are zero, so this test depends on freshInstall leaving
        // INV_Products empty.
        Masters.freshInstall();
        ProductMasterActivity products = Masters.start(ProductMasterActivity.class, new Intent());
        Masters.menu(products, R.id.action_add);
        // An untouched form is saved, and only the name error is asserted; the code error is
        // reached once a name has been typed, so the checks report one missing field per save,
        // name before code.
        Masters.menu(products, R.id.action_save);
        assertEquals(products.getString(R.string.mandatory_product_name), Masters.error(products, R.id.edt_product_name));
        Masters.type(products, R.id.edt_product_name, "Basmati Rice 1kg");
        Masters.menu(products, R.id.action_save);
        assertEquals(products.getString(R.string.mandatory_product_code), Masters.error(products, R.id.edt_product_code));
        // Neither refused save wrote a product row.
        assertEquals(0, Masters.count("INV_Products"));

        // a fresh install has no unit: save says so instead of stopping the app
        ProductCategoryMasterActivity categories = Masters.start(ProductCategoryMasterActivity.class, new Intent());
        // Only a category is made here and no unit, so the save below gets past the type and
        // category picks and stops at the unit check.
        Masters.add(categories, R.id.edt_product_category_name, "Grocery", R.id.action_product_category_save);
        // The product screen is started again after the category exists, so the category spinner
        // below is built with Grocery in it.
        products = Masters.start(ProductMasterActivity.class, new Intent());
        Masters.menu(products, R.id.action_add);
        Masters.type(products, R.id.edt_product_name, "Basmati Rice 1kg");
        Masters.type(products, R.id.edt_product_code, "RICE1");
        choose(products, R.id.spn_product_type, "Product");
        choose(products, R.id.spn_category, "Grocery");
        Masters.menu(products, R.id.action_save);
        // A missing unit is reported as a toast, not as an error on a form field like name and
        // code.
        assertEquals(products.getString(R.string.mandatory_product_unit), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Masters.count("INV_Products"));
    }

    /** The form's tab strip shows one tab's fields at a time. */
    @Test
    public void eachTabOfTheProductFormShowsOnlyItsOwnFields() {
        Masters.freshInstall();
        ProductMasterActivity products = Masters.start(ProductMasterActivity.class, new Intent());
        Masters.menu(products, R.id.action_add);
        // Lookups go through the entry frame because the preview frame also holds an
        // edt_product_name.
        View form = products.findViewById(R.id.frm_product_entry);
        OnScreen.check(form.findViewById(R.id.edt_product_name));
        // The photo slot is identified by the word shown under it, not by an image.
        assertEquals("Photo", OnScreen.wordUnder(form.findViewById(R.id.img_product)));
        // Touching the Attributes header hides the basic fields, so the name field is no longer
        // shown.
        OnScreen.touch(form.findViewById(R.id.ll_Attributes_info));
        assertFalse(form.findViewById(R.id.edt_product_name).isShown());
        OnScreen.check(form.findViewById(R.id.spn_brand));
        // The Pricing header in turn hides the Attributes fields, such as the brand spinner.
        OnScreen.touch(form.findViewById(R.id.ll_Pricing_info));
        assertFalse(form.findViewById(R.id.spn_brand).isShown());
        OnScreen.check(form.findViewById(R.id.spn_price_list));
    }

    /**
     * On a tablet an install without products (it ships none) opens the entry form beside the empty list; a
     * first product is made there by touch, with its unit and category made on their own screens, and is listed.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aFirstProductIsMadeByTouchOnATablet() {
        Masters.freshInstall();
        UnitActivity units = Masters.start(UnitActivity.class, new Intent());
        // fill and save are used here instead of Masters.type and Masters.menu, so each field and
        // save item must be visible on the tablet layout before it is used.
        fill(units, R.id.edt_unit_code, "KG");
        fill(units, R.id.edt_unit_name, "Kilogram");
        save(units, R.id.action_unit_save);
        ProductCategoryMasterActivity categories = Masters.start(ProductCategoryMasterActivity.class, new Intent());
        fill(categories, R.id.edt_product_category_name, "Grocery");
        save(categories, R.id.action_product_category_save);

        // No action_add is pressed: with no products, this layout already shows the entry form
        // beside the empty list.
        ProductMasterActivity products = Masters.start(ProductMasterActivity.class, new Intent());
        // the empty list's word stands where the list is, under its search bar
        assertTrue(OnScreen.check(products.findViewById(R.id.tv_no_data)).getTop() >= OnScreen.check(products.findViewById(R.id.efSearchView)).getBottom());
        fill(products, R.id.edt_product_name, "Basmati Rice 1kg");
        fill(products, R.id.edt_product_code, "RICE1");
        OnScreen.check(products.findViewById(R.id.spn_product_type));
        choose(products, R.id.spn_product_type, "Product");
        OnScreen.check(products.findViewById(R.id.spn_category));
        choose(products, R.id.spn_category, "Grocery");
        OnScreen.check(products.findViewById(R.id.spn_unit));
        choose(products, R.id.spn_unit, "Kilogram");
        // The price list and price fields are on the Pricing tab, so that tab is touched before
        // they are checked.
        OnScreen.touch(products.findViewById(R.id.ll_Pricing_info));
        OnScreen.check(products.findViewById(R.id.spn_price_list));
        choose(products, R.id.spn_price_list, "Retail");
        fill(products, R.id.et_product_price, "118.40");
        // On this layout the save item is action_save_icon, not the action_save used by the
        // phone-sized tests.
        save(products, R.id.action_save_icon);

        // The spinner showed the unit's name, Kilogram, but the product row stores the unit's
        // code, KG.
        assertEquals("KG", Masters.value("SELECT UnitCode FROM INV_Products WHERE ProductCode = 'RICE1' AND Product = 'Basmati Rice 1kg'"));
        // The typed 118.40 reads back as 118.4, so the price is stored as a number and the
        // trailing zero is lost; the Retail list is the one with PriceListID 1.
        assertEquals("118.4", Masters.value("SELECT UnitPrice FROM INV_ProductPriceListItems WHERE ProductCode = 'RICE1' AND PriceListID = 1"));
        RecyclerView list = products.findViewById(R.id.rcv_products);
        // Position 1 is used because position 0 holds the all-products header, as the next test
        // shows with its two rows for one product.
        View row = OnScreen.check(list.getLayoutManager().findViewByPosition(1));
        assertEquals("Basmati Rice 1kg", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    /** Types into a field the user sees. */
    private static void fill(android.app.Activity activity, int id, String text) {
        // check fails before any typing if the field is hidden, for example on a tab that has not
        // been selected.
        OnScreen.check(activity.findViewById(id));
        Masters.type(activity, id, text);
    }

    /** Presses a save item the screen's menu shows. */
    private static void save(android.app.Activity activity, int id) {
        // The visibility assertion makes the test fail on a layout whose menu hides this item.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(id).isVisible());
        Masters.menu(activity, id);
    }

    /**
     * Selects the spinner item whose SpinnerData display text equals display. Every item must be a
     * SpinnerData. The loop does not stop at a match, so with duplicate texts the last match wins,
     * and with no match the selection stays as it was.
     */
    static void choose(android.app.Activity activity, int spinnerId, String display) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (display.equals(((SpinnerData) spinner.getItemAtPosition(i)).getDisplay())) spinner.setSelection(i);
        }
        // Idling lets the main looper run what the selection queued, such as dependent spinners
        // reloading, before the caller goes on.
        Masters.idle();
    }

    /** A fresh install with a unit, a category and the product RICE1, each made on its own screen. */
    public static ProductMasterActivity seedProduct() {
        Masters.freshInstall();
        UnitActivity units = Masters.start(UnitActivity.class, new Intent());
        // The unit form is opened with action_add before typing, as on the other master screens.
        Masters.menu(units, R.id.action_add);
        Masters.type(units, R.id.edt_unit_code, "KG");
        Masters.type(units, R.id.edt_unit_name, "Kilogram");
        Masters.menu(units, R.id.action_unit_save);
        ProductCategoryMasterActivity categories = Masters.start(ProductCategoryMasterActivity.class, new Intent());
        Masters.add(categories, R.id.edt_product_category_name, "Grocery", R.id.action_product_category_save);

        // addProduct picks the unit by the name Kilogram typed just above and the category Grocery
        // made just above.
        return addProduct("Basmati Rice 1kg", "RICE1", "Grocery");
    }

    /** A product of the unit Kilogram saved on the entry form; a null category leaves the form's first. */
    public static ProductMasterActivity addProduct(String name, String code, String category) {
        // Each call starts a new product screen, so its spinners include the units and categories
        // made before the call.
        ProductMasterActivity products = Masters.start(ProductMasterActivity.class, new Intent());
        Masters.menu(products, R.id.action_add);
        Masters.type(products, R.id.edt_product_name, name);
        Masters.type(products, R.id.edt_product_code, code);
        choose(products, R.id.spn_product_type, "Product");
        if (category != null) choose(products, R.id.spn_category, category);
        choose(products, R.id.spn_unit, "Kilogram");
        Masters.menu(products, R.id.action_save);
        // The screen is returned after the save, so callers can inspect its list or act on it.
        return products;
    }

    @Test
    public void aProductWithTypeCategoryAndUnitIsStoredListedAndDeleted() {
        ProductMasterActivity products = seedProduct();
        assertEquals("Basmati Rice 1kg", Masters.value("SELECT Product FROM INV_Products WHERE ProductCode = 'RICE1'"));
        assertEquals("KG", Masters.value("SELECT UnitCode FROM INV_Products WHERE ProductCode = 'RICE1'"));
        // the "all products" header, then the product
        assertEquals(2, Masters.rows(products, R.id.rcv_products));

        // A tap on the product's row opens its preview, and the app is still there half a second later
        products = Masters.start(ProductMasterActivity.class, new Intent());
        // A new screen is started so the list is freshly laid out before its row is looked up.
        RecyclerView list = products.findViewById(R.id.rcv_products);
        View row = OnScreen.check(list.getLayoutManager().findViewByPosition(1));
        // The tap point is the row's centre in the list's coordinates, because the events are sent
        // to the list, not to the row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart make a tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The main looper runs one second of queued and delayed work after the tap, so a failure
        // raised later than the tap itself would surface before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View preview = products.findViewById(R.id.frm_product_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("Basmati Rice 1kg", ((EffiaEditText) preview.findViewById(R.id.edt_product_name)).getText().toString());

        // Index 1 is the product's position after the header.
        products.onDeleteProduct(1);
        Masters.idle();
        assertEquals(0, Masters.count("INV_Products"));
    }

    @Test
    public void aProductIsDeletedOnACloudInstallAfterAUserMadeHereIsSynced() {
        // The server is set up before seeding, so the sync started from the home screen below has
        // one to reach.
        Backend.server();
        seedProduct();
        // The product was made while the install was local; only afterwards does the app run as a
        // cloud install.
        JustBillingApplication.getJbContext().setCloud(true);
        UserManagementActivity users = Masters.start(UserManagementActivity.class, new Intent());
        Masters.menu(users, R.id.action_add);
        Masters.type(users, R.id.edt_email, "cashier1@cornershop.test");
        Masters.type(users, R.id.edt_mobile_number, "9833344455");
        Masters.type(users, R.id.edt_user_name, "cashier1");
        Masters.type(users, R.id.edt_token, "Till#2024");
        Masters.type(users, R.id.edt_confirm_password, "Till#2024");
        choose(users, R.id.spn_role_code, "Cashier");
        Masters.menu(users, R.id.action_save);
        // the sync uploads the user and downloads it again
        Masters.start(AppHome.class, new Intent()).findViewById(R.id.imgViewCompanyLogo).performClick();
        // Idling lets the sync started by the logo click finish before the delete.
        Masters.idle();

        ProductMasterActivity products = Masters.start(ProductMasterActivity.class, new Intent());
        // The delete runs on a new screen after the sync, at the product's index after the header.
        products.onDeleteProduct(1);
        Masters.idle();
        assertEquals(0, Masters.count("INV_Products"));
    }

    /** A price edited on a product with an add-on link keeps that link: the save rewrites the links only when they were changed. */
    @Test
    public void aPriceEditKeepsTheProductsAddOnLinks() {
        seedProduct();
        Map<String, String> link = new HashMap<>();
        link.put("ProductCode", "RICE1");
        link.put("ModifierProductCode", "CHEESE");
        // The link row is written straight into INV_ProductModifiers; nothing on the product form
        // sets it.
        DBOperations.storeData(RuntimeEnvironment.getApplication(), "INV_ProductModifiers", link, null);

        ProductMasterActivity products = Masters.start(ProductMasterActivity.class, new Intent());
        RecyclerView list = products.findViewById(R.id.rcv_products);
        View row = OnScreen.check(list.getLayoutManager().findViewByPosition(1));
        // Touching the row opens the preview, and the edit item is only checked after the looper
        // has run for a second.
        OnScreen.touch(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(products).getOptionsMenu().findItem(R.id.action_edit_icon).isVisible());
        Masters.menu(products, R.id.action_edit_icon);
        OnScreen.touch(products.findViewById(R.id.ll_Pricing_info));
        choose(products, R.id.spn_price_list, "Retail");
        fill(products, R.id.et_product_price, "120.00");
        save(products, R.id.action_save_icon);

        // The typed 120.00 reads back as 120, stored as a number.
        assertEquals("120", Masters.value("SELECT UnitPrice FROM INV_ProductPriceListItems WHERE ProductCode = 'RICE1' AND PriceListID = 1"));
        // The link written before the edit is still the only one for RICE1.
        assertEquals(1, Masters.count("INV_ProductModifiers WHERE ProductCode = 'RICE1'"));
    }

    /** Backing out of the scanner while a product is edited keeps the edit: the next save updates the product instead of adding another. */
    @Test
    public void closingTheScannerKeepsTheEdit() {
        seedProduct();
        // Camera permission is granted so the scan button opens the scanner without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ProductMasterActivity products = Masters.start(ProductMasterActivity.class, new Intent());
        RecyclerView list = products.findViewById(R.id.rcv_products);
        OnScreen.touch(OnScreen.check(list.getLayoutManager().findViewByPosition(1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Masters.menu(products, R.id.action_edit_icon);
        View form = products.findViewById(R.id.frm_product_entry);
        OnScreen.tap(form.findViewById(R.id.btn_scan_product));
        Masters.idle();
        // The scan wrapper is shown inside the entry form once the scanner is open.
        OnScreen.check(form.findViewById(R.id.rl_barcode_scan_wrapper));
        // Back closes the scanner and leaves the screen and its edit open; the name is then
        // changed on the same form.
        products.onBackPressed();
        Masters.idle();
        ((EffiaEditText) OnScreen.check(form.findViewById(R.id.edt_product_name))).setText("Basmati Rice 5kg");
        save(products, R.id.action_save_icon);

        // One row with the new name means the save updated RICE1 and did not insert a second
        // product.
        assertEquals(1, Masters.count("INV_Products"));
        assertEquals("Basmati Rice 5kg", Masters.value("SELECT Product FROM INV_Products WHERE ProductCode = 'RICE1'"));
    }
}

/*
 * Exercises the name-only masters (brands, categories, departments, table types, bin locations and
 * customer segments) through one shared add, refuse and delete routine. Screen-specific tests add
 * checks of their own: the category sort dialog, tablet layouts for table types and bins, worded
 * add buttons, the layout of the category form, and keeping a category's descendants out of its
 * parent picker. The routine counts each table before it starts and compares later counts against
 * that, so rows that already exist do not upset it.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.masters.binlocation.BinLocationMasterActivity;
import com.talvoria.justbilling.masters.brand.ProductBrandMasterActivity;
import com.talvoria.justbilling.masters.category.ProductCategoryMasterActivity;
import com.talvoria.justbilling.masters.customer_segment.CustomerSegmentMasterActivity;
import com.talvoria.justbilling.masters.department.DepartmentActivity;
import com.talvoria.justbilling.masters.table_type.TableTypeMasterActivity;
import com.talvoria.justbilling.masters.unit.UnitActivity;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.history.HistoryFixture;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Masters with one name field; an empty name is refused, a name is stored, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueMastersTest {
    /**
     * Overload for screens whose form opens from the action_add menu item; it passes that menu
     * press on as the openForm step.
     */
    private <T extends Activity> void addRefuseDelete(Class<T> screen, int nameField, int emptyMessage, int saveMenu, String table,
                                                    int list, Consumer<T> deleteFirst) {
        addRefuseDelete(screen, a -> Masters.menu(a, R.id.action_add), nameField, emptyMessage, saveMenu, table, list, deleteFirst);
    }

    /**
     * Opens the screen and records the table's count, then tries an empty name and then the name
     * Alpha, opening the form before each attempt. The table must stay at before, then grow by
     * one, and the list must then show before + 1 rows, which assumes the list shows every row the
     * count covers. deleteFirst removes the new row, and after idle the count must be back at
     * before. With before = 0 the checks read 0, 1, 1, 0.
     */
    private <T extends Activity> void addRefuseDelete(Class<T> screen, Consumer<T> openForm, int nameField, int emptyMessage,
                                                    int saveMenu, String table, int list, Consumer<T> deleteFirst) {
        T activity = Masters.open(screen);
        // table is placed into a count query, so it may carry a WHERE clause, as the categories
        // case does.
        int before = Masters.count(table);
        openForm.accept(activity);
        Masters.type(activity, nameField, "");
        Masters.menu(activity, saveMenu);
        assertEquals(activity.getString(emptyMessage), Masters.error(activity, nameField));
        assertEquals(before, Masters.count(table));
        // The form is opened again before the valid name, so the state the refusal left behind
        // does not affect the save.
        openForm.accept(activity);
        Masters.type(activity, nameField, "Alpha");
        Masters.menu(activity, saveMenu);
        assertEquals(before + 1, Masters.count(table));
        assertEquals(before + 1, Masters.rows(activity, list));
        deleteFirst.accept(activity);
        Masters.idle();
        assertEquals(before, Masters.count(table));
    }

    @Test
    public void productBrands() {
        addRefuseDelete(ProductBrandMasterActivity.class, R.id.edt_brand_name, R.string.msg_brand_name_mandatory, R.id.action_save,
                "INV_ProductBrands", R.id.rcv_product_brand, a -> a.onDeleteBrand(0));
    }

    @Test
    public void productCategories() {
        // System-created categories are left out of the count, so only rows this test makes are
        // compared.
        addRefuseDelete(ProductCategoryMasterActivity.class, R.id.edt_product_category_name, R.string.msg_category_mandatory,
                R.id.action_product_category_save, "INV_ProductCategories WHERE CreatedBy <> 'SYSTEM'", R.id.rcv_product_category, a -> a.onDeleteCategory(0));
    }

    /** The Sort item's dialog shows the name row holding its caption and icon, no amount and no actions; its tap reverses the list. */
    @Test
    public void categoriesSortByNameFromTheSortDialog() {
        ProductCategoryMasterActivity categories = Masters.open(ProductCategoryMasterActivity.class);
        // Alpha and Zeta are saved in ascending order, so Alpha heads the list before any sort.
        Masters.add(categories, R.id.edt_product_category_name, "Alpha", R.id.action_product_category_save);
        Masters.add(categories, R.id.edt_product_category_name, "Zeta", R.id.action_product_category_save);
        RecyclerView list = categories.findViewById(R.id.rcv_product_category);
        assertEquals("Alpha", HistoryFixture.rowText(list, 0, R.id.txt_category_name));
        Masters.menu(categories, R.id.action_sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        // The by-name option uses the dialog's row with date-named ids; OnScreen.check is given
        // each view, and its result is used as that same view.
        View byName = OnScreen.check(sort.findViewById(R.id.llOrderDateSort));
        assertEquals(categories.getString(R.string.by_name), ((TextView) OnScreen.check(byName.findViewById(R.id.tvDate))).getText().toString());
        OnScreen.check(byName.findViewById(R.id.ico_date_sort));
        // The amount sort, actions and contact-sync views must exist in the dialog but not be
        // shown.
        for (int id : new int[]{R.id.tvAmount, R.id.ico_amount_sort, R.id.tvActions, R.id.llContactSync})
            assertFalse(sort.findViewById(id).isShown());
        // A single tap must reverse the order, putting Zeta first.
        OnScreen.tap(byName);
        assertEquals("Zeta", HistoryFixture.rowText(list, 0, R.id.txt_category_name));
    }

    @Test
    public void departments() {
        addRefuseDelete(DepartmentActivity.class, R.id.edt_department_name, R.string.msg_dpt_name_mandatory, R.id.action_save,
                "COM_Departments", R.id.rcv_department_list, a -> a.onDeleteDepartment(0));
    }

    @Test
    public void tableTypes() {
        addRefuseDelete(TableTypeMasterActivity.class, R.id.edt_table_type, R.string.msg_table_types_mandatory, R.id.action_save,
                "SR_TableTypes", R.id.rcv_table_types_list, a -> a.onDeleteTableType(0));
    }

    /** On a tablet the saved table type stays open beside the list, under the list's title, no longer "New table type". */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aTableTypeSavedOnATabletDropsTheNewTitle() {
        TableTypeMasterActivity types = Masters.open(TableTypeMasterActivity.class);
        Masters.menu(types, R.id.action_add);
        // Adding shows the new-item title; after a save on this wide layout, the title must return
        // to the list's title with one row listed.
        assertEquals(types.getString(R.string.txt_new_table_type), types.getSupportActionBar().getTitle().toString());
        Masters.type(types, R.id.edt_table_type, "Patio");
        Masters.menu(types, R.id.action_save);
        assertEquals(1, Masters.rows(types, R.id.rcv_table_types_list));
        assertEquals(types.getString(R.string.title_activity_table_types), types.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void binLocations() {
        // Bin locations open their form from a button on the list rather than a menu item, so the
        // longer overload is used with a click as openForm.
        addRefuseDelete(BinLocationMasterActivity.class, a -> Masters.click(a, R.id.btn_add_bin_location), R.id.edt_bin_location, R.string.msg_bin_location_mandatory, R.id.action_save,
                "INV_BinLocations", R.id.rcv_binLocation, a -> {
                    // The delete acts on the ID set on the activity, so the ID of the Alpha row is
                    // looked up and set before deleteBinLocations runs.
                    a.setBinLocationID(Masters.value("SELECT BinLocationID FROM INV_BinLocations WHERE BinLocation = 'Alpha'"));
                    a.deleteBinLocations();
                });
    }

    /** On a tablet the empty list hides its add button, so the form of a new bin stands beside it; a first bin is saved there. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aFirstBinLocationIsMadeOnATablet() {
        BinLocationMasterActivity bins = Masters.open(BinLocationMasterActivity.class);
        // On this wide layout the field must be on screen without pressing any add control.
        OnScreen.check(bins.findViewById(R.id.edt_bin_location));
        Masters.type(bins, R.id.edt_bin_location, "Shelf A");
        // The save item must be visible once a name is typed, before it is pressed.
        assertTrue(shadowOf(bins).getOptionsMenu().findItem(R.id.action_save).isVisible());
        Masters.menu(bins, R.id.action_save);
        assertEquals("Shelf A", Masters.value("SELECT BinLocation FROM INV_BinLocations"));
        assertEquals(1, Masters.rows(bins, R.id.rcv_binLocation));
    }

    @Test
    public void customerSegments() {
        addRefuseDelete(CustomerSegmentMasterActivity.class, R.id.edt_customer_segment, R.string.msg_customer_segment_mandatory,
                R.id.action_save, "CRM_CustomerSegments", R.id.rcv_customer_segment, a -> {
                    // Same pattern as bins: the Alpha segment's ID is set on the activity before
                    // deletecustomerSegment runs.
                    a.setSegmentID(Masters.value("SELECT SegmentID FROM CRM_CustomerSegments WHERE Segment = 'Alpha'"));
                    a.deletecustomerSegment();
                });
    }

    /** The list's add button shows "Add" under it and a finger's tap on it opens the form; Category's hidden button takes its word along. */
    @Test
    public void addButtonsAreWorded() {
        BinLocationMasterActivity bins = Masters.open(BinLocationMasterActivity.class);
        View add = bins.findViewById(R.id.btn_add_bin_location);
        assertEquals("Add", OnScreen.wordUnder(add));
        // Before the button is touched the form has not been shown, so the field cannot be found.
        assertNull(bins.findViewById(R.id.edt_bin_location));
        // A touch, not a direct click call, must be what opens the form.
        OnScreen.touch(add);
        OnScreen.check(bins.findViewById(R.id.edt_bin_location));
        View hidden = Masters.open(ProductCategoryMasterActivity.class).findViewById(R.id.btn_add_category);
        // The button's parent is checked, because hiding the container also hides the word under
        // the button.
        assertFalse(((View) hidden.getParent()).isShown());
    }

    /** On the category form the photo holder carries its word, and a long name stops before the field's Clear word. */
    @Test
    public void theCategoryFormsWordsCoverNothing() {
        ProductCategoryMasterActivity categories = Masters.open(ProductCategoryMasterActivity.class);
        Masters.menu(categories, R.id.action_add);
        assertEquals("Photo", OnScreen.wordUnder(categories.findViewById(R.id.img_product_category)));
        // A long name is typed to push the text toward the Clear control.
        Masters.type(categories, R.id.edt_product_category_name, "Cold pressed oils and organic staples from the hills");
        Masters.idle();
        EffiaEditText field = categories.findViewById(R.id.edt_product_category_name);
        EditText name = field.getmEditText();
        // The clear icon's parent is the group whose first child is the Clear word.
        View clear = (View) field.findViewById(R.id.imgClear).getParent();
        assertEquals("Clear", ((TextView) ((android.view.ViewGroup) OnScreen.check(clear)).getChildAt(0)).getText().toString());
        int[] text = new int[2], word = new int[2];
        name.getLocationInWindow(text);
        clear.getLocationInWindow(word);
        // The text area ends at its left edge in the window plus its width minus its right
        // padding. For example, text at 16 with width 300 and right padding 60 ends at 256, so the
        // Clear word must start at 256 or later.
        assertTrue(text[0] + name.getWidth() - name.getTotalPaddingRight() <= word[0]);
    }

    /** A category's sub-categories at any depth are not offered as its parent, so no loop of parents can be stored. */
    @Test
    public void aCategoryIsNotOfferedItsGrandchildAsParent() {
        ProductCategoryMasterActivity categories = Masters.open(ProductCategoryMasterActivity.class);
        Masters.add(categories, R.id.edt_product_category_name, "Food", R.id.action_product_category_save);
        Masters.menu(categories, R.id.action_add);
        Masters.type(categories, R.id.edt_product_category_name, "Grains");
        // Grains becomes a child of Food, and Rice below becomes a child of Grains, giving a chain
        // three levels deep.
        ProductMasterTest.choose(categories, R.id.spn_parent_category, "Food");
        Masters.menu(categories, R.id.action_product_category_save);
        Masters.menu(categories, R.id.action_add);
        Masters.type(categories, R.id.edt_product_category_name, "Rice");
        ProductMasterTest.choose(categories, R.id.spn_parent_category, "Grains");
        Masters.menu(categories, R.id.action_product_category_save);
        // The self-join confirms that Rice's parent is Grains.
        assertEquals("Grains", Masters.value("SELECT p.Category FROM INV_ProductCategories c JOIN INV_ProductCategories p ON p.CategoryID = c.ParentCategoryID WHERE c.Category = 'Rice'"));

        // A fresh activity is started so the list is loaded again with all three categories.
        categories = Masters.start(ProductCategoryMasterActivity.class, new android.content.Intent());
        RecyclerView list = categories.findViewById(R.id.rcv_product_category);
        View food = null;
        // Rows are searched by their text rather than by position; the last row holding exactly
        // Food is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), "Food")) food = list.getChildAt(i);
        }
        // Touching Food's row opens it for editing, which fills the parent spinner that is checked
        // below.
        OnScreen.touch(OnScreen.check(food));
        android.widget.Spinner parents = categories.findViewById(R.id.spn_parent_category);
        // Every offered parent is checked: neither the child nor the grandchild may appear, and
        // the offered text serves as the failure message.
        for (int i = 0; i < parents.getCount(); i++) {
            String offered = ((com.talvoria.justbilling.businessobjects.SpinnerData) parents.getItemAtPosition(i)).getDisplay();
            assertFalse(offered, "Grains".equals(offered) || "Rice".equals(offered));
        }
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; any other view
     * that is not a ViewGroup gives false. Because the match is exact, Food does not match Food
     * Grains.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (!(view instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (hasText(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}

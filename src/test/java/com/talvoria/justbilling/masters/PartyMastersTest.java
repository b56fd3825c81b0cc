/*
 * Runs the customer and supplier master screens end to end on Robolectric, and each test seeds its
 * own install through Masters. Saving an empty or partial form must set the field error and leave
 * the table's row count unchanged. A complete form must store the row and list it, and deleting by
 * list position must bring the count back. Tests with device qualifiers check layout: the form
 * fields shown for each business type and tab, the words under card and toolbar buttons, a
 * tablet's form beside the list, the cloud Sort dialog, and finding and opening a supplier on a
 * phone.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.masters.supplier.SupplierMasterActivity;
import com.talvoria.justbilling.testsupport.OnScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Customers and suppliers: the entry form's required fields, save, list (suppliers found by search) and delete. */
@RunWith(RobolectricTestRunner.class)
public class PartyMastersTest {
    @Test
    public void aB2CCustomerNeedsANameAndAPhoneThenIsListedAndDeleted() {
        CustomerActivity customers = Masters.open(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        // Counted after seeding, so later checks compare against what the seed already holds.
        int before = Masters.count("CRM_Customers");
        Masters.menu(customers, R.id.action_add);
        // The form's fields carry their captions
        assertEquals("First name", ((EffiaEditText) customers.findViewById(R.id.edt_first_name)).getHint().toString());
        assertEquals(customers.getString(R.string.email), ((EffiaEditText) customers.findViewById(R.id.edt_customer_email)).getHint().toString());
        // With every field empty, only the first-name error is checked; the phone error is checked
        // once a name has been typed.
        Masters.menu(customers, R.id.action_customer_save_icon);
        assertEquals(customers.getString(R.string.message_first_name_validation), Masters.error(customers, R.id.edt_first_name));
        Masters.type(customers, R.id.edt_first_name, "Asha");
        Masters.menu(customers, R.id.action_customer_save_icon);
        assertEquals(customers.getString(R.string.message_phone_number_validation), Masters.error(customers, R.id.edt_customer_phone));
        // Neither refused save may add a row.
        assertEquals(before, Masters.count("CRM_Customers"));

        Masters.type(customers, R.id.edt_customer_phone, "9811122233");
        Masters.menu(customers, R.id.action_customer_save_icon);
        assertEquals("9811122233", Masters.value("SELECT Mobile FROM CRM_Customers WHERE FirstName = 'Asha'"));
        // the list shows the letter header "A" and the customer
        assertEquals(2, Masters.rows(customers, R.id.rcv_customer));

        // Position 1 is the customer, since position 0 holds the letter header.
        customers.onDeleteCustomer(1);
        Masters.idle();
        assertEquals(before, Masters.count("CRM_Customers"));
    }

    /** An Indian branch takes a B2C customer's mobile only with ten digits; an eight-digit one is refused and not stored. */
    @Test
    public void anIndianB2CCustomerWithAnEightDigitMobileIsNotStored() {
        CustomerActivity customers = Masters.open(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        int before = Masters.count("CRM_Customers");
        Masters.menu(customers, R.id.action_add);
        Masters.type(customers, R.id.edt_first_name, "Asha");
        // Eight digits is not empty, so the save fails on the ten-digit rule with valid_phone
        // instead of the missing-phone message.
        Masters.type(customers, R.id.edt_customer_phone, "98111222");
        Masters.menu(customers, R.id.action_customer_save_icon);
        assertEquals(customers.getString(R.string.valid_phone), Masters.error(customers, R.id.edt_customer_phone));
        assertEquals(before, Masters.count("CRM_Customers"));
    }

    /** A B2C form shows first and last name and no organisation, a B2B form the reverse; its Business info tab hides contact, address and account. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCustomerFormShowsTheGroupsOfItsTypeAndTab() {
        CustomerActivity customers = Masters.open(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        Masters.menu(customers, R.id.action_add);
        // OnScreen.check requires the field to be really shown; hidden fields are checked with
        // isShown being false.
        OnScreen.check(customers.findViewById(R.id.edt_first_name));
        OnScreen.check(customers.findViewById(R.id.edt_last_name));
        assertFalse(customers.findViewById(R.id.edt_organization_name).isShown());

        // Tapping the B2C switch turns the form to B2B, swapping the name fields for the
        // organisation field.
        OnScreen.tap(customers.findViewById(R.id.swtch_b2c));
        OnScreen.check(customers.findViewById(R.id.edt_organization_name));
        assertFalse(customers.findViewById(R.id.edt_first_name).isShown());
        assertFalse(customers.findViewById(R.id.edt_last_name).isShown());
        OnScreen.check(customers.findViewById(R.id.edt_customer_phone));

        OnScreen.tap(customers.findViewById(R.id.ll_business_info));
        OnScreen.check(customers.findViewById(R.id.edt_customer_gst));
        // The field's resource entry name is the assertion message, so a failure names the field
        // that was still shown.
        for (int id : new int[]{R.id.edt_customer_phone, R.id.edt_customer_email, R.id.edt_customer_alternative_phone,
                R.id.edt_customer_pincode, R.id.spn_customer_city, R.id.edt_credit_limit, R.id.edt_customer_OpeningAmount})
            assertFalse(customers.getResources().getResourceEntryName(id), customers.findViewById(id).isShown());
    }

    /** The customer card shows a word under its pay-due and discount buttons; a finger's tap on pay due still answers it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCustomerCardWordsItsPayDueAndDiscountButtons() {
        Intent b2c = new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue());
        CustomerActivity customers = Masters.open(CustomerActivity.class, b2c);
        Masters.menu(customers, R.id.action_add);
        Masters.type(customers, R.id.edt_first_name, "Asha");
        Masters.type(customers, R.id.edt_customer_phone, "9811122233");
        Masters.menu(customers, R.id.action_customer_save_icon);
        customers = Masters.start(CustomerActivity.class, b2c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));      // the list takes a tap 1.5 s after the last
        RecyclerView list = customers.findViewById(R.id.rcv_customer);
        // Each laid-out row that has a mainView is tapped; rows without one are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.mainView);
            if (row != null) OnScreen.tap(row);
        }
        View pay = customers.findViewById(R.id.btn_pay_customer_due);
        assertEquals("Pay due", OnScreen.wordUnder(pay));
        assertEquals("Discount", OnScreen.wordUnder(customers.findViewById(R.id.btn_discount_customer)));
        // touch sends a real touch event rather than performClick; a customer with no dues gets
        // the no-due toast.
        OnScreen.touch(pay);
        assertEquals(customers.getString(R.string.customer_no_due_found), ShadowToast.getTextOfLatestToast());
    }

    /** On a tablet the list's search says what it searches; a first customer typed in the form beside the empty list stays shown there once saved. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aCustomerSavedOnATabletStaysShownBesideTheList() {
        CustomerActivity customers = Masters.open(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        // On this tablet layout the search field and the empty form are on screen together, with
        // no add menu needed.
        assertEquals(customers.getString(R.string.search_list_customer_master_page),
                OnScreen.check((EditText) customers.findViewById(R.id.etSearchView)).getHint().toString());
        OnScreen.check((EffiaEditText) customers.findViewById(R.id.edt_first_name)).setText("Asha");
        OnScreen.check((EffiaEditText) customers.findViewById(R.id.edt_customer_phone)).setText("9811122233");
        Masters.menu(customers, R.id.action_customer_save_icon);
        // Exactly one row after this save also shows that the install seeds no customers.
        assertEquals(1, Masters.count("CRM_Customers"));
        // The form must keep the saved name instead of clearing it.
        assertEquals("Asha", OnScreen.check((EffiaEditText) customers.findViewById(R.id.edt_first_name)).getText().toString());
    }

    /** On a cloud install the customers' Sort dialog shows its actions part with the contact-sync row. */
    @Test
    public void theCloudCustomersSortDialogOffersContactSync() {
        Masters.freshInstall();
        // Cloud mode is set before the screen starts, so the Sort dialog is built for a cloud
        // install.
        JustBillingApplication.getJbContext().setCloud(true);
        CustomerActivity customers = Masters.start(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        Masters.menu(customers, R.id.action_sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        OnScreen.check(sort.findViewById(R.id.tvActions));
        ViewGroup sync = OnScreen.check(sort.findViewById(R.id.llContactSync));
        // The sync row's first child holds its label.
        assertEquals(customers.getString(R.string.lbl_sync_contacts), ((TextView) sync.getChildAt(0)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSupplierNeedsANameThenIsListedFoundBySearchAndDeleted() {
        SupplierMasterActivity suppliers = Masters.open(SupplierMasterActivity.class);
        Masters.menu(suppliers, R.id.action_add);
        // Saving the empty supplier form must set the name error and store nothing; the table is
        // expected to be empty after the install.
        Masters.menu(suppliers, R.id.action_supplier_save);
        assertEquals(suppliers.getString(R.string.msg_supplier_name_validation), Masters.error(suppliers, R.id.edt_supplier_name));
        assertEquals(0, Masters.count("PUR_Suppliers"));

        Masters.type(suppliers, R.id.edt_supplier_name, "Grain Traders");
        Masters.type(suppliers, R.id.edt_supplier_phone, "9822233344");
        Masters.menu(suppliers, R.id.action_supplier_save);
        assertEquals(1, Masters.count("PUR_Suppliers"));
        // On a phone the list is visible again after the save, so rows counts its single item.
        assertEquals(1, Masters.rows(suppliers, R.id.rcv_supplier));
        Masters.menu(suppliers, R.id.action_add);
        Masters.type(suppliers, R.id.edt_supplier_name, "Oil Mills");
        Masters.type(suppliers, R.id.edt_supplier_phone, "9822255566");
        Masters.menu(suppliers, R.id.action_supplier_save);
        assertEquals(2, Masters.count("PUR_Suppliers"));

        // On a phone: after the save the list shows again; the second supplier is found by search
        EditText search = OnScreen.check((EditText) suppliers.findViewById(R.id.etSearchView));
        assertEquals(suppliers.getString(R.string.search_list_supplier_master_page), search.getHint().toString());
        search.setText("Oil");
        // One second of looper time runs any filtering work the search posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = suppliers.findViewById(R.id.rcv_supplier);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Oil Mills", ((TextView) OnScreen.check(row).findViewById(R.id.txt_customer_name)).getText().toString());
        // A touch on the row shows the supplier, its name readable in the toolbar
        long now = SystemClock.uptimeMillis();
        // Touches the centre of the row with a down and an up 50 ms apart, in the same way as
        // GenericPickTest.tapRow.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toolbar bar = suppliers.findViewById(R.id.toolbar);
        assertEquals("Oil Mills", bar.getTitle().toString());
        // Any toolbar TextView showing the supplier's name must have a text colour that differs
        // from the toolbar's background; the cast requires that background to be a ColorDrawable.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && "Oil Mills".contentEquals(((TextView) bar.getChildAt(i)).getText()))
                assertNotEquals(((ColorDrawable) bar.getBackground()).getColor(), ((TextView) bar.getChildAt(i)).getCurrentTextColor());
        }

        // Exactly one of the two suppliers must remain after deleting position 0.
        suppliers.onDeleteSupplier(0);
        Masters.idle();
        assertEquals(1, Masters.count("PUR_Suppliers"));
    }

    /** The Up button of the customer, supplier and quick-add screens carries "Back" under it, as on the product screens. */
    @Test
    public void theUpButtonsCarryTheirWord() {
        // Each screen gets a fresh install and the B2C extra. The two master screens are looked up
        // by R.id.toolbar, the quick-add screen by toolbar_add_product.
        for (Class<? extends android.app.Activity> screen : java.util.List.of(CustomerActivity.class, SupplierMasterActivity.class,
                com.talvoria.justbilling.transaction.quick_add_product.QuickAddProductActivity.class)) {
            Toolbar bar = Masters.open(screen, new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()))
                    .findViewById(screen == CustomerActivity.class || screen == SupplierMasterActivity.class ? R.id.toolbar : R.id.toolbar_add_product);
            View up = null;
            // The Up button is taken to be the toolbar's last ImageButton child; if there is none,
            // up stays null and the bounds check throws.
            for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) up = bar.getChildAt(i);
            ViewGroup screenColumn = (ViewGroup) bar.getParent();
            // The word must be the toolbar's next sibling in its parent and must be shown.
            TextView word = (TextView) OnScreen.check(screenColumn.getChildAt(screenColumn.indexOfChild(bar) + 1));
            assertEquals(screen.getSimpleName(), "Back", word.getText().toString());
            // The word must sit below the toolbar and cover at least the Up button's horizontal
            // extent.
            org.junit.Assert.assertTrue(word.getTop() >= bar.getBottom() && word.getLeft() <= up.getLeft() && word.getRight() >= up.getRight());
        }
    }
}

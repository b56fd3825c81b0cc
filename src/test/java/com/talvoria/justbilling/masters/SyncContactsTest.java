/*
 * A ContentProvider registered under the contacts authority answers the app's address-book queries
 * with two contacts and one phone number each. Each test opens the B2C customer screen, grants
 * READ_CONTACTS, presses its sync item, and starts SyncCustomerActivity with the intent that press
 * produced. The sync list is measured and laid out by hand so its rows exist, a contact's checkbox
 * is clicked, and the save is judged by the change in CRM_Customers rows.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.masters.customer.SyncCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Phone contacts picked on the sync screen (customers' sync menu) are stored as B2C customers. */
@RunWith(RobolectricTestRunner.class)
public class SyncContactsTest {
    /** Test code only: the phone's address book with two contacts. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing needs setting up, since every answer is built inside query.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // startsWith is used instead of equals, so the phone-number URI still matches when it
            // is queried with an extra path or query part.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // args[0] is the contact ID in the phone query's selection. ID 1 gets the spaced
                // number, and any other ID the hyphenated one; each answer is a single row.
                phones.addRow(new Object[]{"1".equals(args[0]) ? "98111 22233" : "98444-55566"});
                return phones;
            }
            // The contacts list matches only the exact Contacts URI; both contacts report that
            // they have a phone number.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                contacts.addRow(new Object[]{"1", "Kiran Rao", "1"});
                contacts.addRow(new Object[]{"2", "Lata", "1"});
                return contacts;
            }
            // Any other URI gets no cursor.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedContactBecomesACustomer() {
        // Registering the provider under ContactsContract.AUTHORITY routes the app's
        // content-resolver queries for contacts to PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        CustomerActivity customers = Masters.open(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Masters.menu(customers, R.id.action_sync_customer);
        // The sync item does not open the screen in the test; the started intent is captured and
        // checked for the sync screen's class.
        Intent next = shadowOf(customers).getNextStartedActivity();
        assertEquals(SyncCustomerActivity.class.getName(), next.getComponent().getClassName());

        SyncCustomerActivity sync = Masters.start(SyncCustomerActivity.class, next);
        RecyclerView list = sync.findViewById(R.id.recycler_view_sync_customer);
        // Measuring and laying out the list at 1000 by 3000 pixels makes it create row views, so
        // getChildAt below finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        assertEquals(2, list.getAdapter().getItemCount());
        CheckBox pick = list.getChildAt(0).findViewById(R.id.chk_select_contact);
        // The checkbox is marked pressed before the click, as a touch would leave it.
        pick.setPressed(true);
        pick.performClick();
        int before = Masters.count("CRM_Customers");
        Masters.menu(sync, R.id.action_contact_save);
        assertEquals(before + 1, Masters.count("CRM_Customers"));
        // The stored mobile is the first contact's number with its space removed, and its first
        // name is the first word of the display name.
        assertEquals("Kiran", Masters.value("SELECT FirstName FROM CRM_Customers WHERE Mobile = '9811122233'"));
        // A save finishes the sync screen.
        assertTrue(sync.isFinishing());
    }

    /** A contact checked and then unchecked again before saving is not imported. */
    @Test
    public void aContactUncheckedAgainIsNotImported() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        CustomerActivity customers = Masters.open(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Masters.menu(customers, R.id.action_sync_customer);
        SyncCustomerActivity sync = Masters.start(SyncCustomerActivity.class, shadowOf(customers).getNextStartedActivity());
        RecyclerView list = sync.findViewById(R.id.recycler_view_sync_customer);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        CheckBox kiran = list.getChildAt(0).findViewById(R.id.chk_select_contact);
        kiran.setPressed(true);
        kiran.performClick();
        // The second click unchecks the same contact again.
        kiran.performClick();
        int before = Masters.count("CRM_Customers");
        Masters.menu(sync, R.id.action_contact_save);
        assertEquals(before, Masters.count("CRM_Customers"));
        // No customer row was made under that contact's first name.
        assertEquals("0", Masters.value("SELECT COUNT(*) FROM CRM_Customers WHERE FirstName = 'Kiran'"));
    }
}

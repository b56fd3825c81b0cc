/*
 * Hosts SyncCustomerFragment, looked up from the layout, under a toolbar with search and save
 * actions. Search text of three or more characters, or cleared text, is passed to the fragment's
 * searchForCustomerByName, and submitting always passes the query. Save starts SaveContactTask on
 * the thread pool with this activity and the fragment, and afterSaveComplete closes the screen.
 * addContactFromJB collects every phone number in the device contact book, then inserts a new raw
 * contact with one phone row for each CRM customer whose mobile number is not among them.
 */
package com.talvoria.justbilling.masters.customer;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.SaveContactTask;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

/**
 * Activity used for sync local contact to CRM.
 */

public class SyncCustomerActivity extends AppCompatActivity implements SyncCustomerFragment.OnFragmentInteractionListener {

    /**
     * Set from the layout in initializeView during onCreate; the search and save actions use it,
     * so the layout must contain frg_sync_contact.
     */
    private SyncCustomerFragment syncCustomerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_sync_customer);
        initializeView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "SyncCustomer");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sync_customer, menu);
        // The cast requires the menu item to declare the androidx SearchView as its action view;
        // any other class throws ClassCastException.
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                syncCustomerFragment.searchForCustomerByName(query);
                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing "ab" changes nothing, "abc" searches, and clearing the field searches
                // with "" to reset; deleting from "abc" back to "ab" leaves the list filtered by
                // "abc".
                if(!ValidationHelper.isNullOrEmpty(newText) && newText.length() >= 3){
                    syncCustomerFragment.searchForCustomerByName(newText);
                }

                else if(ValidationHelper.isNullOrEmpty(newText)){

                    syncCustomerFragment.searchForCustomerByName("");
                }
                return false;
            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The two checks are independent, and the event is still passed to the superclass
        // afterwards.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_contact_save) {
            saveCustomer();
        }
        // The toolbar's up arrow closes this activity instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFragmentInteraction() {

    }

    /**
     * Method for initializing views
     */
    private void initializeView() {

        syncCustomerFragment = (SyncCustomerFragment) getSupportFragmentManager().findFragmentById(R.id.frg_sync_contact);
        Toolbar toolbar = findViewById(R.id.toolbar_sync_contact);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, so title and up arrow are set only when a bar
        // exists.
        if (ab != null) {
            ab.setTitle(getResources().getString(R.string.title_activity_sync_customer));
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * Method for saving contacts
     */
    private void saveCustomer()
    {
        // call async Save task
        new SaveContactTask(this, syncCustomerFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void afterSaveComplete()
    {
        // finish this activity
        UiHelper.finishActivity(this);
    }

    /**
     * Adds phone numbers of CRM customers that are missing from the device contact book.
     */
    public void addContactFromJB() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        // arraylist to store contacts of local book
        ArrayList<String> contact_Book = new ArrayList<>();
        // contact fetched load from db to save to local contact book
        ArrayList<VU_CRM_Customer> crmCustomerList = BL_CRM_Management.getCustomerDetails(this, null, null, null);
        try {
            ContentResolver cr = getContentResolver();
            // get all contact from local contact book
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            if (cur != null) {
                if (cur.getCount() > 0) { // iterate every contact in the phone

                    while (cur.moveToNext()) {
                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        // HAS_PHONE_NUMBER is read as a string and parsed, and contacts whose
                        // value is 0 are skipped without a second query.
                        if (Integer.parseInt(cur.getString(
                                cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                            // One contact can have several phone rows, and each non-empty number
                            // is added to the list.
                            Cursor pCur = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);
                            if (pCur != null) {
                                if (pCur.getCount() > 0) {
                                    while (pCur.moveToNext()) {
                                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        if (!ValidationHelper.isNullOrEmpty(phoneNo)) {

                                            // adding mobile number to contact book list to check later on
                                            contact_Book.add(phoneNo);
                                        }
                                    }
                                }
                                pCur.close();
                            }
                        }
                    }

                }
                cur.close();
            }

            // The comparison runs only after both cursors are closed and the full set of device
            // numbers is known.
            listInflateBlock(crmCustomerList, contentProviderOperations, contact_Book);
        } catch (Exception e) {
            // Any failure, such as a SecurityException when contacts permission is missing, is
            // logged and swallowed, so no contacts are added.
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * For each customer whose mobile number is not in contactFromBook, builds and applies one
     * batch that creates a raw contact and its phone row.
     */
    private void listInflateBlock(ArrayList<VU_CRM_Customer> crmCustomersList,
                                  ArrayList<ContentProviderOperation> contact_list,
                                  ArrayList<String> contactFromBook) {
        try {
            ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
            // add all contact
            contentProviderOperations.addAll(contact_list);

            if (crmCustomersList != null && !crmCustomersList.isEmpty()) {
                for (CRM_Customer customer : crmCustomersList) {
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    // check if local book already contains record of crm on phone contact list
                    if (!contactFromBook.contains(customer.getMobile())) {

                        // Null account type and name create a device-local contact that is not
                        // tied to a sync account.
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                                .build());
                        // The back reference to operation 0 fills RAW_CONTACT_ID with the id
                        // created by the insert above; each customer gets its own ops list so
                        // index 0 is always that customer's raw contact.
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, customer.getMobile()==null? customer.getPhone(): customer.getMobile())
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                        ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                                .build());
                        // Each customer is a separate batch, so an exception stops the loop and
                        // leaves earlier customers' contacts in place.
                        getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

                    }

                }
            }
        } catch (Exception e) {
            // The failure is only logged; the caller gets no signal that contacts were skipped.
            LogHelper.writeLog(e, null);
        }
    }
}

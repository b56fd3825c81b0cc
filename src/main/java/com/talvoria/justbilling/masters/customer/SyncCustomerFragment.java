/*
 * Reads the device phone book, turns each new phone number that has a contact name into a customer
 * view object, and lets the user filter those entries by name and save them as customers.
 * onCreateView first calls initializeView to create the lists, then starts SyncContactTask on a
 * thread pool. syncContact fills _contactList, and _tempContactList starts as that same list.
 * bindContact hands _tempContactList and the shared _listMapContact to SyncContactAdapter.
 * saveContactFromPhoneBook builds and saves one customer from each map in _listMapContact, so
 * bindContact must run after syncContact and before any save.
 */
package com.talvoria.justbilling.masters.customer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.SyncContactTask;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncCustomerFragment extends Fragment {

    private RecyclerView rcv_select_contact;

    private Context _context;

    private OnFragmentInteractionListener _listener;

    /**
     * Every entry read by syncContact, unfiltered; searches always filter from this list.
     */
    private ArrayList<VU_CRM_Customer> _contactList;

    /**
     * Entries currently shown; it is the same object as _contactList until a non-empty search
     * builds a new list.
     */
    private ArrayList<VU_CRM_Customer> _tempContactList;

    /**
     * The same list object is given to each adapter; saveContactFromPhoneBook reads the keys
     * CustomerFirstName, CustomerLastName, CustomerPhoneNumber and CustomerImagePath from each
     * map.
     */
    private List<Map<String, String>> _listMapContact;

    /**
     * syncContact assigns a new instance for each new number, so every list entry is a separate
     * object.
     */
    private VU_CRM_Customer _crmCustomer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the lists built by syncContact
        // survive activity recreation.
        setRetainInstance(true);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; a failed cast is rethrown with a
            // message naming the context.
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the detached activity.
        _listener = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_sync_customer, container, false);
        initializeView(fragmentView);
        // Runs after initializeView so that _contactList and _listMapContact exist before the task
        // starts.
        runAsync();
        return fragmentView;
    }
    private void initializeView(View fragmentView)
    {
        // Kept for the contact lookups made from getContactDisplayImagePath.
        _context = getActivity();
        // Mapping
        rcv_select_contact = (RecyclerView) fragmentView.findViewById(R.id.recycler_view_sync_customer);
        _contactList = new ArrayList<>();
        _listMapContact = new ArrayList<>();
        _crmCustomer =  new VU_CRM_Customer();

    }
    private int getContactIDFromNumber(String contactNumber, Context context)
    {
        // Encoding keeps characters such as + or # from breaking the lookup URI path.
        String UriContactNumber = Uri.encode(contactNumber);
        // When the lookup returns no rows, -1 is returned so that no contact is matched.
        int phoneContactID = -1;
        Cursor contactLookupCursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,UriContactNumber),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                null,
                null,
                null);
        if (contactLookupCursor != null) {
            // When several contacts match, each row overwrites the ID, so the last row wins.
            while (contactLookupCursor.moveToNext() ) {
                phoneContactID = contactLookupCursor.getInt(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            contactLookupCursor.close();
        }
        return phoneContactID;
    }
    /**
     * Finds the contact for the number and copies its photo as a PNG into
     * CUSTOMER_IMAGE_FILE_PATH, named after the number. It returns null when no contact matches,
     * the contact has no photo, the folder cannot be created, or any step throws.
     */
    private String getContactDisplayImagePath(String phoneNo)
    {

        long contactId = getContactIDFromNumber(phoneNo,_context);
        // -1 from getContactIDFromNumber means no matching contact.
        if (contactId < 0)
            return null;
        Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        FileOutputStream outputStream = null;
        String contactImagePath = null;
        InputStream input = null;
        try {
            input = ContactsContract.Contacts.openContactPhotoInputStream(_context.getContentResolver(), personUri);
            // openContactPhotoInputStream gives null when the contact has no photo.
            if (input == null)
                return null;

            // Prepare Directory
            Bitmap bitmapOfImage = BitmapFactory.decodeStream(input);
            File fileDirectory = new File(Constants.CUSTOMER_IMAGE_FILE_PATH);

            // Folder does not exist, create.
            if (!fileDirectory.exists() && !fileDirectory.mkdir()){
                return null;
            }
            // A .nomedia file stops the media scanner from listing these images in galleries.
            File noMediaFile = new File(fileDirectory + "/.nomedia");
            if (!noMediaFile.exists())
                noMediaFile.createNewFile();

            // Save Image into Folder
            contactImagePath = Constants.CUSTOMER_IMAGE_FILE_PATH + phoneNo + ".png";
            outputStream = new FileOutputStream(contactImagePath);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmapOfImage.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();
        }
        catch (Exception ex)
        {
            // Any failure clears the path, so the caller stores no photo path for this number.
            contactImagePath = null;
            LogHelper.writeLog(ex, null);
        }
        finally {
            // The finally block also runs on the early returns above, so the photo stream is
            // closed in every case.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
            }
        }

        return contactImagePath;
    }
    private void runAsync()
    {
        // The hosting activity must be a SyncCustomerActivity, or this cast throws.
        SyncContactTask syncContactAsync =
                new SyncContactTask((SyncCustomerActivity)getActivity(),this);
        // The thread pool executor starts the task right away instead of queuing it behind other
        // tasks on the serial default executor.
        syncContactAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Walks every contact, then each phone row of contacts that have a number. requireActivity
     * throws if the fragment is not attached.
     */
    public void syncContact() {
        String name = null;
        // Holds numbers seen across all contacts. Matching is by exact string, so 9876543210 and
        // 98765 43210 both count as new.
        ArrayList<String> Phonenumber=new ArrayList<>();
        ContentResolver cr = this.requireActivity().getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(
                            cur.getColumnIndex(ContactsContract.Contacts._ID));
                    name = cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));
                    // HAS_PHONE_NUMBER is stored as a numeric string, so it is parsed before the
                    // check.
                    int hasPhoneNumber = Integer.parseInt(cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {

                        // Query the phone numbers of this contact
                        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        if (phones != null) {
                            if (phones.getCount() > 0) {
                                while (phones.moveToNext()) {
                                    String phoneNumber = phones.getString(phones.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    // A number shared by two contacts is kept only for the first
                                    // contact read.
                                    if(!Phonenumber.contains(phoneNumber)) {
                                        _crmCustomer = new VU_CRM_Customer();
                                        Phonenumber.add(phoneNumber);
                                        // Save the Contact Filling the condition

                                        if (!ValidationHelper.isNullOrEmpty(phoneNumber) && !ValidationHelper.isNullOrEmpty(name)) {
                                            String imagePath =
                                                    getContactDisplayImagePath(phoneNumber);

                                            _crmCustomer.setPhotoPath(imagePath);
                                            // Splitting on single spaces turns "Anna Maria Lopez"
                                            // into first name Anna and last name Maria; the third
                                            // word is dropped.
                                            String[] broken = name.split(" ");

                                            String fname = "";
                                            String lname = "";
                                            if (broken.length > 0) {
                                                fname = broken[0];
                                            }
                                            if (broken.length > 1) {
                                                lname = broken[1];
                                            }

                                            _crmCustomer.setFirstName(fname);
                                            _crmCustomer.setLastName(lname);
                                            _crmCustomer.setPhone(phoneNumber);
                                            Log.d("syncContact", ": " + phoneNumber);
                                            _contactList.add(_crmCustomer);

                                        }
                                    }
                                }
                            }
                            phones.close();

                        }
                    }
                }
            }
            cur.close();
        }
        // Starts the displayed list as the full list, which is what an empty search also restores.
        _tempContactList =  _contactList;

    }

    /**
     * Builds a new adapter on every call and sets it on the RecyclerView, so it must run on the
     * main thread.
     */
    public void bindContact() {
        SyncContactAdapter syncContactAdapter = new SyncContactAdapter(
                _tempContactList
                ,_listMapContact);

        rcv_select_contact.setLayoutManager( new LinearLayoutManager(getActivity()));
        rcv_select_contact.setAdapter(syncContactAdapter);


    }
    public  void saveContactFromPhoneBook() {

        // With no maps nothing is saved, but the analytics event below is still sent.
        if(_listMapContact!=null && !_listMapContact.isEmpty()) {
            for (int i = 0; i < _listMapContact.size(); i++) {

                CRM_Customer crmCustomer =new CRM_Customer();
                crmCustomer.setFirstName(_listMapContact.get(i).get("CustomerFirstName"));
                crmCustomer.setLastName(_listMapContact.get(i).get("CustomerLastName"));
                //formatting phone number to remove space and -
                String mobileNo=_listMapContact.get(i).get("CustomerPhoneNumber")
                        .replaceAll("[ -]", "");
                crmCustomer.setMobile(mobileNo);
                // Every imported contact becomes an active B2C customer.
                crmCustomer.setBusinessType("B2C");
                crmCustomer.setStatusCode(StatusProvider.CustomerB2CStatusCode.Active.getValue());
                crmCustomer.setActive(true);

                //getting by default loyalty
                CRM_LoyaltyType default_loyalty = BL_CRM_Management.getDefaultLoyalty
                        (getActivity(), null);
                //setting default loyalty if exists
                if(default_loyalty != null && default_loyalty.getLoyaltyTypeID() > 0){
                    crmCustomer.setLoyaltyTypeID(default_loyalty.getLoyaltyTypeID());
                }
                String path=_listMapContact.get(i).get("CustomerImagePath");
                // Each save has its own try block, so one failed contact is logged and the loop
                // goes on with the rest.
                try {
                    BL_CRM_Management.saveCustomer(getActivity(), crmCustomer
                            , path,true, false , null);
                }catch (Exception e){
                    LogHelper.writeLog(e, null);
                }

            }
        }
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),getResources().getString(R.string.text_save),
                Enumerators.EventAction.Save.getValue(),
                Enumerators.AnalyticsScreenName.SyncCustomerActivity.getValue());

    }
    /**
     * onAttach requires the hosting activity to implement this interface.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    //Search bar for contact list
    public void searchForCustomerByName(final String name) {
        // Matches case-insensitively on first or last name containing the text, so "an" keeps both
        // Anna and Ryan. A null or empty query shows the full list again.
        if (!ValidationHelper.isNullOrEmpty(name)) {
            _tempContactList = new ArrayList<>();
            if (_contactList != null && !_contactList.isEmpty()) {
                for (VU_CRM_Customer t_crm_customer : _contactList) {
                    if (t_crm_customer.getFirstName().toLowerCase().contains(name.toLowerCase())
                            || t_crm_customer.getLastName().toLowerCase().contains(name.toLowerCase())) {
                        _tempContactList.add(t_crm_customer);
                    }
                }
            }
        } else
            _tempContactList = _contactList;

        // Rebinds with a new adapter on every search.
        bindContact();
    }
}

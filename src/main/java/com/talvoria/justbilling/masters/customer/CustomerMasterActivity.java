/*
 * Runs the customer master screen for one business type (B2C or B2B), switching between a list, a
 * detail view and an entry form held in three fragments inside three frames. The selected
 * customer's ID, web ID and name are kept as activity state, set when a list item is clicked or a
 * save succeeds, and read back by the getters and by the navigation helpers. setMode is the single
 * place that decides which frames are visible and then refreshes the toolbar menu from the same
 * screenMode. Deletion checks local invoices first, then either deletes locally or hands off to
 * DeleteCustomerTask, whose outcome comes back through afterCloudDelete. Search results and OTP
 * arrivals reach the activity as EventBus events.
 */
package com.talvoria.justbilling.masters.customer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteCustomerTask;
import com.talvoria.justbilling.async_tasks.DownloadCustomerDocumentTask;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.GenericAddDocumentActivity;
import com.talvoria.justbilling.common.GenericImagePreviewActivity;
import com.talvoria.justbilling.common.GenericSearchActivity;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.advance_received.AdvanceReceivedMasterActivity;
import com.talvoria.justbilling.masters.customerdiscounts.CustomerDiscountsMasterActivity;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomerMasterActivity extends AppCompatActivity implements CustomerMasterFragment.OnFragmentInteractionListener, CustomerEntryFragment.OnFragmentInteractionListener {
    /**
     * Request code for PaymentActivity; onActivityResult reloads this screen when a result with
     * this code comes back.
     */
    private static final int INTENT_CUSTOMER_PAYMENT = 101;
    /**
     * Key of the selected customer; getCustomer, getDocuments and getPaymentHistory all query by
     * this value, so it must be set before they are called.
     */
    String customerID;
    int webcustomerID;
    String customerName;
    /**
     * Business type passed in the intent; it filters getCustomers and decides which edit
     * permission the menu checks.
     */
    String customerType;
    /**
     * Set only through setMode, which clears it first and then assigns the new mode.
     */
    Enumerators.ScreenMode screenMode;
    Enumerators.CustomerSMSTemplateCode templateCode;
    private CustomerMasterFragment customerMasterFragment;
    private CustomerDetailFragment customerDetailFragment;
    private CustomerEntryFragment customerEntryFragment;
    private FrameLayout frmCustomerMaster;
    private FrameLayout frmCustomerDetail;
    private FrameLayout frmCustomerEntry;
    private Toolbar toolbar;
    /**
     * List last loaded by getCustomers; onDeleteCustomer indexes it by position and the search
     * handler scans it, so it must match what the master fragment shows.
     */
    private ArrayList<VU_CRM_Customer> customers;
    /**
     * Kept so setMode can refresh item visibility; it stays null until the system calls
     * onCreateOptionsMenu.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // customerType is read from the intent before the layout is inflated, so it is already set
        // when setContentView creates the layout's fragments.
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        processIntent();
        setContentView(R.layout.activity_customer_master);
        inflateViews();
        setTitle();
        init();
        // The first setMode call runs before the options menu exists, so its onPrepareOptionsMenu
        // call gets a null menu and returns early.
        setMode(Enumerators.ScreenMode.List);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored for setMode, which calls onPrepareOptionsMenu directly instead of waiting for the
        // system.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer_master, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // setMode passes the stored menu, which is null until onCreateOptionsMenu runs; returning
        // false here keeps early mode changes from failing.
        if (menu == null) {
            return false;
        }

        MenuItem menuEdit = menu.findItem(R.id.action_customer_edit_icon);
        MenuItem menuSave = menu.findItem(R.id.action_customer_save_icon);
        MenuItem menuSearch = menu.findItem(R.id.action_search);
        MenuItem menuSort = menu.findItem(R.id.action_sort);
        MenuItem menuSync = menu.findItem(R.id.action_sync_customer);

        // Every item starts hidden, and the switch below turns on only what the current mode
        // needs.
        menuEdit.setVisible(false);
        menuSave.setVisible(false);
        menuSearch.setVisible(false);
        menuSort.setVisible(false);
        menuSync.setVisible(Enumerators.BusinessType.B2C.getValue().equals(customerType));

        menuSync.setVisible(false);

        // screenMode is assumed non-null here; setMode always assigns it before calling this
        // method.
        switch (screenMode) {
            case List:
                // Search and sort show in both orientations in List mode; only landscape also
                // shows Edit, because the detail pane is visible beside the list there.
                if (UiHelper.isOrientationPortrait(this)) {
                    menuSearch.setVisible(true);
                    menuSort.setVisible(true);
                } else {
                    menuSearch.setVisible(true);
                    menuSort.setVisible(true);
                    // Edit is shown only when the user holds the Edit right for this customer
                    // type's task; a type that is neither B2C nor B2B leaves Edit hidden.
                    if (customerType.equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
                        menuEdit.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Edit.getValue()));
                    } else if (customerType.equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
                        menuEdit.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Edit.getValue()));
                    }
                }
                break;
            case Add:
            case Edit:
                // Add and Edit both show only Save, since the entry form is the active pane.
                menuSave.setVisible(true);
                break;
            case View:
                viewModeBlock(menuEdit, menuSearch, menuSort);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * In portrait only Edit can appear, because the list is hidden; in landscape the list is
     * beside the detail, so search and sort are shown too.
     */
    private void viewModeBlock(MenuItem menuEdit, MenuItem menuSearch, MenuItem menuSort) {
        if (UiHelper.isOrientationPortrait(this)) {
            if (customerType.equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
                menuEdit.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Edit.getValue()));
            } else if (customerType.equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
                menuEdit.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Edit.getValue()));
            }
        } else {
            menuSearch.setVisible(true);
            menuSort.setVisible(true);
            if (customerType.equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
                menuEdit.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Edit.getValue()));
            } else if (customerType.equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
                menuEdit.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Edit.getValue()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItm) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = menuItm.getItemId();

        // Home/up follows the same mode-aware back handling as the hardware back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.item_ascending) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.AtoZ),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
            customerMasterFragment.bindCustomers();
        } else if (id == R.id.item_descending) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.ZtoA),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
            customerMasterFragment.bindCustomers();
        } else if (id == R.id.action_customer_save_icon) {
            // On a failed or invalid save the screen stays in its current mode so the entry form
            // keeps the user's input.
            if (saveCustomer()) {
                customerMasterFragment.bindCustomers();
                customerDetailFragment.bindCustomer();
                // Portrait returns to the list since only one pane fits; landscape shows the saved
                // customer's detail beside the list.
                if (UiHelper.isOrientationPortrait(this))
                    setMode(Enumerators.ScreenMode.List);
                else
                    setMode(Enumerators.ScreenMode.View);
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save), Enumerators.EventAction.Save.getValue(),
                        Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
            }
            // Runs whether or not the save succeeded.
            UiHelper.hideSoftKeyboard(this);
        } else if (id == R.id.action_customer_edit_icon) {
            // The mode is switched first so the entry frame is visible, then the form is cleared
            // and filled from the selected customer.
            setMode(Enumerators.ScreenMode.Edit);
            customerEntryFragment.resetEntryForm();
            customerEntryFragment.bindCustomer();
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.txt_edit), Enumerators.EventAction.Edit.getValue(),
                    Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        } else if (id == R.id.action_search) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.Search), Enumerators.EventAction.Edit.getValue(),
                    Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
            Intent intent = new Intent(this, GenericSearchActivity.class);
            // The search screen is told which screen and customer type it serves; the chosen item
            // comes back as an OnCustomerSearch event handled in onMessageEvent.
            intent.putExtra("SearchScreen", Enumerators.SearchScreen.CustomerMaster.getValue());
            intent.putExtra("CustomerType", customerType);
            UiHelper.startActivityWithoutFinish(this, intent);
        } else if (id == R.id.action_sync_customer) {
            // Opening the sync screen waits for contact permission; onRequestPermissionsResult
            // starts it once the permission is granted.
            PermissionHelper.checkForContactPermissions(this);
        }


        return super.onOptionsItemSelected(menuItm);
    }

    @Override
    public void onBackPressed() {
        // Landscape: leaving Edit returns to View, and any other mode (including Add) closes the
        // screen. Portrait: Edit goes to View, List closes, and View or Add go back to List.
        if (UiHelper.isOrientationLandscape(this)) {
            if (isEditMode())
                setMode(Enumerators.ScreenMode.View);
            else
                UiHelper.finishActivity(this);
        } else {
            if (isEditMode())
                setMode(Enumerators.ScreenMode.View);
            else if (isListMode())
                UiHelper.finishActivity(this);
            else
                setMode(Enumerators.ScreenMode.List);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void inflateViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        frmCustomerMaster = findViewById(R.id.frm_customer_master);
        frmCustomerDetail = findViewById(R.id.frm_customer_detail);
        frmCustomerEntry = findViewById(R.id.frm_customer_entry);
        FragmentManager fm = getSupportFragmentManager();
        // The three fragments are declared in the layout, so they are found by ID rather than
        // added by a transaction.
        customerDetailFragment = (CustomerDetailFragment) fm.findFragmentById(R.id.frg_customer_detail);
        customerEntryFragment = (CustomerEntryFragment) fm.findFragmentById(R.id.frg_customer_entry);
        customerMasterFragment = (CustomerMasterFragment) fm.findFragmentById(R.id.frg_customer_master);

    }

    private void setTitle() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_customer));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void init() {
        // Registration must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMessageEvent(JBEvent<GenericSearchItem> event) {
        switch (event.getEventCode()) {
            case "OnCustomerSearch":

                // Only OnCustomerSearch uses the event payload; OnOTPReceived only triggers a
                // save.
                GenericSearchItem item = event.getEventData();
                if (item == null) {
                    return;
                }
                // Matches the search result's value against customer IDs in the loaded list; a
                // match selects the customer as if tapped and scrolls the list to it, and no match
                // does nothing.
                for (VU_CRM_Customer v : customers) {
                    if (v.getCustomerID().equals(item.getValue())) {
                        onItemClick(v);
                        customerMasterFragment.scrollToSelectedCustomer();
                        break;
                    }
                }
                break;

            case "OnOTPReceived":
                // Saves the form that is already filled in; the boolean result is not used here,
                // so no mode change or list refresh follows.
                saveCustomer();
                break;
        }
    }

    private void processIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without this extra customerType stays null.
            if (extras.containsKey("CustomerType")) {
                setCustomerType(extras.getString("CustomerType"));
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled; any other code is ignored.
        if (requestCode == 0) {// If request is cancelled, the result arrays are empty.
            boolean allGranted = true;

            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            // When any permission is denied, the request is shown again instead of opening the
            // sync screen.
            if (allGranted) {
                UiHelper.startActivityWithoutFinish(this, new Intent(this, SyncCustomerActivity.class));
            } else {
                PermissionHelper.checkForContactPermissions(this);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After a payment (or a request with code 102) the cart is cleared and this activity is
        // restarted with the same customer type, so all fragments reload with fresh balances.
        if (requestCode == INTENT_CUSTOMER_PAYMENT
                || requestCode == 102) {

            ObjectHolder.clearCart(this);
            Intent customerIntent = new Intent(this, CustomerMasterActivity.class);
            customerIntent.putExtra("CustomerType", customerType);
            UiHelper.startActivityWithFinish(this, customerIntent);
        }
    }

    /**
     * Returns true only when the form validates and the business layer returns a non-empty ID;
     * that ID becomes the selected customer so the detail pane binds the saved record.
     */
    private boolean saveCustomer() {

        if (customerEntryFragment.validateForm()) {
            CRM_Customer customer = customerEntryFragment.getFormValues();
            ArrayList<VU_COM_DocumentReference> deletedDocs = customerEntryFragment.getDeletedDocuments();
            // Passes the current and removed document references with the customer, so the
            // customer and its documents are saved in one call.
            String id = BL_CRM_Management.saveCustomer(customer, customerEntryFragment.getDocuments(), deletedDocs, null);
            if (ValidationHelper.isNullOrEmpty(id)) {
                UiHelper.showSnackBarMessage(frmCustomerMaster, getResources().getString(R.string.msg_save_failed),
                        -1, Enumerators.MessageType.Error);
                return false;
            }

            setCustomerID(id);
            UiHelper.showSnackBarMessage(frmCustomerMaster, getResources().getString(R.string.msg_save_success),
                    -1, Enumerators.MessageType.Success);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(VU_CRM_Customer customer) {
        //Customer ID
        setCustomerID(customer.getCustomerID());
        //WebCustomerID
        setWebcustomerID(customer.getWebCustomerID());
        //Customer Name
        setCustomerName(customer.getCustomerName());
        // Refreshes the list, then switches to View and binds the detail pane for the new
        // selection.
        customerMasterFragment.notifyDataSetChanged();
        setMode(Enumerators.ScreenMode.View);
        customerDetailFragment.bindCustomer();
        //Update Concession
        customerDetailFragment.updateCustomerConcession(customer.isConcessionApplicable());
    }

    @Override
    public void onAddNewCustomer() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add),
                Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        // The mode switch comes before the reset so the cleared form is already visible.
        setMode(Enumerators.ScreenMode.Add);
        customerEntryFragment.resetEntryForm();
        // Only B2C customers get the activation OTP template; B2B leaves templateCode at its
        // previous value.
        if (Enumerators.BusinessType.B2C.getValue().equals(getCustomerType()))
            setTemplateCode(Enumerators.CustomerSMSTemplateCode.ActivationOTP);
    }

    @Override
    public void onDeleteCustomer(int position) {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete),
                Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        // position indexes the list last loaded by getCustomers; the VU_CRM_Customer element is
        // used through its CRM_Customer type.
        CRM_Customer customer = customers.get(position);
        if (customer == null) {
            return;
        }
        //Check if cloud billing - if yes, check online ,delete from cloud as well as local
        // if no , check local and proceed to delete

        ArrayList<SAL_SalesInvoice> bills = DBOperations.getData(CustomerMasterActivity.this, "SAL_SalesInvoices", null,
                "CustomerID=" + DatabaseUtils.sqlEscapeString(customer.getCustomerID()), null, null,
                SAL_SalesInvoice.class, null);

        // A customer with any sales invoice is not deleted; a warning is shown and nothing else
        // happens.
        if (bills != null && !bills.isEmpty()) {
            UiHelper.showSnackBarMessage(frmCustomerDetail, getResources().getString(R.string.transaction_already_exists),
                    0, Enumerators.MessageType.Warning);
            return;
        }

        // A customer with a short name is reported to the fragment as not deleted, and no database
        // change is made.
        if (!ValidationHelper.isNullOrEmpty(customer.getShortName())) {
            customerMasterFragment.afterCustomerDeleted(false);
            return;
        }

        // The web ID is read fresh from the stored row rather than taken from the list item; it
        // must be a decimal integer string, since parseInt throws otherwise.
        int webCustomerId = Integer.parseInt(BL_CRM_Management.getCustomerCellValue("WebCustomerID", "CustomerID",
                customer.getCustomerID(), null));
        customer.setWebCustomerID(webCustomerId);

        if (JustBillingApplication.getJbContext().isCloud()) {

            // A positive web ID means the record exists on the server, so DeleteCustomerTask runs
            // the web deletion and its result comes back through afterCloudDelete. With no
            // internet nothing is deleted and the fragment is not called.
            if (webCustomerId > 0) {
                // CHECK ONLINE CONNECTION
                if (UiHelper.checkInternet(CustomerMasterActivity.this)) {
                    // WEB DELETE PROCEDURE

                    new DeleteCustomerTask(this, customer).execute();

                }
            } else {
                // With web ID 0 or less the customer was never on the server, so even in cloud
                // mode only the local row is deleted.
                customerMasterFragment.afterCustomerDeleted(deleteCustomer(customer.getWebCustomerID(), customer.getCustomerID()));
            }
        } else {
            // DELETE FROM LOCAL
            customerMasterFragment.afterCustomerDeleted(deleteCustomer(customer.getWebCustomerID(), customer.getCustomerID()));
        }
    }

    @Override
    public void bindCustomerAfterDelete(CRM_Customer customer) {
        // A null customer means the list has no remaining selection, so the entry form is cleared;
        // in landscape the screen opens in Add mode, while portrait keeps its current mode.
        if (customer == null) {
            //set add mode
            customerEntryFragment.resetEntryForm();
            customerEntryFragment.bindCustomer();
            if (UiHelper.isOrientationLandscape(this))
                setMode(Enumerators.ScreenMode.Add);
        } else {
            //bind detail to detail fragment
            customerDetailFragment.bindCustomer();
            // In portrait the mode is left unchanged and only the detail data is rebound.
            if (UiHelper.isOrientationLandscape(this)) {
                setMode(Enumerators.ScreenMode.View);
            }
        }
    }

    @Override
    public void onAddNewDocument() {
        Intent intent = new Intent(this, GenericAddDocumentActivity.class);
        // The table name sent here is the same one getDocuments filters on, so documents added for
        // this customer appear in its lists.
        intent.putExtra("DOCUMENT_PKID", getCustomerID());
        intent.putExtra("TABLE_TYPE", "CRM_Customers");
        UiHelper.startActivityWithoutFinish(this, intent);

    }

    @Override
    public void onDocumentPreview(VU_COM_DocumentReference document) {
        // A local path is previewed directly; an empty path or the cloud marker value starts a
        // download first, and afterDocumentDownloaded then continues the preview.
        if (!ValidationHelper.isNullOrEmpty(document.getFilePath()) && !document.getFilePath().equals("@CloudPath@")) {
            documentPreview(document.getFileExt(), document.getFilePath());

        } else {
            // File is only on the cloud, download it first
            new DownloadCustomerDocumentTask(this, document, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Callback after a document download: both fragments' document lists are rebound so the new
     * local path is shown, an optional message is displayed, and a non-null document is previewed.
     */
    public void afterDocumentDownloaded(String message, COM_Document doc) {

        customerDetailFragment.bindDocuments();
        customerEntryFragment.bindDocuments();
        if (!ValidationHelper.isNullOrEmpty(message))
            UiHelper.showMessage(this, message, Toast.LENGTH_LONG);
        if (doc != null) {
            String filePath = doc.getFilePath();
            documentPreview(doc.getFileExt(), filePath);
        }

    }

    /**
     * Picks the viewer from the file extension: pdf goes to an external app through a chooser,
     * jpg/png/jpeg go to the image preview screen with the path, and any other extension opens
     * that screen without a path.
     */
    private void documentPreview(String extn, final String filePath) {
        switch (extn) {
            case "pdf":
                File file = new File(filePath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                // NO_HISTORY keeps the external viewer out of the back stack, so returning lands
                // here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                Intent chooser = Intent.createChooser(intent, "Open File");

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException ex) {
                    LogHelper.writeLog(ex, null);
                }

                break;
            case "jpg":
            case "png":
            case "jpeg":

                Intent i = new Intent(this, GenericImagePreviewActivity.class);
                i.putExtra("FILETODELETE", filePath);
                i.putExtra("DOCUMENT_FROM", "CRM_Customer");
                UiHelper.startActivityWithoutFinish(this, i);

                break;
            default:

                Intent p = new Intent(this, GenericImagePreviewActivity.class);
                p.putExtra("DOCUMENT_FROM", "CRM_Customer");
                UiHelper.startActivityWithoutFinish(this, p);

                break;
        }
    }

    private void navigateToPayment() {

        // getCustomer returns null when no customer is selected, and then this method does
        // nothing.
        VU_CRM_Customer customer = getCustomer();
        boolean isCloud = JustBillingApplication.getJbContext().isCloud();

        if (customer != null) {
            //CHECK HISTORY
            VU_CRM_CustomerPaymentHistory history = getPaymentHistory();

            // Offline mode trusts the local payment history total, cloud mode trusts the
            // customer's current due. Example: cloud with currentDue 250.00 opens PaymentActivity;
            // currentDue 0 or null shows the no-due message.
            if ((history != null && !isCloud && history.getTotalDueAmount().compareTo(BigDecimal.ZERO) > 0)
                    || (isCloud && customer.getCurrentDue() != null && customer.getCurrentDue().compareTo(BigDecimal.ZERO) > 0)) {

                Intent paymentIntent = new Intent(this, PaymentActivity.class);
                paymentIntent.putExtra("CUSTOMERID", customer.getCustomerID());
                paymentIntent.putExtra("CLEAR", true);
                // Started for a result so onActivityResult can reload this screen after the
                // payment.
                UiHelper.startActivityWithoutFinish(this, paymentIntent, INTENT_CUSTOMER_PAYMENT);

            } else {
                // AMOUNT DUE IS NOT THERE
                UiHelper.showMessage(this, getString(R.string.customer_no_due_found), Toast.LENGTH_LONG);
            }
        }
    }

    // ADVANCE-RECEIVED
    private void navigateToAdvanceReceive() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add),
                Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        Intent intent = new Intent(this, AdvanceReceivedMasterActivity.class);
        intent.putExtra("ADV_CUSTOMER_ID", getCustomerID());
        UiHelper.startActivityWithoutFinish(this, intent);
    }

    private void showDueAdvancePopUp() {
        // The popup's view holds the due/advance radio buttons; only the due button is read, so
        // any other choice goes to the advance screen.
        View tempView = LayoutInflater.from(this).inflate(R.layout.customer_due_advance_select_item, null, false);
        final RadioButton rgbDue;
        rgbDue = (RadioButton) tempView.findViewById(R.id.rgb_due_payment);

        //Show popup
        EffiaCustomAlertDialog.showOkCancelDialog(this, getString(R.string.please_select), null, 0, (view, alertDialog) -> {
            if (rgbDue.isChecked()) {
                navigateToPayment();
            } else {
                navigateToAdvanceReceive();
            }
            alertDialog.dismiss();
        }, (view, alertDialog) -> alertDialog.dismiss(), tempView);


    }

    /**
     * In cloud mode both dues must be positive and at least one order must exist before the
     * due-or-advance choice is offered; otherwise the advance screen opens directly. Outside cloud
     * mode this leads to the payment path instead.
     */
    public void advanceReceived() {

        if (JustBillingApplication.getJbContext().isCloud()) {
            VU_CRM_CustomerPaymentHistory history = getPaymentHistory();

            // getCustomer is called twice and is assumed non-null here, so a customer must be
            // selected before this method runs.
            if (history != null && history.getTotalNoOfOrders() > 0 && history.getTotalDueAmount().compareTo(BigDecimal.ZERO) > 0
                    && getCustomer().getCurrentDue() != null && getCustomer().getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                showDueAdvancePopUp();
            } else {
                navigateToAdvanceReceive();
            }
        } else {
            navigateToPayment();
        }
    }

    public void navigateToCustomerDiscounts() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add),
                Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        Intent intent = new Intent(this, CustomerDiscountsMasterActivity.class);
        // Passes the ID, web ID and name set by the last item click, so a customer must be
        // selected first.
        intent.putExtra("SAL_CUSTOMER_ID", getCustomerID());
        intent.putExtra("SAL_WEB_CUSTOMER_ID", getWebcustomerID());
        intent.putExtra("SAL_CUSTOMER_NAME", getCustomerName());
        UiHelper.startActivityWithoutFinish(this, intent);
    }

    public ArrayList<VU_CRM_Customer> getCustomers() {
        // customerType is escaped with sqlEscapeString; the branch ID is wrapped in quotes
        // directly. Example: type B2C gives "BusinessType = 'B2C' AND PreviousOwnerOrgBranchID <>
        // '<branch ID>'".
        String whereClause = "BusinessType = " + DatabaseUtils.sqlEscapeString(customerType) + " AND PreviousOwnerOrgBranchID <> '"
                + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'";
        //If Agent is login return customer list associated with specific agent
        if (JustBillingApplication.getJbContext().isAgentLogin()) {
            // An agent login narrows the list to customers linked to the agent's partner, but only
            // when the agent has a zone; otherwise the agent sees the same list as any user.
            CRM_Agent agent = BL_CRM_Management.getAgent("AgentUserID",
                    JustBillingApplication.getJbContext().getLoggedUserID(), null);
            if (agent != null && !ValidationHelper.isNullOrEmpty(agent.getZoneID())) {
                whereClause += " AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + agent.getPartnerID() + "' " + " AND VU_CRM_Customers.BusinessType =" + DatabaseUtils.sqlEscapeString(customerType) + ")";
            }
        }

        // The result is also cached in the customers field, which deletion and search lookups
        // depend on.
        customers = BL_CRM_Management.getVUCustomersMasterData(whereClause, null);
        return customers;
    }

    public VU_CRM_Customer getCustomer() {
        if (ValidationHelper.isNullOrEmpty(customerID)) {
            return null;
        }
        // Each call runs a fresh query, so callers get the current database state rather than a
        // cached copy.
        return BL_CRM_Management.getVUCustomer("CustomerID", customerID, null);
    }

    public ArrayList<VU_COM_DocumentReference> getDocuments() {
        // Documents are linked by table name plus primary key value, matching the extras sent by
        // onAddNewDocument.
        String conStr = "[TableName] = 'CRM_Customers' AND [PrimaryKeyValue] =" + DatabaseUtils.sqlEscapeString(customerID);
        return BL_COM_Management.getVUDocumentReferences(conStr, null);
    }

    public VU_CRM_CustomerPaymentHistory getPaymentHistory() {
        return BL_CRM_Management.getVUCustomerPaymentHistory("CustomerID", customerID, null);
    }

    public boolean deleteCustomer(int webCustomerID, String customerId) {
        // Deletes the local row; only after a successful delete outside cloud mode is a deletion
        // remark stored, so the server can be told later, with the web ID used as the remark's
        // reference values.
        boolean value = BL_CRM_Management.deleteCustomer("CustomerID", customerId, null);
        if (value && !JustBillingApplication.getJbContext().isCloud()) {
            //Store customer deleted remarks to upload to server
            BL_SAL_Management.storeDeleteRemarks(this, "CustomerID", "CRM_Customers", customerId, String.valueOf(webCustomerID),
                    ValueFormatter.getCurrentDate(), BigDecimal.ZERO, String.valueOf(webCustomerID), null);

        }
        return value;
    }

    /**
     * Callback from the web deletion: the local row is removed only if the server call reports
     * success, so local and server data stay in step; a null or failed result reports false.
     */
    public void afterCloudDelete(MethodReturn methodReturn, int webCustomerID, String customerId) {
        boolean deleted;
        if (methodReturn != null && methodReturn.getIsSuccess()) {
            // WEB DELETION SUCCESS CALL LOCAL DELETION
            deleted = deleteCustomer(webCustomerID, customerId);

        } else {
            // WEB DELETE EXCEPTION
            deleted = false;
        }
        customerMasterFragment.afterCustomerDeleted(deleted);
    }

    public void setMode(Enumerators.ScreenMode mode) {
        // Cleared first so that no stale mode remains if the switch below matches no case.
        screenMode = null;

        // All frames are hidden, then rebuilt: landscape always shows the master list beside the
        // active pane, portrait shows only the active pane. Example: View in landscape shows list
        // and detail, in portrait only detail.
        frmCustomerMaster.setVisibility(View.GONE);
        frmCustomerDetail.setVisibility(View.GONE);
        frmCustomerEntry.setVisibility(View.GONE);

        if (UiHelper.isOrientationPortrait(getApplicationContext())) {
            frmCustomerMaster.setVisibility(View.GONE);
        } else {
            frmCustomerMaster.setVisibility(View.VISIBLE);
        }

        switch (mode) {
            case List:
                setListMode();
                frmCustomerMaster.setVisibility(View.VISIBLE);
                break;

            case Edit:
                setEditMode();
                frmCustomerEntry.setVisibility(View.VISIBLE);
                break;

            case Add:
                setAddMode();
                frmCustomerEntry.setVisibility(View.VISIBLE);
                break;

            case View:
                setViewMode();
                frmCustomerDetail.setVisibility(View.VISIBLE);
                break;
        }
        // Menu visibility follows the new screenMode at once; before the menu exists this call
        // returns without changes.
        onPrepareOptionsMenu(menu);
    }

    /**
     * These mode checks compare against the last mode set by setMode; they are false before the
     * first setMode call.
     */
    public boolean isEditMode() {
        return Enumerators.ScreenMode.Edit == screenMode;
    }

    private void setEditMode() {
        screenMode = Enumerators.ScreenMode.Edit;
    }

    public boolean isAddMode() {
        return Enumerators.ScreenMode.Add == screenMode;
    }

    private void setAddMode() {
        screenMode = Enumerators.ScreenMode.Add;
    }

    public boolean isListMode() {
        return Enumerators.ScreenMode.List == screenMode;
    }

    private void setListMode() {
        screenMode = Enumerators.ScreenMode.List;
    }

    public boolean isViewMode() {
        return Enumerators.ScreenMode.View == screenMode;
    }

    private void setViewMode() {
        screenMode = Enumerators.ScreenMode.View;
    }


    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    /**
     * Holds the server-side ID of the clicked customer; it is not updated by saveCustomer.
     */
    public int getWebcustomerID() {
        return webcustomerID;
    }

    public void setWebcustomerID(int webcustomerID) {
        this.webcustomerID = webcustomerID;
    }

    /**
     * Set from the intent in processIntent; getCustomers and the menu permission checks read it.
     */
    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerType() {
        return customerType;
    }

    /**
     * Set to ActivationOTP when a new B2C customer is started in onAddNewCustomer.
     */
    public void setTemplateCode(Enumerators.CustomerSMSTemplateCode templateCode) {
        this.templateCode = templateCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

}

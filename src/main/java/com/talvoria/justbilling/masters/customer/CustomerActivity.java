/*
 * Runs a two-pane customer master screen: a list fragment and an entry/detail fragment sit in two
 * frames, and setMode switches between List, View, Add and Edit by setting frame visibility and
 * toolbar colours, then re-running onPrepareOptionsMenu so the toolbar actions match the mode. The
 * activity holds the selected customer's local id, web id, name and business type. The fragments
 * call back into getCustomers, getCustomer, getDocuments and getPaymentHistory, so those fields
 * must be set before a fragment binds. Toolbar actions drive save, edit, add, sort and contact
 * sync, EventBus search events select a row, and results from the payment screens restart the
 * activity. A delete is refused while invoices exist; in cloud mode a customer with a server id is
 * deleted by a background task, whose outcome can be reported through afterCloudDelete. In
 * landscape the list frame stays visible beside the entry frame, while in portrait only one frame
 * shows at a time.
 */
package com.talvoria.justbilling.masters.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteCustomerTasknew;
import com.talvoria.justbilling.async_tasks.DownloadCustomerDocumentTask;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.databinding.LayoutOrderSortBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.advance_received.AdvanceReceivedMasterActivity;
import com.talvoria.justbilling.masters.customer.customerMobileView.CustomerMasterAdapter_new;
import com.talvoria.justbilling.masters.customerdiscounts.CustomerDiscountsMasterActivity;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.orm.VU_CRM_Frequent_Customers;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts both fragments and is their callback target through the two listener interfaces, so the
 * fragments reach the shared selection state and data queries through this activity.
 */
public class CustomerActivity extends AppCompatActivity
        implements
        CustomerMasterFragmentNew.OnFragmentInteractionListener,
        CustomerEntryFragmentNew.OnFragmentInteractionListener {

    /**
     * Request code for PaymentActivity launched from navigateToPayment; onActivityResult treats it
     * and 102 the same way, clearing the cart and relaunching this screen.
     */
    private static final int INTENT_CUSTOMER_PAYMENT = 101;
    /**
     * Request code used when SyncCustomerActivity is started after contact permission is granted;
     * its result is only forwarded to the two fragments.
     */
    public static final int INTENT_SYNC_CUSTOMER = 1123;
    /**
     * Request code for the image picker opened by redirect; the picked bitmap is handed to the
     * entry fragment in onActivityResult.
     */
    static final int REQUEST_CODE_IMAGE_SELECTION = 103;

    /**
     * Local id of the selected customer, set by onItemClick and after a successful save;
     * getCustomer, getDocuments and getPaymentHistory all query by it, so it must be set before
     * the entry fragment binds.
     */
    public String customerID;
    /**
     * Server-side id read from the WebCustomerID column when a row is clicked; passed on to the
     * discounts screen.
     */
    int webcustomerID;
    public String customerName;
    /**
     * Business type used as the BusinessType filter in getCustomers and getCustomersCount; it
     * comes from the CustomerType extra or is chosen in onAddNewCustomer.
     */
    public String customerType;
    /**
     * Both fragment references are looked up by id in inflateViews and stay null until the layout
     * has been set.
     */
    public CustomerMasterFragmentNew customerMasterFragment;
    public CustomerEntryFragmentNew customerEntryFragment;
    public Toolbar toolbar;
    public FrameLayout frmCustomerMaster;
    public FrameLayout frmCustomerEntry;
    /**
     * Current mode, read by onPrepareOptionsMenu's switch; it is null until the first setMode, so
     * the menu must not be prepared before then, because switching on a null enum throws.
     */
    Enumerators.ScreenMode screenMode;
    /**
     * Set to ActivationOTP when a new B2C customer is being added.
     */
    Enumerators.CustomerSMSTemplateCode templateCode;

    /**
     * Menu kept from onCreateOptionsMenu so setMode can re-run onPrepareOptionsMenu; while it is
     * still null that call returns false before touching any item.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // processIntent runs before setContentView, so customerType is already set when the
        // fragments declared in the layout are created.
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        //processing incoming intent
        processIntent();
        this.setContentView(R.layout.activity_customer_master_new);
        //we have to set the default sort by
        JustBillingApplication.getJbContext().setCustomerSortBy("CustomerName COLLATE NOCASE ASC");
        //inflating objects from layout
        inflateViews();
        //setting the page title
        setTitle();
        //invoking the method to initialize a required objects and variables
        init();

        // The first setMode runs before the menu exists, so only frame visibility and toolbar
        // styling are applied here; the framework prepares the menu afterwards.
        setMode(Enumerators.ScreenMode.List);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the screen view to analytics on every resume, not just on creation.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before inflating so later setMode calls can refresh item visibility through
        // onPrepareOptionsMenu.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_customer_master, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*-- --------------------------------------------- --*/
    /*-- -----------------ActionBar START-------------- --*/
    /*-- --------------------------------------------- --*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up hides the keyboard and then uses the same mode-stepping rules as the back
                // key, so in portrait it returns to the list before it leaves the screen.
                UiHelper.hideKeyboard(CustomerActivity.this.customerEntryFragment.getActivity());
                CustomerActivity.this.onBackPressed();
                break;
            case R.id.action_search:
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.Search),
                        Enumerators.EventAction.Edit.getValue(),
                        Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());

                // The search toggle lives in the list fragment; the null check skips it if that
                // fragment was not found in the layout.
                if (customerMasterFragment != null) {
                    customerMasterFragment.toggleSearchView();
                }
                break;

            case R.id.action_customer_edit_icon:
                // The mode is switched first, and then the form is reset, rebound from customerID
                // and made clickable again, so the fields open filled and editable.
                setMode(Enumerators.ScreenMode.Edit);
                customerEntryFragment.resetEntryForm();
                customerEntryFragment.bindCustomer();
                customerEntryFragment.setViewEvents();
                customerEntryFragment.setViewVisible();
                customerEntryFragment.changeBackground(false);
                customerEntryFragment.clickable(true);

                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.txt_edit),
                        Enumerators.EventAction.Edit.getValue(),
                        Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
                break;
            case R.id.action_customer_save_icon:
                UiHelper.hideSoftKeyboard(this);
                // Nothing below runs if validation or the save fails; saveCustomer has already
                // shown any failure message.
                if (saveCustomer()) {
                    // The list is rebound with isDescending false so the saved customer shows up
                    // in the refreshed list.
                    customerMasterFragment.bindCustomers(false);
                    customerEntryFragment.changeBackground(true);
                    setViewMode();

                    // After a save, portrait returns to the list, while landscape keeps the saved
                    // customer open in View mode beside the list.
                    if (UiHelper.isOrientationPortrait(this)) {
                        setMode(Enumerators.ScreenMode.List);
                    } else {
                        setMode(Enumerators.ScreenMode.View);
                    }
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                            getResources().getString(R.string.text_save),
                            Enumerators.EventAction.Save.getValue(),
                            Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());

                    // The list switches to the B2B or B2C tab that matches the business type
                    // recorded by saveCustomer, so the saved row is visible.
                    if (isB2BCustomerSaved()) {
                        customerMasterFragment.setToggleB2BView();
                    } else {
                        customerMasterFragment.setToggleB2CView();
                    }

                }
                break;
            case R.id.action_add:
                UiHelper.hideSoftKeyboard(this);
                // In portrait the action bar title changes to the new-customer text, while in
                // landscape the bar keeps the list title and only the entry pane header changes.
                customerEntryFragment.scrollViewUp();
                if (UiHelper.isOrientationPortrait(this)) {
                    ActionBar ab = getSupportActionBar();
                    Objects.requireNonNull(ab);
                    ab.setTitle(getResources().getString(R.string.new_customer));
                }
                customerEntryFragment.setCustomerTitle(getResources().getString(R.string.new_customer));
                onAddNewCustomer();
                break;
            case R.id.item_ascending:
                // Each item stores its own ORDER BY clause; the boolean tells bindCustomers the
                // direction, false for A to Z and true for Z to A.
                doSortCustomers("CustomerName COLLATE NOCASE ASC", R.string.AtoZ, false);
                break;
            case R.id.item_descending:
                doSortCustomers("CustomerName COLLATE NOCASE DESC", R.string.ZtoA, true);
                break;
            case R.id.action_sync_customer:
                // Only the permission check starts here; the sync screen is opened from
                // onRequestPermissionsResult once the grant arrives under request code 0.
                PermissionHelper.checkForContactPermissions(this);
                break;

            case R.id.action_sort:
                openSortFilter();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // contacts permission request
        if (requestCode == 0) {
            boolean cont = true;
            // Every requested permission must be granted to continue; an empty grantResults array
            // leaves cont true and the sync screen still opens.
            for (int gv : grantResults) {
                if (gv != PackageManager.PERMISSION_GRANTED) {
                    cont = false;
                    break;
                }
            }
            if (cont) {
                UiHelper.startActivityWithoutFinish(this, new Intent(this, SyncCustomerActivity.class), INTENT_SYNC_CUSTOMER);
            } else {
                UiHelper.showSnackBarMessage(frmCustomerMaster, "Contact permission denied! \n Go to settings to enable contacts permission.", Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
            }
        }
    }


    /**
     * True when the stored customer sort clause is the ascending name clause; it is recomputed
     * each time the sort dialog opens and is flipped by the name-sort row.
     */
    private boolean isDateAscending = false;
    /**
     * Kept as a field so the click handlers created in openSortFilter can dismiss the dialog they
     * belong to.
     */
    private AlertDialog alertDialog;

    @SuppressLint("StringFormatInvalid")
    private void openSortFilter(){
        // The order sort layout is reused: the amount row is hidden and the date row is relabelled
        // as a name sort, so name order is the only option shown.
        LayoutOrderSortBinding sortFilterBinding = DataBindingUtil.inflate(LayoutInflater.from(this),R.layout.layout_order_sort, null, false);
        sortFilterBinding.llAmountSort.setVisibility(View.GONE);
        sortFilterBinding.tvDate.setText(R.string.by_name);

        // The actions heading and contact-sync row are shown only in cloud mode; otherwise they
        // keep the layout's own visibility.
        if(JustBillingApplication.getJbContext().isCloud()){
            sortFilterBinding.tvActions.setVisibility(View.VISIBLE);
            sortFilterBinding.llContactSync.setVisibility(View.VISIBLE);
        }

        // Any stored clause other than the exact ascending string, including the descending one,
        // counts as descending here.
        isDateAscending = "CustomerName COLLATE NOCASE ASC".equals(JustBillingApplication.getJbContext().getCustomerSortBy());
        dateSortIcon(sortFilterBinding);

        sortFilterBinding.llOrderDateSort.setOnClickListener(view -> {
            // Worked case: with the ascending clause stored, the flag starts true, a tap sets it
            // false, and the DESC clause is stored with isDescending true.
            isDateAscending = !isDateAscending;

            // The analytics label reuses the order-date strings, while the clause and direction
            // come from the flag.
            doSortCustomers(isDateAscending ? "CustomerName COLLATE NOCASE ASC" : "CustomerName COLLATE NOCASE DESC", isDateAscending ? R.string.order_date_ascending : R.string.VoucherDateDesc , !isDateAscending);

            dateSortIcon(sortFilterBinding);

            // The icon is refreshed before dismissal, but the dialog closes after every tap, so
            // each change of order takes a new open.
            alertDialog.dismiss();
        });

        sortFilterBinding.llContactSync.setOnClickListener(view -> {
            PermissionHelper.checkForContactPermissions(this);
            alertDialog.dismiss();
        });

        alertDialog = EffiaCustomFilterDialog.showOnlyDialog(this, getResources().getString(R.string.sorting), null, 0 , sortFilterBinding.getRoot());
        alertDialog.show();
    }

    private void dateSortIcon(LayoutOrderSortBinding sortFilterBinding){
        // While the order is ascending the Z-A icon is shown, which is the order a tap will switch
        // to; while it is descending the A-Z icon is shown.
        if(isDateAscending){
            sortFilterBinding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ztoa));
        }else {
            sortFilterBinding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_atoz));
        }
    }

    /**
     * Only restores the default clause in the app context and does not rebind the list, so the
     * change shows on the list's next bind.
     */
    public void resetSort(){
        JustBillingApplication.getJbContext().setCustomerSortBy("CustomerName COLLATE NOCASE ASC");
    }

    /**
     * The sort clause is stored in the app context for the list to read when it rebinds.
     */
    private void doSortCustomers(String orderBy, int titleResId, boolean isDescending) {
        JustBillingApplication.getJbContext().setCustomerSortBy(orderBy);
        // The analytics label is the string behind titleResId, for example R.string.AtoZ when the
        // ascending menu item is chosen.
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                getResources().getString(titleResId),
                Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());

        // Rebinding must follow the store above, because the list reads the clause from the
        // context when it binds.
        customerMasterFragment.bindCustomers(isDescending);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is null when setMode runs before onCreateOptionsMenu, such as the first call
        // from onCreate.
        if (menu == null)
            return false;
        MenuItem editIcon = menu.findItem(R.id.action_customer_edit_icon);
        MenuItem saveIcon = menu.findItem(R.id.action_customer_save_icon);
        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem add = menu.findItem(R.id.action_add);
        MenuItem sort = menu.findItem(R.id.action_sort);
        MenuItem syncCustomer = menu.findItem(R.id.action_sync_customer);

        // Every action is hidden first and each mode then turns on only what it needs, so items
        // from the previous mode never stay visible.
        editIcon.setVisible(false);
        saveIcon.setVisible(false);
        search.setVisible(false);
        add.setVisible(false);
        sort.setVisible(false);
        syncCustomer.setVisible(false);
        // Icons go back to their defaults on every pass; landscape then switches the edit icon to
        // its dark variant.
        add.setIcon(R.drawable.ic_vector_add);
        search.setIcon(R.drawable.ic_vector_search);

        if (UiHelper.isOrientationLandscape(this)) {
            editIcon.setIcon(R.drawable.ic_vector_edit_dark);
        }

        switch (screenMode) {
            case Add:
            // While adding or editing, only save is offered, so the user cannot leave the form
            // through other toolbar actions.
            case Edit:
                saveIcon.setVisible(true);
                break;
            case View:
                if (UiHelper.isOrientationPortrait(this)) {
                    // In portrait View the detail fills the screen, so only edit is offered, and
                    // only when the user holds the Edit task on APP_Customers.
                    editIcon.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Customers.name(), Enumerators.EventAction.Edit.getValue()));
                } else {
                    if (UiHelper.isOrientationPortrait(this)) {
                        add.setIcon(R.drawable.ic_icons_add_white);
                        search.setIcon(R.drawable.ic_icons_search_white);
                    }
                    // In landscape View the list is still visible, so the list actions come back,
                    // the bar shows the list title and edit stays hidden.
                    search.setVisible(true);
                    add.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Customers.name(), Enumerators.EventAction.Add.getValue()));
                    sort.setVisible(true);
                    ActionBar ab = getSupportActionBar();
                    Objects.requireNonNull(ab);
                    ab.setTitle(getResources().getString(R.string.title_activity_customer));
                    editIcon.setVisible(false);
                }

                break;
            case List:

                if (UiHelper.isOrientationPortrait(this)) {

                    // Portrait List offers search and sort, plus add when the user holds the Add
                    // task; contact sync stays hidden here and is reached through the sort dialog
                    // instead.
                    search.setVisible(true);
                    sort.setVisible(true);
                    syncCustomer.setVisible(false);

                    ActionBar ab = getSupportActionBar();
                    Objects.requireNonNull(ab);
                    ab.setTitle(getResources().getString(R.string.title_activity_customer));
                    add.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Customers.name(), Enumerators.EventAction.Add.getValue()));

                } else {
                    search.setVisible(true);
                    add.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Customers.name(), Enumerators.EventAction.Add.getValue()));
                    ActionBar ab = getSupportActionBar();
                    Objects.requireNonNull(ab);
                    ab.setTitle(getResources().getString(R.string.title_activity_customer));
                    sort.setVisible(true);
                    syncCustomer.setVisible(false);

                    // In landscape List the entry pane can also show edit, again gated by the
                    // user's Edit task.
                    editIcon.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Customers.name(), Enumerators.EventAction.Edit.getValue()));
                }

                break;
            default:
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // In landscape back always leaves the screen whatever the mode, because the list is
        // already on screen beside the entry pane.
        if (UiHelper.isOrientationLandscape(this)) {
            UiHelper.finishActivity(this);
        } else {
            if (isEditMode()) {
                // Leaving Edit in portrait restores the entry background and returns to the list
                // without saving.
                customerEntryFragment.changeBackground(true);
                setMode(Enumerators.ScreenMode.List);
            } else {
                if (isListMode()) {

                    // From the list, back leaves the screen; from View or Add it returns to the
                    // list and resets the title.
                    UiHelper.finishActivity(this);

                } else {
                    setMode(Enumerators.ScreenMode.List);
                    ActionBar ab = getSupportActionBar();
                    Objects.requireNonNull(ab);
                    ab.setTitle(getResources().getString(R.string.title_activity_customer));
                }
            }
        }
    }

    /*--------------------------------------------*/
    /*------------------ActionBar END-------------*/
    /*--------------------------------------------*/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(JBEvent<GenericSearchItem> event) {
        switch (event.getEventCode()) {
            case "OnCustomerSearch":
                GenericSearchItem item = event.getEventData();
                // A search event without data does nothing.
                if (item == null)
                    return;

                // Matches against the rows last loaded by getCustomers, so that method must have
                // run first; a hit outside the loaded rows selects nothing.
                for (VU_CRM_Customer vuCustomer : customers) {
                    if (vuCustomer.getCustomerID().equals(item.getValue())) {
                        onItemClick(vuCustomer);
                        // The row is selected first, then the list scrolls to it, so the scroll
                        // target is the newly selected customer.
                        customerMasterFragment.scrollToSelectedCustomer();
                        break;
                    }
                }
                break;
            case "OnOTPReceived":
                // Runs the save again when the OTP event arrives; the returned boolean does not
                // change the mode here.
                saveCustomer();
                break;
        }
    }

    /*--------------------------------------------*/
    /*------------resultFactory START-------------*/
    /*--------------------------------------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Both payment request codes clear the cart and relaunch this screen with the same
            // customer type, whatever the resultCode; the relaunch resets the mode to List and the
            // sort to A to Z.
            case INTENT_CUSTOMER_PAYMENT:
            case 102:
                ObjectHolder.clearCart(this);
                Intent intent = new Intent(this, CustomerActivity.class);
                intent.putExtra("CustomerType", customerType);
                UiHelper.startActivityWithFinish(this, intent);
                break;
            case REQUEST_CODE_IMAGE_SELECTION:
                // The bitmap is decoded by ImageHelper from the result and passed with resultCode
                // to the entry fragment.
                Bitmap mapofBitmap = ImageHelper.getImageFromResult(this, resultCode, data);
                this.customerEntryFragment.onImageIntent(mapofBitmap, resultCode);
                break;
        }

        // Every result, including those handled above, is also forwarded to both fragments when
        // they exist.
        if (customerEntryFragment != null) {
            customerEntryFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (customerMasterFragment != null) {
            customerMasterFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*--------------------------------------------*/
    /*------------resultFactory END---------------*/
    /*--------------------------------------------*/

    /*--------------------------------------------*/
    /*-IMPLEMENTED METHOD FROM CustomerMasterFragmentNew-*/
    /*--------------------------------------------*/

    @Override
    public void onItemClick(VU_CRM_Customer customer) {

        // The selected ids are stored before binding, because getCustomer, getDocuments and
        // getPaymentHistory read these fields. The list row carries no web id; it is read as stored.
        setCustomerID(customer.getCustomerID());
        // The web id is read from the stored customer row by CustomerID and converted to an int
        // before the entry pane binds.
        setWebcustomerID(ValueFormatter.convertToInt(BL_CRM_Management.getCustomerCellValue("WebCustomerID", "CustomerID", customer.getCustomerID(), null)));
        setCustomerName(customer.getCustomerName());
        // The list is notified after the selection fields change, so its rows redraw against the
        // new customerID.
        customerMasterFragment.notifyDataSetChanged();

        // The mode is set before binding, and clickable(false) then leaves the bound form
        // read-only.
        setMode(Enumerators.ScreenMode.View);
        customerEntryFragment.setCustomerTitle(customer.getCustomerName());
        customerEntryFragment.resetEntryForm();
        customerEntryFragment.setViewEvents();
        customerEntryFragment.setViewVisible();
        customerEntryFragment.bindCustomer();
        customerEntryFragment.clickable(false);
        // The entry frame is set visible again after binding, on top of the visibility setMode
        // already applied.
        frmCustomerEntry.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAddNewCustomer() {

        // The detail section of the entry form is turned on before switching to Add.
        isShowDetail(true);


        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.text_add),
                Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        // The Add mode flag is set here and again inside setMode, so screenMode is Add before the
        // customer type is chosen.
        setAddMode();
        setMode(Enumerators.ScreenMode.Add);

        // The new customer's type follows the list's current cType: the B2C value gives B2C, any
        // other non-null value gives B2B, and a missing fragment or a null cType falls back to
        // B2C.
        if (customerMasterFragment != null && this.customerMasterFragment.cType != null) {
            if (Enumerators.BusinessType.B2C.getValue().equals(this.customerMasterFragment.cType)) {
                setCustomerType(Enumerators.BusinessType.B2C.getValue());
            } else {
                setCustomerType(Enumerators.BusinessType.B2B.getValue());
            }
        } else {
            setCustomerType(Enumerators.BusinessType.B2C.getValue());
        }

        // The form is cleared only after the type is set, so the reset sees the new customerType.
        resetView();
        if (Enumerators.BusinessType.B2C.getValue().equals(getCustomerType())) {
            // The OTP template is set only for B2C; a B2B add leaves the previous template value
            // in place.
            setTemplateCode(Enumerators.CustomerSMSTemplateCode.ActivationOTP);
        }


    }

    @Override
    public void onDeleteCustomer(int index) {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.dialog_delete),
                Enumerators.EventAction.Delete.getValue(),
                Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        // index must fall inside the adapter's current list, which supplies the customer to
        // delete.
        CustomerMasterAdapter_new adapter = customerMasterFragment.getAdapter();
        if (adapter != null) {
            adapter.getCurrentList();
        }
        CRM_Customer customer = adapter.getCurrentList().get(index);
        if (customer == null)
            return;

        // Any sales invoice for this customer blocks the delete with a warning, before any server
        // or local delete starts.
        ArrayList<SAL_SalesInvoice> invoices = DBOperations.getData(this, "SAL_SalesInvoices", null, "CustomerID='" + customer.getCustomerID() + "'", null, null, SAL_SalesInvoice.class, null);
        if (invoices != null && !invoices.isEmpty()) {
            UiHelper.showSnackBarMessage(frmCustomerMaster, getResources().getString(R.string.transaction_already_exists), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
            return;
        }

        // A customer with a non-empty short name is not deleted; the list is told the delete
        // failed.
        if (!ValidationHelper.isNullOrEmpty(customer.getShortName())) {
            customerMasterFragment.afterCustomerDeleted(false);
        } else {
            // read the stored web customer id of this customer
            int webCustomerId = Integer.parseInt(BL_CRM_Management.getCustomerCellValue("WebCustomerID", "CustomerID", customer.getCustomerID(), null));
            // assign webcustomerid to custome object
            customer.setWebCustomerID(webCustomerId);

            if (JustBillingApplication.getJbContext().isCloud()) {
                // In cloud mode a customer with a server id is deleted through the background
                // task, and only when a connection is available; with no connection nothing
                // happens and the list receives no result here.
                if (webCustomerId > 0) {
                    if (UiHelper.checkInternet(this)) {
                        new DeleteCustomerTasknew(this, customer).execute();
                    }
                } else {
                    // A cloud customer with no positive server id exists only locally, so it is
                    // deleted at once and the list is given the outcome.
                    boolean result = deleteCustomer(customer.getWebCustomerID(), customer.getCustomerID());
                    customerMasterFragment.afterCustomerDeleted(result);
                }

            } else {

                // Local mode deletes straight away; deleteCustomer also stores a delete remark
                // that carries the web id.
                boolean result = deleteCustomer(customer.getWebCustomerID(), customer.getCustomerID());
                customerMasterFragment.afterCustomerDeleted(result);

            }
        }
    }

    @Override
    public void bindCustomerAfterDelete(CRM_Customer customer) {
        // Given null, the entry pane is cleared, the edit row is hidden on tablets and landscape
        // switches to Add; given a customer, landscape switches to View, and portrait keeps its
        // mode in both cases.
        if (customer == null) {
            resetView();
            if (UiHelper.isTablet(this)) {
                customerEntryFragment.edit_ll.setVisibility(View.GONE);
            }
            customerEntryFragment.setViewEvents();
            customerEntryFragment.setViewVisible();
            customerEntryFragment.bindCustomer();
            if (UiHelper.isOrientationLandscape(this)) {
                setMode(Enumerators.ScreenMode.Add);
            }
        } else {
            if (UiHelper.isOrientationLandscape(this)) {
                setMode(Enumerators.ScreenMode.View);
            }
        }
    }

    /*--------------------------------------------*/
    /*------------CustomerMasterFragment END--------*/
    /*--------------------------------------------*/

    /*--------------------------------------------*/
    /*-IMPLEMENTED METHOD FROM CustomerEntryFragment-*/
    /*--------------------------------------------*/
    @Override
    public void onAddNewDocument() {

    }

    @Override
    public void onDocumentPreview(VU_COM_DocumentReference document) {

        // A non-empty path other than the @CloudPath@ marker is opened directly; an empty path or
        // the marker triggers a download first.
        if ((!ValidationHelper.isNullOrEmpty(document.getFilePath()) && !(document.getFilePath()).equals("@CloudPath@"))) {
            BL_COM_Management.documentPreview(this, document.getFileExt(), document.getFilePath());
        } else {
            // The download runs on the shared thread pool instead of the serial executor, and
            // afterDocumentDownloaded receives its outcome.
            new DownloadCustomerDocumentTask(this, document, this::afterDocumentDownloaded).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /*--------------------------------------------*/
    /*------------CustomerEntryFragment END--------*/
    /*--------------------------------------------*/
    private void inflateViews() {
        // Fragments are taken from the layout by id, so both must be declared statically in
        // activity_customer_master_new.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        frmCustomerMaster = (FrameLayout) findViewById(R.id.frm_customer_master);
        frmCustomerEntry = (FrameLayout) findViewById(R.id.frm_customer_entry);
        customerEntryFragment = (CustomerEntryFragmentNew) getSupportFragmentManager().findFragmentById(R.id.frg_customer_entry);
        customerMasterFragment = (CustomerMasterFragmentNew) getSupportFragmentManager().findFragmentById(R.id.frg_customer_master);
    }

    private void setTitle() {
        // The toolbar must become the support action bar before getSupportActionBar returns it;
        // the Up arrow uses the dark back icon.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_customer));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
        }
    }

    private void init() {
        // Registration happens after the views are found, so an incoming search event can reach
        // the list fragment; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    private void processIntent() {
        // Only the CustomerType extra is read; when it is absent customerType stays null, and
        // escapeSqlLiteral then turns it into the text "null" inside the filter.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("CustomerType")) {
                setCustomerType(bundle.getString("CustomerType"));
            }
        }
    }

    private boolean saveCustomer() {
        // Validation is the entry fragment's job; an invalid form returns false here without any
        // message from this method.
        if (customerEntryFragment.validateForm()) {

            // The form values, the current documents and the removed documents go to the business
            // layer in one call, which returns the new or existing id.
            CRM_Customer customerToSave = customerEntryFragment.getFormValues();
            ArrayList<VU_COM_DocumentReference> docList = customerEntryFragment.getDocuments();
            ArrayList<VU_COM_DocumentReference> deletedDocuments = customerEntryFragment.getDeletedDocuments();

            //save customer
            String customerId = BL_CRM_Management.saveCustomer(customerToSave, docList, deletedDocuments, null);
            String imgStr = customerEntryFragment.getImagePath();

            // The photo save runs before the id check, so it is attempted even when the customer
            // save returned no id; its exceptions are only logged and do not change the result.
            try {
                //Save Image
                BL_CRM_Management.savePhoto(this, customerToSave, imgStr, customerId, null);
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }

            // An empty id means the business layer did not save the customer.
            if (ValidationHelper.isNullOrEmpty(customerId)) {
                UiHelper.showSnackBarMessage(frmCustomerMaster, getResources().getString(R.string.msg_save_failed), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
                return false;
            } else {
                // The returned id becomes the selection, so later getCustomer calls read the
                // record just saved.
                this.setCustomerID(customerId);

                UiHelper.showSnackBarMessage(frmCustomerMaster, getResources().getString(R.string.msg_save_success), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Success);
                // Records whether the saved customer is B2B so the save action can switch the list
                // tab; getBusinessType must not be null here.
                setB2BCustomerSaved(customerToSave.getBusinessType().equals(Enumerators.BusinessType.B2B.getValue()));

                return true;
            }
        }
        return false;
    }

    /**
     * Last page returned by getCustomers, searched by onMessageEvent; null until the first load.
     */
    private ArrayList<VU_CRM_Customer> customers;

    private static String escapeSqlLiteral(String value) {
        // quotes are doubled so the value stays inside the SQL string literal
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns a page of customers of the current type, skipping rows whose
     * PreviousOwnerOrgBranchID equals the user's branch; searchText, limit and offset pass
     * straight to the business layer, and a null result becomes an empty list that is also stored
     * in customers.
     */
    public ArrayList<VU_CRM_Customer> getCustomers(String searchText, int limit, int offSet) {
        String escapedCustomerType = escapeSqlLiteral(customerType);
        // With customerType B2C and branch id 7, the condition reads BusinessType = 'B2C' AND
        // PreviousOwnerOrgBranchID <> '7'.
        String condition = "BusinessType = '" + escapedCustomerType + "' AND PreviousOwnerOrgBranchID <> '" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'";
        if (JustBillingApplication.getJbContext().isAgentLogin()) {
            CRM_Agent agentForLoggedInUser = BL_CRM_Management.getAgent("AgentUserID", JustBillingApplication.getJbContext().getLoggedUserID(), null);
            // Agent users are limited to customers linked to their partner id only when an agent
            // row with a zone id exists; otherwise they see the same rows as other users.
            if (agentForLoggedInUser != null && !ValidationHelper.isNullOrEmpty(agentForLoggedInUser.getZoneID())) {
                condition += " AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + agentForLoggedInUser.getPartnerID() + "'  AND VU_CRM_Customers.BusinessType ='" + escapedCustomerType + "')";
            }
        }

        customers = BL_CRM_Management.getVUCustomersMasterDataNew(condition, searchText, null, limit, offSet);
        if (customers == null) {
            customers = new ArrayList<VU_CRM_Customer>();
        }

        return customers;
    }

    /**
     * Builds the same condition as getCustomers, and the two must stay identical or the count will
     * not match the pages the list loads.
     */
    public int getCustomersCount(String searchText) {
        int count = 0;

        String escapedCustomerType = escapeSqlLiteral(customerType);
        String condition = "BusinessType = '" + escapedCustomerType + "'" + " AND PreviousOwnerOrgBranchID <> '" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'";
        if (JustBillingApplication.getJbContext().isAgentLogin()) {
            CRM_Agent agentForLoggedInUser = BL_CRM_Management.getAgent("AgentUserID", JustBillingApplication.getJbContext().getLoggedUserID(), null);
            if (agentForLoggedInUser != null && !ValidationHelper.isNullOrEmpty(agentForLoggedInUser.getZoneID())) {
                condition += " AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + agentForLoggedInUser.getPartnerID() + "'  AND VU_CRM_Customers.BusinessType ='" + escapedCustomerType + "')";
            }
        }

        String strCount = BL_CRM_Management.getVUCustomersMasterDataCount(condition, searchText, null, 0, 0);
        // A null count gives 0; a non-numeric string makes Integer.parseInt throw.
        if (strCount != null) {
            count = Integer.parseInt(strCount);
        }
        return count;
    }

    /**
     * Returns at most five customers of the given type who have more than one sales invoice,
     * ordered by invoice count; any cType other than the B2C value takes the B2B query, and a null
     * cType throws.
     */
    public ArrayList<VU_CRM_Frequent_Customers> getFrequentCustomers(String cType, String searchKeyword) {
        String searchKeywordCondition = "";
        if (!TextUtils.isEmpty(searchKeyword)) {
            // quotes are doubled so the keyword stays inside the SQL string literal
            String escapedKeyword = searchKeyword.replace("'", "''");
            // AND binds tighter than OR, so each half pairs its exclusion with its match; for
            // example, the keyword Ann matches names containing Ann other than Anonymous Customer,
            // or mobiles containing Ann other than 0000000000.
            searchKeywordCondition = " Where (FR.CustomerName NOT LIKE '%Anonymous Customer%' AND " +
                    "FR.CustomerName LIKE '%" + escapedKeyword + "%' " +
                    "OR FR.Mobile NOT LIKE '%0000000000%' AND FR.Mobile LIKE '%" + escapedKeyword + "%'" +
                    " )";
        }

        // The keyword filter wraps the inner top-five query, so a search only narrows those five
        // rows and never brings in other customers.
        return BL_CRM_Management.getVUCRMFrequentCustomers(cType.equals(Enumerators.BusinessType.B2C.getValue()) ? "select * from (SELECT " +
                " COUNT(1) AS RepeatCustomers," +
                "I.CustomerID," +
                " IFNULL(C.FirstName, '') || ' ' || IFNULL(C.LastName, '') AS CustomerName,\n" +
                "IFNULL(C.Mobile, '') AS Mobile," +
                "IFNULL(C.Email, '') AS Email,\n" +
                "IFNULL(C.Businesstype, '') AS Businesstype," +
                " IFNULL(C.Active, '') AS Active\n" +
                "FROM SAL_SalesInvoices I INNER JOIN CRM_Customers C ON I.CustomerID = C.CustomerID\n" +
                "WHERE C.Mobile <> '0000000000' AND C.BusinessType = 'B2C'  \n" +
                "GROUP BY I.CustomerID HAVING COUNT(1) > 1 ORDER BY COUNT(1) DESC LIMIT 5) As FR " + searchKeywordCondition : "select * from (SELECT " +
                " COUNT(1) AS RepeatCustomers," +
                "I.CustomerID, \n" +
                "               IFNULL(C.Organization, '') AS CustomerName,\n" +
                "               IFNULL(C.Phone, '') AS Mobile,\n" +
                "               IFNULL(C.Email, '') AS Email,\n" +
                "               IFNULL(C.Businesstype, '') AS Businesstype,\n" +
                "               IFNULL(C.Active, '') AS Active\n" +
                "               FROM SAL_SalesInvoices I INNER JOIN CRM_Customers C ON I.CustomerID = C.CustomerID\n" +
                "               WHERE C.Phone <> '0000000000' AND C.BusinessType = 'B2B' \n" +
                "               GROUP BY I.CustomerID HAVING COUNT(1) > 1 ORDER BY COUNT(1) DESC LIMIT 5 ) As FR " + searchKeywordCondition, null);
    }

    public VU_CRM_Customer getCustomer() {
        // An empty or null selection returns null without querying, which callers such as
        // navigateToPayment check for.
        if (ValidationHelper.isNullOrEmpty(customerID))
            return null;
        return BL_CRM_Management.getVUCustomer("CustomerID", customerID, null);
    }

    public ArrayList<VU_COM_DocumentReference> getDocuments() {
        // Documents are linked by the CRM_Customers table name and the customer id stored as
        // PrimaryKeyValue.
        return BL_COM_Management.getVUDocumentReferences("[TableName] = 'CRM_Customers' AND [PrimaryKeyValue] ='" + customerID + "'", null);
    }

    public VU_CRM_CustomerPaymentHistory getPaymentHistory() {
        return BL_CRM_Management.getVUCustomerPaymentHistory("CustomerID", customerID, null);
    }

    /**
     * The local delete repeats the invoice check, so callers reaching it after the server delete
     * still cannot remove a customer that has invoices.
     */
    public boolean deleteCustomer(int webCustomerId, String customerId) {
        // Delete cusomer for local DB
        ArrayList<SAL_SalesInvoice> invoices = DBOperations.getData(this, "SAL_SalesInvoices", null, "CustomerID='" + customerId + "'", null, null, SAL_SalesInvoice.class, null);
        if (invoices != null && !invoices.isEmpty()) {
            return false;
        }
        boolean result = BL_CRM_Management.deleteCustomer("CustomerID", customerId, null);
        // A delete remark with the web id is stored only after a successful delete in local mode;
        // cloud mode stores none.
        if (result && !JustBillingApplication.getJbContext().isCloud()) {
            BL_SAL_Management.storeDeleteRemarks(this, "CustomerID", "CRM_Customers", customerId, String.valueOf(webCustomerId), ValueFormatter.getCurrentDate(), BigDecimal.ZERO, String.valueOf(webCustomerId), null);

        }
        return result;
    }

    /**
     * The local delete runs only when the server call reports success; the list is always told the
     * outcome, with false for a null or failed methodReturn.
     */
    public void afterCloudDelete(MethodReturn methodReturn, int webCustomerId, String customerId) {
        boolean result = false;
        if (methodReturn != null && methodReturn.getIsSuccess()) {
            result = deleteCustomer(webCustomerId, customerId);
        }
        customerMasterFragment.afterCustomerDeleted(result);
    }


    /* -------------------------------------------------------------------------------------------*/

    //region Screen Mode
    public void setMode(Enumerators.ScreenMode mode) {
        // In landscape without a master frame the call returns before changing the mode or any
        // view.
        if (UiHelper.isOrientationLandscape(this)) {
            if (frmCustomerMaster == null) {
                return;
            }
        }
        // Cleared first so each case below sets the new mode; a mode outside the four cases leaves
        // screenMode null.
        screenMode = null;

        // Both frames are hidden and then reopened: in portrait the master frame comes back only
        // for List, in landscape it stays visible in every mode.
        frmCustomerMaster.setVisibility(View.GONE);
        frmCustomerEntry.setVisibility(View.GONE);
        if (UiHelper.isOrientationPortrait(getApplicationContext())) {
            frmCustomerMaster.setVisibility(View.GONE);
        } else {
            frmCustomerMaster.setVisibility(View.VISIBLE);
        }


        switch (mode) {
            case Add:

                // Add uses a white toolbar and dark back icon, resets the entry background and
                // hides the detail header.
                setAddMode();
                frmCustomerEntry.setVisibility(View.VISIBLE);
                toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                ActionBar ab = getSupportActionBar();
                Objects.requireNonNull(ab);
                ab.setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                customerEntryFragment.changeBackground(false);
                customerEntryFragment.setHeaderViewVisible(false);

                break;
            case Edit:

                // Edit keeps the entry background as the caller left it and hides the header.
                setEditMode();
                frmCustomerEntry.setVisibility(View.VISIBLE);
                toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                ActionBar ab2 = getSupportActionBar();
                Objects.requireNonNull(ab2);
                ab2.setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                customerEntryFragment.setHeaderViewVisible(false);

                break;
            case List:

                setListMode();
                // List shows only the master frame, so in landscape the entry pane is hidden while
                // nothing is selected.
                frmCustomerMaster.setVisibility(View.VISIBLE);
                toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                ActionBar ab3 = getSupportActionBar();
                Objects.requireNonNull(ab3);
                ab3.setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));

                break;
            case View:
                setViewMode();
                frmCustomerEntry.setVisibility(View.VISIBLE);
                // The accent toolbar and light back icon are applied only in portrait, where the
                // detail fills the screen; landscape keeps the current toolbar styling.
                if (UiHelper.isOrientationPortrait(this)) {
                    toolbar.setTitleTextColor(getResources().getColor(R.color.color_on_accent));
                    ActionBar abb = getSupportActionBar();
                    Objects.requireNonNull(abb);
                    abb.setHomeAsUpIndicator(R.drawable.ic_v_back);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                customerEntryFragment.setHeaderViewVisible(true);
                break;
        }
        // The menu is refreshed after every mode change; before onCreateOptionsMenu the stored
        // menu is null and the call does nothing.
        onPrepareOptionsMenu(menu);
    }

    public boolean isEditMode() {
        return Enumerators.ScreenMode.Edit == screenMode;
    }

    public void setEditMode() {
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
    //endregion


    /* -------------------------------------------------------------------------------------------*/


    /*--------------------------------------------*/
    /*--------------Intent START------------------*/
    /*--------------------------------------------*/

    private void navigateToPayment() {
        // Does nothing when no customer is selected; local mode checks TotalDueAmount from the
        // payment history, cloud mode checks the customer's CurrentDue, and only an amount above
        // zero opens the payment screen.
        VU_CRM_Customer customer = getCustomer();
        boolean isCloud = JustBillingApplication.getJbContext().isCloud();
        if (customer != null) {
            VU_CRM_CustomerPaymentHistory customerPaymentHistory = getPaymentHistory();

            if ((customerPaymentHistory != null && !isCloud && customerPaymentHistory.getTotalDueAmount().compareTo(BigDecimal.ZERO) > 0)
                    || (isCloud && customer.getCurrentDue() != null && customer.getCurrentDue().compareTo(BigDecimal.ZERO) > 0)) {
                Intent intent = new Intent(this, PaymentActivity.class);
                // CUSTOMERID and CLEAR go to PaymentActivity under request code 101, whose result
                // relaunches this screen.
                intent.putExtra("CUSTOMERID", customer.getCustomerID());
                intent.putExtra("CLEAR", true);
                UiHelper.startActivityWithoutFinish(this, intent, INTENT_CUSTOMER_PAYMENT);
            } else {
                // For example, a cloud customer with CurrentDue 0 or null gets the no-due message
                // instead of the payment screen.
                UiHelper.showMessage(this, getString(R.string.customer_no_due_found), Toast.LENGTH_LONG);
            }
        }
    }

    private void navigateToAdvanceReceive() {

        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.text_add),
                Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        Intent intent = new Intent(this, AdvanceReceivedMasterActivity.class);
        // Passes the selected id under ADV_CUSTOMER_ID and expects no result back.
        intent.putExtra("ADV_CUSTOMER_ID", getCustomerID());
        UiHelper.startActivityWithoutFinish(this, intent);
    }


    private void showDueAdvancePopUp() {
        // The selected radio decides the action on OK: the due-payment button opens payment,
        // anything else opens advance receipt, and cancel only closes the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.customer_due_advance_select_item, null, false);
        RadioButton reb = view.findViewById(R.id.rgb_due_payment);
        EffiaCustomAlertDialog.showOkCancelDialog(this, getString(R.string.please_select), null, 0, (view1, dialogInterface) -> {
            if (reb.isChecked()) {
                navigateToPayment();
            } else {
                navigateToAdvanceReceive();
            }
            dialogInterface.dismiss();
        }, (view1, dialogInterface) -> dialogInterface.dismiss(), view);
    }

    public void advanceReceived() {
        // In cloud mode the choice dialog appears only when the history shows orders and both the
        // history due and the customer's CurrentDue are above zero; for example, three orders with
        // 250 due in both places shows it, while CurrentDue 0 goes straight to advance receipt.
        if (JustBillingApplication.getJbContext().isCloud()) {
            VU_CRM_CustomerPaymentHistory customerPaymentHistory = getPaymentHistory();
            if (customerPaymentHistory != null && customerPaymentHistory.getTotalNoOfOrders() > 0 && customerPaymentHistory.getTotalDueAmount().compareTo(BigDecimal.ZERO) > 0 && getCustomer().getCurrentDue() != null && getCustomer().getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                showDueAdvancePopUp();
            } else {
                navigateToAdvanceReceive();
            }
        } else {
            // Local mode always takes the payment path, which shows a message when nothing is due.
            navigateToPayment();
        }
    }

    /**
     * Sends the id, web id and name set by onItemClick, so a row must be selected first.
     */
    public void navigateToCustomerDiscounts() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.text_add),
                Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        Intent intent = new Intent(this, CustomerDiscountsMasterActivity.class);
        intent.putExtra("SAL_CUSTOMER_ID", getCustomerID());
        intent.putExtra("SAL_WEB_CUSTOMER_ID", getWebcustomerID());
        intent.putExtra("SAL_CUSTOMER_NAME", getCustomerName());
        UiHelper.startActivityWithoutFinish(this, intent);
    }

    /*--------------------------------------------*/
    /*--------------Intent END------------------*/
    /*--------------------------------------------*/

    public void redirect() {
        // Opens the image picker; the chosen image returns under REQUEST_CODE_IMAGE_SELECTION.
        startActivityForResult(ImageHelper.getPickImageIntent(CustomerActivity.this), REQUEST_CODE_IMAGE_SELECTION);
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public int getWebcustomerID() {
        return webcustomerID;
    }

    public void setWebcustomerID(int webcustomerID) {
        this.webcustomerID = webcustomerID;
    }

    /**
     * Takes effect on the next getCustomers or getCustomersCount call, because both read
     * customerType when building their filter.
     */
    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setTemplateCode(Enumerators.CustomerSMSTemplateCode templateCode) {
        this.templateCode = templateCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Set by saveCustomer and read by the save action to choose the list tab.
     */
    private boolean isB2BCustomerSaved;

    public boolean isB2BCustomerSaved() {
        return isB2BCustomerSaved;
    }

    public void setB2BCustomerSaved(boolean b2BCustomerSaved) {
        isB2BCustomerSaved = b2BCustomerSaved;
    }

    public void resetView() {
        // The fragment's bound customer is cleared before the reset, and the form is then made
        // editable for a new entry or after a delete leaves nothing selected.
        customerEntryFragment.customer = null;
        customerEntryFragment.resetEntryForm();
        customerEntryFragment.setViewVisible();
        customerEntryFragment.setViewEvents();
        customerEntryFragment.clickable(true);
    }

    private void afterDocumentDownloaded(String errorMessage, COM_Document com_document) {
        // Documents are refetched and rebound first so the list shows the downloaded file, then
        // any error is shown, and a returned document is previewed even when an error message came
        // too.
        customerEntryFragment.fetchDocuments();
        customerEntryFragment.bindDocuments();

        if (!ValidationHelper.isNullOrEmpty(errorMessage)) {
            UiHelper.showMessage(this, errorMessage, Toast.LENGTH_LONG);
        }

        if (com_document != null) {
            BL_COM_Management.documentPreview(this, com_document.getFileExt(), com_document.getFilePath());
        }
    }

    public void isShowDetail(boolean isShowDetail){
        // Forwards the flag to the entry fragment, which shows or hides its detail section.
        customerEntryFragment.isShowDetail(isShowDetail);
    }
}

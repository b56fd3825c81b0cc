/*
 * Runs a supplier screen that pairs a supplier list with an entry and detail panel, moving between
 * List, View, Add and Edit modes. setMode is the hub: it records screenMode, shows or hides the
 * two frames by orientation, styles the toolbar, prepares the entry fragment and then rebuilds the
 * menu through onPrepareOptionsMenu. The list fragment calls back through the listener interface
 * for clicks, deletes and the add icon, and pulls rows through getSuppliers and
 * getVUSUPFrequentSuppliers, which build SQL filters from the branch code and the text set by
 * onSearch. The selection is kept only as supplierID, and getSupplier reloads it from the
 * database. The activity registers on the default EventBus when created and unregisters when
 * destroyed.
 */
package com.talvoria.justbilling.masters.supplier;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteSupplierTask;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.databinding.LayoutOrderSortBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.advance_paid.AdvancePaidMasterActivity;
import com.talvoria.justbilling.masters.supplier_product.SupplierProductMappingActivity;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_SUP_Frequent_Supplier;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SupplierMasterActivity extends AppCompatActivity implements SupplierMasterFragment.OnFragmentInteractionListener {

    /**
     * Request code for the payment screen; onActivityResult matches it to clear the cart and
     * restart this screen.
     */
    private final int INTENT_SUPPLIER_PAYMENT = 101;
    private Toolbar toolbar;
    /**
     * Cached from onCreateOptionsMenu and null until then, which is why onPrepareOptionsMenu and
     * setMenuAddIconVisibility check it.
     */
    private Menu menu;
    private FrameLayout frmSupplierMaster, frmSupplierEntry;
    /**
     * Package-private id of the selected or just-saved supplier; getSupplier, the products screen
     * and the advance screen all read it.
     */
    String supplierID;

    /**
     * Direction of the name sort, recomputed from the stored sort clause each time the sort dialog
     * opens.
     */
    private boolean isSupplierAscending = false;
    public SupplierEntryFragment supplierEntryFragment;
    private SupplierMasterFragment supplierMasterFragment;
    /**
     * Raw search text from onSearch; quotes are doubled only when it is placed into a filter.
     */
    private String searchData;
    /**
     * Last list loaded by getSuppliers; onDeleteSupplier indexes into it by list position and the
     * search handler scans it, so both read what the latest getSuppliers call returned.
     */
    private ArrayList<PUR_Supplier> suppliers;
    /**
     * The open sort dialog, kept so the row's click handler can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Null briefly while setMode runs, otherwise one of the four modes that onPrepareOptionsMenu
     * switches on.
     */
    Enumerators.ScreenMode screenMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_supplier_master);


        //initialize supplier sort
        JustBillingApplication.getJbContext().setSupplierSortBy("Organization COLLATE NOCASE ASC");

        // The name sort has just been reset to ascending, so every new launch starts A to Z. Views
        // and fragments must be looked up before setTitle uses the toolbar and before setMode
        // touches the frames and fragments.
        inflateViews();
        setTitle();
        init();
        // In List mode the entry frame is hidden and the list frame shown, in both orientations.
        setMode(Enumerators.ScreenMode.List);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view on every resume, so returning from another screen counts again.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.SupplierMasterActivity.getValue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept because setMode and setMenuAddIconVisibility work on this menu directly instead of
        // waiting for the system to redraw it.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_supplier_master, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The entry fragment's host is this activity, so the keyboard is hidden here
                // before going back.
                UiHelper.hideKeyboard(supplierEntryFragment.getActivity());
                onBackPressed();
                break;

            case R.id.action_add:
                UiHelper.hideSoftKeyboard(this);
                // Scrolls the form to the top before onAddNewSupplier clears it for a new record.
                supplierEntryFragment.scrollViewUp();
                onAddNewSupplier();
                break;

            case R.id.action_supplier_product:
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.action_supplier_products), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.SupplierMasterActivity.getValue());
                Intent intent = new Intent(this, SupplierProductMappingActivity.class);
                // Sends the selected supplier id, which is null when nothing has been selected.
                intent.putExtra("SUPPLIER_ID", getSupplierID());
                UiHelper.startActivityWithoutFinish(this, intent);

                break;
            case R.id.action_supplier_edit:
                setMode(Enumerators.ScreenMode.Edit);
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.txt_edit), Enumerators.EventAction.Edit.getValue(), Enumerators.AnalyticsScreenName.SupplierMasterActivity.getValue());
                break;

            case R.id.action_supplier_save:
                UiHelper.hideSoftKeyboard(this);
                // After a successful save the list is rebound so the new or renamed supplier
                // appears; portrait goes back to the list and landscape shows the saved record,
                // whose id saveSupplier has just stored. If validation or saving fails, the mode
                // is left as it is so the form can be corrected.
                if (saveSupplier()) {
                    supplierMasterFragment.bindSuppliers();
                    if (UiHelper.isOrientationPortrait(this))
                        setMode(Enumerators.ScreenMode.List);
                    else
                        setMode(Enumerators.ScreenMode.View);

                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save), Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.SupplierMasterActivity.getValue());
                }
                break;
            case R.id.action_search:
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.Search), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.SupplierMasterActivity.getValue());
                supplierMasterFragment.toggleSearchView();
                break;
            case R.id.action_sort:
                openSortFilter();
                break;
            default:
                break;
        }
        // Every item, handled or not, still passes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the sort dialog from the order-sort layout, turning its date row into a by-name
     * toggle and hiding the amount row.
     */
    private void openSortFilter() {
        LayoutOrderSortBinding layoutOrderSortBinding =
                DataBindingUtil.inflate(LayoutInflater.from(this),
                        R.layout.layout_order_sort, null, false);
        layoutOrderSortBinding.llAmountSort.setVisibility(View.GONE);
        layoutOrderSortBinding.tvDate.setText(R.string.by_name);
        // Any stored clause other than the exact ascending one counts as descending.
        isSupplierAscending = "Organization COLLATE NOCASE ASC".equals(JustBillingApplication.getJbContext().getSupplierSortBy());
        dateSortIcon(layoutOrderSortBinding);
        // One tap flips the direction, re-sorts, updates the icon and closes the dialog, so each
        // opening allows a single toggle.
        layoutOrderSortBinding.llOrderDateSort.setOnClickListener(v -> {
            isSupplierAscending = !isSupplierAscending;
            doSortSuppliers(isSupplierAscending ? "Organization COLLATE NOCASE ASC" : "Organization COLLATE NOCASE DESC");
            dateSortIcon(layoutOrderSortBinding);
            alertDialog.dismiss();


        });

        alertDialog = EffiaCustomFilterDialog.showOnlyDialog(this, getResources().getString(R.string.sorting), null, 0, layoutOrderSortBinding.getRoot());

        alertDialog.show();
    }

    /**
     * Sets the row icon from isSupplierAscending, once before the dialog shows and again after
     * each toggle: Z-to-A while ascending, A-to-Z otherwise.
     */
    private void dateSortIcon(LayoutOrderSortBinding layoutOrderSortBinding) {
        if (isSupplierAscending) {
            layoutOrderSortBinding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ztoa));

        } else {
            layoutOrderSortBinding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_atoz));

        }
    }

    /**
     * The clause is stored in the application-wide context, so it outlasts this dialog, and the
     * list is rebound right away.
     */
    private void doSortSuppliers(String orderBy) {
        JustBillingApplication.getJbContext().setSupplierSortBy(orderBy);
        supplierMasterFragment.bindSuppliers();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // setMode calls this with the cached menu, which is null before onCreateOptionsMenu has
        // run.
        if (menu == null) {
            return false;
        }
        MenuItem menuEdit = menu.findItem(R.id.action_supplier_edit);
        MenuItem menuSave = menu.findItem(R.id.action_supplier_save);
        MenuItem menuAdd = menu.findItem(R.id.action_add);
        MenuItem menuSearch = menu.findItem(R.id.action_search);
        MenuItem menuSort = menu.findItem(R.id.action_sort);
        MenuItem menuProducts = menu.findItem(R.id.action_supplier_product);

        // Every mode-dependent item is hidden first, then each mode turns on only what it needs;
        // the add item is driven separately through setMenuAddIconVisibility.
        menuEdit.setVisible(false);
        menuSave.setVisible(false);
        menuSearch.setVisible(false);
        menuSort.setVisible(false);
        menuProducts.setVisible(false);

        menuAdd.setIcon(R.drawable.ic_vector_add);
        menuSearch.setIcon(R.drawable.ic_vector_search);

        if (UiHelper.isOrientationLandscape(this))
            menuEdit.setIcon(R.drawable.ic_vector_edit_dark);

        switch (screenMode) {
            case Add:
            case Edit:
                menuSave.setVisible(true);
                // While the form is editable, save is the only action shown, and both the add item
                // and the supplier header are hidden.
                setMenuAddIconVisibility(false);
                supplierEntryFragment.setSupplierHeaderViewVisible(false);

                break;
            case List:
                listModeBlock(menuSearch, menuSort, menuProducts, menuEdit);
                break;
            case View:
                viewModeBlock(menuSearch, menuSort, menuProducts, menuEdit, menuAdd);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * In portrait View mode, edit and supplier products appear only for users with edit rights and
     * add is hidden. In landscape, search, sort and products stay available beside the list, and
     * add follows the add permission.
     */
    private void viewModeBlock(MenuItem menuSearch, MenuItem menuSort, MenuItem menuProducts, MenuItem menuEdit, MenuItem menuAdd) {
        if (UiHelper.isOrientationPortrait(this)) {
            menuAdd.setIcon(R.drawable.ic_icons_add_white);
            menuSearch.setIcon(R.drawable.ic_icons_search_white);
            menuProducts.setVisible(false);
            if (Boolean.TRUE.equals(supplierMasterFragment.isUserCanDoTask(Enumerators.EventAction.Edit.getValue()))) {
                menuEdit.setVisible(true);
                menuProducts.setVisible(true);
            }
            setMenuAddIconVisibility(false);
        } else {
            menuSearch.setVisible(true);
            menuSort.setVisible(true);
            menuProducts.setVisible(true);
            if (Boolean.TRUE.equals(supplierMasterFragment.isUserCanDoTask(Enumerators.EventAction.Edit.getValue()))) {
                menuEdit.setVisible(false);
            }
            setMenuAddIconVisibility(supplierMasterFragment.isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
        }
        supplierEntryFragment.setSupplierHeaderViewVisible(true);
    }

    /**
     * In portrait List mode search and sort are shown, add follows the add permission and the
     * title returns to the generic one. Landscape also shows the supplier products item.
     */
    private void listModeBlock(MenuItem menuSearch, MenuItem menuSort, MenuItem menuProducts, MenuItem menuEdit) {
        if (UiHelper.isOrientationPortrait(this)) {
            menuSearch.setVisible(true);
            menuSort.setVisible(true);
            menuProducts.setVisible(false);
            setMenuAddIconVisibility(supplierMasterFragment.isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            setToolTitle(getResources().getString(R.string.title_activity_supplier));

        } else {
            menuSearch.setVisible(true);
            menuSort.setVisible(true);
            menuProducts.setVisible(true);
            if (Boolean.TRUE.equals(supplierMasterFragment.isUserCanDoTask(Enumerators.EventAction.Edit.getValue()))) {
                menuEdit.setVisible(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, leaving Add or Edit returns to View only when the loaded list has rows;
        // with an empty or unloaded list, or from List or View, the activity finishes.
        if (UiHelper.isOrientationLandscape(this)) {
            if (isEditMode() || isAddMode()) {
                if (suppliers != null && !suppliers.isEmpty()) {
                    setMode(Enumerators.ScreenMode.View);
                    return;
                }
            }
            UiHelper.finishActivity(this);
        } else {
            // Portrait steps back one level: Edit goes to View, List finishes, and View or Add
            // returns to the list with the generic title.
            if (isEditMode()) {
                setMode(Enumerators.ScreenMode.View);
            } else if (isListMode()) {
                UiHelper.finishActivity(this);
            } else {
                setMode(Enumerators.ScreenMode.List);
                setToolTitle(getResources().getString(R.string.title_activity_supplier));

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration done in init.
        EventBus.getDefault().unregister(this);

    }


    /**
     * Acts only on events coded "OnSupplierSearch": it finds the supplier whose id equals the item
     * value in the loaded list, selects it as a click would and scrolls the list to it. Only the
     * first match is used, and a null item is ignored.
     */
    @Subscribe
    public void onMessageEvent(JBEvent<GenericSearchItem> event) {
        if ("OnSupplierSearch".equals(event.getEventCode())) {

            GenericSearchItem genericSearchItem = event.getEventData();
            if (genericSearchItem == null) {
                return;
            }
            for (PUR_Supplier supplier : suppliers) {
                if (supplier.getSupplierID().equals(genericSearchItem.getValue())) {
                    onItemClick(supplier);
                    supplierMasterFragment.scrollToSelectedSupplier();
                    break;
                }
            }

        }
    }

    /**
     * Does nothing until the menu exists and holds the add item.
     */
    @Override
    public void setMenuAddIconVisibility(Boolean isVisible) {
        if (menu != null && menu.findItem(R.id.action_add) != null) {
            menu.findItem(R.id.action_add).setVisible(isVisible);
        }

    }

    @Override
    public void onItemClick(PUR_Supplier supplier) {
        // The id is stored before the list is refreshed and View mode is entered, since entering
        // View rebinds the entry form.
        setSupplierID(supplier.getSupplierID());
        supplierMasterFragment.notifyDataSetChanged();
        setMode(Enumerators.ScreenMode.View);

        // Portrait shows only the detail, so the supplier's organization becomes the title;
        // landscape keeps the generic title because the list stays visible.
        if (UiHelper.isOrientationPortrait(this))
            setToolTitle(supplier.getOrganization());
        else
            setToolTitle(getResources().getString(R.string.title_activity_supplier));

    }

    /**
     * position indexes the suppliers field. A WebSupplierID above zero sends the delete through
     * DeleteSupplierTask, which needs internet; otherwise the supplier is deleted locally and the
     * result goes straight to the list. For example "0" deletes locally, while "42" starts the
     * task, and nothing is deleted here if checkInternet returns false.
     */
    @Override
    public void onDeleteSupplier(int position) {
        PUR_Supplier purSupplier = suppliers.get(position);
        if (purSupplier == null)
            return;

        String webSupplierID = BL_PUR_Management.getSupplierCellValue("WebSupplierID", "SupplierID", purSupplier.getSupplierID(), null);
        boolean canDelete = Integer.parseInt(webSupplierID) > 0;

        if (canDelete) {
            if (UiHelper.checkInternet(this)) {
                new DeleteSupplierTask(this, purSupplier).execute();
            }
        } else {
            supplierMasterFragment.afterSupplierDeleted(deleteSupplier(purSupplier.getSupplierID()));
        }


    }

    /**
     * Shows the detail section before entering Add mode, which clears the form; only portrait
     * changes the title, since landscape keeps the list beside the form.
     */
    public void onAddNewSupplier() {

        isShowDetail(true);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.SupplierMasterActivity.getValue());
        setMode(Enumerators.ScreenMode.Add);
        if (UiHelper.isOrientationPortrait(this)) {
            setToolTitle(getString(R.string.txt_new_supplier));
        }
    }

    /**
     * Called with the supplier to show after a delete, or null when none is left. Null clears and
     * rebinds the form, and landscape then switches to Add so the panel offers an empty form;
     * otherwise landscape shows the supplier in View. Portrait keeps its mode in both cases.
     */
    @Override
    public void bindSupplierAfterDelete(PUR_Supplier purSupplier) {
        if (purSupplier == null) {
            supplierEntryFragment.resetEntryForm();
            supplierEntryFragment.bindSupplier();
            if (UiHelper.isOrientationLandscape(this))
                setMode(Enumerators.ScreenMode.Add);
        } else {
            if (UiHelper.isOrientationLandscape(this))
                setMode(Enumerators.ScreenMode.View);

        }

    }

    /**
     * Both fragments are looked up by id from the inflated layout, and setMode uses both frames in
     * either orientation.
     */
    private void inflateViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        frmSupplierMaster = (FrameLayout) findViewById(R.id.frm_supplier_master);
        frmSupplierEntry = (FrameLayout) findViewById(R.id.frm_supplier_entry);
        supplierEntryFragment = (SupplierEntryFragment) getSupportFragmentManager().findFragmentById(R.id.frg_supplier_entry);
        supplierMasterFragment = (SupplierMasterFragment) getSupportFragmentManager().findFragmentById(R.id.frg_supplier_master);
    }

    /**
     * The toolbar becomes the action bar; the title and up arrow are set only when an action bar
     * is present.
     */
    private void setTitle() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            setToolTitle(getResources().getString(R.string.title_activity_supplier));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setToolTitle(String title) {
        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(title);
        }
    }

    private void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * Cloud with a current due above zero lets the user choose between paying the due and
     * recording an advance; cloud with no due goes straight to the advance screen. Outside cloud
     * mode navigateToPayment runs, and since it also requires cloud it shows the no-due message.
     */
    public void advanceReceived() {
        if (JustBillingApplication.getJbContext().isCloud()) {
            if (getSupplier().getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                showDueAdvancePopUp();
            } else {
                navigateToAdvanceReceive();
            }
        } else {
            navigateToPayment();
        }

    }

    /**
     * The OK handler reads the due-payment radio button: checked opens the payment screen, and
     * anything else opens the advance screen. Cancel only closes the dialog.
     */
    private void showDueAdvancePopUp() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.customer_due_advance_select_item, null, false);
        final RadioButton rbDuePayment = (RadioButton) headerView.findViewById(R.id.rgb_due_payment);
        EffiaCustomAlertDialog.showOkCancelDialog(this, getString(R.string.please_select), null, 0, (view, dialog) -> {
            if (rbDuePayment.isChecked()) {
                navigateToPayment();
            } else
                navigateToAdvanceReceive();
            dialog.dismiss();
        }, (view, dialog) -> {
            dialog.dismiss();
        }, headerView);
    }

    /**
     * Opens payment, with CLEAR set and a result expected under INTENT_SUPPLIER_PAYMENT, only in
     * cloud mode with a due above zero. A null or zero due shows a message, and nothing happens
     * when no supplier is selected.
     */
    private void navigateToPayment() {
        PUR_Supplier purSupplier = getSupplier();
        boolean isCloud = JustBillingApplication.getJbContext().isCloud();
        if (purSupplier != null) {
            if (isCloud && purSupplier.getCurrentDue() != null && purSupplier.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("SUPPLIERID", purSupplier.getSupplierID());
                intent.putExtra("CLEAR", true);
                UiHelper.startActivityWithoutFinish(this, intent, INTENT_SUPPLIER_PAYMENT);
            } else {
                UiHelper.showMessage(this, getString(R.string.supplier_no_due_found), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Passes the selected supplier id to the advance screen under ADV_SUPPLIER_ID.
     */
    private void navigateToAdvanceReceive() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        Intent intent = new Intent(this, AdvancePaidMasterActivity.class);
        intent.putExtra("ADV_SUPPLIER_ID", getSupplierID());
        UiHelper.startActivityWithoutFinish(this, intent);
    }

    /**
     * Validates first. The business layer returns the saved supplier's id, and a null or empty id
     * is treated as failure. The id is stored so the following View mode shows the saved record.
     */
    private boolean saveSupplier() {

        if (supplierEntryFragment.validateForm()) {
            String supplierID = BL_PUR_Management.saveSupplier(supplierEntryFragment.getFormValues(), null);
            if (ValidationHelper.isNullOrEmpty(supplierID)) {
                UiHelper.showSnackBarMessage(frmSupplierMaster, getResources().getString(R.string.msg_save_failed), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
                return false;
            }
            setSupplierID(supplierID);
            UiHelper.showSnackBarMessage(frmSupplierMaster, getResources().getString(R.string.msg_save_success), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Success);
            return true;
        }
        return false;
    }

    public ArrayList<PUR_Supplier> getSuppliers() {
        // Always leaves out the supplier whose ShortName equals the upper-cased branch code, and
        // IFNULL makes a missing ShortName compare as an empty string. Branch code "ab" gives
        // IFNULL((ShortName),'')<>'AB'.
        String filter = "IFNULL((ShortName),'')<>'" + JustBillingApplication.getJbContext().getBranchCode().toUpperCase() + "'";

        if (!TextUtils.isEmpty(searchData)) {
            // escape quotes so the search text cannot break the SQL filter
            String search = searchData.replace("'", "''");
            // Search text "99" appends AND (Organization LIKE '%99%' OR Mobile LIKE '%99%' OR
            // Phone LIKE '%99%'), a substring match on any of the three columns.
            filter = filter + " AND (Organization LIKE '%" + search + "%' OR Mobile LIKE '%" + search + "%'" + " OR Phone LIKE '%" + search + "%')";
        }
        // Kept in the field for later position lookups and search-event matching.
        suppliers = BL_PUR_Management.getSuppliers(filter, null);
        return suppliers;
    }

    /**
     * Builds the same filter as getSuppliers but queries the frequent-supplier view through the
     * CRM layer, and the result is not cached.
     */
    public ArrayList<VU_SUP_Frequent_Supplier> getVUSUPFrequentSuppliers() {
        String filter = "IFNULL((ShortName),'')<>'" + JustBillingApplication.getJbContext().getBranchCode().toUpperCase() + "'";

        if (!TextUtils.isEmpty(searchData)) {
            // escape quotes so the search text cannot break the SQL filter
            String search = searchData.replace("'", "''");
            filter = filter + " AND (Organization LIKE '%" + search + "%' OR " +
                    "Mobile LIKE '%" + search + "%'" + " OR Phone LIKE '%" + search + "%')";

        }

        return BL_CRM_Management.getVUSUPFrequentSuppliers(filter);
    }

    /**
     * Reloads from the database on every call and returns null when no id is selected.
     */
    public PUR_Supplier getSupplier() {
        if (ValidationHelper.isNullOrEmpty(supplierID)) {
            return null;
        }

        return BL_PUR_Management.getSupplier("SupplierID", supplierID, null);
    }

    /**
     * Deletes locally by SupplierID and returns the success flag the list fragment receives.
     */
    public boolean deleteSupplier(String supplierID) {

        return BL_PUR_Management.deleteSupplier("SupplierID", supplierID, null);
    }

    /**
     * Finishes a remote delete: the local row is removed only when the response reports success,
     * and a null or failed response is passed on as not deleted.
     */
    public void afterCloudDelete(MethodReturn cloudResponse, String supplierID) {

        if (cloudResponse == null || !cloudResponse.getIsSuccess()) {
            supplierMasterFragment.afterSupplierDeleted(false);
        } else {
            supplierMasterFragment.afterSupplierDeleted(deleteSupplier(supplierID));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the payment screen the cart is cleared and this activity restarts itself with
        // finish, so a fresh instance reloads the list. Every result is still forwarded to the
        // list fragment.
        if (requestCode == INTENT_SUPPLIER_PAYMENT) {
            ObjectHolder.clearCart(this);
            Intent intent = new Intent(this, SupplierMasterActivity.class);
            UiHelper.startActivityWithFinish(this, intent);
        }
        supplierMasterFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void setMode(Enumerators.ScreenMode mode) {
        // Cleared here, then set by each case's setter, so onPrepareOptionsMenu at the end sees
        // the new mode.
        screenMode = null;
        if (UiHelper.isOrientationPortrait(this))
            frmSupplierMaster.setVisibility(View.GONE);

        frmSupplierEntry.setVisibility(View.GONE);


        // Landscape keeps the list visible in every mode; portrait shows it only in List mode,
        // where the case below turns it back on.
        if (UiHelper.isOrientationPortrait(getApplicationContext())) {
            frmSupplierMaster.setVisibility(View.GONE);
        } else {
            frmSupplierMaster.setVisibility(View.VISIBLE);
        }


        switch (mode) {

            case List:
                setListMode();
                frmSupplierMaster.setVisibility(View.VISIBLE);
                toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                setBackIcons(R.drawable.ic_icons_back_black);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));

                break;

            // Edit clears the form, makes it editable and binds the selected supplier into it.
            case Edit:
                setEditMode();
                frmSupplierEntry.setVisibility(View.VISIBLE);
                toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                setBackIcons(R.drawable.ic_icons_back_black);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                supplierEntryFragment.resetEntryForm();
                supplierEntryFragment.changeBackground(false);
                supplierEntryFragment.clickable(true);
                supplierEntryFragment.bindSupplier();
                break;

            // Add clears the form and leaves it empty and editable, with an inline new-supplier
            // title.
            case Add:
                setAddMode();
                frmSupplierEntry.setVisibility(View.VISIBLE);
                toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                setBackIcons(R.drawable.ic_icons_back_black);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                supplierEntryFragment.resetEntryForm();
                supplierEntryFragment.changeBackground(false);
                supplierEntryFragment.clickable(true);
                supplierEntryFragment.setSupplierInlineTitle(getString(R.string.txt_new_supplier));

                break;
            // View binds the supplier into a read-only form. Only portrait switches the toolbar to
            // accent colors and a light back icon, while landscape keeps the last toolbar styling.
            case View:
                setViewMode();
                frmSupplierEntry.setVisibility(View.VISIBLE);
                if (UiHelper.isOrientationPortrait(this)) {
                    toolbar.setTitleTextColor(getResources().getColor(R.color.color_on_accent));
                    setBackIcons(R.drawable.ic_v_back);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                supplierEntryFragment.clickable(false);
                supplierEntryFragment.resetEntryForm();
                supplierEntryFragment.bindSupplier();
                supplierEntryFragment.changeBackground(true);
                break;

        }
        // Rebuilds the menu at once through the cached menu; before the menu exists this returns
        // early.
        onPrepareOptionsMenu(menu);

    }

    /**
     * Replaces the up arrow so it stays readable on the white or accent toolbar.
     */
    private void setBackIcons(int icon) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(icon);
        }
    }

    /**
     * Each mode check compares the stored enum, so all return false while screenMode is null.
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

    public String getSupplierID() {
        return supplierID;
    }

    public void setSupplierID(String supplierID) {
        this.supplierID = supplierID;
    }

    /**
     * Stored for the next getSuppliers or getVUSUPFrequentSuppliers call, then the list is
     * rebound; empty text drops the search clause.
     */
    public void onSearch(String searchText) {
        searchData = searchText;
        supplierMasterFragment.bindSuppliers();
    }

    /**
     * Forwards straight to the entry fragment; onAddNewSupplier calls it with true before
     * switching to Add.
     */
    public void isShowDetail(boolean isShow) {
        supplierEntryFragment.isShowDetail(isShow);

    }
}

/*
 * Hosts the table type master screen, combining a list fragment and an entry fragment and
 * switching between them through a screen mode of List, Add, Edit or View. In portrait one pane
 * shows at a time; in landscape the list stays visible beside the entry form. Menu actions drive
 * the flow. Add resets the form. Save validates and stores the record through the entry fragment
 * and BL_SAL_Management, then rebinds the list. Search and sort change the search text or the
 * shared sort setting that the list reloads from. For records that exist on the server, the local
 * row is removed only after afterTableTypeDeleted receives a successful server response.
 */
package com.talvoria.justbilling.masters.table_type;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteTableTypeTask;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.databinding.LayoutOrderSortBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TableTypeMasterActivity extends AppCompatActivity implements TableTypeMasterFragment.OnFragmentInteractionListener {

    Menu menu;
    /**
     * Current screen mode. The is*Mode checks read it, and the entry fragment reads it during
     * validation and saving.
     */
    Enumerators.ScreenMode screenMode;
    FrameLayout frmTableTypeMaster, frmTableTypeEntry;
    TableTypeMasterFragment tableTypeMasterFragment;
    TableTypeEntryFragment tableTypeEntryFragment;
    /**
     * ID of the selected or last saved table type. The entry fragment uses it to exclude the
     * record from the duplicate check and to load the stored row when saving in edit mode.
     */
    String tableTypeID;
    /**
     * Search text set by onSearch. When it is null or empty, getTableTypes applies no filter.
     */
    private String searchData;
    /**
     * List most recently loaded by getTableTypes. onDeleteTableType reads it by position and the
     * search event handler reads it by ID.
     */
    ArrayList<SR_TableType> tableTypes;
    Toolbar toolbar;
    private AlertDialog alertDialog;
    /**
     * Sort direction shown in the sort dialog. It is refreshed from the shared sort setting each
     * time the dialog opens.
     */
    private boolean isTableTypesAscending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_table_type_master);
        // Each creation of the activity resets the shared table type sort to case-insensitive
        // ascending by name.
        JustBillingApplication.getJbContext().setTableTypeSortBy("TableType COLLATE NOCASE ASC");
        inflateViews();
        setTitle();
        init();
        // The menu is still null at this point, so the menu refresh inside setMode returns early.
        // Item visibility is set when the framework later prepares the options menu.
        setMode(Enumerators.ScreenMode.List);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this,
                Enumerators.AnalyticsScreenName.TableTypeMasterActivity.getValue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_table_type_master, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_add:
                onAddNewTableTypeClick();
                break;

            // After a successful save the list is rebound. Portrait returns to the list. Landscape
            // stays in edit mode on the saved record, whose ID saveTableType has just stored.
            case R.id.action_save:
                UiHelper.hideSoftKeyboard(this);
                if (saveTableType()) {
                    tableTypeMasterFragment.bindTableTypes();
                    if (UiHelper.isOrientationPortrait(this)) {
                        setMode(Enumerators.ScreenMode.List);
                    } else {
                        setMode(Enumerators.ScreenMode.Edit);
                        setToolTitle(getResources().getString(R.string.title_activity_table_types));
                    }

                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.Buttons.getValue(),
                            getResources().getString(R.string.text_save),
                            Enumerators.EventAction.Save.getValue(),
                            Enumerators.AnalyticsScreenName.TableTypeMasterActivity.getValue());
                }
                break;

            case R.id.action_search:
                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.Search),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.TableTypeMasterActivity.getValue());
                tableTypeMasterFragment.toggleSearchView();
                break;
            case R.id.action_sort:
                openSortFilter();
                break;

            case android.R.id.home:
                this.onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void openSortFilter() {
        LayoutOrderSortBinding bindingMenuSelection = DataBindingUtil.inflate(LayoutInflater.from(TableTypeMasterActivity.this)
                , R.layout.layout_order_sort
                , null
                , false);
        // The dialog's direction follows the shared setting, so the reset done in onCreate, or any
        // earlier choice, is reflected here.
        isTableTypesAscending = "TableType COLLATE NOCASE ASC"
                .equals(JustBillingApplication.getJbContext().getTableTypeSortBy());


        bindingMenuSelection.llAmountSort.setVisibility(View.GONE);
        bindingMenuSelection.tvDate.setText(R.string.by_name);
        amountSortIcon(bindingMenuSelection);


        // Each tap flips the direction and applies it. For example, ascending becomes "TableType
        // COLLATE NOCASE DESC" with the ZtoA label, and the dialog then closes.
        bindingMenuSelection.llOrderDateSort.setOnClickListener(view -> {
            isTableTypesAscending = !isTableTypesAscending;

            String sortOrder = isTableTypesAscending ?
                    "TableType COLLATE NOCASE ASC"
                    : "TableType COLLATE NOCASE DESC";

            int string;
            if (isTableTypesAscending)
                string = R.string.AtoZ;
            else
                string = R.string.ZtoA;

            doSortTableTypes(sortOrder, string);
            amountSortIcon(bindingMenuSelection);
            alertDialog.dismiss();

        });

        // alertDialog is assigned before the user can tap, which lets the click listener above
        // dismiss it.
        alertDialog = EffiaCustomFilterDialog.showOnlyDialog(
                TableTypeMasterActivity.this,
                getResources().getString(R.string.sorting), null, 0,
                bindingMenuSelection.getRoot());

        alertDialog.show();

    }

    private void amountSortIcon(
            LayoutOrderSortBinding bindingMenuSelection ) {

        // The icon shows the direction the next tap will switch to: while ascending it shows Z to
        // A, while descending it shows A to Z.
        if (isTableTypesAscending) {
            bindingMenuSelection.icoDateSort.setImageDrawable(
                    ContextCompat.getDrawable(TableTypeMasterActivity.this,
                            R.drawable.icons_sort_ztoa));
        } else {
            bindingMenuSelection.icoDateSort.setImageDrawable(
                    ContextCompat.getDrawable(TableTypeMasterActivity.this,
                            R.drawable.icons_sort_atoz));

        }

    }

    /**
     * Stores the order in the shared context and rebinds the list so the new order takes effect.
     * The sort parameter is a string resource ID used only as the analytics label.
     */
    private void doSortTableTypes(String sortOrder, int sort) {
        JustBillingApplication.getJbContext().setTableTypeSortBy(sortOrder);

        GoogleAnalyticsHelper.sendEventToFA(
                Enumerators.EventName.Buttons.getValue(),
                getResources().getString(sort),
                Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.TableTypeMasterActivity.getValue());
        tableTypeMasterFragment.bindTableTypes();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is null until onCreateOptionsMenu has run, and setMode relies on this early
        // return when it calls this method during onCreate.
        if (menu == null) {
            return false;
        }
        MenuItem menuSave;
        MenuItem menuSearch;
        MenuItem menuSort;
        // Stays false. It is passed in portrait Add, Edit and View modes to hide the add item.
        Boolean showAddIcon = false;

        menuSave = menu.findItem(R.id.action_save);
        menuSearch = menu.findItem(R.id.action_search);
        menuSort = menu.findItem(R.id.action_sort);
        // Save, search and sort all start hidden, and each mode turns on only what it needs, so
        // items from the previous mode do not stay visible.
        menuSave.setVisible(false);
        menuSearch.setVisible(false);
        menuSort.setVisible(false);

        switch (screenMode) {
            case List:
                listModeBlock(menuSearch, menuSave, menuSort);
                break;

            // In both edit and add mode, save appears only when the list fragment reports the Edit
            // permission. Landscape also keeps search and sort for the list shown beside the form.
            case Edit:
            case Add:
                if (UiHelper.isOrientationPortrait(this)) {
                    if (Boolean.TRUE.equals(tableTypeMasterFragment.isUserCanDoTask(Enumerators.EventAction.Edit.getValue()))) {
                        menuSave.setVisible(true);
                    }
                    setMenuAddIconVisibility(showAddIcon);
                } else {
                    if (Boolean.TRUE.equals(tableTypeMasterFragment.isUserCanDoTask(Enumerators.EventAction.Edit.getValue()))) {
                        menuSave.setVisible(true);
                    }
                    menuSearch.setVisible(true);
                    menuSort.setVisible(true);
                }
                break;
            case View:
                if (!UiHelper.isOrientationPortrait(this)) {
                    menuSearch.setVisible(true);
                    menuSort.setVisible(true);
                } else {
                    setMenuAddIconVisibility(showAddIcon);
                }
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * In portrait the list shows search and sort, shows the add item when Add is permitted, and
     * resets the title. In landscape the form beside the list also gets save when Edit is
     * permitted.
     */
    private void listModeBlock(MenuItem menuSearch, MenuItem menuSave, MenuItem menuSort) {
        if (UiHelper.isOrientationPortrait(this)) {
            menuSearch.setVisible(true);
            menuSort.setVisible(true);
            if (Boolean.TRUE.equals(tableTypeMasterFragment.isUserCanDoTask(Enumerators.EventAction.Add.getValue()))) {
                setMenuAddIconVisibility(true);
            }
            setToolTitle(getResources().getString(R.string.title_activity_table_types));
        } else {
            if (Boolean.TRUE.equals(tableTypeMasterFragment.isUserCanDoTask(Enumerators.EventAction.Edit.getValue()))) {
                menuSave.setVisible(true);
            }
            menuSearch.setVisible(true);
            menuSort.setVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves the screen. In portrait it first returns from the form to the
        // list and leaves only from list mode.
        if (UiHelper.isOrientationLandscape(this)) {
            UiHelper.finishActivity(this);
        } else {
            if (isListMode()) {
                UiHelper.finishActivity(this);
            } else {
                setMode(Enumerators.ScreenMode.List);
            }
        }
    }

    /**
     * Switches to add mode and clears the form. tableTypeID keeps its previous value, which
     * add-mode validation and getFormValues do not use.
     */
    public void onAddNewTableTypeClick() {
        setToolTitle(getString(R.string.txt_new_table_type));
        setMode(Enumerators.ScreenMode.Add);
        tableTypeEntryFragment.resetEntryForm();

        GoogleAnalyticsHelper.sendEventToFA(
                Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.text_add),
                Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.TableTypeMasterActivity.getValue());
    }

    @Override
    public void setMenuAddIconVisibility(Boolean isVisible) {
        if (menu != null && menu.findItem(R.id.action_add) != null) {
            menu.findItem(R.id.action_add).setVisible(isVisible);
        }
    }

    @Override
    public void onItemClick(SR_TableType sr_tableType) {
        setTableTypeID(sr_tableType.getTableTypeID());
        tableTypeMasterFragment.notifyDataSetChanged();
        setMode(Enumerators.ScreenMode.Edit);
        tableTypeEntryFragment.resetEntryForm();
        tableTypeEntryFragment.bindTableType(sr_tableType);
        if (UiHelper.isOrientationPortrait(this)) {
            setToolTitle(sr_tableType.getTableType());

        } else {
            setToolTitle(getResources().getString(R.string.title_activity_table_types));
        }
    }

    @Override
    public void onDeleteTableType(int position) {
        if (NetworkHelper.isOnline()) {
            SR_TableType deletedTableType = tableTypes.get(position);
            if (deletedTableType == null) {
                return;
            }

            String webTableTypeID_str = BL_SAL_Management.getTableTypeCellValue(
                    "WebTableTypeID",
                    "TableTypeID",
                    deletedTableType.getTableTypeID(),
                    null);

            int webTableTypeID = Integer.parseInt(webTableTypeID_str);

            if (webTableTypeID > 0) {
                new DeleteTableTypeTask(this, deletedTableType).execute();
            } else {
                boolean deleteSuccess = deleteTableType(deletedTableType.getTableTypeID());
                tableTypeMasterFragment.afterTableTypeDeleted(deleteSuccess);
            }
        } else {
            tableTypeMasterFragment.notifyDataSetChanged();
            Toast.makeText(
                    getApplicationContext()
                    , getString(R.string.msg_no_server_connectivity)
                    , Toast.LENGTH_SHORT).show();
        }

        // The delete event is logged whether or not a delete was attempted.
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue()
                , getResources().getString(R.string.dialog_delete)
                , Enumerators.EventAction.Delete.getValue(),
                Enumerators.AnalyticsScreenName.TableTypeMasterActivity.getValue());
    }

    @Override
    public void bindTableTypeAfterDelete(SR_TableType tableType) {
        tableTypeEntryFragment.resetEntryForm();
        tableTypeEntryFragment.bindTableType(tableType);
    }

    @Override
    public void resetEntryForm() {
        tableTypeEntryFragment.resetEntryForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration that init makes during onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(JBEvent<GenericSearchItem> jbEvent) {
        if ("OnTableTypeMasterSearch".equals(jbEvent.getEventCode())) {
            GenericSearchItem dataPassed = jbEvent.getEventData();

            if (dataPassed == null) {
                return;
            }

            for (SR_TableType sr_tableType : tableTypes) {
                if (sr_tableType.getTableTypeID().equals(dataPassed.getValue())) {
                    onItemClick(sr_tableType);
                    tableTypeMasterFragment.scrollToSelectedTableType();
                    return;
                }
            }

        }
    }

    /******************** Initialisation *********************/

    private void inflateViews() {
        toolbar = findViewById(R.id.toolbar_table_master);
        frmTableTypeMaster = findViewById(R.id.frm_table_type_master);
        frmTableTypeEntry = findViewById(R.id.frm_table_type_entry);
        tableTypeEntryFragment = (TableTypeEntryFragment) getSupportFragmentManager().findFragmentById(R.id.frg_table_type_entry);
        tableTypeMasterFragment = (TableTypeMasterFragment) getSupportFragmentManager().findFragmentById(R.id.frg_table_type_master);
    }

    private void setTitle() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            setToolTitle(getResources().getString(R.string.title_activity_table_types));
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

    /******************** Business logic calls *********************/

    private boolean saveTableType() {
        // Validation runs first and may set field errors. Only a non-empty ID returned by
        // saveTableType counts as success, and that ID becomes the current selection.
        boolean isValidated = tableTypeEntryFragment.validateForm();
        if (isValidated) {
            SR_TableType tableTypes = tableTypeEntryFragment.getFormValues();
            String newTableTypesId = BL_SAL_Management.saveTableType(tableTypes, null);
            if (!ValidationHelper.isNullOrEmpty(newTableTypesId)) {
                setTableTypeID(newTableTypesId);
                UiHelper.showSnackBarMessage(
                        frmTableTypeMaster,
                        getResources().getString(R.string.msg_save_success),
                        -1,
                        Enumerators.MessageType.Success);
                return true;
            } else {
                UiHelper.showSnackBarMessage(
                        frmTableTypeMaster,
                        getResources().getString(R.string.msg_save_failed),
                        -1,
                        Enumerators.MessageType.Error);
            }
        }
        return false;
    }

    /**
     * Matches the search text anywhere in the name or the description. For the search bar the
     * clause is TableType LIKE '%bar%' OR Description LIKE '%bar%'. SQLite LIKE ignores ASCII
     * case, and % or _ in the text still act as wildcards.
     */
    public ArrayList<SR_TableType> getTableTypes() {
        String whereClause = "";
        if (!TextUtils.isEmpty(searchData)) {
            // Escape single quotes so the search text can be used inside the SQL literal
            String searchText = searchData.replace("'", "''");
            whereClause = "TableType LIKE '%" + searchText + "%'"
                    + " OR "
                    + "Description LIKE '%" + searchText + "%'";
        }
        // The result is kept in tableTypes so that deletion by position and the search lookup use
        // the same list the fragment shows.
        tableTypes = BL_SAL_Management.getTableTypes(!TextUtils.isEmpty(whereClause) ? whereClause : null, null);
        return tableTypes;
    }

    public boolean deleteTableType(String tableTypeID) {
        return BL_SAL_Management.deleteTableType("TableTypeID", tableTypeID, null);
    }

    @Override
    public void afterTableTypeDeleted(MethodReturn serverResponse, String tableTypeID) {
        if (serverResponse != null && serverResponse.getIsSuccess()) {
            boolean status = this.deleteTableType(tableTypeID);
            tableTypeMasterFragment.afterTableTypeDeleted(status);
        } else {
            tableTypeMasterFragment.afterTableTypeDeleted(false);
        }
    }

    /**
     * Clears screenMode and hides both panes. Landscape then shows the list whatever the mode, the
     * switch shows the pane for the chosen mode, and the menu is refreshed. For example, Edit in
     * portrait shows only the form, while Edit in landscape shows the list and the form.
     */
    public void setMode(Enumerators.ScreenMode mode) {
        screenMode = null;
        frmTableTypeMaster.setVisibility(View.GONE);
        frmTableTypeEntry.setVisibility(View.GONE);
        if (UiHelper.isOrientationPortrait(getApplicationContext())) {
            frmTableTypeMaster.setVisibility(View.GONE);
        } else {
            frmTableTypeMaster.setVisibility(View.VISIBLE);
        }

        switch (mode) {
            case Edit:
                setEditMode();
                frmTableTypeEntry.setVisibility(View.VISIBLE);
                break;
            case Add:
                setAddMode();
                frmTableTypeEntry.setVisibility(View.VISIBLE);
                break;
            case List:
                setListMode();
                frmTableTypeMaster.setVisibility(View.VISIBLE);
                break;
            case View:
                setViewMode();
                frmTableTypeEntry.setVisibility(View.VISIBLE);
                break;
        }
        onPrepareOptionsMenu(menu);
    }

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


    public String getTableTypeID() {
        return tableTypeID;
    }

    public void setTableTypeID(String tableTypeID) {
        this.tableTypeID = tableTypeID;
    }

    /**
     * Stores the text that getTableTypes reads and rebinds the list. Empty text removes the
     * filter.
     */
    public void onSearch(String searchString) {
        searchData = searchString;
        tableTypeMasterFragment.bindTableTypes();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tableTypeMasterFragment.onActivityResult(requestCode, resultCode, data);
    }

}

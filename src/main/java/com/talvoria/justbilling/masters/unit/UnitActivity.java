/*
 * Hosts the measurement-unit master screen, with a list fragment and an entry fragment shown one
 * at a time in portrait and side by side in landscape. The activity keeps the current screen mode,
 * and setMode both switches pane visibility and reruns onPrepareOptionsMenu, so the save, sort,
 * search and add actions follow the mode, the orientation and the list fragment's permission
 * checks. Units are loaded through getUnits using the current search text, and saved or deleted
 * through BL_INV_Management; a cloud delete goes through DeleteUnitTask first. The sort order
 * lives in the shared application context, and search picks arrive as EventBus events while the
 * activity is registered between onCreate and onDestroy.
 */
package com.talvoria.justbilling.masters.unit;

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
import com.talvoria.justbilling.async_tasks.DeleteUnitTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.databinding.LayoutOrderSortBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnitActivity extends AppCompatActivity implements UnitMasterFragment.OnFragmentInteractionListener{

    /**
     * Current mode, or null while setMode is between clearing it and applying the new one;
     * onPrepareOptionsMenu switches on it.
     */
    Enumerators.ScreenMode screenMode;
    UnitEntryFragment frgUnitEntry;
    UnitMasterFragment frgUnitMaster;
    Toolbar toolbar;
    FrameLayout frmUnitEntry, frmUnitMaster;
    private String searchData;
    /**
     * Kept from onCreateOptionsMenu so setMode and onItemClick can change item visibility; it
     * stays null until the menu is created.
     */
    Menu menu;
    String unitID;
    /**
     * Holds the list last loaded by getUnits; delete positions and search matches are looked up in
     * it.
     */
    ArrayList<INV_MeasurementUnit> units;

    private AlertDialog alertDialog;
    /**
     * Refreshed from the stored sort string each time the sort dialog opens, so it matches the
     * order the list is actually using.
     */
    private boolean isUnitAscending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_unit);
        // Every new instance starts with an ascending, case-insensitive sort by name, whatever
        // order an earlier visit chose.
        JustBillingApplication.getJbContext().setUnitSortBy("Unit COLLATE NOCASE ASC");
        inflateViews();
        setTitle();
        init();
        // Starts in List mode, which sets screenMode before the menu is prepared.
        setMode(Enumerators.ScreenMode.List);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.UnitActivity.getValue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_unit_master, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                UiHelper.hideKeyboard(frgUnitEntry.activity);
                onBackPressed();
                break;
            case R.id.action_sort:
                openSortFilter();
                break;
            case R.id.action_unit_save:
                UiHelper.hideSoftKeyboard(this);
                // After a successful save the list is rebound. Portrait returns to the list, while
                // landscape stays in Edit so the entry pane remains beside the list.
                if (saveUnit()) {
                    frgUnitMaster.bindUnits();
                    if (UiHelper.isOrientationPortrait(this)) {
                        setMode(Enumerators.ScreenMode.List);
                    } else {
                        setMode(Enumerators.ScreenMode.Edit);
                    }
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save), Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.UnitActivity.getValue());
                }
                break;
            case R.id.action_add:
                UiHelper.hideSoftKeyboard(this);
                onAddNewUnitClick();
                break;
            case R.id.action_search:
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),getResources().getString(R.string.Search), Enumerators.EventAction.ButtonsClick.getValue(),Enumerators.AnalyticsScreenName.UnitActivity.getValue());
                frgUnitMaster.toggleSearchView();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openSortFilter() {
        LayoutOrderSortBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_order_sort, null, false);
        binding.llAmountSort.setVisibility(View.GONE);
        binding.tvDate.setText(R.string.by_name);

        // Any stored value other than the exact ascending string counts as descending.
        isUnitAscending = "Unit COLLATE NOCASE ASC".equals(JustBillingApplication.getJbContext().getUnitSortBy());

        dateSortIcon(binding);

        // Each tap flips the order. For example, from ascending it stores "Unit COLLATE NOCASE
        // DESC", logs the Z-to-A title, rebinds the list and closes the dialog.
        binding.llOrderDateSort.setOnClickListener(view -> {
            isUnitAscending = !isUnitAscending;
            String sortOrder = isUnitAscending ? "Unit COLLATE NOCASE ASC" : "Unit COLLATE NOCASE DESC";
            doSortUnits(sortOrder, isUnitAscending ? R.string.AtoZ : R.string.ZtoA);
            dateSortIcon(binding);
            alertDialog.dismiss();
        });

        alertDialog = EffiaCustomFilterDialog.showOnlyDialog(this, getResources().getString(R.string.sorting), null, 0, binding.getRoot());
        alertDialog.show();
    }

    /**
     * The icon shows the order a tap will switch to: when ascending it shows Z-to-A, because the
     * next tap sorts descending.
     */
    private void dateSortIcon(LayoutOrderSortBinding layoutOrderSortBinding) {
        if (isUnitAscending) {
            layoutOrderSortBinding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ztoa));
        } else {
            layoutOrderSortBinding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_atoz));
        }
    }

    private void doSortUnits(String sortOrder, int resTitle) {
        // Stored in the application context, which is where openSortFilter reads it back and where
        // onCreate resets it.
        JustBillingApplication.getJbContext().setUnitSortBy(sortOrder);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(resTitle), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.UnitActivity.getValue());
        frgUnitMaster.bindUnits();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // setMode calls this directly with the stored menu, which is null until
        // onCreateOptionsMenu runs, so nothing is changed before then.
        if (menu == null) return false;

        MenuItem menuSaveItem = menu.findItem(R.id.action_unit_save);
        MenuItem menuSort = menu.findItem(R.id.action_sort);
        MenuItem menuSearch = menu.findItem(R.id.action_search);
        // Save, search and sort are all hidden first, and each mode branch then shows only the
        // items it needs.
        menuSaveItem.setVisible(false);
        menuSearch.setVisible(false);
        menuSort.setVisible(false);

        switch (screenMode) {
            case List:
                listModeBlock(menuSort, menuSearch, menuSaveItem);
                break;
            case Edit:
                editModeBlock(menuSort, menuSearch, menuSaveItem);
                break;
            case Add:
                // In portrait, Add shows only save and hides add, because the entry form fills the
                // screen.
                if (UiHelper.isOrientationPortrait(this)) {
                    menuSaveItem.setVisible(true);
                    setMenuAddIconVisibility(false);
                } else {
                    menuSaveItem.setVisible(true);
                    menuSearch.setVisible(true);
                    menuSort.setVisible(true);
                }
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Save appears only when the list fragment reports Edit permission. Portrait hides add, and
     * landscape also keeps search and sort because the list is visible.
     */
    private void editModeBlock(MenuItem menuSort, MenuItem menuSearch, MenuItem menuSaveItem) {
        if (UiHelper.isOrientationPortrait(this)) {
            if (Boolean.TRUE.equals(frgUnitMaster.isUserCanDoTask(Enumerators.EventAction.Edit.getValue()))) {
                menuSaveItem.setVisible(true);
            }
            setMenuAddIconVisibility(false);
        } else {
            if (Boolean.TRUE.equals(frgUnitMaster.isUserCanDoTask(Enumerators.EventAction.Edit.getValue()))) {
                menuSaveItem.setVisible(true);
            }
            menuSearch.setVisible(true);
            menuSort.setVisible(true);
        }
    }

    /**
     * Add is shown or hidden according to the Add permission. Landscape can also show save,
     * because the entry pane is visible next to the list.
     */
    private void listModeBlock(MenuItem menuSort, MenuItem menuSearch, MenuItem menuSaveItem) {
        if (UiHelper.isOrientationPortrait(this)) {
            menuSort.setVisible(true);
            menuSearch.setVisible(true);
            setToolTitle(getString(R.string.txt_units));
        } else {
            menuSort.setVisible(true);
            if (Boolean.TRUE.equals(frgUnitMaster.isUserCanDoTask(Enumerators.EventAction.Edit.getValue()))) {
                menuSaveItem.setVisible(true);
            }
            menuSearch.setVisible(true);
        }
        setMenuAddIconVisibility(frgUnitMaster.isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
    }

    /**
     * Shows the detail part of the entry form, switches to Add, then clears the form for a new
     * unit.
     */
    public void onAddNewUnitClick() {
        isShowDetail(true);
        setToolTitle(getString(R.string.txt_new_unit));
        setMode(Enumerators.ScreenMode.Add);
        frgUnitEntry.resetEntryForm();
    }

    @Override
    public void onItemClick(INV_MeasurementUnit iu) {
        setUnitID(iu.getUnitCode());
        frgUnitMaster.notifyDataSetChanged();
        setMode(Enumerators.ScreenMode.Edit);
        // This must come after setMode, because setMode reruns onPrepareOptionsMenu, which may
        // show save again; units created by SYSTEM are left without a save action.
        if ("SYSTEM".equals(iu.getCreatedBy())) {
            if (menu != null) menu.findItem(R.id.action_unit_save).setVisible(false);
        }
        frgUnitEntry.resetEntryForm();
        frgUnitEntry.bindUnit(iu);
        // In portrait the toolbar shows the unit's name, because only the entry form is visible;
        // in landscape it keeps the list title.
        if (UiHelper.isOrientationPortrait(this)) {
            setToolTitle(iu.getUnit());
        } else
            setToolTitle(getString(R.string.txt_units));
    }

    @Override
    public void setMenuAddIconVisibility(Boolean isVisible) {
        if (menu != null && menu.findItem(R.id.action_add) != null) {
            menu.findItem(R.id.action_add).setVisible(isVisible);
        }
    }

    @Override
    public void onDeleteUnit(int position) {
        INV_MeasurementUnit unit = units.get(position);
        if (unit == null) return;

        boolean result;
        // Units whose organisation id is 100 are refused with a message; the analytics event below
        // is still sent.
        if (unit.getOrgID() == 100) {
            UiHelper.showMessage(this, getString(R.string.msg_system_tax_group_delete_failed), Toast.LENGTH_SHORT);
        } else {
            // In cloud mode the delete is handed to DeleteUnitTask and the list is not updated
            // here. Locally the row is deleted at once and the fragment gets the result.
            if (JustBillingApplication.getJbContext().isCloud()) {
                new DeleteUnitTask(this, unit).execute();
            } else {
                result = deleteUnit(unit.getUnitCode());
                frgUnitMaster.afterUnitDeleted(result);
            }
        }

        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.UnitActivity.getValue());
    }

    @Override
    public void bindUnitAfterDelete(INV_MeasurementUnit item) {
        frgUnitEntry.resetEntryForm();
        frgUnitEntry.bindUnit(item);
    }

    @Override
    public void resetEntryForm() {
        frgUnitEntry.resetEntryForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so events stop arriving once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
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

    @Subscribe
    public void onMessageEvent(JBEvent<GenericSearchItem> event) {
        if ("OnUnitSearch".equals(event.getEventCode())) {
            GenericSearchItem genericSearchItem = event.getEventData();
            if (genericSearchItem == null) return;

            for (INV_MeasurementUnit unit : units) {
                if (unit.getUnitCode().equals(genericSearchItem.getValue())) {
                    onItemClick(unit);
                    frgUnitMaster.scrollToSelectedUnit();
                    break;
                }
            }
        }
    }

    private void inflateViews() {
        toolbar = findViewById(R.id.toolbar_unit);
        frmUnitEntry = findViewById(R.id.frm_unit_entry);
        frmUnitMaster = findViewById(R.id.frm_unit_master);
        // Both fragments are found by id in the inflated layout, so this must run after
        // setContentView.
        frgUnitEntry = (UnitEntryFragment) getSupportFragmentManager().findFragmentById(R.id.frg_unit_entry);
        frgUnitMaster = (UnitMasterFragment) getSupportFragmentManager().findFragmentById(R.id.frg_unit_master);
    }

    private void setTitle() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            setToolTitle(getString(R.string.txt_units));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * Returns true only when validation passes, the unit is not an organisation-100 unit and the
     * save returns a non-empty result. Every other path, including a thrown exception whose
     * message is shown in a snackbar, returns false.
     */
    private boolean saveUnit() {
        try {
            if (frgUnitEntry.validateForm()) {
                INV_MeasurementUnit controlValues = frgUnitEntry.getFormValues();
                if (controlValues.getOrgID() == 100) {
                    Toast.makeText(this, getString(R.string.msg_system_tax_group_cannot_edit), Toast.LENGTH_SHORT).show();
                    return false;
                }
                String saveResult = BL_INV_Management.saveUnit(controlValues, null);
                if (TextUtils.isEmpty(saveResult)) {
                    UiHelper.showSnackBarMessage(frmUnitMaster, getString(R.string.msg_save_failed), -1, Enumerators.MessageType.Error);
                } else {
                    // The saved unit's code becomes the current unitID.
                    setUnitID(controlValues.getUnitCode());
                    UiHelper.showSnackBarMessage(frmUnitMaster, getResources().getString(R.string.msg_save_success), -1, Enumerators.MessageType.Success);
                    return true;
                }
            }
        } catch (Exception ex) {
            UiHelper.showSnackBarMessage(frmUnitMaster, ex.getMessage(), 0, Enumerators.MessageType.Error);
        }
        return false;
    }

    public ArrayList<INV_MeasurementUnit> getUnits() {
        // Single quotes are doubled so the search text stays inside the SQL literal
        String escapedSearch = TextUtils.isEmpty(searchData) ? searchData : searchData.replace("'", "''");
        // Empty or null search text gives a null filter. For example, "kg" gives "Unit LIKE '%kg%'
        // OR UnitCode LIKE '%kg%'", and "o'z" is embedded as "o''z".
        String whereClause = TextUtils.isEmpty(searchData) ? null : "Unit LIKE '%" + escapedSearch + "%' OR UnitCode LIKE '%" + escapedSearch + "%'";
        units = BL_INV_Management.getUnits(whereClause, null);
        return units;
    }

    /**
     * Deletes by matching the UnitCode column against the given code.
     */
    public boolean deleteUnit(String unitCode) {
        return BL_INV_Management.deleteUnit("UnitCode", unitCode, null);
    }

    /**
     * Deletes the local row only when the remote call reports success; a null or failed result is
     * passed to the fragment as false.
     */
    public void afterCloudDelete(MethodReturn methodReturn, String unitCode) {
        boolean result;
        if (methodReturn != null && methodReturn.getIsSuccess()) {
            result = deleteUnit(unitCode);
            frgUnitMaster.afterUnitDeleted(result);
        } else {
            frgUnitMaster.afterUnitDeleted(false);
        }
    }

    public void setMode(Enumerators.ScreenMode mode) {
        // Cleared first, so the mode is null until the switch below assigns the new one.
        screenMode = null;
        if (UiHelper.isOrientationPortrait(this)) {
            frmUnitMaster.setVisibility(View.GONE);
        }
        frmUnitEntry.setVisibility(View.GONE);
        // Landscape keeps the list pane visible in every mode, which gives the two-pane layout.
        // Portrait hides it unless the mode is List. For example, portrait Edit shows only the
        // entry pane, while landscape Edit shows both panes.
        if (UiHelper.isOrientationPortrait(getApplicationContext())) {
            frmUnitMaster.setVisibility(View.GONE);
        } else {
            frmUnitMaster.setVisibility(View.VISIBLE);
        }
        switch (mode) {
            case Add:
                setAddMode();
                frmUnitEntry.setVisibility(View.VISIBLE);
                break;
            case Edit:
                setEditMode();
                frmUnitEntry.setVisibility(View.VISIBLE);
                break;
            case List:
                setListMode();
                frmUnitMaster.setVisibility(View.VISIBLE);
                break;
            case View:
                setViewMode();
                frmUnitEntry.setVisibility(View.VISIBLE);
                break;
        }
        // Reapplies menu visibility straight away for the new mode instead of waiting for the menu
        // to be invalidated.
        this.onPrepareOptionsMenu(menu);
    }

    private void setToolTitle(String name) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
        }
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

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String UnitID) {
        this.unitID = UnitID;
    }

    private void setViewMode() {
        screenMode = Enumerators.ScreenMode.View;
    }

    public boolean isViewMode() {
        return Enumerators.ScreenMode.View == screenMode;
    }

    /**
     * Stores the text that getUnits uses to filter, then rebinds the list so the filter takes
     * effect.
     */
    public void onSearch(String s) {
        this.searchData = s;
        frgUnitMaster.bindUnits();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the list fragment after the activity's own handling.
        frgUnitMaster.onActivityResult(requestCode, resultCode, data);
    }

    public void isShowDetail(boolean isShow) {
        frgUnitEntry.isShowDetail(isShow);
    }
}

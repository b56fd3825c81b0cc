/*
 * Hosts two fragments, a category list and an entry form, in two frame layouts, and switches
 * between them with setMode, which sets screenMode, shows or hides the frames and then refreshes
 * the action bar items through onPrepareOptionsMenu. In portrait only one frame is visible at a
 * time; in landscape the list stays visible and the form appears beside it. Saving goes from the
 * save menu item through saveProductCategory, which validates the form, writes through
 * BL_INV_Management, then records the new key and refreshes both fragments. Deleting, searching
 * and selecting from a search event all read categoriesList, which only getCategories fills,
 * together with the search text stored by onSearch. Image picking runs from a permission result or
 * redirect, through a pick intent with request code 1, to onActivityResult, which decodes a bitmap
 * and hands it to the entry form.
 */
package com.talvoria.justbilling.masters.category;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteProductCategoryTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.databinding.LayoutOrderSortBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists the product categories and hosts the entry form for adding and editing them.
 * Also receives image pick results for the entry form.
 */
public class ProductCategoryMasterActivity extends AppCompatActivity
        implements ProductCategoryMasterFragment.OnFragmentInteractionListener {

    /**
     * Kept as a field so the click listener built in openSortFilter can dismiss the dialog that is
     * created after it.
     */
    private AlertDialog alertDialog;

    //Entry fragment for adding and editing a category
    ProductCategoryEntryFragment frgCategoryEntry;
    //Master fragment having a list of all product categories
    ProductCategoryMasterFragment frgCategoryMaster;
    /**
     * Set in onCreateOptionsMenu and passed on by setMode; it may still be null when setMode first
     * runs from onCreate, a case onPrepareOptionsMenu handles by returning false.
     */
    Menu menu;
    Toolbar toolbar;
    FrameLayout frmCategoryEntry;
    FrameLayout frmCategoryMaster;
    //Id of the selected or last saved category
    String categoryID;
    //Categories currently shown in the list
    ArrayList<VU_INV_ProductCategory> categoriesList;
    //Whether save has been clicked
    Boolean isSaveClicked = false;
    //Current screen mode
    Enumerators.ScreenMode screenMode;

    /**
     * True when the category list is sorted by name ascending; openSortFilter re-derives it from
     * the sort string stored on the application context every time the dialog opens.
     */
    private boolean isDateAscending = false;

    //Holds value used to search database
    private String searchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: inflateViews must run before setTitle, which needs the toolbar, and
        // before setMode, which needs the frames and fragments.
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_product_category_master);
        // Each new instance of this screen starts with the list sorted by name ascending, whatever
        // sort was chosen before.
        JustBillingApplication.getJbContext().setProductCategorySortBy("Category COLLATE NOCASE ASC");
        inflateViews();
        setTitle();
        init();
        setMode(Enumerators.ScreenMode.List);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.ProductCategoryActivity.getValue());
    }

    /**
     * Inflates the options menu of this activity.
     *
     * @param menu the {@link Menu} object of this activity
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so setMode can re-run the visibility logic of onPrepareOptionsMenu on this menu.
        this.menu = menu;
        // Inflate the menu this activity.
        getMenuInflater().inflate(R.menu.menu_product_category_master, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int i = item.getItemId();
        // The list and spinners are refreshed and the mode switched only after a successful save;
        // the keyboard is hidden whether or not the save worked.
        if (i == R.id.action_product_category_save) {
            if (saveProductCategory()) {
                bindCategories();
                optionItemSelIfBlock();
            }
            UiHelper.hideSoftKeyboard(this);
        } else if (i == android.R.id.home) {
            onBackPressed();
        } else if (i == R.id.action_search) {
            frgCategoryMaster.toggleSearchView();
        } else if (i == R.id.action_add) {
            UiHelper.hideSoftKeyboard(this);
            // requireNonNull throws if no action bar is installed; setTitle installs the toolbar
            // as the action bar in onCreate.
            ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
            actionBar.setTitle(getResources().getString(R.string.txt_new_catagory));
            onAddNewClick();
        } else if (i == R.id.action_sort) {
            openSortFilter();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After a successful save, removes a deleted cloud image if needed, refreshes the list
     * and switches the screen mode.
     */
    private void optionItemSelIfBlock() {
        // If the form reports a removed image, a cloud account first deletes the stored image and
        // rebinds the list only when that delete succeeds, while a local account simply rebinds.
        if (frgCategoryEntry.isImageDeleted) {
            if (JustBillingApplication.getJbContext().isCloud()) {
                boolean isCategoryImageDeleted = BL_INV_Management.deleteImageForCategory(this,
                        getCategoryID(), null);
                if (isCategoryImageDeleted) {
                    frgCategoryMaster.bindCategories();
                }
            } else {
                frgCategoryMaster.bindCategories();
            }
        } else {
            frgCategoryMaster.bindCategories();
        }
        // After saving, portrait returns to the list, since the form would otherwise cover it,
        // while landscape keeps the form open in edit mode next to the list.
        if (UiHelper.isOrientationPortrait(this)) {
            setMode(Enumerators.ScreenMode.List);
        } else {
            setMode(Enumerators.ScreenMode.Edit);
        }
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.text_save),
                Enumerators.EventAction.Save.getValue(),
                Enumerators.AnalyticsScreenName.ProductCategoryActivity.getValue());
    }

    private void openSortFilter() {
        // Builds a standalone sort layout, hides its amount option and relabels its date option so
        // that it sorts by name.
        LayoutOrderSortBinding bindingSortFilter = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_order_sort, null, false);
        bindingSortFilter.llAmountSort.setVisibility(View.GONE);
        bindingSortFilter.tvDate.setText(R.string.by_name);

        // Any stored value other than the exact ascending string counts as descending, so the
        // descending string set by the listener below gives false here.
        isDateAscending = "Category COLLATE NOCASE ASC".equals(JustBillingApplication.getJbContext().getProductCategorySortBy());
        dateSortIcon(bindingSortFilter);
        // Each tap flips the order, stores it and closes the dialog; for example a stored
        // ascending sort gives true here, the tap makes it false, and the list is then re-sorted
        // with the DESC clause and logged under VoucherDateDesc.
        bindingSortFilter.llOrderDateSort.setOnClickListener(v -> {
            isDateAscending = !isDateAscending;
            String doSort = isDateAscending ? "Category COLLATE NOCASE ASC" : "Category COLLATE NOCASE DESC";
            int gaString = isDateAscending ? R.string.order_date_ascending : R.string.VoucherDateDesc;

            doSortCategories(doSort, gaString);
            dateSortIcon(bindingSortFilter);
            alertDialog.dismiss();
        });

        // The listener above only runs on a click, by which time this assignment has happened, so
        // its dismiss call has a dialog to act on.
        alertDialog = EffiaCustomFilterDialog.showOnlyDialog(this,
                getResources().getString(R.string.sorting), null, 0,
                bindingSortFilter.getRoot());
        alertDialog.show();
    }

    private void dateSortIcon(LayoutOrderSortBinding bindingSortFilter) {
        // The icon follows the current flag: the ztoa drawable while ascending and the atoz
        // drawable while descending.
        if (isDateAscending) {
            bindingSortFilter.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.icons_sort_ztoa));
        } else {
            bindingSortFilter.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.icons_sort_atoz));
        }
    }

    private void doSortCategories(String orderBY, int resId) {
        // The order string is kept on the shared application context rather than in this activity,
        // so the next openSortFilter reads the order the user last chose.
        JustBillingApplication.getJbContext().setProductCategorySortBy(orderBY);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                getResources().getString(resId),
                Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.ProductCategoryActivity.getValue());
        // Resets the save flag before the list is rebound, so a re-sort is not treated as the
        // result of a save.
        setSaveClicked(false);
        frgCategoryMaster.bindCategories();
    }

    /**
     * Enable/disable app bar actions.
     *
     * @param menu reference to the current menu object.
     * @return True if menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu can be null when setMode runs before onCreateOptionsMenu has stored it.
        if (menu == null) {
            return false;
        }
        MenuItem saveAction = menu.findItem(R.id.action_product_category_save);
        MenuItem actionSearch = menu.findItem(R.id.action_search);
        MenuItem actionAdd = menu.findItem(R.id.action_add);
        MenuItem actionSort = menu.findItem(R.id.action_sort);

        // All four items start hidden and each mode then reveals only its own set; the switch
        // needs a non-null screenMode, which setMode in onCreate provides before any menu exists.
        saveAction.setVisible(false);
        actionSearch.setVisible(false);
        actionAdd.setVisible(false);
        actionSort.setVisible(false);
        switch (screenMode) {
            case View:
                if (!UiHelper.isOrientationPortrait(this)) {
                    actionSearch.setVisible(true);
                    actionAdd.setVisible(true);
                    actionSort.setVisible(true);
                }
                // This line runs in both orientations, so in View mode the add item follows the
                // user's Add permission, even in portrait where the other items stay hidden.
                actionAdd.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Categories.name(), Enumerators.EventAction.Add.getValue()));
                break;
            case Add:
                // Add mode shows the save item with no permission check; landscape also shows
                // search, add and sort because the list is visible beside the form.
                if (UiHelper.isOrientationPortrait(this)) {
                    saveAction.setVisible(true);
                } else {
                    saveAction.setVisible(true);
                    actionSearch.setVisible(true);
                    actionAdd.setVisible(true);
                    actionSort.setVisible(true);
                }
                break;
            case Edit:
                editModeBlock(actionSearch, actionAdd, actionSort, saveAction);
                break;
            case List:
                listModeBlock(actionSearch, actionAdd, actionSort, saveAction);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Save is offered only to users allowed the Edit task on categories, in both orientations;
     * landscape also shows the list actions, add included, without a permission check.
     */
    private void editModeBlock(MenuItem actionSearch, MenuItem actionAdd, MenuItem actionSort,
                               MenuItem saveAction) {

        if (UiHelper.isOrientationPortrait(this)) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Categories.name(), Enumerators.EventAction.Edit.getValue())) {
                saveAction.setVisible(true);
            }
        } else {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Categories.name(), Enumerators.EventAction.Edit.getValue())) {
                saveAction.setVisible(true);
            }
            actionSearch.setVisible(true);
            actionAdd.setVisible(true);
            actionSort.setVisible(true);
        }
    }

    /**
     * In portrait the list is all that is visible, so only search, sort and an add item gated on
     * the Add permission appear. In landscape the form stays beside the list, so save also appears
     * when the user has Edit permission.
     */
    private void listModeBlock(MenuItem actionSearch, MenuItem actionAdd,
                               MenuItem actionSort, MenuItem saveAction) {
        if (UiHelper.isOrientationPortrait(this)) {
            actionSearch.setVisible(true);
            actionAdd.setVisible(true);
            actionSort.setVisible(true);
            actionAdd.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Categories.name(), Enumerators.EventAction.Add.getValue()));
        } else {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Categories.name(), Enumerators.EventAction.Edit.getValue())) {
                saveAction.setVisible(true);
            }
            actionSearch.setVisible(true);
            actionAdd.setVisible(true);
            actionSort.setVisible(true);
        }
    }


    /**
     * Switches to add mode with a cleared entry form.
     */
    @Override
    public void onAddNewClick() {
        // The detail section is shown and the mode switched before the form is cleared, so the
        // reset acts on a visible form that is already in add mode.
        isShowDetail(true);
        setMode(Enumerators.ScreenMode.Add);
        frgCategoryEntry.resetEntryForm();
    }

    @Override
    public void onItemClick(VU_INV_ProductCategory category) {
        // The id is stored before the list is notified, so a getCategoryID call during that
        // refresh returns the clicked category. The form is then cleared, its spinners are rebound
        // and only then filled from the category.
        setCategoryID(category.getCategoryID());
        frgCategoryMaster.notifyDataSetChanged();
        setMode(Enumerators.ScreenMode.Edit);
        frgCategoryEntry.resetEntryForm();
        frgCategoryEntry.bindSpinners();
        frgCategoryEntry.bindCategory(category);
        if (getSupportActionBar() != null) {
            // Phones use the category name as the title; tablets keep the generic category title.
            if (!UiHelper.isTablet(this)) {
                getSupportActionBar().setTitle(category.getCategory());
            } else {
                getSupportActionBar().setTitle(getResources().getString(R.string.txt_product_category));
            }
        }
    }

    /**
     * Deletes the category at the given list position, through the cloud when it has a web id.
     *
     * @param position Position of item in the list
     */
    @Override
    public void onDeleteCategory(int position) {
        // The position indexes categoriesList as last loaded by getCategories; a position outside
        // that list makes get throw.
        VU_INV_ProductCategory category = categoriesList.get(position);
        if (category == null) {
            return;
        }
        String categoryIdField = "CategoryID";
        // The web id is read from the stored row as text and parsed; text that is not an integer,
        // null included, makes parseInt throw NumberFormatException. For example, "12" takes the
        // cloud path and "0" the local one.
        int webCategoryId = Integer.parseInt(BL_INV_Management.getCategoryCellValue("WebCategoryID", categoryIdField, category.getCategoryID(), null));
        // A positive web id sends the delete through DeleteProductCategoryTask, and only when
        // checkInternet passes; otherwise nothing further happens here and the fragment gets no
        // callback.
        if (webCategoryId > 0) {
            if (UiHelper.checkInternet(this)) {
                new DeleteProductCategoryTask(this, category).execute();
            }
        } else {
            //Delete the given product category
            boolean productCategoryDeleted = deleteCategory(webCategoryId, category.getCategoryID(), category.getPhoto());
            //Call back master fragment for output
            frgCategoryMaster.afterCategoryDeleted(productCategoryDeleted);
        }
    }

    @Override
    public void bindCategoryAfterDelete(VU_INV_ProductCategory category) {
        // The form is cleared before it is filled, so fields from the deleted category do not
        // remain when the given category is bound.
        frgCategoryEntry.resetEntryForm();
        frgCategoryEntry.bindCategory(category);
    }

    @Override
    public void resetEntryForm() {
        frgCategoryEntry.resetEntryForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in init; without it the bus would keep a reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Landscape has no list-only state to fall back to, so back always closes the screen;
        // portrait first returns from the form to the list and closes only from the list.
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
     * Call back function for {@link EventBus}
     *
     * @param jbEvent Instance of {@link JBEvent}.
     */
    @Subscribe
    public void onMessageEvent(JBEvent<GenericSearchItem> jbEvent) {
        // Only the product category search event is handled. The chosen item's value is matched
        // against category ids in categoriesList, and the first match is opened as if it had been
        // clicked.
        if ("OnProductCategoryMasterSearch".equals(jbEvent.getEventCode())) {
            GenericSearchItem sItem = jbEvent.getEventData();
            if (sItem == null) {
                return;
            }
            for (VU_INV_ProductCategory category : categoriesList) {
                if (category.getCategoryID().equals(sItem.getValue())) {
                    onItemClick(category);
                    //Position the list to selected category
                    frgCategoryMaster.scrollToSelectedCategory();
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used by redirect and onRequestPermissionsResult when they
        // start the image pick intent; cancelled results are ignored here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap bitmap = null;
                // On versions after Q, a result with extras but no data URI carries the bitmap in
                // the "data" extra; a result with a URI is decoded through ImageDecoder. Older
                // versions use ImageHelper.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (data.getExtras() != null && data.getData() == null) {
                        bitmap = (Bitmap) data.getExtras().get("data");
                    } else {
                        bitmap = getBitMap(data, bitmap);
                    }
                } else {
                    bitmap = ImageHelper.getImageFromResult(this, resultCode, data);
                }
                // A decode that throws is logged by the catch below, so the user gets no message
                // in that case; a null bitmap shows a message instead.
                bitMapNullCheck(bitmap, resultCode);
            } catch (Exception e) {
                LogHelper.writeLog(e, "onActResult prodCatMaster");
            }
        }
        // Every result is forwarded to the list fragment, whatever its request code or result
        // code.
        frgCategoryMaster.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * get the bitmap from uri.
     */
    private Bitmap getBitMap(Intent data, Bitmap bitmap) {
        // When decoding throws an IOException it is only logged, and the passed-in bitmap, null
        // from its caller, is returned unchanged.
        Uri selectedImageUri = data.getData();
        try {
            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getContentResolver(), selectedImageUri));
        } catch (IOException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        return bitmap;
    }

    private void bitMapNullCheck(Bitmap bitmap, int resultCode) {
        // Only a decoded bitmap reaches the entry form, together with the result code.
        if (bitmap != null) {
            frgCategoryEntry.onImageIntent(bitmap, resultCode);
        } else {
            UiHelper.showMessage(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
        }
    }

    private void inflateViews() {
        toolbar = findViewById(R.id.toolbar_product_category_master);
        frmCategoryMaster = findViewById(R.id.frm_category_master);
        frmCategoryEntry = findViewById(R.id.frm_category_entry);
        // Both fragments are declared in the layout and looked up by id, so this must run after
        // setContentView.
        frgCategoryEntry = (ProductCategoryEntryFragment) getSupportFragmentManager().findFragmentById(R.id.frg_category_entry);
        frgCategoryMaster = (ProductCategoryMasterFragment) getSupportFragmentManager().findFragmentById(R.id.frg_category_master);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean permissionsGranted = true;
            // Results are combined only for request code 0; one denial makes the flag false, so
            // GRANTED plus DENIED gives false. Any other code, or an empty result array, leaves it
            // true and the picker opens.
            if (requestCode == 0) {
                for (int result : grantResults) {
                    permissionsGranted &= result == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (permissionsGranted) {
                startActivityForResult(ImageHelper.getPickImageIntent(this), 1);
            } else {
                // If the system will still show the camera rationale, the permission request is
                // repeated; otherwise the user chose not to be asked again and is sent to the
                // alert.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    PermissionHelper.checkForCameraPermissions(this, false);
                } else {//Open App Settings screen if user selects `Don't ask again`
                    PermissionHelper.permissionAlert(this);
                }
            }
        }
    }

    /**
     * Set title to material toolbar.
     */
    private void setTitle() {
        // Installs the toolbar as the support action bar, which the later requireNonNull calls on
        // getSupportActionBar depend on.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.txt_product_category));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
        }
    }

    /**
     * Initialise member fields, assets etc.
     */
    private void init() {
        //Register event bus
        EventBus.getDefault().register(this);
    }

    private boolean saveProductCategory() {
        try {
            // Nothing is written unless the form validates; a failed validation returns false
            // without a message from this method.
            boolean validate = frgCategoryEntry.validateView();
            if (validate) {
                // The form values and the image path go to the business layer in one call; on
                // success it returns the primary key of the saved row.
                MethodReturn methodReturn = BL_INV_Management.saveProductCategories(this, frgCategoryEntry.getFormValues(), frgCategoryEntry.getImagePath(), null);
                if (methodReturn.getIsSuccess()) {
                    String primaryKeyId = String.valueOf(methodReturn.getPrimaryKey());
                    if (TextUtils.isEmpty(primaryKeyId)) {
                        UiHelper.showSnackBarMessage(frmCategoryMaster, getString(R.string.msg_save_failed), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
                        return false;
                    } else {
                        // A successful save marks the save flag and makes the saved row the
                        // current category, which optionItemSelIfBlock then uses for any cloud
                        // image delete.
                        setSaveClicked(true);
                        setCategoryID(primaryKeyId);
                        UiHelper.showSnackBarMessage(frmCategoryMaster, getString(R.string.msg_save_success), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Success);
                        return true;
                    }
                } else {
                    UiHelper.showSnackBarMessage(frmCategoryMaster, getString(R.string.msg_save_failed), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception from validation or saving is shown in a long snackbar with its message
            // and leads to false.
            UiHelper.showSnackBarMessage(frmCategoryMaster, e.getMessage(), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
        }
        return false;
    }

    /**
     * Filters the category list by name and refreshes it.
     *
     * @param searchData text to search for
     */
    public void onSearch(String searchData) {
        // The text is kept for getCategories, which the list rebind can read; an empty or null
        // value removes the name filter.
        this.searchData = searchData;
        frgCategoryMaster.bindCategories();
    }

    /**
     * Queries the database and returns product categories from it,
     * filtered by the current search text when one is set.
     *
     * @return Array list of "ProductCategory" object.
     */
    public ArrayList<VU_INV_ProductCategory> getCategories() {
        String searchCriteria;
        // Rows with the excluded codes, the "None" name or the "Default" name are always left out.
        // IFNULL turns a null code into an empty string so those rows are kept, since a null would
        // fail the NOT IN test. Quotes in the search text are doubled for SQL, so "Bob's" becomes
        // Category LIKE '%Bob''s%'.
        searchCriteria = !ValidationHelper.isNullOrEmpty(searchData) ?
                "IFNULL(CategoryCode,'') NOT IN ('DLVCHRG' , 'PKGCHRG') AND Category<>'None' AND IFNULL(CategoryCode,'')<>'MODIFIER' AND IFNULL(Category,'')<> 'Default' AND Category LIKE '%"
                        + searchData.replace("'", "''") + "%'"
                : "IFNULL(CategoryCode,'') NOT IN ('DLVCHRG' , 'PKGCHRG') AND Category<>'None' AND IFNULL(CategoryCode,'')<>'MODIFIER' AND IFNULL(Category,'')<> 'Default'";
        // Stored in the field as well as returned, because onDeleteCategory and onMessageEvent
        // look up rows in this list.
        categoriesList = BL_INV_Management.getVUCategories(searchCriteria, null);
        return categoriesList;
    }

    /**
     * Deletes the category row, then its photo document when docId is positive; a failed document
     * delete makes the result false even though the row is already gone.
     */
    public boolean deleteCategory(int webCategoryId, String categoryId, int docId) {
        String fieldName = "CategoryID";
        boolean deleteStatus = BL_INV_Management.deleteCategory(fieldName, categoryId, null);
        //Delete the category's photo document
        if (deleteStatus) {
            if (docId > 0) {
                deleteStatus = BL_APP_Management.deleteDocument(this, "DocumentID='" + docId + "'", null);
            }
        }
        if (deleteStatus) {
            // Only a local account with a positive web id records a deletion remark, with the
            // local and web ids and today's date. In that case the list fragment is told of the
            // success here as well as by the caller.
            if (!JustBillingApplication.getJbContext().isCloud()) {
                //Add product category id to remarks
                if (webCategoryId > 0) {
                    BL_SAL_Management.storeDeleteRemarks(this, "CategoryID",
                            "INV_ProductCategories",
                            categoryId, String.valueOf(webCategoryId),
                            ValueFormatter.getCurrentDate(), BigDecimal.ZERO, categoryId, null);

                    frgCategoryMaster.afterCategoryDeleted(true);
                }
            }
        }
        return deleteStatus;
    }

    /**
     * call in case of deleted product category
     *
     * @param methodReturn  method return
     * @param categoryID    categoryID
     * @param webCategoryId web category id
     * @param documentID    id of the category's photo document
     */
    public void afterCloudDelete(MethodReturn methodReturn, String categoryID,
                                 int webCategoryId, int documentID) {
        // A null or failed cloud result leaves the local row untouched and reports failure to the
        // list; success runs the same local delete as a category without a web id.
        if (methodReturn != null && methodReturn.getIsSuccess()) {
            boolean productCategoryDeleted = deleteCategory(webCategoryId, categoryID, documentID);
            frgCategoryMaster.afterCategoryDeleted(productCategoryDeleted);

        } else {
            frgCategoryMaster.afterCategoryDeleted(false);
        }

    }

    public void redirect() {
        // Uses the same request code 1 that onActivityResult checks.
        startActivityForResult(ImageHelper.getPickImageIntent(this), 1);
    }

    /**
     * Refreshes the category list and the entry form spinners.
     */
    public void bindCategories() {
        // Rebinds the entry form spinners too, so their contents follow the saved data.
        frgCategoryMaster.bindCategories();
        frgCategoryEntry.bindSpinners();
    }

    /**
     * Set screen mode
     *
     * @param screenMode - define screen operation mode
     */
    public void setMode(Enumerators.ScreenMode screenMode) {
        // The mode is cleared and both frames hidden first, then each case sets the mode and shows
        // its frame. In portrait only one frame ends up visible; in landscape the list is always
        // visible and the form is added for View, Edit and Add.
        this.screenMode = null;
        if (UiHelper.isOrientationPortrait(this)) {
            frmCategoryMaster.setVisibility(View.GONE);
        }
        frmCategoryEntry.setVisibility(View.GONE);
        if (UiHelper.isOrientationPortrait(getApplicationContext())) {
            frmCategoryMaster.setVisibility(View.GONE);
        } else {
            frmCategoryMaster.setVisibility(View.VISIBLE);
        }
        switch (screenMode) {
            case View:
                setViewMode();
                frmCategoryEntry.setVisibility(View.VISIBLE);
                break;
            case Edit:
                setEditMode();
                frmCategoryEntry.setVisibility(View.VISIBLE);
                break;
            case Add:
                setAddMode();
                frmCategoryEntry.setVisibility(View.VISIBLE);
                break;
            case List:
                // List mode also hides the keyboard and resets the action bar title, which add and
                // item clicks may have changed.
                UiHelper.hideKeyboard(this);
                setListMode();
                frmCategoryMaster.setVisibility(View.VISIBLE);
                ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
                actionBar.setTitle(getResources().getString(R.string.nav_menu_product_categories));
                break;
        }
        /*Enable/disable menu settings based on current mode and orientation*/
        onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true if mode is set to edit
     */
    public boolean isEditMode() {
        return Enumerators.ScreenMode.Edit == screenMode;
    }

    /**
     * Set the mode to edit
     */
    private void setEditMode() {
        this.screenMode = Enumerators.ScreenMode.Edit;
    }

    /**
     * Returns true if mode is set to add
     */
    public boolean isAddMode() {
        return Enumerators.ScreenMode.Add == screenMode;
    }

    /**
     * Set the mode to add
     */
    private void setAddMode() {
        this.screenMode = Enumerators.ScreenMode.Add;
    }

    /**
     * Returns true if mode is set to list
     */
    public boolean isListMode() {
        return Enumerators.ScreenMode.List == screenMode;
    }

    /**
     * Set the mode to list
     */
    private void setListMode() {
        this.screenMode = Enumerators.ScreenMode.List;
    }

    /**
     * Returns true if mode is set to view
     */
    public boolean isViewMode() {
        return Enumerators.ScreenMode.View == screenMode;
    }

    /**
     * Set the mode to view
     */
    private void setViewMode() {
        this.screenMode = Enumerators.ScreenMode.View;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public Boolean getSaveClicked() {
        return isSaveClicked;
    }

    /**
     * Set to true by a successful save and back to false when the list is re-sorted.
     */
    public void setSaveClicked(Boolean saveClicked) {
        isSaveClicked = saveClicked;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void isShowDetail(boolean isShow) {
        // Forwards the flag to the entry fragment, which decides what its detail section shows.
        frgCategoryEntry.isShowDetail(isShow);
    }
}

/*
 * Runs the product master screen: a product list fragment, an entry form fragment for adding or
 * editing, and a read-only preview fragment, switched by four screen modes. setMode hides every
 * frame, shows the ones the mode needs (the list also stays visible in landscape), stores the mode
 * and then recomputes the options menu. Saving goes from the menu through saveProduct, either
 * straight to updateProductInfo or first through a cloud image delete that ends in
 * afterCloudImageDelete, and a successful save ends in recordSaved. The fragments read shared
 * state through this activity: the current product code, the screen mode and the loaded product
 * list. The list's sort order lives in the application context, and the activity is registered on
 * the EventBus from onCreate until onDestroy.
 */
package com.talvoria.justbilling.masters.product;

import android.Manifest;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteProductImageTask;
import com.talvoria.justbilling.async_tasks.DeleteProductTask;
import com.talvoria.justbilling.async_tasks.GetVUProductsListTask;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.databinding.LayoutOrderSortBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.talvoria.justbilling.orm.INV_ProductModifiers_Master;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts the list, entry and preview fragments, which call back into it through their three
 * listener interfaces.
 */
public class ProductMasterActivity extends AppCompatActivity implements ProductMasterFragment.OnFragmentInteractionListener, ProductEntryFragment.OnFragmentInteractionListener, ProductPreviewFragment.OnFragmentInteractionListener {


    Toolbar toolbar;
    /**
     * Holds the product list, and is also the anchor for the save success and failure snackbars.
     */
    FrameLayout frmProductMaster;
    FrameLayout frmProductDetail;
    FrameLayout frmProductEntry;
    FrameLayout frmProductPreview;

    ProductMasterFragment productMasterFragment;
    ProductEntryFragment productEntryFragment;
    ProductPreviewFragment productPreviewFragment;

    /**
     * The product last picked from the list; in landscape, back from Add or Edit reopens it when
     * it is not null.
     */
    VU_INV_Product selectedProduct;
    /**
     * Filled by postData; the search event handler looks products up in it, so it is null until
     * the first load is posted.
     */
    ArrayList<VU_INV_Product> products;
    ArrayList<INV_Top_Sale_Product> topSaleProducts;


    Menu menu;
    MenuItem menuEdit;
    MenuItem menuEditIcon;
    MenuItem menuSave;
    MenuItem menuSaveIcon;
    MenuItem menuSearch;
    MenuItem menuSort;
    MenuItem menuPricing;
    MenuItem menuAdd;


    //New Sort In Popup Sheet
    LinearLayout llAtoZ;
    LinearLayout llZToA;
    ImageView imgCloseSort;
    View sortView;
    View transView;

    String priceListItemID;
    /**
     * Set to true only after a save started from the menu succeeds.
     */
    public Boolean isProductAdded = false;
    /**
     * Decides what runs once the permission is granted: the entry fragment's camera flow when
     * true, the image picker otherwise.
     */
    public boolean isQrCode = false;



    /**
     * The current mode; setMode briefly clears it to null, and onPrepareOptionsMenu picks the menu
     * items by it.
     */
    Enumerators.ScreenMode screenMode;

    /**
     * Code of the product being viewed or edited; it is null while a new product is added, and
     * updateProductInfo overwrites it with the code that saveNewProduct returns.
     */
    String productCode;
    String product;

    /**
     * Request code for the image picker started by redirect; onActivityResult turns an OK result
     * under this code into a bitmap for the entry form.
     */
    static final int REQUEST_CODE_IMAGE_SELECTION = 103;
    /**
     * When a result arrives under this code, onActivityResult switches back to View and reloads
     * the list, whatever the result code.
     */
    static final int INTENT_PRODUCT_PRICE_LIST = 102;
    /**
     * Both flags are worked out again from the stored sort string each time the sort dialog opens.
     */
    private boolean isAmountAscending=false,isProductsAscending=false;
    /**
     * Kept in a field so the dialog's own row click listeners can dismiss it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before inflateViews looks up the frames and fragments, and
        // the toolbar must be found before setTitle installs it.
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_product_master);
        inflateViews();
        setTitle();
        init();
        // Sets the same string openSortFilter checks for, so the name sort starts as ascending.
        JustBillingApplication.getJbContext().setProductSortBy("Product COLLATE NOCASE ASC");
        // The options menu does not exist yet, so the onPrepareOptionsMenu call inside setMode
        // gets a null menu and returns at its null check.
        setMode(Enumerators.ScreenMode.List);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this,
                Enumerators.AnalyticsScreenName.ProductMasterActivity.getValue());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handled only on Lollipop and later; a request code other than 0 is treated as granted
        // without looking at the results.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            boolean isGranted = true;
            if (requestCode == 0) {
                // For request 0, an empty results array counts as denied; for example, {GRANTED,
                // DENIED} also gives false.
                isGranted = grantResults.length > 0 && permissionForBlock(grantResults, isGranted);
            }
            if (isGranted) {
                if (isQrCode) {
                    cameraRedirect();
                } else {
                    redirect();
                }
            } else {
                // On a denial, asks for the camera permission again when the system says a
                // rationale should be shown, and otherwise shows the permission alert.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    PermissionHelper.checkForCameraPermissions(this, false);
                } else {
                    PermissionHelper.permissionAlert(this);
                }
            }
        }
    }

    /**
     * Returns the caller's starting value unless some entry is not PERMISSION_GRANTED, in which
     * case it returns false and stops at the first such entry.
     */
    private boolean permissionForBlock(int[] grantResults, boolean isGranted) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }
        return isGranted;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so setMode can run onPrepareOptionsMenu again by itself after every mode change.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_product_master, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) return false;

        // Items are looked up again on each call and every one is hidden first, so each mode
        // starts from a menu with nothing shown.
        menuEdit = menu.findItem(R.id.action_edit);
        menuEditIcon = menu.findItem(R.id.action_edit_icon);
        menuSave = menu.findItem(R.id.action_save);
        menuSaveIcon = menu.findItem(R.id.action_save_icon);
        menuSearch = menu.findItem(R.id.action_search);
        menuPricing = menu.findItem(R.id.action_pricing);
        menuSort = menu.findItem(R.id.action_sort);
        menuAdd = menu.findItem(R.id.action_add);

        menuEdit.setVisible(false);
        menuEditIcon.setVisible(false);
        menuSave.setVisible(false);
        menuSaveIcon.setVisible(false);
        menuSearch.setVisible(false);
        menuSort.setVisible(false);
        menuPricing.setVisible(false);
        menuAdd.setVisible(false);

        menuAdd.setIcon(R.drawable.ic_vector_add);
        menuSearch.setIcon(R.drawable.ic_vector_search);
        if (UiHelper.isOrientationLandscape(this)) {
            menuEditIcon.setIcon(R.drawable.ic_vector_edit_dark);
        }

        switch (screenMode) {
            case List:
                listModeBlock();
                break;
            // View in portrait shows only the edit icon, and only when the user may edit products;
            // in landscape the list sits beside the preview, so add, search and sort are shown
            // instead.
            case View:
                if (UiHelper.isOrientationPortrait(this)) {
                    if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Products.name(),
                            Enumerators.EventAction.Edit.getValue())) {
                        menuEditIcon.setVisible(true);
                    }
                } else {
                    if (UiHelper.isOrientationPortrait(this)) {
                        menuAdd.setIcon(R.drawable.ic_icons_add_white);
                        menuSearch.setIcon(R.drawable.ic_icons_search_white);
                    }
                    menuAdd.setVisible(true);
                    menuSearch.setVisible(true);
                    menuSort.setVisible(true);
                }
                break;
            case Edit:
                editModeBlock();
                break;
            // Adding offers only the save icon; the text save item and pricing stay hidden.
            case Add:
                menuSave.setVisible(false);
                menuSaveIcon.setVisible(true);
                menuPricing.setVisible(false);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both orientations show only the save icon for saving; landscape also shows the list actions,
     * because the list stays on screen.
     */
    private void editModeBlock() {
        if (UiHelper.isOrientationPortrait(this)) {
            menuSave.setVisible(false);
            menuSaveIcon.setVisible(true);
            menuPricing.setVisible(false);
        } else {
            menuSave.setVisible(false);
            menuSaveIcon.setVisible(true);
            menuSort.setVisible(true);
            menuAdd.setVisible(true);
            menuSearch.setVisible(true);
            menuPricing.setVisible(false);
        }
    }

    /**
     * In portrait, add is first shown and then its final visibility comes from the user's Add
     * right on products; landscape shows add without that check.
     */
    private void listModeBlock() {
        if (UiHelper.isOrientationPortrait(this)) {
            menuSearch.setVisible(true);
            menuAdd.setVisible(true);
            menuSort.setVisible(true);
            menuAdd.setVisible(BL_UMX_Management.isUserCanDoTask(
                     Enumerators.AppUserTaskCodes.APP_Products.name(),
                    Enumerators.EventAction.Add.getValue()));
        } else {
            menuAdd.setVisible(true);
            menuSearch.setVisible(true);
            menuSort.setVisible(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

                // The keyboard is hidden using the entry fragment's activity before the mode-based
                // back handling runs.
                case android.R.id.home:
                    UiHelper.hideKeyboard( productEntryFragment.activity);
                        onBackPressed();
                    break;
            case R.id.action_add:
                UiHelper.hideSoftKeyboard(this);
                // Clearing the code marks the coming save as a new product rather than an update.
                setProductCode(null);
                if (UiHelper.isOrientationPortrait(this)) {
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setTitle(R.string.txt_new_product);
                }
                productEntryFragment.scrollViewUp();
                onAddNewProduct();
                break;
            case R.id.action_edit:
            case R.id.action_edit_icon:
                // The mode is set to Edit first, so the form is reset and bound while isEditMode()
                // is already true; the modifier lists are then loaded for the current product
                // code.
                setMode(Enumerators.ScreenMode.Edit);
                productEntryFragment.resetEntryForm();
                // Clicks the general info section when it exists, so the form opens on that
                // section.
                if (productEntryFragment.ll_General_info!=null){
                    productEntryFragment.ll_General_info.performClick();
                }
                productEntryFragment.bindProduct();
                productEntryFragment.scrollViewUp();
                productEntryFragment.getAllModifiersList();
                productEntryFragment.getSelectedModifierList(getProductCode());
                productEntryFragment.getListWithSelectedTag();
                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        this.getResources().getString(R.string.txt_edit),
                        Enumerators.EventAction.Edit.getValue(),
                        Enumerators.AnalyticsScreenName.ProductMasterActivity.getValue()
                );
                break;
            case R.id.action_save:
            case R.id.action_save_icon:

                // Nothing happens unless the pricing maps pass validation; the analytics event is
                // sent after that check even when saving fails.
                if (productEntryFragment.getPricingInfo().validateValidatedHashmaps()){
                    // saveProduct returns true only when the save finishes here; on the cloud
                    // image delete path it returns false, and recordSaved runs later from
                    // afterCloudImageDelete.
                    if (saveProduct()){
                        isProductAdded = true;
                        recordSaved();
                    }
                    UiHelper.hideSoftKeyboard(this);
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.Buttons.getValue(),
                            this.getResources().getString(R.string.text_save),
                            Enumerators.EventAction.Save.getValue(),
                            Enumerators.AnalyticsScreenName.ProductMasterActivity.getValue()
                    );
                }
                break;

            case R.id.action_search:
                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        this.getResources().getString(R.string.Search),
                        Enumerators.EventAction.Edit.getValue(),
                        Enumerators.AnalyticsScreenName.ProductMasterActivity.getValue()
                );
                // Search only toggles the list fragment's search view; the picked result comes
                // back through onMessageEvent.
                if (productMasterFragment!=null) {
                    productMasterFragment.setToggleSearchView();
                }
                break;

            case R.id.action_sort:
                openSortFilter();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openSortFilter() {
        // The sort dialog is inflated anew on every open, and the name row reuses the layout's
        // date views with a "by name" label.
        LayoutOrderSortBinding  binding =
                DataBindingUtil.inflate(LayoutInflater.from(this),
                        R.layout.layout_order_sort, null, false);

        // Example: with "DefaultPrice DESC" stored, both flags are false; with the default name
        // order, only isProductsAscending is true.
        isAmountAscending= "DefaultPrice ASC".equals(JustBillingApplication.getJbContext().getProductSortBy());
        isProductsAscending="Product COLLATE NOCASE ASC".equals(JustBillingApplication.getJbContext().getProductSortBy());

        binding.tvDate.setText(R.string.by_name);

        amountSortIcon(binding);

        nameSortIcon(binding);

        // Each tap flips the flag and applies the matching order; from the default state, the
        // first amount tap sets "DefaultPrice ASC".
        binding.llAmountSort.setOnClickListener(view -> {
            isAmountAscending=!isAmountAscending;
         doSortProducts(isAmountAscending?"DefaultPrice ASC":"DefaultPrice DESC",isAmountAscending? R.string.order_amount_ascending:R.string.order_amount_descending);
            amountSortIcon(binding);
            alertDialog.dismiss();
        });
        // From the default name ascending state, a tap flips the flag to false and applies
        // "Product COLLATE NOCASE DESC", reported as Z to A.
        binding.llOrderDateSort.setOnClickListener(view -> {
            isProductsAscending=!isProductsAscending;
            doSortProducts(isProductsAscending?"Product COLLATE NOCASE ASC":"Product COLLATE NOCASE DESC", isProductsAscending?R.string.AtoZ: R.string.ZtoA);
            nameSortIcon(binding);
            alertDialog.dismiss();
        });
        // The field is set before show(), so it already holds this dialog when a row listener
        // dismisses it.
        alertDialog= EffiaCustomFilterDialog.showOnlyDialog(this,getResources().getString(R.string.sorting),null,0, binding.getRoot());
        alertDialog.show();
    }

    /**
     * Sets the amount row icon to icons_sort_ltof when isAmountAscending is true and to
     * icons_sort_ftol otherwise.
     */
    private void amountSortIcon(LayoutOrderSortBinding binding) {
        if(isAmountAscending) {
            binding.icoAmountSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ltof));
        }
        else {
            binding.icoAmountSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ftol));
        }
    }
    /**
     * When isProductsAscending is true the name row gets icons_sort_ztoa, otherwise
     * icons_sort_atoz.
     */
    private void nameSortIcon(LayoutOrderSortBinding binding) {
        if(isProductsAscending) {
            binding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ztoa));
        }
        else {
            binding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_atoz));
        }

    }

    /**
     * Stores the new ORDER BY text in the application context, logs the choice using the given
     * message string, reloads the list, and hides the top sort sheet and its overlay.
     */
    private void doSortProducts(String orderBy, int msg) {
        JustBillingApplication.getJbContext().setProductSortBy(orderBy);
        GoogleAnalyticsHelper.sendEventToFA(
                Enumerators.EventName.Buttons.getValue(),
                this.getResources().getString(msg),
                Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.ProductMasterActivity.getValue()
        );

        productMasterFragment.bindProducts();
        sortView.setVisibility(View.GONE);
        transView.setVisibility(View.GONE);
    }

    /**
     * Called after a save has succeeded: shows success on the list frame, reloads the list,
     * switches to View and rebuilds the preview from the current product code.
     */
    private void recordSaved() {
        UiHelper.showSnackBarMessage(frmProductMaster,
                this.getString(R.string.msg_save_success),
                -1,
                Enumerators.MessageType.Success);

        isShowDetail(true);
        productMasterFragment.bindProducts();
        setMode(Enumerators.ScreenMode.View);
        productPreviewFragment.resetEntryForm();
        productPreviewFragment.bindProduct();
        productPreviewFragment.setViewsEnabled(false);
        productPreviewFragment.scrollViewUp();
    }


    /**
     * Makes the sort sheet and its dimming overlay visible, then slides the sheet in from the top.
     */
    private void openTopSheet() {
        sortView.setVisibility(View.VISIBLE);
        transView.setVisibility(View.VISIBLE);
        animateView(sortView);
    }

    @Override
    public void onAddNewProduct() {
        // Prepares a blank entry form in Add mode for a new product.
        isShowDetail(true);
        setMode(Enumerators.ScreenMode.Add);
        productEntryFragment.resetEntryForm();
        // Clears the price list map so prices entered for the previous product are not carried
        // into the new one.
        if (productEntryFragment.getPricingInfo().integerINV_productPriceListItemHashMap != null &&
                productEntryFragment.getPricingInfo().integerINV_productPriceListItemHashMap.size() > 0) {
            productEntryFragment.getPricingInfo().integerINV_productPriceListItemHashMap.clear();
        }
        if (productEntryFragment.ll_General_info!=null){
            productEntryFragment.ll_General_info.performClick();
        }
        productEntryFragment.setProductTile(getString(R.string.new_item));
        productEntryFragment.scrollViewUp();
    }

    @Override
    public void onItemClick(VU_INV_Product product) {
        // Stores the picked product and makes its code current, which every later bind reads, then
        // refreshes the list adapter.
        selectedProduct = product;
        setProductCode(product.getProductCode());
        productMasterFragment.notifyDataSetChanged();
        setMode(Enumerators.ScreenMode.View);
        // Portrait shows the product name in the action bar; landscape keeps the list title and
        // shows the name in the preview and entry fragment titles.
        if (UiHelper.isOrientationPortrait(this)) {
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(product.getProduct());
        } else {
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(R.string.prod_list);
            productPreviewFragment.setProductTile(product.getProduct());
            productEntryFragment.setProductTile(product.getProduct());
        }
        // The preview is reset before it is bound, so fields from the previous product do not
        // remain.
        productPreviewFragment.resetEntryForm();
        productPreviewFragment.bindProduct();
        productPreviewFragment.setViewsEnabled(false);
        productPreviewFragment.scrollViewUp();
    }

    @Override
    public void onDeleteProduct(int position) {
        INV_Product product = productMasterFragment.products.get(position);
        if (product == null) return;

        // Products applicable to all branches, and products created by "SYSTEM", are refused with
        // the same message.
        if (!ValidationHelper.isNullOrEmpty(product.getApplicableForAllBranch()) &&
                product.getApplicableForAllBranch().equalsIgnoreCase("Y")) {
            UiHelper.showMessage(this, this.getString(R.string.system_product_cannot_delete),
                    -1);
            return;
        }
        if (product.getCreatedBy().equalsIgnoreCase("SYSTEM")) {
            UiHelper.showMessage(this, this.getString(R.string.system_product_cannot_delete),
                    -1);
            return;
        }

        // In cloud mode the delete goes to the server through DeleteProductTask; afterCloudDelete
        // handles a returned result by deleting locally. Without internet the list is refreshed
        // and a toast is shown.
        if (JustBillingApplication.getJbContext().isCloud()) {
            if (UiHelper.checkInternet(this)) {
                new DeleteProductTask(this, product).execute();
            } else {
                productMasterFragment.notifyDataSetChanged();
                final Toast toast = Toast.makeText(getApplicationContext(), this.getString(R.string.msg_no_server_connectivity), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            // Locally, the product is deleted only when its stock in hand is exactly the string
            // "0"; for example, null or "5" shows the transaction exists error.
            String transactionCount = BL_INV_Management.getStockInHand(this, product.getProductCode(), "", null, null);
            if (transactionCount!=null && transactionCount.equals("0")) {
                boolean status = deleteProduct(product.getProductCode());
                productMasterFragment.afterProductDeleted(status);
            } else {
                UiHelper.showMessage(this, this.getString(R.string.transaction_exist_error),
                        -1);
            }
        }
    }

    @Override
    public void bindProductAfterDelete(INV_Product product) {
        // Clears the entry form and reloads the list after a delete.
        productEntryFragment.resetEntryForm();
        productMasterFragment.bindProducts();
        productEntryFragment.scrollViewUp();
    }

    @Override
    public void onProductActiveCheck(boolean isChecked) {
        // The checked state is ignored; pricing is hidden either way.
        menuPricing.setVisible(false);
    }

    @Override
    public void hideMenu(boolean isInvisible) {
        // True hides save and pricing; false shows save, and shows pricing only when the entry
        // fragment reports an active product.
        menuSave.setVisible(!isInvisible);
        if (isInvisible) {
            menuPricing.setVisible(false);
        } else {
            menuPricing.setVisible(productEntryFragment.isActiveProduct());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image picks above Android Q are decoded by actResultBlock; on older versions ImageHelper
        // builds the bitmap. A null bitmap shows an error, and exceptions are only logged.
        if (requestCode == REQUEST_CODE_IMAGE_SELECTION && resultCode == RESULT_OK) {
            try {
                Bitmap bitmap=null;
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    bitmap =actResultBlock(data,bitmap);
                }else {
                    bitmap = ImageHelper.getImageFromResult(this, resultCode, data);
                }

                if (bitmap != null) {
                    productEntryFragment.onImageIntent(bitmap);
                } else {
                    UiHelper.showMessage(this, this.getString(R.string.something_went_wrong),
                            0);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex,"onActResult ProdCatMaster");
            }
        }else if(requestCode ==INTENT_PRODUCT_PRICE_LIST){
            setMode(Enumerators.ScreenMode.View);
            productMasterFragment.bindProducts();
        }
        // Every result is also forwarded to the list fragment, including the image and price list
        // ones handled above.
        if(productMasterFragment !=null)
            productMasterFragment.onActivityResult(requestCode,resultCode,data);
    }

    private Bitmap actResultBlock(Intent data, Bitmap bitmap) {
        // A result carrying a content URI, or one with no extras, is decoded from the URI through
        // ImageDecoder; a result with extras and no URI takes the "data" bitmap from the extras.
        if (data != null && (data.getExtras() == null || data.getData() != null)) {
            Uri contentURI = data.getData();
            try {
                ImageDecoder.Source source =
                        ImageDecoder.createSource(getContentResolver(), contentURI);
                bitmap = ImageDecoder.decodeBitmap(source);
            } catch (IOException e) {
                // On a decode failure the error is logged and the bitmap passed in is returned,
                // which onActivityResult receives as null.
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }
        } else if (data != null && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        return bitmap;
    }

    @Subscribe
    public void onMessageEvent(JBEvent<GenericSearchItem> event) {
        // Only "OnProductMasterSearch" events are handled; a null item is ignored.
        if ("OnProductMasterSearch".equals(event.getEventCode())) {
            GenericSearchItem item = event.getEventData();
            if (item == null) return;

            // The first product whose code equals the item value is selected and scrolled into
            // view, and no match leaves the screen as it is; products must already have been
            // posted.
            for (VU_INV_Product product : products) {
                if (product.getProductCode().equals(item.getValue())) {
                    onItemClick(product);
                    productMasterFragment.scrollToSelectedProduct();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in init, so events are not delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Landscape: leaving Add or Edit returns to View and re-opens the last selected product. Any
     * other mode closes the screen. Portrait: Edit returns to View, List closes the screen, and
     * View or Add returns to the list. In every case, an open scanner is closed first and the mode
     * stays Edit when editing, otherwise it becomes Add.
     */
    @Override
    public void onBackPressed() {

        if (UiHelper.isOrientationLandscape(this)) {
            if (isAddMode() || isEditMode()) {
                // Back with the scanner open only closes it and keeps the current Add or Edit
                // mode.
                if (productEntryFragment.isScanMode()) {
                    setMode(isEditMode() ? Enumerators.ScreenMode.Edit : Enumerators.ScreenMode.Add);
                    productEntryFragment.setScannerVisibility(false);
                } else {
                    // With no product picked yet, landscape just switches to View without
                    // rebinding the preview.
                    if (selectedProduct != null) {
                        onItemClick(selectedProduct);
                    }
                    setMode(Enumerators.ScreenMode.View);
                }
            } else {
                UiHelper.finishActivity(this);
            }
        } else {
            if (isEditMode()) {
                if (productEntryFragment.isScanMode()) {
                    setMode(Enumerators.ScreenMode.Edit);
                    productEntryFragment.setScannerVisibility(false);
                } else {
                    setMode(Enumerators.ScreenMode.View);
                }
            } else if (isListMode()) {
                UiHelper.finishActivity(this);
            } else {
                // Portrait View and Add land here: an open scanner is closed in Add mode,
                // otherwise the screen returns to the list and its title.
                if (productEntryFragment.isScanMode()) {
                    setMode(Enumerators.ScreenMode.Add);
                    productEntryFragment.setScannerVisibility(false);
                } else {
                    setMode(Enumerators.ScreenMode.List);
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setTitle(R.string.product_txt);
                }
            }
        }
    }

    private void inflateViews() {
        toolbar = findViewById(R.id.toolbar_product);
        frmProductMaster = findViewById(R.id.frm_product_master);
        frmProductEntry = findViewById(R.id.frm_product_entry);
        frmProductDetail = findViewById(R.id.frm_product_detail);
        frmProductPreview = findViewById(R.id.frm_product_preview);
        // The fragments are declared in the layout, so they can be found by id right after
        // setContentView.
        productMasterFragment = (ProductMasterFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frg_product_master);
        productEntryFragment = (ProductEntryFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frg_product_entry);
        productPreviewFragment = (ProductPreviewFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frg_product_preview);


        llAtoZ = findViewById(R.id.llAtoZ);
        llAtoZ.setOnClickListener(v -> {

        });
        llZToA = findViewById(R.id.llZToA);
        llZToA.setOnClickListener(v -> {

        });

        imgCloseSort = findViewById(R.id.imgCloseSort);
        sortView = findViewById(R.id.sortView);

        transView = findViewById(R.id.transView);
        // Tapping the dimmed overlay does the same as the close button: both hide the sort sheet
        // and the overlay.
        transView.setOnClickListener(v -> imgCloseSort.performClick());
        imgCloseSort.setOnClickListener(v -> {
            sortView.setVisibility(View.GONE);
            transView.setVisibility(View.GONE);
        });

    }

    private void setTitle() {
        // The toolbar becomes the support action bar before the title, colour and back icon are
        // applied to it; the title depends on orientation.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (UiHelper.isOrientationPortrait(this)) {
                getSupportActionBar().setTitle(R.string.product_txt);
            } else {
                getSupportActionBar().setTitle(R.string.prod_list);
            }
            toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
        }
    }

    private void init() {
        // Registers for the search events handled by onMessageEvent.
        EventBus.getDefault().register(this);
    }

    private boolean deleteProduct(String code) {
        // Deletes the product from the local database by code and returns the result to the
        // caller.
        return  BL_INV_Management.deleteProduct(code, null);
    }

    private boolean saveProduct() {

        // Nothing is saved when form validation fails.
        if (productEntryFragment.validateForm()) {
            INV_Product product = productEntryFragment.getFormValues();
            // When the image was removed in cloud mode, the server image delete runs first and
            // this method returns false; with no internet a toast is shown and nothing is saved.
            // Otherwise the save happens now.
            if (productEntryFragment.isImageDeleted && JustBillingApplication.getJbContext().isCloud()) {
                if (UiHelper.checkInternet(this)) {
                    new DeleteProductImageTask(this, product).execute();
                } else {
                    productMasterFragment.notifyDataSetChanged();
                    final Toast toast = Toast.makeText(getApplicationContext(), this.getString(R.string.msg_no_server_connectivity), Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                return updateProductInfo();
            }
        }
        return false;
    }

    /**
     * Runs after updateProductInfo has stored the product: it reloads the product, sets its photo
     * id to 0 and its image source to "C", saves it again, and deletes the old photo document only
     * when that save returns a code.
     */
    private void applyInEffectivePlaces() {
        FileHelper.clearTempImage();

        try {
            INV_Product prodDetails = BL_INV_Management.getProduct(
                    "ProductCode", getProductCode(), null);

            // The old id is read before setPhoto(0) overwrites it, because it is needed for the
            // document delete below.
            int oldPhotoId = prodDetails.getPhoto();
            prodDetails.setPhoto(0);
            prodDetails.setImageModifiedFrom("C");

            INV_ProductPriceListItem updatedProdPrice = productEntryFragment.getFormValues(prodDetails);

            String productCode = BL_INV_Management.saveNewProduct(isAddMode(), prodDetails,
                    updatedProdPrice, null, null);
            if (!ValidationHelper.isNullOrEmpty(productCode)) {
                BL_COM_Management.deleteDocument("DocumentID",
                        String.valueOf(oldPhotoId), null);
            }
            bindFragments();

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        }
    }

    /**
     * Returns true when the product ends up with a code, and on success also saves price lists and
     * modifiers in Add or Edit mode.
     */
    private boolean updateProductInfo() {
        boolean status=false;
        INV_Product prodDetails = productEntryFragment.getFormValues();
        INV_ProductPriceListItem prodPrice = new INV_ProductPriceListItem();
        String imagePath = productEntryFragment.getImagePath();
        // In distribution mode a product applicable to all branches is not written; the current
        // code is reused, so the method reports success without saving.
        if(JustBillingApplication.getJbContext().isDistribution()){
            if(!prodDetails.getApplicableForAllBranch().equalsIgnoreCase("Y")){
                // The field is overwritten with the returned code, which isAddOREditModeBlock
                // later writes into the price list and modifier rows.
                productCode = BL_INV_Management.saveNewProduct(isAddMode(), prodDetails,
                        prodPrice, imagePath, null);
            }else{
                productCode=getProductCode();
            }
        }
        else{
            productCode = BL_INV_Management.saveNewProduct(isAddMode(), prodDetails,
                    prodPrice, imagePath, null);
        }
        if (!ValidationHelper.isNullOrEmpty(productCode)) {
            // The current code then becomes the form's product code rather than the returned
            // value.
            setProductCode(prodDetails.getProductCode());
            if(isAddMode()||isEditMode()){
                isAddOREditModeBlock();
            }

            if (UiHelper.isOrientationPortrait(this)) {
                ActionBar actionBar = getSupportActionBar();
                Objects.requireNonNull(actionBar);
                actionBar.setTitle(prodDetails.getProduct());
            }
            status= true;
        } else {
            UiHelper.showSnackBarMessage(frmProductMaster,
                    this.getString(R.string.msg_save_failed),
                    -1,
                    Enumerators.MessageType.Error);
             status=false;
        }
        return status;
    }

   /**
    * Each valid price list is saved with its map key as the price list id, the selected variant,
    * this product's code, modified-from "A", and a unit price of 0 when none was given.
    */
   private void isAddOREditModeBlock() {
       HashMap<Integer, INV_ProductPriceListItem> itemHashMap =
               productEntryFragment.getPricingInfo().getValidPriceListsInAddMode();
       if(itemHashMap.size()>0){
           for (Integer item:itemHashMap.keySet()) {
               Objects.requireNonNull(itemHashMap.get(item)).setPriceListID(item);
               SpinnerData selectedItem= (SpinnerData)productEntryFragment.getPricingInfo().spnVariantsList.getSelectedItem();
               if(selectedItem!=null ) {
                   Objects.requireNonNull(itemHashMap.get(item)).setVariantCode(selectedItem.getValue());
               }

               Objects.requireNonNull(itemHashMap.get(item)).setProductCode(this.productCode);
               Objects.requireNonNull(itemHashMap.get(item)).setModifiedFrom("A");
               if(Objects.requireNonNull(itemHashMap.get(item)).getUnitPrice()==null){
                   Objects.requireNonNull(itemHashMap.get(item)).setUnitPrice(new BigDecimal(0));
               }
               BL_INV_Management.savePriceListItem(itemHashMap.get(item),null);

               // The modifier rewrite sits inside the price list loop, so with two valid price
               // lists it runs twice, and with none the modifiers are not saved at all.
               if (!productEntryFragment.spnCategory.getSelectedValue().getDisplay().trim().equals("Modifier")
                       && productEntryFragment.getModifierModifiedList() != null
                       && !productEntryFragment.getModifierModifiedList().isEmpty()) {
                   // quotes are doubled so the code stays inside the SQL string literal
                   BL_Common.deleteData("INV_ProductModifiers", " ProductCode = '" + String.valueOf(productCode).replace("'", "''") + "'", null);
                   // Only the modifiers marked as selected get a new mapping row for this product.
                   INV_ProductModifiers mapper;
                   for (INV_ProductModifiers_Master modifierMaster : productEntryFragment.getModifierModifiedList()) {
                       if (modifierMaster.isSelected()) {
                           mapper = new INV_ProductModifiers();
                           mapper.setProductCode(productCode);
                           mapper.setModifierProductCode(modifierMaster.getProductCode());
                           mapper.setOrgID(String.valueOf(modifierMaster.getOrgID()));
                           BL_SAL_Management.saveProductModifiersSourceDetails(ProductMasterActivity.this, mapper, null,false);
                       }
                   }
               }
           }
       }
   }

    public void getProducts(String filter) {
        // The active price list code is loaded from the default when it is empty, before the list
        // load task starts.
        if (TextUtils.isEmpty(JustBillingApplication.getJbContext().getPriceListCode())){
            String code = BL_INV_Management.getAppliedDefaultPriceListCode(this, null);
            JustBillingApplication.getJbContext().setPriceListCode(code);
        }
       new GetVUProductsListTask(this, filter).execute();
    }

    public ArrayList<INV_Top_Sale_Product> getTopSaleProducts(String filter) {
        // The result is also kept in the topSaleProducts field.
        topSaleProducts = BL_INV_Management.getTopSaleVUProductsMasterData(filter);
        return topSaleProducts;
    }

    public void bindFragments() {
        // Only the list fragment is reloaded.
        productMasterFragment.bindProducts();
    }

    public void afterCloudDelete(MethodReturn result, String code) {
        // A successful server delete is followed by the local delete, whose result goes to the
        // list fragment; a null or failed result reports false.
        if (result != null && result.getIsSuccess()) {
            boolean status = deleteProduct(code);
            productMasterFragment.afterProductDeleted(status);
        } else {
            productMasterFragment.afterProductDeleted(false);
        }
    }

    public void afterCloudImageDelete(MethodReturn result, String code) {
        // After a successful server image delete the product is saved, its photo reference is
        // cleared in applyInEffectivePlaces, and the screen shows the saved record.
        if (result != null && result.getIsSuccess()) {
            if (updateProductInfo()) {
                applyInEffectivePlaces();
                recordSaved();
            }
        } else {
            UiHelper.showSnackBarMessage(frmProductMaster,
                    this.getString(R.string.msg_save_failed),
                    -1,
                    Enumerators.MessageType.Error);
        }
    }

    public void cameraRedirect(){
        // The camera flow belongs to the entry fragment.
        productEntryFragment.redirect();
    }

    public  void redirect(){
     // The picked image comes back to onActivityResult under REQUEST_CODE_IMAGE_SELECTION.
     startActivityForResult(ImageHelper.getPickImageIntent(this), REQUEST_CODE_IMAGE_SELECTION);
    }


    public void setMode(Enumerators.ScreenMode mode) {
        // All frames are hidden first; in landscape the list frame is shown again, so it sits
        // beside whichever frame the mode adds.
        screenMode = null;
        frmProductMaster.setVisibility(View.GONE);
        frmProductEntry.setVisibility(View.GONE);
        frmProductDetail.setVisibility(View.GONE);
        frmProductPreview.setVisibility(View.GONE);
        if (UiHelper.isOrientationPortrait(getApplicationContext())) {
            frmProductMaster.setVisibility(View.GONE);
        } else {
            frmProductMaster.setVisibility(View.VISIBLE);
        }

        switch (mode) {
            case List:
                setListMode();
                // List mode shows the list in portrait as well.
                frmProductMaster.setVisibility(View.VISIBLE);
                toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case View:
                setViewMode();
                frmProductPreview.setVisibility(View.VISIBLE);
                if (UiHelper.isOrientationPortrait(this)) {
                    Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_v_back);
                    toolbar.setTitleTextColor(getResources().getColor(R.color.color_on_accent));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                productPreviewFragment.scrollViewUp();
                break;
            case Edit:
                setEditMode();
                frmProductEntry.setVisibility(View.VISIBLE);
                // The modifier list is cleared before it is loaded again.
                productEntryFragment.allModifiersList.clear();
                productEntryFragment.getAllModifiersList();
                toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case Add:
                setAddMode();
                frmProductEntry.setVisibility(View.VISIBLE);
                productEntryFragment.allModifiersList.clear();
                productEntryFragment.getAllModifiersList();
                toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
                Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
        // Called directly, not through invalidateOptionsMenu, so items change at once; before the
        // menu exists it returns at the null check.
        onPrepareOptionsMenu(menu);
    }

    public boolean isEditMode() {
        // The four mode checks compare by identity, so all of them are false while screenMode is
        // null.
        return Enumerators.ScreenMode.Edit == screenMode;
    }

    private void setEditMode() {
        this.screenMode = Enumerators.ScreenMode.Edit;
    }

    public boolean isAddMode() {
        return Enumerators.ScreenMode.Add == screenMode;
    }

    private void setAddMode() {
        this.screenMode = Enumerators.ScreenMode.Add;
    }

    public boolean isListMode() {
        return Enumerators.ScreenMode.List == screenMode;
    }

    private void setListMode() {
        this.screenMode = Enumerators.ScreenMode.List;
    }

    public boolean isViewMode() {
        return Enumerators.ScreenMode.View == screenMode;
    }

    private void setViewMode() {
        this.screenMode = Enumerators.ScreenMode.View;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String prodOrder) {
        productCode = prodOrder;
    }

    public String getProduct() {
        return this.product;
    }

    public ArrayList<VU_INV_Product> getProductList() {
        return products;
    }

    public String getPriceListItemID() {
        return priceListItemID;
    }

    public void setPriceListItemID(String priceListItemID) {
        this.priceListItemID = priceListItemID;
    }

    public void showSnackBar(String text, Enumerators.MessageType messageType) {
        // Unlike the save messages, these snackbars are anchored on the entry frame.
        UiHelper.showSnackBarMessage(frmProductEntry, text, 0, messageType);
    }

    private void animateView(View view){
        // Slides the view in from the top over 500 ms; the transition must start on the parent
        // before the visibility change for the change to animate.
        Transition transition = new Slide(Gravity.TOP);
        transition.setDuration(500);
        transition.addTarget(view);
        TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), transition);
        view.setVisibility(View.VISIBLE);
    }

    public  void isShowDetail(boolean isShowDetail){
        // The same flag goes to both the preview and the entry fragment.
        productPreviewFragment.isShowDetail(isShowDetail);
        productEntryFragment.isShowDetail(isShowDetail);
    }

    public  void postData( ArrayList<VU_INV_Product> orders){
        // The list is kept for the search lookup in onMessageEvent before the list fragment is
        // updated with it.
        this.products =orders;
        productMasterFragment.updateView(orders);
    }

    public void parentSpinnerBinded() {
        // Each fragment updates its parent product data only when it exists.
        if (productEntryFragment !=null){
            productEntryFragment.updateDataToParentProduct();
        }
        if (productPreviewFragment !=null){
            productPreviewFragment.updateDataToParentProduct();
        }
    }

}

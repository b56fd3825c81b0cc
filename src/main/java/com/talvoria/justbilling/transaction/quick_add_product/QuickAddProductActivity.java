/*
 * Hosts the quick product entry fragment and saves what it collects. On save it checks the
 * fragment's pricing and form, stores the product through BL_INV_Management, then saves its price
 * list items and selected modifiers. It then opens BillingActivity with the new product code, a
 * quantity of one and a unit price read from the price list view. The application-wide price list
 * code is captured in onCreate and written back whenever the screen is left or a save finishes.
 * Image picking results and camera permission results are turned into actions on the same
 * fragment.
 */
package com.talvoria.justbilling.transaction.quick_add_product;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.talvoria.justbilling.orm.INV_ProductModifiers_Master;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Both fragment callbacks are thin: onProductActiveCheck does nothing and hideMenu only runs the
 * interface's default method, so the fragment gets no behaviour from this class through them.
 */
public class QuickAddProductActivity extends AppCompatActivity implements QuickAddProductFragment.OnFragmentInteractionListener {

    /**
     * Holds the code returned by saveNewProduct. After a successful save it is replaced by the
     * form's product code, and it is then used to link price list items and modifiers.
     */
    String productCode;
    /**
     * Chosen after permissions are granted: true sends the user to the fragment's camera scanner,
     * false to the image picker.
     */
    public boolean isQrCode = false;
    MenuItem menuSave;
    String priceListItemID;
    ArrayList<VU_INV_Product> products;
    FrameLayout frmAddProduct;
    Toolbar toolbar;
    /**
     * Snapshot of the application's price list code taken in onCreate. It is written back to the
     * application context on back and on save, which restores the value captured at creation.
     */
    String priceListCode;
    Menu menu;
    public QuickAddProductFragment quickAddProductFragment;
    /**
     * The same request code starts the image picker in redirect and is matched in
     * onActivityResult.
     */
    static final int REQUEST_CODE_IMAGE_SELECTION = 104;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public String getPriceListCode() {
        return priceListCode;
    }

    public void setPriceListCode(String priceListCode) {
        this.priceListCode = priceListCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_quick_add_product);
        // Must run before setTitle and the fragment calls below, because the toolbar and fragment
        // fields stay null until views are looked up.
        inflateViews();
        setTitle();
        quickAddProductFragment.scrollViewUp();
        quickAddProductFragment.resetEntryForm();
        setPriceListCode(JustBillingApplication.getJbContext().getPriceListCode());
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open scanner and keeps the screen. Only a second back, with no
        // scanner showing, finishes the activity and restores the price list code.
        if (quickAddProductFragment.isScanMode()) {
            quickAddProductFragment.setScannerVisibility(false);
        } else {
            UiHelper.finishActivity(this);
            UiHelper.hideSoftKeyboard(this);
            JustBillingApplication.getJbContext().setPriceListCode(getPriceListCode());
        }
    }

    private void setTitle(){
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Add Product");
            toolbar.setTitleTextColor(getResources().getColor(R.color.search_customer));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons_back_black);
        }
    }

    private void inflateViews() {
        toolbar = findViewById(R.id.toolbar_add_product);
        frmAddProduct = findViewById(R.id.frm_add_product);
        quickAddProductFragment = (QuickAddProductFragment) getSupportFragmentManager().findFragmentById(R.id.frg_quick_add_product);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The save item is shown every time the menu is prepared. A null menu reports that no menu
        // should be shown.
        if (menu != null) {
            menuSave = menu.findItem(R.id.action_save);

            menuSave.setVisible(true);
            return super.onPrepareOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so it closes the scanner the same way
        // the hardware back key does.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_save) {
            performSave();
        }

        return super.onOptionsItemSelected(item);

    }

    private void performSave() {

        // Pricing validation fails silently here. If any entered price list is invalid, nothing is
        // saved and no message is shown from this method.
        if (quickAddProductFragment.getPricingInfo().validateValidatedHashmaps()) {

            // Read before saving only to get the product code for the billing intent. saveProduct
            // and updateProductInfo read the form again on their own.
            INV_Product product = quickAddProductFragment.getFormValues();

            if (saveProduct()) {

                recordSaved();
                Intent billingScreen = new Intent(this, BillingActivity.class);
                billingScreen.putExtra("ProductCode", product.getProductCode());
                // Quantity and unit price are passed as strings, so BillingActivity receives text
                // such as "1.0" and "0".
                billingScreen.putExtra("Quantity", "1.0");

                // The snapshot is restored before the lookup. As a result, the non-purchase query
                // below filters on the price list code captured at onCreate.
                JustBillingApplication.getJbContext().setPriceListCode(getPriceListCode());
                ArrayList<VU_INV_ProductPriceListItem> priceListItemList;

                // Quotes in the product code are doubled so they stay inside the SQL literal
                String escapedProductCode = product.getProductCode() == null ? null : product.getProductCode().replace("'", "''");

                // In purchase invoice mode the price comes from the standard purchase price list
                // instead of the current sales price list.
                if (ObjectHolder.getCart(this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                    String standardPurchasePriceCode = Enumerators.PriceListCode.StandardPurchasePrice.getValue();
                    String selectQry = "Select * from VU_INV_ProductPriceListItems " +
                            "where ProductCode = '" + escapedProductCode + "' and PriceListCode = '" + standardPurchasePriceCode + "'";
                    priceListItemList = BL_Common.getList(selectQry, VU_INV_ProductPriceListItem.class, null);

                } else {
                    String selectQry = "Select * from VU_INV_ProductPriceListItems " +
                            "where ProductCode = '" + escapedProductCode + "' and PriceListCode = '" + JustBillingApplication.getJbContext().getPriceListCode() + "'";
                    priceListItemList = BL_Common.getList(selectQry, VU_INV_ProductPriceListItem.class, null);
                }

                // Takes the first matching row's unit price, or "0" when nothing matches. For
                // example, a new product with no item on the chosen list gives "0".
                String price = priceListItemList.isEmpty() ? "0" : priceListItemList.get(0).getUnitPrice().toString();

                billingScreen.putExtra("UnitPrice", price);

                // The table selection flag "T" is added only when the cart's sales order type is
                // table service. An empty or null type skips it.
                if (!ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSOTypeCode()) &&
                        ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                    billingScreen.putExtra("TableSelectionClick", "T");
                }

                JustBillingApplication.getJbContext().setPriceListCode(getPriceListCode());
                startActivity(billingScreen);
                // Finishing here keeps this form out of the back stack once billing opens.
                finish();

            }

        }
    }

    /**
     * Returns false without a message when the form is invalid. It also returns false when an
     * image was deleted while the app runs in cloud mode, and in that case nothing is saved.
     */
    private boolean saveProduct() {
        if (quickAddProductFragment.validateForm()) {
            quickAddProductFragment.getFormValues();
            if (quickAddProductFragment.isImageDeleted && JustBillingApplication.getJbContext().isCloud())
                return false;

            if (updateProductInfo())
                return true;
        }
        return false;
    }

    private void recordSaved() {
        UiHelper.showSnackBarMessage(frmAddProduct, getString(R.string.msg_save_success), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Success);
        isShowDetail(true);
    }

    public void isShowDetail(boolean isShowLayout) {
        quickAddProductFragment.isShowDetail(isShowLayout);
    }

    /**
     * Saves the product with an empty INV_ProductPriceListItem and the fragment's image path. A
     * non-empty returned code counts as success.
     */
    private boolean updateProductInfo() {

        INV_Product product;
        product = quickAddProductFragment.getFormValues();
        INV_ProductPriceListItem priceListItem = new INV_ProductPriceListItem();
        String ProductImagePath = quickAddProductFragment.getImagePath();

        // In distribution mode the save call is skipped when the product applies to all branches
        // ("Y", compared case-insensitively). The existing productCode is reused instead, so a
        // null code leads to the failure message.
        if(JustBillingApplication.getJbContext().isDistribution())
        {
           if(!product.getApplicableForAllBranch().equalsIgnoreCase("Y"))
            productCode = BL_INV_Management.saveNewProduct(isAddMode(), product, priceListItem, ProductImagePath, null);
        else
           productCode = getProductCode();
        }
        else {
            productCode = BL_INV_Management.saveNewProduct(isAddMode(), product, priceListItem, ProductImagePath, null);
        }

        if (!ValidationHelper.isNullOrEmpty(productCode)) {
            // The stored code becomes the form's product code, not the value the save call
            // returned.
            setProductCode(product.getProductCode());
            // isAddMode always returns true, so price lists and modifiers are saved after every
            // successful product save.
            if (isAddMode() || isEditMode()) {
                isAddOREditModeBlock();
            }
            // The title switches to the product name only in portrait orientation.
            if (UiHelper.isOrientationPortrait(this)) {
                ActionBar supportActionBar = getSupportActionBar();
                Objects.requireNonNull(supportActionBar).setTitle(product.getProduct());
            }
            return true;
        } else {
            UiHelper.showSnackBarMessage(frmAddProduct, getString(R.string.msg_save_failed), Snackbar.LENGTH_SHORT,Enumerators.MessageType.Error);
            return false;
        }
    }

    /**
     * For each valid price list, keyed by price list ID, it fills in the ID, the spinner's
     * selected variant, the product code and the "A" origin before saving. A null price becomes
     * zero. The variant is read from one spinner, so all lists get the same variant.
     */
    private void isAddOREditModeBlock() {
            HashMap<Integer, INV_ProductPriceListItem> validPriceListsInAddMode = quickAddProductFragment.getPricingInfo().getValidPriceListsInAddMode();
            if (validPriceListsInAddMode.size() > 0) {
                for (Integer priceListID :
                        validPriceListsInAddMode.keySet()) {
                    Objects.requireNonNull(validPriceListsInAddMode.get(priceListID)).setPriceListID(priceListID);
                    SpinnerData selectedVariant = (SpinnerData) quickAddProductFragment.getPricingInfo().spnVariantsList.getSelectedItem();
                    if (selectedVariant != null) {
                        Objects.requireNonNull(validPriceListsInAddMode.get(priceListID)).setVariantCode(selectedVariant.getValue());
                    }
                    Objects.requireNonNull(validPriceListsInAddMode.get(priceListID)).setProductCode(productCode);
                    Objects.requireNonNull(validPriceListsInAddMode.get(priceListID)).setModifiedFrom("A");

                    if (Objects.requireNonNull(validPriceListsInAddMode.get(priceListID)).getUnitPrice() == null)
                        Objects.requireNonNull(validPriceListsInAddMode.get(priceListID)).setUnitPrice(new BigDecimal(0));

                    BL_INV_Management.savePriceListItem(validPriceListsInAddMode.get(priceListID), null);
                }
            }

                    // Modifiers
                    if (!quickAddProductFragment.spnCategory.getSelectedValue().getDisplay().trim().equals("Modifier")) {
                        // Modifier links are skipped when the selected category's trimmed display
                        // text is exactly "Modifier". A null or empty modifier list also saves
                        // nothing.
                        if (quickAddProductFragment.getModifierModifiedList() != null && !quickAddProductFragment.getModifierModifiedList().isEmpty()) {
                            for (INV_ProductModifiers_Master modifiers_master : quickAddProductFragment.getModifierModifiedList()) {
                                // Only entries marked selected become INV_ProductModifiers rows.
                                // Each links this product to the modifier's product code and
                                // carries its org ID as text.
                                if (modifiers_master.isSelected()) {
                                    INV_ProductModifiers modifiers = new INV_ProductModifiers();
                                    modifiers.setProductCode(productCode);
                                    modifiers.setModifierProductCode(modifiers_master.getProductCode());
                                    modifiers.setOrgID(String.valueOf(modifiers_master.getOrgID()));

                                    BL_SAL_Management.saveProductModifiersSourceDetails(this, modifiers, null, false);
                                }
                            }
                        }
                    }
    }

    /**
     * Uses the long duration, unlike the short snack bars shown for save success and failure.
     */
    public void showSnackBar(String msg, Enumerators.MessageType messageType) {
        UiHelper.showSnackBarMessage(frmAddProduct, msg, Snackbar.LENGTH_LONG, messageType);
    }

    @Override
    public void onProductActiveCheck(boolean value) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.QuickAddProductActivity.getValue());
    }

    @Override
    public void hideMenu(boolean isShowMode) {
        QuickAddProductFragment.OnFragmentInteractionListener.super.hideMenu(isShowMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = null;
        // Any other request code, or a cancelled pick, is ignored without a message.
        if (requestCode == REQUEST_CODE_IMAGE_SELECTION && resultCode == RESULT_OK ) {
            try {
                // Above Android 10 the bitmap is decoded with ImageDecoder. On older versions
                // ImageHelper extracts it.
                if(Build.VERSION.SDK_INT> Build.VERSION_CODES.Q)
                    photo= actResultBlock(data, photo);
                else
                    photo = ImageHelper.getImageFromResult(this, resultCode, data);

                // A null bitmap, for example after a failed decode, shows a generic error toast
                // instead of updating the fragment.
                if (photo != null) {
                    quickAddProductFragment.onImageIntent(photo);
                } else
                    UiHelper.showMessage(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);

            } catch (Exception ex) {
                // Exceptions are only logged, and the user sees nothing.
                LogHelper.writeLog(ex, "onActResult ProdCatMaster");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean isPermissionForBlock=true;
            // Grant results are checked only for request code 0, and an empty result array counts
            // as denied. Any other request code is treated as fully granted.
            if (requestCode == 0)
                isPermissionForBlock = grantResults.length > 0 && permissionForBlock(grantResults, isPermissionForBlock);

            if (isPermissionForBlock) {
                if (isQrCode)
                    cameraRedirect();
                else
                    redirect();
            } else {

                // If Android says a rationale should be shown, camera permission is requested
                // again. Otherwise PermissionHelper's alert is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    PermissionHelper.checkForCameraPermissions(this,false);
                } else {
                    PermissionHelper.permissionAlert(this);
                }
            }
        }
    }

    public void cameraRedirect() {
        quickAddProductFragment.redirect();
    }

    public void redirect() {
        Intent chooseImageIntent = ImageHelper.getPickImageIntent(this);
        startActivityForResult(chooseImageIntent, REQUEST_CODE_IMAGE_SELECTION);
    }

    /**
     * Returns false at the first result that is not granted, or else passes the incoming flag
     * through. For example, results GRANTED then DENIED give false.
     */
    private boolean permissionForBlock(@NonNull int[] grantResults, boolean isPermissionForBlock) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isPermissionForBlock = false;
                break;
            }
        }
        return isPermissionForBlock;
    }

    /**
     * When the result carries a URI, or has no extras, the image is decoded from that URI through
     * the content resolver. A decode failure is logged and leaves photo as passed in. Otherwise
     * the bitmap is taken from the "data" extra. A null intent returns the incoming photo
     * unchanged.
     */
    private Bitmap actResultBlock(Intent data, Bitmap photo) {

        if ((data != null) && ((data.getExtras() == null) || (data.getData() != null))) {

            Uri photoUri = data.getData();

            try {
                ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), photoUri);
                photo = ImageDecoder.decodeBitmap(source);

            } catch (IOException e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }


        } else if (data != null) {
            if (data.getExtras() != null) {
                photo = (Bitmap) data.getExtras().get("data");
            }
        }
        return photo;
    }

    /**
     * Forwards to the fragment only once it has been found, so a call made before the views are
     * looked up does nothing.
     */
    public void parentSpinnerBinded() {
        if (quickAddProductFragment != null)
            quickAddProductFragment.updateDataToParentProduct();
    }

    /**
     * Fixed at true, so every save runs as an add.
     */
    public boolean isAddMode() {
        return true;
    }

    /**
     * Fixed at false. Only isAddMode decides the save paths shown here.
     */
    public boolean isEditMode() {
        return false;
    }
}

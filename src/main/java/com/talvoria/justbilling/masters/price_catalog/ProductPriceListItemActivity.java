/*
 * Lets the user pick a product from a list and edit its prices across price lists, switching
 * between List, Edit and View modes by showing or hiding two frames: the master list and the entry
 * form. In landscape the master frame stays visible beside the form; in portrait only one pane
 * shows at a time. Products load through getProducts and arrive in postData, which hands them to
 * the master fragment. A list click, a search event or a PRODUCT_CODE intent extra all lead to
 * onUpdateClick, which fills the entry form. Saving validates the form, writes each valid
 * price-list item, then either returns the code to the caller or reloads the list.
 */
package com.talvoria.justbilling.masters.price_catalog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.GetProductPriceListTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductPriceListItemActivity extends AppCompatActivity implements ProductPriceListItemMasterFragment.OnFragmentInteractionListener{

    ProductPriceListItemEntryFragment frgProductPriceListEntry;
    ProductPriceListItemMasterFragment frgProductPriceListMaster;
    FrameLayout frmProductPriceListEntry, frmProductPriceListMaster;
    /**
     * Current mode, which drives menu visibility and back navigation; it is assigned only through
     * setMode.
     */
    Enumerators.ScreenMode screenMode;
    Toolbar toolbar;
    /**
     * Saved in onCreateOptionsMenu so setMode can refresh item visibility; it stays null until the
     * menu exists.
     */
    Menu menu;
    /**
     * Query text passed to the load task; null when no search is active.
     */
    private String searchData;

    String priceListItemID;
    /**
     * Code of the selected product, used when saving, when scrolling the list and when loading.
     */
    String productCode;

    /**
     * Last list received in postData, searched by onMessageEvent for a matching code.
     */
    ArrayList<VU_INV_Product> inventoryProducts;

    public ProductPriceListItemActivity(){}

    /**
     * Order matters: the views must be bound before setMode touches the frames, and List mode is
     * set before processIntent so that an intent product can then switch to Edit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_product_price_list_items);

        inflateViews();
        setTitle();
        init();
        setMode(Enumerators.ScreenMode.List);
        processIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.ProductPriceListItemActivity.getValue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;

        getMenuInflater().inflate(R.menu.menu_product_price_list, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // After a successful save, a caller that passed PRODUCT_CODE gets that code back with
            // RESULT_OK and the screen closes; otherwise the list reloads, and portrait returns to
            // List while landscape stays in Edit.
            case R.id.action_inventory_save:
                boolean isSaved = updateProductPrice();
                if(isSaved) {

                    if (getIntent() != null && getIntent().hasExtra("PRODUCT_CODE")) {
                        Intent intent = new Intent();
                        intent.putExtra("PRODUCT_CODE", getProductCode());
                        setResult(RESULT_OK, intent);
                        UiHelper.finishActivity(this);
                    } else {
                        frgProductPriceListMaster.bindProductPriceList();

                        if (UiHelper.isOrientationPortrait(this)) {
                            UiHelper.hideSoftKeyboard(this);
                            setMode(Enumerators.ScreenMode.List);
                        } else {
                            setMode(Enumerators.ScreenMode.Edit);
                        }
                    }

                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.Buttons.getValue(),
                            this.getResources().getString(R.string.text_save),
                            Enumerators.EventAction.Save.getValue(),
                            Enumerators.AnalyticsScreenName.ProductPriceListItemActivity.getValue());
                }
                // The keyboard is hidden whether or not the save succeeded.
                UiHelper.hideSoftKeyboard(this);
                break;

            case R.id.action_search:

                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        this.getResources().getString(R.string.Search),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.ProductPriceListItemActivity.getValue()
                );


                frgProductPriceListMaster.toggleSearchView();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // setMode calls this directly, and the menu is still null until onCreateOptionsMenu has
        // run.
        if (menu == null)
            return false;

        MenuItem menuSave = menu.findItem(R.id.action_inventory_save);
        MenuItem menuSearch = menu.findItem(R.id.action_search);
        MenuItem menuSelAll = menu.findItem(R.id.inventory_select_all);
        MenuItem menuDeSelAll = menu.findItem(R.id.inventory_deselect_all);

        // Every item is hidden first, and each mode then turns on only its own items; select-all
        // and deselect-all are never shown here.
        menuSave.setVisible(false);
        menuSearch.setVisible(false);
        menuSelAll.setVisible(false);
        menuDeSelAll.setVisible(false);

        switch (screenMode) {

            case List:

                if(UiHelper.isOrientationPortrait(this)){
                    menuSearch.setVisible(true);
                }else{
                    // In landscape the entry pane sits beside the list, so Save is offered in List
                    // mode as well, if the user has edit rights.
                    if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_ProductPriceLists.name(), Enumerators.EventAction.Edit.getValue()))
                        menuSave.setVisible(true);

                    /*Search is hidden when opened for a single product*/
                    if(!(getIntent() != null && getIntent().hasExtra("PRODUCT_CODE")))
                        menuSearch.setVisible(true);

                }
                break;
            case Edit:
                editModeBlock(menuSave, menuSearch);
                break;
            case View:
                if(!UiHelper.isOrientationPortrait(this))
                    menuSearch.setVisible(true);
                break;
        }

        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * Save needs the user's Edit right on APP_ProductPriceLists in either orientation; Search
     * appears only in landscape, and only when the screen was not opened for a single product.
     */
    private void editModeBlock(MenuItem menuSave, MenuItem menuSearch){
        if (UiHelper.isOrientationPortrait(this)) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_ProductPriceLists.name(), Enumerators.EventAction.Edit.getValue()))
                menuSave.setVisible(true);
        } else {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_ProductPriceLists.name(), Enumerators.EventAction.Edit.getValue()))
                menuSave.setVisible(true);

            /*Search is hidden when opened for a single product*/
            if(!(getIntent() != null && getIntent().hasExtra("PRODUCT_CODE")))
                menuSearch.setVisible(true);
        }
    }

    /**
     * The product code is recorded before the list is notified and the form is filled. The form is
     * reset before the new product's price lists are loaded, so values from the previous product
     * are cleared. In portrait the title shows the product name, because only the form is visible.
     */
    @Override
    public void onUpdateClick(VU_INV_Product product){

        this.setProductCode(product.getProductCode());
        frgProductPriceListMaster.notifyDataSetChanged();
        setMode(Enumerators.ScreenMode.Edit);
        frgProductPriceListEntry.resetEntryForm();
        frgProductPriceListEntry.setPriceList(product);
        frgProductPriceListEntry.getPriceListsAndsetInHashmap();
        frgProductPriceListEntry.bindProductPriceList();

        if(UiHelper.isOrientationPortrait(this))
            setToolTitle(product.getProduct());
        else
            setToolTitle(this.getResources().getString(R.string.price_list));
    }

    @Override
    public void resetEntryForm() {frgProductPriceListEntry.resetEntryForm();   }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A single-product launch or landscape closes at once; in portrait, Edit or View goes back to
     * the list, and only List mode closes.
     */
    @Override
    public void onBackPressed() {

        UiHelper.hideSoftKeyboard(this);

        if(getIntent() != null && getIntent().hasExtra("PRODUCT_CODE")){
            UiHelper.finishActivity(this);

        }else if(UiHelper.isOrientationLandscape(this)){
            UiHelper.finishActivity(this);
        }
        else{
            if(isListMode()){
                UiHelper.finishActivity(this);
            }else{
                setMode(Enumerators.ScreenMode.List);
            }
        }
    }

    @Subscribe
    public void onMessageEvent(JBEvent<GenericSearchItem> event) {
        // Only this event code is handled; the first loaded product whose code equals the search
        // value is opened and scrolled to, and a value with no match does nothing.
        if( "OnProductPriceListSearch".equals(event.getEventCode()) ){
            GenericSearchItem searchItem = event.getEventData();
            if(null == searchItem) return;

            for(VU_INV_Product product  : inventoryProducts) {
                if(product.getProductCode().equals(searchItem.getValue())) {
                    onUpdateClick(product);
                    frgProductPriceListMaster.scrollToSelectedProductPriceList();
                    break;
                }
            }
        }
    }

    private  void inflateViews(){

        this.toolbar = (Toolbar) findViewById(R.id.toolbar_product_price_list);
        this.frgProductPriceListMaster = (ProductPriceListItemMasterFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment_product_price_list_master);
        this.frgProductPriceListEntry = (ProductPriceListItemEntryFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment_product_price_list_entry);
        this.frmProductPriceListMaster = (FrameLayout) findViewById(R.id.frm_product_price_list_master);
        this.frmProductPriceListEntry = (FrameLayout) findViewById(R.id.frm_product_price_list_entry);

    }

    /**
     * The up arrow reaches onOptionsItemSelected as android.R.id.home, which calls onBackPressed.
     */
    private void setTitle() {
        setSupportActionBar(toolbar);

        if (null != getSupportActionBar()) {
            this.setToolTitle(this.getResources().getString(R.string.price_list));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setToolTitle(String title){
        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(title);
        }
    }

    private void init() {
        // Registering is what delivers onMessageEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns true when validation passes, even if no item is valid and nothing is saved. Returns
     * false when validation fails or any step throws, and the exception message is shown over the
     * master frame. An exception partway through the save leaves earlier items already saved.
     */
    private boolean updateProductPrice() {
        try {
            boolean isSave = frgProductPriceListEntry.validateValidHashmap();
            if(isSave){
                HashMap<Integer, INV_ProductPriceListItem> index = frgProductPriceListEntry.getValidPriceListsInAddMode();
                if(index.size() > 0)
                    forBlock(index);
                return true;
            }
        } catch (Exception e) {
            UiHelper.showSnackBarMessage(frmProductPriceListMaster, e.getMessage(), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
        }

        return false;
    }

    /**
     * Each map key is the price-list ID and is stamped onto its item; every item also gets the
     * current product code and the variant currently selected in the spinner. For example, {3 →
     * item with null price} is saved with price list ID 3 and a unit price of 0.
     */
    private void forBlock(HashMap<Integer, INV_ProductPriceListItem> index) {
        for (Integer i : index.keySet()) {
            index.get(i).setPriceListID(i);
            SpinnerData selectedItem = (SpinnerData) frgProductPriceListEntry.spnVariantsList.getSelectedItem();
            if (null != selectedItem)
                index.get(i).setVariantCode(selectedItem.getValue());

            index.get(i).setProductCode(this.getProductCode());
            index.get(i).setModifiedFrom("A");

            if(index.get(i).getUnitPrice() == null )
                index.get(i).setUnitPrice(new BigDecimal(0));

            BL_INV_Management.savePriceListItem(index.get(i), null);
        }
    }

    /**
     * A caller can open one product directly: it is loaded with getVUProductForAllBranch and goes
     * straight to Edit mode.
     */
    private void processIntent() {
        if(getIntent() != null && getIntent().hasExtra("PRODUCT_CODE")){
            this.setProductCode(getIntent().getStringExtra("PRODUCT_CODE"));
            onUpdateClick(BL_INV_Management.getVUProductForAllBranch(this.getProductCode(), null));
        }
    }

    /**
     * The task gets the intent, the current search text and the selected product code.
     */
    public void getProducts() {
        new GetProductPriceListTask(this, getIntent(), searchData, this.getProductCode()).execute();
    }

    /**
     * Keeps the list for search lookups and forwards the same list to the master fragment.
     */
    public void postData(ArrayList<VU_INV_Product> products) {
        inventoryProducts = products;
        frgProductPriceListMaster.updateData(products);
    }

    public void showSnackBar(String msg, Enumerators.MessageType messageType) {
        UiHelper.showSnackBarMessage(frmProductPriceListEntry, msg, Snackbar.LENGTH_LONG, messageType);
    }

    /**
     * screenMode is cleared first and stays null until the chosen case sets it. The entry frame is
     * hidden, and the master frame shows only in landscape; the case then reveals its own pane.
     * Example: portrait Edit shows only the entry frame, while landscape Edit shows both frames.
     */
    public void setMode(Enumerators.ScreenMode currentScreenMode) {
        screenMode = null;

        if(UiHelper.isOrientationPortrait(this))
        {
            frmProductPriceListMaster.setVisibility(View.GONE);
        }

        frmProductPriceListEntry.setVisibility(View.GONE);

        if (UiHelper.isOrientationPortrait(getApplicationContext())) {
            frmProductPriceListMaster.setVisibility(View.GONE);
        }else{
            frmProductPriceListMaster.setVisibility(View.VISIBLE);
        }

        switch (currentScreenMode) {
            case View:
                setViewMode();
                frmProductPriceListEntry.setVisibility(View.VISIBLE);
                break;
            case Edit:
                setEditMode();
                frmProductPriceListEntry.setVisibility(View.VISIBLE);
                break;
            case List:
                // Restores the generic title, since onUpdateClick may have set a product name.
                this.setToolTitle(this.getResources().getString(R.string.price_list));
                setListMode();
                frmProductPriceListMaster.setVisibility(View.VISIBLE);
                break;

        }

        /*refresh menu item visibility for the new mode*/
        onPrepareOptionsMenu(this.menu);
    }

    public boolean isEditMode() {
        return Enumerators.ScreenMode.Edit == screenMode;
    }

    private void setEditMode() {
        screenMode = Enumerators.ScreenMode.Edit;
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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPriceListItemID() {
        return priceListItemID;
    }

    public void setPriceListItemID(String priceListItemID) {
        this.priceListItemID = priceListItemID;
    }

    /**
     * A null query, sent when search closes, reloads the list without a filter.
     */
    public void onSearch(String searchQueryText) {
        this.searchData = searchQueryText;
        this.frgProductPriceListMaster.bindProductPriceList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on to the master fragment, which forwards it to its search view.
        frgProductPriceListMaster.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The master fragment calls this with true when products exist and with false when the list is
     * empty.
     */
    public void isShowDetail(boolean isShow)
    {
        frgProductPriceListEntry.isShowDetail(isShow);
    }

}

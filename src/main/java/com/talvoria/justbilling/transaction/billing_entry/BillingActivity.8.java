package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Billing screen that hosts the product grid and cart summary fragments. It is shared by sales,
 * sales returns, purchase invoices, requisitions and inventory updates, which are told apart by
 * the cart's screen mode.
 */
public class BillingActivity extends AppCompatActivity implements BillingItemListFragment.OnFragmentInteractionListener, BillingProductDetailFragment.OnFragmentInteractionListener, BillingProductEditFragment.OnBillingProductEditListener {

    public BillingProductDetailFragment frgCartSummary;
    public BillingItemListFragment frgGridBill;
    public View viewBilling;
    ImageView imgSearch, imgRefresh, imgSorting,
            imgCloseSort, imgCloseOrderType,
            clearCategory, imgBack, imgOrderType;
    TextView tvTitle, tvAddActions, tvPriceCatalog, tvSort, tvSubCategorySelected;
    public static int priceListName;
    private ImageView btnBarCodeMode, btnVoiceMode, btn_toggle_screen_mode, layout_view_button_disable_touch;
    public RecyclerView rcvBillsCategory;
    private SecurityContext mSecurityContext;

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    public RelativeLayout trans_layout;
    LinearLayout llAtoZ, llZToA;
    View sortView, orderTypeView, transView;
    private boolean isJBG;
    private EffiaSearchView efSearchView;
    private View initialEmptyViewBG;
    private ArrayList<VU_INV_ProductCategory> categoryList;
    private LinearLayout llProductsGrid;
    RecyclerView rvOrderType, rvPriceCatalog;
    private List<String> listOfCategoryIDSForreturns = new ArrayList<>();

    /**
     * Sets the shared cart's screen mode and related fields from the launching intent's extras. If
     * no extras are recognised, the cart is left unchanged.
     */
    public void setCartFromIntent() {
        // The purchase invoice setup runs only when all four extras are present and
        // IsLocalPurchase is true. If any one of them is missing, this whole block is skipped.
        if (getIntent().hasExtra("IsLocalPurchase") && getIntent().hasExtra("SupplierID") && getIntent().hasExtra("PriceListID") && getIntent().hasExtra("ReferenceNo")) {
            if (getIntent().getBooleanExtra("IsLocalPurchase", false)) {
                ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);
                ObjectHolder.getCart(BillingActivity.this).setSupplierID(getIntent().getStringExtra("SupplierID"));
                ObjectHolder.getCart(BillingActivity.this).setPurchasePriceListID(getIntent().getIntExtra("PriceListID", 0));
                // This field is static, so its value is shared by every instance and outlives this
                // activity. It holds the same integer that was passed as the cart's purchase price
                // list.
                priceListName=getIntent().getIntExtra("PriceListID", 0);
                ObjectHolder.getCart(BillingActivity.this).setSupplierReferenceNo(getIntent().getStringExtra("ReferenceNo"));
                PUR_PurchaseOrderType defaultPurchaseOrderType = BL_PUR_Management.getDefaultPurchaseOrderType(BillingActivity.this, null);
                ObjectHolder.getCart(BillingActivity.this).setPOTypeCode(defaultPurchaseOrderType.getPOTypeCode());
                // ReceivingDate is optional. When it is absent or null, the cart keeps whatever
                // receiving date it already had.
                if (getIntent().hasExtra("ReceivingDate") && getIntent().getStringExtra("ReceivingDate")!=null) {
                    ObjectHolder.getCart(BillingActivity.this).setReceivingDate(ValueFormatter.formatDateTimeObject(getIntent().getStringExtra("ReceivingDate")));
                }
            }
        }
        // These checks run in order and each one overwrites the screen mode. If an intent carries
        // several flags, the last match wins, so sales return beats inventory, which beats
        // requisition, which beats purchase invoice.
        if (getIntent().hasExtra("IsRequisitionOrder")) {
            ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
        }
        if (getIntent().hasExtra("IsInventoryUpdate")) {
            ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.INVENTORY);
        }
        if (getIntent().hasExtra("IsSalesReturns")) {
            ObjectHolder.getCart(BillingActivity.this).setReturnMode();
            ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESRETURN);
            if (getIntent().hasExtra("SalesInvoiceNo")) {
                ObjectHolder.getCart(BillingActivity.this).setReturnInvoiceNo(getIntent().getStringExtra("SalesInvoiceNo"));
            }
            if (getIntent().hasExtra("CustomerPhone")){
                ObjectHolder.getCart(BillingActivity.this).setReturnCustomerPhone(getIntent().getStringExtra("CustomerPhone"));
            }
        }
    }

    /**
     * Looks up views and fragments, wires the tablet landscape mode buttons, applies the intent to
     * the cart, and sizes the cards in landscape.
     */
    private void initializeView() {
        mSecurityContext = new SecurityContext(BillingActivity.this);
        efSearchView = findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_invoice_page);

        // When no sort order is stored, products default to ascending by name, compared
        // case-insensitively.
        if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBillingGridSortBy())) {
            JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE ASC");
        }
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBillingGridSortBy()) && JustBillingApplication.getJbContext().getBillingGridSortBy().equals(" Product COLLATE NOCASE ASC")) {
            JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE ASC");
            // The visible sort button offers the opposite direction. While the list is sorted A to
            // Z, only the Z to A option is shown.
            llAtoZ.setVisibility(View.GONE);
            llZToA.setVisibility(View.VISIBLE);
        }else{
            llAtoZ.setVisibility(View.VISIBLE);
            llZToA.setVisibility(View.GONE);
        }

        trans_layout = findViewById(R.id.trans_layout);
        // The subscription code decides isJBG. The code must not be null, because equals is called
        // on it directly.
        isJBG = JustBillingApplication.getJbContext().getSubscriptionCode().equals("JBG");
        frgGridBill = (BillingItemListFragment) getSupportFragmentManager().findFragmentById(R.id.frg_grid_bill);
        try {
            // getExtras() returns null for an intent without extras. The catch below absorbs that
            // case, so the grid fragment keeps its existing arguments.
            if (getIntent().getExtras().containsKey("BACK_TO_PRODUCTSTOCKREPORT")) {
                if (getIntent().getExtras().getBoolean("BACK_TO_PRODUCTSTOCKREPORT")) {
                    Bundle args = new Bundle();
                    args.putBoolean("BACK_TO_PRODUCTSTOCKREPORT", true);
                    frgGridBill.setArguments(args);
                } else {
                    Bundle args = new Bundle();
                    args.putBoolean("BACK_TO_PRODUCTSTOCKREPORT", false);
                    frgGridBill.setArguments(args);
                }
            }

        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }

        frgCartSummary = (BillingProductDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frg_cart_summary);
        drawerLayout = findViewById(R.id.drw_layout);
        tvTitle = findViewById(R.id.tvTitle);
        imgSorting = findViewById(R.id.imgSorting);
        imgCloseSort = findViewById(R.id.imgCloseSort);
        imgCloseOrderType = findViewById(R.id.imgCloseOrderType);
        imgOrderType = findViewById(R.id.imgOrderType);
        viewBilling = findViewById(R.id.viewBilling);
        imgSearch = findViewById(R.id.imgSearch);
        imgRefresh = findViewById(R.id.imgRefresh);
        tvAddActions = findViewById(R.id.tvAddActions);
        tvPriceCatalog = findViewById(R.id.tvPriceCatalog);
        tvSort = findViewById(R.id.tvSort);
        imgBack = findViewById(R.id.imgBack);
        rvOrderType = findViewById(R.id.rvOrderType);
        rvPriceCatalog = findViewById(R.id.rvPriceCatalog);
        sortView = findViewById(R.id.sortView);
        orderTypeView = findViewById(R.id.orderTypeView);
        transView = findViewById(R.id.transView);
        llProductsGrid = findViewById(R.id.ll_products_grid);
        rcvBillsCategory = findViewById(R.id.rcv_bills_category);
        clearCategory = findViewById(R.id.clear_category);
        tvSubCategorySelected = findViewById(R.id.tv_sub_category_selected);

        // Categories are shown as a single horizontal strip.
        rcvBillsCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.close);
        // The side drawer is locked closed on this screen, and the toggle's indicator is switched
        // off further down.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        clearCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For sales returns, the category list is reloaded and the menu is rebuilt from
                // the stored return category IDs. Other modes rebuild the normal category menu.
                if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                    categoryList = BL_SAL_Management.getProductCategoriesToBill(BillingActivity.this, null);
                    reBindCategoryMenu(listOfCategoryIDSForreturns);
                } else {
                    bindCategoryMenu();
                }
                // The four mode buttons are assigned only in the tablet landscape branch below,
                // and selectedUIToggle dereferences all of them. Every caller of selectedUIToggle
                // must stay behind this same tablet and landscape check.
                if (isTablet(BillingActivity.this) && isLandscape()) {
                    frgGridBill.isVoiceModeSelected = false;
                    frgGridBill.isBarCodeSelected = false;
                    selectedUIToggle(R.drawable.icons_barcode_grey, R.drawable.ic_voice_grey, R.drawable.ic_grid_grey, R.drawable.ic_icons_list_white);
                    frgGridBill.gridToggleClick(true, true, true);
                    if (frgGridBill.llVoiceWrapper != null) {
                        frgGridBill.llVoiceWrapper.setVisibility(View.GONE);
                    }
                    if (frgGridBill.llBarcodeWrapper != null) {
                        frgGridBill.llBarcodeWrapper.setVisibility(View.GONE);
                    }
                } else
                    frgGridBill.clearCategoryAndLoad();
            }
        });
        if (isTablet(this) && isLandscape()) {
            btnBarCodeMode = findViewById(R.id.btn_bar_code_mode);
            btnVoiceMode = findViewById(R.id.btn_voice_mode);
            btn_toggle_screen_mode = findViewById(R.id.btn_toggle_screen_mode);
            layout_view_button_disable_touch = findViewById(R.id.layout_view_button_disable_touch);
            initialEmptyViewBG = findViewById(R.id.initialEmptyViewBG);
            enableDisableSummaryView(false);
            // This empty listener consumes taps, so while the overlay is visible, touches do not
            // reach the summary views beneath it.
            initialEmptyViewBG.setOnClickListener(view -> {
            });
            if (Enumerators.BillGridDisplayMode.LIST.getValue().equals(JustBillingApplication.getJbContext().getDisplayMode())) {
                selectedUIToggle(R.drawable.icons_barcode_grey, R.drawable.ic_voice_grey, R.drawable.ic_grid_grey, R.drawable.ic_icons_list_white);
            } else {
                selectedUIToggle(R.drawable.icons_barcode_grey, R.drawable.ic_voice_grey, R.drawable.ic_grid_white, R.drawable.ic_icons_list_grey);
            }
            layout_view_button_disable_touch.setOnClickListener(view -> {
                // When the list layout is already active and neither the voice nor the barcode
                // panel is showing, there is nothing to switch, so the tap is ignored.
                if (Enumerators.BillGridDisplayMode.LIST.getValue().equals(JustBillingApplication.getJbContext().getDisplayMode())) {
                    if (frgGridBill.llVoiceWrapper.getVisibility() == View.GONE && frgGridBill.llBarcodeWrapper.getVisibility() == View.GONE)
                        return;
                }
                JustBillingApplication.getJbContext().setDisplayMode(Enumerators.BillGridDisplayMode.LIST.getValue());
                frgGridBill.isVoiceModeSelected = false;
                frgGridBill.isBarCodeSelected = false;
                selectedUIToggle(R.drawable.icons_barcode_grey, R.drawable.ic_voice_grey, R.drawable.ic_grid_grey, R.drawable.ic_icons_list_white);
                frgGridBill.gridToggleClick(true, false, false);
                if (frgGridBill.llVoiceWrapper != null) {
                    frgGridBill.llVoiceWrapper.setVisibility(View.GONE);
                }
                if (frgGridBill.llBarcodeWrapper != null) {
                    frgGridBill.llBarcodeWrapper.setVisibility(View.GONE);
                }
            });

            btnBarCodeMode.setOnClickListener(view -> {
                selectedUIToggle(R.drawable.icons_barcode_white, R.drawable.ic_voice_grey, R.drawable.ic_grid_grey, R.drawable.ic_icons_list_grey);
                // Barcode mode hides the voice panel, so at most one input panel is visible at a
                // time.
                frgGridBill.barcodeClick(true);
                if (frgGridBill.llVoiceWrapper != null) {
                    frgGridBill.llVoiceWrapper.setVisibility(View.GONE);
                }

            });
            btnVoiceMode.setOnClickListener(view -> {
                selectedUIToggle(R.drawable.icons_barcode_grey, R.drawable.ic_voice_white, R.drawable.ic_grid_grey, R.drawable.ic_icons_list_grey);
                frgGridBill.voiceModeClick(true);
                // Voice mode hides the barcode panel, which mirrors the barcode button above.
                if (frgGridBill.llBarcodeWrapper != null) {
                    frgGridBill.llBarcodeWrapper.setVisibility(View.GONE);
                }
            });
            btn_toggle_screen_mode.setOnClickListener(view -> {
                // This is the grid counterpart of the list guard above. A tap is ignored when the
                // grid is already active and no input panel is open.
                if (Enumerators.BillGridDisplayMode.GRID.getValue().equals(JustBillingApplication.getJbContext().getDisplayMode())) {
                    if (frgGridBill.llVoiceWrapper.getVisibility() == View.GONE && frgGridBill.llBarcodeWrapper.getVisibility() == View.GONE)
                        return;
                }
                JustBillingApplication.getJbContext().setDisplayMode(Enumerators.BillGridDisplayMode.GRID.getValue());
                frgGridBill.isVoiceModeSelected = false;
                frgGridBill.isBarCodeSelected = false;
                selectedUIToggle(R.drawable.icons_barcode_grey, R.drawable.ic_voice_grey, R.drawable.ic_grid_white, R.drawable.ic_icons_list_grey);
                frgGridBill.gridToggleClick(true, true, false);
                if (frgGridBill.llVoiceWrapper != null) {
                    frgGridBill.llVoiceWrapper.setVisibility(View.GONE);
                }
                if (frgGridBill.llBarcodeWrapper != null) {
                    frgGridBill.llBarcodeWrapper.setVisibility(View.GONE);
                }
            });
        }
        categoryList = new ArrayList<>();

        setCartFromIntent();

        drawerToggle.setDrawerIndicatorEnabled(false);
        if (UiHelper.isOrientationLandscape(BillingActivity.this)) {
            CardView crd_billing_grid = (CardView) findViewById(R.id.crd_billing_grid);
            CardView crd_billing_cart = (CardView) findViewById(R.id.crd_billing_cart);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The grid card takes 65% of the display width. For example, a 1920 px wide display
            // gives a 1248 px grid card.
            crd_billing_grid.setLayoutParams(new LinearLayout.LayoutParams((int) (size.x * 0.65), LinearLayout.LayoutParams.MATCH_PARENT));
            new RelativeLayout.LayoutParams((int) (size.x * 0.35), RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        if (frgCartSummary != null) {
            frgCartSummary.toggleHeaderCharges();
        }

    }

    /**
     * Passing true shows the overlay and disables it, and passing false hides it. Outside tablet
     * landscape the overlay is never looked up, so this call does nothing there.
     */
    public void enableDisableSummaryView(boolean enable) {
        if (initialEmptyViewBG != null) {
            if (enable) {
                initialEmptyViewBG.setEnabled(false);
                initialEmptyViewBG.setVisibility(View.VISIBLE);
            } else {
                initialEmptyViewBG.setEnabled(true);
                initialEmptyViewBG.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Arguments are drawables for the barcode, voice, grid and list buttons, in that order. The
     * white icon marks the active mode and grey marks the inactive ones.
     */
    private void selectedUIToggle(int drawableBarCodeID, int drawableVoiceModeID, int drawableScreenIconID, int drawableLayoutViewID) {
        btnBarCodeMode.setImageDrawable(ContextCompat.getDrawable(BillingActivity.this, drawableBarCodeID));
        btnVoiceMode.setImageDrawable(ContextCompat.getDrawable(BillingActivity.this, drawableVoiceModeID));
        btn_toggle_screen_mode.setImageDrawable(ContextCompat.getDrawable(BillingActivity.this, drawableScreenIconID));
        layout_view_button_disable_touch.setImageDrawable(ContextCompat.getDrawable(BillingActivity.this, drawableLayoutViewID));
    }

    public boolean isTablet(Context context) {
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK gives the size class, and 4 is the
        // value of SCREENLAYOUT_SIZE_XLARGE. Only large and xlarge screens count as tablets, so
        // normal and small phones get the phone layout.
        final boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        final boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public boolean isLandscape() {
        // Test the current orientation
        Configuration config = getResources().getConfiguration();
        // Anything that is not portrait counts as landscape, including ORIENTATION_UNDEFINED and
        // square screens.
        return (config.orientation != Configuration.ORIENTATION_PORTRAIT);
    }

}

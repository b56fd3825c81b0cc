package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.core.CameraUtils;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.transaction.collect_dispatch_payment.CollectPaymentForDispatchActivity;
import com.talvoria.justbilling.transaction.home_delivery_order.HomeDeliveryOrderActivity;
import com.talvoria.justbilling.transaction.purchase_invoice.PurchaseInvoiceActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BillingActivity extends AppCompatActivity implements BillingItemListFragment.OnFragmentInteractionListener, BillingProductDetailFragment.OnFragmentInteractionListener, BillingProductEditFragment.OnBillingProductEditListener {

    ImageView imgBack;
    private ImageView btnVoiceMode;
    private ImageView btnBarCodeMode;
    private ImageView btn_toggle_screen_mode;
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    private LinearLayout llProductsGrid;
    /**
     * Static, so one value is shared by every BillingActivity instance and outlives any of them.
     */
    public static int priceListName;
    private View initialEmptyViewBG;
    private ImageView layout_view_button_disable_touch;

    private ArrayList<VU_INV_ProductCategory> categoryList;
    private ArrayList<INV_ProductPriceList> priceLists;
    public String categoryID, productPriceListCode, binId;
    String text;
    public View viewBilling;

    public boolean isInvoiceRecall = false;
    public boolean isOrderRecall = false;
    public boolean isQuotationRecall = false;
    public boolean isPurchaseRecall = false;
    public boolean isRecall = false;
    public boolean isIventoryStockAllocation = false;
    public boolean isDineInRecall = false;
    public boolean isTableSelectionClick = false;

    public BillingItemListFragment frgGridBill;
    public BillingProductDetailFragment frgCartSummary;
    LinearLayout llHold;
    LinearLayout llReturn;
    LinearLayout llRecall;
    LinearLayout llCollectPayment, llPendingDispatches, llPriceDescending, llPriceAscending, llAtoZ, llZToA, llProdCodeAscending, llProdCodeDescending, llMostSold;
    private boolean isFirstTimeLoadingQSRTables = false;

    private String sotType = null;
    private String recallSalesInvoiceNo = null;
    private String recallSalesOrderNo = null;
    private String recallQuotationNo = null;
    private String recallPurchaseInvoiceNo = null;
    ImageView imgOrderType, imgCloseOrderType, imgSorting, imgCloseSort, imgRefresh, imgSearch, clearCategory;
    TextView tvAddActions, tvSort, tvTitle, tvPriceCatalog, tvSubCategorySelected;
    public RecyclerView rcvBillsCategory;
    RecyclerView rvOrderType, rvPriceCatalog;
    View orderTypeView, sortView, transView;
    private boolean isOnClear = false;

    private boolean isFromReviewOrder = false;
    private boolean isFromInvoice = false;
    private boolean isFromOrder = false;
    private boolean isFromReqOrder = false;
    private boolean isFromQuotation = false;
    private boolean isForChefLogin = false;
    private boolean isAllowBinLocation = false;
    /**
     * Read once when the activity object is constructed, before onCreate. A later branch change in
     * the app context is not seen here.
     */
    private String userOrgId = JustBillingApplication.getJbContext().getUserOrgBranchID();
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    private EffiaSearchView efSearchView;
    private String searchString;
    private SecurityContext mSecurityContext;

    private boolean isBackPress = false;
    private boolean isReset;

    private Menu menu;
    public RelativeLayout trans_layout;
    public boolean isCategoriesLoaded;
    private BillingCategoryListAdapter retailQSRBillingCategoryAdapter;

    BigDecimal tempExchangeLimit = new BigDecimal(0);
    String retunrInvNo = "";
    String soType = "";
    private boolean isJBG;
    private CRM_Customer returnCustomer = null;
    private List<String> listOfCategoryIDSForreturns = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applied only on API 23 and above; older devices keep the default activity properties.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_billing);
        CameraUtils.setDefaultCam();
        // initializeSortViews and initializeView must run before setClicksForSortAndOrderTypes,
        // which attaches listeners to the fields they assign. Reversing the order leaves those
        // fields null when the listeners are attached.
        initializeSortViews();
        initializeView();
        setClicksForSortAndOrderTypes();
        setVisisblitiesForSortAndOrderType();
        processIntent();
        Log.i("defpricate", JustBillingApplication.getJbContext().getPriceListCode());
        bindCategoryMenu();
        setViewEvents();
        // isReset defaults to false; the default view, cart rebind and interstitial ad happen only
        // when it is true at this point.
        if (isReset) {
            resetToDefaultView();
            bindCart();
            UiHelper.showInterstitialAd(this);
        }
        setToolbarTitle();
        // EventBus throws if the same subscriber registers twice, so registration is guarded for
        // repeated onCreate calls on this instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Cart cart = ObjectHolder.getCart(this);
        // The adjustment type popup appears on every create while the shared cart is in inventory
        // adjustment mode.
        if (cart.isInventoryAdjustmentMode())
            showAdjustmentTypePopup();
        // Dine-in setup runs last in onCreate, after the views, categories and cart are bound. The
        // extra must equal "T" exactly; any other value, or no extra, skips the block.
        if (getIntent().hasExtra("DineInMenu") && getIntent().getStringExtra("DineInMenu").equals("T")) {
            if (UiHelper.isLandscape(this) && UiHelper.isTablet(this)) {
                if (frgCartSummary != null)
                    frgCartSummary.setHomeDeliveryView(false);
            }
            // String flags count only as "T"; anything else, or no extra, leaves them false.
            if (getIntent().hasExtra("IsRecall") && getIntent().getStringExtra("IsRecall").equals("T")) {
                isDineInRecall = true;
            }
            if (getIntent().hasExtra("TableSelectionClick") && getIntent().getStringExtra("TableSelectionClick").equals("T")) {
                isTableSelectionClick = true;
            }
            boolean needToClearCart = true, isRecallFromBack = false;
            // needToClearCart depends only on whether the "NeedToShowCartIfNotRecall" extra is
            // present, not on its value, so the true assigned just above is always overwritten.
            needToClearCart = getIntent().hasExtra("NeedToShowCartIfNotRecall") ? false : true;
            VU_SR_TableCurrentStatus tableCurrentStatus = null;
            // This runs after the "IsRecall" check, so a boolean "isrecallDineIn" extra overrides
            // isDineInRecall either way, even turning a "T" back to false. It also marks the call
            // as a recall coming back to this screen.
            if (getIntent().hasExtra("isrecallDineIn")) {
                isDineInRecall = getIntent().getBooleanExtra("isrecallDineIn", false);
                isRecallFromBack = true;
            }
            // Stays 0 when "PriceListId" is absent; getIntExtra's default here is also 0.
            int priceListId = 0;
            if (getIntent().hasExtra("PriceListId")) {
                priceListId = getIntent().getIntExtra("PriceListId", 0);
            }
            // getSerializableExtra returns null when "TableStatus" is absent, so onTableClicked
            // can receive a null table.
            tableCurrentStatus = (VU_SR_TableCurrentStatus) getIntent().getSerializableExtra("TableStatus");
            onTableClicked(tableCurrentStatus, isDineInRecall, priceListId, needToClearCart, isRecallFromBack);
        }
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(this);
    }

    /**
     * Binds the action rows (collect payment, pending dispatches, return, recall, hold) and the
     * sort rows. Each one logs an analytics event, acts, then calls onBack.
     */
    private void setClicksForSortAndOrderTypes() {
        // An empty listener still makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views underneath.
        transView.setOnClickListener(view -> {
            // Do nothing
        });
        llCollectPayment.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.collect_payment),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            // Started without finishing, so this screen stays on the back stack beneath the new
            // activity.
            Intent inv = new Intent(this, CollectPaymentForDispatchActivity.class);
            UiHelper.startActivityWithoutFinish(this, inv);
            onBack();

        });
        llPendingDispatches.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.lbl_pending_orders),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            Intent inv = new Intent(this, HomeDeliveryOrderActivity.class);
            inv.putExtra("PendingDispatches", true);
            UiHelper.startActivityWithoutFinish(this, inv);
            onBack();
        });
        llReturn.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.txt_return),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            showRecalOrReturnlList(false);
            onBack();

        });
        llRecall.setOnClickListener(view -> {
            // Search is cleared only when visible, and the category menu is rebound before the
            // recall list opens. Hold clears search unconditionally.
            if (efSearchView.isVisible()) {
                efSearchView.resetSearch();
            }
            bindCategoryMenu();
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.recall),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            showRecalOrReturnlList(true);
            onBack();
        });
        llHold.setOnClickListener(view -> {

            efSearchView.resetSearch();
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.hold),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            Cart cart = ObjectHolder.getCart(this);
            // A failed discount rule check returns before onBack, unlike every other exit from
            // this listener.
            if (!discountRuleValidation(cart, this, llHold)) {
                return;
            }
            if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                // PurchaseInvoiceActivity opens only when the hold succeeds.
                if (holdPurchaseInvoice(cart)) {
                    Intent i = new Intent(this, PurchaseInvoiceActivity.class);
                    startActivity(i);
                }
            } else {
                // Only a cart with neither a sales order number nor a quotation number is held as
                // a sales invoice. Otherwise a warning is shown and nothing is held, but onBack
                // still runs.
                if (ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && ValidationHelper.isNullOrEmpty(cart.getQuotationNo()))
                    holdSalesInvoice(cart);
                else
                    UiHelper.showSnackBarMessage(llProductsGrid, getResources().getString(R.string.msg_hold), 0, Enumerators.MessageType.Warning);
            }
            onBack();
        });
        llProdCodeDescending.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.product_code_za),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            // Sort values are SQL ORDER BY fragments stored in the app context. SQLite's NOCASE
            // folds only ASCII letters, so "apple" and "Apple" sort together but accented letters
            // stay case-sensitive.
            JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE DESC");
            frgGridBill.bindBillingProductsGrid(categoryID, null);
            onBack();
        });

        llProdCodeAscending.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.product_code_az),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE ASC");
            frgGridBill.bindBillingProductsGrid(categoryID, null);
            onBack();
        });
        llPriceDescending.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.price_descending),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            JustBillingApplication.getJbContext().setBillingGridSortBy(" UnitPrice DESC");
            frgGridBill.bindBillingProductsGrid(categoryID, null);
            onBack();
            // The two price rows swap visibility, so after sorting one way only the opposite
            // direction is offered.
            llPriceDescending.setVisibility(View.GONE);
            llPriceAscending.setVisibility(View.VISIBLE);
        });
        llPriceAscending.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.price_ascending),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            JustBillingApplication.getJbContext().setBillingGridSortBy("UnitPrice ASC");
            frgGridBill.bindBillingProductsGrid(categoryID, null);
            onBack();
            llPriceDescending.setVisibility(View.VISIBLE);
            llPriceAscending.setVisibility(View.GONE);
        });
        llAtoZ.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.AtoZ),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE ASC");
            frgGridBill.bindBillingProductsGrid(categoryID, null);
            // The A-Z and Z-A rows swap in the same way as the price rows.
            llAtoZ.setVisibility(View.GONE);
            llZToA.setVisibility(View.VISIBLE);
            onBack();
        });
        llZToA.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.ZtoA),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE DESC");
            // Only the Z-to-A button checks for SALESRETURN mode and rebinds through the
            // sales-return category path. Every other sort button always calls
            // bindBillingProductsGrid.
            if (ObjectHolder.getCart(this).getBillingScreenMode() != null && ObjectHolder.getCart(this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESRETURN) {
                frgGridBill.bindBillingProductsSalesReturnCategorySelect(categoryID);
            }
            else {
                frgGridBill.bindBillingProductsGrid(categoryID, null);
            }

            llAtoZ.setVisibility(View.VISIBLE);
            llZToA.setVisibility(View.GONE);
            onBack();

        });
    }

    /**
     * Looks up the sort and action rows from the inflated layout, so it must run after
     * setContentView.
     */
    private void initializeSortViews() {
        llPriceDescending = findViewById(R.id.llPriceDescending);
        llPriceAscending = findViewById(R.id.llPriceAscending);
        llAtoZ = findViewById(R.id.llAtoZ);
        llZToA = findViewById(R.id.llZToA);
        llProdCodeAscending = findViewById(R.id.llProdCodeAscending);
        llProdCodeDescending = findViewById(R.id.llProdCodeDescending);
        llMostSold = findViewById(R.id.llMostSold);
        llHold = findViewById(R.id.llHold);
        llRecall = findViewById(R.id.llRecall);
        llReturn = findViewById(R.id.llReturn);
        llPendingDispatches = findViewById(R.id.llPendingDispatches);
        llCollectPayment = findViewById(R.id.llCollectPayment);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_billing_screen, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
}

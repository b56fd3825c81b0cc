/*
 * Runs the billing screen that sales invoices, orders, quotations, returns, purchase invoices,
 * requisitions and inventory entry all share. It reads the launch extras to set the screen mode of
 * the session cart held by ObjectHolder. It then binds the category strip, the product grid
 * fragment and, where the layout has one, the cart summary fragment. Menu items, top sheet rows
 * and EventBus events all end in a few routines: onCancelOrEmptyCart and the clearCart variants
 * reset the cart while carrying chosen fields across, and the recall methods load a stored
 * document and merge its lines into the grid's product list. Shared state lives in the
 * ObjectHolder cart and payment, the application context (price list code, sort order, display
 * mode) and this activity's flags. onBack reads all of these to decide where the user goes next.
 */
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
import android.view.MenuItem;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderType;
import android.view.Gravity;
import androidx.fragment.app.Fragment;
import com.talvoria.justbilling.async_tasks.InventoryResetTask;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.transaction.InventoryPreviewFragment;
import com.talvoria.justbilling.transaction.billing_tax_and_discount_entry.TaxAndDiscountEntryFargment;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.Objects;
import android.os.Handler;
import android.speech.RecognizerIntent;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.custom_events.JBRecallEvent;
import com.talvoria.justbilling.enumerators.Enumerators.BillGridDisplayMode;
import com.talvoria.justbilling.enumerators.Enumerators.BillingScreenMode;
import com.talvoria.justbilling.enumerators.Enumerators.DocumentType;
import com.talvoria.justbilling.enumerators.Enumerators.SalesOrderType;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.SAL_SalesHeader;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import org.greenrobot.eventbus.Subscribe;
import androidx.fragment.app.FragmentManager;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.reports.rpt_product_stock_report.ProductStockReportActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.kitchen_order_ticket.KitchenOrderTicketActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.transaction.requisition_order.RequisitionOrderActivity;
import com.talvoria.justbilling.transaction.return_history.ReturnInwardActivity;
import com.talvoria.justbilling.util.FreeModelHelper;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import android.view.MotionEvent;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.database.DBOperations;
import android.app.ActivityManager;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import com.talvoria.justbilling.async_tasks.CheckProductStockTask;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.businessobjects.ProductStockResult;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.recall_document.RecallDocumentListActivity;
import java.util.HashSet;
import java.util.Iterator;
import android.view.LayoutInflater;
import androidx.appcompat.widget.Toolbar;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.util.ViewHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import com.talvoria.justbilling.async_tasks.SaveInventoryTask;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.InventoryAdjustment;
import com.talvoria.justbilling.common.ClearableAutoCompleteTextView;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import android.widget.Toast;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.util.LogHelper;
import com.google.android.material.snackbar.Snackbar;
import java.util.Set;

/**
 * Hosts the billing screen's item list, product detail and product edit fragments, and builds its
 * options menu from the cart's billing mode, the user's role and task rights, and the app context.
 *
 * This is the billing screen. It handles menu actions on the cart and reacts to events from the
 * item list, product detail and product edit fragments.
 *
 * Billing screen hosting the product grid fragment and the cart summary fragment. Each is* recall
 * flag selects which stored document is loaded, and each recall method clears its own flag when it
 * finishes. The recall number fields hold the document number to load.
 *
 * Hosts the billing grid and acts as the listener for the item list, product detail and product
 * edit fragments. The screen mode comes from the shared cart held by ObjectHolder.
 *
 * Billing screen that hosts the product grid and cart summary fragments. It is shared by sales,
 * sales returns, purchase invoices, requisitions and inventory updates, which are told apart by
 * the cart's screen mode.
 *
 * Billing screen shared by sales, quotation, order, return, purchase invoice, requisition and
 * inventory modes. It shows a category strip that drills down into subcategories, and a product
 * grid filtered by the chosen category.
 *
 * Screen that hosts the billing item list, product detail and product edit fragments. It also runs
 * the popup that sets up an inventory adjustment or a stock allocation between bin locations.
 *
 * Billing screen that hosts the product grid and the cart summary, and relays cart clear, cancel,
 * apply and search between them.
 */
public class BillingActivity extends AppCompatActivity implements BillingItemListFragment.OnFragmentInteractionListener, BillingProductDetailFragment.OnFragmentInteractionListener, BillingProductEditFragment.OnBillingProductEditListener {

    ImageView imgBack;
    private ImageView btnVoiceMode;
    private ImageView btnBarCodeMode;
    private ImageView btn_toggle_screen_mode;
    /**
     * Request code for the speech recognizer. onActivityResult tests the same value 1001 as a
     * literal, so the two must change together.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    private LinearLayout llProductsGrid;
    /**
     * Static, so every BillingActivity instance shares it and it outlives them. When a local
     * purchase is opened, setCartFromIntent writes the PriceListID extra here, alongside the
     * cart's purchase price list ID.
     */
    public static int priceListName;
    private View initialEmptyViewBG;
    private ImageView layout_view_button_disable_touch;

    private ArrayList<VU_INV_ProductCategory> categoryList;
    private ArrayList<INV_ProductPriceList> priceLists;
    /**
     * categoryID is the category every grid rebind uses. After drilling into a category that has
     * subcategories, it becomes the parent ID followed by each subcategory ID joined with '#'; for
     * example, 12 with subcategories 31 and 32 gives "12#31#32". productPriceListCode caches the
     * price list chosen from the catalog. binId keeps the from-bin picked in the adjustment popup
     * and is handed to the inventory preview.
     */
    public String categoryID, productPriceListCode, binId;
    /**
     * Title text built by setToolbarTitle for the current cart mode.
     */
    String text;
    public View viewBilling;

    /**
     * isRecall is set only by the Recall event. Like the four document flags, it stops showTables
     * from opening table selection while a document is loaded. All five flags are cleared together
     * by onCancelOrEmptyCart, clearCart(String), onCancelOrEmptyCartForSOType and
     * onCancelOrEmptyCartWithoutBillingGrid.
     */
    public boolean isInvoiceRecall = false;
    public boolean isOrderRecall = false;
    public boolean isQuotationRecall = false;
    public boolean isPurchaseRecall = false;
    public boolean isRecall = false;
    /**
     * True when the IsStockAllocation extra is set, or when the adjustment popup's radio group
     * picks allocation. It switches the popup to from and to bin spinners, makes setToolbarTitle
     * show stock allocation and mark the cart as allocation mode, and is passed to
     * SaveInventoryTask.
     */
    public boolean isIventoryStockAllocation = false;
    /**
     * Both flags matter only while the cart's SO type is TABLESERVICE. With either one set,
     * clearing the cart or backing out sends the user to table selection (or home, for a waiter
     * who came from the dashboard) instead of staying on this screen.
     */
    public boolean isDineInRecall = false;
    public boolean isTableSelectionClick = false;

    public BillingItemListFragment frgGridBill;
    public BillingProductDetailFragment frgCartSummary;
    LinearLayout llHold;
    LinearLayout llReturn;
    LinearLayout llRecall;
    LinearLayout llCollectPayment, llPendingDispatches, llPriceDescending, llPriceAscending, llAtoZ, llZToA, llProdCodeAscending, llProdCodeDescending, llMostSold;
    /**
     * Gate for showTables: while true, a plain call does not launch table selection again. It
     * starts from the ShowTables extra and is set once showTables launches a screen. Table events,
     * the Tables menu item, price list clearing and SO type changes reset it.
     */
    private boolean isFirstTimeLoadingQSRTables = false;

    /**
     * Holds different values depending on the path. The clear methods copy the cart's SO type code
     * here, onOrderTypeClicked stores the chosen value, showSOTypePopup stores the display name,
     * and setToolbarTitle sets it to null for a "Dine-In" type. showTables acts only when it is
     * null, and onBack compares it with TABLESERVICE.
     */
    private String sotType = null;
    /**
     * When onBack leaves a recalled document whose origin matches none of the listed cases,
     * recallPurchaseInvoiceNo is also passed as PURCHASEINVOICENO to BillingCustomerEntryActivity.
     */
    private String recallSalesInvoiceNo = null;
    private String recallSalesOrderNo = null;
    private String recallQuotationNo = null;
    private String recallPurchaseInvoiceNo = null;
    ImageView imgOrderType, imgCloseOrderType, imgSorting, imgCloseSort, imgRefresh, imgSearch, clearCategory;
    TextView tvAddActions, tvSort, tvTitle, tvPriceCatalog, tvSubCategorySelected;
    public RecyclerView rcvBillsCategory;
    RecyclerView rvOrderType, rvPriceCatalog;
    View orderTypeView, sortView, transView;
    /**
     * Set when the user clears the cart from the menu or the clear sheet. bindBillingGrid then
     * resets the entry mode from the default billing mode setting. Fragments read and change it
     * through isOnClear and setOnClear.
     */
    private boolean isOnClear = false;

    /**
     * Origin flags that processIntent reads from the intent. When back leaves without a
     * confirmation dialog, onBack checks them in the order invoice, order, quotation, requisition,
     * chef, and returns to the first matching screen. isFromReviewOrder also blocks showTables and
     * is cleared when a new order type is chosen.
     */
    private boolean isFromReviewOrder = false;
    private boolean isFromInvoice = false;
    private boolean isFromOrder = false;
    private boolean isFromReqOrder = false;
    private boolean isFromQuotation = false;
    private boolean isForChefLogin = false;
    /**
     * Refreshed from the AllowBinLocation organization preference each time the adjustment popup
     * opens. Only the value "Y" shows the bin location spinners.
     */
    private boolean isAllowBinLocation = false;
    /**
     * Read when the activity object is constructed, before onCreate runs. When it is non-empty,
     * the adjustment popup lists only bin locations of this branch.
     */
    private String userOrgId = JustBillingApplication.getJbContext().getUserOrgBranchID();
    /**
     * Built in initializeView, then replaced in setViewEvents by a toggle that calls
     * invalidateOptionsMenu when the drawer opens or closes. onOptionsItemSelected offers every
     * item to it before the superclass.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    private EffiaSearchView efSearchView;
    private String searchString;
    private SecurityContext mSecurityContext;

    /**
     * True from onBackPressed until clearCartOnBackPressed has run onBack. For an empty sales cart
     * it makes onBack leave for the return screen or home instead of resetting the cart in place.
     */
    private boolean isBackPress = false;
    /**
     * Taken from the RESET extra. When true, onCreate resets the cart to defaults, rebinds the
     * summary and shows an interstitial ad; resetToDefaultView then sets it back to false.
     */
    private boolean isReset;

    /**
     * The menu last passed to onPrepareOptionsMenu. The clear paths and returnMenuToggle use it to
     * re-apply the visibility rules, and openPriceListMenu uses it to open the catalog submenu. It
     * is null until the menu has been prepared once.
     */
    private Menu menu;
    public RelativeLayout trans_layout;
    /**
     * Set to true whenever bindCategoryMenu rebuilds the category strip.
     */
    public boolean isCategoriesLoaded;
    private BillingCategoryListAdapter retailQSRBillingCategoryAdapter;

    /**
     * tempExchangeLimit and retunrInvNo are snapshots that clearCart, clearCartOnBackPressed and
     * clearTotalCart take before the cart is wiped and write back afterwards. onCancelOrEmptyCart
     * reads retunrInvNo, not the live cart, to decide whether the return customer and returned
     * products survive a reset.
     */
    BigDecimal tempExchangeLimit = new BigDecimal(0);
    String retunrInvNo = "";
    String soType = "";
    /**
     * True when the subscription code is "JBG". onPrepareOptionsMenu and
     * setVisisblitiesForSortAndOrderType then hide most menu items and most top sheet controls.
     */
    private boolean isJBG;
    /**
     * Customer carried across a cart reset in onCancelOrEmptyCart while a return invoice number
     * snapshot is set.
     */
    private CRM_Customer returnCustomer = null;
    /**
     * Category IDs of the products on the invoice being returned, stored by reBindCategoryMenu. In
     * sales return mode, drilling into a category keeps only subcategories in this list. While the
     * list is empty, a drill-down finds no subcategories and just selects the tapped row.
     */
    private List<String> listOfCategoryIDSForreturns = new ArrayList<>();

    /**
     * Setup order matters. The sort rows must be found before initializeView chooses between A-Z
     * and Z-A. initializeView must find the views and fragments before clicks and visibility are
     * wired, and before processIntent, which can run recallOrder against frgGridBill.
     * initializeView already calls setCartFromIntent, so the visibility rules see the intent's
     * purchase, requisition, inventory or return mode. Recall modes that processIntent sets are
     * applied after those rules.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_billing);
        CameraUtils.setDefaultCam();
        initializeSortViews();
        initializeView();
        setClicksForSortAndOrderTypes();
        setVisisblitiesForSortAndOrderType();
        processIntent();
        Log.i("defpricate", JustBillingApplication.getJbContext().getPriceListCode());
        bindCategoryMenu();
        setViewEvents();
        // With the RESET extra, the cart is cleared and the grid rebuilt through bindBillingGrid,
        // which also runs any pending recall. The summary pane is rebound afterwards.
        if (isReset) {
            resetToDefaultView();
            bindCart();
            UiHelper.showInterstitialAd(this);
        }
        setToolbarTitle();
        // Guarded because greenrobot EventBus rejects a second registration of the same
        // subscriber. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Cart cart = ObjectHolder.getCart(this);
        // An inventory adjustment needs its type (and bins, when bins are allowed) before items
        // are entered, so the popup opens as soon as the screen does.
        if (cart.isInventoryAdjustmentMode())
            showAdjustmentTypePopup();
        // DineInMenu "T" marks entry from the table service flow. The extras below decide whether
        // this is a recall of an occupied table or a fresh table pick, and whether the cart is
        // emptied first.
        if (getIntent().hasExtra("DineInMenu") && getIntent().getStringExtra("DineInMenu").equals("T")) {
            if (UiHelper.isLandscape(this) && UiHelper.isTablet(this)) {
                if (frgCartSummary != null)
                    frgCartSummary.setHomeDeliveryView(false);
            }
            if (getIntent().hasExtra("IsRecall") && getIntent().getStringExtra("IsRecall").equals("T")) {
                isDineInRecall = true;
            }
            if (getIntent().hasExtra("TableSelectionClick") && getIntent().getStringExtra("TableSelectionClick").equals("T")) {
                isTableSelectionClick = true;
            }
            boolean needToClearCart = true, isRecallFromBack = false;
            // The mere presence of NeedToShowCartIfNotRecall keeps the cart; its value is not
            // read.
            needToClearCart = getIntent().hasExtra("NeedToShowCartIfNotRecall") ? false : true;
            VU_SR_TableCurrentStatus tableCurrentStatus = null;
            // The boolean isrecallDineIn extra overrides the IsRecall string. It also marks a
            // return from another screen, so onTableClicked only sets the price list and does not
            // reload the table's document.
            if (getIntent().hasExtra("isrecallDineIn")) {
                isDineInRecall = getIntent().getBooleanExtra("isrecallDineIn", false);
                isRecallFromBack = true;
            }
            int priceListId = 0;
            if (getIntent().hasExtra("PriceListId")) {
                priceListId = getIntent().getIntExtra("PriceListId", 0);
            }
            // TableStatus may be absent. onTableClicked then only resets the table selection gate.
            tableCurrentStatus = (VU_SR_TableCurrentStatus) getIntent().getSerializableExtra("TableStatus");
            onTableClicked(tableCurrentStatus, isDineInRecall, priceListId, needToClearCart, isRecallFromBack);
        }
    }

    /**
     * Opens or closes the search bar. The listeners set in setViewEvents run onSearch on each
     * query and an empty search on close.
     */
    public void toggleSearch() {
        efSearchView.toggleSearchView(this);
    }

    /**
     * Wires the rows of the top sheet opened by openTopSheet. Each row logs an analytics event and
     * runs its action. Most rows then call onBack, which in this state only closes the sheet and
     * its overlay because the sheet is still visible.
     */
    private void setClicksForSortAndOrderTypes() {
        // The dim overlay swallows taps, so touches behind the open sheet do not reach the grid.
        transView.setOnClickListener(view -> {
            // Do nothing
        });
        llCollectPayment.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.collect_payment),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            Intent inv = new Intent(this, CollectPaymentForDispatchActivity.class);
            UiHelper.startActivityWithoutFinish(this, inv);
            onBack();

        });
        // Unlike the menu item of the same name, this row passes PendingDispatches=true to
        // HomeDeliveryOrderActivity.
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
        // Any active search is reset and the full category strip reloaded before the recall list
        // opens. The screen is therefore in its default state when a document comes back through
        // the Recall event.
        llRecall.setOnClickListener(view -> {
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
        // Unlike the Hold menu item, this row first runs discountRuleValidation. That check
        // refuses when a line's discounted price falls below its minimum selling price, or when
        // the cart discount rule's invoice amount limits are not met; the row then returns without
        // closing the sheet.
        llHold.setOnClickListener(view -> {

            efSearchView.resetSearch();
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.hold),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            Cart cart = ObjectHolder.getCart(this);
            if (!discountRuleValidation(cart, this, llHold)) {
                return;
            }
            // A purchase invoice goes to the purchase invoice list only when holdPurchaseInvoice
            // returns true, which requires a cart with items that is neither due nor carrying
            // payment breakups.
            if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                if (holdPurchaseInvoice(cart)) {
                    Intent i = new Intent(this, PurchaseInvoiceActivity.class);
                    startActivity(i);
                }
            } else {
                // A sales cart tied to an order or quotation number cannot be held. Only a plain
                // invoice cart reaches holdSalesInvoice.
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
            // Sort clauses are ORDER BY fragments stored in the application context, so they stay
            // in force for later grid binds and for the next BillingActivity; initializeView
            // writes the A-Z default only when none is stored. The grid is rebound in the current
            // category.
            JustBillingApplication.getJbContext().setBillingGridSortBy(" ProductCode COLLATE NOCASE DESC");
            frgGridBill.bindBillingProductsGrid(categoryID, null);
            onBack();
        });

        llProdCodeAscending.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.product_code_az),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            JustBillingApplication.getJbContext().setBillingGridSortBy(" ProductCode COLLATE NOCASE ASC");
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
            // Showing the opposite price row after each pick makes the two rows act as a single
            // toggle.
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
            // The same toggle between the A-Z and Z-A rows. On the next start, initializeView
            // restores the pair from the stored sort.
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
            // In sales return mode the grid is limited to the return invoice's products, so it is
            // rebound through the return-specific binder instead.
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
     * Must run before initializeView, which sets the visibility of llAtoZ and llZToA from the
     * stored sort.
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
        return true;
    }


    /**
     * The visibility rules run in a fixed order, and later ones override earlier ones: Tables from
     * the SO type, the rebuilt price catalog submenu, orientation, JBG, the screen mode switch,
     * then recall mode. For example, a table service purchase invoice first shows Tables and then
     * hides it in the PURCHASEINVOICE case. Besides the system, the clear paths and
     * returnMenuToggle call this method directly.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem miSearch = menu.findItem(R.id.menu_search);
        MenuItem miSalesOrderType = menu.findItem(R.id.menu_sales_order_type);
        MenuItem miTables = menu.findItem(R.id.menu_tables);
        MenuItem miPriceCatalog = menu.findItem(R.id.menu_price_catalog);
        MenuItem miSort = menu.findItem(R.id.menu_sort);
        MenuItem miHold = menu.findItem(R.id.menu_hold);
        MenuItem miRecall = menu.findItem(R.id.menu_recall);
        MenuItem miReturn = menu.findItem(R.id.menu_return);
        MenuItem miPendingDispatches = menu.findItem(R.id.menu_pending_dispatches);
        MenuItem miCollectPayment = menu.findItem(R.id.menu_collect_payment);
        MenuItem miViewToggle = menu.findItem(R.id.menu_view_toggle);
        MenuItem miReset = menu.findItem(R.id.menu_reset);

        // With no SO type on the cart, the sales definition flagged [Default]='Y' decides whether
        // Tables appears.
        if(ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSOTypeCode())) {
            ArrayList<VU_SAL_SalesOrderType> defaultSOT = BL_SAL_Management.getSalesDefinition(this, "[Default]='Y'", null);

            if(defaultSOT != null && defaultSOT.size() > 0){


                String sotType = defaultSOT.get(0).getSOTypeCode();
                if(!ValidationHelper.isNullOrEmpty(sotType) && sotType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())){
                    miTables.setVisible(true);
                }
            }
        }else {
            if (ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                miTables.setVisible(true);
            }
        }


        // The red table icon shows that the payment's cart already has a table attached.
        if(ObjectHolder.getPaymentDetails(this).getCart() != null && ObjectHolder.getPaymentDetails(this).getCart().getTable() != null){
            miTables.setIcon(R.drawable.ico_table_red);
        }else miTables.setIcon(R.drawable.drawer_new_table);

        priceLists = BL_SAL_Management.getPriceListsForBilling(this);
        if((priceLists != null && priceLists.size() > 0)){
            // The submenu is rebuilt on every call. Each price list becomes an item whose ID is
            // its price list ID and whose order is a running index from 0. onOptionsItemSelected
            // recognizes these items in its last branch by matching that ID.
            miPriceCatalog.getSubMenu().clear();
            int priceGroupId = 0;

            for (INV_ProductPriceList priceList: priceLists) {
                miPriceCatalog.getSubMenu()
                        .add(R.id.menu_price_catalog, priceList.getPriceListID(), priceGroupId++, priceList.getPriceListName());
            }
        }


        /**
         * Hide View toggle view for taplets.
         */
        if(UiHelper.isOrientationLandscape(this)){
            miViewToggle.setVisible(false);
        }

        /**
         * Disable menu for JBG
         */
        if(isJBG){
            miViewToggle.setVisible(false);
            miReturn.setVisible(false);
            miRecall.setVisible(false);
            miPriceCatalog.setVisible(false);
            miTables.setVisible(false);
            miSearch.setVisible(false);
            miHold.setVisible(false);
            miSort.setVisible(false);
            miSalesOrderType.setVisible(false);
        }

        SecurityContext mSecurityContext = new SecurityContext(this);
        Enumerators.JBRoles loggedUserAppRole = mSecurityContext.getLoggedUserAppRole();
        // The cart's screen mode must be non-null here. Modes without a case keep the visibility
        // set above.
        switch (ObjectHolder.getCart(this).getBillingScreenMode()){
            case PURCHASEINVOICE:
                miHold.setVisible(true);
                miSort.setVisible(false);
                miSearch.setVisible(true);
                miViewToggle.setVisible(false);
                miTables.setVisible(false);
                miPriceCatalog.setVisible(false);
                miRecall.setVisible(false);
                miSalesOrderType.setVisible(false);
                miReturn.setVisible(false);
                miPendingDispatches.setVisible(false);
                miCollectPayment.setVisible(false);
                miReset.setVisible(false);
                break;

            case SALESINVOICE:
                // Recall needs menu access plus edit rights on either orders or invoices.
                miRecall.setVisible(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Orders.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue())
                || BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Invoices.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Edit.getValue()));

                miReturn.setVisible(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Return.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Return.name(), Enumerators.EventAction.Edit.getValue()));
                // For a non-cloud cashier whose cashier edit setting is off, the top sheet's
                // Recall row is hidden as well.
                if (!JustBillingApplication.getJbContext().isCloud()){
                    if(JustBillingApplication.getJbContext().isCashierLogin()){
                        if(!BL_APP_Management.isCashierEditEnabled(this,null))
                            llRecall.setVisibility(View.GONE);
                    }
                }

                // Pending dispatches stays hidden for sales invoices. Collect payment is offered
                // to every role except distribution agents.
                if (Enumerators.JBRoles.Role_DistributionAgent.equals(loggedUserAppRole)) {
                    miPendingDispatches.setVisible(false);
                    miCollectPayment.setVisible(false);
                }  else {
                    miPendingDispatches.setVisible(false);
                    miCollectPayment.setVisible(true);
                }
                break;

            case SALESORDER:
                miHold.setVisible(false);
                miRecall.setVisible(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Orders.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue()));
                miReturn.setVisible(false);

                    miPendingDispatches.setVisible(false);
                miReset.setVisible(false);

                // The same cashier check as in invoice mode, but in order mode it hides the top
                // sheet's Return row.
                if (!JustBillingApplication.getJbContext().isCloud()){
                    if(JustBillingApplication.getJbContext().isCashierLogin()){
                        if(!BL_APP_Management.isCashierEditEnabled(this,null))
                            llReturn.setVisibility(View.GONE);
                    }
                }

                // Distribution agents and service contexts get neither dispatch item. Other users
                // see pending dispatches only with access to delivery orders.
                if (Enumerators.JBRoles.Role_DistributionAgent.equals(loggedUserAppRole) || JustBillingApplication.getJbContext().isService()) {
                    miPendingDispatches.setVisible(false);
                    miCollectPayment.setVisible(false);
                }  else {

                    if(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_DeliveryOrders.name())){
                        miPendingDispatches.setVisible(true);
                    }

                    miCollectPayment.setVisible(false);
                }
                break;

            case SALESQUOTATION:
                miHold.setVisible(false);
                miRecall.setVisible(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Estimations.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Estimations.name(), Enumerators.EventAction.Edit.getValue()));
                miReturn.setVisible(false);
                miTables.setVisible(false);
                miPendingDispatches.setVisible(false);
                miCollectPayment.setVisible(false);
                miReset.setVisible(false);
                // Retail cashiers never recall quotations; QSR cashiers recall them only when
                // cashier editing is enabled.
                if(Enumerators.JBRoles.Role_RetailCashier.equals(loggedUserAppRole)
                        || (Enumerators.JBRoles.Role_QSRCashier.equals(loggedUserAppRole) && !BL_APP_Management.isCashierEditEnabled(this,null))){
                    miRecall.setVisible(false);
                }
                break;

            case PURCHASEREQUISITION:
                miHold.setVisible(false);
                // In requisition mode, only the name sorts remain under the sort submenu.
                menu.findItem(R.id.menu_product_code_sort_az).setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_za).setVisible(false);
                menu.findItem(R.id.menu_sort_most_sold).setVisible(false);
                menu.findItem(R.id.menu_sort_price_high_to_low).setVisible(false);
                menu.findItem(R.id.menu_sort_price_low_to_high).setVisible(false);
                miViewToggle.setVisible(false);
                miTables.setVisible(false);
                miPriceCatalog.setVisible(false);
                miRecall.setVisible(false);
                miSalesOrderType.setVisible(false);
                miReturn.setVisible(false);
                miPendingDispatches.setVisible(false);
                miReset.setVisible(false);
                miCollectPayment.setVisible(false);
                break;

            case INVENTORY:
                miHold.setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_az).setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_za).setVisible(false);
                menu.findItem(R.id.menu_sort_most_sold).setVisible(false);
                menu.findItem(R.id.menu_sort_price_high_to_low).setVisible(false);
                menu.findItem(R.id.menu_sort_price_low_to_high).setVisible(false);
                miViewToggle.setVisible(false);
                miTables.setVisible(false);
                miPriceCatalog.setVisible(false);
                miRecall.setVisible(false);
                miSalesOrderType.setVisible(false);
                miReturn.setVisible(false);
                miPendingDispatches.setVisible(false);
                miCollectPayment.setVisible(false);
                // The inventory stock reset is offered only in the cloud context.
                miReset.setVisible(JustBillingApplication.getJbContext().isCloud());
                break;

            case SALESRETURN:
                miHold.setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_az).setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_za).setVisible(false);
                menu.findItem(R.id.menu_sort_most_sold).setVisible(false);
                menu.findItem(R.id.menu_sort_price_high_to_low).setVisible(false);
                menu.findItem(R.id.menu_sort_price_low_to_high).setVisible(false);
                miViewToggle.setVisible(false);
                miTables.setVisible(false);
                miPriceCatalog.setVisible(false);
                miRecall.setVisible(false);
                miSalesOrderType.setVisible(false);
                miReturn.setVisible(false);
                miPendingDispatches.setVisible(false);
                miCollectPayment.setVisible(false);
                miSearch.setVisible(true);
                miReset.setVisible(false);
                // The top sheet's action heading is hidden too, since every action row is hidden
                // in return mode.
                tvAddActions.setVisibility(View.GONE);
                break;
        }

        /**
         * In recall mode, the price list cannot be changed.
         */
        if(ObjectHolder.getCart(this).isRecallMode()){
            miPriceCatalog.setVisible(false);
        }

        // Kept so later code can re-run these rules or open the price catalog without waiting for
        // the system to call this method.
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called from the price catalog list in the order-type sheet. A valid list empties the cart to
     * that price list; the selected table is read before clearCart(String) and put back
     * afterwards. An expired list only shows a dialog and leaves the cart and price list
     * unchanged. The code is stored both in the application context and in productPriceListCode.
     */
    public void onPriceCatalogClick(INV_ProductPriceList currentPriceList) {

        if(BL_INV_Management.checkIfPriceListValid(currentPriceList)) {
            VU_SR_TableCurrentStatus selectedTable = ObjectHolder.getCart(this).getTable();
            clearCart(currentPriceList.getPriceListCode());
            if (frgGridBill != null)
                frgGridBill.hideLastAddedItem();

            JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(currentPriceList.getPriceListCode()));
            productPriceListCode = String.valueOf(currentPriceList.getPriceListCode());
            ObjectHolder.getCart(this).setTable(selectedTable);
            sotType = ObjectHolder.getCart(this).getSOTypeCode();
        }else {
            EffiaCustomAlertDialog.showOKDialog(BillingActivity.this, R.string.title_pricelist_expired, R.string.msg_pricelist_expired, false, 0, (v1, dialog) -> {
                dialog.dismiss();
            });
        }

    }

	/**
	 * Every branch hides the soft keyboard first. The up button opens the sort and actions sheet
	 * rather than leaving. Price list entries added by onPrepareOptionsMenu have no fixed resource
	 * ID and are matched in the last else branch.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;

		UiHelper.hideSoftKeyboard(BillingActivity.this);

		final int menu_pending_dispatches = R.id.menu_pending_dispatches;
		if (item.getItemId() == menu_pending_dispatches) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.lbl_pending_orders),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			// Opened without the PendingDispatches extra, unlike the top sheet row.
			UiHelper.startActivityWithoutFinish(BillingActivity.this,
					new Intent(BillingActivity.this,
							HomeDeliveryOrderActivity.class));
		} else if (item.getItemId() == android.R.id.home) {
			openTopSheet();
		} else if (item.getItemId() == R.id.menu_collect_payment) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.collect_payment),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			UiHelper.startActivityWithoutFinish(BillingActivity.this,
					new Intent(BillingActivity.this,
							CollectPaymentForDispatchActivity.class));
		} else if (item.getItemId() == R.id.menu_clear) {
			// Clearing is refused only when there are no items and no table, so a table with an
			// empty order can still be released.
			if (ObjectHolder.getCart(BillingActivity.this).getAllCartItems()
					.isEmpty() && ObjectHolder.getCart(BillingActivity.this).getTable() == null) {
				UiHelper.showSnackBarMessage(llProductsGrid,
						getResources().getString(R.string.msg_empty_cart),
						0, Enumerators.MessageType.Warning);
			} else {
				// isOnClear makes the grid rebind pick the default entry mode. The table is
				// detached after the reset, and the menu is prepared again so the Tables icon
				// returns to the plain drawable.
				isOnClear = true;
				isRecall = false;
				onCancelOrEmptyCart(false, true);
				ObjectHolder.getCart(BillingActivity.this).setTable(null);
				if (this.menu != null) {
					onPrepareOptionsMenu(this.menu);
				}
				GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
						getResources().getString(R.string.clear),
						Enumerators.EventAction.ButtonsClick.getValue(),
						Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			}
		} else if (item.getItemId() == R.id.menu_view_toggle) {
			// Switches between grid and list display, then runs onCancelOrEmptyCart without
			// clearing the cart, which rebinds the grid in the current category.
			frgGridBill.setDisplay();
			onCancelOrEmptyCart(false, false);
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.txt_view_toggle),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
		} else if (item.getItemId() == R.id.menu_reset) {
			// Resets product stock locally, starts InventoryResetTask and empties the cart. In
			// adjustment or allocation mode it then asks for the adjustment setup again.
			BL_INV_Management.resetProductStock(BillingActivity.this, null);

			new InventoryResetTask(BillingActivity.this).execute();
			onCancelOrEmptyCart(false, true);

			if (ObjectHolder.getCart(BillingActivity.this).isInventoryAdjustmentMode() || isIventoryStockAllocation) {
				showAdjustmentTypePopup();
			}

			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.refresh),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
		} else if (item.getItemId() == R.id.menu_hold) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.hold),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());

			// The same hold logic as the top sheet row, but without discountRuleValidation.
			Cart cart = ObjectHolder.getCart(BillingActivity.this);
			if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
				if (holdPurchaseInvoice(cart)) {
					Intent intent = new Intent(BillingActivity.this, PurchaseInvoiceActivity.class);
					startActivity(intent);
				}
			} else {
				if (ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && ValidationHelper.isNullOrEmpty(cart.getQuotationNo())) {
					holdSalesInvoice(cart);
				} else {
					UiHelper.showSnackBarMessage(llProductsGrid,
							getResources().getString(R.string.msg_hold),
							0, Enumerators.MessageType.Warning);
				}
			}

		} else if (item.getItemId() == R.id.menu_recall) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.recall),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			showRecalOrReturnlList(true);
		} else if (item.getItemId() == R.id.menu_sort_az) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.AtoZ),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" Product COLLATE NOCASE ASC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == R.id.menu_sort_za) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.ZtoA),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" Product COLLATE NOCASE DESC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == R.id.menu_product_code_sort_az) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.product_code_az),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" ProductCode COLLATE NOCASE ASC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == R.id.menu_product_code_sort_za) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.product_code_za),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" ProductCode COLLATE NOCASE DESC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == R.id.menu_tables) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.nav_menu_tables),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			// Clearing the gate lets showTables launch table selection again.
			isFirstTimeLoadingQSRTables = false;
			showTables();
		} else if (item.getItemId() == R.id.menu_sort_price_high_to_low) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.price_descending),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" UnitPrice DESC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == R.id.menu_sort_price_low_to_high) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.price_ascending),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					"UnitPrice ASC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == R.id.menu_return) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.txt_return),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			showRecalOrReturnlList(false);
		} else if (item.getItemId() == R.id.menu_sales_order_type) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.sales_order_type),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			showSOTypePopup();
		} else if (item.getItemId() == R.id.menu_search) {
		} else if (item.getItemId() == R.id.menu_price_catalog) {
		} else if (item.getItemId() == R.id.menu_sort) {
		} else {
			// Any other item id belongs to a price list entry of the price catalog sub menu
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.default_price_catalog),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			// Walks the price lists looking for the item's ID and stops at the first match. An
			// expired list shows the dialog; a valid one empties the cart to its code and stores
			// that code.
			if (priceLists != null && priceLists.size() > 0) {
				for (int i = 0, size = priceLists.size(); i < size; i++) {
					INV_ProductPriceList priceList = priceLists.get(i);
					int priceListId = priceList.getPriceListID();
					if (priceListId == item.getItemId()) {
						if (!BL_INV_Management.checkIfPriceListValid(priceList)) {
							EffiaCustomAlertDialog.showOKDialog(BillingActivity.this,
									R.string.title_pricelist_expired,
									R.string.msg_pricelist_expired,
									false, 0, (view, dialog) -> dialog.dismiss());
							break;
						} else {
							clearCart(priceList.getPriceListCode());
							JustBillingApplication.getJbContext()
									.setPriceListCode(String.valueOf(priceList.getPriceListCode()));
							productPriceListCode = String.valueOf(priceList.getPriceListCode());
							break;
						}
					}
				}
			}
		}

		// success ends false whenever neither the drawer toggle nor the superclass handles the
		// item, including items already acted on above.
		if (!drawerToggle.onOptionsItemSelected(item)) {
			if (!super.onOptionsItemSelected(item)) {
				success = false;
			}
		}

		return success;
	}

	/**
	 * Shows the overlay that blocks taps and slides the sort and actions sheet in from the top.
	 * onBack hides both.
	 */
	private void openTopSheet() {
		transView.setVisibility(View.VISIBLE);
		UiHelper.animateView(true, sortView, Gravity.TOP);
	}

	/**
	 * Rebinds the summary each time the screen returns. With an empty cart, the last added item is
	 * hidden, top products are put first and categories reload; unless the intent describes a
	 * recall, the grid then loads category "0" with the current price list. A non-empty cart keeps
	 * its grid, and the barcode layout is shown again only when barcode or voice mode is active.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		bindCart();
		if (ObjectHolder.getCart(BillingActivity.this).getAllCartItems().size() == 0) {
			if (frgGridBill != null) {
				frgGridBill.hideLastAddedItem();
				frgGridBill.isTopProductsShouldComeTop = true;
			}
			bindCategoryMenu();

			boolean isRecallOrOrderRecieved = false;
			if (getIntent().hasExtra("TableSelectionClick") && getIntent().getStringExtra("TableSelectionClick").equals("T")) {
				isTableSelectionClick = true;
			}
			// These extras stay on the intent. An activity opened for a recall therefore skips
			// this reload on every later resume while its cart is empty.
			if ((getIntent().hasExtra("RECALLORDER") && getIntent().getBooleanExtra("RECALLORDER", false))) {
				isRecallOrOrderRecieved = true;
			}
			if ((getIntent().hasExtra("IsRecall") && getIntent().getStringExtra("IsRecall").equals("T"))) {
				isRecallOrOrderRecieved = true;
			}
			if ((getIntent().hasExtra("isrecallDineIn") && getIntent().getStringExtra("isrecallDineIn").equals("T"))) {
				isRecallOrOrderRecieved = true;
			}

			if (!isRecallOrOrderRecieved) {
				BillingItemListFragment billingItemListFragment = Objects.requireNonNull(frgGridBill);
				billingItemListFragment.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());
			}

		} else {
			if (frgGridBill != null && (frgGridBill.isBarCodeSelected || frgGridBill.isVoiceModeSelected)) {
				frgGridBill.barcode_clicked_layout.setVisibility(View.VISIBLE);
			}
		}

		// Logs the screen view tagged with the cart's screen mode, which must be non-null here.
		GoogleAnalyticsHelper.sendCurrentScreenViewToFA(BillingActivity.this,
				Enumerators.AnalyticsScreenName.BillingActivity.getValue(),
				ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().getValue());
		checkSuppierSetAddIcon();
	}

	/**
	 * In purchase invoice mode, limits the category strip to categories of products bought from
	 * the cart's supplier and hides the add-product button. A supplier with no purchasing rows
	 * keeps the full strip and shows the button. The button's parent view always follows the
	 * button's visibility.
	 */
	private void checkSuppierSetAddIcon() {
		if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null) {
			if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
				ArrayList<VU_INV_ProductPurchasing> supplierProducts = BL_INV_Management.getVUProductPurchasings("SupplierID = '" + ObjectHolder.getCart(BillingActivity.this).getSupplierID() + "'", null, null);
				if (supplierProducts != null && supplierProducts.size() > 0) {
					filterCategoriesBasedOnProducts(supplierProducts);
					frgGridBill.btn_add_product.setVisibility(View.GONE);
				} else {
					frgGridBill.btn_add_product.setVisibility(View.VISIBLE);
				}
				((View) frgGridBill.btn_add_product.getParent()).setVisibility(frgGridBill.btn_add_product.getVisibility());
			}
		}
	}

	/**
	 * When the inventory preview fragment is on top, back only removes it. Search is closed, in
	 * portrait the barcode exit and screen mode toggle are clicked to restore the grid, and the
	 * adjustment popup opens for the next entry. Any other back press goes through
	 * clearCartOnBackPressed and onBack with isBackPress set.
	 */
	@Override
	public void onBackPressed() {
		List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		if (fragments.size() > 0) {
			if (fragments.get(fragments.size() - 1) instanceof InventoryPreviewFragment) {
				getSupportFragmentManager().popBackStack();
				if (efSearchView.isVisible()) {
					toggleSearch();
				}
				if (UiHelper.isOrientationPortrait(BillingActivity.this)) {
					if (frgGridBill != null && frgGridBill.layout_barcode_exit_click != null) {
						frgGridBill.layout_barcode_exit_click.performClick();
					}
					if (frgGridBill != null && frgGridBill.btn_toggle_screen_mode != null) {
						frgGridBill.btn_toggle_screen_mode.performClick();
					}
				}
				showAdjustmentTypePopup();
				return;
			}
		}
		isBackPress = true;
		clearCartOnBackPressed();
	}

	/**
	 * Keeps a tax and discount fragment on top in step with the cart. Its net receivable text and
	 * cart reference are refreshed, and it is popped once the cart has no items left.
	 */
	public void updateTaxAndDiscountsFragmentInTabMode() {
		List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		if (fragments.size() > 0 && fragments.get(fragments.size() - 1) instanceof TaxAndDiscountEntryFargment) {
			((TaxAndDiscountEntryFargment) fragments.get(fragments.size() - 1)).txt_net_receivable.setText(ValueFormatter.convertToCurrencyString(BillingActivity.this,
					ObjectHolder.getCart(BillingActivity.this).getNetReceivable()));
			((TaxAndDiscountEntryFargment) fragments.get(fragments.size() - 1)).cart = ObjectHolder.getCart(BillingActivity.this);
			if (ObjectHolder.getCart(BillingActivity.this) != null && ObjectHolder.getCart(BillingActivity.this).getAllCartItems().size() == 0) {
				getSupportFragmentManager().popBackStack();
			}
		}

	}

    /**
     * Resets the cart for the Clear action while keeping the exchange limit and return invoice
     * number. The display mode goes back to GRID and the stored price list code is deleted. A
     * table service cart opened from table selection or a dine-in recall then sends the user to
     * table selection (or home, for a waiter from the dashboard), and this screen finishes.
     */
    public void clearCart() {
        //business rule - clearcart should not related to exchangeLimit
        tempExchangeLimit = ObjectHolder.getCart(this).getExchangeLimit();
        retunrInvNo = ObjectHolder.getCart(this).getReturnInvoiceNo();
        sotType = ObjectHolder.getCart(this).getSOTypeCode();
        JustBillingApplication.getJbContext().setDisplayMode(BillGridDisplayMode.GRID.getValue());
        onCancelOrEmptyCart(false, true);
        JustBillingApplication.getJbContext().deletePriceListCode();
        isBackPress = false;
        // Only non-null snapshots are written back, so a cart that had no exchange limit keeps
        // whatever the reset left.
        if (tempExchangeLimit != null) {
            ObjectHolder.getCart(this).setExchangeLimit(tempExchangeLimit);
        }
        if (retunrInvNo != null) {
            ObjectHolder.getCart(this).setReturnInvoiceNo(retunrInvNo);
        }
        // sotType here is the snapshot just taken from the cart before the reset.
        if (sotType.equals(SalesOrderType.TABLESERVICE.toString())
                && (isTableSelectionClick || isDineInRecall)) {
            Enumerators.JBRoles userRole = new SecurityContext(this).getLoggedUserAppRole();
            Intent intent;
            if (Constants.IS_CLICK_FROM_DASHBOARD && userRole.equals(Enumerators.JBRoles.Role_Waiter)) {
                intent = new Intent(BillingActivity.this, AppHome.class);
            } else {
                intent = new Intent(BillingActivity.this, TableSelectionActivity.class);
            }
            intent.putExtra("DineInMenu", "T");
            startActivity(intent);
            finish();
        }

    }

    /**
     * Back-press variant of clearCart. It takes the same snapshots but hands control to onBack,
     * which decides whether to confirm, reset or leave. The snapshots are written back afterwards
     * even when they are null.
     */
    public void clearCartOnBackPressed() {
        //business rule - clearcart should not related to exchangeLimit
        tempExchangeLimit = ObjectHolder.getCart(this).getExchangeLimit();
        retunrInvNo = ObjectHolder.getCart(this).getReturnInvoiceNo();
        sotType = ObjectHolder.getCart(this).getSOTypeCode();
        JustBillingApplication.getJbContext().setDisplayMode(BillGridDisplayMode.GRID.getValue());
        onBack();
        JustBillingApplication.getJbContext().deletePriceListCode();
        isBackPress = false;
        ObjectHolder.getCart(this).setExchangeLimit(tempExchangeLimit);
        ObjectHolder.getCart(this).setReturnInvoiceNo(retunrInvNo);
    }

    /**
     * Handles string events posted on EventBus while the screen is registered, from onCreate to
     * onDestroy. The event code picks the action, and unknown codes are ignored.
     */
    @Subscribe
    public void onMessageEvent(JBEvent<String> event) {

        switch (event.getEventCode()) {
            // Re-renders the grid from its current data, refreshes the totals and turns scanning
            // back on.
            case "RebindBillingGrid":
                frgGridBill.bindBillingGridAdapter(null);
                frgGridBill.bindTotal();
                frgGridBill.setScanning(true);
                break;
            // The search text arrives as the event data and is run against the grid, then the
            // keyboard is hidden.
            case "OnRetailQSRProductSearch":
                frgGridBill.onSearch(event.getEventData(), false, false, false);
                UiHelper.hideSoftKeyboard(this);
                break;
            case "DineInTableFragment":
                isFirstTimeLoadingQSRTables = false;
                break;
            case "ShowRecallListFragment":
                break;
        }
    }

    /**
     * Cart item events from the product edit and tablet cart views. After an edit is applied, the
     * modifier check runs 500 ms later instead of at once.
     */
    @Subscribe
    public void onMessageCartEvent(JBEvent<CartItem> event) {
        switch (event.getEventCode()) {
            case "onApplyClickFormProductEdit":
                new Handler().postDelayed(
                        () -> frgGridBill.checkAndShowModifier(event.getEventData()), 500);
                break;
            case "calculateTabCart":
                frgGridBill.refreshCartForTablet(event.getEventData());
                break;
        }
    }

    /**
     * Loads a document chosen in the recall list. For "Recall", the cart is cleared and the
     * document is loaded by type: invoices into SALESINVOICE, an order flagged as a record recall
     * into SALESINVOICE, other orders into SALESORDER, quotations into SALESQUOTATION and local
     * purchases into PURCHASEINVOICE. Any other event code starts a sales return against the
     * document. With no header, only the search view is hidden and reset.
     */
    @Subscribe
    public void onMessageEvent(JBRecallEvent event) {
        SAL_SalesHeader data = event.getEventData();
        efSearchView.setVisibility(View.GONE);
        efSearchView.resetSearch();
        if (data != null) {
            switch (event.getEventCode()) {
                case "Recall":
                    int pricelistId = data.getPriceListID();
                    // Checked before the cart is cleared, because it reads the SO type of the cart
                    // being replaced.
                    if (ObjectHolder.getCart(this).getSOTypeCode().equals(SalesOrderType.TABLESERVICE.toString())) {
                        isDineInRecall = true;
                    }
                    ObjectHolder.clearCart(this);
                    frgGridBill.clearBillingProductGrid();
                    Payment details = null;
                    if (data.getDocumentType().equals(DocumentType.Invoice)) {
                        details = BL_SAL_Management.getInvoiceDetails(this, data.getHeaderNo(), ObjectHolder.getPaymentDetails(this), null);
                        ObjectHolder.setPaymentDetails(details);
                        ObjectHolder.getCart(this).setBillingScreenMode(BillingScreenMode.SALESINVOICE);
                    } else if (data.getDocumentType().equals(DocumentType.Order) && event.isOrderRecordRecall()) {
                        details = BL_SAL_Management.getOrderDetails(this, data.getHeaderNo(), ObjectHolder.getPaymentDetails(this), null);
                        ObjectHolder.setPaymentDetails(details);
                        ObjectHolder.getCart(this).setBillingScreenMode(BillingScreenMode.SALESINVOICE);
                    } else if (data.getDocumentType().equals(DocumentType.Order)) {
                        details = BL_SAL_Management.getOrderDetails(this, data.getHeaderNo(), ObjectHolder.getPaymentDetails(this), null);
                        ObjectHolder.setPaymentDetails(details);
                        ObjectHolder.getCart(this).setBillingScreenMode(BillingScreenMode.SALESORDER);
                    } else if (data.getDocumentType().equals(DocumentType.Quotation)) {
                        details = BL_SAL_Management.getQuotationDetails(this, data.getHeaderNo(), ObjectHolder.getPaymentDetails(this), null);
                        ObjectHolder.setPaymentDetails(details);
                        ObjectHolder.getCart(this).setBillingScreenMode(BillingScreenMode.SALESQUOTATION);
                    } else if (data.getDocumentType().equals(DocumentType.LocalPurchase)) {
                        details = BL_PUR_Management.getPurchaseInvoiceDetails(this, data.getHeaderNo(), ObjectHolder.getPaymentDetails(this), null);
                        ObjectHolder.setPaymentDetails(details);
                        ObjectHolder.getCart(this).setBillingScreenMode(BillingScreenMode.PURCHASEINVOICE);
                    }
                    // The document's price list becomes the current one, so the grid shows the
                    // prices it was billed with.
                    if (pricelistId > 0) {
                        INV_ProductPriceList pricelist = BL_SAL_Management.getPriceList(this, "PriceListID='" + pricelistId + "'");

                        JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(pricelist.getPriceListCode()));
                    }
                    // The grid is reloaded first, so getProducts below returns the fresh list to
                    // merge into.
                    frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());

                    // Merge: a cart line whose product code is already in the grid list sets that
                    // product's added quantity to the line quantity. A line with no grid product
                    // becomes a new grid product copied from the line, using a stored photo path
                    // when the line has none. For example, a recalled line of 3 × P1 with P1
                    // absent adds P1 with added quantity 3.
                    if (details != null) {
                        ObjectHolder.setCart(details.getCart());
                        ArrayList<CartItem> list = details.getCart().getAllCartItems();
                        ArrayList<VU_INV_ProductForBilling> prods = frgGridBill.getProducts();
                        if (prods == null) {
                            prods = new ArrayList<>();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            CartItem item = list.get(i);
                            boolean p = false;
                            for (int j = 0; j < prods.size(); j++) {
                                VU_INV_ProductForBilling pRod1 = prods.get(j);
                                pRod1.setAddedQuantity(0.0);
                                if (item.getProductCode().equals(pRod1.getProductCode())) {
                                    pRod1.setAddedQuantity(pRod1.getAddedQuantity() + item.getQuantity());
                                    p = true;
                                    break;
                                }
                            }
                            if (!p) {
                                VU_INV_ProductForBilling pRod = new VU_INV_ProductForBilling();
                                pRod.setProduct(item.getProduct());
                                pRod.setProductCode(item.getProductCode());
                                pRod.setUnitPrice(item.getUnitPrice());
                                pRod.setTaxInclusive(item.isTaxInclusive());
                                pRod.setDiscountRuleID(item.getDiscountRuleID());
                                pRod.setUnitCode(item.getUnitCode());
                                pRod.setUnit(item.getUnit());
                                pRod.setCategoryID(item.getCategoryID());
                                pRod.setDiscountPercentage(item.getDiscountRate());
                                pRod.setDescription(item.getDescription());
                                pRod.setDepartmentID(item.getDepartmentID());
                                pRod.setAllowNegativeStock(item.isAllowNegativeStock());
                                pRod.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) {
                                    pRod.setPhotoPath(item.getPhotoPath());
                                } else {
                                    String photoPath = BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null);
                                    pRod.setPhotoPath(photoPath);
                                }
                                // A line discount becomes the product's fixed amount only when the
                                // line has no discount rule (empty or "0"). For example, 15.00 off
                                // with no rule gives 15.00, while any rule gives 0.
                                if (ValidationHelper.isNullOrEmpty(item.getDiscountRuleID()) ||
                                        item.getDiscountRuleID().equals("0")) {
                                    if (item.getLineDiscount().compareTo(BigDecimal.ZERO) > 0) {
                                        pRod.setFixedAmount(item.getLineDiscount());
                                    } else {
                                        pRod.setFixedAmount(BigDecimal.ZERO);
                                    }
                                } else {
                                    pRod.setFixedAmount(BigDecimal.ZERO);
                                }
                                pRod.setAddedQuantity(item.getQuantity());
                                prods.add(pRod);
                            }
                        }
                        frgGridBill.resetProducts();
                        frgGridBill.setProducts(prods, true);

                    }
                    // Recalculates totals on the loaded cart and hands it to the grid before the
                    // grid is rebound. Landscape then binds the summary pane; portrait only shows
                    // totals.
                    ObjectHolder.getCart(this).recalculateCart(this, null, true);
                    frgGridBill.setCart(ObjectHolder.getCart(this));

                    bindBillingGrid();
                    if (UiHelper.isOrientationLandscape(this)) {
                        bindCart();
                    } else {
                        frgGridBill.bindTotal();
                    }

                    // isRecall stops showTables from sending the user to table selection while the
                    // recalled document is open.
                    isRecall = true;
                    setToolbarTitle();

                    bindCategoryMenu();

                    break;
                // Any other code is a return. The cart is cleared and set to sales return mode for
                // the selected invoice and customer phone, the grid is loaded for it, and the menu
                // switches to the return layout.
                default:
                    ObjectHolder.clearCart(this);
                    ObjectHolder.getCart(this).setBillingScreenMode(BillingScreenMode.SALESRETURN);
                    ObjectHolder.getCart(this).setReturnMode();
                    ObjectHolder.getCart(this).setReturnInvoiceNo(data.getHeaderNo());
                    ObjectHolder.getCart(this).setReturnCustomerPhone(data.getPhoneNumber());
                    frgGridBill.bindBillingProductsGrid("0", null);
                    returnMenuToggle();
                    break;
            }
        }
    }


    /**
     * A table chosen elsewhere is handled as a fresh pick: not a recall, no price list override,
     * and the cart is emptied first.
     */
    @Subscribe
    public void onMessageEvent(VU_SR_TableCurrentStatus vu_SR_tableCurrentStatus) {
        onTableClicked(vu_SR_tableCurrentStatus, false, 0, true, false);
    }

    /**
     * Three cases. With no table, only the showTables gate is cleared. For a recall, the table's
     * price list is set and, unless returning from another screen, the grid reloads and the
     * table's open document is loaded. Otherwise the cart is optionally emptied and turned into a
     * TABLESERVICE sales order holding the table, and the grid is rebound with the table's price
     * list when it has one. The title, sheet visibility and header charges are refreshed in every
     * case.
     */
    private void onTableClicked(VU_SR_TableCurrentStatus vu_SR_tableCurrentStatus, boolean recall, int priceListId, boolean emptyCart, boolean isrecallFromBack) {


        if (vu_SR_tableCurrentStatus == null) {
            isFirstTimeLoadingQSRTables = false;
        } else if (recall) {
            if (priceListId > 0 && ValidationHelper.isNullOrEmpty((String) null)) {
                INV_ProductPriceList pricelist = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListId + "'");

                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(pricelist.getPriceListCode()));
            }
            if (!isrecallFromBack) {
                frgGridBill.bindBillingProductsGridUsingPricelist(null);
                recallDineInTable(vu_SR_tableCurrentStatus, priceListId);
                isFirstTimeLoadingQSRTables = false;
            }
        } else {
            if (emptyCart) {
                onCancelOrEmptyCartWithoutBillingGrid();
            }
            // The table, SO type and mode go on the payment's cart, and that cart is made current,
            // so ObjectHolder's cart and the payment's cart are the same instance.
            Payment pd = ObjectHolder.getPaymentDetails(this);
            pd.getCart().setSOTypeCode(SalesOrderType.TABLESERVICE.toString());
            pd.getCart().setBillingScreenMode(BillingScreenMode.SALESORDER);
            pd.getCart().setTable(vu_SR_tableCurrentStatus);
            ObjectHolder.setPaymentDetails(pd);
            ObjectHolder.setCart(pd.getCart());
            if (frgCartSummary != null) {
                frgCartSummary.toggleHeaderCharges();
            }
            // The price list selection rule runs first; a positive price list ID on the table then
            // replaces its result.
            BL_SAL_Management.getPriceListCodeFromSelectionRule(this, null);
            int priceListID = vu_SR_tableCurrentStatus.getPriceListID();

            if (priceListID > 0 && ValidationHelper.isNullOrEmpty((String) null)) {
                INV_ProductPriceList pricelist = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListID + "'");

                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(pricelist.getPriceListCode()));

            }
            frgGridBill.bindBillingProductsGridUsingPricelist(null);

        }
        setToolbarTitle();
        setVisisblitiesForSortAndOrderType();
        if (frgCartSummary != null) {
            frgCartSummary.toggleHeaderCharges();
        }


    }

    /**
     * The camera is stopped through the grid fragment before the activity unregisters from
     * EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideCameraView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Speech results search the grid with the first recognized phrase. Request code 0 makes the
     * grid handle a return from search whether or not the result was OK. The search view then
     * receives every result as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 1001: speech recognition result
            if (requestCode == 1001) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (results != null && !results.isEmpty()) {
                    String tag = results.get(0);
                    frgGridBill.onSearch(tag, false, true, false);
                }
            } else if (requestCode == 0) {
                frgGridBill.fromSearchBackPressed();
            }
        } else if (requestCode == 0) {
            frgGridBill.fromSearchBackPressed();
        }
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only tablets refresh the summary pane here.
     */
    public void onRefreshCart() {
        if (isTablet(this)) {
            bindCart();
        }
    }


    /**
     * Exit path for back, the top sheet rows and clearCartOnBackPressed. It first closes any open
     * sheet, then lets chefs and sales returns leave at once, then unwinds pane fragments on
     * tablets. Finally it either asks before discarding a cart in use, or picks the next screen
     * from the cart mode, recall origin and isFrom flags.
     */
    public void onBack() {
        // An open sheet is closed and nothing else happens. Closing re-enables the drawer layout
        // that opening the sheet disabled.
        if (sortView.getVisibility() == View.VISIBLE) {

            sortView.setVisibility(View.GONE);
            transView.setVisibility(View.GONE);
            drawerLayout.setEnabled(true);

        } else if (orderTypeView.getVisibility() == View.VISIBLE) {

            orderTypeView.setVisibility(View.GONE);
            transView.setVisibility(View.GONE);
            drawerLayout.setEnabled(true);

        } else {

            // A chef leaves straight away after the second display returns to its welcome screen;
            // the cart is left untouched.
            if (Enumerators.JBRoles.Role_QSRChef.equals(mSecurityContext.getLoggedUserAppRole())) {
                JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                finish();
                return;
            }

            // Sales return mode finishes without asking and without clearing the cart.
            if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESRETURN) {

                finish();
            } else {
                // On tablets the top fragment decides. List or detail panes fall through to the
                // cart handling, and the clear-cart sheet is popped before handling continues. A
                // product edit is cancelled and popped, and any other fragment is just popped;
                // those two cases stop here.
                if (isTablet(this)) {
                    FragmentManager fragmentManagerTable = getSupportFragmentManager();

                    List<Fragment> frag = fragmentManagerTable.getFragments();
                    if (frag.size() > 0) {
                        Fragment top = frag.get(frag.size() - 1);
                        if (top instanceof BillingItemListFragment || top instanceof BillingProductDetailFragment) {
                            // Main list/detail panes: continue with the cart handling below
                        } else if (top instanceof BottomSheetClearCart) {
                            fragmentManagerTable.popBackStack();
                        } else if (top instanceof BillingProductEditFragment) {
                            ((BillingProductEditFragment) top).performCancel(false);
                            fragmentManagerTable.popBackStack();
                            return;
                        } else {
                            fragmentManagerTable.popBackStack();
                            return;
                        }
                    }


                }

                // A cart counts as in use when it has items, a table, or an invoice, order or
                // quotation number. An empty recalled document therefore still asks for
                // confirmation.
                boolean isCartNotEmpty = !ObjectHolder.getCart(this).getAllCartItems().isEmpty() ||
                        ObjectHolder.getCart(this).getTable() != null ||
                        !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSalesInvoiceNo()) ||
                        !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSalesOrderNo()) ||
                        !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getQuotationNo());

                boolean isHandled = false;

                // Refill mode is left first: the grid is rebound and back counts as handled, so
                // this press neither asks nor navigates.
                if (isCartNotEmpty && ObjectHolder.getCart(this).getIsRefillItemsMode()) {

                    ObjectHolder.getCart(this).setIsRefillItemsMode(false);
                    reBindBillingGrid();

                    isHandled = true;
                    isCartNotEmpty = false;
                }


                // Read before the dialog, because the yes handler clears the cart and the exchange
                // limit would be lost.
                BigDecimal ExAmt = ObjectHolder.getCart(this).getExchangeLimit();

                Log.i(">>screenmode", ObjectHolder.getCart(this).getBillingScreenMode().getValue() + ObjectHolder.getCart(this).getExchangeLimit());
                if (isCartNotEmpty) {
                    // The message mentions the table when one is attached.
                    EffiaCustomAlertDialog.showYesNoDialog(BillingActivity.this,
                            R.string.confirm,
                            ObjectHolder.getCart(this).getTable() != null ? R.string.clear_table_on_back : R.string.clear_cart_on_back,
                            0,
                            (rootView, yesDialog) -> {
                                // On yes, the cart is cleared with fromBackPress true, so the grid
                                // is not rebound, and a destination is chosen: the gas station
                                // screen, the purchase invoice list, table selection or home for
                                // table service, the return screen for a positive exchange limit,
                                // the stock report or requisition list, back to an invoice screen,
                                // or home. Apart from the early returns, the destination starts
                                // with the task cleared.
                                hideCameraView();
                                onCancelOrEmptyCart(true, true);
                                Intent intent = null;
                                if (JustBillingApplication.getJbContext().isGasStation()) {
                                    intent = new Intent(BillingActivity.this, GasStationBillingActivity.class);
                                } else if (ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()) {
                                        // Without RECALLPURCHASEINVOICE, the purchase invoice list
                                        // is started with this activity finished and the handler
                                        // returns. With that extra, the cart is cleared and the
                                        // list opened like the other destinations.
                                        if (!getIntent().hasExtra("RECALLPURCHASEINVOICE")) {
                                            UiHelper.startActivityWithFinish(BillingActivity.this, new Intent(BillingActivity.this, PurchaseInvoiceActivity.class));
                                            return;
                                        } else {
                                            intent = new Intent(BillingActivity.this, PurchaseInvoiceActivity.class);
                                            ObjectHolder.clearCart(BillingActivity.this);
                                        }

                                } else if (sotType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString()) &&
                                        (isTableSelectionClick || isDineInRecall)) {
                                    Enumerators.JBRoles loggedUserRole = new SecurityContext(this).getLoggedUserAppRole();

                                    if (Constants.IS_CLICK_FROM_DASHBOARD && loggedUserRole.equals(Enumerators.JBRoles.Role_Waiter)) {
                                        intent = new Intent(BillingActivity.this, AppHome.class);
                                    } else {
                                        intent = new Intent(BillingActivity.this, TableSelectionActivity.class);
                                    }

                                    intent.putExtra("DineInMenu", "T");
                                    intent.putExtra("NeedToGoHome", "T");

                                } else if (sotType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString()) && !isDineInRecall) {
                                    // Table service reached without table selection or a dine-in
                                    // recall just finishes.
                                    finish();
                                    return;
                                } else {

                                    // A positive exchange limit, for example 250.00, sends the
                                    // user to ReturnInwardActivity.
                                    if (ExAmt != null && ExAmt.compareTo(new BigDecimal(0)) > 0) {

                                        intent = new Intent(BillingActivity.this, ReturnInwardActivity.class);

                                    } else if (ObjectHolder.getCart(BillingActivity.this).isRequisitionOrderMode()
                                            && getIntent().getExtras().containsKey("BACK_TO_PRODUCTSTOCKREPORT")) {

                                        try {
                                            boolean isBackToProductStockReport = getIntent().getExtras().getBoolean("BACK_TO_PRODUCTSTOCKREPORT");

                                            if (isBackToProductStockReport) {
                                                intent = new Intent(this, ProductStockReportActivity.class);
                                            } else {
                                                intent = new Intent(this, RequisitionOrderActivity.class);
                                            }

                                        } catch (Exception ex) {
                                            Log.e("Exception", ex.getMessage());
                                        }
                                    } else if (ObjectHolder.getCart(BillingActivity.this).isRequisitionOrderMode()) {
                                        intent = new Intent(BillingActivity.this, RequisitionOrderActivity.class);
                                    } else if (ObjectHolder.getCart(BillingActivity.this).isRequisitionOrderMode()) {
                                        intent = new Intent(BillingActivity.this, RequisitionOrderActivity.class);
                                    } else {

                                        // IS_CLICK_FROM_INVOICE is a static flag shared across
                                        // screens; it is reset to false before finishing back to
                                        // the caller.
                                        if (Constants.IS_CLICK_FROM_INVOICE) {

                                            isClickFromInvoice(false);
                                            finish();
                                            return;

                                        } else {
                                            intent = new Intent(BillingActivity.this, AppHome.class);
                                        }
                                    }
                                }
                                UiHelper.startActivityWithAllClear(BillingActivity.this, intent);
                                yesDialog.dismiss();
                            },
                            (rootView, noDialog) -> noDialog.dismiss());
                } else if (!isHandled) {
                    // No confirmation is needed here. The cart mode and recall origin choose a
                    // first destination. The block after that runs regardless and applies the gas
                    // station setting and the isFrom flags.
                    Intent intent = null;

                    // && binds tighter than ||, so this is true for an empty cart with no document
                    // numbers, or for any adjustment, purchase, requisition or recall cart.
                    if (ObjectHolder.getCart(BillingActivity.this).getAllCartItems().isEmpty() &&
                            ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(BillingActivity.this).getSalesInvoiceNo()) &&
                            ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(BillingActivity.this).getSalesOrderNo()) &&
                            ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(BillingActivity.this).getQuotationNo())
                            || ObjectHolder.getCart(BillingActivity.this).isInventoryAdjustmentMode()
                            || ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()
                            || ObjectHolder.getCart(BillingActivity.this).isRequisitionOrderMode()
                            || ObjectHolder.getCart(BillingActivity.this).isRecallMode()) {

                        // A dine-in recall returns to table selection (or home, for a waiter from
                        // the dashboard) without finishing this screen.
                        if (sotType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString()) && isDineInRecall) {
                            Enumerators.JBRoles loggedUserRole = new SecurityContext(this).getLoggedUserAppRole();

                            if (Constants.IS_CLICK_FROM_DASHBOARD && loggedUserRole.equals(Enumerators.JBRoles.Role_Waiter)) {
                                intent = new Intent(BillingActivity.this, AppHome.class);
                            } else {
                                intent = new Intent(BillingActivity.this, TableSelectionActivity.class);
                            }

                            intent.putExtra("DineInMenu", "T");

                            UiHelper.startActivityWithoutFinish(BillingActivity.this, intent);

                        } else if (sotType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString()) && !isDineInRecall) {
                            finish();

                        } else if (ObjectHolder.getCart(BillingActivity.this).isInventoryAdjustmentMode()) {

                            intent = new Intent(BillingActivity.this, AppHome.class);
                            UiHelper.startActivityWithAllClear(BillingActivity.this, intent);

                        } else if (ObjectHolder.getCart(BillingActivity.this).isRequisitionOrderMode()
                                && getIntent().getExtras().containsKey("BACK_TO_PRODUCTSTOCKREPORT")
                                && getIntent().getExtras().getBoolean("BACK_TO_PRODUCTSTOCKREPORT")) {
                            intent = new Intent(BillingActivity.this, ProductStockReportActivity.class);
                            UiHelper.startActivityWithAllClear(BillingActivity.this, intent);

                        } else if (ObjectHolder.getCart(BillingActivity.this).isRequisitionOrderMode()) {
                            intent = new Intent(BillingActivity.this, RequisitionOrderActivity.class);
                            UiHelper.startActivityWithAllClear(BillingActivity.this, intent);

                        } else if (ObjectHolder.getCart(BillingActivity.this).isRecallMode()) {

                            Enumerators.RecallFrom from = ObjectHolder.getCart(BillingActivity.this).getRecallFrom();

                            switch (from) {
                                case ORDERFROMQUOTE:
                                    ObjectHolder.clearCart(BillingActivity.this);
                                    intent = new Intent(BillingActivity.this, QuotationActivity.class);
                                    break;
                                case INVOICEFROMQUOTE:
                                    ObjectHolder.clearCart(BillingActivity.this);
                                    intent = new Intent(BillingActivity.this, QuotationActivity.class);
                                    break;
                                case QUOTEFROMHISTORY:
                                    ObjectHolder.clearCart(BillingActivity.this);
                                    intent = new Intent(BillingActivity.this, QuotationActivity.class);
                                    break;
                                case INVOICEFROMHISTORY:
                                    intent = new Intent(BillingActivity.this, InvoiceActivity.class);
                                    intent.putExtra("SALESINVOICENO", ObjectHolder.getCart(this).getSalesInvoiceNo());
                                    ObjectHolder.clearCart(BillingActivity.this);
                                    break;
                                case ORDERFROMHISTORY:
                                    intent = new Intent(BillingActivity.this, OrderActivity.class);
                                    intent.putExtra("SALESORDERNO", ObjectHolder.getCart(this).getSalesOrderNo());
                                    ObjectHolder.clearCart(BillingActivity.this);
                                    break;
                                case PURCHASEINVOICEFROMHISTORY:
                                    intent = new Intent(BillingActivity.this, PurchaseInvoiceActivity.class);
                                    ObjectHolder.clearCart(BillingActivity.this);
                                    break;
                                default:
                                    if (ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()) {
                                        intent = new Intent(BillingActivity.this, PurchaseInvoiceActivity.class);
                                        ObjectHolder.clearCart(BillingActivity.this);
                                    } else {
                                        intent = new Intent(BillingActivity.this, BillingCustomerEntryActivity.class);
                                        intent.putExtra("PURCHASEINVOICENO", recallPurchaseInvoiceNo);
                                    }
                                    break;
                            }

                            // The second display goes back to its welcome screen whenever the
                            // billing session is left.
                            JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                            UiHelper.startActivityWithoutFinish(BillingActivity.this, intent);

                        } else if (ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()) {
                            ObjectHolder.clearCart(BillingActivity.this);
                        }
                    } else {
                        UiHelper.startActivityWithoutFinish(BillingActivity.this, new Intent(BillingActivity.this, BillingCustomerEntryActivity.class));
                    }

                    // Gas station contexts always return to the gas station billing screen with
                    // the task cleared.
                    if (JustBillingApplication.getJbContext().isGasStation()) {
                        intent = new Intent(BillingActivity.this, GasStationBillingActivity.class);
                        JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                        UiHelper.startActivityWithAllClear(this, intent);
                    } else {
                        hideCameraView();

                        // Screens opened from a history list return to it. After the start, the
                        // cart is cleared and reset to that list's screen mode and, for sales
                        // lists, to the default sales order type.
                        if (isFromInvoice) {
                            if (Constants.IS_CLICK_FROM_INVOICE) {
                                Intent intent2 = new Intent(BillingActivity.this, InvoiceActivity.class);
                                JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                                UiHelper.startActivityWithAllClear(this, intent2);
                                ObjectHolder.clearCart(BillingActivity.this);
                                ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                                ObjectHolder.getCart(BillingActivity.this).resetSalesOrderType(BillingActivity.this);
                            } else {
                                Intent intent2 = new Intent(BillingActivity.this, AppHome.class);
                                JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                                UiHelper.startActivityWithAllClear(this, intent2);
                                ObjectHolder.clearCart(BillingActivity.this);
                                ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                                ObjectHolder.getCart(BillingActivity.this).resetSalesOrderType(BillingActivity.this);
                            }

                        } else if (isFromOrder) {
                            Intent intent3 = new Intent(BillingActivity.this, OrderActivity.class);
                            JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                            UiHelper.startActivityWithAllClear(this, intent3);
                            ObjectHolder.clearCart(BillingActivity.this);
                            ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                            ObjectHolder.getCart(BillingActivity.this).resetSalesOrderType(BillingActivity.this);

                        } else if (isFromQuotation) {
                            Intent intent3 = new Intent(BillingActivity.this, QuotationActivity.class);
                            JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                            UiHelper.startActivityWithAllClear(this, intent3);
                            ObjectHolder.clearCart(BillingActivity.this);
                            ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                            ObjectHolder.getCart(BillingActivity.this).resetSalesOrderType(BillingActivity.this);

                        } else if (isFromReqOrder) {
                            Intent intent3 = new Intent(BillingActivity.this, RequisitionOrderActivity.class);
                            JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                            UiHelper.startActivityWithAllClear(this, intent3);
                            ObjectHolder.clearCart(BillingActivity.this);
                            ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);

                        } else if (isForChefLogin) {

                            Intent intent2 = new Intent(BillingActivity.this, KitchenOrderTicketActivity.class);
                            JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                            UiHelper.startActivityWithAllClear(this, intent2);

                        } else {

                            // For an empty sales cart, a back press leaves for the return screen
                            // when the exchange limit is positive, and for home otherwise. When
                            // the call is not a back press, the cart is reset in place.
                            if (ObjectHolder.getCart(BillingActivity.this).getAllCartItems().isEmpty()
                                    && !ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()
                                    && !ObjectHolder.getCart(BillingActivity.this).isRequisitionOrderMode()) // "isEmptyCart" on back press
                            {
                                if (isBackPress) {
                                    if (ExAmt != null && ExAmt.compareTo(new BigDecimal(0)) > 0) {
                                        Intent intent1 = new Intent(BillingActivity.this, ReturnInwardActivity.class);
                                        JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                                        UiHelper.startActivityWithFinish(this, intent1);
                                    } else {
                                        Intent intent1 = new Intent(BillingActivity.this, AppHome.class);
                                        JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                                        UiHelper.startActivityWithAllClear(this, intent1);
                                    }

                                } else {
                                    onCancelOrEmptyCart(false, true);
                                }

                            } else {
                                // A cart with items, or a purchase or requisition cart, simply
                                // finishes the activity.
                                JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                                UiHelper.finishActivity(this);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Writes the cross-screen static flag in Constants.
     */
    private static void isClickFromInvoice(boolean status) {
        Constants.IS_CLICK_FROM_INVOICE = status;
    }

    /**
     * Holds a plain sales invoice. Order and quotation carts are skipped silently, due invoices
     * and empty carts get a warning, and carts over the free-plan invoice quota get an error.
     * Otherwise the cart is stamped with today's date and stored on the payment as a sales
     * invoice, and processHoldInvoice saves it. A result of two characters or fewer, such as "-1",
     * counts as failure; a longer one empties the cart.
     */
    private void holdSalesInvoice(Cart cart) {
        if (ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo())
                && ValidationHelper.isNullOrEmpty(cart.getQuotationNo())) {

            if (cart.getStatusCode() != null && cart.getStatusCode().equalsIgnoreCase(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue())) {

                UiHelper.showSnackBarMessage(llProductsGrid, getResources().getString(R.string.msg_due_cannot_hold), 0,
                        Enumerators.MessageType.Warning);
                return;
            }


            if (!cart.getAllCartItems().isEmpty()) {

                Payment payment = ObjectHolder.getPaymentDetails(BillingActivity.this);

                cart.setInvoiceDate(ValueFormatter.getCurrentDate());
                // The table comes from the payment's cart, which can differ from the passed cart
                // until both are set below.
                cart.setTable(payment.getCart().getTable());

                payment.setCart(cart);
                payment.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);

                ObjectHolder.setCart(cart);
                ObjectHolder.setPaymentDetails(payment);


                // An existing invoice number other than "-1" marks an update, which the quota
                // check is told about separately from a new invoice.
                boolean isUpdateInvoice = !ValidationHelper.isNullOrEmpty(payment.getCart().getSalesInvoiceNo()) && !payment.getCart().getSalesInvoiceNo().equals("-1");

                if (FreeModelHelper.isInvoiceQuotaConsumed(BillingActivity.this, ValueFormatter.getCurrentDate(), isUpdateInvoice)) {
                    UiHelper.showSnackBarMessage(llProductsGrid, getString(R.string.msg_expired_quota), 0,
                            Enumerators.MessageType.Error);
                    return;
                } else {

                    String savedInvoiceNo = ObjectHolder.getPaymentDetails(BillingActivity.this).processHoldInvoice(BillingActivity.this);

                    if (ValidationHelper.isNullOrEmpty(savedInvoiceNo) || savedInvoiceNo.length() <= 2) {
                        UiHelper.showSnackBarMessage(llProductsGrid, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
                        return;
                    } else {
                        onCancelOrEmptyCart(false, true);
                        return;
                    }
                }

            } else {
                UiHelper.showSnackBarMessage(llProductsGrid, getResources().getString(R.string.msg_empty_cart), 0,
                        Enumerators.MessageType.Warning);
            }
        }
    }

    /**
     * Holds a purchase invoice. Invoices that are already due, invoices with payment breakups and
     * empty carts are refused with false. Otherwise the cart is stamped with today's date and
     * saved as held. True is returned after that attempt whether processHoldInvoice succeeded or
     * the failure message was shown; callers then open the purchase invoice list.
     */
    private boolean holdPurchaseInvoice(Cart cart)
    {
        String purchaseInvoiceNo = cart.getPurchaseInvoiceNo();

        boolean _isDue = false;
        boolean isPaymentBreakupAvailable = false;

        _isDue = BL_PUR_Management.isPurchaseDueInvoice(this, purchaseInvoiceNo);

        if (ObjectHolder.getPaymentDetails(this).getPaymentBreakup().size() > 0) {
            isPaymentBreakupAvailable = true;
        }

        // Due invoices and invoices with payments cannot be held
        if (_isDue || isPaymentBreakupAvailable) {
            UiHelper.showSnackBarMessage(llProductsGrid, getString(R.string.msg_due_cannot_hold_purchase), 0, Enumerators.MessageType.Warning);
            return false;
        }

        {
            if (!cart.getAllCartItems().isEmpty()) {
                Payment payment = ObjectHolder.getPaymentDetails(this);
                cart.setPurchaseInvoiceDate(ValueFormatter.getCurrentDate());
                payment.setCart(cart);
                payment.setTransactionType(Enumerators.TransactionType.PURCHASE_INVOICE);

                ObjectHolder.setCart(cart);
                ObjectHolder.setPaymentDetails(payment);


                boolean updateData = true;
                if (!ValidationHelper.isNullOrEmpty(payment.getCart().getPurchaseInvoiceNo()))
                    if (payment.getCart().getPurchaseInvoiceNo().equals("-1"))
                        updateData = false;

                String validationReturnMsg = "";

                validationReturnMsg = ObjectHolder.getPaymentDetails(this).processHoldInvoice(this);

                // The same success rule as for sales: a result longer than two characters empties
                // the cart.
                if (!ValidationHelper.isNullOrEmpty(validationReturnMsg) && validationReturnMsg.length() > 2) {
                    onCancelOrEmptyCart(false, true);
                } else {
                    UiHelper.showSnackBarMessage(llProductsGrid, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
                }
            } else {
                UiHelper.showSnackBarMessage(llProductsGrid, getResources().getString(R.string.msg_empty_cart), 0, Enumerators.MessageType.Warning);
                return false;
            }
            return true;
        }

    }



    /**
     * Runs from bindBillingGrid while isInvoiceRecall is set. Lines already on the payment's cart
     * are dropped, and the invoice named by recallSalesInvoiceNo is loaded into the same payment.
     * Its price list becomes current, its lines are merged into the grid's product list and totals
     * are recalculated. The flag is then cleared so later binds do not load the invoice again.
     */
    private void recallInvoice()
    {


        Payment payment = ObjectHolder.getPaymentDetails(this);

            if (payment.getCart().getAllCartItems().size() > 0) {
                payment.getCart().clearAllCartItems();
            }
            payment = BL_SAL_Management.getInvoiceDetails(this, recallSalesInvoiceNo, payment, null);

            int priceListID = payment.getCart().getPriceListID();
            if (priceListID > 0) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }


        ObjectHolder.setPaymentDetails(payment);
        ObjectHolder.setCart(payment.getCart());
        ArrayList<CartItem> cartItemsList = payment.getCart().getAllCartItems();
        // Unlike the other recall methods, the grid is not rebound before the merge, so the merge
        // uses whatever list the grid already holds.
        ArrayList<VU_INV_ProductForBilling> productsList = frgGridBill.getProducts();

        if (productsList == null){
            productsList = new ArrayList<VU_INV_ProductForBilling>();
        }

        // Merge rule: a line whose product code is in the list sets that product's added quantity
        // to the line quantity. Any other line becomes a new grid product built from the line's
        // fields, with a fixed amount from the line discount only when the line has no discount
        // rule.
        for(int i = 0; i < cartItemsList.size(); i++){
            CartItem item = cartItemsList.get(i);
            boolean addNewProduct = true;
            for(int j = 0; j < productsList.size(); j++) {
                VU_INV_ProductForBilling product = productsList.get(j);
                product.setAddedQuantity(0.0);
                if(item.getProductCode().equals(product.getProductCode())) {
                    addNewProduct = false;
                    product.setAddedQuantity(product.getAddedQuantity() + item.getQuantity());
                    break;
                }
            }

            if(addNewProduct){
                VU_INV_ProductForBilling product = new VU_INV_ProductForBilling();
                product.setProduct(item.getProduct());
                product.setProductCode(item.getProductCode());
                product.setUnitPrice(item.getUnitPrice());
                product.setTaxInclusive(item.isTaxInclusive());
                product.setDiscountRuleID(item.getDiscountRuleID());
                product.setUnitCode(item.getUnitCode());
                product.setUnit(item.getUnit());
                product.setCategoryID(item.getCategoryID());
                product.setDiscountPercentage(item.getDiscountRate());
                product.setDescription(item.getDescription());
                product.setDepartmentID(item.getDepartmentID());
                product.setProductManageByCode(item.getProductManageByCode());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) product.setPhotoPath(item.getPhotoPath());
                else product.setPhotoPath(BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null));

                if (ValidationHelper.isNullOrEmpty(item.getDiscountRuleID()) || item.getDiscountRuleID().equals("0")) {
                    if (item.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                        product.setFixedAmount(item.getLineDiscount());
                    else
                        product.setFixedAmount(BigDecimal.ZERO);
                }
                else
                    product.setFixedAmount(BigDecimal.ZERO);

                product.setAddedQuantity(item.getQuantity());
                productsList.add(product);
            }
        }

        // resetProducts followed by setProducts replaces the grid list, and bindBillingGridAdapter
        // redraws the grid from that list.
        frgGridBill.resetProducts();
        frgGridBill.setProducts(productsList, true);
        frgGridBill.bindBillingGridAdapter(null);

        ObjectHolder.getCart(this).recalculateCart(this, null, true);
        frgGridBill.setCart(ObjectHolder.getCart(this));

        // Landscape has a summary pane to bind; portrait only shows totals under the grid.
        if (UiHelper.isOrientationLandscape(this)) {
            bindCart();
        } else {
            frgGridBill.bindTotal();
        }

        setToolbarTitle();
        if (frgCartSummary != null ) frgCartSummary.toggleHeaderCharges();
        isInvoiceRecall = false;

    }


    /**
     * Loads the order named by recallSalesOrderNo. It runs directly from processIntent, and again
     * from bindBillingGrid while isOrderRecall is set, and clears the flag when done. A table
     * service cart marks the session as a dine-in recall, so back returns to table selection.
     */
    private void recallOrder()
    {
        Payment payment = ObjectHolder.getPaymentDetails(this);

        if(ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())){
            isDineInRecall = true;
        }

            // The order is fetched only into an empty cart, so a cart that is already filled is
            // kept as it is.
            if (payment.getCart().getAllCartItems().isEmpty()) {
                payment = BL_SAL_Management.getOrderDetails(this, recallSalesOrderNo, payment, null);
            }
            int priceListID = payment.getCart().getPriceListID();
            if (priceListID > 0) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }


        // The grid is rebound with the order's price list before the merge, so the merge works on
        // a fresh product list.
        frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());


        ObjectHolder.setPaymentDetails(payment);
        ObjectHolder.setCart(payment.getCart());
        ArrayList<CartItem> cartItemsList = payment.getCart().getAllCartItems();
        ArrayList<VU_INV_ProductForBilling> productsList = frgGridBill.getProducts();

        if (productsList == null){
            productsList = new ArrayList<VU_INV_ProductForBilling>();
        }

        for(int i = 0; i < cartItemsList.size(); i++){
            CartItem item = cartItemsList.get(i);
            boolean addNewProduct = true;
            for(int j = 0; j < productsList.size(); j++) {
                VU_INV_ProductForBilling product = productsList.get(j);
                product.setAddedQuantity(0.0);
                if(item.getProductCode().equals(product.getProductCode())) {
                    addNewProduct = false;
                    product.setAddedQuantity(product.getAddedQuantity() + item.getQuantity());
                    break;
                }
            }

            if(addNewProduct){
                VU_INV_ProductForBilling product = new VU_INV_ProductForBilling();
                product.setProduct(item.getProduct());
                product.setProductCode(item.getProductCode());
                product.setUnitPrice(item.getUnitPrice());
                product.setTaxInclusive(item.isTaxInclusive());
                product.setDiscountRuleID(item.getDiscountRuleID());
                product.setUnitCode(item.getUnitCode());
                product.setUnit(item.getUnit());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                product.setCategoryID(item.getCategoryID());
                product.setDiscountPercentage(item.getDiscountRate());
                product.setDescription(item.getDescription());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                product.setAllowNegativeStock(item.isAllowNegativeStock());
                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) product.setPhotoPath(item.getPhotoPath());
                else product.setPhotoPath(BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null));

                if (ValidationHelper.isNullOrEmpty(item.getDiscountRuleID()) || item.getDiscountRuleID().equals("0")) {
                    if (item.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                        product.setFixedAmount(item.getLineDiscount());
                    else
                        product.setFixedAmount(BigDecimal.ZERO);
                }
                else
                    product.setFixedAmount(BigDecimal.ZERO);

                product.setAddedQuantity(item.getQuantity());
                productsList.add(product);
            }
        }


        frgGridBill.resetProducts();
        frgGridBill.setProducts(productsList, true);
        frgGridBill.bindBillingGridAdapter(null);

        ObjectHolder.getCart(this).recalculateCart(this, null, true);
        frgGridBill.setCart(ObjectHolder.getCart(this));

        if (UiHelper.isOrientationLandscape(this)) {
            bindCart();
        } else {
            frgGridBill.bindTotal();
        }

        setToolbarTitle();
        if (frgCartSummary != null ) frgCartSummary.toggleHeaderCharges();
        isOrderRecall = false;

    }


    /**
     * The same flow as recallOrder, for the quotation in recallQuotationNo. It fetches into an
     * empty cart only, applies the quotation's price list, reloads the grid, merges the lines,
     * recalculates and clears isQuotationRecall.
     */
    private void recallQuotation()
    {
        Payment payment = ObjectHolder.getPaymentDetails(this);

        if (payment.getCart().getAllCartItems().isEmpty()) {
            payment = BL_SAL_Management.getQuotationDetails(this, recallQuotationNo, payment, null);
        }



            int priceListID = payment.getCart().getPriceListID();
            if (priceListID > 0) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }


        frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());

        ObjectHolder.setPaymentDetails(payment);
        ObjectHolder.setCart(payment.getCart());
        ArrayList<CartItem> cartItemsList = payment.getCart().getAllCartItems();
        ArrayList<VU_INV_ProductForBilling> productsList = frgGridBill.getProducts();

        if (productsList == null){
            productsList = new ArrayList<VU_INV_ProductForBilling>();
        }

        for(int i = 0; i < cartItemsList.size(); i++){
            CartItem item = cartItemsList.get(i);
            boolean addNewProduct = true;
            for(int j = 0; j < productsList.size(); j++) {
                VU_INV_ProductForBilling product = productsList.get(j);
                product.setAddedQuantity(0.0);
                if(item.getProductCode().equals(product.getProductCode())) {
                    addNewProduct = false;
                    product.setAddedQuantity(product.getAddedQuantity() + item.getQuantity());
                    break;
                }
            }

            if(addNewProduct){
                VU_INV_ProductForBilling product = new VU_INV_ProductForBilling();
                product.setProduct(item.getProduct());
                product.setProductCode(item.getProductCode());
                product.setUnitPrice(item.getUnitPrice());
                product.setTaxInclusive(item.isTaxInclusive());
                product.setDiscountRuleID(item.getDiscountRuleID());
                product.setUnitCode(item.getUnitCode());
                product.setUnit(item.getUnit());
                product.setCategoryID(item.getCategoryID());
                product.setDiscountPercentage(item.getDiscountRate());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                product.setDescription(item.getDescription());
                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) product.setPhotoPath(item.getPhotoPath());
                else product.setPhotoPath(BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null));

                if (ValidationHelper.isNullOrEmpty(item.getDiscountRuleID()) || item.getDiscountRuleID().equals("0")) {
                    if (item.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                        product.setFixedAmount(item.getLineDiscount());
                    else
                        product.setFixedAmount(BigDecimal.ZERO);
                }
                else
                    product.setFixedAmount(BigDecimal.ZERO);

                product.setAddedQuantity(item.getQuantity());
                productsList.add(product);
            }
        }


        frgGridBill.resetProducts();
        frgGridBill.setProducts(productsList, true);
        frgGridBill.bindBillingGridAdapter(null);

        ObjectHolder.getCart(this).recalculateCart(this, null, true);
        frgGridBill.setCart(ObjectHolder.getCart(this));

        if (UiHelper.isOrientationLandscape(this)) {
            bindCart();
        } else {
            frgGridBill.bindTotal();
        }

        setToolbarTitle();
        if (frgCartSummary != null ) frgCartSummary.toggleHeaderCharges();
        isQuotationRecall = false;

    }


    /**
     * The same flow, for the purchase invoice in recallPurchaseInvoiceNo, clearing
     * isPurchaseRecall at the end.
     */
    private void recallPurchaseInvoice()
    {
        Payment payment = ObjectHolder.getPaymentDetails(this);

        if (payment.getCart().getAllCartItems().isEmpty()) {
            payment = BL_PUR_Management.getPurchaseInvoiceDetails(this, recallPurchaseInvoiceNo, payment, null);
        }

            // Updating PriceListCode while invoice recall.
            int priceListID = payment.getCart().getPriceListID();
            if (priceListID > 0) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }


        frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());
        ObjectHolder.setPaymentDetails(payment);
        ObjectHolder.setCart(payment.getCart());
        ArrayList<CartItem> cartItemsList = payment.getCart().getAllCartItems();
        ArrayList<VU_INV_ProductForBilling> productsList = frgGridBill.getProducts();

        if (productsList == null){
            productsList = new ArrayList<VU_INV_ProductForBilling>();
        }

        for(int i = 0; i < cartItemsList.size(); i++){
            CartItem item = cartItemsList.get(i);
            boolean addNewProduct = true;
            for(int j = 0; j < productsList.size(); j++) {
                VU_INV_ProductForBilling product = productsList.get(j);
                // A matching grid product takes the line's quantity as its added quantity.
                if(item.getProductCode().equals(product.getProductCode())) {
                    addNewProduct = false;
                    product.setAddedQuantity(item.getQuantity());
                    break;
                }
            }

            if(addNewProduct){
                VU_INV_ProductForBilling product = new VU_INV_ProductForBilling();
                product.setProduct(item.getProduct());
                product.setProductCode(item.getProductCode());
                product.setUnitPrice(item.getUnitPrice());
                product.setTaxInclusive(item.isTaxInclusive());
                product.setDiscountRuleID(item.getDiscountRuleID());
                product.setUnitCode(item.getUnitCode());
                product.setUnit(item.getUnit());
                product.setCategoryID(item.getCategoryID());
                product.setDiscountPercentage(item.getDiscountRate());
                product.setDescription(item.getDescription());
                product.setProductManageByCode(item.getProductManageByCode());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) product.setPhotoPath(item.getPhotoPath());
                else product.setPhotoPath(BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null));

                if (ValidationHelper.isNullOrEmpty(item.getDiscountRuleID()) || item.getDiscountRuleID().equals("0")) {
                    if (item.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                        product.setFixedAmount(item.getLineDiscount());
                    else
                        product.setFixedAmount(BigDecimal.ZERO);
                }
                else
                    product.setFixedAmount(BigDecimal.ZERO);

                product.setAddedQuantity(item.getQuantity());
                productsList.add(product);
            }
        }


        frgGridBill.resetProducts();
        frgGridBill.setProducts(productsList, true);
        frgGridBill.bindBillingGridAdapter(null);

        ObjectHolder.getCart(this).recalculateCart(this, null, true);
        frgGridBill.setCart(ObjectHolder.getCart(this));


        if (UiHelper.isOrientationLandscape(this)) {
            bindCart();
        } else {
            frgGridBill.bindTotal();
        }

        setToolbarTitle();
        if (frgCartSummary != null ) frgCartSummary.toggleHeaderCharges();
        isPurchaseRecall = false;

    }


    /**
     * Used for the RESET extra. Return data and the cart are cleared, the grid gets the fresh cart
     * and isReset is cleared. bindBillingGrid then rebuilds the grid, running any pending recall
     * first, and the totals are redrawn.
     */
    private void resetToDefaultView() {

        /* Clear Shopping Cart */
        ObjectHolder.clearReturnData();
        ObjectHolder.clearCart(BillingActivity.this);

        /* REBIND PRODUCTS */
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));
        isReset = false;
        bindBillingGrid();

        /* Also reset total. */
        frgGridBill.bindTotal();

    }


    /**
     * Reads the launch extras into the cart's screen mode, the recall origin and this activity's
     * flags, then wires the top bar icons. If several recall extras are present, each sets the
     * mode in turn and the last one read wins. Only the order recall loads at once; the others
     * wait for the next bindBillingGrid call.
     */
    private void processIntent() {
        if (this.getIntent() != null) {
            if (this.getIntent().hasExtra("RESET"))
                isReset = this.getIntent().getBooleanExtra("RESET", false);


            // An invoice recall opens in SALESINVOICE mode, or in SALESQUOTATION when RECALLEXT is
            // true. The origin is set so that onBack returns to the invoice list.
            if (getIntent().hasExtra("RECALLINVOICE")) {
                if (getIntent().getBooleanExtra("RECALLINVOICE", false)) {
                    this.isInvoiceRecall = true;
                    recallSalesInvoiceNo = getIntent().getStringExtra("SALESINVOICENO");
                    if (getIntent().hasExtra("RECALLEXT") && getIntent().getBooleanExtra("RECALLEXT", false))
                        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                    else
                        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                    ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.INVOICEFROMHISTORY);
                }
            }
            if (getIntent().hasExtra("RECALLORDER")) {
                if (getIntent().getBooleanExtra("RECALLORDER", false)) {
                    this.isOrderRecall = true;
                    recallSalesOrderNo = getIntent().getStringExtra("SALESORDERNO");

                    if (getIntent().hasExtra("RECALLEXT") && getIntent().getBooleanExtra("RECALLEXT", false))
                        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                    else
                        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                    // ConversionFrom "Quote", in any letter case, marks the order as coming from a
                    // quotation, so onBack returns to the quotation list instead of the order
                    // list.
                    if (getIntent().hasExtra("ConversionFrom")&& getIntent().getStringExtra("ConversionFrom").equalsIgnoreCase("Quote"))
                        ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.QUOTEFROMHISTORY);
                    else
                        ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.ORDERFROMHISTORY);
                    recallOrder();
                }
            }
            if (getIntent().hasExtra("RECALLQUOTATION")) {
                if (getIntent().getBooleanExtra("RECALLQUOTATION", false)) {
                    this.isQuotationRecall = true;
                    recallQuotationNo = getIntent().getStringExtra("QUOTATIONNO");
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                    ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.QUOTEFROMHISTORY);
                }
            }
            if (getIntent().hasExtra("RECALLPURCHASEINVOICE")) {
                if (getIntent().getBooleanExtra("RECALLPURCHASEINVOICE", false)) {
                    this.isPurchaseRecall = true;
                    recallPurchaseInvoiceNo = getIntent().getStringExtra("PURCHASEINVOICENO");
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);
                    ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.PURCHASEINVOICEFROMHISTORY);
                }
            }

            isFromReviewOrder = getIntent().hasExtra("IsFromReviewOrder") &&  getIntent().getBooleanExtra("IsFromReviewOrder", false);
            isFromInvoice = getIntent().hasExtra("isFromInvoice") &&  getIntent().getBooleanExtra("isFromInvoice", false);
            isFromOrder = getIntent().hasExtra("isFromOrder") &&  getIntent().getBooleanExtra("isFromOrder", false);
            isFromQuotation = getIntent().hasExtra("IsFromQuotation") &&  getIntent().getBooleanExtra("IsFromQuotation", false);
            isFirstTimeLoadingQSRTables = getIntent().hasExtra("ShowTables") &&  getIntent().getBooleanExtra("ShowTables", false);

            isFromReqOrder = getIntent().hasExtra("ISFROMREQORDER") && getIntent().getBooleanExtra("ISFROMREQORDER", false);
            isForChefLogin = getIntent().hasExtra("ForChefLogin")&&getIntent().getBooleanExtra("ForChefLogin",false);
            isIventoryStockAllocation = getIntent().hasExtra("IsStockAllocation")&&getIntent().getBooleanExtra("IsStockAllocation",false);
            // Skipped for a purchase recall, so this call cannot override the PURCHASEINVOICE mode
            // just set.
            if (!isPurchaseRecall) {
                setCartFromIntent();
            }

        }
        // The drawer is disabled while a sheet is open; onBack re-enables it.
        imgSorting.setOnClickListener(view -> {
            UiHelper.hideSoftKeyboard(this);
            drawerLayout.setEnabled(false);
            openTopSheet();
        });
        imgCloseSort.setOnClickListener(view -> {
            onBack();
        });
        imgCloseOrderType.setOnClickListener(view -> onBack());
        // The single-click guard stops a double tap from building and animating the sheet twice.
        // The order type and price lists are rebuilt from the database each time it opens.
        imgOrderType.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showTopOrderTypeView();
                drawerLayout.setEnabled(false);
                transView.setVisibility(View.VISIBLE);
                UiHelper.animateView(true, orderTypeView, Gravity.TOP);
            }
        });
        imgBack.setOnClickListener(view -> onBackPressed());
        imgSearch.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.Search), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            toggleSearch();
        });
        // The same stock reset as the Reset menu item.
        imgRefresh.setOnClickListener(view -> {
            BL_INV_Management.resetProductStock(BillingActivity.this, null);
            new InventoryResetTask(BillingActivity.this).execute();
            onCancelOrEmptyCart(false, true);
            if (ObjectHolder.getCart(this).isInventoryAdjustmentMode() || isIventoryStockAllocation)
                showAdjustmentTypePopup();

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.refresh), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        });
    }
    /**
     * Sets the top sheet and top bar controls for the current mode, in the same order as the menu.
     * JBG hides most controls first, then the mode switch decides each row from user rights and
     * roles. The action heading is hidden when all five action rows end up hidden.
     */
    private void setVisisblitiesForSortAndOrderType() {
        Enumerators.JBRoles appRole = new  SecurityContext(BillingActivity.this).getLoggedUserAppRole();
        if (isJBG) {
            llReturn.setVisibility(View.GONE);
            llRecall.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgRefresh.setVisibility(View.GONE);
            llHold.setVisibility(View.GONE);
            tvSort.setVisibility(View.GONE);
            llProdCodeAscending.setVisibility(View.GONE);
            llProdCodeDescending.setVisibility(View.GONE);
            llPriceDescending.setVisibility(View.GONE);
            llMostSold.setVisibility(View.GONE);
            llPriceAscending.setVisibility(View.GONE);
            llAtoZ.setVisibility(View.GONE);
            llZToA.setVisibility(View.GONE);
            imgOrderType.setVisibility(View.GONE);
        }
        switch (ObjectHolder.getCart(this).getBillingScreenMode()) {
            case PURCHASEINVOICE:
                if (BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name(), Enumerators.EventAction.Edit.getValue())) {
                    llRecall.setVisibility(View.VISIBLE);
                } else {
                    llRecall.setVisibility(View.GONE);
                }
                imgOrderType.setVisibility(View.GONE);
                llReturn.setVisibility(View.GONE);
                llPendingDispatches.setVisibility(View.GONE);
                llCollectPayment.setVisibility(View.GONE);
                imgRefresh.setVisibility(View.GONE);
                break;
            case SALESINVOICE:
                if ((BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Orders.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue())) || (BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Invoices.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Edit.getValue()))) {
                    llRecall.setVisibility(View.VISIBLE);
                } else {
                    llRecall.setVisibility(View.GONE);
                }


                // This cashier check sets llRecall either way, so it decides the final Recall
                // visibility in invoice mode and replaces the result of the rights check above.
                if(JustBillingApplication.getJbContext().isCashierLogin()&& !BL_APP_Management.isCashierEditEnabled(this, null)){
                    llRecall.setVisibility(View.GONE);
                }else{
                    llRecall.setVisibility(View.VISIBLE);
                }

                if (BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Return.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Return.name(), Enumerators.EventAction.Edit.getValue())) {
                    llReturn.setVisibility(View.VISIBLE);
                } else {
                    llReturn.setVisibility(View.GONE);
                }

                llPendingDispatches.setVisibility(View.GONE);
                // With a positive exchange limit, every action row and the heading are hidden.
                if (ObjectHolder.getCart(this).getExchangeLimit() != null && ObjectHolder.getCart(this).getExchangeLimit().compareTo(new BigDecimal(0)) > 0) {
                    tvAddActions.setVisibility(View.GONE);
                    llHold.setVisibility(View.GONE);
                    llRecall.setVisibility(View.GONE);
                    llReturn.setVisibility(View.GONE);
                    llCollectPayment.setVisibility(View.GONE);
                }else if (Enumerators.JBRoles.Role_DistributionAgent.equals(appRole)) {
                    llCollectPayment.setVisibility(View.GONE);
                } else {
                    llCollectPayment.setVisibility(View.VISIBLE);
                }
                break;
            case SALESORDER:

                llHold.setVisibility(View.GONE);
                if (BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Orders.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue())) {
                    llRecall.setVisibility(View.VISIBLE);
                } else {
                    llRecall.setVisibility(View.GONE);
                }
                llReturn.setVisibility(View.GONE);
                llPendingDispatches.setVisibility(View.GONE);

                // As in the menu, distribution agents and service contexts get no dispatch or
                // collection rows.
                if(Enumerators.JBRoles.Role_DistributionAgent.equals(appRole)|| JustBillingApplication.getJbContext().isService()){
                    llPendingDispatches.setVisibility(View.GONE);
                    llCollectPayment.setVisibility(View.GONE);
                } else {
                    if (BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_DeliveryOrders.name())) {
                        llPendingDispatches.setVisibility(View.VISIBLE);
                    }
                    llCollectPayment.setVisibility(View.GONE);
                }

                break;
            case SALESQUOTATION:
                llHold.setVisibility(View.GONE);
                if (BL_UMX_Management.isUserAccessMenu(BillingActivity.this, Enumerators.AppUserTaskCodes.APP_Estimations.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Estimations.name(), Enumerators.EventAction.Edit.getValue()))
                    llRecall.setVisibility(View.VISIBLE);
                else
                    llRecall.setVisibility(View.GONE);

                llReturn.setVisibility(View.GONE);
                llPendingDispatches.setVisibility(View.GONE);
                llCollectPayment.setVisibility(View.GONE);
                if(Enumerators.JBRoles.Role_RetailCashier.equals(appRole)||
                        (Enumerators.JBRoles.Role_QSRCashier.equals(appRole)&&
                                !BL_APP_Management.isCashierEditEnabled(this,null))){
                    llRecall.setVisibility(View.GONE);
                }
                break;

            case PURCHASEREQUISITION:
                llHold.setVisibility(View.GONE);
                llProdCodeAscending.setVisibility(View.GONE);
                llProdCodeDescending.setVisibility(View.GONE);
                llPriceDescending.setVisibility(View.GONE);
                llMostSold.setVisibility(View.GONE);
                llPriceAscending.setVisibility(View.GONE);
                llRecall.setVisibility(View.GONE);
                imgOrderType.setVisibility(View.GONE);
                imgRefresh.setVisibility(View.GONE);
                llReturn.setVisibility(View.GONE);
                llPendingDispatches.setVisibility(View.GONE);
                llCollectPayment.setVisibility(View.GONE);
                break;
            case INVENTORY:
                llHold.setVisibility(View.GONE);
                llProdCodeAscending.setVisibility(View.GONE);
                llProdCodeDescending.setVisibility(View.GONE);
                llMostSold.setVisibility(View.GONE);
                llPriceDescending.setVisibility(View.GONE);
                llPriceAscending.setVisibility(View.GONE);
                llRecall.setVisibility(View.GONE);
                imgOrderType.setVisibility(View.GONE);
                llReturn.setVisibility(View.GONE);
                llPendingDispatches.setVisibility(View.GONE);
                llCollectPayment.setVisibility(View.GONE);

                if (JustBillingApplication.getJbContext().isCloud())
                    imgRefresh.setVisibility(View.VISIBLE);
                else
                    imgRefresh.setVisibility(View.GONE);
                break;
            case SALESRETURN:
                llHold.setVisibility(View.GONE);
                llProdCodeAscending.setVisibility(View.GONE);
                tvAddActions.setVisibility(View.GONE);
                llProdCodeDescending.setVisibility(View.GONE);
                llMostSold.setVisibility(View.GONE);
                llPriceDescending.setVisibility(View.GONE);
                llPriceAscending.setVisibility(View.GONE);
                llRecall.setVisibility(View.GONE);
                imgOrderType.setVisibility(View.GONE);
                imgRefresh.setVisibility(View.GONE);
                llReturn.setVisibility(View.GONE);
                llPendingDispatches.setVisibility(View.GONE);
                llCollectPayment.setVisibility(View.GONE);
                break;

        }
        if(llHold.getVisibility()==View.GONE&&llRecall.getVisibility()==View.GONE&&llReturn.getVisibility()==View.GONE&&
                llPendingDispatches.getVisibility()==View.GONE&&llCollectPayment.getVisibility()==View.GONE){
            tvAddActions.setVisibility(View.GONE);
        }
        // each top bar button's word (its parent holds both) goes and comes with the button
        for (View button : new View[]{imgSearch, imgRefresh, imgOrderType}) ((View) button.getParent()).setVisibility(button.getVisibility());
    }

    /**
     * Shows or hides trans_layout; true maps to VISIBLE and false to GONE.
     */
    public void setTransVisible(boolean val){
        if(val){
            trans_layout.setVisibility(View.VISIBLE);
        }else {
            trans_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the screen mode the intent asks for to the current cart. It runs in initializeView,
     * in processIntent and after every cart reset, so a cleared cart gets its purchase,
     * requisition, inventory or return mode back. Requisition, inventory and return are chosen by
     * the mere presence of their extras; if several are present, the last one applied wins.
     */
    public void setCartFromIntent() {
        // Local purchase needs all four extras plus IsLocalPurchase true. The supplier, purchase
        // price list, reference and default purchase order type are then set, and the receiving
        // date when it is given.
        if (getIntent().hasExtra("IsLocalPurchase") && getIntent().hasExtra("SupplierID") && getIntent().hasExtra("PriceListID") && getIntent().hasExtra("ReferenceNo")) {
            if (getIntent().getBooleanExtra("IsLocalPurchase", false)) {
                ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);
                ObjectHolder.getCart(BillingActivity.this).setSupplierID(getIntent().getStringExtra("SupplierID"));
                ObjectHolder.getCart(BillingActivity.this).setPurchasePriceListID(getIntent().getIntExtra("PriceListID", 0));
                priceListName=getIntent().getIntExtra("PriceListID", 0);
                ObjectHolder.getCart(BillingActivity.this).setSupplierReferenceNo(getIntent().getStringExtra("ReferenceNo"));
                PUR_PurchaseOrderType defaultPurchaseOrderType = BL_PUR_Management.getDefaultPurchaseOrderType(BillingActivity.this, null);
                ObjectHolder.getCart(BillingActivity.this).setPOTypeCode(defaultPurchaseOrderType.getPOTypeCode());
                if (getIntent().hasExtra("ReceivingDate") && getIntent().getStringExtra("ReceivingDate")!=null) {
                    ObjectHolder.getCart(BillingActivity.this).setReceivingDate(ValueFormatter.formatDateTimeObject(getIntent().getStringExtra("ReceivingDate")));
                }
            }
        }
        if (getIntent().hasExtra("IsRequisitionOrder")) {
            ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
        }
        if (getIntent().hasExtra("IsInventoryUpdate")) {
            ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.INVENTORY);
        }
        // Return mode also carries the invoice number and the customer phone when the intent has
        // them.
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
     * Finds views and fragments, restores the stored sort order and sets up the toolbar and
     * drawer. On a tablet in landscape it also wires the barcode, voice, grid and list buttons. It
     * applies the intent's mode through setCartFromIntent and, in landscape, sizes the grid card.
     */
    private void initializeView() {
        mSecurityContext = new SecurityContext(BillingActivity.this);
        efSearchView = findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_invoice_page);

        // A missing sort order defaults to product name A-Z. The A-Z row is hidden while that is
        // the current sort, so the sheet offers the other direction.
        if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBillingGridSortBy())) {
            JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE ASC");
        }
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBillingGridSortBy()) && JustBillingApplication.getJbContext().getBillingGridSortBy().equals(" Product COLLATE NOCASE ASC")) {
            JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE ASC");
            llAtoZ.setVisibility(View.GONE);
            llZToA.setVisibility(View.VISIBLE);
        }else{
            llAtoZ.setVisibility(View.VISIBLE);
            llZToA.setVisibility(View.GONE);
        }

        trans_layout = findViewById(R.id.trans_layout);
        isJBG = JustBillingApplication.getJbContext().getSubscriptionCode().equals("JBG");
        frgGridBill = (BillingItemListFragment) getSupportFragmentManager().findFragmentById(R.id.frg_grid_bill);
        // BACK_TO_PRODUCTSTOCKREPORT is passed to the grid fragment as an argument when present.
        // If the intent has no extras, getExtras() returns null; the resulting exception is caught
        // and logged.
        try {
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

        rcvBillsCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The options menu (menu_billing_screen) opens from the overflow of the top bar's toolbar.
        setSupportActionBar(findViewById(R.id.tb_billing_menu));
        // The toolbar shows no title because tvTitle shows it instead. The drawer is locked
        // closed, so swiping does not open it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.close);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Clears a drilled-down category. Return mode reloads all categories and filters them to
        // the return invoice's categories; other modes rebuild the full strip. On a tablet in
        // landscape, the grid returns to list mode with barcode and voice turned off. Elsewhere,
        // the grid fragment clears the category and reloads.
        clearCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                    categoryList = BL_SAL_Management.getProductCategoriesToBill(BillingActivity.this, null);
                    reBindCategoryMenu(listOfCategoryIDSForreturns);
                } else {
                    bindCategoryMenu();
                }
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
        // The entry mode buttons exist only in the tablet landscape layout. These fields stay null
        // elsewhere, so selectedUIToggle must only run in this layout.
        if (isTablet(this) && isLandscape()) {
            btnBarCodeMode = findViewById(R.id.btn_bar_code_mode);
            btnVoiceMode = findViewById(R.id.btn_voice_mode);
            btn_toggle_screen_mode = findViewById(R.id.btn_toggle_screen_mode);
            layout_view_button_disable_touch = findViewById(R.id.layout_view_button_disable_touch);
            initialEmptyViewBG = findViewById(R.id.initialEmptyViewBG);
            enableDisableSummaryView(false);
            initialEmptyViewBG.setOnClickListener(view -> {
            });
            // The highlighted button follows the stored display mode.
            if (Enumerators.BillGridDisplayMode.LIST.getValue().equals(JustBillingApplication.getJbContext().getDisplayMode())) {
                selectedUIToggle(R.drawable.icons_barcode_grey, R.drawable.ic_voice_grey, R.drawable.ic_grid_grey, R.drawable.ic_icons_list_white);
            } else {
                selectedUIToggle(R.drawable.icons_barcode_grey, R.drawable.ic_voice_grey, R.drawable.ic_grid_white, R.drawable.ic_icons_list_grey);
            }
            // If the grid is already in LIST mode with neither the voice nor the barcode panel
            // showing, the tap does nothing. Otherwise it switches to list, turns barcode and
            // voice off and hides both panels.
            layout_view_button_disable_touch.setOnClickListener(view -> {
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

            // The barcode and voice buttons hand entry over to the grid fragment and hide the
            // other panel.
            btnBarCodeMode.setOnClickListener(view -> {
                selectedUIToggle(R.drawable.icons_barcode_white, R.drawable.ic_voice_grey, R.drawable.ic_grid_grey, R.drawable.ic_icons_list_grey);
                frgGridBill.barcodeClick(true);
                if (frgGridBill.llVoiceWrapper != null) {
                    frgGridBill.llVoiceWrapper.setVisibility(View.GONE);
                }

            });
            btnVoiceMode.setOnClickListener(view -> {
                selectedUIToggle(R.drawable.icons_barcode_grey, R.drawable.ic_voice_white, R.drawable.ic_grid_grey, R.drawable.ic_icons_list_grey);
                frgGridBill.voiceModeClick(true);
                if (frgGridBill.llBarcodeWrapper != null) {
                    frgGridBill.llBarcodeWrapper.setVisibility(View.GONE);
                }
            });
            // The grid button mirrors the list button: it is ignored when the grid is already in
            // GRID mode with no panel showing.
            btn_toggle_screen_mode.setOnClickListener(view -> {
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
        // In landscape, the grid card takes 65% of the display width, truncated to an int; for
        // example, 1280 px gives 832 px.
        if (UiHelper.isOrientationLandscape(BillingActivity.this)) {
            CardView crd_billing_grid = (CardView) findViewById(R.id.crd_billing_grid);
            CardView crd_billing_cart = (CardView) findViewById(R.id.crd_billing_cart);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            crd_billing_grid.setLayoutParams(new LinearLayout.LayoutParams((int) (size.x * 0.65), LinearLayout.LayoutParams.MATCH_PARENT));
            new RelativeLayout.LayoutParams((int) (size.x * 0.35), RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        // Header charges are toggled once the cart's mode is known.
        if (frgCartSummary != null) {
            frgCartSummary.toggleHeaderCharges();
        }

    }

    /**
     * true shows the initialEmptyViewBG cover with the view disabled; false hides it. Outside the
     * tablet landscape layout the view is null and nothing happens. Its empty click listener makes
     * the cover absorb taps.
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
     * Sets the four entry mode button images together; the arguments are drawable IDs in the order
     * barcode, voice, grid, list.
     */
    private void selectedUIToggle(int drawableBarCodeID, int drawableVoiceModeID, int drawableScreenIconID, int drawableLayoutViewID) {
        btnBarCodeMode.setImageDrawable(ContextCompat.getDrawable(BillingActivity.this, drawableBarCodeID));
        btnVoiceMode.setImageDrawable(ContextCompat.getDrawable(BillingActivity.this, drawableVoiceModeID));
        btn_toggle_screen_mode.setImageDrawable(ContextCompat.getDrawable(BillingActivity.this, drawableScreenIconID));
        layout_view_button_disable_touch.setImageDrawable(ContextCompat.getDrawable(BillingActivity.this, drawableLayoutViewID));
    }

    /**
     * Counts as a tablet when the screen layout size bits equal 4 or SCREENLAYOUT_SIZE_LARGE.
     */
    public boolean isTablet(Context context) {
        final boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        final boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Any orientation other than portrait, including undefined, counts as landscape.
     */
    public boolean isLandscape() {
        // Test the current orientation
        Configuration config = getResources().getConfiguration();
        return (config.orientation != Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Picks the title by mode: local purchase, requisition, inventory or stock allocation, sales
     * returns, and otherwise quotation, order or billing followed by the sales order type name
     * when one is found. The inventory branch also sets the cart's allocation mode from
     * isIventoryStockAllocation, so calling this changes the cart.
     */
    private void setToolbarTitle() {
        if (ObjectHolder.getCart(this).isPurchaseInvoiceMode()) {
            text = getString(R.string.nav_menu_local_pur);
        } else if (ObjectHolder.getCart(this).isRequisitionOrderMode()) {
            text = getString(R.string.nav_menu_req_order);
        } else if (ObjectHolder.getCart(this).isInventoryAdjustmentMode()) {
            if (isIventoryStockAllocation) {
                text = getString(R.string.nav_menu_stockallocation);
                ObjectHolder.getCart(this).setAllocationMode(true);
            }
            else {
                text = getString(R.string.nav_menu_inventory);
                ObjectHolder.getCart(this).setAllocationMode(false);
            }
        } else if (ObjectHolder.getCart(this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESRETURN) {
            text = getString(R.string.nav_menu_sales_returns);
        } else {
            String salesOrderType = "";
            String SOTypeCode = ObjectHolder.getCart(this).getSOTypeCode();
            // The cart's SO type code picks the definition; without one, the default definition is
            // used.
            ArrayList<VU_SAL_SalesOrderType> tempList = BL_SAL_Management.getSalesDefinition(this, !ValidationHelper.isNullOrEmpty(SOTypeCode) ? "SOTypeCode=" + "'" + SOTypeCode + "'" : "[Default]=" + "'Y'", null);
            if ((tempList != null) && (tempList.size() > 0)) {
                salesOrderType = tempList.get(0).getSalesOrderType();
            }

            if (ObjectHolder.getCart(this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESQUOTATION)
            {
                if (!ValidationHelper.isNullOrEmpty(salesOrderType)) {
                    text = getString(R.string.txt_quotation) + " - " + salesOrderType;
                } else {
                    text = getString(R.string.txt_quotation);
                }
            } else if (ObjectHolder.getCart(this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESORDER) {
                if (!ValidationHelper.isNullOrEmpty(salesOrderType)) {
                    text = getString(R.string.nav_menu_order) + " - " + salesOrderType;
                } else {
                    text = getString(R.string.nav_menu_order);
                }
            } else {
                if (!ValidationHelper.isNullOrEmpty(salesOrderType)) {
                    text = getString(R.string.nav_menu_billing) + " - " + salesOrderType;
                } else {
                    text = getString(R.string.nav_menu_billing);
                }
            }
            // A "Dine-In" type clears sotType, which lets showTables open table selection.
            if(salesOrderType.equals("Dine-In")){
                sotType = null;
            }
        }
        tvTitle.setText(text);
    }

    /**
     * Hooks up the search view, replaces the drawer toggle with one that refreshes the menu when
     * the drawer opens or closes, and handles taps on the category strip.
     */
    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {
                onSearch("");
            }
        });

        // Replaces the toggle built in initializeView; the open and close callbacks refresh the
        // menu.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.close) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);

        // Set the drawer toggle
        drawerToggle.setDrawerIndicatorEnabled(true);


        // Category tap outside sales return mode: the ID is read from the tapped row and its
        // subcategories are looked up by parent ID or web category ID. If any exist, the strip is
        // replaced by them and categoryID becomes the '#' list; if none exist, the tapped row is
        // just selected. Either way the grid is then rebound with the new categoryID. Return mode
        // does the same, using categoryList and the return filter.
        rcvBillsCategory.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvBillsCategory, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {

                // Return mode is read from the payment's cart, with checks for a missing payment
                // or cart.
                boolean isSalesReturnMode = false;
                Payment paymentDetails = ObjectHolder.getPaymentDetails(BillingActivity.this);
                if(paymentDetails!=null) {
                    if(ObjectHolder.getPaymentDetails(BillingActivity.this).getCart()!=null) {
                        isSalesReturnMode = ObjectHolder.getPaymentDetails(BillingActivity.this).getCart().isReturnMode();
                    }
                }
                if(!isSalesReturnMode) {
                    LinearLayout hiddenInfo = (LinearLayout) view;
                    if (hiddenInfo != null) {
                        // The row view carries the category ID in a hidden text field.
                        TextView id = hiddenInfo.findViewById(R.id.txt_category_id);
                        TextView categoryName2 = hiddenInfo.findViewById(R.id.txt_category_name);

                        if (id != null) {
                            categoryID = id.getText().toString();
                            String webCategoryID = BL_SAL_Management.getWebCateIdBasedOnCateId(BillingActivity.this, categoryID, null);

                            final String selectClause = " CategoryID," + "Category," + "PhotoPath," + "ParentCategoryID," + "WebCategoryID";
                            final String table = "VU_INV_ProductCategories";

                            // A subcategory may name either ID as its parent, so both are matched.
                            String filter = "ParentCategoryID=" + "'" + categoryID + "'" + " OR ParentCategoryID=" + "'" + webCategoryID + "'";
                            String orderBy = "Category ASC";

                            ArrayList<VU_INV_ProductCategory> cateLst = DBOperations.getData(BillingActivity.this, table, selectClause, filter, orderBy, null, VU_INV_ProductCategory.class, null);
                            boolean isSubCateExists = false;
                            // filter top products
                            frgGridBill.isTopProductsShouldComeTop = true;
                            if (cateLst != null && !cateLst.isEmpty()) {

                                //only apply on purchase invoice --> sub cate filter with supplier code.
                                ArrayList<VU_INV_ProductPurchasing> purItemsList = null;
                                if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null && ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE))
                                {
                                    // In purchase invoice mode, the supplier-filtered path is
                                    // taken only when the supplier has purchasing rows. Otherwise
                                    // every subcategory is shown.
                                    purItemsList = BL_INV_Management.getVUProductPurchasings("SupplierID = '" + ObjectHolder.getCart(BillingActivity.this).getSupplierID() + "'", null, null);
                                    if(purItemsList != null && purItemsList.size() > 0){
                                        isSubCateExists = true;
                                    }
                                }


                                if (isSubCateExists) {

                                    ArrayList<VU_INV_ProductPurchasing> purchasingArrayList = BL_INV_Management.getVUProductPurchasings("SupplierID = '" + ObjectHolder.getCart(BillingActivity.this).getSupplierID() + "'", null, null);

                                    ArrayList<VU_INV_ProductCategory> tempCateLst = filterSubCatesForPurchase(purchasingArrayList, cateLst);
                                    if (tempCateLst != null && !tempCateLst.isEmpty()) {
                                        // When some subcategories hold supplier products, the
                                        // strip shows only those. When none do, the tapped row is
                                        // selected instead.
                                        categoryList.clear();
                                        categoryList = filterSubCatesForPurchase(purchasingArrayList, cateLst);

                                        tvSubCategorySelected.setVisibility(View.VISIBLE);
                                        clearCategory.setVisibility(View.VISIBLE);
                                        ((View) clearCategory.getParent()).setVisibility(View.VISIBLE);
                                        //select sub categories
                                        if (categoryName2 != null) {
                                            tvSubCategorySelected.setText(categoryName2.getText().toString());
                                        }
                                        // categoryID grows by each subcategory from the unfiltered
                                        // query; for example, "12" with 31 and 32 becomes
                                        // "12#31#32", so the grid covers the parent and all its
                                        // children.
                                        for (int k = 0; k < cateLst.size(); k++) {
                                            VU_INV_ProductCategory cloneK = cateLst.get(k);
                                            categoryID = categoryID + "#" + cloneK.getCategoryID();
                                        }


                                        retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(BillingActivity.this, categoryList);
                                        rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
                                        retailQSRBillingCategoryAdapter.notifyDataSetChanged();
                                    } else {
                                        setCategorySelected(position);
                                    }

                                } else {
                                    categoryList.clear();
                                    categoryList = cateLst;


                                    if (categoryList != null && !categoryList.isEmpty()) {


                                        tvSubCategorySelected.setVisibility(View.VISIBLE);
                                        clearCategory.setVisibility(View.VISIBLE);
                                        ((View) clearCategory.getParent()).setVisibility(View.VISIBLE);
                                        //select sub categories
                                        if (categoryName2 != null) {
                                            tvSubCategorySelected.setText(categoryName2.getText().toString());
                                        }
                                        for (int k = 0; k < cateLst.size(); k++) {
                                            VU_INV_ProductCategory cloneK = cateLst.get(k);
                                            categoryID = categoryID + "#" + cloneK.getCategoryID();
                                        }


                                        retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(BillingActivity.this, categoryList);
                                        rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
                                        retailQSRBillingCategoryAdapter.notifyDataSetChanged();
                                    } else {
                                        setCategorySelected(position);
                                    }
                                }



                            } else {
                                setCategorySelected(position);

                            }

                            // In every non-return case, the grid is bound with the current price
                            // list code.
                            frgGridBill.bindBillingProductsGrid(categoryID, JustBillingApplication.getJbContext().getPriceListCode());
                        }
                    }

                }else{

                    LinearLayout hiddenInfo = (LinearLayout) view;
                    if (hiddenInfo != null) {
                        TextView categoryName2 = hiddenInfo.findViewById(R.id.txt_category_name);
                        // Return mode takes the ID from categoryList by position, guarded against
                        // positions outside the list.
                        if(categoryList != null && categoryList.size() > 0 && position > -1 && categoryList.size() > position ) {
                            categoryID = categoryList.get(position).getCategoryID();
                            String webCategoryID = BL_SAL_Management.getWebCateIdBasedOnCateId(BillingActivity.this, categoryID, null);

                            final String selectClause = " CategoryID," + "Category," + "PhotoPath," + "ParentCategoryID," + "WebCategoryID";
                            final String table = "VU_INV_ProductCategories";

                            String filter = "ParentCategoryID=" + "'" + categoryID + "'" + " OR ParentCategoryID=" + "'" + webCategoryID + "'";
                            String orderBy = "Category ASC";

                            ArrayList<VU_INV_ProductCategory> cateLst = DBOperations.getData(BillingActivity.this, table, selectClause, filter, orderBy, null, VU_INV_ProductCategory.class, null);

                            if (cateLst != null && !cateLst.isEmpty()) {


                                // Only subcategories that hold returned products stay. If none do,
                                // the tapped row is selected.
                                ArrayList<VU_INV_ProductCategory> tempCateLst = filterSubCatesForSalesReturns(cateLst);
                                if (tempCateLst != null && !tempCateLst.isEmpty()) {
                                    categoryList.clear();

                                    categoryList = filterSubCatesForSalesReturns(cateLst);
                                    tvSubCategorySelected.setVisibility(View.VISIBLE);
                                    clearCategory.setVisibility(View.VISIBLE);
                                    ((View) clearCategory.getParent()).setVisibility(View.VISIBLE);
                                    //select sub categories
                                    if (categoryName2 != null) {
                                        tvSubCategorySelected.setText(categoryName2.getText().toString());
                                    }
                                    for (int k = 0; k < cateLst.size(); k++) {
                                        VU_INV_ProductCategory cloneK = cateLst.get(k);
                                        categoryID = categoryID + "#" + cloneK.getCategoryID();
                                    }


                                    retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(BillingActivity.this, categoryList);
                                    rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
                                    retailQSRBillingCategoryAdapter.notifyDataSetChanged();
                                } else {
                                    setCategorySelected(position);
                                }


                            } else {
                                setCategorySelected(position);

                            }

                            // filter top products
                            frgGridBill.isTopProductsShouldComeTop = true;
                            frgGridBill.bindBillingProductsSalesReturnCategorySelect(categoryID);
                        }
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {

            }
        }));
    }

    /**
     * Keeps the categories that appear in the supplier's purchasing rows. A category is added once
     * per matching row, so two supplier products in category 31 put it in the result twice.
     */
    private ArrayList<VU_INV_ProductCategory> filterSubCatesForPurchase(ArrayList<VU_INV_ProductPurchasing> purchasingArrayList, ArrayList<VU_INV_ProductCategory> categoryIDSList){
        ArrayList<VU_INV_ProductCategory> validSubCategorylist = new ArrayList<>();
        for (int j = 0; j < categoryIDSList.size(); j++) {
            String myCateology = (categoryIDSList.get(j).getCategoryID());

            for (int k = 0; k < purchasingArrayList.size(); k++) {
                String myCateologyOther = purchasingArrayList.get(k).getCategoryID();
                if (myCateology.equals(myCateologyOther)) {

                    validSubCategorylist.add(categoryIDSList.get(j));
                }
            }
        }
        return validSubCategorylist;
    }

    /**
     * Keeps subcategories whose IDs are in listOfCategoryIDSForreturns. When that list is null or
     * empty, the result is always empty.
     */
    private ArrayList<VU_INV_ProductCategory> filterSubCatesForSalesReturns(ArrayList<VU_INV_ProductCategory> categoryIDSList){
        ArrayList<VU_INV_ProductCategory> validSubCategorylist = new ArrayList<>();

        if(listOfCategoryIDSForreturns != null && !listOfCategoryIDSForreturns.isEmpty())
        {for (int j = 0; j < categoryIDSList.size(); j++) {
            String myCateology = (categoryIDSList.get(j).getCategoryID());

            for (int k = 0; k < listOfCategoryIDSForreturns.size(); k++) {
                String myCateologyOther = listOfCategoryIDSForreturns.get(k);
                if (myCateology.equals(myCateologyOther)) {
                    validSubCategorylist.add(categoryIDSList.get(j));
                }
            }
        }}


        return validSubCategorylist;
    }

    /**
     * Marks one strip entry selected and clears the others, sets categoryID to it and scrolls to
     * it. For example, pos 2 in a five-entry list selects index 2. A negative or too large
     * position, or a null list, changes nothing.
     */
    public void setCategorySelected(int pos) {
        if (pos > -1 && categoryList != null && categoryList.size() > pos) {
            for (int m = 0; m < categoryList.size(); m++) {
                if (pos == m) {
                    categoryList.get(m).setSelected(true);
                    categoryID = categoryList.get(pos).getCategoryID();
                } else {
                    categoryList.get(m).setSelected(false);
                }
            }
            if (retailQSRBillingCategoryAdapter != null) {
                retailQSRBillingCategoryAdapter.notifyDataSetChanged();
            }
            rcvBillsCategory.scrollToPosition(pos);
        }
    }


    /**
     * Binds the summary pane only when the fragment exists and isInLayout reports that the layout
     * placed it.
     */
    public void bindCart() {

        if (null != frgCartSummary && frgCartSummary.isInLayout()) {
            frgCartSummary.bindSummary();
            frgCartSummary.setCartListView();
        }
    }


    /**
     * Rebuilds the grid. A pending recall flag runs its recall method instead, checked in the
     * order invoice, order, quotation, purchase. Otherwise the adapter is rebound, the entry mode
     * is reset, and any item passed in the intent is added once.
     */
    public void bindBillingGrid() {

        if (isInvoiceRecall) {
            recallInvoice();
        } else if (isOrderRecall) {
            recallOrder();
        } else if (isQuotationRecall) {
            recallQuotation();
        } else if (isPurchaseRecall) {
            recallPurchaseInvoice();
        } else {
            frgGridBill.bindBillingGridAdapter(null);
            // Barcode entry, if selected, is applied again after the adapter rebind.
            if (frgGridBill.getIsBarCodeSelected())
                frgGridBill.toggleEntryMode(1);
            // After a clear, the entry mode follows the default billing mode: 1 when it is
            // BILLING_MODES_BARCODE, 0 otherwise.
            if (isOnClear) {
                String defaultBillingMode = BL_APP_Management.getDefaultBillingMode(BillingActivity.this, null);
                if (!ValidationHelper.isNullOrEmpty(defaultBillingMode) && defaultBillingMode.equals("BILLING_MODES_BARCODE")) {
                    frgGridBill.toggleEntryMode(1);
                } else {
                    frgGridBill.toggleEntryMode(0);
                }
            }
            if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();

                if (bundle != null) {
                    // Prefill from the intent needs ProductCode, Quantity and UnitPrice together,
                    // and Quantity is parsed as a double from its string. The three extras are
                    // removed afterwards so later binds do not add the item again.
                    if (bundle.containsKey("ProductCode") && bundle.containsKey("Quantity")
                            && bundle.containsKey("UnitPrice")) {
                        frgGridBill.addItemToCart(null, null, bundle.getString("ProductCode"), Double.valueOf(bundle.getString("Quantity")),
                                bundle.getString("UnitPrice"), null, null);
                        VU_INV_ProductForBilling prd = null;
                        // In QSR mode, the product is looked up by its escaped code to check for
                        // modifiers.
                        if (JustBillingApplication.getJbContext().isQSR()) {
                            final String query = String.format("SELECT * FROM VU_INV_ProductDisplay WHERE %s = %s", "ProductCode",
                                    DatabaseUtils.sqlEscapeString(String.valueOf(bundle.getString("ProductCode"))));
                            prd = BL_Common.getData(query, VU_INV_ProductForBilling.class, null);
                            if (prd != null) {
                                frgGridBill.isItemContainsModifiers(bundle.getString("ProductCode"), prd);
                            }

                        }

                        getIntent().removeExtra("ProductCode");
                        getIntent().removeExtra("Quantity");
                        getIntent().removeExtra("UnitPrice");
                    }
                }
                frgGridBill.resetSummary();
            }
        }

    }

    /**
     * Rebuilds the full category strip. It hides the drill-down label and clear button, reloads
     * categories, selects the first one and sets a new adapter, then re-applies the supplier
     * filter in purchase invoice mode.
     */
    private void bindCategoryMenu() {
        isCategoriesLoaded = true;
        tvSubCategorySelected.setVisibility(View.GONE);
        clearCategory.setVisibility(View.GONE);
        ((View) clearCategory.getParent()).setVisibility(View.GONE);
        if (categoryList != null) {
            if (!categoryList.isEmpty())
                categoryList.clear();
        }
        categoryList = BL_SAL_Management.getProductCategoriesToBill(this, null);

        // Selecting index 0 also makes categoryID the first category's ID.
        setCategorySelected(0);

        retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(this, categoryList);
        rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
        retailQSRBillingCategoryAdapter.notifyDataSetChanged();
        checkSuppierSetAddIcon();
    }

    /**
     * Filters the strip down to the categories of returned products. Each given ID is first walked
     * up to its top-level parent, so a returned product in subcategory 31 under 12 keeps strip
     * category 12. A null or empty list leaves everything as it is; otherwise the list is
     * remembered for later drill-down filtering.
     */
    public void reBindCategoryMenu(List<String> listOfCategoryIDS) {

        if (listOfCategoryIDS != null && !listOfCategoryIDS.isEmpty()) {

            listOfCategoryIDSForreturns = listOfCategoryIDS;
            tvSubCategorySelected.setVisibility(View.GONE);
            clearCategory.setVisibility(View.GONE);
            ((View) clearCategory.getParent()).setVisibility(View.GONE);


            ArrayList<VU_INV_ProductCategory> subCategoryList = new ArrayList<>();

            if (listOfCategoryIDS != null && categoryList != null) {

                for (int j = 0; j < categoryList.size(); j++) {
                    final String parentId = categoryList.get(j).getCategoryID();
                    // Web IDs are compared as strings, so a strip entry matches on either its own
                    // ID or its web ID.
                    final String parentWebId = String.valueOf(categoryList.get(j).getWebCategoryID());
                    for (int i = 0; i < listOfCategoryIDS.size(); i++) {

                        final String categoryIdOrWebCategoryId = checkandGetFinalParentCategory(listOfCategoryIDS.get(i));

                        if (!ValidationHelper.isNullOrEmpty(categoryIdOrWebCategoryId) && (parentId.equalsIgnoreCase(categoryIdOrWebCategoryId) || parentWebId.equalsIgnoreCase(categoryIdOrWebCategoryId))) {
                            subCategoryList.add(categoryList.get(j));
                            break;    // once a category, however many of the given IDs lead to it
                        }
                    }
                }


                if (subCategoryList.size() > 0) {
                    // Each category stands once (the loop above adds it once; the category has no
                    // equals/hashCode of its own). Entries after the first follow HashSet order, not
                    // the original list order.
                    HashSet<VU_INV_ProductCategory> hashSet = new HashSet<VU_INV_ProductCategory>(subCategoryList);
                    subCategoryList.clear();
                    // The first entry of the unfiltered list is always kept at the top, once. It must
                    // be read before categoryList is cleared below.
                    hashSet.remove(categoryList.get(0));
                    subCategoryList.add(categoryList.get(0));
                    subCategoryList.addAll(hashSet);
                    categoryList.clear();
                    categoryList = subCategoryList;
                    retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(this, categoryList);
                    rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
                    retailQSRBillingCategoryAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Closes the end drawer if the drawer layout was found.
     */
    public void closeCategoryDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(Gravity.END);

    }


    /**
     * For a table service cart with sotType null, launches table selection (or home, for a waiter
     * from the dashboard). The first block covers a fresh start with no recall while the gate is
     * open. The second covers recalls or an open gate when no table is selected. Each launch
     * closes the gate, and once the first block runs the second block's test is false, so one call
     * starts at most one screen.
     */
    public void showTables() {
        String SOTTypeCode = ObjectHolder.getCart(BillingActivity.this).getSOTypeCode();
        boolean isQuotation = ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESQUOTATION;

        if (sotType == null && SOTTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {

            if (!isFirstTimeLoadingQSRTables && !isQuotation && !isPurchaseRecall && !isFromReviewOrder && !isInvoiceRecall && !isOrderRecall && !isQuotationRecall && !isRecall) {
                isFirstTimeLoadingQSRTables = true;
                hideCameraView();
                SecurityContext sc = new SecurityContext(BillingActivity.this);
                Enumerators.JBRoles role = sc.getLoggedUserAppRole();
                Intent intent;
                if (Constants.IS_CLICK_FROM_DASHBOARD && role.equals(Enumerators.JBRoles.Role_Waiter)) {
                    intent = new Intent(this, AppHome.class);
                } else {
                    intent = new Intent(this, TableSelectionActivity.class);
                }

                UiHelper.startActivityWithoutFinish(this, intent);
            }
            if ((!isFirstTimeLoadingQSRTables || isOrderRecall || isQuotationRecall || isRecall)
                    && !ObjectHolder.getCart(BillingActivity.this).checkIfTableSelected(getApplicationContext())) {
                isFirstTimeLoadingQSRTables = true;
                hideCameraView();
                SecurityContext sc = new SecurityContext(BillingActivity.this);
                Enumerators.JBRoles role = sc.getLoggedUserAppRole();
                Intent intent;
                if (Constants.IS_CLICK_FROM_DASHBOARD && role.equals(Enumerators.JBRoles.Role_Waiter)) {
                    intent = new Intent(this, AppHome.class);
                } else {
                    intent = new Intent(this, TableSelectionActivity.class);
                }

                UiHelper.startActivityWithoutFinish(this, intent);
            }
        }
    }


    /**
     * Scans running tasks for one whose base activity is TableSelectionActivity, logging each base
     * class name, and returns true on the first match.
     */
    public boolean isTableScreenRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : taskInfo) {
            Log.e("task base act", ">>>>>>>>>>" + task.baseActivity.getClassName());
            if (task.baseActivity.getClassName().equalsIgnoreCase(TableSelectionActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the recall list (true) or the return list (false). The flow extra is the
     * BillingScreenMode enum for purchase invoice, quotation and order carts, but the string
     * "invoice" otherwise, so the receiving screen must accept both types.
     */
    private void showRecalOrReturnlList(boolean isRecallOrReturnList) {

        Intent intent = new Intent(BillingActivity.this, RecallDocumentListActivity.class);
        intent.putExtra("IsRecallDocuments", isRecallOrReturnList);

        if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null && ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            intent.putExtra("IsRecallDocuments_flow", ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode());
        } else if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null && ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            intent.putExtra("IsRecallDocuments_flow", ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode());
        } else if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null && ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
            intent.putExtra("IsRecallDocuments_flow", ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode());
        } else
            intent.putExtra("IsRecallDocuments_flow", "invoice");
        UiHelper.startActivityWithoutFinish(BillingActivity.this, intent);

    }

    /**
     * Resets the cart while keeping what the current task needs. Payment breakups are dropped. The
     * adjustment type, and for a return the customer and returned products, are carried across,
     * and the intent's mode is applied again. Unless called from back, categories and the grid are
     * rebound, either fully reset or in the current category. All recall flags are cleared, and
     * the totals, summary and title are refreshed.
     */
    public void onCancelOrEmptyCart(boolean fromBackPress, boolean needToClearTheCart) {

        // Kept so an inventory adjustment does not have to pick its type again; only positive IDs
        // are restored.
        int currentAdjstmentType = ObjectHolder.getCart(BillingActivity.this).getAdjustmentTypeID();

        // A recall cart loses its loaded breakups one by one through the iterator; other carts go
        // through removePaymentBreakup.
        if (ObjectHolder.getCart(BillingActivity.this).isRecallMode()) {
            if (ObjectHolder.getPaymentDetails(BillingActivity.this).getPaymentBreakup() != null && ObjectHolder.getPaymentDetails(BillingActivity.this).getPaymentBreakup().size() > 0) {
                Iterator iter = ObjectHolder.getPaymentDetails(BillingActivity.this).getPaymentBreakup().iterator();
                while (iter.hasNext()) {
                    PaymentBreakup payment = (PaymentBreakup) iter.next();
                    iter.remove();
                }
            }

        } else
            ObjectHolder.getPaymentDetails(BillingActivity.this).removePaymentBreakup(BillingActivity.this);

        ArrayList<CartItem> listReturnProduct = ObjectHolder.getCart(BillingActivity.this).getLstReturnProducts();

        // Uses the retunrInvNo snapshot field, not the live cart. The customer is captured before
        // clearing and written back only when the cart was actually cleared.
        if (!ValidationHelper.isNullOrEmpty(retunrInvNo)) {
            returnCustomer = ObjectHolder.getCart(BillingActivity.this).getObjCustomer();
        }
        if (needToClearTheCart)
            ObjectHolder.clearCart(BillingActivity.this);

        if (currentAdjstmentType > 0)
            ObjectHolder.getCart(BillingActivity.this).setAdjustmentTypeID(currentAdjstmentType);

        if (!ValidationHelper.isNullOrEmpty(retunrInvNo) && needToClearTheCart) {

            ObjectHolder.getCart(BillingActivity.this).setCustomer(returnCustomer, null, false);
            ObjectHolder.getCart(BillingActivity.this).setLstReturnProducts(listReturnProduct);

        }
        // Re-applies the intent's screen mode, which the cleared cart has lost.
        setCartFromIntent();
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));


        if (!fromBackPress) {
            frgGridBill.isTopProductsShouldComeTop = true;

            // Full reset: return mode reloads categories and filters them to the return
            // categories, and other modes rebuild the strip. The first category is selected and
            // the grid loads category "0".
            if (needToClearTheCart) {
                if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                    categoryList = BL_SAL_Management.getProductCategoriesToBill(this, null);
                    reBindCategoryMenu(listOfCategoryIDSForreturns);
                } else
                    bindCategoryMenu();

                if (categoryList != null && categoryList.size() > 0)
                    setCategorySelected(0);
                frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());
            } else {
                // A partial reset keeps the category: its strip entry is selected again, with IDs
                // matched ignoring case, and the grid uses productPriceListCode.
                if (!ValidationHelper.isNullOrEmpty(categoryID)) {
                    if (categoryList != null && categoryList.size() > 0) {
                        for (int i = 0; i < categoryList.size(); i++) {
                            if (categoryList.get(i).getCategoryID().equalsIgnoreCase(categoryID)) {
                                setCategorySelected(i);
                                break;
                            }
                        }
                    }
                    frgGridBill.bindBillingProductsGrid(categoryID, productPriceListCode);
                } else
                    frgGridBill.bindBillingProductsGrid("0", productPriceListCode);
            }
        }

        isInvoiceRecall = false;
        isOrderRecall = false;
        isQuotationRecall = false;
        isPurchaseRecall = false;
        this.isRecall = false;
        frgGridBill.bindTotal();
        bindCart();
        setToolbarTitle();
    }

    /**
     * Cart reset for an order type change. The price list code is read before clearing and
     * restored when non-empty. The intent mode is then applied again, the grid reloads category
     * "0" with that code, and the recall flags are cleared. The caller sets the new SO type
     * afterwards.
     */
    private void onCancelOrEmptyCartForSOType() {
        String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        ObjectHolder.clearCart(BillingActivity.this);
        if (frgGridBill != null) {
            frgGridBill.hideLastAddedItem();
        }
        if (!TextUtils.isEmpty(priceListCode)) {
            JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
        }
        setCartFromIntent();
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));
        frgGridBill.bindBillingProductsGrid("0", priceListCode);
        isInvoiceRecall = false;
        isOrderRecall = false;
        isQuotationRecall = false;
        isPurchaseRecall = false;
        isRecall = false;
        bindCart();
        frgGridBill.bindTotal();
    }

    /**
     * Empties the cart for a new price list while keeping its SO type, exchange limit and return
     * invoice number; for a return, the returned products and customer come back too. The grid is
     * rebound through the price list binder for the current category, and the recall flags and the
     * table selection gate are cleared.
     */
    private void clearCart(String priceListCode) {
        String sotypeCode = ObjectHolder.getCart(BillingActivity.this).getSOTypeCode();
        String returnInvoiceNo = ObjectHolder.getCart(BillingActivity.this).getReturnInvoiceNo();
        CRM_Customer customer = ObjectHolder.getCart(BillingActivity.this).getObjCustomer();
        ArrayList<CartItem> products = null;
        products = ObjectHolder.getCart(BillingActivity.this).getLstReturnProducts();

        BigDecimal exchangeLimit = ObjectHolder.getCart(BillingActivity.this).getExchangeLimit();
        ObjectHolder.clearCart(BillingActivity.this);
        JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
        ObjectHolder.getCart(BillingActivity.this).setSOTypeCode(sotypeCode);
        ObjectHolder.getCart(BillingActivity.this).setExchangeLimit(exchangeLimit);
        ObjectHolder.getCart(BillingActivity.this).setReturnInvoiceNo(returnInvoiceNo);

        if (!ValidationHelper.isNullOrEmpty(returnInvoiceNo)) {
            ObjectHolder.getCart(BillingActivity.this).setLstReturnProducts(products);
            if (customer != null) {
                ObjectHolder.getCart(BillingActivity.this).setCustomer(customer, null, true);
            }
        }
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));
        frgGridBill.bindBillingProductsGridUsingPricelist(categoryID);
        isInvoiceRecall = false;
        isFirstTimeLoadingQSRTables = false;
        isOrderRecall = false;
        isQuotationRecall = false;
        isPurchaseRecall = false;
        isRecall = false;
        bindCart();
        frgGridBill.bindTotal();
        setToolbarTitle();
    }

    /**
     * The same reset as onCancelOrEmptyCartForSOType, but without rebinding the grid or
     * re-applying the intent mode. onTableClicked rebinds after attaching the table and its price
     * list.
     */
    private void onCancelOrEmptyCartWithoutBillingGrid() {
        String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        ObjectHolder.clearCart(BillingActivity.this);
        if (!TextUtils.isEmpty(priceListCode)) {
            JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
        }
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));
        isInvoiceRecall = false;
        isOrderRecall = false;
        isQuotationRecall = false;
        isPurchaseRecall = false;
        isRecall = false;
        bindCart();
        frgGridBill.bindTotal();
    }


    /**
     * Starts CheckProductStockTask with the lines to check and the screen to open next.
     */
    public void checkProductStock(ArrayList<CartItem> productList, Class<?> nextPage) {
        new CheckProductStockTask(this, productList, nextPage).execute();
    }

    /**
     * Given the bin-wise stock, lists each shortfall on its own line in a dialog and stays on this
     * screen. With no shortfall, it opens nextPage without finishing this screen.
     */
    public void calculateProductStock(ArrayList<VU_INV_ProductStockInHandBinwse> productStockList, ArrayList<CartItem> productList, Class<?> nextPage) {

        ProductStockResult productStockResult = Cart.checkProductStock(productList, productStockList, true);
        if (productStockResult.isStockViolationExists()) {
            EffiaCustomAlertDialog.showCustomPositiveDialog(BillingActivity.this, getString(R.string.product_stock_title),
                    getString(R.string.product_stock_not_sufficient) + "\n\n" + TextUtils.join("\n", productStockResult.getOutput()), 0,
                    getString(R.string.close), (v, dialog) -> dialog.dismiss());
        } else {
            Intent in = new Intent(BillingActivity.this, nextPage);
            UiHelper.startActivityWithoutFinish(BillingActivity.this, in);
        }
    }

    /**
     * Pass-throughs to the grid fragment, which owns cart line removal.
     */
    public void removeItemFromCart(String productCode) {
        frgGridBill.removeItemFromCart(productCode);
    }

    public void removeItemFromCart(String productCode, String packedUnitCode) {
        frgGridBill.removeItemFromCart(productCode, packedUnitCode);
    }

    /**
     * Fills the order-type sheet with the active sales order types. HOMEDELIVERY is left out in
     * invoice mode, and "Home Delivery" is shown only to users who can add delivery orders. The
     * cart's SO type, or the default one, is marked selected. The price catalog list uses the
     * billing price lists and is hidden when there are none.
     */
    private void showTopOrderTypeView() {

        String sqlWhereClause = BL_SAL_Management.getActiveSOTypeFilter(this);
        ArrayList<SAL_SalesOrderType> salesOrderType;

        if (ObjectHolder.getCart(this).getBillingScreenMode().equals((Enumerators.BillingScreenMode.SALESINVOICE)))
            salesOrderType = BL_SAL_Management.getSalesOrderType(this, sqlWhereClause + " AND SOTypeCode <> 'HOMEDELIVERY'", null);
        else
            salesOrderType = BL_SAL_Management.getSalesOrderType(this, sqlWhereClause, null);

        ArrayList<SpinnerData> spinnerItems = new ArrayList<>();
        if (salesOrderType != null && salesOrderType.size() > 0) {
            for (SAL_SalesOrderType type : salesOrderType) {
                SpinnerData spinnerData = new SpinnerData();
                spinnerData.setValue(type.getSOTypeCode());
                spinnerData.setDisplay(type.getSalesOrderType());
                if (type.getSalesOrderType().equalsIgnoreCase("Home Delivery")) {
                    if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_DeliveryOrders.name(), Enumerators.EventAction.Add.getValue()))
                        spinnerItems.add(spinnerData);
                } else
                    spinnerItems.add(spinnerData);
            }
        }
        String valueForOrderType = "";
        if (ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSOTypeCode())) {
            ArrayList<VU_SAL_SalesOrderType> salesDefinition = BL_SAL_Management.getSalesDefinition(this, "[Default]='Y'", null);
            if (salesDefinition != null && salesDefinition.size() > 0)
                valueForOrderType = salesDefinition.get(0).getSOTypeCode();
        } else {
            valueForOrderType = ObjectHolder.getCart(this).getSOTypeCode();
        }
        if (spinnerItems.size() > 0) {
            ArrayList<OrderTypeItem> orderTypeItems = new ArrayList<>();
            for (int i = 0; i < spinnerItems.size(); i++) {
                SpinnerData item = spinnerItems.get(i);
                OrderTypeItem orderTypeItem = new OrderTypeItem();
                orderTypeItem.setName(item.getDisplay());
                orderTypeItem.setCode(item.getValue());
                if (item.getValue().equalsIgnoreCase(valueForOrderType))
                    orderTypeItem.setSelected(true);
                else
                    orderTypeItem.setSelected(false);
                orderTypeItems.add(orderTypeItem);

            }
            OrderTypeListAdapter orderTypeListAdapter = new OrderTypeListAdapter(BillingActivity.this, orderTypeItems);
            LinearLayoutManager linearLayoutManagerOrderType = new LinearLayoutManager(BillingActivity.this, RecyclerView.HORIZONTAL, false);
            rvOrderType.setLayoutManager(linearLayoutManagerOrderType);
            rvOrderType.setAdapter(orderTypeListAdapter);
            orderTypeListAdapter.notifyDataSetChanged();
        }
        ArrayList<INV_ProductPriceList> priceListsForBilling = BL_SAL_Management.getPriceListsForBilling(this);
        priceLists = priceListsForBilling;
        if (priceListsForBilling != null && priceListsForBilling.size() > 0) {
            PriceCatalogListAdapter priceCatalogListAdapter = new PriceCatalogListAdapter(BillingActivity.this, priceLists);
            LinearLayoutManager linearLayoutManagerPriceList = new LinearLayoutManager(BillingActivity.this, RecyclerView.VERTICAL, false);
            rvPriceCatalog.setLayoutManager(linearLayoutManagerPriceList);
            rvPriceCatalog.setAdapter(priceCatalogListAdapter);
            priceCatalogListAdapter.notifyDataSetChanged();
        } else {
            tvPriceCatalog.setVisibility(View.GONE);
        }
    }

    /**
     * Callback from the order-type list: name carries the SO type code and value is what sotType
     * keeps. Table service sets sotType to null; other types keep value and rebuild the strip. The
     * cart is reset first and the SO type set after, because the reset clears the cart and would
     * drop a code set earlier. Refill mode is turned off.
     */
    public void onOrderTypeClicked(String name, String value) {

        if (name != null) {
            isFromReviewOrder = false;
            String sotCode = name;
            if (!name.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                sotType = value;
                if (rcvBillsCategory != null)
                    bindCategoryMenu();
            } else sotType = null;
            isFirstTimeLoadingQSRTables = false;
            onCancelOrEmptyCartForSOType();

            ObjectHolder.getCart(this).setSOTypeCode(sotCode);

            // This is to make sure is not in 'RefillItem' mode, if so, quit from it
            ObjectHolder.getCart(this).setIsRefillItemsMode(false);
            isFirstTimeLoadingQSRTables = false;

            setToolbarTitle();

            if (frgCartSummary != null) {
                frgCartSummary.toggleHeaderCharges();
                frgCartSummary.setUI();
            }
        }
    }

    /**
     * Dialog version of the order-type choice. Only the SO type spinner and its label stay visible
     * out of the shared layout. The same list rules as the sheet apply, and OK runs the same
     * reset-then-set sequence as onOrderTypeClicked but stores the display name in sotType.
     */
    private void showSOTypePopup() {
        LayoutInflater i = LayoutInflater.from(this);
        View view = i.inflate(R.layout.activity_salesorder_selection, rcvBillsCategory, false);
        EffiaCustomSpinner spnSOTypes = view.findViewById(R.id.spn_sp_salesordertypes);
        EffiaCustomSpinner spnOrderSubTypes = view.findViewById(R.id.spn_ordersubtypes);
        TextView txtOrderType = view.findViewById(R.id.txt_order_type);
        TextView txtOrderSubType = view.findViewById(R.id.txt_ordersubtype);
        EffiaCustomSpinner spnPackagingProducts = view.findViewById(R.id.spn_packaging_product);
        TextView txtPackagingProducts = view.findViewById(R.id.txt_packaging_product);
        EffiaCustomSpinner spnDeliveryProducts = view.findViewById(R.id.spn_delivery_product);
        TextView txtDeliveryProducts = view.findViewById(R.id.txt_delivery_product);
        LinearLayout lytKOTPrint = view.findViewById(R.id.lyt_kot_print);
        LinearLayout lytDefault = view.findViewById(R.id.lyt_default);
        EffiaEditText edtNoOfKOT = view.findViewById(R.id.edt_no_of_kot);
        EffiaEditText edtNoOfBill = view.findViewById(R.id.edt_no_of_bill);
        EffiaEditText edtResetKOTNo = view.findViewById(R.id.edt_reset_kot_no);
        EffiaEditText edtResetKOTAt = view.findViewById(R.id.edt_reset_kot_at);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        ViewHelper.setControlMandatoryColor(txtOrderType);
        ViewHelper.setControlMandatoryColor(txtOrderSubType);
        spnPackagingProducts.setVisibility(View.GONE);
        lytDefault.setVisibility(View.GONE);
        txtPackagingProducts.setVisibility(View.GONE);
        spnDeliveryProducts.setVisibility(View.GONE);
        txtDeliveryProducts.setVisibility(View.GONE);
        lytKOTPrint.setVisibility(View.GONE);
        edtNoOfKOT.setVisibility(View.GONE);
        edtResetKOTNo.setVisibility(View.GONE);
        edtResetKOTAt.setVisibility(View.GONE);
        edtNoOfBill.setVisibility(View.GONE);
        txtOrderSubType.setVisibility(View.GONE);
        spnOrderSubTypes.setVisibility(View.GONE);
        String sqlWhereClause = BL_SAL_Management.getActiveSOTypeFilter(this);

        ArrayList<SAL_SalesOrderType> salesOrderType;

        if (ObjectHolder.getCart(this).getBillingScreenMode().equals((Enumerators.BillingScreenMode.SALESINVOICE)))
            salesOrderType = BL_SAL_Management.getSalesOrderType(this, sqlWhereClause + " AND SOTypeCode <> 'HOMEDELIVERY'", null);
        else
            salesOrderType = BL_SAL_Management.getSalesOrderType(this, sqlWhereClause, null);

        ArrayList<SpinnerData> spinnerItems = new ArrayList<>();
        for (SAL_SalesOrderType type : salesOrderType) {
            SpinnerData spinnerData = new SpinnerData();
            spinnerData.setValue(type.getSOTypeCode());
            spinnerData.setDisplay(type.getSalesOrderType());
            if (type.getSalesOrderType().equalsIgnoreCase("Home Delivery")) {
                if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_DeliveryOrders.name(), Enumerators.EventAction.Add.getValue()))
                    spinnerItems.add(spinnerData);
            } else
                spinnerItems.add(spinnerData);
        }
        spnSOTypes.bindSpinner(BillingActivity.this, spnSOTypes, spinnerItems, true);
        if (ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSOTypeCode())) {
            ArrayList<VU_SAL_SalesOrderType> salesDefinition = BL_SAL_Management.getSalesDefinition(this, "[Default]='Y'", null);
            if (salesDefinition != null && salesDefinition.size() > 0)
                EffiaSpinner.setSpinnerValue(BillingActivity.this, spnSOTypes, salesDefinition.get(0).getSOTypeCode());
        } else {
            EffiaSpinner.setSpinnerValue(BillingActivity.this, spnSOTypes, ObjectHolder.getCart(this).getSOTypeCode());
        }
        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(BillingActivity.this,
                getString(R.string.txt_sotype),
                null, 0, getString(R.string.Ok), (dv, dlg) -> {
                    SpinnerData selectedSOType = (SpinnerData) spnSOTypes.getSelectedItem();
                    SpinnerData selectedOrderSubType = (SpinnerData) spnOrderSubTypes.getSelectedItem();
                    if (selectedSOType != null) {
                        isFromReviewOrder = false;
                        String sotCode = selectedSOType.getValue();
                        if (!selectedSOType.getValue().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                            sotType = selectedSOType.getDisplay();
                            sotType = selectedSOType.getDisplay();
                        } else sotType = null;
                        isFirstTimeLoadingQSRTables = false;
                        onCancelOrEmptyCartForSOType();

                        ObjectHolder.getCart(BillingActivity.this).setSOTypeCode(sotCode);

                        // This is to make sure is not in 'RefillItem' mode, if so, quit from it
                        ObjectHolder.getCart(BillingActivity.this).setIsRefillItemsMode(false);
                        isFirstTimeLoadingQSRTables = false;

                        setToolbarTitle();

                        if (frgCartSummary != null) {
                            frgCartSummary.toggleHeaderCharges();
                        }
                    }
                    dlg.dismiss();
                }, null, null, 0, 0, view);
    }

    /**
     * Current category, which after a drill-down may be a '#'-joined list.
     */
    public String getCategoryID() {
        return categoryID;
    }

    /**
     * In return mode, hides menu items and top sheet rows; otherwise shows the main menu items.
     * onPrepareOptionsMenu then runs so the mode rules apply on top. Does nothing before the menu
     * is first prepared.
     */
    public void returnMenuToggle() {
        if (menu != null) {
            MenuItem itmCart = menu.findItem(R.id.menu_hold);
            MenuItem itmSort = menu.findItem(R.id.menu_sort);
            MenuItem itmSearch = menu.findItem(R.id.menu_search);
            MenuItem itmViewToggle = menu.findItem(R.id.menu_view_toggle);
            MenuItem itmTables = menu.findItem(R.id.menu_tables);
            MenuItem picecatalog = menu.findItem(R.id.menu_price_catalog);
            MenuItem itmHold = menu.findItem(R.id.menu_recall);
            MenuItem sotype = menu.findItem(R.id.menu_sales_order_type);
            MenuItem addMenu = menu.findItem(R.id.menu_return);


            if (ObjectHolder.getCart(this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESRETURN) {
                itmViewToggle.setVisible(false);
                llReturn.setVisibility(View.GONE);
                llRecall.setVisibility(View.GONE);
                tvAddActions.setVisibility(View.GONE);
                picecatalog.setVisible(false);
                itmTables.setVisible(false);
                itmSearch.setVisible(false);
                llHold.setVisibility(View.GONE);
                itmSort.setVisible(false);
                sotype.setVisible(false);
            } else {
                itmViewToggle.setVisible(true);
                picecatalog.setVisible(true);
                itmTables.setVisible(false);
                itmSearch.setVisible(true);
                itmSort.setVisible(true);
                sotype.setVisible(true);
            }
            onPrepareOptionsMenu(menu);
        }
    }

    /**
     * Opens the price catalog submenu from code; needs menu, which onPrepareOptionsMenu sets.
     */
    public void openPriceListMenu() {
        menu.performIdentifierAction(R.id.menu_price_catalog, 0);
    }

    public void hideCameraView() {
        frgGridBill.hideCameraView();
    }

    public void setProducts(ArrayList<VU_INV_ProductForBilling> inventoryItems) {
        frgGridBill.setProducts(inventoryItems, true);
    }

    /**
     * Returns the cached price list code, filling the cache from the application context on first
     * use. Later changes in the context are not seen until the cache is overwritten.
     */
    public String getProductPriceListCode() {
        if (productPriceListCode != null)
            return productPriceListCode;
        productPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        return productPriceListCode;
    }

    /**
     * Loads an occupied table's open document. The cart is cleared and the price list set. The
     * table's sales order (keeping the current screen mode) or its invoice is then loaded into the
     * payment. Lines missing from the grid list are added as new products, while products already
     * in the list are left unchanged. Finally the grid is rebuilt and the totals shown.
     */
    private void recallDineInTable(VU_SR_TableCurrentStatus selectedTableStatus, int PriceListID) {
        if (selectedTableStatus != null) {
            ObjectHolder.clearCart(this);
            if (PriceListID > 0 && ValidationHelper.isNullOrEmpty(null)) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + PriceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }
            frgGridBill.clearBillingProductGrid();
            Payment payment;
            if (selectedTableStatus.isFromSalesOrder()) {
                String headerNo = selectedTableStatus.getHeaderNo();
                Payment existingPayDetails = ObjectHolder.getPaymentDetails(this);
                Enumerators.BillingScreenMode billingScreenMode = ObjectHolder.getCart(this).getBillingScreenMode();
                payment = BL_SAL_Management.getOrderDetails(this, headerNo, existingPayDetails, null);
                payment.getCart().setBillingScreenMode(billingScreenMode);
                ObjectHolder.setPaymentDetails(payment);
            } else {
                payment = BL_SAL_Management.getInvoiceDetails(this, selectedTableStatus.getHeaderNo(), ObjectHolder.getPaymentDetails(this), null);
                ObjectHolder.setPaymentDetails(payment);
            }
            ObjectHolder.setCart(payment.getCart());
            ArrayList<CartItem> items = payment.getCart().getAllCartItems();
            // Synchronize product details
            ArrayList<VU_INV_ProductForBilling> products;
            products = frgGridBill.getProducts();
            if (products == null)
                products = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                CartItem cartItem = items.get(i);
                //Check existence with the current product list
                boolean itemFound = false;
                for (int k = 0; k < products.size(); k++) {
                    VU_INV_ProductForBilling itemSearch = products.get(k);
                    if (cartItem.getProductCode().equals(itemSearch.getProductCode())) {
                        itemFound = true;
                        break;
                    }
                }
                if (!itemFound) {
                    VU_INV_ProductForBilling newItem = new VU_INV_ProductForBilling();
                    newItem.setProduct(cartItem.getProduct());
                    newItem.setProductCode(cartItem.getProductCode());
                    newItem.setUnitPrice(cartItem.getUnitPrice());
                    newItem.setTaxInclusive(cartItem.isTaxInclusive());
                    newItem.setDiscountRuleID(cartItem.getDiscountRuleID());
                    newItem.setUnitCode(cartItem.getUnitCode());
                    newItem.setUnit(cartItem.getUnit());
                    newItem.setCategoryID(cartItem.getCategoryID());
                    newItem.setDiscountPercentage(cartItem.getDiscountRate());
                    newItem.setDescription(cartItem.getDescription());
                    newItem.setDepartmentID(cartItem.getDepartmentID());
                    newItem.setAllowNegativeStock(cartItem.isAllowNegativeStock());
                    if (!ValidationHelper.isNullOrEmpty(cartItem.getPhotoPath()))
                        newItem.setPhotoPath(cartItem.getPhotoPath());
                    else {
                        String photoPath = BL_INV_Management.getPhotoPathForProduct(this, cartItem.getProductCode(), null);
                        newItem.setPhotoPath(photoPath);
                    }
                    // The fixed amount follows the same rule as the other recalls: a positive line
                    // discount applies only when the line has no discount rule.
                    if (!ValidationHelper.isNullOrEmpty(cartItem.getDiscountRuleID()) && !cartItem.getDiscountRuleID().equals("0")) {
                        newItem.setFixedAmount(BigDecimal.ZERO);
                    } else {
                        if (cartItem.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                            newItem.setFixedAmount(cartItem.getLineDiscount());
                        else
                            newItem.setFixedAmount(BigDecimal.ZERO);
                    }

                    newItem.setAddedQuantity(cartItem.getQuantity());
                    products.add(newItem);
                }
            }
            frgGridBill.resetProducts();
            frgGridBill.setProducts(products, true);

            ObjectHolder.getCart(BillingActivity.this).recalculateCart(BillingActivity.this, null, true);
            frgGridBill.setCart(ObjectHolder.getCart(this));
            // bindBillingGrid runs a pending recall here if any recall flag is still set.
            bindBillingGrid();
            if (UiHelper.isOrientationLandscape(this))
                bindCart();
            else
                frgGridBill.bindTotal();
        }
    }

    public void reBindBillingGrid() {
        frgGridBill.bindBillingProductsGrid(categoryID, null);
    }

    public void cameraRedirect() {
        frgGridBill.redirect();
    }

    public void afterInventorySyncCompleted() {
        frgGridBill.bindBillingProductsGrid(getCategoryID(), null);
    }

    /**
     * Turns cart lines into inventory adjustments that keep only the selected serial and batch
     * numbers. SaveInventoryTask then saves them with the cart's adjustment type and bins and the
     * allocation flag.
     */
    public void saveInventoryOrStockTransfer()
    {

        Cart cart = ObjectHolder.getCart(this);
        int adjustmentTypeId=  cart.getAdjustmentTypeID();
        String fromBinLocationID =  cart.getFromBinLocationID();
        String toBinLocationID =  cart.getToBinLocationID();
        boolean isIventoryStockAllocation = this.isIventoryStockAllocation;


        ArrayList<InventoryAdjustment> items = new ArrayList<>();
        for(CartItem item :cart.getAllCartItems()){
            InventoryAdjustment inv=new InventoryAdjustment();
            inv.setProductCode(item.getProductCode());
            inv.setQuantity(item.getQuantity());
            inv.setRemarks(item.getInstruction());
            inv.setVariantCode(item.getVariantCode());

            for(VU_INV_ProductSerialNo serial:item.getSerialNos()){

                if(serial.isSelected()){
                    INV_ProductSerialNo sn=new INV_ProductSerialNo();
                    sn.setSerialNo(serial.getSerialNo());
                    if(!ValidationHelper.isNullOrEmpty(serial.getSerialID())) {sn.setSerialID(serial.getSerialID());}
                    sn.setProductCode(item.getProductCode());
                    sn.setVariantCode(serial.getVariantCode());
                    sn.setExpirationDate(serial.getExpirationDate());
                    sn.setManufacturingDate(serial.getManufacturingDate());
                    sn.setAdmissionDate(serial.getAdmissionDate());
                    sn.setWarrantyStartDate(serial.getWarrantyStartDate());
                    sn.setWarrantyEndDate(serial.getWarrantyEndDate());
                    inv.getSerialNos().add(sn);
                }
            }
            for(VU_INV_ProductBatchNo batch:item.getBatchNos()){

                if(batch.isSelected()){
                    INV_ProductBatchNo bt=new INV_ProductBatchNo();
                    bt.setBatchNo(batch.getBatchNo());
                    bt.setProductCode(item.getProductCode());
                    bt.setVariantCode(item.getVariantCode());
                    if(!ValidationHelper.isNullOrEmpty(batch.getBatchID())) {bt.setBatchID(batch.getBatchID());}
                    // A batch saves its selected quantity, or the whole lot when nothing was
                    // selected; for example, selected 0 of a lot of 50 saves 50, and selected 5
                    // saves 5.
                    if(batch.getSelectedQuantity()==0)
                        bt.setLotSize(batch.getLotSize());
                    else
                        bt.setLotSize(batch.getSelectedQuantity());
                    bt.setManufacturingDate(batch.getManufacturingDate());
                    bt.setExpirationDate(batch.getExpirationDate());
                    bt.setAdmissionDate(batch.getAdmissionDate());
                    inv.getBatchNos().add(bt);
                }
            }

            items.add(inv);
        }



        SaveInventoryTask task = new SaveInventoryTask(BillingActivity.this, items,isIventoryStockAllocation, adjustmentTypeId, fromBinLocationID, toBinLocationID);
        task.execute();
    }

    /**
     * Builds and shows the dialog that sets the adjustment type and bin locations on the cart
     * before inventory entry. With bin locations off, only the type is asked. With them on,
     * adjustment asks for the type and one bin, and allocation asks for from and to bins. OK
     * validates, stores the choices and rebinds the grid; Cancel leaves the screen.
     */
    private void showAdjustmentTypePopup() {
        ArrayList<SpinnerData> adjustmentTypeLst=BL_INV_Management.getAdjustmentTypes(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.cart_adjustment_type_item, null, false);

        // Only "Y" turns bin locations on. A missing preference or value keeps the setting from
        // the last time.
        SYS_ApplicationPreference sysAppPreference = BL_APP_Management.getOrganizationDetails(BillingActivity.this, "AllowBinLocation");
        if (sysAppPreference != null) {
          if(sysAppPreference.getParameterValue() != null){
              isAllowBinLocation = sysAppPreference.getParameterValue().equals("Y") ? true : false;
          }
        }

        final EffiaCustomSpinner spnAdjustmentType= dialogView.findViewById(R.id.spn_adjustment_type);
        final RadioGroup rgAdjustmentTypes = dialogView.findViewById(R.id.rg_adjustment_type);
        final TextView txtAdjustmentType = dialogView.findViewById(R.id.txt_adjustment_type);
        final TextView txtFromBinLocation = dialogView.findViewById(R.id.txt_from_bin_location);
        final TextView txtToBinLocation = dialogView.findViewById(R.id.txt_to_bin_location);
        final LinearLayout llAdjustmentType =  dialogView.findViewById(R.id.ll_adjustment_type);
        final LinearLayout llFromBinLocation = dialogView.findViewById(R.id.ll_from_bin_location);
        final LinearLayout llToBinLocation = dialogView.findViewById(R.id.ll_to_bin_location);
        final EffiaCustomSpinner spnFromBinLocation = dialogView.findViewById(R.id.spn_from_bin_location);
        final EffiaCustomSpinner spnToBinLocation = dialogView.findViewById(R.id.spn_to_bin_location);
        final LinearLayout llCustomerSearch = dialogView.findViewById(R.id.ll_customer_search);
        final TextView txt_customer_name = dialogView.findViewById(R.id.txt_customer_name);
        final ClearableAutoCompleteTextView edt_customer_search = dialogView.findViewById(R.id.edt_customer_search);
        final TextView errorTxtView = dialogView.findViewById(R.id.errorTxtView);

        edt_customer_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //check to show/hide the delete/clear button when text changes
                edt_customer_search.handleClearButton();
                edt_customer_search.setError(null);
                txt_customer_name.setText("");
                txt_customer_name.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Each edit queries active customers by name, mobile or phone and rebuilds the
                // dropdown adapter.
                if (edt == null) {
                    return;
                }

                String search = edt_customer_search.getText().toString();
                String criteria = "";
                if (ValidationHelper.isNullOrEmpty(search)) {
                    criteria = "Active='Y'";
                } else {
                    // quotes are doubled so the search text stays inside the SQL literal
                    String escapedSearch = search.replace("'", "''");
                    criteria = "Active='Y' AND (CustomerName LIKE '%" + escapedSearch + "%' OR Mobile LIKE '%" + escapedSearch + "%' OR Phone LIKE '%" + escapedSearch + "%')";
                }

                ArrayList<VU_CRM_Customer> customers_adapter = BL_CRM_Management.getCustomerDetailsForMasterScreen(BillingActivity.this, criteria, null, 100, 0);
                ArrayList<VU_CRM_Customer> customers = new ArrayList<>(customers_adapter);
                BillingCustomerSearchListAdapter adapter = new BillingCustomerSearchListAdapter(BillingActivity.this, R.id.edtTxtCustomerMobileNo, customers);

                edt_customer_search.setAdapter(adapter);
                edt_customer_search.setThreshold(1);



                // A customer is attached only when the typed text equals their mobile (for B2C
                // customers) or their phone (for others); the name is then shown and the keyboard
                // hidden.
                if (!ValidationHelper.isNullOrEmpty(edt.toString().trim())) {
                    VU_CRM_Customer cust = BL_CRM_Management.getCustomerFromSearch(BillingActivity.this, edt.toString().trim(), null);
                    String compareTo = null;
                    if (cust != null && !ValidationHelper.isNullOrEmpty(cust.getBusinessType())) {
                        if (cust.getBusinessType().equals(Enumerators.CustomerType.B2C.toString())) {
                            compareTo = cust.getMobile();
                        } else {
                            compareTo = cust.getPhone();
                        }
                    }


                    if (cust != null && !ValidationHelper.isNullOrEmpty(cust.getCustomerID()) && edt_customer_search.getText().toString().equals(compareTo)) {
                        ObjectHolder.getCart(BillingActivity.this).setCustomer(cust, null, true);
                        String customerName = "Customer Name: " + cust.getCustomerName();
                        txt_customer_name.setText(customerName);
                        txt_customer_name.setVisibility(View.VISIBLE);
                        UiHelper.hideSoftKeyboard(BillingActivity.this);
                    } else {
                        txt_customer_name.setText("");
                        txt_customer_name.setVisibility(View.GONE);
                    }

                }
                if (edt.toString().trim().length() > 0)
                    edt_customer_search.showDropDown();
            }
        });

        edt_customer_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_customer_search.showDropDown();
            }
        });

        // Clearing the field detaches the customer from the cart.
        edt_customer_search.setOnClearListener(() -> {
            ObjectHolder.getCart(BillingActivity.this).removeCustomer();
            txt_customer_name.setText("");
            txt_customer_name.setVisibility(View.GONE);
        });


        txtAdjustmentType.setText(getString(R.string.txt_adjustment_type));
        // In adjustment mode the from-bin label reads as a single bin location.
        if(isIventoryStockAllocation == false) {
            txtFromBinLocation.setText(getString(R.string.bin_location));
        }

        spnAdjustmentType.bindSpinner(this, spnAdjustmentType, adjustmentTypeLst, isIventoryStockAllocation);

        if(isAllowBinLocation) {

            rgAdjustmentTypes.setVisibility(View.VISIBLE);
            llAdjustmentType.setVisibility(View.VISIBLE);
            llFromBinLocation.setVisibility(View.VISIBLE);
            llToBinLocation.setVisibility(View.GONE);
            llCustomerSearch.setVisibility(View.GONE);
            String binLocationCriteria = null;
            // Bin lists are limited to active bins of the user's branch when the branch ID is
            // known.
            if(userOrgId != null && !userOrgId.isEmpty()){
                binLocationCriteria = "Active ='Y'" + " And UserOrgBranchID = '" + userOrgId + "'";
            }else{
                binLocationCriteria = "Active ='Y'";
            }

            spnFromBinLocation.bindSpinner(this, spnFromBinLocation, "INV_BinLocations", "BinLocation", "BinLocationID", binLocationCriteria, VU_INV_BinLocation.class,false);
            spnToBinLocation.bindSpinner(this, spnToBinLocation, "INV_BinLocations", "BinLocation", "BinLocationID", binLocationCriteria, VU_INV_BinLocation.class,false);

            ArrayList<INV_BinLocation> binLocations = BL_INV_Management.getBinLocations(this, binLocationCriteria, null, null);
            // The first default bin is preselected as the from-bin.
            if(binLocations != null && binLocations.size() > 0){
                for(INV_BinLocation bl : binLocations){
                    if(bl.isDefault()){
                        EffiaSpinner.setSpinnerValue(this, spnFromBinLocation, bl.getBinLocationID());
                        break;
                    }
                }
            }

        }else{
            llFromBinLocation.setVisibility(View.GONE);
            llToBinLocation.setVisibility(View.GONE);
            llCustomerSearch.setVisibility(View.GONE);
            llAdjustmentType.setVisibility(View.GONE);
            rgAdjustmentTypes.setVisibility(View.GONE);
            llAdjustmentType.setVisibility(View.VISIBLE);
            spnAdjustmentType.setEnabled(true);
        }

        // The radio group stays hidden on every path here and below; the mode comes from
        // isIventoryStockAllocation.
        rgAdjustmentTypes.setVisibility(View.GONE);

        rgAdjustmentTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rgb_adjustment){
                    llAdjustmentType.setVisibility(View.VISIBLE);
                    llFromBinLocation.setVisibility(View.VISIBLE);
                    llToBinLocation.setVisibility(View.GONE);
                    isIventoryStockAllocation = false;

                }else {

                    llAdjustmentType.setVisibility(View.GONE);
                    llFromBinLocation.setVisibility(View.VISIBLE);
                    llToBinLocation.setVisibility(View.VISIBLE);
                    isIventoryStockAllocation = true;
                }
            }
        });

        if(isIventoryStockAllocation) {
            llAdjustmentType.setVisibility(View.GONE);
            llFromBinLocation.setVisibility(View.VISIBLE);
            llToBinLocation.setVisibility(View.VISIBLE);
            rgAdjustmentTypes.setVisibility(View.GONE);
        }else {
            llAdjustmentType.setVisibility(View.VISIBLE);
            llToBinLocation.setVisibility(View.GONE);
            rgAdjustmentTypes.setVisibility(View.GONE);
        }




        txtAdjustmentType.setTextColor(getResources().getColor(R.color.mandatoryFields));
        ViewHelper.setControlMandatoryColor(BillingActivity.this, edt_customer_search);
        UiHelper.hideSoftKeyboard(this);

        spnAdjustmentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                errorTxtView.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        EffiaCustomAlertDialog.createDialog(this, getString(isIventoryStockAllocation == true ? R.string.nav_menu_stockallocation: R.string.nav_menu_inventory),
                null,
                false,
                0,
                getString(R.string.Ok),
                (view, dialog) -> {
                        // Adjustment mode needs a type: a selected value of "-1" shows the error
                        // and keeps the dialog open.
                        if (spnAdjustmentType.getVisibility() == View.VISIBLE && isIventoryStockAllocation == false) {
                            if ("-1".equals(spnAdjustmentType.getDirectSelectedValue())){
                                errorTxtView.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        if(isAllowBinLocation) {

                            if (!isIventoryStockAllocation) {
                                SpinnerData selectedAdjustmentType = (SpinnerData) spnAdjustmentType.getSelectedItem();
                                if (selectedAdjustmentType != null && !ValidationHelper.isNullOrEmpty(selectedAdjustmentType.getValue()) && !selectedAdjustmentType.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setAdjustmentTypeID(ValueFormatter.convertToInt(selectedAdjustmentType.getValue()));
                                }

                                SpinnerData selectedFromBin = (SpinnerData) spnFromBinLocation.getSelectedItem();
                                if (selectedFromBin != null && !ValidationHelper.isNullOrEmpty(selectedFromBin.getValue()) && !selectedFromBin.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setFromBinLocationID(selectedFromBin.getValue());

                                    binId = ObjectHolder.getCart(BillingActivity.this).getFromBinLocationID();
                                }

                            } else {

                                SpinnerData selectedFromBin = (SpinnerData) spnFromBinLocation.getSelectedItem();
                                SpinnerData selectedToBin = (SpinnerData) spnToBinLocation.getSelectedItem();
                                // Allocation needs two different bins; picking the same bin for
                                // both shows the error and keeps the dialog open.
                                if (selectedFromBin.getValue().equals(selectedToBin.getValue())) {
                                    errorTxtView.setVisibility(View.VISIBLE);
                                    errorTxtView.setText(getString(R.string.both_bin_location_cannot_be_same));
                                    return;
                                } else {
                                    errorTxtView.setVisibility(View.GONE);
                                }

                                if (selectedFromBin == null || ValidationHelper.isNullOrEmpty(selectedFromBin.getValue()) || selectedFromBin.getValue().equals("-1")) {
                                }
                                if (selectedToBin == null || ValidationHelper.isNullOrEmpty(selectedToBin.getValue()) || selectedToBin.getValue().equals("-1")) {
                                }

                                SpinnerData selectedAdjustmentType = (SpinnerData) spnAdjustmentType.getSelectedItem();
                                if (selectedAdjustmentType != null && !ValidationHelper.isNullOrEmpty(selectedAdjustmentType.getValue()) && !selectedAdjustmentType.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setAdjustmentTypeID(ValueFormatter.convertToInt(selectedAdjustmentType.getValue()));
                                }


                                if (selectedFromBin != null && !ValidationHelper.isNullOrEmpty(selectedFromBin.getValue()) && !selectedFromBin.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setFromBinLocationID(selectedFromBin.getValue());
                                    binId = ObjectHolder.getCart(BillingActivity.this).getFromBinLocationID();
                                }

                                if (selectedToBin != null && !ValidationHelper.isNullOrEmpty(selectedToBin.getValue()) && !selectedToBin.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setToBinLocationID(selectedToBin.getValue());
                                }

                            }
                        }else{
                            SpinnerData itm = (SpinnerData) spnAdjustmentType.getSelectedItem();
                            if (itm != null && !ValidationHelper.isNullOrEmpty(itm.getValue()) && !itm.getValue().equals("-1")) {
                                ObjectHolder.getCart(BillingActivity.this).setAdjustmentTypeID(ValueFormatter.convertToInt(itm.getValue()));
                            }
                        }
                        // The grid is rebound so it reflects the chosen bin and type.
                        reBindBillingGrid();
                        dialog.dismiss();
                },
                getString(R.string.cancel),
                (view, dialog) -> {
                        // Cancel resets the display mode to GRID and leaves: chefs finish, others
                        // go home.
                        dialog.dismiss();
                        JustBillingApplication.getJbContext().setDisplayMode(Enumerators.BillGridDisplayMode.GRID.getValue());
                        SecurityContext secContext = new SecurityContext(BillingActivity.this);
                        Enumerators.JBRoles role = secContext.getLoggedUserAppRole();
                        if (role != null && role.equals(Enumerators.JBRoles.Role_QSRChef)) {
                            finish();
                        } else {
                            Intent mainActIntent = new Intent(BillingActivity.this, AppHome.class);
                            UiHelper.startActivityWithFinish(BillingActivity.this, mainActIntent);
                        }
                },
                null,
                null,
                0,
                0,
                0,
                dialogView).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        UiHelper.hideSoftKeyboard(this);

    }

    /**
     * Called after an adjustment is saved. The cart is reset and the menu toggled. In inventory
     * adjustment mode with saved entries, a preview fragment is shown over the whole content and
     * added to the back stack, so onBackPressed can recognize and pop it. Otherwise the adjustment
     * popup opens again.
     */
    public void afterInventorySave(ArrayList<String> inventoryList) {
        onCancelOrEmptyCart(false, true);
        returnMenuToggle();

        if(ObjectHolder.getCart(this).isInventoryAdjustmentMode() && inventoryList != null && inventoryList.size() > 0){
            Bundle args = new Bundle();
            args.putSerializable("inventoryList", inventoryList);
            args.putString("binId", binId);
            if(frgGridBill!=null)
            {
                frgGridBill.toggleEntryMode(0);
            }
            InventoryPreviewFragment frag = InventoryPreviewFragment.newInstance();
            frag.setArguments(args);

            getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).addToBackStack("InventoryPreviewFragment").commit();

        }else{
            showAdjustmentTypePopup();

        }

    }
    /**
     * Clear-cart sheet tied to the grid fragment; showClearCart below ties it to the summary
     * fragment instead.
     */
    public void showcartbottom() {
        BottomSheetClearCart bottomSheetDialogFragment = new BottomSheetClearCart(frgGridBill, null);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "Tag");
    }
    /**
     * Clear action used by the clear sheet. Like the Clear menu item, it refuses an empty cart
     * without a table, and in adjustment or allocation mode it asks for the adjustment setup
     * again. The exchange limit and return invoice number are written back in both cases. A table
     * service cart from table selection or a dine-in recall then returns to table selection with
     * DineInMenu and NeedToGoHome set.
     */
    public void clearTotalCart() {
        tempExchangeLimit = ObjectHolder.getCart(this).getExchangeLimit();
        retunrInvNo = ObjectHolder.getCart(this).getReturnInvoiceNo();
        sotType = ObjectHolder.getCart(this).getSOTypeCode();
        if (!ObjectHolder.getCart(this).getAllCartItems().isEmpty() || ObjectHolder.getCart(this).getTable() != null) {
            isOnClear = true;
            isRecall = false;
            onCancelOrEmptyCart(false, true);
            if (ObjectHolder.getCart(this).isInventoryAdjustmentMode() || isIventoryStockAllocation) {
                showAdjustmentTypePopup();
            }
            if (menu != null) {
                onPrepareOptionsMenu(menu);
            }
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.clear),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        } else {
            UiHelper.showSnackBarMessage(llProductsGrid, getResources().getString(
                    R.string.msg_empty_cart), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
        }
        ObjectHolder.getCart(this).setExchangeLimit(tempExchangeLimit);
        ObjectHolder.getCart(this).setReturnInvoiceNo(retunrInvNo);
        if (sotType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
            if (isTableSelectionClick || isDineInRecall) {
                SecurityContext securityContext = new SecurityContext(this);
                Enumerators.JBRoles jbRole = securityContext.getLoggedUserAppRole();
                if (Constants.IS_CLICK_FROM_DASHBOARD && jbRole.equals(Enumerators.JBRoles.Role_Waiter))
                    startActivity(new Intent(BillingActivity.this, AppHome.class).putExtra("DineInMenu", "T").putExtra("NeedToGoHome", "T"));
                else
                    startActivity(new Intent(BillingActivity.this, TableSelectionActivity.class).putExtra("DineInMenu", "T").putExtra("NeedToGoHome", "T"));
                finish();
            }

        }


    }
    public void showClearCart() {
        BottomSheetClearCart bottomSheetDialogFragment = new BottomSheetClearCart(null, frgCartSummary);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "Tag");
    }
    /**
     * Cancel from the product edit fragment: the grid's swiped item is reset, and the summary is
     * collapsed, rebound and redrawn.
     */
    @Override
    public void onCancelClick() {
        if (frgGridBill != null) {
            frgGridBill.updateSingleItemFromCartSwipe(null);
        }
        if (frgCartSummary != null) {
            frgCartSummary.onCancelClick();
            frgCartSummary.setExpandView(false);
            bindCart();
            frgCartSummary.setCartListView();
            RecyclerView.Adapter adapter = frgCartSummary.billCartRecyclerView.getAdapter();
            RecyclerView.Adapter billCartRecyclerView = adapter;
            Objects.requireNonNull(billCartRecyclerView).notifyDataSetChanged();
        }
    }

    /**
     * Apply runs the cancel path first, which also tells the summary to cancel. It then resets the
     * grid's swiped item again and redraws the summary.
     */
    @Override
    public void onApplyClick() {
        if (frgGridBill != null) {
            onCancelClick();
            frgGridBill.updateSingleItemFromCartSwipe(null);
        }
        if (frgCartSummary != null) {
            frgCartSummary.setExpandView(false);
            bindCart();
            frgCartSummary.setCartListView();
            RecyclerView.Adapter adapter = frgCartSummary.billCartRecyclerView.getAdapter();
            RecyclerView.Adapter billCartRecyclerView = adapter;
            Objects.requireNonNull(billCartRecyclerView).notifyDataSetChanged();
        }
    }
    /**
     * Last search text passed to onSearch, or null before any search.
     */
    public String getSearchString() {
        return searchString;
    }
    /**
     * Search keeps the current category and puts top products first. Return mode uses the return
     * binder; other modes rebind the grid.
     */
    public void onSearch(String searchWord){
        frgGridBill.isTopProductsShouldComeTop=true;
        searchString = searchWord;
        if(ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)){
            frgGridBill.bindBillingProductsSalesReturnCategorySelect(categoryID);
        }else {
            frgGridBill.bindBillingProductsGrid(getCategoryID(), null);
        }
    }
    /**
     * Keeps the strip categories that are top-level parents of the supplier's products, matching
     * by ID or web ID. When some match, the first original entry stays first, followed by the
     * matches with duplicates removed, in HashSet order. When none match, the strip is left
     * unchanged.
     */
    public void filterCategoriesBasedOnProducts(ArrayList<VU_INV_ProductPurchasing> vu_inv_productPurchasings) {
        ArrayList<VU_INV_ProductCategory> tempList = new ArrayList<>();
        if (vu_inv_productPurchasings != null && vu_inv_productPurchasings.size() > 0) {
            if (categoryList != null && categoryList.size() > 0) {
                for (int i = 0; i < categoryList.size(); i++) {
                    String categoryId = categoryList.get(i).getCategoryID();
                    String webCategoryId = String.valueOf(categoryList.get(i).getWebCategoryID());
                    for (int j = 0; j < vu_inv_productPurchasings.size(); j++) {
                      String pcategoryId = checkandGetFinalParentCategory(vu_inv_productPurchasings.get(j).getCategoryID());
                      if(!ValidationHelper.isNullOrEmpty(pcategoryId) && (categoryId.equalsIgnoreCase(pcategoryId) || webCategoryId.equalsIgnoreCase(pcategoryId))){
                          tempList.add(categoryList.get(i));
                      }
                    }
                }
            }
        }
        if(tempList.size() > 0){
            // Keep the first category at the top, then the distinct matching ones
            HashSet<VU_INV_ProductCategory> set = new HashSet<>(tempList);
            tempList.clear();
            tempList.add(categoryList.get(0));
            tempList.addAll(set);
            categoryList.clear();
            categoryList = tempList;
            retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(this, categoryList);
            rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
            retailQSRBillingCategoryAdapter.notifyDataSetChanged();
        }



    }
    /**
     * Walks up the parent chain until the parent is empty or "0", and returns the last ID reached.
     * For example, 31 with parent 12, whose own parent is "0", returns 12.
     */
    private String checkandGetFinalParentCategory(String categoryId){
        String pId = BL_SAL_Management.getParentCateIdBasedOnCateId(this, categoryId, null);
        if(!ValidationHelper.isNullOrEmpty(pId) && !pId.equals("0")){
            return checkandGetFinalParentCategory(pId);
        }
        return categoryId;
    }

    /**
     * Lets the grid side read and reset the clear flag.
     */
    public boolean isOnClear() {
        return isOnClear;
    }
    public void setOnClear(boolean onClear) {
        isOnClear = onClear;
    }

    /**
     * Checks the cart before a hold. A line with a minimum selling price is flagged when its unit
     * price minus rule discounts is below that price; for example, price 100 with a 10% rule whose
     * quantity is met gives 90, which is flagged when the MSP is 95. Flagged products are listed
     * in an error message. With no flags, a cart discount rule's non-zero limits need a subtotal
     * below the maximum and at or above the minimum. Any exception counts as failure.
     */
    public boolean discountRuleValidation(Cart mycart, Context context, View llHold) {
        try {
            ArrayList<CartItem> items = ObjectHolder.getCart(context).getAllCartItems();
            ArrayList<CartItem> cartItems = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                for (CartItem item : items) {
                    if (item != null && item.getMinimumSellingPrice() != null) {
                        BigDecimal msp = item.getMinimumSellingPrice();
                        BigDecimal price = item.getUnitPrice() != null ? item.getUnitPrice() : BigDecimal.ZERO;
                        BigDecimal discount = price.subtract(isApplyDiscountRule(item, price, context, mycart.isRecallMode()));
                        if (msp.compareTo(discount) > 0) {
                            cartItems.add(item);
                        }
                    }
                }
            }
            // Duplicates are removed through a HashSet, so the listed order may differ from the
            // cart order; the trailing comma is cut off.
            if (!cartItems.isEmpty()) {
                Set<CartItem> uniqueCartItems = new HashSet<>();
                uniqueCartItems.addAll(cartItems);
                cartItems.clear();
                cartItems.addAll(uniqueCartItems);
                StringBuilder errorMsg = new StringBuilder();
                for (CartItem cartItem : cartItems) {
                    errorMsg.append(cartItem.getProduct());
                    errorMsg.append(",");
                }
                UiHelper.showSnackBarMessage(llHold, errorMsg.substring(0, errorMsg.length() - 1) + "\nproducts " +
                     "Unit price should be greater than MSP", Snackbar.LENGTH_SHORT,
                     Enumerators.MessageType.Error);

                return false;
            } else if (mycart.getDiscountRuleID() != null && !mycart.getDiscountRuleID().equals("-1")) {
                BigDecimal productCartSubTotal = mycart.getSubTotal();
                SAL_DiscountRule dr= BL_SAL_Management.getDiscountRule(JustBillingApplication.instance().getApplicationContext(), mycart.getDiscountRuleID(), null);
                // For example, a maximum of 500 with a subtotal of 600 asks for another rule. A
                // zero maximum or minimum means that limit is not checked.
                if(dr != null && dr.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0 &&  dr.getMaximumInvoiceAmount().compareTo(productCartSubTotal) <= 0){
                    UiHelper.showMessage(context, getString(R.string.please_change_discount_rule) + " " + getString(R.string.discount_rule_maximum_amount) + " " + dr.getMaximumInvoiceAmount().toString() + "/-", Toast.LENGTH_LONG);
                    return false;
                }else if(dr != null && dr.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0 && dr.getMinimumInvoiceAmount().compareTo(productCartSubTotal) > 0) {
                    UiHelper.showMessage(context, getString(R.string.please_change_discount_rule) + " " + getString(R.string.discount_rule_minimum_amount) + " " + dr.getMinimumInvoiceAmount().toString() + "/-", Toast.LENGTH_LONG);
                    return false;
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
            return false;
        }
        return true;
    }

    /**
     * Adds price × percentage/100 for each of up to three discount rules whose sales quantity the
     * line meets; for example, rules of 10% and 5% on a price of 200 give 30. For recalled lines
     * with no rules, the line's discount rate applies, and a positive fixed discount replaces it.
     * The sum is returned through convertToBigDecimalScale2.
     */
    private BigDecimal isApplyDiscountRule(CartItem cartItem, BigDecimal price, Context context, boolean isRecall) {
        BigDecimal discount = BigDecimal.ZERO;
        if (cartItem.getDiscountRuleID() != null) {
            SAL_DiscountRule rule1 = BL_SAL_Management.getDiscountRule(context, cartItem.getDiscountRuleID(), null);
            if (rule1.getSalesQuantity() >= 0 || rule1.getPercentage() > 0) {
                if (cartItem.getQuantity() >= rule1.getSalesQuantity()) {
                    discount = discount.add(price.multiply(BigDecimal.valueOf(rule1.getPercentage() / 100.0)));
                }
            }

        }
        if (cartItem.getDiscountRuleID2() != null) {
            SAL_DiscountRule rule2 = BL_SAL_Management.getDiscountRule(context, cartItem.getDiscountRuleID2(), null);
            if (rule2.getSalesQuantity() >= 0 || rule2.getPercentage() > 0) {
                if (cartItem.getQuantity() >= rule2.getSalesQuantity()) {
                    discount = discount.add(price.multiply(BigDecimal.valueOf(rule2.getPercentage() / 100.0)));
                }
            }
        }
        if (cartItem.getDiscountRuleID3() != null) {
            SAL_DiscountRule rule3 = BL_SAL_Management.getDiscountRule(context, cartItem.getDiscountRuleID3(), null);
            if (rule3.getSalesQuantity() >= 0 || rule3.getPercentage() > 0) {
                if (cartItem.getQuantity() >= rule3.getSalesQuantity()) {
                    discount = discount.add(price.multiply(BigDecimal.valueOf(rule3.getPercentage() / 100.0)));
                }
            }
        }
        if (isRecall) {
            if (cartItem.getDiscountRuleID() == null && cartItem.getDiscountRuleID2() == null && cartItem.getDiscountRuleID3() == null) {
                if (cartItem.getDiscountRate() > 0) {
                    discount = discount.add(price.multiply(new BigDecimal(cartItem.getDiscountRate() / 100.0)));
                }
                // A fixed amount discount replaces any rate based one
                if (cartItem.getFixedAmountDiscount().compareTo(new BigDecimal(0)) > 0) {
                    discount = cartItem.getFixedAmountDiscount();
                }
            }
        }
        return ValueFormatter.convertToBigDecimalScale2(discount.toString());
    }
    /**
     * Required by BillingItemListFragment's listener interface; no action here.
     */
    @Override
    public void onFragmentInteraction() {

    }
}

package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.pt.scan.Scan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.BindProductGridTask;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.CRM_LoyaltyRule;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import java.util.Iterator;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.masters.product.ProductDetailViewActivity;
import com.talvoria.justbilling.orm.INV_ProductType;
import com.talvoria.justbilling.orm.SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.transaction.fcc.FuelPumpActivity;
import com.talvoria.justbilling.transaction.quick_add_product.QuickAddProductActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.google.android.material.snackbar.Snackbar;
import java.util.List;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import androidx.fragment.app.DialogFragment;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.masters.product.ModifierAddOnDialogFragment;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.talvoria.justbilling.orm.INV_ProductModifiers_Master;
import com.talvoria.justbilling.orm.VU_INV_ProductBinLocation;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import android.content.ActivityNotFoundException;
import android.speech.RecognizerIntent;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import java.util.Locale;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationRedeemOTPActivity;
import com.talvoria.justbilling.util.FreeModelHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.TxtTemplateUtils;
import com.talvoria.justbilling.common.GenericSearchActivity;
import com.talvoria.justbilling.orm.INV_ProductBarcode;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import java.util.function.UnaryOperator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import com.talvoria.justbilling.businessobjects.BitMapItem;
import com.talvoria.justbilling.orm.COM_DocumentType;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;
import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.talvoria.justbilling.orm.INV_ProductVariantOptions;
import com.talvoria.justbilling.orm.VariantOptions;
import com.google.zxing.Result;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import java.util.HashMap;

/**
 * Product grid of the billing screen. It builds the SQL filter for the current price list and
 * category, loads products through BindProductGridTask and reflects the cart on the grid and the
 * second display.
 *
 * Fragment behind the billing item grid. It adds products and modifiers to the shared cart,
 * removes them subject to KOT rules, pages the product grid and starts voice search.
 *
 * Billing screen fragment that lists products and adds taps, scans and edits to the shared cart
 * from ObjectHolder, then refreshes the hosting BillingActivity.
 *
 * Billing screen that shows the product grid and takes input by touch, hardware scanner, camera
 * scanner or voice. The selected input mode decides which panels and icons are visible.
 *
 * The type Billing item list fragment.
 *
 * Billing item list screen that also receives barcode results from the scanner
 * (ZXingScannerView.ResultHandler). A scanned or spoken code is resolved to a product and added to
 * the cart.
 *
 * Fragment that lists the billing cart, receives barcode scan results, collects signatures before
 * saving a requisition order, and shows the variant picker for adding, removing or long-pressing a
 * product.
 *
 * Fragment for the billing item list. It also runs the exchange and refund popups for a recalled
 * return invoice, and it receives scanner results and selected modifiers.
 */
public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface{
    /**
     * Host callback set in onAttach and cleared in onDetach, so onButtonPressed only forwards
     * while the fragment is attached.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Rows currently shown in the grid. It is null until the first load and is set back to null
     * before every rebind, so that setProducts replaces it instead of merging. Later pages are
     * appended by setProducts, and getFinalProducts may reorder it to put top sellers first.
     */
    private ArrayList<VU_INV_ProductForBilling> products;

    /**
     * Rebuilt by bindBillingGridAdapter whenever isFromClick is false; click paths reuse it and
     * only notify rows. Many methods call notifyItemChanged on it, so it must exist before any add
     * or remove runs, which initializeView ensures by creating an empty one.
     */
    public BillingProductListAdapter productsGridAdapter;
    //Recycler view
    /**
     * The W rcv billing grid.
     */
    public RecyclerView rcvBillingGrid;
    /**
     * Price list code resolved by bindBillingProductsGrid and the other bind methods;
     * bindBillingGridAdapter uses it to name the price list in the empty-grid message.
     */
    private String priceListCode;
    SpinnerData adjustmentData;
    //Camera Scanner
    /**
     * The W zing scanner view.
     */
    public DecoratedBarcodeView mZingScannerView;
    public FloatingActionButton ft_clear;
    public CardView barcode_clicked_layout;
    public LinearLayout layout_barcode_exit_click;
    /**
     * Quick-add product button; setQuickAddButton decides its visibility and mirrors it onto the
     * parent view so the empty container also disappears.
     */
    public FloatingActionButton btn_add_product;
    /**
     * Proceed button whose click listener in initializeEvents runs every checkout check; it is
     * hidden in landscape and also hidden in inventory adjustment mode when the user lacks the
     * Adjustments Add task.
     */
    public FloatingActionButton btnProceedToCart;
    //Classes
    private BillingActivity retailQSRBillingActivity;
    /**
     * GRID or LIST; picks the layout manager in setGridLayoutManager and is passed to every new
     * adapter. setDisplay flips it and writes it to the application context, so the choice is
     * restored by initializeView next time.
     */
    public Enumerators.BillGridDisplayMode displayMode;
    /**
     * The bottom bar.
     */
    private LinearLayout ll_bottom_bar;
    /**
     * List-mode button. Its listener sets GRID and then calls gridToggleClick, whose setDisplay
     * flips the mode, so the grid ends up in LIST layout.
     */
    private ImageView layout_view_button_disable_touch;
    public ImageView btn_toggle_screen_mode;
    public CardView crd_touch_layout,crdTopBar;
    private FloatingActionButton fabAddFuel;
    /**
     * Bottom-bar checkout label; relabelled as proceed in inventory mode and hidden in adjustment
     * mode when the user may not add adjustments.
     */
    TextView checkout;
    TextView clearCart;

    /**
     * Last-added panel: product name, caption and quantity of the newest cart line, filled after
     * scans and voice entry and cleared when the cart is empty.
     */
    private TextView scanned_prod_text;
    private TextView tv_demox;
    /**
     * Set when a rebuilt adapter is scrolled back to lastVisibleItem after a page load; onScrolled
     * consumes it once so that the programmatic scroll does not itself request another page.
     */
    private boolean isAutoScroll;
    //Roles
    private Enumerators.JBRoles loggedUserRole;
    /**
     * Products loaded synchronously in onCreateView with the same filter and paging values;
     * addModifierItemToCart only proceeds when this list is non-null and uses its first row as the
     * starting guess.
     */
    ArrayList<VU_INV_ProductForBilling> allProducts;
    /**
     * True from the moment a next page is requested until bindBillingGridAdapter rebuilds the
     * adapter, so repeated scroll events cannot start overlapping page loads.
     */
    private boolean loading;
    /**
     * SQL WHERE fragment built by the bind methods and reused by loadMore for later pages, so
     * paging keeps the same price list and category filter.
     */
    private String filterCondition;
    /**
     * Gas station only: RedeemAmountPerPoint multiplied by MaxRedeemPoints of the customer's
     * loyalty rule, e.g. 0.50 per point times 200 points gives 100. Null when no rule applies, and
     * passed to every BindProductGridTask.
     */
    private BigDecimal maxRedeemAmount;
    /**
     * Paging window of 96 rows. loadMore moves offset to the old limit and raises limit by 96, so
     * after one load offset is 96 and limit 192. Every bind method and resetProducts restore 96
     * and 0, and lastVisibleItem holds the scroll position to return to after a page load.
     */
    private int lastVisibleItem, limit = 96, offset = 0;
    /**
     * From the Variant_Popup_List preference: true when the preference is missing or empty or its
     * value is Y. True opens the spinner-based variant popup, false opens the option-by-option
     * selection popup.
     */
    private boolean showVariantList;
    /**
     * Set to true once a grid was bound in requisition, purchase invoice or adjustment mode; from
     * then on loadMore passes the first row's category to the task.
     */
    private Boolean showProductsWithCategory = false;
    private final boolean hideModeBar=true;
    /**
     * Gates isItemContainsModifiers. addItemToCart clears it when it opens the quantity edit
     * screen, and onResume and checkAndShowModifier set it back to true.
     */
    private boolean showModifier=true;
    /**
     * The W is allow scan.
     */
    public boolean allowScan = true;
    /**
     * One-shot request for bindBillingGridAdapter to move top sellers to the front; it is cleared
     * as soon as the reordering is attempted and set again when the cart empties or the view mode
     * changes.
     */
    public boolean isTopProductsShouldComeTop = true;
    /**
     * The W is barcode selected.
     */
    public boolean isBarCodeSelected = false;
    /**
     * The W is voice mode selected.
     */
    public boolean isVoiceModeSelected = false;
    //Lay outs
    /**
     * The W ll wrapper.
     */
    /**
     * The W ll voice wrapper.
     */
    public View llBarcodeWrapper,llVoiceWrapper;
    /**
     * Container of the empty-grid message; also used as the anchor for snackbar messages in the
     * requisition order flow.
     */
    private LinearLayout llNoProductsToDisplay;
    TextView tvNoData;
    /**
     * Handle to the PT7003 scanner, opened by runBarcodeforPT7003 and closed there when a scan
     * returns nothing.
     */
    Scan scan = null;
    boolean isBarOrVoiceCartAdded;
    /**
     * True until the first bindBillingGridAdapter call, which then applies the configured default
     * billing mode once and clears it.
     */
    boolean ifNotFromGridClicks = true;
    //Voice
    private ImageView btnBarCodeMode, btnVoiceMode, imgBarOrVoiceClick, ivListGrid, voiceSearchIv;
    ImageView imgQRRedLine;
    //Hardware scanner input
    /**
     * The Edt bar code.
     */
    private EditText edtBarCode ;
    //Text Views
    /**
     * The Txt total amount.
     */
    private TextView txtTotal, txtTax, txtTotalAmount, txtDiscount, txtExchange, txtExchangeLimit, last_added_item, last_added_item_qty;
    /**
     * Number of requisition order documents, counted on each grid bind; showSignaturePopup saves
     * the order once this many signatures have been collected.
     */
    private int noOfDocuments;
    /**
     * The W crd otg barcode.
     */
    public CardView crdOTGBarcode;
    /**
     * Coordinates copied from the application context in initializeView for distribution agents;
     * the proceed button stores them on the cart only when both are non-empty.
     */
    private String Latitude,Longitude;
    /**
     * When true, bindBillingGridAdapter only notifies changed rows and keeps the current adapter;
     * callers set it around the call and reset it right after.
     */
    private boolean isFromClick = false;
    /**
     * Set from the SHOW_QUANTITY_EDIT preference; when true, adding a product opens the quantity
     * edit screen instead of adding the line directly.
     */
    private boolean showQuantityEdit = false;
    /**
     * The Cart.
     */
    private Cart cart;

    /**
     * Equal to the literal request code used when the voice recognition screen is started; that
     * result is delivered to the host activity.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    /**
     * Set to the selected position in the variant spinner when its dialog is confirmed;
     * onBarCodeRead then uses it to pick a row from the stock query when a scan adds to a line
     * already in the cart.
     */
    public int posion;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes such as rotation, so paging
        // values, mode flags and the product list survive while the views are rebuilt in
        // onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.fragment_billing_item_list, container, false);

        // Must run before initializeEvents, which attaches listeners to the views initializeView
        // looks up; it also creates the empty adapter and reads the scanner and quantity-edit
        // settings.
        initializeView(view);

        // The empty-grid message stays hidden until a load finishes; bindBillingGridAdapter shows
        // it when the loaded list is empty.
        llNoProductsToDisplay.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        initializeEvents();



        // The host reads the cart from its intent first, so the price list lookup below sees that
        // cart's PriceListID.
        retailQSRBillingActivity.setCartFromIntent();
        // Default sort for the product grid is the product name, case-insensitive, ascending.
        JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE ASC");
        // When the cart carries a price list ID, its code becomes the context price list used by
        // the grid bind below and by product lookups.
        if (ObjectHolder.getCart(requireContext()).getPriceListID() > 0) {
            String condition = "PriceListID='" + ObjectHolder.getCart(requireContext()).getPriceListID() + "'";
            INV_ProductPriceList objPriceList = BL_SAL_Management.getPriceList(requireContext(), condition);
            JustBillingApplication.getJbContext().setPriceListCode(objPriceList.getPriceListCode());

        }


        // A recalled booking or dine-in order brings its own lines, so these flags decide whether
        // the fresh grid is loaded below.
        boolean isRecallBooking = false;
        boolean isRecallDineIn = false;


        // RECALLORDER=true marks a recalled booking and switches the global edit mode on.
        if (retailQSRBillingActivity.getIntent().hasExtra("RECALLORDER")) {



            if (retailQSRBillingActivity.getIntent().getBooleanExtra("RECALLORDER", false)) {
                isRecallBooking = true;
                Constants.IS_EDIT_MODE = true;
            }
        }

        // Either IsRecall or isrecallDineIn equal to T marks a dine-in recall; a missing or null
        // extra leaves the flag false.
        if (retailQSRBillingActivity.getIntent().hasExtra("IsRecall")) {
            if (retailQSRBillingActivity.getIntent().getStringExtra("IsRecall") != null) {
                if (retailQSRBillingActivity.getIntent().getStringExtra("IsRecall").equals("T")) {
                    isRecallDineIn = true;
                }
            }
        }

        if (retailQSRBillingActivity.getIntent().hasExtra("isrecallDineIn")) {
            if (retailQSRBillingActivity.getIntent().getStringExtra("isrecallDineIn") != null) {
                if (retailQSRBillingActivity.getIntent().getStringExtra("isrecallDineIn").equals("T")) {
                    isRecallDineIn = true;
                }
            }
        }
        // A recalled order brings its own products, so the grid is only bound for a fresh bill
        if (!isRecallBooking && !isRecallDineIn) {
            bindBillingProductsGrid(retailQSRBillingActivity.getCategoryID(), JustBillingApplication.getJbContext().getPriceListCode());
        }

        // Shows totals for whatever the cart already holds, e.g. after a recall, before any grid
        // data arrives.
        bindTotal();

        // Reads Variant_Popup_List; a null or empty result leaves the spinner-based popup on, and
        // any stored value other than Y selects the option popup.
        ArrayList<SYS_ApplicationPreference> appPrefOnlyFilter = BL_APP_Management.getSYSAppPreferences(getActivity(), "ParameterCode,ParameterValue", "ParameterCode IN('Variant_Popup_List')", "ParameterCode", null);
        if (appPrefOnlyFilter == null) {
            showVariantList = true;
        } else if (appPrefOnlyFilter.isEmpty()) {
            showVariantList = true;
        } else {
            SYS_ApplicationPreference objSystemAppPreference = appPrefOnlyFilter.get(0);
            showVariantList = objSystemAppPreference.getParameterValue().equals("Y");
        }

        // In adjustment mode the proceed button and checkout label depend on the user's
        // Adjustments Add permission.
        if(ObjectHolder.getCart(getActivity()).isInventoryAdjustmentMode()){
            if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Adjustments.name(),Enumerators.EventAction.Add.getValue())) {
                btnProceedToCart.show();
            } else {
                btnProceedToCart.hide();
                checkout.setVisibility(View.GONE);
            }
        }

        // Return mode starts with the tax and discount lines toggled, so they show at once when
        // they were hidden.
        if(ObjectHolder.getCart(getActivity()).isReturnMode()) {
            toggleBottomDisplay();
        }
        setQuickAddButton();
        // Loads the same filtered page synchronously, through a weak reference to the activity,
        // into allProducts; addModifierItemToCart needs this list. On a recall the filter may
        // still be null because no grid bind ran.
        allProducts = new BindProductGridTask(retailQSRBillingActivity, filterCondition,maxRedeemAmount, limit,offset, retailQSRBillingActivity.getSearchString()).getProducts(new WeakReference<>(retailQSRBillingActivity), filterCondition,maxRedeemAmount,null, limit,offset, retailQSRBillingActivity.getSearchString());

        return view;
    }

    /**
     * Shows the quick-add button only for an admin login, outside inventory, stock transfer, sales
     * return and purchase requisition modes, and outside purchase invoice mode when the chosen
     * supplier already has products. The user must also hold the Products Add task and access to
     * the Products menu.
     */
    private void setQuickAddButton() {
        if(JustBillingApplication.getJbContext().isAdminLogin()) {
            String  supplierID =  ObjectHolder.getCart(getActivity()).getSupplierID();
            // In purchase invoice mode the button stays visible only when getProductCount4Supplier
            // returns zero for the cart's supplier.
            if(!ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)&&
                    !ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORYSTOCKTRANSFER)&&
                    !ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)&&
                    !ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION) &&
                    !(ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)&&
                            BL_PUR_Management.getProductCount4Supplier(getContext(),supplierID)>0) ){

                // Both the task right and the menu access must be present; either missing hides
                // the button.
                if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Products.name(),Enumerators.EventAction.Add.getValue())
                        && BL_UMX_Management.isUserAccessMenu(requireActivity(), Enumerators.AppUserTaskCodes.APP_Products.name())) {
                    btn_add_product.setVisibility(View.VISIBLE);
                } else {
                    btn_add_product.setVisibility(View.GONE);
                }

            } else {
                btn_add_product.setVisibility(View.GONE);
            }

        } else {
            btn_add_product.setVisibility(View.GONE);
        }
        ((View) btn_add_product.getParent()).setVisibility(btn_add_product.getVisibility());
    }

    /**
     * The host must implement OnFragmentInteractionListener; otherwise the cast fails and a
     * ClassCastException naming the context is thrown at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Pauses the camera preview before the fragment leaves the screen so the camera is not held
     * while another screen is shown.
     */
    @Override
    public void onPause() {
        mZingScannerView.pause();
        super.onPause();
    }

    /**
     * Reloads the shared cart, since an edit screen may have changed it, and hands the current
     * grid rows to it. Totals and the second display are refreshed: the last cart line with the
     * payable amount, or the welcome screen when the cart is empty.
     */
    @Override
    public void onResume(){
        super.onResume();
        setQuickAddButton();
        mZingScannerView.resume();
        showModifier = true;
        setCart(ObjectHolder.getCart(getActivity()));
        cart.setBillingGridProducts(products);
        bindTotal();

        // The newest line is the last index, e.g. with 3 lines index 2 is shown on the second
        // display.
        int totalCartAddedItems = cart.getAllCartItems().size();
        if (totalCartAddedItems > 0) {
            BigDecimal total = cart.getPayableAmount();
            productsGridAdapter.notifyDataSetChanged();

            JustBillingApplication.instance().showProductDetailsAndTotalOnSecondDisplay(cart.getProductFromCartIndex(totalCartAddedItems - 1), total);
        } else {
            JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
        }

    }

    /**
     * Removes the given line by product and variant, then refreshes the grid and second display
     * the same way onResume does; the grid is notified in both branches so removed quantities
     * disappear.
     */
    public void refreshCartForTablet(CartItem existingCartItem){
        removeItemsFromCart(existingCartItem.getProductCode(), existingCartItem.getVariantCode());
        int totalCartAddedItems = this.cart.getAllCartItems().size();
        if (totalCartAddedItems > 0) {
            BigDecimal total = this.cart.getPayableAmount();
            productsGridAdapter.notifyDataSetChanged();
            JustBillingApplication instance = JustBillingApplication.instance();
            Cart cart = this.cart;
            instance.showProductDetailsAndTotalOnSecondDisplay(cart.getProductFromCartIndex(totalCartAddedItems - 1), total);
        } else {
            productsGridAdapter.notifyDataSetChanged();
            JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
        }
    }

    /**
     * Pauses the scanner again on destroy in case onPause did not run with the scanner active.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mZingScannerView.pause();
    }

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart newCart) {
        this.cart = newCart;
    }

    /**
     * Starts a fresh load of the first page. It resolves the price list (argument, then context,
     * then the applied default, then the table's list), builds filterCondition from the category,
     * computes the gas station redeem cap and runs BindProductGridTask on the thread pool.
     */
    public void bindBillingProductsGrid(String categoryID, String priceListCode){
        if(priceListCode==null){
            priceListCode= JustBillingApplication.getJbContext().getPriceListCode();
        }

        // Recounted on every bind so a changed document setup is picked up before the next
        // requisition order signature flow.
        noOfDocuments = BL_SAL_Management.getNumberOfDocumentsByInt(getActivity(),Enumerators.TransactionType.REQUISITION_ORDER.getValue(),null);

        // A new filter always starts at the first page; otherwise loadMore would continue from the
        // old offsets.
        limit = 96;
        offset = 0;
        lastVisibleItem = 0;

        // An explicit but empty code falls back to the applied default price list rather than the
        // context one.
        if(ValidationHelper.isNullOrEmpty(priceListCode)){
            this.priceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(),null);
        }else{
            this.priceListCode = priceListCode;
        }

        this.cart = ObjectHolder.getCart(getActivity());
        // A selected table with its own price list overrides the code, but only when
        // getPriceListCodeFromSelectionRule returns nothing.
        if (cart.getTable() != null) {
            VU_SR_TableCurrentStatus objTableView = cart.getTable();
            String strPriceListCodesFromSelectionRule = BL_SAL_Management.getPriceListCodeFromSelectionRule(getActivity(), null);
            int priceListID = objTableView.getPriceListID();
            if (priceListID>0&&ValidationHelper.isNullOrEmpty(strPriceListCodesFromSelectionRule)) {
                String condition = "PriceListID='" + priceListID + "'";
                INV_ProductPriceList objPriceList = BL_SAL_Management.getPriceList(getActivity(), condition);
                this.priceListCode = objPriceList.getPriceListCode();
            }
        }

        // Several categories come joined with "#"
        if(ValidationHelper.isNullOrEmpty(categoryID)||categoryID.equals("0")) {
            // Empty category or 0 means all categories, so only the price list filters, e.g.
            // PriceListCode = 'RET'.
            this.filterCondition = "PriceListCode = '" + this.priceListCode + "'";
        }else if(!categoryID.contains("#")){
            // A single category adds an equality unless it is -1, e.g. 5 gives PriceListCode =
            // 'RET' AND CategoryID = '5'.
            this.filterCondition =   "PriceListCode = '" + this.priceListCode + "'" + (!ValidationHelper.isNullOrEmpty(categoryID) && !categoryID.equals("0") && !categoryID.equals("-1") ? " AND CategoryID = '" + categoryID + "'" : "");
        } else {
            // 3#7 gives PriceListCode = 'RET' AND (CategoryID = '3' OR CategoryID = '7'); the
            // first ID opens the bracket and the closing bracket is added after the loop.
            this.filterCondition = "PriceListCode = '" + this.priceListCode+"'";
            String[] categoryIDs = categoryID.split("#");
            for(int i=0; i<categoryIDs.length; i++){
                if(i==0){
                    this.filterCondition=this.filterCondition+" AND (CategoryID = '" + categoryIDs[i]+ "'";
                } else  {
                    this.filterCondition=this.filterCondition+" OR CategoryID = '" + categoryIDs[i]+ "'";
                }
            }
            this.filterCondition=this.filterCondition+")";
        }

        // Reset each bind so a previous customer's cap is not reused; only gas station mode with a
        // loyalty rule sets a value.
        maxRedeemAmount = null;
        if(JustBillingApplication.getJbContext().isGasStation()){
            CRM_LoyaltyRule loyaltyRule = BL_CRM_Management.getCustomerLoyaltyRule(getActivity(), cart.getObjCustomer().getCustomerID(), null);
            if(loyaltyRule!=null) {
                maxRedeemAmount = loyaltyRule.getRedeemAmountPerPoint()
                        .multiply(BigDecimal.valueOf(loyaltyRule.getMaxRedeemPoints()));
            }
        }
        // Clearing the list makes the next setProducts call replace the rows instead of merging
        // them into the old ones.
        products = null;
        BindProductGridTask bindProductGridTask;
        // In requisition, purchase invoice and adjustment modes the task also gets the raw
        // category ID, and later pages keep passing a category through showProductsWithCategory.
        if(ObjectHolder.getCart(getActivity()).isRequisitionOrderMode()||ObjectHolder.getCart(getActivity()).isPurchaseInvoiceMode()||ObjectHolder.getCart(getActivity()).isInventoryAdjustmentMode()) {
             bindProductGridTask= new BindProductGridTask(retailQSRBillingActivity, filterCondition,maxRedeemAmount,categoryID, limit,offset, retailQSRBillingActivity.getSearchString());
             showProductsWithCategory = true;
        } else
            bindProductGridTask=new BindProductGridTask(retailQSRBillingActivity, filterCondition,maxRedeemAmount,limit,offset, retailQSRBillingActivity.getSearchString());
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        bindProductGridTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

   /**
    * Sales return variant of the grid bind: always uses the context price list, skips the table
    * override and always passes the category to the task.
    */
   public void bindBillingProductsSalesReturnCategorySelect(String categoryID){
        limit = 96;
        offset = 0;
        lastVisibleItem = 0;
        this.priceListCode =JustBillingApplication.getJbContext().getPriceListCode();
        cart = ObjectHolder.getCart(getActivity());
            // Category 0, -1 or empty means no category clause; any other single value adds
            // CategoryID equality, and # joined lists are not split here.
            this.filterCondition = "PriceListCode = '" + this.priceListCode + "'" + (!ValidationHelper.isNullOrEmpty(categoryID) && !categoryID.equals("-1") && !categoryID.equals("0") ? " AND CategoryID = '" + categoryID + "'" : "");

        products = null;
        BindProductGridTask bindProductGridTask;
        if(JustBillingApplication.getJbContext().isGasStation()){
            CRM_LoyaltyRule loyaltyRule = BL_CRM_Management.getCustomerLoyaltyRule(getActivity(), cart.getObjCustomer().getCustomerID(), null);
            if(loyaltyRule!=null) {
                maxRedeemAmount = loyaltyRule.getRedeemAmountPerPoint()
                        .multiply(BigDecimal.valueOf(loyaltyRule.getMaxRedeemPoints()));
            }
        }
        bindProductGridTask = new BindProductGridTask(retailQSRBillingActivity, filterCondition, maxRedeemAmount, categoryID, limit, offset, retailQSRBillingActivity.getSearchString());

        bindProductGridTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebinds after a price list change: uses only the context price list, asks for top sellers
     * first again and does not pass the category to the task.
     */
    public void bindBillingProductsGridUsingPricelist(String categoryID) {
        this.isTopProductsShouldComeTop = true;
        this.limit = 96;
        this.offset = 0;
        this.lastVisibleItem = 0;
        this.priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        this.cart = ObjectHolder.getCart(getActivity());
        this.filterCondition = "PriceListCode = '" + priceListCode + "'";

        // -1, 0 and empty skip the category clause; # joined IDs become an OR group, e.g. 2#4
        // gives AND (CategoryID = '2' OR CategoryID = '4').
        if (!ValidationHelper.isNullOrEmpty(categoryID) && !categoryID.equals("-1") && !categoryID.equals("0")) {
           if(categoryID.contains("#")){
               String[] categoryIDs = categoryID.split("#");
               for(int i=0; i<categoryIDs.length; i++){
                   if(i==0){
                       this.filterCondition=this.filterCondition+" AND (CategoryID = '" + categoryIDs[i]+ "'";
                   } else  {
                       this.filterCondition=this.filterCondition+" OR CategoryID = '" + categoryIDs[i]+ "'";
                   }
               }
               this.filterCondition=this.filterCondition+")";
           } else {
               this.filterCondition =  filterCondition+" AND CategoryID = '" + categoryID + "'";
           }
        }
        this.products = null;

        if (JustBillingApplication.getJbContext().isGasStation()) {
            CRM_LoyaltyRule loyaltyRule = BL_CRM_Management.getCustomerLoyaltyRule(getActivity(), cart.getObjCustomer().getCustomerID(), null);
            if (loyaltyRule != null) {
                this.maxRedeemAmount = loyaltyRule.getRedeemAmountPerPoint().multiply(BigDecimal.valueOf(loyaltyRule.getMaxRedeemPoints()));
            }
        }
        BindProductGridTask bindProductGridTask = new BindProductGridTask(retailQSRBillingActivity, filterCondition, maxRedeemAmount, limit, offset, retailQSRBillingActivity.getSearchString());

        bindProductGridTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Forces the modifier check on even if an earlier quantity edit turned it off, then loads the
     * product by code and may open the modifier dialog.
     */
    public void checkAndShowModifier(CartItem mModifierCartItem) {
        showModifier = true;

        isItemContainsModifiers(mModifierCartItem.getProductCode(), null);
    }
    /**
     * Used after a cart line is swiped away: rows are updated in place, so deleteCode lets the
     * landscape grid redraw the removed product, and then the cart and totals are rebound.
     */
    public void updateSingleItemFromCartSwipe(String deleteCode) {
        isFromClick = true;
        bindBillingGridAdapter(deleteCode);
        isFromClick = false;
        if (retailQSRBillingActivity != null) {
            retailQSRBillingActivity.bindCart();
        }
        bindTotal();
    }

    // Moves the top selling/purchased products to the front of the list and marks them as frequent.
    private ArrayList<VU_INV_ProductForBilling> getFinalProducts(ArrayList<VU_INV_ProductForBilling> tempProducts, ArrayList<INV_Top_Sale_Product> finalTopPurchaseProds) {
        // Null inputs become empty lists, so a missing product list returns an empty result and a
        // missing top list keeps the original order.
        if (tempProducts == null) {
            tempProducts = new ArrayList<>();
        }
        if (finalTopPurchaseProds == null) {
            finalTopPurchaseProds = new ArrayList<>();
        }
        // The copy is taken before products.clear() below; tempProducts is normally the same list
        // object as products, so clearing first would lose every row.
        ArrayList<VU_INV_ProductForBilling> allProducts = new ArrayList<>(tempProducts);
        ArrayList<VU_INV_ProductForBilling> topSellingProducts = new ArrayList<>();
        // For products A, B, C, D and top rows C then A: C is moved out first, then A, giving top
        // list C, A and rest B, D, so the result is C, A, B, D. Rows still in the rest are marked
        // non-frequent on each pass.
        for (INV_Top_Sale_Product dataRow : finalTopPurchaseProds) {
            for (Iterator<VU_INV_ProductForBilling> iterator = allProducts.iterator(); iterator.hasNext(); ) {
                VU_INV_ProductForBilling prod = iterator.next();
                prod.setFrequentProduct(false);
                if (dataRow.getProductCode().equalsIgnoreCase(prod.getProductCode())) {
                    prod.setFrequentProduct(true);
                    topSellingProducts.add(prod);
                    iterator.remove();
                }
            }
        }
        // Top sellers are inserted at index 0 in the order of the top list, ahead of the remaining
        // rows.
        allProducts.addAll(0, topSellingProducts);
        products.clear();

        return allProducts;
    }

    /**
     * Copies cart quantities and prices onto the grid rows, moves top sellers to the front when
     * requested and either rebuilds the adapter or, when isFromClick is set, only notifies rows.
     * It also sets the transaction type, shows or hides the empty message and re-applies the
     * current entry mode.
     */
    public void bindBillingGridAdapter(String deleteCode) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Reloads the shared cart so quantities match lines changed on other screens, and
            // points the adapter at it.
            setCart(ObjectHolder.getCart(getActivity()));

            if (productsGridAdapter != null) {
                productsGridAdapter.setCart(cart);
            }

            int cartTotalItem = (cart != null && cart.getAllCartItems() != null) ? cart.getAllCartItems().size() : 0;

            // Every row first goes back to zero, then takes the quantity and unit price of its
            // cart line matched by product and variant, so removed lines show zero again.
            if (cart != null && products != null) {
                for (int i = 0; i < products.size(); i++) {
                    VU_INV_ProductForBilling product = products.get(i);
                    product.setAddedQuantity(0);
                    double quantity = 0;
                    CartItem cartItem = cart.getCartItem(product.getProductCode(), product.getVariantCode());
                    boolean isAvailableInCart = cartItem != null;
                    if (isAvailableInCart) {
                        quantity = cartItem.getQuantity();
                        product.setAddedQuantity(product.getAddedQuantity() + quantity);
                        product.setUnitPrice(cartItem.getUnitPrice());
                        // On the click path each row found in the cart becomes the selected item
                        // and is redrawn; when several rows are in the cart the last one in grid
                        // order ends up selected.
                        if (isFromClick) {
                            ObjectHolder.setSelectedItem(product);
                            productsGridAdapter.notifyItemChanged(i);
                        }
                    } else {
                        product.setAddedQuantity(0);
                        // In landscape a removed product has no cart line, so its row is redrawn
                        // by matching deleteCode.
                        if (UiHelper.isOrientationLandscape(requireContext())) {
                            if (!TextUtils.isEmpty(deleteCode) && deleteCode.equals(product.getProductCode())) {
                                productsGridAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
            // The flag is cleared before the lookup, so the reordering is attempted once per
            // request even when no top sellers come back.
            if (isTopProductsShouldComeTop) {
                isTopProductsShouldComeTop = false;
                if (products != null && !products.isEmpty()) {
                    ArrayList<INV_Top_Sale_Product> topSellingProducts;
                    // Tablets promote up to four top products and phones up to two; purchase
                    // invoice mode uses top purchased products and every other mode top sold
                    // products.
                    if (UiHelper.isTablet(getContext())) {
                        if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                            topSellingProducts = BL_INV_Management.getTopPurchaseVUProductsMasterDataWithLimitFour();
                            if (topSellingProducts != null && !topSellingProducts.isEmpty()) {
                                products = getFinalProducts(products, topSellingProducts);
                            }

                        } else {
                            topSellingProducts = BL_INV_Management.getTopSaleVUProductsMasterDataWithLimitFour();
                            if (topSellingProducts != null && !topSellingProducts.isEmpty()) {
                                products = getFinalProducts(products, topSellingProducts);
                            }

                        }
                    } else {
                        if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                            topSellingProducts = BL_INV_Management.getTopPurchaseVUProductsMasterDataWithLimitTwo();
                            if (topSellingProducts != null && !topSellingProducts.isEmpty()) {
                                products = getFinalProducts(products, topSellingProducts);
                            }
                        } else {
                            topSellingProducts = BL_INV_Management.getTopSaleVUProductsMasterDataWithLimitTwo();
                            if (topSellingProducts != null && !topSellingProducts.isEmpty()) {
                                products = getFinalProducts(products, topSellingProducts);
                            }
                        }
                    }
                }

            }

            // Full rebuild: a new adapter over the current rows with the current display mode and
            // a layout manager matching that mode.
            if (!isFromClick) {
                setGridLayoutManager(products != null ? products.size() : 0);

                productsGridAdapter = new BillingProductListAdapter(retailQSRBillingActivity, products, displayMode);


                // Keeps up to 10 recycled views for the view type of position 0, so scrolling a
                // long grid can reuse row views.
                rcvBillingGrid.getRecycledViewPool().setMaxRecycledViews(productsGridAdapter.getItemViewType(0), 10);

                // limit above 96 means at least one extra page was loaded; the rebuilt adapter
                // would start at the top, so it scrolls back to lastVisibleItem and sets
                // isAutoScroll so that scroll is not taken as user paging.
                if (limit > 96) {
                    rcvBillingGrid.setAdapter(productsGridAdapter);
                    isAutoScroll = true;
                    rcvBillingGrid.scrollToPosition(lastVisibleItem);
                } else {
                    rcvBillingGrid.setAdapter(productsGridAdapter);
                }
                // The cart keeps the grid rows so other screens see the same product list.
                cart.setBillingGridProducts(products);

                // Payment details get the transaction type matching the screen: sales order,
                // purchase invoice, or sales invoice for every other mode.
                if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
                    ObjectHolder.getPaymentDetails(activity).setTransactionType(Enumerators.TransactionType.SALES_ORDER);
                } else if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                    ObjectHolder.getPaymentDetails(activity).setTransactionType(Enumerators.TransactionType.PURCHASE_INVOICE);
                } else {
                    ObjectHolder.getPaymentDetails(activity).setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
                }

                // An empty or null list swaps the grid for the message; with no search text it
                // names the price list to add products to, with a search it says nothing matched.
                if (products == null || products.isEmpty()) {
                    if (!ValidationHelper.isNullOrEmpty(priceListCode)) {
                        // Single quotes in the code are doubled, e.g. A'B becomes A''B, so the
                        // value stays inside the SQL string literal.
                        String sql = String.format("SELECT * FROM INV_ProductPriceLists WHERE %s = '%s'", "PriceListCode", priceListCode.replace("'", "''"));
                        INV_ProductPriceList priceList = BL_Common.getData(sql, INV_ProductPriceList.class, null);
                        if (priceList != null && priceList.getPriceListName() != null && !priceList.getPriceListName().isEmpty()) {
                            if (TextUtils.isEmpty(retailQSRBillingActivity.getSearchString())) {
                                tvNoData.setText(getResources().getString(R.string.add_products_to) + " " + priceList.getPriceListName());
                            } else {
                                tvNoData.setText(R.string.txt_no_product_display);
                            }
                        }
                    }
                    llNoProductsToDisplay.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.VISIBLE);
                    rcvBillingGrid.setVisibility(View.GONE);
                } else {
                    llNoProductsToDisplay.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                    rcvBillingGrid.setVisibility(View.VISIBLE);
                }
                // Loading ends here, which lets onScrolled request the next page again.
                loading = false;
            } else {
                // With neither a delivery nor a packaging charge code on the order type, a full
                // refresh happens only when the cart became empty, and the selected item is
                // cleared then; with either code set the whole grid is always refreshed.
                if (ValidationHelper.isNullOrEmpty(cart.getOrderTypeDefinition(null).getDeliveryChargeCode()) && ValidationHelper.isNullOrEmpty(cart.getOrderTypeDefinition(null).getPackagingChargeCode())) {
                    if (cartTotalItem == 0) {
                        ObjectHolder.setSelectedItem(null);
                        productsGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    productsGridAdapter.notifyDataSetChanged();
                }
            }
        }
        // Rebinding can reset visibility, so the active barcode or voice mode is applied again.
        if (getIsBarCodeSelected()) {
            toggleEntryMode(1);
        } else if (isVoiceModeSelected) {
            toggleEntryMode(2);
        }
        // Runs once per fragment: the first bind applies the configured default billing mode.
        if (ifNotFromGridClicks) {
            ifNotFromGridClicks = false;
            applyDefaultBillingMode();
        }
        // When the list reaches its last row the grid gets 90 pixels of bottom padding, so the
        // last row is not covered by the floating buttons.
        if (productsGridAdapter != null) {
            productsGridAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
                @Override
                public void onBottomReached(int position) {
                    rcvBillingGrid.setPadding(0, 0, 0, 90);
                }

                @Override
                public void onBottomReached() {
                }
            });
        }
    }

    /**
     * Zeroes the added quantity on every grid row without touching the cart, then redraws the
     * whole grid.
     */
    void clearBillingProductGrid() {

        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                VU_INV_ProductForBilling product = products.get(i);
                if (product.getAddedQuantity() > 0) {
                    product.setAddedQuantity(0);
                }
            }
        }
        productsGridAdapter.notifyDataSetChanged();

    }


    /**
     * Fetches the domain's branches from the server, leaves out the user's own branch and offers
     * the rest in the branch popup. The loading dialog is hidden in the callback whether or not
     * any branch came back.
     */
    void getAllBranches() {
        ProgressDialog progressDialog = UiHelper.showLoading(getActivity(), getString(R.string.msg_getting_branches), null);
        String orgCode = JustBillingApplication.getJbContext().getDomain();
        SubscriptionService.getBranchesForDomain(getActivity(), orgCode, data->{
            if (data != null && !data.isEmpty()) {
                ArrayList<SpinnerData> spinnerList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    // Skip the user's own branch
                    if (!JustBillingApplication.getJbContext().getUserOrgBranchID().equals(String.valueOf(data.get(i).getUserOrgBranchID()))) {
                        SpinnerData spinnerData = new SpinnerData();
                        spinnerData.setDisplay(data.get(i).getBranchName());
                        spinnerData.setValue(String.valueOf(data.get(i).getUserOrgBranchID()));
                        spinnerList.add(spinnerData);
                    }
                }
                showBranchPopup(spinnerList);
            }
            UiHelper.hideLoading(getActivity(), progressDialog);
        });
    }

    /**
     * Reuses the sales order selection layout as a branch picker for a requisition order. After
     * the Branch choice it either starts signature collection or saves the order directly and
     * opens the preview.
     */
    private void showBranchPopup(ArrayList<SpinnerData> spinnerList) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.activity_salesorder_selection, null, false);

        EffiaCustomSpinner spinner = view.findViewById(R.id.spn_sp_salesordertypes);
        EffiaCustomSpinner spinner_sub = view.findViewById(R.id.spn_ordersubtypes);
        TextView txt_order_type = view.findViewById(R.id.txt_order_type);
        TextView txt_ordersubtype = view.findViewById(R.id.txt_ordersubtype);
        EffiaCustomSpinner spn_packaging_product = view.findViewById(R.id.spn_packaging_product);
        TextView txt_packaging_product = view.findViewById(R.id.txt_packaging_product);
        EffiaCustomSpinner spn_delivery_product = view.findViewById(R.id.spn_delivery_product);
        TextView txt_delivery_product = view.findViewById(R.id.txt_delivery_product);
        LinearLayout lyt_print_section = view.findViewById(R.id.lyt_print_section);
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        // Only the first spinner is needed, so the print section, toolbar, sub type, packaging and
        // delivery controls are hidden.
        lyt_print_section.setVisibility(View.GONE);

        ViewHelper.setControlMandatoryColor(txt_order_type);
        ViewHelper.setControlMandatoryColor(txt_ordersubtype);

        txt_order_type.setText(getString(R.string.branch));
        txt_order_type.setTextColor(getResources().getColor(R.color.dark));

        toolbar.setVisibility(View.GONE);
        spinner_sub.setVisibility(View.GONE);
        txt_ordersubtype.setVisibility(View.GONE);
        spn_packaging_product.setVisibility(View.GONE);
        txt_packaging_product.setVisibility(View.GONE);
        spn_delivery_product.setVisibility(View.GONE);
        txt_delivery_product.setVisibility(View.GONE);

        // Each entry shows a branch name and carries its UserOrgBranchID as the value.
        spinner.bindSpinner(getActivity(), spinner, spinnerList, true);

        // A one-element array holds the last click time because the lambda can only capture
        // effectively final variables; clicks within 2000 ms of the last accepted one are ignored.
        final long[] mLastClickTime = {0};
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getString(R.string.select_requesting_branch), null, 0, (v, dialog) -> {
            // Ignore repeated clicks within two seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000){
                return;
            }
            mLastClickTime[0] = SystemClock.elapsedRealtime();
            // The OK view is made unclickable after the first accepted click, which blocks a
            // second save.
            v.setClickable(false);
            SpinnerData obj = (SpinnerData) spinner.getSelectedItem();
            // -1 or an empty value means no branch was chosen, which dismisses the dialog with an
            // error.
            if (obj != null && !ValidationHelper.isNullOrEmpty(obj.getValue()) && !obj.getValue().equals("-1")) {
                // When documents must be uploaded for a requisition order, signatures are
                // collected first and the order is saved from the signature popup.
                if (BL_SAL_Management.IsDocumentUpload(getActivity(), Enumerators.TransactionType.REQUISITION_ORDER, null)) {
                    showSignaturePopup(obj);
                    dialog.dismiss();
                    return;
                }
                Payment payment = ObjectHolder.getPaymentDetails(getActivity());
                try {
                    // A save failure only logs; the order number check below decides whether to
                    // continue.
                    String reqOrderNo = BL_PUR_Management.saveRequisitionOrder(getActivity(), payment.getCart(), ValueFormatter.convertToInt(obj.getValue()), null);
                    payment.getCart().setRequisitionOrderNo(reqOrderNo);
                } catch (Exception e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
                // An order number that is missing or at most two characters long counts as a
                // failed upload, and the dialog stays open.
                if (ValidationHelper.isNullOrEmpty(payment.getCart().getRequisitionOrderNo()) || payment.getCart().getRequisitionOrderNo().length() <= 2) {
                    UiHelper.showSnackBarMessage(llNoProductsToDisplay, getString(R.string.msg_req_order_upload_fail), Toast.LENGTH_SHORT, Enumerators.MessageType.Error);
                    return;
                }
                // Stores the payment, delivers the document and opens the preview for the saved
                // order.
                generateRequisitionOrder(payment);

            } else {
                dialog.dismiss();
                UiHelper.showSnackBarMessage(llNoProductsToDisplay, getString(R.string.msg_req_order_no_branch), Toast.LENGTH_SHORT, Enumerators.MessageType.Error);
            }
        }, (v, dialog) -> dialog.dismiss(), view);
    }

    /**
     * Performs the exit click on the last-added panel first so the touch layout comes back, then
     * lets the host clear the whole cart.
     */
    public void clearAllCart() {
        if (layout_barcode_exit_click != null) {
            layout_barcode_exit_click.performClick();
        }
        retailQSRBillingActivity.clearTotalCart();
    }

    // Wires up the click, touch and scroll listeners of the billing item list screen.
    private void initializeEvents() {

        // Quick add opens the product creation screen; the fuel button opens the fuel pump screen.
        btn_add_product.setOnClickListener(v -> startActivity(new Intent(getActivity(), QuickAddProductActivity.class)));

        fabAddFuel.setOnClickListener(v -> startActivity(new Intent(getActivity(), FuelPumpActivity.class)));

        // The clear button opens the cart bottom sheet only when the cart has lines; otherwise it
        // asks the user to add items first.
        ft_clear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!cart.getAllCartItems().isEmpty()) {
                    retailQSRBillingActivity.showcartbottom();
                } else {
                    UiHelper.showSnackBarMessage(ft_clear, getString(R.string.please_add_items_to_the_cart_first), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                }
            }
        });

        // Runs the checkout checks in order and, for the first branch that matches the cart's
        // mode, saves, opens a dialog or moves to the cart detail screen.
        btnProceedToCart.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                UiHelper.hideSoftKeyboard(getActivity());
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "Proceed", Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());

                // A sales return needs a positive net receivable; zero or negative stops here.
                if (cart != null && cart.getNetReceivable().doubleValue() <= 0 && ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                    UiHelper.showSnackBarMessage(rcvBillingGrid, getResources().getString(R.string.lable_amt_greater_than_zero), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                    return;
                }

                hideCameraView();

                // Sales invoices are marked as e-way bill capable before checkout.
                if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE))
                    ObjectHolder.getCart(getActivity()).setEwayBillAvailable(true);
                // An empty cart stops with a message and none of the later checks run.
                if (!ObjectHolder.getCart(getActivity()).getAllCartItems().isEmpty()) {

                    // Net receivable above the fixed ceiling is refused in purchase invoice, sales
                    // invoice, sales order and quotation modes; the later checks run only when the
                    // amount is at or under the ceiling.
                    if (ObjectHolder.getCart(getActivity()).getNetReceivable().compareTo(new BigDecimal("9999999999999")) > 0) {
                        if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE) || ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE) || ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER) || ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
                            UiHelper.showSnackBarMessage(rcvBillingGrid, getResources().getString(R.string.msg_more_amount_entered), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                            return;
                        }

                    } else {
                        // A recalled sales order billed as an invoice, or any cart with an invoice
                        // number, stops when isNotAllowNegativeStock finds a shortage; that method
                        // shows the message itself.
                        if (((ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)
                                && ObjectHolder.getCart(getActivity()).getSalesOrderNo() != null)
                                || ObjectHolder.getCart(getActivity()).getSalesInvoiceNo() != null) && isNotAllowNegativeStock()) {
                            // Do nothing for this scenario.
                            return;

                        } else if (BL_INV_Management.isCartValidForBatchSerial(ObjectHolder.getCart(getActivity()))) {

                            // Distribution agents' coordinates go onto the cart only when both
                            // values are present.
                            if (loggedUserRole.equals(Enumerators.JBRoles.Role_DistributionAgent) && !ValidationHelper.isNullOrEmpty(Latitude) && !ValidationHelper.isNullOrEmpty(Longitude)) {
                                ObjectHolder.getCart(getActivity()).setLatitude(Latitude);
                                ObjectHolder.getCart(getActivity()).setLongitude(Longitude);
                            }

                            // Gas station billing redeems loyalty points; passing false makes it
                            // ask for an OTP first.
                            if (JustBillingApplication.getJbContext().isGasStation()) {
                                processRedeemFromGasStation(false);
                            } else if (ObjectHolder.getCart(getActivity()).isRequisitionOrderMode()) {
                                ArrayList<VU_UMX_UserOrgBranch> branchs = BL_APP_Management.getAllBranches(getActivity(), null, null, null);
                                ArrayList<SpinnerData> branches = new ArrayList<>();
                                for (int i = 0; i < branchs.size(); i++) {
                                    if (!JustBillingApplication.getJbContext().getUserOrgBranchID().equals(String.valueOf(branchs.get(i).getUserOrgBranchID()))) {
                                        SpinnerData data = new SpinnerData();
                                        data.setDisplay(branchs.get(i).getBranchName());
                                        data.setValue(String.valueOf(branchs.get(i).getUserOrgBranchID()));
                                        branches.add(data);
                                    }
                                }
                                showBranchPopup(branches);
                            } else if (retailQSRBillingActivity.isIventoryStockAllocation) {
                                ArrayList<CartItem> nonZeroQuantityCartItems = ObjectHolder.getCart(getContext()).getAllCartItems();
                                boolean shouldProceed = true;
                                if (nonZeroQuantityCartItems != null && !nonZeroQuantityCartItems.isEmpty()) {
                                    for (int i = 0; i < nonZeroQuantityCartItems.size(); i++) {
                                        String currentStock = BL_INV_Management.getStockInHand(requireContext(), nonZeroQuantityCartItems.get(i).getProductCode(), ObjectHolder.getCart(requireContext()).getFromBinLocationID(), null, nonZeroQuantityCartItems.get(i).getVariantCode());
                                        // A line is short when its quantity is above the stock
                                        // string returned for its product and variant, e.g. 5
                                        // requested against 3 on hand.
                                        if (!nonZeroQuantityCartItems.get(i).isAllowNegativeStock() && nonZeroQuantityCartItems.get(i).getQuantity() > Double.valueOf(currentStock)) {
                                            shouldProceed = false;
                                            break;
                                        }
                                    }
                                    if (shouldProceed) {
                                        retailQSRBillingActivity.saveInventoryOrStockTransfer();
                                    } else {
                                        UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                    }
                                }
                            } else if (ObjectHolder.getCart(getActivity()).isInventoryAdjustmentMode()) {
                                // Adjustments are saved without any stock check.
                                retailQSRBillingActivity.saveInventoryOrStockTransfer();
                            } else if (ObjectHolder.getCart(getActivity()).isReturnMode()) {
                                // Returns offer refund, exchange or cancel; refund and exchange
                                // open their own popups.
                                EffiaCustomAlertDialog.createDialog(getActivity(),
                                        getString(R.string.confirm),
                                        getString(R.string.txt_refund_or_exchange),
                                        true,
                                        0,
                                        getString(R.string.refund),
                                        (view12, dialog) -> showRefundPopUp(),
                                        getString(R.string.exchange),
                                        (view1, dialog) -> showExchangePopup(),
                                        getString(R.string.cancel),
                                        (view13, dialog) -> dialog.dismiss(),
                                        R.drawable.ic_sales_return_refund,
                                        R.drawable.icons_close_dark,
                                        R.drawable.ic_sales_return_exchange,
                                        null);
                            } else if (JustBillingApplication.getJbContext().isCloud() && !ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE) && BL_APP_Management.checkInventoryBeforeBilling(getActivity(), null)) {
                                // Cloud billing with inventory checking: lines that disallow
                                // negative stock go through the host's stock check first; when
                                // every line allows it the cart detail screen opens at once.
                                ArrayList<CartItem> cartItems = new ArrayList<>();
                                ArrayList<CartItem> cartItemsArrayList = ObjectHolder.getCart(getActivity()).getAllCartItems();
                                for (int i = 0; i < cartItemsArrayList.size(); i++) {
                                    CartItem cartItem = cartItemsArrayList.get(i);
                                    if (!cartItem.isAllowNegativeStock()) {
                                        cartItems.add(cartItem);
                                    }
                                }
                                if (!cartItems.isEmpty()) {
                                    retailQSRBillingActivity.checkProductStock(cartItems, BillingCartDetailActivity.class);
                                } else {
                                    // Passes the price list code, the table selection extra when
                                    // the host has one, and the dine-in recall flag on to the cart
                                    // detail screen.
                                    Intent intent = new Intent(getActivity(), BillingCartDetailActivity.class);
                                    intent.putExtra("SELECTEDPRODUCTPRICELISTCODE", retailQSRBillingActivity.getProductPriceListCode());
                                    if (retailQSRBillingActivity.getIntent().hasExtra("TableSelectionClick")) {
                                        intent.putExtra("TableSelectionClick", retailQSRBillingActivity.getIntent().getStringExtra("TableSelectionClick"));
                                    }

                                    intent.putExtra("isrecallDineIn", retailQSRBillingActivity.isDineInRecall);

                                    UiHelper.startActivityWithFinish(getActivity(), intent);
                                }
                            } else {
                                // With an exchange limit set and net receivable at or above zero,
                                // the cart detail screen opens directly.
                                if (cart.getExchangeLimit() != null && cart.getNetReceivable().compareTo(BigDecimal.ZERO) >= 0) {
                                    Intent intent = (new Intent(getActivity(), BillingCartDetailActivity.class));
                                    intent.putExtra("isrecallDineIn", retailQSRBillingActivity.isDineInRecall);
                                    intent.putExtra("SELECTEDPRODUCTPRICELISTCODE",
                                            retailQSRBillingActivity.getProductPriceListCode());
                                    UiHelper.startActivityWithFinish(getActivity(),
                                            intent);
                                    return;

                                } else if (cart.getExchangeLimit() != null && cart.getNetReceivable().compareTo(cart.getExchangeLimit()) < 0) {
                                    // Only reached with a negative net receivable; it is refused
                                    // when it is below the exchange limit.
                                    UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.msg_exchange_limit), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                    return;
                                }
                                // Default path: open cart detail with the dine-in recall flag, the
                                // table selection extra when present, and the price list code.
                                Intent intent = new Intent(getActivity(), BillingCartDetailActivity.class);

                                intent.putExtra("isrecallDineIn", retailQSRBillingActivity.isDineInRecall);
                                if (retailQSRBillingActivity.getIntent().hasExtra("TableSelectionClick")) {
                                    intent.putExtra("TableSelectionClick", retailQSRBillingActivity.getIntent().getStringExtra("TableSelectionClick"));
                                }
                                intent.putExtra("SELECTEDPRODUCTPRICELISTCODE", retailQSRBillingActivity.getProductPriceListCode());
                                UiHelper.startActivityWithFinish(getActivity(), intent);
                            }
                        } else {
                            UiHelper.showSnackBarMessage(rcvBillingGrid, getString(R.string.error_msg_batch_serial_invalid), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                        }
                    }
                } else {
                    UiHelper.showSnackBarMessage(rcvBillingGrid, getResources().getString(R.string.msg_empty_cart), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                }
            }
        });

        // Grid touch handling: a tap on a row's delete area removes, any other tap adds, a long
        // press edits and a second-finger press opens product details.
        rcvBillingGrid.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvBillingGrid, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position, float x, float y) {
                UiHelper.hideSoftKeyboard(retailQSRBillingActivity);
                // A tap can arrive while the list is empty, e.g. during a reload; it is ignored.
                if (products == null || products.isEmpty()) {
                    return;
                }
                // In landscape an open product edit panel on top of the stack is cancelled and
                // popped first so the tap does not stack a second editor.
                if (UiHelper.isOrientationLandscape(requireContext())) {
                    List<Fragment> fragmentList = requireFragmentManager().getFragments();
                    if (!fragmentList.isEmpty() && fragmentList.get(fragmentList.size() - 1) instanceof BillingProductEditFragment) {
                        ((BillingProductEditFragment) fragmentList.get(fragmentList.size() - 1)).performCancel(false);
                        requireFragmentManager().popBackStack();
                    }
                }

                // Matrix products need a variant choice before adding or removing.
                Boolean hasVariant = false;
                final ImageButton deletedButton = view.findViewById(R.id.img_delete_button);
                if (products != null && products.get(position).getProductCode() != null) {
                    hasVariant = BL_INV_Management.isMatrixProduct(
                            getActivity(),
                            products.get(position).getProductCode(), null);
                }
                // When the cart lists child items, variants already appear as their own rows, so
                // no popup is needed.
                final boolean hasProductsHasItems = cart.isChildItemDisplay();
                if (hasProductsHasItems) {
                    hasVariant = false;
                }
                // The item listener gets grid-relative coordinates; isPointInsideView checks them
                // against the delete button's on-screen bounds.
                if (isPointInsideView(x, y, deletedButton)) {

                    if (hasVariant) {
                        if (showVariantList) {
                            showVarientPopup(products.get(position).getProductCode(), products.get(position).getProduct(), view, Enumerators.showVariantPopupSource.Remove);
                        } else {
                            showVariantSelectionPopup(products.get(position).getProductCode(), view, Enumerators.showVariantPopupSource.Remove);
                        }

                    } else if (hasProductsHasItems) {

                        // In child-item display the row's tag carries its variant, so removal
                        // targets that exact variant line when one is set.
                        VU_INV_ProductForBilling parent = (VU_INV_ProductForBilling) deletedButton.getTag();
                        String productCode = parent.getProductCode();
                        String variantCode = parent.getVariantCode();

                        if (variantCode != null && !variantCode.isEmpty()) {
                            removeItemsFromCart(productCode, variantCode);
                        } else {
                            removeItemsFromCart(deletedButton);
                        }
                    } else {
                        removeItemsFromCart(deletedButton);
                    }
                } else {
                    // Products in the fuel controller's category cannot be added from the grid;
                    // the user is told to use the fuel button.
                    if (JustBillingApplication.getJbContext().isFCCConfigured() && JustBillingApplication.getJbContext().getFCCCategoryID().equals(products.get(position).getWebCategoryID())) {
                        UiHelper.showSnackBarMessage(rcvBillingGrid, getResources().getString(R.string.fcc_fab_fuel), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                    } else {
                        if (hasVariant) {
                            if (showVariantList) {
                                showVarientPopup(products.get(position).getProductCode(), products.get(position).getProduct(), view, Enumerators.showVariantPopupSource.Add);
                            } else {
                                showVariantSelectionPopup(products.get(position).getProductCode(), view, Enumerators.showVariantPopupSource.Add);
                            }
                        } else {
                            // Outside requisition and quotation modes, in a cart that hits
                            // inventory, products whose manage-by code is S or B go through the
                            // long-press edit path so details are entered there.
                            if ((!Enumerators.BillingScreenMode.PURCHASEREQUISITION.equals(cart.getBillingScreenMode()) && !Enumerators.BillingScreenMode.SALESQUOTATION.equals(cart.getBillingScreenMode()))) {
                                if (cart.hitInventory()) {
                                    String productManageByCode = products.get(position).getProductManageByCode();
                                    if ("S".equals(productManageByCode) || "B".equals(productManageByCode)) {
                                        onItemLongClick(view, position);
                                        return;
                                    }
                                }
                            }

                            // Stock is read for the cart line's bin when the product is already in
                            // the cart, otherwise for the product's default bin, and for all bins
                            // when neither is set.
                            Boolean isStockExistInSelectedBin = false;
                            ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHandBinwses = null;
                            if (retailQSRBillingActivity != null) {
                                String binLocationID;
                                CartItem cartItem = cart.getCartItem(products.get(position).getProductCode(), products.get(position).getVariantCode());
                                if (cartItem != null) {
                                    binLocationID = cartItem.getBinLocationID();
                                } else {
                                    binLocationID = products.get(position).getBinLocationID();
                                }

                                if (ValidationHelper.isNullOrEmpty(binLocationID)) {
                                    productStockInHandBinwses = BL_INV_Management.getProductStockInHandBinwse("ProductCode = '" + products.get(position).getProductCode() + "' ", null);
                                } else {
                                    productStockInHandBinwses = BL_INV_Management.getProductStockInHandBinwse("ProductCode = '" + products.get(position).getProductCode() + "' AND BinLocationID='" + binLocationID + "' ", null);
                                }
                                isStockExistInSelectedBin = checkForStockInBinLocation(productStockInHandBinwses, products.get(position).getProductCode());
                            }
                            // productTypeCode stays empty when no product type row is found or the
                            // type is F, otherwise it holds the type code.
                            ArrayList prodType = DBOperations.getData(getContext(), "INV_Products", "ProductTypeCode", "ProductCode='" + products.get(position).getProductCode() + "'", null, null, INV_ProductType.class, null);
                            String productTypeCode = "";
                            INV_ProductType objProdType;
                            if (prodType != null && !prodType.isEmpty()) {
                                objProdType = (INV_ProductType) prodType.get(0);
                                if (objProdType != null && !objProdType.getProductTypeCode().contentEquals("F")) {
                                    productTypeCode = objProdType.getProductTypeCode();
                                }
                            }

                            // Because && binds tighter than ||, the free-plan ORDER hit and cloud
                            // table-service conditions qualify only the sales order case; either
                            // case is then enforced only for products that disallow negative
                            // stock.
                            if (((Enumerators.BillingScreenMode.SALESINVOICE.equals(cart.getBillingScreenMode()) && !productTypeCode.equalsIgnoreCase("F")) || Enumerators.BillingScreenMode.SALESORDER.equals(cart.getBillingScreenMode())
                                    && ((JustBillingApplication.getJbContext().isFree() && BL_INV_Management.getInventoryHitFrom(requireContext(), null).equals(Enumerators.InventoryHit.ORDER))
                                    || (JustBillingApplication.getJbContext().isCloud() && cart.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString()))))
                                    && !products.get(position).isAllowNegativeStock()) {

                                // No stock row at all means nothing can be sold, so the tap is
                                // refused.
                                if (productStockInHandBinwses == null || productStockInHandBinwses.isEmpty()) {
                                    UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                    return;
                                }
                                double currentStock = productStockInHandBinwses.get(0).getStockInHand();

                                // When an invoice from history is being edited, that invoice's own
                                // quantity for the product counts as available, e.g. 3 on hand
                                // plus 2 already billed gives 5.
                                if (cart.getRecallFrom().getValue().equals(Enumerators.RecallFrom.INVOICEFROMHISTORY.getValue()) && !ValidationHelper.isNullOrEmpty(cart.getSalesInvoiceNo())) {
                                    SAL_SalesInvoiceLine salSalesInvoiceLine = BL_Common.getData("Select * From SAL_SalesInvoiceLines where SalesInvoiceNo = '" + cart.getSalesInvoiceNo() + "' AND ProductCode = '" + products.get(position).getProductCode() + "'",
                                            SAL_SalesInvoiceLine.class, null);
                                    if (salSalesInvoiceLine != null) {
                                        currentStock = currentStock + salSalesInvoiceLine.getQuantity();
                                    }
                                }
                                // Zero stock, or an added quantity that has reached it, blocks the
                                // add; if other bins hold stock the user may choose one instead of
                                // being refused.
                                if (currentStock == 0 || (products.get(position).getAddedQuantity() >= ValueFormatter.convertToDouble(String.valueOf(currentStock)))) {
                                    if (Boolean.TRUE.equals(isStockExistInSelectedBin)) {
                                        dialogueSelectBinLocation(products.get(position).getProductCode(), view, products.get(position).getVariantCode(), null, false);
                                    } else {
                                        UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                        return;
                                    }
                                } else {
                                    // Enough stock: the product is added and then checked for
                                    // modifiers.
                                    addProductToCart(view, products.get(position).getVariantCode(), null, null, products.get(position).getProductCode());
                                    isItemContainsModifiers(products.get(position).getProductCode(), products.get(position));
                                }
                            } else {
                                addProductToCart(view, products.get(position).getVariantCode(), null, null, products.get(position).getProductCode());
                                isItemContainsModifiers(products.get(position).getProductCode(), products.get(position));
                            }
                        }
                    }
                }
            }

            // Long press opens the edit screen for the row after a stock check, or a variant popup
            // for matrix products.
            @Override
            public void onItemLongClick(View view, int position) {
                if (JustBillingApplication.getJbContext().isFCCConfigured() && JustBillingApplication.getJbContext().getFCCCategoryID().equals(products.get(position).getWebCategoryID())) {
                    UiHelper.showSnackBarMessage(rcvBillingGrid, getResources().getString(R.string.fcc_fab_fuel), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                } else {
                    try {
                        // The orientation test is true in either orientation, so the stock check
                        // covers sales invoices and table-service sales orders.
                        if ((UiHelper.isOrientationPortrait(retailQSRBillingActivity) || UiHelper.isOrientationLandscape(retailQSRBillingActivity)) && Enumerators.BillingScreenMode.SALESINVOICE.equals(cart.getBillingScreenMode())
                                || (Enumerators.BillingScreenMode.SALESORDER.equals(cart.getBillingScreenMode()) && cart.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString()))) {
                            ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHandBinwses = null;
                            Boolean isStockExistInSelectedBin = false;
                            if (retailQSRBillingActivity != null) {
                                productStockInHandBinwses = BL_INV_Management.getProductStockInHandBinwse("ProductCode = '" + products.get(position).getProductCode() + "'", null);
                                isStockExistInSelectedBin = checkForStockInBinLocation(productStockInHandBinwses, products.get(position).getProductCode());
                            }
                            if (!products.get(position).isAllowNegativeStock()) {
                                if (productStockInHandBinwses == null || productStockInHandBinwses.isEmpty()) {
                                    UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                    return;
                                }
                                double currentStock = productStockInHandBinwses.get(0).getStockInHand();
                                if (cart.getRecallFrom().getValue().equals(Enumerators.RecallFrom.INVOICEFROMHISTORY.getValue()) && !ValidationHelper.isNullOrEmpty(cart.getSalesInvoiceNo())) {
                                    SAL_SalesInvoiceLine salSalesInvoiceLine = BL_Common.getData("Select * From SAL_SalesInvoiceLines where SalesInvoiceNo = '" + cart.getSalesInvoiceNo() + "' AND ProductCode = '" + products.get(position).getProductCode() + "'",
                                            SAL_SalesInvoiceLine.class, null);
                                    if (salSalesInvoiceLine != null) {
                                        currentStock = currentStock + salSalesInvoiceLine.getQuantity();
                                    }
                                }
                                // With no stock left, the edit screen still opens when another bin
                                // has stock; otherwise the press is refused.
                                if (currentStock == 0 || (products.get(position).getAddedQuantity() >= ValueFormatter.convertToDouble(String.valueOf(currentStock)))) {
                                    if (Boolean.FALSE.equals(isStockExistInSelectedBin)) {
                                        UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                        return;
                                    }
                                }
                            }
                        }

                        // In landscape only products with a manage-by code open the edit screen
                        // here.
                        if ((UiHelper.isOrientationPortrait(getActivity()) || !ValidationHelper.isNullOrEmpty(products.get(position).getProductManageByCode()))) {
                            LinearLayout ll = (LinearLayout) view;
                            Intent i = new Intent(getActivity(), BillingProductEditActivity.class);
                            TextView txt_product_code = ll.findViewById(R.id.txt_product_code);
                            TextView txt_added_quantity = ll.findViewById(R.id.txt_added_quantity);
                            i.putExtra("ProductCode", txt_product_code.getText().toString());
                            TextView txt_product_variant_code = ll.findViewById(R.id.txt_product_variant_code);

                            // A matrix product without child-item display asks for the variant
                            // first and continues in onItemLongClickVariants.
                            if (BL_INV_Management.isMatrixProduct(getActivity(), txt_product_code.getText().toString(), null) && !cart.isChildItemDisplay()) {
                                if (showVariantList) {
                                    showVarientPopup(products.get(position).getProductCode(), products.get(position).getProduct(), view, Enumerators.showVariantPopupSource.LongPress);
                                } else {
                                    showVariantSelectionPopup(products.get(position).getProductCode(), view, Enumerators.showVariantPopupSource.LongPress);
                                }
                            } else {
                                if (txt_product_variant_code != null && !ValidationHelper.isNullOrEmpty(txt_product_variant_code.getText().toString())) {
                                    i.putExtra("VariantCode", txt_product_variant_code.getText().toString());
                                }
                                // The quantity shown on the row goes to the editor, read with
                                // locale-aware parsing; an empty row starts at 1.
                                if (!ValidationHelper.isNullOrEmpty(txt_added_quantity.getText().toString())) {
                                    i.putExtra("Quantity", ValueFormatter.convertToDoubleWithLocale(txt_added_quantity.getText().toString()));
                                } else {
                                    i.putExtra("Quantity", 1D);
                                }
                                // The editor reads the product from the selected item, so the full
                                // row is loaded: from the return invoice in return mode, from
                                // inventory in inventory mode, otherwise from billing products of
                                // the cart's price list ID or the resolved price list code.
                                ArrayList<VU_INV_ProductForBilling> currentInvoiceProducts = new ArrayList<>();
                                if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                                    String returnInvoiceNumber = ObjectHolder.getCart(getActivity()).getReturnInvoiceNo();
                                    currentInvoiceProducts = BL_SAL_Management.getReturnInvoiceProducts(getActivity(), returnInvoiceNumber, null, null, null, null);
                                } else {
                                    int priceListId = 0;
                                    if (ObjectHolder.getCart(getActivity()).getPriceListID() > 0) {
                                        priceListId = ObjectHolder.getCart(getActivity()).getPriceListID();
                                        if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY))
                                            currentInvoiceProducts = BL_INV_Management.getProductsForInventory(getActivity(), " S.ProductCode='" + txt_product_code.getText().toString() + "'", null, 1, 0, null, null);
                                        else
                                            currentInvoiceProducts = BL_SAL_Management.getProductsForBilling(getActivity(), "ProductCode= '" + txt_product_code.getText().toString() + "' AND PriceListID = '" + priceListId + "'", null, "ProductCode,PriceListID", 1, 0, null);
                                    } else {
                                        String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                                        if (ValidationHelper.isNullOrEmpty(priceListCode)) {
                                            priceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(), null);
                                        }
                                        if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY))
                                            currentInvoiceProducts = BL_INV_Management.getProductsForInventory(getActivity(), " S.ProductCode='" + txt_product_code.getText().toString() + "'", null, 1, 0, null, null);
                                        else
                                            currentInvoiceProducts = BL_SAL_Management.getProductsForBilling(getActivity(), "ProductCode= '" + txt_product_code.getText().toString() + "' AND PriceListCode = '" + priceListCode + "'", null, "ProductCode,PriceListID", 1, 0, null);
                                    }
                                }
                                VU_INV_ProductForBilling currentSalesInvoice;
                                if (currentInvoiceProducts != null && !currentInvoiceProducts.isEmpty()) {
                                    currentSalesInvoice = currentInvoiceProducts.get(0);
                                    // In return mode the row at the tapped grid position is taken
                                    // from the return invoice's product list.
                                    if (cart.isReturnMode()) {
                                        currentSalesInvoice = currentInvoiceProducts.get(position);
                                    }
                                    if (products != null && !ValidationHelper.isNullOrEmpty(products.get(position).getVariantCode())) {
                                        ObjectHolder.setSelectedItem(products.get(position));
                                    } else {
                                        ObjectHolder.setSelectedItem(currentSalesInvoice);
                                    }
                                }
                                i.putExtra("PriceListCode",
                                        retailQSRBillingActivity.getProductPriceListCode());

                                // Editing needs a table when the order type requires one;
                                // otherwise nothing opens.
                                if (cart.checkIfTableSelected(getContext())) {
                                    UiHelper.startActivityWithoutFinish(getActivity(), i);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
            }

            // A second finger landing on a row, ACTION_POINTER_DOWN after masking the action,
            // opens the product detail screen for matrix products.
            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_POINTER_DOWN) { //Multitouch
                    hideCameraView();
                    LinearLayout ll = (LinearLayout) view;
                    TextView txt_product_code = ll.findViewById(R.id.txt_product_code);
                    if (!txt_product_code.getText().toString().isEmpty() && BL_INV_Management.isMatrixProduct(getActivity(), txt_product_code.getText().toString(), null)) {
                        Intent i = new Intent(getActivity(), ProductDetailViewActivity.class);
                        String productCode = txt_product_code.getText().toString();
                        i.putExtra("ProductCode", productCode);
                        UiHelper.startActivityWithoutFinish(getActivity(), i);
                    }
                }
            }
        }));

        // Tapping either total toggles the tax and discount lines.
        txtTotal.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), txtTotal.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            toggleBottomDisplay();

        });

        txtTotalAmount.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), txtTotalAmount.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            toggleBottomDisplay();
        });

        // Pages the grid while the user scrolls down.
        rcvBillingGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {

                    // More than 95 rows means at least one full page of 96 was loaded, so shorter
                    // lists never page.
                    if (products != null && products.size() > 95) //only if the product is more than 95
                    {
                        //scrolling code
                        if (recyclerView.getLayoutManager().getClass().equals(GridLayoutManager.class)) {
                            GridLayoutManager layoutManager = (GridLayoutManager) rcvBillingGrid.getLayoutManager();
                            int totalItems = layoutManager.getItemCount();
                            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            // The first scroll after a page load is the programmatic restore; it
                            // only clears the flag.
                            if (!isAutoScroll) {
                                if (!loading) {
                                    // Loads when the last visible row is within two of the end,
                                    // e.g. with 96 rows a last visible index of 94 gives 96 <= 96
                                    // and the next page is requested.
                                    if (totalItems <= (lastVisibleItem + 2)) {
                                        loading = true;
                                        loadMore();
                                    }
                                }
                            } else {
                                isAutoScroll = false;
                            }
                        } else {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) rcvBillingGrid.getLayoutManager();
                            int totalItems = layoutManager.getItemCount();
                            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            if (!isAutoScroll) {
                                if (!loading) {
                                    if (totalItems <= (lastVisibleItem + 2)) {
                                        loading = true;
                                        loadMore();
                                    }
                                }
                            } else {
                                isAutoScroll = false;
                            }
                        }
                        super.onScrolled(recyclerView, dx, dy);
                    }
                }
                if (!isAutoScroll) {
                    if (dy > 0) //check for scroll down
                    {
                        if (products != null && products.size() > 20) {
                            if (!loading) {
                                if (dy > 20) {
                                    rcvBillingGrid.computeVerticalScrollOffset();
                                    crdTopBar.getHeight();
                                }
                            }
                        }
                    }
                }
            }
        });

        // Barcode mode: the barcode icon turns white and the voice, grid and list icons grey.
        btnBarCodeMode.setOnClickListener(v -> {
            barcodeClick(false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_white));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));

        });

        // Voice mode: the voice icon turns white and the other three grey.
        btnVoiceMode.setOnClickListener(v -> {

            voiceModeClick(false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_white));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));

        });

        // The voice search icon on the voice panel starts another recognition.
        voiceSearchIv.setOnClickListener(v -> voiceModeClick(false));

        // Grid button: clears barcode and voice modes, sets LIST and lets gridToggleClick flip it,
        // so the grid layout results and is saved.
        btn_toggle_screen_mode.setOnClickListener(v -> {
            hideHeader();
            retailQSRBillingActivity.setOnClear(false);
            isTopProductsShouldComeTop = true;
            isBarCodeSelected = false;
            isVoiceModeSelected = false;
            llBarcodeWrapper.setVisibility(View.GONE);
            llVoiceWrapper.setVisibility(View.GONE);
            crdOTGBarcode.setVisibility(View.GONE);
            displayMode = Enumerators.BillGridDisplayMode.LIST;
            gridToggleClick(false, true, false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_white));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));

        });


    }

    /**
     * Opens the modifier dialog for a product in QSR mode when showModifier allows it. The product
     * is loaded by code when not passed, and the dialog appears only when the product has
     * modifiers priced in the current list, outside purchase invoice, adjustment, requisition and
     * allocation modes.
     */
    public void isItemContainsModifiers(String productCode,VU_INV_ProductForBilling productForBilling) {
       if (showModifier) {
           if (JustBillingApplication.getJbContext().isQSR()) {
               if (productForBilling == null) {
                   productForBilling = BL_Common.getData(String.format("SELECT * FROM VU_INV_ProductDisplay WHERE %s = '%s'", "ProductCode", escapeSqlLiteral(productCode)), VU_INV_ProductForBilling.class, null);
               }

               if (productForBilling != null) {
                   ArrayList<INV_ProductModifiers_Master> modifierList = getModifiersList(productCode);
                   if (modifierList != null && !modifierList.isEmpty() && !ObjectHolder.getCart(getContext()).isPurchaseInvoiceMode() && !ObjectHolder.getCart(getContext()).isInventoryAdjustmentMode() && !ObjectHolder.getCart(getContext()).isRequisitionOrderMode() && !ObjectHolder.getCart(getContext()).isAllocationMode()) {
                       showModifiersFrag(modifierList, productForBilling);
                   }
               }
           }
       }
    }

    /**
     * The dialog gets this fragment as its callback, and onSetValues receives the choices along
     * with the parent product passed here.
     */
    private void showModifiersFrag(ArrayList<INV_ProductModifiers_Master> selectedList, VU_INV_ProductForBilling productForBilling) {
        if (selectedList != null) {
            DialogFragment modifierAddOnDialogFragment = new ModifierAddOnDialogFragment(BillingItemListFragment.this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Selected_List", selectedList);
            bundle.putSerializable("productForBilling", productForBilling);
            modifierAddOnDialogFragment.setArguments(bundle);
            modifierAddOnDialogFragment.show((getActivity()).getSupportFragmentManager(), "ModifierAddOnDialogFragment");
        }
    }

    /**
     * Doubles single quotes for SQL literals, e.g. Kid's Meal becomes Kid''s Meal; null stays
     * null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Joins the product's modifier links with modifier products sold in the current price list.
     * Each matching pair becomes a fresh unselected entry with price, photo and name; no match
     * returns null instead of an empty list.
     */
    private ArrayList<INV_ProductModifiers_Master> getModifiersList(String productCode) {
        ArrayList<INV_ProductModifiers_Master> inv_productModifiers_masterStringArrayList = BL_Common.getList("select * from VU_INV_ProductPriceListItems where SalesItem ='Y' and CategoryCode='MODIFIER' and PriceListCode = '"+ escapeSqlLiteral(BL_INV_Management.getProductPriceList(null).getPriceListCode())+"'", INV_ProductModifiers_Master.class, null);
        ArrayList<INV_ProductModifiers> inv_productModifiersArrayList = BL_Common.getList("select * from INV_ProductModifiers where  ProductCode = '" + escapeSqlLiteral(productCode) + "'", INV_ProductModifiers.class, null);
        ArrayList<INV_ProductModifiers_Master> modifiers_masterArrayList = new ArrayList<>();
        for (INV_ProductModifiers modifiers : inv_productModifiersArrayList) {
            for (INV_ProductModifiers_Master modifierMaster : inv_productModifiers_masterStringArrayList) {
                 if (modifiers.getModifierProductCode().equals(modifierMaster.getProductCode())) {
                    INV_ProductModifiers_Master modifiers_master = new INV_ProductModifiers_Master();
                    modifiers_master.setSelected(false);
                    modifiers_master.setProductCode(modifierMaster.getProductCode());
                    modifiers_master.setUnitPrice(modifierMaster.getUnitPrice());
                    modifiers_master.setPhotoPath(modifierMaster.getPhotoPath());
                    modifiers_master.setProduct(modifierMaster.getProduct());
                    modifiers_master.setOrgID(modifiers.getOrgID());
                    modifiers_masterArrayList.add(modifiers_master);
                }
            }
        }

        // Callers test for null and for emptiness, so both mean no modifiers.
        if (modifiers_masterArrayList.size() > 0) return modifiers_masterArrayList;
        else  return null;
    }

    private Boolean isModifiersContains(ArrayList<VU_INV_ProductForBilling> productForBillingArrayList, int pos) {
        ArrayList<INV_ProductModifiers_Master> inv_productModifiers_masterStringArrayList = BL_Common.getList("select * from VU_INV_ProductPriceListItems where SalesItem ='Y' and CategoryCode='MODIFIER' and PriceListCode = '"+ escapeSqlLiteral(BL_INV_Management.getProductPriceList(null).getPriceListCode())+"'", INV_ProductModifiers_Master.class, null);
        ArrayList<INV_ProductModifiers> inv_productModifiersArrayList = BL_Common.getList("select * from INV_ProductModifiers where  ProductCode = '" + escapeSqlLiteral(productForBillingArrayList.get(pos).getProductCode()) + "'", INV_ProductModifiers.class, null);
        ArrayList<INV_ProductModifiers_Master> modifiers_masterArrayList = new ArrayList<>();
        for (INV_ProductModifiers modifiers : inv_productModifiersArrayList) {
            for (INV_ProductModifiers_Master modifierMaster : inv_productModifiers_masterStringArrayList) {
                if (modifiers.getModifierProductCode().equals(modifierMaster.getProductCode())) {
                        INV_ProductModifiers_Master modifiers_master = new INV_ProductModifiers_Master();
                        modifiers_master.setSelected(false);
                        modifiers_master.setProductCode(modifiers.getProductCode());
                        modifiers_master.setUnitPrice(modifierMaster.getUnitPrice());
                        modifiers_master.setPhotoPath(modifierMaster.getPhotoPath());
                        modifiers_master.setProduct(modifierMaster.getProduct());
                        modifiers_master.setOrgID(modifiers.getOrgID());
                        modifiers_masterArrayList.add(modifiers_master);

                }
            }
        }

        if (modifiers_masterArrayList.size()>0) {
            DialogFragment modifierAddOnDialogFragment = new ModifierAddOnDialogFragment(BillingItemListFragment.this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Selected_List", modifiers_masterArrayList);
            modifierAddOnDialogFragment.setArguments(bundle);
            modifierAddOnDialogFragment.show((getActivity()).getSupportFragmentManager(), "ModifierAddOnDialogFragment");
        }
        return false;
    }

    /**
     * Lets the user pick a bin in the user's branch that still holds stock for the product. The
     * item is added only when the chosen bin's stock is above zero, and the dialog stays open with
     * an error otherwise.
     */
    private void dialogueSelectBinLocation(String productCode, View itemView, String variantCode, CartItem cartItem, boolean isFromCamera) {

        EffiaCustomAlertDialog.showCustomAlertDialog(getContext(), R.layout.set_product_bin_location_for_stock, true, (view, dialog) -> {

            TextView errorTxtView = view.findViewById(R.id.errorTxtView);
            EffiaCustomSpinner spn_binLocation = view.findViewById(R.id.spn_from_bin_location);
            LinearLayout ll_negative = view.findViewById(R.id.ll_negative);
            ll_negative.setVisibility(View.VISIBLE);
            LinearLayout ll_ok = view.findViewById(R.id.ll_ok);
            ll_ok.setVisibility(View.VISIBLE);
            errorTxtView.setVisibility(View.VISIBLE);
            errorTxtView.setText("Stock not available please select a Bin Location.");

            // The spinner lists bin locations of this product in the user's branch, showing the
            // location name and carrying its ID.
            spn_binLocation.bindSpinner(requireContext(), spn_binLocation, "VU_INV_ProductBinLocations", "BinLocation", "BinLocationID", "ProductCode='" + escapeSqlLiteral(productCode) + "' AND UserOrgBranchID='" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'", VU_INV_ProductBinLocation.class, false);
            spn_binLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Each selection re-reads that bin's stock, clearing the error when it is
                    // positive and showing no stock otherwise.
                    SpinnerData selectedBin = spn_binLocation.getSelectedValue();
                    String binLocationStock = BL_INV_Management.getStockInHand(requireContext(), productCode, selectedBin == null ? "" : selectedBin.getValue(), null, null);
                    if (Double.parseDouble(binLocationStock) > 0 && binLocationStock != null)
                        errorTxtView.setText(" ");
                    else {
                        errorTxtView.setText("No stock available!");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    errorTxtView.setText("Please select a Bin Location");

                }
            });

            // -1 is the placeholder value meaning nothing was chosen.
            ll_ok.setOnClickListener(v -> {
                SpinnerData selectedBin = spn_binLocation.getSelectedValue();
                if (selectedBin.getValue().equals("-1") || selectedBin.getValue() == null) {
                    errorTxtView.setText("Please select a Bin Location");
                } else {
                    String binLocStock = BL_INV_Management.getStockInHand(requireContext(), productCode, selectedBin == null ? "" : selectedBin.getValue(), null, null);
                    if (Double.parseDouble(binLocStock) > 0 && binLocStock != null) {
                        // A scanned line arrives as a ready cart item: it gets the bin, is added
                        // and the panel and grid are refreshed.
                        if (cartItem != null) {
                            cartItem.setBinLocationID(selectedBin.getValue());
                            ObjectHolder.getCart(getActivity()).addItemToCart(cartItem);
                            continueAddindToCart(cartItem, false);

                        } else {
                            // A grid tap has no cart item yet; the bin's stock figure and ID
                            // travel through addProductToCart's third and fourth parameters into
                            // addItemToCart's argStockInHand and argBinLocation.
                            addProductToCart(itemView, variantCode, binLocStock, selectedBin.getValue(), productCode);
                        }

                        // Modifiers are offered after either kind of add, before the dialog
                        // closes.
                        isItemContainsModifiers(productCode, null);
                        dialog.dismiss();
                    } else {
                        errorTxtView.setText("No stock available!");
                    }
                }
            });

            ll_negative.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        });
    }

    /**
     * True only when the first stock row shows zero or less while getBinLocationStock reports
     * positive stock elsewhere, e.g. 0 in the default bin and 4 across bins. The callers then
     * offer the bin dialog instead of refusing.
     */
    private Boolean checkForStockInBinLocation(ArrayList<VU_INV_ProductStockInHandBinwse> productTemp, String productCode) {
        String binLocationStock = BL_INV_Management.getBinLocationStock(requireContext(), productCode);
        Boolean isShow = false;
        if (productTemp != null && !productTemp.isEmpty()) {
            if (productTemp.get(0).getStockInHand() <= 0 && binLocationStock != null && (Double.parseDouble(binLocationStock) > 0)) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * Cloud only: walks the cart and reports the first line that disallows negative stock and has
     * no stock row, zero stock or a quantity above stock; the message is shown here. Outside cloud
     * it always returns false.
     */
    private boolean isNotAllowNegativeStock() {
        ArrayList<VU_INV_ProductStockInHandBinwse> invProductStockInHandBinwses = null;
        ArrayList<CartItem> items = null;
        boolean notEnoughStock = false;
        if (JustBillingApplication.getJbContext().isCloud()) {
            items = cart.getAllCartItems();
            for (CartItem item : items) {
                if (!item.isAllowNegativeStock()) {
                    if (retailQSRBillingActivity != null) {
                        invProductStockInHandBinwses = BL_INV_Management.getProductStockInHandBinwse("ProductCode = '" + escapeSqlLiteral(item.getProductCode()) + "'", null);
                    }
                    // E.g. 5 in the cart against 3 on hand counts as a shortage.
                    if (invProductStockInHandBinwses == null || invProductStockInHandBinwses.isEmpty() || invProductStockInHandBinwses.get(0).getStockInHand() == 0 || item.getQuantity() > ValueFormatter.convertToDouble(String.valueOf(invProductStockInHandBinwses.get(0).getStockInHand()))) {
                        notEnoughStock = true;
                        UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), 0, Enumerators.MessageType.Warning);
                        break;
                    }
                }
            }
        }
        return notEnoughStock;
    }

    /**
     * Landscape helper: hides the touch, top and last-added panels and returns to grid entry mode.
     */
    public void viewButtonTouchForLandPage() {

        crd_touch_layout.setVisibility(View.GONE);
        crdTopBar.setVisibility(View.GONE);
        barcode_clicked_layout.setVisibility(View.GONE);
        toggleEntryMode(0);
    }

    /**
     * With isClick false the display mode flips between grid and list and the icon follows; with
     * isClick true the mode is kept and only re-applied. Either way the host is told to refresh
     * its empty-cart state.
     */
    public void gridToggleClick(boolean isClickFromActivity, boolean isGrid, boolean isClick) {
        if (!isClick) {
            setDisplay();
            if (isGrid) {
                ivListGrid.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_white));
            } else {
                ivListGrid.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));
            }
        } else {
            // Keeps the current mode; used when only the category is cleared.
            setReverseDisplay();
        }
        ((BillingActivity) getContext()).onCancelOrEmptyCart(false, false);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.txt_view_toggle), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        if (((BillingActivity) getActivity()).isCategoriesLoaded)
            hideHeader();
        // When the activity triggers this, all three header panels are hidden.
        if (isClickFromActivity) {
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Starts voice entry. Table service without a table first sends the user to pick one: waiters
     * who came from the dashboard go to the home screen, everyone else to table selection.
     */
    public void voiceModeClick(boolean fromActivity) {
        // The check runs before any mode change, so returning from table selection leaves the
        // current mode untouched.
        if (ObjectHolder.getCart(getActivity()).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString()) && ObjectHolder.getCart(getActivity()).getTable() == null) {
            Intent intent = null;
            Enumerators.JBRoles role = (new SecurityContext(getActivity())).getLoggedUserAppRole();
            if (Constants.IS_CLICK_FROM_DASHBOARD && role.equals(Enumerators.JBRoles.Role_Waiter))
                intent = new Intent(getActivity(), AppHome.class);
            else
                intent = new Intent(getActivity(), TableSelectionActivity.class);
            UiHelper.startActivityWithoutFinish(getActivity(), intent);
            return;
        }

        ((BillingActivity) getActivity()).viewBilling.setVisibility(View.GONE);
        // Switches the panels to voice before the recognizer opens, so the panel is up when the
        // result comes back.
        toggleEntryMode(2);
        showVoiceModePopup();
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getContext().getResources().getString(R.string.voice_mode), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        imgBarOrVoiceClick.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_white));
        // With categories loaded the header is hidden through hideHeader; otherwise the touch
        // layout slides out over 500 ms.
        if (((BillingActivity) getActivity()).isCategoriesLoaded) {
            hideHeader();
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.VISIBLE);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            anim.setDuration(500);
            crd_touch_layout.startAnimation(anim);
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.VISIBLE);

        }
        // The last-added panel shows the newest cart line's name and quantity, formatted with or
        // without decimals as the line allows.
        if (!cart.getAllCartItems().isEmpty()) {
            int lastPos = cart.getAllCartItems().size() - 1;
            last_added_item.setText(R.string.txt_last_item);
            scanned_prod_text.setText(cart.getAllCartItems().get(lastPos).getProduct());
            last_added_item_qty.setText(UiHelper.convertDoubleToDisplayString(cart.getAllCartItems().get(lastPos).getQuantity(), cart.getAllCartItems().get(lastPos).isAllowFractionalQuantity()));
            tv_demox.setVisibility(View.VISIBLE);
        } else {
            last_added_item.setText("");
            scanned_prod_text.setText("");
            last_added_item_qty.setText("");
            tv_demox.setVisibility(View.GONE);
        }

        // Called from the activity, all three panels are hidden instead of showing the last-added
        // panel.
        if (fromActivity) {
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts barcode entry: switches the panels to the configured scanner type and shows the
     * last-added panel with the newest cart line.
     */
    public void barcodeClick(boolean fromActivity) {
        ((BillingActivity) getActivity()).viewBilling.setVisibility(View.GONE);
        toggleEntryMode(1);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getContext().getResources().getString(R.string.bar_code_mode), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        imgBarOrVoiceClick.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.barcode));
        if (((BillingActivity) getActivity()).isCategoriesLoaded) {
            hideHeader();
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.VISIBLE);

        } else {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            anim.setDuration(500);
            crd_touch_layout.startAnimation(anim);
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.VISIBLE);

        }
        crdTopBar.setVisibility(View.GONE);
        barcode_clicked_layout.setVisibility(View.VISIBLE);
        // The newest line is shown with its quantity, e.g. a third scan of the same product shows
        // quantity 3.
        if (!cart.getAllCartItems().isEmpty()) {
            int lastPos = cart.getAllCartItems().size() - 1;
            last_added_item.setText(getResources().getString(R.string.last_added_item));
            scanned_prod_text.setText(cart.getAllCartItems().get(lastPos).getProduct());
            last_added_item_qty.setText(UiHelper.convertDoubleToDisplayString(cart.getAllCartItems().get(lastPos).getQuantity(), cart.getAllCartItems().get(lastPos).isAllowFractionalQuantity()));
            tv_demox.setVisibility(View.VISIBLE);
        } else {
            last_added_item.setText("");
            scanned_prod_text.setText("");
            last_added_item_qty.setText("");
            tv_demox.setVisibility(View.GONE);
        }
        if (fromActivity) {
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.GONE);
        }
    }

    // x and y are relative to the grid; they are shifted to screen coordinates before the check
    private boolean isPointInsideView(float x, float y, View view) {
        // A row without a delete button never counts as a hit.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        rcvBillingGrid.getLocationOnScreen(location);
        int pointX = location[0] + (int) x;
        int pointY = location[1] + (int) y;

        // Edges are excluded, so a touch exactly on the border counts as outside.
        return (pointX > viewX && pointX < (viewX + view.getWidth()) &&
                pointY > viewY && pointY < (viewY + view.getHeight()));
    }


    /**
     * Checks that the price list is valid and that a table is set when one is needed, then adds
     * with the price from the context price list, or with no price when no table was chosen. An
     * expired price list shows a dialog that leads to the price list menu.
     */
    private void addProductToCart(View v, String variantCode, String stockBinCode, String quantity, String productCode) {
        String mpriceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        if (ValidationHelper.isNullOrEmpty(mpriceListCode)) {
            mpriceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(), null);
        }
        setCart(ObjectHolder.getCart(getActivity()));
        // The validity check uses the context code or the applied default when the context has
        // none.
        if (BL_INV_Management.checkIfPriceListValid(getActivity(), mpriceListCode, null)) {
            if (cart.checkIfTableSelected(getActivity())) {
                // Single quotes are doubled so the values cannot break out of the SQL literals
                String contextPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                String safePriceListCode = contextPriceListCode == null ? null : contextPriceListCode.replace("'", "''");
                String safeProductCode = productCode == null ? null : productCode.replace("'", "''");
                String priceListQuery = "PriceListCode ='" + safePriceListCode + "' AND ProductCode='" + safeProductCode + "'";
                ArrayList<VU_INV_ProductPriceListItem> mPriceListItems = BL_INV_Management.getProductPrice(getContext(), priceListQuery, null);
                String productPrice = "";
                if (mPriceListItems != null && !mPriceListItems.isEmpty()) {
                    productPrice = mPriceListItems.get(0).getUnitPrice().toString();
                }
                // addItemToCart gets a non-null view, so its quantity argument of 0.0 is ignored
                // and one unit is added.
                addItemToCart(v, variantCode, productCode, 0.0, productPrice, stockBinCode, quantity);
            } else {
                // With no table selected the product is still passed on, without a price.
                addItemToCart(v, variantCode, productCode, 0.0, null, stockBinCode, quantity);
            }
        } else {
            EffiaCustomAlertDialog.DialogClick onLoginListener;
            onLoginListener = (view, dialog) -> {
                dialog.dismiss();
                retailQSRBillingActivity.openPriceListMenu();
            };

            //Cant Proceed,so show error dialog
            EffiaCustomAlertDialog.showOKDialog(getActivity(), getString(R.string.title_pricelist_expired), getString(R.string.msg_pricelist_expired),
                    false,0 , onLoginListener);
        }
    }

    /**
     * Same price list and table checks as addProductToCart, but used for modifier products; when
     * no table is selected nothing is added.
     */
    private void addModifiersToCart(View v, String variantCode, String stockBinCode, String quantity, String productCode) {
        String mPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();

        if (ValidationHelper.isNullOrEmpty(mPriceListCode)) {
            mPriceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(), null);
        }
        setCart(ObjectHolder.getCart(getActivity()));
        if (BL_INV_Management.checkIfPriceListValid(getActivity(), mPriceListCode, null)) {
            if (cart.checkIfTableSelected(getActivity())) {
                // Single quotes are doubled so the values cannot break out of the SQL literals
                String contextPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                String safePriceListCode = contextPriceListCode == null ? null : contextPriceListCode.replace("'", "''");
                String safeProductCode = productCode == null ? null : productCode.replace("'", "''");
                String priceListQuery = "PriceListCode ='" + safePriceListCode + "' AND ProductCode='" + safeProductCode + "'";
                ArrayList<VU_INV_ProductPriceListItem> mPriceListItems = BL_INV_Management.getProductPrice(getContext(), priceListQuery, null);
                String productPrice = "";
                if (mPriceListItems != null && !mPriceListItems.isEmpty()) {
                    productPrice = mPriceListItems.get(0).getUnitPrice().toString();
                }
                addModifierItemToCart(v, variantCode, productCode, 0.0, productPrice, stockBinCode, quantity);
            }
        } else {
            EffiaCustomAlertDialog.DialogClick onLoginListener;
            onLoginListener = (view, dialog) -> {
                dialog.dismiss();
                retailQSRBillingActivity.openPriceListMenu();
            };

            //Cant Proceed,so show error dialog
            EffiaCustomAlertDialog.showOKDialog(getActivity(), getString(R.string.title_pricelist_expired), getString(R.string.msg_pricelist_expired),
                    false,0 , onLoginListener);
        }
    }

    /**
     * Removes the product behind a row's delete button. It first checks whether the kitchen order
     * ticket for the line is cleared in a QSR order, and asks for remarks before deleting a line
     * from a saved sales order.
     */
    private void removeItemsFromCart(ImageButton deletedButton) {
        VU_INV_ProductForBilling product = (VU_INV_ProductForBilling) deletedButton.getTag();

        ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN);

        // Rows with no added quantity have nothing to remove; the cart line is the first one with
        // the same product code, whatever its variant.
        if (product != null && product.getAddedQuantity() > 0) {
            ArrayList<CartItem> allCartItems = cart.getAllCartItems();
            CartItem cartItem = null;
            for (int i = 0; i < allCartItems.size(); i++) {
                if (product.getProductCode().equals(allCartItems.get(i).getProductCode())) {
                    cartItem = allCartItems.get(i);
                    break;
                }
            }

            // Removal is allowed when the cart has neither an order nor an invoice number, outside
            // QSR, or when the line's ticket is not cleared.
            if (ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && ValidationHelper.isNullOrEmpty(cart.getSalesInvoiceNo())
                    || !JustBillingApplication.getJbContext().isQSR()
                    || !BL_SAL_Management.isKOTClearedForCartItem(getActivity(), cartItem, 0D, null)) {
                // A saved QSR sales order whose line is not cleared needs a remark, which is kept
                // with that line's order line ID for the deletion record.
                if (!ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && JustBillingApplication.getJbContext().isQSR() && !BL_SAL_Management.isKOTClearedForCartItem(getActivity(), cartItem, 0D, null)) {
                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    View promptView = layoutInflater.inflate(R.layout.invoice_delete_remarks, null);
                    EffiaEditText editText = promptView.findViewById(R.id.edt_remarks);

                    EffiaCustomAlertDialog.DialogClick onYesListener = (view, dialog) -> {
                        if (ValidationHelper.isNullOrEmpty(editText.getText().toString())) {
                            editText.setError(getString(R.string.pls_enter_remarks));
                            editText.requestFocus();
                            editText.getParent().requestChildFocus(editText, editText);
                        } else {
                            if (!ValidationHelper.isNullOrEmpty(product.getProductCode()) && !ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo())) {
                                ArrayList<CartItem> cartItems = cart.getAllCartItems();
                                for (int i = 0; i < cartItems.size(); i++) {
                                    if (cartItems.get(i).getProductCode().equals(product.getProductCode())) {
                                        // Only the first matching line's remark is recorded, keyed
                                        // by its SalesOrderLineID.
                                        cart.setDicDeletedOrderLines(cart.getAllCartItems().get(i).getSalesOrderLineID(), editText.getText().toString());
                                        break;
                                    }
                                }
                                UiHelper.hideKeyboardEffia(getActivity(), editText);
                            }
                            dialog.dismiss();
                            // Modifier details go first, then the host removes the product and
                            // rebinds the cart.
                            cart.removeModifierDetails(product.getProductCode());
                            retailQSRBillingActivity.removeItemFromCart(product.getProductCode());
                            if (UiHelper.isOrientationLandscape(requireContext())) {
                                retailQSRBillingActivity.onApplyClick();
                            }
                            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                                    "Kot", Enumerators.EventAction.Delete.getValue(),
                                    Enumerators.AnalyticsScreenName.BillingActivity.getValue());
                        }
                    };
                    EffiaCustomAlertDialog.showOkCancelDialog(getActivity(),
                            getResources().getString(R.string.cancel_remarks),
                            null, 0, onYesListener, (view1, dialog1) -> {
                                UiHelper.hideKeyboardEffia(getActivity(), editText);
                                dialog1.dismiss();
                            }, promptView);
                } else {
                    // No remark needed: remove modifier details and the product; landscape also
                    // refreshes the tax and discount panel.
                    cart.removeModifierDetails(product.getProductCode());
                    retailQSRBillingActivity.removeItemFromCart(product.getProductCode());
                    if (UiHelper.isOrientationLandscape(requireContext())) {
                        retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
                        if (ObjectHolder.getCart(requireContext()) == null) {
                            if (cart.getAllCartItems().isEmpty()) {
                                retailQSRBillingActivity.onBackPressed();
                            }
                        }
                    }
                }
            } else {
                // A cleared ticket line stays in the cart and the user sees why.
                UiHelper.showSnackBarMessage(rcvBillingGrid, getActivity().getString(R.string.msg_cannot_delete_kot_cleared),
                        Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
            }
        }
    }

    /**
     * Removes one product and variant line under the same ticket rule, without asking for a
     * remark.
     */
    public void removeItemsFromCart(String productCode, String variantCode) {
        CartItem cartItem = cart.getCartItem(productCode, variantCode);
        if (cartItem != null && cartItem.getQuantity() > 0) {
            if (ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && ValidationHelper.isNullOrEmpty(cart.getSalesInvoiceNo())
                    || !JustBillingApplication.getJbContext().isQSR()
                    || !BL_SAL_Management.isKOTClearedForCartItem(getActivity(), cartItem, 0D, null)) {
                retailQSRBillingActivity.removeItemFromCart(cartItem.getProductCode(), cartItem.getVariantCode());
            } else {
                UiHelper.showSnackBarMessage(rcvBillingGrid, getActivity().getString(R.string.msg_cannot_delete_kot_cleared),
                        Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
            }
        }
    }

    /**
     * Opens the system speech recognizer with a free-form model; the host activity starts it, so
     * the result arrives there.
     */
    private void showVoiceModePopup() {
        try {
            Intent voiceModeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_to_search));
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Only one result is asked for, so the top match is the one used.
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            // Language tag from the default locale, e.g. en-US.
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());


            // 1001 is the request code for the voice search result
            getActivity().startActivityForResult(voiceModeIntent, 1001);

        } catch (ActivityNotFoundException a) {
            UiHelper.showSnackBarMessage(rcvBillingGrid, getActivity().getString(R.string.msg_google_voice_not_found),
                    Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
        }
    }

    /**
     * Widens the window by one page: from offset 0 and limit 96 it becomes offset 96 and limit
     * 192, then offset 192 and limit 288. Results are merged by setProducts.
     */
    private void loadMore() {
        offset = limit;
        limit = limit + 96;

        // Category-bound modes pass the first row's category, so the list must not be empty here.
        if(Boolean.TRUE.equals(showProductsWithCategory)) {
            BindProductGridTask bindProductGridTask = new BindProductGridTask(retailQSRBillingActivity, filterCondition,
                    maxRedeemAmount, products.get(0).getCategoryID(), limit, offset, retailQSRBillingActivity.getSearchString());
            bindProductGridTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            BindProductGridTask bindProductGridTask = new BindProductGridTask(retailQSRBillingActivity, filterCondition, maxRedeemAmount,
                    limit, offset, retailQSRBillingActivity.getSearchString());
            bindProductGridTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows or hides tax and discount together outside inventory mode; if only one is visible,
     * both are hidden.
     */
    private void toggleBottomDisplay(){

        if (ObjectHolder.getCart(getActivity()).getBillingScreenMode() == null ||
                    !ObjectHolder.getCart(getActivity()).getBillingScreenMode().
                            equals(Enumerators.BillingScreenMode.INVENTORY)) {

            if (txtTax.getVisibility() == View.GONE && txtDiscount.getVisibility() == View.GONE){

                txtTax.setVisibility(View.VISIBLE);
                txtDiscount.setVisibility(View.VISIBLE);
            }
            else{

                txtTax.setVisibility(View.GONE);
                txtDiscount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the right price on the product before it becomes a cart line. In quotation, sales
     * order, sales invoice, requisition and purchase invoice modes matrix products take price and
     * variant data from the variant, other products take the given price. Returns, inventory and
     * stock transfer always take the given price.
     */
    private void setPriceAndVariantData(VU_INV_ProductForBilling product, String variantCode, BigDecimal unitPrice){
        if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);
            }

        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);
            }

        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);

            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
            // Returns always use the given price; the variant is already part of the invoice line.
            product.setUnitPrice(unitPrice);

        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)) {
            product.setUnitPrice(unitPrice);
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORYSTOCKTRANSFER)) {
            product.setUnitPrice(unitPrice);
        }
    }

    /**
     * After an add, matrix products in quotation, sales order, sales invoice, requisition and
     * purchase invoice modes drop the chosen variant code and name, so the product object no
     * longer carries the last variant.
     */
    private void resetPriceAndVariantData(VU_INV_ProductForBilling product, String variantCode){
        if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        }

        if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        }
    }

    /*** BIND THE DATA TO CART ----01 -----FOR ADD ITEM TO CART */

    public void addItemToCart(View view, String variantCode, String selectedProductCodeForBilling, Double selectedQty, String selectedPrice, String argStockInHand, String argBinLocation) {
        // Adds one unit of a product, or selectedQty when view is null, to the shared cart. It
        // finds the product row, applies price and variant data, enforces return quantities in
        // return mode or bumps an existing line otherwise, and then either opens the quantity
        // editor or recalculates and refreshes grid, cart and totals. Any exception is logged and
        // the add stops.
        try {
            if (products != null) {
                String selectedProductCode = selectedProductCodeForBilling;
                double quantity = 1D;
                setCart(ObjectHolder.getCart(getActivity()));
                String instruction = "";
                String serialnos = null;
                // A null view means a programmatic add, so the given quantity and price are used
                // instead of one unit at the list price.
                if (view == null) {
                    quantity = selectedQty;
                }
                // Zero quantity or a missing code adds nothing, but the cart and totals below are
                // still rebound.
                if (selectedProductCode != null && quantity != 0) {
                    int count = 0;
                    VU_INV_ProductForBilling selectedProduct = null;
                    if (products.size() > 0) {
                        // The first grid row is tried first and replaced by a lookup by code when
                        // it is not the requested product.
                        selectedProduct = products.get(0);
                        // With child items listed, the match must also agree on the variant;
                        // otherwise the product code alone is enough.
                        if (!cart.isChildItemDisplay()) {
                            if (!Cart.isProductCheckValid(selectedProduct, selectedProductCode, null)) {
                                selectedProduct = getProductByProductCode(selectedProductCode);
                                if (variantCode != null) {
                                    selectedProduct.setVariantCode(variantCode);
                                }
                                if (selectedProduct != null) {
                                    // The given price is applied only when one is passed.
                                    if (selectedPrice != null) {
                                        if (view == null) {
                                            selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                        }
                                        setPriceAndVariantData(selectedProduct, variantCode, new BigDecimal(selectedPrice));
                                    }

                                }
                            } else {
                                if (view == null && selectedPrice != null) {
                                    selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                }
                                setPriceAndVariantData(selectedProduct, variantCode, selectedProduct.getUnitPrice());
                            }
                        } else {
                            if (!Cart.isProductCheckValid(selectedProduct, selectedProductCode, variantCode)) {
                                selectedProduct = getProductByProductCode(selectedProductCode);
                                if (variantCode != null) {
                                    selectedProduct.setVariantCode(variantCode);
                                }
                                if (selectedProduct != null) {
                                    if (selectedPrice != null) {
                                        if (view == null) {
                                            selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                        }
                                        setPriceAndVariantData(selectedProduct, variantCode, new BigDecimal(selectedPrice));
                                    }

                                }
                            } else {
                                if (view == null && selectedPrice != null) {
                                    selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                }
                                setPriceAndVariantData(selectedProduct, variantCode, selectedProduct.getUnitPrice());
                            }
                        }
                    }

                    if (selectedProduct != null) {
                        CartItem cartItem = null;
                        // Returns may not exceed the quantity on the original invoice.
                        if (this.cart.isReturnMode()) {
                            CartItem cartItemForReturn = this.cart.getCartItem(selectedProductCode, variantCode);
                            boolean isReturnItemContinued = cartItemForReturn != null;
                            if (isReturnItemContinued) {
                                // E.g. 2 already returned of 2 invoiced: 3 is over the limit, so a
                                // warning shows and nothing changes.
                                quantity = cartItemForReturn.getQuantity();
                                quantity = quantity + 1;
                                if (quantity <= selectedProduct.getReturnQuantity()) {
                                    selectedProduct.setAddedQuantity(quantity);
                                    if (argBinLocation != null && argStockInHand != null) {
                                        selectedProduct.setBinLocationID(argBinLocation);
                                        selectedProduct.setStockInHand(Double.parseDouble(argStockInHand));
                                    }
                                    cart.addItemToCart(getActivity(), selectedProduct, quantity, null, null);
                                } else {
                                    if (isReturnItemContinued) {
                                        EffiaCustomAlertDialog.showCustomPositiveDialog(getActivity(), getString(R.string.warning_title), getString(R.string.return_qty_greater_than_ordered), 0, getString(R.string.close), (v, dialog) -> dialog.dismiss());
                                    }
                                    return;
                                }
                            }
                            ObjectHolder.setSelectedItem(selectedProduct);
                            // A first return line starts at one unit, or at the invoice quantity
                            // when that is smaller and not zero.
                            if (cart.getAllCartItems().isEmpty() || !isReturnItemContinued) {
                                ObjectHolder.setSelectedItem(selectedProduct);
                                // E.g. return quantity 0.5 with quantity 1 adds 0.5; a return
                                // quantity of 0 adds the full quantity.
                                if (selectedProduct.getReturnQuantity() < quantity && selectedProduct.getReturnQuantity() != 0) {
                                    selectedProduct.setAddedQuantity(selectedProduct.getReturnQuantity());
                                    cart.addItemToCart(getActivity(), selectedProduct, selectedProduct.getReturnQuantity(), null, null);
                                } else {
                                    selectedProduct.setAddedQuantity(quantity);
                                    cart.addItemToCart(getActivity(), selectedProduct, quantity, null, null);
                                }

                            }
                            resetPriceAndVariantData(selectedProduct, variantCode);
                        } else {
                            // Sales and other modes look for an existing line by product and
                            // variant to keep its quantity, instruction and serial numbers.
                            cartItem = this.cart.getCartItem(selectedProductCode, variantCode);

                            if (cartItem != null) {
                                // With the quantity editor on, the editor opens one above the
                                // current quantity.
                                if (showQuantityEdit) {
                                    quantity = cartItem.getQuantity();
                                    quantity = quantity + 1;
                                } else {
                                    quantity = cartItem.getQuantity();
                                }
                                instruction = cartItem.getInstruction();
                                serialnos = cartItem.getItemsSerialNos();
                            }

                            // In a sales invoice a unit price above a positive MRP shows a warning
                            // naming the MRP; the bin data and selection below are then skipped.
                            if (selectedProduct != null && selectedProduct.getMaxRetailPrice() != null && selectedProduct.getMaxRetailPrice().compareTo(BigDecimal.ZERO) > 0 && (selectedProduct.getUnitPrice().compareTo(selectedProduct.getMaxRetailPrice()) > 0) && ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                                String message = this.getString(R.string.msg_unit_price_more_than_mrp).replace("@MRP@", ValueFormatter.convertToCurrencyString(getActivity(), selectedProduct.getMaxRetailPrice()));
                                UiHelper.showSnackBarMessage(this.rcvBillingGrid, message, 0, Enumerators.MessageType.Warning);
                            } else {
                                if (argBinLocation != null && argStockInHand != null) {
                                    selectedProduct.setBinLocationID(argBinLocation);
                                    selectedProduct.setStockInHand(Double.parseDouble(argStockInHand));
                                }
                                ObjectHolder.setSelectedItem(selectedProduct);
                            }
                        }
                        productsGridAdapter.notifyItemChanged(count);
                        // The editor takes over the add, so modifiers stay off until this fragment
                        // resumes.
                        if (showQuantityEdit) {
                            showModifier = false;
                            Intent intent = new Intent(getActivity(), BillingProductEditActivity.class);
                            intent.putExtra("Quantity", quantity);
                            intent.putExtra("ProductCode", selectedProduct.getProductCode());
                            intent.putExtra("PriceListCode", retailQSRBillingActivity.getProductPriceListCode());
                            intent.putExtra("VariantCode", variantCode);
                            UiHelper.startActivityWithoutFinish(getActivity(), intent);
                        } else {
                            // A new line is created from the product; an existing line is updated
                            // instead.
                            showModifier = true;
                            if (!this.cart.isReturnMode()) {
                                if (cartItem == null) {
                                    cartItem = (ObjectHolder.getCart(getActivity())).createCartItemFromProduct(getActivity(), selectedProduct, quantity, instruction, serialnos);
                                    ObjectHolder.getCart(getActivity()).addItemToCart(cartItem);
                                } else {
                                    cartItem.setQuantity(quantity + 1);
                                }
                                resetPriceAndVariantData(selectedProduct, variantCode);
                                // Lines without an ID get the next one from the cart, which
                                // modifier lines later use as their parent line ID.
                                if (cartItem != null && cartItem.getID() == 0) {
                                    cartItem.setID(Cart.getNextId(cart));
                                }
                            }
                            // Totals are recalculated before the grid rows copy quantities back
                            // from the cart.
                            ObjectHolder.getCart(getActivity()).recalculateCart(getActivity(), null, true);
                            isFromClick = true;
                            bindBillingGridAdapter(null);
                            isFromClick = false;
                        }
                    }

                }
                // Landscape applies the change to the side panel unless the quantity editor was
                // opened.
                if (UiHelper.isOrientationLandscape(requireContext()) && !showQuantityEdit)
                    retailQSRBillingActivity.onApplyClick();
                retailQSRBillingActivity.bindCart();
                bindTotal();
                // Re-enables scanning and restarts the camera preview after each add.
                releaseZXingCamera();
                if (UiHelper.isOrientationLandscape(requireContext()))
                    retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Modifier version of addItemToCart. It starts from allProducts instead of the grid list,
     * requires a price whenever it parses one, and never opens the quantity editor for products in
     * the Modifier category.
     */
    public void addModifierItemToCart(View view, String variantCode, String selectedProductCodeForBilling, Double selectedQty, String selectedPrice, String argStockInHand, String argBinLocation) {
        // Nothing happens until the synchronous load in onCreateView has filled allProducts.
        if (allProducts != null) {
            String selectedProductCode = selectedProductCodeForBilling;
            double quantity = 1D;
            setCart(ObjectHolder.getCart(getActivity()));
            String instruction = "";
            String serialnos = null;
            if (view == null) {
                quantity = selectedQty;
            }
            if (selectedProductCode != null && quantity != 0) {
                int count = 0;
                VU_INV_ProductForBilling selectedProduct = null;
                if (allProducts.size() > 0) {
                    selectedProduct = allProducts.get(0);
                    if (!cart.isChildItemDisplay()) {
                        if (!Cart.isProductCheckValid(selectedProduct, selectedProductCode, null)) {
                            selectedProduct = getProductByProductCode(selectedProductCode);
                            if (selectedProduct != null) {
                                // The price string is parsed on both branches, so callers must
                                // pass one.
                                if (view == null) {
                                    selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                }
                                setPriceAndVariantData(selectedProduct, variantCode, new BigDecimal(selectedPrice));
                            }
                        } else {
                            if (view == null) {
                                selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                            }
                            setPriceAndVariantData(selectedProduct, variantCode, selectedProduct.getUnitPrice());
                        }
                    } else {
                        if (!Cart.isProductCheckValid(selectedProduct, selectedProductCode, variantCode)) {
                            selectedProduct = getProductByProductCode(selectedProductCode);
                            if (selectedProduct != null) {
                                if (view == null) {
                                    selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                }
                                setPriceAndVariantData(selectedProduct, variantCode, new BigDecimal(selectedPrice));
                            }
                        } else {
                            if (view == null) {
                                selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                            }
                            setPriceAndVariantData(selectedProduct, variantCode, selectedProduct.getUnitPrice());
                        }
                    }
                }

                if (selectedProduct != null) {
                    CartItem cartItem = null;
                    if (cart.isReturnMode()) {
                        CartItem cartItemForReturn = cart.getCartItem(selectedProductCode, variantCode);
                        boolean isReturnItemContinued = cartItemForReturn != null;
                        if (isReturnItemContinued) {
                            quantity = cartItemForReturn.getQuantity();
                            quantity = quantity + 1;
                            if (quantity <= selectedProduct.getReturnQuantity()) {
                                selectedProduct.setAddedQuantity(quantity);
                                if (argBinLocation != null && argStockInHand != null) {
                                    selectedProduct.setBinLocationID(argBinLocation);
                                    selectedProduct.setStockInHand(Double.parseDouble(argStockInHand));
                                }
                                cart.addItemToCart(getActivity(), selectedProduct, quantity, null, null);
                            } else {
                                if (isReturnItemContinued) {
                                    EffiaCustomAlertDialog.showCustomPositiveDialog(getActivity(), getString(R.string.warning_title), getString(R.string.return_qty_greater_than_ordered), 0, getString(R.string.close), (v, dialog) -> dialog.dismiss());
                                }
                                return;
                            }
                        }
                        ObjectHolder.setSelectedItem(selectedProduct);
                        if (cart.getAllCartItems().isEmpty() || !isReturnItemContinued) {
                            ObjectHolder.setSelectedItem(selectedProduct);
                            if (selectedProduct.getReturnQuantity() < quantity && selectedProduct.getReturnQuantity() != 0) {
                                selectedProduct.setAddedQuantity(selectedProduct.getReturnQuantity());
                                cart.addItemToCart(getActivity(), selectedProduct, selectedProduct.getReturnQuantity(), null, null);
                            } else {
                                selectedProduct.setAddedQuantity(quantity);
                                cart.addItemToCart(getActivity(), selectedProduct, quantity, null, null);
                            }

                        }
                        resetPriceAndVariantData(selectedProduct, variantCode);
                    } else {
                        cartItem = cart.getCartItem(selectedProductCode, variantCode);

                        if (cartItem != null) {
                            if (showQuantityEdit) {
                                quantity = cartItem.getQuantity();
                                quantity = quantity + 1;
                            } else {
                                quantity = cartItem.getQuantity();
                            }
                            instruction = cartItem.getInstruction();
                            serialnos = cartItem.getItemsSerialNos();
                        }

                        if (selectedProduct != null && selectedProduct.getMaxRetailPrice() != null && selectedProduct.getMaxRetailPrice().compareTo(BigDecimal.ZERO) > 0 && (selectedProduct.getUnitPrice().compareTo(selectedProduct.getMaxRetailPrice()) > 0) && ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                            String message = this.getString(R.string.msg_unit_price_more_than_mrp).replace("@MRP@", ValueFormatter.convertToCurrencyString(getActivity(), selectedProduct.getMaxRetailPrice()));
                            UiHelper.showSnackBarMessage(this.rcvBillingGrid, message, 0, Enumerators.MessageType.Warning);
                        } else {
                            if (argBinLocation != null && argStockInHand != null) {
                                selectedProduct.setBinLocationID(argBinLocation);
                                selectedProduct.setStockInHand(Double.parseDouble(argStockInHand));
                            }
                            ObjectHolder.setSelectedItem(selectedProduct);
                        }
                    }
                    productsGridAdapter.notifyItemChanged(count);
                    // A product loaded without a category takes it from the price list row so the
                    // Modifier test below works.
                    if (selectedProduct.getCategory() == null) {
                        VU_INV_ProductForBilling item = getProductByProductCode(selectedProduct.getProductCode());
                        if (item != null) {
                            selectedProduct.setCategory(item.getCategory());
                            selectedProduct.setCategoryCode(item.getCategoryCode());
                        }
                    }

                    // The Modifier category is compared without regard to case.
                    boolean isModifier = false;
                    if (selectedProduct.getCategory() != null) {
                        isModifier = selectedProduct.getCategory().equalsIgnoreCase("Modifier");
                    }

                    // Modifiers go straight into the cart; only other products open the editor
                    // when quantity edit is on.
                    if (showQuantityEdit && !isModifier) {
                        Intent intent = new Intent(getActivity(), BillingProductEditActivity.class);
                        intent.putExtra("Quantity", quantity);
                        intent.putExtra("ProductCode", selectedProduct.getProductCode());
                        intent.putExtra("PriceListCode", retailQSRBillingActivity.getProductPriceListCode());
                        intent.putExtra("VariantCode", variantCode);
                        UiHelper.startActivityWithoutFinish(getActivity(), intent);
                    } else {
                        if (!cart.isReturnMode()) {
                            if (cartItem == null) {
                                cartItem = (ObjectHolder.getCart(getActivity())).createCartItemFromProduct(getActivity(), selectedProduct, quantity, instruction, serialnos);
                                ObjectHolder.getCart(getActivity()).addItemToCart(cartItem);
                            } else {
                                cartItem.setQuantity(quantity + 1);
                            }
                            resetPriceAndVariantData(selectedProduct, variantCode);
                            if (cartItem != null && cartItem.getID() == 0) {
                                cartItem.setID(Cart.getNextId(cart));
                            }
                        }
                        ObjectHolder.getCart(getActivity()).recalculateCart(getActivity(), null, true);
                        isFromClick = true;
                        bindBillingGridAdapter(null);
                        isFromClick = false;
                    }
                }
            }
            if (UiHelper.isOrientationLandscape(requireContext()) && !showQuantityEdit)
                retailQSRBillingActivity.onApplyClick();
            retailQSRBillingActivity.bindCart();
            bindTotal();
            releaseZXingCamera();
            if (UiHelper.isOrientationLandscape(requireContext()))
                retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
        }
    }

    /*** REMOVE ITEM FROM CART */
    public void removeItemFromCart(String ProductCode) {
        // Removes the first cart line with the product code, whatever its variant. If the override
        // discount exceeds what remains taxable it is reset first, and an emptied cart reloads the
        // grid with top sellers first.
        CartItem cartItem = null;
        for (CartItem item : cart.getAllCartItems()) {
            if (item.getProductCode().equals(ProductCode)) {
                cartItem = item;
                break;
            }
        }

        if (cartItem != null) {
            if (!cart.isInventoryAdjustmentMode() && !cart.isRequisitionOrderMode()) {
                // E.g. taxable 100 and a removed line of 40 leave 60; an override of 80 is more
                // than that and is reset to zero. Adjustment and requisition modes skip this.
                if (cart.getOverrideDiscountAmount().compareTo(cart.getTotalTaxable().subtract(cartItem.getExtendedPrice())) > 0) {
                    cart.setOverrideDiscountAmount(BigDecimal.ZERO);
                }
            }
        }
        // The cart reports the removed line's index, and the grid row at that index is redrawn.
        int index = cart.removeItemFromCart(getActivity(), ProductCode, true);
        productsGridAdapter.notifyItemChanged(index);
        if (UiHelper.isOrientationLandscape(requireContext()))
            retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
        // When the cart becomes empty, the grid is reloaded for the host's category and price list
        // with top sellers first.
        if (cart.getAllCartItems() != null && cart.getAllCartItems().isEmpty()) {
            isTopProductsShouldComeTop = true;
            bindBillingProductsGrid(retailQSRBillingActivity.categoryID, retailQSRBillingActivity.productPriceListCode);
        }
        retailQSRBillingActivity.bindCart();
        bindTotal();
    }


    /**
     * Removes one product and variant line with the same discount reset and reload; in landscape
     * an emptied cart also triggers a back press on the host.
     */
    public void removeItemFromCart(String ProductCode, String variantCode) {
        CartItem cartItem = cart.getCartItem(ProductCode, variantCode);

        if (!cart.isInventoryAdjustmentMode() && !cart.isRequisitionOrderMode()) {
            if (cart.getOverrideDiscountAmount().compareTo(cart.getTotalTaxable().subtract(cartItem.getExtendedPrice())) > 0) {
                cart.setOverrideDiscountAmount(BigDecimal.ZERO);
            }
        }

        int index = cart.removeItemFromCart(getActivity(), ProductCode, variantCode, true);
        productsGridAdapter.notifyItemChanged(index);
        if (UiHelper.isOrientationLandscape(requireContext()))
            retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
        if (cart.getAllCartItems() != null && cart.getAllCartItems().isEmpty()) {
            // The back press comes before the reload, so the side panel closes first.
            if (UiHelper.isOrientationLandscape(requireContext())) retailQSRBillingActivity.onBackPressed();
            isTopProductsShouldComeTop = true;
            bindBillingProductsGrid(retailQSRBillingActivity.categoryID, retailQSRBillingActivity.productPriceListCode);
        }
        retailQSRBillingActivity.bindCart();
        bindTotal();
    }

    /**
     * Looks up every view, reads the display mode, scanner type, quantity-edit preference and
     * agent location, sets the initial visibility per orientation and mode, and installs an empty
     * adapter so later calls never find it null.
     */
    private void initializeView(final View view) {

        //Hide the soft keyboard before setting up the views
        UiHelper.hideSoftKeyboard(getActivity());

        // The cart and role are read first because later visibility rules depend on them.
        final SecurityContext securityContext = new SecurityContext(getActivity());
        cart = ObjectHolder.getCart(getActivity());
        loggedUserRole = securityContext.getLoggedUserAppRole();

        //Text Watcher for hardware scanner input
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //No Action
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //No Action
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field afterwards fires this callback again with an empty string,
                // which the empty check ignores.
                String scanResult = s.toString();

                if (!ValidationHelper.isNullOrEmpty(scanResult)) {
                    //Scanner automatically send line break by it self for every scan, depending on that line break only add the product
                    boolean isLineBreak = scanResult.endsWith("\n");

                    if (isLineBreak) {
                        //Remove the line break
                        scanResult = scanResult.replace("\n", "");

                        //Add the product into the cart
                        onBarCodeRead(scanResult, false, false, false);

                        //clear the field
                        edtBarCode.setText("");
                    }
                }
            }
        };

        //Widgets used for datascanner
        edtBarCode = (EditText) view.findViewById(R.id.edt_bar_code);
        //No data
        tvNoData = view.findViewById(R.id.tvNoData);

        // The field is made focusable so toggleEntryMode can give it focus for hardware scanners.
        edtBarCode.addTextChangedListener(textWatcher);
        edtBarCode.setFocusableInTouchMode(true);
        edtBarCode.setFocusable(true);

        ivListGrid = (ImageView) view.findViewById(R.id.ivListGrid);
        // No stored display mode means grid; GRID and LIST also set the toggle icon.
        if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getDisplayMode())) {
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        } else {
            switch (JustBillingApplication.getJbContext().getDisplayMode()) {
                case "GRID":
                    displayMode = Enumerators.BillGridDisplayMode.GRID;
                    ivListGrid.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_white));
                    break;
                case "LIST":
                    displayMode = Enumerators.BillGridDisplayMode.LIST;
                    ivListGrid.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));
                    break;
                default:
                    break;
            }
        }
        ll_bottom_bar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);
        clearCart = (TextView) view.findViewById(R.id.clearCart);
        checkout = (TextView) view.findViewById(R.id.checkout);

        // The host must be a BillingActivity; the cast fails otherwise.
        retailQSRBillingActivity = (BillingActivity) getActivity();

        rcvBillingGrid = (RecyclerView) view.findViewById(R.id.rcv_billing_grid);
        rcvBillingGrid.setHasFixedSize(true);
        crdOTGBarcode = (CardView) view.findViewById(R.id.crd_otg_barcode);
        crdTopBar = (CardView) view.findViewById(R.id.crd_top_bar);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.card_layout);
        llBarcodeWrapper = view.findViewById(R.id.ll_barcode_wrapper);
        // The scanner view is made visible here, but the camera panel only shows in camera barcode
        // mode.
        mZingScannerView = (DecoratedBarcodeView) view.findViewById(R.id.zxing_barcode_scanner);
        mZingScannerView.getViewFinder();
        mZingScannerView.setVisibility(View.VISIBLE);
        btn_add_product = (FloatingActionButton) view.findViewById(R.id.btn_add_product);
        llVoiceWrapper = view.findViewById(R.id.ll_voice_wrapper);
        voiceSearchIv = (ImageView) view.findViewById(R.id.voice_search_iv);
        txtTotalAmount = (TextView) view.findViewById(R.id.txt_total_amount);
        txtTotal = (TextView) view.findViewById(R.id.txt_total);
        llNoProductsToDisplay = (LinearLayout) view.findViewById(R.id.ll_no_products_to_display);
        txtTax = (TextView) view.findViewById(R.id.txt_tax);
        txtExchange = (TextView) view.findViewById(R.id.txt_exchange);
        txtDiscount = (TextView) view.findViewById(R.id.txt_discount);
        txtExchangeLimit = (TextView) view.findViewById(R.id.txt_exchange_limit);
        btnProceedToCart = (FloatingActionButton) view.findViewById(R.id.btn_proceed_to_cart);
        ft_clear = (FloatingActionButton) view.findViewById(R.id.ft_clear);

        btnBarCodeMode = (ImageView) view.findViewById(R.id.btn_bar_code_mode);
        btnVoiceMode = (ImageView) view.findViewById(R.id.btn_voice_mode);
        // Voice stays disabled until the category header is first toggled.
        btnVoiceMode.setEnabled(false);
        btn_toggle_screen_mode = (ImageView) view.findViewById(R.id.btn_toggle_screen_mode);
        imgBarOrVoiceClick = (ImageView) view.findViewById(R.id.imgBarOrVoiceClick);

        fabAddFuel = (FloatingActionButton) view.findViewById(R.id.fab_add_fuel);
        LinearLayout layout_view_button_disable_category = (LinearLayout) view.findViewById(R.id.layout_view_button_disable_category);
        layout_view_button_disable_touch = (ImageView) view.findViewById(R.id.layout_view_button_disable_touch);
        LinearLayout layout_view_record_grid = (LinearLayout) view.findViewById(R.id.layout_view_record_grid);
        RecyclerView rcv_bills_category = (RecyclerView) view.findViewById(R.id.rcv_bills_category);
        crd_touch_layout = (CardView) view.findViewById(R.id.crd_touch_layout);
        barcode_clicked_layout = (CardView) view.findViewById(R.id.barcode_clicked_layout);
        layout_barcode_exit_click = (LinearLayout) view.findViewById(R.id.layout_barcode_exit_click);
        last_added_item = (TextView) view.findViewById(R.id.last_added_item);
        last_added_item_qty = (TextView) view.findViewById(R.id.last_added_item_qty);
        tv_demox = (TextView) view.findViewById(R.id.tv_demox);
        scanned_prod_text = (TextView) view.findViewById(R.id.scanned_prod_text);
        // Landscape hides the top bar, the card layout and the bottom bar; the side panel shows
        // totals instead.
        if (UiHelper.isOrientationLandscape(getContext())) {
            crdTopBar.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            ll_bottom_bar.setVisibility(View.GONE);
        } else {
            crdTopBar.setVisibility(View.VISIBLE);
            ll_bottom_bar.setVisibility(View.VISIBLE);
        }

        // Leaving barcode or voice mode slides the touch layout back in over 500 ms.
        layout_barcode_exit_click.setOnClickListener(v -> {


            crd_touch_layout.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);

            animation.setDuration(500);
            crd_touch_layout.startAnimation(animation);
        });

        // The category button only acts while the top bar shows: it swaps to the touch layout and
        // highlights the icon for the current display mode.
        layout_view_button_disable_category.setOnClickListener(v -> {


            btnVoiceMode.setEnabled(true);
            if (crdTopBar.getVisibility() == View.VISIBLE) {
                crdTopBar.setVisibility(View.GONE);
                crd_touch_layout.setVisibility(View.VISIBLE);
                barcode_clicked_layout.setVisibility(View.GONE);

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);

                animation.setDuration(500);
                crd_touch_layout.startAnimation(animation);

                if (displayMode == Enumerators.BillGridDisplayMode.GRID) {
                    btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
                    btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
                    btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_white));
                    layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));
                } else {
                    btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
                    btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
                    btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
                    layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));
                }

            }

        });

        // List button: clears barcode and voice modes, sets GRID and lets gridToggleClick flip it,
        // so the list layout results and is saved.
        layout_view_button_disable_touch.setOnClickListener(v -> {

            retailQSRBillingActivity.setOnClear(false);
            isTopProductsShouldComeTop = true;
            isBarCodeSelected = false;
            isVoiceModeSelected = false;
            llBarcodeWrapper.setVisibility(View.GONE);
            llVoiceWrapper.setVisibility(View.GONE);
            crdOTGBarcode.setVisibility(View.GONE);
            displayMode = Enumerators.BillGridDisplayMode.GRID;
            gridToggleClick(false, false, false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));

        });

        // The fuel button appears only in sales invoice mode with a fuel controller configured.
        if (JustBillingApplication.getJbContext().isFCCConfigured() && Enumerators.BillingScreenMode.SALESINVOICE.equals(this.getCart().getBillingScreenMode())) {
            fabAddFuel.show();
            ((View) fabAddFuel.getParent()).setVisibility(View.VISIBLE);
        }

        // In landscape checkout happens from the side panel, so the proceed button is hidden.
        if (UiHelper.isOrientationLandscape(getActivity())) {
            btnProceedToCart.hide();
        }

        // An empty adapter and an empty grid list exist before any data loads, so early notify
        // calls have something to act on.
        setGridLayoutManager(0);

        productsGridAdapter = new BillingProductListAdapter(retailQSRBillingActivity, new ArrayList<>(), displayMode);
        cart.setBillingGridProducts(new ArrayList<>());
        if(UiHelper.isOrientationLandscape(getActivity())){ ll_bottom_bar.setVisibility(View.GONE);}


        //Set Bar code types
        String BARCODE_SCANNER_TYPE = JustBillingApplication.getJbContext().getBarcodeScannerType();

        // Any non-empty scanner type shows the barcode button; an empty type hides it together
        // with its parent.
        if (!ValidationHelper.isNullOrEmpty(BARCODE_SCANNER_TYPE)) {
            switch (BARCODE_SCANNER_TYPE) {

                case "BARCODE_SCANNER_TYPE_None":
                    //No scanner chosen yet: fall back to the camera scanner and save that choice
                    SYS_ApplicationPreference barcodeScannerType = new SYS_ApplicationPreference();
                    barcodeScannerType.setParameterCode("BARCODE_SCANNER_TYPE");
                    barcodeScannerType.setParameterValue("BARCODE_SCANNER_TYPE_CAMERA");
                    BL_SAL_Management.savePricingRuleSettings(requireContext(), barcodeScannerType, null);
                    JustBillingApplication.getJbContext().setBarcodeScannerType("BARCODE_SCANNER_TYPE_CAMERA");
                    btnBarCodeMode.setVisibility(View.VISIBLE);
                    break;
                // The PT7003 type keeps the button; the device is read in toggleEntryMode.
                case "BARCODE_SCANNER_TYPE_PT7003":
                    btnBarCodeMode.setVisibility(View.VISIBLE);

                    break;
                default:
                    btnBarCodeMode.setVisibility(View.VISIBLE);

                    break;
            }
        } else {
            btnBarCodeMode.setVisibility(View.GONE);
        }
        ((View) btnBarCodeMode.getParent()).setVisibility(btnBarCodeMode.getVisibility());


        //checking the parametercode showQuantityEdit exist in SYS_ApplicationPreference table setting show_quantity_edit Y/N
        ArrayList<SYS_ApplicationPreference> applicationPreferences = BL_APP_Management.getSYSAppPreferences(getActivity(), null, "ParameterCode ='SHOW_QUANTITY_EDIT'", null);

        // Only Y turns quantity edit on; a missing, empty or other value leaves it off.
        if (applicationPreferences != null && !applicationPreferences.isEmpty() && !ValidationHelper.isNullOrEmpty(applicationPreferences.get((0)).getParameterValue())) {
            if (applicationPreferences.get(0).getParameterValue().equals("Y")) {
                showQuantityEdit = true;
            }
        }

        // Distribution agents need location: if GPS is off and the device has no GPS provider, the
        // home screen's access check runs; otherwise the stored coordinates are used.
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (securityContext.getLoggedUserAppRole() != null && securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
            if ((!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !hasGPSDevice(getActivity()))) {
                AppHome.checkForAgentGPSAccess(getActivity());
            } else {
                Latitude = JustBillingApplication.getJbContext().getLatitude();
                Longitude = JustBillingApplication.getJbContext().getLongitude();

            }
        }
        // The exchange limit line shows for a positive limit, except in return mode; without a
        // positive limit it is hidden.
        if (cart.getExchangeLimit() != null && cart.getExchangeLimit().compareTo(BigDecimal.ZERO) > 0) {
            if (!cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                txtExchangeLimit.setVisibility(View.VISIBLE);
            }
        } else {
            txtExchangeLimit.setVisibility(View.GONE);
        }

        // Inventory mode relabels the bottom actions as clear and proceed.
        if (ObjectHolder.getCart(requireActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)) {
            clearCart.setText(requireActivity().getResources().getString(R.string.clear));
            checkout.setText(requireActivity().getResources().getString(R.string.proceed));
        }

    }

    /**
     * With categories loaded and the touch layout showing, it slides out over 500 ms and the top
     * bar takes its place.
     */
    public void hideHeader() {
        if (((BillingActivity) getActivity()).isCategoriesLoaded) {
            if (crd_touch_layout.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                animation.setDuration(500);
                crd_touch_layout.startAnimation(animation);
                crd_touch_layout.setVisibility(View.GONE);
                crdTopBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when the location service exists and lists a GPS provider.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Applies the stored default billing mode once: BILLING_MODES_BARCODE starts barcode entry,
     * BILLING_MODES_VOICE starts voice entry, and anything else keeps the touch grid.
     */
    private void applyDefaultBillingMode() {
        String defaultBillingMode = BL_APP_Management.getDefaultBillingMode(getActivity(), null);
        if (!ValidationHelper.isNullOrEmpty(defaultBillingMode) && defaultBillingMode.equals("BILLING_MODES_BARCODE")) {
            barcodeClick(false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_white));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));
        } else if (!ValidationHelper.isNullOrEmpty(defaultBillingMode) && defaultBillingMode.equals("BILLING_MODES_VOICE")) {
            voiceModeClick(false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_white));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));
        }
    }

    /**
     * Grid mode uses four columns in landscape and two in portrait; list mode uses a single-column
     * linear layout. Nothing changes when the fragment is detached.
     */
    private void setGridLayoutManager(int count) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getDisplayMode())) {
                UiHelper.isOrientationPortrait(getActivity());
            }
            if (displayMode.equals(Enumerators.BillGridDisplayMode.GRID)) {
                if (UiHelper.isOrientationLandscape(activity)) {
                    rcvBillingGrid.setLayoutManager(new GridLayoutManager(activity, 4));
                } else {
                    rcvBillingGrid.setLayoutManager(new GridLayoutManager(activity, 2));
                }
            } else {
                rcvBillingGrid.setLayoutManager(new LinearLayoutManager(activity));
            }
        }

    }

    /**
     * Forwards to the host only while attached.
     */
    public void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }

    /**
     * Decodes continuously: every barcode found is passed to onBarCodeRead as a camera scan, and
     * resume starts the preview.
     */
    private void startBarcodeIntent() {
        mZingScannerView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {

                if (result != null) {
                    onBarCodeRead(result.getText(), true, false, false);
                }

            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        mZingScannerView.resume();
    }

    /**
     * Switches between grid (0), barcode (1) and voice (2) entry modes.
     *
     * @param index the selected entry mode
     */
    public void toggleEntryMode(int index) {
        try {
            String barcodeScannerType = JustBillingApplication.getJbContext().getBarcodeScannerType();
            // Grid mode rebuilds the adapter first; the barcode and voice flags are cleared only
            // afterwards, so a rebind that still sees a mode flagged re-enters this method for
            // that mode before the panels are hidden here.
            if (index == 0) {
                bindBillingGridAdapter(null);
                llBarcodeWrapper.setVisibility(View.GONE);
                mZingScannerView.pause();
                llVoiceWrapper.setVisibility(View.GONE);
                isVoiceModeSelected = false;
                crdOTGBarcode.setVisibility(View.GONE);
                rcvBillingGrid.setVisibility(View.VISIBLE);
                isBarCodeSelected = false;
                allowScan = false;
            } else if (index == 1) {
                // OTG scanners type into the hidden field, so it gets focus and camera results are
                // allowed.
                if (!ValidationHelper.isNullOrEmpty(barcodeScannerType)
                        && barcodeScannerType.equals("BARCODE_SCANNER_TYPE_OTG")) {
                    llBarcodeWrapper.setVisibility(View.GONE);
                    mZingScannerView.pause();
                    llVoiceWrapper.setVisibility(View.GONE);
                    isVoiceModeSelected = false;
                    crdOTGBarcode.setVisibility(View.VISIBLE);
                    edtBarCode.requestFocus();
                    isBarCodeSelected = true;
                    allowScan = true;
                } else if (!ValidationHelper.isNullOrEmpty(barcodeScannerType)
                        && barcodeScannerType.equals("BARCODE_SCANNER_TYPE_PT7003")) {
                    // PT7003 devices are read directly after focusing the field.
                    llBarcodeWrapper.setVisibility(View.GONE);
                    mZingScannerView.pause();
                    llVoiceWrapper.setVisibility(View.GONE);
                    isVoiceModeSelected = false;
                    crdOTGBarcode.setVisibility(View.VISIBLE);
                    edtBarCode.requestFocus();
                    runBarcodeforPT7003();
                    isBarCodeSelected = true;
                } else if (!ValidationHelper.isNullOrEmpty(barcodeScannerType)
                        && barcodeScannerType.equals("BARCODE_SCANNER_TYPE_CAMERA")) {
                    // The camera path asks for permission; the permission result then shows the
                    // camera panel through redirect.
                    PermissionHelper.checkForCameraPermissions(getActivity(), false);
                    llVoiceWrapper.setVisibility(View.GONE);
                }
                // In every barcode variant the product grid is hidden.
                rcvBillingGrid.setVisibility(View.GONE);
            } else if (index == 2) {
                // Voice mode hides barcode panels, pauses the camera and blocks camera results.
                llVoiceWrapper.setVisibility(View.VISIBLE);
                llBarcodeWrapper.setVisibility(View.GONE);
                mZingScannerView.pause();
                crdOTGBarcode.setVisibility(View.GONE);
                rcvBillingGrid.setVisibility(View.GONE);
                isBarCodeSelected = false;
                isVoiceModeSelected = true;
                allowScan = false;
                rcvBillingGrid.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Reads a barcode with the built-in PT7003 scanner after a short delay.
     */
    private void runBarcodeforPT7003() {
        // Opens the device scanner; only a return value of 0 continues. After a 2000 ms delay it
        // calls scan with 3000, and a null result shows the no-data text and closes the device.
        scan = new Scan();
        if (scan.open() == 0) {
            edtBarCode.setText("");
            new Handler().postDelayed(() -> {
                String barcode = scan.scan(3000);
                if (barcode == null) {
                    edtBarCode.setText(getActivity().getString(R.string.no_data_scan));
                    scan.close();
                } else {
                    // The field watcher acts only on a trailing line break, so this explicit call
                    // is what adds the product unless the scanned text ends with one.
                    edtBarCode.setText(barcode);
                    onBarCodeRead(barcode, false, false, false);
                }
            }, 2000L);
        }
    }

    /**
     * On Lollipop and later, grants start the camera scanner, a refusal that can still be
     * explained asks again, and any other refusal shows the permission alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean isGranted = true;
            // Only request code 0 is checked; for other codes isGranted stays true.
            if (requestCode == 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                        break;
                    }
                }
            }
            if (isGranted) {
                redirect();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.CAMERA")) {
                PermissionHelper.checkForCameraPermissions(getActivity(), false);
            } else {
                PermissionHelper.permissionAlert(getActivity());
            }
        }
    }

    /**
     * Shows the camera barcode scanner.
     */
    public void redirect() {
        // Shows the camera panel, restarts decoding from a paused state and marks barcode mode
        // active.
        llBarcodeWrapper.setVisibility(View.VISIBLE);
        crdOTGBarcode.setVisibility(View.GONE);
        mZingScannerView.pause();
        startBarcodeIntent();
        isBarCodeSelected = true;
    }

    /**
     * Gets products.
     *
     * @return the products
     */
    public ArrayList<VU_INV_ProductForBilling> getProducts() {
        return products;
    }

    /**
     * Sets products.
     *
     * @param products the products
     */
    public void setProducts(ArrayList<VU_INV_ProductForBilling> products, boolean _isCheckMenu) {
        // Merges a loaded page into the grid list. A null or empty list is replaced; otherwise
        // only rows whose product and variant are not present yet are appended, which keeps
        // overlapping pages free of duplicates.
        if (this.products == null) {
            this.products = products;
        } else {
            if (this.products.isEmpty()) {
                this.products = products;
            } else if (products != null && !products.isEmpty()) {
                for (int i = 0; i < products.size(); i++) {
                    boolean hasData = false;
                    for (int j = 0; j < this.products.size(); j++) {
                        if (Cart.isProductCheckValid(this.products.get(j), products.get(i).getProductCode(), products.get(i).getVariantCode())) {
                            hasData = true;
                            break;
                        }
                    }
                    if (!hasData) {
                        this.products.add(products.get(i));
                    }
                }
                // In sales return, when requested, the category menu is rebuilt from the
                // categories of the incoming rows.
                if (ObjectHolder.getCart(requireContext()).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESRETURN && _isCheckMenu) {
                    List<String> menuCodes = new ArrayList<>();
                    for (VU_INV_ProductForBilling p : products) {
                        menuCodes.add(p.getCategoryID());
                    }
                    ((BillingActivity) requireActivity()).reBindCategoryMenu(menuCodes);
                }
                // When editing an invoice from history, each incoming row's stock in hand gains
                // the cart quantity of that product, e.g. 5 on hand plus 2 in the cart shows 7.
                if (ObjectHolder.getCart(requireContext()).getRecallFrom() == Enumerators.RecallFrom.INVOICEFROMHISTORY) {
                    for (VU_INV_ProductForBilling product : products) {
                        for (CartItem item : ObjectHolder.getCart(requireContext()).getAllCartItems()) {
                            if (item.getProductCode().equals(product.getProductCode()))
                                product.setStockInHand(product.getStockInHand() + item.getQuantity());
                        }
                    }
                }
            }
        }
    }

    /**
     * Reset products.
     */
    public void resetProducts() {
        // Back to no rows and the first page, so the next load starts over.
        products = null;
        limit = 96;
        offset = 0;
        lastVisibleItem = 0;
    }

    /**
     * Sets summary text.
     */
    public void resetSummary() {
        // An empty cart hides the bottom bar and blanks the totals; a non-empty cart in portrait
        // shows it.
        if (ObjectHolder.getCart(getActivity()).getAllCartItems().isEmpty()) {
            ll_bottom_bar.setVisibility(View.GONE);
            if (txtTotalAmount != null)
                txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
            if (txtDiscount != null)
                txtDiscount.setText("");
            if (txtDiscount != null)
                txtDiscount.setText("");
            if (txtTax != null)
                txtTax.setText("");
            if (txtExchangeLimit != null)
                txtExchangeLimit.setText("");
        } else if (UiHelper.isOrientationPortrait(getContext())) {
            ll_bottom_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bind total.
     */
    public void bindTotal() {
        // Requisition mode shows the line count, adjustment mode shows Items : n, and other modes
        // show the net receivable in currency, never below zero, plus tax, discount, exchange
        // limit and exchange rate lines.
        if (cart.isRequisitionOrderMode()) {
            if (UiHelper.isOrientationPortrait(getContext())) {
                ll_bottom_bar.setVisibility(View.VISIBLE);
            }
            if (txtTotalAmount != null)
                txtTotalAmount.setText(String.valueOf(cart.getAllCartItems().size()));
        } else if (cart.isInventoryAdjustmentMode()) {
            if (UiHelper.isOrientationPortrait(getContext())) {
                ll_bottom_bar.setVisibility(View.VISIBLE);
            }
            if (txtTotalAmount != null) {
                // E.g. 4 cart lines show Items : 4.
                String itemTxt = getResources().getString(R.string.items).concat(" : ").concat(String.valueOf(cart.getAllCartItems().size()));
                txtTotalAmount.setText(itemTxt);
            }
        } else {
            if (txtTotalAmount != null && txtDiscount != null) {
                // A negative net receivable shows as zero.
                if (cart.getNetReceivable() != null) {
                    if (cart.getNetReceivable().compareTo(new BigDecimal(0)) == -1) {
                        txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                    } else {
                        txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), cart.getNetReceivable()));
                    }
                } else {
                    txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                }
            } else {
                txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
            }
            // With a positive exchange limit the amount shown adds the limit, e.g. net -300 and
            // limit 500 show 200, while net -700 gives -200 and shows 0.
            if (cart.getNetReceivable() != null && cart.getExchangeLimit() != null && cart.getExchangeLimit().compareTo(BigDecimal.ZERO) > 0) {
                if (!cart.getAllCartItems().isEmpty()) {
                    BigDecimal exchangeWithReceiveableAmount = cart.getNetReceivable().add(cart.getExchangeLimit());
                    if (exchangeWithReceiveableAmount.compareTo(new BigDecimal(0)) == -1) {
                        exchangeWithReceiveableAmount = new BigDecimal(0.0);
                    }
                    txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), exchangeWithReceiveableAmount));
                } else {
                    txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                }
            }
            String exchangeLimit = getString(R.string.exchange_limit) + " " + ValueFormatter.convertToCurrencyString(getActivity(), cart.getExchangeLimit());
            if (cart.getExchangeLimit() != null && cart.getExchangeLimit().compareTo(BigDecimal.ZERO) > 0) {
                txtExchangeLimit.setVisibility(View.VISIBLE);
                txtExchangeLimit.setText(exchangeLimit);
            } else {
                txtExchangeLimit.setVisibility(View.GONE);
            }
            // Tax shown is the three header taxes plus the line taxes.
            BigDecimal taxAmount = cart.getTax1().add(cart.getTax2()).add(cart.getTax3()).add(cart.getTotalLineTax());
            // Discount shown is the discount on total plus the item discounts.
            BigDecimal discountAmount = cart.getDiscountOnTotal().add(cart.getItemDiscount());
            String tax = getString(R.string.tax) + " " + ValueFormatter.convertToCurrencyString(getActivity(), taxAmount);
            String discount = getString(R.string.discount) + " " + ValueFormatter.convertToCurrencyString(getActivity(), discountAmount);
            txtDiscount.setText(discount);
            txtTax.setText(tax);
            if (!cart.getAllCartItems().isEmpty()) {
                if (UiHelper.isOrientationPortrait(getContext())) {
                    ll_bottom_bar.setVisibility(View.VISIBLE);
                }

                // The second display shows the newest line and payable amount, or the welcome
                // screen once the cart is empty.
                JustBillingApplication.instance().showProductDetailsAndTotalOnSecondDisplay(cart.getProductFromCartIndex(cart.getAllCartItems().size() - 1), cart.getPayableAmount());
            } else {
                JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                ll_bottom_bar.setVisibility(View.GONE);
            }

            if (txtExchange != null) {
                // The exchange rate line appears only when a rate text exists and the general
                // exchange code check passes.
                String rate = TxtTemplateUtils.getGeneralExchangeRate(getActivity(), cart.getNetReceivable());
                if (!ValidationHelper.isNullOrEmpty(rate)) {
                    txtExchange.setText(rate);
                    if (TxtTemplateUtils.checkGeneralExchangeCode(getActivity()))
                        txtExchange.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Set display.
     */
    public void setDisplay() {
        // Flips grid and list; any other value becomes grid. The result is saved to the context
        // and applied to the layout manager.
        if (displayMode.equals(Enumerators.BillGridDisplayMode.GRID))
            displayMode = Enumerators.BillGridDisplayMode.LIST;
        else if (displayMode.equals(Enumerators.BillGridDisplayMode.LIST))
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        else
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        JustBillingApplication.getJbContext().setDisplayMode(displayMode.getValue());
        setGridLayoutManager(products != null ? products.size() : 0);
    }

    public void setReverseDisplay() {
        // Keeps grid or list as it is, turns any other value into grid, saves it and applies the
        // layout manager again.
        if (displayMode.equals(Enumerators.BillGridDisplayMode.GRID))
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        else if (displayMode.equals(Enumerators.BillGridDisplayMode.LIST))
            displayMode = Enumerators.BillGridDisplayMode.LIST;
        else
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        JustBillingApplication.getJbContext().setDisplayMode(displayMode.getValue());
        setGridLayoutManager(products != null ? products.size() : 0);
    }

    /**
     * This method call when redeem the customer points from Gas station application.
     */
    private void processRedeemFromGasStation(boolean isWithOtp) {
        // Gas station loyalty redemption. The temporary customer becomes the cart customer, and
        // the whole net receivable must fit within the customer's available loyalty amount.
        // Without an OTP the OTP screen opens; with one the payment is booked as loyalty and the
        // invoice saved.
        VU_CRM_Customer customer = BL_CRM_Management.getCustomer(getActivity(), "CustomerID='" + JustBillingApplication.getJbContext().getTempCustomerID() + "'", null);
        CRM_Customer customerObj = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(customer, new CRM_Customer());
        ObjectHolder.getCart(getActivity()).setCustomer(customerObj, null, true);
        boolean isRedeemAmountNotAvailable = false;
        BigDecimal availablePoint = BigDecimal.ZERO;
        // E.g. net 120 against 100 available is refused and the message names 100.
        if (ObjectHolder.getCart(getActivity()).getNetReceivable().compareTo(customer.getAvailableLoyaltyAmount()) > 0) {
            isRedeemAmountNotAvailable = true;
            availablePoint = customer.getAvailableLoyaltyAmount();
        }
        if (isRedeemAmountNotAvailable) {
            String msgNotAvailableLoyalPoint = getString(R.string.msg_redeem_amount_not_available);
            msgNotAvailableLoyalPoint = msgNotAvailableLoyalPoint.replace("@Amount@", ValueFormatter.convertToCurrencyString(getActivity(), availablePoint));
            UiHelper.showSnackBarMessage(rcvBillingGrid, msgNotAvailableLoyalPoint, 0, Enumerators.MessageType.Warning);
        } else {
            if (!isWithOtp) {
                showLoyaltyRedeemOTPPopup();
            } else {
                ObjectHolder.getCart(getActivity()).setInvoiceDate(ValueFormatter.getCurrentDate());
                Payment payment = ObjectHolder.getPaymentDetails(getActivity());
                int itemID = payment.getPaymentBreakupLineID();
                BigDecimal price = ObjectHolder.getCart(getActivity()).getNetReceivable();
                // The full net receivable becomes a single loyalty payment line and the redeem
                // amount.
                ObjectHolder.getPaymentDetails(getActivity()).setPaymentBreakup(itemID, null, price, Enumerators.PaymentMode.LOYALTY, true, null, null);
                payment.setRedeemAmount(price);
                ObjectHolder.setPaymentDetails(payment);
                // Online billing saves only after the server answers; offline billing saves at
                // once.
                if (BL_APP_Management.isBillingOnline(getActivity(), null)) {
                    NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, (isConnect) -> {
                        if (Boolean.TRUE.equals(isConnect)) {
                            saveInvoice(payment);
                        } else
                            UiHelper.showSnackBarMessage(rcvBillingGrid, getString(R.string.msg_no_internet_while_billing), 0, Enumerators.MessageType.Error);
                    });
                } else {
                    saveInvoice(payment);
                }
            }
        }
    }

    /**
     * @param payment Code for invoice deliver
     */
    private void saveInvoice(Payment payment) {
        // An invoice number that is set and not -1 is passed to the quota check as
        // isShowInvoiceInTHISHOST.
        boolean isShowInvoiceInTHISHOST = !ValidationHelper.isNullOrEmpty(payment.getCart().getSalesInvoiceNo()) && !payment.getCart().getSalesInvoiceNo().equals("-1");
        boolean isInvoiceQuotaConsumed = FreeModelHelper.isInvoiceQuotaConsumed(getActivity(), ValueFormatter.getCurrentDate(), isShowInvoiceInTHISHOST);
        if (isInvoiceQuotaConsumed) {
            UiHelper.showSnackBarMessage(rcvBillingGrid, getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
            return;
        }
        // An empty result or -1 means the invoice was not saved.
        String invoiceNo = ObjectHolder.getPaymentDetails(getActivity()).processInvoice(getActivity());
        if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.equals("-1")) {
            ObjectHolder.getBillHelper(getActivity()).deliverBill(payment, true, getActivity(), true);
            ObjectHolder.clearReturnData();
            ObjectHolder.clearCart(getActivity());
            JustBillingApplication.getJbContext().setTempCustomerID("");
            Intent objIntnt = new Intent(getActivity(), GasStationBillingActivity.class);
            UiHelper.startActivityWithFinish(getActivity(), objIntnt);
        } else {
            UiHelper.showSnackBarMessage(rcvBillingGrid, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
        }
    }

    private void showLoyaltyRedeemOTPPopup() {
        Intent objIntent = new Intent(getActivity(), GasStationRedeemOTPActivity.class);
        UiHelper.startActivityWithoutFinish(getActivity(), objIntent);
    }

    /**
     * Handles a search result; camera results are only taken while scanning is allowed.
     */
    public void onSearch(String eventData, boolean isFromCamera, boolean isFromVoice, boolean isVariant) {
        if (allowScan || !isFromCamera) {
            onBarCodeRead(eventData, isFromCamera, isFromVoice, isVariant);
        }
    }

    public void fromSearchBackPressed() {
        // Leaving the search screen re-enables scanning and restarts the camera preview.
        releaseZXingCamera();
    }

	private void onBarCodeRead(final String barcodeText, boolean isFromCameraScan, boolean isFromVoiceScan,
			boolean isFromVariantPopup) {
		// Turns a scanned, spoken or variant-popup code into a cart line. The text is split into
		// product and variant, the product is found through the lookup for the cart's mode with a
		// fallback to the barcode table, and stock or return limits are checked. Unknown codes
		// open the generic search screen.
		if (!ValidationHelper.isNullOrEmpty(barcodeText)) {
			// Doubles single quotes so values can be placed inside SQL string literals
			UnaryOperator<String> sqlValue = value -> value == null ? null : value.replace("'", "''");
			String productCode = barcodeText;
			String variantCode = null;

			// Variant popups send product and variant joined by GO and a line break, so P1
			// followed by that separator and V2 splits into product P1 and variant V2; plain codes
			// give one part.
			String[] barcode = barcodeText.split("GO\n");
            /*Allow Voice scan to support product name and code*/
			if (barcode.length == 2) {
				productCode = barcode[0];
				variantCode = barcode[1];
				// Voice results carry the product name, which is turned into its product code.
				if (isFromVoiceScan) {
					productCode = BL_APP_Management.getValue(
							"SELECT ProductCode FROM VU_INV_Products WHERE Product ='" + sqlValue.apply(productCode) + "'", null);
				}
			} else {
				if (barcode.length == 1) {

					// Camera and OTG codes may be variant barcodes, so they are looked up as
					// variants first.
					if (isFromCameraScan || JustBillingApplication.getJbContext().getBarcodeScannerType()
						.equals("BARCODE_SCANNER_TYPE_OTG")) {
						
					ArrayList<INV_ProductVariant> varients = BL_INV_Management
							.getVariant(getActivity(), barcodeText, null);
					if (varients != null && !varients.isEmpty()) {
						productCode = varients.get(0).getProductCode();
						variantCode = varients.get(0).getVariantCode();
						// A variant hit rewrites the parts into product and variant, so the mode
						// lookups below treat it as a two-part code.
						barcode = new String[] { productCode, variantCode };
					} else {
						// No variant hit on a matrix product opens the variant popup, and camera
						// results stay blocked until it is closed.
						if (BL_INV_Management.isMatrixProduct(getActivity(), barcodeText, null)) {
							ArrayList<VU_INV_ProductForBilling> alProducts = BL_INV_Management
									.getProductsForInventory(getActivity(), " S.ProductCode='" + sqlValue.apply(barcodeText) + "'"
										,
										null, 1, 0, null, null);
								if (alProducts != null && !alProducts.isEmpty()) {
									allowScan = false;
									showVarientPopup(barcodeText, alProducts.get(0).getProduct(), null,
											Enumerators.showVariantPopupSource.Add);

								}

							}
						}

					} else if (isFromCameraScan || isFromVoiceScan|| isFromVariantPopup) {
						// Other sources take the text as the product code, turning a spoken name
						// into its code.
						productCode = barcode[0];
						if (isFromVoiceScan) {
							productCode = BL_APP_Management.getValue(
									"SELECT ProductCode FROM VU_INV_Products WHERE Product ='" + sqlValue.apply(productCode) + "'",
									null);
						}
					} else {
						// If not from camera and voice scan we need to check is into matrix product.
						if (BL_INV_Management.isMatrixProduct(getActivity(), barcodeText, null)) {
							ArrayList<VU_INV_ProductForBilling> alProducts = BL_INV_Management
									.getProductsForInventory(getActivity(), " S.ProductCode='" + sqlValue.apply(barcodeText) + "'",
										null, 1, 0, null, null);
									if (showVariantList)
										showVarientPopup(barcodeText, alProducts.get(0).getProduct(),
												null, Enumerators.showVariantPopupSource.Add);
									else {
										showVariantSelectionPopup(barcodeText, null,
												Enumerators.showVariantPopupSource.Add);
									}
								}
						// On this path the code itself is not added; the popup, when shown,
						// re-enters this method with the variant.
						productCode = null;
					}
				} else {
					productCode = null;
				}
			}

			if (BL_INV_Management.isMatrixProduct(getActivity(), productCode, null)) {
				ValidationHelper.isNullOrEmpty(variantCode);
			}

			VU_INV_ProductForBilling selectedProduct = null;

			// Camera results stay blocked until releaseZXingCamera runs at the end of the add.
			allowScan = false;

			// Requisition mode matches product code or UPC and needs exactly one row; it never
			// shows a variant popup.
			if (cart.isRequisitionOrderMode()) {
				String conditionString = "(ProductCode = '" + sqlValue.apply(productCode) + "' OR IFNULL(UPC,'')='"
						+ sqlValue.apply(barcodeText) + "')";
				// Two-part codes match the product and variant pair, or a UPC equal to the product
				// part.
				if (barcode.length == 2) {
					conditionString = "((ProductCode = '" + sqlValue.apply(productCode) + "' AND VariantCode = '"
							+ sqlValue.apply(variantCode)
							+ "') OR IFNULL(UPC,'')='" + sqlValue.apply(productCode) + "')";
				}
				ArrayList<VU_INV_ProductForBilling> purchaseProducts = BL_PUR_Management
						.getProductsForRequisitionOrder(getActivity(), conditionString, null);
				if (purchaseProducts != null && purchaseProducts.size() == 1) {
					// For pur we are not enabling variant popup.
					selectedProduct = purchaseProducts.get(0);
				}
			} else if (cart.isPurchaseInvoiceMode()) {
				// Purchase invoices need a purchase price list: the standard one is used and
				// stored on the cart when none is set.
				String supplierId = ObjectHolder.getCart(getActivity()).getSupplierID();
				int purchasePriceListID = ObjectHolder.getCart(getActivity()).getPurchasePriceListID();
				if (purchasePriceListID <= 0) {
					purchasePriceListID = BL_INV_Management.getStandardPurchasePriceListID(getActivity(), null);
					ObjectHolder.getCart(getActivity()).setPurchasePriceListID(purchasePriceListID);
				}
				ArrayList<VU_INV_ProductForBilling> purchaseProducts = BL_PUR_Management.getPurchaseProducts(null,
						getActivity(), purchasePriceListID, supplierId, barcode[0], variantCode, null, 0, 0, null);
				ArrayList<VU_INV_ProductForBilling> scannedProducts = new ArrayList<VU_INV_ProductForBilling>();
				// A two-part code keeps the first product row with that variant; a plain code
				// keeps the first row with that product code.
				if (barcode.length == 2) {
					for (VU_INV_ProductForBilling purchaseProduct : purchaseProducts) {
						if (purchaseProduct.getVariantCode() != null
								&& purchaseProduct.getVariantCode().equals(barcode[1])) {
							scannedProducts.add(purchaseProduct);
							break;
						}
					}
				} else {
					if (purchaseProducts != null && !purchaseProducts.isEmpty()) {
						for (VU_INV_ProductForBilling purchaseProduct : purchaseProducts) {
							if (purchaseProduct.getProductCode().equals(barcode[0])) {
								scannedProducts.add(purchaseProduct);
								break;
							}
						}
					}

				}
				// For pur we are not enabling variant popup.
				if (scannedProducts.size() == 1) {
					selectedProduct = scannedProducts.get(0);
				}
				// No match on the code: the barcode table maps the scanned text to a product code
				// and the same search runs again.
				if (selectedProduct == null) {
					// If not working it means need to check with UPC
					ArrayList<INV_ProductBarcode> alProductBarcodeList = BL_INV_Management
							.getProductBarCodes(getActivity(), barcodeText);
					if (alProductBarcodeList != null && !alProductBarcodeList.isEmpty()) {
						barcode[0] = alProductBarcodeList.get(0).getProductCode();
						ArrayList<VU_INV_ProductForBilling> purchaseProductsI = BL_PUR_Management
								.getPurchaseProducts(null, getActivity(), purchasePriceListID, supplierId,
										barcode[0], variantCode,
										null, 0, 0, null);
						ArrayList<VU_INV_ProductForBilling> scannedProductsI = new ArrayList<VU_INV_ProductForBilling>();
						if (barcode.length == 2) {
							for (VU_INV_ProductForBilling purchaseProduct : purchaseProductsI) {
								if (purchaseProduct.getVariantCode() != null
										&& purchaseProduct.getVariantCode().equals(barcode[1])) {
									scannedProductsI.add(purchaseProduct);
									break;
								}
							}
						} else {
							if (purchaseProductsI != null && !purchaseProductsI.isEmpty()) {
								for (VU_INV_ProductForBilling purchaseProduct : purchaseProductsI) {
									if (purchaseProduct.getProductCode().equals(barcode[0])) {
										scannedProductsI.add(purchaseProduct);
										break;
									}
								}
							}

						}
						// For pur we are not enabling variant popup.
						if (scannedProductsI.size() == 1) {
							selectedProduct = scannedProductsI.get(0);
						}

					}
				}
			} else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
				// Returns can only take products from the invoice being returned: by code for a
				// plain scan, by product and variant for two parts.
				String returnInvoiceNo = ObjectHolder.getCart(getActivity()).getReturnInvoiceNo();
				ArrayList<VU_INV_ProductForBilling> returnlAllProductData = BL_SAL_Management.getReturnInvoiceProducts(
						getActivity(), returnInvoiceNo, null, null, null, null);
				if (barcode.length == 1) {
					if (returnlAllProductData != null && !returnlAllProductData.isEmpty()) {
						for (int i = 0; i < returnlAllProductData.size(); i++) {
							if (returnlAllProductData.get(i).getProductCode().equals(barcodeText)) {
								selectedProduct = returnlAllProductData.get(i);
								break;
							}
						}
					}
				} else if (barcode.length == 2) {
					if (returnlAllProductData != null && !returnlAllProductData.isEmpty()) {
						for (int i = 0; i < returnlAllProductData.size(); i++) {
							if (Cart.isProductCheckValid(returnlAllProductData.get(i), productCode, variantCode)) {
								selectedProduct = returnlAllProductData.get(i);
								break;
							}
						}
					}
				}
			} else if (cart.isInventoryAdjustmentMode()) {
				// Adjustments match product code or UPC in inventory products within the current
				// paging window, falling back to the barcode table.
				String conditionString = "(S.ProductCode='" + sqlValue.apply(barcodeText) + "' OR IFNULL(UPC,'')='"
						+ sqlValue.apply(barcodeText) + "')";
				if (barcode.length == 2) {
					conditionString = "(S.ProductCode='" + sqlValue.apply(barcode[0]) + "' AND S.VariantCode='"
							+ sqlValue.apply(barcode[1])
							+ "' OR IFNULL(UPC,'')='" + sqlValue.apply(barcode[0]) + "')";
				}
				ArrayList<VU_INV_ProductForBilling> allProductDataFiltered = BL_INV_Management
						.getProductsForInventory(getActivity(), conditionString, null, limit, offset, "0", null);
				if (allProductDataFiltered != null && allProductDataFiltered.size() == 1) {
					selectedProduct = allProductDataFiltered.get(0);
				}
				if (selectedProduct == null) {
					ArrayList<INV_ProductBarcode> alProductBarcodeList = BL_INV_Management
							.getProductBarCodes(getActivity(), barcodeText);
					if (alProductBarcodeList != null && !alProductBarcodeList.isEmpty()) {
						productCode = alProductBarcodeList.get(0).getProductCode();
						ArrayList<VU_INV_ProductForBilling> allProductDataIU = BL_INV_Management
								.getProductsForInventory(getActivity(), " S.ProductCode='" + sqlValue.apply(productCode) + "'", null,
										limit, offset, "0", null);
						if (allProductDataIU != null && allProductDataIU.size() == 1) {
							selectedProduct = allProductDataIU.get(0);
						}
					}
				}

				// Set so the variant check below lets an adjustment product through even when it
				// has a variant.
				isFromVariantPopup = true;
			} else {
				// Billing looks in the context price list, or the applied default when the context
				// has none.
				String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
				if (ValidationHelper.isNullOrEmpty(priceListCode)) {
					priceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(), null);
				}
				String conditionString1;
				// Voice compares the name or code without case.
				if (isFromVoiceScan) {
					conditionString1 = "(UPPER(Product) = UPPER('" + sqlValue.apply(barcodeText) + "') OR UPPER(ProductCode) = UPPER('"
							+ sqlValue.apply(barcodeText) +
							"') OR IFNULL(UPC,'')='%" + sqlValue.apply(barcodeText) + "')";

				} else {
					conditionString1 = "(ProductCode ='" + sqlValue.apply(barcodeText) + "' OR IFNULL(UPC,'')='"
							+ sqlValue.apply(barcodeText) + "')";

				}
				if (barcode.length == 2) {
					if (isFromVoiceScan) {
						conditionString1 = "(Product LIKE '%" + sqlValue.apply(barcode[0]) + "%' " + "OR ProductCode LIKE '%"
								+ sqlValue.apply(barcode[0]) + "%' OR IFNULL(UPC,'')='%" + sqlValue.apply(barcode[0])
								+ "' AND VariantCode='" + sqlValue.apply(barcode[1]) + "')";
					} else {
						conditionString1 = "(ProductCode ='" + sqlValue.apply(barcode[0]) + "' AND VariantCode='"
								+ sqlValue.apply(barcode[1]) + "' OR IFNULL(UPC,'')='" + sqlValue.apply(barcode[0]) + " ')";
					}
				}
				// The price list clause is added only when a code is known.
				if (!ValidationHelper.isNullOrEmpty(priceListCode)) {
					conditionString1 += " AND PriceListCode ='" + sqlValue.apply(priceListCode) + "'";
				}
				ArrayList<VU_INV_ProductForBilling> allProductDataDFiltered = BL_SAL_Management
						.getProductsForBilling(getActivity(), conditionString1, null, 1, 0, null);
				// The query asks for one row, so exactly one result means a match.
				if (allProductDataDFiltered != null && allProductDataDFiltered.size() == 1) {
					selectedProduct = allProductDataDFiltered.get(0);
				}
				// No match: the barcode table maps the text to a product code, searched in the
				// same price list.
				if (selectedProduct == null) {
					ArrayList<INV_ProductBarcode> alProductBarcodeList = BL_INV_Management
							.getProductBarCodes(getActivity(), barcodeText);
					if (alProductBarcodeList != null && !alProductBarcodeList.isEmpty()) {
						productCode = alProductBarcodeList.get(0).getProductCode();
						conditionString1 = "ProductCode='" + sqlValue.apply(productCode) + "'";
						if (!ValidationHelper.isNullOrEmpty(priceListCode)) {
							conditionString1 += " AND PriceListCode ='" + sqlValue.apply(priceListCode) + "'";
							ArrayList<VU_INV_ProductForBilling> allProductData1BI = BL_SAL_Management
									.getProductsForBilling(getActivity(), conditionString1, null, 1, 0, null);
							if (allProductData1BI != null && allProductData1BI.size() == 1) {
								selectedProduct = allProductData1BI.get(0);
							}
						}
					}
				}
			}
			if (selectedProduct != null) {
				// A found product is added when it came from a variant popup, has no variant, or
				// the code named one; otherwise nothing is added.
				if (isFromVariantPopup || selectedProduct.getVariant() == null || barcode.length == 2) {
					double qty = 1;
					String serialNumber = null;
					String instruction = null;
					CartItem cartItem = null;

					// An existing line with the same product and variant grows by one and keeps
					// its serial numbers and instruction.
					if (cart.getAllCartItems() != null && !cart.getAllCartItems().isEmpty()) {
						for (int i = 0; i < cart.getAllCartItems().size(); i++) {
							if (Cart.isProductCheckValid(cart.getAllCartItems().get(i), selectedProduct.getProductCode(),
									selectedProduct.getVariantCode())) {
								cartItem = cart.getAllCartItems().get(i);
								serialNumber = cartItem.getItemsSerialNos();
								instruction = cartItem.getInstruction();
								qty = cartItem.getQuantity() + 1;
								break;
							}
						}

					}

					ObjectHolder.setSelectedItem(selectedProduct);
					// A new line is built from the product before its stock is checked.
					if (cartItem == null) {
						cartItem = ObjectHolder.getCart(getActivity()).createCartItemFromProduct(getActivity(),
								selectedProduct, qty, instruction, serialNumber);
						ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHand = null;
						Boolean binLocationStockAvailbale = false;
						if (retailQSRBillingActivity != null) {
							String filterExpression;
							// Stock is read for the line's bin when it has one and for the variant
							// when one was scanned.
							if (ValidationHelper.isNullOrEmpty(cartItem.getBinLocationID())) {
								filterExpression = "ProductCode = '" + sqlValue.apply(cartItem.getProductCode())
										+ "'";
							} else {
								filterExpression = "ProductCode = '" + sqlValue.apply(cartItem.getProductCode())
										+ "' AND BinLocationID= '" + sqlValue.apply(cartItem.getBinLocationID())
										+ "'";
							}
							if (!ValidationHelper.isNullOrEmpty(variantCode)) {
								filterExpression = filterExpression + " AND VariantCode = '" + sqlValue.apply(variantCode) + "'";
							}
							productStockInHand = BL_INV_Management.getProductStockInHandBinwse(filterExpression, null);

							binLocationStockAvailbale = checkForStockInBinLocation(productStockInHand,
									cartItem.getProductCode());
						}
						// Sales invoices enforce stock for products that disallow negative stock:
						// no row stops the add; zero stock or too high a quantity offers another
						// bin when one has stock, otherwise refuses.
						if (Enumerators.BillingScreenMode.SALESINVOICE.equals(cart.getBillingScreenMode())) {
							if (!cartItem.isAllowNegativeStock()) {
								if (productStockInHand == null || productStockInHand.isEmpty()) {
									UiHelper.showSnackBarMessage(btnProceedToCart,
											getString(R.string.txt_pls_add_stock),
											0, Enumerators.MessageType.Warning);
									return;
								}
								if (productStockInHand.get(0).getStockInHand() == 0
										|| cartItem.getQuantity() > ValueFormatter.convertToDouble(
												String.valueOf(productStockInHand.get(0).getStockInHand()))) {
									if (Boolean.TRUE.equals(binLocationStockAvailbale)) {
										dialogueSelectBinLocation(cartItem.getProductCode(), null,
												cartItem.getVariantCode(), cartItem, isFromVoiceScan);
										return;
									} else {
										UiHelper.showSnackBarMessage(btnProceedToCart,
												getString(R.string.txt_pls_add_stock),
												0, Enumerators.MessageType.Warning);
										cartItem.setQuantity(cartItem.getQuantity() - 1);
										return;
									}
								}
							}
						}
						// Only a line that passed the checks reaches the cart, and modifiers are
						// offered next.
						ObjectHolder.getCart(getActivity()).addItemToCart(cartItem);
						isItemContainsModifiers(cartItem.getProductCode(), null);
					} else {
						ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHand = null;
						// For existing lines outside return mode, the new quantity is set first
						// and rolled back by one when the invoice stock check fails.
						if (!cart.isReturnMode()) {
							cartItem.setQuantity(qty);
							if (retailQSRBillingActivity != null) {
								if (cartItem.getBinLocationID() != null) {
									productStockInHand = BL_INV_Management.getProductStockInHandBinwse(
											"ProductCode = '" + sqlValue.apply(cartItem.getProductCode()) + "'"
													+ " AND " + "BinLocationID='" + sqlValue.apply(cartItem.getBinLocationID()) + "' ",
											null);
								} else {
									productStockInHand = BL_INV_Management.getProductStockInHandBinwse(
											"ProductCode = '" + sqlValue.apply(cartItem.getProductCode()) + "'",
											null);
								}
							}
							if (!cartItem.isAllowNegativeStock() && Enumerators.BillingScreenMode.SALESINVOICE
									.equals(cart.getBillingScreenMode())) {
								if (productStockInHand == null || productStockInHand.isEmpty()) {
									UiHelper.showSnackBarMessage(btnProceedToCart,
											getString(R.string.txt_pls_add_stock),
											0, Enumerators.MessageType.Warning);
									return;
								}
								if (productStockInHand.get(posion).getStockInHand() == 0 ||
										cartItem.getQuantity() > ValueFormatter.convertToDouble(String.valueOf(
												productStockInHand.get(posion).getStockInHand()))) {
									UiHelper.showSnackBarMessage(btnProceedToCart,
											getString(R.string.txt_pls_add_stock),
											0, Enumerators.MessageType.Warning);
									cartItem.setQuantity(cartItem.getQuantity() - 1);
									return;
								}
							}
						} else {
							// In return mode a quantity above the invoice quantity is refused with
							// a warning, and the line keeps its old quantity.
							if (qty <= selectedProduct.getReturnQuantity()) {
								cartItem.setQuantity(qty);
							} else {
								EffiaCustomAlertDialog.showCustomPositiveDialog(getActivity(),
										getString(R.string.warning_title),
										getString(R.string.return_qty_greater_than_ordered),
										0, getString(R.string.close),
										(view, dialog) -> dialog.dismiss());
							}
						}
						isItemContainsModifiers(cartItem.getProductCode(), null);
					}

					// Updates the last-added panel and plays the scan sound for camera scans, then
					// recalculates and refreshes.
					continueAddindToCart(cartItem, isFromCameraScan);
					if(cartItem!=null){
						if(isFromCameraScan)
						{
							UiHelper.playSound(requireContext(), R.raw.barcode_scan);
						}
						cart.getAllCartItems().size();
						last_added_item.setText(getResources().getString(R.string.last_added_item));
						scanned_prod_text.setText(cartItem.getProduct());
						last_added_item_qty.setText(UiHelper
								.convertDoubleToDisplayString(cartItem.getQuantity(),cartItem.isAllowFractionalQuantity()));
						tv_demox.setVisibility(View.VISIBLE);
					}
					else{
						last_added_item.setText("");
						scanned_prod_text.setText("");
						last_added_item_qty.setText("");
						tv_demox.setVisibility(View.GONE);
					}
					ObjectHolder.getCart(getActivity()).recalculateCart(getActivity(), null, true);
					isFromClick = false;
					bindBillingGridAdapter(null);
					bindTotal();
					retailQSRBillingActivity.bindCart();
					bindTotal();
					// The refresh can reset panels, so barcode or voice mode is applied again.
					if (getIsBarCodeSelected()) {
						toggleEntryMode(1);
					} else if (isVoiceModeSelected) {
						toggleEntryMode(2);
					}

					// Products whose manage-by code is S or B, or any product when quantity edit
					// is on, open the editor with the new quantity so details can be filled in.
					String mode = BL_APP_Management.getValue(
							"SELECT ProductManageByCode FROM VU_INV_Products WHERE ProductCode = '"
									+ sqlValue.apply(selectedProduct.getProductCode()) + "'",
							null);
					if ("S".equals(mode) || "B".equals(mode) || showQuantityEdit) {
						Intent intentP = new Intent(getActivity(), BillingProductEditActivity.class);
						intentP.putExtra("Mode", mode);
						intentP.putExtra("ProductCode", selectedProduct.getProductCode());
						intentP.putExtra("FROM", "BARCODEORVOICESHOWQUNT");
						if (!ValidationHelper.isNullOrEmpty(selectedProduct.getVariantCode())) {
							intentP.putExtra("VariantCode", selectedProduct.getVariantCode());
						}
						intentP.putExtra("Quantity", cartItem.getQuantity());
						startActivity(intentP);
					} else {
						// Adjustments always open the editor, since their quantity is entered
						// there.
						if (cart.isInventoryAdjustmentMode()) {
							Intent intentP = new Intent(getActivity(), BillingProductEditActivity.class);
							intentP.putExtra("ProductCode", selectedProduct.getProductCode());
							intentP.putExtra("FROM", "BARCODEORVOICESHOWQUNT");
							intentP.putExtra("Quantity", cartItem.getQuantity());
							startActivity(intentP);
						}

					}
					// Scanning is re-enabled after each handled code.
					releaseZXingCamera();
				}
			} else {
				// An unknown code opens the generic search with the scanned text and pauses the
				// camera until the user comes back.
				Intent intent = new Intent(getActivity(), GenericSearchActivity.class);
				intent.putExtra("SearchScreen", "RetailQSRBilling");
				intent.putExtra("SearchData", barcodeText);
				JustBillingApplication.getJbContext().setSearchOpen(true);
				UiHelper.startActivityWithoutFinish(getActivity(), intent);
				mZingScannerView.pause();
			}
		}
	}

    public void setScanning(boolean scan) {
        this.allowScan = scan;
    }

    public boolean getIsBarCodeSelected() {
        return this.isBarCodeSelected;
    }

    /**
     * Refreshes the last-added panel for the item, or clears it when the item is null, plays the
     * scan sound when asked, recalculates the shared cart and rebinds grid, totals and cart.
     */
    private void continueAddindToCart(final CartItem item, final boolean isLastCartItem) {
        if (item != null) {
            if (isLastCartItem) {
                UiHelper.playSound(requireContext(), R.raw.barcode_scan);
            }
            cart.getAllCartItems().size();
            last_added_item.setText(getResources().getString(R.string.last_added_item));
            scanned_prod_text.setText(item.getProduct());
            last_added_item_qty.setText(UiHelper.convertDoubleToDisplayString(item.getQuantity(), item.isAllowFractionalQuantity()));
            tv_demox.setVisibility(View.VISIBLE);
        } else {
            last_added_item.setText("");
            scanned_prod_text.setText("");
            last_added_item_qty.setText("");
            tv_demox.setVisibility(View.GONE);
        }

        // Recalculation happens before the grid copies quantities back.
        Cart cart = ObjectHolder.getCart(getActivity());
        cart.recalculateCart(getActivity(), null, true);

        isFromClick = false;
        bindBillingGridAdapter(null);
        bindTotal();
        retailQSRBillingActivity.bindCart();
        bindTotal();
    }


    /**
     * Collects one signature per required document before saving a requisition order. The dialog
     * cannot be dismissed from outside; each save adds a signature with the chosen document type,
     * and the order is saved once noOfDocuments signatures exist.
     */
    private void showSignaturePopup(SpinnerData documentType) {
        Dialog dialog_signature = new Dialog(getActivity());
        SignaturePad mSignaturePad;
        dialog_signature.setContentView(R.layout.custom_dialog_transaction_signature);
        mSignaturePad = dialog_signature.findViewById(R.id.signature_pad);
        dialog_signature.setCancelable(false);

        Button btn_clear = (Button) dialog_signature.findViewById(R.id.btn_clear);
        Button btn_save = (Button) dialog_signature.findViewById(R.id.btn_ok);
        ImageView img_cancel = dialog_signature.findViewById(R.id.img_cancel);
        EffiaCustomSpinner spn_document_type = (EffiaCustomSpinner) dialog_signature.findViewById(R.id.spn_document_type);
        // The document types come from the document type table, showing the name and carrying the
        // ID.
        spn_document_type.bindSpinner(getActivity(), spn_document_type, "COM_DocumentTypes", "DocumentType", "DocumentTypeID",
                null, COM_DocumentType.class, true);

        btn_clear.setOnClickListener(v -> {
            mSignaturePad.clear();
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            ProgressDialog pDialog = null;

            @Override
            public void onClick(View view) {
                // A null bitmap means nothing was drawn and the user is asked to sign.
                Bitmap signatureBitmap = mSignaturePad.getTransparentSignatureBitmap(true);
                pDialog = UiHelper.showLoading(getActivity(), getString(R.string.saving_signature), null);
                if (signatureBitmap != null) {
                    pDialog.dismiss();
                    boolean isAllSignaturesCollected = false;
                    Payment tempPaymentDetails = ObjectHolder.getPaymentDetails(getActivity());
                    BitMapItem bitmapItem = new BitMapItem();
                    bitmapItem.setBitmap(signatureBitmap);

                    SpinnerData selectedDocType = (SpinnerData) spn_document_type.getSelectedItem();
                    int docType = 0;
                    // No choice or -1 saves the signature with document type 0.
                    if (selectedDocType != null && !ValidationHelper.isNullOrEmpty(selectedDocType.getValue()) && !selectedDocType.getValue().equals("-1")) {
                        docType = Integer.parseInt(selectedDocType.getValue());
                    }

                    bitmapItem.setDocumentType(docType);
                    tempPaymentDetails.getCart().setSignatureDocument(bitmapItem);

                    // E.g. with 2 required documents, the first save clears the pad for the next
                    // signature and the second save triggers the order.
                    if (noOfDocuments == tempPaymentDetails.getCart().getSignatureDocument().size()) {
                        isAllSignaturesCollected = true;
                    }
                    // Once a signature exists the cancel icon and its container are hidden, so
                    // collection cannot be abandoned halfway.
                    if (!tempPaymentDetails.getCart().getSignatureDocument().isEmpty()) {
                        img_cancel.setVisibility(View.GONE);
                        ((View) img_cancel.getParent()).setVisibility(View.GONE);
                    }
                    if (!isAllSignaturesCollected) {
                        mSignaturePad.clear();
                    }
                    if (isAllSignaturesCollected) {
                        try {
                            // The order is saved for the branch picked in the branch popup, which
                            // arrives here as documentType.
                            tempPaymentDetails.getCart().setRequisitionOrderNo(BL_PUR_Management.saveRequisitionOrder(getActivity(), tempPaymentDetails.getCart(), ValueFormatter.convertToInt(documentType.getValue()), null));
                        } catch (Exception ex) {
                            Log.e("exp", ">>>" + ex.getLocalizedMessage());
                        }
                        // As in the branch popup, a missing or very short order number counts as
                        // failure and the dialog stays open.
                        if (ValidationHelper.isNullOrEmpty(tempPaymentDetails.getCart().getRequisitionOrderNo()) || tempPaymentDetails.getCart().getRequisitionOrderNo().length() <= 2) {
                            UiHelper.showSnackBarMessage(llNoProductsToDisplay, getString(R.string.msg_req_order_upload_fail), 0, Enumerators.MessageType.Error);
                        } else {
                            generateRequisitionOrder(tempPaymentDetails);
                            dialog_signature.cancel();
                        }
                    }
                } else {
                    UiHelper.hideProgressWithMsg(pDialog, getString(R.string.msg_provide_signature), getActivity(), llNoProductsToDisplay);
                }


            }
        });
        img_cancel.setOnClickListener(v -> {
            dialog_signature.cancel();
        });
        dialog_signature.show();
    }

    /**
     * Stores the payment, delivers the document, opens the preview with the order number and
     * clears the cart after the preview starts.
     */
    private void generateRequisitionOrder(Payment tempPaymentDetails) {
        ObjectHolder.setPaymentDetails(tempPaymentDetails);
        ObjectHolder.getBillHelper(getActivity()).deliverBill(tempPaymentDetails, false, getActivity(), true);

        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("INVOICENO", tempPaymentDetails.getCart().getRequisitionOrderNo());
        intent.putExtra("screenMode", Enumerators.TransactionType.REQUISITION_ORDER.getValue());
        intent.putExtra("RECALLFROM", ObjectHolder.getCart(getActivity()).getRecallFrom());
        try {
            // The product stock report return flag is passed on only when the arguments contain
            // it; missing arguments are caught and logged.
            if (getArguments().containsKey("BACK_TO_PRODUCTSTOCKREPORT")) {
                if (getArguments().getBoolean("BACK_TO_PRODUCTSTOCKREPORT"))
                    intent.putExtra("BACK_TO_PRODUCTSTOCKREPORT", true);
                else intent.putExtra("BACK_TO_PRODUCTSTOCKREPORT", false);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        UiHelper.startActivityWithFinish(getActivity(), intent);
        ObjectHolder.clearCart(getActivity());
    }

    /**
     * Variant spinner dialog for adding, removing or editing a matrix product. Remove lists only
     * variants already in the cart; add and edit list active variants priced in the current list,
     * or returnable invoice lines in return mode. A search box narrows the list by name.
     */
    private void showVarientPopup(final String productCode, String productDescription,
                                  final View appLayout,
                                  final Enumerators.showVariantPopupSource varientPopupSource) {

        LayoutInflater factory = LayoutInflater.from(requireContext());

        ArrayList<INV_ProductVariant> productVariant = null;
        View view = factory.inflate(R.layout.custom_dialog_show_varients, null);
        LinearLayout layout_varient = (LinearLayout) view.findViewById(R.id.layout_varient);
        EffiaCustomSpinner spn_varient = (EffiaCustomSpinner) view.findViewById(R.id.spn_varient);
        Button btn_varient = (Button) view.findViewById(R.id.btn_show_varients);
        btn_varient.setVisibility(View.GONE);
        TextView lbl_varient = (TextView) view.findViewById(R.id.txt_product_varient);
        TextView txt_product_name = (TextView) view.findViewById(R.id.txt_product_name);
        txt_product_name.setText(productDescription);
        EffiaEditText txt_variant_search = (EffiaEditText) view.findViewById(R.id.txt_variant_search);
        ViewHelper.setControlMandatoryColor(lbl_varient);
        RecyclerView rcv_varients = view.findViewById(R.id.rcv_varients);
        txt_variant_search.setHint(getString(R.string.Search_hint));
        rcv_varients.setVisibility(View.GONE);
        layout_varient.setVisibility(View.VISIBLE);
        ArrayList<String> variantList = new ArrayList<>();
        // String.valueOf turns a null code into the text null before quotes are doubled.
        final String productCodeLiteral = escapeSql(productCode);

        // For removal each cart variant code is quoted for the IN list, e.g. 'V1','V2'.
        if (productCode != null && Enumerators.showVariantPopupSource.Remove.equals(varientPopupSource)) {
            productVariant = cart.getProductVariantsForProduct(productCode);
            for (INV_ProductVariant inv_productVariant : productVariant) {
                variantList.add("'" + escapeSql(inv_productVariant.getVariantCode()) + "'");
            }
        }

        String priceListFilter = "";
        // Add and long press show only variants present in the context price list.
        if (productCode != null && (Enumerators.showVariantPopupSource.Add.equals(varientPopupSource) || Enumerators.showVariantPopupSource.LongPress.equals(varientPopupSource))) {
            // Return mode lists only variants still available to return from the original invoice.
            if (ObjectHolder.getCart(getActivity()).isReturnMode()) {
                String salesInvoiceNo = ObjectHolder.getCart(getActivity()).getReturnInvoiceNo();
                priceListFilter = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems WHERE ProductCode='" + productCodeLiteral + "' AND PriceListCode='" + escapeSql(JustBillingApplication.getJbContext().getPriceListCode()) + "')";
                spn_varient.bindSpinner(getActivity(), spn_varient, "VU_SAL_ReturnInwardLinesAvailable4Invoice", "Variant", "VariantCode",
                        "SalesInvoiceNo='" + escapeSql(salesInvoiceNo) + "' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter, VU_SAL_ReturnInwardLine.class, true);
            } else {
                priceListFilter = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems WHERE ProductCode='" + productCodeLiteral + "' AND PriceListCode='" + escapeSql(JustBillingApplication.getJbContext().getPriceListCode()) + "')";
                spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                        "Active='Y' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter, INV_ProductVariant.class, true);
            }
        } else if (productVariant != null && !productVariant.isEmpty()) {
            spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                    "ProductCode='" + productCodeLiteral + "' AND VariantCode IN(" + TextUtils.join(",", variantList) + ")", INV_ProductVariant.class, true);
        }
        txt_variant_search.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the spinner with a LIKE filter on the variant name; an
                // empty search restores the full list.
                String searchString = txt_variant_search.getText() == null ? "" : txt_variant_search.getText().toString();
                // escape quotes so the typed text stays inside the SQL string literal
                searchString = searchString.replace("'", "''");
                ArrayList<INV_ProductVariant> productVariants = null;
                ArrayList<String> variantList = new ArrayList<>();
                if (productCode != null && Enumerators.showVariantPopupSource.Remove.equals(varientPopupSource)) {
                    productVariants = cart.getProductVariantsForProduct(productCode);
                    for (INV_ProductVariant inv_productVariant : productVariants) {
                        variantList.add("'" + escapeSql(inv_productVariant.getVariantCode()) + "'");
                    }
                }
                if (!ValidationHelper.isNullOrEmpty(searchString)) {

                    if (productCode != null && (Enumerators.showVariantPopupSource.Add.equals(varientPopupSource) || Enumerators.showVariantPopupSource.LongPress.equals(varientPopupSource))) {
                        String priceListFilter = "", priceList = priceListCode;
                        priceListFilter = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems WHERE ProductCode='" + productCodeLiteral + "' AND PriceListCode='" + escapeSql(JustBillingApplication.getJbContext().getPriceListCode()) + "')";

                        spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                                "Active='Y' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter + " AND Variant LIKE '%" + searchString + "%'", INV_ProductVariant.class, true);
                        ArrayList<String> users = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode",
                                "Active='Y' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter + " AND Variant LIKE '%" + searchString + "%'", INV_ProductVariant.class);
                        // The spinner is disabled when no active variant matches the search.
                        if (!users.isEmpty() && users != null) {
                            spn_varient.setClickable(true);
                            spn_varient.setEnabled(true);

                        } else {
                            spn_varient.setClickable(false);
                            spn_varient.setEnabled(false);

                        }

                    } else if (productVariants != null && !productVariants.isEmpty()) {
                        spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                                "ProductCode='" + productCodeLiteral + "' AND VariantCode IN(" + TextUtils.join(",", variantList) + ") AND Variant LIKE '%" + searchString + "%'", INV_ProductVariant.class, true);
                    }
                } else {
                    if (productCode != null && (Enumerators.showVariantPopupSource.Add.equals(varientPopupSource) || Enumerators.showVariantPopupSource.LongPress.equals(varientPopupSource))) {
                        String priceListFilter = "", priceList = priceListCode;
                        priceListFilter = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems WHERE ProductCode='" + productCodeLiteral + "' AND PriceListCode='" + escapeSql(JustBillingApplication.getJbContext().getPriceListCode()) + "')";
                        spn_varient.setClickable(true);
                        spn_varient.setEnabled(true);
                        spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                                "Active='Y' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter, INV_ProductVariant.class, true);

                    } else if (productVariants != null && !productVariants.isEmpty()) {
                        spn_varient.setClickable(true);
                        spn_varient.setEnabled(true);

                        spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                                "ProductCode='" + productCodeLiteral + "' AND VariantCode IN(" + TextUtils.join(",", variantList) + ")", INV_ProductVariant.class, true);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        // OK passes the chosen variant on according to the source; it records the spinner
        // position, hides the keyboard and re-enables scanning whether or not a variant was
        // picked.
        EffiaCustomAlertDialog.showOkCancelDialog(requireContext(), null, null, 0,
                (v, dialog) -> {

                    SpinnerData varientSpnDATA = (SpinnerData)
                            spn_varient.getSelectedItem();
                    posion = spn_varient.getSelectedItemPosition();
                    if (varientSpnDATA != null) {
                        String varientCode = varientSpnDATA.getValue();

                        switch (varientPopupSource) {
                            case Add:
                                if (appLayout != null) {
                                    // A popup opened from a grid row adds as a non-camera variant
                                    // pick in the GO and line break format.
                                    onBarCodeRead(productCode + "GO" + "\n" + varientCode, false, false, true);
                                } else {
                                    // A popup opened from a scan keeps the barcode mode flag as
                                    // the camera flag.
                                    onBarCodeRead(productCode + "GO" + "\n" + varientCode, isBarCodeSelected, false, true);
                                }
                                break;
                            case Remove:
                                removeItemsFromCart(productCode, varientCode);
                                break;
                            case LongPress:
                                onItemLongClickVariants(appLayout, varientCode);
                                break;
                            default:
                                break;
                        }
                    }
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txt_variant_search.getWindowToken(), 0);
                    releaseZXingCamera();
                    dialog.dismiss();
                }, (v, dialog) -> {

                    releaseZXingCamera();
                    dialog.dismiss();

                }, view);


    }

    /**
     * Doubles single quotes without adding outer quotes, so callers wrap the result themselves;
     * null becomes the text null.
     */
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Opens the editor for a chosen variant: product and variant from the row, the cart quantity
     * or 1.0, and the product row loaded as the selected item for the editor.
     */
    private void onItemLongClickVariants(View view, String clickedVarientCode) {

        LinearLayout llItemWrapper = (LinearLayout) view;

        Intent intent = new Intent(getActivity(), BillingProductEditActivity.class);

        TextView txtProductColumn = (TextView) llItemWrapper.findViewById(R.id.txt_product_code);

        intent.putExtra("ProductCode", txtProductColumn.getText().toString());
        intent.putExtra("VariantCode", clickedVarientCode);
        // Only a line with a non-zero quantity supplies its quantity; otherwise the editor starts
        // at 1.0.
        CartItem cartItem = cart.getCartItem(txtProductColumn.getText().toString(),clickedVarientCode);
        if(cartItem != null && cartItem.getQuantity() != 0.0) {
            intent.putExtra("Quantity",ValueFormatter.convertToDoubleWithLocale(String.valueOf(cartItem.getQuantity())));
        }
        else{
            intent.putExtra("Quantity",1.0);
        }

        ArrayList<VU_INV_ProductForBilling> products = null;

        String priceListCodeToUse;
        // In return mode the selected item comes from the return invoice's products.
        if(ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
            String invoiceNo = ObjectHolder.getCart(getActivity()).getReturnInvoiceNo();
            products = BL_SAL_Management.getReturnInvoiceProducts(getActivity(), invoiceNo, null, null, null, null);
        }
        else {

            int pricelistId = ObjectHolder.getCart(this.getActivity()).getPriceListID();
            if (pricelistId > 0) {
                // sqlLiteral adds the surrounding quotes itself, so the code is not wrapped again.
                String filter = "ProductCode= " + sqlLiteral(txtProductColumn.getText().toString())+" AND PriceListID = '"+pricelistId+"'";
                products = BL_SAL_Management.getProductsForBilling(getActivity(), filter, null, "ProductCode,PriceListID", limit, offset, null);

            } else {

                String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                if (ValidationHelper.isNullOrEmpty(priceListCode)) {
                    priceListCodeToUse = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(), null);
                } else {
                    priceListCodeToUse = priceListCode;
                }

                String filter = "ProductCode= " + sqlLiteral(txtProductColumn.getText().toString())+" AND PriceListCode = "+sqlLiteral(priceListCodeToUse);
                products = BL_SAL_Management.getProductsForBilling(getActivity(), filter, null, "ProductCode,PriceListID", limit, offset, null);

            }
        }

        // Without a matching row the editor opens with whatever selected item was set before.
        if (products != null && !products.isEmpty()) {
            ObjectHolder.setSelectedItem(products.get(0));
        }
        intent.putExtra("PriceListCode", retailQSRBillingActivity.getProductPriceListCode());
        UiHelper.startActivityWithoutFinish(getActivity(), intent);
    }

    /**
     * Option-by-option variant picker: one row of radio buttons per option, first value
     * preselected. On OK the chosen values are joined into a variant code in both orders and the
     * first active match is added, removed or edited; no match shows an error and keeps the dialog
     * open.
     */
    private void showVariantSelectionPopup(String code, final View view,
                                           final Enumerators.showVariantPopupSource showVariantPopupSource)
    {
        if(code!=null)
        {
            // Options are read in OptionID order, which getVariantOptions needs for grouping.
            String whereClause="ProductCode="+sqlLiteral(code);
            ArrayList<INV_ProductVariantOptions> options;
            options=DBOperations.getData(getActivity(), "INV_ProductVariantOptions",null,whereClause,"OptionID ASC",null, INV_ProductVariantOptions.class,null);
            if(options!=null && !options.isEmpty()) {
                final String service_code = code;
                ArrayList<VariantOptions> variantOptionsList = getVariantOptions(options);
                if(variantOptionsList!=null && !variantOptionsList.isEmpty()){

                    LayoutInflater li = LayoutInflater.from(requireContext());
                    @SuppressLint("InflateParams") final View promptsView = li.inflate(R.layout.custom_dialog_variant_selection, null);
                    LinearLayout linearLayout = (LinearLayout) promptsView.findViewById(R.id.layout_variant);
                    final TextView txtErrorCode = (TextView) promptsView.findViewById(R.id.txt_error_code);
                    txtErrorCode.setVisibility(View.INVISIBLE);
                    Button okButton=(Button)promptsView.findViewById(R.id.btn_ok);

                    // One label and one row of radio buttons per variant option
                    for (int i = 0; i < variantOptionsList.size(); i++) {
                        final VariantOptions variantOptions = variantOptionsList.get(i);
                        final TextView txtOptionName = new TextView(getActivity());

                        txtOptionName.setText(variantOptions.getOptionName());
                        txtOptionName.setPadding(6, 0, 6, 6);
                        txtOptionName.setTextColor(getActivity().getResources().getColor(R.color.textColorHintDark));
                        txtOptionName.setTypeface(Typeface.SANS_SERIF);
                        linearLayout.addView(txtOptionName);

                        HorizontalScrollView hsOptionValue = new HorizontalScrollView(getActivity());
                        RadioGroup rgHorizontalButtons = new RadioGroup(getActivity());
                        rgHorizontalButtons.setOrientation(RadioGroup.HORIZONTAL);
                        rgHorizontalButtons.setBackground(getActivity().getResources().getDrawable(R.drawable.blue_back_only_line_sharpcorner));
                        rgHorizontalButtons.setOnCheckedChangeListener((radioGroup, i1) -> {
                            txtErrorCode.setText("");
                            txtErrorCode.setVisibility(View.INVISIBLE);
                        });

                        int length = variantOptions.getOptionValues().size();
                        RadioButton[] rButton = new RadioButton[length];
                        for (int k = 0; k < length; k++) {
                            rButton[k] = new RadioButton(getActivity());
                            rButton[k].setTag(variantOptions.getOptionValues().get(k));
                            rButton[k].setText((CharSequence) variantOptions.getOptionValues().get(k));
                            rgHorizontalButtons.addView(rButton[k]);
                        }
                        // Selecting the first value makes every option row start with a choice, so
                        // the OK handler always finds a checked button.
                        rButton[0].setChecked(true);
                        hsOptionValue.addView(rgHorizontalButtons);
                        linearLayout.addView(hsOptionValue);
                        okButton.setOnClickListener(view1 -> {

                        });
                    }

                    EffiaCustomAlertDialog.showOkCancelDialog(requireContext(), null, null, 0, (view12, dialog) -> {

                        // Child views alternate between an option label and its scroll row; only
                        // scroll rows hold selections.
                        int childLayoutCount = linearLayout.getChildCount();
                        StringBuilder resultCodeBuffer = new StringBuilder();
                        StringBuilder resultCodeBufferAsc=new StringBuilder();
                        // Selected values joined in reverse option order
                        for (int i = childLayoutCount; i > 0; i--) {
                            // The first pass starts at the child count, one past the last index;
                            // that position returns null and is skipped.
                            View layouCode = linearLayout.getChildAt(i);
                            if (layouCode instanceof HorizontalScrollView) {

                                RadioGroup radioGroup = (RadioGroup) ((HorizontalScrollView) layouCode).getChildAt(0);
                                resultCodeBuffer
                                        .append(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())
                                                .getTag().toString()).append("-");

                            }
                        }
                        // Selected values joined in option order
                        for (int i=0;i<childLayoutCount;i++){
                            View layoutCode2 = linearLayout.getChildAt(i);
                            if (layoutCode2 instanceof HorizontalScrollView) {
                                RadioGroup radioGroup2 = (RadioGroup) ((HorizontalScrollView) layoutCode2).getChildAt(0);
                                resultCodeBufferAsc.append(radioGroup2.findViewById(radioGroup2.getCheckedRadioButtonId()).getTag().toString());
                                resultCodeBufferAsc.append("-");
                            }
                        }

                        // The trailing dash is dropped and the product code is put in front, e.g.
                        // values M then Red under P1 give P1-M-Red in option order and P1-Red-M in
                        // reverse.
                        StringBuilder copyDecBuffer = new StringBuilder(resultCodeBuffer.substring(0, resultCodeBuffer.length() - 1));
                        StringBuilder copyAscBuffer = new StringBuilder(resultCodeBufferAsc.substring(0 , resultCodeBufferAsc.length() - 1));
                        copyDecBuffer.insert(0, service_code + "-");
                        copyAscBuffer.insert(0, service_code + "-");
                        switch (showVariantPopupSource) {
                            case Add:
                                if (view != null) {
                                    // The reverse-order code is tried first, then the option-order
                                    // code.
                                    StringBuilder variantCodeFinal = copyDecBuffer;

                                    String where = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems" +
                                            " WHERE ProductCode=" + sqlLiteral(service_code) +
                                            " AND PriceListCode=" + sqlLiteral(JustBillingApplication.getJbContext().getPriceListCode()) +
                                            ")";

                                    ArrayList<String> activeVariantCodes;
                                    activeVariantCodes = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode", "Active='Y' AND ProductCode=" + sqlLiteral(service_code) + " AND " + where, INV_ProductVariant.class);
                                    // Only codes of active variants priced in the current list are
                                    // accepted.
                                    if(activeVariantCodes.contains(variantCodeFinal.toString()))
                                    {
                                        onBarCodeRead(service_code + "GO\n" + variantCodeFinal.toString(), false, false, true);
                                    }
                                    else {
                                        StringBuilder variantCodeFinalAsc = copyAscBuffer;
                                        if (activeVariantCodes.contains(variantCodeFinalAsc.toString())){
                                            onBarCodeRead(service_code + "GO\n" + variantCodeFinalAsc.toString(), false, false, true);
                                            variantCodeFinal = variantCodeFinalAsc;
                                        } else {

                                            // Returning here skips the dismiss, so the dialog
                                            // stays open showing the error.
                                            txtErrorCode.setText(R.string.variant_not_active);
                                            txtErrorCode.setTextColor(Color.parseColor("#ff0000"));
                                            txtErrorCode.setVisibility(View.VISIBLE);
                                            return;

                                        }
                                    }

                                    // Products whose manage-by code is S or B also open the editor
                                    // for the chosen variant with the cart quantity.
                                    String productManageCode = BL_APP_Management.getValue("SELECT ProductManageByCode FROM VU_INV_Products WHERE ProductCode = " + sqlLiteral(service_code), null);
                                    if (productManageCode != null && (productManageCode.equals("S") || productManageCode.equals("B"))) {
                                        Intent inputIntent = new Intent(getActivity(), BillingProductEditActivity.class);
                                        inputIntent.putExtra("Mode", productManageCode);
                                        inputIntent.putExtra("ProductCode", service_code);
                                        if (!ValidationHelper.isNullOrEmpty(String.valueOf(variantCodeFinal))) {
                                            inputIntent.putExtra("VariantCode", String.valueOf(variantCodeFinal));
                                        }
                                        inputIntent.putExtra("Quantity", getCart().getQuantityForCartItem(service_code));
                                        // A negative request code starts the editor without
                                        // expecting a result.
                                        getActivity().startActivityForResult(inputIntent, -1);
                                    }
                                } else {
                                    // Without a row view, e.g. after a scan, the match is added
                                    // and no editor opens; no match leaves the dialog without an
                                    // error.
                                    final ArrayList<String> variantCodes = new ArrayList<>();

                                    StringBuilder variantCodeFinal = copyDecBuffer;

                                    String where = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems" +
                                            " WHERE ProductCode=" + sqlLiteral(service_code) +
                                            " AND PriceListCode=" + sqlLiteral(JustBillingApplication.getJbContext().getPriceListCode()) +
                                            ")";
                                    ArrayList<String> activeVariantCodes = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode", "Active='Y' AND ProductCode=" + sqlLiteral(service_code) + " AND " + where, INV_ProductVariant.class);
                                    if(activeVariantCodes.contains(variantCodeFinal.toString())){
                                        onBarCodeRead(service_code + "GO\n" + variantCodeFinal, false, false, true);
                                    }else {
                                        StringBuilder variantCodeFinalAsc = copyAscBuffer;
                                        if(activeVariantCodes.contains(variantCodeFinalAsc.toString())){
                                            onBarCodeRead(service_code + "GO\n" + variantCodeFinalAsc, false, false, true);
                                        }
                                    }
                                }
                                break;

                            case Remove:
                                // Removal only considers variants already in the cart for this
                                // product.
                                ArrayList<String> quotedVariantCodes = new ArrayList<>();
                                ArrayList<INV_ProductVariant> productVariants;
                                productVariants = cart.getProductVariantsForProduct(service_code);
                                ArrayList<String> removeVariants = new ArrayList<>();
                                for (INV_ProductVariant variant : productVariants) {
                                    quotedVariantCodes.add(sqlLiteral(variant.getVariantCode()));
                                }

                                if (productVariants != null && !productVariants.isEmpty()) {

                                    removeVariants = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode", "ProductCode=" + sqlLiteral(service_code) + " AND VariantCode IN(" + TextUtils.join(",", quotedVariantCodes) + ")", INV_ProductVariant.class);
                                }

                                if(removeVariants.contains(copyDecBuffer.toString())){
                                    removeItemsFromCart(service_code,copyDecBuffer.toString());
                                }
                                else {

                                    if(removeVariants.contains(copyAscBuffer.toString())){
                                        removeItemsFromCart(service_code,copyAscBuffer.toString());
                                    }
                                    else {
                                        txtErrorCode.setText(R.string.variant_not_active);
                                        txtErrorCode.setTextColor(Color.parseColor("#ff0000"));
                                        txtErrorCode.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                                break;

                            // Long press edits the first active match; none shows the error.
                            case LongPress:
                                String whereClauseForVariantSet = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems" +
                                        " WHERE ProductCode=" + sqlLiteral(service_code) +
                                        " AND PriceListCode=" + sqlLiteral(JustBillingApplication.getJbContext().getPriceListCode()) +
                                        ")";

                                ArrayList<String> activeVariantsCode = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode", "Active='Y' AND ProductCode=" + sqlLiteral(service_code) + " AND " + whereClauseForVariantSet, INV_ProductVariant.class);

                                if(activeVariantsCode.contains(copyDecBuffer.toString())){
                                    onItemLongClickVariants(view, copyDecBuffer.toString());
                                }else if(activeVariantsCode.contains(copyAscBuffer.toString())){
                                    onItemLongClickVariants(view, copyAscBuffer.toString());
                                }else {
                                    txtErrorCode.setText(R.string.variant_not_active);
                                    txtErrorCode.setTextColor(Color.parseColor("#ff0000"));
                                    txtErrorCode.setVisibility(View.VISIBLE);
                                    return;
                                }
                                break;
                        }
                        // Reached only after a successful add, remove or edit.
                        dialog.dismiss();

                    },(view1,dialog)->{
                        dialog.dismiss();
                    },promptsView);
                }
            }
        }
    }

    /**
     * Groups option rows into one entry per option, e.g. (1, Size, S), (1, Size, M), (2, Color,
     * Red) become Size with S and M, and Color with Red. The input must be non-empty and sorted by
     * OptionID, or one option splits into several groups.
     */
    private ArrayList<VariantOptions> getVariantOptions(ArrayList<INV_ProductVariantOptions> optionsData) {

        ArrayList<VariantOptions> variantOptionsArrayList = new ArrayList<>();

        int count = optionsData.size();
        int tempOptionID = optionsData.get(0).getOptionID();
        String optionName = optionsData.get(0).getOptionName();
        VariantOptions variantOptions = new VariantOptions(optionName, tempOptionID);
        // Rows are ordered by OptionID; group consecutive rows into one VariantOptions each
        for( int i = 0 ; i < count ; i++ ) {

            // Rows of the current option add their value; a new OptionID closes the group and
            // starts the next.
            if( optionsData.get(i).getOptionID() == tempOptionID ) {
                variantOptions.addOptionValue(optionsData.get(i).getOptionValue());
            }else {

                variantOptionsArrayList.add(variantOptions);
                tempOptionID = optionsData.get(i).getOptionID();
                optionName = optionsData.get(i).getOptionName();
                variantOptions = new VariantOptions(optionName, tempOptionID);
                variantOptions.addOptionValue(optionsData.get(i).getOptionValue());

            }

            // The last group is added when the final row is reached, because no later row would
            // close it.
            if( i == count - 1 ){
                variantOptionsArrayList.add(variantOptions);
            }

        }
        return variantOptionsArrayList;
    }

    /**
     * Wraps the value in single quotes and doubles inner ones, e.g. A'B becomes 'A''B'; null
     * becomes 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public void handleResult(Result rawResult) {
        // Camera results are taken only while scanning is allowed, and the gate is closed before
        // processing so a second frame of the same code is not added too.
        if(allowScan) {
            allowScan=false;
            onBarCodeRead(rawResult.getText(), true, false, false);
            Log.d("BILLINGITEMLISTFRAG_A", "handleResult: "+rawResult.getText());
        }
    }

    /**
     * Re-opens the scan gate and restarts the preview by pausing and resuming it.
     */
    private void releaseZXingCamera() {
        if(!allowScan){
            allowScan=true;
        }
        mZingScannerView.pause();
        mZingScannerView.resume();
    }

    /**
     * Hides the category bar; the touch layout is hidden in landscape and shown in portrait.
     */
    public void setCategoryLayoutVisibleGone(){
        crdTopBar.setVisibility(View.GONE);
        if(UiHelper.isOrientationLandscape(this.getContext())) {
            crd_touch_layout.setVisibility(View.GONE);
        }else {
            crd_touch_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the last-added panel back to the touch layout when it is showing.
     */
    public void hideLastAddedItem(){
        if(barcode_clicked_layout.getVisibility() == View.VISIBLE){
            crd_touch_layout.setVisibility(View.VISIBLE);
            barcode_clicked_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears barcode and voice modes and re-applies the current grid or list mode without flipping
     * it, since isClick is true.
     */
    public void clearCategoryAndLoad(){
        retailQSRBillingActivity.setOnClear(false);
        isTopProductsShouldComeTop=true;
        isBarCodeSelected=false;
        isVoiceModeSelected=false;
        llBarcodeWrapper.setVisibility(View.GONE);
        llVoiceWrapper.setVisibility(View.GONE);
        crdOTGBarcode.setVisibility(View.GONE);
        gridToggleClick(false, true,true);
        btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
        btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
        btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
        layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));
    }

    /**
     * Exchange dialog for a recalled return. The user confirms the discount to recover, and the
     * exchange limit is subtotal minus recovered discount plus the three header taxes. OK starts a
     * new sales invoice cart that carries the limit, the returned lines and the original customer.
     */
    public void showExchangePopup() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.exchange), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());

        LayoutInflater li2 = LayoutInflater.from(getActivity());
        View newView2 = li2.inflate(R.layout.layout_exchange, null);
        final EffiaEditText edtDiscountRecovered = newView2.findViewById(R.id.edt_discount_recovered);
        final TextView ntxtExchangeLimit = newView2.findViewById(R.id.txt_exchange_limit);
        edtDiscountRecovered.addTextWatcher(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A recovered discount above the subtotal is flagged as soon as typing stops.
                BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString());
                if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim()) && discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                    edtDiscountRecovered.setError(getString(R.string.msg_exchnage_discount_recoverd));
                    edtDiscountRecovered.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString());
                if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim()) && discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                    edtDiscountRecovered.setError(getString(R.string.msg_exchnage_discount_recoverd));
                    edtDiscountRecovered.requestFocus();
                }

                // E.g. subtotal 1000, recovered 100 and taxes 50, 20 and 0 give 970.
                BigDecimal exchangeAmount = cart.getSubTotal().subtract(discountRecoverd);

                exchangeAmount = exchangeAmount.add(cart.getTax1()).add(cart.getTax2()).add(cart.getTax3());
                ntxtExchangeLimit.setText(ValueFormatter.convertToCurrencyString(getActivity(), exchangeAmount));
            }
        });
        // Until the user types, the dialog shows the current net receivable.
        ntxtExchangeLimit.setText(ValueFormatter.convertToCurrencyString(getActivity(), cart.getNetReceivable()));

        // The default recovered discount comes from the original invoice: the cart's discount on
        // total when a percentage discount was applied, the invoice's discount on total otherwise,
        // and 0 when the invoice had no such discount.
        final BigDecimal exchangeDiscountOnTotal = BL_INV_Management.getInvoiceDiscountOnTotal(requireActivity(), cart.getReturnInvoiceNo());
        BigDecimal exchangeDiscountRecovered = BigDecimal.ZERO;
        try {
            if (exchangeDiscountOnTotal != null && exchangeDiscountOnTotal.compareTo(BigDecimal.ZERO) > 0) {
                double isAmount = BL_INV_Management.isPercentageDoscountApplied(requireActivity(), cart.getReturnInvoiceNo());
                if (isAmount > (double) 0) {
                    for (int i = 0; i < cart.getLstProducts().size(); i++) {
                        exchangeDiscountRecovered = exchangeDiscountRecovered.add(cart.getLstProducts().get(i).getExtendedPrice().multiply(BigDecimal.valueOf(cart.getLstProducts().get(i).getQuantity())));
                    }
                    BigDecimal value1 = cart.getDiscountOnTotal();
                    edtDiscountRecovered.setText(ValueFormatter.convertToCurrencywithoutSymbol(getActivity(), value1));
                } else {
                    edtDiscountRecovered.setText(exchangeDiscountOnTotal.toString());
                }
            } else {
                edtDiscountRecovered.setText(BigDecimal.ZERO.toPlainString());
            }
        } catch (Exception ex) {
            edtDiscountRecovered.setText(exchangeDiscountOnTotal.toString());
            LogHelper.writeLog(ex, null);
        }

        // Guards against double taps within two seconds
        final long[] mLastClickTime = {0};

        // The same two-second guard stops a double tap from starting two exchanges.
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getString(R.string.msg_exchange_amount), null, 0, (view, dialog) -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000) return;
            mLastClickTime[0] = SystemClock.elapsedRealtime();
            BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString());
            // A recovered discount above the subtotal keeps the dialog open with an error.
            if (discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                edtDiscountRecovered.setError(getString(R.string.msg_exchnage_discount_recoverd));
                edtDiscountRecovered.requestFocus();
                return;
            }
            CRM_Customer exchangeCustomer = new CRM_Customer();
            // The customer of the original invoice goes onto the new cart; with no customer ID a
            // blank customer is used.
            SAL_SalesInvoice salesInvoice = BL_Common.getData(String.format("SELECT * FROM SAL_SalesInvoices WHERE SalesInvoiceNo = %s", sqlLiteral(cart.getReturnInvoiceNo())), SAL_SalesInvoice.class, null);
            if (salesInvoice != null && !ValidationHelper.isNullOrEmpty(salesInvoice.getCustomerID())) {
                exchangeCustomer = BL_Common.getData(String.format("SELECT * FROM CRM_Customers WHERE CustomerID = %s", sqlLiteral(salesInvoice.getCustomerID())), CRM_Customer.class, null);
            }

            // Everything is read from the old cart before ObjectHolder's cart and payment are
            // cleared below.
            BigDecimal exchangeLimit = cart.getSubTotal().subtract(discountRecoverd);
            exchangeLimit = exchangeLimit.add(cart.getTax1()).add(cart.getTax2()).add(cart.getTax3());

            BigDecimal netReceivable = cart.getNetReceivable();
            String exchangeInvoiceNumber = cart.getReturnInvoiceNo();
            ArrayList<CartItem> allCartItems = cart.getAllCartItems();

            // The new cart is a sales invoice whose return amount equals the exchange limit and
            // which keeps the returned lines for reference.
            ObjectHolder.setCart(null);
            ObjectHolder.setPaymentDetails(null);
            ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
            ObjectHolder.getCart(getActivity()).setDiscountRecovered(discountRecoverd);
            ObjectHolder.getCart(getActivity()).setExchangeLimit(exchangeLimit);
            ObjectHolder.getCart(getActivity()).setReturnAmount(exchangeLimit);
            ObjectHolder.getCart(getActivity()).setReturnInvoiceNo(exchangeInvoiceNumber);
            ObjectHolder.getCart(getActivity()).setLstReturnProducts(allCartItems);
            ObjectHolder.getCart(getActivity()).setCustomer(exchangeCustomer, null, true);

            Intent intent = new Intent(getActivity(), BillingActivity.class);
            UiHelper.startActivityWithFinish(getActivity(), intent);
        }, (view, dialog) -> {
            dialog.dismiss();
            // Cancelling removes any exchange limit from the current cart.
            ObjectHolder.getCart(getActivity()).setExchangeLimit(null);
        }, newView2);
    }

    /**
     * Refund dialog for a recalled return: the refund shown is subtotal minus recovered discount
     * plus the three header taxes, with buttons to refund to the wallet or in cash.
     */
    public void showRefundPopUp() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.refund), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        LayoutInflater li1 = LayoutInflater.from(getActivity());
        View newView1 = li1.inflate(R.layout.layout_refund, null);
        final EffiaEditText edtDiscountRecovered = newView1.findViewById(R.id.edt_discount_recovered);

        final TextView txtRefundAmount;
        TextView ntxtInvoiceAmount = newView1.findViewById(R.id.txt_invoice_amount);
        txtRefundAmount = newView1.findViewById(R.id.txt_refund_amount);
        // Invoice and refund amounts both start at the net receivable.
        ntxtInvoiceAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), cart.getNetReceivable()));
        txtRefundAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), cart.getNetReceivable()));

        edtDiscountRecovered.addTextWatcher(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString().trim());
                if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim()) && discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                    edtDiscountRecovered.setError(getString(R.string.msg_discount_recoverd));
                    edtDiscountRecovered.requestFocus();
                }
                // E.g. subtotal 500, recovered 50 and taxes 25, 0 and 0 show 475.
                BigDecimal refundAmount = cart.getSubTotal().subtract(discountRecoverd);
                refundAmount = refundAmount.add(cart.getTax1()).add(cart.getTax2()).add(cart.getTax3());
                txtRefundAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), refundAmount));

            }
        });

        // The recovered discount defaults from the original invoice the same way as in the
        // exchange popup.
        final BigDecimal refundDiscountOnTotal = BL_INV_Management.getInvoiceDiscountOnTotal(requireActivity(), cart.getReturnInvoiceNo());
        BigDecimal refundDiscountRecovered = BigDecimal.ZERO;
        try {
            if (refundDiscountOnTotal != null && refundDiscountOnTotal.compareTo(BigDecimal.ZERO) > 0) {
                double isAmount = BL_INV_Management.isPercentageDoscountApplied(requireActivity(), cart.getReturnInvoiceNo());
                if (isAmount > (double) 0) {
                    for (int i = 0; i < cart.getLstProducts().size(); i++) {
                        refundDiscountRecovered = refundDiscountRecovered.add(cart.getLstProducts().get(i).getUnitPrice().multiply(BigDecimal.valueOf(cart.getLstProducts().get(i).getQuantity())));
                    }
                    BigDecimal value1 = cart.getDiscountOnTotal();
                    edtDiscountRecovered.setText(ValueFormatter.convertToCurrencywithoutSymbol(getActivity(), value1));
                } else {
                    edtDiscountRecovered.setText(refundDiscountOnTotal.toString());
                }
            } else {
                edtDiscountRecovered.setText(BigDecimal.ZERO.toPlainString());
            }
        } catch (Exception ex) {
            edtDiscountRecovered.setText(refundDiscountOnTotal.toString());
            LogHelper.writeLog(ex, null);
        }

        // Guards against double taps within two seconds
        final long[] mLastClickTime = {0};

        // The wallet option is offered only for a known customer phone on a paid plan
        String walletBtnText = null;
        if (ObjectHolder.getCart(getActivity()).getReturnCustomerPhone() != null
                && !ObjectHolder.getCart(getActivity()).getReturnCustomerPhone().equalsIgnoreCase("0000000000")
                && !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(getActivity()).getReturnCustomerPhone())
                &&  ! JustBillingApplication.getJbContext().isFree()) {
            walletBtnText = getString(R.string.btn_save_to_wallet);
        }

        // Each button runs its refund through the shared double-tap guard and closes the dialog.
        EffiaCustomAlertDialog.createDialog(getActivity(), getString(R.string.refund),
                null, true, 0,
                walletBtnText, (view, dialog) -> {
                    walletRefund(mLastClickTime, edtDiscountRecovered);
                    dialog.dismiss();
                }, getString(R.string.btn_save_to_cash), (view, dialog) -> {
                    cashRefund(mLastClickTime, edtDiscountRecovered);
                    dialog.dismiss();
                }, getString(R.string.cancel), null, R.drawable.ic_returns_refund_wallet,
                0, R.drawable.ic_returns_refund_cash, newView1);
    }

    /**
     * Both refund buttons share one guard array, so a second tap on either within two seconds is
     * ignored.
     */
    private void cashRefund(long[] mLastClickTime, EffiaEditText edtDiscountRecovered) {
        if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000) return;
        mLastClickTime[0] = SystemClock.elapsedRealtime();
        refund(Enumerators.PaymentMode.CASH, edtDiscountRecovered);
    }

    private void walletRefund(long[] mLastClickTime, EffiaEditText edtDiscountRecovered) {
        if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000) return;
        mLastClickTime[0] = SystemClock.elapsedRealtime();
        refund(Enumerators.PaymentMode.WALLET, edtDiscountRecovered);
    }


    /**
     * Validates the recovered discount, computes the return amount on the cloned payment,
     * processes the refund as cash or wallet, and on success shows the amount and opens the refund
     * preview.
     */
    private void refund(Enumerators.PaymentMode paymentMode, EffiaEditText edtDiscountRecovered) {
        try {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), paymentMode.getValue(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString().trim());
            if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim()) && discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                edtDiscountRecovered.setError(getString(R.string.msg_discount_recoverd));
                edtDiscountRecovered.requestFocus();
                return;
            }
            // The check uses subtotal minus recovered discount without taxes, e.g. subtotal 100
            // with 100 recovered is refused.
            BigDecimal refundAmount = cart.getSubTotal().subtract(discountRecoverd);
            if (refundAmount.doubleValue() <= 0) {
                UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.return_amount_must_be_greater), 0, Enumerators.MessageType.Error);
                return;
            }

            Payment refundPayment = ObjectHolder.getPaymentDetails(getActivity());
            // The refund works on the result of clone(), with its own cart as the refund cart.
            refundPayment = (Payment) refundPayment.clone();
            Cart refundCart = refundPayment.getCart();
            refundCart.setDiscountRecovered(discountRecoverd);
            // E.g. subtotal 1000, recovered 100 and taxes 50, 20 and 0 give a return amount of
            // 970.
            BigDecimal returnAmount = refundCart.getSubTotal().subtract(discountRecoverd).add(refundCart.getTax1()).add(refundCart.getTax2()).add(refundCart.getTax3());
            refundCart.setReturnAmount(returnAmount);
            refundCart.setLstReturnProducts(refundCart.getAllCartItems());
            refundPayment.setCart(refundCart);
            // The wallet flag is true only for the wallet payment mode.
            HashMap<String, String> hashMap = BL_SAL_Management.processRefund(getActivity(), refundCart.getReturnInvoiceNo(), refundPayment, paymentMode == Enumerators.PaymentMode.WALLET, false, null);

            // IsSuccess must be the text true, in any case; anything else shows the save failure
            // toast.
            String result = hashMap.get("IsSuccess");
            String refundBillNo = hashMap.get("billNo");
            if (result.equalsIgnoreCase("true")) {
                String refundAmountMessage = "";
                if (paymentMode == Enumerators.PaymentMode.CASH) {
                    refundAmountMessage = getString(R.string.txt_refund_amount_message);
                } else if (paymentMode == Enumerators.PaymentMode.WALLET) {
                    refundAmountMessage = getString(R.string.txt_refund_amount_message_wallet);
                }

                refundAmountMessage = refundAmountMessage.replace("@Amount@", ValueFormatter.convertToCurrencyString(getActivity(), refundCart.getReturnAmount()));

                EffiaCustomAlertDialog.showOKDialog(getActivity(), getString(R.string.info), refundAmountMessage, false, 0, (view, dialog) -> {
                    view.setClickable(false);
                    retailQSRBillingActivity.onCancelOrEmptyCart(false, true);
                    retailQSRBillingActivity.returnMenuToggle();
                    // After a refund the host leaves return mode, the cart is cleared and the
                    // preview opens with the refund bill number.
                    ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                    ObjectHolder.clearCart(getActivity());
                    Enumerators.RecallFrom recallFrom = ObjectHolder.getCart(retailQSRBillingActivity).getRecallFrom();
                    Intent intens = new Intent(retailQSRBillingActivity, PreviewActivity.class);
                    intens.putExtra("INVOICENO", refundBillNo);
                    intens.putExtra("RECALLFROM", recallFrom);
                    intens.putExtra("screenMode", Enumerators.BillingScreenMode.SALESRETURN.getValue());
                    try {
                        if (getArguments().containsKey("BACK_TO_PRODUCTSTOCKREPORT")) {
                            if (getArguments().getBoolean("BACK_TO_PRODUCTSTOCKREPORT")) {
                                intens.putExtra("BACK_TO_PRODUCTSTOCKREPORT", true);
                            } else {
                                intens.putExtra("BACK_TO_PRODUCTSTOCKREPORT", false);
                            }
                        }
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                    UiHelper.startActivityWithFinish(retailQSRBillingActivity, intens);
                    dialog.dismiss();
                });
            } else {
                Toast.makeText(getActivity(), R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }


    /**
     * Called by the modifier dialog. Each selected modifier is added as its own cart line and
     * linked to the parent line through its ID and quantity, then the cart, totals and scanner are
     * refreshed.
     */
    @Override
    public void onSetValues(ArrayList<INV_ProductModifiers_Master> selectedModifiers, VU_INV_ProductForBilling parentProductForBilling) {
        if (selectedModifiers != null && selectedModifiers.size() > 0) {
            for (INV_ProductModifiers_Master product : selectedModifiers) {
                if (product.isSelected()) {
                    VU_INV_ProductForBilling parentProduct = getProductByProductCode(product.getProductCode());
                    if (parentProduct != null) {
                        // A fresh View is passed only so the non-null path adds one unit at the
                        // list price.
                        addModifiersToCart(new View(getActivity()), parentProduct.getVariantCode(), null, null, parentProduct.getProductCode());

                        // The parent line is looked up by the parent product and variant, and the
                        // modifier line takes its ID as ParentLineID.
                        CartItem cartItem = cart.getCartItem(parentProductForBilling.getProductCode(), parentProductForBilling.getVariantCode());
                        CartItem childItem = cart.getCartItem(parentProduct.getProductCode(), parentProduct.getVariantCode());
                        if (childItem != null) {
                            childItem.setParentLineID(cartItem.getID());
                            childItem.setParentQuantity(cartItem.getQuantity());
                        }
                    }
                }
            }

            if (UiHelper.isOrientationLandscape(requireContext())) {
                if (!showQuantityEdit) {
                    retailQSRBillingActivity.onApplyClick();
                }
            }

            retailQSRBillingActivity.bindCart();
            bindTotal();
            releaseZXingCamera();

            if (UiHelper.isOrientationLandscape(requireContext())) {
                retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
            }
        }
    }

    /**
     * Loads a product from the price list items view by code alone, without a price list filter.
     */
    public VU_INV_ProductForBilling getProductByProductCode(String text) {
        return BL_Common.getData(String.format("SELECT * FROM VU_INV_ProductPriceListItems WHERE %s = %s",
                "ProductCode", sqlLiteral(text)), VU_INV_ProductForBilling.class, null);
    }

    /**
     * Object overload of the quoting helper; a String argument uses the String overload, which
     * gives the same result.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void hideCameraView() {
    }

}

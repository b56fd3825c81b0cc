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

/**
 * Product grid of the billing screen. It builds the SQL filter for the current price list and
 * category, loads products through BindProductGridTask and reflects the cart on the grid and the
 * second display.
 */
public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface{
    private OnFragmentInteractionListener listener;

    private ArrayList<VU_INV_ProductForBilling> products;

    public BillingProductListAdapter productsGridAdapter;
    public RecyclerView rcvBillingGrid;
    private String priceListCode;
    SpinnerData adjustmentData;

    public DecoratedBarcodeView mZingScannerView;
    public FloatingActionButton ft_clear;
    public CardView barcode_clicked_layout;
    public LinearLayout layout_barcode_exit_click;
    public FloatingActionButton btn_add_product;
    public FloatingActionButton btnProceedToCart;
    private BillingActivity retailQSRBillingActivity;
    public Enumerators.BillGridDisplayMode displayMode;
    private LinearLayout ll_bottom_bar;
    private ImageView layout_view_button_disable_touch;
    public ImageView btn_toggle_screen_mode;
    public CardView crd_touch_layout,crdTopBar;
    private FloatingActionButton fabAddFuel;
    TextView checkout;
    TextView clearCart;

    private TextView scanned_prod_text;
    private TextView tv_demox;
    private boolean isAutoScroll;
    private Enumerators.JBRoles loggedUserRole;
    ArrayList<VU_INV_ProductForBilling> allProducts;
    private boolean loading;
    private String filterCondition;
    private BigDecimal maxRedeemAmount;
    private int lastVisibleItem, limit = 96, offset = 0;
    private boolean showVariantList;
    private Boolean showProductsWithCategory = false;
    private final boolean hideModeBar=true;
    private boolean showModifier=true;
    public boolean allowScan = true;
    public boolean isTopProductsShouldComeTop = true;
    public boolean isBarCodeSelected = false;
    public boolean isVoiceModeSelected = false;
    public View llBarcodeWrapper,llVoiceWrapper;
    private LinearLayout llNoProductsToDisplay;
    TextView tvNoData;
    Scan scan = null;
    boolean isBarOrVoiceCartAdded;
    boolean ifNotFromGridClicks = true;
    private ImageView btnBarCodeMode, btnVoiceMode, imgBarOrVoiceClick, ivListGrid, voiceSearchIv;
    ImageView imgQRRedLine;
    private EditText edtBarCode ;
    private TextView txtTotal, txtTax, txtTotalAmount, txtDiscount, txtExchange, txtExchangeLimit, last_added_item, last_added_item_qty;
    private int noOfDocuments;
    public CardView crdOTGBarcode;

    private String Latitude,Longitude;
    private boolean isFromClick = false;
    private boolean showQuantityEdit = false;
    private Cart cart;

    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    public int posion;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as products, cart, filterCondition and the
        // paging values across configuration changes. onCreate is not called again then, but
        // onCreateView is.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.fragment_billing_item_list, container, false);

        initializeView(view);

        llNoProductsToDisplay.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        initializeEvents();



        // Called before any ObjectHolder.getCart read in this method.
        retailQSRBillingActivity.setCartFromIntent();
        // Set before the grid is bound below. Each new view resets the sort to product name,
        // case-insensitive ascending.
        JustBillingApplication.getJbContext().setBillingGridSortBy(" Product COLLATE NOCASE ASC");
        // Only a positive cart price list ID replaces the application's price list code. Otherwise
        // the code kept in the application context is used.
        if (ObjectHolder.getCart(requireContext()).getPriceListID() > 0) {
            String condition = "PriceListID='" + ObjectHolder.getCart(requireContext()).getPriceListID() + "'";
            INV_ProductPriceList objPriceList = BL_SAL_Management.getPriceList(requireContext(), condition);
            JustBillingApplication.getJbContext().setPriceListCode(objPriceList.getPriceListCode());

        }


        boolean isRecallBooking = false;
        boolean isRecallDineIn = false;


        // Besides marking a recalled booking, this sets the static Constants.IS_EDIT_MODE. Nothing
        // in this class sets it back to false.
        if (retailQSRBillingActivity.getIntent().hasExtra("RECALLORDER")) {



            if (retailQSRBillingActivity.getIntent().getBooleanExtra("RECALLORDER", false)) {
                isRecallBooking = true;
                Constants.IS_EDIT_MODE = true;
            }
        }

        // Two differently named extras, "IsRecall" and "isrecallDineIn", both flag a dine-in
        // recall. Only the exact string "T" counts.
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

        bindTotal();

        // When the Variant_Popup_List preference is absent or the query returns null, variants are
        // shown. When it is present, only "Y" enables them.
        ArrayList<SYS_ApplicationPreference> appPrefOnlyFilter = BL_APP_Management.getSYSAppPreferences(getActivity(), "ParameterCode,ParameterValue", "ParameterCode IN('Variant_Popup_List')", "ParameterCode", null);
        if (appPrefOnlyFilter == null) {
            showVariantList = true;
        } else if (appPrefOnlyFilter.isEmpty()) {
            showVariantList = true;
        } else {
            SYS_ApplicationPreference objSystemAppPreference = appPrefOnlyFilter.get(0);
            showVariantList = objSystemAppPreference.getParameterValue().equals("Y");
        }

        // In inventory adjustment mode the proceed button follows the user's Add right on
        // APP_Adjustments. Other modes leave its visibility as the layout sets it.
        if(ObjectHolder.getCart(getActivity()).isInventoryAdjustmentMode()){
            if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Adjustments.name(),Enumerators.EventAction.Add.getValue())) {
                btnProceedToCart.show();
            } else {
                btnProceedToCart.hide();
            }
        }

        if(ObjectHolder.getCart(getActivity()).isReturnMode()) {
            toggleBottomDisplay();
        }
        setQuickAddButton();
        // This runs on the calling thread. If the grid bind above was skipped for a recall,
        // filterCondition and maxRedeemAmount still hold their earlier values, which are null on
        // first creation.
        allProducts = new BindProductGridTask(retailQSRBillingActivity, filterCondition,maxRedeemAmount, limit,offset, retailQSRBillingActivity.getSearchString()).getProducts(new WeakReference<>(retailQSRBillingActivity), filterCondition,maxRedeemAmount,null, limit,offset, retailQSRBillingActivity.getSearchString());

        return view;
    }

    /**
     * The quick-add button shows only for an admin login, outside the listed screen modes, and in
     * purchase invoice mode only while the supplier has no products. The user also needs the
     * Products Add task and menu access.
     */
    private void setQuickAddButton() {
        if(JustBillingApplication.getJbContext().isAdminLogin()) {
            String  supplierID =  ObjectHolder.getCart(getActivity()).getSupplierID();
            if(!ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)&&
                    !ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORYSTOCKTRANSFER)&&
                    !ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)&&
                    !ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION) &&
                    !(ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)&&
                            BL_PUR_Management.getProductCount4Supplier(getContext(),supplierID)>0) ){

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
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails at attach time, with the context
            // named in the message.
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

    @Override
    public void onPause() {
        mZingScannerView.pause();
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        setQuickAddButton();
        mZingScannerView.resume();
        showModifier = true;
        // The cart is re-read from ObjectHolder on every resume. The products handed to it may be
        // null while a bind task is still running, because each bind clears the list first.
        setCart(ObjectHolder.getCart(getActivity()));
        cart.setBillingGridProducts(products);
        bindTotal();

        // The second display shows the last cart item with the payable total. An empty cart shows
        // the welcome screen instead.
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
     * Removes the item matching both product code and variant code. The grid is refreshed whether
     * or not the cart is left empty.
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
     * A null priceListCode falls back to the application's code, and an empty one to the default
     * applied price list. A table's own price list can still override either.
     */
    public void bindBillingProductsGrid(String categoryID, String priceListCode){
        if(priceListCode==null){
            priceListCode= JustBillingApplication.getJbContext().getPriceListCode();
        }

        noOfDocuments = BL_SAL_Management.getNumberOfDocumentsByInt(getActivity(),Enumerators.TransactionType.REQUISITION_ORDER.getValue(),null);

        // Every new bind restarts paging at the first row, in pages of 96.
        limit = 96;
        offset = 0;
        lastVisibleItem = 0;

        if(ValidationHelper.isNullOrEmpty(priceListCode)){
            this.priceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(),null);
        }else{
            this.priceListCode = priceListCode;
        }

        this.cart = ObjectHolder.getCart(getActivity());
        // The table's price list wins only when its ID is positive and the selection rule yields
        // no price list codes.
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
            this.filterCondition = "PriceListCode = '" + this.priceListCode + "'";
        }else if(!categoryID.contains("#")){
            // "-1" also means no category filter here.
            this.filterCondition =   "PriceListCode = '" + this.priceListCode + "'" + (!ValidationHelper.isNullOrEmpty(categoryID) && !categoryID.equals("0") && !categoryID.equals("-1") ? " AND CategoryID = '" + categoryID + "'" : "");
        } else {
            // For example, "3#7" gives PriceListCode = 'X' AND (CategoryID = '3' OR CategoryID =
            // '7'). The parentheses keep the OR from escaping the price list condition.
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

        // Cleared so that a non-gas-station bind, or a customer with no loyalty rule, does not
        // reuse an earlier amount. For example, 0.50 per point with 200 max points gives 100.00.
        maxRedeemAmount = null;
        if(JustBillingApplication.getJbContext().isGasStation()){
            CRM_LoyaltyRule loyaltyRule = BL_CRM_Management.getCustomerLoyaltyRule(getActivity(), cart.getObjCustomer().getCustomerID(), null);
            if(loyaltyRule!=null) {
                maxRedeemAmount = loyaltyRule.getRedeemAmountPerPoint()
                        .multiply(BigDecimal.valueOf(loyaltyRule.getMaxRedeemPoints()));
            }
        }
        // Cleared before the task refills it for the new filter.
        products = null;
        BindProductGridTask bindProductGridTask;
        // Requisition, purchase invoice and adjustment modes pass categoryID to the task and turn
        // on showProductsWithCategory. No method here turns that flag off again.
        if(ObjectHolder.getCart(getActivity()).isRequisitionOrderMode()||ObjectHolder.getCart(getActivity()).isPurchaseInvoiceMode()||ObjectHolder.getCart(getActivity()).isInventoryAdjustmentMode()) {
             bindProductGridTask= new BindProductGridTask(retailQSRBillingActivity, filterCondition,maxRedeemAmount,categoryID, limit,offset, retailQSRBillingActivity.getSearchString());
             showProductsWithCategory = true;
        } else
            bindProductGridTask=new BindProductGridTask(retailQSRBillingActivity, filterCondition,maxRedeemAmount,limit,offset, retailQSRBillingActivity.getSearchString());
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind other
        // AsyncTasks on the serial default executor.
        bindProductGridTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

   public void bindBillingProductsSalesReturnCategorySelect(String categoryID){
        limit = 96;
        offset = 0;
        lastVisibleItem = 0;
        this.priceListCode =JustBillingApplication.getJbContext().getPriceListCode();
        cart = ObjectHolder.getCart(getActivity());
            // A "#"-joined list is not split here. The whole categoryID is compared as a single
            // value.
            this.filterCondition = "PriceListCode = '" + this.priceListCode + "'" + (!ValidationHelper.isNullOrEmpty(categoryID) && !categoryID.equals("-1") && !categoryID.equals("0") ? " AND CategoryID = '" + categoryID + "'" : "");

        products = null;
        BindProductGridTask bindProductGridTask;
        // Unlike bindBillingProductsGrid, maxRedeemAmount is not cleared first. When there is no
        // rule or no gas station, the earlier value is kept.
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
     * Uses only the application's price list code, with no table override and no empty-code
     * fallback. Top products are put back on top for this bind.
     */
    public void bindBillingProductsGridUsingPricelist(String categoryID) {
        this.isTopProductsShouldComeTop = true;
        this.limit = 96;
        this.offset = 0;
        this.lastVisibleItem = 0;
        this.priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        this.cart = ObjectHolder.getCart(getActivity());
        this.filterCondition = "PriceListCode = '" + priceListCode + "'";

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
               // A single category appends one plain condition without parentheses.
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

}

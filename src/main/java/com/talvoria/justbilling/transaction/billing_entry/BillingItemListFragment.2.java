package com.talvoria.justbilling.transaction.billing_entry;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import java.util.ArrayList;
import java.util.Iterator;

public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface {
    public RecyclerView rcvBillingGrid;
    private BillingActivity retailQSRBillingActivity;
    private Cart cart;
    private boolean isAutoScroll;
    private int lastVisibleItem;
    private int limit;
    private ArrayList<VU_INV_ProductForBilling> products;
    private LinearLayout llNoProductsToDisplay;
    public Enumerators.BillGridDisplayMode displayMode;
    private boolean isFromClick;
    public boolean isVoiceModeSelected;
    public BillingProductListAdapter productsGridAdapter;
    public boolean isTopProductsShouldComeTop;
    boolean ifNotFromGridClicks;
    public LinearLayout layout_barcode_exit_click;
    TextView tvNoData;
    private boolean loading;
    private String priceListCode;
    private boolean showModifier;

    public void checkAndShowModifier(CartItem mModifierCartItem) {
        // Set before the check so the modifier lookup knows it was asked to show modifiers.
        showModifier = true;

        isItemContainsModifiers(mModifierCartItem.getProductCode(), null);
    }
    public void updateSingleItemFromCartSwipe(String deleteCode) {
        // Held true only during this bind, so the grid refreshes rows in place instead of
        // rebuilding the adapter.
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
        if (tempProducts == null) {
            tempProducts = new ArrayList<>();
        }
        if (finalTopPurchaseProds == null) {
            finalTopPurchaseProds = new ArrayList<>();
        }
        ArrayList<VU_INV_ProductForBilling> allProducts = new ArrayList<>(tempProducts);
        ArrayList<VU_INV_ProductForBilling> topSellingProducts = new ArrayList<>();
        for (INV_Top_Sale_Product dataRow : finalTopPurchaseProds) {
            for (Iterator<VU_INV_ProductForBilling> iterator = allProducts.iterator(); iterator.hasNext(); ) {
                VU_INV_ProductForBilling prod = iterator.next();
                // Every product still in the list is reset on each pass, so only products moved
                // out below keep the frequent flag. With an empty top list, flags are left
                // unchanged.
                prod.setFrequentProduct(false);
                if (dataRow.getProductCode().equalsIgnoreCase(prod.getProductCode())) {
                    prod.setFrequentProduct(true);
                    // Matched products keep the order of the top-product rows. Several grid rows
                    // with the same product code all move.
                    topSellingProducts.add(prod);
                    iterator.remove();
                }
            }
        }
        // Top products go first, in ranked order, and the rest keep their relative order.
        allProducts.addAll(0, topSellingProducts);
        // Empties the old field list. The caller must assign the returned list back to `products`.
        products.clear();

        return allProducts;
    }

    /**
     * Copies the quantity and unit price of each product from the cart onto the grid products.
     * With isFromClick set, it only refreshes rows in place and does not build a new adapter.
     */
    public void bindBillingGridAdapter(String deleteCode) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            setCart(ObjectHolder.getCart(getActivity()));

            if (productsGridAdapter != null) {
                productsGridAdapter.setCart(cart);
            }

            int cartTotalItem = (cart != null && cart.getAllCartItems() != null) ? cart.getAllCartItems().size() : 0;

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
                        if (isFromClick) {
                            ObjectHolder.setSelectedItem(product);
                            // Only this row redraws on a click, so productsGridAdapter must
                            // already exist on this path.
                            productsGridAdapter.notifyItemChanged(i);
                        }
                    } else {
                        product.setAddedQuantity(0);
                        if (UiHelper.isOrientationLandscape(requireContext())) {
                            // In landscape, the row of a product just removed from the cart is
                            // redrawn so it shows zero.
                            if (!TextUtils.isEmpty(deleteCode) && deleteCode.equals(product.getProductCode())) {
                                productsGridAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
            if (isTopProductsShouldComeTop) {
                // One-shot flag: the reordering runs once per request, not on every rebind.
                isTopProductsShouldComeTop = false;
                if (products != null && !products.isEmpty()) {
                    ArrayList<INV_Top_Sale_Product> topSellingProducts;
                    // Tablets promote four top products and phones two. Purchase invoices rank by
                    // purchases, other modes by sales.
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

            if (!isFromClick) {
                setGridLayoutManager(products != null ? products.size() : 0);

                productsGridAdapter = new BillingProductListAdapter(retailQSRBillingActivity, products, displayMode);


                // Keeps up to 10 recycled views of the first item's view type.
                rcvBillingGrid.getRecycledViewPool().setMaxRecycledViews(productsGridAdapter.getItemViewType(0), 10);

                // A new adapter starts at the top, so above 96 the earlier lastVisibleItem
                // position is restored.
                if (limit > 96) {
                    rcvBillingGrid.setAdapter(productsGridAdapter);
                    isAutoScroll = true;
                    rcvBillingGrid.scrollToPosition(lastVisibleItem);
                } else {
                    rcvBillingGrid.setAdapter(productsGridAdapter);
                }
                cart.setBillingGridProducts(products);

                // Any screen mode other than sales order or purchase invoice is billed as a sales
                // invoice.
                if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
                    ObjectHolder.getPaymentDetails(activity).setTransactionType(Enumerators.TransactionType.SALES_ORDER);
                } else if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                    ObjectHolder.getPaymentDetails(activity).setTransactionType(Enumerators.TransactionType.PURCHASE_INVOICE);
                } else {
                    ObjectHolder.getPaymentDetails(activity).setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
                }

                if (products == null || products.isEmpty()) {
                    if (!ValidationHelper.isNullOrEmpty(priceListCode)) {
                        // Doubling single quotes keeps the code inside the SQL literal, e.g. a'b
                        // becomes a''b.
                        String sql = String.format("SELECT * FROM INV_ProductPriceLists WHERE %s = '%s'", "PriceListCode", priceListCode.replace("'", "''"));
                        INV_ProductPriceList priceList = BL_Common.getData(sql, INV_ProductPriceList.class, null);
                        if (priceList != null && priceList.getPriceListName() != null && !priceList.getPriceListName().isEmpty()) {
                            // An empty search means the price list itself has no products, so
                            // prompt to add some. Otherwise the search simply matched nothing. If
                            // no price list name is found, tvNoData keeps its previous text.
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
                loading = false;
            } else {
                // On the click path with neither delivery nor packaging charge configured, a full
                // refresh happens only when the cart became empty, and the selection is cleared
                // then. With either charge set, every click refreshes the whole grid.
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
        // Entry mode is reapplied after every bind. Barcode takes precedence over voice.
        if (getIsBarCodeSelected()) {
            toggleEntryMode(1);
        } else if (isVoiceModeSelected) {
            toggleEntryMode(2);
        }
        if (ifNotFromGridClicks) {
            // One-shot: the default billing mode is applied once, then the flag is cleared.
            ifNotFromGridClicks = false;
            applyDefaultBillingMode();
        }
        if (productsGridAdapter != null) {
            productsGridAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
                @Override
                public void onBottomReached(int position) {
                    // setPadding takes pixels. The 90 bottom padding is never removed here once
                    // the bottom is reached.
                    rcvBillingGrid.setPadding(0, 0, 0, 90);
                }

                @Override
                public void onBottomReached() {
                }
            });
        }
    }

    void clearBillingProductGrid() {

        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                VU_INV_ProductForBilling product = products.get(i);
                if (product.getAddedQuantity() > 0) {
                    product.setAddedQuantity(0);
                }
            }
        }
        // Requires the adapter to exist, even when products is null.
        productsGridAdapter.notifyDataSetChanged();

    }


    void getAllBranches() {
        ProgressDialog progressDialog = UiHelper.showLoading(getActivity(), getString(R.string.msg_getting_branches), null);
        String orgCode = JustBillingApplication.getJbContext().getDomain();
        // The loader is hidden only inside this callback, on every result.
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
                // The popup is shown even if filtering left no branches. With no data at all, no
                // popup appears.
                showBranchPopup(spinnerList);
            }
            UiHelper.hideLoading(getActivity(), progressDialog);
        });
    }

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

        spinner.bindSpinner(getActivity(), spinner, spinnerList, true);

        // A one-element array lets the click lambda update the timestamp, because captured locals
        // must be effectively final.
        final long[] mLastClickTime = {0};
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getString(R.string.select_requesting_branch), null, 0, (v, dialog) -> {
            // Ignore repeated clicks within two seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000){
                return;
            }
            mLastClickTime[0] = SystemClock.elapsedRealtime();
            v.setClickable(false);
            SpinnerData obj = (SpinnerData) spinner.getSelectedItem();
            // A value of "-1" is treated the same as no branch selected.
            if (obj != null && !ValidationHelper.isNullOrEmpty(obj.getValue()) && !obj.getValue().equals("-1")) {
                // When document upload is required, the signature flow takes over and the dialog
                // closes before any order is saved.
                if (BL_SAL_Management.IsDocumentUpload(getActivity(), Enumerators.TransactionType.REQUISITION_ORDER, null)) {
                    showSignaturePopup(obj);
                    dialog.dismiss();
                    return;
                }
                Payment payment = ObjectHolder.getPaymentDetails(getActivity());
                // Save failures are only logged. They are caught by the order-number check below.
                try {
                    String reqOrderNo = BL_PUR_Management.saveRequisitionOrder(getActivity(), payment.getCart(), ValueFormatter.convertToInt(obj.getValue()), null);
                    payment.getCart().setRequisitionOrderNo(reqOrderNo);
                } catch (Exception e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
                // An order number of two characters or fewer counts as a failed save, and the
                // dialog stays open.
                if (ValidationHelper.isNullOrEmpty(payment.getCart().getRequisitionOrderNo()) || payment.getCart().getRequisitionOrderNo().length() <= 2) {
                    UiHelper.showSnackBarMessage(llNoProductsToDisplay, getString(R.string.msg_req_order_upload_fail), Toast.LENGTH_SHORT, Enumerators.MessageType.Error);
                    return;
                }
                generateRequisitionOrder(payment);

            } else {
                dialog.dismiss();
                UiHelper.showSnackBarMessage(llNoProductsToDisplay, getString(R.string.msg_req_order_no_branch), Toast.LENGTH_SHORT, Enumerators.MessageType.Error);
            }
        }, (v, dialog) -> dialog.dismiss(), view);
    }

    public void clearAllCart() {
        if (layout_barcode_exit_click != null) {
            // Exits barcode mode through its click handler before the cart is cleared.
            layout_barcode_exit_click.performClick();
        }
        retailQSRBillingActivity.clearTotalCart();
    }
}

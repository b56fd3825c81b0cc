package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.masters.product.ProductDetailViewActivity;
import com.talvoria.justbilling.orm.INV_ProductType;
import com.talvoria.justbilling.orm.SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.transaction.fcc.FuelPumpActivity;
import com.talvoria.justbilling.transaction.quick_add_product.QuickAddProductActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface {

    public FloatingActionButton btnProceedToCart;
    private TextView txtTotal;
    private TextView txtTotalAmount;
    public RecyclerView rcvBillingGrid;
    private ImageView layout_view_button_disable_touch;
    public CardView crdTopBar;
    public CardView crdOTGBarcode;
    private ImageView btnBarCodeMode;
    public View llBarcodeWrapper;
    public View llVoiceWrapper;
    private ImageView btnVoiceMode;
    private ImageView voiceSearchIv;
    public ImageView btn_toggle_screen_mode;
    public FloatingActionButton btn_add_product;
    public FloatingActionButton ft_clear;

    public Enumerators.BillGridDisplayMode displayMode;
    public boolean isTopProductsShouldComeTop;
    public boolean isBarCodeSelected = false;
    public boolean isVoiceModeSelected = false;
    private ArrayList<VU_INV_ProductForBilling> products;
    private String priceListCode;

    private FloatingActionButton fabAddFuel;

    private String Latitude, Longitude;
    private Enumerators.JBRoles loggedUserRole;

    private boolean showVariantList;
    private boolean loading;
    private boolean isAutoScroll;
    private int lastVisibleItem;
    private Cart cart;

    private BillingActivity retailQSRBillingActivity;

    // Wires up the click, touch and scroll listeners of the billing item list screen.
    private void initializeEvents() {

        btn_add_product.setOnClickListener(v -> startActivity(new Intent(getActivity(), QuickAddProductActivity.class)));

        fabAddFuel.setOnClickListener(v -> startActivity(new Intent(getActivity(), FuelPumpActivity.class)));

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

        btnProceedToCart.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                UiHelper.hideSoftKeyboard(getActivity());
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "Proceed", Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());

                if (cart != null && cart.getNetReceivable().doubleValue() <= 0 && ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                    UiHelper.showSnackBarMessage(rcvBillingGrid, getResources().getString(R.string.lable_amt_greater_than_zero), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                    return;
                }

                hideCameraView();

                if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE))
                    ObjectHolder.getCart(getActivity()).setEwayBillAvailable(true);
                if (!ObjectHolder.getCart(getActivity()).getAllCartItems().isEmpty()) {

                    if (ObjectHolder.getCart(getActivity()).getNetReceivable().compareTo(new BigDecimal("9999999999999")) > 0) {
                        if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE) || ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE) || ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER) || ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
                            UiHelper.showSnackBarMessage(rcvBillingGrid, getResources().getString(R.string.msg_more_amount_entered), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                            return;
                        }

                    } else {
                        if (((ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)
                                && ObjectHolder.getCart(getActivity()).getSalesOrderNo() != null)
                                || ObjectHolder.getCart(getActivity()).getSalesInvoiceNo() != null) && isNotAllowNegativeStock()) {
                            // Do nothing for this scenario.
                            return;

                        } else if (BL_INV_Management.isCartValidForBatchSerial(ObjectHolder.getCart(getActivity()))) {

                            if (loggedUserRole.equals(Enumerators.JBRoles.Role_DistributionAgent) && !ValidationHelper.isNullOrEmpty(Latitude) && !ValidationHelper.isNullOrEmpty(Longitude)) {
                                ObjectHolder.getCart(getActivity()).setLatitude(Latitude);
                                ObjectHolder.getCart(getActivity()).setLongitude(Longitude);
                            }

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
                                retailQSRBillingActivity.saveInventoryOrStockTransfer();
                            } else if (ObjectHolder.getCart(getActivity()).isReturnMode()) {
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
                                    Intent intent = new Intent(getActivity(), BillingCartDetailActivity.class);
                                    intent.putExtra("SELECTEDPRODUCTPRICELISTCODE", retailQSRBillingActivity.getProductPriceListCode());
                                    if (retailQSRBillingActivity.getIntent().hasExtra("TableSelectionClick")) {
                                        intent.putExtra("TableSelectionClick", retailQSRBillingActivity.getIntent().getStringExtra("TableSelectionClick"));
                                    }

                                    intent.putExtra("isrecallDineIn", retailQSRBillingActivity.isDineInRecall);

                                    UiHelper.startActivityWithFinish(getActivity(), intent);
                                }
                            } else {
                                if (cart.getExchangeLimit() != null && cart.getNetReceivable().compareTo(BigDecimal.ZERO) >= 0) {
                                    Intent intent = (new Intent(getActivity(), BillingCartDetailActivity.class));
                                    intent.putExtra("isrecallDineIn", retailQSRBillingActivity.isDineInRecall);
                                    intent.putExtra("SELECTEDPRODUCTPRICELISTCODE",
                                            retailQSRBillingActivity.getProductPriceListCode());
                                    UiHelper.startActivityWithFinish(getActivity(),
                                            intent);
                                    return;

                                } else if (cart.getExchangeLimit() != null && cart.getNetReceivable().compareTo(cart.getExchangeLimit()) < 0) {
                                    UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.msg_exchange_limit), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                    return;
                                }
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

        rcvBillingGrid.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvBillingGrid, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position, float x, float y) {
                UiHelper.hideSoftKeyboard(retailQSRBillingActivity);
                if (products == null || products.isEmpty()) {
                    return;
                }
                if (UiHelper.isOrientationLandscape(requireContext())) {
                    List<Fragment> fragmentList = requireFragmentManager().getFragments();
                    if (!fragmentList.isEmpty() && fragmentList.get(fragmentList.size() - 1) instanceof BillingProductEditFragment) {
                        ((BillingProductEditFragment) fragmentList.get(fragmentList.size() - 1)).performCancel(false);
                        requireFragmentManager().popBackStack();
                    }
                }

                Boolean hasVariant = false;
                final ImageButton deletedButton = view.findViewById(R.id.img_delete_button);
                if (products != null && products.get(position).getProductCode() != null) {
                    hasVariant = BL_INV_Management.isMatrixProduct(
                            getActivity(),
                            products.get(position).getProductCode(), null);
                }
                final boolean hasProductsHasItems = cart.isChildItemDisplay();
                if (hasProductsHasItems) {
                    hasVariant = false;
                }
                if (isPointInsideView(x, y, deletedButton)) {

                    if (hasVariant) {
                        if (showVariantList) {
                            showVarientPopup(products.get(position).getProductCode(), products.get(position).getProduct(), view, Enumerators.showVariantPopupSource.Remove);
                        } else {
                            showVariantSelectionPopup(products.get(position).getProductCode(), view, Enumerators.showVariantPopupSource.Remove);
                        }

                    } else if (hasProductsHasItems) {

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
                            if ((!Enumerators.BillingScreenMode.PURCHASEREQUISITION.equals(cart.getBillingScreenMode()) && !Enumerators.BillingScreenMode.SALESQUOTATION.equals(cart.getBillingScreenMode()))) {
                                if (cart.hitInventory()) {
                                    String productManageByCode = products.get(position).getProductManageByCode();
                                    if ("S".equals(productManageByCode) || "B".equals(productManageByCode)) {
                                        onItemLongClick(view, position);
                                        return;
                                    }
                                }
                            }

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
                            ArrayList prodType = DBOperations.getData(getContext(), "INV_Products", "ProductTypeCode", "ProductCode='" + products.get(position).getProductCode() + "'", null, null, INV_ProductType.class, null);
                            String productTypeCode = "";
                            INV_ProductType objProdType;
                            if (prodType != null && !prodType.isEmpty()) {
                                objProdType = (INV_ProductType) prodType.get(0);
                                if (objProdType != null && !objProdType.getProductTypeCode().contentEquals("F")) {
                                    productTypeCode = objProdType.getProductTypeCode();
                                }
                            }

                            if (((Enumerators.BillingScreenMode.SALESINVOICE.equals(cart.getBillingScreenMode()) && !productTypeCode.equalsIgnoreCase("F")) || Enumerators.BillingScreenMode.SALESORDER.equals(cart.getBillingScreenMode())
                                    && ((JustBillingApplication.getJbContext().isFree() && BL_INV_Management.getInventoryHitFrom(requireContext(), null).equals(Enumerators.InventoryHit.ORDER))
                                    || (JustBillingApplication.getJbContext().isCloud() && cart.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString()))))
                                    && !products.get(position).isAllowNegativeStock()) {

                                if (productStockInHandBinwses == null || productStockInHandBinwses.isEmpty()) {
                                    UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                    return;
                                }
                                double currentStock = productStockInHandBinwses.get(0).getStockInHand();

                                if (cart.getRecallFrom().getValue().equals(Enumerators.RecallFrom.INVOICEFROMHISTORY.getValue()) && !ValidationHelper.isNullOrEmpty(cart.getSalesInvoiceNo())) {
                                    SAL_SalesInvoiceLine salSalesInvoiceLine = (SAL_SalesInvoiceLine) BL_Common.getData("Select * From SAL_SalesInvoiceLines where SalesInvoiceNo = '" + cart.getSalesInvoiceNo() + "' AND ProductCode = '" + products.get(position).getProductCode() + "'",
                                            SAL_SalesInvoiceLine.class, null);
                                    if (salSalesInvoiceLine != null) {
                                        currentStock = currentStock + salSalesInvoiceLine.getQuantity();
                                    }
                                }
                                if (currentStock == 0 || (products.get(position).getAddedQuantity() >= ValueFormatter.convertToDouble(String.valueOf(currentStock)))) {
                                    if (Boolean.TRUE.equals(isStockExistInSelectedBin)) {
                                        dialogueSelectBinLocation(products.get(position).getProductCode(), view, products.get(position).getVariantCode(), null, false);
                                    } else {
                                        UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                        return;
                                    }
                                } else {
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

            @Override
            public void onItemLongClick(View view, int position) {
                if (JustBillingApplication.getJbContext().isFCCConfigured() && JustBillingApplication.getJbContext().getFCCCategoryID().equals(products.get(position).getWebCategoryID())) {
                    UiHelper.showSnackBarMessage(rcvBillingGrid, getResources().getString(R.string.fcc_fab_fuel), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                } else {
                    try {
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
                                    SAL_SalesInvoiceLine salSalesInvoiceLine = (SAL_SalesInvoiceLine) BL_Common.getData("Select * From SAL_SalesInvoiceLines where SalesInvoiceNo = '" + cart.getSalesInvoiceNo() + "' AND ProductCode = '" + products.get(position).getProductCode() + "'",
                                            SAL_SalesInvoiceLine.class, null);
                                    if (salSalesInvoiceLine != null) {
                                        currentStock = currentStock + salSalesInvoiceLine.getQuantity();
                                    }
                                }
                                if (currentStock == 0 || (products.get(position).getAddedQuantity() >= ValueFormatter.convertToDouble(String.valueOf(currentStock)))) {
                                    if (Boolean.FALSE.equals(isStockExistInSelectedBin)) {
                                        UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                                        return;
                                    }
                                }
                            }
                        }

                        if ((UiHelper.isOrientationPortrait(getActivity()) || !ValidationHelper.isNullOrEmpty(products.get(position).getProductManageByCode()))) {
                            LinearLayout ll = (LinearLayout) view;
                            Intent i = new Intent(getActivity(), BillingProductEditActivity.class);
                            TextView txt_product_code = ll.findViewById(R.id.txt_product_code);
                            TextView txt_added_quantity = ll.findViewById(R.id.txt_added_quantity);
                            i.putExtra("ProductCode", txt_product_code.getText().toString());
                            TextView txt_product_variant_code = ll.findViewById(R.id.txt_product_variant_code);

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
                                if (!ValidationHelper.isNullOrEmpty(txt_added_quantity.getText().toString())) {
                                    i.putExtra("Quantity", ValueFormatter.convertToDoubleWithLocale(txt_added_quantity.getText().toString()));
                                } else {
                                    i.putExtra("Quantity", 1D);
                                }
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

        txtTotal.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), txtTotal.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            toggleBottomDisplay();

        });

        txtTotalAmount.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), txtTotalAmount.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            toggleBottomDisplay();
        });

        rcvBillingGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {

                    if (products != null && products.size() > 95) //only if the product is more than 95
                    {
                        //scrolling code
                        if (recyclerView.getLayoutManager().getClass().equals(GridLayoutManager.class)) {
                            GridLayoutManager layoutManager = (GridLayoutManager) rcvBillingGrid.getLayoutManager();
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

        btnBarCodeMode.setOnClickListener(v -> {
            barcodeClick(false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_white));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));

        });

        btnVoiceMode.setOnClickListener(v -> {

            voiceModeClick(false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_white));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));

        });

        voiceSearchIv.setOnClickListener(v -> voiceModeClick(false));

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

}

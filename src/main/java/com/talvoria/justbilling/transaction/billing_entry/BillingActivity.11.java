package com.talvoria.justbilling.transaction.billing_entry;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BillingActivity extends AppCompatActivity implements BillingItemListFragment.OnFragmentInteractionListener, BillingProductDetailFragment.OnFragmentInteractionListener,
        BillingProductEditFragment.OnBillingProductEditListener {

    public RecyclerView rcvBillsCategory;
    public String categoryID;
    public String productPriceListCode;
    public BillingItemListFragment frgGridBill;
    public BillingProductDetailFragment frgCartSummary;
    RecyclerView rvOrderType, rvPriceCatalog;
    TextView tvAddActions, tvPriceCatalog;
    LinearLayout llHold, llRecall, llReturn;
    private Menu menu;
    private boolean isFirstTimeLoadingQSRTables;
    private ArrayList<INV_ProductPriceList> priceLists;
    private String sotType = null;
    private boolean isFromReviewOrder = false;

    /**
     * Builds the horizontal order-type strip and the price catalog list. In SALESINVOICE mode
     * HOMEDELIVERY is left out by the query. A "Home Delivery" row, matched by display name and
     * ignoring case, is only offered if the user may add delivery orders.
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
        // The cart's own SO type code takes precedence. Only when it is empty is the first sales
        // definition marked as default preselected.
        if (ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSOTypeCode())) {
            ArrayList<VU_SAL_SalesOrderType> salesDefinition = BL_SAL_Management.getSalesDefinition(this, "[Default]='Y'", null);
            if (salesDefinition != null && salesDefinition.size() > 0)
                valueForOrderType = salesDefinition.get(0).getSOTypeCode();
        } else {
            valueForOrderType = ObjectHolder.getCart(this).getSOTypeCode();
        }
        // With no usable order types the strip's adapter is not replaced, so whatever it showed
        // before stays.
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
        // The field keeps the fetched result even when it is null or empty. In that case the
        // catalog label is hidden.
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

    public void onOrderTypeClicked(String name, String value) {

        if (name != null) {
            isFromReviewOrder = false;
            // The name argument, not the value, becomes the cart's SO type code and is what gets
            // compared with TABLESERVICE. The value only goes into sotType. A null name changes
            // nothing.
            String sotCode = name;
            if (!name.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                sotType = value;
                if (rcvBillsCategory != null)
                    bindCategoryMenu();
            } else sotType = null;
            isFirstTimeLoadingQSRTables = false;
            // This runs before the new SO type code is stored on the cart, so it still sees the
            // previous code.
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
     * Order type picker shown in a dialog. It reuses the sales order selection layout and hides
     * every control except the order type spinner.
     */
    private void showSOTypePopup() {
        LayoutInflater i = LayoutInflater.from(this);
        // Passing the recycler as parent with attachToRoot false lets layout params resolve
        // without adding the view to it. The dialog hosts the view.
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
        // The spinner must be bound before setSpinnerValue so the preselected code can be found
        // among its items.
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
                            // On this path sotType holds the display text, whereas
                            // onOrderTypeClicked stores the value argument.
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

                        // Only the header charges are toggled here. The cart summary UI and the
                        // category menu are not rebound on this path.
                        if (frgCartSummary != null) {
                            frgCartSummary.toggleHeaderCharges();
                        }
                    }
                    // The dialog closes whether or not a type was selected.
                    dlg.dismiss();
                }, null, null, 0, 0, view);
    }

    public String getCategoryID() {
        return categoryID;
    }

    /**
     * Adjusts the toolbar menu and the action bars for the current billing screen mode. It does
     * nothing until the menu field is set.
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
     * Requires the menu field to be set, because it is dereferenced without a check.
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
     * Lazily cached from the app context on first call. Later changes to the context's price list
     * code are not seen once this field is non-null.
     */
    public String getProductPriceListCode() {
        if (productPriceListCode != null)
            return productPriceListCode;
        productPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        return productPriceListCode;
    }

    /**
     * Loads a held table's bill into the screen. A null status does nothing. The cart is cleared
     * first, then replaced with the cart of the loaded order or invoice. The price list code set
     * on the app context here does not reach getProductPriceListCode once that method has cached a
     * value.
     */
    private void recallDineInTable(VU_SR_TableCurrentStatus selectedTableStatus, int PriceListID) {
        if (selectedTableStatus != null) {
            ObjectHolder.clearCart(this);
            // Only a positive ID triggers a price list lookup. The ID is quoted into the filter
            // text.
            if (PriceListID > 0 && ValidationHelper.isNullOrEmpty(null)) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + PriceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }
            frgGridBill.clearBillingProductGrid();
            Payment payment;
            if (selectedTableStatus.isFromSalesOrder()) {
                String headerNo = selectedTableStatus.getHeaderNo();
                Payment existingPayDetails = ObjectHolder.getPaymentDetails(this);
                // The billing screen mode is read before loading and written onto the loaded cart,
                // so the sales order path keeps the current mode. The invoice path does not do
                // this.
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
            // Every cart item whose product code is not already in the grid's product list is
            // added as a product built from the cart line. This lets the grid show items the
            // current category or price list would not load. The scan is linear for each cart
            // item.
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
                    // A discount rule ID other than empty or "0" means the rule supplies the
                    // discount, so the fixed amount is zero. Otherwise only a positive line
                    // discount is carried over. For example, a line discount of 15.00 gives a
                    // fixed amount of 15.00, while 0 or a negative value gives 0.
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
            // The grid is reset before the merged list is set. The cart is then recalculated
            // before being handed to the grid, so the grid and totals use the recalculated values.
            frgGridBill.resetProducts();
            frgGridBill.setProducts(products, true);

            ObjectHolder.getCart(BillingActivity.this).recalculateCart(BillingActivity.this, null, true);
            frgGridBill.setCart(ObjectHolder.getCart(this));
            bindBillingGrid();
            // Landscape shows the cart panel beside the grid. Portrait only refreshes the total.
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
}

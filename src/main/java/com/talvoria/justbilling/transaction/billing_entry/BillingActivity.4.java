package com.talvoria.justbilling.transaction.billing_entry;
import android.content.Intent;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.custom_events.JBRecallEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.Enumerators.BillGridDisplayMode;
import com.talvoria.justbilling.enumerators.Enumerators.BillingScreenMode;
import com.talvoria.justbilling.enumerators.Enumerators.DocumentType;
import com.talvoria.justbilling.enumerators.Enumerators.SalesOrderType;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SAL_SalesHeader;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BillingActivity extends AppCompatActivity implements
        BillingItemListFragment.OnFragmentInteractionListener, BillingProductDetailFragment.OnFragmentInteractionListener,
        BillingProductEditFragment.OnBillingProductEditListener {

    private EffiaSearchView efSearchView;
    public BillingProductDetailFragment frgCartSummary;
    public BillingItemListFragment frgGridBill;
    public boolean isRecall = false;
    public boolean isDineInRecall = false;
    public boolean isTableSelectionClick = false;
    BigDecimal tempExchangeLimit = new BigDecimal(0);
    String retunrInvNo = "";
    private String sotType = null;
    private boolean isFirstTimeLoadingQSRTables = false;
    private boolean isBackPress = false;

    public void clearCart() {
        //business rule - clearcart should not related to exchangeLimit
        tempExchangeLimit = ObjectHolder.getCart(this).getExchangeLimit();
        retunrInvNo = ObjectHolder.getCart(this).getReturnInvoiceNo();
        sotType = ObjectHolder.getCart(this).getSOTypeCode();
        JustBillingApplication.getJbContext().setDisplayMode(BillGridDisplayMode.GRID.getValue());
        // Emptying the cart resets it, so the exchange limit, return invoice number and order type
        // read above are put back or used after this call.
        onCancelOrEmptyCart(false, true);
        JustBillingApplication.getJbContext().deletePriceListCode();
        isBackPress = false;
        // Values are restored only when non-null; clearCartOnBackPressed restores them without
        // this check.
        if (tempExchangeLimit != null) {
            ObjectHolder.getCart(this).setExchangeLimit(tempExchangeLimit);
        }
        if (retunrInvNo != null) {
            ObjectHolder.getCart(this).setReturnInvoiceNo(retunrInvNo);
        }
        // Only table-service carts reached from table selection or a dine-in recall leave this
        // screen; finish() keeps this activity off the back stack.
        if (sotType.equals(SalesOrderType.TABLESERVICE.toString())
                && (isTableSelectionClick || isDineInRecall)) {
            Enumerators.JBRoles userRole = new SecurityContext(this).getLoggedUserAppRole();
            Intent intent;
            // A waiter who came from the dashboard returns home instead of to table selection.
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
     * Like clearCart but goes through onBack, always restores the exchange limit and return
     * invoice number, and never navigates away.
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

    @Subscribe
    public void onMessageEvent(JBEvent<String> event) {

        // Event codes are matched as string literals; unknown codes are ignored and
        // "ShowRecallListFragment" does nothing here.
        switch (event.getEventCode()) {
            case "RebindBillingGrid":
                frgGridBill.bindBillingGridAdapter(null);
                frgGridBill.bindTotal();
                frgGridBill.setScanning(true);
                break;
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

    @Subscribe
    public void onMessageCartEvent(JBEvent<CartItem> event) {
        switch (event.getEventCode()) {
            case "onApplyClickFormProductEdit":
                // The modifier check runs 500 ms later on this thread's looper, using the cart
                // item captured from the event.
                new Handler().postDelayed(
                        () -> frgGridBill.checkAndShowModifier(event.getEventData()), 500);
                break;
            case "calculateTabCart":
                frgGridBill.refreshCartForTablet(event.getEventData());
                break;
        }
    }

    @Subscribe
    public void onMessageEvent(JBRecallEvent event) {
        SAL_SalesHeader data = event.getEventData();
        // The search view is hidden and reset on every recall event, even when the header is null.
        efSearchView.setVisibility(View.GONE);
        efSearchView.resetSearch();
        if (data != null) {
            switch (event.getEventCode()) {
                case "Recall":
                    int pricelistId = data.getPriceListID();
                    // Read before the cart is cleared on the next lines, since the table-service
                    // check needs the current cart's order type.
                    if (ObjectHolder.getCart(this).getSOTypeCode().equals(SalesOrderType.TABLESERVICE.toString())) {
                        isDineInRecall = true;
                    }
                    ObjectHolder.clearCart(this);
                    frgGridBill.clearBillingProductGrid();
                    Payment details = null;
                    // Branch order matters: an order recalled with isOrderRecordRecall opens on
                    // the invoice screen, so that test must stay ahead of the plain order branch,
                    // which opens it as a sales order.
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
                    // A price list ID of zero or less leaves the current price list code in place.
                    if (pricelistId > 0) {
                        INV_ProductPriceList pricelist = BL_SAL_Management.getPriceList(this, "PriceListID='" + pricelistId + "'");

                        JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(pricelist.getPriceListCode()));
                    }
                    frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());

                    // details is null when the document type matched none of the branches above;
                    // the cart then stays empty.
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
                                // Each cart item is matched against the grid list by product code;
                                // on a match its quantity is added to that product's added
                                // quantity and the search stops.
                                pRod1.setAddedQuantity(0.0);
                                if (item.getProductCode().equals(pRod1.getProductCode())) {
                                    pRod1.setAddedQuantity(pRod1.getAddedQuantity() + item.getQuantity());
                                    p = true;
                                    break;
                                }
                            }
                            // No grid entry carries this product, so one is built from the cart
                            // item so the recalled line still shows in the grid.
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
                                // The item's own photo path is preferred; the product lookup is
                                // used only when it is null or empty.
                                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) {
                                    pRod.setPhotoPath(item.getPhotoPath());
                                } else {
                                    String photoPath = BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null);
                                    pRod.setPhotoPath(photoPath);
                                }
                                // A fixed amount carries the line discount only when no discount
                                // rule applies (null, empty or "0") and that discount is above
                                // zero; in every other case it is zero.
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
                    // Recalculated after the recalled cart replaced the holder's cart, so totals
                    // come from the loaded lines.
                    ObjectHolder.getCart(this).recalculateCart(this, null, true);
                    frgGridBill.setCart(ObjectHolder.getCart(this));

                    bindBillingGrid();
                    // Landscape shows the cart panel and binds it; portrait only refreshes the
                    // totals.
                    if (UiHelper.isOrientationLandscape(this)) {
                        bindCart();
                    } else {
                        frgGridBill.bindTotal();
                    }

                    isRecall = true;
                    setToolbarTitle();

                    bindCategoryMenu();

                    break;
                // Any event code other than "Recall" is handled as a return against the recalled
                // header: the cart is emptied, switched to return mode and given that header's
                // number and phone.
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
     * A table status posted on the bus starts a fresh table selection with the cart emptied.
     */
    @Subscribe
    public void onMessageEvent(VU_SR_TableCurrentStatus vu_SR_tableCurrentStatus) {
        onTableClicked(vu_SR_tableCurrentStatus, false, 0, true, false);
    }

    private void onTableClicked(VU_SR_TableCurrentStatus vu_SR_tableCurrentStatus, boolean recall, int priceListId, boolean emptyCart, boolean isrecallFromBack) {


        // A null table only clears the loading flag; the title and visibility updates below still
        // run.
        if (vu_SR_tableCurrentStatus == null) {
            isFirstTimeLoadingQSRTables = false;
        } else if (recall) {
            if (priceListId > 0 && ValidationHelper.isNullOrEmpty((String) null)) {
                INV_ProductPriceList pricelist = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListId + "'");

                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(pricelist.getPriceListCode()));
            }
            // When the recall comes from back navigation, the grid is not rebound and the table is
            // not recalled.
            if (!isrecallFromBack) {
                frgGridBill.bindBillingProductsGridUsingPricelist(null);
                recallDineInTable(vu_SR_tableCurrentStatus, priceListId);
                isFirstTimeLoadingQSRTables = false;
            }
        } else {
            if (emptyCart) {
                onCancelOrEmptyCartWithoutBillingGrid();
            }
            Payment pd = ObjectHolder.getPaymentDetails(this);
            pd.getCart().setSOTypeCode(SalesOrderType.TABLESERVICE.toString());
            pd.getCart().setBillingScreenMode(BillingScreenMode.SALESORDER);
            pd.getCart().setTable(vu_SR_tableCurrentStatus);
            ObjectHolder.setPaymentDetails(pd);
            ObjectHolder.setCart(pd.getCart());
            if (frgCartSummary != null) {
                frgCartSummary.toggleHeaderCharges();
            }
            // The table's own price list is applied after the selection-rule call, so a table
            // price list above zero sets the code last.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera view is hidden and the bus subscription dropped here, so no events reach a
        // destroyed activity.
        hideCameraView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 calls fromSearchBackPressed whether the result is OK or not.
        if (resultCode == RESULT_OK) {
            // 1001: speech recognition result
            if (requestCode == 1001) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (results != null && !results.isEmpty()) {
                    // The first entry is used because recognizer results are ordered from best
                    // match down.
                    String tag = results.get(0);
                    frgGridBill.onSearch(tag, false, true, false);
                }
            } else if (requestCode == 0) {
                frgGridBill.fromSearchBackPressed();
            }
        } else if (requestCode == 0) {
            frgGridBill.fromSearchBackPressed();
        }
        // The search view receives every result, whatever the request code.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onRefreshCart() {
        // Only tablets rebind the cart panel; on other devices this does nothing.
        if (isTablet(this)) {
            bindCart();
        }
    }
}

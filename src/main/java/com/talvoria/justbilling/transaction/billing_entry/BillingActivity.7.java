package com.talvoria.justbilling.transaction.billing_entry;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.InventoryResetTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.math.BigDecimal;

/**
 * Hosts the billing grid and acts as the listener for the item list, product detail and product
 * edit fragments. The screen mode comes from the shared cart held by ObjectHolder.
 */
public class BillingActivity extends AppCompatActivity implements BillingItemListFragment.OnFragmentInteractionListener, BillingProductDetailFragment.OnFragmentInteractionListener, BillingProductEditFragment.OnBillingProductEditListener {

    private DrawerLayout drawerLayout;
    public BillingItemListFragment frgGridBill;
    private boolean isJBG;
    private boolean isReset;

    public boolean isInvoiceRecall = false;
    public boolean isOrderRecall = false;
    public boolean isQuotationRecall = false;
    public boolean isPurchaseRecall = false;
    public boolean isIventoryStockAllocation = false;

    private String recallSalesInvoiceNo = null;
    private String recallSalesOrderNo = null;
    private String recallQuotationNo = null;
    private String recallPurchaseInvoiceNo = null;

    private boolean isFirstTimeLoadingQSRTables=false;
    private boolean isFromReviewOrder = false;
    private boolean isFromInvoice = false;
    private boolean isFromOrder = false;
    private boolean isFromReqOrder = false;

    private boolean isFromQuotation = false;
    private boolean isForChefLogin = false;

    ImageView imgOrderType,imgSearch,imgRefresh,imgBack,imgSorting,imgCloseSort,imgCloseOrderType;
    TextView tvAddActions,tvSort;
    View orderTypeView,transView;
    LinearLayout llAtoZ, llZToA,llPriceAscending, llPriceDescending, llProdCodeAscending,llRecall, llHold,llReturn,llPendingDispatches,llCollectPayment,  llProdCodeDescending,llMostSold;

    public RelativeLayout trans_layout;


    /**
     * Order matters here. The cart is cleared first, then the fragment is handed the cart as it
     * stands after clearing, then the grid is rebound and finally the total, so the total reflects
     * the empty cart.
     */
    private void resetToDefaultView() {

        /* Clear Shopping Cart */
        ObjectHolder.clearReturnData();
        ObjectHolder.clearCart(BillingActivity.this);

        /* REBIND PRODUCTS */
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));
        // This clears the RESET request taken from the intent before the grid is rebound.
        isReset = false;
        bindBillingGrid();

        /* Also reset total. */
        frgGridBill.bindTotal();

    }


    private void processIntent() {
        if (this.getIntent() != null) {
            if (this.getIntent().hasExtra("RESET"))
                isReset = this.getIntent().getBooleanExtra("RESET", false);


            if (getIntent().hasExtra("RECALLINVOICE")) {
                if (getIntent().getBooleanExtra("RECALLINVOICE", false)) {
                    this.isInvoiceRecall = true;
                    recallSalesInvoiceNo = getIntent().getStringExtra("SALESINVOICENO");
                    // RECALLEXT opens the recalled invoice in quotation mode, while the recall
                    // source still records it as an invoice from history.
                    if (getIntent().hasExtra("RECALLEXT") && getIntent().getBooleanExtra("RECALLEXT", false))
                        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                    else
                        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                    ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.INVOICEFROMHISTORY);
                }
            }
            // The recall blocks run in this order and each one overwrites the screen mode and
            // recall source, so if several recall flags arrive together the last matching block
            // wins, and purchase invoice recall wins over all.
            if (getIntent().hasExtra("RECALLORDER")) {
                if (getIntent().getBooleanExtra("RECALLORDER", false)) {
                    this.isOrderRecall = true;
                    recallSalesOrderNo = getIntent().getStringExtra("SALESORDERNO");

                    if (getIntent().hasExtra("RECALLEXT") && getIntent().getBooleanExtra("RECALLEXT", false))
                        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                    else
                        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                    // An order converted from a quote is marked as a quote from history, even
                    // though the screen mode stays order or quotation as chosen above.
                    if (getIntent().hasExtra("ConversionFrom")&& getIntent().getStringExtra("ConversionFrom").equalsIgnoreCase("Quote"))
                        ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.QUOTEFROMHISTORY);
                    else
                        ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.ORDERFROMHISTORY);
                    // Unlike the invoice, quotation and purchase recalls, which only store the
                    // document number here, an order recall is loaded at once.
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

            // An absent extra reads as false for each of these flags.
            isFromReviewOrder = getIntent().hasExtra("IsFromReviewOrder") &&  getIntent().getBooleanExtra("IsFromReviewOrder", false);
            isFromInvoice = getIntent().hasExtra("isFromInvoice") &&  getIntent().getBooleanExtra("isFromInvoice", false);
            isFromOrder = getIntent().hasExtra("isFromOrder") &&  getIntent().getBooleanExtra("isFromOrder", false);
            isFromQuotation = getIntent().hasExtra("IsFromQuotation") &&  getIntent().getBooleanExtra("IsFromQuotation", false);
            isFirstTimeLoadingQSRTables = getIntent().hasExtra("ShowTables") &&  getIntent().getBooleanExtra("ShowTables", false);

            isFromReqOrder = getIntent().hasExtra("ISFROMREQORDER") && getIntent().getBooleanExtra("ISFROMREQORDER", false);
            isForChefLogin = getIntent().hasExtra("ForChefLogin")&&getIntent().getBooleanExtra("ForChefLogin",false);
            isIventoryStockAllocation = getIntent().hasExtra("IsStockAllocation")&&getIntent().getBooleanExtra("IsStockAllocation",false);
            // The cart is built from the intent extras only when no purchase invoice is being
            // recalled, so a purchase recall keeps the cart state set just above.
            if (!isPurchaseRecall) {
                setCartFromIntent();
            }

        }
        // These listeners are attached whether or not an intent exists, so every view field used
        // below must already be bound before this method runs.
        imgSorting.setOnClickListener(view -> {
            UiHelper.hideSoftKeyboard(this);
            // The drawer is disabled while a top sheet is open.
            drawerLayout.setEnabled(false);
            openTopSheet();
        });
        imgCloseSort.setOnClickListener(view -> {
            onBack();
        });
        imgCloseOrderType.setOnClickListener(view -> onBack());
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
        // The stock is reset and the reset task is started before the cart is emptied. execute()
        // returns immediately, so emptying the cart and showing the popup do not wait for the task
        // to finish.
        imgRefresh.setOnClickListener(view -> {
            BL_INV_Management.resetProductStock(BillingActivity.this, null);
            new InventoryResetTask(BillingActivity.this).execute();
            onCancelOrEmptyCart(false, true);
            // Adjustment or stock allocation needs the user to pick an adjustment type again after
            // the cart is cleared.
            if (ObjectHolder.getCart(this).isInventoryAdjustmentMode() || isIventoryStockAllocation)
                showAdjustmentTypePopup();

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.refresh), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        });
    }
    /**
     * Shows or hides the sort options and the extra actions (hold, recall, return, pending
     * dispatches, collect payment) based on the JBG flag, the cart's billing screen mode, user
     * menu and task permissions, and the logged-in role.
     */
    private void setVisisblitiesForSortAndOrderType() {
        Enumerators.JBRoles appRole = new  SecurityContext(BillingActivity.this).getLoggedUserAppRole();
        // These rows are hidden first, and the switch below runs afterwards and can show some of
        // them again. Recall, return, collect payment and refresh can all become visible for JBG
        // depending on the mode.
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
        // A mode without a case here keeps the visibilities set above.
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
                // A positive exchange limit hides every extra action, including the header. A null
                // limit counts the same as no limit. compareTo ignores scale, so 0.00 is also not
                // positive.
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

                // Pending dispatches is shown only to users with delivery order menu access who
                // are neither distribution agents nor on a service context. It is only ever hidden
                // otherwise.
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
                // Retail cashiers never see recall on quotations. QSR cashiers see it only when
                // cashier edit is enabled, and even then only if the permission check above
                // allowed it.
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

                // Inventory refresh is offered only in cloud mode.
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
        // The header is only hidden here, never shown, so when any of the five action rows is
        // visible it keeps whatever visibility it already had.
        if(llHold.getVisibility()==View.GONE&&llRecall.getVisibility()==View.GONE&&llReturn.getVisibility()==View.GONE&&
                llPendingDispatches.getVisibility()==View.GONE&&llCollectPayment.getVisibility()==View.GONE){
            tvAddActions.setVisibility(View.GONE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden layout takes no space.
     */
    public void setTransVisible(boolean val){
        if(val){
            trans_layout.setVisibility(View.VISIBLE);
        }else {
            trans_layout.setVisibility(View.GONE);
        }
    }

}

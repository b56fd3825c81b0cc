package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.reports.rpt_product_stock_report.ProductStockReportActivity;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.kitchen_order_ticket.KitchenOrderTicketActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.transaction.purchase_invoice.PurchaseInvoiceActivity;
import com.talvoria.justbilling.transaction.requisition_order.RequisitionOrderActivity;
import com.talvoria.justbilling.transaction.return_history.ReturnInwardActivity;
import com.talvoria.justbilling.util.FreeModelHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.List;

public class BillingActivity extends AppCompatActivity implements
        BillingItemListFragment.OnFragmentInteractionListener,
        BillingProductDetailFragment.OnFragmentInteractionListener,
        BillingProductEditFragment.OnBillingProductEditListener {

    private SecurityContext mSecurityContext;

    public boolean isDineInRecall = false;

    public boolean isTableSelectionClick = false;

    private String sotType = null;
    private String recallPurchaseInvoiceNo = null;

    private boolean isFromInvoice = false;
    private boolean isFromOrder = false;
    private boolean isFromReqOrder = false;
    private boolean isFromQuotation = false;
    private boolean isForChefLogin = false;
    private boolean isBackPress = false;


    View transView, sortView, orderTypeView;
    private LinearLayout llProductsGrid;

    private DrawerLayout drawerLayout;


    /**
     * Handles back navigation for the billing screen. The checks run in a fixed order: open
     * overlays first, then chef role, sales return, the tablet fragment stack, refill mode, and
     * finally the cart state. The first check that applies decides the outcome.
     */
    public void onBack() {
        // An open sort or order-type overlay is closed and the drawer re-enabled. Nothing else
        // happens on that press.
        if (sortView.getVisibility() == View.VISIBLE) {

            sortView.setVisibility(View.GONE);
            transView.setVisibility(View.GONE);
            drawerLayout.setEnabled(true);

        } else if (orderTypeView.getVisibility() == View.VISIBLE) {

            orderTypeView.setVisibility(View.GONE);
            transView.setVisibility(View.GONE);
            drawerLayout.setEnabled(true);

        } else {

            // Chef logins leave straight away, without any cart prompt and without touching the
            // cart.
            if (Enumerators.JBRoles.Role_QSRChef.equals(mSecurityContext.getLoggedUserAppRole())) {
                JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                finish();
                return;
            }

            // A sales return screen finishes without prompting and without clearing the cart.
            if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESRETURN) {

                finish();
            } else {
                if (isTablet(this)) {
                    FragmentManager fragmentManagerTable = getSupportFragmentManager();

                    // On tablets the newest fragment decides the outcome. The list and detail
                    // panes go on to the cart handling. The clear-cart sheet is popped and still
                    // goes on to it. An open edit pane is cancelled and popped, and back stops
                    // there. Any other fragment is only popped.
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

                // A cart counts as non-empty if it has items, an attached table, or any invoice,
                // order or quotation number. So a recalled document with no items still gets the
                // confirmation prompt.
                boolean isCartNotEmpty = !ObjectHolder.getCart(this).getAllCartItems().isEmpty() ||
                        ObjectHolder.getCart(this).getTable() != null ||
                        !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSalesInvoiceNo()) ||
                        !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSalesOrderNo()) ||
                        !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getQuotationNo());

                boolean isHandled = false;

                // Leaving refill mode uses up this back press. It sets isCartNotEmpty to false and
                // isHandled to true, so neither the confirm dialog nor the empty-cart branch below
                // runs.
                if (isCartNotEmpty && ObjectHolder.getCart(this).getIsRefillItemsMode()) {

                    ObjectHolder.getCart(this).setIsRefillItemsMode(false);
                    reBindBillingGrid();

                    isHandled = true;
                    isCartNotEmpty = false;
                }


                // The exchange limit is read once here, before the dialog callback calls
                // onCancelOrEmptyCart. The later checks then see the value the cart held when back
                // was pressed.
                BigDecimal ExAmt = ObjectHolder.getCart(this).getExchangeLimit();

                Log.i(">>screenmode", ObjectHolder.getCart(this).getBillingScreenMode().getValue() + ObjectHolder.getCart(this).getExchangeLimit());
                if (isCartNotEmpty) {
                    // The prompt warns about clearing the table when one is attached, and about
                    // clearing the cart otherwise.
                    EffiaCustomAlertDialog.showYesNoDialog(BillingActivity.this,
                            R.string.confirm,
                            ObjectHolder.getCart(this).getTable() != null ? R.string.clear_table_on_back : R.string.clear_cart_on_back,
                            0,
                            (rootView, yesDialog) -> {
                                // The cart is emptied before the destination is chosen, so the
                                // branches below see the cart after cancellation. ExAmt is the
                                // exception.
                                hideCameraView();
                                onCancelOrEmptyCart(true, true);
                                Intent intent = null;
                                if (JustBillingApplication.getJbContext().isGasStation()) {
                                    intent = new Intent(BillingActivity.this, GasStationBillingActivity.class);
                                } else if (ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()) {
                                        // A purchase invoice that was not recalled returns with a
                                        // normal finish instead of the full clear used at the end
                                        // of this callback.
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
                                    finish();
                                    return;
                                } else {

                                    // Only a strictly positive exchange limit leads to the
                                    // return-inward screen. A null or zero limit falls through.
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

                                        // The global invoice flag is cleared before finishing, so
                                        // the next billing session does not inherit it.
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
                    Intent intent = null;

                    // Java binds && tighter than ||, so this reads as (no items and no invoice,
                    // order or quotation number) or any of the inventory-adjustment,
                    // purchase-invoice, requisition or recall modes.
                    if (ObjectHolder.getCart(BillingActivity.this).getAllCartItems().isEmpty() &&
                            ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(BillingActivity.this).getSalesInvoiceNo()) &&
                            ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(BillingActivity.this).getSalesOrderNo()) &&
                            ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(BillingActivity.this).getQuotationNo())
                            || ObjectHolder.getCart(BillingActivity.this).isInventoryAdjustmentMode()
                            || ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()
                            || ObjectHolder.getCart(BillingActivity.this).isRequisitionOrderMode()
                            || ObjectHolder.getCart(BillingActivity.this).isRecallMode()) {

                        // A dine-in recall keeps this activity on the stack and sets only
                        // DineInMenu, unlike the confirm path, which also sets NeedToGoHome.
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

                            // Recalls that started from a quotation clear the cart and return to
                            // the quotation list.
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
                                    // The invoice number is put on the intent before clearCart,
                                    // because the number is read from the cart being cleared. The
                                    // ORDERFROMHISTORY case follows the same order.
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
                                    // A recall from any other source keeps the cart unless it is
                                    // in purchase-invoice mode. In that case the user goes to
                                    // customer entry with the recalled purchase invoice number.
                                    if (ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()) {
                                        intent = new Intent(BillingActivity.this, PurchaseInvoiceActivity.class);
                                        ObjectHolder.clearCart(BillingActivity.this);
                                    } else {
                                        intent = new Intent(BillingActivity.this, BillingCustomerEntryActivity.class);
                                        intent.putExtra("PURCHASEINVOICENO", recallPurchaseInvoiceNo);
                                    }
                                    break;
                            }

                            JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                            UiHelper.startActivityWithoutFinish(BillingActivity.this, intent);

                        } else if (ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()) {
                            ObjectHolder.clearCart(BillingActivity.this);
                        }
                    } else {
                        UiHelper.startActivityWithoutFinish(BillingActivity.this, new Intent(BillingActivity.this, BillingCustomerEntryActivity.class));
                    }

                    // This block runs after the navigation chosen above, whichever one that was.
                    // In gas-station mode it always restarts the gas-station screen with a full
                    // clear.
                    if (JustBillingApplication.getJbContext().isGasStation()) {
                        intent = new Intent(BillingActivity.this, GasStationBillingActivity.class);
                        JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                        UiHelper.startActivityWithAllClear(this, intent);
                    } else {
                        hideCameraView();

                        // The target screen is started first, then the cart is cleared. The screen
                        // mode and sales order type are then reset on the fresh cart that getCart
                        // returns after clearing.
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
                            // The requisition path resets the screen mode but leaves the sales
                            // order type as it is.
                            ObjectHolder.getCart(BillingActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);

                        } else if (isForChefLogin) {

                            // The chef path leaves the cart as it is.
                            Intent intent2 = new Intent(BillingActivity.this, KitchenOrderTicketActivity.class);
                            JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                            UiHelper.startActivityWithAllClear(this, intent2);

                        } else {

                            // Only an empty sales cart goes through here, because purchase-invoice
                            // and requisition modes are excluded. Any cart with items, or in
                            // either of those modes, just finishes.
                            if (ObjectHolder.getCart(BillingActivity.this).getAllCartItems().isEmpty()
                                    && !ObjectHolder.getCart(BillingActivity.this).isPurchaseInvoiceMode()
                                    && !ObjectHolder.getCart(BillingActivity.this).isRequisitionOrderMode()) // "isEmptyCart" on back press
                            {
                                // A real back press leaves for return-inward or home. Any other
                                // caller only gets the cart emptied.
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
     * This writes a process-wide static flag that other screens read, not state owned by this
     * activity.
     */
    private static void isClickFromInvoice(boolean status) {
        Constants.IS_CLICK_FROM_INVOICE = status;
    }

    /**
     * Holds the current cart as a sales invoice. Carts with an order or quotation number are
     * ignored without any message. Due invoices and empty carts get a warning, and nothing is
     * saved.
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
                // The table is copied from the cart the payment held before the payment's cart is
                // replaced on the next line.
                cart.setTable(payment.getCart().getTable());

                payment.setCart(cart);
                payment.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);

                // Both holders are updated before saving, because processHoldInvoice is called on
                // the payment fetched again from ObjectHolder.
                ObjectHolder.setCart(cart);
                ObjectHolder.setPaymentDetails(payment);


                // An invoice number of "-1" is treated as not yet saved, so the quota check sees a
                // new invoice rather than an update.
                boolean isUpdateInvoice = !ValidationHelper.isNullOrEmpty(payment.getCart().getSalesInvoiceNo()) && !payment.getCart().getSalesInvoiceNo().equals("-1");

                // The update flag is passed so the quota check can tell an edit of an existing
                // invoice from a new one.
                if (FreeModelHelper.isInvoiceQuotaConsumed(BillingActivity.this, ValueFormatter.getCurrentDate(), isUpdateInvoice)) {
                    UiHelper.showSnackBarMessage(llProductsGrid, getString(R.string.msg_expired_quota), 0,
                            Enumerators.MessageType.Error);
                    return;
                } else {

                    String savedInvoiceNo = ObjectHolder.getPaymentDetails(BillingActivity.this).processHoldInvoice(BillingActivity.this);

                    // A saved number that is null, empty or two characters or fewer counts as a
                    // failed hold. For example, "12" fails and "123" succeeds.
                    if (ValidationHelper.isNullOrEmpty(savedInvoiceNo) || savedInvoiceNo.length() <= 2) {
                        UiHelper.showSnackBarMessage(llProductsGrid, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
                        return;
                    } else {
                        // After a successful hold the cart is emptied so the next sale starts
                        // fresh.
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

}

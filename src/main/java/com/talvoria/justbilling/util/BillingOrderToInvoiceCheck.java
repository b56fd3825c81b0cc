/*
 * Turns a saved sales order into a sales invoice and hands it to the payment screen. The entry
 * call reads the order's receipt rows to see whether an invoice already exists. convertToInvoice
 * then loads the order, stops on a stock shortfall for cloud items that disallow negative stock,
 * and passes the customer on. The customer overload resets the shared cart and payment holders
 * and, when TCS applies, fetches the customer's transaction amount asynchronously. The id overload
 * then reloads the order, applies TCS and the opening amount, and checks batch and serial picks.
 * saveOrderAsInvoice marks the cart as a due invoice and checks quota, and proceedtoPayment opens
 * PaymentActivity and finishes the calling activity.
 */
package com.talvoria.justbilling.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CheckProductStockTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.transaction.BatchSerialQuotationViewAdapter;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Static-only helper whose private constructor prevents instances. Its two static fields carry
 * values between the steps of one conversion, and since they are static, every conversion in the
 * process shares them.
 */
public class BillingOrderToInvoiceCheck {

    /**
     * Set on each callConvertToInvoiceForPayment call and copied to the holder cart as the
     * payment-clicked flag in proceedtoPayment; entering through convertToInvoice directly leaves
     * the value from the previous call.
     */
    private static boolean isPaymentClicked = false;
    /**
     * Filled by the customer transaction lookup when TCS applies, and cleared when that lookup is
     * skipped for lack of a contact number. Otherwise it keeps whatever an earlier call left,
     * possibly null, and that value still feeds the TCS calculation and the opening amount.
     */
    private static BigDecimal customerAmount;

    private BillingOrderToInvoiceCheck() {
    }

    /**
     * Only the first receipt row is read. With no rows, salesOrderNo stays empty and
     * isInvoiceExist stays false, so convertToInvoice still runs with an empty id, because only
     * "-1" is rejected there. The id passed on is the sales order number from that row, not
     * orderId itself.
     */
    public static void callConvertToInvoiceForPayment(String orderId, Activity context, View layout, boolean isPayment) {
        isPaymentClicked = isPayment;
        VU_CRM_CustomerReceipt vuCrmCustomerReceipt = new VU_CRM_CustomerReceipt();

        ArrayList<VU_SAL_SalesOrderReceipts> vuSalesOrderReceiptData = BL_SAL_Management.getSalesReceiptOrders(context, orderId);
        BL_UMX_Management.getBranchReceiptSettings(context, null);
        boolean isInvoiceExist = false;
        String salesOrderNo = "";
        if (vuSalesOrderReceiptData != null && !vuSalesOrderReceiptData.isEmpty()) {
            // A status of NEW lets the conversion proceed, any other non-null status counts as
            // already invoiced, and a null status is treated as not invoiced.
            if (vuSalesOrderReceiptData.get(0).getStatusCode() != null &&
                    !vuSalesOrderReceiptData.get(0).getStatusCode().equals(StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue()))
                isInvoiceExist = true;
            salesOrderNo = vuSalesOrderReceiptData.get(0).getSalesOrderNo();
        }
        convertToInvoice(salesOrderNo, isInvoiceExist, layout, "Order", context);
    }


    /**
     * Only cloud contexts check; otherwise the result is false. Items that allow negative stock
     * are skipped. For each other item the first stock row decides: stock 10 with quantity 4
     * passes, while stock 3 with quantity 5, or stock of exactly 0, shows a warning and returns
     * true at the first failing item. A missing stock row also returns true.
     */
    private static  boolean isNotAllowNegativeStock(ArrayList<CartItem> cartItems, View layout, Activity context) {
        if (JustBillingApplication.getJbContext().isCloud())
            for (final CartItem cartItem : cartItems) {
                if (!cartItem.isAllowNegativeStock()) {
                    ArrayList<VU_INV_ProductStockInHandBinwse> stockInHandList = BL_INV_Management.getProductStockInHandBinwse(""
                            + "ProductCode = '" + String.valueOf(cartItem.getProductCode()).replace("'", "''") + "'", null);
                    if (stockInHandList != null && !stockInHandList.isEmpty()) {
                        if (
                                stockInHandList.get(0).getStockInHand() != 0 &&
                                        !(cartItem.getQuantity() > ValueFormatter.convertToDouble
                                                (String.valueOf(stockInHandList.get(0).getStockInHand())))) {
                            continue;
                        }
                        UiHelper.showSnackBarMessage(layout,
                                context.getString(R.string.txt_pls_add_stock), 0, Enumerators.MessageType.Warning, new UiHelper.SnackBarClickListener() {
                                    @Override
                                    public void okListener() {
                                        // Acknowledging this warning closes the calling activity,
                                        // unlike the warning for a missing stock row below.
                                        context.finish();
                                    }
                                });
                        return true;
                    }
                    UiHelper.showSnackBarMessage(layout,
                            context.getString(R.string.txt_pls_add_stock), 0, Enumerators.MessageType.Warning);
                    return true;
                }
            }
        return false;
    }

    //region Convert to Invoice

    /**
     * Method to convert order/quotation to invoice
     *
     * @param id    Order/Quotation Id
     * @param layout Layout
     * @param from  Order/Quotation
     */
    public static void convertToInvoice(String id, boolean isInvoiceExist, View layout, String from, Activity context) {
        // The string "-1" means no order was chosen; any other id, even an empty one, proceeds.
        if (!id.equals("-1")) {
            if (!isInvoiceExist) {

                Payment paymentDetails = null;
                // Only "Order" loads details here; for any other from value paymentDetails stays
                // null and requireNonNull below throws NullPointerException.
                if (from.equalsIgnoreCase("Order"))
                    paymentDetails = BL_SAL_Management.getOrderDetails(context, id, ObjectHolder.getPaymentDetails(context),
                            null);

                Objects.requireNonNull(paymentDetails);
                Payment finalPaymentDetails = paymentDetails;

                // Returns when a stock warning was shown; otherwise the conversion continues with
                // the loaded order's customer.
                if(isNotAllowNegativeStock(paymentDetails.getCart().getAllCartItems(), layout, context))
                    return;
                convertToInvoiceData(
                        paymentDetails.getCart().getObjCustomer(), id, layout, from, context);
            } else {
                showSnackBar(context.getString(R.string.invoice_already_created_for_order), Enumerators.MessageType.Warning, layout);

            }
        } else {
            showSnackBar(context.getString(R.string.select_order_to_convert), Enumerators.MessageType.Error, layout);

        }
    }

    /**
     * Second stage, reached from the customer overload once customerAmount is settled. It empties
     * the holder cart, reloads the order or quotation into the holder's payment object, applies
     * TCS and the opening amount, recalculates and validates batch and serial picks. Only "Order"
     * reaches saveOrderAsInvoice; a "Quote" is loaded and recalculated but not saved here, and any
     * other from value keeps the holder's payment object as it is.
     */
    public static void convertToInvoiceData(String id, View layout, String from, Activity context) {
        if (!id.equals("-1")) {
            ObjectHolder.getCart(context).clearAllCartItems();
            Payment paymentDetails = ObjectHolder.getPaymentDetails(context);

            if (from.equalsIgnoreCase("Order"))
                paymentDetails = BL_SAL_Management.getOrderDetails(context, id, paymentDetails, null);
            else if (from.equalsIgnoreCase("Quote"))
                paymentDetails = BL_SAL_Management.getQuotationDetails(context, id, paymentDetails, null);


            Map<String, Object> tcsResponse = BL_SAL_Management.calculateTcsTax(context, paymentDetails.getCart().getObjCustomer(), customerAmount, paymentDetails.getCart());
            // The four TCS values are copied only when the response carries a tax id; otherwise
            // the cart keeps whatever TCS fields the load gave it.
            if (tcsResponse.get("tcstaxID") != null) {
                paymentDetails.getCart().setTcsTaxableAmount((BigDecimal) tcsResponse.get("tcsTaxableAmount"));
                paymentDetails.getCart().setTcsTax((BigDecimal) tcsResponse.get("tcsTax"));
                paymentDetails.getCart().setTcstaxID((String) tcsResponse.get("tcstaxID"));
                paymentDetails.getCart().setTcstaxRate((Double) tcsResponse.get("tcstaxRate"));
            }
            // The opening amount is set whether or not TCS applied, and may be null.
            paymentDetails.getCart().setOpeningAmount(customerAmount);

            paymentDetails.getCart().recalculateCart(context, null, true);

            // Reads the holder's cart rather than paymentDetails.getCart(); null means there are
            // no batch or serial items, and the check is skipped.
            ArrayList<CartItem> batchSerialProducts = getBatchSerialProducts(context);
            if (batchSerialProducts != null) {
                Enumerators.InventoryHit setting = BL_INV_Management.getInventoryHitFrom(context, null);
                // Incomplete picks block only when inventory is hit at invoice time; under any
                // other setting the order is saved as it is. When blocked, the dialog takes over
                // the flow and this method returns without saving.
                if (!isBatchSerialDataValid(batchSerialProducts) && Enumerators.InventoryHit.INVOICE.equals(setting)) {
                    showBatchSerialAlert(batchSerialProducts, Enumerators.EventLabel.OrdertoInvoice, paymentDetails, id, context);
                    return;
                }
            }

            if (from.equalsIgnoreCase("Order"))
                saveOrderAsInvoice(paymentDetails, id, layout, context);

        } else {
            showSnackBar(context.getString(R.string.select_order_to_convert), Enumerators.MessageType.Error, layout);

        }
    }

    /**
     * Lists batch/serial items for input. Save re-validates the same list and saves only for
     * OrdertoInvoice. Save with incomplete data keeps the dialog open; every other button path
     * closes the activity.
     */
    public static void showBatchSerialAlert(final ArrayList<CartItem> batchSerialProducts, final Enumerators.EventLabel method, Payment paymentDetails, String id, Activity context) {

        @SuppressLint("InflateParams")
        final BatchSerialQuotationViewAdapter mBatchSerialAdapter = new BatchSerialQuotationViewAdapter(batchSerialProducts);
        final View view = context.getLayoutInflater().inflate(R.layout.layout_batch_serial_estimation, null);
        RecyclerView rcvBatchSerial = view.findViewById(R.id.rcv_batch_serial_quotation_view);
        rcvBatchSerial.setLayoutManager(new LinearLayoutManager(context));
        rcvBatchSerial.setAdapter(mBatchSerialAdapter);
        // The list is bound before the dialog opens, so each batch or serial item is shown for
        // input.
        mBatchSerialAdapter.notifyDataSetChanged();
        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(
                context, null, context.getString(R.string.msg_please_provide_batch_serial_data), 0,
                context.getString(R.string.text_save), (view1, dialog) -> {
                    // The same list given to the adapter is checked again, so input made in the
                    // dialog counts.
                    if (isBatchSerialDataValid(batchSerialProducts)) {
                        if (Enumerators.EventLabel.OrdertoInvoice.equals(method)) {
                            // The view given to the click callback serves as the snackbar anchor
                            // inside saveOrderAsInvoice.
                            saveOrderAsInvoice(paymentDetails, id, view1, context);
                        }
                        dialog.dismiss();
                        context.finish();
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.msg_please_provide_batch_serial_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();
                    context.finish();
                },
                context.getString(R.string.Cancel),
                (cancelView, dialog) -> {
                    // Cancel ends the conversion without saving and closes the calling activity.
                    dialog.dismiss();
                    context.finish();
                },
                0,
                0,
                view);
    }

    /**
     * Serial items (code "S") need exactly as many selected serial numbers as their quantity, so 3
     * serials match quantity 3 and 2 do not. Batch items ("B") need the selected batch quantities
     * to add up to their quantity. Items with any other code pass, as does an empty list.
     */
    private static boolean isBatchSerialDataValid(ArrayList<CartItem> batchSerialCartItems) {
        for (CartItem cartItem : batchSerialCartItems) {
            if ("S".equals(cartItem.getProductManageByCode())) {
                if (!(cartItem.getSelectedSerialNos().size() == cartItem.getQuantity())) {
                    return false;
                }
            } else if ("B".equals(cartItem.getProductManageByCode())) {
                ArrayList<VU_INV_ProductBatchNo> batchNos = cartItem.getSelectedBatchNos();
                // The sum starts at zero, so a batch item with no selected batches fails unless
                // its quantity is zero.
                BigDecimal qty = BigDecimal.ZERO;
                for (VU_INV_ProductBatchNo batchNo : batchNos) {
                    qty = qty.add(BigDecimal.valueOf(batchNo.getSelectedQuantity()));
                }

                // Decimal comparison: batches of 0.1 and 0.2 equal a quantity of 0.3.
                if (qty.compareTo(BigDecimal.valueOf(cartItem.getQuantity())) != 0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Collects serial ("S") and batch ("B") items from the holder cart in cart order. Returns
     * null, never an empty list, when the cart is missing or empty or has no such items.
     */
    @Nullable
    private static ArrayList<CartItem> getBatchSerialProducts(Activity context) {
        if (ObjectHolder.getCart(context) != null &&
                ObjectHolder.getCart(context).getAllCartItems() != null &&
                !ObjectHolder.getCart(context).getAllCartItems().isEmpty()) {
            ArrayList<CartItem> batchSerialItems = new ArrayList<>();
            for (CartItem item : ObjectHolder.getCart(context).getAllCartItems()) {
                if ("S".equals(item.getProductManageByCode()) || "B".equals(item.getProductManageByCode())) {
                    batchSerialItems.add(item);
                }
            }
            if (!batchSerialItems.isEmpty()) {
                return batchSerialItems;
            }
        }
        return null;
    }

    /**
     * Method to save order as sales invoice
     *
     * @param paymentDetails Payment
     * @param orderId        Order ID
     * @param view           View
     */
    public static void saveOrderAsInvoice(Payment paymentDetails, String orderId, View view, Activity context) {

        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), context.getResources().getString(R.string.text_save),
                Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.OrderActivity.getValue());

        // The cart becomes a due invoice tied to the order, recalculated before the invoice number
        // and every line id are cleared below, so no earlier invoice number or line id carries
        // over.
        paymentDetails.getCart().setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue());
        paymentDetails.getCart().setSalesOrderNo(orderId);
        paymentDetails.getCart().recalculateCart(context, null, true);

        paymentDetails.getCart().setSalesInvoiceNo(null);
        // The invoice date is always today, not the order date.
        paymentDetails.getCart().setInvoiceDate(ValueFormatter.getCurrentDate());
        for (CartItem item : paymentDetails.getCart().getAllCartItems()) {
            item.setSalesInvoiceLineID(null);
        }


        //Region inventory check
        if (JustBillingApplication.getJbContext().isCloud()) {
            // The stock check runs only on cloud with this setting on. The task it may start does
            // not stop this method, which goes on to the quota check either way.
            final boolean confInvBeforeBilling = BL_APP_Management.checkInventoryBeforeBilling(context, null);
            if (confInvBeforeBilling) {
                checkNegativeItems(paymentDetails, view, context);
            }
        }

        //endregion

        boolean isEdit = !ValidationHelper.isNullOrEmpty(paymentDetails.getCart().getSalesInvoiceNo()) && !paymentDetails.getCart().getSalesInvoiceNo().equals("-1");
        // When the invoice quota is used up, only an error is shown and the payment screen does
        // not open.
        if (FreeModelHelper.isInvoiceQuotaConsumed(context, ValueFormatter.getCurrentDate(), isEdit)) {
            UiHelper.showSnackBarMessage(view, context.getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
        } else {
            proceedtoPayment(orderId, context);
        }
    }


    //endregion Convert to Invoice

    //region Payment

    private static void proceedtoPayment(String billNo, Activity context) {

        // Works on the holder's payment object: switches it to sales-invoice mode, loads the
        // invoice stored under the order number, and copies its customer, customerAmount and the
        // payment-clicked flag onto the holder cart.
        Payment paymentDetails = ObjectHolder.getPaymentDetails(context);
        paymentDetails.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
        ObjectHolder.getCart(context).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
        Payment paymentData = BL_SAL_Management.getInvoiceDetails(context, billNo, paymentDetails, null);
        ObjectHolder.getCart(context).setCustomer(paymentData.getCart().getObjCustomer(), null, false);

        ObjectHolder.getCart(context).setOpeningAmount(customerAmount);
        ObjectHolder.getCart(context).setEwayBillAvailable(true);
        ObjectHolder.getCart(context).setPaymentclicked(isPaymentClicked);
        Intent intentPayment = new Intent(context, PaymentActivity.class);
        intentPayment.putExtra("RECALLINVOICE", true);
        // billNo goes out both as SALESINVOICENO and as salesOrderNo.
        intentPayment.putExtra("SALESINVOICENO", billNo);
        intentPayment.putExtra("INVOICEFROMPREVIEW", true);
        intentPayment.putExtra("from", "Order");
        intentPayment.putExtra("fromOrder", true);
        intentPayment.putExtra("salesOrderNo", billNo);
        context.startActivity(intentPayment);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), context.getResources().getString(R.string.collect_payment),
                Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.OrderActivity.getValue());
        // The calling activity is finished after the payment screen starts, so it is not left on
        // the back stack.
        context.finish();
    }

    /**
     * Collects the items that disallow negative stock. A stock task starts only when there is at
     * least one such item and the device is online, and it redirects to OrderActivity. Offline,
     * only a warning appears, and the caller is not stopped either way.
     */
    private static void checkNegativeItems(Payment paymentDetails, View view, Activity context) {
        final ArrayList<CartItem> negativeStockProducts = new ArrayList<>();
        final ArrayList<CartItem> cartItems = paymentDetails.getCart().getAllCartItems();
        for (int i = 0; i < cartItems.size(); i++) {
            CartItem cartItem = cartItems.get(i);
            if (!cartItem.isAllowNegativeStock())
                negativeStockProducts.add(cartItem);
        }
        if (!negativeStockProducts.isEmpty()) {
            if (NetworkHelper.isConnectedToInternet(context)) {
                checkProductStock(negativeStockProducts, OrderActivity.class, paymentDetails, context);
            } else
                UiHelper.showSnackBarMessage(view, context.getString(R.string.msg_no_internet), -1, Enumerators.MessageType.Warning);
        }
    }

    private static void checkProductStock(ArrayList<CartItem> products, Class<?> redirectTo, Payment payment, Activity context) {
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        CheckProductStockTask task = new CheckProductStockTask((AppCompatActivity) context, products, redirectTo, payment, false);
        task.execute();
    }

    /**
     * First stage after the stock check; both holders are reset to null before the order is
     * reloaded. With TCS applicable, and not in the build CustomizationHelper excludes, a customer
     * with a mobile or phone number has their transaction data fetched behind a progress dialog.
     * Without TCS the second stage runs at once and customerAmount keeps its earlier value.
     */
    private static void convertToInvoiceData(CRM_Customer customer, String id, View layout, String from, Activity context) {

        ObjectHolder.setCart(null);
        ObjectHolder.setPaymentDetails(null);
        boolean showTcsTax = BL_UMX_Management.isTcsApplicable(context) && !CustomizationHelper.isNovaStoreBuild();
        if (showTcsTax) {
            // With no contact number the lookup is skipped, and customerAmount is cleared.
            if (customer.getMobile() == null && customer.getPhone() == null) {
                customerAmount = null;
                convertToInvoiceData(id, layout, from, context);
            } else {
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please Wait..");
                // Not cancelable, so the lookup cannot be dismissed while it is pending.
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing())
                    progressDialog.show();
                CRMService.getCustomerAllTransactionData(context, customer.getWebCustomerID(), 0, customerData -> {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A non-null amount becomes customerAmount before the second stage reads it; a
                    // null result shows the TCS message and the conversion goes no further.
                    if (customerData != null) {
                        customerAmount = customerData;
                        convertToInvoiceData(id, layout, from, context);
                    } else {
                        EffiaCustomAlertDialog.showOKDialog(context, 0, R.string.msg_customer_tcs_tax, false,
                                0, null);
                    }

                });

            }


        } else {
            convertToInvoiceData(id, layout, from, context);
        }

    }

    //endregion Payment

    //region Show snack bar

    public static void showSnackBar(String message, Enumerators.MessageType type, View layout) {
        // Passes 0 as UiHelper's third argument, as the other warnings in this class do.
        UiHelper.showSnackBarMessage(layout, message, 0, type);
    }

    //endregion
}

/*
 * Creates one delivery note for a set of pending orders, turns each order into a sales invoice
 * tied to that note, and may print the invoices, all on a background thread. onPreExecute shows a
 * loading dialog and locks orientation. doInBackground builds and stores the note, passes its
 * dispatch number to forLoopCall, which calls convertToInvoice once per order, and then calls
 * printData. The dispatchNo and deliveredSalesOrderNos fields are written in the background and
 * read in onPostExecute, which runs only after doInBackground returns. onPostExecute marks each
 * delivered order's lines as delivered, moves on to the invoice screen or calls back into the
 * activity, and always clears the dialog and orientation lock.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.SAL_DeliveryNote;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.transaction.home_delivery_order.HomeDeliveryOrderActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PrintHelper;
import com.talvoria.justbilling.util.PrintUtilHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreDeliveryNoteTask extends AsyncTask<Void, Void, ArrayList<String>> {

    private final String deliveryPersonID;
    private String deliveryArea;
    private final String vehicleNo;
    private BigDecimal totalAmount;
    private ProgressDialog dialog;
    private final AppCompatActivity _activity;

    private final String startDate;
    private final String eWayBillNo;
    /**
     * Keyed map of pending orders to their Payment. Each Payment's cart is recalculated and
     * invoiced in forLoopCall.
     */
    private HashMap<String, Payment> selectedPendingOrders;
    /**
     * Sales order numbers whose invoice was stored. Entries are added in the same order as the
     * invoice numbers returned by forLoopCall, and onPostExecute reads them to update order line
     * status.
     */
    private final ArrayList<String> deliveredSalesOrderNos = new ArrayList<>();

    /**
     * Dispatch number returned when the note is stored. It stays null if storing fails, and it is
     * sent to InvoiceActivity as the "DispatchNo" extra.
     */
    private String dispatchNo;

    public StoreDeliveryNoteTask(AppCompatActivity __activity, String delivery_person_id, String start_date, String vehicle_no, BigDecimal total_amount, String eWayBillNo, String delivery_area, HashMap<String, Payment> selectedPendingOrders) {

        this._activity = __activity;
        this.deliveryPersonID = delivery_person_id;
        this.startDate = start_date;
        this.vehicleNo = vehicle_no;
        this.totalAmount = total_amount;
        this.eWayBillNo = eWayBillNo;
        this.selectedPendingOrders = selectedPendingOrders;
        this.deliveryArea = delivery_area;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        MethodReturn rtrn = new MethodReturn();
        rtrn.setIsSuccess(false);
        SAL_DeliveryNote deliveryNote;
        ArrayList<String> printableInvoiceArrayList = null;

        // With no selected orders, no note is stored and null is returned, so onPostExecute does
        // only its cleanup.
        if (selectedPendingOrders != null && !selectedPendingOrders.isEmpty()) {

            deliveryNote = returnDeliveryNote();
            try {
                String dNo = BL_SAL_Management.storeDeliveryNote(_activity, deliveryNote, null);
                // An empty result and "-1" both count as a failed store. In either case no
                // invoices are made and the result stays null.
                if (!ValidationHelper.isNullOrEmpty(dNo) && !dNo.equals("-1")) {
                    dispatchNo = dNo;
                    printableInvoiceArrayList = forLoopCall(dNo);
                    // Printing runs here on the background thread, before the result reaches
                    // onPostExecute, and only when at least one invoice was stored.
                    if (printableInvoiceArrayList != null && !printableInvoiceArrayList.isEmpty()) {
                        printData(printableInvoiceArrayList);
                    }
                }

            } catch (Exception e) {
                rtrn.setIsSuccess(false);
                rtrn.setMessage(e.getMessage());
                LogHelper.writeLog(e, null);
            }


        }
        return printableInvoiceArrayList;
    }

    /**
     * Invoices every selected order against the given dispatch number. It returns their invoice
     * numbers, or null when none were stored, because the list is only created on the first
     * accepted invoice.
     */
    private ArrayList<String> forLoopCall(String dispatchNo) {
        String invoiceNo;
        ArrayList<String> printableInvoiceArrayList = null;
        for (Map.Entry<String, Payment> _payment : selectedPendingOrders.entrySet()) {
            // The cart is recalculated before its sales order number is read and before it is
            // invoiced, so the stored invoice uses the recalculated cart.
            selectedPendingOrders.get(_payment.getKey()).getCart().recalculateCart(_activity,null,true);
            String salesOrderNo = selectedPendingOrders.get(_payment.getKey()).getCart().getSalesOrderNo();
            invoiceNo = convertToInvoice(selectedPendingOrders.get(_payment.getKey()), dispatchNo, deliveryPersonID);
            // Only invoice numbers longer than two characters are accepted. For example, "12" is
            // skipped while "INV7" is kept, matching the length rule in convertToInvoice.
            if (invoiceNo != null && !invoiceNo.isEmpty() && invoiceNo.length() > 2) {
                if (printableInvoiceArrayList == null) {
                    printableInvoiceArrayList = new ArrayList<>();
                }

                if (!ValidationHelper.isNullOrEmpty(invoiceNo)) {
                    printableInvoiceArrayList.add(invoiceNo);
                    // The sales order number is recorded together with its invoice, so only orders
                    // that were actually invoiced are later marked delivered.
                    deliveredSalesOrderNos.add(salesOrderNo);
                }
            }
        }
        return printableInvoiceArrayList;
    }

    /**
     * Builds an unsaved note from the constructor values. The due amount is the total passed in,
     * the estimated delivery date is parsed from startDate, the dispatch date is today, the status
     * is InTransit, and one device ID fills both the created-by and modified-by fields.
     */
    private SAL_DeliveryNote returnDeliveryNote() {
        SAL_DeliveryNote deliveryNote = new SAL_DeliveryNote();
        deliveryNote.setDueAmount(totalAmount);
        deliveryNote.setEstimatedDeliveryDate(ValueFormatter.formatPrintableDateObject(startDate));
        deliveryNote.setPartnerID(deliveryPersonID);
        deliveryNote.setVehicleNo(vehicleNo);
        deliveryNote.setEWayBillNo(eWayBillNo);
        deliveryNote.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
        deliveryNote.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
        deliveryNote.setDispatchDate(ValueFormatter.getCurrentDate());
        deliveryNote.setStatusCode(StatusProvider.DeliveryNoteStatusCode.InTransit.getValue());
        return deliveryNote;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.praparing_delivery_note), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(ArrayList<String> rtrn) {
        super.onPostExecute(rtrn);

        // A null or empty result means no invoice was stored, so no order lines are changed and no
        // navigation happens.
        if (rtrn != null && !rtrn.isEmpty()) {
            SecurityContext sc = new SecurityContext(_activity);
            for (String salesOrderNo : deliveredSalesOrderNos) {
                Map updateRow = new HashMap<>();
                updateRow.put("StatusCode", StatusProvider.SalesHeaderLineStatusCode.ONDELIVERED.getValue());
                updateRow.put("ModifiedBy", sc.getLoggedUserID());
                updateRow.put("ModifiedDate", ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis()));

                // Every line of the sales order is set to ONDELIVERED in a single update, with the
                // logged-in user and the current time as modifier.
                DBOperations.updateDataForSync(_activity, "SAL_SalesOrderLines", updateRow, "SalesOrderNo = '" + salesOrderNo + "'", null);

            }

            // Users in any role other than waiter, on the home-delivery screen, get the callback
            // and are then sent to InvoiceActivity for this dispatch, and the current activity is
            // finished. Waiters get only the callback.
            if (!sc.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter)) {
                if (_activity instanceof HomeDeliveryOrderActivity) {
                    ((HomeDeliveryOrderActivity) _activity).afterOrdersDeliveried();

                    Intent in = new Intent(_activity, InvoiceActivity.class);
                    in.putExtra("DispatchNo", dispatchNo);
                    in.putExtra("from","HomeDelivery");
                    UiHelper.startActivityWithFinish(_activity, in);
                }
            } else {
                if(_activity instanceof HomeDeliveryOrderActivity){
                    ((HomeDeliveryOrderActivity) _activity).afterOrdersDeliveried();
                }
            }


        }
        // Runs whether or not anything was delivered, so the dialog from onPreExecute is always
        // dismissed and orientation unlocked.
        UiHelper.hideLoading(_activity, dialog);
        UiHelper.unlockScreenOrientation(_activity);
    }

    /**
     * Returns the new invoice number, or null when the payment or cart is null, the sales order
     * number is "-1", an invoice already exists for that order, storing throws, or the returned
     * number has two or fewer characters.
     */
    private String convertToInvoice(Payment _Payment, String deliveryNo, String delivery_person_id) {
        String rtrn = null;
        if (_Payment != null && _Payment.getCart() != null) {
            if (!_Payment.getCart().getSalesOrderNo().equals("-1")) {
                // Checking for an existing invoice first means an order that was already invoiced
                // is skipped, not invoiced a second time.
                if (!BL_SAL_Management.doesInvoiceExists(_activity, _Payment.getCart().getSalesOrderNo(), null)) {

                    // The cart is set up as a new DUE invoice for this dispatch and delivery
                    // person, dated today. Its invoice number and each item's invoice line ID are
                    // cleared before storing.
                    _Payment.getCart().setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue());
                    _Payment.getCart().setSalesInvoiceNo(null);
                    _Payment.getCart().setDispatchNo(deliveryNo);
                    _Payment.setEWayBillNo(eWayBillNo);
                    _Payment.getCart().setPartnerID(delivery_person_id);
                    _Payment.getCart().setInvoiceDate(ValueFormatter.getCurrentDate());

                    for (CartItem cartItem : _Payment.getCart().getAllCartItems()) {
                        cartItem.setSalesInvoiceLineID(null);
                    }

                    try {
                        String invoice_no = BL_SAL_Management.storeSalesInvoice(_activity, _Payment, false, null, true);
                        // The cart is cleared after every store that returns, even one with an
                        // unusable number. If storing throws, this line is skipped and the
                        // exception is logged.
                        ObjectHolder.clearCart(_activity);
                        if (!ValidationHelper.isNullOrEmpty(invoice_no) && invoice_no.length() > 2) {
                            rtrn = invoice_no;
                        }

                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                }
            }
        }

        return rtrn;
    }

    /**
     * Resolves the printer from the configured printer type. That type gives a parameter code, and
     * the code gives a preference whose value is the model name. The model name stays null when no
     * preference matches.
     */
    private void printData(ArrayList<String> rtrnInvoiceNoArrayList) {
        PrintHelper ph = null;
        Enumerators.PrinterType configuredType = BL_APP_Management.getConfiguredType(JustBillingApplication.instance().getApplicationContext());
        if (configuredType != null) {
            String paramCode = PrintUtilHelper.getPrinterNameByPrinterType(configuredType.getValue());
            SYS_ApplicationPreference pref = BL_APP_Management.getSYSAppPreference(_activity, "ParameterCode='" + paramCode + "'", null);
            String printerModelName = null;
            if (pref != null)
                printerModelName = pref.getParameterValue();
            ph = new PrintHelper(JustBillingApplication.instance().getApplicationContext(),
                    printerModelName, configuredType);
        }
        // The print count comes from the first HOMEDELIVERY sales order type and stays 0 when none
        // is found. Here it is only checked for being above zero.
        ArrayList<SAL_SalesOrderType> salesOrderTypeArrayList = BL_SAL_Management.getSalesOrderType(_activity, "SOTypeCode = 'HOMEDELIVERY'", null);
        int noOfInvoicePrint = 0;
        if (salesOrderTypeArrayList != null && !salesOrderTypeArrayList.isEmpty()) {
            noOfInvoicePrint = salesOrderTypeArrayList.get(0).getNoOfInvoicePrint();
        }

        // Printing needs all three conditions: a configured printer type, a positive print count
        // and auto-print turned on.
        if (ph != null && noOfInvoicePrint > 0 && UiHelper.isAutoPrintEnable(_activity))
            ph.printReport(rtrnInvoiceNoArrayList, _activity, dialog);
    }
}

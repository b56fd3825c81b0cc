/*
 * Lists pending home delivery sales orders and turns the ones the user selects into a delivery
 * note dispatch. bindPendingOrders fills the RecyclerView from BL_SAL_Management. The dispatch
 * menu action copies the adapter's selection into selectedPendingOrders. When TCS applies,
 * getAllTrans first fetches each customer's opening balance and writes TCS figures onto each
 * order's cart. Both paths then reach checkNegativeStock, which either reports orders short of
 * stock or opens the dispatch dialog whose save button starts StoreDeliveryNoteTask.
 * afterOrdersDeliveried marks the selected orders out for delivery, may start an upload, and
 * reloads the list.
 */
package com.talvoria.justbilling.transaction.home_delivery_order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.StoreDeliveryNoteTask;
import com.talvoria.justbilling.async_tasks.UploadInstantTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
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
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.service_layer.payloads.CustomerListTransaction;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.FreeModelHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Screen for pending home delivery orders; its fields carry the selection, the dialog and the
 * saved billing mode between the menu action, the TCS lookup, the stock check and the dispatch
 * dialog.
 */
public class HomeDeliveryOrderActivity extends AppCompatActivity {
    /**
     * Built with no Looper argument during activity construction, so it posts to the main thread;
     * the save handler uses it to run the quota check and task start after the click handler has
     * returned.
     */
    private final Handler uiHandler = new Handler();
    private RecyclerView rcvOrderList;
    private RelativeLayout rlRoot;
    private EmptyRecyclerViewAdapter emptyAdapter;
    private HomeDeliveryOrderAdapter pendingDeliveryOrderRecyclerAdapter;
    private AlertDialog alertDialog;
    /**
     * Selected orders, each Payment holding the cart that is stock-checked and dispatched; the
     * keys are what afterOrdersDeliveried passes to changeOrderStatus. The map is replaced, not
     * cleared, after a dispatch, so StoreDeliveryNoteTask keeps the map it was given.
     */
    HashMap<String, Payment> selectedPendingOrders = new HashMap<>();
    /**
     * Billing mode the shared cart had when this screen opened, restored on Up navigation; stays
     * null if the cart had no mode then.
     */
    Enumerators.BillingScreenMode prevsbillingScreenMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_home_delivery_orders);
        // Runs after setContentView because it looks up views from that layout.
        initViewWithEvents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delivery_orders, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_dispatch) {
            // With TCS, the stock check waits for the customer balances fetched in getAllTrans;
            // without it, the stock check runs at once.
            if (BL_UMX_Management.isTcsApplicable(HomeDeliveryOrderActivity.this)) {
                if (pendingDeliveryOrderRecyclerAdapter != null && pendingDeliveryOrderRecyclerAdapter.getItemCount() > 0) {
                    // The selection is copied only when the adapter has rows; otherwise the map
                    // from the last refresh or dispatch is kept, which may be empty.
                    selectedPendingOrders = pendingDeliveryOrderRecyclerAdapter.getSelectedPendingdetails();
                }
                getAllTrans();
            } else {
                if (pendingDeliveryOrderRecyclerAdapter != null && pendingDeliveryOrderRecyclerAdapter.getItemCount() > 0) {
                    selectedPendingOrders = pendingDeliveryOrderRecyclerAdapter.getSelectedPendingdetails();
                }

                // Null only when the adapter returned null; an empty map passes here and is
                // reported later by showDispatchSelection.
                if (selectedPendingOrders != null) {
                    // The stock check reads each Payment's own cart, so the shared cart is cleared
                    // first.
                    ObjectHolder.clearCart(HomeDeliveryOrderActivity.this);
                    checkNegativeStock();
                } else {
                    UiHelper.showSnackBarMessage(rlRoot, getString(R.string.txt_no_new_home_delivery_order), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                }
            }

        } else if (id == android.R.id.home) {
            // An isBack extra of true restarts the home screen with the back stack cleared;
            // otherwise the screen just finishes.
            if (getIntent() != null && getIntent().getBooleanExtra("isBack", false)) {
                UiHelper.startActivityWithAllClear(this, new Intent(this, AppHome.class));
            } else {
                this.finish();
            }
            // finish() does not stop this method, so the saved billing mode is still restored and
            // dispatch items cleared after leaving.
            ObjectHolder.getCart(this).setBillingScreenMode(prevsbillingScreenMode);
            ObjectHolder.clearDispatchItems();
            // The shared cart is cleared only when the PendingDispatches extra is present and
            // false; with the extra absent the cart is kept.
            if (getIntent() != null && getIntent().hasExtra("PendingDispatches") && !getIntent().getBooleanExtra("PendingDispatches", false)) {
                ObjectHolder.clearCart(getApplicationContext());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true as soon as one item that disallows negative stock lacks enough stock in hand,
     * and false otherwise or when the context is not cloud. Example: quantity 5 against stock 3
     * returns true; a stock of 0 returns true whatever the quantity.
     */
    private boolean isNotAllowNegativeStock(ArrayList<CartItem> allCartItems) {
        if (JustBillingApplication.getJbContext().isCloud()) {
            ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHandList;
            // check if entered quantity is greater than the available inventory
            for (CartItem item : allCartItems) {
                if (!item.isAllowNegativeStock()) {
                    // A blank bin or "-1" means no bin, so stock is looked up by product code
                    // alone.
                    if (!ValidationHelper.isNullOrEmpty(item.getBinLocationID()) && !item.getBinLocationID().equals("-1")) {
                        productStockInHandList = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getProductCode())) + " AND BinLocationID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getBinLocationID())), null);

                    } else {
                        productStockInHandList = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getProductCode())), null);
                    }

                    // Only the first returned row is compared; no rows counts as no stock.
                    if (productStockInHandList == null || productStockInHandList.isEmpty() || productStockInHandList.get(0).getStockInHand() == 0 || item.getQuantity() > ValueFormatter.convertToDouble(String.valueOf(productStockInHandList.get(0).getStockInHand()))) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Collects the sales order numbers of every selected order short of stock; if there are none,
     * the dispatch dialog opens.
     */
    private void checkNegativeStock() {
        StringBuilder invoiceNo = new StringBuilder();
        for (String salesOrderNo : selectedPendingOrders.keySet()) {
            // Throws if a key maps to a null Payment.
            Payment payment = Objects.requireNonNull(selectedPendingOrders.get(salesOrderNo));
            if (isNotAllowNegativeStock(payment.getCart().getAllCartItems())) {
                invoiceNo.append(payment.getCart().getSalesOrderNo());
                invoiceNo.append(",");
            }
        }
        if (!ValidationHelper.isNullOrEmpty(invoiceNo.toString())) {
            // Drops the trailing comma, e.g. "SO1,SO2," becomes "SO1,SO2".
            StringBuilder orderSales = new StringBuilder(invoiceNo.substring(0, invoiceNo.length() - 1));
            // show message of not enough inventory
            UiHelper.showSnackBarMessage(rcvOrderList, getString(R.string.txt_pls_add_stock) + " in order(s) " + orderSales, Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);

        } else {
            showDispatchSelection();
        }

    }

    /**
     * Sends one web customer ID per selected order, so a customer with several orders appears more
     * than once, then finishes the dispatch steps in the callback.
     */
    private void getAllTrans() {
        ArrayList<Integer> customerIds = new ArrayList<>();
        for (Map.Entry<String, Payment> entry : selectedPendingOrders.entrySet()) {
            customerIds.add(entry.getValue().getCart().getObjCustomer().getWebCustomerID());
        }
        CRMService.getListCustomerAllTransactionData(HomeDeliveryOrderActivity.this, customerIds, customerBalanceList -> {
            if (customerBalanceList != null) {

                // Each returned customer's opening transaction amount drives the TCS calculation
                // for every selected order of that customer.
                for (CustomerListTransaction customerListTransaction : customerBalanceList) {
                    int custid = customerListTransaction.getCustid();
                    for (Map.Entry<String, Payment> entry : selectedPendingOrders.entrySet()) {
                        Payment currentPendingOrder = Objects.requireNonNull(selectedPendingOrders.get(entry.getKey()));
                        if (custid == currentPendingOrder.getCart().getObjCustomer().getWebCustomerID()) {
                            CRM_Customer objCRMCustomer = Objects.requireNonNull(selectedPendingOrders.get(entry.getKey())).getCart().getObjCustomer();

                            BigDecimal balanceAmount = customerListTransaction.getOpeningTransactionAmount();
                            Map<String, Object> tcsReturnMap = BL_SAL_Management.calculateTcsTax(HomeDeliveryOrderActivity.this, objCRMCustomer, balanceAmount, Objects.requireNonNull(selectedPendingOrders.get(entry.getKey())).getCart());
                            // Cart TCS fields change only when a TCS tax ID came back. The map
                            // values must be BigDecimal, Double and String as cast, or a
                            // ClassCastException is thrown.
                            if (tcsReturnMap.get("tcstaxID") != null) {
                                Objects.requireNonNull(selectedPendingOrders.get(entry.getKey())).getCart().setTcsTaxableAmount((BigDecimal) tcsReturnMap.get("tcsTaxableAmount"));
                                Objects.requireNonNull(selectedPendingOrders.get(entry.getKey())).getCart().setTcsTax((BigDecimal) tcsReturnMap.get("tcsTax"));
                                Objects.requireNonNull(selectedPendingOrders.get(entry.getKey())).getCart().setTcstaxID((String) tcsReturnMap.get("tcstaxID"));
                                Objects.requireNonNull(selectedPendingOrders.get(entry.getKey())).getCart().setTcstaxRate((Double) tcsReturnMap.get("tcstaxRate"));
                                Objects.requireNonNull(selectedPendingOrders.get(entry.getKey())).getCart().setOpeningAmount(customerListTransaction.getOpeningTransactionAmount());
                            }
                        }

                    }

                }
                // Same continuation as the non-TCS branch of the dispatch action, now with TCS
                // figures on the carts.
                if (selectedPendingOrders != null) {
                    ObjectHolder.clearCart(HomeDeliveryOrderActivity.this);
                    checkNegativeStock();
                } else {
                    UiHelper.showSnackBarMessage(rlRoot, getString(R.string.txt_no_new_home_delivery_order), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);

                }

            } else {
                //show error dialog
                EffiaCustomAlertDialog.showOKDialog(HomeDeliveryOrderActivity.this, 0, R.string.msg_sales_order, false, 0, null);
            }
        });
    }

    /**
     * Unlike the Up action, back always clears the shared cart and does not restore
     * prevsbillingScreenMode.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ObjectHolder.clearDispatchItems();
        ObjectHolder.clearCart(getApplicationContext());
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view on every resume, not only on first open.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "HomeDeliveryOrder");
    }

    private void initViewWithEvents() {
        // Starts with no selection; the adapter's selection is copied only when dispatch is
        // tapped.
        selectedPendingOrders = new HashMap<>();
        Toolbar pendingOrderToolbar = findViewById(R.id.toolbar_pending_order);
        setSupportActionBar(pendingOrderToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.txt_pending_home_delivery_orders));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        rcvOrderList = findViewById(R.id.rcv_order_list);
        // bindPendingOrders sets a new layout manager again on each load.
        rcvOrderList.setLayoutManager(new LinearLayoutManager(this));

        rlRoot = findViewById(R.id.rl_root);
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_no_new_home_delivery_order));
        final SwipeRefreshLayout pullToRefresh = findViewById(R.id.swp_refresh_layout);

        // Pull to refresh drops the selection and reloads. The reload is a direct call, so the
        // spinner can be stopped right after it.
        pullToRefresh.setOnRefreshListener(() -> {
            selectedPendingOrders.clear();
            bindPendingOrders();
            pullToRefresh.setRefreshing(false);
        });

        // The mode is saved only when both the cart and its mode exist.
        if (ObjectHolder.getCart(this) != null) {
            if (ObjectHolder.getCart(this).getBillingScreenMode() != null) {
                prevsbillingScreenMode = ObjectHolder.getCart(this).getBillingScreenMode();
            }
        }
        bindPendingOrders();
    }

    /**
     * Builds a new adapter on each load, so selections made in the list before a reload are lost.
     */
    private void bindPendingOrders() {
        ArrayList<VU_SAL_SalesOrder> pendingOrderList = BL_SAL_Management.getPendingHomeDeliveryOrders(this, null);
        rcvOrderList.setLayoutManager(new LinearLayoutManager(this));
        // An empty or null result shows the message adapter, and
        // pendingDeliveryOrderRecyclerAdapter keeps whatever adapter it held before.
        if (pendingOrderList == null || pendingOrderList.isEmpty()) {
            emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_no_new_home_delivery_order));
            rcvOrderList.setAdapter(emptyAdapter);
        } else {
            pendingDeliveryOrderRecyclerAdapter = new HomeDeliveryOrderAdapter(this, pendingOrderList);
            rcvOrderList.setAdapter(pendingDeliveryOrderRecyclerAdapter);
        }
    }

    private void showDispatchSelection() {
        // A one-element array lets the save lambda store the chosen agent ID, since a captured
        // local cannot be reassigned.
        final String[] agentID = new String[1];
        BigDecimal netReceivable = BigDecimal.ZERO;
        // An empty selection shows a warning instead of the dialog, which also keeps
        // Collections.max from getting an empty list.
        if (selectedPendingOrders != null && !selectedPendingOrders.isEmpty()) {
            ArrayList<String> salesOrderNo = new ArrayList<>();
            List<Date> salesOrderDate = new ArrayList<>();
            Date maxDate;
            String deliveryArea = "";
            for (Map.Entry<String, Payment> entry : selectedPendingOrders.entrySet()) {
                // Order numbers are quoted with sqlEscapeString before going into the value query.
                salesOrderNo.add(DatabaseUtils.sqlEscapeString(String.valueOf(Objects.requireNonNull(selectedPendingOrders.get(entry.getKey())).getCart().getSalesOrderNo())));
                salesOrderDate.add(Objects.requireNonNull(selectedPendingOrders.get(entry.getKey())).getCart().getInvoiceDate());
            }
            // The latest order date becomes the earliest allowed dispatch date, and now is the
            // latest, so a dispatch cannot be dated before any selected order.
            maxDate = Collections.max(salesOrderDate);

            ArrayList<VU_SAL_SalesOrder> salesOrderValue = BL_SAL_Management.getSelectedOrderValue(this, salesOrderNo, null);
            // Only the first returned row supplies the net receivable and delivery area; with no
            // rows they stay zero and empty.
            if (salesOrderValue != null && !salesOrderValue.isEmpty()) {
                netReceivable = salesOrderValue.get(0).getNetReceivable();
                deliveryArea = salesOrderValue.get(0).getDeliveryArea();
            }


            final BigDecimal finalNetReceivable = netReceivable;
            final String finalDeliveryArea = deliveryArea;
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with no parent because the dialog hosts the view.
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.cart_delivery_note, null);
            EffiaEditText edt_vehicle_no = view.findViewById(R.id.edt_vehicle_no);
            EffiaEditText edt_e_way_bill_no = view.findViewById(R.id.edt_eway_bill_no);
            EffiaEditText edt_dispatch_date = view.findViewById(R.id.edt_start_date);
            edt_dispatch_date.setMinDate(maxDate.getTime());
            edt_dispatch_date.setMaxDate(System.currentTimeMillis());
            EffiaEditText edt_dispatch_time = view.findViewById(R.id.edt_start_time);
            EffiaEditText edt_grn_invoice_amount = view.findViewById(R.id.edt_total_amount);
            EffiaCustomSpinner spnDeliveryAgentName = view.findViewById(R.id.spn_deliver_person);
            TextView txt_deliver_person = view.findViewById(R.id.txt_deliver_person);
            ViewHelper.setMandatoryColor(edt_dispatch_date);
            ViewHelper.setMandatoryColor(edt_dispatch_time);
            ViewHelper.setMaxLength(this, edt_vehicle_no, "SAL_DeliveryNotes", "VehicleNo");
            ViewHelper.setMaxLength(this, edt_e_way_bill_no, "SAL_DeliveryNotes", "EWayBillNo");
            edt_dispatch_time.setText(ValueFormatter.formatPrintTime(ValueFormatter.getCurrentDate()));
            txt_deliver_person.setTextColor(getResources().getColor(R.color.mandatoryFields));
            // The amount is display-only and is passed to the task from finalNetReceivable, not
            // read back from this field.
            edt_grn_invoice_amount.setEnabled(false);
            if (finalNetReceivable != null) {
                edt_grn_invoice_amount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(this, finalNetReceivable)));
            }
            EffiaCustomSpinner finalSpnDeliveryAgentName = spnDeliveryAgentName;
            EffiaEditText finalEdt_dispatch_date = edt_dispatch_date;
            // Fills the agent spinner from VU_CRM_Agents, showing Name, using PartnerID as the
            // value and limited to Active='Y' rows.
            spnDeliveryAgentName.bindSpinner(this, finalSpnDeliveryAgentName, "VU_CRM_Agents", "Name", "PartnerID", "Active='Y'", VU_CRM_Agent.class, false);

            //pre-select Dispatch date to the current date
            edt_dispatch_date.setText(ValueFormatter.formatPrintDate(Calendar.getInstance().getTime()));
            // A picked date replaces the preset text, formatted by convertHomeDeliveryDate.
            edt_dispatch_date.setOnDateSelectedListener((v, date) -> finalEdt_dispatch_date.setText(ValueFormatter.convertHomeDeliveryDate(date)));

            // Save validates, builds the date-time and starts the dispatch; the dialog stays open
            // while a check fails.
            alertDialog = EffiaCustomAlertDialog.createDialog(HomeDeliveryOrderActivity.this, getResources().getString(R.string.select_dispatch_details), null, false, 0,
                    getString(R.string.save_dialog), (view2, dialog) -> {
                        SpinnerData raw = (SpinnerData) finalSpnDeliveryAgentName.getSelectedItem();
                        boolean isValid = true;
                        // The agent is checked first; date and time are checked only once an agent
                        // with a value other than "-1" is chosen.
                        if (raw == null || raw.getValue().equals("-1")) {
                            // The snackbar attaches to the screen root, behind the dialog.
                            UiHelper.showSnackBarMessage(rlRoot, getString(R.string.msg_select_agent), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
                            isValid = false;
                        } else {
                            if (ValidationHelper.isNullOrEmpty(finalEdt_dispatch_date.getText().toString())) {
                                finalEdt_dispatch_date.setError(getString(R.string.msg_dispatch_date));
                                finalEdt_dispatch_date.requestFocus();
                                finalEdt_dispatch_date.getParent().requestChildFocus(finalEdt_dispatch_date, finalEdt_dispatch_date);
                                isValid = false;
                            } else if (ValidationHelper.isNullOrEmpty(edt_dispatch_time.getText().toString())) {
                                edt_dispatch_time.setError(getString(R.string.msg_select_time));
                                edt_dispatch_time.requestFocus();
                                edt_dispatch_time.getParent().requestChildFocus(edt_dispatch_time, edt_dispatch_time);
                                isValid = false;
                            }
                        }
                        String dispatchDate = edt_dispatch_date.getText().toString();
                        String dispatchTime = edt_dispatch_time.getText().toString();
                        // Date and time are joined with a space only when both are present, e.g. a
                        // date and "10:30" give "date 10:30"; otherwise the date alone is used.
                        String deliveryDateTime = dispatchDate;
                        if (!ValidationHelper.isNullOrEmpty(dispatchDate) && !ValidationHelper.isNullOrEmpty(dispatchTime))
                            deliveryDateTime = dispatchDate + " " + dispatchTime;
                        if (raw != null && !ValidationHelper.isNullOrEmpty(raw.getValue())) {
                            agentID[0] = raw.getValue();
                        }
                        if (isValid) {
                            String finalDeliveryDateTime = deliveryDateTime;
                            // The posted work runs after this handler returns, so the dialog is
                            // already dismissed when the quota check or task starts.
                            uiHandler.post(() -> {
                                // With the invoice quota used up, only an error is shown and no
                                // delivery note is stored.
                                if (FreeModelHelper.isInvoiceQuotaConsumed(HomeDeliveryOrderActivity.this, ValueFormatter.getCurrentDate(), false)) {
                                    UiHelper.showSnackBarMessage(rlRoot, getString(R.string.msg_expired_quota), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
                                } else {
                                    // Dispatch items and the shared cart are cleared before the
                                    // task runs; the task works from the carts inside
                                    // selectedPendingOrders.
                                    ObjectHolder.clearDispatchItems();
                                    ObjectHolder.clearCart(getApplicationContext());
                                    new StoreDeliveryNoteTask(HomeDeliveryOrderActivity.this, agentID[0],
                                            finalDeliveryDateTime, edt_vehicle_no.getText().toString(),
                                            finalNetReceivable, edt_e_way_bill_no.getText().toString(),
                                            finalDeliveryArea, selectedPendingOrders).execute();
                                }
                            });
                            dialog.dismiss();
                        }

                    }, getString(R.string.Cancel), (view2, dialog) -> {
                dialog.dismiss();
            }, null, null, 0, 0, 0, view);

        } else {
            // Reached when the selection map is null or empty.
            UiHelper.showSnackBarMessage(rlRoot, getString(R.string.msg_sales_order), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
        }

    }


    /**
     * Sets each selected order to the out-for-delivery status, keyed by its map key, then may
     * upload, closes the dialog and reloads the list.
     */
    public void afterOrdersDeliveried() {
        if (selectedPendingOrders != null && selectedPendingOrders.size() > 0) {
            for (Map.Entry<String, Payment> entry : selectedPendingOrders.entrySet()) {
                BL_SAL_Management.changeOrderStatus(this, entry.getKey(), StatusProvider.SalesOrderHeaderStatusCode.OUTFORDELIVERY.getValue(), null);
            }
        }

        // Upload starts only when billing is online; any exception is logged and the reload below
        // still runs.
        try {
            if (BL_APP_Management.isBillingOnline(HomeDeliveryOrderActivity.this, null)) {
                new UploadInstantTask().execute();
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        // Dismisses the dispatch dialog only when it exists and is still showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // A new map, not clear(), so the map already handed to StoreDeliveryNoteTask is left as it
        // was.
        selectedPendingOrders = new HashMap<>();
        bindPendingOrders();
    }
}

/*
 * Lists sales invoices awaiting dispatch payment collection and hands a chosen one to the payment
 * screen. bindPendingInvoices loads them from BL_SAL_Management with null filters and sets either
 * an invoice adapter or an empty-state adapter. It runs at creation, on every onResume and on
 * swipe-to-refresh. A tap on a row's pay button reaches onClick through the adapter's
 * ItemClickListener and passes the tagged invoice to redirectToPayment. That method fills the
 * shared cart and payment details in ObjectHolder before starting PaymentActivity.
 */
package com.talvoria.justbilling.transaction.collect_dispatch_payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class CollectPaymentForDispatchActivity extends AppCompatActivity  implements CollectPaymentForDispatchAdapter.ItemClickListener {

    private RecyclerView rcvInvoiceList;

    private EmptyRecyclerViewAdapter emptyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_home_delivery_orders);
        initViewWithEvents();
    }

    @Override
    public void onClick(View view) {

        if (view.getTag() != null) {
            // The button is disabled at once so repeated taps cannot open the payment screen
            // twice. The adapter re-enables it on every bind, and onResume rebinds with a fresh
            // adapter.
            view.setEnabled(false);
            VU_SAL_SalesInvoice invoice = (VU_SAL_SalesInvoice) view.getTag();
            redirectToPayment(invoice);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindPendingInvoices();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "CollectPaymentForDispatch");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so nothing is passed on for further handling; only Up
        // closes the screen.
        return true;
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    private void onBackButtonPressed() {
        finish();
    }

    private void initViewWithEvents() {
        Toolbar toolbar = findViewById(R.id.toolbar_pending_order);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.txt_collection_for_invocices));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        rcvInvoiceList = findViewById(R.id.rcv_order_list);
        rcvInvoiceList.setLayoutManager(new LinearLayoutManager(this));

        // A placeholder adapter is set before any data is loaded, so the list never lacks an
        // adapter; bindPendingInvoices replaces it straight after.
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_no_new_home_delivery_order));

        //Swipe to refresh layout
        SwipeRefreshLayout swpRefreshLayout = findViewById(R.id.swp_refresh_layout);
        swpRefreshLayout.setOnRefreshListener(() -> {
            // This code will always run on the UI thread, therefore is safe to modify UI elements.
            bindPendingInvoices();
            // The reload runs synchronously inside the listener, so the spinner can be stopped
            // right after it returns.
            swpRefreshLayout.setRefreshing(false);
        });
        rcvInvoiceList.setAdapter(emptyAdapter);

        // Loads the list now, and onResume loads it again, so on first launch the query runs
        // twice.
        bindPendingInvoices();
    }

    private void bindPendingInvoices() {
        ArrayList<VU_SAL_SalesInvoice> invoices = BL_SAL_Management.getCollectionDispatchPayment(this, null, null);
        rcvInvoiceList.setLayoutManager(new LinearLayoutManager(this));
        // Null and empty results both show the empty adapter, here with the dispatch-invoice
        // message rather than the one set at creation.
        if (invoices == null || invoices.isEmpty()) {
            emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_no_new_dispatch_invoices));
            rcvInvoiceList.setAdapter(emptyAdapter);
        } else {
            // Each call builds a new adapter, which recomputes its group headers from the fresh
            // list.
            CollectPaymentForDispatchAdapter dispatchAdapter = new CollectPaymentForDispatchAdapter(this, invoices);
            rcvInvoiceList.setAdapter(dispatchAdapter);
        }
    }

    private void redirectToPayment(VU_SAL_SalesInvoice invoice) {

        if (invoice != null) {

            Payment objPayment = ObjectHolder.getPaymentDetails(this);
            // Details are built from the invoice number and the payment object currently in
            // ObjectHolder. The result is stored back only after the cart has been updated.
            Payment objPaymentNew = BL_SAL_Management.getInvoiceDetails(this, invoice.getSalesInvoiceNo(), objPayment, null);

            // load customer details
            if (!ValidationHelper.isNullOrEmpty(invoice.getCustomerID())) {
                // Only invoices with a customer ID replace the cart's customer; otherwise the cart
                // keeps whatever customer it already holds.
                VU_CRM_Customer customer = BL_CRM_Management.getCustomerDetails(this, invoice.getCustomerID());
                ObjectHolder.getCart(this).setObjCustomer(customer);
            }

            ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
            ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.INVOICEFROMCOLLECTION);

            ObjectHolder.setPaymentDetails(objPaymentNew);
            // All shared state is written before this call, so it is in place when PaymentActivity
            // starts. On return, onResume reloads the list.
            UiHelper.startActivityWithoutFinish(this, new Intent(this, PaymentActivity.class));
        }
    }
}

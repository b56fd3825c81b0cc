/*
 * Shows the recent transactions of one pump, fetched with an FCC LAST_FIVE_TRANSACTIONS request
 * for the pump number in the PumpNumber extra, and lets the user pick one to bill. Selection works
 * as on the pump screen: a tap stores the transaction and its ID, then rebinds the list, which
 * builds a new adapter and scrolls to the chosen row. Proceed looks up the transaction's product
 * code in local products twice, first alone and then limited to the category derived from the FCC
 * category ID, with a separate warning for each failure. On success the transaction ID is put on
 * the shared cart and BillingActivity is opened with the product code, volume and unit price.
 */
package com.talvoria.justbilling.transaction.fcc;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.FCC;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.service_layer.responses.FuelPumpTransactionResponse;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class FuelTransactionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvNoData;
    private LinearLayout btnProceed;
    private RecyclerView rcvFuelPumpTransactions;

    private FCC fcc;
    /**
     * pumpNumber comes from the intent and stays null if the extra is missing; it is then passed
     * to the request as it is. transactionID is null until a tap.
     */
    private String pumpNumber, transactionID;
    private ArrayList<FuelPumpTransactionResponse> fuelPumpTransactions;
    private FuelPumpTransactionResponse fuelPumpTransaction;
    private FuelTransactionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_fuel_transaction);

        // Reads the pump number during onCreate, so it is set before onStart fetches transactions.
        processIntent();
        inflateViews();
        setTitle();
        init();
        setViewEvents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Proceed is enabled again only by a bind with a non-empty list.
        btnProceed.setEnabled(false);
        // This runs on every start, so the transactions are reloaded each time the screen becomes
        // visible.
        fetchFuelPumpTransactions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        fcc.close();
    }

    private void init() {
        fcc = new FCC();
    }

    private void inflateViews() {

        toolbar = findViewById(R.id.toolbar);
        tvNoData = findViewById(R.id.tv_no_data);
        rcvFuelPumpTransactions = findViewById(R.id.rcv_fuel_transactions);
        btnProceed = findViewById(R.id.btn_proceed);
    }

    private void setTitle() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_fuel_pump_transactions));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void processIntent() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("PumpNumber")) {
            pumpNumber = bundle.getString("PumpNumber");
        }
    }

    private void setViewEvents() {
        btnProceed.setOnClickListener(v -> {
            // No transaction is selected yet, so the user gets a warning and stays here.
            if (fuelPumpTransaction == null) {
                UiHelper.showSnackBarMessage(rcvFuelPumpTransactions,
                        getResources().getString(R.string.fcc_fuel_pump_transaction), -1, Enumerators.MessageType.Warning);
            } else {

                navigateToBillingScreen();
            }

            // This event is sent on every Proceed tap, whatever the branch.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.txt_proceed), Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.FuelTransactionActivity.getValue());
        });

        rcvFuelPumpTransactions.addOnItemTouchListener(new RecyclerItemClickListener(this,
                rcvFuelPumpTransactions, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, float X, float Y) {

                // Ignores taps that arrive before a non-empty list has been bound.
                if (fuelPumpTransactions == null || fuelPumpTransactions.isEmpty()) return;

                fuelPumpTransaction = fuelPumpTransactions.get(position);
                setTransactionID(fuelPumpTransaction.getTransactionID());
                // Rebinding redraws the rows and scrolls to the tapped transaction.
                bindFuelPumpTransactions(fuelPumpTransactions);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

            }

        }));
    }

    private void fetchFuelPumpTransactions() {

        // When there is no connection, no request is sent and the screen keeps its current state.
        // This screen has no progress bar.
        boolean isConnected = UiHelper.checkInternet(this);
        if (isConnected) {
            fcc.makeConnectionWith(this, FCC.RequestCode.LAST_FIVE_TRANSACTIONS, pumpNumber, "", "");
        }
    }

    private void navigateToBillingScreen() {

        // Guards independently of the caller's check, so this method never runs without a
        // selection.
        if (fuelPumpTransaction == null) return;

        String productCode = fuelPumpTransaction.getProductCode();
        // Quotes are doubled so the code read from the pump controller stays a single SQL literal
        String where = "ProductCode = '" + (productCode == null ? null : productCode.replace("'", "''")) + "'";

        // The first lookup checks that the product code exists at all. If it does not, the
        // fcc_no_products warning is shown.
        ArrayList<INV_Product> productArrayList = BL_INV_Management.getProducts(this, where, null);
        if (productArrayList == null || productArrayList.isEmpty()) {
            UiHelper.showSnackBarMessage(rcvFuelPumpTransactions,
                    getResources().getString(R.string.fcc_no_products), -1, Enumerators.MessageType.Warning);
            return;
        }

        // The FCC category ID from the application context is passed to getCategoryCellValue
        // together with the CategoryID and WebCategoryID column names. The value returned is
        // appended as a CategoryID literal.
        String fccCategoryID = JustBillingApplication.getJbContext().getFCCCategoryID();
        String tempWhere = BL_INV_Management.getCategoryCellValue("CategoryID", "WebCategoryID", fccCategoryID, null);
        where += " AND CategoryID = '" + tempWhere + "'";

        // The second lookup narrows to that category. Failing here, after the first lookup passed,
        // shows the fcc_no_product_mapped warning instead.
        productArrayList = BL_INV_Management.getProducts(this, where, null);
        if (productArrayList == null || productArrayList.isEmpty()) {
            UiHelper.showSnackBarMessage(rcvFuelPumpTransactions,
                    getResources().getString(R.string.fcc_no_product_mapped), -1, Enumerators.MessageType.Warning);
            return;
        }

        // The cart gets the transaction ID only after both lookups pass, so a failed lookup leaves
        // the cart unchanged.
        ObjectHolder.getCart(this).setFccTransactionID(fuelPumpTransaction.getTransactionID());

        Intent intent = new Intent(this, BillingActivity.class);
        // With SINGLE_TOP, a BillingActivity already at the top of the task is reused and receives
        // this intent through onNewIntent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ProductCode", productCode);
        // The pumped volume is sent as the Quantity extra.
        intent.putExtra("Quantity", fuelPumpTransaction.getVolume());
        intent.putExtra("UnitPrice", fuelPumpTransaction.getUnitPrice());
        startActivity(intent);
    }

    /**
     * Shows the given transactions, or the no-data text when the list is null or empty. It keeps
     * the list so tap positions index the same entries. Inside this class it is also called again
     * after each tap, which builds a fresh adapter.
     */
    public void bindFuelPumpTransactions(ArrayList<FuelPumpTransactionResponse> fuelPumpTransactions) {

        this.fuelPumpTransactions = fuelPumpTransactions;

        if (fuelPumpTransactions == null || fuelPumpTransactions.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
            rcvFuelPumpTransactions.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.no_data_to_display));
            return;
        }

        adapter = new FuelTransactionAdapter(this, fuelPumpTransactions);
        rcvFuelPumpTransactions.setLayoutManager(new LinearLayoutManager(this));
        tvNoData.setVisibility(View.GONE);
        btnProceed.setVisibility(View.VISIBLE);
        rcvFuelPumpTransactions.setVisibility(View.VISIBLE);
        rcvFuelPumpTransactions.setAdapter(adapter);
        scrollToSelectedTransaction();
        btnProceed.setEnabled(true);
    }

    /**
     * Shows the message in place of the list. Proceed stays disabled from onStart.
     */
    public void fccNotConnected(String message) {

        tvNoData.setVisibility(View.VISIBLE);
        rcvFuelPumpTransactions.setVisibility(View.GONE);
        tvNoData.setText(message);
    }

    /**
     * Counts entries until the transaction IDs match. For example, with IDs "A","B","C" and "B"
     * selected, count is 1 and the list scrolls to position 1. With no selected ID it scrolls to
     * position 0.
     */
    public void scrollToSelectedTransaction() {

        if (ValidationHelper.isNullOrEmpty(getTransactionID())) {

            rcvFuelPumpTransactions.scrollToPosition(0);
            return;
        }

        int count = 0;
        for (FuelPumpTransactionResponse item : fuelPumpTransactions) {
            if (!item.getTransactionID().equals(getTransactionID()))
                count++;
            else
                break;
        }

        rcvFuelPumpTransactions.scrollToPosition(count);
    }

    /**
     * Redraws rows without rebuilding the adapter. It does nothing before the first non-empty
     * bind.
     */
    public void notifyDataSetChanged() {

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }
}

/*
 * Shows a paged list of branch sales invoices for a chosen date range. On creation, and again from
 * the search menu item, a dialog asks for the from and to dates. Confirming it calls
 * bindInvoiceData, which first requests the total row count and then, once setTotalRowCount
 * supplies it, requests one page of up to limit rows starting at offset. bindSalesData puts the
 * returned rows into the list, and the next and previous controls move offset by limit and request
 * again. Back navigation and cancelling the dialog both start GasStationBillingActivity.
 */
package com.talvoria.justbilling.reports.rpt_branch_sales_report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.GetBranchSalesReportTask;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_BranchSalesReport;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.Date;

public class BranchSalesActivity extends AppCompatActivity {

    private LinearLayout llNextPage;
    private LinearLayout llPreviousPage;
    private LinearLayout llBranchSales;
    private LinearLayout llNextPrevious;

    private RecyclerView rcvBranchSalesReport;
    private Context context;

    /**
     * Range sent with every report request; it starts as three months ago to now and is replaced
     * when the date dialog is confirmed.
     */
    private Date fromDate = ValueFormatter.threemonthsBeforeDate();
    private Date toDate = ValueFormatter.getCurrentDate();

    /**
     * Page size: each page request asks for at most this many rows, and the paging buttons move
     * offset by this amount.
     */
    private final int limit = 2000;
    /**
     * Zero-based index of the first row of the current page; the search action resets it to 0.
     */
    private int offset = 0;
    /**
     * Passed to the report task on page requests; the search action sets it true and it is cleared
     * once a count or a page of rows arrives.
     */
    private boolean isFirstTime = false;
    /**
     * Zero means the count is not yet known, so bindInvoiceData asks for the count instead of a
     * page; the search action resets it to 0.
     */
    private int totalRowCount = 0;

    //region Default overridden methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_branch_sales_report);

        initializeView();
        initViewEvents();

        // The report is only requested after the user confirms a date range, so nothing loads
        // until the dialog is accepted.
        showDateRangeSelection();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Enable screen viewing log
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "BranchSales");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_branch_sales_report, menu);
        // Returning true makes the inflated menu, including the search action, show.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackButtonPressed();
        } else if (id == R.id.action_search) {
            // Resetting the count to zero makes the next bindInvoiceData request the count for the
            // new range before any page, and offset 0 starts from the first page.
            offset = 0;
            totalRowCount = 0;
            isFirstTime = true;
            showDateRangeSelection();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so instead of the default back handling that would finish this
        // activity, this opens the billing screen.
        startActivity(new Intent(this, GasStationBillingActivity.class));
    }
    //endregion

    /**
     * Initializes controls for the view of this activity.
     */
    private void initializeView() {
        context = this; // Set current context

        llPreviousPage = findViewById(R.id.ll_previous_page);
        llNextPage = findViewById(R.id.ll_next_page);
        llBranchSales = findViewById(R.id.ll_branch_sales);
        llNextPrevious = findViewById(R.id.ll_next_previous);
        rcvBranchSalesReport = findViewById(R.id.rcv_branch_sales_report);


        // Initialize toolbar or actionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.branch_sales_report));
            }
        }

        // With the initial offset 0 and count 0, both paging controls are hidden here;
        // bindInvoiceData recomputes them later.
        if (offset == 0) {
            llPreviousPage.setVisibility(View.GONE);
        } else {
            llPreviousPage.setVisibility(View.VISIBLE);
        }

        if ((offset + limit) > totalRowCount) {
            llNextPage.setVisibility(View.GONE);
        } else {
            llNextPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles back button behaviour when it was pressed.
     */
    private void onBackButtonPressed() {
        startActivity(new Intent(this, GasStationBillingActivity.class));
    }

    /**
     * Requests the row count or the current page of the report and updates the paging controls.
     */
    private void bindInvoiceData() {
        // The request is only sent when online; offline, a warning is shown, but the paging
        // controls are still recomputed below from the current state.
        if (NetworkHelper.isConnectedToInternet(this)) {
            if (totalRowCount == 0) {
                // Count request, with offset and limit both 0 and the flag true; setTotalRowCount
                // stores a count and calls this method again, which then takes the page branch.
                new GetBranchSalesReportTask(this, true, 0, 0, fromDate, toDate).execute();
            } else if (totalRowCount > 0) {
                new GetBranchSalesReportTask(this, isFirstTime, offset, limit, fromDate, toDate).execute();
            }
        } else {
            showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
        }


        if (offset == 0) {
            llPreviousPage.setVisibility(View.GONE);
        } else {
            llPreviousPage.setVisibility(View.VISIBLE);
        }

        // Next shows only while another page remains: with 4500 rows, offset 2000 gives 4000 ≤
        // 4500, so next shows, while offset 4000 gives 6000 > 4500, so it hides.
        if ((offset + limit) > totalRowCount) {
            llNextPage.setVisibility(View.GONE);
        } else {
            llNextPage.setVisibility(View.VISIBLE);
        }

        // The whole paging bar is hidden when neither direction is available, such as when all
        // rows fit on one page.
        if (llNextPage.getVisibility() == View.GONE && llPreviousPage.getVisibility() == View.GONE) {

            llNextPrevious.setVisibility(View.GONE);
        } else {

            llNextPrevious.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Handles events for all child view presented in this activity.
     * <p>
     * Handles next button click.
     * Handles previous button click.
     */
    private void initViewEvents() {
        llNextPage.setOnClickListener(view -> {
            // This button is visible only while offset + limit ≤ totalRowCount, so the new offset
            // stays within the known rows.
            offset = offset + limit;
            bindInvoiceData();
        });

        llPreviousPage.setOnClickListener(view -> {
            // Visible only when offset is non-zero, and offset only moves from 0 in whole pages,
            // so this returns to the start of the previous page.
            offset = offset - limit;
            bindInvoiceData();
        });
    }

    private void showSnackBar(String message, Enumerators.MessageType messageType) {
        UiHelper.showSnackBarMessage(llBranchSales, message, 0, messageType);
    }

    /**
     * Bind sales report data to the recycler view.
     *
     * @param branchSalesReportList report rows to show
     */
    public void bindSalesData(ArrayList<CRM_BranchSalesReport> branchSalesReportList) {
        // Clearing the flag makes later page requests from the paging buttons pass false.
        isFirstTime = false;
        BranchSalesReportAdapter adapter = new BranchSalesReportAdapter(branchSalesReportList, context);
        rcvBranchSalesReport.setLayoutManager(new LinearLayoutManager(context));
        EmptyRecyclerViewAdapter emptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_sales_inv_created));

        // A null or empty list shows the empty-state adapter with the no-invoices message instead
        // of the report adapter.
        if (branchSalesReportList == null || branchSalesReportList.isEmpty()) {
            rcvBranchSalesReport.setAdapter(emptyRecyclerViewAdapter);
        } else {
            rcvBranchSalesReport.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Updates totalRowCount field with numRows value and bind
     * sales report data to the list view.
     *
     * @param numRows total number of report rows
     */
    public void setTotalRowCount(int numRows) {
        // The count is stored before calling bindInvoiceData, so a positive value selects the page
        // request for the current offset and sets the paging controls from the real total.
        totalRowCount = numRows;
        isFirstTime = false;
        bindInvoiceData();
    }

    private void showDateRangeSelection() {
        View filterView = LayoutInflater.from(this).inflate(R.layout.branch_sales_select_date_range, null);

        // These locals shadow the date fields, so the dialog is prefilled with the default
        // three-month range each time, and the fields are set through this. below.
        String fromDate = ValueFormatter.formatDt(ValueFormatter.threemonthsBeforeDate());
        String toDate = ValueFormatter.formatDt(ValueFormatter.getCurrentDate());

        EffiaEditText edtFromDate = filterView.findViewById(R.id.edt_from_date);
        EffiaEditText edtToDate = filterView.findViewById(R.id.edt_to_date);

        if (!ValidationHelper.isNullOrEmpty(fromDate)) {
            edtFromDate.setText(fromDate);
        }
        if (!ValidationHelper.isNullOrEmpty(toDate)) {
            edtToDate.setText(toDate);
        }

        // Show the date range selection dialog
        EffiaCustomFilterDialog.showOkCancelDialog(this, getResources().getString(R.string.title_sel_date_range), null, 0, (view, dialog) -> {
                    // Is entered data valid?
                    boolean dataIsValid = false;
                    // Fields are checked in order, and only the first empty one is flagged and
                    // focused; the report is not requested until both have text.
                    if (ValidationHelper.isNullOrEmpty(edtFromDate.getText().toString())) {
                        edtFromDate.setError(getString(R.string.msg_from_date));
                        edtFromDate.requestFocus();
                        edtFromDate.getParent().requestChildFocus(edtFromDate, edtFromDate);

                    } else if (ValidationHelper.isNullOrEmpty(edtToDate.getText().toString())) {
                        edtToDate.setError(getString(R.string.msg_to_date));
                        edtToDate.requestFocus();
                        edtToDate.getParent().requestChildFocus(edtToDate, edtToDate);

                    } else {
                        dataIsValid = true;
                    }

                    if (dataIsValid) {
                        // The text is converted back to Date objects with ValueFormatter, then the
                        // report is requested for the new range; while validation fails, the
                        // dialog stays open.
                        this.fromDate = ValueFormatter.formatDateObject(edtFromDate.getText().toString());
                        this.toDate = ValueFormatter.formatDateObject(edtToDate.getText().toString());

                        bindInvoiceData();

                        dialog.dismiss();
                    }
                },
                (view, dialog) -> {
                    // Cancelling leaves the report screen for the billing screen, since the report
                    // is only requested after a range is confirmed.
                    onBackButtonPressed();
                    dialog.dismiss();
                },
                filterView
        );
    }
}

/*
 * Shows a report of sales orders whose order date falls within a chosen date range, listed in a
 * RecyclerView, with a menu for filtering, PDF sharing and printing. The range starts as the month
 * up to today and can be changed or reset through a date dialog. Each change rebuilds the
 * SQL-style where clause and reloads the list through bindInvoiceData. The share and print actions
 * both use the salesOrders field as it was left by the most recent load.
 */
package com.talvoria.justbilling.reports.rpt_detailed_sales_order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.databinding.ActivityDetailedSalesOrderReportBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.Date;

public class DetailedSalesOrderActivity extends AppCompatActivity {

    ActivityDetailedSalesOrderReportBinding binding;
    Context mContext;

    ArrayList<VU_SAL_SalesOrderReceipts> salesOrders;

    /**
     * The active report range. It defaults to one month before now through now, and the filter
     * dialog's clear action restores these defaults.
     */
    private Date fromDate = ValueFormatter.oneMonthBeforeDate(),
            toDate = ValueFormatter.getCurrentDate();
    /**
     * Dates parsed from the dialog's text fields. They are used only to check that the from date
     * does not fall after the to date.
     */
    private Date cfromDate, ctoDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        mContext = this;

        // The layout must be inflated before initToolBar and bindInvoiceData, because both of them
        // look up views in it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_detailed_sales_order_report);

        initToolBar();
        bindInvoiceData();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.rpt_detailed_sales_order);
        }
    }

    /**
     * selection of from and to date for record filter
     */
    private void showDateRangeSelection() {
        // custom dialog
        final View customView = LayoutInflater.from(this).inflate(R.layout.branch_sales_select_date_range, null);
        // These local strings shadow the fields of the same name, so the code below uses
        // this.fromDate and this.toDate to reach the fields.
        final String fromDate = ValueFormatter.formatDt(this.fromDate);
        final String toDate = ValueFormatter.formatDt(this.toDate);
        final EffiaEditText fromDateEdt = (EffiaEditText) customView.findViewById(R.id.edt_from_date);
        final EffiaEditText toDateEdt = (EffiaEditText) customView.findViewById(R.id.edt_to_date);
        if (!ValidationHelper.isNullOrEmpty(fromDate))
            fromDateEdt.setText(fromDate);
        if (!ValidationHelper.isNullOrEmpty(toDate))
            toDateEdt.setText(toDate);
        EffiaCustomFilterDialog.showOkCancelClearDialog(this,
                getResources().getString(R.string.title_sel_date_range),
                null, 0,
                (dialogView, dialog) -> {
                    //perform action
                    cfromDate = ValueFormatter.formatddmmyyObject(fromDateEdt.getText().toString());
                    ctoDate = ValueFormatter.formatddmmyyObject(toDateEdt.getText().toString());
                    // The input is accepted only if neither field is empty and the two dates are
                    // not in reverse order. The order check runs only when both texts parse to
                    // non-null dates; if either parse yields null, the input is still accepted.
                    boolean isDtEntered = false;
                    if (ValidationHelper.isNullOrEmpty(fromDateEdt.getText().toString())) {
                        fromDateEdt.setError(getString(R.string.msg_from_date));
                        fromDateEdt.requestFocus();
                        ViewParent vparent = fromDateEdt.getParent();
                        vparent.requestChildFocus(fromDateEdt, fromDateEdt);
                        isDtEntered = false;
                    } else if (ValidationHelper.isNullOrEmpty(toDateEdt.getText().toString())) {
                        toDateEdt.setError(getString(R.string.msg_to_date));
                        toDateEdt.requestFocus();
                        ViewParent vparent = toDateEdt.getParent();
                        vparent.requestChildFocus(toDateEdt, toDateEdt);
                        isDtEntered = false;
                    } else if (cfromDate != null && ctoDate != null) {
                        // For example, a from date of 10 May and a to date of 1 May give a larger
                        // from time, so the error is shown on the to field.
                        if (cfromDate.getTime() > ctoDate.getTime()) {
                            toDateEdt.setError(getString(R.string.to_date_greater_from_date));
                            toDateEdt.requestFocus();
                            ViewParent vparent = toDateEdt.getParent();
                            vparent.requestChildFocus(toDateEdt, toDateEdt);
                            isDtEntered = false;
                        } else {
                            isDtEntered = true;
                        }
                    } else {
                        isDtEntered = true;
                    }
                    // The fields are updated and the list is reloaded only for accepted input; on
                    // rejection the dialog stays open showing the error.
                    if (isDtEntered) {
                        this.fromDate = ValueFormatter.formatddmmyyObject(fromDateEdt.getText().toString());
                        this.toDate = ValueFormatter.formatddmmyyObject(toDateEdt.getText().toString());
                        bindInvoiceData();
                        dialog.dismiss();
                    }
                }, (v, dialog) -> {
                    dialog.dismiss();
                }, (v, dialog) -> {
                    //clear action
                    this.fromDate = ValueFormatter.oneMonthBeforeDate();
                    this.toDate = ValueFormatter.getCurrentDate();
                    bindInvoiceData();
                    dialog.dismiss();
                }, customView);
    }

    /**
     * bind record on list
     */
    private void bindInvoiceData() {
        // The upper bound gets " 23:59:59" appended so that it reaches the end of the to day.
        // After replacement the clause reads BETWEEN '<formatted from>' AND '<formatted to>
        // 23:59:59'.
        String qry = "Date(OrderDate) BETWEEN '@FromDate@' AND '@ToDate@ 23:59:59'"
                .replace("@FromDate@", ValueFormatter.formatDate(fromDate))
                .replace("@ToDate@", ValueFormatter.formatDate(toDate));

        // Whatever this returns, including null or an empty list, is kept in salesOrders, and the
        // share and print actions later use that same value.
        salesOrders = BL_RPT_Management.getRptSalesOrders(mContext, qry);
        if (salesOrders != null && !salesOrders.isEmpty()) {
            binding.tvNoData.setVisibility(View.GONE);
            binding.rvReports.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are created on every reload, which replaces the
            // previous list contents completely.
            DetailedSalesOrdersReportAdapter eodReportAdapter = new DetailedSalesOrdersReportAdapter(mContext, salesOrders);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            binding.rvReports.setLayoutManager(layoutManager);
            binding.rvReports.setAdapter(eodReportAdapter);
            eodReportAdapter.notifyDataSetChanged();
        } else {
            // When the result is null or empty, the empty-state text is shown in place of the
            // list.
            binding.tvNoData.setVisibility(View.VISIBLE);
            binding.rvReports.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detailed_sales_report, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each branch falls through to the super call at the end, whatever item was chosen.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.menu_filter) {/*filter dialog*/
            showDateRangeSelection();
        } else if (itemId == R.id.item_pdf_invoice) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.btn_share),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
            // The export runs through ShareReportTask's shareReport hook and receives the orders
            // from the last load.
            new ShareReportTask(this) {
                @Override
                public void shareReport() {
                    ReceiptHelper.exportReportOrderToPdf(DetailedSalesOrderActivity.this, Enumerators.DocumentType.Report_Invoice, salesOrders);
                }
            }.execute();
        } else if (itemId == R.id.item_print_invoice) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.print),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
            // Builds HTML for the loaded orders and loads it into an off-screen WebView, which
            // printBillWithPreview then prints with a preview.
            String htmlString = HtmlTemplateUtils.getReportOrderTemplate(this, salesOrders);
            LollipopFixedWebView myWebView = new LollipopFixedWebView(this);
            myWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
            Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue();
            BillHelper.printBillWithPreview(this, myWebView, "orderNumber");
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Shows the sales invoices whose invoice date falls in a chosen range as a list, and lets the user
 * change the range, share the list as a PDF or print it. The range lives in fromDate and toDate,
 * which start null and default to one month before today through today the first time
 * bindInvoiceData or the date dialog needs them. bindInvoiceData turns the range into a filter
 * condition, loads the matching rows into salesInvoices and rebuilds the list. The dialog's Ok and
 * Clear buttons update the range and call it again. The share and print actions work from whatever
 * salesInvoices holds at that moment.
 */
package com.talvoria.justbilling.reports.rpt_detailed_sales_invoice_report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.databinding.ActivityDetailedSalesInvoiceReportBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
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

public class DetailedSalesInvoiceActivity extends AppCompatActivity {

    Context mContext;
    /**
     * Holds whatever the last query returned, replaced on each bindInvoiceData call; the code
     * checks it for null or empty before showing the list.
     */
    ArrayList<VU_SAL_SalesInvoiceReceipt> salesInvoices = null;
    ActivityDetailedSalesInvoiceReportBinding binding;
    /**
     * Null until first needed; after that only a valid Ok or a Clear in the date dialog changes
     * them, so the chosen range survives reopening the dialog.
     */
    private Date fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        mContext = this;

        // The binding must exist before bindInvoiceData runs, since it toggles binding.tvNoData
        // and binding.rvReports.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_detailed_sales_invoice_report);

        // Set toolbar
        initToolBar();

        // The first load uses the default one-month range because both dates are still null here.
        bindInvoiceData();
    }

    private void initToolBar() {

        // Setting Toolbar to support Toolbar widget
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Display back arrow icon
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Setting toolbar title
            getSupportActionBar().setTitle(R.string.rpt_detailed_sales);
        }
    }

    private void showDateRangeSelection() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent because the filter dialog below hosts this view.
        View dateRangeView = layoutInflater.inflate(R.layout.branch_sales_select_date_range, null);

        // Initializing Start Date
        if (fromDate == null) {
            fromDate = ValueFormatter.oneMonthBeforeDate();
        }
        String fDate = ValueFormatter.formatDate(fromDate);

        // Initializing End Date
        if (toDate == null) {
            toDate = ValueFormatter.getCurrentDate();
        }
        String tDate = ValueFormatter.formatDate(toDate);

        final EffiaEditText edtFromDate = dateRangeView.findViewById(R.id.edt_from_date);
        final EffiaEditText edtToDate = dateRangeView.findViewById(R.id.edt_to_date);

        // The stored date is formatted, converted to a filter date object and then to display
        // text; the Ok handler later parses that text back with formatddmmyyObject.
        if (!ValidationHelper.isNullOrEmpty(fDate)) {
            edtFromDate.setText(ValueFormatter.formatDt(ValueFormatter.formatDateFiltersObject(fDate)));
        }
        if (!ValidationHelper.isNullOrEmpty(tDate)) {
            edtToDate.setText(ValueFormatter.formatDt(ValueFormatter.formatDateFiltersObject(tDate)));
        }

        // Showing alert dialog to select date range
        EffiaCustomFilterDialog.showOkCancelClearDialog(
                this,
                getResources().getString(R.string.title_sel_date_range),
                null,
                0,
                (v, dialog) -> {
                    // On pressing Ok
                    Date from = ValueFormatter.formatddmmyyObject(edtFromDate.getText().toString());
                    // Both dates are parsed before validation; if either parse yields null, the
                    // order check below is skipped.
                    Date to = ValueFormatter.formatddmmyyObject(edtToDate.getText().toString());

                    boolean isValid = true;
                    // Checks run in order and stop at the first failure: empty from date, then
                    // empty to date, then a from date later than the to date.
                    if (ValidationHelper.isNullOrEmpty(edtFromDate.getText().toString())) {
                        edtFromDate.setError(getString(R.string.msg_from_date));
                        edtFromDate.requestFocus();
                        edtFromDate.getParent().requestChildFocus(edtFromDate, edtFromDate);
                        isValid = false;
                    } else if (ValidationHelper.isNullOrEmpty(edtToDate.getText().toString())) {
                        edtToDate.setError(getString(R.string.msg_to_date));
                        edtToDate.requestFocus();
                        edtToDate.getParent().requestChildFocus(edtToDate, edtToDate);
                        isValid = false;
                    } else if (from != null && to != null) {
                        // For example, a from date one day after the to date puts the error on the
                        // to field; equal dates pass, giving a one-day range.
                        if (from.getTime() > to.getTime()) {
                            edtToDate.setError(getString(R.string.to_date_greater_from_date));
                            edtToDate.requestFocus();
                            edtToDate.getParent().requestChildFocus(edtToDate, edtToDate);
                            isValid = false;

                        }
                    }

                    // The fields are assigned only on success, so a rejected entry keeps the
                    // previous range and the dialog stays open for correction.
                    if (isValid) {
                        fromDate = from;
                        toDate = to;
                        bindInvoiceData();
                        dialog.dismiss();
                    }
                },
                (v, dialog) -> {
                    // on clicking cancel
                    dialog.dismiss();
                },
                (v, dialog) -> {
                    // Clear restores the default range of one month before today through today and
                    // reloads the list.
                    fromDate = ValueFormatter.oneMonthBeforeDate();
                    toDate = ValueFormatter.getCurrentDate();
                    bindInvoiceData();
                    dialog.dismiss();
                },
                dateRangeView
        );
    }

    private void bindInvoiceData() {
        // Initializing Start Date
        if (fromDate == null) {
            fromDate = ValueFormatter.oneMonthBeforeDate();
        }
        // Initializing End Date
        if (toDate == null) {
            toDate = ValueFormatter.getCurrentDate();
        }

        // The placeholders are swapped for formatted dates below; the upper bound carries a time
        // of day so the whole end date is covered.
        String filterCondition = "Date(InvoiceDate) >= '@FromDate@' AND Date(InvoiceDate) <= '@ToDate@ 23:59:59'";
        // Both placeholders are replaced in one pass, so the condition always carries the current
        // fromDate and toDate.
        filterCondition = filterCondition.replace("@FromDate@", ValueFormatter.formatDate(fromDate)).replace("@ToDate@", ValueFormatter.formatDate(toDate));

        salesInvoices = BL_RPT_Management.getRptSalesInvoicesReceipt(mContext, filterCondition);
        if (salesInvoices != null && !salesInvoices.isEmpty()) {
            binding.tvNoData.setVisibility(View.GONE);
            binding.rvReports.setVisibility(View.VISIBLE);

            // A new adapter and layout manager are created on every reload rather than updating
            // the old adapter.
            DetailedSalesInvoiceReportAdapter adapter = new DetailedSalesInvoiceReportAdapter(mContext, salesInvoices);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            binding.rvReports.setLayoutManager(mLayoutManager);
            binding.rvReports.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // A null or empty result shows the no-data text and hides the list.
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

        // Inflate the menu; this adds items to the action bar if present.
        getMenuInflater().inflate(R.menu.menu_detailed_sales_report, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // After handling any item, the call still falls through to super.onOptionsItemSelected.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_filter) {
            showDateRangeSelection();
        } else if (id == R.id.item_pdf_invoice) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
            // shareReport reads salesInvoices from the activity when it runs, not when the task is
            // created.
            new ShareReportTask(DetailedSalesInvoiceActivity.this) {
                @Override
                public void shareReport() {
                    ReceiptHelper.exportReportInvoiceToPdf(DetailedSalesInvoiceActivity.this, Enumerators.DocumentType.Report_Invoice, DetailedSalesInvoiceActivity.this.salesInvoices);
                }
            }.execute();
        } else if (id == R.id.item_print_invoice) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
            final String finalHtmlData;

            // Get report template filled with the sales invoices
            finalHtmlData = HtmlTemplateUtils.getReportTemplate(this, salesInvoices);

            // The web view is never attached to the layout; it exists only to hold the HTML handed
            // to printBillWithPreview.
            LollipopFixedWebView view = new LollipopFixedWebView(this);
            view.loadDataWithBaseURL(null, finalHtmlData, "text/html", "utf-8", null);
            Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue();
            BillHelper.printBillWithPreview(this, view, "invoiceNumber");
        }

        return super.onOptionsItemSelected(item);
    }

}

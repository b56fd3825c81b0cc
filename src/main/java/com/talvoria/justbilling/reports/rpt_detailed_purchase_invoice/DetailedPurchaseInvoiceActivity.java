/*
 * Lists purchase invoices within a date range, with a date filter dialog and menu actions to share
 * the report as a PDF or print it. On creation the toolbar is set up, fromDate and toDate are set
 * to the last 30 days, and the list is loaded. The dialog's OK and Clear actions, and the first
 * load, all go through bindInvoiceData. That method builds an SQL-style date filter from the two
 * strings, queries BL_RPT_Management and switches between the list and the no-data text. The share
 * and print actions use whatever list the most recent load stored in purchaseInvoices.
 */
package com.talvoria.justbilling.reports.rpt_detailed_purchase_invoice;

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
import com.talvoria.justbilling.databinding.ActivityDetailedPurchaseInvoiceReportBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DetailedPurchaseInvoiceActivity extends AppCompatActivity {
    Context mContext;
    ActivityDetailedPurchaseInvoiceReportBinding binding;
    /**
     * These bounds are inserted as text straight into the query filter. setDefaultDateRange fills
     * them with formatDate, and the dialog's OK fills them with formatDateTime.
     */
    private String fromDate;
    private String toDate;
    /**
     * These parsed dialog dates are used only for the check that the from date is not after the to
     * date.
     */
    private Date cfromDate;
    private Date ctoDate;
    private ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        mContext = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_detailed_purchase_invoice_report);

        // Order matters here: the date range must be set before bindInvoiceData runs, because it
        // reads fromDate and toDate.
        initToolBar();
        setDefaultDateRange();
        bindInvoiceData();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.rpt_detailed_purchase_invoice);
        }
    }

    //show custom dialog for filter date.
    private void showDateRangeSelection() {
        View view = LayoutInflater.from(this).inflate(R.layout.branch_sales_select_date_range, null);
        EffiaEditText edtFromDate = view.findViewById(R.id.edt_from_date);
        EffiaEditText edtToDate = view.findViewById(R.id.edt_to_date);

        // The dialog is prefilled with the current range by converting each stored string back to
        // a Date and then to display form.
        if (!ValidationHelper.isNullOrEmpty(fromDate)) {
            edtFromDate.setText(ValueFormatter.formatDt(ValueFormatter.formatDateFiltersObject(fromDate)));
        }

        if (!ValidationHelper.isNullOrEmpty(toDate)) {
            edtToDate.setText(ValueFormatter.formatDt(ValueFormatter.formatDateFiltersObject(toDate)));
        }

        EffiaCustomFilterDialog.showOkCancelClearDialog(this, getResources().getString(R.string.title_sel_date_range),
                null, 0, (v, dialog) -> {
                    // Both texts are parsed before validation. If either parse yields null, the
                    // order check below is skipped and the entry passes as long as both fields are
                    // non-empty.
                    cfromDate = ValueFormatter.formatddmmyyObject(edtFromDate.getText().toString());
                    ctoDate = ValueFormatter.formatddmmyyObject(edtToDate.getText().toString());
                    boolean isValid = false;

                    // Checks run in order and only the first failure is flagged: empty from date,
                    // empty to date, then a from date later than the to date.
                    if (ValidationHelper.isNullOrEmpty(edtFromDate.getText().toString())) {
                        edtFromDate.setError(getString(R.string.msg_from_date));
                        edtFromDate.requestFocus();
                        edtFromDate.getParent().requestChildFocus(edtFromDate, edtFromDate);
                    } else if (ValidationHelper.isNullOrEmpty(edtToDate.getText().toString())) {
                        edtToDate.setError(getString(R.string.msg_to_date));
                        edtToDate.requestFocus();
                        edtToDate.getParent().requestChildFocus(edtToDate, edtToDate);
                    } else if (cfromDate != null && ctoDate != null && cfromDate.getTime() > ctoDate.getTime()) {
                        edtToDate.setError(getString(R.string.to_date_greater_from_date));
                        edtToDate.requestFocus();
                        edtToDate.getParent().requestChildFocus(edtToDate, edtToDate);
                    } else {
                        isValid = true;
                    }

                    if (isValid) {
                        // The texts are parsed again and stored with formatDateTime, and the list
                        // reloads before the dialog closes.
                        fromDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(edtFromDate.getText().toString()));
                        toDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(edtToDate.getText().toString()));
                        bindInvoiceData();
                        dialog.dismiss();
                    }
                }, (v, dialog) -> {
                    // Cancel closes the dialog without changing the range.
                    dialog.dismiss();
                }, (v, dialog) -> {
                    // Clear restores the 30-day default and reloads the list.
                    setDefaultDateRange();
                    bindInvoiceData();
                    dialog.dismiss();
                }, view);
    }

    private void setDefaultDateRange() {
        Calendar calendar = Calendar.getInstance();
        // Adding zero days leaves the calendar at the current moment, which becomes the end date.
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        Date endDate = calendar.getTime();

        // This moves the same calendar, so the start is 30 days before the end. For example, an
        // end on day 40 of a year gives a start on day 10.
        calendar.add(Calendar.DATE, -30);
        Date startDate = calendar.getTime();

        fromDate = ValueFormatter.formatDate(startDate);
        toDate = ValueFormatter.formatDate(endDate);
    }

    private void bindInvoiceData() {
        String filterCriteria;
        // When both bounds are equal strings (case ignored), the filter matches a single day using
        // fromDate with its time stripped. Otherwise it keeps invoices whose Date(InvoiceDate)
        // lies between the two bounds, both ends included.
        if (fromDate != null && fromDate.equalsIgnoreCase(toDate)) {
            filterCriteria = "Date(InvoiceDate) = '@FromDate@'".replace("@FromDate@", ValueFormatter.getDateWithoutTime(fromDate));
        } else {
            filterCriteria = "Date(InvoiceDate) >= Date('@FromDate@') AND Date(InvoiceDate) <= Date('@ToDate@')"
                    .replace("@FromDate@", fromDate)
                    .replace("@ToDate@", toDate);
        }

        // The filter string is the only criterion passed in. The result replaces the list that the
        // share and print actions use.
        purchaseInvoices = BL_RPT_Management.getRptPurchaseInvoiceList(this, filterCriteria, null, 0, 0);

        // A null or empty result shows the no-data text and hides the list.
        if (purchaseInvoices != null && !purchaseInvoices.isEmpty()) {
            binding.tvNoData.setVisibility(View.GONE);
            binding.rvReports.setVisibility(View.VISIBLE);

            // Every load attaches a new adapter and a new layout manager instead of updating the
            // previous adapter.
            DetailedPurchaseInvoiceReportAdapter reportAdapter = new DetailedPurchaseInvoiceReportAdapter(mContext, purchaseInvoices);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            binding.rvReports.setLayoutManager(linearLayoutManager);
            binding.rvReports.setAdapter(reportAdapter);
            reportAdapter.notifyDataSetChanged();
        } else {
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
        // The inflated menu must contain menu_filter, item_pdf_invoice and item_print_invoice for
        // the branches in onOptionsItemSelected to be reachable.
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

        // Each branch handles one menu id, and every path still returns the superclass result.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_filter) {
            showDateRangeSelection();
        } else if (id == R.id.item_pdf_invoice) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
            // Export runs through ShareReportTask, whose shareReport hook writes the current
            // purchaseInvoices into a PDF report.
            new ShareReportTask(this) {
                @Override
                public void shareReport() {
                    ReceiptHelper.exportReportPurchaseInvoiceToPdf(DetailedPurchaseInvoiceActivity.this, Enumerators.DocumentType.Report_Invoice, purchaseInvoices);
                }
            }.execute();
        } else if (id == R.id.item_print_invoice) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());

            // Printing builds an HTML report from the current list, loads it into a new web view
            // and passes that view to the print preview.
            String template = HtmlTemplateUtils.getReportPurchaseInvoiceTemplate(this, purchaseInvoices);
            LollipopFixedWebView lollipopFixedWebView = new LollipopFixedWebView(this);
            lollipopFixedWebView.loadDataWithBaseURL(null, template, "text/html", "utf-8", null);
            BillHelper.printBillWithPreview(this, lollipopFixedWebView, "invoiceNumber");
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows complimentary sales for a date range as a list. onCreate sets a default range, from 30
 * days back up to now, and loads it. The filter dialog's OK, Cancel and Clear buttons either apply
 * a validated range, change nothing, or restore the default, and every reload goes through
 * bindData. The fromDate and toDate strings are the state each load reads. objectArrayList keeps
 * the last loaded rows, which the share action exports to PDF and the print action renders to
 * HTML.
 */
package com.talvoria.justbilling.reports.rpt_complimentory_sales_report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.databinding.ActivityComplementorySalesReportBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_RPT_ComplementarySales;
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

/**
 Activity responsible for showing the complimentary sales report
 */

public class ComplimentarySalesReportActivity extends AppCompatActivity {
    Context mContext = null;
    ActivityComplementorySalesReportBinding binding;
    /**
     * Range bound passed to the report query. It is set by setDefaultDateRange or by an accepted
     * dialog entry.
     */
    private String fromDate;
    /**
     * Parsed dialog date, used only to check that the from date is not after the to date.
     */
    private Date cfromDate;
    private String toDate;
    private Date ctoDate;
    /**
     * Rows from the latest bindData. It stays null before the first load or when the query returns
     * null, and it is read by share and print.
     */
    ArrayList<VU_RPT_ComplementarySales> objectArrayList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        mContext = this;

        // The binding must exist before bindData touches its views, and the range must be set
        // before bindData queries with it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_complementory_sales_report);
        initToolBar();
        setDefaultDateRange();
        bindData();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.rpt_complementory_sales );
        }
    }

    /**
     * This is a method which used to show date range selection dialog
     */

    private void showDateRangeSelection() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.branch_sales_select_date_range, null);
        EffiaEditText edtFromDate = dialogView.findViewById(R.id.edt_from_date);
        EffiaEditText edtToDate = dialogView.findViewById(R.id.edt_to_date);
        // Prefills the fields with the current range by turning the stored string back into a Date
        // and then into display text.
        if (!ValidationHelper.isNullOrEmpty(fromDate)) {
            edtFromDate.setText(ValueFormatter.formatDt(ValueFormatter.formatDateFiltersObject(fromDate)));
        }
        if (!ValidationHelper.isNullOrEmpty(toDate)) {
            edtToDate.setText(ValueFormatter.formatDt(ValueFormatter.formatDateFiltersObject(toDate)));
        }
        EffiaCustomFilterDialog.showOkCancelClearDialog(this, getResources().getString(R.string.title_sel_date_range), null, 0,
                (v, dialog) -> {

                    // Both dates are parsed before validation. The order check below runs only
                    // when both results are non-null.
                    cfromDate = ValueFormatter.formatddmmyyObject(edtFromDate.getText().toString());
                    ctoDate = ValueFormatter.formatddmmyyObject(edtToDate.getText().toString());
                    boolean isValid = false;

                    // The checks run in order and only the first problem is flagged: empty from
                    // date, empty to date, then from after to. For example, a from date on the
                    // 10th and a to date on the 1st of the same month give a larger from time, so
                    // the error goes on the to field.
                    if (ValidationHelper.isNullOrEmpty(edtFromDate.getText().toString())) {
                        edtFromDate.setError(getString(R.string.msg_from_date));
                        edtFromDate.requestFocus();
                        // Asks the parent to bring the flagged field into view, along with
                        // focusing it.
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

                    // On any error the dialog stays open, because dismiss runs only here. The text
                    // is parsed again and stored in the query format before reloading.
                    if (isValid) {
                        fromDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(edtFromDate.getText().toString()));
                        toDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(edtToDate.getText().toString()));
                        bindData();
                        dialog.dismiss();
                    }

                },
                (v, dialog) -> dialog.dismiss(),
                (v, dialog) -> {
                    // Clear drops any custom range and reloads the default 30-day window.
                    setDefaultDateRange();
                    bindData();
                    dialog.dismiss();
                },
                dialogView);

    }

    /**
     * This is a method to set the end date as today and the start date as 30 days back
     */
    private void setDefaultDateRange() {
        // Both bounds come from one Calendar. The current moment becomes the end, then the same
        // instance moves back 30 days for the start, so an end on the 31st gives a start on the
        // 1st.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 0);
        Date endDate = c.getTime();
        c.add(Calendar.DATE, -30);
        Date startDate = c.getTime();
        fromDate = ValueFormatter.formatDate(startDate);
        toDate = ValueFormatter.formatDate(endDate);
    }


    /**
     * This is a method used to bind data based on filters
     */
    private void bindData() {
        // Reads fromDate and toDate as they stand, so callers must update them before calling.
        objectArrayList = BL_RPT_Management.getRptComplementorySalesReport(mContext, fromDate, toDate);

        // Null and empty results are treated the same: the no-data text is shown and the list is
        // hidden.
        if (objectArrayList == null || objectArrayList.isEmpty()) {
            binding.tvNoData.setVisibility(View.VISIBLE);
            binding.rvReports.setVisibility(View.GONE);
        } else {
            binding.tvNoData.setVisibility(View.GONE);
            binding.rvReports.setVisibility(View.VISIBLE);

            // A new adapter and layout manager are set on every load, which replaces the previous
            // rows outright.
            ComplementorySalesReportAdapter complimentarySalesReportAdapter = new ComplementorySalesReportAdapter(mContext, objectArrayList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            binding.rvReports.setLayoutManager(layoutManager);
            binding.rvReports.setAdapter(complimentarySalesReportAdapter);
            complimentarySalesReportAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_detailed_sales_report, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each branch handles one item. Every item, handled or not, still reaches the superclass
        // call at the end.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_filter) {
            showDateRangeSelection();
        }else if (id == R.id.item_pdf_invoice) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
            // ShareReportTask runs the overridden shareReport. The export uses objectArrayList as
            // last loaded, so it matches the range currently applied.
            new ShareReportTask(this) {
                @Override
                public void shareReport() {
                    ReceiptHelper.exportReportComplementoryToPdf(ComplimentarySalesReportActivity.this, Enumerators.DocumentType.Report_Invoice,objectArrayList);
                }
            }.execute();
        } else if (id == R.id.item_print_invoice) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
            // Print builds HTML from the same rows, loads it into a WebView created here, and
            // passes that view to the print-preview helper.
            final String templateHtml = HtmlTemplateUtils.getReportComplementarySalesTemplate(this, objectArrayList);

            LollipopFixedWebView webView = new LollipopFixedWebView(this);
            webView.loadDataWithBaseURL(null, templateHtml, "text/html", "utf-8",
                    null);
            Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue();
            BillHelper.printBillWithPreview(this, webView, "invoiceNumber");
        }

        return super.onOptionsItemSelected(item);
    }
}

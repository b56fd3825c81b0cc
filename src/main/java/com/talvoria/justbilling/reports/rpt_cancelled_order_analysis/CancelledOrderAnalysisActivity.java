/*
 * Shows cancelled orders for a date range in a RecyclerView, with menu actions to filter, share as
 * PDF or print. onCreate sets a default range of the last 30 days and calls bindData, which turns
 * fromDate, toDate and documentDateType into a query condition, loads the rows and switches
 * between the list and the no-data text. The filter dialog writes new values into those three
 * fields and calls bindData again, and its clear button restores the defaults. objectArrayList
 * holds the rows last loaded, and the share and print actions export those rows only when the list
 * is non-empty.
 */
package com.talvoria.justbilling.reports.rpt_cancelled_order_analysis;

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
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.databinding.ActivityCancelledOrderAnalysisReportBinding;
import com.talvoria.justbilling.databinding.DocumentSelectDateRangeBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis;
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

public class CancelledOrderAnalysisActivity extends AppCompatActivity {

    Context mContext;
    ActivityCancelledOrderAnalysisReportBinding binding;
    /**
     * Rows from the latest bindData call. It is null before the first load, and the share and
     * print actions reuse it.
     */
    ArrayList<VU_RPT_CancelledOrderAnalysis> objectArrayList = null;
    private Date fromDate = new Date();
    private Date toDate = new Date();
    /**
     * Column whose day is compared against the range and by which rows are sorted. The filter
     * dialog offers "CancelDate" and "OrderDate", and "CancelDate" is both the default and the
     * fallback.
     */
    private String documentDateType = "CancelDate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        mContext = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cancelled_order_analysis_report);
        initToolBar();
        // The range must be set before bindData, which reads fromDate and toDate to build the
        // query.
        setDefaultDateRange();
        bindData();
    }

    private void initToolBar() {
        Toolbar ToolbarID = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(ToolbarID);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.rpt_cancel_order_analysis);
        }
    }

    private void bindData() {
        // Builds a condition of the form date(CancelDate) BETWEEN 'from' AND 'to', with both
        // bounds formatted by ValueFormatter.formatDate. The same column, descending, is passed as
        // the sort order, so the latest dates come first.
        String criteria = "date"
                + "("
                + documentDateType
                + ") BETWEEN '"
                + ValueFormatter.formatDate(this.fromDate)
                + "' AND '"
                + ValueFormatter.formatDate(this.toDate) + "'";
        objectArrayList = BL_RPT_Management.getRptCancelOrderAnalysisData(mContext, criteria, documentDateType + " DESC");
        // A null result and an empty result are treated alike: the no-data text is shown and the
        // list is hidden.
        if (objectArrayList != null && !objectArrayList.isEmpty()) {
            binding.tvNoData.setVisibility(View.GONE);
            binding.rvReports.setVisibility(View.VISIBLE);
            // Each load sets a new adapter and layout manager, so a reload after filtering
            // replaces the earlier list entirely.
            CancelledOrderAnalysisReportAdapter adapter = new CancelledOrderAnalysisReportAdapter(mContext, objectArrayList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            binding.rvReports.setLayoutManager(layoutManager);
            binding.rvReports.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            binding.tvNoData.setVisibility(View.VISIBLE);
            binding.rvReports.setVisibility(View.GONE);
        }
    }

    /**
     * Both dates come from one Calendar and keep the current time of day. Called on the 31st of a
     * 31-day month, toDate falls on the 31st and fromDate on the 1st.
     */
    private void setDefaultDateRange() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 0);
        this.toDate = c.getTime();
        // The Calendar still holds toDate here, so this steps 30 days back from it.
        c.add(Calendar.DATE, -30);
        this.fromDate = c.getTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected handles the home, PDF, print and filter item ids from this menu.
        getMenuInflater().inflate(R.menu.menu_detailed_sales_report, menu);
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null)
            return false;

        // The filter item is forced visible each time the menu is prepared.
        menu.findItem(R.id.menu_filter).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call at the end, and its result is
        // returned.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.item_pdf_invoice) {
            // Nothing is shared while no rows are loaded.
            if (objectArrayList != null && !objectArrayList.isEmpty()) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
                // The overridden shareReport exports the currently loaded rows to PDF through
                // ReceiptHelper. ShareReportTask decides when that call runs.
                new ShareReportTask(this) {
                    @Override
                    public void shareReport() {
                        ReceiptHelper.exportReportCancelOrderToPdf(CancelledOrderAnalysisActivity.this, Enumerators.DocumentType.Report_Invoice, CancelledOrderAnalysisActivity.this.objectArrayList);
                    }
                }.execute();
            }
        } else if (itemId == R.id.item_print_invoice) {
            if (objectArrayList != null && !objectArrayList.isEmpty()) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
                // Printing renders the same rows into an HTML template and loads it into a WebView
                // with no base URL. That view is then handed to BillHelper for a print preview.
                String htmlDocument = HtmlTemplateUtils.getReportCancelOrderAnalysisTemplate(CancelledOrderAnalysisActivity.this, objectArrayList);
                LollipopFixedWebView printReport = new LollipopFixedWebView(CancelledOrderAnalysisActivity.this);
                printReport.loadDataWithBaseURL(null, htmlDocument, "text/html", "utf-8", null);
                Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue();
                BillHelper.printBillWithPreview(CancelledOrderAnalysisActivity.this, printReport, "invoiceNumber");
            }
        } else if (itemId == R.id.menu_filter) {
            showDateRangeFilter();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDateRangeFilter() {
        // The layout is inflated without a parent because it becomes the dialog's content view.
        // Its status row is hidden, leaving only the two dates and the date type.
        DocumentSelectDateRangeBinding destView = DataBindingUtil.inflate(LayoutInflater.from(CancelledOrderAnalysisActivity.this), R.layout.document_select_date_range, null, false);
        destView.edtFromDate.setDate(fromDate);
        destView.edtToDate.setDate(toDate);
        destView.llStatus.setVisibility(View.GONE);
        // The spinner values are column names, and they are pasted into bindData's query as they
        // stand.
        ArrayList<SpinnerData> filterList = new ArrayList<>();
        SpinnerData cancelDate = new SpinnerData();
        cancelDate.setDisplay(getString(R.string.cancel_order_date));
        cancelDate.setValue("CancelDate");
        filterList.add(cancelDate);
        SpinnerData orderDate = new SpinnerData();
        orderDate.setDisplay(getString(R.string.order_date_));
        orderDate.setValue("OrderDate");
        filterList.add(orderDate);
        destView.spnDocumentDateType.bindSpinner(CancelledOrderAnalysisActivity.this, destView.spnDocumentDateType, filterList, true);
        // Preselects the date type currently in use, so the dialog opens showing the active
        // filter.
        if (!ValidationHelper.isNullOrEmpty(documentDateType)) {
            EffiaSpinner.setSpinnerValue(CancelledOrderAnalysisActivity.this, destView.spnDocumentDateType, documentDateType);
        }
        // Three handlers are passed in order. OK validates and applies, Cancel only closes, and
        // Clear resets to the defaults and reloads.
        EffiaCustomFilterDialog.showOkCancelClearDialog(CancelledOrderAnalysisActivity.this, getResources().getString(R.string.title_sel_date_range), null, 0,
                (v, dialog) -> {
                    boolean proceed = true;
                    // Validation stops at the first problem, checked in order: empty from date,
                    // empty to date, then from after to. Each check sets an error on the field,
                    // focuses it and notifies its parent of the focused child, and the dialog
                    // stays open.
                    if (ValidationHelper.isNullOrEmpty(destView.edtFromDate.getText().toString())) {
                        destView.edtFromDate.setError(getString(R.string.msg_from_date));
                        destView.edtFromDate.requestFocus();
                        destView.edtFromDate.getParent().requestChildFocus(destView.edtFromDate, destView.edtFromDate);
                        proceed = false;
                    } else if (ValidationHelper.isNullOrEmpty(destView.edtToDate.getText().toString())) {
                        destView.edtToDate.setError(getString(R.string.msg_to_date));
                        destView.edtToDate.requestFocus();
                        destView.edtToDate.getParent().requestChildFocus(destView.edtToDate, destView.edtToDate);
                        proceed = false;
                    } else {
                        // Millisecond values are compared, so equal dates pass and a single-day
                        // range is allowed.
                        if (destView.edtFromDate.getDate().getTime() > destView.edtToDate.getDate().getTime()) {
                            destView.edtToDate.setError(getString(R.string.to_date_greater_from_date));
                            destView.edtToDate.requestFocus();
                            destView.edtToDate.getParent().requestChildFocus(destView.edtToDate, destView.edtToDate);
                            proceed = false;
                        }
                    }
                    if (proceed) {
                        // An unselected spinner falls back to CancelDate. The fields change only
                        // after validation passes, so a rejected entry leaves the current report
                        // as it was.
                        documentDateType = destView.spnDocumentDateType.getDirectSelectedValue() == null ? "CancelDate" : destView.spnDocumentDateType.getDirectSelectedValue();
                        fromDate = destView.edtFromDate.getDate();
                        toDate = destView.edtToDate.getDate();
                        bindData();
                        dialog.dismiss();
                    }
                },
                (v, dialog) -> dialog.dismiss(),
                (v, dialog) -> {
                    // Clear puts back the same state onCreate sets: CancelDate and the last 30
                    // days.
                    documentDateType = "CancelDate";
                    setDefaultDateRange();
                    bindData();
                    dialog.dismiss();
                },
                destView.getRoot());
    }
}

/*
 * Shows sales return records for a date range in a list, with menu actions to change the range,
 * share the list as a PDF and print it. onCreate sets up the toolbar, sets a default range
 * covering the last 30 days and calls bindInvoiceData. bindInvoiceData turns the fromDate and
 * toDate strings into a SQL-style selection, queries BL_RPT_Management and switches between the
 * list and an empty-state view. The filter dialog writes new range strings and calls
 * bindInvoiceData again. Sharing and printing both use whatever list the last bindInvoiceData call
 * loaded into returnInwards.
 */
package com.talvoria.justbilling.reports.rpt_detailed_return_order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.databinding.ActivityDetailedReturnOrderReportBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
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

public class DetailedReturnOrderActivity extends AppCompatActivity {

    Context mContext;
    ActivityDetailedReturnOrderReportBinding binding;
    /**
     * Current filter bounds as formatted strings. They are empty only until setDefaultDateRange
     * runs in onCreate; after that they come from the default range or from a validated dialog
     * entry.
     */
    private String fromDate = "";
    private String toDate = "";
    /**
     * Dates parsed from the dialog fields on each OK press, used only for the check that the from
     * date is not after the to date.
     */
    private Date cfromDate;
    private Date ctoDate;
    /**
     * List from the most recent query; the adapter, the PDF export and the print template all read
     * this same reference.
     */
    ArrayList<VU_SAL_ReturnInward> returnInwards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        mContext = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_detailed_return_order_report);

        initToolBar();
        // The default range must be set before the first bind, because bindInvoiceData builds its
        // query from fromDate and toDate.
        setDefaultDateRange();
        bindInvoiceData();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.rpt_detailed_return_order);
        }
    }

    private void showDateRangeSelection() {
        View rowView = LayoutInflater.from(this).inflate(R.layout.branch_sales_select_date_range, null);
        EffiaEditText edtFromTime = rowView.findViewById(R.id.edt_from_date);
        EffiaEditText edtToTime = rowView.findViewById(R.id.edt_to_date);

        // Pre-fills the dialog fields with the current range, converted from the stored filter
        // format back into the display format.
        if (!ValidationHelper.isNullOrEmpty(fromDate)) {
            edtFromTime.setText(ValueFormatter.formatDt(ValueFormatter.formatDateFiltersObject(fromDate)));
        }
        if (!ValidationHelper.isNullOrEmpty(toDate)) {
            edtToTime.setText(ValueFormatter.formatDt(ValueFormatter.formatDateFiltersObject(toDate)));
        }

        EffiaCustomFilterDialog.showOkCancelClearDialog(this,
                getResources().getString(R.string.title_sel_date_range),
                null, 0, (v, dialog) -> {
                    // Parsed before validation so the order check below can use them; if either is
                    // null, the order check is skipped.
                    cfromDate = ValueFormatter.formatddmmyyObject(edtFromTime.getText().toString());
                    ctoDate = ValueFormatter.formatddmmyyObject(edtToTime.getText().toString());

                    boolean isAllValidated = true;

                    // Checks run in order and stop at the first failure: empty from date, empty to
                    // date, then a from date later than the to date. A failure marks the field,
                    // focuses it and leaves the dialog open.
                    if (ValidationHelper.isNullOrEmpty(edtFromTime.getText().toString())) {
                        edtFromTime.setError(getString(R.string.msg_from_date));
                        edtFromTime.requestFocus();
                        edtFromTime.getParent()
                                .requestChildFocus(edtFromTime, edtFromTime);
                        isAllValidated = false;
                    } else if (ValidationHelper.isNullOrEmpty(edtToTime.getText().toString())) {
                        edtToTime.setError(getString(R.string.msg_to_date));
                        edtToTime.requestFocus();
                        edtToTime.getParent()
                                .requestChildFocus(edtToTime, edtToTime);
                        isAllValidated = false;
                    } else if (cfromDate != null && ctoDate != null && (cfromDate.getTime() > ctoDate.getTime())) {
                        edtToTime.setError(getString(R.string.to_date_greater_from_date));
                        edtToTime.requestFocus();
                        edtToTime.getParent()
                                .requestChildFocus(edtToTime, edtToTime);
                        isAllValidated = false;
                    }

                    if (isAllValidated) {
                        // Only a fully valid entry replaces the stored range, reloads the list and
                        // closes the dialog.
                        fromDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(edtFromTime.getText().toString()));
                        toDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(edtToTime.getText().toString()));
                        bindInvoiceData();
                        dialog.dismiss();
                    }
                }, (v, dialog) -> dialog.dismiss(),
                (v, dialog) -> {
                    // The clear button reverts to the default 30-day range and reloads, rather
                    // than removing the date filter.
                    setDefaultDateRange();
                    bindInvoiceData();
                    dialog.dismiss();
                }, rowView);
    }

    private void setDefaultDateRange() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        // tillDate is read before the 30-day subtraction because cal is changed in place; reading
        // it afterwards would give the start date instead.
        Date tillDate = cal.getTime();
        cal.add(Calendar.DATE, -30);
        // With today as T, fromDate becomes T minus 30 days and toDate becomes T, both in the
        // formatDate format.
        fromDate = ValueFormatter.formatDate(cal.getTime());
        toDate = ValueFormatter.formatDate(tillDate);
    }

    private void bindInvoiceData() {
        String selection;
        // When the bounds are equal (ignoring case), a single day is matched. The date part of
        // ReturnInwardDate is compared with fromDate stripped of its time, giving
        // Date(ReturnInwardDate)='F'.
        if (fromDate != null && fromDate.equalsIgnoreCase(toDate)) {
            selection = "@DateCol@='@FromDate@'";
            selection = selection.replace("@DateCol@", "Date(ReturnInwardDate)");
            selection = selection.replace("@FromDate@", ValueFormatter.getDateWithoutTime(fromDate));

        } else {
            // Otherwise a range is used. For fromDate F and toDate T the selection is
            // Date(ReturnInwardDate) BETWEEN Date('F') AND 'T 23:59:59', so the upper bound
            // reaches the end of the to day.
            selection = "@DateCol@ BETWEEN Date('@FromDate@') AND '@ToDate@ 23:59:59'";
            selection = selection.replace("@DateCol@", "Date(ReturnInwardDate)");
            selection = selection.replace("@FromDate@", fromDate);
            selection = selection.replace("@ToDate@", toDate);
        }

        // The result replaces returnInwards, so later share and print actions use this list.
        returnInwards = BL_RPT_Management.getRptSalesReturnList(mContext, selection, null, 0, 0);

        // A null or empty result shows the no-data text and hides the list.
        if (returnInwards != null && !returnInwards.isEmpty()) {
            binding.tvNoData.setVisibility(View.GONE);
            binding.rvReports.setVisibility(View.VISIBLE);

            // A new adapter and layout manager are attached on every reload, so the list shows the
            // latest query.
            DetailedReturnedOrderReportAdapter itemsAdapter = new DetailedReturnedOrderReportAdapter(mContext, returnInwards);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            binding.rvReports.setLayoutManager(layoutManager);
            binding.rvReports.setAdapter(itemsAdapter);
            itemsAdapter.notifyDataSetChanged();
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
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_detailed_sales_report, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home acts as back and the filter item opens the range dialog. The share and print items
        // both work from returnInwards as it was last loaded.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_filter) {
            showDateRangeSelection();
        } else if (id == R.id.item_pdf_invoice) {
            //Share
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.btn_share),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());

            // The PDF export runs inside ShareReportTask through its shareReport hook; execute
            // starts the task.
            new ShareReportTask(DetailedReturnOrderActivity.this) {
                @Override
                public void shareReport() {
                    ReceiptHelper.exportReportReturnOrderToPdf(DetailedReturnOrderActivity.this,
                            Enumerators.DocumentType.Report_Invoice, returnInwards);
                }
            }.execute();
        } else if (id == R.id.item_print_invoice) {
            //print
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.print),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());

            // Printing builds HTML for the current list, loads it into a WebView created in code
            // and passes that view to the print preview.
            String htmlText = HtmlTemplateUtils.getReportReturnOrderTemplate(DetailedReturnOrderActivity.this, returnInwards);
            LollipopFixedWebView wvPrint = new LollipopFixedWebView(this);
            wvPrint.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);

            //printing
            BillHelper.printBillWithPreview(this, wvPrint, "orderNumber");
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Runs one report screen. It reads a report code and title from the launching intent, borrows the
 * chart and list views from two fragments in the layout, and asks ReportHelper to fill them for a
 * date range, which by default is the three months ending now. Each generator returns a boolean
 * that goes to showOrHideEmptyLayout. That method toggles the empty-state views, records
 * isDataFound and rebuilds the options menu, so the share item appears only when data exists.
 * Sharing saves the current chart as an image and passes it with dataList to a ShareReportTask
 * that builds a PDF. The filter item opens a date-range dialog that reruns generateGraph.
 */
package com.talvoria.justbilling.reports.rpt_report;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.businessobjects.ReportDataExport;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReportActivity extends AppCompatActivity implements
        ReportDataFragment.OnFragmentInteractionListener,
        ReportGraphFragment.OnFragmentInteractionListener,
        EffiaEditText.OnDateSelected {

    /**
     * Both fragments come from the activity layout by ID, and initializeView copies their chart
     * and list views into the fields below.
     */
    private ReportDataFragment dataFragment;
    private ReportGraphFragment graphFragment;

    private LineChart lineChart;
    private BarChart barChart;
    /**
     * The data fragment's RecyclerView, passed to every ReportHelper generator along with the
     * chart.
     */
    private RecyclerView view;
    private LinearLayout llRootReport;
    private TextView tvNoData;
    /**
     * Set on each share to the saved chart's file path, or null if the save failed. The share task
     * reads it when it runs.
     */
    private String imagePath;

    private String reportCode;
    private String reportTitle;
    /**
     * Formatted strings of the range last generated or accepted in the dialog. They prefill the
     * dialog, and the dialog checks them before comparing dates.
     */
    private String fromDate;
    private String toDate;
    /**
     * The last value passed to showOrHideEmptyLayout. onPrepareOptionsMenu reads it to decide
     * whether the share item is shown.
     */
    private boolean isDataFound;
    /**
     * Rows exported into the shared PDF. Within this class, only setDataList assigns it.
     */
    private ArrayList<ReportDataExport> dataList;
    /**
     * Created again from a fresh layout each time the date dialog opens. onSelect and the OK
     * callback read them.
     */
    private EffiaEditText edtFromDate, edtToDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_report);
        // The order matters. processIntent sets the title that initializeView puts on the action
        // bar. initializeView must run before generateGraph, which draws into the chart and list
        // fields. generateGraph also dereferences reportCode, so the intent must carry ReportCode.
        processIntent();
        initializeView();
        setViewEvents();
        generateGraph(null, null);
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The first Up press, while the stop flag is unset, shows the rating prompt, sets the flag
        // and keeps the screen open. Every later Up press finishes the activity.
        if (id == android.R.id.home) {
            boolean isHome = true;
            //Show prompt/dialogue for rating only if it is not stopped from earlier for showing again
            if (!JustBillingApplication.getJbContext().isStopTriggerOnRepCount()) {
                UiHelper.rateUsOnAppStore(this);
                JustBillingApplication.getJbContext().setStopTriggerOnRepCount(true);
                isHome = false;
            }
            if (isHome) {
                UiHelper.finishActivity(this);
            }
        } else if (id == R.id.action_share_report) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.btn_share),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ReportActivity.getValue());
            // The share item is disabled while the chart is saved and the task is started, and
            // re-enabled at the end of this same call.
            item.setEnabled(false);
            // Each case stops the chart's animation and saves the chart under the report code into
            // REPORT_IMAGE_PATH. It then sets imagePath to REPORT_PATH + name + ".png", or to null
            // if the save failed, before sharing. For example, RPT_SAL_TopProduct gives
            // REPORT_PATH + "RPT_SAL_TopProduct.png". SalesTrend and the product stock codes use
            // the line chart and the other cases use the bar chart. A code with no case here
            // shares nothing.
            switch (reportCode) {
                case "RPT_SAL_SalesTrend":
                    lineChart.clearAnimation();
                    if (lineChart.saveToPath("RPT_SAL_SalesTrend", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "RPT_SAL_SalesTrend" + ".png";
                    } else {
                        imagePath = null;
                    }
                    prepareAndShareReport();
                    break;
                case "RPT_SAL_SalesSummary":
                    barChart.clearAnimation();
                    if (barChart.saveToPath("RPT_SAL_SalesSummary", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "RPT_SAL_SalesSummary" + ".png";
                    } else {
                        imagePath = null;
                    }
                    prepareAndShareReport();
                    break;

                case "RPT_SAL_TopProduct":
                    barChart.clearAnimation();
                    if (barChart.saveToPath("RPT_SAL_TopProduct", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "RPT_SAL_TopProduct" + ".png";
                    } else {
                        imagePath = null;
                    }
                    prepareAndShareReport();

                    break;
                case "RPT_SAL_TopCustomer":
                    barChart.clearAnimation();
                    if (barChart.saveToPath("RPT_SAL_TopCustomer", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "RPT_SAL_TopCustomer" + ".png";
                    } else {
                        imagePath = null;
                    }
                    prepareAndShareReport();
                    break;
                case "RPT_SAL_TaxSummary":
                    barChart.clearAnimation();
                    if (barChart.saveToPath("RPT_SAL_TaxSummary", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "RPT_SAL_TaxSummary" + ".png";
                    } else {
                        imagePath = null;
                    }

                    prepareAndShareReport();
                    break;

                case "RPT_SAL_HourlySales":
                    barChart.clearAnimation();
                    if (barChart.saveToPath("RPT_SAL_HourlySales", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "RPT_SAL_HourlySales" + ".png";
                    } else {
                        imagePath = null;
                    }

                    prepareAndShareReport();
                    break;

                case "RPT_SAL_PaymentSummary":
                    barChart.clearAnimation();
                    if (barChart.saveToPath("RPT_SAL_PaymentSummary", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "RPT_SAL_PaymentSummary" + ".png";
                    } else {
                        imagePath = null;
                    }
                    prepareAndShareReport();

                    break;
                case "RPT_ACC_TopExpense":
                    barChart.clearAnimation();
                    if (barChart.saveToPath("RPT_ACC_TopExpense", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "RPT_ACC_TopExpense" + ".png";
                    } else {
                        imagePath = null;
                    }

                    prepareAndShareReport();

                    break;
                // Both inventory codes save to the same file name, RPT_ProductStock.
                case "RPT_INV_ProductStock":
                case "RPT_ProductStock":
                    lineChart.clearAnimation();
                    if (lineChart.saveToPath("RPT_ProductStock", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "RPT_ProductStock" + ".png";
                    } else {
                        imagePath = null;
                    }
                    prepareAndShareReport();

                    break;
                case "CRM_LoyaltyPointsBalanceNew":
                    barChart.clearAnimation();
                    if (barChart.saveToPath("CRM_LoyaltyPointsBalanceNew", Constants.REPORT_IMAGE_PATH)) {
                        imagePath = Constants.REPORT_PATH + "CRM_LoyaltyPointsBalanceNew" + ".png";
                    } else {
                        imagePath = null;
                    }

                    prepareAndShareReport();

                    break;
            }
            item.setEnabled(true);
        } else if (id == R.id.action_filter) {
            showDateRangeSelection();
        }

        // Every item, handled here or not, still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        MenuItem printItem = menu.findItem(R.id.action_print);
        MenuItem messageItem = menu.findItem(R.id.action_message);
        MenuItem createReqOrderItem = menu.findItem(R.id.action_create_req_order);
        MenuItem shareItem = menu.findItem(R.id.action_share_report);

        // The share item is visible only when the last generated report found data.
        shareItem.setVisible(isDataFound);
        // Filter is hidden only for CRM_LoyaltyPointsBalanceNew, compared ignoring case. A null or
        // empty code keeps it visible.
        if (ValidationHelper.isNullOrEmpty(reportCode) || !reportCode.equalsIgnoreCase("CRM_LoyaltyPointsBalanceNew")) {
            filterItem.setVisible(true);
        } else {
            filterItem.setVisible(false);
        }
        // These four items are hidden for every report.
        printItem.setVisible(false);
        searchItem.setVisible(false);
        messageItem.setVisible(false);
        createReqOrderItem.setVisible(false);

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public void onSelect(EffiaEditText editText, String selectedDate) {
        // Picking a from-date makes it the to-date's minimum. Picking a to-date puts no limit on
        // the from-date.
        if (editText.getId() == R.id.edt_from_date) {
            edtToDate.setMinDate(selectedDate);
        }
    }

    private void prepareAndShareReport() {
        // shareReport reads dataList, reportTitle and imagePath when the task runs it, not when
        // the task is created.
        new ShareReportTask(this) {
            @Override
            public void shareReport() {
                ReceiptHelper.generatePDFFromReport(ReportActivity.this, dataList, reportTitle, imagePath);
            }
        }.execute();
    }

    private void processIntent() {
        Intent intent = getIntent();
        // With no intent, reportCode and reportTitle stay null.
        if (intent != null) {
            reportCode = intent.getStringExtra("ReportCode");
            reportTitle = intent.getStringExtra("ReportTitle");
        }
    }

    private void generateGraph(Date filterFromDate, Date filterToDate) {
        // A null end date becomes now. The calendar is moved back three months only after that
        // read, so the default start is three months before the end. RPT_SAL_EndOfDay instead
        // starts from the current date.
        Calendar c = Calendar.getInstance();
        if (filterToDate == null) {
            filterToDate = c.getTime();
        }

        c.add(Calendar.MONTH, -3);
        if (filterFromDate == null) {
            if (this.reportCode.equals("RPT_SAL_EndOfDay")) {
                filterFromDate = ValueFormatter.getCurrentDate();
            } else {
                filterFromDate = c.getTime();
            }
        }
        // Stores the range actually used, so a later dialog opens prefilled with it.
        fromDate = ValueFormatter.formatDate(filterFromDate);
        toDate = ValueFormatter.formatDate(filterToDate);
        // Each known code calls the ReportHelper generator with the chart type it draws into.
        // RPT_SAL_EndOfDay has no case, so for it only the dates above are computed.
        switch (reportCode) {
            case "CRM_LoyaltyPointsBalanceNew":
                showOrHideEmptyLayout(ReportHelper.generateWalletAmtByCustomerReport(this, barChart, view, ValueFormatter.formatDate(filterFromDate), ValueFormatter.formatDate(filterToDate)));
                break;
            case "RPT_SAL_SalesSummary":
                showOrHideEmptyLayout(ReportHelper.generateSalesSummaryReport(this, barChart, view, ValueFormatter.formatDate(filterFromDate), ValueFormatter.formatDate(filterToDate)));
                break;
            case "RPT_SAL_TopProduct":
                showOrHideEmptyLayout(ReportHelper.generateTopProductReport(this, barChart, view, ValueFormatter.formatDate(filterFromDate), ValueFormatter.formatDate(filterToDate)));
                break;
            case "RPT_SAL_TaxSummary":
                showOrHideEmptyLayout(ReportHelper.generateTaxSummaryReport(this, barChart, view, ValueFormatter.formatDate(filterFromDate), ValueFormatter.formatDate(filterToDate)));
                break;
            case "RPT_SAL_HourlySales":
                showOrHideEmptyLayout(ReportHelper.generateHourlySalesReport(this, barChart, view, ValueFormatter.formatDate(filterFromDate), ValueFormatter.formatDate(filterToDate)));
                break;

            case "RPT_SAL_PaymentSummary":
                showOrHideEmptyLayout(ReportHelper.generateDailySalesByPaymentModeReport(this, barChart, view, ValueFormatter.formatDate(filterFromDate), ValueFormatter.formatDate(filterToDate)));
                break;
            case "RPT_SAL_SalesTrend":
                showOrHideEmptyLayout(ReportHelper.generateSalesTrendReport(this, lineChart, view, ValueFormatter.formatDate(filterFromDate), ValueFormatter.formatDate(filterToDate)));
                break;
            case "RPT_ACC_TopExpense":
                showOrHideEmptyLayout(ReportHelper.generateTopExpenseReport(this, barChart, view, ValueFormatter.formatDate(filterFromDate), ValueFormatter.formatDate(filterToDate)));
                break;
            case "RPT_INV_ProductStock":
            case "RPT_ProductStock":
                // The product stock report takes no date range, so the filter has no effect on it.
                showOrHideEmptyLayout(ReportHelper.generateProductStockReport(this, lineChart, view));
                break;
            case "RPT_SAL_TopCustomer":
                showOrHideEmptyLayout(ReportHelper.generateTopCustomerReport(this, barChart, view, ValueFormatter.formatDate(filterFromDate), ValueFormatter.formatDate(filterToDate)));
                break;

        }
    }

    /**
     * Public so code outside the activity can also toggle the empty state. true hides the no-data
     * text and shows the list and chart. false does the reverse.
     */
    public void showOrHideEmptyLayout(boolean isDataFound) {
        if (isDataFound) {
            tvNoData.setVisibility(View.GONE);
        } else {
            //show
            tvNoData.setVisibility(View.VISIBLE);
        }
        dataFragment.hideOrShowRecyclerView(isDataFound);
        graphFragment.hideOrShowChart(isDataFound);
        this.isDataFound = isDataFound;
        // Makes onPrepareOptionsMenu run again, so the share item follows the new isDataFound.
        invalidateOptionsMenu();
    }

    private void setViewEvents() {
    }

    private void initializeView() {
        // This relies on the fragments' views already existing, because the chart and list getters
        // return fields set in their onCreateView.
        dataFragment = (ReportDataFragment) getSupportFragmentManager().findFragmentById(R.id.frg_report_data);
        graphFragment = (ReportGraphFragment) getSupportFragmentManager().findFragmentById(R.id.frg_report_graph);
        llRootReport = (LinearLayout) findViewById(R.id.ll_root_report);
        tvNoData = findViewById(R.id.tvNoData);
        lineChart = graphFragment.getLineChart();
        barChart = graphFragment.getBarChart();
        view = dataFragment.getDataView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is optional. The title and Up arrow are applied only if an action bar
        // exists.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.reportTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Supplies the rows that prepareAndShareReport exports. The activity itself never fills the
     * list.
     */
    public void setDataList(ArrayList<ReportDataExport> dataList) {
        this.dataList = dataList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.ReportActivity.getValue());
    }

    /**
     * Method to select the date range for report
     *
     */
    private void showDateRangeSelection() {

        View dataRangeView = LayoutInflater.from(this).inflate(R.layout.rpt_select_date_range, null);

        edtFromDate = dataRangeView.findViewById(R.id.edt_from_date);
        edtToDate = dataRangeView.findViewById(R.id.edt_to_date);

        edtFromDate.clearFocus();
        edtToDate.clearFocus();

        edtFromDate.setOnDateSelectedListener(this);
        edtToDate.setOnDateSelectedListener(this);

        // The stored strings are parsed back to dates and shown in the dialog's own display
        // format.
        if (!ValidationHelper.isNullOrEmpty(fromDate)) {
            Date dtFromDateForFilter = ValueFormatter.formatDateFiltersObject(fromDate);
            edtFromDate.setText(ValueFormatter.formatDt(dtFromDateForFilter));
        }
        if (!ValidationHelper.isNullOrEmpty(toDate)) {
            Date dtToDateForFilter = ValueFormatter.formatDateFiltersObject(toDate);
            edtToDate.setText(ValueFormatter.formatDt(dtToDateForFilter));
        }

        // Neither field accepts focus or clicks, so the dates cannot be typed in.
        edtFromDate.setClickable(false);
        edtFromDate.setFocusable(false);

        edtToDate.setFocusable(false);
        edtToDate.setClickable(false);

        // Three callbacks follow. OK validates and reruns the report. Cancel only closes. Clear
        // regenerates the default range.
        EffiaCustomFilterDialog.showOkCancelClearDialog(this, getResources().getString(R.string.title_sel_date_range), null, 0, (view, dialog) -> {
            boolean valid = true;
            // Parsed before validation for the order check and the stored strings. The query dates
            // below use a separate parser.
            Date dtFromDate = ValueFormatter.formatddmmyyObject(edtFromDate.getText().toString());
            Date dtToDate = ValueFormatter.formatddmmyyObject(edtToDate.getText().toString());

            if (ValidationHelper.isNullOrEmpty(edtFromDate.getText().toString())) {
                valid = false;
                edtFromDate.setError(getString(R.string.msg_from_date));
                edtFromDate.requestFocus();
            } else if (ValidationHelper.isNullOrEmpty(edtToDate.getText().toString())) {
                valid = false;
                edtToDate.setError(getString(R.string.msg_to_date));
                edtToDate.requestFocus();
            } else if (!(fromDate == null || toDate == null)) {
                if (dtFromDate.getTime() > dtToDate.getTime()) {
                    valid = false;
                    edtToDate.setError(getString(R.string.to_date_greater_from_date));
                    edtToDate.requestFocus();
                }
            }
            if (valid) {
                Date fromDateForQuery = ValueFormatter.formatDateObject(edtFromDate.getText().toString());
                Date toDateForQuery = ValueFormatter.formatDateObject(edtToDate.getText().toString());
                // generateGraph overwrites these strings again from the query dates it receives.
                fromDate = ValueFormatter.formatDate(dtFromDate);
                toDate = ValueFormatter.formatDate(dtToDate);
                generateGraph(fromDateForQuery, toDateForQuery);
                dialog.dismiss();
            }
        }, (view, dialog) -> {
            dialog.dismiss();
        }, (view, dialog) -> {
            // Clear drops the chosen range and redraws with the default three-month range.
            generateGraph(null, null);
            dialog.dismiss();
        }, dataRangeView);

    }

    /**
     * Helper method to show ShowMessage
     *
     * @param message  - Message to display
     * @param msgtype - MessageType to be displayed;
     */
    public void showSnackBar(String message, Enumerators.MessageType msgtype) {
        // Anchored on the activity's root layout, with long duration.
        UiHelper.showSnackBarMessage(llRootReport, message, Snackbar.LENGTH_LONG, msgtype);
    }

}

/*
 * Shows, for one agent picked in a filter dialog, the product sale rows in a date range, with a
 * grand total and a PDF share option. onCreate sets a default 30-day range, calls showReport once,
 * and then opens the filter dialog. No agent is chosen on first launch, so that first call shows
 * the empty state. showReport passes the stored fromDate/toDate strings to loadContent.
 * loadContent queries only when partnerID holds a value; it fills pSBSPArrayList, the grand total
 * and templateContent, then setPSBSPAdapter switches between the list and the empty message. The
 * dialog callbacks change fromDate, toDate and partnerID and then call showReport again.
 */
package com.talvoria.justbilling.reports.rpt_product_sold_by_agent_report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.databinding.LayoutSalesPersonSummaryFilterBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_RPT_SAL_ProductsSoldBySalesPerson;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nullable;

/**
 * Report of the products sold by an agent
 */
public class ProductSoldByAgentReportActivity extends AppCompatActivity {

    /**
     * Rows of the current report; each load replaces this list, hands it to a new adapter and sums
     * it into the grand total.
     */
    private ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> pSBSPArrayList;
    private LinearLayout layReport;
    private TextView txtGrandTotal;
    private CardView cardFooter;
    private MenuItem share;
    private TextView emptyMessageTv;
    /**
     * HTML for the report, rebuilt by each load that has an agent; sharing does nothing while this
     * is null or empty.
     */
    private String templateContent;
    /**
     * Dates parsed from the dialog text, used only to check that the from date is not after the to
     * date.
     */
    private Date cfromDate, ctoDate;
    private RecyclerView recyclerView;


    /**
     * Active range as formatted strings; showReport loads only when both are non-empty, and
     * bindFilterDates parses them back for display in the dialog.
     */
    private String fromDate = "";
    private String toDate = "";

    /**
     * agent partner
     */
    @Nullable
    private SpinnerData partnerID;

    /**
     * Order matters: views must exist before showReport touches them, and the default range must
     * be set before bindData, or showReport skips the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set activity properties
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_product_sold_by_agent_report);

        // initialize variables
        initializeView();

        // set default date ranges
        setDefaultDateRange();

        // bind data
        bindData();

        // show date range selection
        showDateRangeSelection();
    }

    /**
     * Delegates to showReport; with no agent chosen yet this only shows the empty state.
     */
    private void bindData() {
        // fill the data
        showReport();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends a screen view to analytics on every resume, not just on first creation.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.ProductSoldByAgentReportActivity.getValue());

    }

    /**
     * Only the filter item is shown here; the share item is kept in a field so that
     * setPSBSPAdapter can show it once the report has rows.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem filter = menu.findItem(R.id.action_filter);
        MenuItem print = menu.findItem(R.id.action_print);
        MenuItem setting = menu.findItem(R.id.action_message);
        MenuItem create_req_order = menu.findItem(R.id.action_create_req_order);
        share = menu.findItem(R.id.action_share_report);
        print.setVisible(false);
        filter.setVisible(true);
        setting.setVisible(false);
        create_req_order.setVisible(false);
        share.setVisible(false);

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared report menu; onPrepareOptionsMenu then hides the items this report
        // does not use.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The call to super after the switch still runs for handled items; home ends the screen
        // through finish.
        switch (item.getItemId()) {
            case R.id.action_filter:

                showDateRangeSelection();

                break;
            case R.id.action_share_report:
                // templateContent is set only after a load with an agent, so share is a no-op
                // before the first successful report.
                if (!ValidationHelper.isNullOrEmpty(templateContent)) {

                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                            getResources().getString(R.string.btn_share),
                            Enumerators.EventAction.ButtonsClick.getValue(),
                            Enumerators.AnalyticsScreenName.ProductSoldByAgentReportActivity.getValue());

                    // ShareReportTask runs shareReport; it builds the final HTML and hands it to
                    // the PDF generator.
                    new ShareReportTask(this) {
                        @Override
                        public void shareReport() {

                            // The header starts with "</head> " so that replacing the template's
                            // "</head>" keeps the tag and inserts the headings after it. For
                            // example, "…</head><body>" becomes "…</head>
                            // <h5>title</h5><h5>@Agent@</h5><body>".
                            String headerString = "</head> " + "<h5>"
                                    + getResources().getString(R.string.rpt_sales_person_by_product) + "</h5>";

                            String agentName = "<h5>" + "@Agent@" + "</h5>";

                            String filterString = headerString + agentName;

                            // String.replace changes every "</head>" in the template, not just the
                            // first.
                            String txtreport = templateContent.replace("</head>", filterString);


                            // Without an agent value, the literal "@Agent@" heading stays in the
                            // shared document.
                            if (partnerID != null && !ValidationHelper.isNullOrEmpty(partnerID.getValue())) {
                                txtreport = txtreport.replace("@Agent@", "Agent Name " +
                                        " : " + partnerID.getDisplay());
                            }

                            ReceiptHelper.generatePDFDocument(ProductSoldByAgentReportActivity.this,
                                    txtreport, getResources().getString(R.string.rpt_sales_person_by_product),
                                    false);

                        }
                    }.execute();
                }
                break;
            case android.R.id.home:

                // finish the activity
                finish();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the date range select popup
     */
    private void showDateRangeSelection() {

        // A fresh binding is inflated each time the dialog opens, so its fields always start from
        // the current fromDate, toDate and partnerID.
        LayoutSalesPersonSummaryFilterBinding layoutSalesPersonSummaryFilterBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_sales_person_summary_filter, null, false);

        //bind the default dates to view
        bindFilterDates(layoutSalesPersonSummaryFilterBinding);

        //bind agents to spinner
        layoutSalesPersonSummaryFilterBinding.spinnerAgent.bindSpinner(this, layoutSalesPersonSummaryFilterBinding.spinnerAgent,
                "VU_CRM_Agents", "Name", "PartnerID",
                "Active = 'Y'", VU_CRM_Agent.class, false);

        // If a partner is already selected, preselect it in the agent spinner.
        if (partnerID != null && !TextUtils.isEmpty(partnerID.getValue())) {
            // Restores the agent chosen earlier, so reopening the filter keeps the current
            // selection.
            layoutSalesPersonSummaryFilterBinding.spinnerAgent.setSpinnerValue(this, layoutSalesPersonSummaryFilterBinding.spinnerAgent, partnerID.getValue());
        }

        // Any selection hides the "select an agent" error left by a failed OK.
        layoutSalesPersonSummaryFilterBinding.spinnerAgent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layoutSalesPersonSummaryFilterBinding.agentspnError.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Callbacks are OK, Cancel and Clear; the dialog closes only on a valid OK or on Cancel,
        // so validation errors stay visible.
        EffiaCustomFilterDialog.showOkCancelClearDialog(this, getResources().getString(R.string.title_sel_date_range), null, 0, (v, dialog) -> {
            boolean isValidInput = true;

            // partnerID and the parsed dates are assigned before validation, so a failed OK still
            // changes partnerID but does not reload the report.
            cfromDate = ValueFormatter.formatddmmyyObject(layoutSalesPersonSummaryFilterBinding.txtFrmDt.getText().toString());
            ctoDate = ValueFormatter.formatddmmyyObject(layoutSalesPersonSummaryFilterBinding.txtToDt.getText().toString());
            partnerID = layoutSalesPersonSummaryFilterBinding.spinnerAgent.getSelectedValue();

            // Checks run in order and only the first failure is flagged: empty from date, empty to
            // date, from date after to date, then no agent. For example, from 10/05 and to 01/05
            // fails the third check.
            if (ValidationHelper.isNullOrEmpty(layoutSalesPersonSummaryFilterBinding.txtFrmDt.getText().toString())) {
                isValidInput = false;
                layoutSalesPersonSummaryFilterBinding.txtFrmDt.setError(getString(R.string.msg_from_date));
                layoutSalesPersonSummaryFilterBinding.txtFrmDt.requestFocus();
                layoutSalesPersonSummaryFilterBinding.txtFrmDt.getParent().requestChildFocus(layoutSalesPersonSummaryFilterBinding.txtFrmDt, layoutSalesPersonSummaryFilterBinding.txtFrmDt);
            } else if (ValidationHelper.isNullOrEmpty(layoutSalesPersonSummaryFilterBinding.txtToDt.getText().toString())) {
                isValidInput = false;
                layoutSalesPersonSummaryFilterBinding.txtToDt.setError(getString(R.string.msg_to_date));
                layoutSalesPersonSummaryFilterBinding.txtToDt.requestFocus();
                layoutSalesPersonSummaryFilterBinding.txtToDt.getParent().requestChildFocus(layoutSalesPersonSummaryFilterBinding.txtToDt, layoutSalesPersonSummaryFilterBinding.txtToDt);
            } else if (cfromDate != null && ctoDate != null && cfromDate.getTime() > ctoDate.getTime()) {
                isValidInput = false;
                layoutSalesPersonSummaryFilterBinding.txtToDt.setError(getString(R.string.to_date_greater_from_date));
                layoutSalesPersonSummaryFilterBinding.txtToDt.requestFocus();
                layoutSalesPersonSummaryFilterBinding.txtToDt.getParent().requestChildFocus(layoutSalesPersonSummaryFilterBinding.txtToDt, layoutSalesPersonSummaryFilterBinding.txtToDt);
            } else {
                // "-1" is the value the Clear action puts in the spinner, treated here as no
                // agent.
                if (partnerID == null || partnerID.getValue().equals("-1")) {
                    isValidInput = false;
                    layoutSalesPersonSummaryFilterBinding.agentspnError.setVisibility(View.VISIBLE);
                    layoutSalesPersonSummaryFilterBinding.agentspnError.setText(R.string.please_select_an_agent);
                }
            }

            if (isValidInput) {
                // set the selected from date
                fromDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(layoutSalesPersonSummaryFilterBinding.txtFrmDt.getText().toString()));

                // set the selected to date
                toDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(layoutSalesPersonSummaryFilterBinding.txtToDt.getText().toString()));

                // Keeps the earlier partnerID unless the spinner holds a non-empty value.
                if (layoutSalesPersonSummaryFilterBinding.spinnerAgent.getSelectedValue() != null && !ValidationHelper.isNullOrEmpty(layoutSalesPersonSummaryFilterBinding.spinnerAgent.getSelectedValue().getValue())) {
                    partnerID = layoutSalesPersonSummaryFilterBinding.spinnerAgent.getSelectedValue();
                }
                // show the report
                showReport();

                // Dismissed only after the report reloads, so a load failure is logged while the
                // dialog closes.
                dialog.dismiss();
            }
        }, (v, dialog) -> dialog.dismiss(), (v, dialog) -> {
            // set default from and to date
            setDefaultDateRange();

            //bind the default dates to view
            bindFilterDates(layoutSalesPersonSummaryFilterBinding);

            // With partnerID null, the following showReport goes to loadContent's empty branch and
            // clears the list; the dialog stays open.
            partnerID = null;

            // Sets the spinner back to the "-1" entry that validation rejects.
            layoutSalesPersonSummaryFilterBinding.spinnerAgent.setSpinnerValue(this, layoutSalesPersonSummaryFilterBinding.spinnerAgent, "-1");

            // show report
            showReport();

        }, layoutSalesPersonSummaryFilterBinding.getRoot());
    }

    /**
     * Converts the stored range strings to display dates; an empty string leaves that field as it
     * was.
     */
    private void bindFilterDates(LayoutSalesPersonSummaryFilterBinding layoutSalesPersonSummaryFilterBinding) {
        if (!ValidationHelper.isNullOrEmpty(fromDate)) {
            Date from = ValueFormatter.formatDateFiltersObject(fromDate);
            layoutSalesPersonSummaryFilterBinding.txtFrmDt.setText(ValueFormatter.formatDt(from));
        }

        if (!ValidationHelper.isNullOrEmpty(toDate)) {
            Date to = ValueFormatter.formatDateFiltersObject(toDate);
            layoutSalesPersonSummaryFilterBinding.txtToDt.setText(ValueFormatter.formatDt(to));
        }
    }

    /**
     * To set the default dates
     */
    private void setDefaultDateRange() {

        // get the calendar instance
        Calendar calendar = Calendar.getInstance();

        // keep the current date
        calendar.add(Calendar.DATE, 0);

        // set the default to date
        Date to = calendar.getTime();

        // decrement the from date
        calendar.add(Calendar.DATE, -30);

        // Set default From date
        fromDate = ValueFormatter.formatDate(calendar.getTime());
        // Both ends are stored with formatDate; the range runs from 30 days before today up to
        // today. For example, on 31 March the from date is 1 March.
        toDate = ValueFormatter.formatDate(to);

    }

    /**
     * Initialize data
     */
    private void initializeView() {
        // Starts as an empty list, so the adapter and the total loop do not meet null before the
        // first load.
        pSBSPArrayList = new ArrayList<>();
        txtGrandTotal = findViewById(R.id.txtGrandTotal);
        layReport = findViewById(R.id.layreport);
        cardFooter = findViewById(R.id.cardFooter);
        recyclerView = findViewById(R.id.recyclerView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        emptyMessageTv = findViewById(R.id.txt_empty_message);

        // The toolbar is optional; without one, no title or up arrow is set.
        if (toolbar != null) {

            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {

                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.rpt_sales_person_by_product));
            }
        }

        // hide the soft keyboard
        UiHelper.hideSoftKeyboard(this);

    }

    /**
     * set layout manager
     */
    private void setLayoutManager() {

        // Landscape uses a two-column staggered grid; portrait uses a single column.
        if (UiHelper.isOrientationLandscape(this)) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

    }

    /**
     * A new adapter is built over the current list on every load; it also switches the empty
     * message, footer, report area and share item.
     */
    private void setPSBSPAdapter() {
        setLayoutManager();
        ProductsSoldBySalesPersonAdapter recyclerAdapter =
                new ProductsSoldBySalesPersonAdapter(pSBSPArrayList, this);
        recyclerView.setAdapter(recyclerAdapter);

        if (pSBSPArrayList == null || pSBSPArrayList.isEmpty()) {
            emptyMessageTv.setVisibility(View.VISIBLE);
            cardFooter.setVisibility(View.GONE);
            layReport.setVisibility(View.GONE);

            // share is null until the options menu has been prepared, as on the first load during
            // onCreate.
            if (share != null) {
                share.setVisible(false);
            }
        } else {
            if (share != null) {
                share.setVisible(true);
            }
            emptyMessageTv.setVisibility(View.GONE);
            cardFooter.setVisibility(View.VISIBLE);
            layReport.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Load content from DB
     *
     * @param selectedFromDate selected from date
     * @param selectedToDate   selected to date
     */

    private void loadContent(String selectedFromDate, String selectedToDate) {

        try {
            // The query runs only with an agent value; otherwise the list is emptied and the empty
            // state is shown.
            if (partnerID != null && !TextUtils.isEmpty(partnerID.getValue())) {

                pSBSPArrayList = BL_RPT_Management.getRptProductsSoldBySalesPerson(this, partnerID.getValue(),
                        selectedFromDate, selectedToDate);
                setPSBSPAdapter();

                txtGrandTotal.setVisibility(View.VISIBLE);
                // Sums TotalAmount over all rows; for example, 120.50 + 79.50 gives a total of
                // 200.00. A null amount makes BigDecimal.add throw, so the catch below logs it and
                // templateContent is not refreshed.
                BigDecimal grandTotal = BigDecimal.ZERO;

                for (VU_RPT_SAL_ProductsSoldBySalesPerson sr : pSBSPArrayList) {
                    grandTotal = grandTotal.add(sr.TotalAmount);
                }

                String grandTotalString = getString(R.string.template_subtitle_grand_total) + " : " + ValueFormatter.convertToCurrencyString(this, grandTotal);
                txtGrandTotal.setText(grandTotalString);

                // Rebuilds the share HTML with the same agent and range as the list shown.
                templateContent = ReportHelper.getSalesPersonByProductReportData(this, partnerID.getValue(), selectedFromDate, selectedToDate);

            } else {
                // templateContent keeps its previous value here, but the share item is hidden
                // because the list is empty.
                pSBSPArrayList = new ArrayList<>();
                setPSBSPAdapter();
            }
        } catch (Exception ex) {
            // Exceptions are only logged; the UI stays in whatever state it reached.
            LogHelper.writeLog(ex, null);
        }

    }

    /**
     * Method to show report
     */
    private void showReport() {
        // With either date empty, nothing loads and the previous report stays on screen.
        try {
            // filter the report
            if (!ValidationHelper.isNullOrEmpty(fromDate) && !ValidationHelper.isNullOrEmpty(toDate)) {
                // load the content
                loadContent(fromDate, toDate);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

}

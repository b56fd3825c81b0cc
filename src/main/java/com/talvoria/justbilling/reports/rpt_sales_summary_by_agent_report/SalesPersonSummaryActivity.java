/*
 * Shows a sales report for one agent over a date range: a filter dialog collects the dates and the
 * agent, showReport hands them to loadContent, and loadContent fetches the rows into a
 * RecyclerView and builds an HTML template that the share action turns into a PDF. fromDate,
 * toDate and partnerID hold the current filter and are read by the dialog, the loaders and the
 * share action. onCreate sets a default 30-day range and loads before any agent is chosen, so the
 * first view is the empty message; it then opens the dialog. The share menu item is shown only
 * while rows are listed.
 */
package com.talvoria.justbilling.reports.rpt_sales_summary_by_agent_report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesSummary_New;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nullable;

public class SalesPersonSummaryActivity extends AppCompatActivity {
    /**
     * Rows of the current report, replaced on each load and handed to a new adapter.
     */
    private ArrayList<VU_RPT_SAL_SalesSummary_New> sSBSPArrayList;
    private RecyclerView recyclerView;
    private TextView emptyMessageTv;
    /**
     * Current date bounds passed to the report queries; showReport does nothing while either is
     * empty. setDefaultDateRange and a confirmed dialog both set them, each with a different
     * formatter.
     */
    private String fromDate = "", toDate = "";
    /**
     * Agent chosen in the filter. It stays null until the dialog is confirmed with an agent, and
     * Clear resets it to null, which makes loadContent show an empty list.
     */
    private @Nullable SpinnerData partnerID;
    /**
     * Dates parsed from the dialog fields, used only to check that the from date is not after the
     * to date.
     */
    private Date cfromDate, ctoDate;
    /**
     * HTML from the last load that had an agent; the share action does nothing while it is empty.
     */
    private String templateContent;
    /**
     * Captured in onPrepareOptionsMenu so setSSBSPAdapter can show or hide it; null until the menu
     * has been prepared.
     */
    private MenuItem share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_sales_person_summary_display);
        // Views must be found before showReport fills them, and the default range must be set
        // before bindData and the dialog read fromDate and toDate.
        initializeView();
        setDefaultDateRange();
        bindData();
        showDateRangeSelection();
    }

    private void bindData() {
        showReport();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared and hides every item but the filter, share included,
        // until setSSBSPAdapter next changes share.
        MenuItem item = menu.findItem(R.id.action_filter);
        MenuItem print = menu.findItem(R.id.action_print);
        MenuItem msg = menu.findItem(R.id.action_message);
        MenuItem createRequisitionOrder = menu.findItem(R.id.action_create_req_order);
        share = menu.findItem(R.id.action_share_report);
        print.setVisible(false);
        item.setVisible(true);
        msg.setVisible(false);
        createRequisitionOrder.setVisible(false);
        share.setVisible(false);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch, handled or not, ends at the superclass call below.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.action_filter:
                showDateRangeSelection();
                break;

            case R.id.action_share_report:
                // Share does nothing until a load with an agent has produced template HTML.
                if (!ValidationHelper.isNullOrEmpty(templateContent)) {
                    /*******************Analytical Code********************/
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share),
                            Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.SalesPersonSummaryActivity.getValue());
                    /***********************End*************************/

                    new ShareReportTask(this) {
                        @Override
                        public void shareReport() {
                            // The title and an agent placeholder are inserted right after the
                            // closing head tag of the template; the placeholder is replaced only
                            // when the agent has a non-empty value.
                            String title = "</head> <h5>" + getResources().getString(R.string.rpt_sales_person_by_sales) + "</h5>";
                            String temHeader1 = "<h5>@Agent@</h5>";
                            String templateData = templateContent.replace("</head>", title + temHeader1);

                            if (partnerID != null && !ValidationHelper.isNullOrEmpty(partnerID.getValue())) {
                                String agentHeader = "Agent Name  : " + partnerID.getDisplay();
                                templateData = templateData.replace("@Agent@", agentHeader);
                            }
                            // Builds the PDF from the edited HTML, titled with the report name.
                            ReceiptHelper.generatePDFDocument(SalesPersonSummaryActivity.this, templateData, getResources().getString(R.string.rpt_sales_person_by_sales), false);
                        }
                    }.execute();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setDefaultDateRange() {
        // The range ends now and starts 30 days earlier at the same time of day; for example, on
        // day 31 of a 31-day month it starts on day 1 of that month.
        Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.DATE, +0);
        Date dt2 = c2.getTime();

        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.DATE, -30);
        Date dt1 = c1.getTime();

        // These strings come from formatDate, while a confirmed dialog stores formatDateTime
        // values; bindFilterDates reads both back through formatDateFiltersObject.
        fromDate = ValueFormatter.formatDate(dt1);
        toDate = ValueFormatter.formatDate(dt2);
    }

    private void showDateRangeSelection() {

        // A fresh binding is inflated on every call, so the fields are refilled from the stored
        // filter and earlier unconfirmed edits are lost.
        LayoutSalesPersonSummaryFilterBinding layoutSalesPersonSummaryFilterBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_sales_person_summary_filter, null, false);
        bindFilterDates(layoutSalesPersonSummaryFilterBinding);
        // Fills the agent spinner from VU_CRM_Agents rows with Active = 'Y', showing Name and
        // keeping PartnerID as each item's value.
        layoutSalesPersonSummaryFilterBinding.spinnerAgent.bindSpinner(this, layoutSalesPersonSummaryFilterBinding.spinnerAgent, "VU_CRM_Agents", "Name", "PartnerID", "Active = 'Y'", VU_CRM_Agent.class, false);
        // Reselects the previously confirmed agent, if there is one.
        if (partnerID != null && !TextUtils.isEmpty(partnerID.getValue())) {
            layoutSalesPersonSummaryFilterBinding.spinnerAgent.setSpinnerValue(this, layoutSalesPersonSummaryFilterBinding.spinnerAgent, partnerID.getValue());
        }

        // Picking any item hides the agent error left by a failed confirm.
        layoutSalesPersonSummaryFilterBinding.spinnerAgent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layoutSalesPersonSummaryFilterBinding.agentspnError.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Three handlers follow in order: OK validates and applies the filter, Cancel only
        // dismisses, and Clear resets the filter.
        EffiaCustomFilterDialog.showOkCancelClearDialog(this, getResources().getString(R.string.title_sel_date_range), null, 0,
                (v, dialog) -> {
                    boolean isValid = false;
                    cfromDate = ValueFormatter.formatddmmyyObject(layoutSalesPersonSummaryFilterBinding.txtFrmDt.getText().toString());
                    ctoDate = ValueFormatter.formatddmmyyObject(layoutSalesPersonSummaryFilterBinding.txtToDt.getText().toString());
                    // The spinner value is read before validation, but partnerID takes it only
                    // once every check passes.
                    SpinnerData selectedAgent = layoutSalesPersonSummaryFilterBinding.spinnerAgent.getSelectedValue();
                    // Checks run in order and only the first failure is shown; for example, a from
                    // date after the to date, with an agent chosen, flags the to field and leaves
                    // partnerID unchanged.
                    if (ValidationHelper.isNullOrEmpty(layoutSalesPersonSummaryFilterBinding.txtFrmDt.getText().toString())) {
                        layoutSalesPersonSummaryFilterBinding.txtFrmDt.setError(getString(R.string.msg_from_date));
                        layoutSalesPersonSummaryFilterBinding.txtFrmDt.requestFocus();
                        layoutSalesPersonSummaryFilterBinding.txtFrmDt.getParent().requestChildFocus(layoutSalesPersonSummaryFilterBinding.txtFrmDt, layoutSalesPersonSummaryFilterBinding.txtFrmDt);
                    } else if (ValidationHelper.isNullOrEmpty(layoutSalesPersonSummaryFilterBinding.txtToDt.getText().toString())) {
                        layoutSalesPersonSummaryFilterBinding.txtToDt.setError(getString(R.string.msg_to_date));
                        layoutSalesPersonSummaryFilterBinding.txtToDt.requestFocus();
                        layoutSalesPersonSummaryFilterBinding.txtToDt.getParent().requestChildFocus(layoutSalesPersonSummaryFilterBinding.txtToDt, layoutSalesPersonSummaryFilterBinding.txtToDt);
                    } else if (cfromDate != null && ctoDate != null && cfromDate.getTime() > ctoDate.getTime()) {
                        layoutSalesPersonSummaryFilterBinding.txtToDt.setError(getString(R.string.to_date_greater_from_date));
                        layoutSalesPersonSummaryFilterBinding.txtToDt.requestFocus();
                        layoutSalesPersonSummaryFilterBinding.txtToDt.getParent().requestChildFocus(layoutSalesPersonSummaryFilterBinding.txtToDt, layoutSalesPersonSummaryFilterBinding.txtToDt);
                    } else if (selectedAgent == null || selectedAgent.getValue().equals("-1")) {
                        layoutSalesPersonSummaryFilterBinding.agentspnError.setVisibility(View.VISIBLE);
                        layoutSalesPersonSummaryFilterBinding.agentspnError.setText(R.string.please_select_an_agent);
                    } else {
                        partnerID = selectedAgent;
                        isValid = true;
                    }

                    // Only a fully valid form changes fromDate, toDate and partnerID, reloads and
                    // closes the dialog; otherwise the dialog stays open showing the error.
                    if (isValid) {
                        // The fields are parsed again and stored as date-time strings for the
                        // report queries.
                        fromDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(layoutSalesPersonSummaryFilterBinding.txtFrmDt.getText().toString()));
                        toDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(layoutSalesPersonSummaryFilterBinding.txtToDt.getText().toString()));
                        if (layoutSalesPersonSummaryFilterBinding.spinnerAgent.getSelectedValue() != null && !ValidationHelper.isNullOrEmpty(layoutSalesPersonSummaryFilterBinding.spinnerAgent.getSelectedValue().getValue())) {
                            partnerID = layoutSalesPersonSummaryFilterBinding.spinnerAgent.getSelectedValue();
                        }
                        showReport();
                        dialog.dismiss();
                    }
                }
                , (v, dialog) -> dialog.dismiss(),
                (v, dialog) -> {
                    // Clear restores the 30-day range in both the stored filter and the fields,
                    // drops the agent and reloads, which with no agent shows the empty list; the
                    // dialog stays open.
                    setDefaultDateRange();
                    bindFilterDates(layoutSalesPersonSummaryFilterBinding);
                    partnerID = null;
                    layoutSalesPersonSummaryFilterBinding.spinnerAgent.setSpinnerValue(this, layoutSalesPersonSummaryFilterBinding.spinnerAgent, "-1");
                    showReport();
                }, layoutSalesPersonSummaryFilterBinding.getRoot());

    }

    /**
     * Writes the stored from and to strings into the dialog fields in display form; an empty
     * string leaves its field unchanged.
     */
    private void bindFilterDates(LayoutSalesPersonSummaryFilterBinding layoutSalesPersonSummaryFilterBinding) {
        Date dt;
        if (!ValidationHelper.isNullOrEmpty(fromDate)) {
            dt = ValueFormatter.formatDateFiltersObject(fromDate);
            layoutSalesPersonSummaryFilterBinding.txtFrmDt.setText(ValueFormatter.formatDt(dt));
        }
        if (!ValidationHelper.isNullOrEmpty(toDate)) {
            dt = ValueFormatter.formatDateFiltersObject(toDate);
            layoutSalesPersonSummaryFilterBinding.txtToDt.setText(ValueFormatter.formatDt(dt));
        }
    }

    /**
     * Starts with an empty list so the first adapter gets a list; when a toolbar is present it
     * gets an up button and the report title.
     */
    private void initializeView() {
        sSBSPArrayList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        emptyMessageTv = findViewById(R.id.txt_empty_message);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setTitle(getResources().getString(R.string.rpt_sales_person_by_sales));
            }
        }
        UiHelper.hideSoftKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*******************Analytical Code********************/
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.SalesPersonSummaryActivity.getValue());
        /***********************End*************************/
    }

    /**
     * Landscape uses a two-column staggered grid and portrait a single column; this is set again
     * on every load.
     */
    private void setLayoutManager() {
        if (UiHelper.isOrientationLandscape(this)) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    /**
     * A new adapter is built on each load; a null or empty list shows the empty message and hides
     * share, otherwise the list and share are shown.
     */
    private void setSSBSPAdapter() {
        setLayoutManager();
        recyclerView.setAdapter(new SalesSummaryBySalesPersonAdapter(sSBSPArrayList, SalesPersonSummaryActivity.this));
        if (sSBSPArrayList == null || sSBSPArrayList.isEmpty()) {
            emptyMessageTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // share is still null on the first load from onCreate, before the menu is prepared.
            if (share != null) {
                share.setVisible(false);
            }
        } else {
            if (share != null) {
                share.setVisible(true);
            }
            emptyMessageTv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadContent(String fromDate, String toDate) {
        try {
            // Without an agent no query runs: the list is set empty and templateContent keeps its
            // previous value, while share is hidden because the list is empty.
            if (this.partnerID != null) {
                sSBSPArrayList = BL_RPT_Management.getRptSalesSummeryBySalesPerson(this, this.partnerID.getValue(), fromDate, toDate);
                setSSBSPAdapter();
                // Fetched after the rows are shown, with the same agent and date strings as the
                // row query.
                templateContent = ReportHelper.getSalesPersonBySalesReportData(this, this.partnerID.getValue(), fromDate, toDate);
            } else {
                sSBSPArrayList = new ArrayList<>();
                setSSBSPAdapter();
            }
        } catch (Exception ex) {
            // Errors from either query or the adapter setup are logged here and not rethrown.
            LogHelper.writeLog(ex, null);
        }

    }

    private void showReport() {
        try {
            // Nothing loads while either date string is empty.
            if (!ValidationHelper.isNullOrEmpty(fromDate) && !ValidationHelper.isNullOrEmpty(toDate)) {
                loadContent(fromDate, toDate);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

}

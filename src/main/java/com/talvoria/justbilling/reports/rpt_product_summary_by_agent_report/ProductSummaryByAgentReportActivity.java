/*
 * Shows a product sales summary for one agent over a date range as a list with a grand total, and
 * can share it as a PDF. On creation it sets a default 30-day range and opens a filter dialog at
 * once. Confirming that dialog stores the agent and dates in fields and calls showReport, which
 * passes the dates to loadContent. loadContent widens the dates with the branch's business hours,
 * fetches the rows and the HTML template, refreshes the list through setPSBAAdapter, and sums the
 * grand total. The share action reuses the stored template, so it acts only after a report has
 * loaded.
 */
package com.talvoria.justbilling.reports.rpt_product_summary_by_agent_report;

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
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.databinding.LayoutSalesPersonSummaryFilterBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ProductSummaryReportData;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProductSummaryByAgentReportActivity extends AppCompatActivity {

    private EffiaCustomSpinner spinnerAgent;
    private RecyclerView recyclerView;
    private TextView txtGrandTotal;
    private LinearLayout layReport;
    private CardView cardFooter;
    private MenuItem share;
    /**
     * Rows of the current report, replaced as a whole on each load and summed for the grand total.
     */
    private ArrayList<ProductSummaryReportData> pSBAArrayList;
    /**
     * HTML of the loaded report, filled in loadContent; the share action does nothing while it is
     * null or empty.
     */
    private String templateContent;
    /**
     * Agent chosen in the filter dialog. Its value is the partner ID passed to both report
     * queries, and its display text is printed in the shared PDF.
     */
    private SpinnerData partnerID;
    private EffiaEditText frmDt, toDt;
    private TextView emptyMessageTv;
    /**
     * Stored filter range that bindFilterDates writes back into the dialog; it holds the 30-day
     * default or the last confirmed dialog dates.
     */
    private String fromDate = "", toDate = "";
    /**
     * Parsed dialog dates, kept only to check that the from date is not after the to date.
     */
    private Date cfromDate, ctoDate;
    /**
     * Raw dialog text of the confirmed dates; when both are set, showReport uses them instead of
     * the date fields on the main layout.
     */
    private String fromDateValue = "", toDateValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_product_summary_by_agent);
        initializeView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen logs another view.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.ProductSummaryByAgentActivity.getValue());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemFilter = menu.findItem(R.id.action_filter);
        MenuItem itemPrint = menu.findItem(R.id.action_print);
        MenuItem itemMessage = menu.findItem(R.id.action_message);
        MenuItem itemCreateReqOrder = menu.findItem(R.id.action_create_req_order);
        // The share item is kept so setPSBAAdapter can hide it when a report has no rows; it stays
        // null until the menu is first prepared, which setPSBAAdapter checks.
        share = menu.findItem(R.id.action_share_report);
        itemPrint.setVisible(false);
        itemFilter.setVisible(true);
        itemMessage.setVisible(false);
        itemCreateReqOrder.setVisible(false);
        share.setVisible(true);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if(id == R.id.action_filter){
            showDateRangeSelection();
        }
        else if (id == R.id.action_share_report) {
            // templateContent is filled only by loadContent, so sharing waits until a report has
            // been loaded.
            if (!ValidationHelper.isNullOrEmpty(templateContent)) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.btn_share),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.ProductSummaryByAgentActivity.getValue());
                new ShareReportTask(ProductSummaryByAgentReportActivity.this) {
                    @Override
                    public void shareReport() {
                        String title = "</head> <h5>" + ProductSummaryByAgentReportActivity.this.getResources().getString(R.string.rpt_product_summary_by_agent) + "</h5>";
                        // Replaces the closing head tag with itself followed by two h5 lines, the
                        // report title and an agent placeholder, so both head the PDF body.
                        String orgNameTr = templateContent.replace("</head>", title + "<h5>@Agent@</h5>");
                        // The placeholder becomes the agent line only when a selected agent has a
                        // non-empty value.
                        if (partnerID != null && !ValidationHelper.isNullOrEmpty(partnerID.getValue())) {
                            orgNameTr = orgNameTr.replace("@Agent@", "Agent Name  : " + partnerID.getDisplay());
                        }
                        ReceiptHelper.generatePDFDocument(ProductSummaryByAgentReportActivity.this, orgNameTr, ProductSummaryByAgentReportActivity.this.getResources().getString(R.string.rpt_product_summary_by_agent), false);
                    }
                }.execute();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDateRangeSelection(){
        // A fresh binding is inflated on every call, so the dialog's fields start empty and are
        // refilled from the stored filter state below.
        LayoutSalesPersonSummaryFilterBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_sales_person_summary_filter, null, false);
        bindFilterDates(binding);
        binding.spinnerAgent.bindSpinner(this, binding.spinnerAgent, "VU_CRM_Agents", "Name", "PartnerID", "Active = 'Y'", VU_CRM_Agent.class, false);
        // Preselects the agent chosen last time, so reopening the filter keeps it.
        if (partnerID != null && !TextUtils.isEmpty(partnerID.getValue()))
            binding.spinnerAgent.setSpinnerValue(this, binding.spinnerAgent, partnerID.getValue());

        binding.spinnerAgent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any agent choice hides the agent error that a failed OK shows.
                binding.agentspnError.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        EffiaCustomFilterDialog.showOkCancelClearDialog(this, getResources().getString(R.string.title_sel_date_range), null,
                0, (view, alertDialog) -> {
                    // These dialog values and the agent are stored before the checks below run.
                    fromDateValue = binding.txtFrmDt.getText().toString();
                    toDateValue = binding.txtToDt.getText().toString();
                    cfromDate = ValueFormatter.formatddmmyyObject(binding.txtFrmDt.getText().toString());
                    ctoDate = ValueFormatter.formatddmmyyObject(binding.txtToDt.getText().toString());
                    partnerID = binding.spinnerAgent.getSelectedValue();
                    boolean isValid;

                    // Checks run in order and stop at the first failure: empty from date, empty to
                    // date, from date after to date, then no agent (null or the -1 value). Only
                    // the first failing field shows its error and takes focus.
                    if (ValidationHelper.isNullOrEmpty(binding.txtFrmDt.getText().toString())) {
                        isValid = false;
                        binding.txtFrmDt.setError(getString(R.string.msg_from_date));
                        binding.txtFrmDt.requestFocus();
                        binding.txtFrmDt.getParent().requestChildFocus(binding.txtFrmDt, binding.txtFrmDt);
                    } else if (ValidationHelper.isNullOrEmpty(binding.txtToDt.getText().toString())) {
                        isValid = false;
                        binding.txtToDt.setError(getString(R.string.msg_to_date));
                        binding.txtToDt.requestFocus();
                        binding.txtToDt.getParent().requestChildFocus(binding.txtToDt, binding.txtToDt);
                    } else if (cfromDate != null && ctoDate != null && cfromDate.getTime() > ctoDate.getTime()) {
                        isValid = false;
                        binding.txtToDt.setError(getString(R.string.to_date_greater_from_date));
                        binding.txtToDt.requestFocus();
                        binding.txtToDt.getParent().requestChildFocus(binding.txtToDt, binding.txtToDt);
                    } else if (partnerID == null || partnerID.getValue().equals("-1")) {
                        isValid = false;
                        binding.agentspnError.setVisibility(View.VISIBLE);
                        binding.agentspnError.setText(R.string.please_select_an_agent);
                    }else isValid = true;

                    if(isValid){
                        // fromDate and toDate keep the confirmed range so the next dialog opens
                        // with it. showReport runs before dismiss, so the dialog closes only after
                        // the report has loaded.
                        fromDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(binding.txtFrmDt.getText().toString()));
                        toDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(binding.txtToDt.getText().toString()));
                        if (binding.spinnerAgent.getSelectedValue() != null && !ValidationHelper.isNullOrEmpty(binding.spinnerAgent.getSelectedValue().getValue())) {
                            partnerID = binding.spinnerAgent.getSelectedValue();
                        }
                        showReport();
                        alertDialog.dismiss();
                    }
                }, (view,alertDialog)->{
                    // Cancel closes the dialog; the stored dates are set only by OK.
                    alertDialog.dismiss();
                }, (view,alertDialog)->{
                    // Clear restores the 30-day default in the dialog fields, unselects the agent
                    // and reloads, without dismissing the dialog.
                    setDefaultDateRange();
                    bindFilterDates(binding);
                    partnerID = null;
                    binding.spinnerAgent.setSpinnerValue(this, binding.spinnerAgent, "-1");
                    showReport();
                }, binding.getRoot());
    }

    private void bindFilterDates(LayoutSalesPersonSummaryFilterBinding binding) {
        // An empty stored date leaves its dialog field as inflated; otherwise the date is parsed
        // and reformatted for display.
        if (!ValidationHelper.isNullOrEmpty(fromDate)) {
            Date fromDt = ValueFormatter.formatDateFiltersObject(fromDate);
            binding.txtFrmDt.setText(ValueFormatter.formatDt(fromDt));
        }
        if (!ValidationHelper.isNullOrEmpty(toDate)) {
            Date toDt = ValueFormatter.formatDateFiltersObject(toDate);
            binding.txtToDt.setText(ValueFormatter.formatDt(toDt));
        }
    }

    private void setDefaultDateRange() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 00);
        Date currentDate = cal.getTime();

        // Steps back 30 days, so fromDate is 30 days before today and toDate is today. The add of
        // 0 above leaves the calendar unchanged.
        cal.add(Calendar.DAY_OF_MONTH, -30);
        fromDate = ValueFormatter.formatDate(cal.getTime());
        toDate = ValueFormatter.formatDate(currentDate);
    }

    private void initializeView() {

        pSBAArrayList = new ArrayList<>();
        spinnerAgent = findViewById(R.id.spinnerAgent);
        txtGrandTotal = findViewById(R.id.txtGrandTotal);
        recyclerView = findViewById(R.id.recyclerView);
        layReport = findViewById(R.id.layreport);
        cardFooter = findViewById(R.id.cardFooter);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        frmDt = findViewById(R.id.txt_frm_dt);
        toDt = findViewById(R.id.txt_to_dt);
        emptyMessageTv = findViewById(R.id.txt_empty_message);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.rpt_product_summary_by_agent));
            }
        }

        // The default range is set before the dialog opens, so bindFilterDates can fill the
        // dialog's fields with it.
        setDefaultDateRange();
        showDateRangeSelection();

        // The main layout's date fields get the same span, from 30 days before today to today;
        // showReport falls back to them when no dialog dates are stored.
        toDt.setCurrentDate();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -30);
        frmDt.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        spinnerAgent.bindSpinner(this, spinnerAgent, "VU_CRM_Agents", "Name", "PartnerID", "Active = 'Y'", VU_CRM_Agent.class, true);
        UiHelper.hideSoftKeyboard(this);
    }

    private void setLayoutManager() {
        // Landscape shows two columns (orientation 1 is vertical); portrait uses a single list.
        if (UiHelper.isOrientationLandscape(this))
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        else
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setPSBAAdapter() {
        setLayoutManager();
        // A new adapter is built on each load, over the current row list.
        ProductSummaryByAgentAdapter customerPickerAdapter = new ProductSummaryByAgentAdapter(pSBAArrayList, this);
        recyclerView.setAdapter(customerPickerAdapter);

        // A null or empty result shows the empty message and hides the list, the footer and the
        // share item.
        if (pSBAArrayList != null && !pSBAArrayList.isEmpty()) {
            if (share != null) share.setVisible(true);
            emptyMessageTv.setVisibility(View.GONE);
            cardFooter.setVisibility(View.VISIBLE);
            layReport.setVisibility(View.VISIBLE);
        } else {
            emptyMessageTv.setVisibility(View.VISIBLE);
            cardFooter.setVisibility(View.GONE);
            layReport.setVisibility(View.GONE);
            if (share != null) share.setVisible(false);
        }
    }

    private void loadContent(String selectedFromDate, String selectedToDate) {
        try {
            // The business hours of the user's branch bound each day of the range; empty hours
            // fall back to the whole day, 00:00:00 to 23:59:59.
            UMX_UserOrgBranch umxUserOrgBranch = BL_UMX_Management.getBranchDetailsFromUserOrgID(this, JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);
            String openingTime = "";
            String closingTime = "";
            if (umxUserOrgBranch != null) {
                openingTime = umxUserOrgBranch.getBusinessHrsStart();
                if (ValidationHelper.isNullOrEmpty(openingTime))
                    openingTime = "00:00:00";
                closingTime = umxUserOrgBranch.getBusinessHrsEnd();
                if (ValidationHelper.isNullOrEmpty(closingTime))
                    closingTime = "23:59:59";
            }

            try {
                // Dates must arrive as dd-MM-yyyy text. For example, with a branch start of
                // 09:00:00 the from date parses as that day at 09:00:00, and the to date as its
                // day at the branch end time.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.getDefault());

                Date fromDate = sdf.parse(selectedFromDate+" "+openingTime);
                Date toDate = sdf.parse(selectedToDate+" "+closingTime);

                // Rows and share template are fetched for the same agent and range. The adapter is
                // set between the two fetches, so the list updates even if the template fetch
                // throws.
                pSBAArrayList = BL_RPT_Management.getRptProductSummaryReportByAgentData(this,partnerID.getValue(),fromDate, toDate);
                setPSBAAdapter();
                templateContent = ReportHelper.getRptProductSummaryReportData(this,partnerID.getValue(), fromDate, toDate);
            } catch (ParseException e) {
                LogHelper.writeLog(e, null);
            }

            // The total is summed in BigDecimal starting from zero, so an empty list shows a grand
            // total of zero.
            txtGrandTotal.setVisibility(View.VISIBLE);
            BigDecimal totalAmount = BigDecimal.ZERO;
            for (ProductSummaryReportData pSBR : pSBAArrayList) {
                totalAmount = totalAmount.add(BigDecimal.valueOf(pSBR.getTotalAmount()));
            }
            txtGrandTotal.setText("Grand Total: " + ValueFormatter.convertToCurrencyString(this, totalAmount));
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    private Date stringToDate(final String aDate, final String aFormat) {
        if (aDate == null) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        return simpledateformat.parse(aDate, pos);
    }

    private void actionEvents() {

        spinnerAgent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                SpinnerData agnSpinnerData = (SpinnerData) spinnerAgent.getSelectedItem();
                if (agnSpinnerData != null && !ValidationHelper.isNullOrEmpty(agnSpinnerData.getValue())) {
                    partnerID = agnSpinnerData;
                    showReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> a) {
            }
        });

        frmDt.setOnDateSelectedListener((text, tag) -> {
            showReport();
        });
        toDt.setOnDateSelectedListener((text, tag) -> {
            showReport();
        });
    }

    private void showReport() {
        try {
            String fromDt = frmDt.getText().toString().trim();
            String toDtText = toDt.getText().toString().trim();
            // Confirmed dialog dates take priority. The main layout's date fields are used only
            // when either dialog value is empty, and nothing loads if those fields are empty too.
            if (!ValidationHelper.isNullOrEmpty(fromDateValue) && !ValidationHelper.isNullOrEmpty(toDateValue)) {
                loadContent(fromDateValue, toDateValue);
            } else {
                if (!ValidationHelper.isNullOrEmpty(fromDt) && !ValidationHelper.isNullOrEmpty(toDtText)) {
                    loadContent(fromDt, toDtText);
                }
            }
        } catch (Exception e) {
            // Failures are logged here and not rethrown.
            LogHelper.writeLog(e, null);
        }
    }
}

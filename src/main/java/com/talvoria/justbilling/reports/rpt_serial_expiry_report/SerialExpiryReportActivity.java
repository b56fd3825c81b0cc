/*
 * Shows serial expiry report rows for one price list as a vertical list, or a no-data label when
 * there is nothing to show, and lets the user share the rows as a PDF or print them from the
 * toolbar menu. onCreate resolves the applied default price list code to a price list, queries the
 * report rows for its id, and keeps them in a field. Both menu actions read that field and do
 * nothing when it is null or empty. Sharing runs the PDF export inside ShareReportTask, while
 * printing renders the same rows to HTML in a web view and passes that view to the print preview
 * helper.
 */
package com.talvoria.justbilling.reports.rpt_serial_expiry_report;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.databinding.ActivitySerialExpiryReportBinding;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class SerialExpiryReportActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used to reach the no-data label and the report RecyclerView.
     */
    ActivitySerialExpiryReportBinding activitySerialExpiryReportBinding;
    Context mContext;
    /**
     * Filled once in onCreate and never reloaded; it stays null when no usable price list is
     * found, so the share and print branches check it first.
     */
    ArrayList<VU_RPT_SerialExpiry> vuRptSerialExpiries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        activitySerialExpiryReportBinding = DataBindingUtil.setContentView(this, R.layout.activity_serial_expiry_report);
        mContext = this;
        initToolBar();
        // The report is keyed by price list id, so the default price list code is turned into a
        // price list record first.
        String appliedDefaultPriceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(this, null);
        INV_ProductPriceList priceList = BL_RPT_Management.getPriceListId(mContext, null, appliedDefaultPriceListCode);
        // A null record or an id of zero or less skips the query entirely and goes straight to the
        // no-data label.
        if (priceList != null && priceList.getPriceListID() > 0) {
            vuRptSerialExpiries = BL_RPT_Management.getSerialExpiryReport(null, priceList.getPriceListID());
            // The adapter and layout manager are attached only when rows exist; in the empty case
            // the list gets no adapter and only the label is visible.
            if (vuRptSerialExpiries != null && !vuRptSerialExpiries.isEmpty()) {
                activitySerialExpiryReportBinding.tvNoData.setVisibility(View.GONE);
                SerialExpiryReportAdapter serialExpiryReportAdapter = new SerialExpiryReportAdapter(mContext, vuRptSerialExpiries);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                activitySerialExpiryReportBinding.rvReports.setLayoutManager(linearLayoutManager);
                activitySerialExpiryReportBinding.rvReports.setAdapter(serialExpiryReportAdapter);
            } else
                activitySerialExpiryReportBinding.tvNoData.setVisibility(View.VISIBLE);
        } else {
            activitySerialExpiryReportBinding.tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setSupportActionBar must run before getSupportActionBar can return this toolbar's action
     * bar, which then gets the up arrow and the report title.
     */
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.rpt_serial_expiry);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detailed_sales_report, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is shared with another report, and this screen hides its filter item, so the
        // empty filter branch below is never reached through the menu.
        menu.findItem(R.id.menu_filter).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_filter) {
        } else if (id == R.id.item_pdf_invoice) {
            if (vuRptSerialExpiries != null && !vuRptSerialExpiries.isEmpty()) {
                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.btn_share),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
                // The anonymous subclass supplies the export step; ShareReportTask calls
                // shareReport when it is executed.
                ShareReportTask shareReportTask = new ShareReportTask(this) {
                    @Override
                    public void shareReport() {
                        ReceiptHelper.exportSerialExpiryReportToPdf(SerialExpiryReportActivity.this, Enumerators.DocumentType.Report_Invoice,
                                SerialExpiryReportActivity.this.vuRptSerialExpiries);
                    }
                };
                shareReportTask.execute();
            }
        } else if (id == R.id.item_print_invoice) {
            if (vuRptSerialExpiries != null && !vuRptSerialExpiries.isEmpty()) {
                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.print),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
                // The print HTML is built from the same rows the list shows and is loaded with no
                // base URL, as UTF-8 text/html.
                String generatedHtml = HtmlTemplateUtils.getSerialExpiryReportTemplate(this, vuRptSerialExpiries);
                LollipopFixedWebView printWebView = new LollipopFixedWebView(this);
                printWebView.loadDataWithBaseURL(null, generatedHtml, "text/html", "utf-8", null);
                Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue();
                BillHelper.printBillWithPreview(this, printWebView, "invoiceNumber");
            }
        }
        // Every branch falls through to here, so the superclass always decides the returned value.
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Screen that lists batch expiry rows for the default price list and lets the user share them as a
 * PDF or print them. onCreate turns the applied default price list code into a price list id,
 * loads the report rows for that id and shows them in a RecyclerView, or shows a no-data text
 * instead. The rows are kept in a field that the share and print menu actions read later, and both
 * actions do nothing when the list is null or empty. The menu reuses the detailed sales report
 * menu with its filter item hidden.
 */
package com.talvoria.justbilling.reports.rpt_batch_expiry_report;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.databinding.ActivityBatchExpiryReportBinding;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.VU_RPT_BatchExpiry;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class BatchExpiryReportActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate and read by the menu handlers; it stays null when no valid price
     * list is found.
     */
    ArrayList<VU_RPT_BatchExpiry> vu_rpt_batchExpiries;
    Context mContext;
    ActivityBatchExpiryReportBinding activityBatchExpiryReportBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        activityBatchExpiryReportBinding = DataBindingUtil.setContentView(this, R.layout.activity_batch_expiry_report);

        mContext = this;
        initToolBar();
        // The report is keyed by price list id, so the code resolved here is turned into an id by
        // the next call.
        String currentPriceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(this, null);
        INV_ProductPriceList inv_orgPriceList = BL_RPT_Management.getPriceListId(mContext, null, currentPriceListCode);
        // Only a found price list with an id above 0 loads the report; a null lookup or an id of 0
        // goes straight to the no-data message.
        if(inv_orgPriceList != null && inv_orgPriceList.getPriceListID() > 0){
        vu_rpt_batchExpiries = BL_RPT_Management.getBatchExpiryReport(null, inv_orgPriceList.getPriceListID());
        // A null result and an empty result are treated alike: both show the no-data text instead
        // of an empty list.
        if (vu_rpt_batchExpiries != null && !vu_rpt_batchExpiries.isEmpty()) {
            activityBatchExpiryReportBinding.tvNoData.setVisibility(View.GONE);
            BatchExpiryReportAdapter adapter = new BatchExpiryReportAdapter(mContext, vu_rpt_batchExpiries);
            // Vertical and not reversed, so rows appear top to bottom in the order the report
            // returned them.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            activityBatchExpiryReportBinding.rvReports.setLayoutManager(linearLayoutManager);
            activityBatchExpiryReportBinding.rvReports.setAdapter(adapter);
        } else {
            activityBatchExpiryReportBinding.tvNoData.setVisibility(View.VISIBLE);
        }
        }else {
            // Reached when no usable price list id exists, in which case vu_rpt_batchExpiries
            // stays null.
            activityBatchExpiryReportBinding.tvNoData.setVisibility(View.VISIBLE);
        }

    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow and title are set only when a bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.rpt_batch_expiry);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shares its menu with the detailed sales report; the filter item it contains is hidden in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_detailed_sales_report, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem filterItem = menu.findItem(R.id.menu_filter);
        // Assumes the inflated menu contains menu_filter, since findItem returns null when the id
        // is absent.
        filterItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (i == android.R.id.home) {
            onBackPressed();
        } else if (i == R.id.item_pdf_invoice) {
            // Sharing runs only when rows exist; otherwise the tap does nothing beyond the super
            // call below.
            if (vu_rpt_batchExpiries != null && !vu_rpt_batchExpiries.isEmpty()) {
                // The analytics event is sent with the EndOfDayReportActivity screen name.
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());

                // An anonymous ShareReportTask whose shareReport exports the loaded rows to PDF as
                // a Report_Invoice document; how and where it runs is decided by ShareReportTask.
                new ShareReportTask(BatchExpiryReportActivity.this) {
                    @Override
                    public void shareReport() {
                        ReceiptHelper.exportBatchExpiryReportToPdf(BatchExpiryReportActivity.this, Enumerators.DocumentType.Report_Invoice, vu_rpt_batchExpiries);
                    }
                }.execute();
            }
        } else if (i == R.id.item_print_invoice) {
            if (vu_rpt_batchExpiries != null && !vu_rpt_batchExpiries.isEmpty()) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());

                // Builds the print HTML from the same rows that the list shows.
                String htmlInvoice = HtmlTemplateUtils.getBatchExpiryReportTemplate(this, vu_rpt_batchExpiries);

                final WebView printView = new LollipopFixedWebView(this);
                // Loads the HTML as UTF-8 text with no base URL.
                printView.loadDataWithBaseURL(null, htmlInvoice, "text/html", "utf-8", null);
                Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue();
                // Hands the WebView to BillHelper for printing with a preview; the last argument
                // is the fixed text "invoiceNumber".
                BillHelper.printBillWithPreview(BatchExpiryReportActivity.this, printView, "invoiceNumber");
            }
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }


}

/*
 * Renders one document as HTML in a web view, chosen by the number in the INVOICENO extra and the
 * source named in the from extra. onCreate's order matters: processIntent reads both extras,
 * initializeViewWithEvents finds the web view and shows the number as the toolbar title, and only
 * then can bindData merge the template and load it. The from value selects a sales invoice,
 * purchase invoice, sales order or return order, and purchase invoices also use a template name
 * read from application preferences. Both the back key and toolbar home just finish the activity.
 */
package com.talvoria.justbilling.reports.rpt_detailed_sales_invoice_report;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class ReportInvoicePreviewActivity extends AppCompatActivity {

    private LollipopFixedWebView wbvReportViewer;
    private String salesInvoiceNo;
    /**
     * Stays null when the intent has no from extra; bindData compares it only when an invoice
     * number is present.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);

        // Setting View Content
        setContentView(R.layout.activity_report_invoice_preview);

        // Handle Intent
        processIntent();

        // Initialize Views
        initializeViewWithEvents();


        bindData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackButtonPressed();
        }
        // Even after finishing for home, the item is still passed on to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    private void bindData() {

        // Only the purchase branch uses this name; the first matching preference row wins, and the
        // name stays empty when no row is found.
        ArrayList<SYS_ApplicationPreference> purchaseTemplateName = BL_RPT_Management.getTemplateName(
                this, "ParameterCode= 'PurchaseTemplateName'", null);
        String mTemplateName = "";
        if (purchaseTemplateName != null && !purchaseTemplateName.isEmpty()) {
            mTemplateName = purchaseTemplateName.get(0).getParameterValue();
        }

        // Stays empty when from matches none of the four sources, in which case nothing is loaded
        // into the web view.
        String htmlData = "";
        if (!ValidationHelper.isNullOrEmpty(salesInvoiceNo)) {
            if (from.equalsIgnoreCase("detailed_sales_invoice")) {
                // For Sales Invoice
                htmlData = ReceiptHelper.mergeTemplateWithData(this, salesInvoiceNo, Enumerators.PrinterType.Wifi, Enumerators.DocumentType.Invoice);
            }else if (from.equalsIgnoreCase("detailed_purchase_invoice")) {
                // For Purchase Invoice
                htmlData = ReceiptHelper.mergeTemplateWithData(this, salesInvoiceNo, Enumerators.PrinterType.Wifi, Enumerators.DocumentType.LocalPurchase, HtmlTemplateUtils.getPurchaseTemplateName(mTemplateName));
            }else if (from.equalsIgnoreCase("detailed_sales_order")){
                // For Sales Order
                htmlData = ReceiptHelper.mergeTemplateWithData(this, salesInvoiceNo, Enumerators.PrinterType.Wifi, Enumerators.DocumentType.Order);
            }else if (from.equalsIgnoreCase("detailed_return_order")){
                // For Return Order
                htmlData = ReceiptHelper.mergeTemplateWithData(this, salesInvoiceNo, Enumerators.PrinterType.Wifi, Enumerators.DocumentType.Return);
            }

            if(!htmlData.isEmpty()){
                wbvReportViewer.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
            }
        } else {
            // With no invoice number, an empty page is loaded.
            wbvReportViewer.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
    }

    private void processIntent() {
        if (getIntent().hasExtra("INVOICENO")) {
            salesInvoiceNo = getIntent().getStringExtra("INVOICENO");
        }
        if (getIntent().hasExtra("from")){
            from = getIntent().getStringExtra("from");
        }
    }

    private void onBackButtonPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        // A screen view is reported on every resume, including returns from other screens.
        super.onResume();
        // Google Analytics Current Screen Track
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(ReportInvoicePreviewActivity.this, Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    private void initializeViewWithEvents() {
        // Must run before bindData, which loads into this web view.
        wbvReportViewer = findViewById(R.id.wbv_report_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar_report);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The title is the raw number from the intent, or null when the extra was missing.
                actionBar.setTitle(salesInvoiceNo);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }
}

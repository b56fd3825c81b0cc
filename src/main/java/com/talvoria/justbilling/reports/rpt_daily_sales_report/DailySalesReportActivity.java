/*
 * Lists the sales invoices of one date and can share the same date as a PDF report. onCreate loads
 * today. The filter menu opens a date picker bounded by the earliest invoice date and today, and
 * the chosen date is reloaded through bindData. Share calls generateReport to build HTML from a
 * template for selDate, then ShareReportTask turns it into a PDF and opens a share chooser. Both
 * bindData and generateReport set selDate, and for users whose role code ends in AGENT both limit
 * the invoices to those the user created.
 */
package com.talvoria.justbilling.reports.rpt_daily_sales_report;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is used to showing daily sales report
 */
public class DailySalesReportActivity extends AppCompatActivity {

    TextView txtEmptyMessage;
    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * The invoices shown in the list, replaced on each bindData. generateReport fetches its own
     * copy instead of using this list.
     */
    ArrayList<VU_SAL_SalesInvoice> salesInvoices;
    SecurityContext securityContext;

    /**
     * The date last loaded. Sharing builds its report for this date.
     */
    String selDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_daily_sales_report);

        // Must exist before bindData, because the query depends on the user's role and ID.
        securityContext = new SecurityContext(this);

        initializeViews();
        // The first load uses today's date as formatted by ValueFormatter.
        bindData(ValueFormatter.getCurrentDateString());
    }

    /**
     * Google analytics screen view
     */
    @Override
    protected void onResume() {
        super.onResume();

        // To log screen view
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.DailySalesReportActivity.getValue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_daily_sales_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_filter) {
            showFilterDialog();
        } else if (id == R.id.menu_share) {
            shareReport();
        }

        // The default handling still runs after the app's own handling of home, filter and share.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the report if it is non-empty
     */
    private void shareReport() {

        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.DailySalesReportActivity.getValue());
        String templateContent;
        // The report is rebuilt from the database when sharing, so it reflects the data at that
        // moment for selDate.
        templateContent = generateReport(this.selDate);

        // An empty string from generateReport means no invoices were found for the date.
        if (TextUtils.isEmpty(templateContent)) {
            UiHelper.showSnackBarMessage(this.recyclerView, getString(R.string.no_data_to_share), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
        } else {
            new ShareReportTask(this) {
                @Override
                public void shareReport() {
                    String pdfFileName = BillHelper.generatePDFBill(DailySalesReportActivity.this, DailySalesReportActivity.this.selDate, templateContent, Enumerators.DocumentType.DailySales, false);
                    Uri pdfUri = Uri.parse("file://" + Constants.APP_TEMP_FILE_PATH + "/" + pdfFileName);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, DailySalesReportActivity.this.getString(R.string.daily_sales_report));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, DailySalesReportActivity.this.getString(R.string.daily_sales_report));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    DailySalesReportActivity.this.startActivity(Intent.createChooser(shareIntent, DailySalesReportActivity.this.getString(R.string.share_via)));
                }
            }.execute();
        }
    }

    /**
     * Initiates views component
     */
    private void initializeViews() {
        this.toolbar = findViewById(R.id.toolbar);
        this.txtEmptyMessage = findViewById(R.id.txt_empty_message);
        this.recyclerView = findViewById(R.id.recycler_view);
        // Portrait uses a single column, and landscape uses a grid of 2 columns.
        if (UiHelper.isOrientationPortrait(this)) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        } else {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        }
        setSupportActionBar(this.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.rpt_daily_sales);
        }
    }

    /**
     * Loads sales data according to selected date
     *
     * @param date Selected date
     */
    private void bindData(String date) {
        this.selDate = date;
        String parameter;
        // Compares the day part of InvoiceDate with the given date string.
        parameter = "Date(InvoiceDate) = '" + date + "'";
        if (this.securityContext.getRoleCode().endsWith("AGENT")) { // If logged user is agent, filter records by logged user id
            parameter = "Date(InvoiceDate) = '" + date + "' AND CreatedBy = '" + this.securityContext.getLoggedUserID() + "'";
        }

        this.salesInvoices = BL_RPT_Management.getRptSalesInvoices(this, parameter);
        // When no invoices are found, the old adapter stays attached but the list is hidden behind
        // the empty message.
        if (this.salesInvoices != null && !this.salesInvoices.isEmpty()) {
            this.recyclerView.setAdapter(new DailySalesReportAdapter(this, this.salesInvoices));
            showEmptyMessage(false);
        } else {
            showEmptyMessage(true);
        }
    }

    /**
     * Shows the empty message instead of the list if there are no sales invoices
     * @param status true/ false
     */
    private void showEmptyMessage(boolean status) {
        if (status) {
            this.txtEmptyMessage.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.txtEmptyMessage.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows date filter options
     */
    private void showFilterDialog() {
        Calendar calendar;
        calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = (view, year, month, dayOfMonth) -> {
            // The picker reports months from 0, so March arrives as 2 and is turned into 3 before
            // the date is built.
            month++;
            Date parsedDate;
            parsedDate = ValueFormatter.formatDateObject(dayOfMonth, month, year);
            bindData(ValueFormatter.formatDate(parsedDate));
        };
        DatePickerDialog datePickerDialog;
        // The dialog opens on today's date.
        datePickerDialog = new DatePickerDialog(this, R.style.CustomTimePickerDialogTheme, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Cannot be dismissed by tapping outside, so it closes only through its own buttons.
        datePickerDialog.setCancelable(false);
        datePickerDialog.setTitle(R.string.title_sel_date_range);

        // The upper bound is today, so future dates cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        Long minDate;
        minDate = getMinDate();
        if (minDate != null) {
            // Any exception from setting the lower bound is logged, and the dialog still opens
            // without that bound.
            try {
                datePickerDialog.getDatePicker().setMinDate(minDate);
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }
        datePickerDialog.show();

    }

    /**
     * @param date Selected date
     * @return generated report if report data is not empty
     */
    private String generateReport(String date) {
        // Also sets selDate, which keeps it matching the date of the report being produced.
        this.selDate = date;

        String reportTemplate, invoiceDate;
        StringBuilder invoiceLines;
        BigDecimal totalTaxAmount, currentDueSum, totalAmountReceived, totalNetReceivable;
        ArrayList<ACC_PaymentLine> accPaymentLines;
        ArrayList<VU_SAL_SalesInvoice> salesInvoices;
        ArrayList<SYS_ApplicationPreference> applicationPreferences;
        // The template's placeholders @DateValue@, @InvoiceLines@ and the four total markers are
        // filled in below.
        reportTemplate = ReceiptHelper.readTemplate(this, "DialySales.html");
        // As in bindData, agents get only the invoices they created; other roles get every
        // invoice of the date.
        String parameter;
        parameter = "Date(InvoiceDate) = '" + date + "'";
        if (this.securityContext.getRoleCode().endsWith("AGENT")) {
            // sqlEscapeString already wraps the ID in single quotes and doubles any inner quotes,
            // so no quotes are added here.
            parameter = parameter + " AND CreatedBy = " + DatabaseUtils.sqlEscapeString(this.securityContext.getLoggedUserID());
        }
        salesInvoices = BL_RPT_Management.getRptSalesInvoices(this, parameter);

        if (salesInvoices != null && !salesInvoices.isEmpty()) {
            // Only the date placeholder is filled in here. The result is the base into which the
            // organization and branch details are merged.
            invoiceDate = reportTemplate.replace("@DateValue@", date);
            invoiceLines = new StringBuilder();

            applicationPreferences = BL_RPT_Management.getSystemApplicationPreferences(this);       //get all system application preferences

            String templateContent;
            templateContent = ReceiptHelper.getOrganizationandCustomerDetailsforPDF(this, invoiceDate, null, BL_UMX_Management.getMyBranchDetails(this, null), applicationPreferences);

            totalTaxAmount = BigDecimal.ZERO;
            totalAmountReceived = BigDecimal.ZERO;
            totalNetReceivable = BigDecimal.ZERO;
            currentDueSum = BigDecimal.ZERO;

            // Payment lines are fetched for each invoice by its number. Totals accumulate with
            // BigDecimal add, so net receivables of 100.50 and 200.25 sum to 300.75.
            for (VU_SAL_SalesInvoice invoice : salesInvoices) {
                String paymentModes;
                accPaymentLines = BL_RPT_Management.getPaymentLinesByVoucherNo(this, invoice.getSalesInvoiceNo());
                paymentModes = getPaymentModes(accPaymentLines);
                totalTaxAmount = totalTaxAmount.add(invoice.getTotalTax());
                currentDueSum = currentDueSum.add(invoice.getCurrentDue());
                totalAmountReceived = totalAmountReceived.add(invoice.getTotalPaid());
                totalNetReceivable = totalNetReceivable.add(invoice.getNetReceivable());

                invoiceLines.append("<tr>");
                invoiceLines.append("<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right; font-size: 12px; font-weight: bold; padding-right: 5px;\">").append(ValueFormatter.formatDate(invoice.getInvoiceDate())).append("</td>");
                invoiceLines.append("<td style=\"border: 1px solid #CDCDCD;width: 15%; font-size: 12px; font-weight: bold; padding-left: 5px;\">").append(invoice.getSalesInvoiceNo()).append("</td>");
                // The customer cell is left blank when the name equals "Anonymous Customer",
                // ignoring case.
                invoiceLines.append("<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right; font-size: 12px; font-weight: bold; padding-right: 5px;\">").append((invoice.getCustomerName().equalsIgnoreCase("Anonymous Customer")) ? "" : invoice.getCustomerName()).append("</td>");
                // Amounts are written with BigDecimal's own text form, without the currency
                // formatting the on-screen list uses.
                invoiceLines.append("<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right; font-size: 12px; font-weight: bold; padding-right: 5px;\">").append(invoice.getNetReceivable()).append("</td>");
                invoiceLines.append("<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right; font-size: 12px; font-weight: bold; padding-right: 5px;\">").append(invoice.getTotalTax()).append("</td>");
                invoiceLines.append("<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right; font-size: 12px; font-weight: bold; padding-right: 5px;\">").append(invoice.getTotalPaid()).append("</td>");
                invoiceLines.append("<td style=\"border: 1px solid #CDCDCD;width: 14%; text-align: right; font-size: 12px; font-weight: bold; padding-right: 5px;\">").append(paymentModes).append("</td>");
                invoiceLines.append("<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right; font-size: 12px; font-weight: bold; padding-right: 5px;\">").append(invoice.getCurrentDue()).append("</td>");
                invoiceLines.append("</tr>");
            }

            templateContent = templateContent.replace("@InvoiceLines@", invoiceLines.toString());

            // The four totals are substituted after all the rows, so each one covers every invoice
            // of the date.
            templateContent = templateContent.replace("@TotalAmountReceived@", totalAmountReceived.toString());
            templateContent = templateContent.replace("@TotalNetReceivable@", totalNetReceivable.toString());
            templateContent = templateContent.replace("@TotalCurrentDue@", currentDueSum.toString());
            templateContent = templateContent.replace("@TotalTaxAmount@", totalTaxAmount.toString());
            // The document logo is merged last, into the fully filled template.
            return ReceiptHelper.mergeDocumentLogo(this, templateContent);
        }

        // Returned when the query finds no invoices, which makes shareReport show the no-data
        // message.
        return "";
    }

    /**
     * @param accPaymentLines accounting payment lines
     * @return comma separated payment mode codes if report data is not empty
     */
    public String getPaymentModes(ArrayList<ACC_PaymentLine> accPaymentLines) {
        StringBuilder paymentModes;
        paymentModes = new StringBuilder();
        if (accPaymentLines != null && !accPaymentLines.isEmpty()) {
            int i = 0;
            // The payment codes are joined with commas. For the codes CASH and CARD the result is
            // "CASH,CARD", and a comma is added only when another code follows, so there is no
            // trailing comma.
            while (i < accPaymentLines.size()) {
                paymentModes.append(accPaymentLines.get(i).getPaymentModeCode());

                i++;
                if (i != accPaymentLines.size()) {
                    paymentModes.append(",");
                }
            }
            return paymentModes.toString();
        }
        // A null or empty list gives an empty cell.
        return "";
    }

    /**
     * @return minimum available invoice date if available
     */
    public Long getMinDate() {
        ArrayList<SAL_SalesInvoice> salesInvoices;
        // Only the first element's date is used. A null result, from no rows or a null date,
        // leaves the picker without a lower bound.
        salesInvoices = BL_RPT_Management.getMinInvoiceDate(this);
        if (salesInvoices != null && !salesInvoices.isEmpty() && salesInvoices.get(0).getInvoiceDate() != null) {
            return salesInvoices.get(0).getInvoiceDate().getTime();
        }
        return null;
    }
}

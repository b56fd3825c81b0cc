/*
 * Turns report queries from BL_RPT_Management into screen content, HTML and plain printer text.
 * Each generate*Report method queries its own rows. When a chart is passed it draws it through
 * ChartHelper, and when a RecyclerView is passed it fills it through ReportDataAdapter, then hands
 * the matching ReportDataExport rows to ReportActivity.setDataList. generateEndOfDayReport fills
 * an asset HTML template and also records every figure in the static map reportLabelAndValues.
 * sendEODSalesReportSMS and generateEndOfDayReportPrintFormat read only that map, so they must run
 * after it for the same day. The get*Data methods fill other asset templates by replacing @Name@
 * labels with built HTML rows.
 */
package com.talvoria.justbilling.util;
import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.businessobjects.ReportData;
import com.talvoria.justbilling.businessobjects.ReportDataExport;
import com.talvoria.justbilling.common.adapters.ReportDataAdapter;
import com.talvoria.justbilling.orm.ProductSummaryReportData;
import com.talvoria.justbilling.orm.SAL_ReturnInward;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyPointsCustomer;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesSummary;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TaxSummary;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.reports.rpt_report.ReportActivity;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_RPT_ACC_TopExpenses;
import com.talvoria.justbilling.orm.VU_RPT_SAL_HourlySales;
import com.talvoria.justbilling.orm.VU_RPT_SAL_PaymentSummary;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesTrend;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopCustomers;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopProducts;
import android.text.TextUtils;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.ACC_OperatingExpense;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import java.util.HashMap;
import android.app.Activity;
import android.util.Log;
import com.talvoria.justbilling.business_logic.BL_Communication_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_SMSTemplate;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Objects;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_RPT_SAL_ProductsSoldBySalesPerson;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesSummary_New;

/**
 * Builds the charts, report tables and export rows for the sales, tax, stock, wallet and product reports.
 */
public class ReportHelper {
    private static Map<String, String> reportLabelAndValues;

    /**
     * Package-private and empty; every member shown here is static, so callers use the class name
     * and never need an instance.
     */
    ReportHelper() {
        //Constructor
    }

    /**
     * Fills the tax summary screen for a date range. It first reads the invoices and returns in
     * the range, turns their numbers into quoted lists, and asks for tax totals limited to those
     * documents. It returns false when the range has no invoices, when a chart is passed but the
     * tax query is empty, or when no RecyclerView is passed. It returns true once the table and
     * export rows are set, even if the table itself is empty.
     */
    public static boolean generateTaxSummaryReport(final ReportActivity rptActivity, final BarChart barChart, final RecyclerView recyclerView, final String fromDate, final String toDate) {

        ArrayList<SAL_SalesInvoice> salesInvoiceList = BL_RPT_Management.getRptSalesInvoiceData4Report(rptActivity, fromDate, toDate, null);
        // Returns are fetched before the empty-invoice check, so this query runs even when the
        // method then exits with false.
        ArrayList<SAL_ReturnInward> salesReturnList = BL_RPT_Management.getRptSalesReturnData4Report(rptActivity, fromDate, toDate, null);
        // A range that has sales returns but no invoices still ends here with false, so returns
        // alone never produce a tax summary screen.
        if (salesInvoiceList == null || salesInvoiceList.isEmpty()) {
            return false;
        }
        // Each document number is wrapped in single quotes, e.g. INV-7 becomes 'INV-7', so both
        // lists can be passed to the tax query as quoted values.
        ArrayList<String> salesInvoiceNos = new ArrayList<>();
        ArrayList<String> salesReturnNos = new ArrayList<>();
        if (salesInvoiceList == null || salesInvoiceList.isEmpty()) {
            salesInvoiceNos.add("'0'");
        } else {
            for (int i = 0; i < salesInvoiceList.size(); i++) {
                salesInvoiceNos.add("'" + salesInvoiceList.get(i).getSalesInvoiceNo() + "'");
            }
        }
        // With no returns in the range the list gets the single entry '0', so the tax query never
        // receives an empty returns list.
        if (salesReturnList == null || salesReturnList.isEmpty()) {
            salesReturnNos.add("'0'");
        } else {
            for (int i = 0; i < salesReturnList.size(); i++) {
                salesReturnNos.add("'" + salesReturnList.get(i).getReturnInwardNo() + "'");
            }
        }

        // The export rows collected here are given both to the adapter and to the activity's
        // export, so the screen and the exported file are built from the same list object.
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        // The chart branch runs its own tax query. An empty result ends the method with false
        // before any table work, after the chart has already been made visible.
        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> amountList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            ArrayList<VU_RPT_SAL_TaxSummary> salesTaxList = BL_RPT_Management.getRptTaxSummaryData4Report(rptActivity, salesInvoiceNos, salesReturnNos, null);
            if (salesTaxList == null || salesTaxList.isEmpty()) {
                return false;
            }
            // Labels and heights are appended in the same order, so labelList entry i names the
            // bar whose height is amountList entry i. Each BigDecimal amount is narrowed to float
            // for the chart, e.g. 1234.56 becomes roughly 1234.56f.
            for (VU_RPT_SAL_TaxSummary taxSummary : salesTaxList) {
                labelList.add(taxSummary.getTaxName());
                amountList.add(taxSummary.getAmount().floatValue());
            }
            // The title comes from the rpt_tax_summary string resource, so it follows the device
            // language.
            ChartHelper.generateBarChart(rptActivity, barChart, labelList, amountList, rptActivity.getResources().getString(R.string.rpt_tax_summary));
            // Per the charting library, bars grow along the Y axis over 2000 ms using a cubic
            // ease-in curve.
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (recyclerView != null) {

            // The table queries the tax totals again with the same two document lists. It does not
            // depend on the chart branch, so it also works when no chart is passed.
            ArrayList<VU_RPT_SAL_TaxSummary> taxSummaryList = BL_RPT_Management.getRptTaxSummaryData4Report(rptActivity, salesInvoiceNos, salesReturnNos, null);
            final ArrayList<ReportData> list = new ArrayList<>();
            if (taxSummaryList != null && !taxSummaryList.isEmpty()) {
                for (VU_RPT_SAL_TaxSummary rptItem : taxSummaryList) {
                    // On screen only field1 (tax name) and field4 (amount as currency text) are
                    // set; the other ReportData fields keep whatever defaults ReportData gives
                    // them.
                    ReportData data = new ReportData();
                    data.setField1(rptItem.getTaxName());
                    data.setField4(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.getAmount()));
                    list.add(data);
                }
            }
            // A null result is swapped for an empty list, so the loop runs zero times and the
            // method still sets an empty table and returns true.
            for (VU_RPT_SAL_TaxSummary taxSummary : taxSummaryList != null ? taxSummaryList : new ArrayList<VU_RPT_SAL_TaxSummary>()) {
                ReportDataExport reportDataExport = new ReportDataExport();
                // Every export row repeats its column names, so the exporter can take headers from
                // any row. Only two of the five columns are used here, and only the Amount column
                // is flagged right-aligned.
                reportDataExport.setColumn1Name("Tax Name");
                reportDataExport.setColumn2Name("Amount");
                reportDataExport.setColumn1Value(taxSummary.getTaxName());
                reportDataExport.setColumn2Value(ValueFormatter.convertToCurrencyString(rptActivity, taxSummary.getAmount()));
                reportDataExport.setColumn1IsRightAligned(false);
                reportDataExport.setColumn2IsRightAligned(true);
                reportDataExport.setColumn3IsRightAligned(false);
                reportDataExport.setColumn4IsRightAligned(false);
                reportDataExport.setColumn5IsRightAligned(false);
                dataList.add(reportDataExport);
            }
            // The adapter receives both the display rows and the export rows, which were built
            // from the same query in the same order.
            ReportDataAdapter adapter = new ReportDataAdapter(list, dataList);
            // A vertical LinearLayoutManager is set on every call, before the adapter is attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(rptActivity));
            recyclerView.setAdapter(adapter);
            // The activity keeps this list for its export step, so the export reflects the most
            // recent call on this screen.
            rptActivity.setDataList(dataList);
            return true;
        }
        return false;
    }

    /**
     * Builds the product summary HTML for one partner over a date range, starting from the
     * ProductSummaryReport.html asset. With no rows it returns the template as read, labels and
     * all. Otherwise each usable row becomes a ten-cell table row, and the TotalAmount values are
     * summed as a double into the grand total.
     */
    public static String getRptProductSummaryReportData(Context rptActivity, String PartnerID, Date FromDate, Date ToDate) {

        String html = readTemplate(rptActivity, "ProductSummaryReport.html");
        ArrayList<ProductSummaryReportData> reportData = BL_RPT_Management.getRptProductSummaryReportByAgentData(rptActivity, PartnerID, FromDate, ToDate);
        // A null and an empty result are treated alike: the unfilled template is returned and no
        // total is computed.
        if (reportData == null || reportData.isEmpty()) {
            return html;
        } else {
            StringBuilder productdata = new StringBuilder();
            double totalamount = 0;
            for (ProductSummaryReportData psData : reportData) {
                // Rows without an invoice date, a product code or a product name are skipped
                // entirely. Their amounts are therefore also left out of the grand total.
                if (psData.getInvoiceDate() == null || ValidationHelper.isNullOrEmpty(psData.getProductCode()) || ValidationHelper.isNullOrEmpty(psData.getProduct())) {
                    continue;
                }
                // The cells are, in order: print-formatted invoice date, product code, product
                // name, invoice count and quantity, then discount, three tax columns and the line
                // total, each of the last five through convertTo2DecimalString. Text cells are
                // left-aligned and numeric cells right-aligned, all with the same border and font
                // size.
                productdata.append("<tr>\n <td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n ").append(ValueFormatter.formatPrintDate(psData.getInvoiceDate())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n").append(" ").append(psData.getProductCode()).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n").append(" ").append(psData.getProduct()).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(psData.getNoOfInvoices()).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(psData.getQuantity()).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTotalDiscount())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTax1())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTax2())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTax3())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTotalAmount())).append("\n").append(" </td>\n").append(" </tr>");
                // The running total is a double, e.g. rows of 100.5 and 49.5 give 150.0 before
                // formatting.
                totalamount = totalamount + psData.getTotalAmount();
            }
            // A missing template becomes an empty string, so the next replace has nothing to
            // change and the caller receives empty text.
            html = html != null ? html.replace("@ReportLines@", productdata.toString()) : "";
            // The label text is built here rather than taken from the template: the placeholder
            // becomes 'Grand Total Amount:' followed directly by the formatted total, with no
            // space in between.
            html = html.replace("@GrandTotalAmount@", "Grand Total Amount:" + ValueFormatter.convertTo2DecimalString(rptActivity, totalamount));
        }
        return html;
    }


    /**
     * Fills the product stock screen. The chart is a LineChart even though the parameter is named
     * barChart. The return value reports only whether the chart was drawn, so a table-only call
     * returns false even after it has filled the table.
     */
    public static boolean generateProductStockReport(final ReportActivity rptActivity, final LineChart barChart, final RecyclerView recyclerView) {

        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        boolean isChartGenerated = false;
        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> amountList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            // Stock is queried with null and an empty string as the extra arguments. An empty
            // result ends the method with false before the table is touched.
            ArrayList<VU_RPT_INV_ProductStock> productStockList = BL_RPT_Management.getRptProductStockReport(rptActivity, null, "");
            if (productStockList == null || productStockList.isEmpty()) {
                return false;
            }
            for (VU_RPT_INV_ProductStock productStock : productStockList) {
                // A non-empty variant is appended in parentheses, e.g. product Shirt with variant
                // Blue gives 'Shirt (Blue)'; without a variant only the product name is used.
                if (!ValidationHelper.isNullOrEmpty(productStock.getVariant())) {
                    labelList.add(productStock.getProduct() + " (" + productStock.getVariant() + ")");
                } else {
                    labelList.add(productStock.getProduct());
                }
                // Quantity is cast to float to become one point on the line.
                amountList.add((float) productStock.getQuantity());
            }
            // The title comes from the rpt_product_stock resource string.
            ChartHelper.generateLineChart(rptActivity, barChart, labelList, amountList, rptActivity.getResources().getString(R.string.rpt_product_stock));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
            // Only this flag decides the return value; nothing in the table branch changes it.
            isChartGenerated = true;
        }
        if (recyclerView != null) {
            ArrayList<ReportData> list = new ArrayList<>();
            // The table runs the stock query again rather than reusing the chart's list, so it
            // does not depend on the chart branch.
            ArrayList<VU_RPT_INV_ProductStock> productStockList = BL_RPT_Management.getRptProductStockReport(rptActivity, null, "");
            if (productStockList != null && !productStockList.isEmpty()) {
                for (VU_RPT_INV_ProductStock rptItem : productStockList) {
                    ReportData data = new ReportData();
                    if (!ValidationHelper.isNullOrEmpty(rptItem.getVariant())) {
                        data.setField1(rptItem.getProduct() + " (" + rptItem.getVariant() + ")");
                    } else {
                        data.setField1(rptItem.getProduct());
                    }
                    // field2 carries the product code beneath the name built above.
                    data.setField2(rptItem.getProductCode());
                    // Quantity is wrapped with BigDecimal.valueOf so the same two-decimal
                    // formatter used for amounts can print it.
                    data.setField4(ValueFormatter.convertTo2DecimalString(rptActivity, BigDecimal.valueOf(rptItem.getQuantity())));
                    list.add(data);
                }
            }
            for (VU_RPT_INV_ProductStock productStock : productStockList) {
                ReportDataExport reportDataExport = new ReportDataExport();
                reportDataExport.setColumn1Name("Product Name");
                reportDataExport.setColumn2Name("Stock In Hand");
                // The export differs from the screen: column1 joins product and code, e.g. 'Shirt
                // (SH01)', the variant is not shown, and the quantity is written raw with
                // String.valueOf instead of through the formatter.
                reportDataExport.setColumn1Value(productStock.getProduct() + " (" + productStock.getProductCode() + ")");
                reportDataExport.setColumn2Value(String.valueOf(productStock.getQuantity()));
                reportDataExport.setColumn1IsRightAligned(false);
                reportDataExport.setColumn2IsRightAligned(true);
                reportDataExport.setColumn3IsRightAligned(false);
                reportDataExport.setColumn4IsRightAligned(false);
                reportDataExport.setColumn5IsRightAligned(false);
                dataList.add(reportDataExport);
            }
            ReportDataAdapter adapter = new ReportDataAdapter(list, dataList);
            recyclerView.setLayoutManager(new LinearLayoutManager(rptActivity));
            recyclerView.setAdapter(adapter);
            rptActivity.setDataList(dataList);
            // Tells the activity whether to show its empty-state layout; it receives true when at
            // least one export row exists.
            rptActivity.showOrHideEmptyLayout(!dataList.isEmpty());
        }
        return isChartGenerated;
    }

    /**
     * Returns up to ten rows with the lowest stock. It sorts the caller's list in place by
     * ascending quantity, so the caller sees the new order afterwards, and then copies the first
     * min(size, 10) entries. For example, fifteen rows give ten and four rows give all four.
     */
    private static ArrayList<VU_RPT_INV_ProductStock> filterData(ArrayList<VU_RPT_INV_ProductStock> sourceList) {

        ArrayList<VU_RPT_INV_ProductStock> filteredList = new ArrayList<>();
        int itemsCount;
        Collections.sort(sourceList, Comparator.comparingDouble(VU_RPT_INV_ProductStock::getQuantity));
        // Caps the count at ten: sizes from 0 to 10 pass through unchanged, and anything larger is
        // cut to 10.
        itemsCount = sourceList.size() > 10 ? 10 : sourceList.size();

        for (int index = 0; index < itemsCount; index++) {
            filteredList.add(sourceList.get(index));
        }

        return filteredList;
    }


    /**
     * Fills the wallet balance screen from the available loyalty amount of each customer. The date
     * arguments are not passed to the query. Rows named 'Anonymous Customer', in any letter case,
     * are left out of the chart, the table and the export. It returns false when the chart query
     * is empty or no RecyclerView is passed, and true otherwise.
     */
    public static boolean generateWalletAmtByCustomerReport(final ReportActivity rptActivity, final BarChart barChart, final RecyclerView recyclerView, final String fromDate, final String toDate) {

        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> amountList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            BigDecimal totalWalletAmount = BigDecimal.ZERO;

            // The chart reads the balance list once; a null or empty list ends the method with
            // false before the table is built.
            ArrayList<VU_CRM_LoyaltyPointsCustomer> availableAmtList = BL_RPT_Management.getRptAvailableLoyaltyPoints(rptActivity);
            if (availableAmtList == null || availableAmtList.isEmpty()) {
                return false;
            }
            for (VU_CRM_LoyaltyPointsCustomer walletAmount : availableAmtList) {
                // equalsIgnoreCase is used, so 'ANONYMOUS CUSTOMER' is skipped as well.
                if (walletAmount.CustomerName.equalsIgnoreCase("Anonymous Customer")) {
                    continue;
                }
                // The skipped anonymous balance is also kept out of this running sum.
                totalWalletAmount = totalWalletAmount.add(walletAmount.AvailableAmount);
                walletAmount.AvailableAmount.intValue();
                // Zero balances get no bar but still appear in the table and the export. The test
                // is made on the float value, so 0.00 is dropped and 0.01 is kept.
                if (walletAmount.AvailableAmount.floatValue() != 0) {
                    labelList.add(walletAmount.CustomerName);
                    amountList.add(walletAmount.AvailableAmount.floatValue());
                }
            }
            // The chart title comes from the rpt_product_amt_by_cus resource string.
            ChartHelper.generateBarChart(rptActivity, barChart, labelList, amountList, rptActivity.getResources().getString(R.string.rpt_product_amt_by_cus));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
            // Sets the View scrollbar fade delay to 2 ms.
            barChart.setScrollBarDefaultDelayBeforeFade(2);
        }
        if (recyclerView != null) {

            // The table queries the balances again rather than reusing the chart's list.
            ArrayList<VU_CRM_LoyaltyPointsCustomer> availableAmtList = BL_RPT_Management.getRptAvailableLoyaltyPoints(rptActivity);
            final ArrayList<ReportData> list = new ArrayList<>();
            if (availableAmtList != null && !availableAmtList.isEmpty()) {
                for (VU_CRM_LoyaltyPointsCustomer rptItem : availableAmtList) {
                    if (rptItem.CustomerName.equalsIgnoreCase("Anonymous Customer")) {
                        continue;
                    }
                    ReportData data = new ReportData();
                    data.setField1(rptItem.CustomerName);
                    // field2 carries the loyalty type and field4 the available amount as currency.
                    data.setField2(rptItem.LoyaltyType);
                    data.setField4(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.AvailableAmount));
                    list.add(data);
                }
            }
            for (VU_CRM_LoyaltyPointsCustomer walletAmount : availableAmtList) {
                if (walletAmount.CustomerName.equalsIgnoreCase("Anonymous Customer")) {
                    continue;
                }
                // The export carries all five columns: customer name, loyalty type, earned amount,
                // redeemed amount and available amount, each amount formatted as currency.
                ReportDataExport reportDataExport = new ReportDataExport();
                reportDataExport.setColumn1Name("Customer Name");
                reportDataExport.setColumn2Name("Loyalty type");
                reportDataExport.setColumn3Name("Earned Amount");
                reportDataExport.setColumn4Name("Redeemed Amount");
                reportDataExport.setColumn5Name("Available Amount");
                reportDataExport.setColumn1Value(walletAmount.CustomerName);
                reportDataExport.setColumn2Value(walletAmount.LoyaltyType);
                reportDataExport.setColumn3Value(ValueFormatter.convertToCurrencyString(rptActivity, walletAmount.AmountEarned));
                reportDataExport.setColumn4Value(ValueFormatter.convertToCurrencyString(rptActivity, walletAmount.AmountRedeemed));
                reportDataExport.setColumn5Value(ValueFormatter.convertToCurrencyString(rptActivity, walletAmount.AvailableAmount));
                // The alignment flags mark columns 2 and 3 as right-aligned and columns 1, 4 and 5
                // as left-aligned.
                reportDataExport.setColumn1IsRightAligned(false);
                reportDataExport.setColumn2IsRightAligned(true);
                reportDataExport.setColumn3IsRightAligned(true);
                reportDataExport.setColumn4IsRightAligned(false);
                reportDataExport.setColumn5IsRightAligned(false);
                dataList.add(reportDataExport);
            }
            ReportDataAdapter adapter = new ReportDataAdapter(list, dataList);
            recyclerView.setLayoutManager(new LinearLayoutManager(rptActivity));
            recyclerView.setAdapter(adapter);
            rptActivity.setDataList(dataList);
            return true;
        }
        return false;
    }

    /**
     * Fills the sales summary screen. The chart shows two bars, paid against due, taken from the
     * first summary row only, while the table and export list each invoice in the range. It
     * returns false when no RecyclerView is passed or the chart query is empty.
     */
    public static boolean generateSalesSummaryReport(final ReportActivity rptActivity, final BarChart barChart, final RecyclerView recyclerView, final String fromDate, final String toDate) {

        ArrayList<ReportDataExport> dataList = new ArrayList<>();

        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> amountList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            // The chart uses a summary query that is separate from the invoice list the table
            // reads.
            ArrayList<VU_RPT_SAL_SalesSummary> salesSummaryList = BL_RPT_Management.getRptSalesSummaryData4Graph(rptActivity, fromDate, toDate, null);
            if (salesSummaryList == null || salesSummaryList.isEmpty()) {
                return false;
            }
            // Only element 0 is charted, and any further rows are not shown. For example, paid 800
            // and due 200 give two bars of 800 and 200.
            VU_RPT_SAL_SalesSummary salesSummary = salesSummaryList.get(0);
            labelList.add("Paid Amount");
            labelList.add("Due Amount");
            amountList.add(salesSummary.getPaidAmount().floatValue());
            amountList.add(salesSummary.getDueAmount().floatValue());
            ChartHelper.generateBarChart(rptActivity, barChart, labelList, amountList, rptActivity.getResources().getString(R.string.rpt_sales_summary));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (recyclerView != null) {

            // The table uses an invoice-level query, not the summary row the chart used, so the
            // two views can be filled independently.
            ArrayList<VU_SAL_SalesInvoice> salesInvoiceList = BL_RPT_Management.getRptSalesSummaryData4Report(rptActivity, fromDate, toDate, null);
            final ArrayList<ReportData> list = new ArrayList<>();
            if (salesInvoiceList != null && !salesInvoiceList.isEmpty()) {
                for (VU_SAL_SalesInvoice rptItem : salesInvoiceList) {
                    ReportData data = new ReportData();
                    data.setField1(rptItem.getSalesInvoiceNo());
                    // The on-screen date uses formatPrintDate.
                    data.setField2(ValueFormatter.formatPrintDate(rptItem.getInvoiceDate()));
                    // Placeholder mobile numbers mark walk-in customers whose name is not shown
                    data.setField3(((ValidationHelper.isNullOrEmpty(rptItem.getCustomerMobile())) || (rptItem.getCustomerMobile().equals("0000000000") || rptItem.getCustomerMobile().equals("1111111111"))) ? "" : rptItem.getCustomerName());
                    // field4 holds the net receivable and field5 the amount paid, both as currency
                    // text.
                    data.setField4(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.getNetReceivable()));
                    data.setField5(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.getTotalPaid()));
                    list.add(data);
                }
            }
            // Export rows show the customer name and mobile exactly as stored, without the
            // blanking applied on screen, and use formatDate instead of formatPrintDate for the
            // date. A null result is swapped for an empty list so the loop is skipped.
            for (VU_SAL_SalesInvoice rptItem : salesInvoiceList != null ? salesInvoiceList : new ArrayList<VU_SAL_SalesInvoice>()) {
                ReportDataExport reportDataExport = new ReportDataExport();
                reportDataExport.setColumn1Name("Bill No");
                reportDataExport.setColumn2Name("Sub Total");
                reportDataExport.setColumn3Name("Customer Name");
                reportDataExport.setColumn4Name("Customer Mobile");
                reportDataExport.setColumn5Name("Bill Date");
                reportDataExport.setColumn1Value(rptItem.getSalesInvoiceNo());
                reportDataExport.setColumn2Value(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.getNetReceivable()));
                reportDataExport.setColumn3Value(rptItem.getCustomerName());
                reportDataExport.setColumn4Value(rptItem.getCustomerMobile());
                reportDataExport.setColumn5Value(ValueFormatter.formatDate(rptItem.getInvoiceDate()));
                // Bill number and sub total are flagged right-aligned; name, mobile and date are
                // flagged left-aligned.
                reportDataExport.setColumn1IsRightAligned(true);
                reportDataExport.setColumn2IsRightAligned(true);
                reportDataExport.setColumn3IsRightAligned(false);
                reportDataExport.setColumn4IsRightAligned(false);
                reportDataExport.setColumn5IsRightAligned(false);
                dataList.add(reportDataExport);
            }
            ReportDataAdapter adapter = new ReportDataAdapter(list, dataList);
            recyclerView.setLayoutManager(new LinearLayoutManager(rptActivity));
            recyclerView.setAdapter(adapter);
            rptActivity.setDataList(dataList);
            return true;
        }
        return false;
    }

/*
 * Static helpers that build chart and table views for the sales, payment, customer,
 * expense and product reports.
 */


    public static boolean generateHourlySalesReport(ReportActivity mContext, BarChart barChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        // Fills the hourly sales screen with one bar and one row per interval returned for the
        // range. The interval text serves as bar label and column1, the bill count goes to field2
        // followed by the bill_created string, and the amount is shown as currency. It returns
        // false when the chart query is empty or no RecyclerView is passed.
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        if (null != barChart) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();

            // The chart and the table each run the same hourly query; this copy is used only for
            // bar labels and heights.
            ArrayList<VU_RPT_SAL_HourlySales> dataMap = BL_RPT_Management.getRptHourlySalesData4Graph(mContext, startDate, endDate, null);
            if (null == dataMap || dataMap.isEmpty()) {
                return false;
            }
            for (VU_RPT_SAL_HourlySales rptHourlySales : dataMap) {
                labels.add(rptHourlySales.getInterval());
                yValues.add(rptHourlySales.getAmount().floatValue());
            }

            ChartHelper.generateBarChart(mContext, barChart, labels, yValues, mContext.getResources().getString(R.string.rpt_hourly_sales));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (null != rptRvRpt) {
            // The table's own query result is reused for the export loop below, so screen rows and
            // export rows match one to one.
            ArrayList<VU_RPT_SAL_HourlySales> rptHourlySalesData4Graph = BL_RPT_Management.getRptHourlySalesData4Graph(mContext, startDate, endDate, null);
            ArrayList<ReportData> rptHourlySalesDataList = new ArrayList<>();
            if (null != rptHourlySalesData4Graph && !rptHourlySalesData4Graph.isEmpty()) {
                for (VU_RPT_SAL_HourlySales rptHourlySales : rptHourlySalesData4Graph) {
                    ReportData rptDailySalesData = new ReportData();
                    rptDailySalesData.setField1(rptHourlySales.getInterval());
                    // A count of 4, for example, yields '4 ' followed by the localized
                    // bill_created text.
                    rptDailySalesData.setField2(rptHourlySales.getCount() + " " + mContext.getString(R.string.bill_created));
                    rptDailySalesData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptHourlySales.getAmount()));
                    rptHourlySalesDataList.add(rptDailySalesData);
                }
            }
            for (VU_RPT_SAL_HourlySales rptHourlySales : rptHourlySalesData4Graph) {
                ReportDataExport rptDailySalesDataExport = new ReportDataExport();
                rptDailySalesDataExport.setColumn1Name("Interval");
                rptDailySalesDataExport.setColumn2Name("No Of Bills");
                rptDailySalesDataExport.setColumn3Name("Amount");
                rptDailySalesDataExport.setColumn1Value(rptHourlySales.getInterval());
                // The count is exported as plain text through String.valueOf, and only the amount
                // is currency-formatted.
                rptDailySalesDataExport.setColumn2Value(String.valueOf(rptHourlySales.getCount()));
                rptDailySalesDataExport.setColumn3Value(ValueFormatter.convertToCurrencyString(mContext, rptHourlySales.getAmount()));
                rptDailySalesDataExport.setColumn1IsRightAligned(false);
                rptDailySalesDataExport.setColumn2IsRightAligned(true);
                rptDailySalesDataExport.setColumn3IsRightAligned(true);
                rptDailySalesDataExport.setColumn4IsRightAligned(false);
                rptDailySalesDataExport.setColumn5IsRightAligned(false);
                dataList.add(rptDailySalesDataExport);
            }
            ReportDataAdapter dailySalesRvAdapter = new ReportDataAdapter(rptHourlySalesDataList, dataList);
            rptRvRpt.setLayoutManager(new LinearLayoutManager(mContext));
            rptRvRpt.setAdapter(dailySalesRvAdapter);
            mContext.setDataList(dataList);
            return true;
        }
        return false;
    }

    /**
     * Fills the payment mode screen. Unlike the other chart reports, the query runs once, before
     * either view is checked, and both branches share its list. It returns false when a chart is
     * passed and the list is empty, or when no RecyclerView is passed; otherwise it returns true.
     */
    public static boolean generateDailySalesByPaymentModeReport(ReportActivity mContext, BarChart barChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        ArrayList<VU_RPT_SAL_PaymentSummary> dataMap = BL_RPT_Management.getRptDailySalesByPaymentMode(mContext, startDate, endDate, null);
        if (null != barChart) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            BigDecimal totalSales = BigDecimal.ZERO;
            // An empty list ends the method here only when a chart was passed; a table-only call
            // continues and can return true with no rows.
            if (null == dataMap || dataMap.isEmpty()) {
                return false;
            }
            for (VU_RPT_SAL_PaymentSummary rptPaySummary : dataMap) {
                // Each mode adds one bar labeled with its payment mode and sized by its amount.
                totalSales = totalSales.add(rptPaySummary.getAmount());
                rptPaySummary.getNoOfInvoices();
                labels.add(rptPaySummary.getPaymentMode());
                yValues.add(rptPaySummary.getAmount().floatValue());
            }
            ChartHelper.generateBarChart(mContext, barChart, labels, yValues, mContext.getResources().getString(R.string.rpt_payment_summary));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
            barChart.setScrollBarDefaultDelayBeforeFade(2);
        }
        if (null != rptRvRpt) {
            ArrayList<ReportData> rptPaySummaryDataList = new ArrayList<>();
            // Display rows are built only for a non-empty list. For example, mode Cash with 12
            // invoices gives field2 '12 ' followed by the bill_created text.
            if (null != dataMap && !dataMap.isEmpty()) {
                for (VU_RPT_SAL_PaymentSummary rptPaySummary : dataMap) {
                    ReportData rptPaySummaryData = new ReportData();
                    rptPaySummaryData.setField1(rptPaySummary.getPaymentMode());
                    rptPaySummaryData.setField2(rptPaySummary.getNoOfInvoices() + " " + mContext.getString(R.string.bill_created));
                    rptPaySummaryData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptPaySummary.getAmount()));
                    rptPaySummaryDataList.add(rptPaySummaryData);
                }
            }
            // Export columns are the mode, the amount as currency and the invoice count as plain
            // text; columns 2 and 3 are flagged right-aligned.
            for (VU_RPT_SAL_PaymentSummary rptPaySummary : dataMap) {
                ReportDataExport rptPaySummaryDataExport = new ReportDataExport();
                rptPaySummaryDataExport.setColumn1Name("Payment Mode");
                rptPaySummaryDataExport.setColumn2Name("Amount");
                rptPaySummaryDataExport.setColumn3Name("No Of Bills");
                rptPaySummaryDataExport.setColumn1Value(rptPaySummary.getPaymentMode());
                rptPaySummaryDataExport.setColumn2Value(ValueFormatter.convertToCurrencyString(mContext, rptPaySummary.getAmount()));
                rptPaySummaryDataExport.setColumn3Value(String.valueOf(rptPaySummary.getNoOfInvoices()));
                rptPaySummaryDataExport.setColumn1IsRightAligned(false);
                rptPaySummaryDataExport.setColumn2IsRightAligned(true);
                rptPaySummaryDataExport.setColumn3IsRightAligned(true);
                rptPaySummaryDataExport.setColumn4IsRightAligned(false);
                rptPaySummaryDataExport.setColumn5IsRightAligned(false);
                dataList.add(rptPaySummaryDataExport);
            }
            // Both lists are handed to the adapter and the export list to the activity before the
            // method returns true.
            ReportDataAdapter dailySalesRvAdapter = new ReportDataAdapter(rptPaySummaryDataList, dataList);
            rptRvRpt.setLayoutManager(new LinearLayoutManager(mContext));
            rptRvRpt.setAdapter(dailySalesRvAdapter);
            mContext.setDataList(dataList);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Fills the top customers screen: one bar per customer sized by total amount, and one row per
     * customer with invoice count and amount. It returns false when the chart query is empty or no
     * RecyclerView is passed. This method neither sorts nor limits the rows, so they appear in the
     * order the query returns them.
     */
    public static boolean generateTopCustomerReport(ReportActivity mContext, BarChart barChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        if (null != barChart) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<VU_RPT_SAL_TopCustomers> dataMap = BL_RPT_Management.getRptTopCustomerData4Graph(mContext, startDate, endDate, null);
            // An empty chart query ends the method before any table work.
            if (null == dataMap || dataMap.isEmpty()) {
                return false;
            }
            for (VU_RPT_SAL_TopCustomers rptTopCustomers : dataMap) {
                labels.add(rptTopCustomers.getCustomerName());
                yValues.add(rptTopCustomers.getTotalAmount().floatValue());
            }
            ChartHelper.generateBarChart(mContext, barChart, labels, yValues, mContext.getResources().getString(R.string.rpt_top_customers));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (null != rptRvRpt) {
            ArrayList<ReportData> rptTopCustomersDataList = new ArrayList<>();
            // A second query for the table, independent of the chart branch.
            ArrayList<VU_RPT_SAL_TopCustomers> rptTopCustomerData4Graph = BL_RPT_Management.getRptTopCustomerData4Graph(mContext, startDate, endDate, null);
            if (null != rptTopCustomerData4Graph && !rptTopCustomerData4Graph.isEmpty()) {
                for (VU_RPT_SAL_TopCustomers rptTopCustomers : rptTopCustomerData4Graph) {
                    ReportData rptTopCustomersData = new ReportData();
                    rptTopCustomersData.setField1(rptTopCustomers.getCustomerName());
                    // field2 reads as the invoice count, a space, and the bill_created string.
                    rptTopCustomersData.setField2(rptTopCustomers.getNoOfInvoice() + " " + mContext.getString(R.string.bill_created));
                    rptTopCustomersData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptTopCustomers.getTotalAmount()));
                    rptTopCustomersDataList.add(rptTopCustomersData);
                }
            }
            // The export orders its columns as name, amount and bill count, which differs from the
            // screen's count-then-amount layout.
            for (VU_RPT_SAL_TopCustomers rptTopCustomers : rptTopCustomerData4Graph) {
                ReportDataExport rptDailySalesDataExport = new ReportDataExport();
                rptDailySalesDataExport.setColumn1Name("Customer Name");
                rptDailySalesDataExport.setColumn2Name("Amount");
                rptDailySalesDataExport.setColumn3Name("No Of Bills");
                rptDailySalesDataExport.setColumn1Value(rptTopCustomers.getCustomerName());
                rptDailySalesDataExport.setColumn2Value(ValueFormatter.convertToCurrencyString(mContext, rptTopCustomers.getTotalAmount()));
                rptDailySalesDataExport.setColumn3Value(String.valueOf(rptTopCustomers.getNoOfInvoice()));
                rptDailySalesDataExport.setColumn1IsRightAligned(false);
                rptDailySalesDataExport.setColumn2IsRightAligned(true);
                rptDailySalesDataExport.setColumn3IsRightAligned(true);
                rptDailySalesDataExport.setColumn4IsRightAligned(false);
                rptDailySalesDataExport.setColumn5IsRightAligned(false);
                dataList.add(rptDailySalesDataExport);
            }
            ReportDataAdapter dailySalesRvAdapter = new ReportDataAdapter(rptTopCustomersDataList, dataList);
            rptRvRpt.setLayoutManager(new LinearLayoutManager(mContext));
            rptRvRpt.setAdapter(dailySalesRvAdapter);
            mContext.setDataList(dataList);
            return true;
        }
        return false;
    }

    /**
     * Fills the monthly sales trend on a LineChart. Each row's month number picks its name from
     * Constants.MONTHS and is joined with the year, and that same label is used for the chart, the
     * table and the export. It returns true only when a RecyclerView is passed and the table query
     * has rows; the export rows are built inside that check.
     */
    public static boolean generateSalesTrendReport(ReportActivity mContext, LineChart lineChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        if (null != lineChart) {
            lineChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<VU_RPT_SAL_SalesTrend> dataMap = BL_RPT_Management.getRptSalesTrendData4Graph(mContext, startDate, endDate, null);
            if (null == dataMap || dataMap.isEmpty()) {
                return false;
            }
            for (VU_RPT_SAL_SalesTrend rptSalesTrend : dataMap) {
                // Month numbers are 1-based: month 1 reads MONTHS[0] and month 12 reads
                // MONTHS[11], so the query must return months in the range 1 to 12.
                labels.add(Constants.MONTHS[rptSalesTrend.getMonth() - 1] + " " + rptSalesTrend.getYear());
                yValues.add(rptSalesTrend.getTotalAmount().floatValue());
            }
            // Points are plotted in query order, so the line follows the order in which the rows
            // arrive.
            ChartHelper.generateLineChart(mContext, lineChart, labels, yValues, mContext.getResources().getString(R.string.rpt_sales_trend));
            lineChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (null != rptRvRpt) {
            ArrayList<ReportData> rptSalesTrendDataList = new ArrayList<>();
            // The table runs the trend query again; with no rows the method returns false and the
            // RecyclerView is left untouched.
            ArrayList<VU_RPT_SAL_SalesTrend> rptSalesTrendData = BL_RPT_Management.getRptSalesTrendData4Graph(mContext, startDate, endDate, null);
            if (null != rptSalesTrendData && !rptSalesTrendData.isEmpty()) {
                for (VU_RPT_SAL_SalesTrend rptSalesTrend : rptSalesTrendData) {
                    ReportData rptSalesTrendData1 = new ReportData();
                    rptSalesTrendData1.setField1(Constants.MONTHS[rptSalesTrend.getMonth() - 1] + " " + rptSalesTrend.getYear());
                    rptSalesTrendData1.setField2(rptSalesTrend.getNoOfInvoice() + " " + mContext.getString(R.string.bill_created));
                    rptSalesTrendData1.setField4(ValueFormatter.convertToCurrencyString(mContext, rptSalesTrend.getTotalAmount()));
                    rptSalesTrendDataList.add(rptSalesTrendData1);
                }
                // Export rows are built only in the non-empty case, so setDataList is not called
                // for an empty range.
                for (VU_RPT_SAL_SalesTrend rptSalesTrend : rptSalesTrendData) {
                    ReportDataExport rptDailySalesDataExport = new ReportDataExport();
                    rptDailySalesDataExport.setColumn1Name("Month Name");
                    rptDailySalesDataExport.setColumn2Name("No Of Bills");
                    rptDailySalesDataExport.setColumn3Name("Amount");
                    rptDailySalesDataExport.setColumn1Value(Constants.MONTHS[rptSalesTrend.getMonth() - 1] + " " + rptSalesTrend.getYear());
                    rptDailySalesDataExport.setColumn2Value(String.valueOf(rptSalesTrend.getNoOfInvoice()));
                    rptDailySalesDataExport.setColumn3Value(ValueFormatter.convertToCurrencyString(mContext, rptSalesTrend.getTotalAmount()));
                    rptDailySalesDataExport.setColumn1IsRightAligned(false);
                    rptDailySalesDataExport.setColumn2IsRightAligned(true);
                    rptDailySalesDataExport.setColumn3IsRightAligned(true);
                    rptDailySalesDataExport.setColumn4IsRightAligned(false);
                    rptDailySalesDataExport.setColumn5IsRightAligned(false);
                    dataList.add(rptDailySalesDataExport);
                }
                ReportDataAdapter dailySalesRvAdapter = new ReportDataAdapter(rptSalesTrendDataList, dataList);
                rptRvRpt.setLayoutManager(new LinearLayoutManager(mContext));
                rptRvRpt.setAdapter(dailySalesRvAdapter);
                mContext.setDataList(dataList);
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the top expenses screen grouped by ledger: one bar per ledger sized by expense amount,
     * and one row per ledger with the expense count and amount. It returns false when the chart
     * query is empty or no RecyclerView is passed.
     */
    public static boolean generateTopExpenseReport(ReportActivity mContext, BarChart barChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        if (null != barChart) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<VU_RPT_ACC_TopExpenses> dataMap = BL_RPT_Management.getRptTopExpenseData4Graph(mContext, startDate, endDate, null);
            if (null == dataMap || dataMap.isEmpty()) {
                return false;
            }
            for (VU_RPT_ACC_TopExpenses rptTopExpenses : dataMap) {
                labels.add(rptTopExpenses.getLedger());
                yValues.add(rptTopExpenses.getExpenseAmount().floatValue());
            }
            ChartHelper.generateBarChart(mContext, barChart, labels, yValues, mContext.getResources().getString(R.string.rpt_top_expenses));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (null != rptRvRpt) {
            ArrayList<ReportData> rptTopExpenseDataList = new ArrayList<>();
            // The table re-queries instead of sharing the chart's list.
            ArrayList<VU_RPT_ACC_TopExpenses> dataMap = BL_RPT_Management.getRptTopExpenseData4Graph(mContext, startDate, endDate, null);
            if (null != dataMap && !dataMap.isEmpty()) {
                for (VU_RPT_ACC_TopExpenses rptTopExpenses : dataMap) {
                    ReportData rptTopExpenseData = new ReportData();
                    rptTopExpenseData.setField1(rptTopExpenses.getLedger());
                    // Uses bill_created_expenses rather than bill_created as the suffix after the
                    // count.
                    rptTopExpenseData.setField2(rptTopExpenses.getCount() + " " + mContext.getString(R.string.bill_created_expenses));
                    rptTopExpenseData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptTopExpenses.getExpenseAmount()));
                    rptTopExpenseDataList.add(rptTopExpenseData);
                }
            }
            // The ledger is exported under the heading Category, and count and amount are flagged
            // right-aligned.
            for (VU_RPT_ACC_TopExpenses rptTopExpenses : dataMap) {
                ReportDataExport rptDailySalesDataExport = new ReportDataExport();
                rptDailySalesDataExport.setColumn1Name("Category");
                rptDailySalesDataExport.setColumn2Name("No Of Expenses");
                rptDailySalesDataExport.setColumn3Name("Amount");
                rptDailySalesDataExport.setColumn1Value(rptTopExpenses.getLedger());
                rptDailySalesDataExport.setColumn2Value(String.valueOf(rptTopExpenses.getCount()));
                rptDailySalesDataExport.setColumn3Value(ValueFormatter.convertToCurrencyString(mContext, rptTopExpenses.getExpenseAmount()));
                rptDailySalesDataExport.setColumn1IsRightAligned(false);
                rptDailySalesDataExport.setColumn2IsRightAligned(true);
                rptDailySalesDataExport.setColumn3IsRightAligned(true);
                rptDailySalesDataExport.setColumn4IsRightAligned(false);
                rptDailySalesDataExport.setColumn5IsRightAligned(false);
                dataList.add(rptDailySalesDataExport);
            }
            ReportDataAdapter dailySalesRvAdapter = new ReportDataAdapter(rptTopExpenseDataList, dataList);
            rptRvRpt.setLayoutManager(new LinearLayoutManager(mContext));
            rptRvRpt.setAdapter(dailySalesRvAdapter);
            mContext.setDataList(dataList);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Fills the top products screen, leaving out the categories returned by the two lookups below.
     * Bars are sized by quantity sold, not by amount, while rows show the quantity with its unit
     * and the amount. It returns false when the chart query is empty or no RecyclerView is passed.
     */
    public static boolean generateTopProductReport(ReportActivity mContext, BarChart barChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        // Both category lookups run before either view is checked, so they run even when only one
        // view is passed.
        INV_ProductCategory rptPackagingandDeliveryCategory = BL_RPT_Management.getRptPackagingandDeliveryCategory(mContext, true, null);
        INV_ProductCategory rptPackagingandDeliveryCategory1 = BL_RPT_Management.getRptPackagingandDeliveryCategory(mContext, false, null);
        // An install without the charge categories has nothing to leave out.
        String packagingCategoryID = rptPackagingandDeliveryCategory == null ? null : rptPackagingandDeliveryCategory.getCategoryID();
        String deliveryCategoryID = rptPackagingandDeliveryCategory1 == null ? null : rptPackagingandDeliveryCategory1.getCategoryID();
        if (null != barChart) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            // Both category ids are passed to the query; each is null when its lookup found
            // nothing.
            ArrayList<VU_RPT_SAL_TopProducts> dataMap = BL_RPT_Management.getRptTopProductData4Graph(mContext, startDate, endDate, packagingCategoryID, deliveryCategoryID, null);
            if (null == dataMap || dataMap.isEmpty()) {
                return false;
            }
            for (VU_RPT_SAL_TopProducts rptTopProduct : dataMap) {
                labels.add(rptTopProduct.getProduct());
                // NoOfSold becomes a Float bar height, e.g. 25 sold gives 25.0f.
                yValues.add(Float.valueOf(rptTopProduct.getNoOfSold()));
            }
            ChartHelper.generateBarChart(mContext, barChart, labels, yValues, mContext.getResources().getString(R.string.rpt_top_products));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (null != rptRvRpt) {
            ArrayList<ReportData> rptTopProductDataList = new ArrayList<>();
            ArrayList<VU_RPT_SAL_TopProducts> dataMap = BL_RPT_Management.getRptTopProductData4Graph(mContext, startDate, endDate, packagingCategoryID, deliveryCategoryID, null);
            if (null != dataMap && !dataMap.isEmpty()) {
                for (VU_RPT_SAL_TopProducts rptTopProduct : dataMap) {
                    ReportData rptTopProductData = new ReportData();
                    rptTopProductData.setField1(rptTopProduct.getProduct());
                    // With 25 sold and unit kg, for example, field2 reads '25 kg ' followed by the
                    // localized sold text.
                    rptTopProductData.setField2(rptTopProduct.getNoOfSold() + " " + rptTopProduct.getUnit() + " " + mContext.getString(R.string.sold));
                    rptTopProductData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptTopProduct.getTotalAmount()));
                    rptTopProductDataList.add(rptTopProductData);
                }
            }
            // Export columns are product, amount as currency and quantity sold as plain text.
            for (VU_RPT_SAL_TopProducts rptTopProducts : dataMap) {
                ReportDataExport rptDailySalesDataExport = new ReportDataExport();
                rptDailySalesDataExport.setColumn1Name("Product Name");
                rptDailySalesDataExport.setColumn2Name("Amount");
                rptDailySalesDataExport.setColumn3Name("No Of Quantity Sold");
                rptDailySalesDataExport.setColumn1Value(rptTopProducts.getProduct());
                rptDailySalesDataExport.setColumn2Value(ValueFormatter.convertToCurrencyString(mContext, rptTopProducts.getTotalAmount()));
                rptDailySalesDataExport.setColumn3Value(String.valueOf(rptTopProducts.getNoOfSold()));
                rptDailySalesDataExport.setColumn1IsRightAligned(false);
                rptDailySalesDataExport.setColumn2IsRightAligned(true);
                rptDailySalesDataExport.setColumn3IsRightAligned(true);
                rptDailySalesDataExport.setColumn4IsRightAligned(false);
                rptDailySalesDataExport.setColumn5IsRightAligned(false);
                dataList.add(rptDailySalesDataExport);
            }
            ReportDataAdapter reportAdapter = new ReportDataAdapter(rptTopProductDataList, dataList);
            rptRvRpt.setLayoutManager(new LinearLayoutManager(mContext));
            rptRvRpt.setAdapter(reportAdapter);
            mContext.setDataList(dataList);
            return true;
        }
        return false;
    }

    public static String generateEndOfDayReport(Context context, String jBReportTemplate, Date selectedDate){
        // A new map is made per call, so values from an earlier date cannot leak into this report,
        // and the readers see only what this call stores.
        reportLabelAndValues = new HashMap<>();
        SecurityContext sCtx = new SecurityContext(context);
        ArrayList<String> saleItems = new ArrayList<>();
        ArrayList<String> returnItems = new ArrayList<>();
        ArrayList<String> expenseItems = new ArrayList<>();
        ArrayList<String> paymentCollections = new ArrayList<>();
        ArrayList<String> expensesPaymentLines = new ArrayList<>();

        BigDecimal totalSaleGross = BigDecimal.ZERO;
        BigDecimal totalSaleDiscount = BigDecimal.ZERO;

        BigDecimal returnGross = BigDecimal.ZERO;
        BigDecimal returnDiscount = BigDecimal.ZERO;

        BigDecimal totalExpensesDue = BigDecimal.ZERO;
        BigDecimal totalExpensesGross = BigDecimal.ZERO;
        BigDecimal totalNetExpenses = BigDecimal.ZERO;
        BigDecimal totalExpensesRounding = BigDecimal.ZERO;

        String branchName = "";
        String startHour = "";
        String endHour = "";

        // Branch details come from the org-branch id that the application context holds for the
        // current user.
        UMX_UserOrgBranch umxUserOrgBranch = BL_RPT_Management.getRptBranchDetailsFromUserOrgID(context,JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);

        // Missing business hours fall back to 00:00:00 and 23:59:59. Without a branch record both
        // hours stay empty, so the window strings become the date followed by a single space.
        if(umxUserOrgBranch != null){
            branchName = umxUserOrgBranch.getBranchName();
            startHour = umxUserOrgBranch.getBusinessHrsStart();
            endHour = umxUserOrgBranch.getBusinessHrsEnd();
            startHour = ValidationHelper.isNullOrEmpty(startHour) ? "00:00:00" : startHour;
            endHour = ValidationHelper.isNullOrEmpty(endHour) ? "23:59:59" : endHour;
        }

        // nextDay is the selected instant plus 86,400,000 ms (1000 × 60 × 60 × 24), a product that
        // still fits in an int before it is added to the long time value.
        Date nextDay = new Date();
        nextDay.setTime(selectedDate.getTime() + (1000 * 60 * 60 * 24));

        String startDateTime = ValueFormatter.formatDate(selectedDate) + " " +  startHour;
        // The window opens on the selected date at startHour. It closes at endHour on the selected
        // date when ValueFormatter.validTodayTime(startHour, endHour) is true, and on nextDay
        // otherwise. For example, with validTodayTime false and hours 18:00:00 to 02:00:00, the
        // end string is nextDay's date plus ' 02:00:00'.
        String endDateTime = ValueFormatter.formatDate(ValueFormatter.validTodayTime(startHour, endHour) ? selectedDate : nextDay) + " " +  endHour;

        // Every end-of-day query below receives the same start, end and createdBy values, so all
        // sections describe one window and one creator filter.
        String createdBy = BL_RPT_Management.getCreatedByForEOD();
        String templateContent = readTemplate(context, jBReportTemplate);

        // An empty cash figure is stored as '0'. replaceTemplateContentLabelWithValues skips empty
        // values and would otherwise leave the @CashCollected@ label visible in the HTML.
        String cashCollected = BL_RPT_Management.getRptEODCashCollected(startDateTime, endDateTime, createdBy, null);
        reportLabelAndValues.put("@CashCollected@", (ValidationHelper.isNullOrEmpty(cashCollected) ? "0" : cashCollected));
        reportLabelAndValues.put("@BranchName@", umxUserOrgBranch != null ? branchName : "");
        reportLabelAndValues.put("@Date@", ValueFormatter.formatPrintDate(selectedDate));
        // The generated-by text uses the logged-in user and the current time, not the report date.
        reportLabelAndValues.put("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context, sCtx.getLoggedUserID(), new Date()));


        // generatedReport stays null when the template could not be read. Each later use checks
        // for null, and the method then returns null even for a day with data.
        String generatedReport = null;
        if (templateContent != null) {
            // Header labels are filled now, while the map holds only header values. Each later
            // fragment gets its own substitution pass.
            generatedReport = replaceTemplateContentLabelWithValues(templateContent, reportLabelAndValues);
            // The subtitle is not in the map, so it is replaced directly with a localized string.
            generatedReport = generatedReport.replace("@EndOfDaySubtitle@", context.getString(R.string.template_subtitle_end_of_day));

        }

        // Payment collection fragment. Its data labels @PaymentCollectionLines@ and
        // @TotalPaymentReceived@ are filled from the map once payments are known.
        String jbPartialTemplate = "<tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:900;\">\n" +
                "            @PaymentCollectionSubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +

                "<tr>\n" +
                "        <td>\n" +
                "        \n" +
                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                "                   >\n" +
                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                "                        Payment Modes\n" +
                "                    </td>\n" +
                "                    \n" +
                "                    <td style=\"text-align: right; vertical-align:middle;font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                "                        Amount\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "   \n" +
                "   </tr>\n" +
                "        </td>    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                @PaymentCollectionLines@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:0%;\"></td>\n" +
                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                "                <tr>\n" +
                "                    <tr>\n" +
                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                "                        @TotalPaymentReceivedSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalPaymentReceived@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>";
        // The static headings of the payment fragment are localized here; its data labels wait for
        // the map pass.
        jbPartialTemplate = jbPartialTemplate.replace("@PaymentCollectionSubtitle@", context.getString(R.string.template_subtitle_payment_grouped_by_tender));
        jbPartialTemplate = jbPartialTemplate.replace("@TotalPaymentReceivedSubtitle@", context.getString(R.string.template_subtitle_total_payment_received));
        boolean hasPayments;
        boolean hasSales;
        boolean hasReturns;
        boolean hasExpenses;

        // Aggregate invoice header for the window. Its current due, discount on total, rounding,
        // net receivable and adjustment feed the totals below, and it is read only when payments
        // or sales exist.
        VU_SAL_SalesInvoice salesInvoiceHeader = BL_RPT_Management.getEODSalesInvoice(startDateTime, endDateTime, createdBy, null);

        // Regular sales taxes and the TCS figures from a second query are merged into one list, so
        // both kinds appear as tax rows and both add to totalTax.
        ArrayList<TaxSummary> taxSummaryAll = BL_RPT_Management.getEODSalesTaxSummary(startDateTime, endDateTime, createdBy, null);
        taxSummaryAll.addAll(BL_RPT_Management.getEODSalesTCSSummary(startDateTime, endDateTime, createdBy, null));

        BigDecimal totalTax = BigDecimal.ZERO;
        StringBuilder saleTaxLines = new StringBuilder();

        // Sales fragment. The three lower-case labels mark optional total rows that are either
        // inserted or blanked according to the day's figures, and @SalesTaxDetails@ receives the
        // tax summary block.
        String jbSalesPartialTemplate = "<tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @ProductSalesSubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                "                <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 25%; font-weight: bold; padding-left: 5px;vertical-align:middle;\">\n" +
                "                        @ItemSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @QuantitySubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @DiscountSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @TaxSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @SalesSubtitle@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                @Lines@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">\n" +
                "                        @TotalProductSalesSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalProductSales@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                @discountOnTotalTemplate@\n" +
                "                @totalTaxTemplate@\n" +
                "                @totalRoundingTemplate@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:60%;\"></td>\n" +
                "                    <td style=\"width:40%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">\n" +
                "                        @TotalSalesSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalSales@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "   @SalesTaxDetails@ \n";

        // Tax summary block. Its @SalesHeaderTaxes@ label receives one row per tax, and
        // @TotalTaxSummary@ receives their sum.
        String jbPartialTaxTemplate = "    <tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @TaxSummarySubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "<tr>\n" +
                "        <td>\n" +
                "        \n" +
                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                "                   >\n" +
                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                "                        Tax\n" +
                "                    </td>\n" +
                "                    \n" +
                "                    <td style=\"text-align: right; vertical-align:middle; font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                "                        Amount\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "   \n" +
                "   </tr>\n" +
                "        </td>    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                @SalesHeaderTaxes@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:00%;\"></td>\n" +
                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                "                <tr>\n" +
                "                    <tr>\n" +
                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                "@TotalTaxSubtitle@:</td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalTaxSummary@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>";

        // The tax summary section is only shown when there are sales taxes
        if (taxSummaryAll != null && !taxSummaryAll.isEmpty()) {
            jbPartialTaxTemplate = jbPartialTaxTemplate.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
            jbPartialTaxTemplate = jbPartialTaxTemplate.replace("@TaxSummarySubtitle@", context.getString(R.string.rpt_tax_summary));
            // Nesting moves the block's @SalesHeaderTaxes@ and @TotalTaxSummary@ labels into the
            // sales fragment, where they are filled further down.
            jbSalesPartialTemplate = jbSalesPartialTemplate.replace("@SalesTaxDetails@", jbPartialTaxTemplate);
        }else{
            jbSalesPartialTemplate = jbSalesPartialTemplate.replace("@SalesTaxDetails@", "");

        }

        // For each tax the loop adds the amount to totalTax, appends an HTML row, and stores the
        // amount under 'SI#' plus the tax name for the printer. Two entries with the same name
        // give two HTML rows but only one map key, with the later amount replacing the earlier
        // one.
        for (TaxSummary existingTax : taxSummaryAll) {
            totalTax = totalTax.add(existingTax.getTax());
            saleTaxLines.append("<tr>\n").
                    append("   <tr>\n" +
                            "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">").
                    append(existingTax.getTaxName()).
                    append(":</td>\n");
            saleTaxLines.append( "    <td style=\"text-align:right;padding-right:5px;padding-top:0px;font-weight:bold; width:20%;\">\n" +
                    "        ").append(ValueFormatter.convertTo2DecimalString(context, existingTax.getTax())).append("\n").append(
                    "    </td>\n").append(
                    "</tr>");
            reportLabelAndValues.put("SI#" + existingTax.getTaxName(), ValueFormatter.convertTo2DecimalString(context, existingTax.getTax()));
        }

        // The sum of all sales tax rows, e.g. 45 and 45 give 90.00; it later fills
        // @TotalTaxSummary@ in the nested block.
        reportLabelAndValues.put("@TotalTaxSummary@", ValueFormatter.convertTo2DecimalString(context, totalTax));

        // The rows are inserted directly because they are HTML built here and not a map value.
        jbSalesPartialTemplate = jbSalesPartialTemplate.replace("@SalesHeaderTaxes@", saleTaxLines.toString());

        // The printer parses this count with Integer.parseInt to decide whether to print a sales
        // tax summary. It is stored on every run, as '0' when the list is empty.
        reportLabelAndValues.put("SaleTaxSize;;", "" + taxSummaryAll.size());
        //end of taxes template

        final ArrayList<ACC_PaymentLine> paymentCollectionTotal = BL_RPT_Management.getEODSalesInvoicePaymentLines(startDateTime, endDateTime, createdBy, null);

        // Without payment lines the payment fragment is left out of the report, and a count of 0
        // tells the printer to list no modes.
        if (paymentCollectionTotal == null || paymentCollectionTotal.isEmpty()) {
            hasPayments = false;
            reportLabelAndValues.put("PaymentSize;;", "0");
        } else {
            BigDecimal paymentCollectedTotal = BigDecimal.ZERO;
            // index is declared outside the loop so that, once the loop ends, it equals the number
            // of payment lines and points to the next free slot. With two lines, keys 0 and 1 hold
            // the modes and slot 2 is used for Due.
            int index = 0;

            for(index = 0; index < paymentCollectionTotal.size(); index++){
                ACC_PaymentLine paymentCollection = paymentCollectionTotal.get(index);
                // Each mode and its formatted amount are stored under indexed keys that the
                // printer reads back in the same order.
                reportLabelAndValues.put("getPaymentModeCode"+index,paymentCollection.getPaymentModeCode());
                reportLabelAndValues.put("getTransactionAmount"+index, ValueFormatter.convertTo2DecimalString(context, paymentCollection.getTransactionAmount()));
                // The total adds each amount after ValueFormatter.truncateAmountToCurrencyDecimal,
                // while the row shows convertTo2DecimalString of the raw amount, so the total is
                // built from the adjusted values.
                paymentCollectedTotal = paymentCollectedTotal.add(ValueFormatter.truncateAmountToCurrencyDecimal(context, paymentCollection.getTransactionAmount()));
                paymentCollections.add(
                        "<tr>\n" +
                                "<tr>\n" +
                                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                                paymentCollection.getPaymentModeCode() + ":</td>\n" +

                                "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">" +
                                ValueFormatter.convertTo2DecimalString(context, paymentCollection.getTransactionAmount()) +
                                "</td>\n" +
                                "</tr>"
                );

            }

            // A positive current due adds a 'Due' entry at the next index. It is listed but not
            // added to the collected total. For example, lines of 500 and 300 with a due of 200
            // list three entries and total 800.
            if(salesInvoiceHeader.getCurrentDue().doubleValue() > 0){
                reportLabelAndValues.put("getPaymentModeCode"+index,"Due");
                reportLabelAndValues.put("getTransactionAmount"+index, ValueFormatter.convertTo2DecimalString(context, salesInvoiceHeader.getCurrentDue()));
            }

            // The same condition adds a matching Due row to the HTML list, which keeps the HTML
            // rows and the indexed keys aligned.
            if (salesInvoiceHeader.getCurrentDue().doubleValue() > 0) {
                paymentCollections.add(
                        "<tr>\n" +
                        "<tr>\n" +
                        "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                        " Due:</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">" +
                        ValueFormatter.convertTo2DecimalString(context, salesInvoiceHeader.getCurrentDue()) +
                        "</td>\n" +
                        "</tr>"
                );


            }
            // The received total excludes the Due entry, as computed in the loop above.
            reportLabelAndValues.put("@TotalPaymentReceived@", ValueFormatter.convertTo2DecimalString(context, paymentCollectedTotal));
            reportLabelAndValues.put("@PaymentCollectionLines@", TextUtils.join("\r\n", paymentCollections));
            // The count includes the Due row when present, so the printer's loop also reaches the
            // Due slot; for example, two modes plus a due give 3.
            reportLabelAndValues.put("PaymentSize;;", "" + paymentCollections.size());

            // This pass fills the payment fragment's data labels from the values collected so far.
            jbPartialTemplate = replaceTemplateContentLabelWithValues( jbPartialTemplate, reportLabelAndValues);
            hasPayments = true;
        }

        // Whether sales exist is decided by an invoice count, but the printed rows come from a
        // separate line query; SalesSize records the number of lines, not invoices.
        int numberOfSales = BL_RPT_Management.getEODNumberOfSalesInvoices(startDateTime, endDateTime, createdBy, null);
        if (numberOfSales == 0) {
            hasSales = false;
            reportLabelAndValues.put("SalesSize;;", "0");
        } else {
            hasSales = true;
            ArrayList<VU_SAL_SalesInvoiceLine> rs = BL_RPT_Management.getEODSalesInvoiceLines(startDateTime, endDateTime, createdBy, null);
            // The size is stored before the loop so the printer knows how many product0, quantity0
            // and similar keys follow.
            reportLabelAndValues.put("SalesSize;;", "" + rs.size());
            for (int index = 0; index < rs.size(); index++) {
                VU_SAL_SalesInvoiceLine item = rs.get(index);
                String product = item.getProduct();
                // Quantity goes through UiHelper.convertDoubleToDisplayString with true, while the
                // money columns use convertTo2DecimalString.
                String quantity = UiHelper.convertDoubleToDisplayString(item.getQuantity(), true);
                String lineDiscount = ValueFormatter.convertTo2DecimalString(context, item.getLineDiscount());
                String lineTax = ValueFormatter.convertTo2DecimalString(context, item.getLineTax());
                String linePrice = ValueFormatter.convertTo2DecimalString(context, item.getLinePrice());

                // Indexed line keys let the printer rebuild the sales table without parsing any
                // HTML.
                reportLabelAndValues.put("product" + index, product);
                reportLabelAndValues.put("quantity" + index,quantity);
                reportLabelAndValues.put("lineDiscount" + index,lineDiscount);
                reportLabelAndValues.put("lineTax" + index,lineTax);
                reportLabelAndValues.put("linePrice" + index,linePrice);

                // Gross is the sum of line prices and discount the sum of line discounts; the
                // invoice-level discount is added further down.
                totalSaleDiscount = totalSaleDiscount.add(item.getLineDiscount());
                totalSaleGross = totalSaleGross.add(item.getLinePrice());
                saleItems.add("<tr style=\"border: 1px solid #CDCDCD; height: 30px;\">\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 25%; padding-left: 5px;vertical-align:middle;\">"+//ITEM
                        product+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//QUANTITY
                        quantity+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//DISCOUNT
                        lineDiscount+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//TAX
                        lineTax+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//SALES
                        linePrice+
                        "</td>\n"+
                        "</tr>");

            }

            // Rows joined with CRLF become the table body when the fragment's labels are filled.
            reportLabelAndValues.put("@Lines@", TextUtils.join("\r\n", saleItems));
            reportLabelAndValues.put("@TotalProductSales@", ValueFormatter.convertTo2DecimalString(context, totalSaleGross));
            // Total discount adds the invoice-level discount on total to the line discounts, e.g.
            // 30 in lines plus 20 on total gives 50.00.
            reportLabelAndValues.put("@TotalDiscount@", ValueFormatter.convertTo2DecimalString(context, totalSaleDiscount.add(salesInvoiceHeader.getDiscountOnTotal())));
            reportLabelAndValues.put("@TotalTax@", ValueFormatter.convertTo2DecimalString(context, totalTax));
            // Rounding is negated before display: a header rounding of -0.30 is passed on as 0.30,
            // and +0.30 as -0.30.
            reportLabelAndValues.put("@TotalRounding@", ValueFormatter.convertRoundingTo2DecimalString(context, salesInvoiceHeader.getRounding().multiply(BigDecimal.valueOf(-1.0))));
            // Total sales is net receivable minus adjustment, e.g. 1000 - 50 = 950.00. This is the
            // value the SMS sends as @TotalSales@.
            reportLabelAndValues.put("@TotalSales@", ValueFormatter.convertTo2DecimalString(context, salesInvoiceHeader.getNetReceivable().subtract(salesInvoiceHeader.getAdjustment())));
            // The current due is stored for the SMS's @TotalDue@ label.
            reportLabelAndValues.put("@TotalDue@", ValueFormatter.convertTo2DecimalString(context, salesInvoiceHeader.getCurrentDue()));

            String jbTemplate = null;

            // The discount row appears only when the combined line and invoice discount is above
            // zero.
            if (totalSaleDiscount.add(salesInvoiceHeader.getDiscountOnTotal()).doubleValue() > 0) {
                jbTemplate = jbSalesPartialTemplate.replace("@discountOnTotalTemplate@", "<tr>\n" +
                        "                    <td style=\"text-align:right;font-weight:bold;padding-top:5px; width:80%;\">\n" +
                        "                        @TotalDiscountSubtitle@:\n" +
                        "                    </td>\n" +
                        "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "                        @TotalDiscount@\n" +
                        "                    </td>\n" +
                        "                </tr>");
            }else{
                jbTemplate = jbSalesPartialTemplate.replace("@discountOnTotalTemplate@", "");
            }

            // The tax row appears only when totalTax, which includes the TCS rows, is above zero.
            if(totalTax.doubleValue() > 0){
                jbTemplate = jbTemplate.replace("@totalTaxTemplate@", "<tr>\n" +
                        "                    <td style=\"text-align:right;font-weight:bold;padding-top:5px; width:80%;\">" +
                        "                       @TotalTaxSubtitle@:\n" +
                        "                    </td>\n" +
                        "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "                        @TotalTax@\n" +
                        "                    </td>\n" +
                        "                </tr>");
            }else{
                jbTemplate = jbTemplate.replace("@totalTaxTemplate@", "");
            }

            // The rounding row appears only when the negated rounding is positive, that is, when
            // the header rounding is negative. For example, -0.25 shows a row of 0.25 and +0.25
            // shows none.
            if (salesInvoiceHeader.getRounding().multiply(BigDecimal.valueOf(-1.0)).doubleValue() > 0) {
                jbTemplate = jbTemplate.replace("@totalRoundingTemplate@", "<tr>\n" +
                        "                    <td style=\"text-align:right;font-weight:bold;padding-top:5px; width:80%;\">\n" +
                        "                        @TotalRoundingSubtitle@:\n" +
                        "                    </td>\n" +
                        "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "                        @TotalRounding@\n" +
                        "                    </td>\n" +
                        "                </tr>");
            }else{
                jbTemplate = jbTemplate.replace("@totalRoundingTemplate@", "");
            }

            // Static headings are localized before the map pass. String.replace leaves text
            // unchanged when a label is not in this fragment.
            jbTemplate = jbTemplate.replace("@ProductSalesSubtitle@", context.getString(R.string.sales));
            // The items heading is the product string with an 's' appended.
            jbTemplate = jbTemplate.replace("@ItemSubtitle@", context.getString(R.string.product) + "s");
            jbTemplate = jbTemplate.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            jbTemplate = jbTemplate.replace("@DiscountSubtitle@", context.getString(R.string.discount));
            jbTemplate = jbTemplate.replace("@TaxSubtitle@", context.getString(R.string.tax));
            jbTemplate = jbTemplate.replace("@SalesSubtitle@", context.getString(R.string.template_subtitle_sales));
            jbTemplate = jbTemplate.replace("@TotalProductSalesSubtitle@", context.getString(R.string.template_subtitle_total_gross_sales));
            jbTemplate = jbTemplate.replace("@TotalDiscountSubtitle@", context.getString(R.string.template_subtitle_total_discount));
            jbTemplate = jbTemplate.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
            jbTemplate = jbTemplate.replace("@TotalRoundingSubtitle@", context.getString(R.string.template_subtitle_rounding));

            jbTemplate = jbTemplate.replace("@TotalSalesSubtitle@", context.getString(R.string.total_sales));
            jbTemplate = jbTemplate.replace("@TotalGrossSalesSubtitle@", context.getString(R.string.template_subtitle_total_gross_sales));
            jbTemplate = jbTemplate.replace("@SummarySubtitle@", context.getString(R.string.template_subtitle_summary));

            jbTemplate = jbTemplate.replace("@TotalInvoiceDiscountSubtitle@", context.getString(R.string.template_subtitle_total_invoice_discount));
            jbTemplate = jbTemplate.replace("@NetSalesSubtitle@", context.getString(R.string.template_subtitle_net_sales));

            jbTemplate = jbTemplate.replace("@PriceSubtitle@", context.getString(R.string.template_subtitle_price));

            jbTemplate = jbTemplate.replace("@TotalDueSubtitle@", context.getString(R.string.total_due));
            jbTemplate = jbTemplate.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));


            jbTemplate = jbTemplate.replace("@TotalGrossReturnSubtitle@", context.getString(R.string.template_subtitle_total_gross_returns));
            // Map pass that fills @Lines@, the totals and the nested tax labels; a label whose
            // value is empty stays in the text.
            jbTemplate = replaceTemplateContentLabelWithValues(jbTemplate, reportLabelAndValues);
            jbSalesPartialTemplate = jbTemplate;
        }
        //Returns implementation
        String jbREturnPartialTemplate = "<tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @ReturnSalesSubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                "                <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 25%; font-weight: bold; padding-left: 5px;vertical-align:middle;\">\n" +
                "                        @ItemSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @QuantitySubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @DiscountSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @TaxSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @ReturnSubtitle@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                @ReturnLines@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">\n" +
                "                        @TotalProductReturnSalesSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalProductReturnSales@\n" +
                "                    </td>\n" +
                "                </tr>\n"+
                "@totalDiscountRTemplate@"+
                "@totalTaxRTemplate@"+
                "@rounndingRTemplate@"+
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:60%;\"></td>\n" +
                "                    <td style=\"width:40%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">\n" +
                "                        @TotalReturnSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalReturns@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "   @ReturnTaxDetails@ \n";


        // Return tax block with the same shape as the sales block, so the same labels can be
        // retargeted below.
        String jbReturnPartialTaxTemplate = "    <tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @TaxSummarySubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "<tr>\n" +
                "        <td>\n" +
                "        \n" +
                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                "                   >\n" +
                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                "                        Tax\n" +
                "                    </td>\n" +
                "                    \n" +
                "                    <td style=\"text-align: right; vertical-align:middle; font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                "                        Amount\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "   \n" +
                "   </tr>\n" +
                "        </td>    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                @SalesHeaderTaxes@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:00%;\"></td>\n" +
                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                "                <tr>\n" +
                "                    <tr>\n" +
                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                "@TotalTaxSubtitle@:</td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalTaxSummary@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>";

        BigDecimal totalReturnTax = BigDecimal.ZERO;
        StringBuilder retSaleTaxLines = new StringBuilder();

        // The return tax lines, the aggregate return header and the return lines are all fetched
        // before the emptiness check, so all three queries run even on a day without returns.
        ArrayList<TaxSummary> retTaxSummaryAll = BL_RPT_Management.getEODReturnsTaxSummary(startDateTime, endDateTime, createdBy, null);

        SAL_ReturnInward returnsTotal = BL_RPT_Management.getEODSalesReturns(startDateTime, endDateTime, createdBy, null);

        ArrayList<VU_SAL_ReturnInwardLine> returnLines = BL_RPT_Management.getEODSalesReturnLines(startDateTime, endDateTime, createdBy, null);
        // No return lines means no returns section. In that case ReturnSize;; is not stored at
        // all, and the SMS and printer find no key for returns.
        if (returnLines == null || returnLines.isEmpty()) {
            hasReturns = false;
        } else {
            // The count stored here is the number of return lines, which bounds the printer's
            // return loop.
            reportLabelAndValues.put("ReturnSize;;", "" + returnLines.size());
            for (int index = 0; index < returnLines.size(); index++) {
                VU_SAL_ReturnInwardLine item = returnLines.get(index);
                String product = item.getProduct();
                String quantity = UiHelper.convertDoubleToDisplayString(item.getQuantity(), true);
                // For returns the discount column is the discount recovered, the tax column is
                // LineTax1, and the last column is the return amount.
                String lineDiscount = ValueFormatter.convertTo2DecimalString(context, item.getDiscountRecovered());
                String lineTax = ValueFormatter.convertTo2DecimalString(context, item.getLineTax1());
                String unitPrice = ValueFormatter.convertTo2DecimalString(context, item.getReturnAmount());

                // These indexed keys carry a Return suffix so they do not overwrite the sales line
                // keys in the same map.
                reportLabelAndValues.put("productReturn" + index, product);
                reportLabelAndValues.put("quantityReturn" + index,quantity);
                reportLabelAndValues.put("lineDiscountReturn" + index,lineDiscount);
                reportLabelAndValues.put("lineTaxReturn" + index,lineTax);
                reportLabelAndValues.put("unitPriceReturn" + index,unitPrice);

                // Gross returns sum the return amounts, and the recovered discounts sum
                // separately.
                returnDiscount = returnDiscount.add(item.getDiscountRecovered());
                returnGross = returnGross.add(item.getReturnAmount());


                returnItems.add("<tr style=\"border: 1px solid #CDCDCD; height: 30px;\">\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 25%; padding-left: 5px;vertical-align:middle;\">"+//ITEM
                        product+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//QUANTITY
                        quantity+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//Discount
                        lineDiscount+
                        "</td>\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//TAX
                        lineTax +
                        "</td>\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//RETURN
                        unitPrice +
                        "</td>\n" +
                        "</tr>");

            }

            // The returns tax summary section is only shown when there are return taxes
            if (retTaxSummaryAll != null && !retTaxSummaryAll.isEmpty()) {
                // Renaming the total label stops it from receiving the sales total already stored
                // under @TotalTaxSummary@. The return sum is stored under the new name further
                // down.
                jbReturnPartialTaxTemplate = jbReturnPartialTaxTemplate.replace("@TotalTaxSummary@", "@TotalReturnTaxSummary@");

                jbReturnPartialTaxTemplate = jbReturnPartialTaxTemplate.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
                jbReturnPartialTaxTemplate = jbReturnPartialTaxTemplate.replace("@TaxSummarySubtitle@", context.getString(R.string.template_subtitle_returns_tax_summary));
                jbREturnPartialTemplate = jbREturnPartialTemplate.replace("@ReturnTaxDetails@", jbReturnPartialTaxTemplate);
            }else{
                jbREturnPartialTemplate = jbREturnPartialTemplate.replace("@ReturnTaxDetails@", "");

            }

            // Follows the sales tax pattern, with keys prefixed 'RI#' for the printer's return tax
            // summary.
            for (TaxSummary existingTax : retTaxSummaryAll) {
                totalReturnTax = totalReturnTax.add(existingTax.getTax());
                retSaleTaxLines.append("<tr>\n").
                        append("    <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">").
                        append(existingTax.getTaxName()).
                        append(":</td>\n");
                retSaleTaxLines.append( "    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "        ").append(ValueFormatter.convertTo2DecimalString(context, existingTax.getTax())).append("\n").append(
                        "    </td>\n").append(
                        "</tr>");


                reportLabelAndValues.put("RI#" + existingTax.getTaxName(), ValueFormatter.convertTo2DecimalString(context, existingTax.getTax()));
            }

            // Tells the printer whether to print the return tax summary.
            reportLabelAndValues.put("ReturnTaxSize;;", "" + retTaxSummaryAll.size());

            // Fills the nested @SalesHeaderTaxes@ label with the return tax rows.
            jbREturnPartialTemplate = jbREturnPartialTemplate.replace("@SalesHeaderTaxes@", retSaleTaxLines.toString());

            // Return rows joined with CRLF, as for sales.
            reportLabelAndValues.put("@ReturnLines@", TextUtils.join("\r\n", returnItems));
            reportLabelAndValues.put("@TotalProductReturnSales@", ValueFormatter.convertTo2DecimalString(context, returnGross));
            // Return discount adds the header's recovered discount on total to the per-line
            // recovered discounts.
            reportLabelAndValues.put("@TotalReturnDiscount@", ValueFormatter.convertTo2DecimalString(context, returnDiscount.add(returnsTotal.getDiscountOnTotalRecovered())));
            // The return tax row uses the header's item tax refund, not the sum of the return tax
            // summary.
            reportLabelAndValues.put("@TotalReturnTax@", ValueFormatter.convertTo2DecimalString(context, returnsTotal.getItemTaxRefund()));
            reportLabelAndValues.put("@TotalReturnRounding@", ValueFormatter.convertRoundingTo2DecimalString(context, returnsTotal.getRounding().multiply(BigDecimal.valueOf(-1.0))));
            // Total returns is net payable plus the amount placed on account, e.g. 300 paid back
            // and 200 to account give 500.00.
            reportLabelAndValues.put("@TotalReturns@", ValueFormatter.convertTo2DecimalString(context, returnsTotal.getNetPayable().add(returnsTotal.getOnAccountAmount())));

            // Stored under the renamed label so that only the return tax block receives it.
            reportLabelAndValues.put("@TotalReturnTaxSummary@", ValueFormatter.convertTo2DecimalString(context, totalReturnTax));
            jbREturnPartialTemplate = jbREturnPartialTemplate.replace("@SalesHeaderTaxes@", retSaleTaxLines.toString());
            String jbTemplate = null;

            // The optional row text written here puts a backslash before each quote in the output.
            // The final pass over the whole report strips backslashes and leaves plain quotes in
            // the HTML.
            if (returnDiscount.add(returnsTotal.getDiscountOnTotalRecovered()).doubleValue() > 0) {
                jbTemplate = jbREturnPartialTemplate.replace("@totalDiscountRTemplate@",
                        "    <tr>                                  <td style=\\\"text-align:right;font-weight:bold; padding-top:5px; width:80%;\\\">                               @TotalDiscountReturnSubtitle@:                                    </td>                                   <td style=\\\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\\\">                                      @TotalReturnDiscount@                                  </td>                              </tr>");
            }else{
                jbTemplate = jbREturnPartialTemplate.replace("@totalDiscountRTemplate@", "");
            }

            // The tax refund row appears only when the header refund is above zero.
            if(returnsTotal.getItemTaxRefund().doubleValue() > 0){
                jbTemplate = jbTemplate.replace("@totalTaxRTemplate@",
                        " <tr style=\"text-align:right\">   <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">         @TotalReturnTaxSubtitle@: </td><td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">@TotalReturnTax@  </td> </tr>");
            }else{
                jbTemplate = jbTemplate.replace("@totalTaxRTemplate@","");
            }

            // The rounding row appears only when the negated return rounding is positive, that is,
            // when the header rounding is negative.
            if(returnsTotal.getRounding().multiply(BigDecimal.valueOf(-1.0)).doubleValue() > 0){
                jbTemplate = jbTemplate.replace("@rounndingRTemplate@", " <tr> " +
                        "<td style=\\\"text-align:right;font-weight:bold;padding-top:5px; width:80%;\\\"> " +
                        "@TotalRoundingSubtitle@: " +
                        "</td> <td style=\\\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\\\"> " +
                        "@TotalReturnRounding@ " +
                        "</td> " +
                        "</tr> ");
            }else{
                jbTemplate = jbTemplate.replace("@rounndingRTemplate@","");
            }

            // Return headings. The @TotalProductReturnSalesSubtitle@ label reuses the gross sales
            // string.
            jbTemplate = jbTemplate.replace("@ReturnSalesSubtitle@", context.getString(R.string.template_subtitle_returns));
            jbTemplate = jbTemplate.replace("@ItemSubtitle@", context.getString(R.string.template_subtitle_item));
            jbTemplate = jbTemplate.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            jbTemplate = jbTemplate.replace("@SalesSubtitle@", context.getString(R.string.template_subtitle_sales));
            jbTemplate = jbTemplate.replace("@TotalProductReturnSalesSubtitle@", context.getString(R.string.template_subtitle_total_gross_sales));
            jbTemplate = jbTemplate.replace("@TotalDiscountReturnSubtitle@", context.getString(R.string.template_subtitle_return_discount));

            jbTemplate = jbTemplate.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));

            jbTemplate = jbTemplate.replace("@SummarySubtitle@", context.getString(R.string.template_subtitle_summary));

            jbTemplate = jbTemplate.replace("@TotalInvoiceDiscountSubtitle@", context.getString(R.string.template_subtitle_total_invoice_discount));
            jbTemplate = jbTemplate.replace("@NetSalesSubtitle@", context.getString(R.string.template_subtitle_net_sales));

            jbTemplate = jbTemplate.replace("@TotalExpensesRoundingSubtitle@", context.getString(R.string.template_subtitle_total_rounding));

            jbTemplate = jbTemplate.replace("@PaymentCollectionSubtitle@", context.getString(R.string.template_subtitle_payment_grouped_by_tender));
            jbTemplate = jbTemplate.replace("@TotalPaymentReceivedSubtitle@", context.getString(R.string.template_subtitle_total_payment_received));
            jbTemplate = jbTemplate.replace("@PriceSubtitle@", context.getString(R.string.template_subtitle_price));
            jbTemplate = jbTemplate.replace("@TaxSubtitle@", context.getString(R.string.tax));
            jbTemplate = jbTemplate.replace("@DiscountSubtitle@", context.getString(R.string.discount));

            jbTemplate = jbTemplate.replace("@TotalReturnSubtitle@", context.getString(R.string.template_total_returns));
            jbTemplate = jbTemplate.replace("@TotalReturnTaxSubtitle@", context.getString(R.string.expenses_tax_refund_subtitle));

            jbTemplate = jbTemplate.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            jbTemplate = jbTemplate.replace("@TotalProductSalesSubtitle@", context.getString(R.string.template_subtitle_total_net_sales));
            jbTemplate = jbTemplate.replace("@ReturnSubtitle@", context.getString(R.string.txt_return));
            jbTemplate = jbTemplate.replace("@TotalGrossReturnSubtitle@", context.getString(R.string.template_subtitle_total_gross_returns));
            jbTemplate = jbTemplate.replace("@TotalRoundingSubtitle@", context.getString(R.string.template_subtitle_rounding));
            // Map pass for the return fragment, covering the lines, the totals and the renamed
            // return tax total.
            jbTemplate = replaceTemplateContentLabelWithValues(jbTemplate, reportLabelAndValues);

            jbREturnPartialTemplate = jbTemplate;
            hasReturns = true;
        }


        //BEGIN EXPENSES PART

        ArrayList<String> ledgers = new ArrayList<>();
        // Operating expenses for the window. Each element is also an ACC_OperatingExpense, and the
        // voucher loop below relies on that.
        ArrayList<VU_ACC_OperatingExpense> expensesArrayList = BL_RPT_Management.getEODOperatingExpenses(startDateTime, endDateTime, createdBy, null);
        String jbExpensesTemplate = null;

        // No expenses means the section is left out and ExpenseSize;; is 0 for the SMS and
        // printer.
        if (expensesArrayList == null || expensesArrayList.isEmpty()) {
            hasExpenses = false;
            reportLabelAndValues.put("ExpenseSize;;", "0");
            ledgers.add("'0'");
        } else { //otherwise Expenses exists

            // Voucher numbers are collected single-quoted into ledgers.
            for(int index = 0; index < expensesArrayList.size(); index++){
                ACC_OperatingExpense _expense = expensesArrayList.get(index);
                ledgers.add("'"+_expense.getExpenseVoucherNo()+"'");
            }

            // For each expense, the ledger and its amounts go to indexed keys, the four totals
            // accumulate, and one two-column HTML row is built from the ledger and the expense
            // amount.
            for (int index = 0; index < expensesArrayList.size(); index++) {
                VU_ACC_OperatingExpense item = expensesArrayList.get(index);
                String ledger = item.getLedger();
                String currentDue = ValueFormatter.convertTo2DecimalString(context, item.getCurrentDue());
                String expenseAmount = ValueFormatter.convertTo2DecimalString(context, item.getExpenseAmount());
                String netPayable = ValueFormatter.convertTo2DecimalString(context, item.getNetPayable());


                reportLabelAndValues.put("Ledger" + index, ledger);
                reportLabelAndValues.put("CurrentDue" + index,currentDue);
                reportLabelAndValues.put("ExpenseAmount" + index,expenseAmount);
                reportLabelAndValues.put("NetPayable" + index,netPayable);


                totalExpensesDue = totalExpensesDue.add(item.getCurrentDue());
                totalExpensesGross = totalExpensesGross.add(item.getExpenseAmount());
                totalNetExpenses = totalNetExpenses.add(item.getNetPayable());
                // Rounding is summed with its sign and shown later as an absolute value, e.g.
                // -0.20 and -0.10 give 0.30.
                totalExpensesRounding = totalExpensesRounding.add(item.getRounding());


                expenseItems.add("<tr style=\"border: 1px solid #CDCDCD; height: 30px;\">\n" +
                        "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">"+//ITEM
                        ledger+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; text-align: right; padding-right: 5px;vertical-align:middle\">"+
                        expenseAmount+
                        "</td>\n"+
                        "</tr>");

            }

            String jTemplate = null;
            //start of replacing mid template tax&no tax

            final int numberOfExpenses = BL_RPT_Management.getEODNumberOfExpenses(startDateTime, endDateTime, createdBy, null);

            // Expense tax lines decide which fragment variant is used: with taxes a tax summary
            // block is appended, and without them the block is dropped.
            ArrayList<TaxSummary> taxTotal = BL_RPT_Management.getEODOperatingExpensesTax(startDateTime, endDateTime, createdBy, null);

            StringBuilder expTaxLines = new StringBuilder();
            BigDecimal ExpensesTaxTotal = BigDecimal.ZERO;
            if (taxTotal != null && !taxTotal.isEmpty()) {
                // Expenses fragment. @totalTaxETemplate@ and @expenseRoundingETemplate@ mark
                // optional rows that are filled later.
                String jbTemplateMid = "<tr> <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                        "@ExpensesSubtitle@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; font-weight: bold; padding-left: 5px;vertical-align:middle;\">\n" +
                        "@ExpenseSalesSubtitle@\n" +
                        "</td>\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                        "@ExpenseAmountSubtitle@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@ExpenseLines@\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:10px;width:100%;\">\n" +
                        "<tr>\n" +
                        "<td style= \"text-align:left; vertical-align:middle;font-size: 12px; font-weight: bold; padding-left: 5px;\">\n" +
                        "@TotalExpenseGrossSalesSubtitle@:\n" +
                        "</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "@TotalExpenseGross@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@totalTaxETemplate@\n" +

                        "@expenseRoundingETemplate@\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:5px;width:100%;\">\n" +
                        "<tr>\n" +
                        "<td style=\"width:0%;\"></td>\n" +
                        "<td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                        "<tr>\n" +
                        "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">\n" +
                        "@TotalNetExpensesSubtitle@:\n" +
                        "</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "@TotalNetExpenses@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@ExpenseTaxDetails@ ";
                // Appends the tax summary block in place of @ExpenseTaxDetails@.
                jbTemplateMid = jbTemplateMid.replace("@ExpenseTaxDetails@",
                        "    <tr>\n" +
                                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                                "            @TaxSummarySubtitle@\n" +
                                "        </td>\n" +
                                "    </tr>\n" +
                                "<tr>\n" +
                                "        <td>\n" +
                                "        \n" +
                                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                                "                   >\n" +
                                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                                "                        Tax\n" +
                                "                    </td>\n" +
                                "                    \n" +
                                "                    <td style=\"text-align: right; vertical-align:middle; font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                                "                        Amount\n" +
                                "                    </td>\n" +
                                "                </tr>\n" +
                                "            </table>\n" +
                                "   \n" +
                                "   </tr>\n" +
                                "        </td>    <tr>\n" +
                                "        <td>\n" +
                                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                                "                @SalesHeaderTaxes@\n" +
                                "            </table>\n" +
                                "        </td>\n" +
                                "    </tr>\n" +
                                "    <tr>\n" +
                                "        <td>\n" +
                                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                                "                <tr>\n" +
                                "                    <td style=\"width:00%;\"></td>\n" +
                                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                                "                </tr>\n" +
                                "            </table>\n" +
                                "        </td>\n" +
                                "    </tr>\n" +
                                "    <tr>\n" +
                                "        <td>\n" +
                                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                                "                <tr>\n" +
                                "                    <tr>\n" +
                                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                                "@TotalTaxSubtitle@:</td>\n" +
                                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                                "                        @TotalTaxSummary@\n" +
                                "                    </td>\n" +
                                "                </tr>\n" +
                                "            </table>\n" +
                                "        </td>\n" +
                                "    </tr>");
                // Renamed like the return block, so the expense tax sum does not take the sales
                // value stored under @TotalTaxSummary@.
                jbTemplateMid = jbTemplateMid.replace("@TotalTaxSummary@", "@TotalExpensesTaxSummary@");
                jbTemplateMid = jbTemplateMid.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
                jbTemplateMid = jbTemplateMid.replace("@TaxSummarySubtitle@", context.getString(R.string.template_subtitle_expenses_tax_summary));
                jTemplate = jbTemplateMid;
            } else {
                // The same fragment without the tax summary block.
                String jbTemplateMidno = "<tr> <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                        "@ExpensesSubtitle@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; font-weight: bold; padding-left: 5px;vertical-align:middle;\">\n" +
                        "@ExpenseSalesSubtitle@\n" +
                        "</td>\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                        "@ExpenseAmountSubtitle@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@ExpenseLines@\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:10px;width:100%;\">\n" +
                        "<tr>\n" +
                        "<td style= \"text-align:left; vertical-align:middle;font-size: 12px; font-weight: bold; padding-left: 5px;\">\n" +
                        "@TotalExpenseGrossSalesSubtitle@:\n" +
                        "</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "@TotalExpenseGross@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@totalTaxETemplate@\n" +

                        "@expenseRoundingETemplate@\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:5px;width:100%;\">\n" +
                        "<tr>\n" +
                        "<td style=\"width:0%;\"></td>\n" +
                        "<td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                        "<tr>\n" +
                        "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">\n" +
                        "@TotalNetExpensesSubtitle@:\n" +
                        "</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "@TotalNetExpenses@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@ExpenseTaxDetails@ ";

                jbTemplateMidno = jbTemplateMidno.replace("@ExpenseTaxDetails@","");
                jTemplate = jbTemplateMidno;
            }
            //end of replacing mid template tax&no tax

            for (TaxSummary existingTax : taxTotal) {
                // Expense taxes follow the sales pattern, using 'EX#' keys for the printer and a
                // running ExpensesTaxTotal.
                ExpensesTaxTotal = ExpensesTaxTotal.add(existingTax.getTax());
                expTaxLines.append("<tr>\n").
                        append("    <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">").
                        append(existingTax.getTaxName()).
                        append(":</td>\n");
                expTaxLines.append( "    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "        ").append(ValueFormatter.convertTo2DecimalString(context, existingTax.getTax())).append("\n").append(
                        "    </td>\n").append(
                        "</tr>");

                reportLabelAndValues.put("EX#" + existingTax.getTaxName(), ValueFormatter.convertTo2DecimalString(context, existingTax.getTax()));
            }
            // Read by the printer to decide whether to print the expense tax summary.
            reportLabelAndValues.put("ExpenseTaxSize;;", "" + taxTotal.size());
            jTemplate = jTemplate.replace("@SalesHeaderTaxes@", expTaxLines.toString());

            // Expense rows joined with CRLF become the table body.
            reportLabelAndValues.put("@ExpenseLines@", TextUtils.join("\r\n", expenseItems));

            // Gross is the sum of the expense amounts, and net is the sum of the net payables.
            reportLabelAndValues.put("@TotalExpenseGross@", ValueFormatter.convertTo2DecimalString(context, totalExpensesGross));
            reportLabelAndValues.put("@TotalExpensesTaxSummary@", ValueFormatter.convertTo2DecimalString(context, ExpensesTaxTotal));
            reportLabelAndValues.put("@TotalNetExpenses@", ValueFormatter.convertTo2DecimalString(context, totalNetExpenses));
            // Rounding is shown as the absolute value of the signed sum.
            reportLabelAndValues.put("@TotalExpensesRounding@", ValueFormatter.convertRoundingTo2DecimalString(context, totalExpensesRounding.abs()));
            //Start of Payment Disbursed
            reportLabelAndValues.put("@ExpensesPaymentLines@", TextUtils.join("\r\n", expensesPaymentLines));

            // Summed current dues of the expenses.
            reportLabelAndValues.put("@TotalDueExpenses@", ValueFormatter.convertTo2DecimalString(context, totalExpensesDue));

            String jbTemplate = null;

            // The tax row appears only when the expense tax sum is above zero.
            if (ExpensesTaxTotal.doubleValue() > 0) {
                jbTemplate = jTemplate.replace("@totalTaxETemplate@", "    <tr>\n" +
                        "        <td>\n" +
                        "            <table style=\"margin-top:10px;width:100%;\">\n" +
                        "                <tr>\n" +
                        "                    <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">\n" +
                        "                        @TotalExpensesTaxSubtitle@:\n" +
                        "                    </td>\n" +
                        "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "                        @TotalExpensesTaxSummary@\n" +
                        "                    </td>\n" +
                        "                </tr>\n" +
                        "            </table>\n" +
                        "        </td>\n" +
                        "    </tr>\n");
            }else{
                jbTemplate = jTemplate.replace("@totalTaxETemplate@","");
            }
            // The rounding row appears only for a non-zero absolute rounding.
            if (totalExpensesRounding.abs().doubleValue() > 0) {
                jbTemplate = jbTemplate.replace("@expenseRoundingETemplate@", " <tr> <td> <table style=\"margin-top:10px;width:100%;\"> <tr> <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\"> @TotalExpensesRoundingSubtitle@: </td> <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\"> @TotalExpensesRounding@ </td> </tr> </table> </td> </tr> ");
            }else{
                jbTemplate = jbTemplate.replace("@expenseRoundingETemplate@","");
            }

            // Both the ledger column heading and @ExpenseSalesSubtitle@ use the expense_ledger
            // string.
            jbTemplate = jbTemplate.replace("@ExpensesSubtitle@", context.getString(R.string.txt_expenses));

            jbTemplate = jbTemplate.replace("@TotalNetExpensesSubtitle@", context.getString(R.string.expenses_netexpenses_subtitle));
            jbTemplate = jbTemplate.replace("@TotalExpenseGrossSalesSubtitle@", context.getString(R.string.expenses_expenses_gross_subtitle));
            jbTemplate = jbTemplate.replace("@ExpenseNetPayableSubtitle@", context.getString(R.string.expenses_net_payable_subtitle));

            jbTemplate = jbTemplate.replace("@ExpenseAmountSubtitle@", context.getString(R.string.amount));
            jbTemplate = jbTemplate.replace("@ExpenseCategorySubtitle@", context.getString(R.string.expense_ledger));
            jbTemplate = jbTemplate.replace("@ExpenseSalesSubtitle@", context.getString(R.string.expense_ledger));
            jbTemplate = jbTemplate.replace("@TotalExpensesPaymentReceivedSubtitle@", context.getString(R.string.expenses_total_payment_received));
            jbTemplate = jbTemplate.replace("@TotalDueExpensesSubtitle@", context.getString(R.string.expenses_total_due));
            jbTemplate = jbTemplate.replace("@TotalExpensesRoundingSubtitle@", context.getString(R.string.template_subtitle_rounding));

            jbTemplate = jbTemplate.replace("@TotalExpensesTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
            // Map pass that fills the lines and totals, including the renamed expense tax total.
            jbTemplate = replaceTemplateContentLabelWithValues(jbTemplate, reportLabelAndValues);
            jbTemplate = jbTemplate.replace("@ExpensesDetails@", jbTemplate);
            jbExpensesTemplate = jbTemplate;

            hasExpenses =  true;
            // Stores the result of a separate count query, not the list size, as the number of
            // indexed expense keys the printer loops over.
            reportLabelAndValues.put("ExpenseSize;;", ""+numberOfExpenses);
        }

        //END EXPENSES PART

        ///BEGIN OF Payment Disbursement

        String payDisbursement = "    <tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @PaymentDisbursedSubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "<tr>\n" +
                "        <td>\n" +
                "        \n" +
                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                "                   >\n" +
                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                "                        Payment Modes\n" +
                "                    </td>\n" +
                "                    \n" +
                "                    <td style=\"text-align: right; vertical-align:middle; font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                "                        Amount\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "   \n" +
                "   </tr>\n" +
                "        </td>    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                @PaymentDisbursedLines@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:00%;\"></td>\n" +
                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                "                <tr>\n" +
                "                   <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">\n" +
                "                        @TotalPaymentDisbursedSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalPaymentDisbursed@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "           </table>        </td>\n" +
                "    </tr>\n";
        // The disbursement fragment's headings are localized here; its lines and total come from
        // the map below.
        payDisbursement = payDisbursement.replace("@TotalPaymentDisbursedSubtitle@", context.getString(R.string.template_total_payment_disbursed));
        payDisbursement = payDisbursement.replace("@PaymentDisbursedSubtitle@", context.getString(R.string.template_payment_disbursed));

        // Payments paid out in the window; an empty list adds no rows.
        ArrayList<ACC_PaymentLine> arrayListCollectionTotal = BL_RPT_Management.getEODPaymentDisbursement(startDateTime, endDateTime, createdBy, null);

        BigDecimal paymentCollectedDisbursedTotal = BigDecimal.ZERO;
        // index survives the loop so that the Wallet line, if any, takes the next slot; two
        // disbursements, for example, leave index at 2.
        int index;
        for(index = 0; index < arrayListCollectionTotal.size(); index++){
            ACC_PaymentLine paymentCollection = arrayListCollectionTotal.get(index);
            reportLabelAndValues.put("getDisbursePaymentModeCode"+index,paymentCollection.getPaymentModeCode());
            reportLabelAndValues.put("getDisburseTransactionAmount"+index, ValueFormatter.convertTo2DecimalString(context, paymentCollection.getTransactionAmount()));
            // Like the collection total, this total adds truncated amounts.
            paymentCollectedDisbursedTotal = paymentCollectedDisbursedTotal.add(ValueFormatter.truncateAmountToCurrencyDecimal(context, paymentCollection.getTransactionAmount()));
            expensesPaymentLines.add(
                    "<tr>\n" +
                            "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                            paymentCollection.getPaymentModeCode() + ":</td>\n" +
                            "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">" +
                            ValueFormatter.convertTo2DecimalString(context, paymentCollection.getTransactionAmount()) +
                            "</td>\n" +
                            "</tr>"
            );

        }

        // Amounts refunded to the wallet are listed as an extra disbursement line
        if (returnsTotal != null && (returnsTotal.getOnAccountAmount() != null)
                && (returnsTotal.getOnAccountAmount().compareTo(BigDecimal.ZERO)) > 0) {

            // The Wallet entry is keyed at the next index and added to the disbursed total;
            // payouts of 100 and 50 plus 25 to account give 175.
            reportLabelAndValues.put("getDisbursePaymentModeCode"+index,"Wallet");
            reportLabelAndValues.put("getDisburseTransactionAmount"+index, ValueFormatter.convertTo2DecimalString(context, returnsTotal.getOnAccountAmount()));
            paymentCollectedDisbursedTotal = paymentCollectedDisbursedTotal.add(ValueFormatter.truncateAmountToCurrencyDecimal(context, returnsTotal.getOnAccountAmount()));
            expensesPaymentLines.add(
                    "<tr>\n" +
                            "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                            "Wallet" + ":</td>\n" +
                            "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">" +
                            ValueFormatter.convertTo2DecimalString(context, returnsTotal.getOnAccountAmount()) + "</td>\n" + "</tr>");


        }
        // DisbursedSize counts every listed line including Wallet and is what the printer loops
        // over. PaymentDisburseSize counts only the queried payment lines.
        reportLabelAndValues.put("DisbursedSize;;", ""+expensesPaymentLines.size());
        reportLabelAndValues.put("PaymentDisburseSize;;", ""+arrayListCollectionTotal.size());
        reportLabelAndValues.put("@PaymentDisbursedLines@", TextUtils.join("\r\n", expensesPaymentLines));
        reportLabelAndValues.put("@TotalPaymentDisbursed@", ValueFormatter.convertTo2DecimalString(context, paymentCollectedDisbursedTotal));


        // Map pass that fills the disbursement lines and total.
        String disbursmntPart = replaceTemplateContentLabelWithValues(payDisbursement, reportLabelAndValues);


        // The number of disbursement lines, Wallet included.
        final int drawCount =  ValueFormatter.convertToInt(reportLabelAndValues.get("DisbursedSize;;"));

        if (generatedReport != null) {
            // Each section goes in only when its flag is set; otherwise its label becomes empty
            // text.
            generatedReport = generatedReport.replace("@PaymentDetails@", hasPayments ? jbPartialTemplate : "");
            generatedReport = generatedReport.replace("@ProductSalesDetails@", hasSales ? jbSalesPartialTemplate : "");
            // Disbursements appear only when there are expenses or returns and at least one line.
            // When returns exist, a Wallet line alone is enough.
            generatedReport = generatedReport.replace("@PaymentDisbursed@", ((hasExpenses || hasReturns) && drawCount != 0) ? disbursmntPart : "");
            generatedReport = generatedReport.replace("@ExpensesDetails@", hasExpenses ? jbExpensesTemplate : "");
            generatedReport = generatedReport.replace("@ReturnDetails@", hasReturns ? jbREturnPartialTemplate : "");

            // Removes every backslash from the final HTML, which turns the escaped quotes of the
            // optional return rows into plain quotes. Any backslash inside names or values is
            // removed as well.
            generatedReport = generatedReport.replace("\\", "");
        }

        // A day with payments but no sales, returns or expenses returns null, although the map
        // still holds the payment entries.
        return (hasSales || hasExpenses || hasReturns) ? generatedReport : null;
    }

    /**
     * Sends the end-of-day summary as an SMS to mobileNumber. Gateway settings come from
     * application preferences and the message from an SMS template filled from
     * reportLabelAndValues, so generateEndOfDayReport must have run first. The message is
     * URL-encoded, put into the gateway URL, and sent when the SMS credit is not exhausted.
     * context is cast to Activity to show toasts, so it must be one.
     */
    public static void sendEODSalesReportSMS(final Context context, String mobileNumber) {
        SecurityContext securityContext=new SecurityContext(context);
        String userID=securityContext.getLoggedUserID();
        // Section counts from the last end-of-day run decide whether real totals or zeros are
        // sent.
        int salesSize=ValueFormatter.convertToInt(reportLabelAndValues.get("SalesSize;;"));
        int expSize=ValueFormatter.convertToInt(reportLabelAndValues.get("ExpenseSize;;"));
        int returnSize=ValueFormatter.convertToInt(reportLabelAndValues.get("ReturnSize;;"));

        // requests are always sent with GET
        String gatewayURL = null, SMSGatewayAPIKey = null, SMSGatewayUser = null, SMSGatewayPassword = null, SMSSenderID = null, SMSRequestMethod = "GET";
        // The method loops over the returned SMS preferences and keeps the five recognized
        // settings.
        List<SYS_ApplicationPreference> _oSMSConfiguration = BL_RPT_Management.getRptSMSConfigData(context, null);
        for (SYS_ApplicationPreference pref : _oSMSConfiguration)
        {
            // Preferences with an empty code or value are skipped, and unrecognized codes leave
            // every variable unchanged.
            if (!ValidationHelper.isNullOrEmpty(pref.getParameterCode()) && !ValidationHelper.isNullOrEmpty(pref.getParameterValue()))
            {
                switch (pref.getParameterCode())
                {
                    case "SMSGatewayURL":
                        gatewayURL = pref.getParameterValue();
                        break;
                    case "SMS_SENDER_ID":
                        SMSSenderID = pref.getParameterValue();
                        break;
                    case "APIKey":
                        SMSGatewayAPIKey = pref.getParameterValue();
                        break;
                    case "SMSGatewayUser":
                        SMSGatewayUser = pref.getParameterValue();
                        break;
                    case "SMSGatewayPassword":
                        // The stored password is decrypted with the static token before use; the
                        // other settings are used as stored.
                        SMSGatewayPassword = EncryptionHelper.doDecryptForServiceCall(pref.getParameterValue(), BL_RPT_Management.getRptStaticToken(context,null));
                        break;
                }
            }
        }
        String smsContent = null;
        // When isGasStation() is true, its own template is used, and only the date, branch,
        // @TotalPayment@ and user are filled.
        if(JustBillingApplication.getJbContext().isGasStation()){
            COM_SMSTemplate notificationSMSTemplate = BL_RPT_Management.getRptSMSTemplate(context, Enumerators.SMSTemplates.EOD_Sales_Report_JBG.name(), null);
            if (notificationSMSTemplate != null)
            {
                smsContent = notificationSMSTemplate.getSMSContent();
                // Date and branch come from header keys that every end-of-day run stores.
                smsContent=smsContent.replace("@ReportDate@",reportLabelAndValues.get("@Date@"));
                smsContent=smsContent.replace("@Branch@",reportLabelAndValues.get("@BranchName@"));
                if(salesSize>0){
                    // @TotalPayment@ takes the @TotalSales@ value, or '0' from
                    // String.valueOf(BigDecimal.ZERO) when the key is absent.
                    smsContent=smsContent.replace("@TotalPayment@",reportLabelAndValues.containsKey("@TotalSales@")?reportLabelAndValues.get("@TotalSales@"):String.valueOf(BigDecimal.ZERO));
                }else{
                    smsContent=smsContent.replace("@TotalPayment@",String.valueOf(BigDecimal.ZERO));
                }
                smsContent=smsContent.replace("@User@",userID);
            }
        }
        else{
            // Other contexts use the standard template and fill sales, due, cash, returns and
            // expenses.
            COM_SMSTemplate notificationSMSTemplate = BL_RPT_Management.getRptSMSTemplate(context, Enumerators.SMSTemplates.EOD_Sales_Report.name(), null);
            if (notificationSMSTemplate != null)
            {
                smsContent = notificationSMSTemplate.getSMSContent();
                smsContent=smsContent.replace("@ReportDate@",reportLabelAndValues.get("@Date@"));
                smsContent=smsContent.replace("@Branch@",reportLabelAndValues.get("@BranchName@"));
                if(salesSize>0){
                    // Fallbacks use BigDecimal.ZERO.setScale(2), whose String.valueOf is '0.00',
                    // unlike the '0' of the other branch.
                    smsContent=smsContent.replace("@TotalSales@",reportLabelAndValues.containsKey("@TotalSales@")?reportLabelAndValues.get("@TotalSales@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                    smsContent=smsContent.replace("@TotalDue@",reportLabelAndValues.containsKey("@TotalDue@")?reportLabelAndValues.get("@TotalDue@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                    smsContent=smsContent.replace("@CashCollected@",reportLabelAndValues.containsKey("@CashCollected@")?reportLabelAndValues.get("@CashCollected@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                }else{
                    // When no sales lines were counted, sales, due and cash are all sent as 0.00,
                    // even if cash was recorded.
                    smsContent=smsContent.replace("@TotalSales@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                    smsContent=smsContent.replace("@TotalDue@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                    smsContent=smsContent.replace("@CashCollected@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                }
                if(returnSize>0){
                    // The template label is @TotalReurns@ as written, and it receives the map's
                    // @TotalReturns@.
                    smsContent=smsContent.replace("@TotalReurns@",reportLabelAndValues.containsKey("@TotalReturns@")?reportLabelAndValues.get("@TotalReturns@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                }else{
                    smsContent=smsContent.replace("@TotalReurns@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                }
                if(expSize>0){
                    // Expenses are reported as the net expenses total.
                    smsContent=smsContent.replace("@TotalExpenses@",reportLabelAndValues.containsKey("@TotalNetExpenses@")?reportLabelAndValues.get("@TotalNetExpenses@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                }else{
                    smsContent=smsContent.replace("@TotalExpenses@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                }
            }
        }

        try{
            // URL-encode the message for the gateway request
            try
            {
                // UTF-8 URL encoding turns the text into a query value, e.g. spaces become '+' and
                // '&' becomes %26.
                smsContent = URLEncoder.encode(smsContent, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }
            // Without a configured gateway URL no substitution takes place and the null URL is
            // passed on.
            if (gatewayURL != null)
            {
                // With an API key, the key, number, message, user, password and sender labels are
                // filled. The sender id has its whitespace removed.
                if(!ValidationHelper.isNullOrEmpty(SMSRequestMethod) && !ValidationHelper.isNullOrEmpty(SMSGatewayAPIKey)){
                    // "&amp;" is unescaped first so stored escaped URLs get real query separators.
                    // Whitespace is stripped from the sender id before it is inserted.
                    gatewayURL = gatewayURL.replace("&amp;", "&")
                            .replace("@receivernumber", mobileNumber)
                            .replace("@msg", smsContent)
                            .replace("@message@", smsContent)
                            .replace("@api_key@", SMSGatewayAPIKey)
                            .replace("@username", (SMSGatewayUser == null) ? "" : SMSGatewayUser)
                            .replace("@password", (SMSGatewayPassword == null) ? "" : SMSGatewayPassword)
                            .replace("@senderid",  (SMSSenderID!= null) ? SMSSenderID.replaceAll("\\s","") : "")
                            .replace("@sender@", (SMSSenderID!= null) ? SMSSenderID.replaceAll("\\s","") : "");
                }
                else if(!ValidationHelper.isNullOrEmpty(SMSRequestMethod)){
                    // Without an API key the @to@ label is also filled with the number, and no key
                    // is inserted.
                    gatewayURL = gatewayURL.replace("&amp;", "&")
                            .replace("@receivernumber", mobileNumber)
                            .replace("@to@",  mobileNumber)
                            .replace("@msg", smsContent)
                            .replace("@message@", smsContent)
                            .replace("@username", (SMSGatewayUser == null) ? "" : SMSGatewayUser)
                            .replace("@password", (SMSGatewayPassword == null) ? "" : SMSGatewayPassword)
                            .replace("@senderid",  (SMSSenderID!= null) ? SMSSenderID.replaceAll("\\s","") : "")
                            .replace("@sender@", (SMSSenderID!= null) ? SMSSenderID.replaceAll("\\s","") : "");
                }
            }
            // The lambda needs an effectively final copy; the URL-encoded text is what gets stored
            // in the queue.
            String finalSmsContent = smsContent;
            // Sending is attempted only while the SMS credit is not reported as exhausted;
            // otherwise a balance message is shown.
            if (!BL_Communication_Management.IsCreditSMSBalanceOver())
            {
                // The callback receives a map from a send flag to the gateway response. With
                // several entries, the last one iterated wins.
                BL_Communication_Management.SendSMSNotification(gatewayURL, (message) ->
                {
                    // A null or empty callback map stores nothing.
                    if (message != null && message.size() > 0)
                    {
                        String messageStatus = StatusProvider.NotificationStatus.Pending.getValue();
                        boolean isMessageSend = false;
                        String smsResponse = "";
                        for (Boolean key : message.keySet())
                        {
                            isMessageSend = key;
                            smsResponse = message.get(key);
                        }
                        // On success the status switches to Sent and the toast is posted through
                        // runOnUiThread.
                        if (isMessageSend){
                            messageStatus = StatusProvider.NotificationStatus.Sent.getValue();
                            ((Activity)context).runOnUiThread(() -> UiHelper.showMessage(context, context.getResources().getString(R.string.message_send_successfully), 0));
                        }
                        // The SMS is queued with its status, Pending unless the send flag was
                        // true, together with the response text.
                        BL_Communication_Management.StoreSMSQueue(context, Enumerators.NotificationType.SMS_Transaction.getValue(), mobileNumber, messageStatus, finalSmsContent, smsResponse, null);
                    }
                });
            }
            else{
                ((Activity)context).runOnUiThread(() -> UiHelper.showMessage(context, context.getResources().getString(R.string.err_sms_balance_new), 0));
            }
        }
        catch (Exception e){
            // Any exception from encoding, sending or queueing is logged and not rethrown.
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Reads a whole asset file into a String. The buffer is sized from available() and filled with
     * a single read call, then decoded with the platform default charset. Each I/O step logs its
     * exception and lets the method continue.
     */
    private static String readTemplate(Context context, String templateFile) {
        // Read in the template file from assets folder
        InputStream templateIStream = null;
        try {
            templateIStream = context.getAssets().open(templateFile);
        } catch (IOException e) {
            LogHelper.writeLog(e,null);
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }

        // Read the whole template into a buffer
        int size = 0;
        try {
            // available() sets the buffer size, so the file is read in one block rather than in a
            // loop.
            size = templateIStream.available();
        } catch (IOException e) {
            LogHelper.writeLog(e,null);
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        byte[] buffer = new byte[size];
        try {
            templateIStream.read(buffer);
        } catch (IOException e) {
            LogHelper.writeLog(e,null);
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        try {
            templateIStream.close();
        } catch (IOException e) {
            LogHelper.writeLog(e,null);
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        return new String(buffer);
    }

    private static String replaceTemplateContentLabelWithValues(String availableTemplate, Map<String, String> reprotLabelAndValues) {
        // Replace all template label with value
        for (Map.Entry<String, String> entry : reprotLabelAndValues.entrySet()) {
            // Each entry's key is the literal text to find and its value the replacement.
            String label = entry.getKey(),value=entry.getValue();
            // Entries with an empty key or value are skipped, so such labels stay in the text.
            if(!ValidationHelper.isNullOrEmpty(label) && !ValidationHelper.isNullOrEmpty(value))
                availableTemplate=availableTemplate.replace(entry.getKey(),value);
        }
        // Replace all non used labels with empty
        availableTemplate=availableTemplate.replace("@PaymentLines@","");
        // Returns the text with @PaymentLines@ removed after all map replacements.
        return availableTemplate;
    }

    /**
     * Formats the last end-of-day run as monospaced printer text, reading only
     * reportLabelAndValues. Column widths come from the printer type and the TemplateSize page
     * size. Sales, returns, expenses and disbursements are then laid out in fixed-width rows with
     * right-aligned totals. It returns null when the stored counts show no sales, returns or
     * expenses, and fromDate is used only for the printed header.
     */
    public static String generateEndOfDayReportPrintFormat(Context context, Enumerators.PrinterType currentPrinter, Date fromDate) {
        SecurityContext secCont = new SecurityContext(context);

        Enumerators.PrinterPageSize  printerPageSize = getCurrentPageSize(context);

        StringBuilder saleGrpByTax = new StringBuilder();
        int totalSales, totalExpenses, totalReturn;
        // Counts stored by generateEndOfDayReport; they bound the indexed key loops below.
        totalSales = ValueFormatter.convertToInt(reportLabelAndValues.get("SalesSize;;"));
        totalExpenses = ValueFormatter.convertToInt(reportLabelAndValues.get("ExpenseSize;;"));
        totalReturn = ValueFormatter.convertToInt(reportLabelAndValues.get("ReturnSize;;"));
        // xLen is the line width in characters, and the five Len values are the sales table column
        // widths, with rate as the last column.
        int xLen = 0;
        // These defaults remain for any size branch that does not set them; the 3-inch branches,
        // for example, keep the default items header.
        String modeAmount = "Payment Modes                          Amount";
        String taxAmount = "Tax                                    Amount";


        String top = "Item   Qty.   Disc.   Tax  Sales  ";
        int prodNameLen = 0;
        int qtyLen = 0;
        int discLen = 0;
        int taxLen = 0;
        int rate = 0;
        String category = "Category                 Amount";
        // isBluetooth only groups this printer type with three others in the first branch.
        boolean isBluetooth = currentPrinter.equals(Enumerators.PrinterType.Bluetooth);

        // Column widths and headers depend on the printer type and the paper size.
        if (isBluetooth ||
                currentPrinter.equals(Enumerators.PrinterType.Dorvovan) ||
                currentPrinter.equals(Enumerators.PrinterType.Citizen) ||
                currentPrinter.equals(Enumerators.PrinterType.A920)) {
            // For this first group of printer types, the widths plus four separating spaces fill
            // the line: 2-inch 5+5+6+4+7+4 = 31, 3-inch 8+6+7+5+7+4 = 37 of 40, and 3.5-inch
            // 12+8+8+6+7+4 = 45.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH){
                xLen = 31;
                prodNameLen = 5;
                qtyLen = 5;
                discLen = 6;
                taxLen = 4;
                rate = 7;
               modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEINCH){
                xLen = 40;
                prodNameLen = 8;
                qtyLen = 6;
                discLen = 7;
                taxLen = 5;
                rate = 7;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH){
                xLen = 45;
                prodNameLen = 12;
                qtyLen = 8;
                discLen = 8;
                taxLen = 6;
                rate = 7;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            }else{
                // A page size outside the three known ones sets every width to zero and blanks the
                // headers.
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
            // The sales rows below pad this printer type with two spaces per missing character, so
            // its padded columns come out wider than these numbers.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH){
                xLen = 31;
                prodNameLen = 5;
                qtyLen = 5;
                discLen = 6;
                taxLen = 4;
                rate = 7;
                modeAmount = "Payment Mode             Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEINCH){
                xLen = 40;
                prodNameLen = 8;
                qtyLen = 6;
                discLen = 7;
                taxLen = 5;
                rate = 7;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                // At 3.5 inches this printer type uses a 42-character line: 10+8+8+6+6+4 = 42.
                xLen = 42;
                prodNameLen = 10;
                qtyLen = 8;
                discLen = 8;
                taxLen = 6;
                rate = 6;
                top = "Item            Qty.       Disc.      Tax      Sales  ";
                category = "Expenses                                   Amount";
            }else{
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.NGX)) {
            // This type and the next ones use a 30-character 2-inch line: 5+4+6+4+7+4 = 30.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                prodNameLen = 5;
                xLen = 30;
                rate = 7;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                rate = 7;
                qtyLen = 6;
                xLen = 40;
                taxLen = 5;
                discLen = 7;
                prodNameLen = 8;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                rate = 7;
                qtyLen = 8;
                taxLen = 6;
                discLen = 8;
                prodNameLen = 12;
                xLen = 45;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            } else {
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.PT7003)) {
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                prodNameLen = 5;
                xLen = 30;
                rate = 7;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                rate = 7;
                qtyLen = 6;
                xLen = 40;
                taxLen = 5;
                discLen = 7;
                prodNameLen = 8;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                rate = 7;
                qtyLen = 8;
                taxLen = 6;
                discLen = 8;
                prodNameLen = 12;
                xLen = 45;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            } else {
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.SUNMI)) {
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                prodNameLen = 5;
                xLen = 30;
                rate = 7;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                rate = 7;
                qtyLen = 6;
                xLen = 40;
                taxLen = 5;
                discLen = 7;
                prodNameLen = 8;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                rate = 7;
                qtyLen = 8;
                taxLen = 6;
                discLen = 8;
                prodNameLen = 12;
                xLen = 45;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            } else {
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.TVS)) {
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                prodNameLen = 5;
                xLen = 30;
                rate = 7;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                rate = 7;
                qtyLen = 6;
                xLen = 40;
                taxLen = 5;
                discLen = 7;
                prodNameLen = 8;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                rate = 7;
                qtyLen = 8;
                taxLen = 6;
                discLen = 8;
                prodNameLen = 12;
                xLen = 45;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            } else {
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }

        }else {
            // Any other printer type uses the same widths as the 30-character group.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH){
                xLen = 30;
                prodNameLen = 5;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                rate = 7;
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEINCH){
                xLen = 40;
                prodNameLen = 8;
                qtyLen = 6;
                discLen = 7;
                taxLen = 5;
                rate = 7;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH){
                xLen = 45;
                prodNameLen = 12;
                qtyLen = 8;
                discLen = 8;
                taxLen = 6;
                rate = 7;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            }else{
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        }

        // Separators are one line wide, e.g. 31 dashes and 31 equals signs on a 31-character line.
        String saleDotLine = generateDotLineString(xLen, "-");
        String saleEqualLine = generateDotLineString(xLen, "=");

        String saleinfo, saleLeftSection = "", finalSection = "";
        // The sales section is built only when the stored SalesSize is positive.
        if (totalSales > 0) {
            {
                // saleLeftSection starts with the centered title and is completed further down
                // with the branch and the date.
                saleLeftSection = printInCenter(context.getString(R.string.rpt_end_of_day), xLen);
                printInCenter(JustBillingApplication.getJbContext().getUserBranchName(), xLen);

                String printDate = printInCenter(ValueFormatter.formatPrintDate(fromDate), xLen);
                String currentUserID = printInCenter(CustomizationHelper.getGeneratedByText(context, secCont.getLoggedUserID(), new Date()), xLen);
                // The column header gets a dash line beneath it.
                top = top + "\n" + saleDotLine;

                List<String> salesList = new ArrayList<>();

                List<String> paymentList = new ArrayList<>();

                // For each stored line, every column is cut or padded to its width, the columns
                // are joined with single spaces, and a long product name continues on an extra
                // row.
                for (int i = 0; i < totalSales; i++) {
                    final String productName = reportLabelAndValues.get("product" + i);
                    final String printableName = productName;
                    StringBuilder sb = new StringBuilder(printableName);
                    StringBuilder surName = new StringBuilder(reportLabelAndValues.get("product" + i));

                    final String printableQty = reportLabelAndValues.get("quantity" + i);
                    StringBuilder sbQty = new StringBuilder(printableQty);

                    final String printableDiscAmount = reportLabelAndValues.get("lineDiscount" + i);
                    StringBuilder sbDiscAmount = new StringBuilder(printableDiscAmount);

                    final String printableTaxAmount = reportLabelAndValues.get("lineTax" + i);
                    StringBuilder sbTaxAmount = new StringBuilder(printableTaxAmount);

                    final String printableNetAmount = reportLabelAndValues.get("linePrice" + i);
                    StringBuilder sbNetAmount = new StringBuilder(printableNetAmount);

                    // Names longer than prodNameLen are cut. Shorter ones are padded with one
                    // space per missing character, or two for the double-padding type; 'Tea' in
                    // width 5 becomes 'Tea' plus two spaces, or plus four.
                    if (sb.length() > prodNameLen) {
                        sb.replace(prodNameLen, sb.length(), "");
                    } else {
                        for (int index = sb.length(); index < prodNameLen; index++) {
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sb.append("  ");
                            } else {
                                sb.append(" ");
                            }
                        }
                    }
                    // Quantity, discount and tax follow the same cut-or-pad rule; e.g. '12.5' in a
                    // 5-wide column gets one trailing space.
                    if (sbQty.length() > qtyLen) {
                        sbQty.replace(qtyLen, sbQty.length(), "");
                    } else {
                        for (int index = sbQty.length(); index < qtyLen; index++) {
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sbQty.append("  ");
                            } else {
                                sbQty.append(" ");
                            }
                        }
                    }
                    if (sbDiscAmount.length() > discLen) {
                        sbDiscAmount.replace(discLen, sbDiscAmount.length(), "");
                    } else {
                        for (int index = sbDiscAmount.length(); index < discLen; index++) {
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sbDiscAmount.append("  ");
                            } else {
                                sbDiscAmount.append(" ");
                            }
                        }
                    }
                    if (sbTaxAmount.length() > taxLen) {
                        sbTaxAmount.replace(taxLen, sbTaxAmount.length(), "");
                    } else {
                        for (int index = sbTaxAmount.length(); index < taxLen; index++) {
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sbTaxAmount.append("  ");
                            } else {
                                sbTaxAmount.append(" ");
                            }
                        }
                    }
                    // Amounts are cut from the right, e.g. '12345.50' in a 7-wide column prints
                    // '12345.5'.
                    if (sbNetAmount.length() > rate) {
                        sbNetAmount.replace(rate, sbNetAmount.length(), "");
                    } else {
                        for (int index = sbNetAmount.length(); index < rate; index++) {
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sbNetAmount.append("  ");
                            } else {
                                sbNetAmount.append(" ");
                            }
                        }
                    }
                    String newRow = sb + " " + sbQty + " " + sbDiscAmount + " " + sbTaxAmount + " " + sbNetAmount;
                    salesList.add(newRow);
                    // The rest of a long name goes on its own row, from prodNameLen up to
                    // min(length, xLen), trimmed. 'Chocolate Cake' at width 5 prints 'Choco' and
                    // then 'late Cake', and characters beyond xLen are not printed.
                    if (productName.length() > prodNameLen) {
                        int nextLen = productName.length() >= xLen ? xLen : productName.length();
                        String surItem = surName.substring(prodNameLen, nextLen).trim();
                        salesList.add(surItem);
                    }
                }
                // Right-aligned totals; the optional ones print only when the stored text parses
                // to a value above zero.
                String salesListTotal = printInRight("Total Product Value: " + reportLabelAndValues.get("@TotalProductSales@"), xLen);

                String totalDiscount = "";
                if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalDiscount@")).compareTo(BigDecimal.ZERO) > 0) {
                    totalDiscount = printInRight("Total Discount: " + reportLabelAndValues.get("@TotalDiscount@"), xLen);
                }

                String totalTax = "";
                if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalTax@")).compareTo(BigDecimal.ZERO) > 0) {
                    totalTax = printInRight("Total Tax: " + reportLabelAndValues.get("@TotalTax@"), xLen);
                }

                String totalRounding = "";
                // The rounding line prints only when positive, which matches the HTML condition
                // because the stored value is already negated.
                if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalRounding@")).compareTo(BigDecimal.ZERO) > 0) {
                    totalRounding = printInRight("Rounding: " + reportLabelAndValues.get("@TotalRounding@"), xLen);
                }

                String salesTotal = printInRight("Total Sales: " + reportLabelAndValues.get("@TotalSales@"), xLen);

                String totalPaymentReceived = "";
                if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalPaymentReceived@")).compareTo(BigDecimal.ZERO) > 0) {
                    totalPaymentReceived = printInRight("Total Payment Received: " + reportLabelAndValues.get("@TotalPaymentReceived@"), xLen);
                }

                // Built on every run but used only when SaleTaxSize;; is non-zero.
                String taxTotalSummary = printInRight("Total Tax: " + reportLabelAndValues.get("@TotalTaxSummary@"), xLen);

                // Sales tax rows are gathered from every 'SI#' key. Because of HashMap order,
                // their print order need not match the HTML order.
                for (Map.Entry<String, String> entry : reportLabelAndValues.entrySet()) {
                    if (entry.getKey().startsWith("SI#")) {
                        saleGrpByTax.append(printInRight(entry.getKey().replace("SI#", "") + ": " + entry.getValue(), xLen));
                        saleGrpByTax.append("\n");
                    }
                }
                // Drops the trailing newline left by the loop.
                if (!ValidationHelper.isNullOrEmpty(saleGrpByTax.toString())) {
                    saleGrpByTax = new StringBuilder(saleGrpByTax.substring(0, saleGrpByTax.length() - 1));
                }

                // PaymentSize;; is stored in both branches of the payment step and includes the
                // Due entry when present.
                int totalPayments = Integer.parseInt(reportLabelAndValues.get("PaymentSize;;"));

                for (int i = 0; i < totalPayments; i++) {
                    String paymentAmount = printInRight(reportLabelAndValues.get("getPaymentModeCode" + i) + ": " + reportLabelAndValues.get("getTransactionAmount" + i), xLen);
                    paymentList.add(paymentAmount);
                }
                // The header is the centered title, the branch and the date, followed by a blank
                // line; the footer holds the generated-by text.
                saleLeftSection = saleLeftSection + "\n" + printInCenter(JustBillingApplication.getJbContext().getUserBranchName(), xLen) + "\n" + printDate + "\n\n";
                finalSection = "\n\n" + currentUserID + "\n\n\n";
                String taxTotal = "";
                // The tax summary block is printed only when at least one sales tax line was
                // stored.
                int saleTaxSize = Integer.parseInt(reportLabelAndValues.get("SaleTaxSize;;"));
                if (saleTaxSize != 0) {
                    taxTotal = saleEqualLine + "\n"
                            + "Sales Tax Summary" + "\n\n"
                            + taxAmount + "\n"
                            + saleGrpByTax + "\n"
                            + saleDotLine + "\n"
                            + taxTotalSummary;

                }
                String paymentListTotal = "";
                if (!TextUtils.isEmpty(totalPaymentReceived)) {
                    paymentListTotal = totalPaymentReceived + "\n";
                }

                String totalRoundingValue = "";
                if (!totalRounding.isEmpty()) {
                    totalRoundingValue = totalRounding + "\n";
                }

                String totalDiscountValue = "";
                if (!totalDiscount.isEmpty()) {
                    totalDiscountValue = totalDiscount + "\n";
                }

                String totalTaxValue = "";
                if (!totalTax.isEmpty()) {
                    totalTaxValue = totalTax + "\n";
                }


                // Sales block order: heading, column header, rows, gross total, optional discount,
                // tax and rounding lines, net sales, tax summary, and then the payment modes with
                // their total.
                saleinfo =
                        "Sales" + "\n"
                                + top + "\n"
                                + TextUtils.join("\n", salesList) + "\n"
                                + saleEqualLine + "\n"
                                + salesListTotal + "\n"
                                + totalDiscountValue
                                + totalTaxValue
                                + totalRoundingValue
                                + saleDotLine + "\n"
                                + salesTotal + "\n"
                                + taxTotal + "\n"
                                + saleEqualLine + "\n"
                                + "Payment Collection" + "\n"
                                + modeAmount + "\n\n"
                                + TextUtils.join("\n", paymentList) + "\n"
                                + saleDotLine + "\n"
                                + paymentListTotal
                                + saleDotLine + "\n";
            }
        }else {
            saleinfo = "";
        }
        String returnInfo = "";
        // The returns section mirrors sales, using one-space padding for every printer type and
        // the Return-suffixed keys.
        if(totalReturn>0){
            String taxSummary = context.getString(R.string.template_subtitle_returns_tax_summary);
            StringBuilder returnGrpTax = new StringBuilder();
            String totalPrdValue = printInRight("Total Product Value: " + reportLabelAndValues.get("@TotalProductReturnSales@"), xLen);
            String totalDiscount = "";
            // The label reads 'Total Discount Adjustment' for returns.
            if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalReturnDiscount@")).compareTo(BigDecimal.ZERO) > 0) {
                totalDiscount = printInRight("Total Discount Adjustment: " + reportLabelAndValues.get("@TotalReturnDiscount@"), xLen);
            }
            String totalTax = "";
            if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalReturnTax@")).compareTo(BigDecimal.ZERO) > 0) {
                totalTax = printInRight("Total Tax Refund: " + reportLabelAndValues.get("@TotalReturnTax@"), xLen);
            }

            String returnTotalRounding = "";
            if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalReturnRounding@")).compareTo(BigDecimal.ZERO) > 0) {
                returnTotalRounding = printInRight("Rounding: " + reportLabelAndValues.get("@TotalReturnRounding@"), xLen);
            }
            String returnsTotal = printInRight("Total Returns: " + reportLabelAndValues.get("@TotalReturns@"), xLen);
            String taxTotalSummary = printInRight("Total Tax: " + reportLabelAndValues.get("@TotalReturnTaxSummary@"), xLen);
            for (Map.Entry<String, String> entry : reportLabelAndValues.entrySet()) {
                if (entry.getKey().startsWith("RI#")) {
                    returnGrpTax.append(printInRight(entry.getKey().replace("RI#", "") + ": " + entry.getValue(), xLen));
                    returnGrpTax.append("\n");
                }
            }
            if (!ValidationHelper.isNullOrEmpty(returnGrpTax.toString())) {
                returnGrpTax = new StringBuilder(returnGrpTax.substring(0, returnGrpTax.length() - 1));
            }
            String taxValue = "";
            // ReturnTaxSize;; is stored whenever return lines exist, which is also the case in
            // which this branch runs.
            int returnTax = Integer.parseInt(reportLabelAndValues.get("ReturnTaxSize;;"));
            if (returnTax != 0) {
                taxValue = saleEqualLine + "\n"
                        + taxSummary
                        + "\n" + taxAmount + "\n"
                        + returnGrpTax + "\n"
                        + saleDotLine + "\n"
                        + taxTotalSummary;
            }

            List<String> returnList = new ArrayList<>();

            for (int i = 0; i < totalReturn; i++) {
                final String productReturn = reportLabelAndValues.get("productReturn" + i);
                final String printableReturnName = productReturn;
                StringBuilder sb = new StringBuilder(printableReturnName);
                StringBuilder surName = new StringBuilder(reportLabelAndValues.get("productReturn" + i));

                final String printableReturnQty = reportLabelAndValues.get("quantityReturn" + i);
                StringBuilder sbQty = new StringBuilder(printableReturnQty);

                final String printableReturnDiscAmount = reportLabelAndValues.get("lineDiscountReturn" + i);
                StringBuilder sbDiscAmount = new StringBuilder(printableReturnDiscAmount);

                final String printableReturnTaxAmount = reportLabelAndValues.get("lineTaxReturn" + i);
                StringBuilder sbTaxAmount = new StringBuilder(printableReturnTaxAmount);

                final String printableReturnNetAmount = reportLabelAndValues.get("unitPriceReturn" + i);
                StringBuilder sbNetAmount = new StringBuilder(printableReturnNetAmount);

                if (sb.length() > prodNameLen) {
                    sb.replace(prodNameLen, sb.length(), "");
                } else {
                    for (int index = sb.length(); index < prodNameLen; index++) {
                        sb.append(" ");
                    }
                }
                if (sbQty.length() > qtyLen) {
                    sbQty.replace(qtyLen, sbQty.length(), "");
                } else {
                    for (int index = sbQty.length(); index < qtyLen; index++) {
                        sbQty.append(" ");
                    }
                }
                if (sbDiscAmount.length() > discLen) {
                    sbDiscAmount.replace(discLen, sbDiscAmount.length(), "");
                } else {
                    for (int index = sbDiscAmount.length(); index < discLen; index++) {
                        sbDiscAmount.append(" ");
                    }
                }
                if (sbTaxAmount.length() > taxLen) {
                    sbTaxAmount.replace(taxLen, sbTaxAmount.length(), "");
                } else {
                    for (int index = sbTaxAmount.length(); index < taxLen; index++) {
                        sbTaxAmount.append(" ");
                    }
                }
                if (sbNetAmount.length() > rate) {
                    sbNetAmount.replace(rate, sbNetAmount.length(), "");
                } else {
                    for (int index = sbNetAmount.length(); index < rate; index++) {
                        sbNetAmount.append(" ");
                    }
                }
                String newRow = sb + " " + sbQty + " " + sbDiscAmount + " " + sbTaxAmount+" " + sbNetAmount;
                returnList.add(newRow);
                if (productReturn.length() > prodNameLen) {
                    int nextLen = productReturn.length() >= xLen ? xLen : productReturn.length();
                    String surItem = surName.substring(prodNameLen, nextLen).trim();
                    returnList.add(surItem);
                }

            }
            // Reuses the sales column header with 'Sales' renamed to 'Returns'. That header
            // carries its dash line only if the sales section ran.
            returnInfo = "Returns" + "\n" + saleDotLine + "\n" + top.replace("Sales", "Returns") + "\n"
                    + TextUtils.join("\n", returnList) + "\n"
                    + saleEqualLine + "\n" + totalPrdValue + "\n"
                    + (TextUtils.isEmpty(totalDiscount) ? "" : totalDiscount + "\n")
                    + (TextUtils.isEmpty(totalTax) ? "" : totalTax + "\n")
                    + (TextUtils.isEmpty(returnTotalRounding) ? "" : returnTotalRounding + "\n")
                    + saleDotLine + "\n" + returnsTotal + "\n" + taxValue;
        }
        String expenseList = "";
        // Expense rows use their own two columns, sized by page size only: 24+1+6 = 31, 31+1+6 =
        // 38 and 38+1+6 = 45. xLen and saleEqualLine are reset here and stay changed for the later
        // separators and disbursement lines.
        if (totalExpenses > 0) {
            int rate1 = 0;
            int prodNameLen1 = 0;
            if (printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                xLen = 31;
                category = "Category                 Amount";
                rate1 = 6;
                prodNameLen1 = 24;
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                xLen = 40;
                category = "Category                     Amount";
                rate1 = 6;
                prodNameLen1 = 31;
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                xLen = 45;
                category = "Category                               Amount";
                rate1 = 6;
                prodNameLen1 = 38;
            }

            String xpDotLine = generateDotLineString(xLen, "-");
            saleEqualLine = generateDotLineString(xLen, "=");

            String expenseListTotal, xpLeftSection, xpSaleTopSection;

            xpLeftSection = printInCenter(context.getString(R.string.rpt_end_of_day), xLen);
            String storeName = printInCenter(JustBillingApplication.getJbContext().getUserBranchName(), xLen);
            String printDate = printInCenter(ValueFormatter.formatPrintDate(fromDate), xLen);
            String currentUserID = printInCenter(CustomizationHelper.getGeneratedByText(context, secCont.getLoggedUserID(), new Date()), xLen);

            List<String> expenseIndex = new ArrayList<>();
            for (int e = 0; e < totalExpenses; e++) {
                final String ledgerName = reportLabelAndValues.get("Ledger" + e);
                final String printableEleName = ledgerName;
                StringBuilder sb = new StringBuilder(printableEleName);
                StringBuilder surElement = new StringBuilder(reportLabelAndValues.get("Ledger" + e));

                final String printableAmount = reportLabelAndValues.get("ExpenseAmount" + e);
                StringBuilder sbRate = new StringBuilder(printableAmount);
                if (sb.length() > prodNameLen1) {
                    sb.replace(prodNameLen1, sb.length(), "");
                } else {
                    for (int index = sb.length(); index < prodNameLen1; index++) {
                        sb.append(" ");
                    }
                }

                // Amounts are cut to six characters, e.g. '1500.00' prints '1500.0'.
                if (sbRate.length() > rate1) {
                    sbRate.replace(rate1, sbRate.length(), "");
                } else {
                    for (int index = sbRate.length(); index < rate1; index++) {
                        sbRate.append(" ");
                    }
                }

                String newRows = sb + " " + sbRate;
                expenseIndex.add(newRows);
                // Long ledger names continue on an extra row, like product names.
                if (ledgerName.length() > prodNameLen1) {
                    int nextLen = ledgerName.length() >= xLen ? xLen : ledgerName.length();
                    String surItem = surElement.substring(prodNameLen1, nextLen).trim();
                    expenseIndex.add(surItem);
                }
            }

            StringBuilder expGroupByTax = new StringBuilder();
            String totalExpenseGross = printInRight("Expenses Value: " + reportLabelAndValues.get("@TotalExpenseGross@"), xLen);
            String taxSummary = printInRight("Total Tax: " + reportLabelAndValues.get("@TotalExpensesTaxSummary@"), xLen);
            for (Map.Entry<String, String> entry : reportLabelAndValues.entrySet()) {
                if (entry.getKey().startsWith("EX#")) {
                    expGroupByTax.append(printInRight(entry.getKey().replace("EX#", "") + ": " + entry.getValue(), xLen));
                    expGroupByTax.append("\n");
                }
            }
            if (!ValidationHelper.isNullOrEmpty(expGroupByTax.toString())) {
                expGroupByTax = new StringBuilder(expGroupByTax.substring(0, expGroupByTax.length() - 1));
            }
            // Total expenses is the net payable sum stored by the HTML step.
            String totalExpense = printInRight("Total Expenses: " + reportLabelAndValues.get("@TotalNetExpenses@"), xLen);
            String expTotalValRounding = "";
            if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalExpensesRounding@")).compareTo(BigDecimal.ZERO) > 0) {
                expTotalValRounding = printInRight("Total Rounding: " + reportLabelAndValues.get("@TotalExpensesRounding@"), xLen);
            }
            expenseListTotal = totalExpenseGross + "\n"
                    + taxSummary + "\n"
                    + (TextUtils.isEmpty(expTotalValRounding) ? "" : expTotalValRounding + "\n");

            String expReportValue = "";
            // The expense tax summary prints only when expense tax lines were stored.
            int taxValue = Integer.parseInt(reportLabelAndValues.get("ExpenseTaxSize;;"));
            if (taxValue != 0) {
                expReportValue = "\n" + saleEqualLine + "\n"
                        + "Expense Tax Summary" + "\n"
                        + taxAmount + "\n"
                        + expGroupByTax + "\n"
                        + xpDotLine + "\n"
                        + taxSummary;
            }

            xpSaleTopSection = category + "\n" + xpDotLine;
            // When expenses exist the header is rebuilt at the expense width and replaces the one
            // from the sales section.
            saleLeftSection = xpLeftSection + "\n" + storeName + "\n" + printDate + "\n\n";
            finalSection = "\n\n" + currentUserID + "\n\n\n";
            expenseList = "Expenses" + "\n" + xpDotLine + "\n" + xpSaleTopSection + "\n"
                    + TextUtils.join("\n", expenseIndex) + "\n"
                    + saleEqualLine + "\n"
                    + expenseListTotal
                    + xpDotLine + "\n"
                    + totalExpense + "\n"
                    + expReportValue;

        }

        // Sections are joined in order: header, sales, returns and expenses, each later one placed
        // after an equals line.
        String consolidatedExpenseList = null;
        if (totalSales > 0 || totalExpenses > 0 || totalReturn > 0) {
            consolidatedExpenseList = saleLeftSection;
        }
        if (totalSales > 0) {
            consolidatedExpenseList = consolidatedExpenseList + saleinfo;
        }
        if (totalReturn > 0) {
            consolidatedExpenseList = consolidatedExpenseList + "\n" + saleEqualLine + "\n" +  returnInfo;
        }
        if (totalExpenses > 0) {
            consolidatedExpenseList = consolidatedExpenseList + "\n" + saleEqualLine + "\n" + expenseList;
        }


        // Disbursed lines include the Wallet entry and are aligned with the current xLen.
        int totalDisbursed = ValueFormatter.convertToInt(reportLabelAndValues.get("DisbursedSize;;"));

        if (totalDisbursed > 0) {
            consolidatedExpenseList = consolidatedExpenseList + "\n" + saleEqualLine + "\n";

            List<String> paymentList = new ArrayList<>();
            for (int i = 0; i < totalDisbursed; i++) {
                String paymentAmount = printInRight(reportLabelAndValues.get("getDisbursePaymentModeCode" + i) + ": " + reportLabelAndValues.get("getDisburseTransactionAmount" + i), xLen);
                paymentList.add(paymentAmount);
            }

            // The total label has no space after the colon.
            String paymentListTotal = printInRight("Payment Disbursed:" + reportLabelAndValues.get("@TotalPaymentDisbursed@"), xLen);
            String paymentListTop = "Payment Disbursed";

            consolidatedExpenseList = consolidatedExpenseList + paymentListTop + "\n" + TextUtils.join("\n", paymentList) + "\n" + saleEqualLine + "\n" + paymentListTotal;
        }

        // Appends the footer with the generated-by text.
        if (totalSales > 0 || totalExpenses > 0 || totalReturn > 0) {
            consolidatedExpenseList = consolidatedExpenseList + finalSection;
        }



        return consolidatedExpenseList;
    }

    /**
     * Left-pads the text toward the middle with (width - length) / 2 spaces, using integer
     * division and no right padding. Six characters in 31, for example, get 12 spaces, and text
     * wider than width gets none.
     */
    private static String printInCenter(String input, int width) {
        StringBuilder spaces = new StringBuilder();
        int spaceNum = (width - input.length()) / 2;
        for (int i = 0; i < spaceNum; i++) {
            spaces.append(" ");
        }
        return spaces.append(input).toString();
    }

    /**
     * Left-pads to width; 'Total Sales: 950.00' (19 characters) in 31 gets 12 spaces, and longer
     * text is returned unpadded.
     */
    private static String printInRight(String input, int width) {
        StringBuilder spaces = new StringBuilder();
        int spaceNum = width - input.length();
        for (int i = 0; i < spaceNum; i++) {
            spaces.append(" ");
        }
        return spaces + input;
    }

    /**
     * Reads the TemplateSize preference; a missing, empty or unrecognized value gives TWOINCH.
     */
    private static Enumerators.PrinterPageSize getCurrentPageSize(Context context) {
        Enumerators.PrinterPageSize _printerPageSize = Enumerators.PrinterPageSize.TWOINCH;
        SYS_ApplicationPreference ap = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'TemplateSize'", null);
        if (ap != null && !ValidationHelper.isNullOrEmpty(ap.getParameterValue())) {
            if (ap.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue()))
                _printerPageSize = Enumerators.PrinterPageSize.TWOINCH;
            else if (ap.getParameterValue().equals(Enumerators.PrinterPageSize.THREEINCH.getValue()))
                _printerPageSize = Enumerators.PrinterPageSize.THREEINCH;
            else if (ap.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue()))
                _printerPageSize = Enumerators.PrinterPageSize.THREEPOINTFIVEINCH;
        }
        return _printerPageSize;
    }

    /**
     * Formats an empty string into a field width characters wide, then turns each space into
     * dotType; width 5 with '=' gives '====='.
     */
    private static String generateDotLineString(int width, String dotType) {
        return String.format("%1$" + (width - 0) + "s", "").replace(" ", dotType);
    }


    /**
     * Builds the salesperson-by-product HTML. Rows are sorted by salesperson and grouped in a
     * HashMap, and each group gets a heading row followed by its invoice lines. Quantity and
     * amount are summed across all groups for the totals, and with no rows the template is
     * returned without replacements.
     */
    public static String getSalesPersonByProductReportData(Context context, String SalesPersonID, String FromDate, String ToDate){
        String _template = readTemplate(context, "SalesPersonByProductReport.html");
        ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> rptSalesSummeryBySalesPerson = BL_SAL_Management.getProductsSoldBySalesPerson(context, SalesPersonID, FromDate, ToDate);
        HashMap<String, ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson>> groupingSales = new HashMap<>();
        int totalQtySum = 0;
        BigDecimal totalAmountSum = BigDecimal.ZERO;

        // The comparator uses String.compareTo on Salesperson; the sort is stable, so rows for one
        // salesperson keep their query order.
        Collections.sort(rptSalesSummeryBySalesPerson, new Comparator<VU_RPT_SAL_ProductsSoldBySalesPerson>() {
            @Override
            public int compare(VU_RPT_SAL_ProductsSoldBySalesPerson arg0, VU_RPT_SAL_ProductsSoldBySalesPerson arg1) {
                return arg0.Salesperson.compareTo(arg1.Salesperson);
            }
        });

        // Groups by salesperson; get followed by put either extends an existing list or starts a
        // new one.
        for(VU_RPT_SAL_ProductsSoldBySalesPerson p : rptSalesSummeryBySalesPerson) {
            String salesPerson = p.Salesperson;
            ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> foundRptSale = groupingSales.get(salesPerson);
            if(foundRptSale == null) {
                foundRptSale = new ArrayList<>();
            }

            foundRptSale.add(p);
            groupingSales.put(salesPerson, foundRptSale);
        }
        if(!groupingSales.isEmpty()) {
            // Groups are written in HashMap key order, which is unspecified, so the sort above
            // does not decide the group order.
            ArrayList<String> rptSaleList = new ArrayList<>(groupingSales.keySet());
            StringBuilder sbRptData = new StringBuilder();
            for(int i=0;i<rptSaleList.size();i++){
                String salesPerson = rptSaleList.get(i);
                // A null or empty salesperson prints an empty name after the heading text.
                sbRptData.append("<tr><td colspan=\"10\" align=\"left\">Sales Person: ").append(ValidationHelper.isNullOrEmpty(salesPerson) ? "" : salesPerson).append("</td></tr>");
                ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> rptSalesSummeryBySalesPerson1 = groupingSales.get(salesPerson);

                ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> filteredList = rptSalesSummeryBySalesPerson1;
                if(filteredList != null && !filteredList.isEmpty()) {
                    for(VU_RPT_SAL_ProductsSoldBySalesPerson item : filteredList){
                        sbRptData.append("<tr>\n" +
                                " <td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.SalesInvoiceNo).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.formatPrintDate(item.InvoiceDate)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.ProductCode).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.Product).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(item.TotalQuantity).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.TotalAmount)).append("\n" +
                                " </td>\n");
                        sbRptData.append(" </tr>");

                        // Running totals keep quantities as int and amounts as BigDecimal; 3 and 2
                        // units at 150 and 100, for example, give 5 and 250.00.
                        totalAmountSum = totalAmountSum.add(item.TotalAmount);
                        totalQtySum += item.TotalQuantity;
                    }
                }
            }
            // A missing template becomes empty text, so the two total replacements below act on an
            // empty string.
            _template = _template != null ? _template
                    .replace("@ReportLines@", sbRptData.toString()) : "";
            _template = _template
                    .replace("@GrandTotalQuantity@", "Total Quantity : " + totalQtySum);
            _template = _template
                    .replace("@GrandTotalAmount@", "Grand Total : " + ValueFormatter.convertTo2DecimalString(context, totalAmountSum));
        }
        return _template;
    }

    /**
     * Builds the salesperson-by-sales HTML. Invoices are grouped by AgentName and each is written
     * as an eight-cell row, with no group headings or totals. With no rows the template is
     * returned as read.
     */
    public static String getSalesPersonBySalesReportData(Context context, String SalesPersonID, String FromDate, String ToDate){
        String _template = readTemplate(context, "SalesPersonBySalesReport.html");
        ArrayList<VU_RPT_SAL_SalesSummary_New> rptSalesSummeryBySalesPerson = BL_RPT_Management.getRptSalesSummeryBySalesPerson(context, SalesPersonID, FromDate, ToDate);
        HashMap<String, ArrayList<VU_RPT_SAL_SalesSummary_New>> groupingSales = new HashMap<>();

        for(VU_RPT_SAL_SalesSummary_New p : rptSalesSummeryBySalesPerson) {
            String salesPerson = p.AgentName;
            ArrayList<VU_RPT_SAL_SalesSummary_New> foundRptSale = groupingSales.get(salesPerson);
            if(foundRptSale == null) {
                foundRptSale = new ArrayList<>();
            }

            foundRptSale.add(p);
            groupingSales.put(salesPerson, foundRptSale);
        }
        if(!groupingSales.isEmpty()) {
            ArrayList<String> rptSaleList = new ArrayList<>(groupingSales.keySet());
            StringBuilder sbRptData = new StringBuilder();
            for(int i=0;i<rptSaleList.size();i++){
                String salesPerson = rptSaleList.get(i);
                ArrayList<VU_RPT_SAL_SalesSummary_New> rptSalesSummeryBySalesPerson1 = groupingSales.get(salesPerson);

                ArrayList<VU_RPT_SAL_SalesSummary_New> filteredList = rptSalesSummeryBySalesPerson1;
                if(filteredList != null && !filteredList.isEmpty()) {

                    for(VU_RPT_SAL_SalesSummary_New item : filteredList){
                        // The cells are invoice number, date, customer, sub total, discount, tax,
                        // total and current due.
                        sbRptData.append("<tr>\n" +
                                " <td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.SalesInvoiceNo).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.formatPrintDate(item.InvoiceDate)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.CustomerName).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.SubTotal)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.TotalDiscount)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.TotalTax)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.TotalAmount)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.CurrentDue)).append("\n" +
                                " </td>\n");
                        sbRptData.append(" </tr>");
                    }
                }
            }
            _template = _template != null ? _template
                    .replace("@ReportLines@", sbRptData.toString()) : "";
        }
        return _template;
    }


    /**
     * Fills the product stock template from the given rows. The total shows the number of rows,
     * not the summed quantity; three products, for example, give rpt_total_no_of_prod with 3. Each
     * product gets a bold row with its quantity and a smaller row with its code.
     */
    public static String getProductStockReportData(Context context, ArrayList<VU_RPT_INV_ProductStock> listData){
        String _template = readTemplate(context, "ProductStockReport.html");
        int totalBalanceQty = listData.size();
        // After this ternary _template is never null, so the later guards always take their first
        // branch.
        _template = _template != null ? _template
                .replace("@ProductsubDetail@", "") : "";
        _template = _template != null ? _template
                .replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock)) : "";
        _template = _template != null ? _template
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_product_productcode_title)) : "";
        _template = _template != null ? _template
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_prod,totalBalanceQty)) : "";
        // With an empty list, @ReportLines@ is left in the returned HTML.
        if(!listData.isEmpty()) {
            StringBuilder sbRptData = new StringBuilder();
            for (VU_RPT_INV_ProductStock item : listData) {
                sbRptData.append(" \n" +
                        "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                        "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n" +
                        item.getProduct() +
                        "        </td>\n" +
                        "        <td style=\"border: 0px solid #CDCDCD;  text-align: right; padding-right: 5px;font-weight: bold;\">\n" +
                        item.getQuantity() +
                        "        </td>\n" +
                        "    </tr>\n" +
                        "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; \">\n" +
                        "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold;font-size:12px; padding-left: 5px;\">\n" +
                        "(" + item.getProductCode() + ")" +
                        "        </td>\n" +
                        "    </tr>\n" +
                        "    ");
            }
            String textToPrint = sbRptData.toString();
            _template = _template
                    .replace("@ReportLines@", textToPrint);
        }
        _template = _template != null ? _template
                .replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock)) : "";

        return _template;
    }

    /**
     * Variant stock for one product. headerInfo supplies the product name for the sub-detail table
     * and is dereferenced without a check. Each row shows the variant name, its quantity and the
     * variant code.
     */
    public static String getProductVariantStockReportData(Context context, ArrayList<VU_RPT_INV_ProductStock> listData, VU_RPT_INV_ProductStock headerInfo){
        String _template = readTemplate(context, "ProductStockReport.html");
        int totalBalanceQty = listData.size();
        String subDetail =   "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                context.getResources().getString(R.string.rpt_product, headerInfo.getProduct()) +
                "        </td></tr></table>\n";

        _template = _template != null ? _template
                .replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_variant_title)) : "";

        _template = _template != null ? _template
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_variant_productcode_title)) : "";

        _template = _template != null ? _template
                .replace("@ProductsubDetail@", subDetail) : "";

        _template = _template != null ? _template
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_variant,totalBalanceQty)) : "";

        if(!listData.isEmpty()) {
            StringBuilder sbRptData = new StringBuilder();
            for (VU_RPT_INV_ProductStock item : listData) {
                sbRptData.append(" \n" +
                        "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                        "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n" +
                        item.getVariant() +
                        "        </td>\n" +
                        "        <td style=\"border: 0px solid #CDCDCD;  text-align: right; padding-right: 5px;font-weight: bold;\">\n" +
                        item.getQuantity() +
                        "        </td>\n" +
                        "    </tr>\n" +
                        "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; \">\n" +
                        "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; font-size:12px;padding-left: 5px;\">\n" +
                        "(" + item.getVariantCode() + ")" +
                        "        </td>\n" +
                        "    </tr>\n" +
                        "    ");
            }
            String textToPrint = sbRptData.toString();
            _template = _template
                    .replace("@ReportLines@", textToPrint);
        }

        _template = _template != null ? _template
                .replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock)) : "";
        return _template;
    }

    /**
     * Batch stock for one product variant, with a sub-detail table naming the product and variant
     * when headerInfo is given. Without it, the sub-detail label is removed first and the later
     * replacement finds nothing.
     */
    public static String getProductVariantBatchStockReportData(Context context, ArrayList<VU_INV_ProductBatchNo> listData, VU_RPT_INV_ProductStock headerInfo){
        String _template = readTemplate(context, "ProductStockReport.html");
        String subDetail ="";
        int totalBalanceQty = listData.size();
        if(headerInfo != null) {
            subDetail = "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                    context.getResources().getString(R.string.rpt_product, headerInfo.getProduct()) +
                    "        </td></tr>\n" +
                    "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD;  text-align: left; padding-left: 5px;font-weight: bold; \">\n" +
                    context.getResources().getString(R.string.rpt_variant_text, headerInfo.getVariant()) +
                    "        </td>\n"+
                    "    </tr></table>";
        }
        else {
            _template = _template != null ? _template
                    .replace("@ProductsubDetail@", "") : "";
        }

        _template = _template != null ? _template
                .replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_batch_title)) : "";

        _template = _template != null ? _template
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_batch_productcode_title)) : "";

        _template = _template != null ? _template
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_batch_no,totalBalanceQty)) : "";

        _template = _template != null ? _template
                .replace("@ProductsubDetail@",subDetail) : "";

        if(!listData.isEmpty()) {
            StringBuilder sbRptData = new StringBuilder();

            for (VU_INV_ProductBatchNo item : listData) {
                sbRptData.append(" <tr style=\"border: 0px solid #CDCDCD;   height: 30px;\">\n" +
                        "                   <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: left;padding-top: 5px; font-weight: bold; padding-right: 5px; \">\n"
                        + item.getBatchNo() +
                        "                    </td>\n" +
                        "                    <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: right; padding-top: 5px; font-weight: bold; padding-right: 5px;\">\n"
                        + item.getQuantity() +
                        "                    </td>\n" +
                        "                   </tr>");
            }
            String textToPrint = sbRptData.toString();
            _template = _template
                    .replace("@ReportLines@", textToPrint);
        }

        _template = _template != null ? _template
                .replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock)) : "";
        return _template;
    }

    /**
     * Serial-number stock, built the same way as the batch report, with the serial number in the
     * first column.
     */
    public static String getProductVariantSerialStockReportData(Context context, ArrayList<VU_INV_ProductSerialNo> listData, VU_RPT_INV_ProductStock headerInfo){
        String _template = readTemplate(context, "ProductStockReport.html");
        String subDetail ="";
        int totalBalanceQty = listData.size();
        if(headerInfo != null) {
            subDetail = "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                    context.getResources().getString(R.string.rpt_product, headerInfo.getProduct()) +
                    "        </td></tr>\n" +
                    "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD;  text-align: left; padding-left: 5px;font-weight: bold; \">\n" +
                    context.getResources().getString(R.string.rpt_variant_text, headerInfo.getVariant()) +
                    "        </td>\n"+
                    "    </tr></table>";
        }
        else {
            _template = _template != null ? _template
                    .replace("@ProductsubDetail@", "") : "";
        }

        _template = _template != null ? _template
                .replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_serial_title)) : "";

        _template = _template != null ? _template
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_serial_productcode_title)) : "";

        _template = _template != null ? _template
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_serial_no,totalBalanceQty)) : "";

        _template = _template != null ? _template
                .replace("@ProductsubDetail@",subDetail) : "";

        if(!listData.isEmpty()) {
            StringBuilder sbRptData = new StringBuilder();

            for (VU_INV_ProductSerialNo item : listData) {
                sbRptData.append(" <tr style=\"border: 0px solid #CDCDCD;   height: 30px;\">\n" +
                        "                   <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: left;padding-top: 5px; font-weight: bold; padding-right: 5px; \">\n"
                        + item.getSerialNo() +
                        "                    </td>\n" +
                        "                    <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: right; padding-top: 5px; font-weight: bold; padding-right: 5px;\">\n"
                        + item.getQuantity() +
                        "                    </td>\n" +
                        "                   </tr>");
            }
            String textToPrint = sbRptData.toString();
            _template = _template
                    .replace("@ReportLines@", textToPrint);
        }

        _template = _template != null ? _template
                .replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock)) : "";
        return _template;
    }

/*
 * Builds the HTML for product stock reports, covering batch-number and serial-number stock lists.
 */


    // SECTION: Product Stock Report

    public static String getProductBatchStockReportData(Context context, ArrayList<VU_INV_ProductBatchNo> productStockList, VU_RPT_INV_ProductStock productStock){
        // Batch stock with a sub-detail table that names only the product, not the variant; apart
        // from that it matches the variant batch report.
        String template = readTemplate(context, "ProductStockReport.html");
        String productSubDetail = "";
        if(productStock != null){
            String productSubDetailHeaderRow = "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                    context.getResources().getString(R.string.rpt_product, productStock.getProduct()) +
                    "        </td></tr></table>\n";

            productSubDetail = productSubDetailHeaderRow;
        }else{
            // A missing template already becomes empty text here.
            if(template != null){
                template = template.replace("@ProductsubDetail@", "");
            }else{
                template = "";
            }
        }



        // A missing template yields an empty report body
        String report = (template != null ? template : "").replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_batch_title))
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_batch_productcode_title))
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_batch_no, productStockList.size()))
                .replace("@ProductsubDetail@", productSubDetail);

        // Rows are added only for a non-empty list; the count in @totalstock@ is the list size.
        if(!productStockList.isEmpty()){

            StringBuilder sb = new StringBuilder();
            for(VU_INV_ProductBatchNo productStockdata: productStockList){
                sb.append(" <tr style=\"border: 0px solid #CDCDCD;   height: 30px;\">\n" +
                        "                   <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: left;padding-top: 5px; font-weight: bold; padding-right: 5px; \">\n" +
                         productStockdata.getBatchNo() +
                        "                    </td>\n" +
                        "                    <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: right; padding-top: 5px; font-weight: bold; padding-right: 5px;\">\n" +
                        productStockdata.getQuantity() +
                        "                    </td>\n" +
                        "                   </tr>");
            }


            report = report.replace("@ReportLines@", sb.toString());
        }
        report = report.replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock));

        return report;

    }

    /**
     * Serial-number counterpart of the product batch report, with the serial number in the first
     * column.
     */
    public static String getProductSerialStockReportData(Context context, ArrayList<VU_INV_ProductSerialNo> productStockList, VU_RPT_INV_ProductStock productStock) {
        String template = readTemplate(context, "ProductStockReport.html");
        String productSubDetail = "";
        if (productStock != null) {
            String productSubDetailHeaderRow = "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                    context.getResources().getString(R.string.rpt_product, productStock.getProduct()) +
                    "        </td></tr></table>\n";

            productSubDetail = productSubDetailHeaderRow;
        } else {
            if (template != null) {
                template = template.replace("@ProductsubDetail@", "");
            } else {
                template = "";
            }
        }


        // A missing template yields an empty report body
        String report = (template != null ? template : "").replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_serial_title))
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_serial_productcode_title))
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_serial_no, productStockList.size()))
                .replace("@ProductsubDetail@", productSubDetail);

        if (!productStockList.isEmpty()) {

            StringBuilder sb = new StringBuilder();
            for (VU_INV_ProductSerialNo productStockdata : productStockList) {
                sb.append(" <tr style=\"border: 0px solid #CDCDCD;   height: 30px;\">\n" +
                        "                   <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: left;padding-top: 5px; font-weight: bold; padding-right: 5px; \">\n" +
                        productStockdata.getSerialNo() +
                        "                    </td>\n" +
                        "                    <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: right; padding-top: 5px; font-weight: bold; padding-right: 5px;\">\n" +
                        productStockdata.getQuantity() +
                        "                    </td>\n" +
                        "                   </tr>");
            }


            report = report.replace("@ReportLines@", sb.toString());
        }
        report = report.replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock));

        return report;
    }
}

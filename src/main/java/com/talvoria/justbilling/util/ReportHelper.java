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

/**
 * Builds the charts, report tables and export rows for the sales, tax, stock, wallet and product reports.
 */
public class ReportHelper {
    private static Map<String, String> reportLabelAndValues;

    /**
     * Package-private; every member is static, so no instance is needed.
     */
    ReportHelper() {
        //Constructor
    }

    public static boolean generateTaxSummaryReport(final ReportActivity rptActivity, final BarChart barChart, final RecyclerView recyclerView, final String fromDate, final String toDate) {

        ArrayList<SAL_SalesInvoice> salesInvoiceList = BL_RPT_Management.getRptSalesInvoiceData4Report(rptActivity, fromDate, toDate, null);
        ArrayList<SAL_ReturnInward> salesReturnList = BL_RPT_Management.getRptSalesReturnData4Report(rptActivity, fromDate, toDate, null);
        // No invoices in the range ends the report before the chart is made visible or anything is
        // fetched for it.
        if (salesInvoiceList == null || salesInvoiceList.isEmpty()) {
            return false;
        }
        ArrayList<String> salesInvoiceNos = new ArrayList<>();
        ArrayList<String> salesReturnNos = new ArrayList<>();
        if (salesInvoiceList == null || salesInvoiceList.isEmpty()) {
            salesInvoiceNos.add("'0'");
        } else {
            for (int i = 0; i < salesInvoiceList.size(); i++) {
                // Numbers are handed to the tax query already wrapped in single quotes, so INV1
                // becomes 'INV1'.
                salesInvoiceNos.add("'" + salesInvoiceList.get(i).getSalesInvoiceNo() + "'");
            }
        }
        if (salesReturnList == null || salesReturnList.isEmpty()) {
            // With no returns the single entry '0' keeps the return list non-empty for the tax
            // query.
            salesReturnNos.add("'0'");
        } else {
            for (int i = 0; i < salesReturnList.size(); i++) {
                salesReturnNos.add("'" + salesReturnList.get(i).getReturnInwardNo() + "'");
            }
        }

        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        // The chart runs first, so an empty tax summary here returns false before the table is
        // filled.
        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> amountList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            // The chart and the table each fetch the tax summary separately.
            ArrayList<VU_RPT_SAL_TaxSummary> salesTaxList = BL_RPT_Management.getRptTaxSummaryData4Report(rptActivity, salesInvoiceNos, salesReturnNos, null);
            if (salesTaxList == null || salesTaxList.isEmpty()) {
                return false;
            }
            for (VU_RPT_SAL_TaxSummary taxSummary : salesTaxList) {
                labelList.add(taxSummary.getTaxName());
                // Amounts become floats for the chart only; the table keeps the exact BigDecimal.
                amountList.add(taxSummary.getAmount().floatValue());
            }
            ChartHelper.generateBarChart(rptActivity, barChart, labelList, amountList, rptActivity.getResources().getString(R.string.rpt_tax_summary));
            // The Y axis animates over 2000 ms.
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        // The return value is true only when the table is built; a chart-only call returns false
        // even after drawing the chart.
        if (recyclerView != null) {

            ArrayList<VU_RPT_SAL_TaxSummary> taxSummaryList = BL_RPT_Management.getRptTaxSummaryData4Report(rptActivity, salesInvoiceNos, salesReturnNos, null);
            final ArrayList<ReportData> list = new ArrayList<>();
            if (taxSummaryList != null && !taxSummaryList.isEmpty()) {
                for (VU_RPT_SAL_TaxSummary rptItem : taxSummaryList) {
                    ReportData data = new ReportData();
                    data.setField1(rptItem.getTaxName());
                    data.setField4(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.getAmount()));
                    list.add(data);
                }
            }
            for (VU_RPT_SAL_TaxSummary taxSummary : taxSummaryList) {
                ReportDataExport reportDataExport = new ReportDataExport();
                reportDataExport.setColumn1Name("Tax Name");
                reportDataExport.setColumn2Name("Amount");
                reportDataExport.setColumn1Value(taxSummary.getTaxName());
                reportDataExport.setColumn2Value(ValueFormatter.convertToCurrencyString(rptActivity, taxSummary.getAmount()));
                // Only the amount column is right aligned.
                reportDataExport.setColumn1IsRightAligned(false);
                reportDataExport.setColumn2IsRightAligned(true);
                reportDataExport.setColumn3IsRightAligned(false);
                reportDataExport.setColumn4IsRightAligned(false);
                reportDataExport.setColumn5IsRightAligned(false);
                dataList.add(reportDataExport);
            }
            // The adapter gets both the display rows and the export rows.
            ReportDataAdapter adapter = new ReportDataAdapter(list, dataList);
            recyclerView.setLayoutManager(new LinearLayoutManager(rptActivity));
            recyclerView.setAdapter(adapter);
            // The activity keeps the export rows so the on-screen report can be exported.
            rptActivity.setDataList(dataList);
            return true;
        }
        return false;
    }

    /**
     * Fills the HTML template with one table row per product line. With no data the template comes
     * back unchanged, placeholders included.
     */
    public static String getRptProductSummaryReportData(Context rptActivity, String PartnerID, Date FromDate, Date ToDate) {

        String html = readTemplate(rptActivity, "ProductSummaryReport.html");
        ArrayList<ProductSummaryReportData> reportData = BL_RPT_Management.getRptProductSummaryReportByAgentData(rptActivity, PartnerID, FromDate, ToDate);
        if (reportData == null || reportData.isEmpty()) {
            return html;
        } else {
            StringBuilder productdata = new StringBuilder();
            double totalamount = 0;
            for (ProductSummaryReportData psData : reportData) {
                // Rows with no date, code or product name are left out of the table and out of the
                // grand total.
                if (psData.getInvoiceDate() == null || ValidationHelper.isNullOrEmpty(psData.getProductCode()) || ValidationHelper.isNullOrEmpty(psData.getProduct())) {
                    continue;
                }
                // Ten cells per row: date, code and product left aligned, then invoice count,
                // quantity, discount, three taxes and total right aligned.
                productdata.append("<tr>\n <td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n ").append(ValueFormatter.formatPrintDate(psData.getInvoiceDate())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n").append(" ").append(psData.getProductCode()).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n").append(" ").append(psData.getProduct()).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(psData.getNoOfInvoices()).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(psData.getQuantity()).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTotalDiscount())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTax1())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTax2())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTax3())).append("\n").append(" </td>\n").append("\t\t<td style=\"border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n").append(" ").append(ValueFormatter.convertTo2DecimalString(rptActivity, psData.getTotalAmount())).append("\n").append(" </td>\n").append(" </tr>");
                // The grand total sums only the rows written above, as a double.
                totalamount = totalamount + psData.getTotalAmount();
            }
            // A missing template yields an empty string, and the next replace then leaves it
            // empty.
            html = html != null ? html.replace("@ReportLines@", productdata.toString()) : "";
            html = html.replace("@GrandTotalAmount@", "Grand Total Amount:" + ValueFormatter.convertTo2DecimalString(rptActivity, totalamount));
        }
        return html;
    }


    /**
     * The returned flag reports only the chart. A table-only call returns false, and an empty
     * stock list returns false before the table is built.
     */
    public static boolean generateProductStockReport(final ReportActivity rptActivity, final LineChart barChart, final RecyclerView recyclerView) {

        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        boolean isChartGenerated = false;
        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> amountList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            ArrayList<VU_RPT_INV_ProductStock> productStockList = BL_RPT_Management.getRptProductStockReport(rptActivity, null, "");
            if (productStockList == null || productStockList.isEmpty()) {
                return false;
            }
            for (VU_RPT_INV_ProductStock productStock : productStockList) {
                if (!ValidationHelper.isNullOrEmpty(productStock.getVariant())) {
                    // A variant is shown in brackets after the product, as in Shirt (Red).
                    labelList.add(productStock.getProduct() + " (" + productStock.getVariant() + ")");
                } else {
                    labelList.add(productStock.getProduct());
                }
                // Stock quantity becomes a float point on the line chart.
                amountList.add((float) productStock.getQuantity());
            }
            ChartHelper.generateLineChart(rptActivity, barChart, labelList, amountList, rptActivity.getResources().getString(R.string.rpt_product_stock));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
            isChartGenerated = true;
        }
        if (recyclerView != null) {
            ArrayList<ReportData> list = new ArrayList<>();
            ArrayList<VU_RPT_INV_ProductStock> productStockList = BL_RPT_Management.getRptProductStockReport(rptActivity, null, "");
            if (productStockList != null && !productStockList.isEmpty()) {
                for (VU_RPT_INV_ProductStock rptItem : productStockList) {
                    ReportData data = new ReportData();
                    if (!ValidationHelper.isNullOrEmpty(rptItem.getVariant())) {
                        data.setField1(rptItem.getProduct() + " (" + rptItem.getVariant() + ")");
                    } else {
                        data.setField1(rptItem.getProduct());
                    }
                    data.setField2(rptItem.getProductCode());
                    // On screen the quantity has two decimals; the export below writes the raw
                    // value.
                    data.setField4(ValueFormatter.convertTo2DecimalString(rptActivity, BigDecimal.valueOf(rptItem.getQuantity())));
                    list.add(data);
                }
            }
            for (VU_RPT_INV_ProductStock productStock : productStockList) {
                ReportDataExport reportDataExport = new ReportDataExport();
                reportDataExport.setColumn1Name("Product Name");
                reportDataExport.setColumn2Name("Stock In Hand");
                // The export puts the product code in brackets instead of the variant, as in Shirt
                // (P001).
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
            // The empty layout follows the export rows, which are built from the same stock list
            // as the table.
            rptActivity.showOrHideEmptyLayout(!dataList.isEmpty());
        }
        return isChartGenerated;
    }

    /**
     * Sorts the caller's list in place by ascending quantity and returns at most the first ten, so
     * the lowest stock comes first. With 15 items the result holds the 10 smallest quantities;
     * with 4 items it holds all 4.
     */
    private static ArrayList<VU_RPT_INV_ProductStock> filterData(ArrayList<VU_RPT_INV_ProductStock> sourceList) {

        ArrayList<VU_RPT_INV_ProductStock> filteredList = new ArrayList<>();
        int itemsCount;
        Collections.sort(sourceList, Comparator.comparingDouble(VU_RPT_INV_ProductStock::getQuantity));
        itemsCount = sourceList.size() > 10 ? 10 : sourceList.size();

        for (int index = 0; index < itemsCount; index++) {
            filteredList.add(sourceList.get(index));
        }

        return filteredList;
    }


    /**
     * Any customer named Anonymous Customer, in any letter case, is left out of the chart, the
     * table and the export rows alike.
     */
    public static boolean generateWalletAmtByCustomerReport(final ReportActivity rptActivity, final BarChart barChart, final RecyclerView recyclerView, final String fromDate, final String toDate) {

        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> amountList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            BigDecimal totalWalletAmount = BigDecimal.ZERO;

            ArrayList<VU_CRM_LoyaltyPointsCustomer> availableAmtList = BL_RPT_Management.getRptAvailableLoyaltyPoints(rptActivity);
            if (availableAmtList == null || availableAmtList.isEmpty()) {
                return false;
            }
            for (VU_CRM_LoyaltyPointsCustomer walletAmount : availableAmtList) {
                if (walletAmount.CustomerName.equalsIgnoreCase("Anonymous Customer")) {
                    continue;
                }
                totalWalletAmount = totalWalletAmount.add(walletAmount.AvailableAmount);
                walletAmount.AvailableAmount.intValue();
                // Customers with a zero balance get no bar but still appear in the table and the
                // export.
                if (walletAmount.AvailableAmount.floatValue() != 0) {
                    labelList.add(walletAmount.CustomerName);
                    amountList.add(walletAmount.AvailableAmount.floatValue());
                }
            }
            ChartHelper.generateBarChart(rptActivity, barChart, labelList, amountList, rptActivity.getResources().getString(R.string.rpt_product_amt_by_cus));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
            // The scroll bar fade delay is 2 ms.
            barChart.setScrollBarDefaultDelayBeforeFade(2);
        }
        if (recyclerView != null) {

            ArrayList<VU_CRM_LoyaltyPointsCustomer> availableAmtList = BL_RPT_Management.getRptAvailableLoyaltyPoints(rptActivity);
            final ArrayList<ReportData> list = new ArrayList<>();
            if (availableAmtList != null && !availableAmtList.isEmpty()) {
                for (VU_CRM_LoyaltyPointsCustomer rptItem : availableAmtList) {
                    if (rptItem.CustomerName.equalsIgnoreCase("Anonymous Customer")) {
                        continue;
                    }
                    ReportData data = new ReportData();
                    data.setField1(rptItem.CustomerName);
                    data.setField2(rptItem.LoyaltyType);
                    data.setField4(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.AvailableAmount));
                    list.add(data);
                }
            }
            // Export rows carry five columns: name and loyalty type, then earned, redeemed and
            // available amounts.
            for (VU_CRM_LoyaltyPointsCustomer walletAmount : availableAmtList) {
                if (walletAmount.CustomerName.equalsIgnoreCase("Anonymous Customer")) {
                    continue;
                }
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
                reportDataExport.setColumn1IsRightAligned(false);
                // Loyalty type and earned amount are right aligned; redeemed and available are
                // not.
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
     * The chart and the table come from different queries: the chart uses only the first summary
     * row, the table lists the individual invoices.
     */
    public static boolean generateSalesSummaryReport(final ReportActivity rptActivity, final BarChart barChart, final RecyclerView recyclerView, final String fromDate, final String toDate) {

        ArrayList<ReportDataExport> dataList = new ArrayList<>();

        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> amountList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            ArrayList<VU_RPT_SAL_SalesSummary> salesSummaryList = BL_RPT_Management.getRptSalesSummaryData4Graph(rptActivity, fromDate, toDate, null);
            if (salesSummaryList == null || salesSummaryList.isEmpty()) {
                return false;
            }
            // One summary row gives two bars, paid against due.
            VU_RPT_SAL_SalesSummary salesSummary = salesSummaryList.get(0);
            labelList.add("Paid Amount");
            labelList.add("Due Amount");
            amountList.add(salesSummary.getPaidAmount().floatValue());
            amountList.add(salesSummary.getDueAmount().floatValue());
            ChartHelper.generateBarChart(rptActivity, barChart, labelList, amountList, rptActivity.getResources().getString(R.string.rpt_sales_summary));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (recyclerView != null) {

            ArrayList<VU_SAL_SalesInvoice> salesInvoiceList = BL_RPT_Management.getRptSalesSummaryData4Report(rptActivity, fromDate, toDate, null);
            final ArrayList<ReportData> list = new ArrayList<>();
            if (salesInvoiceList != null && !salesInvoiceList.isEmpty()) {
                for (VU_SAL_SalesInvoice rptItem : salesInvoiceList) {
                    ReportData data = new ReportData();
                    data.setField1(rptItem.getSalesInvoiceNo());
                    // Field2 holds the invoice date in print format.
                    data.setField2(ValueFormatter.formatPrintDate(rptItem.getInvoiceDate()));
                    // Placeholder mobile numbers mark walk-in customers whose name is not shown
                    data.setField3(((ValidationHelper.isNullOrEmpty(rptItem.getCustomerMobile())) || (rptItem.getCustomerMobile().equals("0000000000") || rptItem.getCustomerMobile().equals("1111111111"))) ? "" : rptItem.getCustomerName());
                    data.setField4(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.getNetReceivable()));
                    data.setField5(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.getTotalPaid()));
                    list.add(data);
                }
            }
            for (VU_SAL_SalesInvoice rptItem : salesInvoiceList) {
                ReportDataExport reportDataExport = new ReportDataExport();
                reportDataExport.setColumn1Name("Bill No");
                reportDataExport.setColumn2Name("Sub Total");
                reportDataExport.setColumn3Name("Customer Name");
                reportDataExport.setColumn4Name("Customer Mobile");
                reportDataExport.setColumn5Name("Bill Date");
                reportDataExport.setColumn1Value(rptItem.getSalesInvoiceNo());
                // The Sub Total column carries the net receivable value.
                reportDataExport.setColumn2Value(ValueFormatter.convertToCurrencyString(rptActivity, rptItem.getNetReceivable()));
                // The export keeps the stored customer name and mobile, without the blanking
                // applied on screen.
                reportDataExport.setColumn3Value(rptItem.getCustomerName());
                reportDataExport.setColumn4Value(rptItem.getCustomerMobile());
                // Export dates use formatDate while the screen uses formatPrintDate, so the two
                // can read differently.
                reportDataExport.setColumn5Value(ValueFormatter.formatDate(rptItem.getInvoiceDate()));
                // Bill number and sub total are right aligned; name, mobile and date are left
                // aligned.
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

}

package com.talvoria.justbilling.util;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.businessobjects.ReportData;
import com.talvoria.justbilling.businessobjects.ReportDataExport;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.adapters.ReportDataAdapter;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_RPT_ACC_TopExpenses;
import com.talvoria.justbilling.orm.VU_RPT_SAL_HourlySales;
import com.talvoria.justbilling.orm.VU_RPT_SAL_PaymentSummary;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesTrend;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopCustomers;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopProducts;
import com.talvoria.justbilling.reports.rpt_report.ReportActivity;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Static helpers that build chart and table views for the sales, payment, customer,
 * expense and product reports.
 */
public class ReportHelper {

    /**
     * Shows hourly sales as a bar chart and as table rows. Returns false when a chart is passed
     * and the query finds no rows, or when no RecyclerView is passed. Returns true only after the
     * table has been bound.
     */
    public static boolean generateHourlySalesReport(ReportActivity mContext, BarChart barChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        if (null != barChart) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();

            // When a chart is passed, a null or empty result returns at once. The table below is
            // then not filled either, so the RecyclerView keeps whatever adapter it had.
            ArrayList<VU_RPT_SAL_HourlySales> dataMap = BL_RPT_Management.getRptHourlySalesData4Graph(mContext, startDate, endDate, null);
            if (null == dataMap || dataMap.isEmpty()) {
                return false;
            }
            for (VU_RPT_SAL_HourlySales rptHourlySales : dataMap) {
                labels.add(rptHourlySales.getInterval());
                // The bar height is the amount cut down to a float, so 1234.50 becomes 1234.5f.
                // The table text is formatted from the BigDecimal itself, so it keeps full
                // precision.
                yValues.add(rptHourlySales.getAmount().floatValue());
            }

            ChartHelper.generateBarChart(mContext, barChart, labels, yValues, mContext.getResources().getString(R.string.rpt_hourly_sales));
            // Bars grow from the axis over 2000 ms. The same duration and easing are used by every
            // chart in this class.
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (null != rptRvRpt) {
            // The query runs again here rather than reusing the chart's list. That list is scoped
            // to the chart block, and this way the table can be filled when no chart view is
            // passed.
            ArrayList<VU_RPT_SAL_HourlySales> rptHourlySalesData4Graph = BL_RPT_Management.getRptHourlySalesData4Graph(mContext, startDate, endDate, null);
            ArrayList<ReportData> rptHourlySalesDataList = new ArrayList<>();
            if (null != rptHourlySalesData4Graph && !rptHourlySalesData4Graph.isEmpty()) {
                for (VU_RPT_SAL_HourlySales rptHourlySales : rptHourlySalesData4Graph) {
                    ReportData rptDailySalesData = new ReportData();
                    rptDailySalesData.setField1(rptHourlySales.getInterval());
                    // Field2 is the count followed by a space and the localized bill_created text,
                    // so 3 gives "3 " followed by that text. Field3 is never set for these rows.
                    rptDailySalesData.setField2(rptHourlySales.getCount() + " " + mContext.getString(R.string.bill_created));
                    rptDailySalesData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptHourlySales.getAmount()));
                    rptHourlySalesDataList.add(rptDailySalesData);
                }
            }
            // Each result row becomes one export row, in the same order as the display rows. The
            // column names are fixed English strings rather than resources.
            for (VU_RPT_SAL_HourlySales rptHourlySales : rptHourlySalesData4Graph) {
                ReportDataExport rptDailySalesDataExport = new ReportDataExport();
                rptDailySalesDataExport.setColumn1Name("Interval");
                rptDailySalesDataExport.setColumn2Name("No Of Bills");
                rptDailySalesDataExport.setColumn3Name("Amount");
                rptDailySalesDataExport.setColumn1Value(rptHourlySales.getInterval());
                rptDailySalesDataExport.setColumn2Value(String.valueOf(rptHourlySales.getCount()));
                rptDailySalesDataExport.setColumn3Value(ValueFormatter.convertToCurrencyString(mContext, rptHourlySales.getAmount()));
                // The text column is left aligned and the numeric columns are right aligned.
                // Columns 4 and 5 hold no values in this report, but their flags are still set to
                // false.
                rptDailySalesDataExport.setColumn1IsRightAligned(false);
                rptDailySalesDataExport.setColumn2IsRightAligned(true);
                rptDailySalesDataExport.setColumn3IsRightAligned(true);
                rptDailySalesDataExport.setColumn4IsRightAligned(false);
                rptDailySalesDataExport.setColumn5IsRightAligned(false);
                dataList.add(rptDailySalesDataExport);
            }
            // The same export list instance goes to the adapter and to the activity through
            // setDataList.
            ReportDataAdapter dailySalesRvAdapter = new ReportDataAdapter(rptHourlySalesDataList, dataList);
            rptRvRpt.setLayoutManager(new LinearLayoutManager(mContext));
            rptRvRpt.setAdapter(dailySalesRvAdapter);
            mContext.setDataList(dataList);
            return true;
        }
        return false;
    }

    /**
     * Shows sales per payment mode. Unlike the other reports, it queries once, and the chart and
     * the table share that result. With a chart passed, an empty result returns false before the
     * table is touched. Without a RecyclerView it returns false after the chart is drawn.
     */
    public static boolean generateDailySalesByPaymentModeReport(ReportActivity mContext, BarChart barChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        ArrayList<VU_RPT_SAL_PaymentSummary> dataMap = BL_RPT_Management.getRptDailySalesByPaymentMode(mContext, startDate, endDate, null);
        if (null != barChart) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            BigDecimal totalSales = BigDecimal.ZERO;
            if (null == dataMap || dataMap.isEmpty()) {
                return false;
            }
            for (VU_RPT_SAL_PaymentSummary rptPaySummary : dataMap) {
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
            if (null != dataMap && !dataMap.isEmpty()) {
                for (VU_RPT_SAL_PaymentSummary rptPaySummary : dataMap) {
                    ReportData rptPaySummaryData = new ReportData();
                    rptPaySummaryData.setField1(rptPaySummary.getPaymentMode());
                    rptPaySummaryData.setField2(rptPaySummary.getNoOfInvoices() + " " + mContext.getString(R.string.bill_created));
                    rptPaySummaryData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptPaySummary.getAmount()));
                    rptPaySummaryDataList.add(rptPaySummaryData);
                }
            }
            for (VU_RPT_SAL_PaymentSummary rptPaySummary : dataMap) {
                ReportDataExport rptPaySummaryDataExport = new ReportDataExport();
                // The export columns here are mode, amount, bill count. The hourly report uses
                // label, count, amount. Code that reads exported columns by position must follow
                // each report's own order.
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
     * Shows top customers by total amount. The return rules are the same as the hourly report's:
     * false on an empty chart query or with no RecyclerView, true once the table is bound.
     */
    public static boolean generateTopCustomerReport(ReportActivity mContext, BarChart barChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        if (null != barChart) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<VU_RPT_SAL_TopCustomers> dataMap = BL_RPT_Management.getRptTopCustomerData4Graph(mContext, startDate, endDate, null);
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
            // This repeats the chart's query so the table can be filled even when no chart is
            // passed.
            ArrayList<VU_RPT_SAL_TopCustomers> rptTopCustomerData4Graph = BL_RPT_Management.getRptTopCustomerData4Graph(mContext, startDate, endDate, null);
            if (null != rptTopCustomerData4Graph && !rptTopCustomerData4Graph.isEmpty()) {
                for (VU_RPT_SAL_TopCustomers rptTopCustomers : rptTopCustomerData4Graph) {
                    ReportData rptTopCustomersData = new ReportData();
                    rptTopCustomersData.setField1(rptTopCustomers.getCustomerName());
                    rptTopCustomersData.setField2(rptTopCustomers.getNoOfInvoice() + " " + mContext.getString(R.string.bill_created));
                    rptTopCustomersData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptTopCustomers.getTotalAmount()));
                    rptTopCustomersDataList.add(rptTopCustomersData);
                }
            }
            for (VU_RPT_SAL_TopCustomers rptTopCustomers : rptTopCustomerData4Graph) {
                ReportDataExport rptDailySalesDataExport = new ReportDataExport();
                // The export column order is name, amount, bill count. The display row instead
                // puts the count in field2 and the amount in field4.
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
     * Shows monthly sales totals as a line chart and table rows. Returns true only when the table
     * query has rows and the table has been bound. An empty result from either query returns
     * false.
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
                // Months are 1-based and index the array at month - 1, so month 1 reads MONTHS[0].
                // A month outside 1 to MONTHS.length throws ArrayIndexOutOfBoundsException. The
                // label is that month name, a space, then the year.
                labels.add(Constants.MONTHS[rptSalesTrend.getMonth() - 1] + " " + rptSalesTrend.getYear());
                yValues.add(rptSalesTrend.getTotalAmount().floatValue());
            }
            ChartHelper.generateLineChart(mContext, lineChart, labels, yValues, mContext.getResources().getString(R.string.rpt_sales_trend));
            lineChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (null != rptRvRpt) {
            ArrayList<ReportData> rptSalesTrendDataList = new ArrayList<>();
            ArrayList<VU_RPT_SAL_SalesTrend> rptSalesTrendData = BL_RPT_Management.getRptSalesTrendData4Graph(mContext, startDate, endDate, null);
            // Here the display rows, the export rows and the adapter binding all sit inside the
            // non-empty check. An empty result therefore leaves the RecyclerView and the
            // activity's data list as they were.
            if (null != rptSalesTrendData && !rptSalesTrendData.isEmpty()) {
                for (VU_RPT_SAL_SalesTrend rptSalesTrend : rptSalesTrendData) {
                    ReportData rptSalesTrendData1 = new ReportData();
                    // The label is built the same way as the chart label, so chart points and
                    // table rows read alike.
                    rptSalesTrendData1.setField1(Constants.MONTHS[rptSalesTrend.getMonth() - 1] + " " + rptSalesTrend.getYear());
                    rptSalesTrendData1.setField2(rptSalesTrend.getNoOfInvoice() + " " + mContext.getString(R.string.bill_created));
                    rptSalesTrendData1.setField4(ValueFormatter.convertToCurrencyString(mContext, rptSalesTrend.getTotalAmount()));
                    rptSalesTrendDataList.add(rptSalesTrendData1);
                }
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
     * Shows top expenses per ledger. The return rules are the same as the payment mode report's:
     * false on an empty chart query or with no RecyclerView, otherwise true.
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
            ArrayList<VU_RPT_ACC_TopExpenses> dataMap = BL_RPT_Management.getRptTopExpenseData4Graph(mContext, startDate, endDate, null);
            if (null != dataMap && !dataMap.isEmpty()) {
                for (VU_RPT_ACC_TopExpenses rptTopExpenses : dataMap) {
                    ReportData rptTopExpenseData = new ReportData();
                    rptTopExpenseData.setField1(rptTopExpenses.getLedger());
                    // The count uses bill_created_expenses rather than bill_created, because these
                    // rows count expenses, not bills.
                    rptTopExpenseData.setField2(rptTopExpenses.getCount() + " " + mContext.getString(R.string.bill_created_expenses));
                    rptTopExpenseData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptTopExpenses.getExpenseAmount()));
                    rptTopExpenseDataList.add(rptTopExpenseData);
                }
            }
            for (VU_RPT_ACC_TopExpenses rptTopExpenses : dataMap) {
                ReportDataExport rptDailySalesDataExport = new ReportDataExport();
                // The ledger value goes under the column named "Category".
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
     * Shows top products. The chart plots quantity sold, while the table also shows the amount.
     */
    public static boolean generateTopProductReport(ReportActivity mContext, BarChart barChart, RecyclerView rptRvRpt, String startDate, String endDate) {
        ArrayList<ReportDataExport> dataList = new ArrayList<>();
        // Both category lookups run before either view is checked, so they run even when only one
        // view is passed. Both results are dereferenced for their IDs, so each lookup must return
        // a non-null category.
        INV_ProductCategory rptPackagingandDeliveryCategory = BL_RPT_Management.getRptPackagingandDeliveryCategory(mContext, true, null);
        INV_ProductCategory rptPackagingandDeliveryCategory1 = BL_RPT_Management.getRptPackagingandDeliveryCategory(mContext, false, null);
        if (null != barChart) {
            barChart.setVisibility(View.VISIBLE);
            ArrayList<Float> yValues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            // The two category IDs are passed to the query in the order true-lookup first, then
            // false-lookup. The table query below uses the same order.
            ArrayList<VU_RPT_SAL_TopProducts> dataMap = BL_RPT_Management.getRptTopProductData4Graph(mContext, startDate, endDate, rptPackagingandDeliveryCategory.getCategoryID(), rptPackagingandDeliveryCategory1.getCategoryID(), null);
            if (null == dataMap || dataMap.isEmpty()) {
                return false;
            }
            for (VU_RPT_SAL_TopProducts rptTopProduct : dataMap) {
                labels.add(rptTopProduct.getProduct());
                // The bar height is the quantity sold, not the amount, so 12 units give a bar of
                // 12.0. The other bar charts here plot amounts.
                yValues.add(Float.valueOf(rptTopProduct.getNoOfSold()));
            }
            ChartHelper.generateBarChart(mContext, barChart, labels, yValues, mContext.getResources().getString(R.string.rpt_top_products));
            barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
        }
        if (null != rptRvRpt) {
            ArrayList<ReportData> rptTopProductDataList = new ArrayList<>();
            // This repeats the chart's query with the same arguments so the table can be filled
            // without a chart.
            ArrayList<VU_RPT_SAL_TopProducts> dataMap = BL_RPT_Management.getRptTopProductData4Graph(mContext, startDate, endDate, rptPackagingandDeliveryCategory.getCategoryID(), rptPackagingandDeliveryCategory1.getCategoryID(), null);
            if (null != dataMap && !dataMap.isEmpty()) {
                for (VU_RPT_SAL_TopProducts rptTopProduct : dataMap) {
                    ReportData rptTopProductData = new ReportData();
                    rptTopProductData.setField1(rptTopProduct.getProduct());
                    // Field2 joins the quantity, the unit and the localized sold text with spaces.
                    // Quantity 12 and unit U give "12 U " followed by that text.
                    rptTopProductData.setField2(rptTopProduct.getNoOfSold() + " " + rptTopProduct.getUnit() + " " + mContext.getString(R.string.sold));
                    rptTopProductData.setField4(ValueFormatter.convertToCurrencyString(mContext, rptTopProduct.getTotalAmount()));
                    rptTopProductDataList.add(rptTopProductData);
                }
            }
            for (VU_RPT_SAL_TopProducts rptTopProducts : dataMap) {
                ReportDataExport rptDailySalesDataExport = new ReportDataExport();
                rptDailySalesDataExport.setColumn1Name("Product Name");
                rptDailySalesDataExport.setColumn2Name("Amount");
                // The export columns here are name, amount, quantity. The display row puts the
                // quantity in field2 and the amount in field4.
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
}

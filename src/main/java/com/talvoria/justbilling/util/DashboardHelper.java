/*
 * Fills dashboard tiles (text views and a rating bar) and charts (pie, line and bar) with sales,
 * expense, purchase, stock and customer figures fetched from the business-logic classes. Several
 * methods first read the logged user's role from a fresh SecurityContext and pass that user's ID
 * to the queries only for certain roles, passing null otherwise. Chart methods build a label list
 * and a value list of the same length, hand both to ChartHelper and then animate the chart; an
 * empty result sets the chart's no-data text instead. bindDashboard opens one transaction on the
 * shared writable database and passes that handle to the private widget binders so their reports
 * run inside it. No state is kept between calls: every method writes straight into the views it is
 * given.
 */
package com.talvoria.justbilling.util;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.Enumerators.JBRoles;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_RPT_ACC_TopExpenses;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.orm.VU_RPT_PUR_PurchaseTrend;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesSummary;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesTrend;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopCustomers;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Holds only static members and no fields, so callers use it without an instance.
 */
public class DashboardHelper {

    /**
     * Package-private, so only classes in this package can create an instance, and an instance
     * carries nothing.
     */
    DashboardHelper() {
    }

    /**
     * Shows the sales total and invoice count for the given range. The user ID stays null unless
     * the role is distribution agent, retail cashier or QSR cashier; for those roles both queries
     * receive the logged user's ID. The amount view must not be null, but the count view may be.
     */
    public static void bindTile1(Context context, TextView txt_total_sales_amount, TextView txt_total_sales_count, String fromDate, String toDate) {
        String userID = null;

        SecurityContext securityContext = new SecurityContext(context);
        JBRoles role = securityContext.getLoggedUserAppRole();

        // Checking role for null first avoids calling equals on a null role.
        if (role != null && (role.equals(JBRoles.Role_DistributionAgent) || role.equals(JBRoles.Role_RetailCashier) || role.equals(JBRoles.Role_QSRCashier))) {
            userID = securityContext.getLoggedUserID();
        }

        BigDecimal totalSaleAmount = BL_SAL_Management.getTotalSalesAmount(context, userID, fromDate, toDate);
        int totalSalesCount = BL_SAL_Management.getTotalSalesCount(context, userID, fromDate, toDate);

        // Uses the number format here, while bindTile2 shows its expense total in the currency
        // format.
        txt_total_sales_amount.setText(ValueFormatter.convertToNumberString(context, totalSaleAmount));

        // Builds the count, a space and the invoices label, for example 12 followed by the label
        // text.
        String invoicesText = totalSalesCount + " " + context.getString(R.string.nav_menu_invoices);

        if (txt_total_sales_count != null)
            txt_total_sales_count.setText(invoicesText);
    }

    /**
     * Fills the orders and expense tile. The orders figure adds pending sales orders to pending
     * invoices, and the cancelled-order count is shown beside it; none of these three take the
     * date range, so only the expense total and count are limited to fromDate..toDate. Every view
     * passed in must be non-null.
     */
    public static void bindTile2(Context context, TextView txt_pending_orders_count, TextView txt_pending_orders_cancelled, TextView txt_total_expense_amount, TextView txt_total_expense_count, String fromDate, String toDate) {
        int pendingOrdersCount = BL_SAL_Management.getPendingSalesOrders(context);
        int totalCancelledOrders = BL_SAL_Management.getTotalCancelledOrders(context);
        // For example, 3 pending orders and 4 pending invoices show as 7.
        int ordersCount = pendingOrdersCount + BL_SAL_Management.getTotalPendingInvoices(context);

        BigDecimal totalExpenseAmount = BL_FRM_Management.getTotalExpense(context, fromDate, toDate);
        int totalExpenseCount = BL_FRM_Management.getTotalExpenseCount(context, fromDate, toDate);

        txt_pending_orders_count.setText(String.valueOf(ordersCount));
        // The label and count are joined with ": ", for example the label text followed by ": 2".
        String cancelledOrdersStr = context.getString(R.string.total_no_of_cancelled_orders) + ": " + totalCancelledOrders;
        txt_pending_orders_cancelled.setText(cancelledOrdersStr);

        txt_total_expense_amount.setText(ValueFormatter.convertToCurrencyString(context, totalExpenseAmount));

        String expenseVoucherCount = context.getString(R.string.total_no_of_expenses) + ": " + totalExpenseCount;
        txt_total_expense_count.setText(expenseVoucherCount);
    }

    /**
     * Fills the count tile with the branch rating and its feedback invoice count, the active
     * products, the active customers and the active suppliers.
     */
    public static void bindCountTile(Context context, RatingBar ratingBar, TextView totalInvCount, TextView txt_total_no_of_products, TextView txt_total_no_of_customers, TextView txt_total_no_of_suppliers, TextView txt_total_no_of_passengers) {

        // Supplier and product counts need no role check; only the customer count depends on who
        // is logged in.
        int totalActiveSuppliers = BL_PUR_Management.getTotalSuppliers(context);
        int totalActiveProducts = BL_INV_Management.getTotalActiveProducts(context);
        int totalCustomers = 0;

        SecurityContext securityContext = new SecurityContext(context);
        JBRoles loggedUserRole = securityContext.getLoggedUserAppRole();
        String loggedUserID = securityContext.getLoggedUserID();

        // Calling equals on the constant stays safe when the role is null, which falls to the else
        // branch. A distribution agent's agent record is looked up by user ID; if it exists and
        // has a non-empty zone ID, customers are counted by its partner ID, otherwise through the
        // query without a partner ID. Every other role counts all active customers.
        if (Enumerators.JBRoles.Role_DistributionAgent.equals(loggedUserRole)) {
            //get sales man
            CRM_Agent cRM_agent = BL_CRM_Management.getPartner(loggedUserID, context);

            if (cRM_agent != null && !ValidationHelper.isNullOrEmpty(cRM_agent.getZoneID())) {
                totalCustomers = BL_CRM_Management.getTotalActiveCustomersWithPartnerID(context, cRM_agent.getPartnerID());
            } else {
                totalCustomers = BL_CRM_Management.getTotalActiveCustomersWithoutPartnerID(context);
            }

        } else {
            totalCustomers = BL_CRM_Management.getTotalActiveCustomers(context);
        }
        //setting values to textviews
        txt_total_no_of_products.setText(String.valueOf(totalActiveProducts));
        txt_total_no_of_customers.setText(String.valueOf(totalCustomers));
        txt_total_no_of_suppliers.setText(String.valueOf(totalActiveSuppliers));
        // The feedback count is fetched once for the check and again for the text, then shown in
        // parentheses, for example "(25)"; a null or empty result shows "(0)".
        if (!ValidationHelper.isNullOrEmpty(BL_UMX_Management.getBranchFeedbackInvoiceCount(context))) {
            totalInvCount.setText("(" + BL_UMX_Management.getBranchFeedbackInvoiceCount(context) + ")");
        } else {
            totalInvCount.setText("(0)");
        }
        // The rating is only set when the branch rating string is non-empty. A string that
        // Float.parseFloat cannot read throws NumberFormatException out of this method.
        if (!ValidationHelper.isNullOrEmpty(BL_UMX_Management.getBranchRating(context))) {
            String branchRating = BL_UMX_Management.getBranchRating(context);
            // Guards the second fetch on its own, since it is a separate call from the one checked
            // above.
            Objects.requireNonNull(branchRating);

            ratingBar.setRating(Float.parseFloat(branchRating));
        }
    }

    /**
     * Same layout as bindTile1 but for expenses: the total in number format and the count followed
     * by a space and the vouchers label. The count view may be null.
     */
    public static void bindExpenseTile(Context context, TextView txt_total_expense_amount, TextView txt_total_expense_count, String fromDate, String toDate) {
        BigDecimal totalExpenseAmount = BL_FRM_Management.getTotalExpense(context, fromDate, toDate);
        int totalExpenseCount = BL_FRM_Management.getTotalExpenseCount(context, fromDate, toDate);

        txt_total_expense_amount.setText(ValueFormatter.convertToNumberString(context, totalExpenseAmount));

        String expenseVoucherCount = totalExpenseCount + " " + context.getString(R.string.txt_vouchers);

        if (txt_total_expense_count != null)
            txt_total_expense_count.setText(expenseVoucherCount);
    }

    /**
     * Writes only the purchase total for the range, in number format, into the first view passed.
     */
    public static void bindPurchaseTile(Context context, TextView txt_total_expense_amount, TextView txt_total_expense_count, String fromDate, String toDate) {
        BigDecimal totalPurchaseAmount = BL_PUR_Management.getTotalPurchase(context, fromDate, toDate);
        txt_total_expense_amount.setText(ValueFormatter.convertToNumberString(context, totalPurchaseAmount));
    }

    /**
     * Counts bin-wise stock rows whose stock in hand is zero or below, leaving out active products
     * of type 'F'. Codes of those products are first read, each wrapped in single quotes and
     * joined with commas, so codes A1 and B2 give "ProductCode NOT IN('A1','B2')" as the stock
     * filter. Rows are counted rather than distinct products, so one product empty in two bins
     * adds 2.
     */
    public static void bindProductStockTile(Context context, TextView txt_product_stock) {
        JustBillingApplication.getJbContext().isCloud();
        String productsQuery = "SELECT ProductCode FROM VU_INV_ProductsForInventory WHERE Active='Y' AND ProductTypeCode = 'F'";

        //get all active products of type 'F'
        ArrayList<VU_INV_ProductForBilling> products = BL_Common.getList(productsQuery, VU_INV_ProductForBilling.class, null);

        List<String> productList = new ArrayList<>();

        if (products != null && !products.isEmpty()) {
            for (int i = 0; i < products.size(); i++) {
                // The quotes are added here because the codes are placed straight into the SQL
                // text of the filter.
                productList.add("'" + products.get(i).getProductCode() + "'");
            }
        }

        //take stock in hand for all products except the ones above
        ArrayList<VU_INV_ProductStockInHandBinwse> binStockInHande = BL_INV_Management.getProductStockInHandBinwse("ProductCode NOT IN(" + TextUtils.join(",", productList) + ")", null);

        int count = 0;

        if (binStockInHande != null && !binStockInHande.isEmpty()) {

            for (VU_INV_ProductStockInHandBinwse binStock : binStockInHande) {

                // Negative stock is counted along with zero stock.
                if (binStock.getStockInHand() <= 0) {
                    count = count + 1;
                }
            }
        }
        txt_product_stock.setText(String.valueOf(count));
    }

    /**
     * Binds exactly one widget chosen by period, with all of its queries running on one
     * transaction of the singleton's writable database.
     */
    public static void bindDashboard(Context context, PieChart pieChart, LineChart lineChart, BarChart barChart, BarChart topExpenseBarChart, int period) {
        DBManagement dbManagement = DBManagement.getInstance(context);
        SQLiteDatabase db = dbManagement.getWritableDatabase();

        try {
            // Every report below receives this db handle, so it must stay open until the switch
            // finishes.
            DBOperations.beginTransaction(db);

            // Periods 0 and 1 both bind the sales summary pie, 2 binds top customers and 3 binds
            // top expenses. Any other value binds nothing, and the empty transaction is still
            // marked successful.
            switch (period) {
                case 0:
                case 1:
                    bindSalesSummaryWidget(context, pieChart, db);
                    break;
                case 2:
                    bindTopCustomerWidget(context, barChart, db);
                    break;
                case 3:
                    bindTopExpenseWidget(context, topExpenseBarChart, db);
                    break;
            }

            // Reached only when the chosen binder returns normally; an exception skips it and goes
            // straight to the finally block.
            DBOperations.setTransactionSuccessful(db);
        } finally {
            // Runs in finally so the transaction is closed even when a binder throws.
            DBOperations.endTransaction(db);
        }
    }

    /**
     * Only the first row of the report is used, and it is drawn as two slices, paid and due. The
     * centre text is the formatted total followed by the invoice count in parentheses, for example
     * the total then "(8)". When there are no rows, the report title becomes the no-data text.
     */
    private static void bindSalesSummaryWidget(Context context, PieChart pieChart, SQLiteDatabase db) {
        ArrayList<VU_RPT_SAL_SalesSummary> salesSummary = BL_SAL_Management.getSalesSummaryReport(context, db);

        if (salesSummary != null && !salesSummary.isEmpty()) {
            VU_RPT_SAL_SalesSummary result = salesSummary.get(0);
            ArrayList<Float> salesValueList = new ArrayList<>();
            ArrayList<String> salesSummaryLegendList = new ArrayList<>();
            String seperator = "(";

            // The legend labels are fixed strings in the same order as the two values added below,
            // so each label matches the value at the same index.
            salesSummaryLegendList.add("Paid Amount");
            salesSummaryLegendList.add("Due Amount");

            // BigDecimal to float keeps only about seven significant digits, which is enough for a
            // chart slice.
            salesValueList.add(result.getPaidAmount().floatValue());
            salesValueList.add(result.getDueAmount().floatValue());

            String amountText = ValueFormatter.convertToCurrencyString(context, result.getTotalSalesAmount()) + seperator + result.getTotalNoOfInvoice() + ")";

            pieChart.setCenterText(amountText);

            ChartHelper.generatePieChart(context, pieChart, salesSummaryLegendList, salesValueList, context.getString(R.string.rpt_sales_summary), true);
            // Animates along the Y axis for 2000 ms after the chart has been generated.
            pieChart.animateY(2000, Easing.EasingOption.EaseInCubic);

        } else {
            pieChart.setNoDataText(context.getString(R.string.rpt_sales_summary));
        }
    }

    /**
     * Draws one bar per returned row, labelled with the customer name and sized by the total
     * amount, in the order the report returns the rows.
     */
    private static void bindTopCustomerWidget(Context context, BarChart barChart, SQLiteDatabase db) {
        ArrayList<VU_RPT_SAL_TopCustomers> saleTrends = BL_SAL_Management.getSaleTrend(context, db);

        if (saleTrends != null && !saleTrends.isEmpty()) {
            ArrayList<Float> valueList = new ArrayList<>();
            ArrayList<String> xLabelList = new ArrayList<>();

            for (VU_RPT_SAL_TopCustomers saleTrend : saleTrends) {
                xLabelList.add(saleTrend.getCustomerName());

                valueList.add(saleTrend.getTotalAmount().floatValue());
            }

            ChartHelper.generateBarChart(context, barChart, xLabelList, valueList, context.getString(R.string.rpt_top_customers));

            barChart.animateY(2000, Easing.EasingOption.EaseInOutCubic);
        } else {
            barChart.setNoDataText(context.getString(R.string.rpt_top_customers));
        }
    }

    /**
     * Same pattern as the top-customer widget, with the ledger name as label and the expense
     * amount as bar height.
     */
    private static void bindTopExpenseWidget(Context context, BarChart barChart, SQLiteDatabase db) {
        ArrayList<VU_RPT_ACC_TopExpenses> expenseTrends = BL_SAL_Management.getExpensesTrend(context, db);

        if (expenseTrends != null && !expenseTrends.isEmpty()) {
            ArrayList<Float> yAxisValues = new ArrayList<>();
            ArrayList<String> xLabels = new ArrayList<>();
            for (VU_RPT_ACC_TopExpenses expenseTrend : expenseTrends) {
                xLabels.add(expenseTrend.getLedger());
                yAxisValues.add(expenseTrend.getExpenseAmount().floatValue());
            }

            ChartHelper.generateBarChart(context, barChart, xLabels, yAxisValues, context.getString(R.string.rpt_top_expenses));
            barChart.animateY(2000, Easing.EasingOption.EaseInOutExpo);
        } else {
            barChart.setNoDataText(context.getString(R.string.rpt_top_expenses));
        }
    }

    /**
     * A waiter sees current product stock quantities in the line chart; every other role sees a
     * sales trend, limited to the logged user's ID for agents and cashiers. A null chart makes the
     * method do nothing beyond the role lookup.
     */
    public static void generateSalesTrendReportLineChart(Context context, LineChart lineChart, String lastWeek, String currentDate, int days) {
        String userID = null;

        SecurityContext securityContext = new SecurityContext(context);
        JBRoles role = securityContext.getLoggedUserAppRole();

        if (role != null && (role.equals(JBRoles.Role_DistributionAgent) || role.equals(JBRoles.Role_QSRCashier) || role.equals(JBRoles.Role_RetailCashier))) {
            userID = securityContext.getLoggedUserID();
        }

        // Waiter takes priority; the userID set above is not used in this branch.
        if (role != null && role.equals(JBRoles.Role_Waiter)) {
            if (lineChart != null) {
                lineChart.setVisibility(View.VISIBLE);
                ArrayList<Float> valueList = new ArrayList<>();
                ArrayList<String> xLabelList = new ArrayList<>();

                ArrayList<VU_RPT_INV_ProductStock> products = BL_RPT_Management.getRptProductStockReport(context, null, "");

                if (products != null && !products.isEmpty()) {
                    for (VU_RPT_INV_ProductStock product : products) {
                        String productString = "";
                        // A product with a variant is labelled "Product (Variant)", for example
                        // "Tea (Large)", and one without a variant by its product name only.
                        if (!ValidationHelper.isNullOrEmpty(product.getVariant())) {
                            productString = product.getProduct() + " " + "(" + product.getVariant() + ")";
                        } else {
                            productString = product.getProduct();
                        }

                        xLabelList.add(productString);
                        // The quantity is cast to float so it fits the chart's value list.
                        float value = (float) product.getQuantity();
                        valueList.add(value);
                    }
                } else {
                    // The chart is still generated below with the empty lists, so the no-data text
                    // decides what it shows.
                    lineChart.setNoDataText(context.getString(R.string.rpt_product_stock));
                }

                ChartHelper.generateLineChart(context, lineChart, xLabelList, valueList, context.getString(R.string.rpt_product_stock));
                lineChart.animateY(1500, Easing.EasingOption.EaseInOutExpo);
            }
        } else {
            if (lineChart != null) {
                lineChart.setVisibility(View.VISIBLE);
                ArrayList<Float> valueList = new ArrayList<>();
                ArrayList<String> xLabelList = new ArrayList<>();

                ArrayList<VU_RPT_SAL_SalesTrend> saleTrends = null;
                // A days value of -6 uses the day-wise query; any other value uses the general
                // trend query, with days passed through to it.
                if (days == -6) {
                    saleTrends = BL_SAL_Management.getSalesInvoiceTrendNewDayWise(context, userID, lastWeek, currentDate, days);
                } else {
                    saleTrends = BL_SAL_Management.getSalesInvoiceTrendNew(context, userID, lastWeek, currentDate, days);
                }

                if (saleTrends != null && !saleTrends.isEmpty()) {
                    for (VU_RPT_SAL_SalesTrend saleTrend : saleTrends) {

                        // With -180 the labels are month intervals; every other value labels
                        // points by day.
                        if (days == -180) {
                            xLabelList.add(String.valueOf(saleTrend.getMonthInterval()));
                        } else {
                            String dayLabel = String.valueOf(saleTrend.getDays());

                            try {
                                // The day number indexes Constants.suffixNamesOfNumbers, so day 3
                                // gets the entry at index 3 appended. A non-numeric day or an
                                // index outside the array lands in the catch, and the bare number
                                // is kept.
                                dayLabel = dayLabel + Constants.suffixNamesOfNumbers[Integer.parseInt(dayLabel)];
                            } catch (Exception e) {
                                Log.e("context", e.getLocalizedMessage());
                            }

                            xLabelList.add(dayLabel);
                        }

                        valueList.add(saleTrend.getTotalAmount().floatValue());
                    }
                } else {
                    lineChart.setNoDataText(context.getString(R.string.rpt_sales_trend));
                }

                ChartHelper.generateLineChart(context, lineChart, xLabelList, valueList, context.getString(R.string.rpt_sales_trend));
                lineChart.animateY(1500, Easing.EasingOption.EaseInOutExpo);
            }
        }
    }

    /**
     * Draws the top expense ledgers between the two dates as bars, passing the logged user's ID
     * for agents and cashiers. Nothing happens when the chart is null, and the chart is made
     * visible before the data is read.
     */
    public static void generateTopExpenseChart(Context context, BarChart barChart, String lastWeek, String toDay) {
        String userID = null;

        SecurityContext securityContext = new SecurityContext(context);
        JBRoles role = securityContext.getLoggedUserAppRole();

        if (role != null && (role.equals(JBRoles.Role_DistributionAgent) || role.equals(JBRoles.Role_QSRCashier) || role.equals(JBRoles.Role_RetailCashier))) {
            userID = securityContext.getLoggedUserID();
        }

        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);

            ArrayList<Float> valueList = new ArrayList<>();
            ArrayList<String> xLabelList = new ArrayList<>();

            ArrayList<VU_RPT_ACC_TopExpenses> topExpenses = BL_SAL_Management.getTopExpenseNewDayWise(context, userID, lastWeek, toDay);

            if (topExpenses != null && !topExpenses.isEmpty()) {
                for (VU_RPT_ACC_TopExpenses topExpense : topExpenses) {
                    xLabelList.add(topExpense.getLedger());

                    valueList.add(topExpense.getExpenseAmount().floatValue());
                }

                // Only generated when there is data; otherwise the chart is left with the no-data
                // text.
                ChartHelper.generateBarChart(context, barChart, xLabelList, valueList, context.getResources().getString(R.string.rpt_top_expenses));

                barChart.animateY(2000, Easing.EasingOption.EaseInCubic);
            } else {
                barChart.setNoDataText(context.getString(R.string.rpt_top_expenses));
            }
        }
    }

    /**
     * Draws purchase totals as bars between the two dates, with the same role rule for the user
     * ID. Labels are month intervals when days is -180 and plain day numbers without a suffix
     * otherwise. Unlike the other charts, the returned list is used without a null check, and the
     * chart is generated even when the list is empty.
     */
    public static void generatePurchaseSummaryChart(Context context, BarChart barChartLastWeek, String lastWeek, String toDay, int days) {

        String userID = null;

        SecurityContext securityContext = new SecurityContext(context);
        JBRoles role = securityContext.getLoggedUserAppRole();

        if (role != null && (role.equals(JBRoles.Role_DistributionAgent) || role.equals(JBRoles.Role_QSRCashier) || role.equals(JBRoles.Role_RetailCashier))) {
            userID = securityContext.getLoggedUserID();
        }


        if (barChartLastWeek != null) {
            barChartLastWeek.setVisibility(View.VISIBLE);

            ArrayList<Float> valueList = new ArrayList<>();
            ArrayList<String> xLabelList = new ArrayList<>();

            ArrayList<VU_RPT_PUR_PurchaseTrend> purchaseTrendsNewDayWise = BL_SAL_Management.getPurchaseInvoiceTrendNewDayWise(context, userID, lastWeek, toDay, days);

            if (!purchaseTrendsNewDayWise.isEmpty()) {
                for (VU_RPT_PUR_PurchaseTrend purchaseTrendNewDaywise : purchaseTrendsNewDayWise) {
                    if (days == -180) {
                        xLabelList.add(String.valueOf(purchaseTrendNewDaywise.getMonthInterval()));
                    } else {
                        xLabelList.add(String.valueOf(purchaseTrendNewDaywise.getDays()));
                    }

                    valueList.add(purchaseTrendNewDaywise.getTotalAmount().floatValue());
                }
            } else {
                barChartLastWeek.setNoDataText(context.getString(R.string.rpt_detailed_purchase_invoice));
            }

            // Both lists are written to the log at error level before the chart is built.
            Log.e("x axis values ", ">>>>>>>>>>>>" + xLabelList);
            Log.e("y axis values ", ">>>>>>>>>>>>" + valueList);

            ChartHelper.generateBarChart(context, barChartLastWeek, xLabelList, valueList, context.getString(R.string.rpt_detailed_purchase_invoice));

            barChartLastWeek.animateY(1500, Easing.EasingOption.EaseInOutExpo);
        }
    }

    /**
     * Bar-chart counterpart of generateSalesTrendReportLineChart: a waiter sees product stock
     * quantities, and every other role sees sales totals by month.
     */
    public static void generateSalesTrendReport(Context context, BarChart barChart, String lastOneyear, String firstDayOfYear, int months) {
        String userID = null;

        SecurityContext securityContext = new SecurityContext(context);
        JBRoles role = securityContext.getLoggedUserAppRole();

        if (role != null && (role.equals(JBRoles.Role_DistributionAgent) || role.equals(JBRoles.Role_QSRCashier) || role.equals(JBRoles.Role_RetailCashier))) {
            userID = securityContext.getLoggedUserID();
        }

        if (role != null && role.equals(JBRoles.Role_Waiter)) {
            if (barChart != null) {
                barChart.setVisibility(View.VISIBLE);

                ArrayList<Float> valueList = new ArrayList<>();
                ArrayList<String> xLabelList = new ArrayList<>();

                ArrayList<VU_RPT_INV_ProductStock> products = BL_RPT_Management.getRptProductStockReport(context, null, "");

                if (products != null && !products.isEmpty()) {
                    for (VU_RPT_INV_ProductStock product : products) {
                        String productString = "";
                        // Uses the same "Product (Variant)" labelling as the line-chart version.
                        if(!ValidationHelper.isNullOrEmpty(product.getVariant())){
                            productString = product.getProduct() + " " + "(" + product.getVariant() + ")";
                        }else {
                            productString = product.getProduct();
                        }

                        xLabelList.add(productString);
                        float value = (float) product.getQuantity();
                        valueList.add(value);
                    }
                } else {
                    barChart.setNoDataText(context.getString(R.string.rpt_product_stock));
                }

                ChartHelper.generateBarChart(context, barChart, xLabelList, valueList, context.getString(R.string.rpt_product_stock));
                barChart.animateY(1500, Easing.EasingOption.EaseInOutExpo);
            }
        } else {
            if (barChart != null) {
                barChart.setVisibility(View.VISIBLE);

                ArrayList<Float> valueList = new ArrayList<>();
                ArrayList<String> xLabelList = new ArrayList<>();

                ArrayList<VU_RPT_SAL_SalesTrend> saleTrends = BL_SAL_Management.getSalesInvoiceTrend(context, userID, lastOneyear, firstDayOfYear, months);

                if (saleTrends != null && !saleTrends.isEmpty()) {
                    for (VU_RPT_SAL_SalesTrend saleTrend : saleTrends) {

                        // Rows with month 0 or below are skipped completely, label and value
                        // together, so the two lists keep the same length. Month m is labelled
                        // Constants.MONTHS[m - 1] plus a space and the year, so month 3 uses index
                        // 2.
                        if (saleTrend.getMonth() > 0) {
                            String monthString = Constants.MONTHS[saleTrend.getMonth() - 1];
                            xLabelList.add(monthString + " " + saleTrend.getYear());

                            valueList.add(saleTrend.getTotalAmount().floatValue());
                        }
                    }
                } else {
                    barChart.setNoDataText(context.getString(R.string.rpt_sales_trend));
                }

                ChartHelper.generateBarChart(context, barChart, xLabelList, valueList, context.getString(R.string.rpt_sales_trend));

                barChart.animateY(1500, Easing.EasingOption.EaseInOutExpo);
            }
        }
    }

    /**
     * Profit is total sales minus total purchases minus total expenses, using the overloads that
     * take no date range. Only a distribution agent narrows sales to their own ID; cashiers are
     * not narrowed here. For example, 1000 in sales, 600 in purchases and 150 in expenses show
     * 250, and the result can be negative.
     */
    public static void calculateProfit(Activity context, TextView txt_profit, Object o, String lastOneyear, String firstDayOfYear) {
        String userID = null;

        SecurityContext securityContext = new SecurityContext(context);
        JBRoles role = securityContext.getLoggedUserAppRole();

        if (role != null && role.equals(JBRoles.Role_DistributionAgent)) {
            userID = securityContext.getLoggedUserID();
        }

        BigDecimal totalSales;
        BigDecimal totalExpense;
        BigDecimal totalCost;

        totalSales = BL_SAL_Management.getTotalSalesAmount(context, userID);
        totalExpense = BL_FRM_Management.getTotalExpense(context);
        totalCost = BL_PUR_Management.getTotalPurchase(context);

        // Each of the three totals must be non-null, or subtract throws.
        BigDecimal totalProfit = totalSales.subtract(totalCost).subtract(totalExpense);

        txt_profit.setText(ValueFormatter.convertToNumberString(context, totalProfit));
    }

    /**
     * Sums the current due of every sales invoice whose status is not the hold code. The sum
     * starts at zero, so a null or empty list shows a formatted zero.
     */
    public static void bingPendingCollections(Activity context, TextView tvCollections) {
        ArrayList<VU_SAL_SalesInvoice> pendingInvoices = BL_RPT_Management.getRptSalesInvoices(context, "StatusCode != 'SAL_SalesInvoices.Hold'");
        BigDecimal totalDue = BigDecimal.ZERO;
        if (pendingInvoices != null && !pendingInvoices.isEmpty()) {
            for (VU_SAL_SalesInvoice pendingInvoice : pendingInvoices) {
                // BigDecimal addition is exact, so many small dues add up without rounding drift.
                totalDue = totalDue.add(pendingInvoice.getCurrentDue());
            }
        }
        tvCollections.setText(ValueFormatter.convertToNumberString(context, totalDue));
    }

    /**
     * Shows only the pending sales order count, without the pending invoices that bindTile2 adds
     * in.
     */
    public static void bindPendingOrders(Activity context, TextView txt_total_sales_amount, Object o, String lastOneyear, String firstDayOfYear) {
        int totalPendingOrders = BL_SAL_Management.getPendingSalesOrders(context);
        txt_total_sales_amount.setText(String.valueOf(totalPendingOrders));
    }

    /**
     * Compares today's sales with yesterday's as a percentage, using the logged user's ID only for
     * a distribution agent. Each day is queried with the same yyyy-MM-dd date as both start and
     * end.
     */
    public static void calculatePercentage(Activity context, TextView tvPercent) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar todayCal = Calendar.getInstance();
        Calendar yesterdayCal = Calendar.getInstance();
        // Calendar.add moves back one day across month and year boundaries, so the first of a
        // month compares with the last day of the month before.
        yesterdayCal.add(Calendar.DATE, -1);
        SecurityContext securityContext = new SecurityContext(context);
        JBRoles role = securityContext.getLoggedUserAppRole();
        String userID = null;
        if (role != null && role.equals(JBRoles.Role_DistributionAgent)) {
            userID = securityContext.getLoggedUserID();
        }
        try {
            BigDecimal totalSalesAmountToday = BL_SAL_Management.getTotalSalesAmount(context, userID, format.format(todayCal.getTime()), format.format(todayCal.getTime()));
            BigDecimal totalSalesAmountYesterday = BL_SAL_Management.getTotalSalesAmount(context, userID, format.format(yesterdayCal.getTime()), format.format(yesterdayCal.getTime()));
            BigDecimal total = totalSalesAmountToday.subtract(totalSalesAmountYesterday);
            // The sign of the difference picks the branch: a rise, a fall, or no change.
            if (Double.parseDouble(String.valueOf(total)) > 0) {
                if (totalSalesAmountYesterday.signum() != 0) {
                    // The ratio is rounded to 2 decimals HALF_UP before multiplying by 100, so the
                    // result is a whole percent. For example, today 150 and yesterday 120 give 30
                    // / 120 = 0.25, which becomes 25; today 40 and yesterday 30 give 0.333,
                    // rounded to 0.33 and then 33.
                    BigDecimal computedProfitPercentage = (total.divide(totalSalesAmountYesterday, 2, RoundingMode.HALF_UP)).multiply(new BigDecimal(100));
                    tvPercent.setText("+ " + ValueFormatter.convertToNumberStringWithOutSymbol(context, computedProfitPercentage) + " %");
                } else {
                    // Any rise over a yesterday without sales (zero at any scale) is shown as a
                    // flat "+100 %".
                    tvPercent.setText("+100 %");
                }

            } else if (Double.parseDouble(String.valueOf(total)) < 0) {
                // A fall is measured against yesterday: today 90 and yesterday 120 give 30 / 120 =
                // 0.25, shown with a leading "- " as 25 %.
                BigDecimal totalPercent = (totalSalesAmountYesterday.subtract(totalSalesAmountToday)).divide(totalSalesAmountYesterday, 2, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
                tvPercent.setText("- " + ValueFormatter.convertToNumberStringWithOutSymbol(context, totalPercent) + " %");
            } else {
                // With a zero difference the text is set only when BigDecimal.equals holds, which
                // also compares scale.
                if (totalSalesAmountToday.equals(totalSalesAmountYesterday))
                    tvPercent.setText("0 %");
            }

        } catch (Exception exception) {
            // Any failure, such as a null total or an ArithmeticException from dividing by a zero
            // yesterday, is logged and shown as "0 %".
            LogHelper.writeLog(exception, exception.getMessage());
            tvPercent.setText("0 %");
        }

    }

}

/*
 * Tests chart-style sales reports that ReportActivity opens by a report code: top products,
 * payment summary, hourly sales, sales trend and tax summary. Invoices are seeded through
 * ReportSeed, each report is opened by its code, and rows and rowText are used to check the list.
 * rows returns -1 when the list has no adapter or is hidden, which keeps that case apart from an
 * empty list. rowText lays the list out and joins every text in a row, so assertions can match the
 * row as one string. These helpers are package-level static, so other tests in the package can use
 * them.
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.reports.rpt_report.ReportActivity;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ChartReportsTest {
    private static final Date TODAY = ValueFormatter.getCurrentDate();

    static ReportActivity open(String code) {
        // The code also serves as the title, so no separate title lookup is needed.
        Intent intent = new Intent().putExtra("ReportCode", code).putExtra("ReportTitle", code);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    static int rows(ReportActivity report) {
        RecyclerView list = report.findViewById(R.id.rcv_report_data_list);
        // -1 means no list is shown at all, as opposed to a visible list with 0 rows.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? -1 : list.getAdapter().getItemCount();
    }

    static String rowText(ReportActivity report, int row) {
        RecyclerView list = report.findViewById(R.id.rcv_report_data_list);
        list.measure(0, 0);
        // Without a layout pass no holders exist, and findViewHolderForAdapterPosition would
        // return null.
        list.layout(0, 0, 1000, 4000);
        StringBuilder text = new StringBuilder();
        collect(list.findViewHolderForAdapterPosition(row).itemView, text);
        return text.toString();
    }

    /**
     * Walks the view tree depth first, adding each TextView's text followed by '|'; for example, a
     * row with "Cash" then "45.00" gives "Cash|45.00|".
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }

    @Test
    public void salesReportsByCodeShowTheQuartersSales() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        ReportSeed.product(app, "P-CAKE", "Plum cake");
        // Two invoices: 2 teas × 10 = 20 and 1 cake × 25 = 25, which add up to 45.
        ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-CAKE", 1, "25")));

        ReportActivity top = open("RPT_SAL_TopProduct");
        assertEquals(2, rows(top));
        // The cake's 25 is above the tea's 20, and the cake is expected in the first row.
        assertTrue(rowText(top, 0), rowText(top, 0).contains("Plum cake"));
        ReportActivity modes = open("RPT_SAL_PaymentSummary");
        assertEquals(1, rows(modes));
        // A single Cash row: the text starts with "Cash|2 ", and the row ends with 45.00, the sum
        // of both invoices.
        assertTrue(rowText(modes, 0).matches("Cash\\|2 .*45\\.00\\|"));
        for (String code : new String[]{"RPT_SAL_HourlySales", "RPT_SAL_SalesTrend"}) {
            ReportActivity report = open(code);
            assertEquals(1, rows(report));
            // Both invoices fall on the same day, so hourly sales and the sales trend each give
            // one row totalling 45.00.
            assertTrue(rowText(report, 0).endsWith("45.00|"));
        }
    }

    /** The tax a return gives back is taken off its tax once, under the tax's name. */
    @Test
    public void aReturnsTaxComesOffItsTaxOnce() throws Exception {
        Context app = ReportSeed.install();
        com.talvoria.justbilling.orm.COM_TaxRateMaster gst = new com.talvoria.justbilling.orm.COM_TaxRateMaster();
        gst.setTaxName("GST 5");
        gst.setTaxRate(5);
        gst.setActive(true);
        String gstId = com.talvoria.justbilling.business_logic.BL_COM_Management.saveTax(gst, null);
        ReportSeed.product(app, "P-TEA", "Masala tea");
        com.talvoria.justbilling.businessobjects.CartItem sold = ReportSeed.line("P-TEA", 2, "100");
        sold.setLineTaxGroupInfo(new com.talvoria.justbilling.businessobjects.TaxGroupInfo());
        sold.getLineTaxGroupInfo().setTax1ID(gstId);
        // The sale is 2 × 100 with 10 of tax under the GST 5 id.
        sold.setLineTax1(new java.math.BigDecimal("10"));
        String invoice = ReportSeed.invoice(app, ReportSeed.cart(TODAY, sold));
        com.talvoria.justbilling.businessobjects.CartItem back = ReportSeed.line("P-TEA", 1, "100");
        back.setLineTaxGroupInfo(new com.talvoria.justbilling.businessobjects.TaxGroupInfo());
        back.getLineTaxGroupInfo().setTax1ID(gstId);
        back.setLineTax1(new java.math.BigDecimal("5"));
        com.talvoria.justbilling.businessobjects.Cart returned = ReportSeed.cart(TODAY, back);
        // One item is returned with 5 of tax: 100 + 5 = 105 is given back.
        returned.setReturnAmount(new java.math.BigDecimal("105"));
        com.talvoria.justbilling.business_logic.BL_SAL_Management.processRefund(app, invoice, new com.talvoria.justbilling.businessobjects.Payment(returned), false, false, null);

        ReportActivity taxes = open("RPT_SAL_TaxSummary");
        assertEquals(1, rows(taxes));
        // One row for GST 5 showing 10 − 5 = 5.00, so the returned tax is taken off once.
        assertTrue(rowText(taxes, 0), rowText(taxes, 0).matches("GST 5\\|.*5\\.00\\|"));
    }

    @Test
    public void anEmptyPeriodShowsNoData() {
        ReportSeed.install();
        // The code is passed as the assertion message, so a failure names the report that still
        // shows data.
        for (String code : new String[]{"RPT_SAL_TopProduct", "RPT_SAL_PaymentSummary", "RPT_SAL_HourlySales", "RPT_SAL_SalesTrend", "RPT_SAL_TaxSummary"}) {
            ReportActivity report = open(code);
            assertEquals(code, View.VISIBLE, report.findViewById(R.id.tvNoData).getVisibility());
        }
    }
}

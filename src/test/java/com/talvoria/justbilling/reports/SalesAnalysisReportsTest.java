/*
 * Robolectric tests of the complimentary sales, cancelled order analysis and daily sales report
 * screens. This class also holds the open, rows and text helpers that ExpiryReportsTest reuses.
 * Documents are seeded through ReportSeed, and each list is laid out so text() can read its bound
 * rows cell by cell. The daily sales screen uses its own list id, so those tests build and lay it
 * out inline instead of calling open().
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.reports.rpt_cancelled_order_analysis.CancelledOrderAnalysisActivity;
import com.talvoria.justbilling.reports.rpt_complimentory_sales_report.ComplimentarySalesReportActivity;
import com.talvoria.justbilling.reports.rpt_daily_sales_report.DailySalesReportActivity;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SalesAnalysisReportsTest {
    private static final Date TODAY = ValueFormatter.getCurrentDate();

    /**
     * Package-private so ExpiryReportsTest can share it; builds through resume, idles the main
     * looper and lays the list out in a 1000 by 4000 pixel box so rows are bound.
     */
    static RecyclerView open(Class<? extends Activity> screen) {
        Activity report = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = report.findViewById(R.id.rvReports);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    static int rows(RecyclerView list) {
        // Zero when there is no adapter or the list isn't VISIBLE, otherwise the adapter's item
        // count.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    static String text(RecyclerView list, int row, int id) {
        // The row must lie within the laid-out area; otherwise findViewHolderForAdapterPosition
        // returns null and this throws a NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void freeLinesOfPaidInvoicesAreSummedByProduct() throws Exception {
        Context app = ReportSeed.install();
        // The first invoice has a priced tea line and one free cake, and the second has two free
        // cakes. The free lines sum to 1 + 2 = 3 under P-CAKE, and the priced tea line gives no
        // row.
        ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10"), ReportSeed.line("P-CAKE", 1, "0")));
        ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-CAKE", 2, "0")));
        RecyclerView list = open(ComplimentarySalesReportActivity.class);
        assertEquals(1, rows(list));
        assertEquals("P-CAKE", text(list, 0, R.id.txt_product_code));
        assertEquals(3.0, Double.parseDouble(text(list, 0, R.id.txt_quantity)), 0.001);
    }

    @Test
    public void anEmptyPeriodShowsNoData() throws Exception {
        Context app = ReportSeed.install();
        // An order that is neither invoiced nor cancelled, so neither report has a row.
        ReportSeed.order(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 1, "10")));
        assertEquals(0, rows(open(ComplimentarySalesReportActivity.class)));
        assertEquals(0, rows(open(CancelledOrderAnalysisActivity.class)));
    }

    @Test
    public void aCancelledOrderIsAnalysedLineByLine() throws Exception {
        Context app = ReportSeed.install();
        String kept = ReportSeed.order(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 1, "10")));
        String cancelled = ReportSeed.order(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 4, "10"), ReportSeed.line("P-CAKE", 1, "25")));
        // Cancels the second order with a remark; the first stays open and must not be listed.
        BL_SAL_Management.cancelOrder(app, cancelled, "customer left", null);
        RecyclerView list = open(CancelledOrderAnalysisActivity.class);
        // One row per line of the cancelled order: its two lines give two rows, the first carrying
        // the order number and remark.
        assertEquals(2, rows(list));
        assertEquals(cancelled, text(list, 0, R.id.tv_order_no));
        assertEquals("customer left", text(list, 0, R.id.tv_remarks));
    }

    @Test
    public void dailySalesListsTodaysInvoicesWithTheirAmounts() throws Exception {
        Context app = ReportSeed.install();
        String invoice = ReportSeed.invoice(app, TODAY, "120");
        // The invoice from two days back isn't today's, so only the 120 invoice is listed.
        ReportSeed.invoice(app, new Date(TODAY.getTime() - 2L * 24 * 3600 * 1000), "50");
        // No main-looper idle here; the list is read straight after setup.
        Activity report = Robolectric.buildActivity(DailySalesReportActivity.class).setup().get();
        RecyclerView list = report.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(1, rows(list));
        assertEquals(invoice, text(list, 0, R.id.txt_invoice_num));
        assertEquals(120.0, Double.parseDouble(text(list, 0, R.id.txt_net_receivable)), 0.001);
    }

    @Test
    public void aDayWithoutSalesShowsTheEmptyMessage() {
        ReportSeed.install();
        Activity report = Robolectric.buildActivity(DailySalesReportActivity.class).setup().get();
        assertEquals(View.VISIBLE, report.findViewById(R.id.txt_empty_message).getVisibility());
    }

    /** Guards the DailySalesReportActivity mend: an agent's shared daily report held other users' invoices (fails without it). */
    @Test
    public void anAgentsSharedDailyReportHoldsOnlyTheirOwnInvoices() throws Exception {
        Context app = ReportSeed.install();
        // Stored while the install's own user is signed in, before the switch to an agent below.
        String others = ReportSeed.invoice(app, TODAY, "120");
        com.talvoria.justbilling.common.JBContext jb = com.talvoria.justbilling.application.JustBillingApplication.getJbContext();
        jb.setLoggedUserID("agent1");
        // From here on, invoices and the report run as agent1 in the JBD-AGENT role.
        jb.setRoleCode("JBD-AGENT");
        String own = ReportSeed.invoice(app, TODAY, "80");
        com.talvoria.justbilling.transaction.billing.PreviewShareTest.storage();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity report = Robolectric.buildActivity(DailySalesReportActivity.class).setup().get();
        RecyclerView list = report.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // The agent's list shows only the 80 invoice.
        assertEquals(1, rows(list));
        shadowOf(report).clickMenuItem(R.id.menu_share);
        shadowOf(Looper.getMainLooper()).idle();
        // The PDF is named DailySales_ followed by the formatted day; its text must hold the
        // agent's invoice number and not the other user's.
        String written = com.talvoria.justbilling.transaction.billing.PreviewShareTest.pdf("DailySales_" + ValueFormatter.formatDate(TODAY) + ".pdf");
        org.junit.Assert.assertTrue(written, written.contains(own) && !written.contains(others));
    }
}

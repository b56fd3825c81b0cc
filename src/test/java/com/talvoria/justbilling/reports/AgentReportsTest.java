/*
 * Tests three agent reports: the sales person summary, the products sold by an agent, and the
 * product summary by agent. Agents are saved through BL_CRM_Management, and invoices are seeded
 * through ReportSeed, with the agent set as the cart's partner. open() builds the report activity
 * and picks the agent in the filter dialog that the report shows on start. It confirms that dialog
 * and returns the list. text() binds a single row on its own to read one field. The tests check
 * filtering by agent and by a period that starts 30 days back, the grand totals, the empty
 * message, sharing, and that a refused filter leaves the agent named in the shared PDF unchanged.
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.reports.rpt_product_sold_by_agent_report.ProductSoldByAgentReportActivity;
import com.talvoria.justbilling.reports.rpt_product_summary_by_agent_report.ProductSummaryByAgentReportActivity;
import com.talvoria.justbilling.reports.rpt_sales_summary_by_agent_report.SalesPersonSummaryActivity;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AgentReportsTest {
    /**
     * Taken once when the class loads, so every invoice dated today in these tests uses the same
     * instant.
     */
    private static final Date TODAY = ValueFormatter.getCurrentDate();

    /** An agent saved as the agent master saves it; returns its id. */
    private static String agent(String name) {
        CRM_Agent agent = new CRM_Agent();
        agent.setFirstName(name);
        agent.setMobile("9844455566");
        agent.setEmail(name.toLowerCase() + "@cornershop.test");
        agent.setActive(true);
        return BL_CRM_Management.saveAgent(agent, new ArrayList<>(), new ArrayList<>(), null);
    }

    private static String invoiceBy(Context app, String agentId, Cart cart) throws Exception {
        // The agent id goes on the cart as its partner; a null id stores an invoice with no agent,
        // which the line-agent test depends on.
        cart.setPartnerID(agentId);
        return ReportSeed.invoice(app, cart);
    }

    /** Opens the report as the drawer does and applies its filter dialog with the agent chosen. */
    private static RecyclerView open(Class<? extends Activity> screen, String agentId) {
        Activity report = Robolectric.buildActivity(screen).setup().get();
        // Running the main looper lets the filter dialog shown on start appear, so getLatestDialog
        // returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        EffiaCustomSpinner agents = filter.findViewById(R.id.spinnerAgent);
        // Selects the agent by its id, as returned by agent(), not by its name.
        agents.setSpinnerValue(report, agents, agentId);
        // Tapping the positive button applies the filter; only then is the list filled for that
        // agent.
        OnScreen.tap(filter.findViewById(R.id.fbPositive));
        return report.findViewById(R.id.recyclerView);
    }

    /** The text a row of the list shows (bound afresh: rows past the screen are not laid out). */
    private static String text(RecyclerView list, int row, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound but never attached to the list; only the text views
        // inside it are read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSalesPersonsInvoicesOfThePeriodAreListed() throws Exception {
        Context app = ReportSeed.install();
        String ravi = agent("Ravi");
        String asha = agent("Asha");
        Cart taxed = ReportSeed.cart(TODAY, "120");      // its line taxes and discount as the sale stores them
        taxed.setItemTax(new java.math.BigDecimal("6"));
        taxed.setItemDiscount(new java.math.BigDecimal("4"));
        String first = invoiceBy(app, ravi, taxed);
        invoiceBy(app, asha, ReportSeed.cart(TODAY, "80"));
        // Dated 40 days back, so this sale falls before a period that starts 30 days back, even
        // though it is Ravi's.
        invoiceBy(app, ravi, ReportSeed.cart(new Date(TODAY.getTime() - 40L * 24 * 3600 * 1000), "50"));
        RecyclerView list = open(SalesPersonSummaryActivity.class, ravi);
        // One row: Asha's invoice is excluded by the agent filter and Ravi's old one by the
        // period.
        assertEquals(1, SalesAnalysisReportsTest.rows(list));
        assertEquals(first, text(list, 0, R.id.txtInvoiceNumber));
        // Unlike text(), this reads the laid-out child, because its height is checked against the
        // screen size set by the Config qualifier.
        View row = list.getChildAt(0);      // a row of a few lines: its figures under their captions
        assertTrue(OnScreen.check((TextView) row.findViewById(R.id.txtTotalAmount)).getText().toString().endsWith("120.00"));
        assertTrue(OnScreen.check((TextView) row.findViewById(R.id.txtTotalTax)).getText().toString().endsWith("6.00"));
        assertTrue(OnScreen.check((TextView) row.findViewById(R.id.txtTotalDiscount)).getText().toString().endsWith("4.00"));
        // The row must stay under 320 pixels on this xhdpi screen.
        assertTrue(row.getHeight() < 320);
    }

    @Test
    public void theProductsTheAgentSoldAreTotalledWithAGrandTotal() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        String ravi = agent("Ravi");
        invoiceBy(app, ravi, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        invoiceBy(app, ravi, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 3, "10")));
        invoiceBy(app, agent("Asha"), ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 7, "10")));
        RecyclerView list = open(ProductSoldByAgentReportActivity.class, ravi);
        Activity report = (Activity) list.getContext();
        // Ravi's two invoices give two rows; Asha's seven teas are left out.
        assertEquals(2, SalesAnalysisReportsTest.rows(list));
        // Row 1 is the second invoice's line of 3 teas, shown as "3.0".
        assertEquals("3.0", text(list, 1, R.id.txtTotalQty));
        // Grand total: (2 + 3) teas × 10 = 50.00.
        assertTrue(((TextView) report.findViewById(R.id.txtGrandTotal)).getText().toString().endsWith("50.00"));
    }

    @Test
    public void theAgentsProductReportIsSharedWithItsRows() throws Exception {
        com.talvoria.justbilling.transaction.billing.PreviewShareTest.storage();      // the app's folders are fixed per process
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        String ravi = agent("Ravi");
        invoiceBy(app, ravi, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        Activity report = (Activity) open(ProductSoldByAgentReportActivity.class, ravi).getContext();
        // Runs AsyncTask work on the calling thread, so the report file is built within the menu
        // click.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(report).clickMenuItem(R.id.action_share_report);
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent share = shadowOf(report).getNextStartedActivity();
        // The started activity is a wrapper whose EXTRA_INTENT holds the actual ACTION_SEND
        // intent, so the action is read from that inner intent.
        assertTrue(share != null && android.content.Intent.ACTION_SEND.equals(((android.content.Intent) share.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getAction()));
    }

    /** With product-wise agents: the agent stored on the line (not on the invoice) counts for the line. */
    @Test
    public void theLinesAgentCountsForTheLine() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        ReportSeed.business(app);
        String ravi = agent("Ravi");
        com.talvoria.justbilling.businessobjects.CartItem tea = ReportSeed.line("P-TEA", 14, "10");
        tea.setPartnerID(ravi);
        // The invoice itself carries no agent; only the line names Ravi, yet the report still
        // lists 14 × 10 = 140.00 for him.
        invoiceBy(app, null, ReportSeed.cart(TODAY, tea));
        RecyclerView list = open(ProductSummaryByAgentReportActivity.class, ravi);
        Activity report = (Activity) list.getContext();
        assertEquals(1, SalesAnalysisReportsTest.rows(list));
        assertTrue(((TextView) report.findViewById(R.id.txtGrandTotal)).getText().toString().endsWith("140.00"));
    }

    @Test
    public void theAgentsProductSummaryGroupsTheLinesByProduct() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        ReportSeed.product(app, "P-CAKE", "Plum cake");
        // the report's day runs over the branch's business hours: the branch as the business profile saves it
        ReportSeed.business(app);
        String ravi = agent("Ravi");
        // Ravi sells 2 teas and 1 cake here and 3 more teas below: rows for tea (5) and cake (1),
        // total 20 + 25 + 30 = 75.00.
        invoiceBy(app, ravi, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10"), ReportSeed.line("P-CAKE", 1, "25")));
        invoiceBy(app, ravi, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 3, "10")));
        invoiceBy(app, agent("Asha"), ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 7, "10")));
        RecyclerView list = open(ProductSummaryByAgentReportActivity.class, ravi);
        Activity report = (Activity) list.getContext();
        assertEquals(2, SalesAnalysisReportsTest.rows(list));
        // The tea row is at position 1, with the product code in brackets after the name.
        assertEquals("Masala tea(P-TEA)", text(list, 1, R.id.txtProductName));
        assertEquals("5.0", text(list, 1, R.id.txtTotalQty));
        assertTrue(((TextView) report.findViewById(R.id.txtGrandTotal)).getText().toString().endsWith("75.00"));
    }

    /** The report's period starts 30 days back; a sale on that first day is in it. */
    @Test
    public void aSaleOnTheFirstDayOfThePeriodIsInTheAgentsProductSummary() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        ReportSeed.business(app);
        String ravi = agent("Ravi");
        java.util.Calendar firstDay = java.util.Calendar.getInstance();
        // 30 days back is the first day of the period.
        firstDay.add(java.util.Calendar.DAY_OF_MONTH, -30);
        // Noon keeps the sale well inside that day's business hours, away from either edge.
        firstDay.set(java.util.Calendar.HOUR_OF_DAY, 12);
        invoiceBy(app, ravi, ReportSeed.cart(firstDay.getTime(), ReportSeed.line("P-TEA", 4, "10")));
        RecyclerView list = open(ProductSummaryByAgentReportActivity.class, ravi);
        Activity report = (Activity) list.getContext();
        assertEquals(1, SalesAnalysisReportsTest.rows(list));
        // 4 × 10 = 40.00.
        assertTrue(((TextView) report.findViewById(R.id.txtGrandTotal)).getText().toString().endsWith("40.00"));
    }

    @Test
    public void anAgentWithoutSalesInThePeriodShowsTheEmptyMessage() throws Exception {
        Context app = ReportSeed.install();
        String ravi = agent("Ravi");
        invoiceBy(app, agent("Asha"), ReportSeed.cart(TODAY, "80"));
        // The same empty check runs on two of the three screens; each one is opened fresh with
        // Ravi chosen.
        for (Class<? extends Activity> screen : Arrays.asList(SalesPersonSummaryActivity.class, ProductSoldByAgentReportActivity.class)) {
            RecyclerView list = open(screen, ravi);
            assertEquals(View.VISIBLE, ((Activity) list.getContext()).findViewById(R.id.txt_empty_message).getVisibility());
            assertEquals(0, SalesAnalysisReportsTest.rows(list));
        }
    }

    /** Guards the SalesPersonSummaryActivity mend: a refused filter changed the agent the shared report names (fails without it). */
    @Test
    public void aRefusedFilterKeepsTheAgentTheSharedReportNames() throws Exception {
        com.talvoria.justbilling.transaction.billing.PreviewShareTest.storage();
        Context app = ReportSeed.install();
        String ravi = agent("Ravi");
        String asha = agent("Asha");
        invoiceBy(app, ravi, ReportSeed.cart(TODAY, "120"));
        Activity report = (Activity) open(SalesPersonSummaryActivity.class, ravi).getContext();
        // Reopens the filter from the menu after a first valid filter for Ravi has been applied.
        shadowOf(report).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        EffiaCustomSpinner agents = filter.findViewById(R.id.spinnerAgent);
        // Switches to Asha and sets a from date of today and a to date of yesterday, so the filter
        // must be refused.
        agents.setSpinnerValue(report, agents, asha);
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("dd-MM-yyyy");
        OnScreen.check((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) filter.findViewById(R.id.txt_frm_dt)).setText(shown.format(TODAY));
        OnScreen.check((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) filter.findViewById(R.id.txt_to_dt)).setText(shown.format(new Date(TODAY.getTime() - 24L * 3600 * 1000)));
        OnScreen.tap(filter.findViewById(R.id.fbPositive));      // refused: the from date is after the to date
        // Closes the dialog with the negative button, leaving the refused choices unapplied.
        OnScreen.tap(filter.findViewById(R.id.ll_negative));
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(report).clickMenuItem(R.id.action_share_report);
        shadowOf(Looper.getMainLooper()).idle();
        // The PDF name is the report title with "/" replaced by "_", plus ".pdf".
        String written = com.talvoria.justbilling.transaction.billing.PreviewShareTest.pdf(report.getString(R.string.rpt_sales_person_by_sales).replace("/", "_") + ".pdf");
        // The shared report must still name Ravi, from the last accepted filter, and must not name
        // Asha.
        assertTrue(written, written.contains("Ravi") && !written.contains("Asha"));
    }
}

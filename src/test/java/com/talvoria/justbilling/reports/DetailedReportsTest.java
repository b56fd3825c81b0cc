/*
 * Robolectric tests of the detailed report screens for sales invoices, sales orders, purchase
 * invoices and sales returns, each seeded through ReportSeed on a fresh install. Each test stores
 * documents and opens a report screen with open(). open() runs the activity to resume, drains the
 * main looper and lays the list out so its rows are bound, and rows() then counts them. The filter
 * tests drive the report's filter dialog through its menu item. The preview helpers open
 * ReportInvoicePreviewActivity directly with the extras a tapped row sends, and return the HTML
 * its WebView was given.
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.reports.rpt_detailed_purchase_invoice.DetailedPurchaseInvoiceActivity;
import com.talvoria.justbilling.reports.rpt_detailed_return_order.DetailedReturnOrderActivity;
import com.talvoria.justbilling.reports.rpt_detailed_sales_invoice_report.DetailedSalesInvoiceActivity;
import com.talvoria.justbilling.reports.rpt_detailed_sales_invoice_report.ReportInvoicePreviewActivity;
import com.talvoria.justbilling.reports.rpt_detailed_sales_order.DetailedSalesOrderActivity;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;

/**
 * Fixed screen qualifiers (360 by 640 dp at xhdpi) keep layouts and row binding from varying with
 * the runner's default configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailedReportsTest {
    /**
     * Read once when the class loads and shared by every test as the date of the current period's
     * documents.
     */
    private static final Date TODAY = ValueFormatter.getCurrentDate();

    /**
     * Builds the activity through create, start and resume, then idles the main looper so anything
     * the screen posted during setup has run before rows are counted.
     */
    private static <T extends Activity> RecyclerView open(Class<T> screen) {
        Activity report = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = report.findViewById(R.id.rvReports);
        // Laying the list out in a 1000 by 4000 pixel box makes RecyclerView create and bind view
        // holders; without it findViewHolderForAdapterPosition returns null and a test reading a
        // row throws a NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static int rows(RecyclerView list) {
        // A missing adapter and a list that is not VISIBLE both count as zero rows, so an empty
        // report passes whether the screen leaves the adapter unset or hides the list.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void salesInvoicesOfTheMonthAreListedAndOneOpensItsDocument() throws Exception {
        Context app = ReportSeed.install();
        String first = ReportSeed.invoice(app, TODAY, "120");
        String second = ReportSeed.invoice(app, TODAY, "80");
        // 60L keeps the arithmetic in long, since 60 × 24 × 3600 × 1000 is 5,184,000,000 ms, more
        // than an int holds. Sixty days back is always before the first of the current month,
        // because no month exceeds 31 days, so this invoice is outside the default period and two
        // rows are expected.
        ReportSeed.invoice(app, new Date(TODAY.getTime() - 60L * 24 * 3600 * 1000), "50");
        RecyclerView list = open(DetailedSalesInvoiceActivity.class);
        assertEquals(2, rows(list));

        // Row order isn't asserted, so the tapped first row may be either invoice; the check below
        // only needs its number to be one of the two.
        OnScreen.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvContainer));
        // Robolectric records the Intent the tap starts instead of launching it; this reads it
        // back to check the target class and extras.
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ReportInvoicePreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("detailed_sales_invoice", next.getStringExtra("from"));
        assertTrue(Arrays.asList(first, second).contains(next.getStringExtra("INVOICENO")));
    }

    @Test
    public void theFilterDialogWidensThePeriod() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.invoice(app, TODAY, "120");
        ReportSeed.invoice(app, new Date(TODAY.getTime() - 60L * 24 * 3600 * 1000), "50");
        RecyclerView list = open(DetailedSalesInvoiceActivity.class);
        // Only today's invoice is in the default period; the 60-day-old one should appear only
        // after the filter widens the range.
        assertEquals(1, rows(list));
        shadowOf((Activity) list.getContext()).clickMenuItem(R.id.menu_filter);
        shadowOf(Looper.getMainLooper()).idle();
        // After the menu click and the idle, the filter dialog is the most recently shown dialog.
        android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EffiaEditText from = OnScreen.check((EffiaEditText) filter.findViewById(R.id.edt_from_date));
        // A from-date 70 days back reaches past the 60-day-old invoice; the to-date is left as the
        // dialog filled it.
        from.setText(new java.text.SimpleDateFormat("dd-MM-yyyy").format(new Date(TODAY.getTime() - 70L * 24 * 3600 * 1000)));
        OnScreen.check(filter.findViewById(R.id.edt_to_date));
        OnScreen.tap(filter.findViewById(R.id.fbPositive));
        assertEquals(2, rows(list));
    }

    /** The page the invoice preview shows for an invoice opened from the detailed sales list. */
    private static String preview(Context app, String invoice) {
        return preview(app, invoice, "detailed_sales_invoice");
    }

    /** The page the preview shows for a document opened from a detailed report's list. */
    private static String preview(Context app, String document, String from) {
        // INVOICENO carries the document number and from carries the report key, the same extras
        // the list tap sends in the first test; callers pass other keys for orders and purchases.
        Intent open = new Intent(app, ReportInvoicePreviewActivity.class).putExtra("INVOICENO", document).putExtra("from", from);
        Activity preview = Robolectric.buildActivity(ReportInvoicePreviewActivity.class, open).setup().get();
        // Returns the last HTML handed to loadDataWithBaseURL, not a rendered page, so assertions
        // match against markup.
        return shadowOf((WebView) preview.findViewById(R.id.wbv_report_viewer)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aStoredInvoiceOpensInTheA4GstTemplate() throws Exception {
        Context app = ReportSeed.install();
        // the A4 GST merge reads the user's branch: saved with the business profile
        ReportSeed.business(app);
        // Saves the TemplateName preference as A4/GST through the sales template save path, so
        // this preview uses that template rather than the installed default.
        SYS_ApplicationPreference template = new SYS_ApplicationPreference();
        template.setParameterCode("TemplateName");
        template.setParameterValue("A4/GST");
        BL_SAL_Management.saveTemplateValues(app, template, null);
        ReportSeed.product(app, "P-TEA", "Masala tea");
        // One line of 2 × 10 of the stored product, so the page must show both the invoice number
        // and the product name.
        String invoice = ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        String html = preview(app, invoice);
        assertTrue(html.contains(invoice) && html.contains("Masala tea"));
    }

    @Test
    public void aStoredInvoiceOpensInTheInstalledDefaultTemplate() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        // Same invoice as the A4 test but with no template or business profile saved, so the
        // preview uses the template the install put in place.
        String invoice = ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        String html = preview(app, invoice);
        assertTrue(html.contains(invoice) && html.contains("Masala tea"));
    }

    @Test
    public void theInvoiceOrderAndPurchasePagesInTheInstalledTemplatesShowNoTemplateTokens() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        String invoice = ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        String order = ReportSeed.order(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        String purchase = ReportSeed.purchaseInvoice(app, TODAY, "400");
        // Each pair is a document number and the report key the preview is opened from; all three
        // pages face the same checks.
        for (String[] page : new String[][] {{invoice, "detailed_sales_invoice"}, {order, "detailed_sales_order"}, {purchase, "detailed_purchase_invoice"}}) {
            // Tags become spaces rather than nothing, so words from neighbouring cells stay apart.
            String shown = preview(app, page[0], page[1]).replaceAll("<[^>]*>", " ");      // the words the page shows
            // (?s) lets .* cross line breaks, so a leftover token of the form @NAME@ anywhere in a
            // multi-line page is caught; a literal "null" flags a field merged from a missing
            // value, and the shown text is the failure message.
            assertTrue(shown, shown.contains(page[0]) && !shown.matches("(?s).*@\\w+@.*") && !shown.contains("null"));
        }
    }

    @Test
    public void anEmptyPeriodShowsNoData() {
        ReportSeed.install();
        // A fresh install holds no documents, so each of the four detailed screens must count zero
        // rows.
        assertEquals(0, rows(open(DetailedSalesInvoiceActivity.class)));
        assertEquals(0, rows(open(DetailedSalesOrderActivity.class)));
        assertEquals(0, rows(open(DetailedPurchaseInvoiceActivity.class)));
        assertEquals(0, rows(open(DetailedReturnOrderActivity.class)));
    }

    @Test
    public void salesOrdersOfTheMonthAreListed() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.order(app, TODAY, "300");
        assertEquals(1, rows(open(DetailedSalesOrderActivity.class)));
    }

    @Test
    public void purchaseInvoicesOfTheMonthAreListed() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.purchaseInvoice(app, TODAY, "400");
        ReportSeed.purchaseInvoice(app, TODAY, "25");
        // Two purchases dated today give two rows; their amounts play no part in the count.
        assertEquals(2, rows(open(DetailedPurchaseInvoiceActivity.class)));
    }

    @Test
    public void salesReturnsOfTheMonthAreListed() throws Exception {
        Context app = ReportSeed.install();
        String invoice = ReportSeed.invoice(app, TODAY, "90");
        // The return goes through the refund path against a same-day invoice, and only the return
        // is counted by this screen.
        ReportSeed.salesReturn(app, invoice, "30");
        assertEquals(1, rows(open(DetailedReturnOrderActivity.class)));
    }

    /** Sets the filter dialog's range (dd-MM-yyyy) and taps its positive button. */
    private static void filter(RecyclerView list, Date from, Date to) {
        shadowOf((Activity) list.getContext()).clickMenuItem(R.id.menu_filter);
        // Idling lets the dialog opened by the menu click be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("dd-MM-yyyy");
        OnScreen.check((EffiaEditText) filter.findViewById(R.id.edt_from_date)).setText(shown.format(from));
        OnScreen.check((EffiaEditText) filter.findViewById(R.id.edt_to_date)).setText(shown.format(to));
        // Callers count rows straight after this tap with no idle, so they expect the list to be
        // refreshed by the time the click handler returns.
        OnScreen.tap(filter.findViewById(R.id.fbPositive));
    }

    /** Guards the DetailedPurchaseInvoiceActivity mend: a filtered range lost the invoices of its first day (fails without it). */
    @Test
    public void aFilteredRangeKeepsThePurchasesOfItsFirstDay() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.purchaseInvoice(app, TODAY, "400");
        RecyclerView list = open(DetailedPurchaseInvoiceActivity.class);
        // The range runs from TODAY to one day later (86,400,000 ms on); the purchase is dated
        // TODAY, the range's first day, so it is counted only if the from-date is inclusive.
        filter(list, TODAY, new Date(TODAY.getTime() + 24L * 3600 * 1000));
        assertEquals(1, rows(list));
    }

    /** Guards the DetailedReturnOrderActivity mend: a filtered range lost the returns of its first day (fails without it). */
    @Test
    public void aFilteredRangeKeepsTheReturnsOfItsFirstDay() throws Exception {
        Context app = ReportSeed.install();
        String invoice = ReportSeed.invoice(app, TODAY, "90");
        ReportSeed.salesReturn(app, invoice, "30");
        RecyclerView list = open(DetailedReturnOrderActivity.class);
        // Same range as the purchase test; the return is stored on the current date, which is the
        // range's first day.
        filter(list, TODAY, new Date(TODAY.getTime() + 24L * 3600 * 1000));
        assertEquals(1, rows(list));
    }
}

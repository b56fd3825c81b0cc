/*
 * Robolectric tests of the end-of-day report screen. They cover the day's sales summary shown in a
 * WebView, the placeholder shown when nothing was sold, and the print, PDF share and SMS actions.
 * Each test seeds a fresh install through ReportSeed and opens the screen with open(). For the
 * actions, AsyncTask work is run inline before the menu item is clicked. The tests then check the
 * printer's SENT lines, the share Intent and written PDF, or the backend's SMS_Gateway store.
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.reports.rpt_end_of_day_report.EndOfDayReportActivity;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EndOfDayReportTest {
    private static final Date TODAY = ValueFormatter.getCurrentDate();

    /**
     * Builds the activity through resume, then idles the main looper so work posted during setup
     * has run before the page is read.
     */
    private static EndOfDayReportActivity open() {
        EndOfDayReportActivity report = Robolectric.buildActivity(EndOfDayReportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    @Test
    public void todaysSalesAreSummedOnTheReport() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        ReportSeed.product(app, "P-CAKE", "Plum cake");
        // Two cash invoices of 2 × 10 = 20 and 1 × 25 = 25, so the cash total shown must be 45.00.
        ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-CAKE", 1, "25")));
        EndOfDayReportActivity report = open();
        WebView page = report.findViewById(R.id.wbv_report_viewer);
        assertEquals(View.VISIBLE, page.getVisibility());
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Masala tea") && html.contains("Plum cake"));
        // Removing every tag and all whitespace joins a label and amount that the template puts in
        // separate cells into CASH:45.00, however the markup splits them.
        assertTrue(html.replaceAll("<[^>]+>|\\s+", "").contains("CASH:45.00"));
    }

    @Test
    public void aDayWithoutSalesShowsThePlaceholder() {
        ReportSeed.install();
        EndOfDayReportActivity report = open();
        // With no sales the WebView is GONE and the card_view placeholder is shown instead.
        assertEquals(View.GONE, report.findViewById(R.id.wbv_report_viewer).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void theReportIsPrintedOnTheConfiguredPrinter() throws Exception {
        Context app = ReportSeed.install();
        // the printer type as the printer settings store it
        Map<String, String> printer = new HashMap<>();
        printer.put("ParameterCode", "PRINTERTYPE");
        printer.put("ParameterValue", "PT7003");
        printer.put("PreferenceGroup", "PRINTER");
        DBOperations.storeData(app, "SYS_ApplicationPreferences", printer, null);
        ReportSeed.product(app, "P-TEA", "Masala tea");
        ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        EndOfDayReportActivity report = open();
        // SENT is static and outlives each test; clearing it just before the click leaves only
        // this print's lines to check.
        android.pt.printer.Printer.SENT.clear();
        // AsyncTask background work now runs on the calling thread, so the print completes within
        // the idle below rather than on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(report).clickMenuItem(R.id.action_print);
        shadowOf(Looper.getMainLooper()).idle();
        String sent = String.join("\n", android.pt.printer.Printer.SENT);
        // One invoice of 2 × 10 gives 20.00 for both the total and the cash line; the joined lines
        // serve as the failure message.
        assertTrue(sent, sent.contains("Total Sales: 20.00") && sent.contains("CASH: 20.00"));
        // the day chosen on the screen is the day printed
        assertTrue(sent, sent.contains(ValueFormatter.formatPrintDate(TODAY)));
    }

    @Test
    public void theReportIsSharedAsAPdfFile() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.invoice(app, TODAY, "45");
        com.talvoria.justbilling.transaction.billing.PreviewShareTest.storage();
        EndOfDayReportActivity report = open();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(report).clickMenuItem(R.id.action_share_report);
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded Intent wraps the send Intent in its EXTRA_INTENT extra, as a chooser Intent
        // does.
        Intent share = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        // the PDF is written to the app's temp folder under the day-end name, with the day's sales in it
        org.junit.Assert.assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        String written = com.talvoria.justbilling.transaction.billing.PreviewShareTest.pdf("DayEnd.pdf");
        // The invoice's net of 45 must appear as 45.00 in the text PreviewShareTest.pdf returns
        // for the DayEnd.pdf file.
        assertTrue(written, written.contains("45.00"));
    }

    /**
     * The organisation's SMS credit, gateway and end-of-day template come with the download: the report by SMS
     * reaches the gateway as the template's message.
     */
    @Test
    public void theReportBySmsReachesTheSmsGateway() throws Exception {
        // The backend server is obtained before the install, and its store is polled below for the
        // SMS request.
        BackendServer server = Backend.server();
        Context app = ReportSeed.install();
        ReportSeed.invoice(app, TODAY, "45");
        EndOfDayReportActivity report = open();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(report).clickMenuItem(R.id.action_message);
        // Advances the main looper's clock by seven seconds so tasks scheduled within that delay
        // run before the number dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_mobile_number)).setText("9811122233");
        // The latest dialog is the one the message action opened; its positive button sends the
        // report to the typed number.
        ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Waits at most 5000 ms, checking every 50 ms, and stops as soon as a row appears; the
        // assertion below then requires exactly one row.
        for (long end = System.currentTimeMillis() + 5000; server.store().rows("SMS_Gateway").isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);   // the gateway request goes out on the app's own thread
        }
        assertEquals(1, server.store().rows("SMS_Gateway").size());
        JsonObject sms = server.store().rows("SMS_Gateway").get(0).flat;
        assertEquals("9811122233", sms.get("to").getAsString());
        // The message must start with "Sales on " and the day in the print date format.
        assertTrue(sms.get("msg").getAsString(), sms.get("msg").getAsString().startsWith("Sales on " + ValueFormatter.formatPrintDate(TODAY)));
    }
}

/*
 * Tests the branch sales report, which lists invoices held on the backend server in cloud mode.
 * cloudInvoice puts each invoice straight into the server store, in the shape it would have after
 * another branch uploaded it. open() runs AsyncTasks inline, builds the activity and accepts the
 * prefilled date dialog. It then lays the list out at a fixed size so rows can be inspected. One
 * test checks that invoices outside the range are dropped. The other checks that an empty range
 * shows a single message row.
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.reports.rpt_branch_sales_report.BranchSalesActivity;
import com.talvoria.justbilling.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BranchSalesScreenTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** An invoice of another branch as the cloud holds it after that branch's upload. */
    private static void cloudInvoice(BackendServer server, String no, Date date, double amount) {
        JsonObject invoice = new JsonObject();
        invoice.addProperty("SalesInvoiceNo", no);
        invoice.addProperty("CustomerName", "Walk-in");
        // A fixed pattern with the US locale keeps the stored date text the same whatever the
        // default locale is.
        invoice.addProperty("InvoiceDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date));
        invoice.addProperty("NetReceivable", amount);
        JsonObject body = new JsonObject();
        body.add("salesInvoice", invoice);
        // The request body wraps the invoice under "salesInvoice"; the same object is stored as
        // the row, with its id kept under WebSalesInvoiceNo.
        server.store().add("SAL_SalesInvoices", body, invoice, "WebSalesInvoiceNo");
    }

    /** Opens the report as the gas-station drawer does and accepts the prefilled three-month range. */
    private static RecyclerView open() {
        // AsyncTask work runs inline, so the server fetch finishes before the list is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BranchSalesActivity report = Robolectric.buildActivity(BranchSalesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepts the date range the dialog is prefilled with.
        ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = report.findViewById(R.id.rcv_branch_sales_report);
        // A fixed layout of 1000 by 4000 creates holders for the rows, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void onlyTheInvoicesOfTheChosenRangeAreListed() {
        BackendServer server = Backend.server();
        ReportSeed.install();
        // Cloud mode is switched on after install, so the report reads from the server.
        JustBillingApplication.getJbContext().setCloud(true);
        cloudInvoice(server, "INV-2-1-1", new Date(), 120);
        cloudInvoice(server, "INV-3-1-1", new Date(System.currentTimeMillis() - 5 * DAY), 80);
        // 120 days back lies beyond a three-month range, while today and 5 days back lie inside
        // it, so 2 rows are expected.
        cloudInvoice(server, "INV-2-1-0", new Date(System.currentTimeMillis() - 120 * DAY), 50);
        RecyclerView list = open();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aRangeWithoutInvoicesSaysSo() {
        Backend.server();
        ReportSeed.install();
        JustBillingApplication.getJbContext().setCloud(true);
        RecyclerView list = open();
        // An empty range still gives one adapter item: the row that holds the no-invoices message.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView message = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_no_itens);
        assertEquals(list.getContext().getString(R.string.no_sales_inv_created), message.getText().toString());
    }
}

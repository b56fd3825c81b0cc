/*
 * Checks that the branch sales report shows invoices held by the cloud. Two invoices are put only
 * into the back-end store; after the report's date-range dialog is accepted, the list must hold
 * exactly two items. AsyncTasks run inline and the main looper is idled after each step, so the
 * fetch and the binding finish before the count is read.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.reports.rpt_branch_sales_report.BranchSalesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BranchSalesTest {

    /**
     * Adds the invoice to SAL_SalesInvoices both as the flat record and wrapped under salesInvoice
     * as the body, and names WebSalesInvoiceNo as the web id field.
     */
    private static void invoiceFromAnotherBranch(BackendServer server, String no, double amount) {
        JsonObject invoice = new JsonObject();
        invoice.addProperty("SalesInvoiceNo", no);
        invoice.addProperty("CustomerName", "Walk-in");
        // Dated now, with Locale.US so the digits are ASCII, so the invoice falls inside the
        // default three-month range that the dialog offers.
        invoice.addProperty("InvoiceDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        invoice.addProperty("NetReceivable", amount);
        JsonObject body = new JsonObject();
        body.add("salesInvoice", invoice);
        server.store().add("SAL_SalesInvoices", body, invoice, "WebSalesInvoiceNo");
    }

    @Test
    public void theBranchSalesReportListsTheInvoicesTheCloudHolds() {
        BackendServer server = Cloud.cloudInstall();
        invoiceFromAnotherBranch(server, "INV-2-1-1", 120);
        invoiceFromAnotherBranch(server, "INV-2-1-2", 80);
        // Set after the invoices are stored and before the report opens, so the report's fetch
        // runs inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        BranchSalesActivity report = Robolectric.buildActivity(BranchSalesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the date range dialog opens prefilled with the last three months: accept it
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = report.findViewById(R.id.rcv_branch_sales_report);
        // One item per cloud invoice: the 120 and 80 invoices give two rows; the amounts
        // themselves are not checked.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}

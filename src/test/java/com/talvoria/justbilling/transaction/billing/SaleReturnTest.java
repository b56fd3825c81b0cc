/*
 * Robolectric test that sells two TEA in cash and reopens billing. It picks the paid invoice from
 * the recall list reached through the sort sheet's return row and returns one TEA. It checks the
 * rows stored for the return and its refund, the return's preview, the PDF shared from it and the
 * HTML report on the return page. Each screen is built from the intent the previous one started.
 * The main looper is idled between steps, sometimes for several seconds, so delayed work on each
 * screen has run before the next tap.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.transaction.recall_document.RecallDocumentListActivity;
import com.talvoria.justbilling.transaction.return_history.ReturnInwardActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaleReturnTest {
    /** Billing's return (the sort sheet's return row) picks a paid invoice; the billing screen opens in return mode for it and the returned item is stored as a return; its preview shares it as a PDF. */
    @Test
    public void anItemOfAPaidInvoiceIsReturned() throws Exception {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "2");
        // The sale is paid in cash first; the preview it reaches carries the invoice number that
        // the return must point back to.
        String invoiceNo = InvoiceToPreviewTest.payInCash(billing).getIntent().getStringExtra("INVOICENO");

        BillingActivity next = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        // the sort sheet holds the return row
        OnScreen.tap(next.findViewById(R.id.imgSorting));
        // One second lets the sort sheet appear before its return row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OnScreen.tap(next.findViewById(R.id.llReturn));
        Intent recall = shadowOf(next).getNextStartedActivity();
        assertEquals(RecallDocumentListActivity.class.getName(), recall.getComponent().getClassName());
        RecallDocumentListActivity list = Robolectric.buildActivity(RecallDocumentListActivity.class, recall).setup().get();
        // Seven seconds pass before the list is read, so the recall list has loaded its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        RecyclerView rows = list.findViewById(R.id.rcv_recall_list);
        // Only the one paid invoice exists, so the list shows a single row.
        assertEquals(1, rows.getChildCount());
        BillingSeed.tapRow(rows, 0);
        Intent returnIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(invoiceNo, returnIntent.getStringExtra("SalesInvoiceNo"));
        BillingActivity returns = Robolectric.buildActivity(BillingActivity.class, returnIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening billing from the recall intent switches the shared cart into return mode.
        assertEquals(Enumerators.BillingScreenMode.SALESRETURN, ObjectHolder.getCart(app).getBillingScreenMode());
        BillingSeed.addByTap(returns, "TEA", "1");
        // The wait covers the start-up delay that customerScreen notes for the proceed button
        // before it is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // the category strip, narrowed to the invoice's categories, holds "All" first and Drinks once
        RecyclerView strip = returns.findViewById(R.id.rcv_bills_category);
        // The strip holds two entries, All and Drinks, because the invoice's only product is in
        // Drinks.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("All", ((android.widget.TextView) OnScreen.check(strip.getChildAt(0)).findViewById(R.id.txt_category_name)).getText().toString());
        assertEquals("Drinks", ((android.widget.TextView) OnScreen.check(strip.getChildAt(1)).findViewById(R.id.txt_category_name)).getText().toString());
        OnScreen.tap(returns.findViewById(R.id.btn_proceed_to_cart));
        shadowOf(Looper.getMainLooper()).idle();
        // refund or exchange: refund; then the refund sheet's cash
        ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The refund sheet's discount field is captioned and its Cancel is a button of its own
        android.app.Dialog refund = ShadowDialog.getLatestDialog();
        assertEquals("Discount to recover", ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) refund.findViewById(R.id.edt_discount_recovered)).getHint().toString());
        OnScreen.check(refund.findViewById(R.id.fbNeutral));
        // The negative button of the refund sheet is its cash choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.fbNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the refund message's OK opens the return's preview
        ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(returns).getNextStartedActivity();
        while (preview != null && !PreviewActivity.class.getName().equals(preview.getComponent().getClassName())) preview = shadowOf(returns).getNextStartedActivity();
        assertEquals("SALESRETURN", preview.getStringExtra("screenMode"));
        String returnNo = preview.getStringExtra("INVOICENO");
        // Two TEA were paid at 80, so returning one gives a net payable of 40.0. The return row
        // must also point to the original invoice and be marked payment completed.
        assertEquals(invoiceNo + ":40.0:SAL_ReturnInwards.DonePaymentCompleted", BL_Common.getValue(
                "SELECT SalesInvoiceNo||':'||NetPayable||':'||StatusCode FROM SAL_ReturnInwards WHERE ReturnInwardNo = '" + returnNo + "'", null));
        assertEquals("TEA:1.0", BL_Common.getValue("SELECT ProductCode||':'||Quantity FROM SAL_ReturnInwardLines", null));
        // group_concat gives the sale's 80 cash line and then the refund's 40 cash line.
        assertEquals("CASH:80.0,CASH:40.0", BL_Common.getValue("SELECT group_concat(PaymentModeCode||':'||TransactionAmount) FROM ACC_PaymentLines", null));
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown.getString(R.string.return_completed), ((android.widget.TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        // the returned line and the refund above the action bar
        RecyclerView lines = shown.findViewById(R.id.rvSoldItemsListAdapter);
        OnScreen.check(lines.getChildAt(0));
        // The grand total shown is the 40.00 refunded for the single returned TEA.
        org.junit.Assert.assertTrue(OnScreen.check((android.widget.TextView) shown.findViewById(R.id.tvGrandTotal)).getText().toString().contains("40.00"));
        OnScreen.check(shown.findViewById(R.id.rvPayments));
        OnScreen.check(shown.findViewById(R.id.rlNext));

        // The return shared from its preview's menu as a PDF
        PreviewShareTest.storage();
        // AsyncTasks run inline, so the PDF has been written when the menu option returns.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreviewShareTest.option(shown, R.id.item_pdf_order);
        // As with invoices, slashes in the return number become underscores in the file name.
        String written = PreviewShareTest.pdf("Return_" + returnNo.replace("/", "_") + ".pdf");
        org.junit.Assert.assertTrue(written, written.contains(returnNo) && !written.matches("(?s).*@\\w+@.*"));      // no template token left

        // The drawer's return page gives the returned line a cell under each header, its amount, the total tax and the refund's mode
        ReturnInwardActivity history = Robolectric.buildActivity(ReturnInwardActivity.class, new Intent(app, ReturnInwardActivity.class).putExtra("SalesReturnMenu", "T")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page is the HTML from the web view's last loadDataWithBaseURL call.
        String page = shadowOf((android.webkit.WebView) history.findViewById(R.id.wbv_report_viewer)).getLastLoadDataWithBaseURL().data;
        // The row runs from the last <tr> before the first mention of Green Tea up to the </tr>
        // after that mention.
        String row = page.substring(page.lastIndexOf("<tr>", page.indexOf("Green Tea")), page.indexOf("</tr>", page.indexOf("Green Tea")));
        // With a limit of -1, n matches split into n+1 pieces, so five headers and five cells give
        // 6 pieces each; equal counts mean each header has a cell.
        assertEquals(page, page.split("<th>", -1).length, row.split("<td", -1).length);
        // The row must end with its 40.00 cell, followed only by whitespace.
        org.junit.Assert.assertTrue(row, row.matches("(?s).*>40\\.00</td>\\s*"));
        // \S? allows one currency sign before each amount; total tax must read 0.00, the Cash
        // refund 40.00, and no @word@ template token may remain.
        org.junit.Assert.assertTrue(page, page.matches("(?s).*Total tax</td><td[^>]*>\\S?0\\.00</td>.*Cash</td><td[^>]*>\\S?40\\.00.*") && !page.matches("(?s).*@\\w+@.*"));
    }
}

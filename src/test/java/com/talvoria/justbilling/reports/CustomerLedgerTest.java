/*
 * Tests the customer ledger screen and its PDF share. A B2C customer is saved, and an invoice of
 * 120 is stored for that customer with 100 paid in cash. A second invoice of 50 with no customer
 * is seeded through ReportSeed. The ledger must show the customer's name, a total of 120.00 and a
 * single invoice row. The shared PDF, found by a name built from the customer id, must list that
 * invoice once, followed by 120.00 and the 20.00 still due. It must also have no leftover @word@
 * placeholders and no empty header captions.
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.reports.rpt_customer_ledger_report.CustomerLedgerActivity;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomerLedgerTest {

    @Test
    public void theLedgerShowsTheCustomersInvoicesAndTotal() throws Exception {
        Context app = ReportSeed.install();
        CRM_Customer customer = new CRM_Customer();
        customer.setFirstName("Asha");
        customer.setMobile("9811111111");
        customer.setBusinessType("B2C");
        // The returned id is written back onto the customer, so the cart carries it and the PDF
        // name can be built from it.
        customer.setCustomerID(BL_CRM_Management.saveCustomer(customer, new ArrayList<>(), new ArrayList<>(), null));
        Cart cart = ReportSeed.cart(ValueFormatter.getCurrentDate());
        cart.setCustomer(customer, null, false);
        cart.setSubTotal(new BigDecimal("120"));
        cart.setNetReceivable(new BigDecimal("120"));
        // 100 paid in cash, 20 left on account
        com.talvoria.justbilling.businessobjects.Payment payment = new com.talvoria.justbilling.businessobjects.Payment(cart);
        // A single cash part of 100 against a net receivable of 120 leaves 20 due on the invoice.
        com.talvoria.justbilling.businessobjects.PaymentBreakup cash = new com.talvoria.justbilling.businessobjects.PaymentBreakup(com.talvoria.justbilling.enumerators.Enumerators.PaymentMode.CASH);
        cash.setAmount(new BigDecimal("100"));
        payment.getPaymentBreakup().add(cash);
        // The invoice number that is returned is what the list row and the PDF are checked
        // against.
        String invoice = com.talvoria.justbilling.business_logic.BL_SAL_Management.storeSalesInvoice(app, payment, false, null, false);
        // The 50 invoice is not linked to Asha, so the ledger total must stay at 120.00 with one
        // row.
        ReportSeed.invoice(app, ValueFormatter.getCurrentDate(), "50");
        com.talvoria.justbilling.transaction.billing.PreviewShareTest.storage();

        Activity ledger = Robolectric.buildActivity(CustomerLedgerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The name is trimmed before comparing, so any padding the view adds does not fail the
        // check.
        assertEquals("Asha", ((TextView) ledger.findViewById(R.id.txt_customer_name)).getText().toString().trim());
        String total = ((TextView) ledger.findViewById(R.id.txt_total_order_amount)).getText().toString();
        assertTrue(total, total.contains("120.00"));
        RecyclerView invoices = ledger.findViewById(R.id.rcv_customer_ledgers);
        invoices.measure(0, 0);
        // Laying out at a fixed size creates the row holder that is read below.
        invoices.layout(0, 0, 1000, 4000);
        assertEquals(1, invoices.getAdapter().getItemCount());
        assertEquals(invoice, ((TextView) invoices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_invoice_no)).getText().toString());

        // the ledger shared as a PDF lists the invoice once, with what is still due on it
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AsyncTask work was set to run inline just above, so the PDF is written before the looper
        // goes idle.
        shadowOf(ledger).clickMenuItem(R.id.item_pdf_invoice);
        shadowOf(Looper.getMainLooper()).idle();
        String written = com.talvoria.justbilling.transaction.billing.PreviewShareTest.pdf("CustomerLedger_" + customer.getCustomerID() + ".pdf");
        // A limit of -1 keeps trailing empty parts, so the number of parts minus one equals the
        // number of occurrences; for example "a X b" split on "X" gives 2 parts, meaning 1
        // occurrence.
        assertEquals(written, 1, written.split(invoice, -1).length - 1);
        // The invoice, 120.00 and 20.00 must appear in that order; (?s) lets ".*" run across line
        // breaks.
        assertTrue(written, written.matches("(?s).*" + invoice + ".*120\\.00.*20\\.00.*") && !written.matches("(?s).*@\\w+@.*"));
        // no captions without values above the table (its own header names the invoice number once)
        assertTrue(written, !written.contains("Ship to") && written.split("Invoice no\\.", -1).length == 2);
    }
}

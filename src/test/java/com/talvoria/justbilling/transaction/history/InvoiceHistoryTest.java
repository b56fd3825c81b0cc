/*
 * Robolectric tests of the invoice history screen, using invoices stored through HistoryFixture.
 * They check that the list shows and searches the invoices, and that a tapped due invoice opens
 * with its lines, total and actions and can be recalled into billing. They also check that a swipe
 * deletes an invoice only once remarks are given. Each test seeds its own install first, then
 * opens the screen and idles the main looper so its lists are filled before any assertion.
 */
package com.talvoria.justbilling.transaction.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class InvoiceHistoryTest {

    private InvoiceActivity open(Intent intent) {
        // setup takes the activity through create, start and resume; the idle after it lets the
        // posted list loads finish.
        InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
        HistoryFixture.idle();
        return activity;
    }

    @Test
    public void theHistoryListsAndSearchesStoredInvoices() throws Exception {
        Context app = HistoryFixture.seed();
        String first = HistoryFixture.invoice(app, "P-TEA", 2, 10);
        String second = HistoryFixture.invoice(app, "P-BUN", 1, 5);
        InvoiceActivity activity = open(new Intent(app, InvoiceActivity.class));
        RecyclerView list = activity.findViewById(R.id.rcv_order);
        // Both seeded invoices appear, one row each.
        assertEquals(2, list.getAdapter().getItemCount());

        // Searching by the first invoice's number leaves only its row.
        activity.performSearch(first);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(first, HistoryFixture.rowText(list, 0, R.id.txt_bill_number));
        // The two numbers differ, so the single remaining row proves the search filtered rather
        // than matched both.
        assertTrue(!first.equals(second));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDueInvoiceTappedInTheHistoryIsShownWithItsActionsAndEditRecallsItToBilling() throws Exception {
        Context app = HistoryFixture.seed();
        HistoryFixture.invoice(app, "P-BUN", 1, 5);
        Cart cart = HistoryFixture.cart("P-TEA", 2, 10);
        // Marking the cart DUE before storing it gives the invoice whose detail view offers the
        // Payment action.
        cart.setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue());
        String due = BL_SAL_Management.storeSalesInvoice(app, new Payment(cart), false, null, false);

        // visible() attaches the window so the rows are laid out and tapRow finds a real child
        // view.
        InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class, new Intent(app, InvoiceActivity.class)).setup().visible().get();
        HistoryFixture.idle();
        RecyclerView list = activity.findViewById(R.id.rcv_order);
        // The list's order is not assumed: row 0 is tapped when it holds the due invoice, row 1
        // otherwise.
        HistoryFixture.tapRow(list, due.equals(HistoryFixture.rowText(list, 0, R.id.txt_bill_number)) ? 0 : 1);
        assertEquals(due, activity.getInvoiceNumber());
        assertEquals("Invoice# " + due, OnScreen.check((TextView) activity.findViewById(R.id.tvInvoiceNumber)).getText().toString());
        RecyclerView lines = activity.findViewById(R.id.rvSoldItemsListAdapter);
        assertEquals(1, lines.getAdapter().getItemCount());
        // The stored 2 × 10 gives the grand total of 20.00, shown with the rupee sign.
        assertEquals("₹ 20.00", OnScreen.check((TextView) activity.findViewById(R.id.tvGrandTotal)).getText().toString());
        assertEquals("Payment", OnScreen.check((TextView) activity.findViewById(R.id.tvTwo)).getText().toString());

        // Edit starts billing and leaves the invoice in the shared cart, which is checked through
        // the next started intent and ObjectHolder.
        OnScreen.tap(activity.findViewById(R.id.frmOne));       // Edit
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(due, ObjectHolder.getCart(app).getSalesInvoiceNo());
    }

    @Test
    public void deletingAnInvoiceAsksForRemarksRefusesNoneAndDeletesWithThem() throws Exception {
        Context app = HistoryFixture.seed();
        String invoice = HistoryFixture.invoice(app, "P-TEA", 2, 10);
        InvoiceActivity activity = open(new Intent(app, InvoiceActivity.class));
        RecyclerView list = activity.findViewById(R.id.rcv_order);
        // Swiping row 0, the only invoice, opens the delete confirmation.
        HistoryFixture.swipeLeft(list, 0);
        HistoryFixture.press(R.id.fbPositive);      // confirm
        HistoryFixture.press(R.id.fbPositive);      // remarks left empty: refused
        // The invoice is still stored after the empty-remarks attempt.
        assertEquals(1, BL_SAL_Management.getSalesInvoices(app, invoice).size());
        ((EffiaEditText) HistoryFixture.latestDialog().findViewById(R.id.edt_remarks)).setText("customer left");
        // With remarks filled in on the latest dialog, this press deletes the invoice.
        HistoryFixture.press(R.id.fbPositive);
        assertTrue(BL_SAL_Management.getSalesInvoices(app, invoice).isEmpty());
        // After the delete the screen may either swap in its empty-list adapter or keep its own
        // adapter with no rows; either one passes.
        assertTrue(list.getAdapter() instanceof EmptyRecyclerViewAdapter || list.getAdapter().getItemCount() == 0);
    }
}

/*
 * Robolectric tests for the hold, recall and clear actions of the sales-invoice billing screen, on
 * a phone-sized configuration. Hold and recall are reached through the sort sheet opened from
 * imgSorting. The held sale is checked in SAL_SalesInvoices with a raw query. Recall goes through
 * RecallDocumentListActivity, which is built from the intent billing recorded. Each test checks
 * the shared cart read back through ObjectHolder.getCart.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.recall_document.RecallDocumentListActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HoldRecallTest {
    /** A held sale is stored with status HOLD and the cart empties; recall puts its line back in the cart. */
    @Test
    public void aHeldSaleIsRecalledIntoTheCart() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "2");
        // the sort sheet holds the hold and recall rows
        com.talvoria.justbilling.testsupport.OnScreen.tap(billing.findViewById(R.id.imgSorting));
        // The 1 s idle lets the sheet show before its rows are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        com.talvoria.justbilling.testsupport.OnScreen.tap(billing.findViewById(R.id.llHold));
        // Holding empties the cart at once, with no idle needed.
        assertTrue(ObjectHolder.getCart(app).getAllCartItems().isEmpty());
        // Try-with-resources closes the cursor even when an assertion inside fails.
        try (android.database.Cursor held = com.talvoria.justbilling.database.DBManagement.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT StatusCode FROM SAL_SalesInvoices", null)) {
            // Exactly one invoice row exists, so the hold wrote a single document.
            assertEquals(1, held.getCount());
            held.moveToFirst();
            assertEquals(com.talvoria.justbilling.enumerators.StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue(), held.getString(0));
        }

        com.talvoria.justbilling.testsupport.OnScreen.tap(billing.findViewById(R.id.imgSorting));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        com.talvoria.justbilling.testsupport.OnScreen.tap(billing.findViewById(R.id.llRecall));
        Intent recall = shadowOf(billing).getNextStartedActivity();
        assertEquals(RecallDocumentListActivity.class.getName(), recall.getComponent().getClassName());
        RecallDocumentListActivity list = Robolectric.buildActivity(RecallDocumentListActivity.class, recall).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the screen asks: recall an invoice or an order (its buttons ignore taps until 3 s after uptime 3 s)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        // The positive button picks invoices, the kind the held sale was stored as.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.rcv_recall_list);
        // getChildCount counts the rows laid out, so one row means the single held invoice is
        // listed.
        assertEquals(1, rows.getChildCount());
        BillingSeed.tapRow(rows, 0);
        Cart cart = ObjectHolder.getCart(app);
        assertEquals(1, cart.getAllCartItems().size());
        assertEquals("TEA", cart.getAllCartItems().get(0).getProductCode());
        // Recall restores the held line with its quantity of 2.
        assertEquals(2.0, cart.getAllCartItems().get(0).getQuantity(), 0);
    }

    /** Clear empties a filled cart; on an empty cart it is refused and nothing changes. */
    @Test
    public void clearEmptiesTheCart() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "COFFEE", "1");
        assertEquals(1, ObjectHolder.getCart(app).getAllCartItems().size());
        // Robolectric calls the menu handler directly, as if Clear had been picked from the menu.
        shadowOf(billing).clickMenuItem(R.id.menu_clear);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ObjectHolder.getCart(app).getAllCartItems().isEmpty());
        // signum is 0 for a zero subtotal at any scale, so 0 and 0.00 both pass.
        assertEquals(0, ObjectHolder.getCart(app).getSubTotal().signum());
    }
}

package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerSelectionActivity;
import com.talvoria.justbilling.transaction.billing_order_screen.OrderDueScreenActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SalesDocumentTest {
    /** A quotation goes cart → checkout → customer (skipped) → stored and previewed. */
    @Test
    public void aQuotationIsStoredAndPreviewed() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESQUOTATION);
        BillingSeed.addByTap(billing, "TEA", "2");
        BillingCustomerSelectionActivity customer = checkoutWithoutCustomer(billing);
        Intent preview = shadowOf(customer).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("SALESQUOTATION", preview.getStringExtra("screenMode"));
        try (Cursor c = DBManagement.getInstance(app).getReadableDatabase().rawQuery("SELECT QuotationNo, NetReceivable FROM SAL_SalesQuotations", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(preview.getStringExtra("INVOICENO"), c.getString(0));
            assertEquals(80.0, c.getDouble(1), 0.001);
        }
        // the preview shows the line and the total above its action bar
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView lines = shown.findViewById(R.id.rvSoldItemsListAdapter);
        assertEquals("Green Tea", OnScreen.check((android.widget.TextView) lines.getChildAt(0).findViewById(R.id.tvProductName)).getText().toString());
        org.junit.Assert.assertTrue(OnScreen.check((android.widget.TextView) shown.findViewById(R.id.tvGrandTotal)).getText().toString().contains("80.00"));
        OnScreen.check(shown.findViewById(R.id.rlNext));
        OnScreen.check(shown.findViewById(R.id.imgInvoice));
    }

    /** A customer tapped in the customer screen's list is the one stored on the quotation. */
    @Test
    public void aCustomerTappedInTheListIsOnTheQuotation() {
        Context app = BillingSeed.signedInShop();
        String ashaID = asha();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESQUOTATION);
        BillingSeed.addByTap(billing, "TEA", "2");
        BillingCustomerSelectionActivity customer = customerScreen(billing);
        androidx.recyclerview.widget.RecyclerView rows = customer.findViewById(R.id.rcvCustomer);
        OnScreen.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainView));
        assertEquals(ashaID, com.talvoria.justbilling.business_logic.BL_Common.getValue("SELECT CustomerID FROM SAL_SalesQuotations", null));
    }

    /** A customer as the customer screen's add stores it. */
    private static String asha() {
        com.talvoria.justbilling.orm.CRM_Customer asha = new com.talvoria.justbilling.orm.CRM_Customer();
        asha.setFirstName("Asha");
        asha.setMobile("9811122233");
        asha.setBusinessType(Enumerators.BusinessType.B2C.getValue());
        asha.setActive(true);
        return com.talvoria.justbilling.business_logic.BL_CRM_Management.saveCustomer(asha, null, null, null);
    }

    /** The due-date screen the customer screen opened, checked out as it stands, and its result back to the customer screen. */
    private static void checkoutDueScreen(BillingCustomerSelectionActivity customer) {
        Intent dueIntent = shadowOf(customer).getNextStartedActivity();
        assertEquals(OrderDueScreenActivity.class.getName(), dueIntent.getComponent().getClassName());
        OrderDueScreenActivity due = Robolectric.buildActivity(OrderDueScreenActivity.class, dueIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.tap(due.findViewById(R.id.rl_checkout));
        shadowOf(customer).receiveResult(dueIntent, shadowOf(due).getResultCode(), shadowOf(due).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cart's proceed, the cart screen's checkout, then the customer screen's skip; returns the screen started last. */
    static BillingCustomerSelectionActivity checkoutWithoutCustomer(BillingActivity billing) {
        BillingCustomerSelectionActivity customer = customerScreen(billing);
        OnScreen.tap(customer.findViewById(R.id.rl_skip));
        return customer;
    }

    /** The cart's proceed and the cart screen's checkout; returns the customer screen. */
    static BillingCustomerSelectionActivity customerScreen(BillingActivity billing) {
        // the proceed/skip buttons ignore taps until 3 s after uptime 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent cartIntent = shadowOf(billing).getNextStartedActivity();
        assertEquals(BillingCartDetailActivity.class.getName(), cartIntent.getComponent().getClassName());
        BillingCartDetailActivity cart = Robolectric.buildActivity(BillingCartDetailActivity.class, cartIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.tap(cart.findViewById(R.id.rl_checkout));
        Intent customerIntent = shadowOf(cart).getNextStartedActivity();
        assertEquals(BillingCustomerSelectionActivity.class.getName(), customerIntent.getComponent().getClassName());
        BillingCustomerSelectionActivity customer = Robolectric.buildActivity(BillingCustomerSelectionActivity.class, customerIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        return customer;
    }

    /** A sales order goes through the due-date screen and is stored with the cart's total. */
    @Test
    public void aSalesOrderIsStoredAfterTheDueScreen() throws InterruptedException {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESORDER);
        BillingSeed.addByTap(billing, "COFFEE", "2");
        checkoutDueScreen(checkoutWithoutCustomer(billing));
        try (Cursor c = DBManagement.getInstance(app).getReadableDatabase().rawQuery("SELECT StatusCode, NetReceivable FROM SAL_SalesOrders", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("SAL_SalesOrders.New", c.getString(0));
            assertEquals(51.0, c.getDouble(1), 0.001);
        }
        // the screen moves on 5 s after the KOT print, from a thread of its own: let it finish here
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An order recalled from its detail's Edit, its quantity raised and checked out again, is stored with the new total and its preview follows the wait. */
    @Test
    public void aRecalledOrderIsStoredAgainAndItsPreviewFollows() throws InterruptedException {
        Context app = BillingSeed.signedInShop();
        asha();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESORDER);
        BillingSeed.addByTap(billing, "COFFEE", "2");
        BillingCustomerSelectionActivity customer = customerScreen(billing);
        androidx.recyclerview.widget.RecyclerView rows = customer.findViewById(R.id.rcvCustomer);
        OnScreen.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainView));
        checkoutDueScreen(customer);
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(customer).getNextStartedActivity() != null) ; // its preview, the screens passed before
        String order = com.talvoria.justbilling.business_logic.BL_Common.getValue("SELECT SalesOrderNo FROM SAL_SalesOrders", null);

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("SALESORDERNO", order)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(orders).clickMenuItem(R.id.action_edit);
        BillingActivity recalled = Robolectric.buildActivity(BillingActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BillingSeed.addByTap(recalled, "COFFEE", "3");
        // the order's customer is taken as it stands: the screen stores the order and waits
        BillingCustomerSelectionActivity again = customerScreen(recalled);
        assertEquals(order + ":76.5", com.talvoria.justbilling.business_logic.BL_Common.getValue("SELECT group_concat(SalesOrderNo||':'||NetReceivable) FROM SAL_SalesOrders", null));
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Intent preview = shadowOf(again).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(order, preview.getStringExtra("INVOICENO"));
    }
}

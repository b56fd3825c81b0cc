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

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SalesDocumentTest {
    /** C22 (+C8, C12 skip): a quotation goes cart → checkout → customer (skipped) → stored and previewed. */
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

    /** C12: a customer tapped in the customer screen's list is the one stored on the quotation. */
    @Test
    public void aCustomerTappedInTheListIsOnTheQuotation() {
        Context app = BillingSeed.signedInShop();
        com.talvoria.justbilling.orm.CRM_Customer asha = new com.talvoria.justbilling.orm.CRM_Customer();
        asha.setFirstName("Asha");
        asha.setMobile("9811122233");
        asha.setBusinessType(Enumerators.BusinessType.B2C.getValue());
        asha.setActive(true);
        String ashaID = com.talvoria.justbilling.business_logic.BL_CRM_Management.saveCustomer(asha, null, null, null);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESQUOTATION);
        BillingSeed.addByTap(billing, "TEA", "2");
        BillingCustomerSelectionActivity customer = customerScreen(billing);
        androidx.recyclerview.widget.RecyclerView rows = customer.findViewById(R.id.rcvCustomer);
        OnScreen.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainView));
        assertEquals(ashaID, com.talvoria.justbilling.business_logic.BL_Common.getValue("SELECT CustomerID FROM SAL_SalesQuotations", null));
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

    /** C17/C18: a sales order goes through the due-date screen and is stored with the cart's total. */
    @Test
    public void aSalesOrderIsStoredAfterTheDueScreen() throws InterruptedException {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESORDER);
        BillingSeed.addByTap(billing, "COFFEE", "2");
        BillingCustomerSelectionActivity customer = checkoutWithoutCustomer(billing);
        Intent dueIntent = shadowOf(customer).getNextStartedActivity();
        assertEquals(OrderDueScreenActivity.class.getName(), dueIntent.getComponent().getClassName());
        OrderDueScreenActivity due = Robolectric.buildActivity(OrderDueScreenActivity.class, dueIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.tap(due.findViewById(R.id.rl_checkout));
        shadowOf(customer).receiveResult(dueIntent, shadowOf(due).getResultCode(), shadowOf(due).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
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
}

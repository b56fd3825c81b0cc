/*
 * Exercises the kitchen-ticket flow of a cloud restaurant install. onlineOrder stores a one-line
 * order and resets its status to empty, as an unconfirmed online order. Each test then drives a
 * real screen. Confirming on OrderConfirmationActivity must post the ticket with its products to
 * the server's KOT_Display rows. Pressing Ready on OrderActivity must clear the ticket and move
 * the order to ready-to-deliver. Billing the confirmed order must take the display row away.
 * AsyncTasks run inline, and after clicks whose uploads are checked, the tests poll the server
 * with Screens.await.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.transaction.order_confirmation.OrderConfirmationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigDecimal;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class KotDisplayTest {

    /** An online order of a cloud restaurant (QSR): its kitchen ticket is made when the order is stored. */
    private static String onlineOrder(Context app) throws Exception {
        // The category is set before the order is stored, so it is already in place when
        // storeSalesOrder runs; every test later expects a ticket to exist for this order.
        JustBillingApplication.getJbContext().setSubscriptionProductCategoryType("JBF");
        Cart cart = new Cart();
        cart.setSOTypeCode("STANDARD");
        // Quantity 2 at 10 each makes 20 for the line price, extended price, subtotal and net
        // receivable, and with all three taxes zero these totals agree; the first test reads the
        // same code and qty 2 back from the display.
        CartItem item = new CartItem("P-SOUP", "", 2);
        item.setProduct("Soup");
        item.setDescription("Soup");
        item.setUnitPrice(BigDecimal.TEN);
        item.setLinePrice(BigDecimal.valueOf(20));
        item.setExtendedPrice(BigDecimal.valueOf(20));
        item.setLineTax1(BigDecimal.ZERO);
        item.setLineTax2(BigDecimal.ZERO);
        item.setLineTax3(BigDecimal.ZERO);
        cart.addItemToCart(item);
        cart.setSubTotal(BigDecimal.valueOf(20));
        cart.setNetReceivable(BigDecimal.valueOf(20));
        String order = BL_SAL_Management.storeSalesOrder(app, cart, false, null);
        BL_SAL_Management.changeOrderStatus(app, order, "", null);     // as an online order arrives: not yet confirmed
        return order;
    }

    @Test
    public void confirmingAnOnlineOrderSendsItsKitchenTicketWithItsItemsToTheDisplay() throws Exception {
        BackendServer server = Cloud.cloudInstall();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        String order = onlineOrder(app);
        // The first ticket made for the order is the one whose number must appear in the display
        // payload.
        String kot = BL_SAL_Management.getKOTListForOrder(app, order, null).get(0).getKOT();

        OrderConfirmationActivity screen = Robolectric.buildActivity(OrderConfirmationActivity.class,
                new Intent(app, OrderConfirmationActivity.class).putExtra("notificationOdrID", order)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // frmTwo is the confirm control here; the upload it starts is checked by polling the
        // server rather than by a single idle.
        screen.findViewById(R.id.frmTwo).performClick();

        assertTrue(Screens.await(() -> !server.store().rows("KOT_Display").isEmpty()));
        assertTrue(server.store().rows("KOT_Display").get(0).body.toString().contains(kot));
        // The payload nests products inside each entry of listkot; the first product of the first
        // ticket must keep the cart's code and its quantity of 2.
        com.google.gson.JsonObject item = server.store().rows("KOT_Display").get(0).body.getAsJsonArray("listkot").get(0).getAsJsonObject()
                .getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("P-SOUP", item.get("productCode").getAsString());
        assertEquals(2, item.get("qty").getAsInt());
    }

    @Test
    public void markingAnOrderReadyCompletesItsKitchenTicket() throws Exception {
        Cloud.cloudInstall();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        String order = onlineOrder(app);
        // Setting NEW here takes the place of the confirmation screen; the ticket must still be
        // open at this point, so the later check shows that the Ready click is what cleared it.
        BL_SAL_Management.changeOrderStatus(app, order, StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue(), null);
        assertFalse(BL_SAL_Management.isKOTClearedForOrder(app, order, null));

        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class,
                new Intent(app, OrderActivity.class).putExtra("SALESORDERNO", order)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The second idle lets the work posted by the click finish before the ticket and status
        // are read.
        screen.findViewById(R.id.frmReady).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BL_SAL_Management.isKOTClearedForOrder(app, order, null));
        assertEquals(StatusProvider.SalesOrderHeaderStatusCode.READYTODELIVER.getValue(), BL_SAL_Management.getSalesOrders(app, order).get(0).getStatusCode());
    }

    @Test
    public void billingAConfirmedOrderTakesItsKitchenTicketOffTheDisplay() throws Exception {
        BackendServer server = Cloud.cloudInstall();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        String order = onlineOrder(app);
        OrderConfirmationActivity screen = Robolectric.buildActivity(OrderConfirmationActivity.class,
                new Intent(app, OrderConfirmationActivity.class).putExtra("notificationOdrID", order)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.frmTwo).performClick();
        // The ticket must be on the display before billing, otherwise the final wait for an empty
        // list would pass without proving anything.
        assertTrue(Screens.await(() -> !server.store().rows("KOT_Display").isEmpty()));

        // the order recalled for billing and paid in cash, as the payment screen stores it
        com.talvoria.justbilling.businessobjects.Payment payment = BL_SAL_Management.getOrderDetails(app, order,
                new com.talvoria.justbilling.businessobjects.Payment(new Cart()), null);
        // A single cash breakup for the stored order's full net receivable pays the bill.
        payment.setPaymentBreakup(1, null, payment.getCart().getNetReceivable(),
                com.talvoria.justbilling.enumerators.Enumerators.PaymentMode.CASH, true, null, null);
        // A result of "-1" is treated as a failed invoice; any other value lets the test go on to
        // wait for the display row to disappear.
        assertFalse("-1".equals(payment.processInvoice(app)));
        assertTrue(Screens.await(() -> server.store().rows("KOT_Display").isEmpty()));
    }
}

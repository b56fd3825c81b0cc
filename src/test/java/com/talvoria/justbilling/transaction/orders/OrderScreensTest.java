/*
 * Robolectric tests of four order screens over a seeded install: the kitchen display web page,
 * online order confirmation, the sales return history and the customer order queue. Each test
 * seeds the install, sets the context values or stores the orders the screen reads, builds the
 * activity and lets the looper settle. It then checks either the URL the web view loaded, the
 * order's stored status, or the list's row count and empty-state view.
 */
package com.talvoria.justbilling.transaction.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvoria.justbilling.transaction.history.HistoryFixture.cart;
import static com.talvoria.justbilling.transaction.history.HistoryFixture.idle;
import static com.talvoria.justbilling.transaction.history.HistoryFixture.seed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.transaction.customer_order_queue.OrderQueueActivity;
import com.talvoria.justbilling.transaction.kitchen_order_ticket.KitchenOrderTicketActivity;
import com.talvoria.justbilling.transaction.return_history.ReturnInwardActivity;
import com.talvoria.justbilling.transaction.order_confirmation.OrderConfirmationActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    @Test
    public void theKitchenDisplayLoadsTheKotPageOfTheConfiguredDomain() {
        Context app = seed();
        // The domain and admin role are set before the activity is built, because the test expects
        // the URL loaded during setup to carry both values.
        JustBillingApplication.getJbContext().setDomain("tearoom");
        JustBillingApplication.getJbContext().setAdminRoleCode(RegisteredInstall.ROLE);    // as registration keeps the admin role
        KitchenOrderTicketActivity activity = Robolectric.buildActivity(KitchenOrderTicketActivity.class, new Intent(app, KitchenOrderTicketActivity.class)).setup().get();
        idle();
        String url = shadowOf((WebView) activity.findViewById(R.id.web_kot)).getLastLoadedUrl();
        // The URL must begin with the configured domain as its host prefix and carry the domain,
        // branch, role and user as query values.
        assertTrue(url, url.startsWith("https://tearoom." ) && url.contains("SAL_KOTDisplayNew.aspx?dn=tearoom&brid=1&rc=" + RegisteredInstall.ROLE
                + "&un=" + RegisteredInstall.USER));
    }

    @Test
    public void rejectingAnOnlineOrderCancelsItAndTakesItOffTheList() throws Exception {
        Context app = seed();
        // The order is stored as an ordinary cart of two at ten each; the status change that
        // follows is what puts it on the confirmation list.
        String order = BL_SAL_Management.storeSalesOrder(app, cart("P-TEA", 2, 10), false, null);
        BL_SAL_Management.changeOrderStatus(app, order, "", null);      // as an online order arrives: not yet confirmed
        OrderConfirmationActivity activity = Robolectric.buildActivity(OrderConfirmationActivity.class, new Intent(app, OrderConfirmationActivity.class)).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.rcv_order);
        assertEquals(1, list.getAdapter().getItemCount());
        // Opens the first order's detail page by calling the master fragment directly, rather than
        // through a row click.
        activity.frgOrderMaster.viewDetailsPage(0);
        idle();
        // frmOne is the control that rejects the order; afterwards the order must be cancelled and
        // no order may remain to confirm.
        activity.findViewById(R.id.frmOne).performClick();
        idle();
        assertEquals(StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue(), BL_SAL_Management.getSalesOrders(app, order).get(0).getStatusCode());
        assertEquals(0, BL_SAL_Management.getOrdersToConfirm(app, null, null).size());
    }

    @Test
    public void theReturnsHistoryListsAStoredReturnAndShowsItsDetail() throws Exception {
        Context app = seed();
        // An invoice for two items is stored, and one item is then refunded against it.
        // processRefund reports success as the string "true" and returns the new return number
        // under billNo.
        String invoice = BL_SAL_Management.storeSalesInvoice(app, new Payment(cart("P-TEA", 2, 10)), false, null, false);
        HashMap<String, String> refund = BL_SAL_Management.processRefund(app, invoice, new Payment(cart("P-TEA", 1, 10)), false, false, null);
        assertEquals("true", refund.get("IsSuccess"));
        // The SalesReturnMenu extra set to "T" opens the screen on its sales-return history.
        Intent drawer = new Intent(app, ReturnInwardActivity.class).putExtra("SalesReturnMenu", "T");
        ReturnInwardActivity activity = Robolectric.buildActivity(ReturnInwardActivity.class, drawer).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.rcv_order);
        assertEquals(1, list.getAdapter().getItemCount());
        // With the single return listed, its number is what the screen reports, and the view shown
        // when no return exists stays hidden.
        assertEquals(refund.get("billNo"), activity.getReturnNumber());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_invoice_created).getVisibility());
    }

    @Test
    public void theOrderQueueShowsTheTicketOfAnOrderTheKitchenHasNotServed() throws Exception {
        Context app = seed();
        JustBillingApplication.getJbContext().setSubscriptionProductCategoryType("JBF");     // a restaurant (QSR) install
        // A freshly stored order counts as not yet served, so it should give the queue exactly one
        // ticket.
        BL_SAL_Management.storeSalesOrder(app, cart("P-TEA", 2, 10), false, null);
        OrderQueueActivity activity = Robolectric.buildActivity(OrderQueueActivity.class, new Intent(app, OrderQueueActivity.class)).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.rcv_order_queue);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_order).getVisibility());
    }
}

/*
 * Robolectric tests of the home-delivery dispatch flow and of collecting payment for a dispatched
 * invoice. Both tests share the dispatchOrder helper. It stores a delivery agent and a
 * HOMEDELIVERY sales order, opens the pending-orders screen, selects the order, triggers the
 * dispatch menu item, picks the agent in the dialog and confirms. The first test checks the screen
 * that opens next and the stored order, invoice and line statuses. The second starts from that
 * dispatched state and checks that the collect-payment screen hands its invoice to the payment
 * screen.
 */
package com.talvoria.justbilling.transaction.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.transaction.history.HistoryFixture;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.transaction.collect_dispatch_payment.CollectPaymentForDispatchActivity;
import com.talvoria.justbilling.transaction.home_delivery_order.HomeDeliveryOrderActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {

    /**
     * Measures and lays the list out at an exact 480x800 so RecyclerView creates its view holders.
     * Without a layout pass, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** A pending home-delivery order dispatched with a delivery agent from the pending orders screen; the screen it opens next. */
    private static Intent dispatchOrder(Context app, String[] order) throws Exception {
        Map<String, String> agent = new HashMap<>();      // an agent as the agent master stores it
        agent.put("FirstName", "Ravi");
        agent.put("Active", "Y");
        DBOperations.storeData(app, "CRM_Agents", agent, null);
        Cart cart = HistoryFixture.cart("P-TEA", 2, 10);
        // The HOMEDELIVERY type is what places the order on the pending home-delivery list the
        // screen shows.
        cart.setSOTypeCode("HOMEDELIVERY");
        order[0] = BL_SAL_Management.storeSalesOrder(app, cart, false, null);

        HomeDeliveryOrderActivity activity = Robolectric.buildActivity(HomeDeliveryOrderActivity.class, new Intent(app, HomeDeliveryOrderActivity.class)).setup().get();
        HistoryFixture.idle();
        // Advancing the paused main looper's clock also runs any tasks posted with a delay inside
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));     // taps are ignored just after start
        RecyclerView list = laidOut(activity.findViewById(R.id.rcv_order_list));
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking the row selects the order, and the dispatch menu item then acts on that
        // selection.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HistoryFixture.idle();
        shadowOf(activity).clickMenuItem(R.id.action_dispatch);
        HistoryFixture.idle();
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spn_deliver_person)).setSelection(1);
        // Position 1 of the agent spinner was selected before this press, so the test expects the
        // one stored agent there, after a leading entry.
        HistoryFixture.press(R.id.fbPositive);
        // Robolectric's getNextStartedActivity removes the intent it returns and gives null when
        // nothing was started, so each caller sees this intent only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dispatchingAHomeDeliveryOrderMakesADeliveryNoteAndItsInvoice() throws Exception {
        Context app = HistoryFixture.seed();
        String[] order = new String[1];
        Intent next = dispatchOrder(app, order);

        assertEquals(InvoiceActivity.class.getName(), next.getComponent().getClassName());
        // The dispatch number carried to the invoice screen must match the one on the single
        // invoice awaiting collection.
        String dispatchNo = next.getStringExtra("DispatchNo");
        ArrayList<VU_SAL_SalesInvoice> invoices = BL_SAL_Management.getCollectionDispatchPayment(app, null, null);
        assertEquals(1, invoices.size());
        assertEquals(dispatchNo, invoices.get(0).getDispatchNo());
        // The order's header moves to out-for-delivery and the order leaves the pending
        // home-delivery list.
        assertEquals(StatusProvider.SalesOrderHeaderStatusCode.OUTFORDELIVERY.getValue(), BL_SAL_Management.getSalesOrders(app, order[0]).get(0).getStatusCode());
        assertTrue(BL_SAL_Management.getPendingHomeDeliveryOrders(app, null).isEmpty());
        // the dispatched order's lines are on delivery
        assertEquals(StatusProvider.SalesHeaderLineStatusCode.ONDELIVERED.getValue(), com.talvoria.justbilling.business_logic.BL_Common.getValue(
                "SELECT group_concat(DISTINCT StatusCode) FROM SAL_SalesOrderLines WHERE SalesOrderNo = '" + order[0] + "'", null));
    }

    @Test
    public void collectingPaymentForADispatchedInvoiceOpensPaymentWithIt() throws Exception {
        Context app = HistoryFixture.seed();
        // Only the dispatched state is needed here, so the order number is discarded.
        dispatchOrder(app, new String[1]);
        String invoice = BL_SAL_Management.getCollectionDispatchPayment(app, null, null).get(0).getSalesInvoiceNo();

        CollectPaymentForDispatchActivity activity = Robolectric.buildActivity(CollectPaymentForDispatchActivity.class,
                new Intent(app, CollectPaymentForDispatchActivity.class)).setup().get();
        HistoryFixture.idle();
        RecyclerView list = laidOut(activity.findViewById(R.id.rcv_order_list));
        assertEquals(1, list.getAdapter().getItemCount());
        // Payment starts from the row's pay button, not from a click on the row itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_dispath_pay).performClick();
        HistoryFixture.idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        // The payment screen receives the invoice through the shared ObjectHolder payment details,
        // not through the intent, so the test reads the invoice number from there.
        assertEquals(invoice, ObjectHolder.getPaymentDetails(app).getCart().getSalesInvoiceNo());
    }
}

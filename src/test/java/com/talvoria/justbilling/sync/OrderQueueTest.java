/*
 * Checks the customer order queue. An order and one kitchen ticket are uploaded directly through
 * SALService, and the ticket is marked served on the server. OrderQueueActivity, opened
 * afterwards, must list that one order and hide its empty-state view.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.service_layer.modules.SALService;
import com.talvoria.justbilling.transaction.customer_order_queue.OrderQueueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OrderQueueTest {

    @Test
    public void anOrderWhoseTicketTheKitchenServedShowsInTheQueue() {
        Cloud.cloudInstall();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();

        // the till uploads an order with its kitchen ticket; the kitchen marks the ticket served
        VU_SAL_SalesOrder order = new VU_SAL_SalesOrder();
        // The ticket's SalesOrderNo equals this number, which ties the ticket to the order on the
        // server.
        order.setSalesOrderNo("ORD-1-1-9");
        order.setOrderDate(new Date());
        order.setCreatedDate(new Date());
        VU_SR_KitchenOrder kot = new VU_SR_KitchenOrder();
        kot.setKOT("KOT-1-1-9");
        kot.setSalesOrderNo("ORD-1-1-9");
        kot.setTableNo("T4");
        ArrayList<VU_SR_KitchenOrder> kots = new ArrayList<>();
        kots.add(kot);
        // The order is sent with no lines and only the kitchen-ticket list filled; the test
        // requires a positive result from the upload.
        assertTrue(SALService.UploadSalesOrder(context, order, new ArrayList<>(), kots, new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) > 0);
        // The ticket is marked served by its number alone, and the call must report true.
        assertTrue(SALService.UpdateKOTStatus(context, "KOT-1-1-9"));

        OrderQueueActivity queue = Robolectric.buildActivity(OrderQueueActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = queue.findViewById(R.id.rcv_order_queue);
        // One row in the list and a hidden ll_no_order view together show that the served order
        // reached the queue.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, queue.findViewById(R.id.ll_no_order).getVisibility());
    }
}

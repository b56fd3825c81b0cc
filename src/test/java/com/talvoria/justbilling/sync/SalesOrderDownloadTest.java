/*
 * Covers orders that reach this device from the cloud. orderFromAnotherDevice uploads the one-line
 * order ORD-2-1-7 through SALService, as a second till would. The tests then pull it back with
 * GetSalesOrderListTask, find it in OrderActivity's history list, and show a customer's name on
 * it. The customer is first saved from this device with BILL_ONLINE on. The customer test needs
 * that customer's server row id, so the save must be drained before the order is uploaded.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.talvoria.justbilling.async_tasks.GetSalesOrderListTask;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLine;
import com.talvoria.justbilling.service_layer.modules.SALService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderDownloadTest {

    /** Stores an order in the cloud as another device's order upload does; returns its web number. */
    static int orderFromAnotherDevice(Context context) {
        // Delegates with web customer id 0; only the customer test passes a real id.
        return orderFromAnotherDevice(context, 0);
    }

    static int orderFromAnotherDevice(Context context, int webCustomerID) {
        // what the other device's order upload sends
        VU_SAL_SalesOrder order = new VU_SAL_SalesOrder();
        // The customer is linked by its web id, the server's row id, which is what the customer
        // test passes in.
        order.setWebCustomerID(webCustomerID);
        order.setSalesOrderNo("ORD-2-1-7");
        order.setCustomerName("Walk-in");
        order.setOrderDate(new Date());
        order.setNetReceivable(new BigDecimal("120.50"));
        order.setStatusCode("SAL_SalesOrders.New");
        order.setSOTypeCode("STANDARD");
        order.setCreatedBy("clerk@cornershop.test");
        order.setCreatedDate(new Date());
        order.setModifiedBy("clerk@cornershop.test");
        order.setModifiedDate(new Date());
        VU_SAL_SalesOrderLine line = new VU_SAL_SalesOrderLine();
        line.setSalesOrderNo("ORD-2-1-7");
        line.setProductCode("P-1");
        line.setQuantity(2);
        ArrayList<VU_SAL_SalesOrderLine> lines = new ArrayList<>();
        lines.add(line);
        // The result is the order's web number; the download test expects it, as text, in the
        // local WebSalesOrderNo column.
        int webNo = SALService.UploadSalesOrder(context, order, lines, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        return webNo;
    }

    @Test
    public void anOrderAnotherDeviceUploadedIsDownloadedOnDemand() {
        Cloud.cloudInstall();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A plain AppCompatActivity is the screen the task reports to and also the Context used
        // for the upload and the queries.
        Activity screen = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        Context context = screen;

        int webNo = orderFromAnotherDevice(context);
        assertTrue(webNo > 0);

        AtomicBoolean told = new AtomicBoolean();
        // The callback only flips told, so after the idle it shows that the task reached its
        // completion step.
        new GetSalesOrderListTask(screen, () -> told.set(true)).execute();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(told.get());
        // The order and its one line must now exist locally under the same order number, with the
        // server's number stored beside the order.
        assertEquals(String.valueOf(webNo), DBOperations.getExecuteScalar(context,
                "SELECT WebSalesOrderNo FROM SAL_SalesOrders WHERE SalesOrderNo = 'ORD-2-1-7'", null));
        assertEquals("P-1", DBOperations.getExecuteScalar(context,
                "SELECT ProductCode FROM SAL_SalesOrderLines WHERE SalesOrderNo = 'ORD-2-1-7'", null));
    }

    @Test
    public void theOrderHistoryShowsAnOrderPlacedOnAnotherDevice() {
        Cloud.cloudInstall();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // No download task is run here; the history screen must show the order with nothing else
        // run first.
        orderFromAnotherDevice(org.robolectric.RuntimeEnvironment.getApplication());

        com.talvoria.justbilling.transaction.order_history.OrderActivity history =
                Robolectric.buildActivity(com.talvoria.justbilling.transaction.order_history.OrderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        androidx.recyclerview.widget.RecyclerView list = history.findViewById(com.talvoria.justbilling.R.id.rcv_order);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("ORD-2-1-7", history.getOrders(false, null, true).get(0).getSalesOrderNo());
    }

    @Test
    public void anOrderFromAnotherDeviceShowsItsCustomer() {
        backend.BackendServer server = Cloud.cloudInstall();
        Cloud.preference("BILL_ONLINE", "Y");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        com.talvoria.justbilling.orm.CRM_Customer asha = new com.talvoria.justbilling.orm.CRM_Customer();
        asha.setFirstName("Asha");
        asha.setLastName("Rao");
        asha.setMobile("9811111111");
        asha.setBusinessType("B2C");
        com.talvoria.justbilling.business_logic.BL_CRM_Management.saveCustomer(asha, new ArrayList<>(), new ArrayList<>(), null);
        shadowOf(Looper.getMainLooper()).idle();     // the customer goes to the cloud at once and gets its web id
        // The only CRM_Customers row on the server is Asha's, so its id links the uploaded order
        // to her.
        orderFromAnotherDevice(org.robolectric.RuntimeEnvironment.getApplication(), server.store().rows("CRM_Customers").get(0).id);

        com.talvoria.justbilling.transaction.order_history.OrderActivity history =
                Robolectric.buildActivity(com.talvoria.justbilling.transaction.order_history.OrderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(com.talvoria.justbilling.R.id.rcv_order);
        // The first row is created and bound through the adapter directly, so its text can be read
        // without depending on the list's layout.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        // The shown name joins first and last name with one space: Asha and Rao give Asha Rao.
        assertEquals("Asha Rao", ((android.widget.TextView) row.itemView.findViewById(com.talvoria.justbilling.R.id.txt_customer_name)).getText().toString());
    }
}

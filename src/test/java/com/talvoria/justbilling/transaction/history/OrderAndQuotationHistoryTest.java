package com.talvoria.justbilling.transaction.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderAndQuotationHistoryTest {

    private static RecyclerView listOf(Context app, Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        HistoryFixture.idle();
        return activity.findViewById(R.id.rcv_order);
    }

    @Test
    public void theOrderHistoryListsTheStoredOrders() throws Exception {
        Context app = HistoryFixture.seed();
        String first = HistoryFixture.order(app, "P-TEA", 2, 10);
        String second = HistoryFixture.order(app, "P-BUN", 1, 5);
        RecyclerView list = listOf(app, OrderActivity.class);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(new HashSet<>(Arrays.asList(first, second)), new HashSet<>(Arrays.asList(
                HistoryFixture.rowText(list, 0, R.id.txt_bill_number), HistoryFixture.rowText(list, 1, R.id.txt_bill_number))));
    }

    @Test
    public void convertingTheShownOrderTakesItsItemsToPaymentAsAnInvoice() throws Exception {
        Context app = HistoryFixture.seed();
        String order = HistoryFixture.order(app, "P-TEA", 2, 10);
        Activity activity = Robolectric.buildActivity(OrderActivity.class, new Intent(app, OrderActivity.class)).setup().get();
        HistoryFixture.idle();
        activity.findViewById(R.id.frmTwo).performClick();
        HistoryFixture.idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order, next.getStringExtra("salesOrderNo"));
        Cart cart = ObjectHolder.getCart(app);
        assertEquals(order, cart.getSalesOrderNo());
        assertEquals(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue(), cart.getStatusCode());
        assertEquals("P-TEA", cart.getAllCartItems().get(0).getProductCode());
    }

    @Test
    public void theQuotationHistoryListsAStoredQuotation() throws Exception {
        Context app = HistoryFixture.seed();
        String quotation = HistoryFixture.quotation(app, "P-TEA", 3, 4);
        RecyclerView list = listOf(app, QuotationActivity.class);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(quotation, HistoryFixture.rowText(list, 0, R.id.txt_bill_number));
    }
}

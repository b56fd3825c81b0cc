package com.talvoria.justbilling.transaction.history;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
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
    public void theQuotationHistoryListsAStoredQuotation() throws Exception {
        Context app = HistoryFixture.seed();
        String quotation = HistoryFixture.quotation(app, "P-TEA", 3, 4);
        RecyclerView list = listOf(app, QuotationActivity.class);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(quotation, HistoryFixture.rowText(list, 0, R.id.txt_bill_number));
    }
}

/*
 * Robolectric tests of the order and quotation history screens and of the preview shown after
 * saving one. Documents are stored through HistoryFixture, and each screen is built with its main
 * looper idled. The tests then check its list rows, the intent it starts and the shared cart. The
 * tablet test sets landscape 1280 × 800 dp qualifiers so the preview's wide layout is used.
 */
package com.talvoria.justbilling.transaction.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OrderAndQuotationHistoryTest {

    private static RecyclerView listOf(Context app, Class<? extends Activity> screen) {
        // Builds and resumes the given history screen, idles so its list is loaded, and returns
        // the rcv_order list both screens here use.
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
        // Rows are compared as sets, so the test holds whatever order the list sorts the two
        // orders in.
        assertEquals(new HashSet<>(Arrays.asList(first, second)), new HashSet<>(Arrays.asList(
                HistoryFixture.rowText(list, 0, R.id.txt_bill_number), HistoryFixture.rowText(list, 1, R.id.txt_bill_number))));
    }

    @Test
    public void convertingTheShownOrderTakesItsItemsToPaymentAsAnInvoice() throws Exception {
        Context app = HistoryFixture.seed();
        String order = HistoryFixture.order(app, "P-TEA", 2, 10);
        Activity activity = Robolectric.buildActivity(OrderActivity.class, new Intent(app, OrderActivity.class)).setup().get();
        HistoryFixture.idle();
        // No row is tapped: with one stored order the screen already shows it, and frmTwo converts
        // it.
        activity.findViewById(R.id.frmTwo).performClick();
        HistoryFixture.idle();
        // The started intent must target payment and carry the order number. ObjectHolder's cart
        // must hold the order as a DUE invoice with its item.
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
        // One quotation of 3 × 4 gives one row showing its returned number.
        String quotation = HistoryFixture.quotation(app, "P-TEA", 3, 4);
        RecyclerView list = listOf(app, QuotationActivity.class);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(quotation, HistoryFixture.rowText(list, 0, R.id.txt_bill_number));
    }

    /** On a tablet the preview that follows a saved order or quotation (its landscape layout) shows the line, the total and the action bar on screen. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void onATabletTheOrderAndQuotationPreviewsShowTheirLineTotalAndActions() throws Exception {
        Context app = HistoryFixture.seed();
        // The order of 2 × 10 gives a unit price of 10.00 and a total of 20.00; the quotation of 3
        // × 4 gives 4.00 and 12.00.
        PreviewActivity order = preview(app, "SALESORDER", HistoryFixture.order(app, "P-TEA", 2, 10), "10.00", "20.00");
        PreviewActivity quotation = preview(app, "SALESQUOTATION", HistoryFixture.quotation(app, "P-BUN", 3, 4), "4.00", "12.00");
        // Beyond the line and total that preview checks, each action bar must be on screen. The
        // order needs its next-order bar, and the quotation needs its next bar and invoice image.
        OnScreen.check(order.findViewById(R.id.rlNextOrder));
        OnScreen.check(quotation.findViewById(R.id.rlNext));
        OnScreen.check(quotation.findViewById(R.id.imgInvoice));
    }

    /** The preview screen as a save opens it; its line's price and its total must be on screen. */
    private static PreviewActivity preview(Context app, String screenMode, String number, String price, String total) {
        // The extras are the ones a save passes: screenMode picks the order or quotation view, and
        // INVOICENO the stored number.
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, new Intent(app, PreviewActivity.class)
                .putExtra("screenMode", screenMode).putExtra("INVOICENO", number)).setup().get();
        HistoryFixture.idle();
        RecyclerView lines = shown.findViewById(R.id.rvSoldItemsListAdapter);
        // contains is used because the shown text may carry more than the bare amount, as the
        // rupee sign does on totals.
        assertTrue(OnScreen.check((TextView) lines.getChildAt(0).findViewById(R.id.tvMrp)).getText().toString().contains(price));
        assertTrue(OnScreen.check((TextView) shown.findViewById(R.id.tvGrandTotal)).getText().toString().contains(total));
        return shown;
    }
}

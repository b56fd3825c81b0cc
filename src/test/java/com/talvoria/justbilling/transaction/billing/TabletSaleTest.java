package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerSelectionActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivityTest;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Billing on a tablet, which holds the cart pane beside the product grid and runs in landscape. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TabletSaleTest {

    /** The product's tile in the billing grid. */
    private static View tile(BillingActivity billing, String code) {
        RecyclerView grid = billing.findViewById(R.id.rcv_billing_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (code.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.txt_product_code)).getText())) return grid.getChildAt(i);
        }
        throw new AssertionError("no tile for " + code);
    }

    /** Two products touched on the grid go into the cart pane beside it; its Proceed leads (no customer) to
     *  payment, where the tapped Cash row takes the amount on the sheet's OK; the paid invoice shows its items and total with Print and Next. */
    @Test
    public void aSaleGoesFromTheGridThroughTheCartPaneAndPaymentToItsPreview() {
        Context app = BillingSeed.signedInShop();
        ActivityController<BillingActivity> screen = BillingSeed.billingScreen(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingActivity billing = screen.get();
        for (String[] line : new String[][] {{"TEA", "2"}, {"COFFEE", "1"}}) {
            OnScreen.touch(tile(billing, line[0]));
            // the quantity editor opens over the billing screen, which comes back when it is saved
            screen.pause().stop();
            BillingSeed.saveEditor(billing, line[1]);
            screen.restart().start().resume();
        }
        // the proceed button ignores taps until 3 s after uptime 3 s
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        View pane = billing.findViewById(R.id.crd_billing_cart);
        RecyclerView lines = pane.findViewById(R.id.rcv_review_order);
        assertEquals("Green Tea", OnScreen.check((TextView) lines.getChildAt(0).findViewById(R.id.txt_item_name)).getText().toString());
        assertEquals("Filter Coffee", OnScreen.check((TextView) lines.getChildAt(1).findViewById(R.id.txt_item_name)).getText().toString());
        assertEquals(ValueFormatter.convertToCurrencyString(app, new BigDecimal("105.50")),
                OnScreen.check((TextView) pane.findViewById(R.id.txt_net_receivable)).getText().toString());
        assertFalse(pane.findViewById(R.id.ll_items_count).isShown());    // a sale fills no count, so no "Items" word stands there
        OnScreen.tap(pane.findViewById(R.id.rl_checkout));
        Intent pay = shadowOf(billing).getNextStartedActivity();
        assertEquals(BillingCustomerSelectionActivity.class.getName(), pay.getComponent().getClassName());
        PaymentActivity payment = PaymentActivityTest.open(InvoiceToPreviewTest.onCustomerScreen(pay, R.id.rl_skip));
        View cash = PaymentActivityTest.tapMode(payment, "CASH");
        PaymentActivityTest.keys(cash, "105.50");
        payment = PaymentActivityTest.ok(payment, cash);
        RecyclerView paid = payment.findViewById(R.id.rvPaymentBreakups);
        assertEquals(1, paid.getAdapter().getItemCount());
        OnScreen.tap(payment.findViewById(R.id.btnPay));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sold = preview.findViewById(R.id.rvSoldItemsListAdapter);
        assertEquals("Green Tea", OnScreen.check((TextView) sold.getChildAt(0).findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("Filter Coffee", OnScreen.check((TextView) sold.getChildAt(1).findViewById(R.id.tvProductName)).getText().toString());
        assertEquals(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(app, new BigDecimal("105.50"))).toString(),
                OnScreen.check((TextView) preview.findViewById(R.id.tvGrandTotal)).getText().toString());
        OnScreen.check(preview.findViewById(R.id.rlPrint));
        OnScreen.tap(preview.findViewById(R.id.rlNext));
        assertEquals(BillingActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a tablet: in landscape the grid's own top bar is hidden; the screen's top bar holds Barcode, Voice, Grid and List (words under
     *  them), and List and Grid switch the products between rows and tiles. */
    @Test
    public void theTopBarsListAndGridSwitchTheProducts() {
        BillingActivity billing = BillingSeed.openBilling(BillingSeed.signedInShop(), Enumerators.BillingScreenMode.SALESINVOICE);
        View list = billing.findViewById(R.id.layout_view_button_disable_touch), grid = billing.findViewById(R.id.btn_toggle_screen_mode);
        assertEquals("Barcode", OnScreen.wordUnder(billing.findViewById(R.id.btn_bar_code_mode)));
        assertEquals("Voice", OnScreen.wordUnder(billing.findViewById(R.id.btn_voice_mode)));
        assertEquals("Grid", OnScreen.wordUnder(grid));
        assertEquals("List", OnScreen.wordUnder(list));
        RecyclerView products = billing.findViewById(R.id.rcv_billing_grid);
        OnScreen.touch(list);
        assertEquals(products.getWidth(), OnScreen.check(products.getChildAt(0)).getWidth());
        OnScreen.touch(grid);
        org.junit.Assert.assertTrue(OnScreen.check(products.getChildAt(0)).getWidth() < products.getWidth() / 2);
    }
}

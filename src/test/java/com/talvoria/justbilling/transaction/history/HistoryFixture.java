/*
 * Builds sales invoices, orders and quotations through the app's own store calls, and drives
 * history screens under Robolectric by reading bound row text, tapping rows, pressing dialog
 * buttons and swiping rows away. seed must run first in each test. It prepares the install and
 * makes AsyncTask work run inline on the calling thread, which the later idle calls and assertions
 * rely on. Each UI step here ends by running the paused main looper, so posted work has finished
 * before the caller asserts.
 */
package com.talvoria.justbilling.transaction.history;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test code only: seeds documents through the app's own save paths and works the screens' lists and dialogs. */
public final class HistoryFixture {
    private HistoryFixture() {
    }

    public static Context seed() {
        Context app = RegisteredInstall.seed();
        // Running each AsyncTask inline means background loads and saves finish before the
        // caller's next line, so tests never wait for them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return app;
    }

    public static Cart cart(String productCode, double quantity, double unitPrice) {
        // Makes a one-line cart with zero taxes whose line, extended, subtotal and receivable
        // amounts all equal unitPrice × quantity. For ("P-TEA", 2, 10) each is
        // BigDecimal.valueOf(20.0), and the product and description both read "P-TEA item".
        Cart cart = new Cart();
        cart.setSOTypeCode("STANDARD");
        CartItem item = new CartItem(productCode, "", quantity);
        item.setProduct(productCode + " item");
        item.setDescription(productCode + " item");
        item.setUnitPrice(BigDecimal.valueOf(unitPrice));
        item.setLinePrice(BigDecimal.valueOf(unitPrice * quantity));
        item.setExtendedPrice(BigDecimal.valueOf(unitPrice * quantity));
        item.setLineTax1(BigDecimal.ZERO);
        item.setLineTax2(BigDecimal.ZERO);
        item.setLineTax3(BigDecimal.ZERO);
        cart.addItemToCart(item);
        cart.setSubTotal(BigDecimal.valueOf(unitPrice * quantity));
        cart.setNetReceivable(BigDecimal.valueOf(unitPrice * quantity));
        return cart;
    }

    static String invoice(Context context, String productCode, double quantity, double unitPrice) throws Exception {
        // The returned number is what the tests later match against the bill number shown in a
        // list row.
        return BL_SAL_Management.storeSalesInvoice(context, new Payment(cart(productCode, quantity, unitPrice)), false, null, false);
    }

    static String order(Context context, String productCode, double quantity, double unitPrice) throws Exception {
        return BL_SAL_Management.storeSalesOrder(context, cart(productCode, quantity, unitPrice), false, null);
    }

    static String quotation(Context context, String productCode, double quantity, double unitPrice) throws Exception {
        return BL_SAL_Management.storeSalesQuotation(context, cart(productCode, quantity, unitPrice), null, false);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of one view of a list row, as the list's adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String rowText(RecyclerView list, int position, int viewId) {
        // A fresh holder is created and bound outside the list's layout, so any adapter position
        // can be read even when no child view exists for it.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    /** A tap on a row of a list (the history lists take it through their item touch listener); the row must be on screen. */
    public static void tapRow(RecyclerView list, int position) {
        View row = OnScreen.check(list.getChildAt(position));
        // The centre of the row in the list's own coordinates, where the item touch listener
        // resolves the hit.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make a tap rather than a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Presses a button of the app's alert dialog (the buttons drop clicks within 3 s of the last). */
    public static void press(int buttonId) {
        // Advancing the looper clock 7 s puts this click past the 3 s window, so the button does
        // not drop it as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** Swipes a list row to the left, as the user does to delete it. */
    public static void swipeLeft(RecyclerView list, int position) throws Exception {
        // An exact 480 × 800 layout creates the child views, so findViewHolderForAdapterPosition
        // can return a holder for a laid-out position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            // An attached ItemTouchHelper registers itself as an item decoration, which is how it
            // is found here.
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback is a private field of the library class, so it is read by
                // reflection. onSwiped is then called directly, running the screen's delete
                // handling without simulating the drag.
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                ((ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i))).onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
                idle();
                return;
            }
        }
        // Reached only when no decoration of the list is an ItemTouchHelper.
        throw new AssertionError("the list has no swipe");
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}

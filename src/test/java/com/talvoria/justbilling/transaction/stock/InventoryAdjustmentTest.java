/*
 * Robolectric tests that drive the billing screen in inventory mode and check what the adjustments
 * do to stock. Each test goes through the same steps: `open` starts the screen and waits out its
 * start-up delay. `popup` finds the adjustment-type dialog, where the test confirms a type.
 * `count` taps a product tile and saves a quantity in the editor. The test then taps proceed and
 * checks the stock. `find` walks a view tree, and `menuItem` uses it to reach the top bar's
 * overflow entries. The cart in `ObjectHolder` is shared between screens, so `open` clears it
 * first.
 */
package com.talvoria.justbilling.transaction.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.reports.rpt_product_stock_report.ProductStockReportActivity;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.InventoryPreviewFragment;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;

import java.time.Duration;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InventoryAdjustmentTest {
    /** The drawer's Inventory (or, with allocation, Stock allocations) entry. */
    static BillingActivity open(Context app, boolean allocation) {
        // The cart is emptied and put in inventory mode before the activity is built, so the
        // screen starts without lines left over from an earlier test.
        ObjectHolder.clearCart(app);
        ObjectHolder.getCart(app).setBillingScreenMode(Enumerators.BillingScreenMode.INVENTORY);
        Intent intent = new Intent(app, BillingActivity.class);
        // These two extras choose between a plain inventory update and a stock allocation;
        // `allocation` only changes the second flag.
        intent.putExtra("IsInventoryUpdate", true);
        intent.putExtra("IsStockAllocation", allocation);
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // taps are ignored for a while after boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        return billing;
    }

    /** The shown dialog that holds the view (the adjustment popup). */
    static Dialog popup(int viewId) {
        // The shown-dialogs list can still hold dialogs that were closed, so a dialog counts only
        // while it is showing and holds the view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        // The failure message gives how many dialogs were shown, which helps when the popup has
        // not appeared yet.
        throw new AssertionError("no dialog with the view; shown: " + ShadowDialog.getShownDialogs().size());
    }

    /** A tap on the product's tile, then the quantity editor's save. */
    static void count(BillingActivity billing, String code, String quantity) {
        RecyclerView grid = billing.findViewById(R.id.rcv_billing_grid);
        View tile = null;
        // Only the tiles the grid has laid out are searched, so the product must be among them; if
        // two tiles carry the code, the later one wins.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (code.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.txt_product_code)).getText())) tile = grid.getChildAt(i);
        }
        assertNotNull("no tile for " + code, tile);
        // Tile bounds are relative to the grid, so the centre point is in the grid's coordinates,
        // which is what the events sent to the grid need.
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a tap. They are sent
        // through the grid's own touch handling rather than `performClick` on the tile.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the activity the tap started, so the editor is built by hand
        // from that recorded intent.
        BillingProductEditActivity editor = Robolectric.buildActivity(BillingProductEditActivity.class, shadowOf(billing).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) editor.findViewById(R.id.edtQty)).setText(quantity);
        // Saving in the editor is what hands the counted quantity back to the inventory cart; the
        // idle afterwards lets the posted work finish.
        editor.findViewById(R.id.btn_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root (root included) that passes the check, or null. */
    private static View find(View root, java.util.function.Predicate<View> check) {
        // The tree is searched depth first, and a parent is checked before its children, so the
        // outermost match is returned.
        if (check.test(root)) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), check);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on the overflow at the end of the top bar, then on the options menu's item of that title. */
    static void menuItem(BillingActivity billing, String title) {
        // The overflow button is found inside the toolbar by its class's simple name, because the
        // search gives no other way to pick it out.
        OnScreen.tap(find(billing.findViewById(R.id.tb_billing_menu), v -> v.getClass().getSimpleName().equals("OverflowMenuButton")));
        // The options menu opens as a popup window; the list inside that window's content holds
        // the menu rows.
        android.widget.ListView items = (android.widget.ListView) find(
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), v -> v instanceof android.widget.ListView);
        // Only the rows the list has laid out are searched. The position passed to
        // `performItemClick` is the first visible position plus the row index, so the position and
        // the item id refer to the same row.
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (find(row, v -> v instanceof TextView && title.contentEquals(((TextView) v).getText())) != null) {
                items.performItemClick(OnScreen.check(row), items.getFirstVisiblePosition() + i, items.getItemIdAtPosition(items.getFirstVisiblePosition() + i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + title + " in the options menu");
    }

    /** The type chosen in the popup (CountIN), a counted quantity, save: the stock rises and the preview shows the adjustment. */
    @Test
    public void aCountInRaisesTheStockAndIsPreviewed() {
        // The seeded store holds 10 rice; the assertions below depend on that starting amount.
        Context app = StockSeed.signedInStore();
        BillingActivity billing = open(app, false);
        // The adjustment popup is already showing when the screen opens; choosing CountIN and
        // confirming sets the type for every later count.
        Dialog popup = popup(R.id.spn_adjustment_type);
        StockSeed.pick(popup.findViewById(R.id.spn_adjustment_type), "CountIN");
        popup.findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        count(billing, "RICE", "4");
        // The clock moves another 7 seconds before proceed is tapped, the same span that `open`
        // waits out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The store's 10 rice plus the 4 counted give 14, which shows that a CountIN adds to the
        // stock and does not replace it.
        assertEquals(14.0, StockSeed.stock(app, "RICE"), 0);
        View shown = null;
        // The preview fragment is looked up among the fragments the billing screen holds; if none
        // is found, `shown` stays null and the next assertion fails.
        for (androidx.fragment.app.Fragment f : billing.getSupportFragmentManager().getFragments()) {
            if (f instanceof InventoryPreviewFragment) shown = f.getView();
        }
        assertNotNull(shown);
        assertEquals("CountIN", ((TextView) OnScreen.check(shown.findViewById(R.id.tvAdjustment))).getText().toString());
        // One adjusted product line, so the items count reads "1".
        assertEquals("1", ((TextView) shown.findViewById(R.id.tvItemsCount1)).getText().toString());
        OnScreen.check(((androidx.recyclerview.widget.RecyclerView) shown.findViewById(R.id.rvSoldItemsListAdapter)).getChildAt(0));
        OnScreen.check(shown.findViewById(R.id.imageBtnNext));
    }

    /** On a cloud install the stock reset takes the stock the host holds (the 25 rice another device booked in, not the 10 counted here), and the inventory screen shows it; a count after it (2 more) adds to it in the stock report. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aStockResetBringsTheHostsStockToTheStockReport() {
        BackendServer server = Backend.server();
        Context app = StockSeed.signedInStore();
        // Cloud mode makes the stock reset take its figure from the host instead of from the local
        // count.
        JustBillingApplication.getJbContext().setCloud(true);
        JsonObject booked = new JsonObject();
        booked.addProperty("ProductCode", "RICE");
        booked.addProperty("binlocid", "0");
        booked.addProperty("QuantityIn", 25);
        booked.addProperty("QuantityOut", 0);
        // The host row books 25 rice in and none out, in bin "0", so the host holds 25 rice
        // against the 10 seeded locally.
        server.store().add("INV_InventoryStock", new JsonObject(), booked, null);
        BillingActivity billing = open(app, false);
        Dialog popup = popup(R.id.spn_adjustment_type);
        StockSeed.pick(popup.findViewById(R.id.spn_adjustment_type), "CountIN");
        popup.findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reset is reached through the overflow menu, found by the localized title of the
        // reset entry.
        menuItem(billing, billing.getString(R.string.lbl_reset_stock));
        // the inventory screen's tile shows the stock it now holds
        RecyclerView grid = billing.findViewById(R.id.rcv_billing_grid);
        View tile = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("RICE".contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.txt_product_code)).getText())) tile = grid.getChildAt(i);
        }
        // In inventory mode the tile's price field shows the stock it holds, so after the reset it
        // reads the host's 25.
        assertEquals("25", ((TextView) OnScreen.check(tile).findViewById(R.id.txt_price)).getText().toString());
        // a count after the reset adds to the stock it took
        count(billing, "RICE", "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stock report is opened on its own, with no intent extras, and reads the stock as
        // saved.
        ProductStockReportActivity report = Robolectric.buildActivity(ProductStockReportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = report.findViewById(R.id.rcvwProductStock);
        // The list gets no layout pass by itself here, so it is measured and laid out on a 1000 by
        // 4000 area; without this, position 0 would have no view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Only the rice has stock, so the report lists a single row.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("RICE", ((TextView) row.findViewById(R.id.txtProductCode)).getText().toString());
        // The 25 taken from the host plus the 2 counted give 27.
        assertEquals(27.0, Double.parseDouble(((TextView) row.findViewById(R.id.txtTotalQty)).getText().toString()), 0.001);
    }
}

/*
 * Robolectric test of the dine-in table flow. It writes a table type and two tables as the master
 * screens would, then starts an order from the free table T1. The order goes through billing, the
 * item editor, the cart, a skipped customer screen and the order due screen. Table states are
 * checked through the VU_SR_TableCurrentStatus view. Adapter callbacks then stand in for a drag
 * that shifts the order to T2, and a recall is started from T2.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.SR_Table;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionItemAdapter;
import com.talvoria.justbilling.util.ValueFormatter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DineInTableTest {
    /**
     * Builds the table screen in dine-in mode, then measures and lays out its list at 900×900 px.
     * Without a layout pass the RecyclerView binds no rows, so tapRow and
     * findViewHolderForAdapterPosition would have no view holders to find.
     */
    private static TableSelectionActivity openTables(Context app) {
        TableSelectionActivity tables = Robolectric.buildActivity(TableSelectionActivity.class,
                new Intent(app, TableSelectionActivity.class).putExtra("DineInMenu", "T")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tables.findViewById(R.id.rcv_table_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 900);
        return tables;
    }

    /**
     * The dine-in screen's free table starts a sales order for it; the saved order occupies the table; a drag shifts
     * the order to another table, and a tap on that table recalls it. The line takes the quantity typed in the editor.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTableOrderIsShiftedAndRecalled() {
        Context app = BillingSeed.signedInShop();
        // as the table-type and table master screens save them
        SR_TableType indoor = new SR_TableType();
        indoor.setTableType("Indoor");
        // The returned ID links both tables below to this type.
        String typeId = BL_SAL_Management.saveTableType(indoor, null);
        SR_Table t1 = new SR_Table();
        t1.setTableNo("T1");
        t1.setMaximumCapacity(4);
        t1.setSequenceNo(1);
        t1.setModifiedFrom("A");
        t1.setTableTypeID(typeId);
        // One SR_Table object serves for both rows: each save writes its current values, so T1 and
        // T2 share capacity and type. Only the number and sequence change between the saves.
        BL_Common.saveData("SR_Tables", ValueFormatter.convertObjectToMap(t1), null);
        t1.setTableNo("T2");
        // The sequence numbers put T1 at row 0 and T2 at row 1; the later drag from row 0 to row 1
        // relies on this.
        t1.setSequenceNo(2);
        BL_Common.saveData("SR_Tables", ValueFormatter.convertObjectToMap(t1), null);

        TableSelectionActivity tables = openTables(app);
        // T1 is free, so a tap on it starts a new order on the billing screen instead of offering
        // a recall.
        BillingSeed.tapRow(tables.findViewById(R.id.rcv_table_list), 0);
        Intent order = shadowOf(tables).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), order.getComponent().getClassName());
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, order).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The item editor's visible quantity field takes the typed quantity
        BillingSeed.tapProduct(billing, "TEA");
        BillingProductEditActivity editor = Robolectric.buildActivity(BillingProductEditActivity.class, shadowOf(billing).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.check((EffiaEditText) editor.findViewById(R.id.edtTxtQuantity)).setText("3");
        OnScreen.tap(editor.findViewById(R.id.btn_update));
        // The quantity is in the cart right after the update tap, before any idle.
        assertEquals(3.0, ObjectHolder.getCart(app).getAllCartItems().get(0).getQuantity(), 0);
        // The 7 s clock move gets past the proceed button's tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity cart = Robolectric.buildActivity(
                com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity.class, shadowOf(billing).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cart.findViewById(R.id.rl_checkout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.talvoria.justbilling.transaction.billing_entry.BillingCustomerSelectionActivity customer = Robolectric.buildActivity(
                com.talvoria.justbilling.transaction.billing_entry.BillingCustomerSelectionActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        customer.findViewById(R.id.rl_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(customer).getNextStartedActivity();
        com.talvoria.justbilling.transaction.billing_order_screen.OrderDueScreenActivity due = Robolectric.buildActivity(
                com.talvoria.justbilling.transaction.billing_order_screen.OrderDueScreenActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        due.findViewById(R.id.rl_checkout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not pass a result between activities built by hand, so the due screen's
        // result code and intent are handed to the customer screen here to finish the checkout.
        shadowOf(customer).receiveResult(next, shadowOf(due).getResultCode(), shadowOf(due).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The query joins each table's number and upper-cased status in TableNo order, giving one
        // string to compare. The saved order has occupied only T1.
        assertEquals("T1:OCCUPIED,T2:AVAILABLE", BL_Common.getValue("SELECT group_concat(TableNo||':'||upper(StatusCode)) FROM (SELECT * FROM VU_SR_TableCurrentStatus ORDER BY TableNo)", null));
        // the KOT print's thread moves the screen on after 5 s: let it finish here
        try {
            // A real sleep is needed because idleFor only moves the looper's clock, and the
            // printing thread runs on wall time. The idle that follows runs whatever that thread
            // posted to the main looper.
            Thread.sleep(5500);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // a drag from T1 onto T2 (the list's touch helper reports the move, then the drop), then proceed
        tables = openTables(app);
        RecyclerView list = tables.findViewById(R.id.rcv_table_list);
        TableSelectionItemAdapter board = (TableSelectionItemAdapter) list.getAdapter();
        // The move and then the clear of the row at position 0 are the two calls a drag makes. The
        // drop opens a confirmation, and its positive button carries out the shift.
        board.onRowMoved(0, 1);
        board.onRowClear((TableSelectionItemAdapter.MasterListViewHolder) list.findViewHolderForAdapterPosition(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the shift the order sits on T2 and T1 is free again.
        assertEquals("T1:AVAILABLE,T2:OCCUPIED", BL_Common.getValue("SELECT group_concat(TableNo||':'||upper(StatusCode)) FROM (SELECT * FROM VU_SR_TableCurrentStatus ORDER BY TableNo)", null));

        // the occupied table offers a new order or recall: recall
        BillingSeed.tapRow(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.fbNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent recall = shadowOf(tables).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), recall.getComponent().getClassName());
        assertEquals("T", recall.getStringExtra("IsRecall"));
        // The only stored sales order must be the one the recalled table's status points to. The
        // query has no WHERE because this test saves just one order.
        assertEquals(BL_Common.getValue("SELECT SalesOrderNo FROM SAL_SalesOrders", null),
                ((com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus) recall.getSerializableExtra("TableStatus")).getHeaderNo());
    }
}

/*
 * Robolectric tests for receiving stock sent by another branch. Each test seeds a shop through
 * PurchaseSeed, writes a transfer-out and its lines straight into the tables the data download
 * fills, and opens the goods-received entry through receive. That helper switches the cart shared
 * through ObjectHolder to GRN mode and picks the transfer in the spinner. The tests then enter
 * quantities, save, and check the stored GRN rows, the stock and what is on screen.
 * PurchaseSeed.idle is called after every action, before anything is read back.
 */
package com.talvoria.justbilling.transaction.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.good_received_note.GRNEntryActivity;
import com.talvoria.justbilling.transaction.good_received_note.GoodsReceivedActivity;
import com.talvoria.justbilling.transaction.history.HistoryFixture;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoodsReceiptTest {

    /** The other branch's transfer-out TOUT-77-1 to this one (3 tea), as the data download stores it. */
    private static void transferFromOtherBranch(Context app) {
        // The map keys are the column names that DBOperations.storeData writes into
        // PUR_TransferOuts. The transfer runs from OTHER_BRANCH to branch "1", and its 120 total
        // matches the one line below: 3 × 40.
        Map<String, String> transfer = new HashMap<>();
        transfer.put("TransferOrderNo", "TOUT-77-1");
        transfer.put("UserOrgBranchID", PurchaseSeed.OTHER_BRANCH);
        transfer.put("ShipOrgBranchID", "1");
        transfer.put("SubTotal", "120");
        transfer.put("NetPayable", "120");
        DBOperations.storeData(app, "PUR_TransferOuts", transfer, null);
        // The line is tied to its header only by TransferOrderNo. TEA is the code the shop seed is
        // expected to hold.
        Map<String, String> line = new HashMap<>();
        line.put("TransferOutLineID", "TOL-77-1");
        line.put("TransferOrderNo", "TOUT-77-1");
        line.put("ProductCode", "TEA");
        line.put("Quantity", "3");
        line.put("UnitPrice", "40");
        DBOperations.storeData(app, "PUR_TransferOutLines", line, null);
    }

    /** The drawer's goods-received entry with the transfer TOUT-77-1 picked. */
    private static GRNEntryActivity receive(Context app) {
        // The cart lives in ObjectHolder across screens, so it is emptied and set to GRN mode
        // before the activity is built.
        ObjectHolder.clearCart(app);
        ObjectHolder.getCart(app).setBillingScreenMode(Enumerators.BillingScreenMode.GRN);
        GRNEntryActivity screen = Robolectric.buildActivity(GRNEntryActivity.class,
                new Intent(app, GRNEntryActivity.class).putExtra("IsRequisitionType", false)).setup().get();
        PurchaseSeed.idle();
        Spinner transfers = screen.findViewById(R.id.spn_stock_transfer_no);
        // Scans every spinner item without breaking and selects the one whose SpinnerData value is
        // the transfer number. If none matches, the spinner keeps its default selection.
        for (int i = 0; i < transfers.getCount(); i++) {
            if ("TOUT-77-1".equals(((SpinnerData) transfers.getItemAtPosition(i)).getValue())) transfers.setSelection(i);
        }
        // The second idle comes after the selection and before the caller looks for the transfer's
        // line cards.
        PurchaseSeed.idle();
        return screen;
    }

    /** Goods sent by the other branch are received in full: the GRN and its line are stored and the stock rises; deleting the GRN takes that stock out again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void receivingATransferStoresTheGrnAndRaisesTheStock_deletingItTakesTheStockOut() throws Exception {
        // The seed leaves TEA at a stock of 10. That is borne out by 13 after receiving 3 and 10
        // again after the delete.
        Context app = PurchaseSeed.shop();
        transferFromOtherBranch(app);

        GRNEntryActivity screen = receive(app);
        ((EffiaEditText) screen.findViewById(R.id.ll_grn_entry).findViewById(R.id.edtSendQty)).setText("3");
        // Saving starts the preview activity. Robolectric only records the intent, so the next
        // lines read it from the shadow.
        screen.findViewById(R.id.rl_save).performClick();
        PurchaseSeed.idle();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.talvoria.justbilling.transaction.PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent carries the new GRN number in INVOICENO, and the queries below use it
        // to find the stored rows.
        String grn = preview.getStringExtra("INVOICENO");
        assertEquals(grn + ":TOUT-77-1", PurchaseSeed.value("SELECT GRN||':'||TransferOrderNo FROM PUR_PurchaseGoodsReceived"));
        assertEquals("TEA:3.0", PurchaseSeed.value("SELECT ProductCode||':'||Quantity FROM PUR_PurchaseGoodsReceivedLines WHERE GRN = '" + grn + "'"));
        // 10 on hand + 3 received = 13.
        assertEquals("13", PurchaseSeed.stock("TEA"));
        // The preview is built from the captured intent, so it shows exactly what save handed on.
        com.talvoria.justbilling.transaction.PreviewActivity shown = Robolectric.buildActivity(com.talvoria.justbilling.transaction.PreviewActivity.class, preview).setup().get();
        PurchaseSeed.idle();
        assertEquals("TOUT-77-1", ((android.widget.TextView) OnScreen.check(shown.findViewById(R.id.tv_grn_sto_no))).getText().toString());
        OnScreen.check(((RecyclerView) shown.findViewById(R.id.rvSoldItemsListAdapter)).getChildAt(0));
        OnScreen.check(shown.findViewById(R.id.rlNext));

        // The receipt is swiped off the goods-received history with a remark: the stock it brought in goes out again
        GoodsReceivedActivity history = Robolectric.buildActivity(GoodsReceivedActivity.class, new Intent(app, GoodsReceivedActivity.class)).setup().get();
        PurchaseSeed.idle();
        RecyclerView list = history.findViewById(R.id.rcv_grn);
        OnScreen.check(list.getLayoutManager().findViewByPosition(0));
        // The idleFor of seven seconds lets the main-looper work delayed after the swipe run, so
        // the remarks dialog exists when it is fetched.
        HistoryFixture.swipeLeft(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Dialog remarks = ShadowDialog.getLatestDialog();
        ((EffiaEditText) remarks.findViewById(R.id.edt_remarks)).setText("received twice");
        // Confirming with a remark deletes the header row and takes the 3 back out: 13 − 3 = 10.
        OnScreen.tap(remarks.findViewById(R.id.fbPositive));
        assertEquals("0", PurchaseSeed.value("SELECT COUNT(*) FROM PUR_PurchaseGoodsReceived"));
        assertEquals("10", PurchaseSeed.stock("TEA"));
    }

    /** A transfer of five lines for requisition RO-1-2-3 on a phone: the cards stand one under another, so the fourth (RICE, 25 sent) takes the 20 that came by touch and Save stores it; the requisition's caption stands apart from its number. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // words measured as drawn
    public void aTransferOfFiveLinesIsReceivedOnAPhone() {
        Context app = PurchaseSeed.shop();
        Map<String, String> transfer = new HashMap<>();
        transfer.put("TransferOrderNo", "TOUT-77-1");
        transfer.put("RequisitionOrderNo", "RO-1-2-3");
        transfer.put("UserOrgBranchID", PurchaseSeed.OTHER_BRANCH);
        transfer.put("ShipOrgBranchID", "1");
        DBOperations.storeData(app, "PUR_TransferOuts", transfer, null);
        // The array holds code and quantity pairs, read two at a time. Line IDs use the even
        // index, giving TOL-77-0 through TOL-77-8.
        String[] goods = {"AMLA", "30", "KAJU", "12", "SOAP", "40", "RICE", "25", "DATE", "18"};
        for (int i = 0; i < goods.length; i += 2) {
            Map<String, String> line = new HashMap<>();
            line.put("TransferOutLineID", "TOL-77-" + i);
            line.put("TransferOrderNo", "TOUT-77-1");
            line.put("ProductCode", goods[i]);
            line.put("UnitCode", "NOS");
            line.put("Quantity", goods[i + 1]);
            DBOperations.storeData(app, "PUR_TransferOutLines", line, null);
        }

        GRNEntryActivity screen = receive(app);
        // The caption and number must not overlap: the number's left edge lies past the caption's
        // right edge.
        View caption = OnScreen.check(screen.findViewById(R.id.tvReqName)), number = OnScreen.check(screen.findViewById(R.id.tvReqNo));
        assertTrue(number.getLeft() > caption.getRight());
        // Child 3 of ll_grn_entry is the fourth card, RICE (pair index 6 and 7 in goods).
        // getmEditText reaches the plain EditText inside the custom control.
        EditText rice = ((EffiaEditText) ((ViewGroup) screen.findViewById(R.id.ll_grn_entry)).getChildAt(3).findViewById(R.id.edtSendQty)).getmEditText();
        // A real touch, not a programmatic focus request, has to give the field focus.
        OnScreen.touch(rice);
        assertTrue(rice.hasFocus());
        rice.setText("20");
        OnScreen.tap(screen.findViewById(R.id.rl_save));
        // group_concat over rows ordered by rowid follows insert order. Every line is stored at
        // its sent quantity except RICE, which is stored at the 20 typed in.
        assertEquals("AMLA:30.0 KAJU:12.0 SOAP:40.0 RICE:20.0 DATE:18.0", PurchaseSeed.value(
                "SELECT group_concat(ProductCode||':'||Quantity, ' ') FROM (SELECT * FROM PUR_PurchaseGoodsReceivedLines ORDER BY rowid)"));
    }

    /** On a tablet: the entry's history shortcut is for phones in portrait only, so a tablet sees none; the transfer's line and Save are on screen. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void onATabletTheGrnEntryHasNoHistoryShortcut() {
        Context app = PurchaseSeed.shop();
        transferFromOtherBranch(app);
        GRNEntryActivity screen = receive(app);
        // On the landscape tablet qualifier the history shortcut must not be shown, while the line
        // and Save still are.
        org.junit.Assert.assertFalse(screen.findViewById(R.id.ll_history).isShown());
        OnScreen.check(screen.findViewById(R.id.ll_grn_entry).findViewById(R.id.edtSendQty));
        OnScreen.check(screen.findViewById(R.id.rl_save));
    }
}

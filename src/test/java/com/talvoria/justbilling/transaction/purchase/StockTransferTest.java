/*
 * Tests the stock transfer-out screen that fulfils a requisition raised on this shop.
 * requisitionFromOtherBranch stores that requisition as a download would. transfer() opens the
 * entry form on the same activity, picks that requisition, keeps what the form showed in two
 * static fields and saves. The tests then check the stored transfer, the stock left, the
 * requisition's status, the upload to a host server, the history list and its print output.
 */
package com.talvoria.justbilling.transaction.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.stock_transfer_out.StockTransferActivity;

import java.util.HashMap;
import java.util.Map;

import com.talvoria.justbilling.testsupport.OnScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockTransferTest {

    /** A requisition the other branch raised on this one, as the data download stores it. */
    static void requisitionFromOtherBranch(Context app, String productCode, String quantity) {
        Map<String, String> order = new HashMap<>();
        order.put("RequisitionOrderNo", "RO-IN-1");
        order.put("WebRequisitionOrderNo", "41");
        order.put("UserOrgBranchID", "1");
        order.put("ShipOrgBranchID", PurchaseSeed.OTHER_BRANCH);
        order.put("StatusCode", "PUR_RequisitionOrders.New");
        DBOperations.storeData(app, "PUR_RequisitionOrders", order, null);
        Map<String, String> line = new HashMap<>();
        line.put("RequisitionOrderLineID", "ROL-IN-1");
        line.put("RequisitionOrderNo", "RO-IN-1");
        line.put("ProductCode", productCode);
        line.put("Quantity", quantity);
        DBOperations.storeData(app, "PUR_RequisitionOrderLines", line, null);
    }

    private static StockTransferActivity openFromDrawer(Context app) {
        ObjectHolder.clearCart(app);
        // The cart's mode is set to transfer-out before the screen is built, as in the requisition
        // tests.
        ObjectHolder.getCart(app).setBillingScreenMode(Enumerators.BillingScreenMode.STOCKTRANSFEROUT);
        StockTransferActivity screen = Robolectric.buildActivity(StockTransferActivity.class, new Intent(app, StockTransferActivity.class)).setup().get();
        PurchaseSeed.idle();
        return screen;
    }

    /** The available quantity the pending line and the branch under To branch showed in the last transfer entry. */
    static String available, toBranch;

    /** The add button, the requisition's pending line sent in full, save: returns the preview's intent. */
    static Intent transfer(StockTransferActivity screen, String quantity) {
        // The entry form opens inside the same activity, so the form is found on that screen.
        OnScreen.tap(screen.findViewById(R.id.fab_create_stock_transfer));
        View entry = screen.findViewById(R.id.frm_stock_transfer_entry);
        android.widget.Spinner orders = entry.findViewById(R.id.spn_req_order_no);
        for (int i = 0; i < orders.getCount(); i++) {
            // Picks the requisition by its number, RO-IN-1.
            if ("RO-IN-1".equals(((com.talvoria.justbilling.businessobjects.SpinnerData) orders.getItemAtPosition(i)).getValue())) orders.setSelection(i);
        }
        // Lets the selection fill in the pending line, the available quantity and the To branch.
        PurchaseSeed.idle();
        available = ((android.widget.TextView) OnScreen.check(entry.findViewById(R.id.tvAvailableQty))).getText().toString().trim();
        toBranch = ((android.widget.TextView) OnScreen.check(entry.findViewById(R.id.txt_branch_name))).getText().toString();
        ((EffiaEditText) entry.findViewById(R.id.edtSendQty)).setText(quantity);
        entry.findViewById(R.id.rl_save).performClick();
        PurchaseSeed.idle();
        // Saving queues the preview, and its intent is returned, or null if nothing started.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A transfer-out fulfilling the other branch's requisition shows the stock at hand and that branch under To branch, stores the transfer and its line and takes the stock out. */
    @Test
    public void aTransferOutFulfilsTheRequisitionAndTakesTheStockOut() {
        Context app = PurchaseSeed.shop();
        requisitionFromOtherBranch(app, "TEA", "4");
        Intent preview = transfer(openFromDrawer(app), "4");
        // The opening stock of 10 is shown with the unit's name.
        assertEquals("10 Numbers", available);
        assertEquals("Warehouse", toBranch);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String transferNo = preview.getStringExtra("INVOICENO");
        assertEquals(transferNo + ":RO-IN-1", PurchaseSeed.value("SELECT TransferOrderNo||':'||RequisitionOrderNo FROM PUR_TransferOuts"));
        assertEquals("TEA:4.0", PurchaseSeed.value("SELECT ProductCode||':'||Quantity FROM PUR_TransferOutLines WHERE TransferOrderNo = '" + transferNo + "'"));
        // The opening stock of 10 less the 4 sent gives 6.
        assertEquals("6", PurchaseSeed.stock("TEA"));
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        PurchaseSeed.idle();
        assertEquals("RO-IN-1", ((android.widget.TextView) OnScreen.check(shown.findViewById(R.id.tv_sto_rqtn_no))).getText().toString());
        OnScreen.check(((androidx.recyclerview.widget.RecyclerView) shown.findViewById(R.id.rvSoldItemsListAdapter)).getChildAt(0));
        OnScreen.check(shown.findViewById(R.id.rlNext));
        // Sending the full 4 of 4 marks the requisition Completed.
        assertEquals("PUR_RequisitionOrders.Completed", PurchaseSeed.value("SELECT StatusCode FROM PUR_RequisitionOrders"));
    }

    /** A transfer-out is uploaded with its cloud number and listed in the history. */
    @Test
    public void aTransferIsUploadedAndListed() throws Exception {
        backend.BackendServer server = com.talvoria.justbilling.testsupport.Backend.server();
        Context app = PurchaseSeed.shop();
        requisitionFromOtherBranch(app, "COFFEE", "2");
        String transferNo = transfer(openFromDrawer(app), "2").getStringExtra("INVOICENO");
        // The install becomes cloud only after the transfer is saved, so the upload sends exactly
        // this one transfer.
        com.talvoria.justbilling.application.JustBillingApplication.getJbContext().setCloud(true);
        com.talvoria.justbilling.business_logic.BL_APP_Management.uploadDataToCloud(app, null, null);
        assertEquals(1, server.store().rows("PUR_TransferOuts").size());
        // Waits until the host's number has been written back, which replaces the stored "0".
        org.junit.Assert.assertTrue(com.talvoria.justbilling.home.Screens.await(() -> !PurchaseSeed.value("SELECT WebTransferOrderNo FROM PUR_TransferOuts").equals("0")));

        StockTransferActivity history = openFromDrawer(app);
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.rcv_stock_transfer_list);
        // Binds row 0 by hand, so the check does not wait on the list's layout.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(transferNo, ((android.widget.TextView) row.itemView.findViewById(R.id.txt_stock_transfer_number)).getText().toString());
    }

    /** The shown transfer (with no empty-list message or idle Edit above it) is printed from the history's toolbar: its stock transfer print goes to the print preview. */
    @Test
    public void theHistoryPrintsTheShownTransfer() {
        Context app = PurchaseSeed.shop();
        requisitionFromOtherBranch(app, "TEA", "4");
        String transferNo = transfer(openFromDrawer(app), "4").getStringExtra("INVOICENO");
        StockTransferActivity history = openFromDrawer(app);
        // Selects the first transfer in the history so that it is shown.
        com.talvoria.justbilling.transaction.gas.FuelSaleTest.tapRow(history.findViewById(R.id.rcv_stock_transfer_list), 0);
        // Neither the empty-list message nor the Edit button may be showing over the selected
        // transfer.
        org.junit.Assert.assertFalse(history.findViewById(R.id.txt_empty_message).isShown() || history.findViewById(R.id.btn_edit).isShown());
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) history.findViewById(R.id.toolbar_stock_transfer)).getMenu();
        org.junit.Assert.assertTrue(menu.findItem(R.id.item_print).isVisible());

        shadowOf(history).clickMenuItem(R.id.item_print);
        PurchaseSeed.idle();
        // The print preview is the last HTML loaded into the screen's web view.
        String printed = shadowOf((android.webkit.WebView) history.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        // The HTML is the failure message, so a failed check shows what was printed.
        org.junit.Assert.assertTrue(printed, printed.contains(transferNo) && printed.contains("Green Tea"));
    }
}

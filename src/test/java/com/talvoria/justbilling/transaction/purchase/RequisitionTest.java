/*
 * Drives purchase requisitions through their real screens under Robolectric: the requisition list,
 * the billing screen in requisition mode, the proceed pop-up's branch choice and the preview. No
 * screen starts the next one here. Each test builds the next activity by hand from the intent
 * taken with getNextStartedActivity, and it idles the looper after each tap. Results are checked
 * both on screen and through SQL on the requisition tables. The tablet and cloud tests also use a
 * host server from the test support code, and the delete tests swipe history rows and fill in the
 * remarks dialog.
 */
package com.talvoria.justbilling.transaction.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;
import com.talvoria.justbilling.transaction.requisition_order.RequisitionOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequisitionTest {

    /** The drawer's requisition entry. */
    private static RequisitionOrderActivity openFromDrawer(Context app) {
        // The mode lives on the shared cart, so it is set after the cart is cleared, and every
        // open starts from an empty cart.
        ObjectHolder.clearCart(app);
        ObjectHolder.getCart(app).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
        // visible() attaches the window, so list rows are laid out and on-screen checks can pass.
        RequisitionOrderActivity screen = Robolectric.buildActivity(RequisitionOrderActivity.class,
                new Intent(app, RequisitionOrderActivity.class).putExtra("IsRequisitionType", true)).setup().visible().get();
        PurchaseSeed.idle();
        return screen;
    }

    /** The billing screen's proceed, then the branch picked in its pop-up and OK: returns the preview's intent. */
    static Intent raise(BillingActivity billing) {
        // Waits out the click guard first, because otherwise the proceed tap could be dropped.
        PurchaseSeed.later();
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        // Lets the pop-up show, so that chooseBranch finds it as the latest dialog.
        PurchaseSeed.idle();
        return chooseBranch(billing);
    }

    /** The other branch picked in the proceed's pop-up and OK: returns the preview's intent. */
    private static Intent chooseBranch(BillingActivity billing) {
        Dialog popup = ShadowDialog.getLatestDialog();
        EffiaCustomSpinner branches = popup.findViewById(R.id.spn_sp_salesordertypes);
        // Selects the entry whose value is the other branch. If none matches, the spinner keeps
        // its current selection.
        for (int i = 0; i < branches.getCount(); i++) {
            if (PurchaseSeed.OTHER_BRANCH.equals(((com.talvoria.justbilling.businessobjects.SpinnerData) branches.getItemAtPosition(i)).getValue())) branches.setSelection(i);
        }
        // The proceed tap started the guard again, so the clock moves again before OK is tapped.
        PurchaseSeed.later();
        popup.findViewById(R.id.fbPositive).performClick();
        PurchaseSeed.idle();
        // This is null if OK started nothing, and the callers then fail on the missing intent.
        return shadowOf(billing).getNextStartedActivity();
    }

    /** Add → billing in requisition mode → one tea → the other branch: returns the order's number. */
    private static String raiseOneTea(Context app) {
        RequisitionOrderActivity first = openFromDrawer(app);
        first.findViewById(R.id.btn_add_req).performClick();
        PurchaseSeed.idle();
        // The add button only queues the billing screen's intent, so the screen is built from that
        // intent here.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        PurchaseSeed.idle();
        PurchaseInvoiceTest.add(billing, "TEA", "1");
        // The preview's INVOICENO extra carries the new order's number.
        return raise(billing).getStringExtra("INVOICENO");
    }

    /** Add → billing in requisition mode → tea → the other branch: the order and its line are stored and previewed. */
    @Test
    public void aRequisitionToAnotherBranchIsStoredAndPreviewed() {
        Context app = PurchaseSeed.shop();
        RequisitionOrderActivity list = openFromDrawer(app);
        list.findViewById(R.id.btn_add_req).performClick();
        PurchaseSeed.idle();
        Intent start = shadowOf(list).getNextStartedActivity();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, start).setup().get();
        PurchaseSeed.idle();
        // Four teas go into the cart before proceeding.
        PurchaseInvoiceTest.add(billing, "TEA", "4");
        Intent preview = raise(billing);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The shop's own branch is stored as 1, so the row expected below reads "<number>:77:1".
        String orderNo = preview.getStringExtra("INVOICENO");
        // requested from the other branch, shipped to this one
        assertEquals(orderNo + ":" + PurchaseSeed.OTHER_BRANCH + ":1", PurchaseSeed.value("SELECT RequisitionOrderNo||':'||UserOrgBranchID||':'||ShipOrgBranchID FROM PUR_RequisitionOrders"));
        // The quantity 4 reads back as "4.0", so the line is stored with a decimal quantity.
        assertEquals("TEA:4.0", PurchaseSeed.value("SELECT ProductCode||':'||Quantity FROM PUR_RequisitionOrderLines WHERE RequisitionOrderNo = '" + orderNo + "'"));
        // The screenMode extra tells the preview which transaction type to show.
        assertEquals(Enumerators.TransactionType.REQUISITION_ORDER.getValue(), preview.getStringExtra("screenMode"));
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        PurchaseSeed.idle();
        OnScreen.check(shown.findViewById(R.id.tvInvoiceNumber));
        OnScreen.check(shown.findViewById(R.id.tvRequestedToBranch));
        // the line reads its quantity with the product's unit
        assertEquals("4 Numbers", ((TextView) OnScreen.check(((RecyclerView) shown.findViewById(R.id.rvSoldItemsListAdapter)).getChildAt(0)).findViewById(R.id.tvQuant)).getText().toString());
        OnScreen.check(shown.findViewById(R.id.rlNext));
    }

    /** On a tablet: the tile's line reaches the cart pane beside the grid when the quantity editor closes; the pane's proceed offers
     *  the branches the host holds but this one, and the requisition to the other branch is stored and previewed. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aRequisitionOnATabletGoesThroughTheCartPane() {
        backend.BackendServer server = com.talvoria.justbilling.testsupport.Backend.server();
        Context app = PurchaseSeed.shop();
        com.google.gson.JsonObject warehouse = new com.google.gson.JsonObject();    // the host's record of the branch the shop's download holds
        warehouse.addProperty("UserOrgBranchID", PurchaseSeed.OTHER_BRANCH);
        warehouse.addProperty("BranchName", "Warehouse");
        // Puts the Warehouse branch into the host's store, because the pane's proceed loads the
        // branches it offers from the host.
        server.store().add("UMX_UserOrgBranches", new com.google.gson.JsonObject(), warehouse, null);
        RequisitionOrderActivity list = openFromDrawer(app);
        OnScreen.tap(list.findViewById(R.id.btn_add_req));
        ActivityController<BillingActivity> screen = Robolectric.buildActivity(BillingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        BillingActivity billing = screen.get();
        // Lets the grid settle and the click guard lapse before the tile is touched.
        PurchaseSeed.later();
        RecyclerView grid = billing.findViewById(R.id.rcv_billing_grid);
        // Touches the tile whose product code is TEA.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("TEA".contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.txt_product_code)).getText())) OnScreen.touch(grid.getChildAt(i));
        }
        // the quantity editor opens over the billing screen, which comes back when it is saved
        screen.pause().stop();
        // The tile's touch queued the quantity editor, which is built from that intent.
        BillingProductEditActivity editor = Robolectric.buildActivity(BillingProductEditActivity.class, shadowOf(billing).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.edtQty)).setText("3");
        // Saves a quantity of 3 for the tea line.
        editor.findViewById(R.id.btn_update).performClick();
        // Brings the billing screen back, as happens when the editor closes, and that is when the
        // pane shows the line.
        screen.restart().start().resume();
        PurchaseSeed.idle();
        View pane = billing.findViewById(R.id.crd_billing_cart);
        assertEquals("Green Tea", OnScreen.check((TextView) ((RecyclerView) pane.findViewById(R.id.rcv_review_order)).getChildAt(0).findViewById(R.id.txt_item_name)).getText().toString());
        // The count is of lines, not units: one line of 3 teas reads "1".
        assertEquals("1", OnScreen.check((TextView) pane.findViewById(R.id.item_count)).getText().toString());
        PurchaseSeed.later();
        OnScreen.tap(pane.findViewById(R.id.rl_checkout));
        // the branches come from the host: wait for the pop-up that offers them, not a dialog shown while they load
        assertTrue(com.talvoria.justbilling.home.Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.spn_sp_salesordertypes) != null));
        EffiaCustomSpinner branches = ShadowDialog.getLatestDialog().findViewById(R.id.spn_sp_salesordertypes);
        // The host holds only Warehouse apart from this shop's branch, which is not offered, so
        // exactly one entry is left.
        assertEquals(1, branches.getCount());
        Intent preview = chooseBranch(billing);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The join checks the order and its line together: branch 77, TEA and quantity 3.0.
        assertEquals(PurchaseSeed.OTHER_BRANCH + ":TEA:3.0", PurchaseSeed.value("SELECT UserOrgBranchID||':'||ProductCode||':'||Quantity FROM PUR_RequisitionOrders JOIN PUR_RequisitionOrderLines USING (RequisitionOrderNo)"
                + " WHERE RequisitionOrderNo = '" + preview.getStringExtra("INVOICENO") + "'"));
    }

    /** The history row of a requisition names the branch it is requested to. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHistoryRowNamesTheBranchTheRequisitionIsRequestedTo() {
        Context app = PurchaseSeed.shop();
        String orderNo = raiseOneTea(app);

        // Reopening the list shows the order just raised as its first row.
        RecyclerView list = openFromDrawer(app).findViewById(R.id.rcv_rod);
        assertEquals(orderNo, ((TextView) list.getChildAt(0).findViewById(R.id.txt_bill_number)).getText().toString());
        // The caption uses the branch name that PurchaseSeed stored for branch 77.
        assertEquals("Requested to branch: Warehouse", OnScreen.check((TextView) list.getChildAt(0).findViewById(R.id.txt_customer_name)).getText().toString());
    }

    /** On a cloud install, swiping an uploaded requisition and giving remarks deletes it in the cloud, then here. */
    @Test
    public void swipingAnUploadedRequisitionDeletesItInTheCloudAndHere() throws Exception {
        backend.BackendServer server = com.talvoria.justbilling.testsupport.Backend.server();
        Context app = PurchaseSeed.shop();
        String orderNo = raiseOneTea(app);
        // The order is raised first and the install is marked as cloud afterwards. The upload then
        // sends that order, and the host holds exactly one.
        com.talvoria.justbilling.application.JustBillingApplication.getJbContext().setCloud(true);
        com.talvoria.justbilling.business_logic.BL_APP_Management.uploadDataToCloud(app, null, null);
        assertEquals(1, server.store().rows("PUR_RequisitionOrders").size());

        RequisitionOrderActivity history = openFromDrawer(app);
        // Swiping the first row away opens the remarks dialog directly on a cloud install.
        com.talvoria.justbilling.transaction.history.HistoryFixture.swipeLeft(history.findViewById(R.id.rcv_rod), 0);
        ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_remarks)).setText("raised twice");
        com.talvoria.justbilling.transaction.history.HistoryFixture.press(R.id.fbPositive);
        // The delete goes through the host first, so the test waits for the local row to go before
        // asserting.
        com.talvoria.justbilling.home.Screens.await(() -> PurchaseSeed.value("SELECT count(*) FROM PUR_RequisitionOrders WHERE RequisitionOrderNo = '" + orderNo + "'").equals("0"));
        assertEquals("0", PurchaseSeed.value("SELECT count(*) FROM PUR_RequisitionOrders WHERE RequisitionOrderNo = '" + orderNo + "'"));
        // The host's copy is removed as well.
        assertEquals(0, server.store().rows("PUR_RequisitionOrders").size());
        // The deletion is recorded with the order number as PKValue and the remarks that were
        // given.
        assertEquals(orderNo + ":raised twice", PurchaseSeed.value("SELECT PKValue||':'||Remarks FROM COM_DeletedEntities WHERE TableName = 'PUR_RequisitionOrders'"));
    }

    /** On an install that is not cloud, swiping a requisition, confirming and giving remarks deletes it here. */
    @Test
    public void swipingARequisitionOnAnInstallThatIsNotCloudDeletesIt() throws Exception {
        Context app = PurchaseSeed.shop();
        String orderNo = raiseOneTea(app);

        RequisitionOrderActivity history = openFromDrawer(app);
        com.talvoria.justbilling.transaction.history.HistoryFixture.swipeLeft(history.findViewById(R.id.rcv_rod), 0);
        // Here the first OK answers a confirmation, and only then does the remarks dialog open for
        // the second OK.
        com.talvoria.justbilling.transaction.history.HistoryFixture.press(R.id.fbPositive);
        ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_remarks)).setText("raised twice");
        com.talvoria.justbilling.transaction.history.HistoryFixture.press(R.id.fbPositive);
        assertEquals("0", PurchaseSeed.value("SELECT count(*) FROM PUR_RequisitionOrders WHERE RequisitionOrderNo = '" + orderNo + "'"));
        // The order's lines go with it.
        assertEquals("0", PurchaseSeed.value("SELECT count(*) FROM PUR_RequisitionOrderLines WHERE RequisitionOrderNo = '" + orderNo + "'"));
    }
}

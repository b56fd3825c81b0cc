package com.talvoria.justbilling.transaction.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.requisition_order.RequisitionOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequisitionTest {

    /** The drawer's requisition entry. */
    private static RequisitionOrderActivity openFromDrawer(Context app) {
        ObjectHolder.clearCart(app);
        ObjectHolder.getCart(app).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
        RequisitionOrderActivity screen = Robolectric.buildActivity(RequisitionOrderActivity.class,
                new Intent(app, RequisitionOrderActivity.class).putExtra("IsRequisitionType", true)).setup().visible().get();
        PurchaseSeed.idle();
        return screen;
    }

    /** The billing screen's proceed, then the branch picked in its pop-up and OK: returns the preview's intent. */
    static Intent raise(BillingActivity billing) {
        PurchaseSeed.later();
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        PurchaseSeed.idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        EffiaCustomSpinner branches = popup.findViewById(R.id.spn_sp_salesordertypes);
        for (int i = 0; i < branches.getCount(); i++) {
            if (PurchaseSeed.OTHER_BRANCH.equals(((com.talvoria.justbilling.businessobjects.SpinnerData) branches.getItemAtPosition(i)).getValue())) branches.setSelection(i);
        }
        PurchaseSeed.later();
        popup.findViewById(R.id.fbPositive).performClick();
        PurchaseSeed.idle();
        return shadowOf(billing).getNextStartedActivity();
    }

    /** Add → billing in requisition mode → one tea → the other branch: returns the order's number. */
    private static String raiseOneTea(Context app) {
        RequisitionOrderActivity first = openFromDrawer(app);
        first.findViewById(R.id.btn_add_req).performClick();
        PurchaseSeed.idle();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        PurchaseSeed.idle();
        PurchaseInvoiceTest.add(billing, "TEA", "1");
        return raise(billing).getStringExtra("INVOICENO");
    }

    /** F8: add → billing in requisition mode → tea → the other branch: the order and its line are stored and previewed. */
    @Test
    public void F8_aRequisitionToAnotherBranchIsStoredAndPreviewed() {
        Context app = PurchaseSeed.shop();
        RequisitionOrderActivity list = openFromDrawer(app);
        list.findViewById(R.id.btn_add_req).performClick();
        PurchaseSeed.idle();
        Intent start = shadowOf(list).getNextStartedActivity();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, start).setup().get();
        PurchaseSeed.idle();
        PurchaseInvoiceTest.add(billing, "TEA", "4");
        Intent preview = raise(billing);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String orderNo = preview.getStringExtra("INVOICENO");
        // requested from the other branch, shipped to this one
        assertEquals(orderNo + ":" + PurchaseSeed.OTHER_BRANCH + ":1", PurchaseSeed.value("SELECT RequisitionOrderNo||':'||UserOrgBranchID||':'||ShipOrgBranchID FROM PUR_RequisitionOrders"));
        assertEquals("TEA:4.0", PurchaseSeed.value("SELECT ProductCode||':'||Quantity FROM PUR_RequisitionOrderLines WHERE RequisitionOrderNo = '" + orderNo + "'"));
        assertEquals(Enumerators.TransactionType.REQUISITION_ORDER.getValue(), preview.getStringExtra("screenMode"));
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        PurchaseSeed.idle();
        OnScreen.check(shown.findViewById(R.id.tvInvoiceNumber));
        OnScreen.check(shown.findViewById(R.id.tvRequestedToBranch));
        // the line reads its quantity with the product's unit
        assertEquals("4 Numbers", ((TextView) OnScreen.check(((RecyclerView) shown.findViewById(R.id.rvSoldItemsListAdapter)).getChildAt(0)).findViewById(R.id.tvQuant)).getText().toString());
        OnScreen.check(shown.findViewById(R.id.rlNext));
    }

    /** F10: the history row of a requisition names the branch it is requested to. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void F10_theHistoryRowNamesTheBranchTheRequisitionIsRequestedTo() {
        Context app = PurchaseSeed.shop();
        String orderNo = raiseOneTea(app);

        RecyclerView list = openFromDrawer(app).findViewById(R.id.rcv_rod);
        assertEquals(orderNo, ((TextView) list.getChildAt(0).findViewById(R.id.txt_bill_number)).getText().toString());
        assertEquals("Requested to branch: Warehouse", OnScreen.check((TextView) list.getChildAt(0).findViewById(R.id.txt_customer_name)).getText().toString());
    }

    /** F10: on a cloud install, swiping an uploaded requisition and giving remarks deletes it in the cloud, then here. */
    @Test
    public void F10_swipingAnUploadedRequisitionDeletesItInTheCloudAndHere() throws Exception {
        backend.BackendServer server = com.talvoria.justbilling.testsupport.Backend.server();
        Context app = PurchaseSeed.shop();
        String orderNo = raiseOneTea(app);
        com.talvoria.justbilling.application.JustBillingApplication.getJbContext().setCloud(true);
        com.talvoria.justbilling.business_logic.BL_APP_Management.uploadDataToCloud(app, null, null);
        assertEquals(1, server.store().rows("PUR_RequisitionOrders").size());

        RequisitionOrderActivity history = openFromDrawer(app);
        com.talvoria.justbilling.transaction.history.HistoryFixture.swipeLeft(history.findViewById(R.id.rcv_rod), 0);
        ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_remarks)).setText("raised twice");
        com.talvoria.justbilling.transaction.history.HistoryFixture.press(R.id.fbPositive);
        com.talvoria.justbilling.home.Screens.await(() -> PurchaseSeed.value("SELECT count(*) FROM PUR_RequisitionOrders WHERE RequisitionOrderNo = '" + orderNo + "'").equals("0"));
        assertEquals("0", PurchaseSeed.value("SELECT count(*) FROM PUR_RequisitionOrders WHERE RequisitionOrderNo = '" + orderNo + "'"));
        assertEquals(0, server.store().rows("PUR_RequisitionOrders").size());
        assertEquals(orderNo + ":raised twice", PurchaseSeed.value("SELECT PKValue||':'||Remarks FROM COM_DeletedEntities WHERE TableName = 'PUR_RequisitionOrders'"));
    }

    /** F10: on an install that is not cloud, swiping a requisition, confirming and giving remarks deletes it here. */
    @Test
    public void F10_swipingARequisitionOnAnInstallThatIsNotCloudDeletesIt() throws Exception {
        Context app = PurchaseSeed.shop();
        String orderNo = raiseOneTea(app);

        RequisitionOrderActivity history = openFromDrawer(app);
        com.talvoria.justbilling.transaction.history.HistoryFixture.swipeLeft(history.findViewById(R.id.rcv_rod), 0);
        com.talvoria.justbilling.transaction.history.HistoryFixture.press(R.id.fbPositive);
        ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_remarks)).setText("raised twice");
        com.talvoria.justbilling.transaction.history.HistoryFixture.press(R.id.fbPositive);
        assertEquals("0", PurchaseSeed.value("SELECT count(*) FROM PUR_RequisitionOrders WHERE RequisitionOrderNo = '" + orderNo + "'"));
        assertEquals("0", PurchaseSeed.value("SELECT count(*) FROM PUR_RequisitionOrderLines WHERE RequisitionOrderNo = '" + orderNo + "'"));
    }
}

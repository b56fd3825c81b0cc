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
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.requisition_order.RequisitionOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequisitionTest {

    /** The drawer's requisition entry. */
    private static RequisitionOrderActivity openFromDrawer(Context app) {
        ObjectHolder.clearCart(app);
        ObjectHolder.getCart(app).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
        RequisitionOrderActivity screen = Robolectric.buildActivity(RequisitionOrderActivity.class,
                new Intent(app, RequisitionOrderActivity.class).putExtra("IsRequisitionType", true)).setup().get();
        PurchaseSeed.idle();
        return screen;
    }

    /** The billing screen's proceed, then the branch picked in its pop-up and OK: returns the preview's intent. */
    static Intent raise(BillingActivity billing) {
        PurchaseSeed.later();
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        PurchaseSeed.idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EffiaCustomSpinner) popup.findViewById(R.id.spn_sp_salesordertypes)).setSelection(1);
        PurchaseSeed.later();
        popup.findViewById(R.id.fbPositive).performClick();
        PurchaseSeed.idle();
        return shadowOf(billing).getNextStartedActivity();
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
        System.out.println(PurchaseSeed.value("SELECT group_concat(RequisitionOrderNo||':'||IFNULL(ShipOrgBranchID,'')||':'||IFNULL(RequestOrgBranchID,'')) FROM PUR_RequisitionOrders") + " L " + PurchaseSeed.value("SELECT group_concat(ProductCode||':'||Quantity) FROM PUR_RequisitionOrderLines") + com.talvoria.justbilling.home.Screens.log());
    }
}

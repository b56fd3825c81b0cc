package com.talvoria.justbilling.transaction.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import com.talvoria.justbilling.transaction.PreviewActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.util.DynamicControlHelper;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private static PaymentActivity open(Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /** Taps the mode in the grid and returns the edit sheet's view. */
    private static View tapMode(PaymentActivity screen, String code) {
        for (ACC_PaymentMode mode : DynamicControlHelper.generatePaymentModes(screen)) {
            if (code.equals(mode.getPaymentModeCode())) {
                screen.processPaymentTypeClick(null, mode);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("PaymentModeEdit");
        return sheet == null ? null : sheet.getView();
    }

    /** Types the amount into the sheet's field and presses OK; returns the reopened payment screen, if any. */
    private static PaymentActivity enter(PaymentActivity screen, View sheet, int field, String amount) {
        ((EditText) sheet.findViewById(field)).setText(amount);
        sheet.findViewById(R.id.kb_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    private static Intent pay(PaymentActivity screen) {
        screen.findViewById(R.id.btnPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String stored(String sql) {
        return BL_Common.getValue(sql, null);
    }

    @Test
    public void D1_cashTenderedStoresACompletedInvoiceAndOpensThePreview() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        PaymentActivity after = enter(screen, tapMode(screen, "CASH"), R.id.edt_tendered_amount, "80");
        Intent preview = pay(after);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String invoiceNo = preview.getStringExtra("INVOICENO");
        assertEquals("SAL_SalesInvoices.PaymentDoneCompleted:80.0",
                stored("SELECT StatusCode||':'||NetReceivable FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '" + invoiceNo + "'"));
        assertEquals("1", stored("SELECT count(*) FROM ACC_PaymentLines"));
    }

    @Test
    public void D1_aTenderBelowTheTotalLeavesABalanceAndPayIsRefused() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        PaymentActivity after = enter(screen, tapMode(screen, "CASH"), R.id.edt_tendered_amount, "50");
        assertNull(pay(after));
        assertEquals("0", stored("SELECT count(*) FROM SAL_SalesInvoices"));
    }
}

package com.talvoria.justbilling.transaction.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import com.talvoria.justbilling.transaction.PreviewActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.ACC_OrgBankAccount;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.ValueFormatter;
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
        type(sheet, field, amount);
        sheet.findViewById(R.id.kb_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** The sheet holds plain and custom edit fields. */
    private static void type(View sheet, int field, String text) {
        View view = sheet.findViewById(field);
        if (view instanceof EffiaEditText) {
            ((EffiaEditText) view).setText(text);
        } else {
            ((EditText) view).setText(text);
        }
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

    @Test
    public void D3_cardManualEntryStoresACardLine() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "CARD");
        type(sheet, R.id.edt_card_number, "4242");
        PaymentActivity after = enter(screen, sheet, R.id.edt_card_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        assertEquals("CARD:80.0", stored("SELECT PaymentModeCode||':'||TransactionAmount FROM ACC_PaymentLines"));
    }

    @Test
    public void D10_cashWithTheRestOnAccountStoresTheInvoiceWithOnlyTheCashLine() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        PaymentActivity after = enter(screen, tapMode(screen, "CASH"), R.id.edt_tendered_amount, "30");
        assertNull(tapMode(after, "ONACCOUNT"));
        Intent preview = pay(after);
        assertEquals("SAL_SalesInvoices.InvoiceDispatchedPaymentDue:80.0", stored("SELECT StatusCode||':'||NetReceivable FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '"
                + preview.getStringExtra("INVOICENO") + "'"));
        // on account is credit: only the cash is a payment line
        assertEquals("CASH:30.0", stored("SELECT group_concat(PaymentModeCode||':'||TransactionAmount) FROM ACC_PaymentLines"));
    }

    @Test
    public void D3_chequeStoresAChequeRecordLinkedToItsLine() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        // the cheque mode switched on as PaymentModesActivity saves it; a bank account and the active mode as the master download stores them
        SYS_ApplicationPreference cheque = new SYS_ApplicationPreference();
        cheque.setParameterCode("PAY_CHEQUE_ACTIVE");
        cheque.setParameterValue("Y");
        BL_APP_Management.saveAppSetting(app, java.util.Collections.singletonList(cheque), null);
        ACC_OrgBankAccount account = new ACC_OrgBankAccount();
        account.setOrgBankAccountNo("ACC-001");
        account.setActive(true);
        DBOperations.storeData(app, "ACC_OrgBankAccounts", ValueFormatter.convertObjectToMap(account), null);
        DBOperations.updateDataForSync(app, "ACC_PaymentModes", "Active", "Y", "PaymentModeCode = 'CHEQUE'", null);

        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "CHEQUE");
        ((Spinner) sheet.findViewById(R.id.spn_bank_account)).setSelection(1);
        type(sheet, R.id.edt_cheque_number, "000123");
        type(sheet, R.id.edt_bank_name, "State Bank");
        PaymentActivity after = enter(screen, sheet, R.id.edt_cheque_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        assertEquals("CHEQUE:80.0:000123:State Bank:ACC-001", stored("SELECT l.PaymentModeCode||':'||l.TransactionAmount||':'||c.ChequeNo||':'||c.BankName||':'||c.OrgBankAccountNo"
                + " FROM ACC_PaymentLines l JOIN ACC_PaymentByCheques c ON c.ChequeID = l.ChequeID"));
    }
}

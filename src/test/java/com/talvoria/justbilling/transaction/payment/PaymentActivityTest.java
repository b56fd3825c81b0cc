/*
 * Robolectric tests of the payment screen and its per-mode edit sheet, driven through taps as a
 * phone user makes them. Most tests build a cart with PaymentCart.cartOf. Given "40.00" and 2,
 * that cart comes to 80, which is the figure the stored rows are checked against. A test then
 * opens the screen with open, picks a mode with tapMode, fills the sheet through keys or type, and
 * presses OK with ok, which returns the reopened payment screen. Pay then yields the preview
 * intent. Helpers such as enable, bankAccount, customer and supplierCart store the settings and
 * records a mode needs before the screen opens. The stored helper reads the results back with
 * single-value SQL.
 */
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
import org.robolectric.annotation.Config;
import com.talvoria.justbilling.testsupport.OnScreen;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Payment screen and its edit sheet on a phone, tapped as the user sees them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentActivityTest {

    /**
     * AsyncTask work is run inline on the calling thread, so each screen's background loading has
     * finished by the time setup returns. Every reopened screen goes through this method, so the
     * override is set again before each build.
     */
    public static PaymentActivity open(Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /** Taps the mode's tile in the grid (the grid lists the modes in this order) and returns the edit sheet's view. */
    public static View tapMode(PaymentActivity screen, String code) {
        // The mode list is regenerated for the same screen, and its index is used as the grid's
        // adapter position.
        java.util.ArrayList<ACC_PaymentMode> modes = DynamicControlHelper.generatePaymentModes(screen);
        for (int i = 0; i < modes.size(); i++) {
            if (code.equals(modes.get(i).getPaymentModeCode())) {
                // a tile ignores taps in the first seconds after the screen opens
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
                RecyclerView grid = screen.findViewById(R.id.rvPaymentModes);
                // Scrolling to the tile and idling lets the grid bind a view holder at position i;
                // an unbound position would give null from findViewHolderForAdapterPosition.
                grid.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                OnScreen.tap(grid.findViewHolderForAdapterPosition(i).itemView);
            }
        }
        // The sheet is found by its fragment tag. The result is null when no tile matched the code
        // or when the mode opens no sheet; the on-account test relies on this.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("PaymentModeEdit");
        return sheet == null ? null : sheet.getView();
    }

    /** Types the amount into the sheet's field and presses the pad's OK; returns the reopened payment screen, if any. */
    private static PaymentActivity enter(PaymentActivity screen, View sheet, int field, String amount) {
        type(sheet, field, amount);
        return ok(screen, sheet);
    }

    /**
     * Taps the pad's OK. If the screen then starts another activity, the new payment screen is
     * built through open and returned. A null result means nothing was started, for example when a
     * change dialog appears instead.
     */
    public static PaymentActivity ok(PaymentActivity screen, View sheet) {
        OnScreen.tap(sheet.findViewById(R.id.kb_ok));
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** Taps the sheet's number pad: its Clear key, then the keys of the digits. */
    public static void keys(View sheet, String digits) {
        // Clear is pressed first so the typed digits replace whatever the field already held.
        OnScreen.tap(sheet.findViewById(R.id.kb_clear));
        for (char digit : digits.toCharArray()) {
            OnScreen.tap(key((android.view.ViewGroup) sheet.findViewById(R.id.ll_keyboard), String.valueOf(digit)));
        }
    }

    /**
     * Depth-first search through nested view groups for a Button whose text equals the key label.
     * It returns the first match in child order, or null when the pad has no such key.
     */
    private static View key(android.view.ViewGroup pad, String text) {
        for (int i = 0; i < pad.getChildCount(); i++) {
            View child = pad.getChildAt(i);
            if (child instanceof android.widget.Button && text.contentEquals(((android.widget.Button) child).getText())) return child;
            if (child instanceof android.view.ViewGroup && key((android.view.ViewGroup) child, text) != null) return key((android.view.ViewGroup) child, text);
        }
        return null;
    }

    /** The sheet holds plain and custom edit fields; the user types into one that is on screen. */
    private static void type(View sheet, int field, String text) {
        // The field must be on screen before text is set. Each of the two field kinds is set
        // through its own cast.
        View view = OnScreen.check(sheet.findViewById(field));
        if (view instanceof EffiaEditText) {
            ((EffiaEditText) view).setText(text);
        } else {
            ((EditText) view).setText(text);
        }
    }

    /**
     * Returns the screen started by Pay, or null when Pay starts nothing, as when a balance is
     * still due.
     */
    private static Intent pay(PaymentActivity screen) {
        OnScreen.tap(screen.findViewById(R.id.btnPay));
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Runs a query expected to give one value, here usually several columns joined with ':' into a
     * single string that one assertion can compare.
     */
    private static String stored(String sql) {
        return BL_Common.getValue(sql, null);
    }

    @Test
    public void cashTenderedStoresACompletedInvoiceAndOpensThePreview() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "CASH");
        // Tendering exactly the 80 total leaves no change, so OK reopens the payment screen
        // directly rather than raising a dialog.
        keys(sheet, "80");
        PaymentActivity after = ok(screen, sheet);
        Intent preview = pay(after);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String invoiceNo = preview.getStringExtra("INVOICENO");
        // The invoice is expected to be stored as completed with its net receivable equal to the
        // 80 total.
        assertEquals("SAL_SalesInvoices.PaymentDoneCompleted:80.0",
                stored("SELECT StatusCode||':'||NetReceivable FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '" + invoiceNo + "'"));
        assertEquals("1", stored("SELECT count(*) FROM ACC_PaymentLines"));
    }

    @Test
    public void aTenderAboveTheTotalGivesChangeAndBooksTheTotalInCash() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "CASH");
        // A tender of 100 against 80 raises the change dialog instead of starting a screen, so ok
        // returns null. The dialog must show 100 - 80 = 20.
        keys(sheet, "100");
        assertNull(ok(screen, sheet));
        android.app.Dialog change = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(screen, new java.math.BigDecimal("20"))).toString(),
                OnScreen.check((android.widget.TextView) change.findViewById(R.id.tvReturnAmount)).getText().toString());
        // Confirming that the change was handed over is what starts the payment screen again.
        OnScreen.tap(change.findViewById(R.id.llChangeProcessed));
        PaymentActivity after = open(shadowOf(screen).getNextStartedActivity());
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        // the total is booked, what was handed over is kept as tendered
        assertEquals("CASH:80.0:100.0", stored("SELECT PaymentModeCode||':'||TransactionAmount||':'||TenderedAmount FROM ACC_PaymentLines"));
    }

    @Test
    public void aSecondCashTenderAboveTheDueBooksOnlyTheDueAndPrintsItsChange() {
        android.content.Context app = PaymentCart.cartOf("255.50", 1);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        // The first cash tender of 100 against 255.50 leaves 155.50 due.
        PaymentActivity after = enter(screen, tapMode(screen, "CASH"), R.id.edt_tendered_amount, "100");
        View sheet = tapMode(after, "CASH");
        // The second tender of 200 exceeds the 155.50 due. Only 155.50 is booked, the change is
        // 200 - 155.50 = 44.50, and the total handed over is 100 + 200 = 300.
        keys(sheet, "200");
        assertNull(ok(after, sheet));
        OnScreen.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.llChangeProcessed));
        String invoiceNo = pay(open(shadowOf(after).getNextStartedActivity())).getStringExtra("INVOICENO");
        // 255.50 is booked, what was handed over is kept as tendered, nothing is due
        assertEquals("CASH:100.0:100.0,CASH:155.5:200.0", stored("SELECT group_concat(PaymentModeCode||':'||TransactionAmount||':'||TenderedAmount) FROM ACC_PaymentLines"));
        // CurrentDue is read from the invoice view, which must report nothing outstanding after
        // the two cash lines.
        assertEquals("0", stored("SELECT CurrentDue FROM VU_SAL_SalesInvoices WHERE SalesInvoiceNo = '" + invoiceNo + "'"));
        // The receipt is merged for a Wifi printer as an invoice document, and its HTML is then
        // matched against the booked, tendered and change figures.
        String receipt = com.talvoria.justbilling.util.ReceiptHelper.mergeTemplateWithData(app, invoiceNo,
                com.talvoria.justbilling.enumerators.Enumerators.PrinterType.Wifi, com.talvoria.justbilling.enumerators.Enumerators.DocumentType.Invoice);
        // the receipt prints the booked cash, what was handed over and the change the sheet showed
        org.junit.Assert.assertTrue(receipt, receipt.matches("(?s).*Cash:</td><td[^>]*>\u20b9255\\.50<.*Tendered Amount:</td><td[^>]*>\u20b9300\\.00<.*Change:</td><td[^>]*>\u20b944\\.50<.*"));
    }

    @Test
    public void aTenderBelowTheTotalLeavesABalanceAndPayIsRefused() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        // 50 tendered against the 80 total leaves 30 due, so Pay starts nothing and no invoice row
        // is written.
        PaymentActivity after = enter(screen, tapMode(screen, "CASH"), R.id.edt_tendered_amount, "50");
        assertNull(pay(after));
        assertEquals("0", stored("SELECT count(*) FROM SAL_SalesInvoices"));
    }

    @Test
    public void cardManualEntryStoresACardLine() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "CARD");
        // the sheet opens on the card's last digits, typed on the pad; the amount shows the balance
        keys(sheet, "4242");
        // Although only the card's last digits were typed, the amount field holds the whole 80
        // balance.
        assertEquals("80.00", ((android.widget.TextView) OnScreen.check(sheet.findViewById(R.id.edt_card_amount))).getText().toString());
        PaymentActivity after = ok(screen, sheet);
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        assertEquals("CARD:80.0", stored("SELECT PaymentModeCode||':'||TransactionAmount FROM ACC_PaymentLines"));
    }

    @Test
    public void cashThenCardShowsBothPaymentLines() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        // After 30 in cash, the card sheet's amount defaults to the remaining 80 - 30 = 50, which
        // is the card line the final assertion expects.
        PaymentActivity after = enter(screen, tapMode(screen, "CASH"), R.id.edt_tendered_amount, "30");
        View sheet = tapMode(after, "CARD");
        keys(sheet, "4242");
        after = ok(after, sheet);
        RecyclerView lines = after.findViewById(R.id.rvPaymentBreakups);
        // getChildCount counts the rows actually laid out, so both breakup rows must be present,
        // and each row's amount must be on screen.
        assertEquals(2, lines.getChildCount());
        for (int i = 0; i < 2; i++) OnScreen.check(lines.getChildAt(i).findViewById(R.id.txt_breakup_amount));
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        // The lines are ordered by mode code before concatenation, so the string is deterministic:
        // CARD sorts before CASH.
        assertEquals("CARD:50.0,CASH:30.0", stored("SELECT group_concat(PaymentModeCode||':'||TransactionAmount) FROM (SELECT * FROM ACC_PaymentLines ORDER BY PaymentModeCode)"));
    }

    @Test
    public void cashWithTheRestOnAccountStoresTheInvoiceWithOnlyTheCashLine() {
        PaymentCart.cartOf("40.00", 2);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        PaymentActivity after = enter(screen, tapMode(screen, "CASH"), R.id.edt_tendered_amount, "30");
        // On account opens no edit sheet, so tapMode returns null. The 50 left after 30 in cash
        // stays due on the invoice, which is stored as dispatched with payment due for the full
        // 80.
        assertNull(tapMode(after, "ONACCOUNT"));
        Intent preview = pay(after);
        assertEquals("SAL_SalesInvoices.InvoiceDispatchedPaymentDue:80.0", stored("SELECT StatusCode||':'||NetReceivable FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '"
                + preview.getStringExtra("INVOICENO") + "'"));
        // on account is credit: only the cash is a payment line
        assertEquals("CASH:30.0", stored("SELECT group_concat(PaymentModeCode||':'||TransactionAmount) FROM ACC_PaymentLines"));
    }

    @Test
    public void chequeStoresAChequeRecordLinkedToItsLine() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        // the cheque mode switched on as PaymentModesActivity saves it; a bank account as the master download stores it
        SYS_ApplicationPreference cheque = new SYS_ApplicationPreference();
        cheque.setParameterCode("PAY_CHEQUE_ACTIVE");
        cheque.setParameterValue("Y");
        BL_APP_Management.saveAppSetting(app, java.util.Collections.singletonList(cheque), null);
        ACC_OrgBankAccount account = new ACC_OrgBankAccount();
        account.setOrgBankAccountNo("ACC-001");
        account.setActive(true);
        DBOperations.storeData(app, "ACC_OrgBankAccounts", ValueFormatter.convertObjectToMap(account), null);

        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "CHEQUE");
        ((Spinner) OnScreen.check(sheet.findViewById(R.id.spn_bank_account))).setSelection(1);
        // The cheque number is typed as a string so its leading zeros are kept in the stored
        // record.
        type(sheet, R.id.edt_cheque_number, "000123");
        type(sheet, R.id.edt_bank_name, "State Bank");
        // Entering the amount last and pressing OK completes the sheet with the full 80.
        PaymentActivity after = enter(screen, sheet, R.id.edt_cheque_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        // The line links to its cheque record through ChequeID, and the join proves that the
        // amount, cheque number, bank name and account number were all stored together.
        assertEquals("CHEQUE:80.0:000123:State Bank:ACC-001", stored("SELECT l.PaymentModeCode||':'||l.TransactionAmount||':'||c.ChequeNo||':'||c.BankName||':'||c.OrgBankAccountNo"
                + " FROM ACC_PaymentLines l JOIN ACC_PaymentByCheques c ON c.ChequeID = l.ChequeID"));
    }

    /** Switches a mode on as PaymentModesActivity saves it (the install's mode rows are active). */
    private static void enable(android.content.Context app, String parameterCode) {
        // A single preference row holding "Y" under the given code switches the mode on.
        SYS_ApplicationPreference flag = new SYS_ApplicationPreference();
        flag.setParameterCode(parameterCode);
        flag.setParameterValue("Y");
        BL_APP_Management.saveAppSetting(app, java.util.Collections.singletonList(flag), null);
    }

    /**
     * Stores one active organisation bank account. The sheets select position 1 of their account
     * spinner and expect this account there.
     */
    private static void bankAccount(android.content.Context app) {
        ACC_OrgBankAccount account = new ACC_OrgBankAccount();
        account.setOrgBankAccountNo("ACC-001");
        account.setActive(true);
        DBOperations.storeData(app, "ACC_OrgBankAccounts", ValueFormatter.convertObjectToMap(account), null);
    }

    @Test
    public void bankTransferStoresABankLineWithItsReference() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        enable(app, "PAY_BANK_TRANSFER");
        bankAccount(app);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "BANK");
        ((Spinner) OnScreen.check(sheet.findViewById(R.id.spn_bank_account))).setSelection(1);
        // The reference is what the join reads back from the bank-transfer record.
        type(sheet, R.id.edt_reference_no, "UTR778");
        type(sheet, R.id.edt_bank_name, "State Bank");
        // The bank sheet takes its amount in the same field id the cheque sheet uses.
        PaymentActivity after = enter(screen, sheet, R.id.edt_cheque_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        // The line links to its bank-transfer record through BankTransferID.
        assertEquals("BANK:80.0:UTR778", stored("SELECT l.PaymentModeCode||':'||l.TransactionAmount||':'||b.PaymentReferenceNo"
                + " FROM ACC_PaymentLines l JOIN ACC_PaymentByBankTransfer b ON b.BankTransferID = l.BankTransferID"));
    }

    @Test
    public void voucherStoresAVoucherLineAndItsVoucherRecord() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        enable(app, "PAY_VOUCHER_ACTIVE");
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "VOUCHER");
        // The voucher code becomes the gift voucher number on the voucher record, and the
        // voucher's amount is stored equal to the 80 line.
        type(sheet, R.id.edt_coupon_code, "GV-9");
        PaymentActivity after = enter(screen, sheet, R.id.edt_coupon_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        assertEquals("VOUCHER:80.0:GV-9:80.0", stored("SELECT l.PaymentModeCode||':'||l.TransactionAmount||':'||v.GiftVoucherNo||':'||v.Amount"
                + " FROM ACC_PaymentLines l JOIN ACC_PaymentByVoucher v ON v.GiftVoucherID = l.GiftVoucherID"));
    }

    /** A customer on the cart, as the billing screen's customer pick leaves it. */
    private static void customer(android.content.Context app) {
        com.talvoria.justbilling.orm.CRM_Customer customer = new com.talvoria.justbilling.orm.CRM_Customer();
        customer.setCustomerID("C-1");
        customer.setFirstName("Asha");
        customer.setBusinessType(com.talvoria.justbilling.enumerators.Enumerators.BusinessType.B2C.getValue());   // as the customer screen saves one
        DBOperations.storeData(app, "CRM_Customers", ValueFormatter.convertObjectToMap(customer), null);
        // The customer is put on the shared cart in ObjectHolder, which is where the payment
        // screen finds the buyer whose advances, notes and loyalty it offers.
        com.talvoria.justbilling.businessobjects.ObjectHolder.getCart(app).setObjCustomer(customer);
    }

    /** ...with an advance received from them. */
    private static void customerWithAdvance(android.content.Context app, String balance) {
        // The advance is linked to the customer through AccountID, and its net receivable is fixed
        // at 100 while the remaining balance comes from the caller.
        customer(app);
        com.talvoria.justbilling.orm.ACC_AdvanceReceived advance = new com.talvoria.justbilling.orm.ACC_AdvanceReceived();
        advance.setAdvanceReceivedID("AR-1");
        advance.setAccountID("C-1");
        advance.setNetReceivable(new java.math.BigDecimal("100"));
        advance.setBalanceAmount(new java.math.BigDecimal(balance));
        com.talvoria.justbilling.business_logic.BL_ACC_Management.saveAdvanceReceived(advance, null);
    }

    @Test
    public void advanceReceivedPaysTheBillAndLowersItsBalance() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        enable(app, "PAY_ADVANCE_RECEIVED");
        // With a balance of 100, paying 80 from the advance must leave 100 - 80 = 20.
        customerWithAdvance(app, "100");
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "ADVANCE_RECEIVED");
        ((Spinner) OnScreen.check(sheet.findViewById(R.id.spn_advance_received_no))).setSelection(1);
        PaymentActivity after = enter(screen, sheet, R.id.edt_advance_received_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        assertEquals("ADVANCE_RECEIVED:80.0:AR-1", stored("SELECT PaymentModeCode||':'||TransactionAmount||':'||AdvanceReceivedID FROM ACC_PaymentLines"));
        assertEquals("20", stored("SELECT BalanceAmount FROM ACC_AdvanceReceived WHERE AdvanceReceivedID = 'AR-1'"));
    }


    @Test
    public void staticQrCodeStoresAQrLine() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        // The QR mode's preference code is the mode code itself. Its amount field id is used
        // exactly as it is spelled.
        enable(app, "QRCODE");
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        PaymentActivity after = enter(screen, tapMode(screen, "QRCODE"), R.id.edt_qrcode__amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        assertEquals("QRCODE:80.0", stored("SELECT PaymentModeCode||':'||TransactionAmount FROM ACC_PaymentLines"));
    }

    @Test
    public void anExpenseEnteredOnTheExpensesScreenIsPaidAndStored() {
        // The expenses flow starts from a registered install rather than a cart. The executor
        // override is repeated here because ExpensesActivity is built directly, not through open.
        com.talvoria.justbilling.testsupport.RegisteredInstall.seed();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        com.talvoria.justbilling.transaction.expenses.ExpensesActivity expenses = Robolectric.buildActivity(
                com.talvoria.justbilling.transaction.expenses.ExpensesActivity.class, new Intent().putExtra("openNew", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View form = expenses.findViewById(R.id.frm_expense_entry);
        // the ledgers a new install holds: Rent is picked from the list
        Spinner ledgers = OnScreen.check(form.findViewById(R.id.spn_expense_ledger));
        // Picks the ledger by its display text. If no entry matches, the spinner keeps its current
        // selection.
        for (int i = 0; i < ledgers.getCount(); i++) {
            if ("Rent".equals(((com.talvoria.justbilling.businessobjects.SpinnerData) ledgers.getItemAtPosition(i)).getDisplay())) ledgers.setSelection(i);
        }
        type(form, R.id.edt_expense_payment_to, "Power company");
        type(form, R.id.edt_expense_amount, "120");
        type(form, R.id.edt_expense_details, "December bill");
        // Saving the expense starts the payment screen, which is then built through open so its
        // background loading runs inline.
        form.findViewById(R.id.rl_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PaymentActivity screen = open(shadowOf(expenses).getNextStartedActivity());
        PaymentActivity after = enter(screen, tapMode(screen, "CASH"), R.id.edt_tendered_amount, "120");
        Intent preview = pay(after);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The stored expense must carry the payee, the 120 amount and the GL code that belongs to
        // the chosen ledger.
        assertEquals("Power company:120.0:6100", stored("SELECT PaymentTo||':'||NetPayable||':'||GLCode FROM ACC_OperatingExpenses"));
        // The payment line is tied to the expense through its voucher number and the
        // operating-expense transaction type.
        assertEquals("CASH:120.0", stored("SELECT l.PaymentModeCode||':'||l.TransactionAmount FROM ACC_PaymentLines l"
                + " JOIN ACC_OperatingExpenses e ON e.ExpenseVoucherNo = l.VoucherNo WHERE l.TransactionTypeCode = 'OPR_EXPENSE'"));
        // its preview: payment to, net payable and the cash line above the action bar
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Power company", ((android.widget.TextView) OnScreen.check(shown.findViewById(R.id.tvCustomerAddress))).getText().toString());
        org.junit.Assert.assertTrue(((android.widget.TextView) OnScreen.check(shown.findViewById(R.id.tvGrandTotal))).getText().toString().contains("120.00"));
        OnScreen.check(((RecyclerView) shown.findViewById(R.id.rvPayments)).getChildAt(0));
        OnScreen.check(shown.findViewById(R.id.rlNext));
    }

    @Test
    public void aLocalWalletStoresAWalletLineWithItsGatewayRecord() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        enable(app, "PAY_GATEWAY_ACTIVE");
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        // The gateway sheet records the whole 80 against the install's first listed wallet.
        PaymentActivity after = enter(screen, tapMode(screen, "GATEWAY"), R.id.edt_gateway_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        // the first wallet the install lists (by its order) is the QR code wallet
        assertEquals("QRCODE:80.0:QRCODE", stored("SELECT l.PaymentModeCode||':'||l.TransactionAmount||':'||g.PaymentGatewayMode"
                + " FROM ACC_PaymentLines l JOIN ACC_PaymentByGateway g ON g.TransactionID = l.GatewayTransactionID"));
    }

    @Test
    public void creditNotePaysTheBillAndLowersTheNoteDue() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        enable(app, "PAY_CREDIT_NOTE_ACTIVE");
        customer(app);
        // The credit note belongs to the customer on the cart, with 100 still due on it.
        java.util.Map<String, String> note = new java.util.HashMap<>();   // a credit note issued to the customer, as a sales return stores it
        note.put("CreditNoteNo", "CN-1");
        note.put("CustomerID", "C-1");
        note.put("NetPayable", "100");
        note.put("CurrentDue", "100");
        DBOperations.storeData(app, "ACC_CreditNotes", note, null);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "CREDITNOTE");
        ((Spinner) OnScreen.check(sheet.findViewById(R.id.spn_credit_note_no))).setSelection(1);
        PaymentActivity after = enter(screen, sheet, R.id.edt_credit_debit_note_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        assertEquals("CREDITNOTE:80.0:CN-1", stored("SELECT PaymentModeCode||':'||TransactionAmount||':'||CreditNoteNo FROM ACC_PaymentLines"));
        // Paying 80 from the note must lower its due from 100 to 20.
        assertEquals("20", stored("SELECT CurrentDue FROM ACC_CreditNotes WHERE CreditNoteNo = 'CN-1'"));
    }

    @Test
    public void loyaltyPointsPayPartOfTheBill() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        customer(app);
        // the customer's loyalty type (the organisation's default, which the download brings) and earnings
        DBOperations.updateDataForSync(app, "CRM_Customers", "LoyaltyTypeID", "1", "CustomerID = 'C-1'", null);
        DBOperations.updateDataForSync(app, "CRM_Customers", "AmountEarned", "50", "CustomerID = 'C-1'", null);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        // Redeeming 50 of the earned value leaves 80 - 50 = 30, which the cash tender then covers.
        PaymentActivity after = enter(screen, tapMode(screen, "LOYALTYPOINTS"), R.id.edt_redeemed_amount, "50");
        PaymentActivity last = enter(after, tapMode(after, "CASH"), R.id.edt_tendered_amount, "30");
        Intent paid = pay(last);
        assertEquals(PreviewActivity.class.getName(), paid.getComponent().getClassName());
        // the redeem is stored once, on the invoice, and taken from the customer's balance
        assertEquals("CASH:30.0", stored("SELECT group_concat(PaymentModeCode||':'||TransactionAmount) FROM ACC_PaymentLines"));
        // The redeemed 50 appears on the invoice and as the customer's redeemed amount, and no
        // payment line is written for it.
        assertEquals("50.0|50.0", stored("SELECT I.RedeemAmountValue||'|'||C.AmountRedeemed FROM SAL_SalesInvoices I JOIN CRM_Customers C ON C.CustomerID = I.CustomerID"));
        // the bill is fully paid: its preview shows no balance due and the customer owes nothing
        assertEquals(0, Double.parseDouble(stored("SELECT TotalDueAmount FROM VU_CRM_CustomerPaymentHistory WHERE CustomerID = 'C-1'")), 0);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, paid).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the bill settled by 50 redeemed plus 30 in cash, the preview hides its due-amount
        // row.
        assertEquals(View.GONE, preview.findViewById(R.id.rlDueAmt).getVisibility());
    }

    @Test
    public void advancePaidSettlesAPurchaseAndLowersItsBalance() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        enable(app, "PAY_ADVANCE_PAID");
        // The cart is switched to purchase mode with the supplier picked before the advance is
        // stored and the screen opens.
        supplierCart(app);
        com.talvoria.justbilling.orm.ACC_AdvancePaid advance = new com.talvoria.justbilling.orm.ACC_AdvancePaid();
        advance.setAdvancePaidID("AP-1");
        advance.setAccountID("SUP-1");
        advance.setBalanceAmount(new java.math.BigDecimal("100"));
        // The advance paid is linked to the supplier through AccountID, with a balance of 100 and
        // not marked as a mass payment; paying 80 must leave 20.
        advance.setIsMassPayment("N");
        DBOperations.storeData(app, "ACC_AdvancePaid", ValueFormatter.convertObjectToMap(advance), null);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "ADVANCE_PAID");
        ((Spinner) OnScreen.check(sheet.findViewById(R.id.spn_advance_paid_no))).setSelection(1);
        PaymentActivity after = enter(screen, sheet, R.id.edt_advance_paid_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        assertEquals("ADVANCE_PAID:80.0:AP-1", stored("SELECT PaymentModeCode||':'||TransactionAmount||':'||AdvancePaidID FROM ACC_PaymentLines"));
        assertEquals("20", stored("SELECT BalanceAmount FROM ACC_AdvancePaid WHERE AdvancePaidID = 'AP-1'"));
    }

    @Test
    public void debitNotePaysAPurchaseAndLowersTheNoteDue() {
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        enable(app, "PAY_DEBIT_NOTE_ACTIVE");
        supplierCart(app);
        // The debit note is raised on the cart's supplier, with 100 still due on it.
        java.util.Map<String, String> note = new java.util.HashMap<>();   // a debit note raised on the supplier, as a purchase return stores it
        note.put("DebitNoteNo", "DN-1");
        note.put("SupplierID", "SUP-1");
        note.put("NetReceivable", "100");
        note.put("CurrentDue", "100");
        DBOperations.storeData(app, "ACC_DebitNotes", note, null);
        PaymentActivity screen = open(new Intent().putExtra("from", "Billing"));
        View sheet = tapMode(screen, "DEBITNOTE");
        // The scan button reads "Scan" under it, and a finger's tap on it opens the scanner
        View scan = sheet.findViewById(R.id.btn_scan_credit_debit_note);
        assertEquals("Scan", OnScreen.wordUnder(scan));
        OnScreen.touch(scan);
        // getNextStartedActivity consumes the scanner intent here, so the later ok call sees only
        // the reopened payment screen.
        assertEquals(com.talvoria.justbilling.transaction.PhoneScanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The note number is typed by hand, since the scanner screen is never run.
        type(sheet, R.id.edt_debit_note_no, "DN-1");
        PaymentActivity after = enter(screen, sheet, R.id.edt_credit_debit_note_amount, "80");
        assertEquals(PreviewActivity.class.getName(), pay(after).getComponent().getClassName());
        assertEquals("DEBITNOTE:80.0:DN-1", stored("SELECT PaymentModeCode||':'||TransactionAmount||':'||DebitNoteNo FROM ACC_PaymentLines"));
        // Paying 80 from the debit note must lower its due from 100 to 20.
        assertEquals("20", stored("SELECT CurrentDue FROM ACC_DebitNotes WHERE DebitNoteNo = 'DN-1'"));
    }

    /** The purchase billing screen's cart: purchase mode with the supplier picked. */
    private static void supplierCart(android.content.Context app) {
        com.talvoria.justbilling.orm.PUR_Supplier supplier = new com.talvoria.justbilling.orm.PUR_Supplier();
        supplier.setSupplierID("SUP-1");
        supplier.setOrganization("Leaf Traders");
        supplier.setActive(true);
        // The supplier is saved as active through the purchase business logic before it is set on
        // the cart.
        com.talvoria.justbilling.business_logic.BL_PUR_Management.saveSupplier(supplier, null);
        com.talvoria.justbilling.businessobjects.Cart cart = com.talvoria.justbilling.businessobjects.ObjectHolder.getCart(app);
        // Purchase-invoice mode together with the supplier id is what the advance-paid and
        // debit-note tests need for the payment screen to offer those modes.
        cart.setBillingScreenMode(com.talvoria.justbilling.enumerators.Enumerators.BillingScreenMode.PURCHASEINVOICE);
        cart.setSupplierID("SUP-1");
    }
}

/*
 * Exercises expense and goods-received history screens and data. Expenses are stored through
 * BL_FRM_Management and then printed, listed, swiped away with remarks, entered on the form and
 * paid in cash, or given a photo that is deleted again. A goods receipt is made with createGRN
 * from a transfer out of another branch and checked in the goods-received list. Most tests seed
 * through HistoryFixture and idle the looper after building a screen so its list has loaded before
 * it is read.
 */
package com.talvoria.justbilling.transaction.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_OperatingExpense;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.orm.VU_PUR_PendingTransferOutLines;
import com.talvoria.justbilling.transaction.expenses.ExpensesActivity;
import com.talvoria.justbilling.transaction.good_received_note.GoodsReceivedActivity;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.util.ReceiptHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ExpenseAndGoodsReceivedHistoryTest {

    /**
     * Stores a 120 expense with no tax IDs, fails the test at once if the store does not succeed,
     * and returns the result whose primary key is the voucher number.
     */
    private static MethodReturn expense(Context app) {
        ACC_OperatingExpense expense = new ACC_OperatingExpense();
        expense.setPaymentTo("Power company");
        expense.setExpenseAmount(BigDecimal.valueOf(120));
        expense.setNetPayable(BigDecimal.valueOf(120));
        MethodReturn stored = BL_FRM_Management.storeOperatingExpenses(app, expense, null, null);
        assertTrue(stored.getIsSuccess());
        return stored;
    }

    @Test
    public void anExpenseSavedWithNoTaxPrintsItsPage() {
        Context app = HistoryFixture.seed();
        ACC_OperatingExpense expense = new ACC_OperatingExpense();
        expense.setPaymentTo("Power company");
        expense.setExpenseDetails("December bill");
        expense.setExpenseAmount(BigDecimal.valueOf(120));
        expense.setNetPayable(BigDecimal.valueOf(120));
        expense.setTaxID1("0");      // what the expense entry sets when no tax is chosen
        expense.setTaxID2("0");
        expense.setTaxID3("0");
        // The voucher number is the stored result's primary key, turned into a String for the
        // template merge.
        String voucher = String.valueOf(BL_FRM_Management.storeOperatingExpenses(app, expense, null, null).getPrimaryKey());

        // The expense is merged into the Wifi printer template; the page must carry the voucher
        // number, the details and 120.00.
        String page = ReceiptHelper.mergeTemplateWithData(app, voucher, Enumerators.PrinterType.Wifi, Enumerators.DocumentType.Expense);
        assertTrue(page, page.contains("Voucher No.: " + voucher) && page.contains("December bill") && page.contains("120.00"));
    }

    private static RecyclerView expenseList(Context app) {
        // The idle after setup lets the list load before the RecyclerView is read.
        ExpensesActivity activity = Robolectric.buildActivity(ExpensesActivity.class, new Intent(app, ExpensesActivity.class)).setup().get();
        HistoryFixture.idle();
        return activity.findViewById(R.id.rcv_expense_list);
    }

    @Test
    public void theExpensesScreenListsAStoredExpense() {
        Context app = HistoryFixture.seed();
        MethodReturn stored = expense(app);
        RecyclerView list = expenseList(app);
        assertEquals(1, list.getAdapter().getItemCount());
        // Row 0's bill number is the voucher number of the expense just stored.
        assertEquals(stored.getPrimaryKey(), HistoryFixture.rowText(list, 0, R.id.txt_bill_number));
    }

    @Test
    public void swipingAnExpenseDeletesItWithRemarks() throws Exception {
        Context app = HistoryFixture.seed();
        MethodReturn stored = expense(app);
        RecyclerView list = expenseList(app);
        // A left swipe on row 0 asks for confirmation; the first positive press confirms, the
        // remarks are typed in the next dialog, and the second positive press deletes.
        HistoryFixture.swipeLeft(list, 0);
        HistoryFixture.press(R.id.fbPositive);      // confirm
        ((EffiaEditText) HistoryFixture.latestDialog().findViewById(R.id.edt_remarks)).setText("entered twice");
        HistoryFixture.press(R.id.fbPositive);
        // No expense with that voucher number is left.
        assertTrue(BL_FRM_Management.getOperatingExpenses(app, null, "ExpenseVoucherNo = '" + stored.getPrimaryKey() + "'", null, null).isEmpty());
        // Once empty, the list may either hold the empty-state adapter or keep its adapter with no
        // rows.
        assertTrue(list.getAdapter() instanceof EmptyRecyclerViewAdapter || list.getAdapter().getItemCount() == 0);
    }

    /** The reference document's date typed on the expense screen is the one the paid expense keeps, not the expense date. */
    @Test
    public void anExpenseKeepsTheReferenceDateEnteredForIt() {
        // This test seeds a registered install itself rather than using HistoryFixture.
        com.talvoria.justbilling.testsupport.RegisteredInstall.seed();
        // AsyncTasks run inline, so the save and payment finish before the stored date is read.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The openNew extra opens the screen on its entry form.
        ExpensesActivity expenses = Robolectric.buildActivity(ExpensesActivity.class, new Intent().putExtra("openNew", true)).setup().get();
        HistoryFixture.idle();
        View form = expenses.findViewById(R.id.frm_expense_entry);
        android.widget.Spinner ledgers = OnScreen.check(form.findViewById(R.id.spn_expense_ledger));
        // Picks the ledger whose display text is Rent; if none matches, the spinner's selection is
        // left as it was.
        for (int i = 0; i < ledgers.getCount(); i++) {
            if ("Rent".equals(((com.talvoria.justbilling.businessobjects.SpinnerData) ledgers.getItemAtPosition(i)).getDisplay())) ledgers.setSelection(i);
        }
        ((EffiaEditText) OnScreen.check(form.findViewById(R.id.edt_expense_payment_to))).setText("Power company");
        ((EffiaEditText) OnScreen.check(form.findViewById(R.id.edt_expense_amount))).setText("120");
        ((EffiaEditText) OnScreen.check(form.findViewById(R.id.edt_expense_details))).setText("December bill");
        ((EffiaEditText) OnScreen.check(form.findViewById(R.id.edt_reference_doc_date))).setText("01-12-2025");
        OnScreen.tap(form.findViewById(R.id.rl_save));
        HistoryFixture.idle();
        // The payment screen started by the save is opened, cash chosen, 120 keyed and paid with
        // the PaymentActivityTest helpers.
        com.talvoria.justbilling.transaction.payment.PaymentActivity pay = com.talvoria.justbilling.transaction.payment.PaymentActivityTest.open(shadowOf(expenses).getNextStartedActivity());
        View sheet = com.talvoria.justbilling.transaction.payment.PaymentActivityTest.tapMode(pay, "CASH");
        com.talvoria.justbilling.transaction.payment.PaymentActivityTest.keys(sheet, "120");
        OnScreen.tap(com.talvoria.justbilling.transaction.payment.PaymentActivityTest.ok(pay, sheet).findViewById(R.id.btnPay));
        // The stored reference date must be the date typed in the form, not the expense date.
        assertEquals("2025-12-01", com.talvoria.justbilling.business_logic.BL_Common.getValue("SELECT date(RefDocumentDate) FROM ACC_OperatingExpenses", null));
    }

    /** The photo's Delete button shows its word under it, and the word goes with the button once the photo is deleted; the photo holder carries its word. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theExpensePhotosDeleteWordGoesWithItsButton() {
        Context app = HistoryFixture.seed();
        // With the camera permission granted, touching the photo holder starts the camera request
        // that the test answers below.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        ExpensesActivity screen = Robolectric.buildActivity(ExpensesActivity.class, new Intent(app, ExpensesActivity.class).putExtra("openNew", true)).setup().visible().get();
        HistoryFixture.idle();
        assertEquals("Photo", OnScreen.wordUnder(screen.findViewById(R.id.img_expense)));
        OnScreen.touch(screen.findViewById(R.id.img_expense));
        // The answer to the camera request is a successful result holding an 8×8 bitmap in its
        // "data" extra, which fills the photo and shows its Delete button.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        View delete = screen.findViewById(R.id.imgDelete);
        assertEquals("Delete", OnScreen.wordUnder(delete));
        // Deleting asks for confirmation; once confirmed, the button's parent, which holds the
        // Delete word too, is no longer shown.
        OnScreen.touch(delete);
        HistoryFixture.press(R.id.fbPositive);
        assertFalse(((View) delete.getParent()).isShown());
    }

    @Test
    public void theGoodsReceivedHistoryListsAStoredReceipt() {
        Context app = HistoryFixture.seed();
        // The signed-in branch is stored under its own ID so the receipt can name it.
        Map<String, String> branch = new HashMap<>();     // this branch, as the data download stores it
        branch.put("UserOrgBranchID", String.valueOf(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt()));
        branch.put("BranchName", "Main branch");
        DBOperations.storeData(app, "UMX_UserOrgBranches", branch, null);
        Map<String, String> sender = new HashMap<>();    // the branch that sent the transfer
        sender.put("UserOrgBranchID", "77");
        sender.put("BranchName", "Warehouse");
        DBOperations.storeData(app, "UMX_UserOrgBranches", sender, null);
        // Transfer TOUT-9 from branch 77 has one line, TOL-9, of 5 × 10 = 50, which matches its
        // SubTotal and NetPayable.
        Map<String, String> transfer = new HashMap<>();
        transfer.put("TransferOrderNo", "TOUT-9");
        transfer.put("UserOrgBranchID", "77");
        transfer.put("SubTotal", "50");
        transfer.put("NetPayable", "50");
        DBOperations.storeData(app, "PUR_TransferOuts", transfer, null);
        Map<String, String> line = new HashMap<>();
        line.put("TransferOutLineID", "TOL-9");
        line.put("TransferOrderNo", "TOUT-9");
        line.put("ProductCode", "P-TEA");
        line.put("Quantity", "5");
        line.put("UnitPrice", "10");
        DBOperations.storeData(app, "PUR_TransferOutLines", line, null);
        // All 5 sent units of TOL-9 are marked received, and the receipt is made from that
        // one-line list.
        VU_PUR_PendingTransferOutLines received = new VU_PUR_PendingTransferOutLines();
        received.setTransferOutLineID("TOL-9");
        received.setQuantity(5);
        MethodReturn grn = BL_PUR_Management.createGRN(app, "TOUT-9", null, new ArrayList<>(Collections.singletonList(received)), null, null);
        assertTrue(grn.getIsSuccess());

        GoodsReceivedActivity activity = Robolectric.buildActivity(GoodsReceivedActivity.class, new Intent(app, GoodsReceivedActivity.class)).setup().get();
        HistoryFixture.idle();
        RecyclerView list = activity.findViewById(R.id.rcv_grn);
        // The goods-received history shows one row whose header is the new receipt's primary key.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(grn.getPrimaryKey(), HistoryFixture.rowText(list, 0, R.id.txt_header));
    }
}

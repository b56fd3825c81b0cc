/*
 * Robolectric tests for local purchases, driven through the same screens a user walks.
 * openFromDrawer resets the shared cart to purchase mode and opens the purchase list.
 * startPurchase goes from Add through the entry dialog to the billing screen, add taps a product
 * tile and sets its quantity in the editor, and pay walks the cart and payment screens to the
 * preview. Robolectric records started activities without launching them, so each hop builds the
 * next activity from shadowOf(...).getNextStartedActivity(). pay keeps the last preview intent in
 * lastPreview so tests can open it. The tests check stored invoice rows, stock, the home profit,
 * recall from history and printing.
 */
package com.talvoria.justbilling.transaction.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.transaction.purchase_invoice.PurchaseInvoiceActivity;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.testsupport.OnScreen;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import com.talvoria.justbilling.transaction.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PurchaseInvoiceTest {

    /** The drawer's local-purchase entry. */
    private static PurchaseInvoiceActivity openFromDrawer(Context app) {
        // The cart is shared through ObjectHolder, so it is cleared and put in PURCHASEINVOICE
        // mode before the screen is built.
        ObjectHolder.clearCart(app);
        ObjectHolder.getCart(app).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);
        PurchaseInvoiceActivity screen = Robolectric.buildActivity(PurchaseInvoiceActivity.class,
                new Intent(app, PurchaseInvoiceActivity.class).putExtra("IsLocalPurchase", true)).setup().get();
        PurchaseSeed.idle();
        return screen;
    }

    /** Add → the entry dialog with the supplier picked → process → the billing screen it starts. */
    static BillingActivity startPurchase(PurchaseInvoiceActivity screen) {
        PurchaseSeed.later();
        screen.findViewById(R.id.btn_add).performClick();
        PurchaseSeed.idle();
        // The entry dialog is found by its fragment tag. Its form is the fragment's own view, or,
        // when that is null, the dialog window's root reached through ll_root. Only the reference
        // is typed; the supplier is whatever the dialog already has.
        DialogFragment entry = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PurchaseInvoiceEntry");
        View form = entry.getView() != null ? entry.getView() : entry.getDialog().findViewById(R.id.ll_root).getRootView();
        ((EffiaEditText) form.findViewById(R.id.edt_ref_no)).setText("REF-7");
        form.findViewById(R.id.btn_process).performClick();
        PurchaseSeed.idle();
        // Process must start BillingActivity; that activity is then built from the recorded
        // intent.
        Intent billing = shadowOf(screen).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, billing).setup().get();
        PurchaseSeed.idle();
        return activity;
    }

    /**
     * Finds the tile by its shown product code among the grid's attached children only, so a tile
     * not laid out ends in "no tile for". It taps the tile, then sets the quantity in the editor
     * the tap opens.
     */
    static void add(BillingActivity billing, String code, String quantity) {
        PurchaseSeed.later();
        androidx.recyclerview.widget.RecyclerView grid = billing.findViewById(R.id.rcv_billing_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (code.contentEquals(((android.widget.TextView) tile.findViewById(R.id.txt_product_code)).getText())) {
                // The tap lands on the tile's centre in grid coordinates. For example, a tile with
                // left 0 and width 120 gets x = 60.
                float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
                long now = android.os.SystemClock.uptimeMillis();
                // ACTION_DOWN followed by ACTION_UP 50 ms later at the same point makes a tap that
                // passes through the grid's own touch handling, unlike performClick on the tile.
                grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                PurchaseSeed.idle();
                Intent edit = shadowOf(billing).getNextStartedActivity();
                // A tap that started no activity fails here with the product code, not later on a
                // null intent.
                if (edit == null) throw new AssertionError("the tap on " + code + " opened no editor");
                BillingProductEditActivity editor = Robolectric.buildActivity(BillingProductEditActivity.class, edit).setup().get();
                PurchaseSeed.idle();
                ((EditText) editor.findViewById(R.id.edtQty)).setText(quantity);
                // Update applies the typed quantity; the return stops the scan at the first
                // matching tile.
                editor.findViewById(R.id.btn_update).performClick();
                PurchaseSeed.idle();
                return;
            }
        }
        throw new AssertionError("no tile for " + code);
    }

    /** Billing → cart → payment: cash of the given amount, the rest on account when short; returns the stored invoice number. */
    static String buy(Context app, String code, String quantity, String cash) {
        // The purchase starts fresh from the drawer entry, so the cart holds only this product.
        BillingActivity billing = startPurchase(openFromDrawer(app));
        add(billing, code, quantity);
        return pay(billing, cash, null);
    }

    /** Cart → payment: cash of the given amount, the rest on account when short (the balance shown first goes in balance[0]). */
    static Intent lastPreview;

    /**
     * Reads the balance shown on the first payment screen before any cash is entered. It then pays
     * the tendered cash and adds on-account when the cash falls short, and returns the preview's
     * invoice number.
     */
    static String pay(BillingActivity billing, String cash, String[] balance) {
        PurchaseSeed.later();
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        PurchaseSeed.idle();
        BillingCartDetailActivity cart = Robolectric.buildActivity(BillingCartDetailActivity.class, shadowOf(billing).getNextStartedActivity()).setup().get();
        PurchaseSeed.idle();
        cart.findViewById(R.id.rl_checkout).performClick();
        PurchaseSeed.idle();
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        PurchaseSeed.idle();
        // The balance is captured only when the caller passes an array.
        if (balance != null) balance[0] = ((TextView) payment.findViewById(R.id.tvBalanceDue)).getText().toString();
        mode(payment, "CASH");
        // Picking CASH shows the PaymentModeEdit sheet, found by tag, where the tendered amount is
        // typed.
        View sheet = payment.getSupportFragmentManager().findFragmentByTag("PaymentModeEdit").getView();
        View tendered = sheet.findViewById(R.id.edt_tendered_amount);
        // The tendered field may be either the custom EffiaEditText or a plain EditText, and both
        // are handled.
        if (tendered instanceof EffiaEditText) ((EffiaEditText) tendered).setText(cash);
        else ((EditText) tendered).setText(cash);
        sheet.findViewById(R.id.kb_ok).performClick();
        PurchaseSeed.idle();
        // OK on the sheet starts a new PaymentActivity, and the rest of the flow runs on that one.
        PaymentActivity after = Robolectric.buildActivity(PaymentActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
        PurchaseSeed.idle();
        // Adds on-account only when the net receivable exceeds the cash. 3 tea at 40 is 120: cash
        // 50 gives 120 > 50, so ONACCOUNT is picked, while cash 120 compares equal and is left
        // alone.
        if (ObjectHolder.getCart(after).getNetReceivable().compareTo(new java.math.BigDecimal(cash)) > 0) mode(after, "ONACCOUNT");
        after.findViewById(R.id.btnPay).performClick();
        PurchaseSeed.idle();
        Intent preview = shadowOf(after).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Kept in a static field so a test can build the preview after buy or pay has returned.
        lastPreview = preview;
        return preview.getStringExtra("INVOICENO");
    }

    private static void mode(PaymentActivity payment, String code) {
        // Walks every generated payment mode and clicks each one whose code matches, with a null
        // view. An unknown code clicks nothing.
        for (ACC_PaymentMode mode : DynamicControlHelper.generatePaymentModes(payment)) {
            if (code.equals(mode.getPaymentModeCode())) payment.processPaymentTypeClick(null, mode);
        }
        PurchaseSeed.idle();
    }

    /** On a phone: the entry dialog's Cancel is on screen, says so, and leads back home. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theEntryDialogsCancelIsOnScreenAndLeadsHome() {
        Context app = PurchaseSeed.shop();
        PurchaseInvoiceActivity screen = openFromDrawer(app);
        PurchaseSeed.later();
        screen.findViewById(R.id.btn_add).performClick();
        PurchaseSeed.idle();
        DialogFragment entry = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PurchaseInvoiceEntry");
        View cancel = entry.getDialog().findViewById(R.id.btn_cancel);
        // Cancel's content description must be the localized cancel string.
        assertEquals(app.getString(R.string.cancel), cancel.getContentDescription().toString());
        OnScreen.tap(cancel);
        assertEquals(AppHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Supplier and reference in the entry dialog, tea bought at its purchase price, paid in cash: the invoice, its line, the stock and the preview with its cash line. */
    @Test
    public void aPaidPurchaseIsStoredWithItsLineAndRaisesTheStock() {
        Context app = PurchaseSeed.shop();
        // 3 tea at 40 costs 120 and is paid in full, so NetPayable is 120 and stock goes from 10
        // to 13.
        String invoiceNo = buy(app, "TEA", "3", "120");
        assertEquals("SUP-1:REF-7:120.0", PurchaseSeed.value("SELECT SupplierID||':'||SupplierReferenceNo||':'||NetPayable FROM PUR_PurchaseInvoices WHERE PurchaseInvoiceNo = '" + invoiceNo + "'"));
        assertEquals("TEA:3.0:40.0", PurchaseSeed.value("SELECT ProductCode||':'||Quantity||':'||UnitPrice FROM PUR_PurchaseInvoiceLines"));
        assertEquals("13", PurchaseSeed.stock("TEA"));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, lastPreview).setup().get();
        PurchaseSeed.idle();
        assertEquals("Purchase# " + invoiceNo, OnScreen.check((TextView) preview.findViewById(R.id.tvInvoiceNumber)).getText().toString());
        OnScreen.check(((RecyclerView) preview.findViewById(R.id.rvSoldItemsListAdapter)).getChildAt(0));
        // All but digits, the dot and the rupee sign are stripped, so spacing and grouping in the
        // total don't matter.
        assertEquals("₹120.00", OnScreen.check((TextView) preview.findViewById(R.id.tvTotal)).getText().toString().replaceAll("[^0-9.₹]", ""));
        View payment = ((RecyclerView) preview.findViewById(R.id.rvPayments)).getChildAt(0);
        assertEquals("Paid cash", OnScreen.check((TextView) payment.findViewById(R.id.txt_breakup_mode)).getText().toString().trim());
        OnScreen.check(preview.findViewById(R.id.rlShare));
        OnScreen.check(preview.findViewById(R.id.rlNext));
    }

    /** A paid purchase is taken off the home screen's profit. */
    @Test
    public void theHomeProfitCountsAPaidPurchase() {
        Context app = PurchaseSeed.shop();
        // With only this purchase booked, the home profit is the negative of its 120.
        buy(app, "TEA", "3", "120");
        com.talvoria.justbilling.home.AppHome home = Robolectric.buildActivity(com.talvoria.justbilling.home.AppHome.class).setup().get();
        PurchaseSeed.idle();
        OnScreen.tap(home.findViewById(R.id.refresh_icon));
        PurchaseSeed.idle();
        // The text is read after tapping refresh, so the figure comes from the refreshed data.
        assertEquals("₹ -120", OnScreen.check((TextView) home.findViewById(R.id.txt_profit)).getText().toString());
    }

    /** The history lists the purchase and shows it; one left partly due offers the recall, which opens its lines for editing. */
    @Test
    public void theHistoryShowsAPurchaseAndRecallsADueOneForEditing() {
        Context app = PurchaseSeed.shop();
        // Cash 50 against 120 leaves 70 on account, which is the due case that offers recall.
        String invoiceNo = buy(app, "TEA", "3", "50");
        PurchaseInvoiceActivity history = openFromDrawer(app);
        RecyclerView list = history.findViewById(R.id.rcv_order);
        assertEquals(1, list.getAdapter().getItemCount());
        // Row 0 is created and bound by hand through the adapter, so the check does not depend on
        // layout placing it.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(invoiceNo, ((TextView) row.itemView.findViewById(R.id.txt_bill_number)).getText().toString());
        assertEquals("Leaf Traders", ((TextView) row.itemView.findViewById(R.id.txt_customer_name)).getText().toString());
        assertEquals(invoiceNo, history.getPurchaseInvoiceNumber());
        // btn_two is the recall button, visible because the purchase is still partly due.
        assertEquals(View.VISIBLE, history.findViewById(R.id.btn_two).getVisibility());
        history.findViewById(R.id.btn_two).performClick();
        PurchaseSeed.idle();
        Intent recall = shadowOf(history).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), recall.getComponent().getClassName());
        // The recall intent names the purchase to reopen in PURCHASEINVOICENO.
        assertEquals(invoiceNo, recall.getStringExtra("PURCHASEINVOICENO"));
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, recall).setup().get();
        PurchaseSeed.idle();
        assertEquals(Enumerators.BillingScreenMode.PURCHASEINVOICE, ObjectHolder.getCart(billing).getBillingScreenMode());
        assertEquals(invoiceNo, ObjectHolder.getCart(billing).getPurchaseInvoiceNo());
        // The recalled cart holds the one stored line, TEA at its saved quantity 3.
        assertEquals(1, ObjectHolder.getCart(billing).getLstProducts().size());
        assertEquals("TEA", ObjectHolder.getCart(billing).getLstProducts().get(0).getProductCode());
        assertEquals(3.0, ObjectHolder.getCart(billing).getLstProducts().get(0).getQuantity(), 0.001);
    }

    /** A partly paid purchase, Next on its preview, recalled by the history detail's captioned button, raised 3 → 5 and saved again: one line, stock up by 5, balance due the new total less the cash paid. */
    @Test
    public void aRecalledPurchaseSavedAgainBooksItsStockOnce() {
        Context app = PurchaseSeed.shop();
        // Again 50 of 120 paid, leaving the purchase due so that recall is offered.
        String invoiceNo = buy(app, "TEA", "3", "50");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, lastPreview).setup().get();
        PurchaseSeed.idle();
        // Next on the preview leads to the purchase history, built from the recorded intent.
        OnScreen.tap(preview.findViewById(R.id.rlNext));
        PurchaseInvoiceActivity history = Robolectric.buildActivity(PurchaseInvoiceActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        PurchaseSeed.idle();
        // Tapping the row opens its detail, whose second button is captioned Recall while the
        // first is hidden.
        com.talvoria.justbilling.transaction.gas.FuelSaleTest.tapRow(history.findViewById(R.id.rcv_order), 0);
        assertEquals("Recall", OnScreen.check((TextView) history.findViewById(R.id.tvTwo)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.btn_one).getVisibility());
        OnScreen.tap(history.findViewById(R.id.btn_two));
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        PurchaseSeed.idle();
        // The recalled TEA line is set to 5, not added to: the cart still holds a single line.
        add(billing, "TEA", "5");
        String[] balance = new String[1];
        // Saving returns the same invoice number, so the recall updates the purchase, not a new
        // one. The first balance shown is 5 × 40 − 50 paid = 150.
        assertEquals(invoiceNo, pay(billing, "150", balance));
        assertEquals("Balance due ₹150.00", balance[0]);
        // One line of quantity 5, and stock 10 + 5 = 15, not 18: the first 3 are not booked a
        // second time.
        assertEquals("1:5.0", PurchaseSeed.value("SELECT COUNT(*)||':'||SUM(Quantity) FROM PUR_PurchaseInvoiceLines"));
        assertEquals("15", PurchaseSeed.stock("TEA"));
    }

    /** The shown purchase is printed from the history's toolbar on the configured printer. */
    @Test
    public void theHistoryPrintsTheShownPurchase() {
        Context app = PurchaseSeed.shop();
        com.talvoria.justbilling.orm.SYS_ApplicationPreference printer = new com.talvoria.justbilling.orm.SYS_ApplicationPreference();
        // The printer type is saved before the purchase, so the history's print uses the PT7003
        // path.
        printer.setParameterCode("PRINTERTYPE");
        printer.setParameterValue(Enumerators.PrinterType.PT7003.name());
        com.talvoria.justbilling.business_logic.BL_APP_Management.saveAppSetting(app, java.util.Collections.singletonList(printer), null);
        String invoiceNo = buy(app, "TEA", "3", "120");
        PurchaseInvoiceActivity history = openFromDrawer(app);
        com.talvoria.justbilling.transaction.gas.FuelSaleTest.tapRow(history.findViewById(R.id.rcv_order), 0);
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) history.findViewById(R.id.toolbar_purchase_invoice)).getMenu();
        org.junit.Assert.assertTrue(menu.findItem(R.id.item_print).isVisible());

        // SENT is emptied so the check below sees only this print's output.
        android.pt.printer.Printer.SENT.clear();
        shadowOf(history).clickMenuItem(R.id.item_print);
        // Waits until the printer has received something before reading it.
        com.talvoria.justbilling.home.Screens.await(() -> !android.pt.printer.Printer.SENT.isEmpty());
        String sent = String.join("\n", android.pt.printer.Printer.SENT);
        // The (?s) flag lets the dots span newlines. The text must hold the purchase number line
        // and "Grand Total:" followed by spaces, 120.00 and a line end.
        org.junit.Assert.assertTrue(sent, sent.contains("Purchase No: " + invoiceNo + "\n") && sent.matches("(?s).*Grand Total:\\s+120\\.00\n.*"));
    }
}

/*
 * Tests paying off the dues of customers and suppliers. Most of the tests set up a cloud install
 * whose background tasks run inline. They seed unpaid invoices in the backend store and the party
 * locally with a matching web id, then pay in cash through the payment screen's cash sheet. Each
 * test then reads the toast, the balance line and the backend rows' TotalPaid or BalanceAmount,
 * which show how the money was spread over the invoices. One test instead makes an 80.00
 * on-account sale on a non-cloud install and collects it from the customer screen. Two tests
 * settle a due from part of an advance through the advance masters.
 */
package com.talvoria.justbilling.transaction.dues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.DynamicControlHelper;

import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_ACC_Management;
import com.talvoria.justbilling.masters.advance_paid.AdvancePaidMasterActivity;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.masters.advance_received.AdvanceReceivedMasterActivity;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.transaction.payment.PaymentCart;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/** Due payments of a cloud install: the payment screen as the customer and supplier masters open it. */
@RunWith(RobolectricTestRunner.class)
public class DuePaymentTest {

    /**
     * The server is fetched first and returned so that callers can seed its store. The cloud flag
     * sends payments to it, and the inline executor lets each upload finish within the click that
     * starts it.
     */
    private static BackendServer cloudInstall() {
        BackendServer server = Backend.server();
        RegisteredInstall.seed();
        JustBillingApplication.getJbContext().setCloud(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    /** An invoice of the party as the cloud holds it. */
    private static Store.Row invoice(BackendServer server, String table, String partyField, String party, String totalField, int total) {
        // An invoice starts with TotalPaid 0, so whatever the test later reads there is exactly
        // what the payment set against that invoice.
        JsonObject invoice = new JsonObject();
        invoice.addProperty(partyField, party);
        invoice.addProperty(totalField, total);
        invoice.addProperty("TotalPaid", 0);
        // Returns the stored row itself, whose flat view the tests read after paying to see the
        // amounts written back.
        return server.store().add(table, new JsonObject(), invoice, null);
    }

    /** A customer as the cloud download stores it here, with its current due; returns its id. */
    private static String customer(int webId, int due) throws Exception {
        // Only webId ties this local customer to the backend invoices, whose WebCustomerID is the
        // same number as text, for example 7 and "7".
        CRM_Customer customer = new CRM_Customer();
        customer.setFirstName("Asha");
        customer.setMobile("9811122233");
        customer.setBusinessType(Enumerators.BusinessType.B2C.getValue());
        customer.setActive(true);
        customer.setWebCustomerID(webId);
        // The current due is what the payment screen starts from: 150 here becomes a balance of 30
        // after paying 120.
        customer.setCurrentDue(BigDecimal.valueOf(due));
        // The new primary key is returned as text because the payment screen takes it as the
        // CUSTOMERID string extra.
        return String.valueOf(BL_CRM_Management.saveCustomer(RuntimeEnvironment.getApplication(), customer, null, true, true, null).getPrimaryKey());
    }

    /** A supplier as the cloud download stores it here, with its current due; returns its id. */
    private static String supplier(int webId, int due) throws Exception {
        PUR_Supplier supplier = new PUR_Supplier();
        supplier.setOrganization("Grain Traders");
        supplier.setPhone("9822233344");
        // As with customers, the web id matches the WebSupplierID of the purchase invoices seeded
        // in the backend.
        supplier.setWebSupplierID(webId);
        supplier.setCurrentDue(BigDecimal.valueOf(due));
        return String.valueOf(BL_PUR_Management.saveSupplier(RuntimeEnvironment.getApplication(), supplier, true, null, true).getPrimaryKey());
    }

    /** Opens the payment screen with the caller's extras, pays the amount in cash through the cash sheet and presses pay. */
    private static PaymentActivity payCash(String idExtra, String id, String amount) {
        // The id goes under the key the caller names, so one helper serves both CUSTOMERID and
        // SUPPLIERID.
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra(idExtra, id).putExtra("CLEAR", true)).setup().get();
        // Of the generated modes only the one coded CASH is clicked, which opens the amount sheet
        // for it.
        for (ACC_PaymentMode mode : DynamicControlHelper.generatePaymentModes(screen)) {
            if ("CASH".equals(mode.getPaymentModeCode())) screen.processPaymentTypeClick(null, mode);
        }
        // Idling lets the sheet fragment, tagged PaymentModeEdit, be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("PaymentModeEdit");
        View view = sheet.getView().findViewById(R.id.edt_tendered_amount);
        // The tendered-amount field may be the app's own edit text or a plain EditText, and either
        // way the amount is typed into it.
        if (view instanceof EffiaEditText) ((EffiaEditText) view).setText(amount);
        else ((android.widget.EditText) view).setText(amount);
        sheet.getView().findViewById(R.id.kb_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet's OK may start a fresh payment screen. If it did, that screen is built and
        // paid, otherwise the first one is.
        Intent next = shadowOf(screen).getNextStartedActivity();
        PaymentActivity after = next == null ? screen : Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        after.findViewById(R.id.btnPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the screen on which pay was pressed, so the tests read its toast, balance line
        // and finishing state.
        return after;
    }

    /** The payment screen's balance line for what is left of the due. */
    private static String balanceDue(PaymentActivity screen, int left) {
        // Builds the label, one space and the formatted currency amount, for example the label
        // followed by the currency form of 30.
        return screen.getString(R.string.balance_due) + " " + com.talvoria.justbilling.util.ValueFormatter.convertToCurrencyString(screen, BigDecimal.valueOf(left));
    }

    @Test
    public void aCustomersCashPaymentIsSetOffAgainstTheirInvoicesInTheCloud() throws Exception {
        BackendServer server = cloudInstall();
        // The customer's due of 150 equals the two invoices below, 100 + 50.
        String id = customer(7, 150);
        Store.Row older = invoice(server, "SAL_SalesInvoices", "WebCustomerID", "7", "NetReceivable", 100);
        Store.Row newer = invoice(server, "SAL_SalesInvoices", "WebCustomerID", "7", "NetReceivable", 50);

        PaymentActivity screen = payCash("CUSTOMERID", id, "120");

        assertEquals(screen.getString(R.string.msg_pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals(balanceDue(screen, 30), ((android.widget.TextView) screen.findViewById(R.id.tvBalanceDue)).getText().toString());
        assertTrue(screen.isFinishing());
        // The 120 paid fills the older invoice's 100 first and puts only the remaining 20 on the
        // newer one, so payments are set off in the order the invoices were added.
        assertEquals(100, older.flat.get("TotalPaid").getAsInt());
        assertEquals(20, newer.flat.get("TotalPaid").getAsInt());
    }

    /**
     * A sale of 80.00 on account on an install that is not cloud is the due the customer screen
     * shows and its pay-due button opens the payment for; cash paid there is booked on the
     * invoice, which is completed once paid in full.
     */
    /** The row of the customers list that shows the name. */
    private static View row(androidx.recyclerview.widget.RecyclerView list, String name) {
        // Rows without a mainView are skipped, and a name shown nowhere fails the test rather than
        // returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.mainView);
            if (row != null && name.equals(((TextView) row.findViewById(R.id.txt_customer_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row shows " + name);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSaleOnAccountIsTheDueTheCustomerScreenCollects() throws Exception {
        Backend.server();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Makes a cart of two items at 40.00 each, so the sale below is the 80.00 the customer
        // screen must then show as due.
        android.content.Context app = PaymentCart.cartOf("40.00", 2);
        CustomerActivity customers = Robolectric.buildActivity(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue())).setup().get();
        shadowOf(customers).clickMenuItem(R.id.action_add);
        ((EffiaEditText) customers.findViewById(R.id.edt_first_name)).setText("Asha");
        ((EffiaEditText) customers.findViewById(R.id.edt_customer_phone)).setText("9811122233");
        shadowOf(customers).clickMenuItem(R.id.action_customer_save_icon);
        // Takes the first customer that the search for the new name returns, which is the one just
        // saved.
        VU_CRM_Customer customer = customers.getCustomers("Asha", 10, 0).get(0);
        // Putting the customer on the cart charges the on-account sale to them.
        ObjectHolder.getCart(app).setCustomer(customer, null, false);
        PaymentActivity sale = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("from", "Billing")).setup().get();
        for (ACC_PaymentMode mode : DynamicControlHelper.generatePaymentModes(sale)) {
            // On account leaves the whole 80.00 unpaid, which turns it into the customer's due.
            if ("ONACCOUNT".equals(mode.getPaymentModeCode())) sale.processPaymentTypeClick(null, mode);
        }
        sale.findViewById(R.id.btnPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The customer screen is opened again so that its list and due reflect the sale.
        customers = Robolectric.buildActivity(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));      // the list takes a tap 1.5 s after the last (and none in its first 3 s)
        OnScreen.tap(row(customers.findViewById(R.id.rcv_customer), "Asha"));
        assertTrue(OnScreen.check((TextView) customers.findViewById(R.id.txt_current_due)).getText().toString().contains("80.00"));
        OnScreen.tap(customers.findViewById(R.id.btn_pay_customer_due));
        Intent collect = shadowOf(customers).getNextStartedActivity();
        // The pay-due button passes the customer under CUSTOMERID, the same key payCash uses, so
        // the next step reproduces what that button opens.
        assertEquals(customer.getCustomerID(), collect.getStringExtra("CUSTOMERID"));
        PaymentActivity due = Robolectric.buildActivity(PaymentActivity.class, collect).setup().get();
        assertTrue(((TextView) due.findViewById(R.id.tvBalanceDue)).getText().toString().contains("80.00"));

        due = payCash("CUSTOMERID", customer.getCustomerID(), "50");
        assertEquals(due.getString(R.string.msg_pay_success), ShadowToast.getTextOfLatestToast());
        // Paying 50 of the 80.00 due leaves 30 in the customer's payment history.
        assertEquals(0, BigDecimal.valueOf(30).compareTo(customers.getPaymentHistory().getTotalDueAmount()));
        payCash("CUSTOMERID", customer.getCustomerID(), "30");
        assertEquals(0, BigDecimal.ZERO.compareTo(customers.getPaymentHistory().getTotalDueAmount()));
        // After the last 30 nothing is due, and the invoice's status moves to
        // payment-done-completed.
        assertEquals("SAL_SalesInvoices.PaymentDoneCompleted", com.talvoria.justbilling.business_logic.BL_SAL_Management
                .getSalesInvoicebyCustomerID(app, customer.getCustomerID()).get(0).getStatusCode());
    }

    @Test
    public void aCashPaymentToASupplierIsSetOffAgainstTheirPurchaseInvoicesInTheCloud() throws Exception {
        BackendServer server = cloudInstall();
        String id = supplier(9, 80);
        // The one bill equals the supplier's whole due of 80.
        Store.Row bill = invoice(server, "PUR_PurchaseInvoices", "WebSupplierID", "9", "NetPayable", 80);

        PaymentActivity screen = payCash("SUPPLIERID", id, "50");

        assertEquals(screen.getString(R.string.msg_pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals(balanceDue(screen, 30), ((android.widget.TextView) screen.findViewById(R.id.tvBalanceDue)).getText().toString());
        // Paying 50 of that 80 puts all 50 on the single bill and leaves the balance line at 30.
        assertEquals(50, bill.flat.get("TotalPaid").getAsInt());
    }

    @Test
    public void aSuppliersDueIsSettledFromPartOfTheirAdvanceAndTheRestStaysOnIt() throws Exception {
        BackendServer server = cloudInstall();
        String id = supplier(9, 80);
        Store.Row bill = invoice(server, "PUR_PurchaseInvoices", "WebSupplierID", "9", "NetPayable", 80);
        // an uploaded advance of 100, as the cloud and this install both hold it
        JsonObject cloudAdvance = new JsonObject();
        cloudAdvance.addProperty("BalanceAmount", 100);
        // The id field name lets the store hand back the row's id, which the local advance below
        // records as its web id so the two copies are linked.
        Store.Row advanceRow = server.store().add("ACC_AdvancePaid", new JsonObject(), cloudAdvance, "WebAdvancePaidID");
        ACC_AdvancePaid advance = new ACC_AdvancePaid();
        advance.setAccountID(id);
        advance.setNetPayable(BigDecimal.valueOf(100));
        advance.setBalanceAmount(BigDecimal.valueOf(100));
        advance.setAdvanceDate(new java.util.Date());
        advance.setWebAdvancePaidID(advanceRow.id);
        BL_ACC_Management.saveAdvancePaid(advance, null);

        AdvancePaidMasterActivity screen = Robolectric.buildActivity(AdvancePaidMasterActivity.class,
                new Intent().putExtra("ADV_SUPPLIER_ID", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onItemClick(BL_ACC_Management.getVUAdvancePaid("AccountID = '" + id + "'", null).get(0));
        // Idles past the first seconds after boot, in which, as the billing tests note, dialog
        // buttons ignore taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        screen.findViewById(R.id.ll_due_settlement).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Confirms the settlement in the dialog that the due-settlement entry opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The 80 due is taken from the advance of 100, so the bill is fully paid and 20 is left
        // both in the cloud row and in the local advance.
        assertEquals(80, bill.flat.get("TotalPaid").getAsInt());
        assertEquals(20, advanceRow.flat.get("BalanceAmount").getAsInt());
        assertEquals(0, BigDecimal.valueOf(20).compareTo(BL_ACC_Management.getAdvancePaid("AccountID", id, null).getBalanceAmount()));
    }

    @Test
    public void aCustomersDueIsSettledFromPartOfTheirAdvanceAndTheRestStaysOnIt() throws Exception {
        BackendServer server = cloudInstall();
        // The due of 165 equals the one invoice, which the advance of 180 more than covers.
        String id = customer(7, 165);
        Store.Row bill = invoice(server, "SAL_SalesInvoices", "WebCustomerID", "7", "NetReceivable", 165);
        // the same invoice as the cloud download stores it here
        java.util.Map<String, String> local = new java.util.HashMap<>();
        // The local copy carries the invoice number, the local customer id, the amount and a
        // status marking it dispatched with payment still due.
        local.put("SalesInvoiceNo", "INV-1");
        local.put("CustomerID", id);
        local.put("NetReceivable", "165");
        local.put("StatusCode", "SAL_SalesInvoices.InvoiceDispatchedPaymentDue");
        com.talvoria.justbilling.database.DBOperations.storeData(RuntimeEnvironment.getApplication(), "SAL_SalesInvoices", local, null);
        // an uploaded advance of 180, as the cloud and this install both hold it
        JsonObject cloudAdvance = new JsonObject();
        cloudAdvance.addProperty("BalanceAmount", 180);
        Store.Row advanceRow = server.store().add("ACC_AdvanceReceived", new JsonObject(), cloudAdvance, "WebAdvanceReceivedID");
        ACC_AdvanceReceived advance = new ACC_AdvanceReceived();
        advance.setAccountID(id);
        advance.setNetReceivable(BigDecimal.valueOf(180));
        advance.setBalanceAmount(BigDecimal.valueOf(180));
        advance.setAdvanceDate(new java.util.Date());
        advance.setWebAdvanceReceivedID(advanceRow.id);
        BL_ACC_Management.saveAdvanceReceived(advance, null);

        AdvanceReceivedMasterActivity screen = Robolectric.buildActivity(AdvanceReceivedMasterActivity.class,
                new Intent().putExtra("ADV_CUSTOMER_ID", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Selects the customer's only advance, found by its account id, before settling the due
        // from it.
        screen.onItemClick(BL_ACC_Management.getVUAdvanceReceived("AccountID = '" + id + "'", null).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        screen.findViewById(R.id.ll_due_settlement).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // All 165 is paid from the 180 advance, leaving 15 on the advance both in the cloud row
        // and locally.
        assertEquals(165, bill.flat.get("TotalPaid").getAsInt());
        assertEquals(15, advanceRow.flat.get("BalanceAmount").getAsInt());
        assertEquals(0, BigDecimal.valueOf(15).compareTo(BL_ACC_Management.getAdvanceReceived("AccountID", id, null).getBalanceAmount()));
    }
}

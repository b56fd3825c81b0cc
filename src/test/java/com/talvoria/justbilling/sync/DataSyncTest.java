/*
 * Runs cloud sync end to end against the test back end. syncFromHome starts a sync by tapping the
 * company logo on AppHome with AsyncTasks inline. reinstall deletes the local database and goes
 * through splash and DataSyncActivity to download everything again. The tests then compare the
 * back-end store with local SQL read through local: row counts, web id fields matching store ids
 * (checked by stored), and whole-table snapshots taken before a reinstall and read again after it.
 * They cover masters, sales documents, expenses, dispatches and the SMS usage report.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.home.AppSplashScreen;
import com.talvoria.justbilling.masters.ProductMasterTest;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.CRM_BookingMaster;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.subscription.DataSyncActivity;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_OperatingExpense;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SAL_DeliveryNote;
import com.talvoria.justbilling.transaction.history.HistoryFixture;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import com.talvoria.justbilling.transaction.return_history.ReturnInwardActivity;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    /**
     * Appends each brand with a trailing ';', so no brands give "" and one brand gives "Sunrise;".
     */
    private static String brandNames() {
        StringBuilder names = new StringBuilder();
        for (Object b : BL_INV_Management.getVUProductBrands("1 = 1", null)) {
            names.append(((com.talvoria.justbilling.orm.VU_INV_ProductBrand) b).getBrand()).append(';');
        }
        return names.toString();
    }

    /**
     * Each call builds a new AppHome and taps its logo; the inline executor plus the looper idle
     * let the sync's chained tasks finish before the call returns.
     */
    private static void syncFromHome() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        home.findViewById(R.id.imgViewCompanyLogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncNowUploadsABrandAndDownloadsItAgainAfterClearData() {
        BackendServer server = Cloud.cloudInstall();
        INV_ProductBrand brand = new INV_ProductBrand();
        brand.setBrand("Sunrise");
        BL_INV_Management.saveProductBrand(brand, null);

        syncFromHome();
        List<Store.Row> stored = server.store().rows("INV_ProductBrands");
        assertEquals(1, stored.size());
        assertEquals("Sunrise", stored.get(0).flat.get("Brand").getAsString());

        // After clearData no local brand is left (the empty string checks this), so the brand seen
        // after the next sync must have come from the store.
        BL_APP_Management.clearData(org.robolectric.RuntimeEnvironment.getApplication(), null);
        assertEquals("", brandNames());
        syncFromHome();
        assertEquals("Sunrise;", brandNames());
    }

    private static String local(String sql) {
        // Returns the first column of the first row as a string; the snapshot queries below show
        // that an empty GROUP_CONCAT result comes back as null.
        return DBOperations.getExecuteScalar(RuntimeEnvironment.getApplication(), sql, null);
    }

    /**
     * For every stored row, asserts that its web id field holds the store's row id as text, so a
     * record uploaded without its id written back fails here; it returns the row count.
     */
    private static int stored(BackendServer server, String table, String webIdField) {
        List<Store.Row> rows = server.store().rows(table);
        for (Store.Row row : rows) assertEquals(String.valueOf(row.id), row.flat.get(webIdField).getAsString());
        return rows.size();
    }

    @Test
    public void whatTheFirstInstallSyncedComesBackOnceToASecondInstall() {
        BackendServer server = Cloud.server();
        ProductMasterTest.seedProduct();
        // Cloud mode is switched on directly after the product seeding, not through
        // Cloud.cloudInstall.
        com.talvoria.justbilling.application.JustBillingApplication.getJbContext().setCloud(true);
        // A product saved in the form's first category, the installed Delivery Charges
        ProductMasterTest.addProduct("Door delivery", "DLV1", null);
        COM_Department kitchen = new COM_Department();
        kitchen.setDepartment("Kitchen");
        BL_COM_Management.saveDepartment(kitchen, null);
        COM_TaxRateMaster gst = new COM_TaxRateMaster();
        gst.setTaxName("GST 5");
        gst.setTaxRate(5);
        gst.setActive(true);
        BL_COM_Management.saveTax(gst, null);
        CRM_BookingMaster booking = new CRM_BookingMaster();
        booking.setName("Mehta");
        booking.setNumberOfPax(4);
        booking.setBookingDate(new Date());
        BL_CRM_Management.saveBookingMaster(booking, null);
        SalesOrderDownloadTest.orderFromAnotherDevice(RuntimeEnvironment.getApplication());

        // Two syncs in a row: the counts below must still be one per master, so the second pass
        // must not upload the records again.
        syncFromHome();
        syncFromHome();
        // every master is in the cloud once, with its web id; the first install holds each once
        // Grocery and the two installed categories (packaging and delivery charges)
        assertEquals(3, stored(server, "INV_ProductCategories", "WebCategoryID"));
        assertEquals(2, server.store().rows("INV_Products").size());
        // DLV1 must keep the installed Delivery Charges category locally after syncing.
        assertEquals("Delivery Charges", local("SELECT c.Category FROM VU_INV_Products p JOIN INV_ProductCategories c ON c.CategoryID = p.CategoryID WHERE p.ProductCode = 'DLV1'"));
        assertEquals(1, stored(server, "COM_TaxRateMaster", "WebTaxID"));
        assertEquals(1, stored(server, "COM_Departments", "WebDepartmentID"));
        assertEquals(1, stored(server, "CRM_BookingMaster", "WebBookingMasterID"));
        assertEquals("1", local("SELECT COUNT(*) FROM COM_Departments"));
        // Counts only bookings whose date holds no 'T', so this passes only if the synced booking
        // date is stored without a T separator.
        assertEquals("1", local("SELECT COUNT(*) FROM CRM_BookingMaster WHERE BookingDate NOT LIKE '%T%'"));

        // From here every local read sees the freshly downloaded database, not the one the data
        // was entered in.
        reinstall();
        assertEquals("Y", local("SELECT Active FROM INV_Products WHERE ProductCode = 'RICE1'"));
        // the installed expense ledgers stay through the host's download
        assertEquals("4", local("SELECT COUNT(*) FROM ACC_ChartOfAccounts WHERE LedgerTypeCode = 'OPR'"));
        assertEquals("Grocery", local("SELECT c.Category FROM INV_Products p JOIN INV_ProductCategories c ON c.CategoryID = p.CategoryID WHERE p.ProductCode = 'RICE1'"));
        assertEquals("1", local("SELECT COUNT(*) FROM COM_Departments"));
        assertEquals("1", local("SELECT COUNT(*) FROM CRM_BookingMaster"));
        // The order from the other device comes back with its line product P-1 under ORD-2-1-7.
        assertEquals("P-1", local("SELECT ProductCode FROM SAL_SalesOrderLines WHERE SalesOrderNo = 'ORD-2-1-7'"));
    }

    /** The second install: a new database on the same account, downloaded on the re-install path (splash, data sync). */
    private static void reinstall() {
        // Deletes the app database named by CustomizationHelper.getDBName, so splash starts with
        // no local data on the same account.
        RegisteredInstall.startProcess().deleteDatabase(com.talvoria.justbilling.util.CustomizationHelper.getDBName());
        AppSplashScreen splash = Robolectric.buildActivity(AppSplashScreen.class).setup().get();
        android.content.Intent next = null;
        // Up to 50 rounds: wait up to 10 s for OkHttp threads to end, advance the main looper by 1
        // s, then check for a started activity; the loop stops at the first activity splash
        // starts.
        for (int i = 0; i < 50 && next == null; i++) {
            Cloud.awaitCalls();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(DataSyncActivity.class.getName(), next.getComponent().getClassName());
        // Building DataSyncActivity from the splash intent keeps its extras, and idling lets the
        // download run.
        Robolectric.buildActivity(DataSyncActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One cash breakup for the whole amount; the sale below passes "335.00" for two units at
     * 167.5.
     */
    private static Payment paidInCash(Cart cart, String amount) {
        Payment payment = new Payment(cart);
        PaymentBreakup cash = new PaymentBreakup(Enumerators.PaymentMode.CASH);
        cash.setAmount(new BigDecimal(amount));
        payment.getPaymentBreakup().add(cash);
        return payment;
    }

    @Test
    public void theShopsDocumentsComeBackWithTheirNumbersAndAmountsOnAReinstall() throws Exception {
        Cloud.cloudInstall();
        Context app = RuntimeEnvironment.getApplication();
        CRM_Customer asha = new CRM_Customer();
        asha.setFirstName("Asha");
        asha.setMobile("9811111111");
        asha.setBusinessType("B2C");
        // saveCustomer returns the new id, which is set on the object so the sale and the advance
        // link to Asha.
        asha.setCustomerID(BL_CRM_Management.saveCustomer(asha, new ArrayList<>(), new ArrayList<>(), null));
        Cart sale = HistoryFixture.cart("P-1", 2, 167.5);
        sale.setObjCustomer(asha);
        // Two units of P-1 at 167.5 give 335.00, paid fully in cash.
        String invoice = BL_SAL_Management.storeSalesInvoice(app, paidInCash(sale, "335.00"), false, null, false);
        Cart refund = new Cart();
        refund.setReturnAmount(new BigDecimal("35.00"));
        refund.setNetReceivable(new BigDecimal("35.00"));
        // A 35.00 return against that invoice, which the page check at the end expects as a Wallet
        // refund.
        BL_SAL_Management.processRefund(app, invoice, new Payment(refund), true, false, null);      // to Asha's wallet
        BL_SAL_Management.storeSalesQuotation(app, HistoryFixture.cart("P-1", 1, 50), null, false);
        SAL_DeliveryNote dispatch = new SAL_DeliveryNote();
        dispatch.setDueAmount(new BigDecimal("335.00"));
        BL_SAL_Management.storeDeliveryNote(app, dispatch, null);
        Cart advance = new Cart();
        advance.setObjCustomer(asha);
        BL_SAL_Management.storePaymentForAdvanceReceived(app, paidInCash(advance, "100.00"), null);
        ACC_OperatingExpense expense = new ACC_OperatingExpense();
        expense.setPaymentTo("Power company");
        expense.setExpenseAmount(new BigDecimal("120.00"));
        expense.setNetPayable(new BigDecimal("120.00"));
        BL_FRM_Management.storeOperatingExpenses(app, expense, null, null);
        // Each query folds a table into one string with GROUP_CONCAT, so one equality checks every
        // row's numbers, amounts and joined names; payment lines are sorted first so the order is
        // the same before and after.
        String[] documents = {
                "SELECT GROUP_CONCAT(i.SalesInvoiceNo || ' ' || i.NetReceivable || ' ' || c.FirstName) FROM SAL_SalesInvoices i LEFT JOIN CRM_Customers c ON c.CustomerID = i.CustomerID",
                "SELECT GROUP_CONCAT(SalesInvoiceNo || ' ' || ProductCode || ' ' || Quantity || ' ' || LinePrice) FROM SAL_SalesInvoiceLines",
                "SELECT GROUP_CONCAT(VoucherNo || ' ' || TransactionTypeCode || ' ' || PaymentModeCode || ' ' || TransactionAmount) FROM "
                        + "(SELECT * FROM ACC_PaymentLines ORDER BY TransactionTypeCode, VoucherNo)",
                "SELECT GROUP_CONCAT(ReturnInwardNo || ' ' || NetPayable || ' ' || SalesInvoiceNo || ' ' || SUBSTR(CreatedDate, 1, 19)) FROM SAL_ReturnInwards",
                "SELECT GROUP_CONCAT(QuotationNo || ' ' || NetReceivable) FROM SAL_SalesQuotations",
                "SELECT GROUP_CONCAT(DispatchNo || ' ' || DueAmount) FROM SAL_DeliveryNotes",
                "SELECT GROUP_CONCAT(a.AdvanceReceivedID || ' ' || a.NetReceivable || ' ' || c.FirstName) FROM ACC_AdvanceReceived a LEFT JOIN CRM_Customers c ON c.CustomerID = a.AccountID",
                "SELECT GROUP_CONCAT(ExpenseVoucherNo || ' ' || NetPayable) FROM ACC_OperatingExpenses"};
        List<String> before = new ArrayList<>();
        // Snapshot of every document table, taken before any sync.
        for (String sql : documents) before.add(local(sql));

        // read before any splash set the app's locale (AM, later am); the stored date below catches the seconds
        String dated = ((android.widget.TextView) openReturn().findViewById(R.id.tvDateTimeMixed)).getText().toString();
        syncFromHome();
        reinstall();
        for (int i = 0; i < documents.length; i++) {
            // A null snapshot would mean the table was empty, so this makes sure each document was
            // created before the comparison counts.
            org.junit.Assert.assertNotNull(documents[i], before.get(i));
            assertEquals(documents[i], before.get(i), local(documents[i]));
        }
        // The drawer's return page shows the restored return with its own date, its invoice's customer and the wallet refund
        ReturnInwardActivity returns = openReturn();
        // Lower-casing both sides allows the AM/am difference while still requiring the same date
        // and time.
        assertEquals(dated.toLowerCase(), ((android.widget.TextView) OnScreen.check(returns.findViewById(R.id.tvDateTimeMixed))).getText().toString().toLowerCase());
        String page = shadowOf((WebView) returns.findViewById(R.id.wbv_report_viewer)).getLastLoadDataWithBaseURL().data;
        // With (?s) so dots span lines, the page must show Asha in a cell and, later, a Wallet
        // cell followed by a cell with at most one non-space sign before 35.00.
        org.junit.Assert.assertTrue(page, page.matches("(?s).*>Asha<.*>Wallet</td><td[^>]*>\\S?35\\.00<.*"));
    }

    /** Drawer Sales returns, a tap on the first return: its detail. */
    private static ReturnInwardActivity openReturn() {
        // The SalesReturnMenu extra set to T opens the screen as the drawer does.
        Intent drawer = new Intent(RuntimeEnvironment.getApplication(), ReturnInwardActivity.class).putExtra("SalesReturnMenu", "T");
        ReturnInwardActivity returns = Robolectric.buildActivity(ReturnInwardActivity.class, drawer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the detail of the first listed return, the only one created in these tests.
        HistoryFixture.tapRow(returns.findViewById(R.id.rcv_order), 0);
        return returns;
    }

    @Test
    public void syncNowSendsExpensesAndDispatchesAndMarksThemWithTheirWebNumbers() {
        BackendServer server = Cloud.cloudInstall();
        Context app = RuntimeEnvironment.getApplication();
        ACC_OperatingExpense expense = new ACC_OperatingExpense();
        expense.setPaymentTo("Power company");
        expense.setNetPayable(new BigDecimal("120.00"));
        // The result's primary key is the expense voucher number, used below to find the local
        // row.
        String voucher = String.valueOf(BL_FRM_Management.storeOperatingExpenses(app, expense, null, null).getPrimaryKey());
        SAL_DeliveryNote dispatch = new SAL_DeliveryNote();
        dispatch.setDueAmount(new BigDecimal("335.00"));
        // storeDeliveryNote returns the dispatch number, used below to find the local row.
        String dispatchNo = BL_SAL_Management.storeDeliveryNote(app, dispatch, null);

        syncFromHome();
        assertEquals(1, stored(server, "ACC_OperatingExpenses", "WebExpenseVoucherNo"));
        assertEquals(1, stored(server, "SAL_DeliveryNotes", "WebDispatchNo"));
        // The web number written back on the local expense must equal the store's id for it.
        assertEquals(String.valueOf(server.store().rows("ACC_OperatingExpenses").get(0).id),
                local("SELECT WebExpenseVoucherNo FROM ACC_OperatingExpenses WHERE ExpenseVoucherNo = '" + voucher + "'"));
        assertEquals(String.valueOf(server.store().rows("SAL_DeliveryNotes").get(0).id),
                local("SELECT WebDispatchNo FROM SAL_DeliveryNotes WHERE DispatchNo = '" + dispatchNo + "'"));
    }

    @Test
    public void syncNowReportsTheSmsSentAndStartsTheCountAgain() {
        BackendServer server = Cloud.cloudInstall();
        // Points the gateway at the test back end; with no sender id set here, the test checks
        // only the count and not the message.
        Cloud.preference("SMSGatewayURL", server.baseUrl() + "sms/send?to=@receivernumber&from=@senderid&msg=@msg");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        com.talvoria.justbilling.support.InviteFriendActivity invite = Robolectric.buildActivity(com.talvoria.justbilling.support.InviteFriendActivity.class).setup().get();
        ((android.widget.EditText) invite.findViewById(R.id.edt_phone_numbers)).setText("9876543210");
        invite.findViewById(R.id.btn_send_invite).performClick();
        // Waits until the app's SMS counter shows the one invite sent.
        com.talvoria.justbilling.home.Screens.await(() -> JustBillingApplication.getJbContext().getSMSCount() == 1);

        syncFromHome();
        assertEquals(1, server.store().rows("SMS_Consumed").size());
        // The report carries the count 1 and the type SMS_Transaction, read from its smsconsumed
        // and smstyp fields.
        assertEquals("1 SMS_Transaction", server.store().rows("SMS_Consumed").get(0).flat.get("smsconsumed").getAsString() + " "
                + server.store().rows("SMS_Consumed").get(0).flat.get("smstyp").getAsString());
        // Once the sync has reported it, the counter is back at 0.
        assertEquals(0, JustBillingApplication.getJbContext().getSMSCount());
    }
}

/*
 * Drives the billing flow from one tapped TEA through checkout to the customer entry screen, then
 * pays in cash and reads the stored invoice back from the database to see which customer it
 * carries. Each test first signs in through BillingSeed, which seeds the shop the flow bills from.
 * newCustomerScreen opens that screen on a fresh sale and is also used by PreviewShareTest;
 * customer saves a customer and returns its ID; paidCustomerID finishes the sale and returns the
 * invoice's CustomerID, so tests compare IDs rather than screen text.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.common.GenericSelectionActivity;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.transaction.history.HistoryFixture;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewCustomerTest {
    /** A new customer typed on the customer screen while billing is on the stored invoice; a number too short is refused. */
    @Test
    public void aNewCustomerGoesOntoTheInvoice() throws Exception {
        // This class has no @Before pointing storage, and the receipt at the end is shared as a
        // PDF, so the app's temp folder must be placed before anything writes to it.
        PreviewShareTest.storage();
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        // checkout returns the intent that opens the customer screen; onCustomerScreen takes it
        // with the new-customer row's id, and its result starts the entry activity.
        Intent customerScreen = InvoiceToPreviewTest.checkout(billing);
        BillingCustomerEntryActivity entry = Robolectric.buildActivity(BillingCustomerEntryActivity.class,
                InvoiceToPreviewTest.onCustomerScreen(customerScreen, R.id.rl_add_new_customer)).setup().get();
        // Idling the main looper runs the screen's queued work before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the other fields open below "Add more information", the cancel bar stays reachable
        OnScreen.tap(entry.findViewById(R.id.add_more_information));
        OnScreen.check(entry.findViewById(R.id.edt_customer_email));
        OnScreen.check(entry.findViewById(R.id.rl_cancel));
        OnScreen.tap(entry.findViewById(R.id.add_more_information));
        OnScreen.check((EffiaEditText) entry.findViewById(R.id.edt_customer_Name)).setText("Asha Rao");
        // Five digits; the save at 125 must leave the screen open, which is the refusal the
        // javadoc names.
        OnScreen.check((EffiaEditText) entry.findViewById(R.id.edtTxtCustomerMobileNo)).setText("98765");
        OnScreen.tap(entry.findViewById(R.id.rl_save));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(entry.isFinishing());

        ((EffiaEditText) entry.findViewById(R.id.edtTxtCustomerMobileNo)).setText("9876543210");
        OnScreen.tap(entry.findViewById(R.id.rl_save));
        shadowOf(Looper.getMainLooper()).idle();
        PreviewActivity preview = InvoiceToPreviewTest.payInCash(shadowOf(entry).getNextStartedActivity());
        // The query joins the invoice to its customer and glues FirstName, LastName and Mobile
        // with colons, so "Asha Rao" typed into the one name field is expected stored split into
        // first and last name.
        assertEquals("Asha:Rao:9876543210", BL_Common.getValue("SELECT c.FirstName||':'||c.LastName||':'||c.Mobile FROM SAL_SalesInvoices i"
                + " JOIN CRM_Customers c ON c.CustomerID = i.CustomerID WHERE i.SalesInvoiceNo = '" + preview.getIntent().getStringExtra("INVOICENO") + "'", null));
        // her A4 GST receipt names her and, she having no GSTIN, shows no GSTIN row
        PreviewShareTest.pickInvoiceTemplate("A4", 0);
        String written = PreviewShareTest.share(preview, preview.getIntent().getStringExtra("INVOICENO"));
        // The PDF text is the failure message, so a failing run prints what was written.
        assertTrue(written, written.contains("Name : Asha Rao") && !written.contains("GSTIN"));
    }

    /** A customer picked in the search list (B2C), or found by typing a known number (B2B), goes on to payment and onto the stored invoice. */
    @Test
    public void aCustomerPickedOrFoundByNumberGoesOnToPayment() {
        Context app = BillingSeed.signedInShop();
        // The returned value is the ID saveCustomer gave the new B2C row, compared below with the
        // invoice's CustomerID.
        String revathi = customer("Revathi", "Kamath", "9900112233", Enumerators.BusinessType.B2C);
        BillingCustomerEntryActivity entry = newCustomerScreen(app);
        OnScreen.tap(entry.findViewById(R.id.btn_search_customer));
        // The search list is built from the intent the entry screen started; its first row is
        // tapped.
        GenericSelectionActivity list = Robolectric.buildActivity(GenericSelectionActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        HistoryFixture.tapRow(list.findViewById(R.id.rcv_search_list), 0);
        assertEquals("Revathi Kamath", ((EffiaEditText) entry.findViewById(R.id.edt_customer_Name)).getText().toString().trim());
        assertEquals(revathi, paidCustomerID(entry));

        // A B2B customer with no first or last name: customer stores the number as Phone and the
        // organisation as its name, which the name field must then show.
        String traders = customer(null, null, "9900445566", Enumerators.BusinessType.B2B);
        // A fresh billing flow, so this second sale is a separate invoice from Revathi's.
        entry = newCustomerScreen(app);
        ((android.widget.EditText) OnScreen.check(entry.findViewById(R.id.edt_customer_search))).setText("9900445566");
        assertEquals("Kamath Traders", ((EffiaEditText) entry.findViewById(R.id.edt_customer_Name)).getText().toString().trim());
        assertEquals(traders, paidCustomerID(entry));
    }

    /** A business's GSTIN typed with no state chosen is refused on the GSTIN field; the screen stays. */
    @Test
    public void aB2bGstinWithoutAStateIsRefused() {
        BillingCustomerEntryActivity entry = newCustomerScreen(BillingSeed.signedInShop());
        // No state is chosen anywhere in this test, which is the case the javadoc describes.
        OnScreen.tap(entry.findViewById(R.id.swtch_b2c));
        OnScreen.tap(entry.findViewById(R.id.add_more_information));
        OnScreen.check((EffiaEditText) entry.findViewById(R.id.edt_customer_Name)).setText("Kamath Traders");
        OnScreen.check((EffiaEditText) entry.findViewById(R.id.edtTxtCustomerMobileNo)).setText("9900445566");
        EffiaEditText gstin = OnScreen.check(entry.findViewById(R.id.edt_customer_gst_num));
        gstin.setText("29AAFPP7788L1Z6");
        OnScreen.tap(entry.findViewById(R.id.rl_save));
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing error into "null", so a save with no error fails the
        // equality instead of throwing.
        assertEquals(entry.getString(R.string.msg_gstin_validation), String.valueOf(gstin.getError()));
        assertFalse(entry.isFinishing());
    }

    /**
     * Saves an active customer and returns the ID saveCustomer gives back. B2B rows get the fixed
     * organisation name and the number as Phone; any other type gets the number as Mobile.
     */
    private static String customer(String first, String last, String number, Enumerators.BusinessType type) {
        CRM_Customer customer = new CRM_Customer();
        customer.setBusinessType(type.getValue());
        customer.setFirstName(first);
        customer.setLastName(last);
        if (type == Enumerators.BusinessType.B2B) {
            customer.setOrganization("Kamath Traders");
            customer.setPhone(number);
        } else customer.setMobile(number);
        customer.setActive(true);
        return BL_CRM_Management.saveCustomer(customer, null, null, null);
    }

    /** Billing → TEA → cart → Checkout → New customer. */
    static BillingCustomerEntryActivity newCustomerScreen(Context app) {
        // Each call opens a new BillingActivity and bills one TEA, so every caller starts its own
        // sale.
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        BillingCustomerEntryActivity entry = Robolectric.buildActivity(BillingCustomerEntryActivity.class,
                InvoiceToPreviewTest.onCustomerScreen(InvoiceToPreviewTest.checkout(billing), R.id.rl_add_new_customer)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    /** Proceed, pay in cash: the customer on the stored invoice. */
    private static String paidCustomerID(BillingCustomerEntryActivity entry) {
        // The save tap on the entry screen starts payment; payInCash completes it from that
        // started intent.
        OnScreen.tap(entry.findViewById(R.id.rl_save));
        shadowOf(Looper.getMainLooper()).idle();
        PreviewActivity preview = InvoiceToPreviewTest.payInCash(shadowOf(entry).getNextStartedActivity());
        // The preview's INVOICENO extra identifies the stored invoice whose CustomerID is
        // returned.
        return BL_Common.getValue("SELECT CustomerID FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '" + preview.getIntent().getStringExtra("INVOICENO") + "'", null);
    }
}

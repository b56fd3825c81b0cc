/*
 * Robolectric tests that carry a sale from the billing grid through the cart, the customer screen
 * and payment to the invoice preview. They then read the stored rows back with BL_Common.getValue.
 * The static helpers chain: checkout returns the screen the checkout starts, onCustomerScreen taps
 * through the customer screen, and payInCash pays the whole bill in cash and builds the preview.
 * Each step builds the next activity from the intent the last one recorded and idles the main
 * looper in between. Settings and order types are saved before billing opens, so the screens read
 * them.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerEntryActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerSelectionActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.DynamicControlHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.payment.PaymentActivityTest;
import com.talvoria.justbilling.util.ValueFormatter;

/**
 * Tests without their own Config run at Robolectric's default screen configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceToPreviewTest {
    /** Billing → cart → customer (skipped) → payment in cash → the preview of the stored invoice. */
    static PreviewActivity payInCash(BillingActivity billing) {
        // Which screen comes next depends on the bill: without a customer the customer screen
        // comes first, with one payment comes straight away.
        Intent pay = checkout(billing);
        if (BillingCustomerSelectionActivity.class.getName().equals(pay.getComponent().getClassName())) {
            // no customer on the bill: the customer screen comes first, and is skipped
            pay = onCustomerScreen(pay, R.id.rl_skip);
        }
        return payInCash(pay);
    }

    /** Billing → cart → checkout: the screen the checkout starts. */
    static Intent checkout(BillingActivity billing) {
        // the proceed/skip buttons ignore taps until 3 s after uptime 3 s
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BillingCartDetailActivity cart = Robolectric.buildActivity(BillingCartDetailActivity.class, shadowOf(billing).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cart.findViewById(R.id.rl_checkout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the intent also removes it from the recorded queue, so later calls see only newer
        // starts.
        return shadowOf(cart).getNextStartedActivity();
    }

    /** Opens the customer screen the checkout started, taps the button and returns the screen it starts. */
    static Intent onCustomerScreen(Intent customerScreen, int button) {
        BillingCustomerSelectionActivity customer = Robolectric.buildActivity(BillingCustomerSelectionActivity.class, customerScreen).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        customer.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(customer).getNextStartedActivity();
    }

    /** The payment screen: the whole bill in cash, then pay; returns the preview of the stored invoice. */
    static PreviewActivity payInCash(Intent pay) {
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The payment-mode click is called directly, with no view. If no mode has code CASH, no
        // sheet opens and the fragment lookup below fails.
        for (ACC_PaymentMode mode : DynamicControlHelper.generatePaymentModes(payment)) {
            if ("CASH".equals(mode.getPaymentModeCode())) payment.processPaymentTypeClick(null, mode);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = payment.getSupportFragmentManager().findFragmentByTag("PaymentModeEdit").getView();
        View tendered = sheet.findViewById(R.id.edt_tendered_amount);
        // Tendering the net receivable as a plain string (no exponent) pays the bill exactly, so
        // no change dialog appears.
        String total = com.talvoria.justbilling.businessobjects.ObjectHolder.getCart(payment).getNetReceivable().toPlainString();
        // The tendered field may be the app's own edit text or a plain one, depending on the
        // layout, so both kinds are handled.
        if (tendered instanceof EffiaEditText) ((EffiaEditText) tendered).setText(total);
        else ((android.widget.EditText) tendered).setText(total);
        sheet.findViewById(R.id.kb_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Applying the mode restarts the payment screen, so the screen used from here is the new
        // one built from that intent.
        PaymentActivity after = Robolectric.buildActivity(PaymentActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        after.findViewById(R.id.btnPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(after).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity screen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The whole path from the billing grid to a stored, paid invoice with its lines and payment. */
    @Test
    public void aBilledCartIsPaidAndStored() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "2");
        PreviewActivity preview = payInCash(billing);
        String invoiceNo = preview.getIntent().getStringExtra("INVOICENO");
        // Two teas come to 80.0, stored with the paid status code. The invoice number from the
        // preview intent picks the row.
        assertEquals("SAL_SalesInvoices.PaymentDoneCompleted:80.0", BL_Common.getValue(
                "SELECT StatusCode||':'||NetReceivable FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '" + invoiceNo + "'", null));
        // There is no WHERE because the fresh database holds only this sale's line and payment.
        assertEquals("TEA:2.0", BL_Common.getValue("SELECT ProductCode||':'||Quantity FROM SAL_SalesInvoiceLines", null));
        assertEquals("CASH:80.0", BL_Common.getValue("SELECT PaymentModeCode||':'||TransactionAmount FROM ACC_PaymentLines", null));
        assertEquals(preview.getString(R.string.invoice_completed), ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
    }

    /**
     * On a phone, by touch: part of the sale by card (last digits and amount typed on the sheet's pad), the rest
     * in cash with change confirmed on the change dialog, then Pay; the paid invoice shows with Print, Next and share.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSaleIsPaidByCardAndCashWithChangeByTouchAndItsInvoiceShows() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "2");
        Intent pay = checkout(billing);
        if (BillingCustomerSelectionActivity.class.getName().equals(pay.getComponent().getClassName())) {
            pay = onCustomerScreen(pay, R.id.rl_skip);
        }
        PaymentActivity payment = PaymentActivityTest.open(pay);
        // Each call removes one recorded intent, so the empty loop drains what earlier screens
        // started and stops at null.
        while (shadowOf(payment).getNextStartedActivity() != null) {
            // screens started earlier (the sign-in's home)
        }
        View card = PaymentActivityTest.tapMode(payment, "CARD");
        // The first keys fill the card's last digits; the amount is typed only after focus moves
        // to the amount field.
        PaymentActivityTest.keys(card, "4242");
        // a tap in the amount field moves the pad there
        OnScreen.check(card.findViewById(R.id.edt_card_amount)).requestFocus();
        PaymentActivityTest.keys(card, "50");
        // Confirming the card leg restarts the payment screen, and ok returns the new one.
        payment = PaymentActivityTest.ok(payment, card);
        View cash = PaymentActivityTest.tapMode(payment, "CASH");
        PaymentActivityTest.keys(cash, "100");
        // Cash of 100 against the 30 still due opens the change dialog instead of restarting the
        // screen, so ok returns null.
        org.junit.Assert.assertNull(PaymentActivityTest.ok(payment, cash));
        android.app.Dialog change = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The expected change is 100 − 30 = 70, formatted by the same helpers the dialog uses, so
        // currency symbol and fonts match.
        assertEquals(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(app, new java.math.BigDecimal("70"))).toString(),
                OnScreen.check((TextView) change.findViewById(R.id.tvReturnAmount)).getText().toString());
        OnScreen.tap(change.findViewById(R.id.llChangeProcessed));
        payment = PaymentActivityTest.open(shadowOf(payment).getNextStartedActivity());
        OnScreen.tap(payment.findViewById(R.id.btnPay));
        Intent paid = shadowOf(payment).getNextStartedActivity();
        // The cash line stores the 30 applied, not the 100 tendered: 50 + 30 = 80.
        assertEquals("CARD:50.0,CASH:30.0", BL_Common.getValue("SELECT group_concat(PaymentModeCode||':'||TransactionAmount) FROM ACC_PaymentLines", null));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, paid).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(preview.getString(R.string.invoice) + "# " + paid.getStringExtra("INVOICENO"),
                OnScreen.check((TextView) preview.findViewById(R.id.tvInvoiceNumber)).getText().toString());
        assertEquals(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(app, new java.math.BigDecimal("80"))).toString(),
                OnScreen.check((TextView) preview.findViewById(R.id.tvGrandTotal)).getText().toString());
        OnScreen.check(preview.findViewById(R.id.rlPrint));
        OnScreen.check(preview.findViewById(R.id.item_share));
        OnScreen.tap(preview.findViewById(R.id.rlNext));
        // Next leaves the preview for a new bill on the billing screen.
        assertEquals(BillingActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With Print on, an Epson printer set (its address typed) and two bills to print for the order type, the
     * paid sale reaches the printer twice before its preview opens.
     */
    @Test
    public void aPaidSaleIsPrintedTheSetNumberOfTimes() {
        Context app = BillingSeed.signedInShop();
        java.util.List<SYS_ApplicationPreference> printing = new java.util.ArrayList<>();
        // The three settings switch on delivery printing, choose the Epson type and give the
        // printer's address in its name field; they are saved together.
        for (String[] setting : new String[][] {{"BILL_DELIVERY_PRINT", "Y"}, {"PRINTERTYPE", "Epson"}, {"EPSON_PRINTER_NAME", "127.0.0.1"}}) {
            SYS_ApplicationPreference preference = new SYS_ApplicationPreference();
            preference.setParameterCode(setting[0]);
            preference.setParameterValue(setting[1]);
            printing.add(preference);
        }
        BL_APP_Management.saveAppSetting(app, printing, null);
        // bills to print, as the order type settings store it
        com.talvoria.justbilling.orm.SAL_SalesOrderType standard = com.talvoria.justbilling.business_logic.BL_SAL_Management.getSalesOrderType("SOTypeCode", "STANDARD", null);
        // Two prints per invoice for the STANDARD order type is what the count at the end expects.
        standard.setNoOfInvoicePrint(2);
        com.talvoria.justbilling.business_logic.BL_SAL_Management.saveSalesOrderTypes(app, standard, null, false);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "2");
        // SENT collects each job the printer class is given. Clearing it just before paying means
        // only this sale's jobs are counted.
        com.epson.epos2.printer.Printer.SENT.clear();
        // the delivery runs where the app runs it, off the main thread
        String invoiceNo = payInCash(billing).getIntent().getStringExtra("INVOICENO");
        // Polls for up to 30 s of wall time in 100 ms steps and stops once two jobs have arrived.
        // Each step idles the main looper so callbacks posted by the printing thread run.
        for (long end = System.currentTimeMillis() + 30_000; com.epson.epos2.printer.Printer.SENT.size() < 2 && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of ending the wait quietly.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, com.epson.epos2.printer.Printer.SENT.size());
        for (String job : com.epson.epos2.printer.Printer.SENT) {
            // Each job is checked for the invoice number, and the job text is the failure message.
            org.junit.Assert.assertTrue(job, job.contains(invoiceNo));
        }
    }

    /**
     * With feedback after bill on, the preview of a walk-in sale turns to feedback (happy/neutral/sad, rating, remark);
     * its print button becomes skip and leaves for the next bill. (Submitting it for a walk-in sale is not stored: see report.)
     */
    @Test
    public void thePreviewAsksForFeedbackAfterTheBill() {
        Context app = BillingSeed.signedInShop();
        SYS_ApplicationPreference feedback = new SYS_ApplicationPreference();
        feedback.setParameterCode("SHOW_FEEDBACK_AFTER_BILL");
        feedback.setParameterValue("Y");
        BL_APP_Management.saveAppSetting(app, Collections.singletonList(feedback), null);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "COFFEE", "1");
        PreviewActivity preview = payInCash(billing);
        // With feedback on, the next button's label becomes the submit-feedback text; trim drops
        // spacing around it.
        assertEquals(preview.getString(R.string.submit_feedback), ((TextView) preview.findViewById(R.id.tvInvoiceNext)).getText().toString().trim());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.llFeedBack).getVisibility());
        // On the feedback preview the print button acts as skip.
        preview.findViewById(R.id.rlPrint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // Nothing is written to CRM_Feedback for this walk-in sale.
        assertEquals("0", BL_Common.getValue("SELECT count(*) FROM CRM_Feedback", null));
    }

    /** A customer typed in on the customer screen while billing is on the stored invoice; feedback after the bill is then saved for them. */
    @Test
    public void aBilledCustomerIsOnTheInvoiceAndTheirFeedbackIsSaved() {
        Context app = BillingSeed.signedInShop();
        SYS_ApplicationPreference feedback = new SYS_ApplicationPreference();
        feedback.setParameterCode("SHOW_FEEDBACK_AFTER_BILL");
        feedback.setParameterValue("Y");
        SYS_ApplicationPreference addNew = new SYS_ApplicationPreference();
        addNew.setParameterCode("ADD_NEW_CUSTOMER");
        addNew.setParameterValue("Y");
        // The add-new-customer setting is saved under the CRM group; the feedback setting has no
        // group set.
        addNew.setPreferenceGroup("CRM");
        BL_APP_Management.saveAppSetting(app, java.util.Arrays.asList(feedback, addNew), null);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        // the billing screen's customer entry
        BillingCustomerEntryActivity entry = Robolectric.buildActivity(BillingCustomerEntryActivity.class, new Intent(billing, BillingCustomerEntryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EffiaEditText) entry.findViewById(R.id.edt_customer_Name)).setText("Asha Rao");
        ((EffiaEditText) entry.findViewById(R.id.edtTxtCustomerMobileNo)).setText("9876543210");
        entry.findViewById(R.id.rl_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a customer now on the bill, the checkout goes straight to payment and the
        // customer-screen branch is skipped.
        PreviewActivity preview = payInCash(billing);
        String invoiceNo = preview.getIntent().getStringExtra("INVOICENO");
        // The join finds the invoice's customer only if the stored first name is Asha and the
        // mobile matches, so "Asha Rao" must have been split into first and last name. A missing
        // match gives null.
        String customerID = BL_Common.getValue("SELECT c.CustomerID FROM SAL_SalesInvoices i JOIN CRM_Customers c ON c.CustomerID = i.CustomerID"
                + " WHERE i.SalesInvoiceNo = '" + invoiceNo + "' AND c.FirstName = 'Asha' AND c.Mobile = '9876543210'", null);
        org.junit.Assert.assertNotNull(customerID);

        assertEquals(preview.getString(R.string.submit_feedback), ((TextView) preview.findViewById(R.id.tvInvoiceNext)).getText().toString().trim());
        ((RatingBar) preview.findViewById(R.id.ratingBar)).setRating(4);
        ((EffiaEditText) preview.findViewById(R.id.edt_description)).setText("Quick service");
        preview.findViewById(R.id.rlNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The subject is "Feedback from " and the full name. The score 4 comes from the rating
        // bar, and the row is linked to the customer and the invoice.
        assertEquals(customerID + ":Feedback from Asha Rao:4:Quick service:" + invoiceNo, BL_Common.getValue(
                "SELECT CustomerID||':'||Subject||':'||Score||':'||Description||':'||SalesInvoiceNo FROM CRM_Feedback", null));
    }

    /** The card slip screen, started with the card terminal's sale data, takes a signature, writes the signed slip and marks the invoice for upload. */
    @Test
    public void aSignedCardSlipMarksTheInvoiceForUpload() throws Exception {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        String invoiceNo = payInCash(billing).getIntent().getStringExtra("INVOICENO");
        // as an upload leaves it
        com.talvoria.justbilling.database.DBManagement.getInstance(app).getWritableDatabase()
                .execSQL("UPDATE SAL_SalesInvoices SET ModifiedFrom = 'S' WHERE SalesInvoiceNo = ?", new Object[] {invoiceNo});
        // The sale data carries the card terminal's fields; the amount 40.00 is one tea, and the
        // auth code A55 is checked on the slip's label.
        org.json.JSONObject sale = new org.json.JSONObject().put("InvoiceNumber", invoiceNo).put("TID", "T1").put("Batch", "7")
                .put("InvoiceDate", "2026-12-16 10:00:00").put("RRN", "R9").put("MID", "M1").put("CardType", "VISA").put("AuthCode", "A55")
                .put("CardNumber", "XXXX4242").put("IsPinEntered", false).put("Amount", "40.00");
        com.talvoria.justbilling.transaction.CustomerSignature slip = Robolectric.buildActivity(com.talvoria.justbilling.transaction.CustomerSignature.class,
                new Intent(app, com.talvoria.justbilling.transaction.CustomerSignature.class).putExtra("InvoiceData", sale.toString())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, slip.findViewById(R.id.sgn_customer).getVisibility());
        // The label shows the auth-code text, a space, then the code from the sale data.
        assertEquals(slip.getString(R.string.chrg_auth_code) + " A55", ((TextView) slip.findViewById(R.id.txt_lbl_auth_code)).getText().toString());
        com.talvoria.justbilling.testsupport.OnScreen.tap(slip.findViewById(R.id.btn_save_signature));
        // the signed slip is written as a picture named after the invoice
        org.junit.Assert.assertTrue(new java.io.File(com.talvoria.justbilling.common.Constants.APP_INVOICE_SIGNATURE, invoiceNo.replace("/", "_") + ".png").length() > 0);
        assertEquals("A", BL_Common.getValue("SELECT ModifiedFrom FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '" + invoiceNo + "'", null));
        // The slip screen finishes itself once the signature is saved.
        org.junit.Assert.assertTrue(slip.isFinishing());
    }
}

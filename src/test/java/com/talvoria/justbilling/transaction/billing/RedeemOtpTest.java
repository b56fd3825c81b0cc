/*
 * Robolectric tests of the redeem-OTP screen. The first test puts one TEA and a customer in the
 * cart and sets a redeem of 10. It then opens the screen, reads the code the backend SMS store
 * received, and has a wrong code refused and the right one accepted. It follows the loyalty line
 * through payment with 30 cash, to the preview, the printed receipt and the shared PDF. The second
 * test opens the same screen in a tablet landscape layout and checks only that a wrong code is
 * refused there. Both tests rely on the cart being filled through ObjectHolder before the screen
 * is built.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivityTest;
import com.talvoria.justbilling.transaction.redeem_otp_popup.RedeemOTPActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.talvoria.justbilling.testsupport.OnScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RedeemOtpTest {
    /** The redeem-OTP screen, as payment starts it, sends a code to the customer through the organisation's SMS gateway; a wrong code is refused, the sent one books the loyalty redeem. */
    @Test
    public void theSentCodeBooksTheLoyaltyRedeem() throws Exception {
        // Storage is prepared through the share test's helper ahead of the PDF that the preview
        // shares at the end.
        PreviewShareTest.storage();
        Context app = BillingSeed.signedInShop();
        backend.BackendServer server = com.talvoria.justbilling.testsupport.Backend.server();
        // The cloud flag is set on the shared application context before any screen in this test
        // is built.
        com.talvoria.justbilling.application.JustBillingApplication.getJbContext().setCloud(true);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        CRM_Customer customer = new CRM_Customer();
        customer.setFirstName("Asha");
        customer.setMobile("9876543210");
        customer.setEmail("asha@example.test");
        // The customer goes on the shared cart, so the payment screen opened later sees the same
        // customer.
        ObjectHolder.getCart(app).setCustomer(customer, null, true);
        // the loyalty sheet's redeem amount, handed over with redeem OTP on
        ObjectHolder.getPaymentDetails(app).setRedeemAmount(new BigDecimal("10"));

        RedeemOTPActivity otp = Robolectric.buildActivity(RedeemOTPActivity.class, new Intent(app, RedeemOTPActivity.class)
                .putExtra("MOBILE_NUMBER", "9876543210").putExtra("CUSTOMER_NAME", "Asha")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(otp.getString(R.string.redeem_otp), ((androidx.appcompat.widget.Toolbar) otp.findViewById(R.id.toolbar_validate_otp)).getTitle().toString());
        assertEquals("9876543210", ((TextView) OnScreen.check(otp.findViewById(R.id.txt_mobile))).getText().toString());
        // the code went out as the screen opened, through the gateway the organisation's download set
        org.junit.Assert.assertTrue(com.talvoria.justbilling.home.Screens.await(() -> !server.store().rows("SMS_Gateway").isEmpty()));
        com.google.gson.JsonObject sms = server.store().rows("SMS_Gateway").get(0).flat;
        assertEquals("9876543210", sms.get("to").getAsString());
        String text = sms.get("msg").getAsString();
        // The code is taken as the last space-separated word of the message, and the full text is
        // used as the failure message if it is not 4 characters long.
        String code = text.substring(text.lastIndexOf(' ') + 1);
        assertEquals(text, 4, code.length());

        // The queue of started screens is emptied here, so the later reads of
        // getNextStartedActivity only see what the OTP screen itself starts.
        while (shadowOf(otp).getNextStartedActivity() != null) {
            // screens started earlier (the sign-in's home)
        }
        EditText entry = OnScreen.check(otp.findViewById(R.id.edt_activation_code));
        // The wrong code is chosen so it can never equal the sent one: 1111 when the sent code is
        // 0000, and 0000 otherwise.
        entry.setText(code.equals("0000") ? "1111" : "0000");
        OnScreen.tap(otp.findViewById(R.id.btn_activate));
        assertEquals(otp.getString(R.string.msg_invalid_activation_code), ((TextView) OnScreen.check(otp.findViewById(R.id.tvErrorMessage))).getText().toString());
        // A refused code starts no screen.
        assertEquals(null, shadowOf(otp).getNextStartedActivity());

        entry.setText(code);
        OnScreen.tap(otp.findViewById(R.id.btn_activate));
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        com.talvoria.justbilling.businessobjects.Payment payment = ObjectHolder.getPaymentDetails(app);
        assertEquals(1, payment.getPaymentBreakup().size());
        assertEquals(Enumerators.PaymentMode.LOYALTY, payment.getPaymentBreakup().get(0).getPaymentMode());
        // compareTo ignores scale, so an amount of 10.00 also matches.
        assertEquals(0, new BigDecimal("10").compareTo(payment.getPaymentBreakup().get(0).getAmount()));
        org.junit.Assert.assertTrue(payment.getCart().isRedeemOTPStatus());

        // The rest in cash, then Pay: the preview lists the redeem once beside the cash
        PaymentActivity pay = PaymentActivityTest.open(next);
        android.view.View sheet = PaymentActivityTest.tapMode(pay, "CASH");
        // With 10 already covered by the redeem, 30 cash is entered; the receipt check below shows
        // it is tendered exactly, with 0.00 change.
        PaymentActivityTest.keys(sheet, "30");
        PaymentActivity after = PaymentActivityTest.ok(pay, sheet);
        OnScreen.tap(after.findViewById(R.id.btnPay));
        com.talvoria.justbilling.orm.SYS_ApplicationPreference printer = new com.talvoria.justbilling.orm.SYS_ApplicationPreference();
        printer.setParameterCode("PRINTERTYPE");
        printer.setParameterValue(Enumerators.PrinterType.PT7003.name());
        // The printer type is saved before the preview is built, so its print goes to the printer
        // class whose SENT lines are read below.
        com.talvoria.justbilling.business_logic.BL_APP_Management.saveAppSetting(app, java.util.Collections.singletonList(printer), null);
        com.talvoria.justbilling.transaction.PreviewActivity preview = Robolectric.buildActivity(com.talvoria.justbilling.transaction.PreviewActivity.class,
                shadowOf(after).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView rows = preview.findViewById(R.id.rvPayments);
        // There are two payment rows: the loyalty redeem and the cash.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(BL_Common.getValue("SELECT RedeemAmountValue FROM SAL_SalesInvoices", null))));

        // Its receipt, printed from the preview and shared as a PDF, lists the redeem beside the cash, which keeps its tender
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // SENT is cleared so that only this print's lines are matched.
        android.pt.printer.Printer.SENT.clear();
        OnScreen.tap(preview.findViewById(R.id.rlPrint));
        String sent = String.join("\n", android.pt.printer.Printer.SENT);
        // (?s) lets .* cross line breaks; the lines CASH 30.00, Tendered 30.00, Change 0.00 and
        // Redeem 10.00 must appear in this order, one after another.
        org.junit.Assert.assertTrue(sent, sent.matches("(?s).*CASH\\s+30\\.00\n\\s*Tendered Amount\\s+30\\.00\n\\s*Change\\s+0\\.00\n\\s*Redeem\\s+10\\.00\n.*"));
        OnScreen.tap(preview.findViewById(R.id.item_share));
        // Slashes in the invoice number become underscores in the file name, so an invoice number
        // INV/1 would be read from Invoice_INV_1.pdf.
        String pdf = PreviewShareTest.pdf("Invoice_" + preview.getIntent().getStringExtra("INVOICENO").replace("/", "_") + ".pdf");
        org.junit.Assert.assertTrue(pdf, pdf.contains("Redeem"));
    }

    /** On a tablet: in landscape the code panel stands without the portrait's bottom sheet (a 64dp sliver there), so the code field, Activate and the refusal of a wrong code are on screen. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void onATabletTheCodeIsEnteredOnScreen() throws Exception {
        Context app = BillingSeed.signedInShop();
        com.talvoria.justbilling.testsupport.Backend.server();
        CRM_Customer customer = new CRM_Customer();
        customer.setFirstName("Asha");
        customer.setMobile("9876543210");
        ObjectHolder.getCart(app).setCustomer(customer, null, true);
        RedeemOTPActivity otp = Robolectric.buildActivity(RedeemOTPActivity.class, new Intent(app, RedeemOTPActivity.class)
                .putExtra("MOBILE_NUMBER", "9876543210").putExtra("CUSTOMER_NAME", "Asha")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) OnScreen.check(otp.findViewById(R.id.edt_activation_code))).setText("12345");
        OnScreen.tap(otp.findViewById(R.id.btn_activate));
        // The refusal text must be visible on screen in this landscape layout, not only set on the
        // view.
        assertEquals(otp.getString(R.string.msg_invalid_activation_code), ((TextView) OnScreen.check(otp.findViewById(R.id.tvErrorMessage))).getText().toString());
    }
}

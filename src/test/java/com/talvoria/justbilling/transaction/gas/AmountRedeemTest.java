/*
 * Robolectric tests that drive the loyalty redeem screen against a local BackendServer. Each test
 * seeds a station, a customer tied by web id to cloud invoices, and a loyalty rule. It then puts
 * the customer and fuel in the shared ObjectHolder cart, types an amount and the OTP, and checks
 * where the screen goes next. The cart is filled before the activity is built, so the screen opens
 * on the same state the billing screen would hand it. State passes between screens through
 * ObjectHolder's cart and payment details and through the JustBillingApplication context, whose
 * cloud flag each test switches on first.
 */
package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.transaction.gas_station.GasStationAmountRedeem;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.payment.PaymentActivityTest;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import backend.BackendServer;

/** Part of the bill is redeemed from the cloud loyalty balance after the OTP; the rest is paid, and the host keeps the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AmountRedeemTest {

    @Test
    public void theRedeemedAmountIsPaidFromLoyaltyAndTheRestGoesToPayment() {
        // The same server receives the seeded cloud invoices and is where the available balance is
        // read from.
        BackendServer server = Screens.server();
        Context app = GasSeed.station();
        // a cloud station, whose sales the sync sends to the host
        JustBillingApplication.getJbContext().setCloud(true);
        GasSeed.customer(app, 5, "Vinod", "9876500055", "KA05IJ7890", 503, "0");
        // The rule's argument is its maximum redeem; at 100 it sits above the 40 asked for, so
        // only the balance and the bill bound this redeem.
        GasSeed.loyaltyRule(app, 100);
        // Web id 503 ties this invoice to the customer seeded above; its 60.00 earned and 0
        // redeemed make the 60 balance the screen must show.
        GasSeed.cloudInvoice(server, 503, "60.00", "0");
        // what the gas-station billing screen holds when its redeem button is pressed
        CRM_Customer customer = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(
                BL_CRM_Management.getCustomerFromSearchJBG(app, "9876500055", null), new CRM_Customer());
        ObjectHolder.getCart(app).setCustomer(customer, null, true);
        // fuelInCart(app, 4) gives a bill of 400, borne out below by the pending amount: 400 - 40
        // redeemed = 360.
        GasSeed.fuelInCart(app, 4);

        GasStationAmountRedeem redeem = Robolectric.buildActivity(GasStationAmountRedeem.class,
                new Intent(app, GasStationAmountRedeem.class)).setup().get();
        TextView available = redeem.findViewById(R.id.txt_avl_amt_val);
        String sixty = ValueFormatter.convertToCurrencyString(app, new BigDecimal("60"));
        // The check is handed to Screens.await as a lambda so it is re-evaluated rather than read
        // once; the expected text comes from the app's own currency formatter, so the comparison
        // follows whatever symbol and format that formatter uses.
        assertTrue(available.getText().toString(), Screens.await(() -> sixty.contentEquals(available.getText())));

        ((EditText) redeem.findViewById(R.id.edt_redeem_amount)).setText("40");
        // The OTP is requested before Proceed; the code it generates is kept as the context's
        // activation code, which is what gets typed back next.
        OnScreen.tap(redeem.findViewById(R.id.btn_send_OTP));
        ((EditText) redeem.findViewById(R.id.edt_otp)).setText(JustBillingApplication.getJbContext().getActivationCode());
        OnScreen.tap(redeem.findViewById(R.id.btn_proceed));

        Intent next = Screens.next(redeem);
        assertEquals(Screens.log(), com.talvoria.justbilling.transaction.payment.PaymentActivity.class.getName(), Screens.target(next));
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so 40
        // and 40.00 would not be equal.
        assertEquals(0, new BigDecimal("40").compareTo(ObjectHolder.getPaymentDetails(app).getRedeemAmount()));
        assertEquals(0, new BigDecimal("360").compareTo(ObjectHolder.getPaymentDetails(app).getPendingAmount()));

        // the rest in cash, then Pay: the sale keeps what it redeemed and earned (3 points of 100), and the sync tells the host
        com.talvoria.justbilling.transaction.payment.PaymentActivity pay = PaymentActivityTest.open(next);
        android.view.View sheet = PaymentActivityTest.tapMode(pay, "CASH");
        PaymentActivityTest.keys(sheet, "360");
        OnScreen.tap(PaymentActivityTest.ok(pay, sheet).findViewById(R.id.btnPay));
        // SQLite renders the REAL columns as 3.0 and 40.0 when they are concatenated with the
        // separator, hence the decimals in the expected text.
        assertEquals("3.0|40.0", BL_Common.getValue("SELECT AmountEarned || '|' || AmountRedeemed FROM CRM_Customers WHERE Mobile = '9876500055'", null));
        // The sale reaches the host only through this upload, which the balance check on the next
        // redeem screen depends on.
        BL_APP_Management.uploadDataToCloud(app, null, null);

        // the next redeem shows the host's balance: 60 + 3 - 40
        ObjectHolder.getCart(app).setCustomer(customer, null, true);
        GasSeed.fuelInCart(app, 1);
        // A fresh redeem screen is built on the same customer with a one-unit cart, so the
        // available balance it shows comes from the host after the upload.
        GasStationAmountRedeem again = Robolectric.buildActivity(GasStationAmountRedeem.class,
                new Intent(app, GasStationAmountRedeem.class)).setup().get();
        TextView left = again.findViewById(R.id.txt_avl_amt_val);
        String balance = ValueFormatter.convertToCurrencyString(app, new BigDecimal("23"));
        assertTrue(left.getText().toString(), Screens.await(() -> balance.contentEquals(left.getText())));
    }

    /** A rule whose maximum (30) is below the balance (60) and the bill (400) caps the redeem; 50 is refused. */
    @Test
    public void theRulesMaximumCapsTheRedeemBelowTheBalanceAndTheBill() {
        BackendServer server = Screens.server();
        Context app = GasSeed.station();
        JustBillingApplication.getJbContext().setCloud(true);
        GasSeed.customer(app, 7, "Asha", "9876500077", "KA07MN3344", 507, "0");
        // A maximum of 30 puts the cap below both the 60 balance and the 400 bill, so the max
        // field must show 30 rather than either of them.
        GasSeed.loyaltyRule(app, 30);
        GasSeed.cloudInvoice(server, 507, "60.00", "0");
        CRM_Customer customer = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(
                BL_CRM_Management.getCustomerFromSearchJBG(app, "9876500077", null), new CRM_Customer());
        ObjectHolder.getCart(app).setCustomer(customer, null, true);
        GasSeed.fuelInCart(app, 4);

        GasStationAmountRedeem redeem = Robolectric.buildActivity(GasStationAmountRedeem.class,
                new Intent(app, GasStationAmountRedeem.class)).setup().get();
        TextView available = redeem.findViewById(R.id.txt_avl_amt_val);
        String sixty = ValueFormatter.convertToCurrencyString(app, new BigDecimal("60"));
        assertTrue(available.getText().toString(), Screens.await(() -> sixty.contentEquals(available.getText())));
        assertEquals(ValueFormatter.convertToCurrencyString(app, new BigDecimal("30")),
                ((TextView) redeem.findViewById(R.id.txt_max_amt_val)).getText().toString());

        EditText amount = redeem.findViewById(R.id.edt_redeem_amount);
        // 50 lies under the 60 balance and the 400 bill but over the 30 maximum, so only the rule
        // can refuse it.
        amount.setText("50");
        OnScreen.tap(redeem.findViewById(R.id.btn_send_OTP));
        ((EditText) redeem.findViewById(R.id.edt_otp)).setText(JustBillingApplication.getJbContext().getActivationCode());
        OnScreen.tap(redeem.findViewById(R.id.btn_proceed));
        String exceeded = redeem.getString(R.string.msg_redeem_amount_exceeded);
        // The refusal appears as the amount field's error text, compared with the app's own string
        // resource.
        assertTrue(Screens.log(), Screens.await(() -> amount.getError() != null && exceeded.contentEquals(amount.getError())));
        // Proceed started no activity, so the refused amount never reaches payment.
        assertEquals(null, Screens.target(org.robolectric.Shadows.shadowOf(redeem).getNextStartedActivity()));
    }

    /** From the gas screen's redeem bar, the sync keeps the customer's web id, so the host's balance caps the redeem and the sale is booked with it. */
    @Test
    public void theRedeemBarsSyncKeepsTheHostsBalance() {
        BackendServer server = Screens.server();
        Context app = GasSeed.station();
        JustBillingApplication.getJbContext().setCloud(true);
        JustBillingApplication.getJbContext().setGasStationSelectedProductCode("PETROL");
        // The customer is first created in the server store, and the id it returns serves as both
        // the local web id and the invoice's customer, so the host row and the local row match.
        int web = server.store().add("CRM_Customers", new com.google.gson.JsonObject(), new com.google.gson.JsonObject(), "WebCustomerID").id;
        GasSeed.customer(app, 6, "Meena", "9876500066", "KA06KL1122", web, "85.00");
        // A maximum of 1000 leaves the 85 balance as the only cap on the 50 redeemed.
        GasSeed.loyaltyRule(app, 1000);
        GasSeed.cloudInvoice(server, web, "85.00", "0");

        com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity billing = Robolectric.buildActivity(
                com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity.class,
                new Intent(app, com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity.class)).setup().get();
        ((EditText) billing.findViewById(R.id.edtTxtCustomerMobileNo)).setText("9876500066");
        // Idling runs whatever the mobile entry queued on the main looper before the amount is
        // entered.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText amount = billing.findViewById(R.id.edtTxtAmount);
        amount.requestFocus();
        amount.setText("285");
        OnScreen.tap(billing.findViewById(R.id.btnLoyaltyRedeem));
        // the sync runs, then the choice: by amount
        assertTrue(Screens.log(), Screens.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive) != null));
        android.app.Dialog choice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // the dialog's buttons take a tap once the device has been up 6 s
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        OnScreen.tap(choice.findViewById(R.id.fbPositive));
        Intent started = Screens.next(billing);
        assertEquals(Screens.log(), GasStationAmountRedeem.class.getName(), Screens.target(started));
        assertEquals(String.valueOf(web), BL_Common.getValue("SELECT WebCustomerID FROM CRM_Customers WHERE Mobile = '9876500066'", null));

        // The redeem screen is built from the intent billing started, so it receives any extras
        // billing put on it.
        GasStationAmountRedeem redeem = Robolectric.buildActivity(GasStationAmountRedeem.class, started).setup().get();
        TextView available = redeem.findViewById(R.id.txt_avl_amt_val);
        String balance = ValueFormatter.convertToCurrencyString(app, new BigDecimal("85"));
        assertTrue(available.getText().toString(), Screens.await(() -> balance.contentEquals(available.getText())));
        ((EditText) redeem.findViewById(R.id.edt_redeem_amount)).setText("50");
        OnScreen.tap(redeem.findViewById(R.id.btn_send_OTP));
        ((EditText) redeem.findViewById(R.id.edt_otp)).setText(JustBillingApplication.getJbContext().getActivationCode());
        OnScreen.tap(redeem.findViewById(R.id.btn_proceed));
        Intent next = Screens.next(redeem);
        assertEquals(Screens.log(), com.talvoria.justbilling.transaction.payment.PaymentActivity.class.getName(), Screens.target(next));
        com.talvoria.justbilling.transaction.payment.PaymentActivity pay = PaymentActivityTest.open(next);
        android.view.View sheet = PaymentActivityTest.tapMode(pay, "CASH");
        // 235 is the 285 bill less the 50 redeemed.
        PaymentActivityTest.keys(sheet, "235");
        OnScreen.tap(PaymentActivityTest.ok(pay, sheet).findViewById(R.id.btnPay));
        // CAST to INT drops the decimals so the row reads 285|50; the net receivable stays at the
        // full bill, with the redeemed value stored beside it.
        assertEquals("285|50", BL_Common.getValue("SELECT CAST(NetReceivable AS INT) || '|' || CAST(RedeemAmountValue AS INT) FROM SAL_SalesInvoices", null));
    }
}

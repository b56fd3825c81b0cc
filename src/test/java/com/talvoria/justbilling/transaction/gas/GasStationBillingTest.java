/*
 * Drives the gas-station billing screen under Robolectric against the test backend from
 * Screens.server(), with a signed-in shop and its petrol seeded by GasSeed and customers written
 * straight into CRM_Customers. Each test sets the pump's product code on the shared app context,
 * gets a customer onto the screen by typed mobile or by a posted event, enters an amount or litres
 * and taps Finish. Results are read from the next started intent's target and extras, the cart
 * held by ObjectHolder, the latest dialog or the stored invoice. The helpers gasScreen,
 * joiningBonusStation and newlyRegistered build the setups that several tests share.
 */
package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationCustomerEntry;
import com.talvoria.justbilling.transaction.gas_station.GasStationRedeemCustomer;
import com.talvoria.justbilling.home.adapter.DrawerMenuModel;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowDialog;

/** Gas-station billing finds the customer by mobile, turns the amount into litres and bills it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GasStationBillingTest {

    @Test
    public void theCustomersFuelIsBilledFromTheAmount() {
        // Every test here starts the backend before seeding the shop; only the daily-limit test
        // keeps the returned server, to store a cloud invoice in it.
        Screens.server();
        Context app = GasSeed.station();
        // The screen bills the product whose code is set on the shared context; PETROL is the
        // product GasSeed.station seeds at 100.00.
        JustBillingApplication.getJbContext().setGasStationSelectedProductCode("PETROL");
        // Web ID 0 and earned "0" leave Kiran with no cloud link and no loyalty, so nothing is
        // taken off the bill.
        GasSeed.customer(app, 3, "Kiran", "9876500033", "KA03EF9012", 0, "0");

        GasStationBillingActivity billing = gasScreen(app, "9876500033");
        assertEquals("Petrol", ((TextView) billing.findViewById(R.id.txt_product_name)).getText().toString());
        assertEquals("Kiran", ((TextView) billing.findViewById(R.id.txt_customer_name)).getText().toString());
        EditText amount = billing.findViewById(R.id.edtTxtAmount);
        // Focus marks the amount as the field being typed, so the screen derives litres from it:
        // 300 / 100.00 gives the "3" checked below.
        amount.requestFocus();
        amount.setText("300");
        assertEquals("3", ((EditText) billing.findViewById(R.id.edtTxtQuantity)).getText().toString());

        // Screens.next returns the activity the Finish tap started.
        OnScreen.tap(billing.findViewById(R.id.btnFinish));
        Intent next = Screens.next(billing);
        // more than cash is active, so the bill goes to the payment screen
        assertEquals(Screens.log(), PaymentActivity.class.getName(), Screens.target(next));
        // The payment screen gets the amount with two decimals, while the cart's net receivable is
        // compared with compareTo so its scale does not matter.
        assertEquals("300.00", next.getStringExtra("Amount"));
        assertEquals("9876500033", ObjectHolder.getCart(app).getObjCustomer().getMobile());
        assertEquals(0, new BigDecimal("300").compareTo(ObjectHolder.getCart(app).getNetReceivable()));
    }

    @Test
    public void theLitresTypedShowTheirAmountAndTheBillIsFinished() {
        Screens.server();
        Context app = GasSeed.station();
        JustBillingApplication.getJbContext().setGasStationSelectedProductCode("PETROL");
        GasSeed.customer(app, 5, "Ravi", "9876500055", "KA05IJ7788", 0, "0");

        // Unlike gasScreen this activity is made visible, so the touch events below reach real
        // views and can move the focus.
        GasStationBillingActivity billing = Robolectric.buildActivity(GasStationBillingActivity.class,
                new Intent(app, GasStationBillingActivity.class)).setup().visible().get();
        EditText mobile = billing.findViewById(R.id.edtTxtCustomerMobileNo);
        OnScreen.tap(mobile);
        mobile.setText("9876500055");
        // Idling the main looper lets the screen finish its mobile lookup before the customer name
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ravi", ((TextView) OnScreen.check(billing.findViewById(R.id.txt_customer_name))).getText().toString());
        // The next-fuel and scan buttons carry their words
        assertEquals("Next", OnScreen.wordUnder(billing.findViewById(R.id.imageBtnNext)));
        assertEquals("Scan", OnScreen.wordUnder(billing.findViewById(R.id.btnScanCustomer)));
        // a touch on the litres field moves the focus there
        EditText quantity = billing.findViewById(R.id.edtTxtQuantity);
        // A down at (10, 10) and an up 50 ms later with the same down time make one tap on the
        // litres field.
        long now = android.os.SystemClock.uptimeMillis();
        OnScreen.check(quantity).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        quantity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quantity.hasFocus());
        quantity.setText("2.5");
        // 2.5 litres × 100.00 gives 250.0 in the amount field (one decimal), while the payment
        // extra below reads 250.00.
        assertEquals("250.0", ((EditText) OnScreen.check(billing.findViewById(R.id.edtTxtAmount))).getText().toString());

        OnScreen.tap(billing.findViewById(R.id.btnFinish));
        Intent next = Screens.next(billing);
        assertEquals(Screens.log(), PaymentActivity.class.getName(), Screens.target(next));
        assertEquals("250.00", next.getStringExtra("Amount"));
    }

    /** The gas screen with a customer's mobile typed. */
    private static GasStationBillingActivity gasScreen(Context app, String mobile) {
        // Built with setup() but not made visible; the mobile is typed after creation so the
        // screen sees it as input, and the idle lets the lookup fill the customer name before this
        // returns.
        GasStationBillingActivity billing = Robolectric.buildActivity(GasStationBillingActivity.class,
                new Intent(app, GasStationBillingActivity.class)).setup().get();
        ((EditText) billing.findViewById(R.id.edtTxtCustomerMobileNo)).setText(mobile);
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    /** A station whose loyalty rule gives a 50 joining bonus from 200, with Nisha just registered (no bills yet). */
    private static Context joiningBonusStation() {
        // Customer 8 has no bills, so the rule's joining bonus applies to the first one.
        Screens.server();
        Context app = GasSeed.station();
        JustBillingApplication.getJbContext().setGasStationSelectedProductCode("PETROL");
        GasSeed.customer(app, 8, "Nisha", "9876500088", "KA08MN4455", 0, "0");
        // GasSeed.loyaltyRule does not set the joining fields, so the SQL below adds them to rule
        // 1: a 300 bill is at least 200, so 50 is taken off and 250 is left.
        GasSeed.loyaltyRule(app, 100);
        com.talvoria.justbilling.database.DBOperations.updateData(app,
                "UPDATE CRM_LoyaltyRules SET JoiningBonus = 50, MinAmtSpentForJoiningBonus = 200 WHERE LoyaltyRuleID = 1", null);
        return app;
    }

    /** The gas screen as the customer entry screen leaves it after Nisha's registration. */
    private static GasStationBillingActivity newlyRegistered(Context app) {
        // The customer entry screen is not driven here: the event it posts after a registration,
        // carrying the mobile, is posted on the default EventBus, and the idle delivers it to the
        // built screen.
        GasStationBillingActivity billing = Robolectric.buildActivity(GasStationBillingActivity.class,
                new Intent(app, GasStationBillingActivity.class)).setup().get();
        // what the customer entry screen posts after the registration
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new com.talvoria.justbilling.custom_events.JBEvent<>("OnSetPhoneNumberCustomerEntry", "9876500088"));
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    @Test
    public void aNewlyRegisteredCustomersFirstBillGetsTheJoiningBonus() {
        // Traced: 300 meets the 200 minimum, 300 − 50 = 250, so Amount is 250.00, DiscountAmount
        // 50.00 and the joining flag is set.
        Context app = joiningBonusStation();
        GasStationBillingActivity billing = newlyRegistered(app);
        assertEquals("Nisha", ((TextView) billing.findViewById(R.id.txt_customer_name)).getText().toString());
        EditText amount = billing.findViewById(R.id.edtTxtAmount);
        amount.requestFocus();
        amount.setText("300");
        // performClick is used where the other tests tap through OnScreen.
        billing.findViewById(R.id.btnFinish).performClick();

        Intent next = Screens.next(billing);
        assertEquals(Screens.log(), PaymentActivity.class.getName(), Screens.target(next));
        assertEquals("250.00", next.getStringExtra("Amount"));
        assertEquals("50.00", next.getStringExtra("DiscountAmount"));
        assertEquals(true, next.getBooleanExtra("IsJoiningDiscountApplied", false));
        assertEquals(0, new BigDecimal("250").compareTo(ObjectHolder.getCart(app).getNetReceivable()));
    }



    /** With the card switched off cash is the one mode: a new customer's first bill is finished and stored on the gas screen, with its joining bonus. */
    @Test
    public void withCashAloneANewCustomersBillIsFinishedOnTheGasScreen() {
        // Running AsyncTasks inline makes the settings change and the bill's save finish within
        // the taps, before the asserts read them.
        Context app = joiningBonusStation();
        // the card switched off on App settings' Sales tab
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        com.talvoria.justbilling.settings.AppSettingsActivity settings = Robolectric.buildActivity(com.talvoria.justbilling.settings.AppSettingsActivity.class).setup().get();
        OnScreen.tap(settings.findViewById(R.id.tvSales));
        // The payment mode row tagged CARD is tapped to switch it off, which leaves cash as the
        // one active mode.
        OnScreen.tap(((android.widget.LinearLayout) settings.findViewById(R.id.ll_payment_items)).findViewWithTag("CARD"));

        GasStationBillingActivity billing = newlyRegistered(app);
        EditText amount = billing.findViewById(R.id.edtTxtAmount);
        amount.requestFocus();
        amount.setText("300");
        OnScreen.tap(billing.findViewById(R.id.btnFinish));

        // With cash alone, Finish does not go to the payment screen; the bill is finished on the
        // gas screen and its dialog title names the joining discount.
        assertNotEquals(PaymentActivity.class.getName(), Screens.target(shadowOf(billing).getNextStartedActivity()));
        assertEquals("Joining discount applied", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        // The stored invoice holds the net after the bonus and the bonus itself, formatted as
        // "250.00:50.00".
        assertEquals("250.00:50.00", com.talvoria.justbilling.database.DBOperations.getExecuteScalar(app,
                "SELECT printf('%.2f:%.2f', NetReceivable, DiscountOnTotal) FROM SAL_SalesInvoices", null));
        // The amount field is emptied once the bill is stored.
        assertEquals("", amount.getText().toString());
    }

    @Test
    public void theStationsDrawerOpensGiftRedeem() {
        Screens.server();
        // The JBG-ADMIN install signs in straight onto the gas billing screen, and that started
        // intent is used to build it.
        RegisteredInstall.seed("JBG-ADMIN");
        Intent started = shadowOf(RegisteredInstall.signIn()).getNextStartedActivity();
        assertEquals(GasStationBillingActivity.class.getName(), Screens.target(started));
        GasStationBillingActivity billing = Robolectric.buildActivity(GasStationBillingActivity.class, started).setup().get();

        // the toolbar's menu button opens the drawer
        androidx.appcompat.widget.Toolbar bar = billing.findViewById(R.id.toolBarGasStationBilling);
        // The toolbar's navigation button is its ImageButton child; tapping it opens the drawer.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) OnScreen.tap(bar.getChildAt(i));
        }
        // the drawer slides in as frames are drawn (Robolectric draws none: each frame's scroll step is run here)
        androidx.drawerlayout.widget.DrawerLayout drawer = billing.findViewById(R.id.drawerLayMenu);
        // Sixty 16 ms steps cover about 960 ms of the drawer's slide, each advanced by
        // computeScroll since no frames are drawn.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(androidx.core.view.GravityCompat.START));
        ExpandableListView list = billing.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Every group is expanded and searched, since the gift-redeem item's group is not fixed;
        // the loop runs on after a match.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((DrawerMenuModel) adapter.getChild(g, c)).menuItem == R.id.drawer_gift_redeem) {
                    // The packed child position is turned into a flat list row, scrolled into
                    // view, and the click goes to the on-screen child at row minus the first
                    // visible position.
                    int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.setSelection(row);
                    shadowOf(Looper.getMainLooper()).idle();
                    list.performItemClick(OnScreen.check(list.getChildAt(row - list.getFirstVisiblePosition())), row, 0);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Screens.log() is the message shown if the started screen is not the gift-redeem customer
        // screen.
        assertEquals(Screens.log(), GasStationRedeemCustomer.class.getName(), Screens.target(shadowOf(billing).getNextStartedActivity()));
    }

    @Test
    public void aCustomerRegisteredOnTheGasScreenBuysWithinTheVehiclesCapacity() {
        Screens.server();
        Context app = GasSeed.station();
        JustBillingApplication.getJbContext().setGasStationSelectedProductCode("PETROL");
        // Mobile 9876500044 is not seeded here, so Finish sends the bill to the customer entry
        // screen instead of payment.
        GasStationBillingActivity billing = gasScreen(app, "9876500044");
        EditText quantity = billing.findViewById(R.id.edtTxtQuantity);
        quantity.requestFocus();
        // 6 litres at 100.00 makes the 600.00 checked at the end.
        quantity.setText("6");
        OnScreen.tap(billing.findViewById(R.id.btnFinish));

        // the unknown mobile is registered with the form's vehicle type (Three Wheeler) and the code sent to it
        GasStationCustomerEntry entry = Robolectric.buildActivity(GasStationCustomerEntry.class, Screens.next(billing)).setup().get();
        ((EditText) entry.findViewById(R.id.edt_customer_name)).setText("Suma");
        ((EditText) entry.findViewById(R.id.edt_vehicle_no)).setText("KA04GH3344");
        OnScreen.tap(entry.findViewById(R.id.btn_save));
        // The registration request sets the activation code on the shared context; the test waits
        // for it and types it back as the code sent to the mobile.
        assertTrue(Screens.await(() -> !JustBillingApplication.getJbContext().getActivationCode().isEmpty()));
        ((EditText) entry.findViewById(R.id.edt_activation_code)).setText(JustBillingApplication.getJbContext().getActivationCode());
        OnScreen.tap(entry.findViewById(R.id.btn_activate));
        // After activation the idle lets the billing screen take up the new customer, whose name
        // is then shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Suma", ((TextView) billing.findViewById(R.id.txt_customer_name)).getText().toString());

        // 6 litres fit a three-wheeler's capacity (from the host): the bill goes on to payment
        OnScreen.tap(billing.findViewById(R.id.btnFinish));
        // No error on the litres layout means 6 litres passed the vehicle-capacity check.
        assertNull(((com.google.android.material.textfield.TextInputLayout) billing.findViewById(R.id.txtInpLayQuantity)).getError());
        Intent next = Screens.next(billing);
        assertEquals(Screens.log(), PaymentActivity.class.getName(), Screens.target(next));
        assertEquals("600.00", next.getStringExtra("Amount"));
    }

    @Test
    public void aBillOverTheVehiclesDailyFuelLimitIsStopped() {
        // The server is kept to store today's invoice that the daily-limit check reads for web
        // customer 509.
        BackendServer server = Screens.server();
        Context app = GasSeed.station();
        JustBillingApplication.getJbContext().setGasStationSelectedProductCode("PETROL");
        GasSeed.customer(app, 9, "Imran", "9876500099", "KA09OP6677", 509, "0");
        // The vehicle type code selects the FourWheeler_DAILY_LIMIT and FourWheeler preferences
        // stored below.
        com.talvoria.justbilling.database.DBOperations.updateData(app, "UPDATE CRM_Customers SET VehicleTypeCode = 'FourWheeler' WHERE Mobile = '9876500099'", null);
        // the vehicle type's daily limit and tank settings, and 8 litres already billed to the customer today at another pump
        java.util.Map<String, String> limit = new java.util.HashMap<>();
        limit.put("ParameterCode", "FourWheeler_DAILY_LIMIT");
        limit.put("ParameterValue", "10");
        limit.put("PreferenceGroup", "APP");
        com.talvoria.justbilling.database.DBOperations.storeData(app, "SYS_ApplicationPreferences", limit, null);
        // The same map is reused: only the code and value change, so the tank row also keeps
        // PreferenceGroup APP.
        limit.put("ParameterCode", "FourWheeler"); // the tank
        limit.put("ParameterValue", "50");
        com.talvoria.justbilling.database.DBOperations.storeData(app, "SYS_ApplicationPreferences", limit, null);
        JsonObject invoice = new JsonObject();
        invoice.addProperty("WebCustomerID", 509);
        // The invoice is dated now, so its 8 litres count towards today's total.
        invoice.addProperty("InvoiceDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        JsonObject line = new JsonObject();
        line.addProperty("ProductCode", "PETROL");
        line.addProperty("Quantity", 8);
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject body = new JsonObject();
        body.add("salesInvoiceLines", lines);
        server.store().add("SAL_SalesInvoices", body, invoice, "WebSalesInvoiceNo");

        GasStationBillingActivity billing = gasScreen(app, "9876500099");
        EditText amount = billing.findViewById(R.id.edtTxtAmount);
        amount.requestFocus();
        // 300 at 100.00 is 3 litres; 8 already billed + 3 = 11 is over the limit of 10, so the
        // bill is stopped.
        amount.setText("300");
        billing.findViewById(R.id.btnFinish).performClick();

        assertTrue(Screens.log(), Screens.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null));
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString();
        // The message carries the 10 − 8 = 2.00 litres still allowed today.
        assertTrue(shown, shown.contains("2.00"));
        // No screen is started for a stopped bill.
        assertNull(shadowOf(billing).getNextStartedActivity());
    }
}

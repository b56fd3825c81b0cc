/*
 * Follows a card payment from the payment screen into two integrated terminal paths. A shared
 * helper builds a 2 x 40.00 cart and switches the terminal's card mode on in the app settings. The
 * PAXA920 test follows the sale intent through InitiatePaymentActivity and SwingCardActivity and
 * back, then checks the refusal shown in the dialog. The BT_Novapay test connects the sheet's
 * Bluetooth link, checks the amount bytes written to the socket and feeds an approval reply. It
 * then pays on the next payment screen and reads the saved payment line. Between steps both tests
 * idle the main looper or poll with await.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.interfaces.InitiatePaymentActivity;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.settings.cardreader.ChatController;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.transaction.payment.PaymentCart;
import com.talvoria.justbilling.transaction.payment.PaymentActivityTest;
import com.talvoria.justbilling.transaction.payment.PaymentModeEditPortrait;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.pax.dal.entity.EReaderType;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.telrero.SwingCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Collections;

/** Card payment handed from the payment screen to an integrated terminal. */
@RunWith(RobolectricTestRunner.class)
public class CardTerminalTest {

    /** A cart of 2 x 40.00 (PaymentCart) and the terminal's card mode (an install row) switched on as the settings store it. */
    private static Context cartWithTerminal(String code) throws Exception {
        // Two units at 40.00 give the 80.00 total that both tests expect as the sale amount.
        Context app = PaymentCart.cartOf("40.00", 2);
        SYS_ApplicationPreference on = new SYS_ApplicationPreference();
        on.setParameterCode(code);
        on.setParameterValue("Y");
        // Saved through the same business-logic call the settings use, with the terminal code as
        // parameter and Y as its value.
        BL_APP_Management.saveAppSetting(app, Collections.singletonList(on), null);
        return app;
    }

    private static PaymentActivity openPayment() {
        // From here on AsyncTasks run inline on the calling thread, so the screen's background
        // work finishes during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("from", "Billing")).setup().get();
        // Opens the sheet for the mode coded CARD and skips every other mode; if no mode has that
        // code, cardSheet below finds no fragment.
        for (ACC_PaymentMode mode : DynamicControlHelper.generatePaymentModes(screen)) {
            if ("CARD".equals(mode.getPaymentModeCode())) {
                screen.processPaymentTypeClick(null, mode);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static View cardSheet(PaymentActivity screen) {
        // The card sheet is the fragment tagged PaymentModeEdit.
        return screen.getSupportFragmentManager().findFragmentByTag("PaymentModeEdit").getView();
    }

    private static void enterCardAmount(View sheet, String amount) {
        // The amount field may be the app's EffiaEditText or a plain TextView, so both are
        // handled. OK on the sheet's keypad then submits the amount.
        View edit = sheet.findViewById(R.id.edt_card_amount);
        if (edit instanceof EffiaEditText) {
            ((EffiaEditText) edit).setText(amount);
        } else {
            ((TextView) edit).setText(amount);
        }
        sheet.findViewById(R.id.kb_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a field declared on the owner's runtime class by reflection. A field inherited from a
     * superclass is not found this way and throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Lets the app's Bluetooth threads run until the condition holds (at most 5 s). */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checks up to 100 times with 50 ms sleeps, about 5 s in all. When time runs out it
        // returns without error, and the next assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling the main looper each round delivers what the Bluetooth threads posted there.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void paxA920CardScreenRefusalIsShownOnThePaymentScreen() throws Exception {
        cartWithTerminal("PAXA920");
        // These ids come back as the terminal_id and merchant_id extras of the sale intent checked
        // below.
        JustBillingApplication.getJbContext().setPAXA920TID("T0001");
        JustBillingApplication.getJbContext().setPAXA920MID("M0001");
        // on a phone: the card tile, the terminal the card sheet offers as its reader, OK on the sheet's pad
        PaymentActivity screen = PaymentActivityTest.open(new Intent().putExtra("from", "Billing"));
        View sheet = PaymentActivityTest.tapMode(screen, "CARD");
        android.widget.Spinner terminal = com.talvoria.justbilling.testsupport.OnScreen.check(sheet.findViewById(R.id.spinnerPaymentModes));
        // The spinner must have PAXA920 selected for OK to start the terminal sale.
        assertEquals("PAXA920", ((com.talvoria.justbilling.businessobjects.SpinnerData) terminal.getSelectedItem()).getValue());
        com.talvoria.justbilling.testsupport.OnScreen.tap(sheet.findViewById(R.id.kb_ok));

        Intent sale = shadowOf(screen).getNextStartedActivity();
        assertEquals(InitiatePaymentActivity.class.getName(), sale.getComponent().getClassName());
        // Amount, terminal id and merchant id joined with bars; 2 x 40.00 gives the amount 80.00.
        assertEquals("80.00|T0001|M0001", sale.getStringExtra("Amount") + "|" + sale.getStringExtra("terminal_id") + "|" + sale.getStringExtra("merchant_id"));

        // the session key comes from the bank host, which is not here: the task is left pending and the sale goes on as its reply does
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // Built from the sale intent itself, so it receives the same extras the payment screen
        // sent.
        InitiatePaymentActivity initiate = Robolectric.buildActivity(InitiatePaymentActivity.class, sale).setup().get();
        // the screen opens with the action bar its theme gives, hidden as its code does
        org.junit.Assert.assertFalse(initiate.getSupportActionBar().isShowing());
        // Called directly with the 80.00 amount; the SwingCardActivity start it causes is what is
        // checked.
        initiate.startTransaction("80.00", "0.0", "");
        Intent swipe = shadowOf(initiate).getNextStartedActivity();
        assertEquals(SwingCardActivity.class.getName(), swipe.getComponent().getClassName());

        // the card screen asks for a card; a chip card is then inserted in the slot of the terminal stand-in
        ActivityController<SwingCardActivity> reader = Robolectric.buildActivity(SwingCardActivity.class, swipe).create();
        // the reader reset that onCreate queues is handled before the search starts, as the device's 500 ms search delay lets it
        shadowOf(Looper.getMainLooper()).idle();
        // An ICC card with every other field null.
        NeptuneLiteUser.presentCard(new NeptuneLiteUser.Card(EReaderType.ICC, null, null, null, null));
        Activity card = reader.start().postCreate(null).resume().visible().get();
        // Waits, up to about 5 s, until the card screen finishes itself with its result.
        await(card::isFinishing);
        // The card was presented through a static call, so it is removed before the test goes on.
        NeptuneLiteUser.removeCard();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
        assertEquals("Card kernel not available", shadowOf(card).getResultIntent().getStringExtra("Result"));
        // Hands the card screen's result code and intent back to InitiatePaymentActivity as the
        // reply to the swipe request.
        shadowOf(initiate).receiveResult(swipe, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        // Waits until the latest dialog exists and has a message view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A missing message view reads as the text null, so the assertion reports a value instead
        // of throwing a NullPointerException.
        assertEquals("Card kernel not available", String.valueOf(message == null ? null : message.getText()));
    }

    @Test
    public void btNovapayReaderApprovalBecomesACardPaymentLine() throws Exception {
        Context app = cartWithTerminal("BT_Novapay");
        // the reader paired and picked in the card-reader settings
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("NOVAPAY-01");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        // The reader stored as picked has the same address and name as the bonded device.
        JustBillingApplication.getJbContext().setA920CIMBBluetoothAddress("00:11:22:33:44:55", "NOVAPAY-01");

        PaymentActivity screen = openPayment();
        View sheet = cardSheet(screen);
        // Starts the link from the sheet to the stored reader.
        sheet.findViewById(R.id.device_connect).performClick();
        // The link is the chatController field of the sheet fragment's common-logic object, read
        // two levels deep by reflection.
        Object link = field(((PaymentModeEditPortrait) screen.getSupportFragmentManager().findFragmentByTag("PaymentModeEdit")).paymentModeEditCommonLogic, "chatController");
        // Waits until the link reports state 3 before the amount is entered.
        await(() -> ((ChatController) link).getState() == 3);
        // Entering 80 and pressing OK sends the amount over the link.
        enterCardAmount(sheet, "80");

        // The socket of the link's connected thread, from which the written bytes are read back.
        BluetoothSocket socket = (BluetoothSocket) field(field(link, "connectedThread"), "socket");
        // Two bytes, one for each character of 80.
        byte[] sent = new byte[2];
        shadowOf(socket).getOutputStreamSink().read(sent);
        assertEquals("80", new String(sent));
        // the reader approves
        shadowOf(socket).getInputStreamFeeder().write("Payment Successful{\"merchant_id\":\"M0001\",\"rrn\":\"123456\",\"cardType\":\"VISA\",\"cardno\":\"4242\"}".getBytes());
        // The approval reply makes the payment screen start another activity; the wait ends once
        // one is queued.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        ((ChatController) link).stop();
        // The link is stopped first, then the next PaymentActivity is built from the intent the
        // screen started and its pay button is pressed.
        PaymentActivity after = Robolectric.buildActivity(PaymentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        after.findViewById(R.id.btnPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // group_concat joins every payment line as PaymentModeCode:TransactionAmount. A single
        // BT_Novapay line of 80 gives BT_Novapay:80.0.
        assertEquals("BT_Novapay:80.0", BL_Common.getValue("SELECT group_concat(PaymentModeCode||':'||TransactionAmount) FROM ACC_PaymentLines", null));
    }
}

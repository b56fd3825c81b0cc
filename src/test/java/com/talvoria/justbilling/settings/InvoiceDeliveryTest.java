/*
 * Robolectric tests for invoice delivery: the delivery screen in PRINT, EMAIL and PROMOSMS modes,
 * plus a full cash sale whose bill goes out through the SMS gateway on the test backend. Helpers
 * open the screen by its MODE extra, pick spinner rows by SpinnerData value, and rewrite the
 * organisation row on the backend before running DownloadDataTask so the device receives the
 * change. AsyncTasks are forced to run inline, and stored settings are read back through
 * AppSettingsTest.stored. Each save test first leaves a required field empty, expecting an error
 * and an open screen, then fills it and expects the screen to finish with the values stored.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.settings.invoicedelivery.InvoiceDeliveryActivity;

import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Printer configuration, e-mail settings and promotional SMS gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvoiceDeliveryTest {
    /**
     * Makes each AsyncTask run on the calling thread before the activity is built. Any task
     * started during setup therefore completes before the test reads the fields.
     */
    private static InvoiceDeliveryActivity open(String mode) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(InvoiceDeliveryActivity.class, new Intent().putExtra("MODE", mode)).setup().get();
    }

    /**
     * Scans by stored value, not by label or position, and stops at the first match. An absent
     * value fails the test with an AssertionError naming it, rather than silently keeping the
     * default selection.
     */
    private static void pick(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(((SpinnerData) spinner.getItemAtPosition(i)).getValue())) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + value + " in the spinner");
    }

    /**
     * The generic findViewById infers EffiaEditText from the return type. A wrong id gives null,
     * or a ClassCastException at the call site.
     */
    private static EffiaEditText field(InvoiceDeliveryActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** The organisation's record on the host gets the given fields; the data download (DataSyncActivity's) brings it. */
    private static void organisation(backend.BackendServer server, String... fields) {
        // Deep-copies the first organisation row's flat JSON so it can be edited apart from the
        // stored row. There must be at least one organisation row, or get(0) throws.
        com.google.gson.JsonObject organisation = server.store().rows("UMX_UserOrganizations").get(0).flat.deepCopy();
        // The predicate accepts every row, so all organisation rows are removed and the edited
        // copy becomes the only one.
        server.store().remove("UMX_UserOrganizations", row -> true);
        // fields is read as name/value pairs, so ("APIKey", "key-1") adds APIKey=key-1. An odd
        // count throws ArrayIndexOutOfBoundsException when reading the last pair's value.
        for (int i = 0; i < fields.length; i += 2) organisation.addProperty(fields[i], fields[i + 1]);
        server.store().add("UMX_UserOrganizations", new com.google.gson.JsonObject(), organisation, null);
        // The inline executor is set again here because this helper can run before open(). The
        // download must finish before the helper returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // This bare Activity only hosts the task and the progress views it is given.
        android.app.Activity sync = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Downloads as RegisteredInstall.USER with the password already held by the application
        // context, so the edited host row reaches the device's data.
        new com.talvoria.justbilling.async_tasks.DownloadDataTask(sync, RegisteredInstall.USER, com.talvoria.justbilling.application.JustBillingApplication.getJbContext().getPassword(),
                new android.widget.ProgressBar(sync), new android.widget.TextView(sync), null, 0).execute();
        // Idles the main looper so anything the task posts back to the main thread runs before the
        // caller continues.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** With SMS delivery on and the organisation's gateway key and bill template, a paid sale to a customer with a mobile goes to the SMS gateway. */
    @Test
    public void aSaleToACustomerWithAMobileIsSentBySms() throws Exception {
        backend.BackendServer server = Backend.server();
        // cartOf prepares the sale to be paid and returns the Context used below, both for stored
        // settings and for fetching the cart.
        Context app = com.talvoria.justbilling.transaction.payment.PaymentCart.cartOf("40.00", 2);
        // The gateway key and bill template must be on the organisation before the sale, so they
        // arrive through the download first.
        organisation(server, "SMSTemplateCode", "INV_SMS_Simple", "APIKey", "key-1");
        CompoundButton sms = Robolectric.buildActivity(AppSettingsActivity.class).setup().get().findViewById(R.id.swtch_sms);
        // Switching off and then on guarantees a state change. setChecked with the switch's
        // current value does not fire the change listener, so nothing would be stored.
        sms.setChecked(false);
        sms.setChecked(true);
        assertEquals("Y", AppSettingsTest.stored(app, "BILL_DELIVERY_SMS"));
        com.talvoria.justbilling.orm.CRM_Customer asha = new com.talvoria.justbilling.orm.CRM_Customer();
        asha.setFirstName("Asha");
        asha.setMobile("9811111111");
        asha.setBusinessType("B2C");
        // saveCustomer returns the new ID, which is set back on the object so the cart refers to a
        // stored customer.
        asha.setCustomerID(com.talvoria.justbilling.business_logic.BL_CRM_Management.saveCustomer(asha, new java.util.ArrayList<>(), new java.util.ArrayList<>(), null));
        com.talvoria.justbilling.businessobjects.ObjectHolder.getCart(app).setCustomer(asha, null, true);

        com.talvoria.justbilling.transaction.payment.PaymentActivity pay = com.talvoria.justbilling.transaction.payment.PaymentActivityTest.open(new Intent().putExtra("from", "Billing"));
        android.view.View cash = com.talvoria.justbilling.transaction.payment.PaymentActivityTest.tapMode(pay, "CASH");
        com.talvoria.justbilling.transaction.payment.PaymentActivityTest.keys(cash, "80");
        OnScreen.tap(com.talvoria.justbilling.transaction.payment.PaymentActivityTest.ok(pay, cash).findViewById(R.id.btnPay));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<backend.Store.Row> sent = server.store().rows("SMS_Gateway");
        // Polls the gateway table every 50 ms until a row appears or 8000 ms pass. The main looper
        // idle above does not wait for the send.
        for (long end = System.currentTimeMillis() + 8000; sent.isEmpty() && System.currentTimeMillis() < end; sent = server.store().rows("SMS_Gateway")) {
            Thread.sleep(50);   // the bill goes out on the app's own thread
        }
        // Exactly one row is allowed, so a duplicate send also fails here.
        assertEquals(1, sent.size());
        // The recipient may carry a prefix but must end with the customer's mobile, and the text
        // must open with the greeting shown. The row's JSON serves as the failure message.
        assertTrue(sent.get(0).flat.toString(), sent.get(0).flat.get("to").getAsString().endsWith("9811111111")
                && sent.get(0).flat.get("msg").getAsString().startsWith("Dear Asha, thank you for shopping at Corner Shop. Invoice "));
    }

    @Test
    public void aNetworkPrinterNeedsAnAddressAndThenAllowsPrintedBills() {
        Context app = SettingsSeed.install();
        InvoiceDeliveryActivity screen = open("PRINT");
        pick(screen.findViewById(R.id.spn_printer_type), "Epson");
        Spinner pageSize = screen.findViewById(R.id.spn_page_size);
        // The last page size entry, whichever it is. The test only needs some size chosen.
        pageSize.setSelection(pageSize.getCount() - 1);
        // A network printer saved with no address must mark the address field with an error and
        // keep the screen open.
        screen.findViewById(R.id.btn_save).performClick();
        assertNotNull(field(screen, R.id.edt_print_ip_address).getError());
        assertFalse(screen.isFinishing());

        field(screen, R.id.edt_print_ip_address).setText("127.0.0.1");
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Epson", AppSettingsTest.stored(app, "PRINTERTYPE"));
        // The network printer's address is stored under the EPSON_PRINTER_NAME key.
        assertEquals("127.0.0.1", AppSettingsTest.stored(app, "EPSON_PRINTER_NAME"));

        // the settings screen now lets bills be printed
        CompoundButton print = Robolectric.buildActivity(AppSettingsActivity.class).setup().get().findViewById(R.id.swtch_print);
        // Off and then on again forces a change. With a printer now stored, the switch must stay
        // on and store Y.
        print.setChecked(false);
        print.setChecked(true);
        assertTrue(print.isChecked());
        assertEquals("Y", AppSettingsTest.stored(app, "BILL_DELIVERY_PRINT"));
    }

    @Test
    public void theMailSettingsTheOrganisationHoldsShowInEmailMode() {
        backend.BackendServer server = Backend.server();
        SettingsSeed.install();
        // the organisation's mail server, set in the cloud since the install
        organisation(server, "SMTPServer", "smtp.cornershop.test", "SMTPPort", "587", "SMTPUserName", "bills@cornershop.test", "EmailSubject", "Your bill");
        InvoiceDeliveryActivity screen = open("EMAIL");
        assertEquals("smtp.cornershop.test", OnScreen.check(field(screen, R.id.edt_host)).getText().toString());
        assertEquals("587", OnScreen.check(field(screen, R.id.edt_port)).getText().toString());
        assertEquals("bills@cornershop.test", OnScreen.check(field(screen, R.id.edt_smtpusername)).getText().toString());
        assertEquals("Your bill", OnScreen.check(field(screen, R.id.edt_subject)).getText().toString());
        // In EMAIL mode the printer's address field must not be on screen.
        assertFalse(field(screen, R.id.edt_print_ip_address).isShown());
    }

    @Test
    public void thePromotionalGatewayNeedsASenderAndIsStored() throws Exception {
        Context app = SettingsSeed.install();
        // The gateway URL points at the test backend's sms path.
        String gateway = Backend.server().baseUrl() + "sms";
        InvoiceDeliveryActivity screen = open("PROMOSMS");
        field(screen, R.id.edt_sms_gateway).setText(gateway);
        field(screen, R.id.edt_api_key).setText("key-1");
        screen.findViewById(R.id.btn_save).performClick();
        // The gateway and key alone are not enough: a missing sender ID must raise an error and
        // keep the screen open.
        assertNotNull(field(screen, R.id.edt_sms_sender_id).getError());
        assertFalse(screen.isFinishing());

        field(screen, R.id.edt_sms_sender_id).setText("CRNSHP");
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("CRNSHP", AppSettingsTest.stored(app, "PROMO_SMS_SENDER_ID"));
        assertEquals(gateway, AppSettingsTest.stored(app, "PromotionSMSGatewayURL"));
        // The promotional API key is stored under PAPIKey, apart from the bill SMS key on the
        // organisation.
        assertEquals("key-1", AppSettingsTest.stored(app, "PAPIKey"));
    }
}

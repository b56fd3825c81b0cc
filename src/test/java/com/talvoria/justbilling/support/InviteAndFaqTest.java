/*
 * Checks two support screens on a seeded install. The FAQ WebView must load the configured FAQ URL
 * with the subscription product code appended. The invite screen must reject an empty phone field,
 * show the upper-cased domain as the referral code, and send an SMS through a gateway URL stored
 * as application preferences that point at the test back end. The invite test runs AsyncTasks
 * inline and then reads the gateway request that the back end recorded in its store.
 */
package com.talvoria.justbilling.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.util.CustomizationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteAndFaqTest {

    /** The FAQ page of the subscribed product opens. */
    @Test
    public void theFaqOfTheSubscribedProductOpens() {
        RegisteredInstall.seed();
        FAQMasterActivity screen = Robolectric.buildActivity(FAQMasterActivity.class).setup().get();
        String product = JustBillingApplication.getJbContext().getSubscriptionProductCode();
        WebView page = screen.findViewById(R.id.web_view_faq);
        // A null product code appends nothing, so the expected URL is then the bare FAQ URL.
        assertEquals(CustomizationHelper.getFAQURL() + (product != null ? product : ""), shadowOf(page).getLastLoadedUrl());
    }

    /** The invite carries the domain as referral code, needs a phone number and goes out through the SMS gateway set in the settings. */
    @Test
    public void anInviteNeedsANumberAndCarriesTheReferralCode() {
        backend.BackendServer server = Screens.server();
        android.content.Context app = RegisteredInstall.seed();
        java.util.List<com.talvoria.justbilling.orm.SYS_ApplicationPreference> settings = new java.util.ArrayList<>();
        // The gateway template has @receivernumber, @senderid and @msg placeholders; the recorded
        // request is later read back through its to, from and msg parameters.
        for (String[] setting : new String[][]{{"SMSGatewayURL", server.baseUrl() + "sms/send?to=@receivernumber&from=@senderid&msg=@msg"}, {"SMS_SENDER_ID", "SHOPJB"}}) {
            com.talvoria.justbilling.orm.SYS_ApplicationPreference preference = new com.talvoria.justbilling.orm.SYS_ApplicationPreference();
            preference.setParameterCode(setting[0]);
            preference.setParameterValue(setting[1]);
            settings.add(preference);
        }
        // Saved before the invite screen is built, so the gateway URL and the sender id are stored
        // when the send happens.
        com.talvoria.justbilling.business_logic.BL_APP_Management.saveAppSetting(app, settings, null);
        // AsyncTask work now runs on the calling thread, so the send runs inside performClick
        // rather than on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        InviteFriendActivity screen = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        assertEquals(JustBillingApplication.getJbContext().getDomain().toUpperCase(),
                ((TextView) screen.findViewById(R.id.txt_referral_code)).getText().toString());
        EditText phones = screen.findViewById(R.id.edt_phone_numbers);
        // With the field empty, the click must put the validation error on the field.
        screen.findViewById(R.id.btn_send_invite).performClick();
        assertEquals(screen.getString(R.string.message_phone_number_validation), String.valueOf(phones.getError()));
        phones.setText("9876543210");
        screen.findViewById(R.id.btn_send_invite).performClick();
        // Lets the main-thread work after the send (the toast, clearing the field) run before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.message_send_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("", phones.getText().toString());
        // The HTTP call can still be in flight on another thread, so this polls until an
        // SMS_Gateway row appears; the result is not asserted, and get(0) below fails if no row
        // came.
        Screens.await(() -> !server.store().rows("SMS_Gateway").isEmpty());
        com.google.gson.JsonObject sms = server.store().rows("SMS_Gateway").get(0).flat;
        // Joining to and from checks both query values in one assertion: the typed number as
        // receiver and SHOPJB as sender id.
        assertEquals("9876543210:SHOPJB", sms.get("to").getAsString() + ":" + sms.get("from").getAsString());
        org.junit.Assert.assertTrue(sms.get("msg").getAsString(), sms.get("msg").getAsString().contains(JustBillingApplication.getJbContext().getDomain().toUpperCase()));
    }
}

/*
 * Fills the owner sign-up form and checks where Next leads. filledForm() seeds one country, one
 * state and one city, clears a static flag through reflection, opens OrgUserEntryActivity, waits
 * for the city spinner and fills every text field, using the caller's referral code. One test
 * shows that Next starts nothing until the terms box is ticked, then opens the OTP check with the
 * form's values in JBContext. The other shows that an unknown referral code is refused and nothing
 * starts.
 */
package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.JBContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The owner's sign-up form. */
@RunWith(RobolectricTestRunner.class)
public class OrgUserEntryTest {

    /**
     * Turns alternating name/value strings into one JSON row of the given table, so the strings
     * must come in an even count.
     */
    private static void row(BackendServer server, String table, String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        server.store().add(table, o, o, null);
    }

    /** The form as SubscriptionSelectionActivity opens it, filled in with India / one state / one city. */
    private static OrgUserEntryActivity filledForm(String referral) {
        BackendServer server = Screens.server();
        RegisteredInstall.startProcess();
        // The rows link by code: the city to the state through StateID 29, and the state to the
        // country through CountryCode IND, so each spinner level has a single choice.
        row(server, "COM_CountryMaster", "CountryCode", "IND", "CountryCode2", "IN", "Country", "India",
                "CurrencyCode", "INR", "TelephoneCode", "91");
        row(server, "COM_StateMaster", "StateID", "29", "State", "Karnataka", "StateCode", "29", "CountryCode", "IND");
        row(server, "COM_CityMaster", "CityID", "7", "City", "Mysuru", "StateID", "29");
        // Play services reads the manifest's version once per test JVM; a location check that an earlier test left running on
        // its own thread may have read it while that test's packages were being reset, so it is read again here
        try {
            // The static boolean is looked up by name, made accessible and cleared with a null
            // receiver, as a static field requires.
            java.lang.reflect.Field read = Class.forName("com.google.android.gms.common.internal.zzp").getDeclaredField("zzeo");
            read.setAccessible(true);
            read.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            // A failed lookup fails the test at once rather than letting the form start.
            throw new AssertionError(e);
        }
        OrgUserEntryActivity form = Robolectric.buildActivity(OrgUserEntryActivity.class).setup().get();
        // The text fields are filled only once the city spinner has at least one entry.
        assertTrue(Screens.await(() -> form.<android.widget.Spinner>findViewById(R.id.spn_city).getCount() > 0));
        ((EffiaEditText) form.findViewById(R.id.edt_company_name)).setText("Corner Shop");
        ((EffiaEditText) form.findViewById(R.id.edt_owner_name)).setText("Asha Rao");
        ((EffiaEditText) form.findViewById(R.id.edt_mobile_number)).setText("9876543210");
        ((EffiaEditText) form.findViewById(R.id.edt_email_address)).setText("asha@cornershop.test");
        ((EffiaEditText) form.findViewById(R.id.edt_password)).setText("Secret#1");
        ((EffiaEditText) form.findViewById(R.id.edt_confirm_password)).setText("Secret#1");
        ((EffiaEditText) form.findViewById(R.id.edt_address)).setText("1 Market Road");
        ((EffiaEditText) form.findViewById(R.id.edt_referral_code)).setText(referral);
        return form;
    }

    @Test
    public void theFilledFormNeedsTheTermsThenGoesToTheOtpCheck() {
        OrgUserEntryActivity form = filledForm("");
        form.findViewById(R.id.btn_next).performClick();
        // Without the terms ticked, Next starts nothing.
        assertNull(Screens.next(form));
        ((AppCompatCheckBox) form.findViewById(R.id.chk_accept_terms)).setChecked(true);
        form.findViewById(R.id.btn_next).performClick();
        Intent next = Screens.next(form);
        assertEquals(ValidateSubscriptionOTPActivity.class.getName(), Screens.target(next));
        JBContext jb = JustBillingApplication.getJbContext();
        assertEquals("Corner Shop", jb.getOrganization());
        // The ten digits typed in the form are stored with a leading 91, which matches the seeded
        // TelephoneCode: 9876543210 becomes 919876543210.
        assertEquals("919876543210", jb.getMobile());
        // State and city are the names of the single seeded entries, so the spinners' default
        // picks were taken.
        assertEquals("Karnataka", jb.getState());
        assertEquals("Mysuru", jb.getCity());
    }

    @Test
    public void aReferralCodeTheServerDoesNotKnowIsRefused() {
        OrgUserEntryActivity form = filledForm("FRIEND10");
        ((AppCompatCheckBox) form.findViewById(R.id.chk_accept_terms)).setChecked(true);
        form.findViewById(R.id.btn_next).performClick();
        // With the terms ticked, the refusal expected here is the one for the referral code.
        assertTrue(UserSelectionTest.refusalShown(form.getString(R.string.msg_invalid_referral_code)));
        assertNull(Screens.next(form));
    }

}

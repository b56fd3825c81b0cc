/*
 * Tests the OTP screen and the registration sync against the backend. otpScreen() starts the
 * backend and process, fills JBContext with a mobile, user id and name, makes AsyncTask work run
 * inline and opens ValidateSubscriptionOTPActivity. The OTP tests read the activation code left in
 * JBContext, reject a wrong code and accept the right one, which starts DataSyncActivity in
 * registration mode. The last test seeds two roles, runs DataSyncActivity for registration and
 * expects the failure message, the owner role as admin role code and an incomplete subscription.
 */
package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.JBContext;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;

/** The OTP check and the registration that the licence service refuses. */
@RunWith(RobolectricTestRunner.class)
public class OrgRegistrationTest {

    /**
     * Builds one row from alternating name/value strings: ("RoleCode", "JBR-ADMIN", "RoleName",
     * "Admin") gives {RoleCode: JBR-ADMIN, RoleName: Admin}. The pairs must come in an even count,
     * since an odd count makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static void row(BackendServer server, String table, String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        server.store().add(table, o, o, null);
    }

    private static ValidateSubscriptionOTPActivity otpScreen() {
        Screens.server();
        RegisteredInstall.startProcess();
        JBContext jb = JustBillingApplication.getJbContext();
        jb.setMobile("919876543210");
        jb.setLoggedUserID("asha@cornershop.test");
        jb.setLoggedUserName("Asha Rao");
        // With the executor replaced by Runnable::run, any AsyncTask the screen starts runs to
        // completion inside setup(), on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ValidateSubscriptionOTPActivity otp = Robolectric.buildActivity(ValidateSubscriptionOTPActivity.class).setup().visible().get();
        // Idling the main looper then delivers whatever those tasks posted back to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
        return otp;
    }

    @Test
    public void theSentCodeActivatesRegistrationAndAWrongOneIsRefused() {
        ValidateSubscriptionOTPActivity otp = otpScreen();
        String sent = JustBillingApplication.getJbContext().getActivationCode();
        // The screen is expected to have stored a code of four characters.
        assertEquals(4, sent.length());
        EditText code = otp.findViewById(R.id.edt_activation_code);
        // The wrong code is picked so it always differs from the sent one: "0000", unless the sent
        // code is "0000", in which case "1111".
        code.setText(sent.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.kb_ok).performClick();
        assertEquals(otp.getString(R.string.msg_invalid_activation_code), String.valueOf(code.getError()));
        code.setText(sent);
        otp.findViewById(R.id.kb_ok).performClick();
        // getNextStartedActivity takes the intent that the accepted code started.
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(DataSyncActivity.class.getName(), Screens.target(next));
        assertTrue(next.getBooleanExtra("IsRegistration", false));
    }

    /** On a tablet the code sheet stands open: the code is typed in its field and its OK key taken. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void onATabletTheSentCodeIsEnteredOnTheOpenSheet() {
        ValidateSubscriptionOTPActivity otp = otpScreen();
        // OnScreen.check returns the view it checks, so the text is set on that same field.
        OnScreen.check((EditText) otp.findViewById(R.id.edt_activation_code)).setText(JustBillingApplication.getJbContext().getActivationCode());
        OnScreen.tap(otp.findViewById(R.id.kb_ok));
        assertEquals(DataSyncActivity.class.getName(), Screens.target(shadowOf(otp).getNextStartedActivity()));
    }

    @Test
    public void theLicenceServiceRefusesTheRegistration() {
        BackendServer server = Screens.server();
        RegisteredInstall.startProcess();
        // Two roles are stored: one through row(), which adds only string values, and one with a
        // boolean Admin flag. The role whose Admin flag is true, JBR-OWNER, is the one expected to
        // become the admin role code.
        row(server, "UMX_Roles", "RoleCode", "JBR-ADMIN", "RoleName", "Admin");
        JsonObject admin = new JsonObject();
        admin.addProperty("RoleCode", "JBR-OWNER");
        admin.addProperty("Admin", true);
        server.store().add("UMX_Roles", admin, admin, null);
        JBContext jb = JustBillingApplication.getJbContext();
        jb.setOrganization("Corner Shop");
        jb.setLoggedUserID("asha@cornershop.test");
        jb.setMobile("919876543210");
        // IsRegistration set to true is the same extra that an accepted OTP passes, so this enters
        // the registration path directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataSyncActivity.class).putExtra("IsRegistration", true);
        DataSyncActivity sync = Robolectric.buildActivity(DataSyncActivity.class, intent).setup().get();
        assertTrue(UserSelectionTest.refusalShown(sync.getString(R.string.subscription_fail)));
        assertEquals("JBR-OWNER", jb.getAdminRoleCode());
        // After the refusal the subscription stays incomplete and no next screen is started.
        assertTrue(!jb.isSubscriptionComplete());
        assertNull(Screens.next(sync));
    }
}

/*
 * Checks sign-in on LoginActivity for a seeded registered install. The owner reaches AppHome and a
 * wrong password starts nothing. The subscription days and back-office version send the user to
 * renewal or to the update screen. Forgot-password posts a recovery request to the server and
 * confirms it in a dialog. signIn seeds the install, applies the given change, makes AsyncTasks
 * run inline, fills the user and password, taps next and idles the main looper, so each test can
 * read the started intent straight after. The change runs after seeding and before the screen is
 * built, so LoginActivity sees the altered days or version.
 */
package com.talvoria.justbilling.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.setup.UpdateAvailableActivity;
import com.talvoria.justbilling.support.MySubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity signIn(String password) {
        // Signs in with the install unchanged.
        return signIn(password, () -> { });
    }

    /** Signs in after the given change to the registered install. */
    private LoginActivity signIn(String password, Runnable install) {
        RegisteredInstall.seed();
        install.run();
        // AsyncTasks run on the calling thread, so the sign-in work completes within the click and
        // the idle that follows it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EffiaEditText) login.findViewById(R.id.edt_email_address)).setText(RegisteredInstall.USER);
        ((EffiaEditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.ll_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void theRegisteredOwnerSignsInOfflineAndReachesHome() {
        Intent next = shadowOf(signIn(RegisteredInstall.PASSWORD)).getNextStartedActivity();
        assertEquals(AppHome.class.getName(), next.getComponent().getClassName());
        // the host's role (never modified there) was stored, so the roles download is complete and not retried at each sign-in
        assertTrue(BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, "UMX_Roles", false).getTime()
                > ValueFormatter.convertToDateTimeMillisecond("2000-01-01 00:00:00.000").getTime());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // A refused sign-in stays on the login screen, so no intent is recorded.
        assertNull(shadowOf(signIn("wrong")).getNextStartedActivity());
    }

    /**
     * Returns the class name of the screen the sign-in started, or null if none was started.
     */
    private static String next(LoginActivity login) {
        Intent next = shadowOf(login).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void anExpiredSubscriptionSendsTheUserToRenewWithoutSigningIn() {
        // Any password does here, since with zero days left the user is sent to renewal without
        // signing in.
        LoginActivity login = signIn("anything", () -> JustBillingApplication.getJbContext().setSubscriptionDays(0));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MySubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsFromExpiry", false));
    }

    @Test
    public void aSubscriptionEndingWithinAWeekOffersRenewalAfterSignIn() {
        // Five days left is within a week, so renewal is offered after a correct sign-in, and the
        // user id goes with it.
        LoginActivity login = signIn(RegisteredInstall.PASSWORD, () -> JustBillingApplication.getJbContext().setSubscriptionDays(5));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MySubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RegisteredInstall.USER, next.getStringExtra("UserID"));
    }

    @Test
    public void aNewerBackOfficeAsksForTheAppUpdate() {
        // A back-office version of 6.0 must bring the update screen in place of home.
        LoginActivity login = signIn(RegisteredInstall.PASSWORD, () -> JustBillingApplication.getJbContext().setBackOfficeVersion("6.0"));
        assertEquals(UpdateAvailableActivity.class.getName(), next(login));
    }

    @Test
    public void forgottenPasswordIsSentToAnOwnerTheCloudKnows() {
        // The server is set up before sign-in, so both the user upload in the install change and
        // the recovery request reach it.
        BackendServer server = Screens.server();
        // the owner as the first sync uploaded it
        LoginActivity login = signIn("", () -> com.talvoria.justbilling.service_layer.modules.UMXService.isUploadUsers(RuntimeEnvironment.getApplication(),
                com.talvoria.justbilling.business_logic.BL_UMX_Management.getVuUserDetails(RuntimeEnvironment.getApplication(),
                        "UserID = '" + RegisteredInstall.USER + "'", null, null).get(0)));
        // The install change has uploaded the owner's details through UMXService before the screen
        // was built, so the server knows the user the recovery request names.
        login.findViewById(R.id.btn_forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a fragment found by its tag once the looper has run the transaction that
        // adds it.
        ForgotPassword sheet = (ForgotPassword) login.getSupportFragmentManager().findFragmentByTag("ForgotPassword");
        EffiaEditText user = sheet.requireView().findViewById(R.id.edtUsername);
        assertEquals("Email address", user.getHint().toString());
        user.setText(RegisteredInstall.USER);
        sheet.requireView().findViewById(R.id.fbSendMessage).performClick();
        // The request goes out asynchronously, so the looper is run until the server has stored a
        // Password_Recovery row; the row's body must name the user.
        assertTrue(Screens.await(() -> !server.store().rows("Password_Recovery").isEmpty()));
        assertTrue(server.store().rows("Password_Recovery").get(0).body.toString().contains(RegisteredInstall.USER));
        // Success is shown in a dialog whose title matches message_send_successfully; the latest
        // dialog is read again on each poll because it appears only after the reply.
        assertTrue(Screens.await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.TextView title = d == null ? null : d.findViewById(R.id.tvTitle);
            return title != null && login.getString(R.string.message_send_successfully).contentEquals(title.getText());
        }));
    }
}

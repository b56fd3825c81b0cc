/*
 * Checks where the app goes from the splash screen and from the first-run choice screen. launch
 * builds AppSplashScreen and uses Screens.next to run its delays and wait for the screen it
 * starts. A seeded install goes to login, or to renewal with IsFromExpiry when the subscription
 * days are set to zero. On a fresh process, OrgTypeSelectionActivity passes src Login or orgType
 * depending on which option was tapped, on a phone and on a landscape tablet.
 */
package com.talvoria.justbilling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.subscription.OrgTypeSelectionActivity;
import com.talvoria.justbilling.support.MySubscriptionActivity;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static Intent launch() {
        AppSplashScreen splash = Robolectric.buildActivity(AppSplashScreen.class).setup().get();
        // Screens.next also waits for a screen that starts only after a service reply.
        return Screens.next(splash);
    }

    @Test
    public void aRegisteredInstallStartsAtLogin() {
        Screens.server();
        RegisteredInstall.seed();
        assertEquals(LoginActivity.class.getName(), Screens.target(launch()));
    }

    @Test
    public void anExpiredSubscriptionStartsAtRenewal() {
        Screens.server();
        RegisteredInstall.seed();
        // With zero days left the subscription counts as expired, which sends the splash to
        // renewal instead of login.
        JustBillingApplication.getJbContext().setSubscriptionDays(0);
        Intent next = launch();
        assertEquals(MySubscriptionActivity.class.getName(), Screens.target(next));
        assertTrue(next.getBooleanExtra("IsFromExpiry", false));
    }

    @Test
    public void aFreshInstallChoosesNewOrExistingRegistration() {
        Screens.server();
        // startProcess without seed leaves no registration, so the app runs as on a first install.
        RegisteredInstall.startProcess();
        OrgTypeSelectionActivity choose = Robolectric.buildActivity(OrgTypeSelectionActivity.class).setup().get();
        choose.findViewById(R.id.llAlreadyRegistered).performClick();
        // Screens.next consumes the started intent, so the second tap's result is read on its own.
        assertEquals("Login", Screens.next(choose).getStringExtra("src"));
        choose.findViewById(R.id.llNewRegistration).performClick();
        assertEquals("orgType", Screens.next(choose).getStringExtra("src"));
    }

    /** On a tablet both choices stand on screen under the landscape banner and answer a tap. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aFreshTabletInstallShowsBothRegistrationChoices() {
        Screens.server();
        RegisteredInstall.startProcess();
        // visible() attaches the window, so OnScreen.tap can reach the views as laid out in
        // landscape.
        OrgTypeSelectionActivity choose = Robolectric.buildActivity(OrgTypeSelectionActivity.class).setup().visible().get();
        OnScreen.tap(choose.findViewById(R.id.llAlreadyRegistered));
        assertEquals("Login", Screens.next(choose).getStringExtra("src"));
        OnScreen.tap(choose.findViewById(R.id.llNewRegistration));
        assertEquals("orgType", Screens.next(choose).getStringExtra("src"));
    }
}

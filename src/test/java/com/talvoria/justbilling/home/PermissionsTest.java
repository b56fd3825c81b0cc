/*
 * Checks that once ACCESS_FINE_LOCATION is granted, tapping allow on PermissionsActivity goes on
 * by its src extra: orgType leads to VerticalSelectionActivity and Login leads to
 * WelcomeBackActivity. The after method builds a fresh screen for each value and returns the class
 * name of what it started. It uses Screens.next, which runs the main looper's delays first.
 */
package com.talvoria.justbilling.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.subscription.VerticalSelectionActivity;
import com.talvoria.justbilling.subscription.WelcomeBackActivity;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once location is allowed, onboarding goes on by the path the user picked. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private static String after(String src) {
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PermissionsActivity.class).putExtra("src", src)).setup().get();
        screen.findViewById(R.id.ll_allow).performClick();
        // Returns null when the tap started no screen, which would fail the comparison.
        return Screens.target(Screens.next(screen));
    }

    @Test
    public void allowingLocationLeadsToTheChosenPath() {
        RegisteredInstall.startProcess();
        // The grant comes before either screen is built, so the allow tap finds the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(VerticalSelectionActivity.class.getName(), after("orgType"));
        assertEquals(WelcomeBackActivity.class.getName(), after("Login"));
    }
}

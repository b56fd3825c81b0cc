/*
 * Checks the app's default uncaught-exception handler, which is in place once a screen has been
 * set up. One test follows it to GenericErrorActivity and then, through its restart button, to
 * AppSplashScreen. The other checks that the process is killed. Each test saves the JVM-wide
 * default handler first and restores it in finally, so later tests in the same JVM do not inherit
 * the app's handler.
 */
package com.talvoria.justbilling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.support.AboutActivity;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** An uncaught exception on a screen opens the crash screen, which starts the app over. */
@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {

    @Test
    public void anUncaughtExceptionShowsTheCrashScreenThatRestartsTheApp() {
        // Kept so that finally can put back the handler that was set before the screen installed
        // the app's one.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Screens.server();
            RegisteredInstall.seed();
            AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // The handler is called directly rather than by throwing, so it runs on the test
            // thread and the test can see what it starts.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // The crash screen's intent is recorded against the activity that was in front.
            Intent crash = shadowOf(screen).getNextStartedActivity();
            assertEquals(GenericErrorActivity.class.getName(), Screens.target(crash));

            GenericErrorActivity error = Robolectric.buildActivity(GenericErrorActivity.class, crash).setup().get();
            assertEquals(error.getString(R.string.something_went_wrong), ((TextView) error.findViewById(R.id.txt_error_message)).getText().toString());
            // The restart button must lead back to the splash screen, the app's entry point.
            error.findViewById(R.id.btn_restart).performClick();
            assertEquals(AppSplashScreen.class.getName(), Screens.target(shadowOf(error).getNextStartedActivity()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void anUncaughtExceptionEndsTheBrokenProcess() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Screens.server();
            RegisteredInstall.seed();
            Robolectric.buildActivity(AboutActivity.class).setup();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // ShadowProcess records the kill instead of ending the test JVM.
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}

/*
 * Drives the About and My Subscription screens under Robolectric on an install seeded by
 * RegisteredInstall, and checks what the user reads and where taps lead. The row helper finds a
 * list row by its displayed text. The line helper joins the visible text views that share a
 * parent, so a caption and its value read as one phrase. Each test builds its activity with setup
 * and then idles the main looper, so posted work such as list binding is done before any view is
 * read.
 */
package com.talvoria.justbilling.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Walks only the rows the RecyclerView has laid out (getChildCount), not every adapter item,
     * so a row outside the laid-out area is not found; a miss fails with an AssertionError naming
     * the text.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares with the CharSequence directly, so styled text matches
            // without a toString.
            if (text.contentEquals(((TextView) row.findViewById(R.id.txt_display)).getText())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theTermsAndPrivacyRowsOpenTheirPages() {
        RegisteredInstall.seed();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Runs the queued main-looper tasks so the adapter has bound its rows before row() walks
        // the children.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = about.findViewById(R.id.rcView_about);
        row(list, "Terms of Service").performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only the Privacy Policy start.
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        row(list, "Privacy Policy").performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** My Subscription shows the day the install was registered. */
    @Test
    public void mySubscriptionShowsTheInstallationDate() {
        // Called before seeding; the server it returns is not used further in this test.
        com.talvoria.justbilling.home.Screens.server();
        RegisteredInstall.seed();
        MySubscriptionActivity screen = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected date is today formatted by ValueFormatter.formatPrintDate, because the
        // install is seeded moments earlier in the same test.
        assertEquals(com.talvoria.justbilling.util.ValueFormatter.formatPrintDate(new java.util.Date()),
                ((TextView) screen.findViewById(R.id.txt_activatedDate)).getText().toString().trim());
    }

    /** The words of the row holding the view, as the user reads them. */
    private static String line(Activity screen, int id) {
        // Uses the parent of the checked view as the row, so the caption views beside the value
        // are read with it.
        ViewGroup row = (ViewGroup) OnScreen.check(screen.findViewById(id)).getParent();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof TextView && row.getChildAt(i).isShown()) words.append(((TextView) row.getChildAt(i)).getText()).append(' ');
        // Example: children reading "Account ID", ":" and "5001" join as "Account ID : 5001 ", the
        // replace makes "Account ID: 5001 ", and collapsing spaces plus trim gives "Account ID:
        // 5001".
        return words.toString().replace(" :", ":").replaceAll("\\s+", " ").trim();
    }

    /** My subscription, as sign-in opens it a week before expiry, captions each value and words its buttons. */
    @Test
    public void mySubscriptionCaptionsItsValuesAndButtons() {
        com.talvoria.justbilling.home.Screens.server();
        RegisteredInstall.seed();
        // Five days left gives the near-expiry state, and the days row is then expected to read 5.
        JustBillingApplication.getJbContext().setSubscriptionDays(5);
        // The FromLogin extra opens the screen the way sign-in does; the Proceed check at the end
        // runs on this path.
        Intent fromSignIn = new Intent(RuntimeEnvironment.getApplication(), MySubscriptionActivity.class).putExtra("FromLogin", true);
        MySubscriptionActivity screen = Robolectric.buildActivity(MySubscriptionActivity.class, fromSignIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Account ID: 5001", line(screen, R.id.accountID));
        assertEquals("Org code: cornershop", line(screen, R.id.txt_org_code));
        assertEquals("Licence key: None", line(screen, R.id.licenceKey));
        assertEquals("Days remaining: 5", line(screen, R.id.txt_subscriptionDays));
        assertEquals("Version: 5.3", line(screen, R.id.txt_version));
        assertEquals("Apply", line(screen, R.id.fabUnApply));
        assertEquals("Proceed", line(screen, R.id.fabProceed));
        OnScreen.tap(screen.findViewById(R.id.fabProceed));
        // From the sign-in path, Proceed must start AppHome.
        assertEquals(AppHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

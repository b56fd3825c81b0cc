package com.talvoria.justbilling.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(R.id.txt_display)).getText())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theTermsAndPrivacyRowsOpenTheirPages() {
        RegisteredInstall.seed();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = about.findViewById(R.id.rcView_about);
        row(list, "Terms of Service").performClick();
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        row(list, "Privacy Policy").performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** A19: My Subscription shows the day the install was registered. */
    @Test
    public void mySubscriptionShowsTheInstallationDate() {
        com.talvoria.justbilling.home.Screens.server();
        RegisteredInstall.seed();
        MySubscriptionActivity screen = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.talvoria.justbilling.util.ValueFormatter.formatPrintDate(new java.util.Date()),
                ((TextView) screen.findViewById(R.id.txt_activatedDate)).getText().toString().trim());
    }
}

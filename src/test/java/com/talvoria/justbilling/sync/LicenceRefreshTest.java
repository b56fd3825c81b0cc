/*
 * Checks what happens when the subscription-days refresh after a sync is refused. The days' update
 * time is set two days back, and a tap on the company logo on AppHome starts the work. Afterwards
 * the stored count must still be 300 and the update time unchanged, so the refresh is not recorded
 * as done.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.JBContext;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LicenceRefreshTest {

    @Test
    public void aRefusedDaysRefreshAfterSyncKeepsTheStoredDaysAndAsksAgainNextTime() {
        Cloud.cloudInstall();
        JBContext jb = JustBillingApplication.getJbContext();
        // 86400000 ms is one day, so the stamp lies 48 hours in the past.
        String twoDaysAgo = ValueFormatter.formatDateTimeInMillisecond(new Date(System.currentTimeMillis() - 2 * 86400000L));
        jb.setSubscriptionDaysUpdatedTime(twoDaysAgo);
        Date before = jb.getSubscriptionDaysUpdatedTime();

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        home.findViewById(R.id.imgViewCompanyLogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the server calls started by the click before the stored values are read.
        Cloud.awaitCalls();

        assertEquals(300, jb.getSubscriptionDays());
        assertEquals(before, jb.getSubscriptionDaysUpdatedTime());
    }
}

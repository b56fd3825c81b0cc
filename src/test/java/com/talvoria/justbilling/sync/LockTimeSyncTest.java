/*
 * Runs LockTime_UTC_SyncTask once on a cloud install whose SYS_IS_LOCK_ flags have been deleted.
 * It checks that a stored sync completion time moves by less than a minute when aligned to the
 * server clock. It also checks that both lock-time flags are then YES, which records that the
 * alignment was done.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.LockTime_UTC_SyncTask;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class LockTimeSyncTest {
    /**
     * The product-brand download's completion time serves as the sample of the stored times the
     * task rewrites.
     */
    private static final String END = "SYNCCOMPLETETIME_DOWNLOAD_INV_ProductBrands";

    private static String flag(Context context, String code) {
        // Reads one SYS_ApplicationPreferences value by its parameter code.
        return DBOperations.getExecuteScalar(context, "SELECT ParameterValue FROM SYS_ApplicationPreferences WHERE ParameterCode = '" + code + "'", null);
    }

    @Test
    public void storedSyncTimesAreAlignedToTheServerClockOnce() {
        Cloud.cloudInstall();
        Context context = RuntimeEnvironment.getApplication();
        // Removing both flags makes this run one in which the task has not yet aligned the times,
        // so its work happens here.
        DBOperations.deleteData(context, "SYS_ApplicationPreferences", "ParameterCode LIKE 'SYS_IS_LOCK_%'", null);
        String stored = "2026-01-05 10:00:00.000";
        JustBillingApplication.getJbContext().setSyncPreferenceString(END, stored);

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new LockTime_UTC_SyncTask(new WeakReference<>(context)).execute();
        shadowOf(Looper.getMainLooper()).idle();

        long shift = ValueFormatter.convertToDateTimeMillisecond(JustBillingApplication.getJbContext().getSyncPreferenceString(END)).getTime()
                - ValueFormatter.convertToDateTimeMillisecond(stored).getTime();
        // Only a shift under 60000 ms, one minute, in either direction passes.
        assertTrue("shifted by " + shift, Math.abs(shift) < 60000);
        assertEquals("YES", flag(context, "SYS_IS_LOCK_START_TIME_UTC_UPDATED"));
        assertEquals("YES", flag(context, "SYS_IS_LOCK_END_TIME_UTC_UPDATED"));
    }
}

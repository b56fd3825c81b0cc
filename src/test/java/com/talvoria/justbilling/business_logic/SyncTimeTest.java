/*
 * Checks one table's download sync time. It stays put after updateSyncStartTime and moves to that
 * start, plus the server clock difference, only after updateSyncCompleteTime. The upload time for
 * the same table is kept apart, and clearDownloadSyncTime returns the download time to its
 * never-synced value.
 */
package com.talvoria.justbilling.business_logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvoria.justbilling.enumerators.Enumerators.SyncType;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sync times that decide which rows an upload or download takes. */
@RunWith(RobolectricTestRunner.class)
public class SyncTimeTest {
    @Test
    public void aCompletedSyncMovesTheTimeToItsStartAndClearingForgetsIt() {
        Context app = RegisteredInstall.startProcess();
        // Whatever the time reads before any sync serves as the baseline for the later checks.
        Date never = BL_APP_Management.getLastSyncTime(SyncType.DOWNLOAD, "INV_Products", false);

        // The 60_000 moves the start a minute ahead. The check against now + 50_000 below leaves
        // ten seconds of slack.
        String start = BL_APP_Management.updateSyncStartTime("INV_Products", SyncType.DOWNLOAD, 60_000);
        // until the sync completes, the last sync time stays where it was
        assertEquals(never, BL_APP_Management.getLastSyncTime(SyncType.DOWNLOAD, "INV_Products", false));
        BL_APP_Management.updateSyncCompleteTime(app, "INV_Products", SyncType.DOWNLOAD, null);
        Date done = BL_APP_Management.getLastSyncTime(SyncType.DOWNLOAD, "INV_Products", false);
        // The completed time is the exact start string the earlier call returned, parsed back.
        assertEquals(ValueFormatter.convertToDateTimeMillisecond(start), done);
        assertTrue("the server clock difference is added", done.getTime() > System.currentTimeMillis() + 50_000);
        // uploads keep their own time
        assertEquals(never, BL_APP_Management.getLastSyncTime(SyncType.UPLOAD, "INV_Products", false));

        BL_APP_Management.clearDownloadSyncTime(app, "INV_Products", 0);
        assertEquals(never, BL_APP_Management.getLastSyncTime(SyncType.DOWNLOAD, "INV_Products", false));
    }
}

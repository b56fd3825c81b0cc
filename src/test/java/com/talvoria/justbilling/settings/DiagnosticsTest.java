/*
 * Tests the screens reached from the diagnostics list: row navigation, the sync exception log,
 * device info, server patches and database backup. setUp starts the back-end server, seeds
 * settings and makes async tasks run inline. row scrolls the list until a row with the given tag
 * is bound, and opened clicks that row and returns the class name of the started activity. settle
 * repeatedly runs the main looper while real time passes, so work on other threads can post its
 * results; other test classes in this package also call it.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.settings.audit.AuditLogActivity;
import com.talvoria.justbilling.settings.diagnoise.DiagnosticsActivity;
import com.talvoria.justbilling.util.LogHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;

/** Reached from the diagnostics list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiagnosticsTest {
    /**
     * Kept so a test can add records to the server's store before the screen requests them.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.server();
        SettingsSeed.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }


    /**
     * Loops at least once, running the main looper and sleeping 20 ms per pass until the time is
     * up, so settle(200) gives about ten passes; an interrupt ends it early.
     */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The row as the user reaches it: scrolled down the list until it shows, and on screen. */
    static View row(Activity diagnostics, String tag) {
        RecyclerView list = diagnostics.findViewById(R.id.rcv_diagnostics);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewWithTag(tag);
        // RecyclerView holds views only for bound rows, so an off-screen row has no view to find;
        // scrolling one position at a time binds rows until the tag is found or the list ends.
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            row = list.findViewWithTag(tag);
        }
        assertNotNull(tag, row);
        return OnScreen.check(row);
    }

    private static String opened(Activity from, String rowTag) {
        row(from, rowTag).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when the click started nothing, so the assertEquals calls fail with a
        // mismatch instead of a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    private DiagnosticsActivity open() {
        return Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
    }

    @Test
    public void rowsOpenTheirScreens() {
        DiagnosticsActivity diagnostics = open();
        assertEquals(AuditLogActivity.class.getName(), opened(diagnostics, "AuditTrail"));
        assertEquals(BackupRestoreActivity.class.getName(), opened(diagnostics, "BackUp"));
        // Some rows are tagged with their label string and others with fixed tags, so both kinds
        // are looked up.
        assertEquals(SyncExceptionReportActivity.class.getName(),
                opened(diagnostics, diagnostics.getString(R.string.app_maintenance_sync_logs)));
        assertEquals(ClearDataActivity.class.getName(), opened(diagnostics, diagnostics.getString(R.string.clear_data_header)));
    }

    /** A row the sync could not send is listed, newest first. */
    @Test
    public void syncExceptionsAreListed() {
        // Item 0 is the newest entry, so the line written here is the one read back.
        LogHelper.writeSyncLog("{}", "INV_Products", "P-9", "Rejected by the cloud");
        SyncExceptionReportActivity report = Robolectric.buildActivity(SyncExceptionReportActivity.class).setup().get();
        ListView entries = report.findViewById(R.id.lst_sync_exceptions);
        String newest = String.valueOf(entries.getAdapter().getItem(0));
        assertTrue(newest, newest.contains("Rejected by the cloud [Table: INV_Products] [Primary Key: P-9]"));
    }

    @Test
    public void deviceInfoIsShown() {
        DiagnosticsActivity diagnostics = open();
        row(diagnostics, diagnostics.getString(R.string.show_device_info)).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theServerPatchIsRefusedByTheLicenceSide() {
        DiagnosticsActivity diagnostics = open();
        row(diagnostics, diagnostics.getString(R.string.app_maintenance_apply_patch)).performClick();
        // Polls up to 100 times at 50 ms for a toast, because the patch reply arrives on another
        // thread; with no patch stored, the toast must be no_patch_found.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) settle(50);
        assertEquals(diagnostics.getString(R.string.no_patch_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPatchTheCloudHoldsForTheShopIsApplied() {
        com.google.gson.JsonObject patch = new com.google.gson.JsonObject();
        patch.addProperty("orgcode", com.talvoria.justbilling.application.JustBillingApplication.getJbContext().getDomain());
        // orgcode is set to the app context's domain so the patch record belongs to this shop; the
        // statement changes one preference, which is read back at the end.
        patch.addProperty("Patch", "UPDATE SYS_ApplicationPreferences SET ParameterValue = 'PATCHED' WHERE ParameterCode = 'SYS_IS_LOCK_START_TIME_UTC_UPDATED'\nGO\n");
        server.store().add("APP_DevicePatches", new com.google.gson.JsonObject(), patch, null);
        DiagnosticsActivity diagnostics = open();
        row(diagnostics, diagnostics.getString(R.string.app_maintenance_apply_patch)).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) settle(50);
        assertEquals(diagnostics.getString(R.string.patch_applied), ShadowToast.getTextOfLatestToast());
        assertEquals("PATCHED", com.talvoria.justbilling.database.DBOperations.getExecuteScalar(diagnostics,
                "SELECT ParameterValue FROM SYS_ApplicationPreferences WHERE ParameterCode = 'SYS_IS_LOCK_START_TIME_UTC_UPDATED'", null));
    }

    @Test
    public void backupCopiesTheDatabase() {
        // Backup needs mounted external storage, so the state is set before the screen starts.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        BackupRestoreActivity backup = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        backup.findViewById(R.id.btn_backup_local_database).performClick();
        File folder = new File(com.talvoria.justbilling.common.Constants.DATABASE_BACKUP_PATH);
        // Waits for a file to appear, then settles 200 ms more so the copy can finish writing
        // before its length is checked.
        for (int i = 0; i < 200 && (folder.listFiles() == null || folder.listFiles().length == 0); i++) settle(50);
        settle(200);
        File[] copies = folder.listFiles();
        assertNotNull(copies);
        assertEquals(1, copies.length);
        assertTrue(copies[0].length() > 0);
    }
}

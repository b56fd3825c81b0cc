/*
 * Checks that the maintenance screen, reached through its row in the diagnostics list, deletes
 * audit entries older than the stored purge period. The purge period preference is set to 30. Two
 * audit rows are inserted, one dated far in the past and one far in the future, so only the old
 * row falls outside the window. Async tasks run inline through the overridden executor, and settle
 * allows time for any remaining work before the audit table is queried.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.settings.diagnoise.DiagnosticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** App maintenance, opened from the diagnostics list, purges audit entries older than the purge period. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppMaintenanceTest {
    @Test
    public void maintenanceFromDiagnosticsPurgesOldAuditEntries() {
        Context app = SettingsSeed.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DBOperations.updateData(app, "UPDATE SYS_ApplicationPreferences SET ParameterValue = '30' WHERE ParameterCode = 'SYS_DATA_PURGE_FREQ'", null);
        DBOperations.updateData(app, "INSERT INTO SYS_AuditLog (TaskCode, CreatedDate) VALUES ('OLD', '2020-01-01 00:00:00.000')", null);
        DBOperations.updateData(app, "INSERT INTO SYS_AuditLog (TaskCode, CreatedDate) VALUES ('NEW', '2999-01-01 00:00:00.000')", null);

        DiagnosticsActivity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        DiagnosticsTest.row(diagnostics, diagnostics.getString(R.string.app_maintenance)).performClick();
        Intent next = shadowOf(diagnostics).getNextStartedActivity();
        assertEquals(AppMaintanceActivity.class.getName(), next.getComponent().getClassName());

        // The maintenance screen is built from the intent that the diagnostics row started, as the
        // real navigation would deliver it.
        AppMaintanceActivity maintenance = Robolectric.buildActivity(AppMaintanceActivity.class, next).setup().get();
        maintenance.findViewById(R.id.btn_app_maintenance).performClick();
        DiagnosticsTest.settle(200);
        // group_concat over both codes gives just NEW when the old row is deleted and the new one
        // is kept; OLD,NEW would mean nothing was purged.
        assertEquals("NEW", BL_APP_Management.getValue("SELECT group_concat(TaskCode) FROM SYS_AuditLog WHERE TaskCode IN ('OLD','NEW')", null));
    }
}

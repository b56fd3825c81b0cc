/*
 * Reads the exception log once when the screen is created and shows its sync entries in a plain
 * list. onCreate sets up the toolbar, then bindSyncExceptions fills a ListView through
 * getSyncExceptions, which keeps only the lines containing "[Table: " and reverses their order.
 * The no-records text appears when the log is null or empty or holds no such line. The list is not
 * refreshed while the screen stays open; it is rebuilt only when the activity is created again.
 */
package com.talvoria.justbilling.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the sync exceptions: the entries LogHelper.writeSyncLog added to the exception log (those
 * naming a table), newest first. An empty log shows the no-records text.
 */
public class SyncExceptionReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_sync_exception_report);
        initializeView();
        bindSyncExceptions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes the screen the same way as the back button.
            UiHelper.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "SyncExceptionReport");
    }

    private void initializeView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.app_maintenance_sync_logs));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindSyncExceptions() {
        ListView lstSyncExceptions = (ListView) findViewById(R.id.lst_sync_exceptions);
        // With zero entries the ListView hides itself and shows txt_no_records instead.
        lstSyncExceptions.setEmptyView(findViewById(R.id.txt_no_records));
        // simple_list_item_1 shows each raw log line as a single text row.
        lstSyncExceptions.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getSyncExceptions()));
    }

    /**
     * Sync entries are the log lines carrying "[Table: ", as written by LogHelper.writeSyncLog.
     */
    private ArrayList<String> getSyncExceptions() {
        ArrayList<String> entries = new ArrayList<>();
        // The whole log is read on the UI thread during onCreate.
        String log = LogHelper.readLog(Enumerators.LogType.Exception);
        if (!ValidationHelper.isNullOrEmpty(log)) {
            // Each physical line is a candidate, so an entry spread over several lines contributes
            // only the line that carries the table marker.
            for (String line : log.split("\n")) {
                if (line.contains("[Table: ")) {
                    entries.add(line);
                }
            }
        }
        // Reversing the file order puts the last written line first: lines A, B, C in the log show
        // as C, B, A.
        Collections.reverse(entries);
        return entries;
    }
}

/*
 * Gives the user a screen with one button that runs the local database maintenance on demand.
 * onCreate applies the shared activity properties and inflates the layout, then initializeView
 * wires the toolbar and the button. A tap calls runMaintenance, which shows a loading dialog and
 * runs BL_APP_Management.maintainDatabase in GenericAsyncTask's background step. Once that step
 * returns, it dismisses the dialog and shows a success snackbar on llRoot. Back and the Up arrow
 * both close through UiHelper.finishActivity, and each resume reports the screen view.
 */
package com.talvoria.justbilling.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.GenericAsyncTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

/**
 * App maintenance: runs the local database maintenance (BL_APP_Management.maintainDatabase, the
 * same run the splash screen does) on demand.
 */
public class AppMaintanceActivity extends AppCompatActivity {

    /**
     * Root layout that anchors the success snackbar; it is set in initializeView before the button
     * listener exists, so it is set whenever onPostExecute uses it.
     */
    private View llRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_app_maintance);
        initializeView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen the same way as back, and returning true ends the handling of
            // the item.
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
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "AppMaintenance");
    }

    private void initializeView() {
        llRoot = findViewById(R.id.ll_root);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.app_maintenance));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Each tap starts its own task with its own dialog.
        findViewById(R.id.btn_app_maintenance).setOnClickListener(v -> runMaintenance());
    }

    /**
     * Runs the maintenance off the UI thread behind a loading dialog.
     */
    private void runMaintenance() {
        // Kept as an effectively final local so the anonymous task can dismiss it in
        // onPostExecute.
        ProgressDialog dialog = UiHelper.showLoading(this, getString(R.string.please_wait), null);
        new GenericAsyncTask() {
            @Override
            public void doInBackground() {
                // Runs off the UI thread and gets the activity as its context.
                BL_APP_Management.maintainDatabase(AppMaintanceActivity.this);
            }

            @Override
            public void onPostExecute() {
                dialog.dismiss();
                // The success message follows every completed run, because onPostExecute receives
                // no result to check.
                UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_saved_success), 0, Enumerators.MessageType.Success);
            }
        }.execute();
    }
}

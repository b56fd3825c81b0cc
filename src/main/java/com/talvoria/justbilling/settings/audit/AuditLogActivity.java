/*
 * Shows the stored audit trail as a scrolling list of entries, with a toolbar whose up button
 * closes the screen. onCreate finds the views first and then loads the entries, because
 * bindAuditLog writes into the RecyclerView that initViewWithEvents looks up. Pull-to-refresh
 * reloads the data and installs a fresh layout manager and adapter each time. A null or empty
 * result shows a message row instead of the list. Each row is rendered by AuditLogRecyclerAdapter.
 */
package com.talvoria.justbilling.settings.audit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SYS_AuditTrail;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

/**
 * The two view fields are set once in initViewWithEvents and read later by bindAuditLog and the
 * refresh listener.
 */
public class AuditLogActivity extends AppCompatActivity {
    private SwipeRefreshLayout swp_refresh_layout;
    private RecyclerView rcv_audit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies shared activity settings before the layout is inflated.
        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_audit_log);

        // Must run before bindAuditLog, since it assigns rcv_audit; binding first would
        // dereference a null field.
        initViewWithEvents();
        bindAuditLog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view on every resume, not only on first creation, so returning to
        // this screen also counts.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.AuditlogActivity.getValue());
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar up arrow both finish through the same helper, so they leave the
        // screen the same way.
        UiHelper.finishActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the bar if it is present.
        getMenuInflater().inflate(R.menu.menu_audit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            UiHelper.finishActivity(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds nothing of its own; the menu stays as inflated in onCreateOptionsMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void initViewWithEvents() {
        // Set Tool Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_audit);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.audit_trail));
        }

        // Recycler View
        rcv_audit = (RecyclerView) findViewById(R.id.rcv_audit);

        // Set Swipe View refreshing
        swp_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swp_refresh_layout);
        // The listener captures the activity, so a refresh re-runs the full load against the
        // current data source.
        swp_refresh_layout.setOnRefreshListener(() -> {
            // If page is doing refresh.
            bindAuditLog();

            // The data is reloaded synchronously, so stop the refresh indicator right away.
            swp_refresh_layout.setRefreshing(false);
        });
    }

    /**
     * Queries the audit entries and replaces the adapter; calling it again discards the previous
     * adapter and layout manager rather than updating them.
     */
    private void bindAuditLog() {
        ArrayList<VU_SYS_AuditTrail> auditTrailArrayList = BL_APP_Management.getSystemAuditTrailByCreatedDate(this);

        // Set Recycler View
        rcv_audit.setLayoutManager(new LinearLayoutManager(this));

        // Both a null result and an empty list lead to the same placeholder adapter with the
        // no-logs message, and the method stops there.
        if (auditTrailArrayList == null || auditTrailArrayList.isEmpty()) {
            // Set Empty Recycler adapter
            RecyclerView.Adapter recyclerAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_audit_logs));
            rcv_audit.setAdapter(recyclerAdapter);

            return;
        }

        // Set Recycler adapter
        RecyclerView.Adapter recyclerAdapter = new AuditLogRecyclerAdapter(this, auditTrailArrayList);
        rcv_audit.setAdapter(recyclerAdapter);
    }
}

/*
 * Hosts the settings entry fragment under a toolbar titled for these settings, and saves its
 * values when the save action is chosen. It always starts in Add mode, which shows the entry frame
 * and makes save visible. Save either stores the fragment's frequency selection (when the
 * "IsFrequency" extra is present) or validates the connection form and writes its four values to
 * the application context. The activity finishes only when saving succeeds; otherwise it stays
 * open with the fragment's field error shown.
 */
package com.talvoria.justbilling.settings.fcc;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.HashMap;

public class FCCSettingActivity extends AppCompatActivity {

    private FCCEntryFragment fccEntryFragment;
    private FrameLayout frmFCCEntry;
    private Menu menu;
    private Toolbar toolbar;
    Enumerators.ScreenMode screenMode;
    public boolean isFrequency = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_fcc_setting);
        // Same key check as the fragment makes; both read the one intent independently, so they
        // agree on the mode.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("IsFrequency")) {
            isFrequency = true;
        }
        this.inflateViews();
        this.setTitle();
        // This runs before `onCreateOptionsMenu`, so `menu` is still null and
        // `onPrepareOptionsMenu` returns early. The system prepares the real menu later, when
        // `screenMode` is already Add.
        this.setMode(Enumerators.ScreenMode.Add);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fcc_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_save) {
            // The activity closes only on a successful save; the soft keyboard is hidden either
            // way.
            if (this.saveConfiguration()) {
                UiHelper.finishActivity(this);
            }
            UiHelper.hideSoftKeyboard(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(menu==null){
            return false;
        }
        MenuItem actionSave = menu.findItem(R.id.action_save);
        // Save is hidden by default and shown only in Edit and Add modes.
        actionSave.setVisible(false);
        switch (screenMode) {
            case List:
            case View:
                actionSave.setVisible(false);
                break;
            case Edit:
                actionSave.setVisible(true);
                break;
            case Add:
                actionSave.setVisible(true);
                break;
            default:
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    /**
     * Get the references of all views which are defined in layout file
     */
    private void inflateViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        frmFCCEntry = (FrameLayout) findViewById(R.id.frm_fcc_entry);
        // The fragment is declared in the layout and fetched by id; `saveConfiguration` relies on
        // it being present.
        fccEntryFragment = (FCCEntryFragment) getSupportFragmentManager().findFragmentById(R.id.frg_fcc_entry);
    }


    /**
     * Set the title to action bar using toolbar
     */
    private void setTitle() {
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(this.getResources().getString(R.string.fcc_settings));
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        //  Register Analytics here for every screen.
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "FCCSettings");
    }

    private boolean saveConfiguration() {
        if(isFrequency){
            fccEntryFragment.getSpnUpdateFrequency();
            // Frequency mode skips all form validation and shows no success message.
            JustBillingApplication.getJbContext().setFCCFrequencyTime(Integer.parseInt(fccEntryFragment.getSpnUpdateFrequency()));
            return true;
        } else if (fccEntryFragment.validateForm()) {
            HashMap<String, String> fccSettingValues = fccEntryFragment.getFormValues();
            JustBillingApplication.getJbContext().setFCCIPAddress(fccSettingValues.get("ip_address"));
            JustBillingApplication.getJbContext().setFCCPort(fccSettingValues.get("port"));
            JustBillingApplication.getJbContext().setFCCUserName(fccSettingValues.get("user_name"));
            JustBillingApplication.getJbContext().setFCCPassword(fccSettingValues.get("password"));

            UiHelper.showSnackBarMessage(frmFCCEntry, this.getResources().getString(R.string.msg_save_success), -1, Enumerators.MessageType.Success);
            return true;
        } else {
            return false;
        }
    }

    public void setMode(Enumerators.ScreenMode screenType) {
        // The mode is cleared and the entry frame hidden first. Only Add shows the frame again, so
        // List, View and Edit leave it hidden.
        this.screenMode = null;
        this.frmFCCEntry.setVisibility(View.GONE);
        switch (screenType) {
            case List:
                this.setListMode();
                break;
            case View:
                this.setViewMode();
                break;
            case Edit:
                this.setEditMode();
                break;
            case Add:
                this.setAddMode();
                this.frmFCCEntry.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Refreshes save visibility; this is a no-op while `menu` is still null.
        this.onPrepareOptionsMenu(menu);
    }

    public boolean isEditMode() {
        // Each `isXMode` check compares against the current mode, so each returns false while the
        // mode is null.
        return Enumerators.ScreenMode.Edit == screenMode;
    }

    private void setEditMode() {
        this.screenMode = Enumerators.ScreenMode.Edit;
    }

    public boolean isAddMode() {
        return Enumerators.ScreenMode.Add == screenMode;
    }

    private void setAddMode() {
        this.screenMode = Enumerators.ScreenMode.Add;
    }

    public boolean isListMode() {
        return Enumerators.ScreenMode.List == screenMode;
    }

    private void setListMode() {
        this.screenMode = Enumerators.ScreenMode.List;
    }

    public boolean isViewMode() {
        return Enumerators.ScreenMode.View == screenMode;
    }

    private void setViewMode() {
        this.screenMode = Enumerators.ScreenMode.View;
    }

}

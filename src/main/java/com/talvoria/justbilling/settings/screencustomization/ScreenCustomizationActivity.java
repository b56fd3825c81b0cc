/*
 * Lets the user turn individual screen customization preferences on or off and save them. The
 * embedded fragment owns the preference list and its adapter, and the adapter's checkboxes change
 * those preference objects in place. When save is tapped, this activity takes that list from the
 * fragment and passes it to BL_APP_Management.saveAppSetting. A snackbar on the root
 * RelativeLayout reports success or failure, and an analytics save event follows in every case.
 * The toolbar up arrow and the system back button both end up in UiHelper.finishActivity.
 */
package com.talvoria.justbilling.settings.screencustomization;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class ScreenCustomizationActivity extends AppCompatActivity implements ScreenCustomizationFragment.OnFragmentInteractionListener {
    private ScreenCustomizationFragment screenCustomizationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(ScreenCustomizationActivity.this);

        setContentView(R.layout.activity_screen_customizaion);
        initializeView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns true for every item, including ones not matched here, so the superclass never
        // sees them.
        if (id == android.R.id.home) onBackButtonPressed();
        else if (id == R.id.action_save) saveCustomPreferenceList();
        return true;
    }

    private void saveCustomPreferenceList() {
        try {
            // The fragment has no adapter until a customization type is chosen and its list turns
            // out non-empty. Until then this call throws a NullPointerException, which the catch
            // below reports as a failure.
            ArrayList<SYS_ApplicationPreference> updatedcustomScreenPrefList = screenCustomizationFragment.getUpdatedcustomScreenPrefList();

            if (updatedcustomScreenPrefList != null) {
                // The return value is not checked, so success is reported as soon as the call
                // finishes without throwing.
                BL_APP_Management.saveAppSetting(ScreenCustomizationActivity.this, updatedcustomScreenPrefList, null);
                onSyncComplete(true);
            } else
                onSyncComplete(false);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            onSyncComplete(false);
        }
        //Send Event to Analytics/FireBase
        GoogleAnalyticsHelper.sendEventToFA(
                Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.text_save),
                Enumerators.EventAction.Save.getValue(),
                Enumerators.AnalyticsScreenName.ScreenCustomizationActivity.getValue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_custom_screen, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same path as the toolbar up arrow.
        onBackButtonPressed();
    }

    private void onBackButtonPressed() {
        UiHelper.finishActivity(ScreenCustomizationActivity.this);
    }

    @Override
    public void onFragmentInteraction() {
        // Do nothing
    }

    private void initializeView() {
        screenCustomizationFragment = (ScreenCustomizationFragment) getSupportFragmentManager().findFragmentById(R.id.frg_screen_customization);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.custom_screens));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(ScreenCustomizationActivity.this, Enumerators.AnalyticsScreenName.ScreenCustomizationActivity.getValue());
    }

    private void onSyncComplete(boolean isSuccess) {
        // The snackbar needs a RelativeLayout with id rl_root in activity_screen_customizaion;
        // otherwise the cast inside findViewById fails.
        RelativeLayout relativeLayout = findViewById(R.id.rl_root);

        if (isSuccess)
            UiHelper.showSnackBarMessage(relativeLayout, getString(R.string.customization_screen_success), 0, Enumerators.MessageType.Success);
        else
            UiHelper.showSnackBarMessage(relativeLayout, getString(R.string.customization_screen_failed), 0, Enumerators.MessageType.Error);
    }
}

/*
 * Hosts the About screen: onCreate applies the shared activity properties and inflates its layout,
 * initializeViews sets up the toolbar with the about title and an up arrow, and each resume
 * reports a screen view. It implements AboutFragment's listener interface, which AboutFragment
 * requires of its host context in onAttach.
 */
package com.talvoria.justbilling.support;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

public class AboutActivity extends AppCompatActivity implements AboutFragment.OnFragmentInteractionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_about);

        initializeViews();
    }

    @Override
    public void onBackPressed() {
        // Back goes through UiHelper.finishActivity instead of the default handling, so the
        // helper's closing behaviour applies here too.
        UiHelper.finishActivity(AboutActivity.this);
    }

    private void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_menu_about));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.AboutActivity.getValue());
    }
}

/*
 * Shows the quotation template form held in a fragment and saves what the user entered as one
 * application preference. After the layout is set, the fragment is found by id and the toolbar is
 * set up. When the save menu item is tapped, the form's key/value map is turned into a
 * SYS_ApplicationPreference and passed to BL_SAL_Management.saveQuotationTemplate. If the save
 * succeeds, the screen moves on to AppSettingsActivity through UiHelper.startActivityWithFinish;
 * if it fails, nothing more happens here.
 */
package com.talvoria.justbilling.settings.quotationtemplate;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.settings.AppSettingsActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.Map;

public class QuotationTemplateActivity extends AppCompatActivity implements QuotationTemplateFragment.OnFragmentInteractionListener {
    private QuotationTemplateFragment fragmentQuotationTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(QuotationTemplateActivity.this);

        setContentView(R.layout.activity_quotation_template);
        // Must run after setContentView, because it looks up the fragment and toolbar inside the
        // inflated layout.
        initializeView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_template, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The save action comes from the order template menu resource inflated above. The
        // analytics event is sent after saveData whether or not the save succeeded.
        if (id == R.id.action_order_template) {
            saveData();
            //Analytics
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.text_save),
                    Enumerators.EventAction.Save.getValue(),
                    Enumerators.AnalyticsScreenName.QuotationActivity.getValue());
        } else if (id == android.R.id.home) {
            UiHelper.finishActivity(QuotationTemplateActivity.this);
        }
        // Every item, including the two handled above, returns whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction() {
        // Not Necessary
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initializeView() {
        // saveData reads the form through this field, so this lookup has to find the fragment
        // before the save item is used.
        fragmentQuotationTemplate = (QuotationTemplateFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_quotation_template);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is optional, so the action bar below may still be null and is checked before
        // use.
        if (toolbar != null) setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.quote_template));
            // Turns on the home arrow, which onOptionsItemSelected handles by finishing the
            // activity.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Analytics
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(
                QuotationTemplateActivity.this,
                Enumerators.AnalyticsScreenName.QuotationTemplateActivity.getValue());
    }

    private void saveData() {
        // The form map has to provide "ParameterCode" and "ParameterValue"; a missing key gives
        // null from Map.get, and that null is passed to the setter unchanged.
        Map<String, String> dictValues = fragmentQuotationTemplate.getFormValues();

        SYS_ApplicationPreference sysApplicationPreference = new SYS_ApplicationPreference();

        sysApplicationPreference.setParameterCode(dictValues.get("ParameterCode"));
        sysApplicationPreference.setParameterValue(dictValues.get("ParameterValue"));

        // Only a result whose getIsSuccess is true leads to navigation; a failed save leaves the
        // user on this screen.
        if (BL_SAL_Management.saveQuotationTemplate(QuotationTemplateActivity.this, sysApplicationPreference, null).getIsSuccess())
            UiHelper.startActivityWithFinish(QuotationTemplateActivity.this, new Intent(QuotationTemplateActivity.this, AppSettingsActivity.class));
    }
}

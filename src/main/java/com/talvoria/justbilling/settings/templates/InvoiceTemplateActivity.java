/*
 * Hosts the invoice template picker fragment declared in this screen's layout and saves the chosen
 * template from the toolbar menu. When the save action is tapped, saveData reads the fragment's
 * form values into a SYS_ApplicationPreference and hands it to BL_SAL_Management. Only a
 * successful save opens AppSettingsActivity and finishes this screen. A failed save keeps the user
 * here. Analytics events are sent on save and on every resume.
 */
package com.talvoria.justbilling.settings.templates;

import android.content.Intent;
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

public class InvoiceTemplateActivity extends AppCompatActivity  implements InvoiceTemplateFragment.OnFragmentInteractionListener {

    /**
     * Resolved in initializeView, which must run after setContentView because the fragment comes
     * from that layout; saveData depends on it being set.
     */
    private InvoiceTemplateFragment fragmentInvoiceTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_invoice_template);

        initializeView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_invoice_template, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        if (itemId == R.id.action_invoice_template) {

            saveData();

            // Sent after saveData whatever its outcome, because saveData reports no result.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.text_save),
                    Enumerators.EventAction.Save.getValue(),
                    Enumerators.AnalyticsScreenName.InvoiceTemplateActivity.getValue());

        } else if (itemId == android.R.id.home) {

            UiHelper.finishActivity(this);
        }

        // Both handled items still fall through to the superclass, so its return value is what the
        // menu system receives.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onFragmentInteraction() {

    }


    private void initializeView() {

        fragmentInvoiceTemplate = (InvoiceTemplateFragment) getFragmentManager().findFragmentById(R.id.fragment_invoice_template);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // The action bar can be null when no toolbar was found and the theme supplies none, hence
        // the guard.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.invoice_template));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    protected  void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen from another one logs a fresh screen
        // view.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.InvoiceTemplateActivity.getValue());
    }


    private void saveData() {

        // The fragment returns the preference key under "ParameterCode" and the value to store
        // under "ParameterValue".
        Map<String, String> result = fragmentInvoiceTemplate.getFormValues();

        SYS_ApplicationPreference model = new SYS_ApplicationPreference();
        model.setParameterCode(result.get("ParameterCode"));
        model.setParameterValue(result.get("ParameterValue"));

        // On failure nothing navigates, so the user stays on this screen with the form intact.
        if (BL_SAL_Management.saveInvoiceTemplate(this, model, null).getIsSuccess()) {
            Intent intent = new Intent(this, AppSettingsActivity.class);
            UiHelper.startActivityWithFinish(this, intent);
        }
    }
}

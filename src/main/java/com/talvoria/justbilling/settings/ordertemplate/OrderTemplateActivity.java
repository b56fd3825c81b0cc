/*
 * Shows the order template settings screen, whose fragment supplies the form, and saves the
 * selection as one application preference when the menu's save action is chosen. A successful save
 * hands an AppSettingsActivity intent to UiHelper.startActivityWithFinish. A failed save does
 * nothing further, so the screen stays open. The home button goes to UiHelper.finishActivity
 * without saving.
 */
package com.talvoria.justbilling.settings.ordertemplate;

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

public class OrderTemplateActivity extends AppCompatActivity implements OrderTemplateFragment.OnFragmentInteractionListener {

    private OrderTemplateFragment fragmentOrderTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_order_template);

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

        if (id == R.id.action_order_template) {
            saveData();
            // The analytics event is sent after saveData whatever its outcome, so failed saves are
            // logged too.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),getResources().getString(R.string.text_save),Enumerators.EventAction.Save.getValue(),Enumerators.AnalyticsScreenName.OrderTemplateActivity.getValue());
        }
        else if(id == android.R.id.home){
            UiHelper.finishActivity(OrderTemplateActivity.this);
        }


        return super.onOptionsItemSelected(item);
    }

    private void initializeView() {
        // The fragment is found before the toolbar is set up; saveData reads the form values
        // through this field.
        fragmentOrderTemplate = (OrderTemplateFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_order_template);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.order_template));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onFragmentInteraction() {
        //no implementation required for the moment
    }

    @Override
    protected void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.OrderTemplateActivity.getValue());
    }

    private void saveData() {
        // The form yields a single map whose ParameterCode and ParameterValue entries are copied
        // onto a new preference.
        Map<String, String> result = fragmentOrderTemplate.getFormValues();
        SYS_ApplicationPreference applicationPreference = new SYS_ApplicationPreference();
        applicationPreference.setParameterCode(result.get("ParameterCode"));
        applicationPreference.setParameterValue(result.get("ParameterValue"));

        // Only a successful save navigates away. On failure the method simply returns, leaving the
        // entered values on screen.
        if (BL_SAL_Management.saveOrderTemplate(OrderTemplateActivity.this,applicationPreference, null).getIsSuccess()) {
            UiHelper.startActivityWithFinish(OrderTemplateActivity.this, new Intent(this, AppSettingsActivity.class));
        }
    }
}

/*
 * Lets the user pick one sales price list from a spinner and store its code as the PRICING_RULES
 * application preference. onCreate finds the spinner, reads the current code from the
 * PRICING_RULES extra, fills the spinner and only then selects that code, since the value can only
 * be set once the entries exist. Saving from the toolbar rejects the -1 entry, stores the chosen
 * code, copies it into the app context and returns RESULT_OK.
 */
package com.talvoria.justbilling.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

public class PricingRuleSelectionActivity extends AppCompatActivity {
    private EffiaCustomSpinner spnPricingRules;
    private String priceListCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_pricing_rule_selection);

        initializeView();
        processIntent();
        bindSpinner();
        bindExistingData();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pricing_rules, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        if (item.getItemId() == R.id.action_pricing_rule_save) {
            saveData();
            // Sent after every save tap, whether or not validation or saving passed.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save),
                    Enumerators.EventAction.Save.getValue(),
                    Enumerators.AnalyticsScreenName.PricingRuleSelectionActivity.getValue());
        } else if (itemId == android.R.id.home) {
            UiHelper.finishActivity(this);
        }

        return super.onOptionsItemSelected(item);
    }

    private void processIntent() {
        // priceListCode is taken only when the extra is present and non-empty; otherwise it stays
        // null.
        if (getIntent() != null && getIntent().hasExtra("PRICING_RULES") && !ValidationHelper.isNullOrEmpty(getIntent().getExtras().getString("PRICING_RULES")))
            priceListCode = getIntent().getExtras().getString("PRICING_RULES");
    }

    private void initializeView() {

        Toolbar myToolbar = findViewById(R.id.toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.pricing_rules));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView txtPricingRule = findViewById(R.id.txt_price_rule);
        spnPricingRules = findViewById(R.id.spn_pricing_rules);

        // Colours the label with the mandatory-field colour, marking the choice as required.
        txtPricingRule.setTextColor(getResources().getColor(R.color.mandatoryFields));

    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.PricingRuleSelectionActivity.getValue());
    }

    private void bindSpinner() {
        String priceListCondition = BL_INV_Management.getSalesPriceListCondition(this);
        // Lists INV_ProductPriceLists rows meeting the sales price list condition, showing
        // PriceListName and keeping PriceListCode as each item's value.
        spnPricingRules.bindSpinner(this, spnPricingRules, "INV_ProductPriceLists", "PriceListName"
                , "PriceListCode", priceListCondition, INV_ProductPriceList.class, true);

    }

    private void bindExistingData() {
        EffiaSpinner.setSpinnerValue(this, spnPricingRules, priceListCode);

    }

    /**
     * A selected value of -1 fails: the error is set on the selected item's text view, the spinner
     * takes focus, and requestChildFocus asks its parent to bring it into view. A null selection
     * passes.
     */
    private boolean validateData() {
        boolean isValid = true;

        SpinnerData data = (SpinnerData) spnPricingRules.getSelectedItem();
        if (data != null && data.getValue().equals("-1")) {
            isValid = false;
            ((TextView) spnPricingRules.getSelectedView()).setError(getResources().getString(R.string.msg_price_list_mandatory));
            spnPricingRules.requestFocus();
            final ViewParent parent = spnPricingRules.getParent();
            parent.requestChildFocus(spnPricingRules, spnPricingRules);
        }
        return isValid;
    }

    private void saveData() {
        if (validateData()) {
            SpinnerData data = (SpinnerData) spnPricingRules.getSelectedItem();
            final SYS_ApplicationPreference preference = new SYS_ApplicationPreference();
            preference.setParameterCode("PRICING_RULES");
            preference.setParameterValue(data.getValue());
            // Only a successful save updates the app context's price list code, sets RESULT_OK and
            // closes the screen; otherwise the screen stays open.
            if (BL_SAL_Management.savePricingRuleSettings(this, preference, null).getIsSuccess()) {
                JustBillingApplication.getJbContext().setPriceListCode(data.getValue());
                setResult(RESULT_OK);
                UiHelper.finishActivity(this);
            }
        }
    }


}

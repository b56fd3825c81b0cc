/*
 * Hosts the tax selection fragment for one sales order type and gives it two lookups through
 * BL_SAL_Management: the sales order type by code and a tax rule by filter. The toolbar save
 * action hands off to the fragment's saveData. Back and the up arrow close the screen through
 * UiHelper without saving. Each resume reports this screen to analytics.
 */
package com.talvoria.justbilling.settings.taxselection;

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
import com.talvoria.justbilling.orm.COM_TaxRule;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class TaxSelectionActivity extends AppCompatActivity implements TaxSelectionFragment.OnFragmentInteractionListener {

    private TaxSelectionFragment fragmentTaxSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        // The layout must be set before initializeView, which looks up the fragment declared in
        // this layout and the toolbar.
        setContentView(R.layout.activity_tax_selection);

        initializeView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tax_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Save delegates to the fragment, which writes the choice and then finishes this activity
        // itself.
        if(itemId==R.id.action_taxSelection_save){
            saveData();
        } else if (itemId==android.R.id.home) {
            UiHelper.finishActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        UiHelper.finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void saveData(){
        fragmentTaxSelection.saveData();
    }

    private void initializeView(){
        fragmentTaxSelection = (TaxSelectionFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_tax_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is optional; without one, the title and up arrow go to whatever support
        // action bar the theme provides, if any.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setTitle(getResources().getString(R.string.title_activity_tax_selection));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Left empty; it exists because the fragment's onAttach requires its host to implement this
     * listener.
     */
    @Override
    public void onFragmentInteraction() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.TaxSelectionActivity.getValue());
    }

    /**
     * Returns the first sales order type whose SOTypeCode matches, or null when the lookup gives
     * null or an empty list.
     */
    public SAL_SalesOrderType getSalesOrderType(String _SOTypeCode){
        SAL_SalesOrderType salesOrderType = null;
        ArrayList<SAL_SalesOrderType> salesOrderTypes = BL_SAL_Management.getSalesOrderType(TaxSelectionActivity.this, "SOTypeCode = '" + _SOTypeCode + "'", null);
        if(salesOrderTypes != null && !salesOrderTypes.isEmpty()){
            salesOrderType = salesOrderTypes.get(0);
        }
        return salesOrderType;
    }

    /**
     * Passes the filter through unchanged; the fragment builds it as a TaxGroupID condition.
     */
    public COM_TaxRule getTaxRuleDetails(String filter){
        return BL_SAL_Management.getTaxRuleDetails(TaxSelectionActivity.this,filter, null);
    }
}

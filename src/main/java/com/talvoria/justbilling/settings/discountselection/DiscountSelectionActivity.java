/*
 * Hosts the discount selection fragment under a toolbar with an up button, and gives that fragment
 * its database reads. The fragment calls getSalesOrderType and getDiscountRules while it builds
 * its list. getDiscountRules also stores the rules in a field, and the menu uses that field to
 * decide whether to show the save action. Choosing save hands off to the fragment, which writes
 * the selection and finishes the activity.
 */
package com.talvoria.justbilling.settings.discountselection;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class DiscountSelectionActivity extends AppCompatActivity implements DiscountSelectionFragment.OnFragmentInteractionListener {

    private DiscountSelectionFragment fragmentDiscountSelection ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_discount_selection);
        initializeView();
    }

    private void initializeView() {
        // The fragment comes from the layout, not a transaction, and saveData relies on this
        // reference being set.
        fragmentDiscountSelection = (DiscountSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_discount_selection);
        //set a toolbar to replace the action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout without a toolbar keeps the default action bar, and the title and up button are
        // then applied to that.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_activity_discount_selection));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this,"DiscountSelection");
    }

    /**
     * Required by the fragment's interface. The fragment does not call it in this flow.
     */
    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_discount_selection, menu);
        MenuItem item = menu.findItem(R.id.action_discountSelection_save);
        if(item != null){
            // Save is shown only if getDiscountRules has already loaded at least one rule. With no
            // rules, or before they load, the item stays hidden.
            item.setVisible(discountRules != null && !discountRules.isEmpty());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int menuItemId = item.getItemId();
        if (menuItemId == R.id.action_discountSelection_save) {
            saveData();
        } else if (menuItemId == android.R.id.home) {
            UiHelper.finishActivity(this);
        }

        // The super result is returned even for handled items, which is false for these ids in the
        // default implementation.
        return super.onOptionsItemSelected(item);
    }

    private void saveData() {
        fragmentDiscountSelection.saveData();

    }

    /**
     * Discount details
     */

    private ArrayList<VU_SAL_DiscountRule> discountRules;

    /**
     * Method to read sales order type values
     */
    public SAL_SalesOrderType getSalesOrderType(String _SOTypeCode) {
        // Escape single quotes so the code cannot break out of the SQL literal
        ArrayList<SAL_SalesOrderType> listSOType = BL_SAL_Management.getSalesOrderType(this, "SOTypeCode" + " = '" + String.valueOf(_SOTypeCode).replace("'", "''") + "'", null);
        // Only the first matching row is used. No match, or a null list, returns null. A null code
        // becomes the text "null" through String.valueOf.
        SAL_SalesOrderType dOrderType = null;
        if (listSOType != null && !listSOType.isEmpty()) {
            dOrderType = listSOType.get(0);
        }
        return dOrderType;

    }


    /**
     * Method to load discount details
     */

    public ArrayList<VU_SAL_DiscountRule> getDiscountRules() {
        // Only active rules of the INVOICE type are offered. The result is cached in the field
        // that the options menu reads.
        discountRules = BL_SAL_Management.getDiscountDetails(this, "RuleTypeCode = 'INVOICE' AND Active = 'Y'", null);
        return discountRules;
    }

}

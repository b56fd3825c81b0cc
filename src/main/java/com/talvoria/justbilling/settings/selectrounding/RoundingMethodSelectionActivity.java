package com.talvoria.justbilling.settings.selectrounding;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_RoundingMethod;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

/**
 * Hosts the rounding method selection fragment and serves the list data and sales order type
 * lookup that the fragment asks for while building its view.
 */
public class RoundingMethodSelectionActivity extends AppCompatActivity implements RoundingMethodSelectionFragment.OnFragmentInteractionListener {

    /**
     * Set only by getRoundingMethods(), which the fragment calls while binding. While it is still
     * null, the save menu item stays hidden.
     */
    private ArrayList<COM_RoundingMethod> roundingMethods;
    // Fragments
    private RoundingMethodSelectionFragment selectionFragment;
    

    /**
     * *********************************************************************************************
     * REGION - LIFE CYCLE METHODS
     * These methods are responsible for the activity lifecycle.
     * **********************************************************************************************
     *
     * @param savedInstanceState : recycle bundle that we can use if we are refreshing the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set properties of the activity
        UiHelper.setActivityProperties(this);

        // Set the content view.
        setContentView(R.layout.activity_rounding_method_selection);
        // Initialize the view.
        initializeView();

    }


    /* ********************************************************************************************
     * SECTION - USER INTERFACE
     * This section is responsible for handling the user interface components, including the menu.
     * *********************************************************************************************
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rounding_method_selection, menu);
        MenuItem menuItem = menu.findItem(R.id.action_rounding_selection_save);

        if (menuItem != null) {
            // Save is offered only when at least one rounding method was loaded. With an empty
            // list there is nothing to select.
            menuItem.setVisible(roundingMethods != null && !roundingMethods.isEmpty());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle action bar item clicks.
        int id = item.getItemId();

        if (id == R.id.action_rounding_selection_save) {
            // The fragment stores the selection and then finishes this activity itself.
            saveData();
        }
        else if (id == android.R.id.home) {
            // Up navigation closes the screen without saving.
            UiHelper.finishActivity(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This method is responsible to save the data
     */

    private void saveData() {
        selectionFragment.saveData();

    }
    /**
     * This method is responsible to obtain and initialize all the views from the layout, in addition it will
     * instantiate the fragments used. It will also set the toolbar.
     */

    private void initializeView() {
        // Find view components, and set the toolbar.
        FragmentManager manager = getSupportFragmentManager();
        // The fragment is declared in the layout, so it can only be found after setContentView.
        // That is why initializeView runs after it in onCreate.
        selectionFragment = (RoundingMethodSelectionFragment) manager.findFragmentById(R.id.fragment_rounding_selection);

        // Get the main toolbar and set the Action Bar.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Without a toolbar in the layout no support action bar is set, so getSupportActionBar
        // below can return null.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Set the display properties of the toolbar menu.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_activity_rounding_selection));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public void onFragmentInteraction() {
    }


    /*
    **********************************************************************************************************************
     * REGION - GOOGLE ANALYTICS SCREEN TRACKING
    * *********************************************************************************************************************
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen counts as another view.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(
                this,
                Enumerators.AnalyticsScreenName.RoundingMethodSelectionActivity.getValue());
    }
    /*
    **********************************************************************************************************************
        * REGION - GETTING DATA FROM DATABASE
    * *********************************************************************************************************************
     */
    public SAL_SalesOrderType getSalesOrderType(String _SOTypeCode){
        // Builds a single equality filter on SOTypeCode. A null code becomes the text "null"
        // through String.valueOf.
        StringBuilder whereCondition = new StringBuilder();
        // Quotes are doubled so the code cannot break out of the SQL string literal
        whereCondition.append("SOTypeCode = '").append(String.valueOf(_SOTypeCode).replace("'", "''")).append("'");
        ArrayList<SAL_SalesOrderType> salesOrderTypeList = BL_SAL_Management.getSalesOrderType(this , whereCondition.toString(), null);
        // Returns the first matching row, or null when the lookup gives null or no rows.
        if(salesOrderTypeList !=null && !salesOrderTypeList.isEmpty()){
            return salesOrderTypeList.get(0);
        }
        return null;
    }
    public ArrayList<COM_RoundingMethod>getRoundingMethods(){
        // Every call reloads from the database and replaces the field that the menu visibility
        // check reads.
        roundingMethods = BL_SAL_Management.getRoundingMethods(this,null,null,null);
        return roundingMethods;
    }


}

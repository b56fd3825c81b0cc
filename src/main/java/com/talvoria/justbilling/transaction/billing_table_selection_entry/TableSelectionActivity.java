/*
 * Dine-in table picker that hosts TableSelectionFragment. Above the fragment it adds a tab strip
 * with an All tab plus one tab per table type, each labelled with its table count, and left and
 * right arrows that step between tabs. Selecting a tab strips the count from its label and asks
 * the fragment to show that group. startRecall launches a screen with request code 101, and
 * onActivityResult looks up the returned order and table and hands both to the fragment for
 * recall. Closing either starts the home screen through startActivityWithAllClear, or clears the
 * cart's table, posts a sticky event and finishes.
 */
package com.talvoria.justbilling.transaction.billing_table_selection_entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class TableSelectionActivity extends AppCompatActivity implements TableSelectionFragment.OnFragmentInteractionListener, TableSelectionFragment.ActivityInterface {

    private TableSelectionFragment frgTableMaster;
    TabLayout tabLayout;
    RelativeLayout tabWrapper;
    ImageView leftArrow, rightArrow;
    /**
     * Kept from onCreate; while it is non-null, the table id is read from and written to this
     * bundle as well as the field.
     */
    private Bundle savedInstanceState;

    private String tableID;
    private final String TABLE_ID = "TABLE_ID";
    private boolean isQuotation = false;
    boolean isDineInFromMenu = false;
    boolean isNeedToGoHome = false;

    ArrayList<SR_TableType> listType = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);

        // Runs before the savedInstanceState field is assigned, so on restore this sets only the
        // field; getTableID still reads the bundle afterwards.
        if (savedInstanceState != null) {
            setTableID(savedInstanceState.getString(TABLE_ID));
        }

        this.savedInstanceState = savedInstanceState;

        setContentView(R.layout.activity_show_dinein_table);
        processIntent();
        initializeViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.TableSelectionActivity.getValue());
    }


    private void processIntent() {
        if (getIntent() != null && getIntent().hasExtra("isEstimation"))
            isQuotation = getIntent().getBooleanExtra("isEstimation", false);
        // DineInMenu and NeedToGoHome count only when the extra is exactly "T"; any other value or
        // a missing extra leaves them false.
        if (getIntent().hasExtra("DineInMenu") && getIntent().getStringExtra("DineInMenu").equals("T"))
            isDineInFromMenu = true;
        if (getIntent().hasExtra("NeedToGoHome") && getIntent().getStringExtra("NeedToGoHome").equals("T"))
            isNeedToGoHome = true;
    }

    @Override
    public void onBackPressed() {
        // super runs first, then closeScreen either starts the home screen or finishes.
        super.onBackPressed();
        closeScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            closeScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction() {
        //Not used
    }

    @Override
    public boolean isQuotation() {

        return isQuotation;
    }

    private void initializeViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabWrapper = (RelativeLayout) findViewById(R.id.tabWrapper);
        leftArrow = (ImageView) findViewById(R.id.leftArrow);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        // Loaded before setTabLayoutCount because the type tabs and their labels come from this
        // list.
        listType = BL_APP_Management.GetSpinnerData(this, "SR_TableTypes", null, "TableType", SR_TableType.class);
        setTabLayoutCount();

        // Looked up after the tabs are built; the tab listener reads it only when a tab is
        // selected.
        frgTableMaster = (TableSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.frg_table_dinein_tables);
        try {
            Toolbar toolbar_table_master = findViewById(R.id.toolbar_table_master);
            setSupportActionBar(toolbar_table_master);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                getSupportActionBar().setTitle(getResources().getString(R.string.table_availability));
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        leftArrow.setOnClickListener(v -> {
            try {
                if (listType != null && !listType.isEmpty()) {
                    int pos = tabLayout.getSelectedTabPosition();
                    // pos != 0 keeps pos - 1 at zero or above. For example, with three types there
                    // are four tabs, and from index 2 this selects index 1.
                    if (pos != -1 && pos != 0 && (listType.size() >= pos)) {
                        TabLayout.Tab tab = tabLayout.getTabAt(pos - 1);
                        if (tab != null)
                            tab.select();
                    }
                }
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        });

        rightArrow.setOnClickListener(v -> {
            try {
                if (listType != null && !listType.isEmpty()) {
                    int pos = tabLayout.getSelectedTabPosition();
                    // Tabs run from 0 (All) to listType.size(), so size > pos holds for every tab
                    // except the last. With three types, tab 3 is last and stays selected.
                    if (pos != -1 && (listType.size() > pos)) {
                        TabLayout.Tab tab = tabLayout.getTabAt(pos + 1);
                        if (tab != null)
                            tab.select();
                    }
                }
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // getTableID prefers the restored bundle, so the saved value is whatever was last written
        // there, or the field on a fresh start.
        state.putString(TABLE_ID, getTableID());

        super.onSaveInstanceState(state);

    }

    /**
     * Returns the restored bundle's value whenever the activity was recreated, otherwise the
     * field.
     */
    public String getTableID() {
        if (savedInstanceState != null) {
            return savedInstanceState.getString(TABLE_ID);
        }

        return tableID;
    }

    /**
     * Writes both the field and the bundle so getTableID returns the new id in either case.
     */
    public void setTableID(String tableID) {
        this.tableID = tableID;
        if (savedInstanceState != null) {
            savedInstanceState.putString(TABLE_ID, tableID);
        }

    }

    public void showMessage() {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rl_table);
        UiHelper.showSnackBarMessage(rootLayout, getResources().getString(R.string.msg_occupied_table), 0, Enumerators.MessageType.Warning);
    }

    /**
     * To send message to Tables fragment that activity is closing and fragment also need to close.
     */
    @Override
    public void closeScreen() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "Close Table", Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.TableSelectionActivity.getValue());
        // Only the non-home branch posts the event and clears the cart's table.
        if (isNeedToGoHome) {
            UiHelper.startActivityWithAllClear(TableSelectionActivity.this, new Intent(this, AppHome.class));
        } else {
            // Posted sticky, so a subscriber that registers later still receives it; the cart then
            // no longer carries a table.
            EventBus.getDefault().postSticky(new JBEvent<>("DineInTableFragment", null));
            Cart cart = ObjectHolder.getCart(this);
            cart.setTable(null);
            finish();
        }
    }

    public void setTabLayoutCount() {
        // With no tables the strip is hidden, but the listener and tab mode are still set below.
        ArrayList<VU_SR_TableCurrentStatus> list = UiHelper.getTables(this);
        if ((list != null) && !list.isEmpty()) {
            tabWrapper.setVisibility(View.VISIBLE);
            // Existing tabs are removed so repeated calls rebuild the labels instead of appending
            // to them.
            if (tabLayout.getTabCount() > 0) {
                tabLayout.removeAllTabs();
            }
            // For example, 12 tables gives "All(12)"; each type tab uses getTableCount, so two
            // Garden tables gives "Garden(2)".
            tabLayout.addTab(tabLayout.newTab().setText("All(" + list.size() + ")"));
            for (int i = 0; i < listType.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(listType.get(i).getTableType() + "(" + getTableCount(list, listType.get(i).getTableType()) + ")"));
            }
        } else {
            tabWrapper.setVisibility(View.GONE);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String title;

                CharSequence cSequence = tab.getText();
                Objects.requireNonNull(cSequence);
                String res = cSequence.toString();
                // Cuts at the last "(" so a type name that holds brackets keeps them: "Patio
                // (A)(4)" becomes "Patio (A)", and "All(12)" becomes "All".
                if (res.contains("(")) {
                    int endIndex = res.lastIndexOf("(");
                    if (endIndex != -1) {
                        title = res.substring(0, endIndex);
                    } else
                    {
                        title = res;
                    }
                } else {
                    title = res;
                }

                // Receives the plain type name, or All for the first tab.
                frgTableMaster.bindTables(title);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        dynamicSetTabLayoutMode(tabLayout);
    }


    /**
     * Uses fixed mode when the tabs fit within the screen width, and scrollable mode otherwise.
     */
    public void dynamicSetTabLayoutMode(TabLayout tabLayout) {

        int tabLayoutWidth = calculateTabWidth(tabLayout);

        int deviceWidth = getResources().getDisplayMetrics().widthPixels;

        if (tabLayoutWidth <= deviceWidth) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }


    private int calculateTabWidth(TabLayout tabLayout) {
        int tabLayoutWidth = 0;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            // measure(0, 0) passes UNSPECIFIED specs, so each direct child reports its natural
            // width whatever the current layout.
            tabView.measure(0, 0);
            int tabViewWidth = tabView.getMeasuredWidth();

            tabLayoutWidth = tabLayoutWidth + tabViewWidth;
        }
        return tabLayoutWidth;
    }

    /**
     * Compares case-insensitively, so a table typed "garden" counts toward the "Garden" tab.
     */
    private int getTableCount(ArrayList<VU_SR_TableCurrentStatus> list, String type) {
        int c = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTableType().equalsIgnoreCase(type)) {
                c = c + 1;
            }
        }
        return c;
    }

    public void startRecall(Intent intent) {
        // 101 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data is handled; cancelled results and results without data
        // are ignored.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            String orderId = data.getStringExtra("OrderId");
            String tableId = data.getStringExtra("tableId");
            if (orderId != null && !orderId.isEmpty()) {
                // escape quotes so the values cannot break out of the SQL literals
                String safeOrderId = orderId.replace("'", "''");
                String safeTableId = tableId == null ? null : tableId.replace("'", "''");
                String filter = " AND SalesOrderNo='" + safeOrderId + "'";
                // The table is looked up by id and the order by number; recall needs at least one
                // row of each, and only the first of each is used.
                ArrayList<VU_SR_TableCurrentStatus> listTable = BL_SAL_Management.getRestaurantTableCurrentStatus(this, "TableID='" + safeTableId + "'", "SequenceNo ASC", null);
                ArrayList<VU_SAL_SalesOrder> listOrder = BL_SAL_Management.getOrdersToRecallDineIn(this, null, filter);
                if (listOrder != null && !listOrder.isEmpty() && listTable != null && !listTable.isEmpty()) {
                    frgTableMaster.recallOrder(listTable.get(0), listOrder.get(0));
                }
            }
        }
    }
}

/*
 * Hosts the order queue screen and keeps it fresh. On creation it finds the queue fragment
 * declared in its layout and asks it to bind. Once the options menu is prepared, it starts a
 * repeating two-minute timer that rebinds again. The fragment pulls local data through
 * getAllItems, and lists loaded in the background come back through onPostExecute and go straight
 * to the fragment. The timer is the only state kept across callbacks, and it is cancelled when the
 * activity is destroyed.
 */
package com.talvoria.justbilling.transaction.customer_order_queue;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SR_CustomerOrderQueue;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class OrderQueueActivity extends AppCompatActivity implements OrderQueueFragment.OnFragmentInteractionListener{

    private OrderQueueFragment orderQueueFragment;
    private CountDownTimer refreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_order_queue);

        // initializeView must run before bindItems, because bindItems dereferences the fragment
        // reference that initializeView looks up.
        initializeView();
        bindItems();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kitchen_order, menu);

        MenuItem itemSwitchDept = menu.findItem(R.id.switch_dept);
        MenuItem itemClearAll = menu.findItem(R.id.clear_all);

        // Both items come from the shared kitchen-order menu; this screen hides them so only the
        // toolbar's up action is offered.
        itemSwitchDept.setVisible(false);
        itemClearAll.setVisible(false);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu can run more than once, so autoRefreshQueue checks for an existing
        // timer to keep only one running.
        autoRefreshQueue();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.clear_all) {
            item.setVisible(false);
        }

        if (id == android.R.id.home){
            UiHelper.finishActivity(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        UiHelper.finishActivity(this);
    }

    @Override
    public void onFragmentInteraction(){

    }

    private void initializeView(){
        Toolbar toolbar = findViewById(R.id.toolbar_order_queue);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(getResources().getString(R.string.nav_menu_order_queue));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        orderQueueFragment = (OrderQueueFragment) getSupportFragmentManager().findFragmentById(R.id.frg_order_queue);
    }

    @Override
    protected void onResume(){
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.OrderQueueActivity.getValue());
    }

    @Override
    protected void onDestroy(){
        // Cancelling here stops onFinish from rebinding the fragment after the activity is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    private void autoRefreshQueue(){
        if (refreshTimer != null) {
            return;
        }
        // Counts down 120000 ms with no per-second work; onFinish rebinds and restarts the same
        // timer, so the queue refreshes every two minutes until onDestroy cancels it.
        refreshTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long l) {}

            @Override
            public void onFinish() {
                bindItems();
                this.start();
            }
        }.start();
    }

    ArrayList<VU_SR_CustomerOrderQueue> getAllItems(){
        // Called by the fragment only when the app is not in cloud mode, to read the queue
        // synchronously.
        return BL_SAL_Management.getAllQueue(this, null);
    }

    private void bindItems(){
        orderQueueFragment.bindViews();
    }

    /**
     * Receives a queue list loaded elsewhere and forwards it unchanged to the fragment for
     * binding.
     */
    public void onPostExecute(final ArrayList<VU_SR_CustomerOrderQueue> _customerOrderQueue){
        orderQueueFragment.onPostExecute(_customerOrderQueue);
    }

}

/*
 * Hosts the order flow in R.id.container: it starts with the delivery-address fragment or the
 * order-due fragment, chosen by the "from" extra, and reports the outcome to the caller as a
 * RESULT_OK intent carrying proceed_click and cancel_click flags. The count field records proceed
 * presses. The first proceed runs the customer-due check, which either finishes the activity or
 * pushes OrderDueFragment, and the next proceed finishes with proceed_click true. Back, up, close
 * and fragment cancel all call onBackButtonPressed(false), which finishes when count is zero and
 * otherwise resets count and pops the pushed fragment.
 */
package com.talvoria.justbilling.transaction.billing_order_screen;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.math.BigDecimal;

public class OrderDueScreenActivity extends AppCompatActivity {
    Toolbar toolbarInvoice;
    Fragment fragment;
    /**
     * Zero while on the first fragment and incremented by each proceed press; it is saved in
     * onSaveInstanceState so that a recreated activity keeps its step.
     */
    int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_due_screen);
        UiHelper.setActivityProperties(this);
        initializeToolbar();
        // Fragments are added only on a fresh start, because after recreation the fragment manager
        // restores them. Only count and the title are rebuilt: the delivery-address title is shown
        // only at count 0 in a flow that came from ORDER_ADDRESS_POPUP.
        if (savedInstanceState == null) {
            processIntent();
        } else {
            count = savedInstanceState.getInt("count", 0);
            String from = getIntent().getStringExtra("from");
            setToolbarTitle(getString(count == 0 && "ORDER_ADDRESS_POPUP".equalsIgnoreCase(from) ? R.string.delivery_address : R.string.order_due));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("count", count);
    }
@Override
public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The up arrow and the close action both act as back, which cancels the current step.
        if (itemId == android.R.id.home) {

            onBackPressed();
            return true;
        }  else if (itemId == R.id.action_close) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed(false);
    }
    /**
     * Example from the address popup: the first proceed makes count 1 and runs the due check. If
     * the customer owes money, OrderDueFragment is pushed, and its checkout makes count 2, which
     * finishes with proceed_click true. Pressing back at count 1 instead resets count to 0, pops
     * the pushed fragment and restores the title.
     */
    public void onBackButtonPressed(boolean isProceedClicked) {
        if(isProceedClicked){
            if(++count==1){
                checkCreditDaysforOrder();
            }else{
                Intent intent=new Intent();
                intent.putExtra("proceed_click",true);
                intent.putExtra("cancel_click", true);
                setResult(RESULT_OK, intent);
                UiHelper.finishActivity(this);

            }
        }else {

            // At count 0 only the first fragment is on the stack, so back closes the activity with
            // proceed_click false instead of popping it, which would leave the container empty.
            if(count==0) {
                Intent intent = new Intent();
                intent.putExtra("proceed_click", false);
                intent.putExtra("cancel_click", true);
                setResult(RESULT_OK, intent);
                UiHelper.finishActivity(this);
            }else{
                count=0;
                getSupportFragmentManager().popBackStack();
                String from = getIntent().getStringExtra("from");
                setToolbarTitle(getString("ORDER_ADDRESS_POPUP".equalsIgnoreCase(from) ? R.string.delivery_address : R.string.order_due));
            }
        }
    }

    private void initializeToolbar() {
        toolbarInvoice = findViewById(R.id.toolbar_invoice);
        if (toolbarInvoice != null) {
            setSupportActionBar(toolbarInvoice);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Default title; onCreate sets the title for the chosen step right after this.
                setToolbarTitle(getString(R.string.delivery_address));
            }
        }
    }

    private void setToolbarTitle(String title) {
        // The title is set only when the layout's toolbar was found and an action bar exists.
        if(toolbarInvoice != null && getSupportActionBar() !=null)
        getSupportActionBar().setTitle(title);
    }
@Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.OrderDueScreenActivity.getValue());
    }
    private void processIntent() {
        Cart cart=ObjectHolder.getCart(this);

        // The address fragment is chosen only when "from" equals ORDER_ADDRESS_POPUP, ignoring
        // case; any other or missing value shows OrderDueFragment.
        if (getIntent() != null
                && getIntent().hasExtra("from")
                && getIntent().getStringExtra("from").equalsIgnoreCase("ORDER_ADDRESS_POPUP")) {
            fragment=new OrderDeliveryAddressPopUpFragment();
            setToolbarTitle(getString(R.string.delivery_address));
        }else{
            setToolbarTitle(getString(R.string.order_due));
        fragment=new OrderDueFragment();
        }
        // Only the quotationNumber extra is passed to the first fragment, whereas
        // processDueDateOrderActivity passes all the extras.
        Bundle bundle=new Bundle();
        bundle.putString("quotationNumber",getIntent().getStringExtra("quotationNumber"));
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container,fragment,fragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }
/**
 * Gives the bottom_sheet layout a peek height of 52% of the screen height, for example 1040 px on
 * a 2000 px display, and finishes the activity with no transition once the sheet is hidden.
 */
void initBottomSheetBehavior(){
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int height = displayMetrics.heightPixels;
    int width = displayMetrics.widthPixels;

    RelativeLayout parentLayout = findViewById(R.id.bottom_sheet);
    BottomSheetBehavior behavior = BottomSheetBehavior.from(parentLayout);

    behavior.setPeekHeight((int)(height * 0.52));
    // Close the screen once the sheet is hidden
    behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if(newState == BottomSheetBehavior.STATE_HIDDEN){
                finish();
                overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    });
}
    /**
     * The total due is queried only when the cart has a customer with a non-empty ID. No customer,
     * or a total of zero or less, counts as no due and finishes with proceed_click true, while a
     * positive total pushes the order-due step.
     */
    private void checkCreditDaysforOrder() {
        boolean isCustomerDue=false;
        BigDecimal totalDue =BigDecimal.ZERO;
        Cart cart=ObjectHolder.getCart(this);
        if(cart!=null && cart.getObjCustomer()!=null && !ValidationHelper.isNullOrEmpty(cart.getObjCustomer().getCustomerID())){
            totalDue=BL_SAL_Management.getTotalDueForCustomer(this, cart.getObjCustomer().getCustomerID(),null);
            if(totalDue.compareTo(BigDecimal.ZERO)>0){
                isCustomerDue=true;
            }
        }
        if(isCustomerDue){
            String msg=getString(R.string.msg_customer_due).replace("@Amount@", ValueFormatter.convertToCurrencyString(this,totalDue)).replace("@Today@",ValueFormatter.formatPrintDate(ValueFormatter.getCurrentDate()));
            processDueDateOrderActivity();
        }else{
            Intent intent=new Intent();
            intent.putExtra("proceed_click",true);
            intent.putExtra("cancel_click", true);
            setResult(RESULT_OK, intent);
            UiHelper.finishActivity(this);
        }

    }

    /**
     * The fragment goes onto the back stack and receives all of the activity's extras. Back at
     * this step pops it, because count is now 1, and the next proceed makes count 2 and finishes.
     */
    public void processDueDateOrderActivity() {
        setToolbarTitle(getString(R.string.order_due));
        fragment=new OrderDueFragment();
        Bundle bundle= getIntent().getExtras();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container,fragment,fragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }
}

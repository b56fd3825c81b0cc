/*
 * Hosts the tax and discount entry screen. onCreate copies the launching intent's extras into a
 * new TaxAndDiscountEntryFargment placed in the container. On phones in portrait it also turns the
 * layout into a bottom sheet, and hiding that sheet closes the activity. The discount text typed
 * in the fragment survives recreation because it is written to the saved-state bundle and written
 * back on restore. The fragment is only created when the intent has extras.
 */
package com.talvoria.justbilling.transaction.billing_tax_and_discount_entry;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class TaxAndDiscountEntryActivity extends AppCompatActivity{


    private final String DISCOUNT="DISCOUNT";
    TaxAndDiscountEntryFargment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_billing_tax_discount_entry);

        processIntent();

        //For bottom sheet behaviour
        if (!isTablet(this) && !UiHelper.isLandscape(this)) {
            // Tablets and landscape screens keep the plain layout; only portrait phones get the
            // draggable sheet.
            initBottomSheetBehavior();
        }
    }

    private void initBottomSheetBehavior() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        RelativeLayout layoutBottomSheet = findViewById(R.id.bottom_sheet);
        BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        // The sheet first peeks at 52 percent of the display height, truncated to int: on a 1920
        // px display that is 1920 × 0.52 = 998.4, cast to 998 px.
        mBottomSheetBehavior.setPeekHeight((int) (height * 0.52));
        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging the sheet fully away dismisses the screen; zero transition animations
                // leave the sheet's own slide as the only visible movement.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public boolean isTablet(Context context) {
        // Masks screenLayout down to its size bits; 4 is the value of
        // Configuration.SCREENLAYOUT_SIZE_XLARGE, so both the large and extra-large size classes
        // count as tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    //For keep discount value while going to background.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The field's text is read directly, so the fragment's view must already exist whenever
        // the fragment is non-null.
        if (fragment != null){
            savedInstanceState.putString(DISCOUNT,fragment.edtCartInvoiceDiscount.getText().toString());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The fragment is non-null only when the intent had extras. This puts back the discount
        // text saved in onSaveInstanceState after the activity is recreated, once onStart has
        // built the fragment's view.
        if (savedInstanceState != null && fragment != null){
            fragment.edtCartInvoiceDiscount.setText(savedInstanceState.getString(DISCOUNT));
        }
    }

    @Override
    public void onBackPressed(){
        // Back goes to UiHelper.finishActivity instead of super. The default handling, including
        // popping the back-stack entry added in processIntent, therefore does not run.
        onBackButtonPressed();
    }

    private void onBackButtonPressed(){
        UiHelper.finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.TaxAndDiscountEntryActivity.getValue());
    }


    private void processIntent() {

        ObjectHolder.getCart(this);

        boolean rate = false;
        String mode = "";
        String tax = "";
        String discount = "";
        // The locals read below stay local. The fragment receives the whole extras bundle as its
        // arguments instead.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("Rate") )
            {
                rate = getIntent().getBooleanExtra("Rate", false);
            }

            mode =getIntent().getStringExtra("MODE");
            tax=getIntent().getStringExtra("TAX");
            discount =getIntent().getStringExtra("DISCOUNT");

            fragment = new TaxAndDiscountEntryFargment();
            fragment.setArguments(getIntent().getExtras());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is tagged with its simple class name. commit schedules the transaction
            // rather than running it at once.
            transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
        }
    }
}

/*
 * Runs the business-vertical picker in two steps inside one list view, with both steps reading
 * from and writing to the shared fields. bindCategories first loads the parent categories,
 * dropping the GasStation and Air verticals. loadSubCates then swaps the same list to a grid of
 * business templates for the chosen category, with an "Others" entry appended at the end. Tapping
 * a regular template stores its segment in the application context and starts a permission check.
 * onRequestPermissionsResult calls redirect once permissions are granted, which stores the
 * category and template and opens SubscriptionSelectionActivity.
 */
package com.talvoria.justbilling.subscription;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.APP_BusinessTemplate;
import com.talvoria.justbilling.orm.APP_SubscriptionCategory;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class VerticalSelectionActivity extends AppCompatActivity {
    RecyclerView rvCates;
    SubscriptionProductsRecyclerAdapter subscriptionProductsRecyclerAdapter;
    /**
     * Stays null until the "Others" template is tapped, so onBackPressed only hides the keyboard
     * after the name field has been shown.
     */
    private EffiaEditText bussinessEditText;
    //Loading
    private ProgressDialog dialog;
    private SubscriptionCategoriesRecyclerAdapter subscriptionCategoriesRecyclerAdapter;
    /**
     * Index into BIZTemplates of the last tapped template; redirect reads it to pick the
     * template's DBNAME.
     */
    int selectedPosition;
    /**
     * Category passed to loadSubCates; redirect copies its ID and vertical into the application
     * context when it is not null.
     */
    APP_SubscriptionCategory app_subscriptionCategory;
    /**
     * Fetched templates plus the trailing "Others" entry, shared by the grid adapter, the click
     * handler, greyoutList and redirect.
     */
    private ArrayList<APP_BusinessTemplate> BIZTemplates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color, this);
        setContentView(R.layout.activity_vertical_selection);
        inflateViews();

        initViewsWithEvents();
        bindCategories();
    }

    @Override
    public void onBackPressed() {
        // Null here means "Others" was never picked, so no keyboard can be open for that field.
        if (this.bussinessEditText != null) {
            //Hide Keyboard, as we go out from this activity
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.bussinessEditText.getWindowToken(), 0);
        }
        UiHelper.finishActivity(this);
    }

    public void backPress(View v) {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the activity handles a configuration change itself, the loading dialog is dismissed
        // rather than left on screen.
        UiHelper.hideLoading(this, dialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vertical_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            UiHelper.finishActivity(this);
        }
        // Returns true for every item, so no menu click is passed on to the default handling.
        return true;
    }


    private void inflateViews() {
        rvCates = findViewById(R.id.rvCates);
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(view -> onBackPressed());

    }

    private void initViewsWithEvents() {
    }

    public static void navigationOnClickListener(Toolbar toolbar, final int id) {
        toolbar.setNavigationOnClickListener(v -> {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.VerticalSelectionActivity.getValue());
    }

    private void bindCategories() {

        // Without a connection nothing is loaded and no loading dialog is shown.
        if (!UiHelper.checkInternet(this)) return;


        dialog = UiHelper.showLoading(this
                , getResources().getString(R.string.category_loading_text), null);


        // The callback runs after the request and always hides the loading dialog, whether or not
        // anything was bound.
        SubscriptionService.getCategoriesForParent(this, appSubscriptionCategories -> {
            if (appSubscriptionCategories != null) {
                // An explicit Iterator is used because removing through it while looping avoids
                // the ConcurrentModificationException a for-each loop would throw.
                Iterator<APP_SubscriptionCategory> itr = appSubscriptionCategories.iterator();
                while (itr.hasNext()) {
                    APP_SubscriptionCategory appSubscriptionCategory = itr.next();

                    if (Enumerators.JBVerticals.GasStation.getValue().equals(appSubscriptionCategory.getBizVertical()) ||
                            Enumerators.JBVerticals.Air.getValue().equals(appSubscriptionCategory.getBizVertical())) {
                        itr.remove();
                    }

                }
            }

            // If every category was filtered out or the result was null, no adapter is set and the
            // list keeps its previous content.
            if (appSubscriptionCategories != null && !appSubscriptionCategories.isEmpty()) {

                subscriptionCategoriesRecyclerAdapter = new SubscriptionCategoriesRecyclerAdapter(appSubscriptionCategories, this);

                LinearLayoutManager manager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                rvCates.setLayoutManager(manager2);
                rvCates.setAdapter(subscriptionCategoriesRecyclerAdapter);

            }
            UiHelper.hideLoading(this, dialog);
        });

    }

    public void loadSubCates(RecyclerView rvCates, String bizCode, APP_SubscriptionCategory appSubscriptionCategory, EffiaEditText bussiness_name, LinearLayout ll_proceed) {
        this.app_subscriptionCategory = appSubscriptionCategory;
        // The list is hidden while templates load; on a null or empty result it stays hidden and
        // only the dialog is dismissed.
        rvCates.setVisibility(View.GONE);
        dialog = UiHelper.showLoading(this
                , getResources().getString(R.string.category_loading_text), null);

        SubscriptionService.getBizVerticalTemplates(this, bizCode, appBusinessTemplate -> {
            if (appBusinessTemplate != null && !appBusinessTemplate.isEmpty()) {
                rvCates.setVisibility(View.VISIBLE);
                APP_BusinessTemplate appBusinessTemplate1 = new APP_BusinessTemplate();
                appBusinessTemplate1.setBIZTEMPLATE("Others");
                // Appending after the fetch makes the last index always "Others", which
                // onItemClick and greyoutList both test with size() - 1.
                appBusinessTemplate.add(appBusinessTemplate1);
                BIZTemplates = appBusinessTemplate;

                RecyclerView.LayoutManager mLayoutManager;
                // Tablets get 7 columns and phones 3, so 10 templates plus "Others" fill two rows
                // on a tablet and four on a phone.
                if (UiHelper.isTablet(this))
                    mLayoutManager = new GridLayoutManager(this, 7);
                else
                    mLayoutManager = new GridLayoutManager(this, 3);
                rvCates.setLayoutManager(mLayoutManager);
                subscriptionProductsRecyclerAdapter = new SubscriptionProductsRecyclerAdapter(BIZTemplates, this, app_subscriptionCategory);

                rvCates.setAdapter(subscriptionProductsRecyclerAdapter);
                subscriptionProductsRecyclerAdapter.notifyDataSetChanged();

                rvCates.addOnItemTouchListener(new RecyclerItemClickListener(this, rvCates, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, float x, float y) {

                        // A negative position means the touch did not land on an adapter item, so
                        // the tap is ignored.
                        if (position >= 0) {
                            selectedPosition = position;
                            greyoutList(position);
                            // "Others" shows the name field and proceed row and opens the keyboard
                            // instead of starting the permission check, so no segment is stored on
                            // this path.
                            if (position == BIZTemplates.size() - 1) {
                                bussiness_name.setVisibility(View.VISIBLE);
                                ll_proceed.setVisibility(View.VISIBLE);

                                bussinessEditText = bussiness_name;
                                bussiness_name.getmEditText().requestFocus();
                                UiHelper.showKeyboard(VerticalSelectionActivity.this, bussiness_name.getmEditText());
                            } else {
                                bussiness_name.setVisibility(View.GONE);
                                ll_proceed.setVisibility(View.GONE);
                                // The segment is stored before the permission request because
                                // redirect may run later from onRequestPermissionsResult, and it
                                // logs these values.
                                JustBillingApplication.getJbContext().setSegmentID(BIZTemplates.get(selectedPosition).getSegmentID());
                                JustBillingApplication.getJbContext().setSegmentName(BIZTemplates.get(selectedPosition).getBIZTEMPLATE());
                                PermissionHelper.checkForRequiredPermissions(VerticalSelectionActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

            }
            UiHelper.hideLoading(this, dialog);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The whole result is ignored below Lollipop, so neither redirect nor a new request
        // happens there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("onRequestPermissions", "++" + requestCode);
            boolean granted = true;
            // Results are only inspected for request code 0; any other code leaves granted true
            // and leads straight to redirect. An empty result array also counts as granted.
            if (requestCode == 0) {
                for (int result : grantResults) {
                    Log.e("result: ", "++" + result);
                    // 0 is PackageManager.PERMISSION_GRANTED, so any other value marks the request
                    // as denied.
                    if (result != 0) {
                        granted = false;
                        break;
                    }
                }
            }

            if (granted) {
                redirect();
            } else {
                // When none of the three permissions warrants a rationale, the dialog sends the
                // user to the app's system settings page and finishes this activity. Otherwise the
                // permissions are requested again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    EffiaCustomAlertDialog.showCustomPositiveDialog(VerticalSelectionActivity.this, null,
                            getResources().getString(R.string.message_enable_permission_snackbar),
                            0, getResources().getString(R.string.action_settings)
                            , (dialog, id) -> {
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                finish();
                            });
                } else {
                    PermissionHelper.checkForRequiredPermissions(this);
                }
            }
        }
    }

    public void redirect() {
        if (app_subscriptionCategory != null) {
            JustBillingApplication.getJbContext().setSubscriptionCategoryID(app_subscriptionCategory.getCategoryID());
            JustBillingApplication.getJbContext().setSubscriptionProductCategoryType(app_subscriptionCategory.getBizVertical());
        }
        Log.e("selectedPosition", "" + selectedPosition);
        // For a regular tap, selectedPosition is the template whose segment was stored in
        // onItemClick.
        JustBillingApplication.getJbContext().setBusinessTemplate(BIZTemplates.get(selectedPosition).getDBNAME());

        Log.e("segmentdetails", "segmntID=" + JustBillingApplication.getJbContext().getSegmentID() + ";" + "segmentName=" + JustBillingApplication.getJbContext().getSegmentName());

        UiHelper.startActivityWithoutFinish(this, new Intent(this, SubscriptionSelectionActivity.class));
    }

    /**
     * Marks templates through setSelected and redraws the grid. With 4 entries, tapping index 3
     * ("Others") selects only index 3, while tapping index 1 sets all four to selected.
     */
    public void greyoutList(int position) {

        for (int i = 0; i < BIZTemplates.size(); i++) {
            if (position == BIZTemplates.size() - 1) {
                BIZTemplates.get(i).setSelected(i == BIZTemplates.size() - 1);
            } else {
                BIZTemplates.get(i).setSelected(true);
            }
        }
        subscriptionProductsRecyclerAdapter.notifyDataSetChanged();
    }
}

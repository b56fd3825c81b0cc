/*
 * Runs the subscription selection screen, where the user picks a product, then either takes a free
 * trial or enters a subscription code before going on to organisation and user entry. bindData
 * fills the list from SubscriptionService for the stored category, and onSubscriptionSelection
 * records the picked product. Trial or typed codes go to getSubscriptionDaysRemaining. Its result
 * sets subscriptionDays, which proceed uses to decide whether to advance. The fields product,
 * isProductSelected, isFreeChecked and subscriptionDays are shared by every handler, and onResume
 * puts the visible state back to nothing selected. Server calls are asynchronous, and their
 * callbacks change the same fields later.
 */
package com.talvoria.justbilling.subscription;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.APP_SubscriptionProduct;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Iterator;

public class SubscriptionSelectionActivity extends AppCompatActivity {

    private EffiaEditText edtSubscriptionCode;
    private TextView tv_proceed, txt_trail, txt_or;
    private LinearLayout ll_next, ll_prof_main;
    private LinearLayout llBuyNewSub, ll_prof_subscription_code, ll_prof_subscription_code_unselected;
    /**
     * Stays null until the product request in bindData answers, and stays null if bindData never
     * runs because there was no connection.
     */
    private ArrayList<APP_SubscriptionProduct> productsFinal = null;
    private FreeOrProfRecyclerAdapter freeOrProfRecyclerAdapter;
    /**
     * subscriptionDays is 0 while no code has been checked; proceed only moves on when it is above
     * 0.
     */
    private int categoryID, subscriptionDays = 0;
    /**
     * isFreeChecked follows the trial tick icon, and isProductSelected follows the last
     * onSubscriptionSelection call.
     */
    private boolean isFreeChecked = false, isProductSelected = false;
    private String trialCode;
    FloatingActionButton fabProceed, fabProceedUnChecked;
    RecyclerView rvFreeOrProf;
    RelativeLayout llSubscriptionSelection;
    ImageView imgCheckFree, imgEditCode;
    /**
     * The product chosen by the last onSubscriptionSelection call, or null when none is selected;
     * getProductCode reads it.
     */
    private APP_SubscriptionProduct product;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);

        // Set status bar color.
        UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color, this);

        setContentView(R.layout.activity_subscription_selection);

        // The order matters: inflateViews sets categoryID and every view field, and
        // initViewsWithEvents then calls bindData and attaches listeners to those views.
        inflateViews();
        initViewsWithEvents();
        infoClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.SubscriptionSelectionActivity.getValue());
        // Each time the screen comes back, for example after returning from OrgUserEntryActivity,
        // the proceed button, the trial tick and the code entry go back to their unselected look.
        fabProceedUnChecked.show();
        tv_proceed.setTextColor(ResourcesCompat.getColor(getResources(), R.color.neutral_, null));
        txt_trail.setTextColor(ResourcesCompat.getColor(getResources(), R.color.neutral_, null));
        fabProceed.hide();

        ll_next.setVisibility(View.GONE);
        ll_prof_main.setVisibility(View.GONE);
        ll_next.setEnabled(false);
        isProductSelected = false;
        isFreeChecked = false;
        edtSubscriptionCode.setText("");
        imgCheckFree.setImageDrawable(this.getResources().getDrawable(R.drawable.icons_not_selected_dark));
        ll_prof_subscription_code.setVisibility(View.VISIBLE);
        ll_prof_subscription_code_unselected.setVisibility(View.GONE);

        // The adapter is only created in bindData for a non-empty list, so productsFinal is not
        // null inside this block.
        if (freeOrProfRecyclerAdapter != null) {
            for (int i = 0; i < productsFinal.size(); i++) {
                productsFinal.get(i).setSelected(false);
            }

            // A fresh adapter over the cleared list makes every row draw again as unselected.
            freeOrProfRecyclerAdapter = new FreeOrProfRecyclerAdapter(productsFinal, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvFreeOrProf.setLayoutManager(linearLayoutManager);
            rvFreeOrProf.setAdapter(freeOrProfRecyclerAdapter);
            freeOrProfRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        UiHelper.hideSoftKeyboard(this);
        UiHelper.finishActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vertical_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the toolbar home item closes the screen, yet true is returned for every item.
        if (id == android.R.id.home) {
            UiHelper.finishActivity(this);
        }
        return true;
    }

    private void infoClickListeners(){
        // Show a hint on demand.
        edtSubscriptionCode.setIconClickListener(() -> edtSubscriptionCode.setError(getResources().getString(R.string.hint_subscription_code)));
    }

    private void inflateViews() {
        categoryID = JustBillingApplication.getJbContext().getSubscriptionCategoryID();
        JustBillingApplication.getJbContext().getSubscriptionProductCategoryType();

        tv_proceed = findViewById(R.id.tv_proceed);
        txt_trail = findViewById(R.id.txt_trail);
        txt_or = findViewById(R.id.txt_or);
        rvFreeOrProf = findViewById(R.id.rvFreeOrProf);
        fabProceed = findViewById(R.id.fabProceed);
        ll_prof_main = findViewById(R.id.ll_prof_main);
        llBuyNewSub = findViewById(R.id.llBuyNewSub);
        LinearLayout llBuyNewSubUnSelected = findViewById(R.id.llBuyNewSubUnSelected);
        ll_next = findViewById(R.id.ll_next);
        fabProceedUnChecked = findViewById(R.id.fabProceedUnChecked);
        edtSubscriptionCode = findViewById(R.id.edt_subscription_code);
        llSubscriptionSelection = findViewById(R.id.ll_subscription_selection);
        ll_prof_subscription_code = findViewById(R.id.ll_prof_subscription_code);
        ll_prof_subscription_code_unselected = findViewById(R.id.ll_prof_subscription_code_unselected);
        imgEditCode = findViewById(R.id.imgEditCode);
        imgCheckFree = findViewById(R.id.imgCheckFree);

        // The buy-new-subscription rows appear only in the standard white-label build.
        if (Constants.BuildType == Enumerators.WhiteLabelBuild.JustBillingStandard) {
            llBuyNewSub.setVisibility(View.VISIBLE);
            llBuyNewSubUnSelected.setVisibility(View.VISIBLE);
        } else {
            llBuyNewSub.setVisibility(View.GONE);
            llBuyNewSubUnSelected.setVisibility(View.GONE);
        }

        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(view -> onBackPressed());
    }

    public void backPress(View view) {
        onBackPressed();
    }

    private void initViewsWithEvents() {
        // Products are only requested when a connection is present; without one the list stays
        // empty.
        if (UiHelper.checkInternet(this)) {
            bindData();
        }

        // Toggles the free trial. Unchecking clears the code and disables proceed. Checking asks
        // for a trial code and then its remaining days.
        imgCheckFree.setOnClickListener(v -> {
            if(isFreeChecked){
                isFreeChecked = false;
                edtSubscriptionCode.setText("");
                imgCheckFree.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_not_selected_dark));
                ll_next.setEnabled(false);
                fabProceedUnChecked.show();
                tv_proceed.setTextColor(getResources().getColor(R.color.neutral_));
                txt_trail.setTextColor(getResources().getColor(R.color.neutral_));
                fabProceed.hide();
                // In NovaStore and BillingPlus builds, unchecking the trial hides code entry and
                // the "or" text completely, instead of showing the manual code field again.
                if(CustomizationHelper.isNovaStoreBuild() || CustomizationHelper.isBillingPlusBuild()) {
                    ll_prof_subscription_code.setVisibility(View.GONE);
                    ll_prof_subscription_code_unselected.setVisibility(View.GONE);
                    txt_or.setVisibility(View.GONE);
                }else{
                    ll_prof_subscription_code.setVisibility(View.VISIBLE);
                    ll_prof_subscription_code_unselected.setVisibility(View.GONE);
                }


            }else{
                isFreeChecked = true;
                imgCheckFree.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_selected_dark));
                txt_trail.setTextColor(getResources().getColor(R.color.dark));
                if(CustomizationHelper.isBillingPlusBuild()) {
                    ll_prof_subscription_code.setVisibility(View.GONE);
                    ll_prof_subscription_code_unselected.setVisibility(View.GONE);
                    txt_or.setVisibility(View.GONE);
                }else {
                    ll_prof_subscription_code.setVisibility(View.GONE);
                    ll_prof_subscription_code_unselected.setVisibility(View.VISIBLE);
                }

                // Passing true means the days lookup that follows only updates the screen and does
                // not call proceed by itself.
                getProductTrialCode(true);
            }
        });

        // Switches from the trial code back to typing a code. subscriptionDays goes back to 0, so
        // proceed will not advance until a new code passes the days lookup.
        imgEditCode.setOnClickListener(v -> {
            ll_prof_subscription_code.setVisibility(View.VISIBLE);
            ll_prof_subscription_code_unselected.setVisibility(View.GONE);
            isFreeChecked = false;
            imgCheckFree.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_not_selected_dark));
            fabProceedUnChecked.show();
            tv_proceed.setTextColor(getResources().getColor(R.color.neutral_));
            fabProceed.hide();
            ll_next.setEnabled(false);
            edtSubscriptionCode.setText("");
            subscriptionDays = 0;
        });

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only edits made while the field has focus trigger a lookup, so text set by code
                // while the field is unfocused, such as a fetched trial code, does not start a
                // second request.
                if (edtSubscriptionCode.hasFocus()) {
                    edtSubscriptionCode.setError(null);
                    // A code of 8 or more characters, e.g. "ABCD1234", starts a days lookup on
                    // each further change; at 7 or fewer, subscriptionDays goes back to 0.
                    if (s.length() > 7) {
                        getSubscriptionDaysRemaining(s.toString(), true);
                    } else {
                        subscriptionDays = 0;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        edtSubscriptionCode.addTextWatcher(textWatcher);

        ll_next.setOnClickListener(v -> proceed());

        // Opens the in-app purchase screen only when the selected product's code contains one of
        // the two listed fragments; otherwise it asks the user to pick a product. The analytics
        // event is sent in both cases.
        llBuyNewSub.setOnClickListener(view -> {
            String productCode = getProductCode();
            if (!ValidationHelper.isNullOrEmpty(productCode) && (productCode.contains("BLIA0000") || productCode.contains("BLA00000"))) {
                JustBillingApplication.getJbContext().setRedirectToPlayStore(true);
                UiHelper.startActivityWithoutFinish(this, new Intent(this, InAppPurchaseActivity.class));
            }else {
                UiHelper.showSnackBarMessage(llSubscriptionSelection, getResources().getString(R.string.msg_select_product), 0, Enumerators.MessageType.Error);
            }
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.get_subs_code), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.OrgUserEntryActivity.getValue());
        });
    }

    /**
     * Clears the field's error and, when asked, its text; bindProductPrice has an empty body.
     */
    private void showSubscriptionCodeLayout(boolean shouldSetText) {
        if (shouldSetText) {
            edtSubscriptionCode.setText("");
        }
        edtSubscriptionCode.setError(null);
        bindProductPrice();
    }

    private void bindProductPrice() {
    }

    private void bindData() {
        // The loading dialog is dismissed in the callback once the product list arrives.
        final ProgressDialog progressDialog = UiHelper.showLoading(this, getResources().getString(R.string.subs_product_loading_text), null);
        /*Get a list of products for this category and show them in the list.*/
        SubscriptionService.getProductsForCategory(this, categoryID, productsFinal -> {
            progressDialog.dismiss();
            this.productsFinal = productsFinal;

            // For BillingPlus builds, entries before the first "Professional Edition" are dropped
            // unless their name is "PROFESSIONAL", and everything from that entry on is kept.
            // Example: [A, PROFESSIONAL, Professional Edition, B] becomes [PROFESSIONAL,
            // Professional Edition, B].
            if(productsFinal != null && CustomizationHelper.isBillingPlusBuild()){
                for (Iterator<APP_SubscriptionProduct> iterator = this.productsFinal.iterator(); iterator.hasNext(); ) {
                    APP_SubscriptionProduct product = iterator.next();

                    if ("Professional Edition".equals(product.getProduct())) {
                        break;
                    }

                    if (!"PROFESSIONAL".equals(product.getProduct())) {
                        iterator.remove();
                    }
                }
            }

            // A null or empty list leaves the adapter null and the RecyclerView unchanged.
            if (this.productsFinal != null && !this.productsFinal.isEmpty()) {
                freeOrProfRecyclerAdapter = new FreeOrProfRecyclerAdapter(this.productsFinal, this);
                LinearLayoutManager offerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                rvFreeOrProf.setLayoutManager(offerLayoutManager);
                rvFreeOrProf.setAdapter(freeOrProfRecyclerAdapter);
                freeOrProfRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getSubscriptionDaysRemaining(final String subscriptionCode, boolean showNextLoading) {
        // getProductCode also copies the selected product's details into the application context
        // before the request.
        String productCode = getProductCode();
        // Without a connection nothing happens: no dialog is shown and subscriptionDays is left
        // unchanged.
        if (UiHelper.checkInternet(this)) {
            final ProgressDialog progressDialog = UiHelper.showLoading(this, getString(R.string.fetching_days_remaining), null);
            SubscriptionService.getSubscriptionDaysRemaining(this, subscriptionCode, productCode, JustBillingApplication.getJbContext().getDeviceID(), false, daysRemaining -> {
                // Any non-null answer enables proceed and stores the days and the time of the
                // update in the application context, even when it is 0 or below; proceed then
                // shows an expired message. A null answer leaves the fields and buttons as they
                // were.
                if (daysRemaining != null) {
                    fabProceedUnChecked.hide();
                    fabProceed.show();
                    tv_proceed.setTextColor(getResources().getColor(R.color.dark));
                    ll_next.setEnabled(true);
                    subscriptionDays = daysRemaining;
                    JustBillingApplication.getJbContext().setSubscriptionDays(daysRemaining);
                    JustBillingApplication.getJbContext().setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
                }

                UiHelper.hideLoading(this, progressDialog);
                // When showNextLoading is false, proceed runs right after the lookup whatever the
                // answer was; this is how selecting a trial-only product moves on by itself.
                if (!showNextLoading) {
                    proceed();
                }
            });
        }
    }

    /**
     * Asks the server for a trial code for the selected product. shouldGetDaysRemaining is passed
     * on as showNextLoading, so false makes the days lookup end by calling proceed.
     */
    private void getProductTrialCode(boolean shouldGetDaysRemaining) {
        if (UiHelper.checkInternet(this)) {
            final ProgressDialog progressDialog = UiHelper.showLoading(this, getString(R.string.msg_get_trial_code), null);
            SubscriptionService.getTrialCode(this, getProductCode(), code -> {
                if (!ValidationHelper.isNullOrEmpty(code)) {
                    trialCode = code;
                    // Setting the text fires the text watcher, but it only looks the code up again
                    // if the field has focus.
                    edtSubscriptionCode.setText(code);
                    getSubscriptionDaysRemaining(code, shouldGetDaysRemaining);
                    showSubscriptionCodeLayout(false);
                } else {
                    edtSubscriptionCode.setText("");
                }
                // This dialog closes once the days lookup has been started, and that lookup shows
                // its own dialog.
                UiHelper.hideLoading(this, progressDialog);
            });
        }
    }

    private void proceed() {
        // Checks run in this order: a product must be selected, then the days must be positive,
        // then the trial or a server-checked code decides the next screen.
        if (isProductSelected) {
            if (isFreeChecked && ValidationHelper.isNullOrEmpty(edtSubscriptionCode.getText().toString()) && subscriptionDays <= 0) {
                // The trial code request is asynchronous, so this call goes on with
                // subscriptionDays still at 0 or below and reaches the trial-expired message
                // below.
                getProductTrialCode(true);
            }

            if (subscriptionDays > 0) {

                String productCode = getProductCode();
                // The entered code is saved before branching, and the validation request below
                // reads it back from the application context.
                JustBillingApplication.getJbContext().setSubscriptionCode(edtSubscriptionCode.getText().toString());
                // A trial code with positive days goes straight on, because the days lookup has
                // already accepted it. A typed code must also pass checkIfValidSubscription.
                if (isFreeChecked) {
                    JustBillingApplication.getJbContext().setRedirectToPlayStore(false);
                    UiHelper.startActivityWithoutFinish(this, new Intent(this, OrgUserEntryActivity.class));
                } else {
                    if (ValidationHelper.isNullOrEmpty(edtSubscriptionCode.getText().toString())) {
                        edtSubscriptionCode.setError(getString(R.string.hint_subscription_code));
                        edtSubscriptionCode.requestFocus();
                    } else {
                        ProgressDialog progressDialog = UiHelper.showLoading(this, getResources().getString(R.string.validate_code_text), null);
                        SubscriptionService.checkIfValidSubscription(this, productCode, JustBillingApplication.getJbContext().getSubscriptionCode(), validResult -> {
                            // A null result counts as invalid, like false.
                            if (Boolean.TRUE.equals(validResult)) {
                                UiHelper.startActivityWithoutFinish(this, new Intent(this, OrgUserEntryActivity.class));
                            } else {
                                edtSubscriptionCode.setError(getString(R.string.msg_invalid_subs_code));
                                edtSubscriptionCode.requestFocus();
                            }
                            UiHelper.hideLoading(this, progressDialog);
                        });
                    }
                }
            } else {
                // Days are 0 or below here. With the trial ticked the trial has ended. Otherwise
                // either no code was entered or the code has expired.
                if (isFreeChecked) {
                    UiHelper.showSnackBarMessage(llSubscriptionSelection, getResources().getString(R.string.trial_subscription_expired), 0, Enumerators.MessageType.Error);
                }else {
                    if (ValidationHelper.isNullOrEmpty(edtSubscriptionCode.getText().toString())) {
                        edtSubscriptionCode.setError(getString(R.string.hint_subscription_code));
                        edtSubscriptionCode.requestFocus();
                    } else {
                        UiHelper.showSnackBarMessage(llSubscriptionSelection, getResources().getString(R.string.subscription_expired), 0, Enumerators.MessageType.Error);
                    }
                }
            }
        } else {
            UiHelper.showSnackBarMessage(llSubscriptionSelection, getResources().getString(R.string.msg_select_product), 0, Enumerators.MessageType.Error);
        }

        // The Proceed analytics event is sent only with the trial ticked, whichever branch ran
        // above.
        if(isFreeChecked) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "Proceed", Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.SubscriptionSelectionActivity.getValue());
        }
    }

    /**
     * Besides returning the code, each call writes the product's cloud flag, code and name into
     * the application context. With no product it returns an empty string and writes nothing.
     */
    private String getProductCode() {
        String productCode = "";
        if (product != null) {
            JustBillingApplication.getJbContext().setCloud(product.isCloud());
            JustBillingApplication.getJbContext().setSubscriptionProductCode(product.getProductCode());
            JustBillingApplication.getJbContext().setProductName(product.getProductName());
            productCode = product.getProductCode();
        }
        return productCode;
    }

    /**
     * Handles a product row being checked or unchecked. Both cases show the code section and the
     * "or" text first, then the branches decide what else is visible.
     */
    public void onSubscriptionSelection(APP_SubscriptionProduct product, boolean isChecked) {
        ll_prof_subscription_code.setVisibility(View.VISIBLE);
        txt_or.setVisibility(View.VISIBLE);
        if (isChecked) {
            isProductSelected = true;
            this.product = product;

            // Products whose code contains "-RB", or that have no code, skip manual entry: the
            // code panel and proceed are hidden and a trial code is fetched with false, so the
            // days lookup calls proceed by itself.
            if (getProductCode().contains("-RB") || ValidationHelper.isNullOrEmpty(getProductCode())) {
                ll_next.setVisibility(View.GONE);
                ll_prof_main.setVisibility(View.GONE);
                getProductTrialCode(false);
            } else {
                // Other products show the code panel with an empty field. The earlier days count
                // is kept only while the trial is ticked.
                ll_prof_main.setVisibility(View.VISIBLE);
                edtSubscriptionCode.setText("");
                if (!isFreeChecked) {
                    subscriptionDays = 0;
                }
                ll_next.setVisibility(View.VISIBLE);
            }
        } else {
            // With product cleared, proceed shows the select-product message and the buy-new row
            // refuses to open.
            isProductSelected = false;
            this.product = null;
            ll_next.setVisibility(View.GONE);
            ll_prof_main.setVisibility(View.GONE);
        }

    }
}

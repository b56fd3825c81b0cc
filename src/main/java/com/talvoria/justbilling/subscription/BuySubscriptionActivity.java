/*
 * Runs the screen where a user enters or obtains a subscription code and then registers or renews.
 * onCreate reads the launch flags, binds the views and wires the events. Typing a code longer than
 * seven characters asks the server how many days it grants, and those days gate the Next button.
 * Next fetches the admin role, registers through SubscriptionService, then moves to data sync or
 * back to the calling screen. State is shared through JustBillingApplication.getJbContext() and
 * this activity's flags, which decide which product code each request uses.
 */
package com.talvoria.justbilling.subscription;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Subscription;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.orm.APP_SubscriptionCategory;
import com.talvoria.justbilling.orm.APP_SubscriptionProduct;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.service_layer.modules.MultiChainService;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.support.MySubscriptionActivity;
import com.talvoria.justbilling.util.AndroidViewUtils;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Expects every child of ll_subscription_types to be a CardView whose first child is a
 * LinearLayout whose first child is the product RadioButton. bindData, selectProduct and
 * getProductCode all cast along that path.
 */
public class BuySubscriptionActivity extends AppCompatActivity {

    private LinearLayout ll_activationDate;
    private LinearLayout llSubscriptionTypes;
    private TextView tv_activated;
    private TextView tv_licenceKey;
    /**
     * Set from the "IsRenew" extra. When true, the product list is shown and the renew
     * subscription code is used during registration.
     */
    private boolean isRenew;
    private TextView txt_subscriptionDays;
    private TextView txt_accountID;
    private TextView edt_address;
    private TextView txt_activationDate;
    private TextView txt_org_code;
    private TextView txt_selectedProduct;
    private TextView txt_licenceKey;
    ImageView img_app_logo;
    /**
     * Roles returned by getAdminRoleCodeForSubscription in onNextButtonClick. They are handed to
     * BL_Subscription.onRegisterSuccess after registration.
     */
    private ArrayList<UMX_Role> umxRoles;
    /**
     * Product code from the last getProductCodeForUser response. It is reset to "" at the start of
     * each response so a failed call leaves it empty.
     */
    private String productCode;
    private boolean isUpgrade = false;
    /**
     * Becomes true once selectProduct runs. From then on getProductCode, read from the checked
     * radio, takes priority over the context's product code.
     */
    private boolean isProductSelected = false;
    LinearLayout llBuyNewSub;
    LinearLayout llBuyNewSubUnSelected;
    LinearLayout ll_prof_subscription_code;
    LinearLayout ll_prof_subscription_code_unselected;
    private TextView tvOr;

    LinearLayout ll_next;
    ImageView imgCheckFree;
    ImageView imgEditCode;
    /**
     * Trial code returned by getTrialCode, or "" when the server returns nothing.
     */
    private String trialCode;
    private TextView txtHeaderUpgrade;
    private boolean isFromMySubscription;
    /**
     * True only while onActivateClick sets the code field, so the text watcher skips its server
     * calls for that programmatic change.
     */
    private boolean isFromPlayStore;

    /**
     * Starts true, so the free-trial path is the default. initViewWithEvents sets it false for
     * renew when online, and the check image toggles it.
     */
    boolean isFreeCheck = true;
    /**
     * Category id of the free-to-professional path, found in getDetailsForFreeToProfessional and
     * saved to the context after a successful registration.
     */
    int categoryId = 0;
    /**
     * Cloud product code chosen in getDetailsForFreeToProfessional. Together with
     * is4Free2Professional it overrides the product code used for both the days lookup and
     * registration.
     */
    String profProdCode = "";
    String profProdName = "";
    /**
     * Set when a non-cloud code without "TL" is typed. It is cleared on back press.
     */
    boolean is4Free2Professional = false;
    private boolean isFromExpiry;
    private boolean isFromLogin;
    /**
     * Days granted by the current code. Next proceeds to registration only when this is above
     * zero, and shorter codes or the edit action reset it to 0.
     */
    private int subscriptionDays;
    /**
     * Holds the most recently created instance and is returned by instance(). It is assigned near
     * the end of onCreate.
     */
    private static BuySubscriptionActivity instance;
    LinearLayout llDetails;
    LinearLayout llLicenseKey;

    public static BuySubscriptionActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: intent flags must be read before inflateViews, because inflateViews
        // branches on isRenew and may load the product list.
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color, this);

        setContentView(R.layout.activity_buy_subscription);

        processIntent();
        inflateViews();
        // For a new subscription, setVisibilities picks between the trial and manual-code layouts
        // from isFreeCheck. For renew, the manual-code layout is forced open.
        if (!isRenew) {
            setVisibilities();
        } else {
            ll_prof_subscription_code_unselected.setVisibility(View.GONE);
            ll_prof_subscription_code.setVisibility(View.VISIBLE);
            tvOr.setVisibility(View.GONE);
        }

        // Both branches end by showing the unselected code layout and the "or" label.
        // initViewWithEvents may then hide them again depending on connectivity, renew mode and
        // build.
        ll_prof_subscription_code_unselected.setVisibility(View.VISIBLE);
        tvOr.setVisibility(View.VISIBLE);
        initViewWithEvents();
        instance = this;
        infoClickListeners();
    }

    /**
     * Asks the server for the details of the given product on the current domain and device. A
     * non-empty JSON reply is parsed with Gson into SubscriptionDetailsData and bound to the
     * screen; an empty reply or a null parse leaves the screen unchanged.
     */
    private void getSubDetailsAndBindData(final String profProdCode) {
        SubscriptionService.getSubscriptionDetailsBeforeRegistration(BuySubscriptionActivity.this,
                JustBillingApplication.getJbContext().getDomain(), profProdCode,
                JustBillingApplication.getJbContext().getDeviceID(), response -> {
                    if (!ValidationHelper.isNullOrEmpty(response)) {
                        final Gson gson = new Gson();
                        SubscriptionDetailsData subscriptionDetailsData = gson.fromJson(response, SubscriptionDetailsData.class);
                        if (subscriptionDetailsData != null) {
                            bindSubDetailsData(subscriptionDetailsData);
                        }
                    }
                });
    }

    /**
     * Fills the details panel from the server data and the context. It shows the account id only
     * when it is above zero, shows the licence key or hides its label, value and the activation
     * row, stores the activation date, loads the logo and shows SMS counts on cloud accounts.
     */
    private void bindSubDetailsData(SubscriptionDetailsData subscriptionDetailsData) {
        //to display the details layout which is gone
        llDetails.setVisibility(View.VISIBLE);

        edt_address.setText(subscriptionDetailsData.getOrganization());
        txt_selectedProduct.setText(subscriptionDetailsData.getProductName());
        int accountId = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        String licenseKey = subscriptionDetailsData.getSubscriptionCode();
        if (accountId > 0) {
            txt_accountID.setText(String.valueOf(accountId));
        }
        // A missing or empty licence key hides the activated label and date as well, since both
        // rows describe an activated key.
        if (licenseKey != null && licenseKey.length() > 0) {
            txt_licenceKey.setText(licenseKey);
        } else {
            tv_activated.setVisibility(View.GONE);
            txt_activationDate.setVisibility(View.GONE);
            tv_licenceKey.setVisibility(View.GONE);
            txt_licenceKey.setVisibility(View.GONE);
        }
        txt_org_code.setText(JustBillingApplication.getJbContext().getDomain());
        String activatedDate = subscriptionDetailsData.getActivationDate();
        if (activatedDate != null && !activatedDate.isEmpty()) {
            // The server date is parsed and reformatted for print, stored in the context, then
            // parsed again with the filter format before display.
            String serverDate = ValueFormatter.formatPrintDate(ValueFormatter.formatDateObject(activatedDate));
            JustBillingApplication.getJbContext().setActivationDate(serverDate);
            if (serverDate.length() > 0) {
                txt_activationDate.setText(ValueFormatter.formatPrintDate(ValueFormatter.formatDateFiltersObject(serverDate)));
            }
        }

        String appLogo = subscriptionDetailsData.getLogo();
        if (appLogo != null && !appLogo.isEmpty()) {
            // A remote logo is loaded with the build's placeholder as fallback. Without a logo,
            // the placeholder itself is shown.
            AndroidViewUtils.loadImage(img_app_logo, appLogo, true, getPlaceholder());
        } else {
            img_app_logo.setImageResource(getPlaceholder());
        }

        // Looked up again here, replacing the reference bound in inflateViews with the same view
        // id.
        txt_subscriptionDays = (TextView) findViewById(R.id.txt_subscriptionDays);

        TextView txt_psms_count = (TextView) findViewById(R.id.txt_psms_count);
        TextView txt_tsms_count = (TextView) findViewById(R.id.txt_tsms_count);

        LinearLayout ll_psms_count = (LinearLayout) findViewById(R.id.ll_psms_count);
        LinearLayout ll_tsms_count = (LinearLayout) findViewById(R.id.ll_tsms_count);

        boolean isCloud = JustBillingApplication.getJbContext().isCloud();
        // SMS usage rows apply only to cloud accounts; non-cloud accounts hide both rows.
        if (isCloud) {
            ll_psms_count.setVisibility(View.GONE);
            ll_tsms_count.setVisibility(View.VISIBLE);

            String psms_bl_credited = subscriptionDetailsData.getPSMSBalanceCredited();
            String psms_consumed = subscriptionDetailsData.getPSMSConsumed();
            String tsms_consumed = subscriptionDetailsData.getSMSConsumed();
            String tsms_balance_credited = subscriptionDetailsData.getSMSBalanceCredited();

            // An empty string becomes "0" so parseInt below can read it. For example, consumed ""
            // and credited "100" shows "0/100".
            psms_consumed = psms_consumed != null && psms_consumed.isEmpty() ? "0" : psms_consumed;
            psms_bl_credited = psms_bl_credited != null && psms_bl_credited.isEmpty() ? "0" : psms_bl_credited;
            tsms_balance_credited = tsms_balance_credited != null && tsms_balance_credited.isEmpty() ? "0" : tsms_balance_credited;
            tsms_consumed = tsms_consumed != null && tsms_consumed.isEmpty() ? "0" : tsms_consumed;

            // When a credited balance is zero its row is hidden; otherwise it shows
            // consumed/credited, for example "5/100".
            if (Integer.parseInt(psms_bl_credited) == 0) {
                ll_psms_count.setVisibility(View.GONE);
            } else {
                txt_psms_count.setText(psms_consumed + "/" + psms_bl_credited);
            }

            if (Integer.parseInt(tsms_balance_credited) == 0) {
                ll_tsms_count.setVisibility(View.GONE);
            } else {
                txt_tsms_count.setText(tsms_consumed + "/" + tsms_balance_credited);
            }
        } else {
            ll_psms_count.setVisibility(View.GONE);
            ll_tsms_count.setVisibility(View.GONE);

        }
    }

    /**
     * Picks the fallback logo from the build environment and white-label build. Only the standard
     * build differs by environment, using jb_logo_tm in UAT or LOCAL and app_logo_login elsewhere.
     * Other builds use logo_app_billing for the billing-plus build and ic_novastore otherwise, in
     * every environment.
     */
    private int getPlaceholder() {
        if (Constants.BuildEnvironment.equals(Enumerators.BuildTypeEnvironment.UAT) ||
                Constants.BuildEnvironment.equals(Enumerators.BuildTypeEnvironment.LOCAL)) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return R.drawable.jb_logo_tm;
            } else {
                if (CustomizationHelper.isBillingPlusBuild()) {
                    return R.drawable.logo_app_billing;
                } else {
                    return R.drawable.ic_novastore;
                }
            }
        } else {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return R.drawable.app_logo_login;
            } else {
                if (CustomizationHelper.isBillingPlusBuild()) {
                    return R.drawable.logo_app_billing;
                } else {
                    return R.drawable.ic_novastore;
                }
            }
        }
    }

    /**
     * Switches the layouts to match isFreeCheck. Free trial hides the code entry and marks the
     * check image selected; manual entry shows the code entry, hides the unselected layout and
     * marks the image not selected.
     */
    private void setVisibilities() {

        if (isFreeCheck) {
            verifySubscriptionCodeVisibilty();
            ll_prof_subscription_code.setVisibility(View.GONE);
            imgCheckFree.setImageDrawable(getResources().getDrawable(R.drawable.icons_selected_dark));
        } else {
            ll_prof_subscription_code_unselected.setVisibility(View.GONE);

            ll_prof_subscription_code.setVisibility(View.VISIBLE);
            imgCheckFree.setImageDrawable(getResources().getDrawable(R.drawable.icons_not_selected_dark));
        }

    }

    /**
     * The unselected code layout is shown again only on the standard build; other builds leave it
     * as it is.
     */
    private void verifySubscriptionCodeVisibilty() {
        if (CustomizationHelper.isJBStandardBuild()) {
            ll_prof_subscription_code_unselected.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The "or" label between trial and code entry is shown only on the standard build.
     */
    private void verifyHideVisibility() {
        if (CustomizationHelper.isJBStandardBuild()) {
            tvOr.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(BuySubscriptionActivity.this, Enumerators.AnalyticsScreenName.BuySubscriptionActivity.getValue());
    }


    /**
     * Clears the free-to-professional state so a later visit starts from the context's product
     * code. It returns to MySubscriptionActivity when opened from there or from expiry, passing
     * FromLogin and, for expiry, IsFromExpiry; otherwise it just finishes.
     */
    @Override
    public void onBackPressed() {
        profProdCode = "";
        profProdName = "";
        is4Free2Professional = false;

        if (isFromMySubscription || isFromExpiry) {
            Intent intent = new Intent(this, MySubscriptionActivity.class);
            intent.putExtra("FromLogin", isFromLogin);
            if (isFromExpiry)
                intent.putExtra("IsFromExpiry", true);
            UiHelper.startActivityWithFinish(this, intent);
        } else {
            UiHelper.finishActivity(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buy_subscription, menu);
        return true;
    }

    /**
     * The toolbar home item routes through onBackPressed so it behaves like the back key. Every
     * item reports handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Views below are looked up by id on each call rather than kept in fields.
     */
    private EffiaEditText getSubscriptionCodeEditText() {
        return (EffiaEditText) findViewById(R.id.edt_subscription_code);
    }

    private TextView getRemainingDaysTextView() {
        TextView txt_remaining_days = (TextView) findViewById(R.id.txt_remaining_days);
        return txt_remaining_days;
    }

    private TextView getNewDaysTextView() {
        TextView txt_new_days = (TextView) findViewById(R.id.txt_new_days);
        return txt_new_days;
    }

    private LinearLayout getBuySubscriptionLinearLayout() {
        LinearLayout ll_buy_subscription = (LinearLayout) findViewById(R.id.ll_buy_subscription);
        return ll_buy_subscription;
    }

    private LinearLayout getRemainingDays() {
        LinearLayout ll_remaining_days = (LinearLayout) findViewById(R.id.ll_remaining_days);
        return ll_remaining_days;
    }

    private LinearLayout getTrialLinearLayout() {
        LinearLayout ll_trial_check = (LinearLayout) findViewById(R.id.ll_trial_check);
        return ll_trial_check;
    }

    /**
     * Reads the four launch flags. Each defaults to false when its extra is absent.
     */
    private void processIntent() {
        if (getIntent() != null) {
            isRenew = getIntent().getBooleanExtra("IsRenew", false);
            isFromMySubscription = getIntent().getBooleanExtra("IsFromMySubscription", false);
            isFromExpiry = getIntent().getBooleanExtra("IsFromExpiry", false);
            isFromLogin = getIntent().getBooleanExtra("FromLogin", false);
        }
    }

    /**
     * Binds the view fields, then adjusts visibility. Renew shows the product list and its header
     * and starts bindData; the trial row is hidden for non-cloud accounts; the "or" label starts
     * hidden; the billing-plus and nova-store builds never show the buy-new-code options.
     */
    private void inflateViews() {

        txtHeaderUpgrade = (TextView) findViewById(R.id.txt_header_upgrade);
        llSubscriptionTypes = (LinearLayout) findViewById(R.id.ll_subscription_types);
        llBuyNewSubUnSelected = (LinearLayout) findViewById(R.id.llBuyNewSubUnSelected);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        imgCheckFree = (ImageView) findViewById(R.id.imgCheckFree);
        imgEditCode = (ImageView) findViewById(R.id.imgEditCode);

        ll_prof_subscription_code = (LinearLayout) findViewById(R.id.ll_prof_subscription_code);
        ll_prof_subscription_code_unselected = (LinearLayout) findViewById(R.id.ll_prof_subscription_code_unselected);
        llBuyNewSub = (LinearLayout) findViewById(R.id.llBuyNewSub);
        tvOr = (TextView) findViewById(R.id.tvOr);

        txt_accountID = (TextView) findViewById(R.id.accountID);
        txt_subscriptionDays = (TextView) findViewById(R.id.txt_subscriptionDays);
        edt_address = (TextView) findViewById(R.id.edt_address);
        txt_org_code = (TextView) findViewById(R.id.txt_org_code);
        txt_licenceKey = (TextView) findViewById(R.id.licenceKey);
        txt_activationDate = (TextView) findViewById(R.id.txt_activationDate);
        txt_selectedProduct = (TextView) findViewById(R.id.txt_selectedProduct);
        img_app_logo = (ImageView) findViewById(R.id.img_app_logo);

        tv_licenceKey = (TextView) findViewById(R.id.tv_licenceKey);
        tv_activated = (TextView) findViewById(R.id.tv_activated);

        llDetails = findViewById(R.id.llDetails);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(view -> onBackPressed());

        if (isRenew) {
            llSubscriptionTypes.setVisibility(View.VISIBLE);
            txtHeaderUpgrade.setVisibility(View.VISIBLE);
            bindData();
        } else {
            llSubscriptionTypes.setVisibility(View.GONE);
            txtHeaderUpgrade.setVisibility(View.GONE);
        }

        if (!JustBillingApplication.getJbContext().isCloud()) {
            getTrialLinearLayout().setVisibility(View.GONE);
        }
        tvOr.setVisibility(View.GONE);

        if (CustomizationHelper.isBillingPlusBuild() || CustomizationHelper.isNovaStoreBuild()) {
            llBuyNewSub.setVisibility(View.GONE);
            llBuyNewSubUnSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the field's info icon shows the subscription-code hint as the field's error text.
     */
    private void infoClickListeners() {
        getSubscriptionCodeEditText().setIconClickListener(() -> {
            String hint = getResources().getString(R.string.hint_subscription_code);
            getSubscriptionCodeEditText().setError(hint);
        });
    }

    private void initViewWithEvents() {

        // Reacts to every edit of the code field, including setText calls made by this class.
        TextWatcher textWatcherSubscriptionCode = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Codes of eight or more characters are looked up. Cloud accounts and codes
                // containing "TL" go straight to the days lookup; other codes take the
                // free-to-professional route, which finds a cloud product first. For example,
                // "ABCD-123" (8 chars) on a cloud account calls getSubscriptionDaysRemaining;
                // "ABCD-12" (7 chars) resets the days to 0.
                if (!isFromPlayStore) {
                    if (charSequence.length() > 7) {
                        if (JustBillingApplication.getJbContext().isCloud() || charSequence.toString().contains("TL")) {
                            getSubscriptionDaysRemaining();
                        } else {
                            is4Free2Professional = true;
                            getDetailsForFreeToProfessional(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());
                        }
                    } else {
                        subscriptionDays = 0;
                        getRemainingDaysTextView().setText("0");
                        txt_subscriptionDays.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        // On renew the product list is requested here as well as in inflateViews.
        if (isRenew) {
            bindData();
        }

        getSubscriptionCodeEditText().addTextWatcher(textWatcherSubscriptionCode);

        // Marks the redirect-to-store flag in the context and opens InAppPurchaseActivity on top
        // of this screen, passing the renew flag.
        llBuyNewSub.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.get_subs_code), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BuySubscriptionActivity.getValue());
            JustBillingApplication.getJbContext().setRedirectToPlayStore(true);
            Intent intent = new Intent(this, InAppPurchaseActivity.class);
            intent.putExtra("IsRenew", isRenew);
            UiHelper.startActivityWithoutFinish(this, intent);
        });

        ll_next.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "Proceed", Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BuySubscriptionActivity.getValue());
            onNextButtonClick();
        });

        // Trial mode is decided only when online: renew forces manual entry and hides the trial
        // row, a new subscription shows it. Offline, isFreeCheck keeps its current value, which
        // starts true, so the trial code is still requested.
        if (UiHelper.checkInternet(this)) {

            if (isRenew) {
                isFreeCheck = false;
                getTrialLinearLayout().setVisibility(View.GONE);
                tvOr.setVisibility(View.GONE);
            } else {
                getTrialLinearLayout().setVisibility(View.VISIBLE);
                verifyHideVisibility();
                isFreeCheck = true;
            }
        }
        if (isFreeCheck) {
            getProductTrialCode();
        }

        // Unchecking free trial clears the code, which in turn resets the days through the
        // watcher. Checking it again requests a fresh trial code. The layouts are then updated to
        // match.
        imgCheckFree.setOnClickListener(view -> {
            if (isFreeCheck) {
                isFreeCheck = false;
                getSubscriptionCodeEditText().setText("");
            } else {
                isFreeCheck = true;
                getProductTrialCode();
            }
            setVisibilities();
        });

        // Switches to manual entry: it clears the field and sets the days to zero so Next cannot
        // proceed on the old trial code.
        imgEditCode.setOnClickListener(view -> {
            isFreeCheck = false;
            setVisibilities();
            getSubscriptionCodeEditText().setText("");
            subscriptionDays = 0;
        });
    }

    /**
     * Two chained calls. The first gets the user's product code and cloud flag; the second gets
     * the trial code for that product and puts it in the field, which starts the text watcher's
     * days lookup. The loading dialog is hidden in both callbacks.
     */
    private void getProductTrialCode() {
        final ProgressDialog progressDialog = UiHelper.showLoading(this, getString(R.string.msg_get_trial_code), null);
        SubscriptionService.getProductCodeForUser(BuySubscriptionActivity.this,
                JustBillingApplication.getJbContext().getLoggedUserID(),
                JustBillingApplication.getJbContext().getDomain(),
                response -> {
                    productCode = "";
                    if (!ValidationHelper.isNullOrEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both keys must be present, or nothing is updated and only the dialog
                            // is hidden.
                            if (jsonObject.has("ProductCode") && jsonObject.has("IsCloud")) {
                                productCode = jsonObject.getString("ProductCode");
                                // For an existing organisation, the part before the first "-"
                                // becomes the category type, for example "ABC-PRO" gives "ABC".
                                if (JustBillingApplication.getJbContext().getOrgType().equals(Enumerators.SubscriptionPref.ExistingOrg.getValue())) {
                                    String[] temp = productCode.split("-");
                                    if (temp.length > 0) {
                                        JustBillingApplication.getJbContext().setSubscriptionProductCategoryType(temp[0]);
                                    }
                                }

                                JustBillingApplication.getJbContext().setCloud("Y".equalsIgnoreCase(jsonObject.getString("IsCloud")));
                                JustBillingApplication.getJbContext().setSubscriptionProductCode(productCode);
                                // Non-cloud accounts have no trial row, so it and the "or" label
                                // are hidden.
                                if (jsonObject.getString("IsCloud").equalsIgnoreCase("N")) {
                                    getTrialLinearLayout().setVisibility(View.GONE);
                                    tvOr.setVisibility(View.GONE);
                                }

                                SubscriptionService.getTrialCode(BuySubscriptionActivity.this, productCode, response1 -> {
                                    if (!ValidationHelper.isNullOrEmpty(response1)) {
                                        trialCode = response1;
                                        getSubscriptionCodeEditText().setText(trialCode);
                                    } else {
                                        trialCode = "";
                                        // With no trial code on a cloud account, the field is
                                        // cleared so no stale code stays behind.
                                        if (JustBillingApplication.getJbContext().isCloud()) {
                                            getSubscriptionCodeEditText().setText("");
                                        }
                                    }
                                    UiHelper.hideLoading(BuySubscriptionActivity.this, progressDialog);
                                });
                            }
                        } catch (Exception e) {
                            LogHelper.writeLog(e, null);
                        }
                    }
                    UiHelper.hideLoading(BuySubscriptionActivity.this, progressDialog);
                });


    }

    /**
     * Collects registration fields from the context and sends them to registerUserSubscription.
     * The product code comes, in order, from the free-to-professional choice, then the selected
     * product radio (both mark an upgrade), else the context's product code. Renew sends the renew
     * subscription code instead of the regular one.
     */
    private void proceedToRegistration(final ProgressDialog progressDialog) {
        String deviceId = JustBillingApplication.getJbContext().getDeviceID();
        int accountId = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        String domainName = JustBillingApplication.getJbContext().getDomain();

        String subscriptionProdCode = "";
        if (is4Free2Professional && profProdCode != null && !profProdCode.isEmpty()) {
            subscriptionProdCode = profProdCode;
            isUpgrade = true;
        } else if (isProductSelected) {
            subscriptionProdCode = getProductCode();
            isUpgrade = true;
        } else {
            subscriptionProdCode = JustBillingApplication.getJbContext().getSubscriptionProductCode();
        }

        String businessName = JustBillingApplication.getJbContext().getOrganization();
        String subscriptionCode = isRenew ? JustBillingApplication.getJbContext().getRenewSubscriptionCode() : JustBillingApplication.getJbContext().getSubscriptionCode();
        String pocPersonMobile = JustBillingApplication.getJbContext().getLoggedUserID();
        String mobile = JustBillingApplication.getJbContext().getMobile();
        String address = JustBillingApplication.getJbContext().getCompleteAddress();
        String email = JustBillingApplication.getJbContext().getLoggedUserID();
        String password = JustBillingApplication.getJbContext().getPassword();
        String languageCode = JustBillingApplication.getJbContext().getLanguageCode();
        String pocPersonName = JustBillingApplication.getJbContext().getLoggedUserName();
        String userName = ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getLoggedUserEmail()) ? JustBillingApplication.getJbContext().getLoggedUserID() : JustBillingApplication.getJbContext().getLoggedUserEmail();
        int userOrgId = JustBillingApplication.getJbContext().getUserOrgBranchIDInInt();
        String businessTemplate = JustBillingApplication.getJbContext().getBusinessTemplate();
        String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        String refCode = JustBillingApplication.getJbContext().getReferralCode();
        String countryCode = JustBillingApplication.getJbContext().getCountryCode();
        String state = JustBillingApplication.getJbContext().getState();
        String city = JustBillingApplication.getJbContext().getCity();
        String gstNo = JustBillingApplication.getJbContext().getGSTNo();
        String segmentName = JustBillingApplication.getJbContext().getSegmentName();
        int segmentId = JustBillingApplication.getJbContext().getSegmentID();

        SubscriptionService.registerUserSubscription(BuySubscriptionActivity.this, "", subscriptionProdCode, businessName,
                subscriptionCode, deviceId, pocPersonMobile, mobile, address, isRenew, "", email, password, languageCode,
                pocPersonName, userName, mobile, accountId, domainName, userOrgId, businessTemplate, currencyCode, refCode, countryCode,
                state, city, gstNo, isUpgrade, segmentName, segmentId,
                dataContract -> {
                    if (dataContract != null && dataContract.isSuccess()) {
                        if (Constants.BuildEnvironment.equals(Enumerators.BuildTypeEnvironment.UAT)) {
                            // In the UAT environment only, a wallet address is requested for the
                            // new customer id and stored when non-empty. The rest of this flow
                            // does not wait for it.
                            MultiChainService.getNewMultiChainWalletAddress(BuySubscriptionActivity.this, String.valueOf(dataContract.getCustomerID()), response -> {
                                if (!ValidationHelper.isNullOrEmpty(response)) {
                                    JustBillingApplication.getJbContext().setBlockChainAddress(response);
                                }
                            });
                        }

                        // Renew and free-to-professional both save the new code, the granted days
                        // and the time they were recorded. Free-to-professional also saves the new
                        // product, category and non-free status.
                        if (isRenew) {
                            JustBillingApplication.getJbContext().setSubscriptionCode(subscriptionCode);
                            JustBillingApplication.getJbContext().setSubscriptionDays(subscriptionDays);
                            JustBillingApplication.getJbContext().setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
                        } else {
                            if (is4Free2Professional && profProdCode != null && !profProdCode.isEmpty()) {
                                JustBillingApplication.getJbContext().setSubscriptionCode(subscriptionCode);
                                JustBillingApplication.getJbContext().setSubscriptionDays(subscriptionDays);
                                JustBillingApplication.getJbContext().setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
                                JustBillingApplication.getJbContext().setSubscriptionProductCode(profProdCode);
                                JustBillingApplication.getJbContext().setSubscriptionCategoryID(categoryId);
                                JustBillingApplication.getJbContext().setFree(false);
                            }
                        }

                        BL_Subscription.onRegisterSuccess(BuySubscriptionActivity.this, dataContract, umxRoles, true,
                                isRenew);
                        UiHelper.hideLoading(BuySubscriptionActivity.this, progressDialog);
                        // A new subscription on a cloud account asks whether to download
                        // transaction data; non-cloud accounts always download. Both then go to
                        // data sync. Renew returns to MySubscriptionActivity or, from expiry, to
                        // LoginActivity.
                        if (!isRenew) {
                            if (JustBillingApplication.getJbContext().isCloud()) {
                                EffiaCustomAlertDialog.showYesNoDialog(BuySubscriptionActivity.this, R.string.confirm, R.string.msg_download_transaction_data, 0, (view, dialog) -> {
                                    dialog.dismiss();
                                    JustBillingApplication.getJbContext().setDownloadTransactionData(true);
                                    navigateToDataSyncActivity();
                                }, (view, dialog) -> {
                                    dialog.dismiss();
                                    JustBillingApplication.getJbContext().setDownloadTransactionData(false);
                                    navigateToDataSyncActivity();
                                });
                            } else {
                                JustBillingApplication.getJbContext().setDownloadTransactionData(true);
                                navigateToDataSyncActivity();
                            }
                        } else {
                            Intent intent = null;
                            if (isFromMySubscription) {
                                intent = new Intent(this, MySubscriptionActivity.class);
                            } else if (isFromExpiry) {
                                intent = new Intent(this, LoginActivity.class);
                            }
                            UiHelper.startActivityWithFinish(this, intent);
                        }
                    } else {
                        // Shows the server's status message when there is one, or a generic error
                        // when the reply is null.
                        String errorMsg = dataContract != null ? dataContract.getStatusMessage() : getString(R.string.msg_generic_error);
                        UiHelper.showSnackBarMessage(getBuySubscriptionLinearLayout(), errorMsg, 0, Enumerators.MessageType.Error);
                        UiHelper.hideLoading(BuySubscriptionActivity.this, progressDialog);
                    }
                });

    }

    /**
     * Starts data sync with IsRegistration set to false and clears the back stack, so back cannot
     * return here.
     */
    private void navigateToDataSyncActivity() {
        Intent intent = new Intent(this, DataSyncActivity.class);
        intent.putExtra("IsRegistration", false);
        UiHelper.startActivityWithAllClear(this, intent);
    }

    private void getSubscriptionDaysRemaining() {
        String subscriptionProdCode = "";
        if (is4Free2Professional && profProdCode != null && !profProdCode.isEmpty()) {
            subscriptionProdCode = profProdCode;
        } else {
            if (isProductSelected) {
                subscriptionProdCode = getProductCode();
            } else {
                subscriptionProdCode = JustBillingApplication.getJbContext().getSubscriptionProductCode();
            }
        }

        if (UiHelper.checkInternet(this)) {
            String subscriptionCode = getSubscriptionCodeEditText().getText().toString();
            final String subscriptionProdCode1 = subscriptionProdCode;
            final ProgressDialog progressDialog = UiHelper.showLoading(BuySubscriptionActivity.this, getString(R.string.fetching_days_remaining), null);
            String deviceId = JustBillingApplication.getJbContext().getDeviceID();
            SubscriptionService.getSubscriptionDaysRemaining(BuySubscriptionActivity.this, subscriptionCode, subscriptionProdCode1, deviceId, isRenew,
                    dataContract -> {
                        getSubDetailsAndBindData(subscriptionProdCode1);
                        if (dataContract != null) {
                            // Stores the days even for renew, since onNextButtonClick proceeds
                            // only when they are above zero.
                            subscriptionDays = dataContract;
                            if (!isRenew) {
                                getRemainingDaysTextView().setText(String.valueOf(dataContract));
                                txt_subscriptionDays.setText(String.valueOf(dataContract));
                                if (profProdName != null) {
                                    txt_selectedProduct.setText(profProdName);
                                }
                            } else {
                                if (dataContract > 0 && !subscriptionProdCode1.contains("RB000000")) {
                                    getNewDaysTextView().setText(getString(R.string.txt_new_days).replace("@Days@", String.valueOf(dataContract)));
                                }
                            }
                        }
                        UiHelper.hideLoading(BuySubscriptionActivity.this, progressDialog);
                    });
        }
    }

    /**
     * Fills the field with the context's subscription code while isFromPlayStore suppresses the
     * watcher, uses the given days, then runs Next. The flag is reset afterwards so later typing
     * triggers lookups again.
     */
    public void onActivateClick(int daysRemaining) {
        subscriptionDays = daysRemaining;
        isFromPlayStore = true;
        getSubscriptionCodeEditText().setText(JustBillingApplication.getJbContext().getSubscriptionCode());
        onNextButtonClick();
        isFromPlayStore = false;
    }

    /**
     * Validates and starts registration. Renew on non-cloud needs a selected product. An empty,
     * visible code field shows an error. A renew on a product containing "BLIA0000" rejects codes
     * ending in "-TL". Then zero days shows an expired message; otherwise the roles are fetched
     * and registration follows.
     */
    private void onNextButtonClick() {
        UiHelper.hideSoftKeyboard(BuySubscriptionActivity.this);

        if (isRenew && !JustBillingApplication.getJbContext().isCloud() && !isProductSelected) {
            UiHelper.showMessage(this, getString(R.string.msg_select_product_to_upgrade), Toast.LENGTH_LONG);
            return;
        }

        if (ValidationHelper.isNullOrEmpty(getSubscriptionCodeEditText().getText().toString()) && getSubscriptionCodeEditText().getVisibility() == View.VISIBLE) {
            getSubscriptionCodeEditText().setError(getString(R.string.hint_subscription_code));
            getSubscriptionCodeEditText().requestFocus();
        } else {
            //remove other errors
            getSubscriptionCodeEditText().setError(null);
            boolean isValid = true;
            //validate subscription code with respective product
            if (this.isRenew && getProductCode().contains("BLIA0000") && getSubscriptionCodeEditText().getText().toString().endsWith("-TL")) {
                getSubscriptionCodeEditText().setError(getString(R.string.msg_invalid_subs_code));
                getSubscriptionCodeEditText().requestFocus();
                isValid = false;
            }

            if (isValid) {
                // Days above zero are required. For example, a code worth 30 days fetches the
                // roles, while 0 days shows an expiry warning.
                if (subscriptionDays > 0) {
                    // The role lookup always uses the context's product code, not the selected
                    // radio's.
                    final String subscriptionProdCode = JustBillingApplication.getJbContext().getSubscriptionProductCode();
                    if (UiHelper.checkInternet(BuySubscriptionActivity.this)) {
                        final ProgressDialog progressDialog = UiHelper.showLoading(BuySubscriptionActivity.this, getString(R.string.subs_processing_text), null);
                        SubscriptionService.getAdminRoleCodeForSubscription(BuySubscriptionActivity.this, subscriptionProdCode, dataContract -> {
                            if (dataContract != null && !dataContract.isEmpty()) {
                                umxRoles = dataContract;
                                // Saves the typed code where proceedToRegistration will read it:
                                // the renew code for renew, the regular code otherwise.
                                if (isRenew) {
                                    JustBillingApplication.getJbContext().setRenewSubscriptionCode(getSubscriptionCodeEditText().getText().toString());
                                } else {
                                    JustBillingApplication.getJbContext().setSubscriptionCode(getSubscriptionCodeEditText().getText().toString());
                                }

                                // The first role flagged admin supplies the admin role code; later
                                // admin roles are ignored.
                                for (int index = 0; index < umxRoles.size(); index++) {
                                    if (umxRoles.get(index).isAdmin()) {
                                        JustBillingApplication.getJbContext().setAdminRoleCode(dataContract.get(index).getRoleCode());
                                        break;
                                    }
                                }
                                proceedToRegistration(progressDialog);
                            } else {
                                UiHelper.hideLoading(BuySubscriptionActivity.this, progressDialog);
                                UiHelper.showSnackBarMessage(getBuySubscriptionLinearLayout(), getString(R.string.msg_generic_error), 0, Enumerators.MessageType.Error);
                            }
                        });
                    }
                } else {
                    // On the billing-plus build the expiry warning also drops trial mode and
                    // clears the field, so the user must enter a different code.
                    if (CustomizationHelper.isBillingPlusBuild()) {
                        EffiaCustomAlertDialog.showOKDialog(BuySubscriptionActivity.this, R.string.warning_title, R.string.subscription_expired, false, 0);
                        if (isFreeCheck) {
                            isFreeCheck = false;
                            subscriptionDays = 0;
                            setVisibilities();
                            getSubscriptionCodeEditText().setText("");
                        }
                    } else {
                        String bizVertical = JustBillingApplication.getJbContext().getSubscriptionProductCategoryType();
                        // The DistributionC vertical gets one message and others get another. On
                        // OK, other verticals open the purchase screen except on the nova-store
                        // build, where the dialog just closes.
                        int msgId = (bizVertical.equals(Enumerators.JBVerticals.DistributionC.getValue())) ?
                                R.string.subscription_expired : R.string.expired_subscription;
                        EffiaCustomAlertDialog.showOkCancelDialog(BuySubscriptionActivity.this, R.string.warning_title, CustomizationHelper.isBillingPlusBuild() ? R.string.subscription_expired: msgId, 0, (view, dialog) -> {
                            if (!bizVertical.equals(Enumerators.JBVerticals.DistributionC.getValue()) && !CustomizationHelper.isNovaStoreBuild()){
                                startActivity(new Intent(BuySubscriptionActivity.this, InAppPurchaseActivity.class));
                            } else {
                                dialog.dismiss();
                            }
                        }, null);
                    }

                }

            } else {
                getSubscriptionCodeEditText().setError(getString(R.string.msg_subs_code_validation_invalid));
                getSubscriptionCodeEditText().requestFocus();
            }
        }
    }

    /**
     * Non-cloud accounts load the category list, then products for the category saved in the
     * context, building one card per product. If several categories match the vertical, the last
     * one wins. Each card and its radio route taps to selectProduct. Cloud accounts hide the list,
     * header and remaining-days row.
     */
    private void bindData() {
        boolean isCloud = JustBillingApplication.getJbContext().isCloud();
        if (!isCloud) {
            getRemainingDays().setVisibility(View.GONE);
            //bind product list
            final ProgressDialog progressDialog = UiHelper.showLoading(BuySubscriptionActivity.this, getResources().getString(R.string.subs_product_loading_text), null);
            SubscriptionService.getCategoriesForParent(BuySubscriptionActivity.this, dataContract -> {
                if (dataContract != null && !dataContract.isEmpty()) {
                    for (APP_SubscriptionCategory category : dataContract) {
                        String cateType = JustBillingApplication.getJbContext().getSubscriptionProductCategoryType();
                        if (cateType.equals(category.getBizVertical())) {
                            JustBillingApplication.getJbContext().setSubscriptionCategoryID(category.getCategoryID());
                        }
                    }
                }
                // Runs even when the category request returned nothing, using whichever category
                // id the context already holds.
                SubscriptionService.getProductsForCategory(BuySubscriptionActivity.this, getCategoryID(), dataContract1 -> {
                    DynamicControlHelper.generateSubsProductSelectionAfterLogin(BuySubscriptionActivity.this, llSubscriptionTypes, dataContract1);
                    progressDialog.dismiss();
                    final int childCount = llSubscriptionTypes.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        CardView cardView = (CardView) llSubscriptionTypes.getChildAt(index);
                        RadioButton rdo = (RadioButton) ((LinearLayout) cardView.getChildAt(0)).getChildAt(0);
                        if (rdo != null) {
                            rdo.setOnClickListener(view -> selectProduct((RadioButton) view));
                            cardView.setOnClickListener(view -> selectProduct((RadioButton) ((LinearLayout) ((CardView) view).getChildAt(0)).getChildAt(0)));
                        }
                    }
                });
            });
        } else {
            llSubscriptionTypes.setVisibility(View.INVISIBLE);
            txtHeaderUpgrade.setVisibility(View.INVISIBLE);
            getRemainingDays().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unchecks every other radio by comparing view ids and checks the tapped one. A "FREE" label
     * fills the code as the product code plus "-TL" and hides the trial row. Other labels clear
     * the code and show the trial row, except "LITE" or "PROFESSIONAL" on renew.
     */
    private void selectProduct(RadioButton rdo) {
        final int childCount = llSubscriptionTypes.getChildCount();
        for (int index = 0; index < childCount; index++) {
            CardView cardView = (CardView) llSubscriptionTypes.getChildAt(index);
            RadioButton rdoTemp = (RadioButton) ((LinearLayout) cardView.getChildAt(0)).getChildAt(0);
            if (rdo.getId() != rdoTemp.getId()) {
                rdoTemp.setChecked(false);
            }
        }
        rdo.setChecked(true);
        isProductSelected = true;
        if (rdo.getText().toString().trim().equalsIgnoreCase("FREE")) {
            // For a product code "ABC12345" the field becomes "ABC12345-TL"; that is longer than
            // seven characters and contains "TL", so the watcher requests its days.
            getSubscriptionCodeEditText().setText(String.format("%s-TL", getProductCode()));
            getTrialLinearLayout().setVisibility(View.GONE);
            tvOr.setVisibility(View.GONE);
        } else {
            getSubscriptionCodeEditText().setText("");
            getTrialLinearLayout().setVisibility(View.VISIBLE);
            verifyHideVisibility();

            if ((rdo.getText().toString().trim().equalsIgnoreCase("LITE") ||
                    rdo.getText().toString().trim().equalsIgnoreCase("PROFESSIONAL")) && isRenew) {
                getTrialLinearLayout().setVisibility(View.GONE);
            }
            tvOr.setVisibility(View.GONE);
        }
    }

    private void showSubscriptionField(boolean isShow) {
        final int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
        getSubscriptionCodeEditText().setVisibility(visibility);
        llBuyNewSub.setVisibility(visibility);
        getTrialLinearLayout().setVisibility(visibility);
        tvOr.setVisibility(visibility);
    }

    private int getCategoryID() {
        return JustBillingApplication.getJbContext().getSubscriptionCategoryID();
    }

    /**
     * Walks the cards and takes the last checked radio, whose tag is expected to hold an
     * APP_SubscriptionProduct. It returns "" when nothing is checked or the tag is null.
     */
    private String getProductCode() {
        RadioButton rdoSelected = null;
        final int childCount = llSubscriptionTypes.getChildCount();
        for (int index = 0; index < childCount; index++) {
            CardView cardView = (CardView) llSubscriptionTypes.getChildAt(index);
            RadioButton rdoTemp = (RadioButton) ((LinearLayout) cardView.getChildAt(0)).getChildAt(0);
            if (rdoTemp.isChecked()) {
                rdoSelected = rdoTemp;
            }
        }
        if (rdoSelected != null) {
            APP_SubscriptionProduct product = (APP_SubscriptionProduct) rdoSelected.getTag();
            if (product != null) {
                return product.getProductCode();
            }
        }
        return "";
    }

    /**
     * Finds the category whose vertical matches the given one (the last match wins), then scans
     * its products for the first cloud product with a non-empty code. It records that product's
     * code and name, then looks up days; is4Free2Professional is already set, so that lookup uses
     * the code.
     */
    private void getDetailsForFreeToProfessional(String bizVertical) {
        SubscriptionService.getCategoriesForParent(BuySubscriptionActivity.this, response1 -> {
            if (response1 != null && !response1.isEmpty()) {
                for (APP_SubscriptionCategory category : response1) {
                    if (bizVertical.equals(category.getBizVertical())) {
                        categoryId = category.getCategoryID();
                    }
                }
            }
            SubscriptionService.getProductsForCategory(BuySubscriptionActivity.this, categoryId, response2 -> {
                for (int i = 0; i < response2.size(); i++) {
                    APP_SubscriptionProduct product = response2.get(i);
                    if (product != null && product.getProductCode().length() > 0) {
                        if (product.isCloud()) {
                            profProdCode = product.getProductCode();
                            profProdName = product.getProductName();
                            getSubscriptionDaysRemaining();
                            break;
                        }
                    }
                }
            });
        });
    }
}

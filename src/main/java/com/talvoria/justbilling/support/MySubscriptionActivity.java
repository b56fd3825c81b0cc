/*
 * Runs the subscription screen, where a user can see their subscription, enter a subscription code
 * and apply it, either as a renewal or as an upgrade from a free account. onCreate reads the
 * intent flags first and, for a free account with a product category type, starts an asynchronous
 * lookup that fills profProdCode and profProdName. A text watcher on the code field then fetches
 * the remaining days. Applying a code first fetches the roles for the product and records the
 * admin role code. proceedToRegistration then registers the code and, on success, stores the new
 * code and days in the shared application context and reopens this screen. Several fields
 * (profProdCode, categoryId, subscriptionDays, umxRoles) are written from service callbacks and
 * read later by click handlers, so their values depend on whether those callbacks have finished.
 */
package com.talvoria.justbilling.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.base.BaseActivity;
import com.talvoria.justbilling.business_logic.BL_Subscription;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.APP_SubscriptionCategory;
import com.talvoria.justbilling.orm.APP_SubscriptionDetails;
import com.talvoria.justbilling.orm.APP_SubscriptionProduct;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.service_layer.modules.MultiChainService;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.subscription.BuySubscriptionActivity;
import com.talvoria.justbilling.subscription.DataSyncActivity;
import com.talvoria.justbilling.subscription.InAppPurchaseActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.kitchen_order_ticket.KitchenOrderTicketActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Registers as the interaction listener for both detail fragments; the single callback they share
 * does nothing here.
 */
public class MySubscriptionActivity extends BaseActivity implements AccountDetailsFragment.OnFragmentInteractionListener, SubscriptionDetailsFragment.OnFragmentInteractionListener {
    LinearLayout ll_skip;
    LinearLayout llRenew;
    TextView tvHeading, tvProceed;
    FloatingActionButton fabProceed;
    LinearLayout apply_subscription;
    EffiaEditText edt_subscription_code;

    FloatingActionButton fabUnApply;
    AccountDetailsFragment accountDetailsFragment;
    SubscriptionDetailsFragment subscriptionDetailsFragment;
    RelativeLayout rlRenewLayout;
    FloatingActionButton fabApply;
    boolean isFromLogin;
    boolean isRenew;
    /**
     * True only between a first back press on the expiry screen and the moment runnable clears it
     * 2000 ms later.
     */
    private boolean doubleBackToExitPressedOnce;
    private final Handler handler = new Handler();
    boolean isFromExpiry;
    boolean isFromMySubscription,isFromPlayStore;
    boolean _isFromDeparture = false;
    private final Runnable runnable = () -> doubleBackToExitPressedOnce = false;
    /**
     * Set by getDetailsFreeToProfessional to the ID of the category whose vertical matches the
     * account's; it keeps its previous value, 0 at first, when no category matches.
     */
    int categoryId = 0;
    /**
     * Empty until the product lookup finds a cloud product; a non-empty value replaces the context
     * product code when applying and registering.
     */
    String profProdCode = "";
    String profProdName = "";
    final boolean isProductSelected = false;
    /**
     * Leading-underscore flags are filled only by processIntent and default to false when the
     * matching extra is absent.
     */
    private boolean _fromLogin;
    private boolean _fromExpiry;
    private boolean _fromPush;
    private String _pushMessage;
    /**
     * Starts from the application context and is overwritten by the days-remaining lookup and by a
     * successful registration.
     */
    private int subscriptionDays;
    /**
     * Kept from the role lookup in apply() so the success path of proceedToRegistration can pass
     * the same roles to BL_Subscription.onRegisterSuccess.
     */
    private ArrayList<UMX_Role> umxRoles;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        UiHelper.setActivityProperties(this);
        // Read before initializeViews because the skip option is only shown when this is above
        // zero.
        subscriptionDays = JustBillingApplication.getJbContext().getSubscriptionDays();
        if (UiHelper.isOrientationLandscape(this)) {
            UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color, this);
        }
        setContentView(R.layout.activity_my_subscription);
        // Must run before initializeViews, which chooses the heading and skip visibility from the
        // flags set here.
        processIntent();
        // Only starts an asynchronous lookup, so profProdCode may still be empty when the user
        // begins typing; the text watcher repeats the lookup in that case.
        if (JustBillingApplication.getJbContext().isFree() && !JustBillingApplication.getJbContext().getSubscriptionProductCategoryType().isEmpty())
            getDetailsFreeToProfessional();
        initializeViews();
        // The same build check is repeated in the text watcher, which restores this visibility
        // when the code field is cleared.
        if (CustomizationHelper.isBillingPlusBuild() || CustomizationHelper.isNovaStoreBuild()) {
            rlRenewLayout.setVisibility(View.GONE);
        } else {
            rlRenewLayout.setVisibility(View.VISIBLE);
        }
        setEventViews();
        showPushMessage();

    }

    private void showPushMessage() {
        // The message may be null when the extra was missing, so the dialog is shown only for a
        // non-empty message.
        if (_fromPush && !ValidationHelper.isNullOrEmpty(_pushMessage)) {
            EffiaCustomAlertDialog.showOKDialog(this, getString(R.string.notification_title), _pushMessage, false, 0,
                    (view, dialog) -> dialog.dismiss());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any pending back-press state, so a press made before the screen was paused does
        // not count as the first of two.
        doubleBackToExitPressedOnce = false;
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.MySubscriptionActivity.getValue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.menu_my_subscription, paramMenu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // The toolbar home item calls onBackButtonPressed directly, so it does not use the
        // double-press rule that the hardware back button uses on the expiry screen.
        if (paramMenuItem.getItemId() == android.R.id.home) {
            onBackButtonPressed();
        }
        return super.onOptionsItemSelected(paramMenuItem);
    }

    @Override
    public void onBackPressed() {
        // On the expiry screen, leaving takes two presses within 2000 ms: the first sets the flag,
        // shows a hint and schedules runnable to clear it; a second press at 1500 ms finishes the
        // activity, while one at 2500 ms starts the cycle again.
        if (_fromExpiry) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                UiHelper.finishActivity(this);
                return;
            }

            doubleBackToExitPressedOnce = true;
            UiHelper.showMessage(this, this.getString(R.string.msg_back_to_exit), 0);
            handler.postDelayed(runnable, 2000);
        } else {
            onBackButtonPressed();
        }
    }

    private void processIntent() {
        // hasExtra plus a false default means a missing extra and an explicit false are treated
        // the same.
        if (getIntent().hasExtra("FromLogin") && getIntent().getBooleanExtra("FromLogin", false)) {
            _fromLogin = true;
        }

        if (getIntent().hasExtra("isRenew") && getIntent().getBooleanExtra("isRenew", false)) {
            isRenew = true;
        }

        if (getIntent().hasExtra("IsFromExpiry") && getIntent().getBooleanExtra("IsFromExpiry", false)) {
            _fromExpiry = true;
        }

        if (getIntent().hasExtra("FromPushNotification") && getIntent().getBooleanExtra("FromPushNotification", false)) {
            _fromPush = true;
            // The message is read only when the push flag is true, so it stays null for other
            // launches.
            _pushMessage = getIntent().getStringExtra("PushMessage");
        }

        if (getIntent().hasExtra("FromDeparture") && getIntent().getBooleanExtra("FromDeparture", false)) {
            _isFromDeparture = true;
        }
    }

    private void initializeViews() {
        // The fragment is looked up from the layout, so this must follow setContentView;
        // getSubscriptionDaysRemaining calls it later.
        this.subscriptionDetailsFragment = ((SubscriptionDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_subscription_detail));
        this.ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        this.tvHeading = (TextView) findViewById(R.id.tvHeading);
        this.tvProceed = (TextView) findViewById(R.id.tvProceed);
        this.fabProceed = (FloatingActionButton) findViewById(R.id.fabProceed);
        this.fabUnApply = findViewById(R.id.fabUnApply);
        this.fabApply = findViewById(R.id.fabApply);
        this.apply_subscription = (LinearLayout) findViewById(R.id.apply_subscription);
        this.rlRenewLayout = findViewById(R.id.rlRenewLayout);
        fabApply.setOnClickListener(view -> {
            apply();
        });
        edt_subscription_code = findViewById(R.id.edt_subscription_code);
        llRenew = findViewById(R.id.llRenew);

        if (!_fromExpiry) {
            tvHeading.setText(this.getResources().getString(R.string.nav_menu_my_subscription));
        } else {
            tvHeading.setText(this.getResources().getString(R.string.title_activity_expiry_screen));
        }

        // The skip option appears only after a login and only while at least one subscription day
        // remains; with 0 days the user cannot skip.
        if (_fromLogin && subscriptionDays > 0) {
            ll_skip.setVisibility(View.VISIBLE);
        } else {
            ll_skip.setVisibility(View.GONE);
        }

        ImageView imgBack = findViewById(R.id.img_back);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getApplicationContext().getString(R.string.nav_menu_my_subscription));

        // In portrait the title drops its right-of rule and is centred in its parent instead.
        if (UiHelper.isOrientationPortrait(this)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            lp.removeRule(RelativeLayout.RIGHT_OF);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setLayoutParams(lp);
        }

        imgBack.setOnClickListener(view -> onBackPressed());
        Enumerators.JBRoles role = (new SecurityContext(this)).getLoggedUserAppRole();
        // Cashiers in the distribution role never see the renew layout at this point, whatever the
        // build.
        if (role != null
                && role.equals(Enumerators.JBRoles.Role_DistributionCashier))
            this.rlRenewLayout.setVisibility(View.GONE);
        UiHelper.showInterstitialAd(this);


        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typed text hides the renew layout; clearing the field brings back the same
                // build-based rule used in onCreate.
                if (s.length() > 0) {
                    rlRenewLayout.setVisibility(View.GONE);
                } else if (CustomizationHelper.isBillingPlusBuild() || CustomizationHelper.isNovaStoreBuild()) {
                    rlRenewLayout.setVisibility(View.GONE);
                } else {
                    rlRenewLayout.setVisibility(View.VISIBLE);
                }
                // Runs on every change once the code has 8 or more characters, so typing a
                // 10-character code triggers a lookup three times; without a product code it
                // starts the product lookup instead of a days lookup.
                if (s.length() > 7) {
                    if (profProdCode == null || profProdCode.isEmpty()) {
                        getDetailsFreeToProfessional();
                    } else {
                        getSubscriptionDaysRemaining(profProdCode);
                    }
                    fabApply.setVisibility(View.VISIBLE);
                    fabUnApply.setVisibility(View.GONE);

                } else {
                    fabApply.setVisibility(View.GONE);
                    fabUnApply.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {

            }
        };

        edt_subscription_code.addTextWatcher(textWatcher);

    }

    /**
     * Counts a screen as a tablet when its size class is large or xlarge; 4 is the platform value
     * for xlarge.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
    /**
     * Any orientation other than portrait counts as landscape, including an undefined one.
     */
    public boolean isLandscape() {
        if(this.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_PORTRAIT)
            return true;
        else return false;
    }

    /**
     * Validates the typed code, loads the roles for the product to subscribe to, stores the admin
     * role code, and hands off to proceedToRegistration inside the role callback so that the roles
     * are available when registration succeeds.
     */
    private void apply() {
        boolean canForward = true;
        edt_subscription_code.setError(null);
        // canForward is cleared only here: during a renewal, a code ending in "-TL" is rejected
        // when the current product code contains "BLIA0000".
        if (isRenew && canForward && (JustBillingApplication.getJbContext().getSubscriptionProductCode().contains("BLIA0000") && edt_subscription_code.getText().toString().endsWith("-TL"))) {
            canForward = false;
            edt_subscription_code.setError(getString(R.string.msg_invalid_subs_code));
            edt_subscription_code.requestFocus();
        }
        else if(edt_subscription_code.getText().toString().endsWith("-TL") && JustBillingApplication.getJbContext().isFree()){
            getSubscriptionDaysRemaining(profProdCode);

        }
        if (canForward) {
            String productCode = JustBillingApplication.getJbContext().getSubscriptionProductCode();
            // A found cloud product takes priority over the account's current product, so a free
            // account applies the code against that product.
            if (!profProdCode.isEmpty()) {
                productCode = profProdCode;
            }

            // Without a connection nothing more happens here; any message is left to
            // checkInternet.
            if (UiHelper.checkInternet(this)) {
                ProgressDialog regUserDialog = UiHelper.showLoading(this, this.getString(R.string.subs_processing_text), null);
                SubscriptionService.getAdminRoleCodeForSubscription(this, productCode, umxRoles -> {
                    // An empty or missing role list ends the flow silently after closing the
                    // loading dialog, so registration never starts.
                    if (umxRoles == null || umxRoles.isEmpty()) {
                        UiHelper.hideLoading(this, regUserDialog);
                        return;
                    }
                    this.umxRoles = umxRoles;
                    // The first admin role in list order supplies the admin role code; later admin
                    // roles are ignored.
                    for (int index = 0; index < this.umxRoles.size(); index++) {
                        UMX_Role role = this.umxRoles.get(index);
                        if (role.isAdmin()) {
                            JustBillingApplication.getJbContext().setAdminRoleCode(umxRoles.get(index).getRoleCode());
                            break;
                        }
                    }

                    // The code is read again when the callback runs, so text edited while roles
                    // were loading is what gets registered.
                    proceedToRegistration(regUserDialog, edt_subscription_code.getText().toString());
                });
            }
        } else {
            // Replaces the invalid-code message set during the renewal check with a general
            // validation message.
            edt_subscription_code.setError(getString(R.string.msg_subs_code_validation_invalid));
            edt_subscription_code.requestFocus();
        }
    }

    /**
     * Collects account, contact and location values from the application context and sends them
     * with the code to the subscription service. The loading dialog passed in is closed on both
     * outcomes.
     */
    private void proceedToRegistration(final ProgressDialog regUserDialog, String subsCode) {
        String deviceID = JustBillingApplication.getJbContext().getDeviceID();
        int customerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        String domain = JustBillingApplication.getJbContext().getDomain();
        String contactName = JustBillingApplication.getJbContext().getOrganization();
        String email = JustBillingApplication.getJbContext().getLoggedUserID();
        String mobile = JustBillingApplication.getJbContext().getMobile();
        String address = JustBillingApplication.getJbContext().getCompleteAddress();
        String domainAdminUserID = JustBillingApplication.getJbContext().getLoggedUserID();
        String domainAdminPassword = JustBillingApplication.getJbContext().getPassword();
        String language = JustBillingApplication.getJbContext().getLanguageCode();
        String loggedUserName = JustBillingApplication.getJbContext().getLoggedUserName();
        // Uses the login ID as the email when no separate email is stored.
        String loggedUserEmail = (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getLoggedUserEmail())) ? JustBillingApplication.getJbContext().getLoggedUserID() : JustBillingApplication.getJbContext().getLoggedUserEmail();
        String phoneNo = mobile;
        int branchID = JustBillingApplication.getJbContext().getUserOrgBranchIDInInt();
        String businessTemplate = JustBillingApplication.getJbContext().getBusinessTemplate();
        String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        String referralCode = JustBillingApplication.getJbContext().getReferralCode();
        String countryCode = JustBillingApplication.getJbContext().getCountryCode();
        String stateName = JustBillingApplication.getJbContext().getState();
        String city = JustBillingApplication.getJbContext().getCity();
        String gstNo = JustBillingApplication.getJbContext().getGSTNo();
        boolean isProfFreeToPaid = false;
        String productCode;
        String segmentName;
        int segmentID;
        // Both branches send the same segment values; they differ only in the product code and in
        // the free-to-paid flag.
        if (JustBillingApplication.getJbContext().isFree() && profProdCode != null) {
            productCode = profProdCode;
            isProfFreeToPaid = true;
            segmentName = JustBillingApplication.getJbContext().getSegmentName();
            segmentID = JustBillingApplication.getJbContext().getSegmentID();
        } else {
            productCode = JustBillingApplication.getJbContext().getSubscriptionProductCode();
            segmentName = JustBillingApplication.getJbContext().getSegmentName();
            segmentID = JustBillingApplication.getJbContext().getSegmentID();
        }
        boolean finalIsProfFreeToPaid = isProfFreeToPaid;
        SubscriptionService.registerUserSubscription(this, "", productCode, contactName, subsCode, deviceID, email, mobile, address, true, "", domainAdminUserID, domainAdminPassword, language, loggedUserName, loggedUserEmail, phoneNo, customerID, domain, branchID, businessTemplate, currencyCode, referralCode, countryCode, stateName, city, gstNo, finalIsProfFreeToPaid, segmentName, segmentID,
                subscriptionDetails -> {
                    APP_SubscriptionDetails details = subscriptionDetails;
                    // On failure the loading dialog is closed and a warning is shown; the
                    // BillingPlus build gets a plain OK dialog, while other builds get an
                    // OK/Cancel dialog whose OK opens the in-app purchase screen unless the
                    // category is DistributionC or the build is NovaStore.
                    if (details == null || !details.isSuccess()) {
                        UiHelper.hideLoading(this, regUserDialog);

                        if(CustomizationHelper.isBillingPlusBuild()){
                            EffiaCustomAlertDialog.showOKDialog(this, R.string.warning_title, R.string.subscription_expired, false, 0);
                        }else {

                            String productCategoryType = JustBillingApplication.getJbContext().getSubscriptionProductCategoryType();
                            // DistributionC accounts see the general expired message; every other
                            // category sees the alternative expired text.
                            int msg = productCategoryType.equals(Enumerators.JBVerticals.DistributionC.getValue()) ? R.string.subscription_expired : R.string.expired_subscription;

                            EffiaCustomAlertDialog.showOkCancelDialog(this,
                                    R.string.warning_title,
                                    CustomizationHelper.isBillingPlusBuild() ? R.string.subscription_expired : msg,
                                    0, (view, dialog) -> {
                                        if (productCategoryType.equals(Enumerators.JBVerticals.DistributionC.getValue()) ||CustomizationHelper.isNovaStoreBuild()) {
                                            dialog.dismiss();
                                        } else {
                                            Intent intent = new Intent(MySubscriptionActivity.this, InAppPurchaseActivity.class);
                                            startActivity(intent);
                                        }
                                    }, null);
                        }
                        return;
                    }

                    // A renewal stores the code as the renewal code, while a first application
                    // stores it as the main subscription code.
                    if (isRenew) {
                        JustBillingApplication.getJbContext().setRenewSubscriptionCode(subsCode);
                    } else {
                        JustBillingApplication.getJbContext().setSubscriptionCode(subsCode);
                    }
                    subscriptionDays = details.getSubscriptionDays();
                    // Only in the UAT environment is a wallet address requested; it is not
                    // awaited, so it may be stored after this screen has moved on.
                    if (Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.UAT)) {
                        String userID = String.valueOf(details.getCustomerID());
                        MultiChainService.getNewMultiChainWalletAddress(this, userID, address1 -> {
                            if (!ValidationHelper.isNullOrEmpty(address1)) {
                                JustBillingApplication.getJbContext().setBlockChainAddress(address1);
                            }
                        });
                    }

                    // A renewal also makes the new code the main one and records the new day count
                    // together with the time it was updated.
                    if (isRenew) {
                        JustBillingApplication.getJbContext().setSubscriptionCode(subsCode);
                        JustBillingApplication.getJbContext().setSubscriptionDays(subscriptionDays);
                        JustBillingApplication.getJbContext().setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
                    }

                    // Uses the roles saved by apply(); the two true/isRenew flags pass through
                    // unchanged.
                    BL_Subscription.onRegisterSuccess(this, details, umxRoles, true, isRenew);
                    UiHelper.hideLoading(this, regUserDialog);
                    // After the user confirms, the screen starts a fresh copy of itself and
                    // finishes, so it reloads with the updated subscription.
                    EffiaCustomAlertDialog.showOKDialog(this, "", getResources().getString(R.string.subscription_success), false, 0, (view, dialog) -> {
                        Intent intent = new Intent(MySubscriptionActivity.this, MySubscriptionActivity.class);
                        startActivity(intent);
                        finish();
                    });
                });
    }

    /**
     * Opens data sync as a non-registration sync and clears the task stack, so back does not
     * return here.
     */
    void navigateToDataSyncActivity() {
        Intent intent = new Intent(MySubscriptionActivity.this, DataSyncActivity.class);
        intent.putExtra("IsRegistration", false);
        UiHelper.startActivityWithAllClear(this, intent);
    }

    private void setEventViews() {

        this.fabProceed.setOnClickListener(view -> {
            // Chooses the next screen in order: the gas station vertical goes to gas billing, a
            // role code ending in "-CHEF" goes to kitchen order tickets, and anything else goes to
            // the home screen.
            UiHelper.startActivityWithFinish(this, (new SecurityContext(this)).getUserVertical().equals(Enumerators.JBVerticals.GasStation) ? new Intent(this, GasStationBillingActivity.class) : (JustBillingApplication.getJbContext().getRoleCode() != null && JustBillingApplication.getJbContext().getRoleCode().endsWith("-CHEF")) ? new Intent(this, KitchenOrderTicketActivity.class) : new Intent(this, AppHome.class));
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "Skip", Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.MySubscriptionActivity.getValue());
        });

        llRenew.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.get_subs_code), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BuySubscriptionActivity.getValue());
            // The redirect flag is set in the context before the purchase screen opens, and the
            // screen is launched as a renewal without closing this one.
            JustBillingApplication.getJbContext().setRedirectToPlayStore(true);
                Intent intent = new Intent(this, InAppPurchaseActivity.class);
                intent.putExtra("IsRenew", true);
                UiHelper.startActivityWithoutFinish(this, intent);
        });
    }

    /**
     * When online, opens the buy screen as a renewal, passing either the current category with the
     * came-from-subscription flag or, on the expiry path, only the expiry flag; when offline it
     * shows a snackbar and stays.
     */
    public void afterSyncComplete() {
        if (NetworkHelper.isConnectedToInternet(this)) {
            int categoryID = JustBillingApplication.getJbContext().getSubscriptionCategoryID();
            Intent intent = new Intent(MySubscriptionActivity.this, BuySubscriptionActivity.class);
            intent.putExtra("IsRenew", true);
            intent.putExtra("FromLogin", _fromLogin);
            if (!_fromExpiry) {
                intent.putExtra("CategoryID", categoryID);
                intent.putExtra("IsFromMySubscription", true);
            } else {
                intent.putExtra("IsFromExpiry", true);
            }
            UiHelper.startActivityWithFinish(this, intent);
        } else {
            UiHelper.showSnackBarMessage(llRenew, getString(R.string.no_internet), 0, Enumerators.MessageType.NoInternet);
        }
    }

    private void onBackButtonPressed() {
        // After a login, back leads to the same destination as Proceed; otherwise it just closes
        // this screen.
        if (_fromLogin) {
            UiHelper.startActivityWithFinish(this, (new SecurityContext(this)).getUserVertical().equals(Enumerators.JBVerticals.GasStation) ? new Intent(this, GasStationBillingActivity.class) : (JustBillingApplication.getJbContext().getRoleCode() != null && JustBillingApplication.getJbContext().getRoleCode().endsWith("-CHEF")) ? new Intent(this, KitchenOrderTicketActivity.class) : new Intent(this, AppHome.class));
        } else {
            UiHelper.finishActivity(this);
        }
    }

    @Override
    public void onFragmentInteraction() {

    }

    /**
     * Two chained lookups: first find the category whose vertical matches the account's product
     * category type, then scan that category's products and keep the name and code of the last
     * cloud product that has a non-empty code.
     */
    private void getDetailsFreeToProfessional() {

        String bussinessProdCategory = JustBillingApplication.getJbContext().getSubscriptionProductCategoryType();
        SubscriptionService.getCategoriesForParent(this, list -> {
            if (list != null && !list.isEmpty()){
                for (APP_SubscriptionCategory category : list) {
                    if (bussinessProdCategory.equals(category.getBizVertical())) {
                        categoryId = category.getCategoryID();
                        break;
                    }
                }
            }
            // Runs even when no category matched, using whatever categoryId already holds, 0 on
            // the first call.
            SubscriptionService.getProductsForCategory(MySubscriptionActivity.this, categoryId,
                    subscriptionProducts -> {
                        if (!subscriptionProducts.isEmpty()) {
                            for (int i = 0; i < subscriptionProducts.size(); i++) {
                                APP_SubscriptionProduct product = subscriptionProducts.get(i);
                                if (product != null) {
                                    if (product.getProductCode().length() > 0) {
                                        if (product.isCloud()) {
                                            profProdCode = product.getProductCode();
                                            profProdName = product.getProductName();
                                        }
                                    }
                                }
                            }
                        }
                    });
        });
    }

    /**
     * Asks the service how many days the typed code gives for the product on this device, stores
     * the result, and for renewals shows it in the details fragment; the loading dialog is closed
     * whether or not a value came back.
     */
    private void getSubscriptionDaysRemaining(String productCode) {

            if (UiHelper.checkInternet(this)) {
                ProgressDialog regUserDialog = UiHelper.showLoading(this, this.getString(R.string.fetching_days_remaining), null);
                SubscriptionService.getSubscriptionDaysRemaining(this, edt_subscription_code.getText().toString(), productCode, JustBillingApplication.getJbContext().getDeviceID(), isRenew, days -> {
                    if (days != null) {
                        subscriptionDays = days;
                        if (isRenew) {
                            String installationDate = ValueFormatter.formatPrintDate(JustBillingApplication.getJbContext().getInstallationDate());
                            // The fragment is only updated for a positive count and when the
                            // product code does not contain "RB000000"; in any other case the days
                            // are stored without being shown.
                            if (days > 0 && !productCode.contains("RB000000")) {
                                subscriptionDetailsFragment.setEventViews(profProdName, productCode, installationDate, days);
                            }
                        }
                    }
                    UiHelper.hideLoading(this, regUserDialog);
                });
            }

        }

}

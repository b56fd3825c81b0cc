/*
 * Shows a rotating slideshow of feature slides while it either downloads account data from the
 * cloud or, when started with the IsRegistration extra, registers a new subscription. onCreate
 * reads the extra, binds the views, starts the slide runnable and then picks a path: the download
 * path may first refresh the remaining subscription days before launching DownloadDataTask, while
 * the registration path fetches the role list, registers the subscription and, on success,
 * restarts this activity with IsRegistration false so the download path runs. onDownloadComplete
 * is the public exit point: it stores preferences, caches permissions and opens the next screen.
 * The application context returned by getJbContext carries the shared state, and the handler and
 * runnable pair drives the slides until onDestroy removes it.
 */
package com.talvoria.justbilling.subscription;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DownloadDataTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_Subscription;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.service_layer.modules.MultiChainService;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.kitchen_order_ticket.KitchenOrderTicketActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataSyncActivity extends AppCompatActivity {

    /**
     * Index of the slide setSlide shows: 1 to 7 select the later slides, and 0 or any other value
     * falls to the default slide.
     */
    private int slideCount = 0;
    private TextView txtHeader;
    private TextView txtSubHeader;
    private TextView txtDownloadItem;
    private ImageView imgIcon;
    private RelativeLayout activityDataSync;
    private ProgressBar progressBar;
    /**
     * userID and encryptedPassword are read from the application context in initViewWithEvents and
     * handed to DownloadDataTask, so initViewWithEvents must run before downloadDataFromCloud,
     * which is the order onCreate uses.
     */
    private String userID;
    private String encryptedPassword;
    /**
     * Set from the intent in processIntent; it chooses between the registration and download paths
     * and between the message and progress layouts.
     */
    private boolean isRegistration = false;
    /**
     * Stays null until getAdminRoleCode receives a non-empty role list; proceedToRegistration
     * later passes it to BL_Subscription.onRegisterSuccess.
     */
    private ArrayList<UMX_Role> roles;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, which is
     * the main thread, so the runnable can update views directly.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself every 15 s until onDestroy removes it. setSlide reads the count before it is
     * incremented, so the first run shows the default slide and the count wraps back to 0 once it
     * passes 7.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (slideCount > 7) {
                slideCount = 0;
            }
            setSlide();
            slideCount++;
            handler.postDelayed(this, 15000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_data_sync);
        // This flag is set every time the screen is created, before either path starts.
        JustBillingApplication.getJbContext().setFirstTimeInstalled(true);
        processIntent();
        initViewWithEvents();
        // The download runs only when this is not a registration and a connection exists. The else
        // branch covers registration and also the offline non-registration case, which starts
        // nothing and only shows slides. The status bar starts on the first slide colour to match
        // the default slide.
        if (isRegistration == false && UiHelper.checkInternet(this)) {
            downloadDataFromCloud();
        } else {
            changeStatusBarColor(ContextCompat.getColor(this, R.color.slider_bg_1));
            if (UiHelper.checkInternet(this)) {
                getAdminRoleCode();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting 15 s loop so that it does not keep animating views of a
        // destroyed activity.
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_data_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item finishes the screen; every item returns true, so any other item
        // is consumed with no action.
        if (item.getItemId() == android.R.id.home) {
            UiHelper.finishActivity(this);
        }
        return true;
    }

    /**
     * The body is empty, so the back key is ignored. The screen is left only through the up item,
     * the failure dialog or the next activity.
     */
    @Override
    public void onBackPressed() {
    }

    private void processIntent() {
        if (getIntent() != null) {
            // Defaults to false when the extra is absent, which selects the download path.
            this.isRegistration = getIntent().getBooleanExtra("IsRegistration", false);
        }
    }

    private void changeStatusBarColor(int color) {
        // setStatusBarColor exists only from API 21. On older versions the status bar is left as
        // it is. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    //region InitView methods
    private void initViewWithEvents() {
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        txtHeader = (TextView) findViewById(R.id.txt_header);
        txtSubHeader = (TextView) findViewById(R.id.txt_sub_header);
        txtDownloadItem = (TextView) findViewById(R.id.txt_download_item);
        activityDataSync = (RelativeLayout) findViewById(R.id.activity_data_sync);

        progressBar = (ProgressBar) findViewById(R.id.prg_data_sync);
        LinearLayout subMessage = (LinearLayout) findViewById(R.id.ll_subscription_message);
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.ll_progress_bar);
        userID = JustBillingApplication.getJbContext().getLoggedUserID();
        encryptedPassword = JustBillingApplication.getJbContext().getPassword();
        // Posting now runs the first slide at once; per the runnable, that first slide is the
        // default one.
        handler.post(runnable);
        // Registration shows the subscription message instead of the progress bar, since no
        // download is running yet.
        if (isRegistration) {
            progressLayout.setVisibility(View.GONE);
            subMessage.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            subMessage.setVisibility(View.GONE);
        }

    }
    //endregion

    /**
     * Download data from cloud.
     */
    private void downloadDataFromCloud() {
        // Stays null until a remaining-days refresh has succeeded, and a null value forces the
        // refresh branch below.
        Date lastSubscriptionDate = JustBillingApplication.getJbContext().getSubscriptionDaysUpdatedTime();
        String serverTime = BL_APP_Management.checkIfServerAccessibleWithTime(DataSyncActivity.this);
        // Offset between the parsed server UTC time and the device's current UTC time, passed on
        // to DownloadDataTask. When the server call returns null, the offset is 0 and serverTime
        // is passed on as null.
        final long timeDiffInMillisecond = serverTime != null
                ? ValueFormatter.getDifferenceBetweenDate(ValueFormatter.parseUTCDate(serverTime), ValueFormatter.getCurrentUTCDateTime())
                : 0;
        // When the last refresh is recent (the inline comments treat this as within 24 hours), the
        // download starts directly. Otherwise the remaining days are fetched first.
        if (lastSubscriptionDate != null && !ValueFormatter.isDayDifference(lastSubscriptionDate, 1)) {//Subs update is less than 24hrs
            new DownloadDataTask(this, userID, encryptedPassword, progressBar, txtDownloadItem, serverTime, timeDiffInMillisecond).execute();
        } else {//Subs update call is more than 24hrs
            // The renewal code wins whenever it is neither null nor empty; otherwise the regular
            // subscription code is used.
            final String subscriptionCodeForSubscription = ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getRenewSubscriptionCode()) ? JustBillingApplication.getJbContext().getSubscriptionCode() : JustBillingApplication.getJbContext().getRenewSubscriptionCode();
            SubscriptionService.getSubscriptionDaysRemaining(DataSyncActivity.this, subscriptionCodeForSubscription, JustBillingApplication.getJbContext().getSubscriptionProductCode(), JustBillingApplication.getJbContext().getDeviceID(), false, (numOfDays) -> {
                // A null count stores nothing and starts nothing. A non-null count records the
                // refresh time and the day count, but the download starts only for a positive
                // count. For example, 0 days updates both values and leaves the screen showing
                // slides.
                if (numOfDays != null) {
                    JustBillingApplication.getJbContext().setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
                    JustBillingApplication.getJbContext().setSubscriptionDays(numOfDays);
                    if (numOfDays > 0) {
                        new DownloadDataTask(DataSyncActivity.this, userID, encryptedPassword, progressBar, txtDownloadItem, serverTime, timeDiffInMillisecond).execute();
                    }
                }
            });
        }
    }

    public void onDownloadComplete() {
        // Two preference rows are written to SYS_ApplicationPreferences, both with value YES in
        // group APP; a fresh map is built for the second row.
        Map<String, String> parValues = new HashMap<>();
        parValues.put("ParameterValue", "YES");
        parValues.put("ParameterCode", "SYS_IS_LOCK_START_TIME_UTC_UPDATED");
        parValues.put("PreferenceGroup", "APP");
        DBOperations.storeData(this, "SYS_ApplicationPreferences", parValues, null);

        parValues = new HashMap<>();
        parValues.put("ParameterValue", "YES");
        parValues.put("ParameterCode", "SYS_IS_LOCK_END_TIME_UTC_UPDATED");
        parValues.put("PreferenceGroup", "APP");
        DBOperations.storeData(this, "SYS_ApplicationPreferences", parValues, null);

        JustBillingApplication.getJbContext().setSubscriptionComplete(true);
        // The reinstall and first-login flags are cleared before the reinstall work, so these
        // steps run once. A failure in updateInfoOnInstall is only logged, and navigation still
        // follows.
        if (JustBillingApplication.getJbContext().isReinstall()) {
            JustBillingApplication.getJbContext().setReinstall(false);
            JustBillingApplication.getJbContext().setFirstLogin(false);
            try {
                BL_APP_Management.updateInfoOnInstall(JustBillingApplication.instance().getApplicationContext(), null, null, null, null, null);
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
            // QSR setups also get their sales order type updated after a reinstall.
            if (JustBillingApplication.getJbContext().isQSR()) {
                BL_SAL_Management.updateSOTypeForQSR(DataSyncActivity.this, null);
            }
        }
        try {
            JustBillingApplication.getJbContext().setRememberMe(true);
            // The next screen is chosen in priority order: a gas station opens
            // GasStationBillingActivity, then a chef login opens KitchenOrderTicketActivity, and
            // everything else opens AppHome. A navigation exception is logged, and the permission
            // caching below still runs.
            if (JustBillingApplication.getJbContext().isGasStation()) {
                Intent intent = new Intent(DataSyncActivity.this, GasStationBillingActivity.class);
                UiHelper.startActivityWithAllClear(DataSyncActivity.this, intent);
            } else if (JustBillingApplication.getJbContext().isChefLogin()) {
                Intent intent = new Intent(DataSyncActivity.this, KitchenOrderTicketActivity.class);
                UiHelper.startActivityWithAllClear(DataSyncActivity.this, intent);
            } else {
                Intent intent = new Intent(DataSyncActivity.this, AppHome.class);
                UiHelper.startActivityWithAllClear(DataSyncActivity.this, intent);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        //Save the app tasks and user permissions in the Justbilling context so other processes can use them.
        JustBillingApplication.getJbContext().saveVU_UMX_AppTasks(BL_UMX_Management.getVU_UMX_AppTasksByRole(DataSyncActivity.this));
        JustBillingApplication.getJbContext().saveVU_Sys_UserPermission(BL_UMX_Management.getVU_Sys_UserPermissions(DataSyncActivity.this));
        //Unlock the screen orientation
        UiHelper.unlockScreenOrientation(DataSyncActivity.this);
    }

    /**
     * This method handles slider background color change and icon text change
     */
    private void setSlide() {
        // Slide n for n from 1 to 7 animates from colour slider_bg_n to slider_bg_(n+1) and shows
        // header and subheader n+1. For example, slideCount 3 goes from bg_3 to bg_4 with header 4
        // and the discount icon. The default slide animates bg_1 to bg_1, so after slide 7 (which
        // ends on bg_8) the background switches straight back to bg_1.
        int colorFrom;
        int colorTo;
        String headerText;
        String subText;
        int icon;
        switch (slideCount) {
            case 1:
                colorFrom = ContextCompat.getColor(this, R.color.slider_bg_1);
                colorTo = ContextCompat.getColor(this, R.color.slider_bg_2);
                headerText = getString(R.string.slide_header_2);
                subText = getString(R.string.slide_subheader_2);
                icon = R.drawable.ico_slider_digital_bill;
                break;
            case 2:
                colorFrom = ContextCompat.getColor(this, R.color.slider_bg_2);
                colorTo = ContextCompat.getColor(this, R.color.slider_bg_3);
                headerText = getString(R.string.slide_header_3);
                subText = getString(R.string.slide_subheader_3);
                icon = R.drawable.ico_slider_payment;
                break;
            case 3:
                colorFrom = ContextCompat.getColor(this, R.color.slider_bg_3);
                colorTo = ContextCompat.getColor(this, R.color.slider_bg_4);
                headerText = getString(R.string.slide_header_4);
                subText = getString(R.string.slide_subheader_4);
                icon = R.drawable.ico_slider_discount;
                break;
            case 4:
                colorFrom = ContextCompat.getColor(this, R.color.slider_bg_4);
                colorTo = ContextCompat.getColor(this, R.color.slider_bg_5);
                headerText = getString(R.string.slide_header_5);
                subText = getString(R.string.slide_subheader_5);
                icon = R.drawable.ico_slider_loyalty;
                break;
            case 5:
                colorFrom = ContextCompat.getColor(this, R.color.slider_bg_5);
                colorTo = ContextCompat.getColor(this, R.color.slider_bg_6);
                headerText = getString(R.string.slide_header_6);
                subText = getString(R.string.slide_subheader_6);
                icon = R.drawable.ico_slider_inventory;
                break;
            case 6:
                colorFrom = ContextCompat.getColor(this, R.color.slider_bg_6);
                colorTo = ContextCompat.getColor(this, R.color.slider_bg_7);
                headerText = getString(R.string.slide_header_7);
                subText = getString(R.string.slide_subheader_7);
                icon = R.drawable.ico_slider_expense;
                break;
            case 7:
                colorFrom = ContextCompat.getColor(this, R.color.slider_bg_7);
                colorTo = ContextCompat.getColor(this, R.color.slider_bg_8);
                headerText = getString(R.string.slide_header_8);
                subText = getString(R.string.slide_subheader_8);
                icon = R.drawable.ico_slider_report;
                break;
            default:
                colorFrom = ContextCompat.getColor(this, R.color.slider_bg_1);
                colorTo = ContextCompat.getColor(this, R.color.slider_bg_1);
                headerText = getString(R.string.slide_header_1);
                subText = getString(R.string.slide_subheader_1);
                icon = R.drawable.ico_slider_billing;
                break;
        }

        // Interpolates ARGB values over 2 s, well within the 15 s gap between runs. Each frame
        // sets the status bar and the background. The icon and texts are also set on every frame,
        // so they change on the first frame of the animation.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(2000);
        colorAnimation.addUpdateListener(valueAnimator -> {
            changeStatusBarColor((Integer) valueAnimator.getAnimatedValue());
            activityDataSync.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
            imgIcon.setImageResource(icon);
            txtHeader.setText(headerText);
            txtSubHeader.setText(subText);
        });
        colorAnimation.start();
    }

    private void getAdminRoleCode() {
        SubscriptionService.getAdminRoleCodeForSubscription(DataSyncActivity.this, JustBillingApplication.getJbContext().getSubscriptionProductCode(), (listOfUMXRole) -> {
            // A null or empty list shows the failure dialog, which finishes the activity.
            // Otherwise the first role with isAdmin supplies the admin role code. If no role is
            // admin, no code is set, but registration still proceeds.
            if (listOfUMXRole != null && !listOfUMXRole.isEmpty()) {
                roles = listOfUMXRole;
                for (int i = 0; i < roles.size(); i++) {
                    if (roles.get(i).isAdmin()) {
                        JustBillingApplication.getJbContext().setAdminRoleCode(listOfUMXRole.get(i).getRoleCode());
                        break;
                    }
                }

                proceedToRegistration();
            } else {
                onSubscriptionFail();
            }
        });
    }

    private void proceedToRegistration() {
        // Snapshots every registration field from the application context. The logged user ID
        // fills both nSubscriptionDeviceIDs and userId, and mobile is passed in two argument slots
        // of registerUserSubscription.
        final String deviceID = JustBillingApplication.getJbContext().getDeviceID();
        final int domainAccountID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        final boolean isRedirectToPlayStoreForIAP = JustBillingApplication.getJbContext().isRedirectToPlayStore();
        final String subscriptionProCode = JustBillingApplication.getJbContext().getSubscriptionProductCode();
        final String organization = JustBillingApplication.getJbContext().getOrganization();
        final String subscriptionCode = JustBillingApplication.getJbContext().getSubscriptionCode();
        final String nSubscriptionDeviceIDs = JustBillingApplication.getJbContext().getLoggedUserID();
        final String mobile = JustBillingApplication.getJbContext().getMobile();
        final String completeAddress = JustBillingApplication.getJbContext().getCompleteAddress();
        final String userId = JustBillingApplication.getJbContext().getLoggedUserID();
        final String userName = JustBillingApplication.getJbContext().getLoggedUserEmail();
        final String password = JustBillingApplication.getJbContext().getPassword();
        final String languageCode = JustBillingApplication.getJbContext().getLanguageCode();
        final String accountName = JustBillingApplication.getJbContext().getLoggedUserName();
        final int branchIDToSubscribe = JustBillingApplication.getJbContext().getUserOrgBranchIDInInt();
        final String businessType = JustBillingApplication.getJbContext().getBusinessTemplate();
        final String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        final String referralCode = JustBillingApplication.getJbContext().getReferralCode();
        final String countryCode = JustBillingApplication.getJbContext().getCountryCode();
        final String state = JustBillingApplication.getJbContext().getState();
        final String city = JustBillingApplication.getJbContext().getCity();
        final String gstNo = JustBillingApplication.getJbContext().getGSTNo();
        String segmentName = JustBillingApplication.getJbContext().getSegmentName();
        String whatsappPermission = JustBillingApplication.getJbContext().getWhatsappPermission();
        int segmentID = JustBillingApplication.getJbContext().getSegmentID();
        // Without the Play Store redirect, the subscription is registered directly. With it,
        // InAppPurchaseActivity opens and this activity stays in the stack.
        if (isRedirectToPlayStoreForIAP == false) {
            JustBillingApplication.getJbContext().setDownloadTransactionData(false);
            SubscriptionService.registerUserSubscription(DataSyncActivity.this, whatsappPermission, subscriptionProCode, organization, subscriptionCode, deviceID, nSubscriptionDeviceIDs, mobile,
                    completeAddress, false, "", userId, password, languageCode, accountName, userName, mobile, domainAccountID, JustBillingApplication.getJbContext().getDomain(),
                    branchIDToSubscribe, businessType, currencyCode, referralCode, countryCode, state, city, gstNo, false, segmentName, segmentID, (result) -> {
                        // On success, UAT builds also request a wallet address, but that request
                        // is not awaited: onRegisterSuccess runs and the activity restarts at
                        // once, so the address may be stored after this screen is gone. The
                        // restart passes IsRegistration false, which sends onCreate down the
                        // download path. A null or unsuccessful result shows the failure dialog.
                        if (result != null && result.isSuccess()) {
                            if (Constants.CurrentBuildEnvironment.equals(Enumerators.BuildTypeEnvironment.UAT)) {
                                MultiChainService.getNewMultiChainWalletAddress(DataSyncActivity.this, String.valueOf(result.getCustomerID()), (blockChainAddress) -> {
                                    if (!ValidationHelper.isNullOrEmpty(blockChainAddress)) {
                                        JustBillingApplication.getJbContext().setBlockChainAddress(blockChainAddress);
                                    }
                                });
                            }
                            BL_Subscription.onRegisterSuccess(DataSyncActivity.this, result, roles, true, false);
                            final Intent intent = new Intent(DataSyncActivity.this, DataSyncActivity.class);
                            intent.putExtra("IsRegistration", false);
                            UiHelper.startActivityWithAllClear(DataSyncActivity.this, intent);
                        } else {
                            onSubscriptionFail();
                        }
                    });
        } else {
            Intent startInAppPaymentActivity = new Intent(DataSyncActivity.this, InAppPurchaseActivity.class);
            UiHelper.startActivityWithoutFinish(DataSyncActivity.this, startInAppPaymentActivity);
        }
    }

    private void onSubscriptionFail() {
        // Pressing OK dismisses the dialog and finishes this activity, which ends the registration
        // attempt.
        EffiaCustomAlertDialog.showOKDialog(DataSyncActivity.this, R.string.error_title, R.string.subscription_fail, false, 0, (v, dialogInterface) -> {
            dialogInterface.dismiss();
            finish();
        });
    }
}

/*
 * Shows the startup screen with an animated logo, applies the saved locale, starts the location
 * service and then chooses the next screen. A "VoucherNo" extra can send the user straight to
 * order confirmation when the application reports it is on the login page. Otherwise redirect()
 * refreshes the remaining subscription days when online, and checkDaysAndredirect() picks the
 * subscription, login or organisation-type screen, or a full data resync on reinstall. A
 * permission result calls redirect() again once every grant succeeds. notificationOdrID carries
 * the notification order from onCreate through to the login intent.
 */
package com.talvoria.justbilling.home;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.LockTime_UTC_SyncTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.services.LocationService;
import com.talvoria.justbilling.subscription.DataSyncActivity;
import com.talvoria.justbilling.subscription.OrgTypeSelectionActivity;
import com.talvoria.justbilling.support.MySubscriptionActivity;
import com.talvoria.justbilling.transaction.order_confirmation.OrderConfirmationActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.lang.ref.WeakReference;

/**
 * <h1  class="header">AppSplashScreen</h1>
 * <p>
 * &emsp;<strong>AppSplashScreen</strong> use for display mini screen during startup of application
 * </p>
 *
 */
public class AppSplashScreen extends AppCompatActivity {
    // This is no. of milli seconds to prolong splash screen / value is use accordingly basis on requirement
    private static final int SPLASH_DISPLAY_TIME = 2000;

    // image properties and data control
    private ImageView img_app_logo;

    /**
     * Filled from the "VoucherNo" extra; stays null for a normal launch, and is only added to the
     * login intent when not null.
     */
    private String notificationOdrID = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        UiHelper.setTabPrefFirstTime(this);
        UiHelper.setActivityProperties(this);

        // Setting layout for activity
        setContentView(R.layout.activity_app_splash_screen);

        // getExtras() is null when the activity starts with no extras, as from the launcher, so
        // the null check comes before any key lookup.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if (extras.containsKey("VoucherNo")) {
                notificationOdrID = extras.getString("VoucherNo");
                // When true, the splash skips its views, the location service and the subscription
                // check entirely; the return ends onCreate right after starting order
                // confirmation.
                if(JustBillingApplication.getIsOnLoginPage())
                {
                    // redirect to order confirmation page
                    Intent intent = new Intent(AppSplashScreen.this, OrderConfirmationActivity.class);
                    intent.putExtra("notificationOdrID", notificationOdrID);
                    UiHelper.startActivityWithFinish(AppSplashScreen.this, intent);
                    return;
                }
            }
        }
        // Must run before setViewProperties, which animates img_app_logo assigned here.
        initializeViews();          //initializing all views  used in activity
        setViewProperties();        //set all the views property

        // Start Location service
        startService(new Intent(AppSplashScreen.this, LocationService.class));

        // Only starts the subscription check; navigation happens later, from the callback or a
        // delayed handler, so onCreate finishes first.
        redirect();

        // Reached only when the early notification return was not taken, so the preference is
        // removed on every normal start.
        JustBillingApplication.getJbContext().deletePreference("V4_982_Patch", false);
    }//end method


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen each time the activity comes to the foreground, not just once.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "SplashScreen");
    }

    //region Override method implementation
    // Overriding onCreateOptionsMenu method of Activity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating menu resources in menu
        getMenuInflater().inflate(R.menu.menu_app_splash_screen, menu);
        return true;
    }

    // Overriding onOptionsItemSelected method of Activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Below Lollipop the result is ignored entirely and redirect() is not called from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Check if all permissions are granted
            boolean allPermissionsGranted = true;
            // Only request code 0 inspects the grants; any other code, or an empty grantResults
            // array, leaves allPermissionsGranted true and goes straight to redirect().
            if (requestCode == 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }
            }
            // Check if all allowed permissions are authorized
            if (allPermissionsGranted) {
                // All permissions granted. Open application.
                redirect();
            } else {
                // Permission was denied. Display an error message dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Provide additional rationale to the user. This would happen if the user denied the permission
                    // request previously and therefore should be shown a helpful text.
                    PermissionHelper.checkForRequiredPermissions(this);
                }
                else {
                    // User denied the permission request with the 'never ask again' option.
                    // Display alert dialog with a button that redirects the user to the Settings page.
                    EffiaCustomAlertDialog.showCustomPositiveDialog(this,
                                null,
                                getResources().getString(R.string.message_enable_permission_snackbar),
                                0,
                                getResources().getString(R.string.action_settings), (view, dialog) -> {
                                    // Opens this app's system details page so the user can grant
                                    // permissions there, then finishes the splash so it does not
                                    // carry on without them.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                    finish();
                                });
                }
            }
        }
    }
    //endregion

    private void getSubscriptionDaysRemaining() {
        // Both checks must pass before the network call; if either fails, checkDaysAndredirect()
        // runs at once with the day count already stored.
        if (NetworkHelper.isConnectedToInternet(this)) {
            if (UiHelper.checkInternet(this)) {
                // The dialog is hidden in the callback only after the redirect decision has been
                // made.
                ProgressDialog mDialog = UiHelper.showLoading(this, getString(R.string.loading), null);
                SubscriptionService.getSubscriptionDaysRemaining(this,
                                            JustBillingApplication.getJbContext().getSubscriptionCode(),
                                            JustBillingApplication.getJbContext().getSubscriptionProductCode(),
                                            JustBillingApplication.getJbContext().getDeviceID(), false,
                                            days -> {
                                                // A null result leaves the stored day count and
                                                // timestamp unchanged; either way the same redirect
                                                // logic runs.
                                                if (days != null) {
                                                    JustBillingApplication.getJbContext().setSubscriptionDays(days);
                                                    // The update time is stored with the day count,
                                                    // formatted from the current date-time in
                                                    // milliseconds.
                                                    String dateStr = ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime());
                                                    JustBillingApplication.getJbContext().setSubscriptionDaysUpdatedTime(dateStr);
                                                    checkDaysAndredirect();
                                                } else {
                                                    checkDaysAndredirect();
                                                }
                                                UiHelper.hideLoading(this, mDialog);
                                            });
            } else {
                checkDaysAndredirect();
            }
        } else {
            checkDaysAndredirect();
        }
    }

    /**
     * Called from onCreate and again after all permissions are granted; each call repeats the
     * whole check and schedules its own navigation.
     */
    public void redirect() {
        getSubscriptionDaysRemaining();
    }

    private void checkDaysAndredirect()
    {
        Intent intent = null;
        // Cleared only when the subscription has expired, which keeps the database and login steps
        // from running.
        boolean isRedirect = true;

        UiHelper.setAutoOrientationEnabled(this, true);

        // Example: with a complete subscription and 0 days left, the user goes to
        // MySubscriptionActivity with IsFromExpiry true; with 5 days, the tables are created,
        // login is chosen and the database is maintained.
        if(JustBillingApplication.getJbContext().isSubscriptionComplete())
        {
            int days = JustBillingApplication.getJbContext().getSubscriptionDays();
            if(days <= 0) {
                intent = new Intent(AppSplashScreen.this, MySubscriptionActivity.class);
                intent.putExtra("IsFromExpiry", true);
                isRedirect = false;
            }
            if(isRedirect) {
                createDBOnInstall();
                intent = new Intent(AppSplashScreen.this, LoginActivity.class);
                // Passes the notification order on so login can open it after sign-in.
                if(notificationOdrID != null)
                    intent.putExtra("notificationOdrID", notificationOdrID);

                // Maintain the database
                BL_APP_Management.maintainDatabase(AppSplashScreen.this);
            }
        }
        else
        {
            // Create all the tables(If not exists) required by the application
            createDBOnInstall();
            // An incomplete subscription always leads to organisation-type selection, whatever the
            // day count.
            intent = new Intent(AppSplashScreen.this, OrgTypeSelectionActivity.class);
        }

        // On reinstall the intent chosen above is dropped: DataSyncActivity starts at once with no
        // splash delay, and createDBOnInstall may run a second time, relying on tables being
        // created only if they are missing.
        if(JustBillingApplication.getJbContext().isReinstall()) {
            createDBOnInstall();
            reSyncData();
        }
        else {
            // The lock-time UTC check runs only on the normal path, never on reinstall.
            updateLastSyncTimeToUTCData();

            // Copied to a final local so the delayed lambda can capture it.
            final Intent finalIntent = intent;
            // The no-argument Handler posts to the looper of the thread that calls this method.
            final Handler handler = new Handler();
            // After SPLASH_DISPLAY_TIME (2000 ms) the chosen screen opens and the splash finishes.
            handler.postDelayed(() -> UiHelper.startActivityWithFinish(AppSplashScreen.this, finalIntent), SPLASH_DISPLAY_TIME);
        }
    }

    /**
     * initializing all the views on layout
     */
    private void initializeViews()
    {
        // Apply selected language code
        String langCode = JustBillingApplication.getJbContext().getLocaleCode();
        // Expects "language_COUNTRY", e.g. "en_IN" gives setApplicationLocale(this, "en", "IN"); a
        // stored code without an underscore has no lcode[1].
        if (!ValidationHelper.isNullOrEmpty(langCode)) {
            String[] lcode = langCode.split("_");
            UiHelper.setApplicationLocale(this, lcode[0], lcode[1]);
        }else{
            //set default locale
            UiHelper.setApplicationLocale(this, "en", "IN");
        }

        img_app_logo = findViewById(R.id.img_app_logo);

        TextView txt_app_description = findViewById(R.id.txt_app_description);
        txt_app_description.setText(CustomizationHelper.getAppDescription(this));

        // The logo image comes from the customization settings rather than a fixed layout
        // drawable.
        CustomizationHelper.setAppLogo(this, img_app_logo);
    }//end method

    /**
     * set settings and properties on all the views
     */
    private void setViewProperties()
    {
        //Using these vars we are generating dynamic position for logo of the app on layout for both orientation;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int y = size.y;

        // getDimension returns pixels, so both operands are in pixels.
        int imageHeightPx = (int) getResources().getDimension(R.dimen.img_app_logo);
        // Example: screen height 1920 and logo 200 px give (1920 - 200) / 2 = 860, so the logo
        // slides down 860 px over 2000 ms after a 100 ms delay.
        int height =  (y - imageHeightPx) / 2;

        img_app_logo.animate().translationY(height).setDuration(2000).setStartDelay(100).start();
    }

    private void createDBOnInstall()
    {
        BL_APP_Management.createDBOnInstall(AppSplashScreen.this);
    }

    /**
     * Forces a full download and resets both sync times before DataSyncActivity, so the next sync
     * starts from nothing; the back stack is cleared.
     */
    private void reSyncData() {
        //Enforce download sync on application reinstall
        JustBillingApplication.getJbContext().setDownloadTransactionData(true);

        BL_APP_Management.clearDownloadSyncTime();
        BL_APP_Management.clearUploadSyncTime();

        // Marks the next login as the first one after the reinstall.
        JustBillingApplication.getJbContext().setFirstLogin(true);

        Intent resSyncIntent = new Intent(AppSplashScreen.this, DataSyncActivity.class);
        // IsRegistration false tells DataSyncActivity this is a resync, not a new registration.
        resSyncIntent.putExtra("IsRegistration", false);
        UiHelper.startActivityWithAllClear(AppSplashScreen.this, resSyncIntent);

    }

    private void updateLastSyncTimeToUTCData() {
        SYS_ApplicationPreference sysSYSAppPreferences = null;

        // Two separate preference rows flag whether the lock start and end times have been
        // converted to UTC.
        sysSYSAppPreferences = BL_APP_Management.getSYSAppPreference(AppSplashScreen.this, "ParameterCode = 'SYS_IS_LOCK_START_TIME_UTC_UPDATED'", null);
        SYS_ApplicationPreference sysSYSAppPreferencesForEndDate = BL_APP_Management.getSYSAppPreference(AppSplashScreen.this, "ParameterCode = 'SYS_IS_LOCK_END_TIME_UTC_UPDATED'", null);

        // The sync task runs if either row exists with "NO"; a row that is missing counts as
        // nothing to do.
        if((sysSYSAppPreferences != null && sysSYSAppPreferences.getParameterValue().equals("NO")) || (sysSYSAppPreferencesForEndDate != null && sysSYSAppPreferencesForEndDate.getParameterValue().equals("NO")))
        {
            // The task gets a WeakReference so it does not keep the activity alive after the
            // splash finishes.
            LockTime_UTC_SyncTask lockTime_utc_syncTask = new LockTime_UTC_SyncTask(new WeakReference<>(this));
            lockTime_utc_syncTask.execute();
        }
    }
}

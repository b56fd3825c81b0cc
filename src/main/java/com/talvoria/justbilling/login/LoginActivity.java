/*
 * Shows the login screen and gets the app's background work going before the user signs in.
 * onCreate reads an optional notification order ID from the launch intent, brands the logo and
 * footer for the current build type, restarts background services, and asks for a deployment
 * message to show as a snackbar. The sign-in itself lives in the LogInTextFragment at
 * frg_login_action: the activity forwards onPostExecute results to it and exposes the notification
 * order ID through a getter. Back exits only when pressed twice within two seconds; a
 * handler-posted runnable and onResume both clear the first-press flag.
 */
package com.talvoria.justbilling.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.services.BackgroundService;
import com.talvoria.justbilling.services.FCCDataFrequencyService;
import com.talvoria.justbilling.services.SignalRService;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ServiceHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends AppCompatActivity implements LogInTextFragment.OnFragmentInteractionListener {
    public ImageView imgFooter;
    TextView uatDisplay;
    private boolean doubleBackToExitPressedOnce;
    /**
     * Stays null unless the launch intent carried a "notificationOdrID" extra; callers read it
     * through getNotificationOdrID.
     */
    private String notificationOdrID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_login);
        processIntent();
        initializeView();
        setViewEvents();
        showDeploymentMsg();
    }

    /**
     * Only assigns the field when extras exist and contain the key, so a launch without it leaves
     * the ID null.
     */
    private void processIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("notificationOdrID")) {
                notificationOdrID = bundle.getString("notificationOdrID");
            }
        }
    }

    @Override
    public void onStop() {
        // Unregister since the activity is not visible
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on every resume so a single press after returning from elsewhere only shows the
        // hint instead of exiting.
        doubleBackToExitPressedOnce = false;
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this,"Login");
    }

    @Override
    public void onBackPressed() {
        // Second press inside the window: finishAffinity closes this activity and every activity
        // below it in the same task.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finishAffinity();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        UiHelper.showMessage(this,getString(R.string.msg_back_to_exit),Toast.LENGTH_SHORT);

        // After 2000 ms the runnable clears the flag, so two presses more than two seconds apart
        // each just show the toast.
        handler.postDelayed(runnable, 2000);
    }

    private void initializeView() {
        CustomizationHelper.setAppLogo(this, getAppLogoImageView());
        UiHelper.preventKeyboardPopup(this);
        // Runs during onCreate, before any view lookups below, so service start or restart happens
        // before the screen is drawn.
        startServiceOnLaunch();
        imgFooter=(ImageView) findViewById(R.id.img_footer);
        uatDisplay = (TextView) findViewById(R.id.uat_display_text);

        LinearLayout logoView = (LinearLayout) findViewById(R.id.logoView);
        // The UAT label is visible only when the environment constant equals UAT; every other
        // environment hides it.
        if(Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.UAT)){
            uatDisplay.setVisibility(View.VISIBLE);
            uatDisplay.setText(R.string.uat);
        }else{
            uatDisplay.setVisibility(View.GONE);
        }

        LinearLayout footerRootView = (LinearLayout) findViewById(R.id.footerRootView);

        // Build types without a case here keep the footer and logo views exactly as the layout
        // defines them.
        switch (Constants.BuildType){
            case JustBillingStandard:
                LinearLayout.LayoutParams params;
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.footer_talvoria);
                imgFooter.setImageDrawable(drawable);
                break;
            case BillingPlusPlus:
                Drawable drawable1= ContextCompat.getDrawable(this, R.drawable.footer_ongo);
                imgFooter.setImageDrawable(drawable1);
                if(UiHelper.isOrientationLandscape(this)) {
                    DisplayMetrics displayMetrics = UiHelper.getDeviceSize(this);
                    params = (LinearLayout.LayoutParams) imgFooter.getLayoutParams();
                    // Margin is 20% of screen width on each side; with a 1000 px wide landscape
                    // screen that is 200 px left and right, leaving the footer image 600 px of
                    // row.
                    double margin = displayMetrics.widthPixels * 0.2;
                    params.setMargins((int) margin, 0, (int) margin, 0);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    imgFooter.setLayoutParams(params);
                }
                footerRootView.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.GONE);
                break;
            case NovaStore:
                Drawable drawable2= ContextCompat.getDrawable(this, R.drawable.footer_nova);
                imgFooter.setImageDrawable(drawable2);
                footerRootView.setVisibility(View.VISIBLE);

                DisplayMetrics deviceSize = UiHelper.getDeviceSize(this);
                LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams)imgFooter.getLayoutParams();

                // Side margins are 20% of width and vertical margins a quarter of that; a 1000 px
                // screen gives left and right 200 px, top and bottom 50 px.
                double d = deviceSize.widthPixels*0.2;
                int left = (int)d;
                int top = left/4;
                int right = left;
                int bottom = left/4;

                logoParams.setMargins(left, top, right, bottom);
                logoParams.gravity= Gravity.CENTER;
                imgFooter.setLayoutParams(logoParams);
                logoView.setVisibility(View.GONE);
                break;

        }

    }

    private void showDeploymentMsg() {
        SubscriptionService.getDeploymentMessage(this, message -> {
            // Empty or null messages are ignored; anything else is shown as a warning snackbar on
            // the root layout.
            if (!ValidationHelper.isNullOrEmpty(message)) {
                showSnackBar(message, Enumerators.MessageType.Warning);
            }
        });
    }

    /**
     * If the fragment is not found the call throws, and the exception is only logged, so the
     * result is dropped silently.
     */
    public void onPostExecute(boolean success) {
        try {
            getLoginTextFragment().onPostExecute(success);
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
    }

    public void showSnackBar(String message, Enumerators.MessageType messageType) {
        UiHelper.showSnackBarMessage(getRootLinearLayout(), message, 0, messageType);
    }

    private void setViewEvents() {
        // Tapping the logo plays its animation and then opens the customised website URL through
        // an ACTION_VIEW intent.
        getAppLogoImageView().setOnClickListener(v -> {
            UiHelper.animateAppLogo(this, getAppLogoImageView());

            String website = CustomizationHelper.getWebsite();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(website));
            startActivity(intent);
        });
    }

    public String getNotificationOdrID() {
        return notificationOdrID;
    }

    /* Start the background services on launch, restarting them if they are already running,
     * and save the application's process ID in jbContext to keep track of app launches.
     * */
    @SuppressLint("ObsoleteSdkInt")
    private void startServiceOnLaunch() {
        // The current process ID is compared with the one saved on the last launch to tell whether
        // the process was recreated.
        int currentProcessId = android.os.Process.myPid();
        int prevProcessId = JustBillingApplication.getJbContext().getProcessID();
        try {
            // Not running: start BackgroundService as a foreground service on API 21 and above, or
            // with startService on older versions.
            if (!ServiceHelper.isServiceRunning(BackgroundService.class)) {
                Intent service = new Intent(LoginActivity.this, BackgroundService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ContextCompat.startForegroundService(LoginActivity.this,service);
                } else {
                    startService(service);
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (ServiceHelper.isServiceRunning(SignalRService.class)) {
                    Intent service = new Intent(LoginActivity.this, SignalRService.class);
                    stopService(service);
                }
                Intent serviceStop = new Intent(LoginActivity.this, BackgroundService.class);
                stopService(serviceStop);
                // The sleep blocks the calling thread, which here is the UI thread inside
                // onCreate, for two seconds.
                SystemClock.sleep(2000);
                Intent service = new Intent(LoginActivity.this, BackgroundService.class);
                ContextCompat.startForegroundService(LoginActivity.this,service);
            }
        } catch (Exception e) {
            Log.e("TAG Login", "onClick: Background" + e.getLocalizedMessage());
        }
        // The FCC service is started only when FCC is configured, and a running one is restarted
        // only on API levels 21 and 22 exactly.
        if(JustBillingApplication.getJbContext().isFCCConfigured()){
            if (!ServiceHelper.isServiceRunning(FCCDataFrequencyService.class)) {
                Intent fccDataFrequencyService = new Intent(LoginActivity.this, FCCDataFrequencyService.class);
                startService(fccDataFrequencyService);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent serviceStop = new Intent(LoginActivity.this, FCCDataFrequencyService.class);
                stopService(serviceStop);
                SystemClock.sleep(2000);
                Intent fccDataFrequencyService = new Intent(LoginActivity.this, FCCDataFrequencyService.class);
                startService(fccDataFrequencyService);
            }
        }

        // A different process ID means the process started fresh since the last launch, so the
        // stored service-running flag is reset to false before the new ID is saved.
        if (prevProcessId != currentProcessId) {
            JustBillingApplication.getJbContext().setServiceRunning(false);
        }
        JustBillingApplication.getJbContext().setProcessID(currentProcessId);
    }

    /**
     * Looked up on every call rather than cached in a field.
     */
    private ImageView getAppLogoImageView() {
        return findViewById(R.id.img_app_logo);
    }

    private RelativeLayout getRootLinearLayout() {
        return findViewById(R.id.ll_root_login);
    }

    private LogInTextFragment getLoginTextFragment() {
        return (LogInTextFragment) getSupportFragmentManager().findFragmentById(R.id.frg_login_action);
    }

    @Override
    public void onFragmentInteraction() {
    }

    /**
     * Built while the activity is constructed on the main thread, so the reset runnable posts back
     * to the UI thread.
     */
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };

}

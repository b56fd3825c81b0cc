/*
 * Confirms a subscription user's mobile number by one-time code. Each time the screen is created
 * it sends a code and starts a 45-second countdown, after which resend becomes available. A resend
 * first checks server reachability on a background thread and then sends again on the UI thread.
 * The entered code is compared exactly with the activation code held in the application context,
 * and a match moves on to data sync in registration mode. A static reference set in onCreate
 * exposes the running screen through instance(), and onOTPReceived feeds a received message
 * through the same check as manual entry.
 */
package com.talvoria.justbilling.subscription;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.SendOTPTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.custom_keyboard.KeyboardIdentity;
import com.talvoria.justbilling.custom_keyboard.KeyboardUtils;
import com.talvoria.justbilling.custom_keyboard.utils.IdentityUtils;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class ValidateSubscriptionOTPActivity extends AppCompatActivity {

    private Button btnActivate;
    private LinearLayout btnResendCode;
    /**
     * Seconds shown in the countdown; reset to 45 on each send to match the 45000 ms delay before
     * resend is enabled.
     */
    private int secCount = 45;
    private TextView txt_otp_message;
    /**
     * handler fires once to enable resend after 45 seconds; handlerMessage drives the
     * once-per-second countdown text.
     */
    private final Handler handler = new Handler();
    private final Handler handlerMessage = new Handler();

    private static ValidateSubscriptionOTPActivity instance;

    /**
     * Returns the reference stored by onCreate; when none is stored yet it constructs an object
     * directly instead.
     */
    public static synchronized ValidateSubscriptionOTPActivity instance() {
        if (instance == null) {
            instance = new ValidateSubscriptionOTPActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        if(UiHelper.isOrientationLandscape(this)){
            UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color,this);
        }
        setContentView(R.layout.activity_validate_subscription_otp);

        inflateViews();
        initViewWithEvents();

        // Assigned before sendOTP starts the send task and the SMS retriever.
        instance = this;
        sendOTP();

        // The bottom sheet is set up only on non-tablet screens in portrait.
        if(!isTablet(ValidateSubscriptionOTPActivity.this) && !isLandscape()){
            initBottomSheetBehavior();
        }

    }

    public boolean isTablet(Context context) {
        // Masks the size bits of screenLayout; both LARGE and XLARGE count as tablet, and NORMAL
        // or SMALL do not.
        boolean isLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean isXLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        return (isLarge || isXLarge);
    }

    public boolean isLandscape() {
        Configuration config = getResources().getConfiguration();
        // Any orientation other than portrait, including undefined, is treated as landscape here.
        if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
            // Landscape orientation
            return true;
        }
        return false;
    }

    private void initBottomSheetBehavior() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(rl);
        // Peek height is 92% of the display height, e.g. 2000 px gives (int)(1840.0) = 1840 px.
        bottomSheetBehavior.setPeekHeight((int) (height * 0.92));

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {
                // Swiping the sheet hidden closes the screen with no exit animation.
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    finish();
                    overridePendingTransition(0,0);
                }
            }

            @Override
            public void onSlide(View view, float v) {
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.ValidateSubscriptionOTPActivity.getValue());
    }

    @Override
    public void onBackPressed(){
        UiHelper.finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            UiHelper.finishActivity(this);
        }
        return true;
    }

    /**
     * These getters call findViewById on each use, so they always return the current view and
     * nothing is cached.
     */
    public EditText getSubscriptionCodeEditText() {
        return (EditText) findViewById(R.id.edt_activation_code);
    }

    private TextView getActivationMessageTextView() {
        return (TextView) findViewById(R.id.txt_activation_msg);
    }

    private TextView getOTPMessage() {
        return (TextView) findViewById(R.id.txt_otp_message);
    }

    private LinearLayout getResendButton() {
        return (LinearLayout) findViewById(R.id.btn_resend_code);
    }

    private void inflateViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_validate_otp);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        txt_otp_message = (TextView) findViewById(R.id.txt_otp_message);
        btnActivate = (Button) findViewById(R.id.btn_activate);
        btnResendCode = (LinearLayout) findViewById(R.id.btn_resend_code);
        EditText edtActivationCode = (EditText) findViewById(R.id.edt_activation_code);

        findViewById(R.id.img_back).setOnClickListener((v) -> {
            finish();
        });

        TextView txtEmail = (TextView) findViewById(R.id.txt_email);
        TextView txtMobile = (TextView) findViewById(R.id.txt_mobile);

        txtEmail.setText(JustBillingApplication.getJbContext().getLoggedUserID());
        txtMobile.setText(JustBillingApplication.getJbContext().getMobile());

            // The custom keyboard is bound to the code field and shown when the screen launches,
            // so the keyboard's OK key drives activation.
            KeyboardIdentity keyboardIdentity = new KeyboardIdentity(this);
            KeyboardUtils.bindEditTextEvent(keyboardIdentity, edtActivationCode);
            getSubscriptionCodeEditText().requestFocus();
            edtActivationCode.requestFocus();
            KeyboardUtils.showKeyBoardOnScreenLaunch(keyboardIdentity, edtActivationCode);
            keyboardIdentity.setOnOkClick(() -> {
                // The action runs only when isValidatedAllIdcard returns false for the entered
                // text. The redirect flag then chooses between in-app purchase and the local code
                // check, and analytics is sent only in this branch.
                if (!new IdentityUtils().isValidatedAllIdcard(edtActivationCode.getText().toString())) {
                    if (JustBillingApplication.getJbContext().isRedirectToPlayStore()) {
                        UiHelper.startActivityWithoutFinish(this, new Intent(this, InAppPurchaseActivity.class));
                    } else {
                        onActivateClick();
                    }
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btnActivate.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ValidateSubscriptionOTPActivity.getValue());
                }
            });
    }

    private void initViewWithEvents() {

        // Without internet nothing happens. Otherwise the server check decides on its background
        // thread whether sendOTP runs.
        btnResendCode.setOnClickListener(v -> {

            if (!UiHelper.checkInternet(ValidateSubscriptionOTPActivity.this)) {
                return;
            }
            mCheckIfServerAccessible(this);

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.resend), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ValidateSubscriptionOTPActivity.getValue());
        });

        btnActivate.setOnClickListener(v -> {

        });

    }

    public void mCheckIfServerAccessible(final Context context) {
        // A one-element array gives the lambda a writable result slot, since captured locals must
        // be effectively final.
        final boolean[] value = {false};
        try {
            Thread thread = new Thread(() -> {
                try{
                    RequestBody body = RequestBody.create(ServiceCallHelper.getCheckServerConnectivityURL(context), MediaType.parse("text/plain"));
                    APIRepository apiRepository = RetrofitClient.createBackOfficeClient(context,ValidationHelper.isStaticTokenService("api/UMX/CheckInternet")).create(APIRepository.class);
                    Response<PostMethodReturn> result = apiRepository.checkIfServerAccessible(body).execute();
                    if(result.body() != null) {
                        // A response carrying a token has it decrypted with the static token and
                        // saved, then the whole check restarts on a new thread. This thread
                        // returns, so the restart repeats for as long as the server keeps
                        // returning a token.
                        if (!ValidationHelper.isNullOrEmpty(result.body().getToken())) {
                            BL_APP_Management.saveToken(context,EncryptionHelper.doDecryptForServiceCall(result.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                            mCheckIfServerAccessible(context);
                            return;
                        }else
                            value[0] = result.body().isSuccess();
                    }

                    // A null body or isSuccess false shows the no-internet dialog. Success posts
                    // sendOTP to the UI thread, because it updates views and schedules handlers.
                    if (!value[0]) {
                        UiHelper.showOKDialog(context, R.string.warning_title, R.string.msg_no_internet, false,R.drawable.ico_no_internet);
                    }else{
                        runOnUiThread(this::sendOTP);
                    }
                }catch (Exception ex){
                    Log.e("exp",">>>"+ex.getLocalizedMessage());
                    runOnUiThread(() -> UiHelper.showOKDialog(context, R.string.warning_title, R.string.msg_no_internet, false,R.drawable.ico_no_internet));
                }
            });
            thread.start();
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Runs 45 s after a send: enables and recolours resend, stops the countdown by clearing
     * handlerMessage, and hides the message.
     */
    private final Runnable runnable = () -> {
        getResendButton().setEnabled(true);
        btnResendCode.setVisibility(View.VISIBLE);
        btnResendCode.setBackgroundResource(R.drawable.rounded_corner_blue_button);
        handlerMessage.removeCallbacksAndMessages(null);
        getOTPMessage().setText("");
        txt_otp_message.setVisibility(View.GONE);
    };

    /**
     * Reposts itself every second until the resend runnable removes it. The first tick, one second
     * after sending, shows 45s, and each later tick shows one less.
     */
    private final Runnable runnableMessage = new Runnable() {
        @Override
        public void run() {
            final String otp = getString(R.string.waiting_for_otp) + " " +secCount+"s";
            getOTPMessage().setText(otp);
            txt_otp_message.setVisibility(View.VISIBLE);
            secCount--;
            handlerMessage.postDelayed(this, 1000);
        }
    };

    private void proceedToRegistration() {
        Intent intent = new Intent(ValidateSubscriptionOTPActivity.this, DataSyncActivity.class);
        // Marks the sync screen as a registration run, and finish drops this screen from the back
        // stack.
        intent.putExtra("IsRegistration", true);
        startActivity(intent);
        finish();
    }

    private void sendOTP() {

        if (UiHelper.checkInternet(ValidateSubscriptionOTPActivity.this)) {

            String mobile = JustBillingApplication.getJbContext().getMobile();
            String userName = JustBillingApplication.getJbContext().getLoggedUserName();
            String email = JustBillingApplication.getJbContext().getLoggedUserID();
            String message = getString(R.string.txt_activation_code_message2);
            // Replaces the @mobile@ and @email@ placeholders in the template with values from the
            // application context.
            message = message.replace("@mobile@", mobile).replace("@email@", email);

            getActivationMessageTextView().setText(message);

            SendOTPTask sendOTPTask = new SendOTPTask(ValidateSubscriptionOTPActivity.this, mobile, userName, email, true, ObjectHolder.getLocation());
            sendOTPTask.execute();

            // The SMS retriever is not started when the context reports a Pax device.
            if (!JustBillingApplication.getJbContext().isPaxDevice()) {
                startSMSRetriever();
            }

            // Resend stays disabled and dimmed until the 45-second runnable runs. That runnable
            // also clears the countdown, so a later send never stacks a second set of ticks.
            getResendButton().setEnabled(false);
            btnResendCode.setVisibility(View.VISIBLE);
            btnResendCode.setBackgroundResource(R.drawable.rounded_corner_litedark_button);

            handler.postDelayed(runnable, 45000);
            handlerMessage.postDelayed(runnableMessage, 1000);
            // Resetting after posting is safe, because the first tick runs a second later and
            // reads 45.
            secCount = 45;
        } else {
            // Without internet only the message is cleared; no code is sent and no timers start.
            getActivationMessageTextView().setText("");
        }
    }

    public void onActivateClick() {

        // An empty field is flagged on both the field and a toast. Otherwise the text is compared
        // with String.equals, untrimmed and case-sensitive, so "1234 " does not match "1234".
        if (ValidationHelper.isNullOrEmpty(getSubscriptionCodeEditText().getText().toString())) {
            getSubscriptionCodeEditText().setError(getString(R.string.msg_enter_activation_code));
            getSubscriptionCodeEditText().requestFocus();
            UiHelper.showMessage(ValidateSubscriptionOTPActivity.this, getString(R.string.msg_enter_activation_code), Toast.LENGTH_LONG);
        } else if (getSubscriptionCodeEditText().getText().toString().equals(JustBillingApplication.getJbContext().getActivationCode())) {
            getSubscriptionCodeEditText().setError(null);
            // Even a matching code moves on only when the internet check passes; otherwise the
            // screen stays with the error cleared.
            if (UiHelper.checkInternet(ValidateSubscriptionOTPActivity.this)) {
                proceedToRegistration();
            }
        } else {
            getSubscriptionCodeEditText().setError(getString(R.string.msg_invalid_activation_code));
            getSubscriptionCodeEditText().requestFocus();

            UiHelper.showMessage(ValidateSubscriptionOTPActivity.this, getString(R.string.msg_invalid_activation_code), Toast.LENGTH_LONG);
        }
    }

    public void onOTPReceived(String message) {
        // The whole message text becomes the code, so it passes only if it equals the activation
        // code exactly.
        getSubscriptionCodeEditText().setText(message);
        onActivateClick();
    }

    public void startSMSRetriever() {
        // Success needs no action here; a failure to start is logged, and the code can still be
        // typed by hand.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        // Listen for success/failure of the start Task.
        task.addOnSuccessListener((Void aVoid) -> {
        });

        task.addOnFailureListener((Exception e) -> LogHelper.writeLog(e, null));
    }

}

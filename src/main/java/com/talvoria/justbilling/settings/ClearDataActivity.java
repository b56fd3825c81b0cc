/*
 * Lets the user wipe either transaction data or all data, behind a warning dialog and a four-digit
 * one-time code. A Proceed click first refuses while the sync service is running, then checks
 * server connectivity and opens the warning, whose OK button opens the code dialog. That dialog
 * sends a code straight away and compares the typed input with the code stored on the application
 * context. A match runs clearData, which clears the cloud copy first, then local data in the
 * background, then starts a DataSyncTask. The radio-driven isClearTransactionDataSelected flag
 * picks both the warning text and the clearing path.
 */
package com.talvoria.justbilling.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DataSyncTask;
import com.talvoria.justbilling.async_tasks.GenericAsyncTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.custom_keyboard.KeyboardIdentity;
import com.talvoria.justbilling.custom_keyboard.KeyboardUtils;
import com.talvoria.justbilling.custom_keyboard.utils.IdentityUtils;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.service_layer.modules.AppService;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.security.SecureRandom;

/**  Responsible for clearing all or only transaction related data from the application. */
public class ClearDataActivity extends AppCompatActivity {

    /**
     * Re-enables the resend button and stops the countdown text once 45 seconds have passed; it is
     * assigned only in showOTPDialog, so it stays null until that dialog has been built.
     */
    private Runnable runnable;
    private RadioGroup rgClearData;
    private LinearLayout llRoot;
    private LinearLayout btnProceedToClear;
    /**
     * Starts true, so the transaction-only path and its warning text apply until the radio group
     * reports the all-data option.
     */
    private boolean isClearTransactionDataSelected = true;
    /**
     * Reposts itself every second to redraw the countdown, so it keeps running until its handler's
     * callbacks are removed, either by runnable or after a correct code.
     */
    private Runnable runnableMessage;
    AlertDialog alertDialog;
    /**Tracks the number of seconds to show the timer to user on dialog*/
    private int secCount = 1;

    /**
     * initializing event listeners
     */
    private void initializeEvents() {
        // Only the two known radio ids change the flag; any other checked id leaves the previous
        // choice in place.
        rgClearData.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rg_clear_all_data) {
                isClearTransactionDataSelected = false;
            } else if (checkedId == R.id.rg_clear_transaction_data) {
                isClearTransactionDataSelected = true;
            }
        });
        // The proceed click runs three gates in order: sync not running, server reachable, then
        // the warning dialog.
        btnProceedToClear.setOnClickListener(view ->
        {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getString(R.string.proceed), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ClearDataActivity.getValue());

            //check for sync progress
            if (JustBillingApplication.getJbContext().isServiceRunning()) {
                //sync is running , cant do clear operation

                UiHelper.showSnackBarMessage(llRoot ,getString(R.string.clear_failure_message_sync_progress),  0,  Enumerators.MessageType.Error);

            } else {
            // Boolean.TRUE.equals treats a null or false result as no connectivity, so only an
            // explicit true opens the warning.
            NetworkHelper.checkServerConnectivity(this, ClearDataActivity.this, false,responseCode -> {
                if (Boolean.TRUE.equals(responseCode)) {
                   showConfigDialog();

                } else {
                    UiHelper.showSnackBarMessage(llRoot ,getString(R.string.msg_no_server_connectivity),  0,  Enumerators.MessageType.Error);

                }
            });

          }
              });

    }

    /**
     * Sets up the initial UI elements and toolbar.
     */
    private void initializeView() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar is optional in the layout; without it, getSupportActionBar may return null,
        // which the next check handles.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.clear_data_header));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        rgClearData = findViewById(R.id.rg_clear_data);
        llRoot = findViewById(R.id.ll_root);
        btnProceedToClear = findViewById(R.id.btn_proceed);

    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(ClearDataActivity.this, Enumerators.AnalyticsScreenName.ClearDataActivity.getValue());
    }

    /**
     * Starts the cloud synchronization process for deleting all the
     * related entity data from the cloud database.
     *
     */
    private void clearData() {
        // Both branches have the same shape and differ only in the flag passed to
        // clearCloudDatabase (false here, true for all data) and the local method called. Local
        // data is touched only after the cloud clear reports success.
        if (isClearTransactionDataSelected) {  //Clear Transaction data  Logic

            final ProgressDialog progressDialog = UiHelper.showLoading(this, getString(R.string.please_wait_for_transaction), null);

            AppService.clearCloudDatabase(this, false, responseCode -> {
                if (Boolean.TRUE.equals(responseCode)) {

                    // localClearFailed is written in doInBackground and read in onPostExecute,
                    // carrying the outcome of the local clear back to the UI step.
                    GenericAsyncTask asyncTask = new GenericAsyncTask() {
                        private boolean localClearFailed;

                        @Override
                        public void doInBackground() {
                            try {

                                // Any exception is caught, flagged and logged rather than
                                // rethrown, so onPostExecute still runs and can dismiss the
                                // spinner.
                                BL_APP_Management.clearTransaction(ClearDataActivity.this, null);
                             } catch (Exception ex) {
                                localClearFailed = true;
                                LogHelper.writeLog(ex, null);
                            }
                        }

                        @Override
                        public void onPostExecute() {
                            progressDialog.dismiss();
                            // On local failure the method returns before the sync is started, so a
                            // DataSyncTask runs only after both the cloud clear and the local
                            // clear succeeded.
                            if (localClearFailed) {
                                UiHelper.showMessage(ClearDataActivity.this, getString(R.string.data_clear_unsuccess),0);
                                return;
                            }

                            //Synchronize all the company entities with cloud.
                            new DataSyncTask(ClearDataActivity.this, ClearDataActivity.this,false,
                                    false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }
                    };
                    asyncTask.execute();
                } else {
                    // A cloud failure dismisses the spinner and reports failure without touching
                    // local data.
                    progressDialog.dismiss();
                    UiHelper.showMessage(ClearDataActivity.this, getString(R.string.data_clear_unsuccess),0);
                }
            });

        } else { //Clear All Data Logic

            final ProgressDialog progressDialog = UiHelper.showLoading(this, getString(R.string.please_wait_for_all), null);

            // Passing true selects the all-data cloud clear, matching the local clearData call
            // below.
            AppService.clearCloudDatabase(ClearDataActivity.this, true, responseCode -> {
                if (Boolean.TRUE.equals(responseCode)) {
                    GenericAsyncTask asyncTask = new GenericAsyncTask() {

                        private boolean localClearFailed;

                        @Override
                        public void doInBackground() {
                            try {
                                // Same failure handling as the transaction branch: the exception
                                // is flagged and logged, and the sync is skipped.
                                BL_APP_Management.clearData(ClearDataActivity.this, null);
                            } catch (Exception ex) {
                                localClearFailed = true;
                                LogHelper.writeLog(ex,null);
                            }
                        }

                        @Override
                        public void onPostExecute() {
                            progressDialog.dismiss();
                            if (localClearFailed) {
                                UiHelper.showMessage(ClearDataActivity.this, getString(R.string.data_clear_unsuccess),0);
                                return;
                            }
                            //Synchronize all the company entities with cloud.
                            new DataSyncTask(ClearDataActivity.this, ClearDataActivity.this,false,
                                    false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    };
                    asyncTask.execute();
                } else {
                    progressDialog.dismiss();
                    UiHelper.showMessage(ClearDataActivity.this, getString(R.string.data_clear_unsuccess),0);

                }
            });
        }
    }

    //Clear  All Data Alert Box
    private void showConfigDialog() {
        // The message is picked from the current radio choice. OK dismisses and moves on to the
        // code dialog, and Cancel only dismisses, leaving no code sent.
        EffiaCustomAlertDialog.showOkCancelDialog(this,
                getString(R.string.warning_title),(isClearTransactionDataSelected)?getString(R.string.message_clear_transaction):getString(R.string.message_clear_all), 0,
                (view,dialog) -> {
                    dialog.dismiss();
                    showOTPDialog();
                }, (view,dialog) -> {
                    dialog.dismiss();
                }, null);
    }

    //Sync Complete Show the Message
    public void afterSyncComplete() {
        // Shows the success message with duration 0; this activity itself never calls it.
        UiHelper.showMessage(this, getString(R.string.data_clear_success),0);
     }

    //Show On OTP Alert Dialog
    private void showOTPDialog() {

        LayoutInflater linf = LayoutInflater.from(this);

        // inflate dialog layout.
        final View inflatedLayout = linf.inflate(R.layout.layout_clear_data_otp, llRoot, false);
        // Each call inflates a fresh layout, so every opening of the dialog has its own views and
        // timers.
        EditText edtActivationCode = inflatedLayout.findViewById(R.id.edt_activation_code);
        TextView txtMessage = inflatedLayout.findViewById(R.id.txt_otp_message);
        final Button btnResendCode = inflatedLayout.findViewById(R.id.btn_resend_code);
        Button btnActivate = inflatedLayout.findViewById(R.id.btn_activate);
        // Two handlers are used so the 45-second re-enable and the one-second countdown can be
        // cancelled separately; runnable clears only handlerMessage and leaves its own posting
        // alone.
        Handler handler = new Handler();
        Handler handlerMessage = new Handler();

        runnable= () -> {
            //Set the timer over with appropriate message

            //Enable the resend OTP button
            btnResendCode.setEnabled(true);

            //Make the resend OTP button dark to indicate its usable
            btnResendCode.setBackgroundColor(ContextCompat.getColor(this, R.color.skip_button_color));
            handlerMessage.removeCallbacksAndMessages(null);
            txtMessage.setText("");
        };
        // Worked timing: a resend posts this after 1000 ms and sets secCount to 1 before it first
        // runs, so the text reads 1s at about one second, 2s at two, and so on. At 45 seconds
        // runnable removes the pending tick and blanks the text, so the display stops near 44s.
        runnableMessage= () ->{
            txtMessage.setText(getString(R.string.waiting_for_otp) +" "+ secCount +"s");
            secCount++;
            handlerMessage.postDelayed(runnableMessage,1000);
        };

        String dialogTitle = getString(R.string.otp_clear_data_title);
        String secondActionText = getString(R.string.resend);
        // The enabled check ignores a resend while the 45-second wait is still running. Otherwise
        // the steps are the same as the resend button's own click listener, including resetting
        // secCount after posting.
        EffiaCustomAlertDialog.DialogClick secondAction = (view,dialog) ->{
            if (!btnResendCode.isEnabled()) {
                return;
            }
            sendOTP();
            //Disable the resend OTP button
            btnResendCode.setEnabled(false);

            //Make the resend OTP button light to indicate its unusable
            btnResendCode.setBackgroundColor(ContextCompat.getColor(this, R.color.list_item));

            //call the runnable after 45000 milis.
            handler.postDelayed(runnable, 45000);
            handlerMessage.postDelayed(runnableMessage,1000);
            secCount=1;

        };
        String thirdActionText = getString(R.string.Cancel);
        EffiaCustomAlertDialog.DialogClick thirdAction = (view,dialog) -> {
            dialog.dismiss();

        };

        // The dialog carries the inflated layout, with Resend and Cancel as its two actions.
        AlertDialog otpDialog = EffiaCustomAlertDialog.createDialog(this, dialogTitle, null, false,
                0,  secondActionText,  secondAction, thirdActionText, thirdAction, null,  null,
                0,  0,  0,  inflatedLayout);

        // Hides the system soft keyboard; the custom keyboard bound next takes input into the code
        // field instead.
        otpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyboardIdentity keyboardIdentity = new KeyboardIdentity(inflatedLayout, this, true);
        KeyboardUtils.bindEditTextEvent(keyboardIdentity, edtActivationCode);
        edtActivationCode.requestFocus();
        KeyboardUtils.showKeyBoardOnScreenLaunch(keyboardIdentity, edtActivationCode);
        // The custom keyboard's OK goes ahead only when isValidatedAllIdcard returns false for the
        // text, then applies the same empty and match checks as the Activate button.
        keyboardIdentity.setOnOkClick(() -> {
            IdentityUtils identityUtils = new IdentityUtils();
            if (!identityUtils.isValidatedAllIdcard(edtActivationCode.getText().toString())) {
                // The stored code is never null here, because the performClick at the end of
                // showOTPDialog calls sendOTP, which stores a code before the dialog can take
                // input.
                String activationCode = JustBillingApplication.getJbContext().getClearDataOTP();
                String otpCode = edtActivationCode.getText().toString();
                // Empty input is rejected before comparing, so an empty field gets the enter-code
                // error rather than the invalid-code one.
                if (ValidationHelper.isNullOrEmpty(otpCode)) {
                    edtActivationCode.setError(getString(R.string.pls_enter_otp));
                    edtActivationCode.requestFocus();
                } else if (!activationCode.equals(otpCode)) {
                    edtActivationCode.setError(getString(R.string.pls_enter_valid_otp));
                    edtActivationCode.requestFocus();
                } else {
                    // Both handlers are cleared before dismissing, so no pending runnable later
                    // changes the closed dialog's views.
                    handler.removeCallbacksAndMessages(null);
                    handlerMessage.removeCallbacksAndMessages(null);
                    otpDialog.dismiss();
                    clearData();
                }

            }
        });
        // Same check order as the keyboard OK: empty, then mismatch, then cancel the timers,
        // dismiss and clear.
        btnActivate.setOnClickListener(view -> {
            String activationCode = JustBillingApplication.getJbContext().getClearDataOTP();
            String otpCode = edtActivationCode.getText().toString();
            if (ValidationHelper.isNullOrEmpty(otpCode)) {
                edtActivationCode.setError(getString(R.string.pls_enter_otp));
                edtActivationCode.requestFocus();
            } else if (!activationCode.equals(otpCode)) {
                edtActivationCode.setError(getString(R.string.pls_enter_valid_otp));
                edtActivationCode.requestFocus();
            } else {
                handler.removeCallbacksAndMessages(null);
                handlerMessage.removeCallbacksAndMessages(null);
                otpDialog.dismiss();
                clearData();
            }
        });

        //Initially click the resend OTP button
        btnResendCode.setOnClickListener(v -> {
            // Each press makes a new code that replaces the stored one, so only the most recent
            // code is accepted.
            sendOTP();
            //Disable the resend OTP button
            btnResendCode.setEnabled(false);

            //Make the resend OTP button light to indicate its unusable
            btnResendCode.setBackgroundColor(ContextCompat.getColor(this, R.color.list_item));

            //call the runnable after 45000 milis.
            handler.postDelayed(runnable, 45000);
            handlerMessage.postDelayed(runnableMessage,1000);
            secCount=1;
        });
        // Simulates the first press, so a code is sent and the resend button is locked for 45
        // seconds as soon as the dialog is built.
        btnResendCode.performClick();
    }

    //Send OTP Functionality
    private void sendOTP() {

        //To generate the OTP
        final int RANDOM_CODE_LENGTH = 4;
        // Each of the four positions takes a digit chosen uniformly with SecureRandom, giving 10^4
        // = 10000 possible codes; leading zeros are kept, for example "0427".
        char[] chars = "0123456789".toCharArray();
        SecureRandom random = new SecureRandom();
        char[] mask = new char[RANDOM_CODE_LENGTH];
        for (int i = 0; i < RANDOM_CODE_LENGTH; i++) {
            mask[i] = chars[random.nextInt(chars.length)];
        }
        String otpStr = new String(mask);
        // In non-PROD builds the code is also shown on screen, so it can be entered without
        // receiving the message.
        if (Constants.BuildTypeEnvironment != Enumerators.BuildTypeEnvironment.PROD) {
            UiHelper.showMessage(this, otpStr,0);
        }
        //Set the OTP to JustBillingContext
        JustBillingApplication.getJbContext().setClearDataOTP(otpStr);

        // Show a progress spinner, and kick off a background task to send the otp.
        ProgressDialog progressDialog = UiHelper.showLoading(this, getString(R.string.sending_otp_code), null);
        // The code is stored before the send, and the callback only dismisses the spinner without
        // reading the result, so the stored code stays the expected one even if sending fails.
        SubscriptionService.sendClearDataOTP(this, otpStr, result -> progressDialog.dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        // The layout must be set before initializeView looks up views, and initializeEvents must
        // run after it because it uses the fields that initializeView fills.
        setContentView(R.layout.activity_clear_data);
        initializeView();
        initializeEvents();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item has an action; true is returned for every item, marking
        // each one as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly, so Back, like the home item, closes this screen without any
        // further prompt.
        finish();
    }
}

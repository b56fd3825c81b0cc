/*
 * Lets an existing user sign in before buying a subscription, or move to the new-user screen. A
 * login tap is checked in two steps. First the fields are validated locally. Then the server is
 * asked whether the ID belongs to an existing subscription user, and only after that are the
 * credentials validated. On success the user ID, returned email, encrypted password and a cleared
 * branch ID are written to the shared application context, and BuySubscriptionActivity is opened.
 * Portrait uses floating action buttons and landscape uses the layout rows, so view lookup and
 * listener wiring both branch on orientation.
 */
package com.talvoria.justbilling.subscription;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.login.ForgotPassword;
import com.talvoria.justbilling.service_layer.modules.UMXService;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSelectionActivity extends AppCompatActivity {

    private RelativeLayout llUserSelection;
    private EffiaEditText edtEmailAddress, edtPassword;
    /**
     * Looked up only in portrait and left null in landscape, so every use must sit behind the same
     * portrait check.
     */
    private FloatingActionButton fbLogin,fbNewUser;
    TextView tv_forgetPassword;

    /**
     * Click targets for login and new user in landscape, where the floating buttons are not looked
     * up.
     */
    LinearLayout ll_login,llNewUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        // The gradient status bar colour is applied only in landscape.
        if(UiHelper.isOrientationLandscape(this)){
            UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color,this);
        }
        setContentView(R.layout.activity_user_selection);

        // inflateViews must run first, because initViewWithEvents dereferences the views it
        // assigns.
        inflateViews();
        initViewWithEvents();
    }

    @Override
    public void onResume(){
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.UserSelectionActivity.getValue());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed(){
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item finishes the screen, but true is returned for every item, so each
        // selection counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void inflateViews(){

        edtEmailAddress = (EffiaEditText)findViewById(R.id.edt_email_address);
        edtPassword = (EffiaEditText)findViewById(R.id.edt_password);
        tv_forgetPassword = (TextView)findViewById(R.id.tv_forgetPassword);

        llUserSelection = (RelativeLayout) findViewById(R.id.ll_user_selection);
        ll_login = (LinearLayout)findViewById(R.id.ll_login);
        llNewUser = (LinearLayout)findViewById(R.id.llNewUser);

        if(UiHelper.isOrientationPortrait(this)){
            fbLogin = (FloatingActionButton)findViewById(R.id.fbLogin);
            fbNewUser = (FloatingActionButton)findViewById(R.id.fbNewUser);
        }

        // Caps input length using a table and column name given to ViewHelper, so the fields
        // cannot accept longer IDs or passwords than that column.
        ViewHelper.setMaxLength(this, edtEmailAddress, "UMX_Users", "UserID");
        ViewHelper.setMaxLength(this, edtPassword, "UMX_Users", "Password");

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        CustomizationHelper.setAppLogo(this, (ImageView) findViewById(R.id.img_app_logo));

        imgBack.setOnClickListener(view -> onBackPressed());
    }

    private void initViewWithEvents(){

        // Mirrors the orientation branch in inflateViews, so a listener is never set on a null
        // floating button.
        if(UiHelper.isOrientationPortrait(this)){
            fbLogin.setOnClickListener(view -> doLoginAction());
        }else{
            ll_login.setOnClickListener(view -> doLoginAction());
        }
        tv_forgetPassword.setOnClickListener(view -> {
            UiHelper.hideSoftKeyboard(UserSelectionActivity.this);
            // The forgot-password dialog opens only when the internet check passes, but the
            // analytics event is sent either way.
            if(UiHelper.checkInternet(UserSelectionActivity.this))
                ForgotPassword.newInstance().show(getSupportFragmentManager(),"ForgotPassword");
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.forgotPassword), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.UserSelectionActivity.getValue());
        });

        if(UiHelper.isOrientationPortrait(this)){
            fbNewUser.setOnClickListener(view -> doNewUserAction());
        }else{
            llNewUser.setOnClickListener(view -> doNewUserAction());
        }
    }

    /**
     * Empty fields are checked in order (user ID, then password) and only the first empty one is
     * flagged. Valid input then goes through two chained asynchronous service calls under one
     * progress dialog.
     */
    private void doLoginAction() {
        if (ValidationHelper.isNullOrEmpty(edtEmailAddress.getText().toString())) {
            edtEmailAddress.setError(getResources().getString(R.string.sms_user_id_validation));
            edtEmailAddress.requestFocus();
        }else if (ValidationHelper.isNullOrEmpty(edtPassword.getText().toString())) {
            edtPassword.setError(getResources().getString(R.string.pls_enter_password));
            edtPassword.requestFocus();

        }else {

            UiHelper.hideSoftKeyboard(UserSelectionActivity.this);

            String domain = JustBillingApplication.getJbContext().getDomain();
            final String email = edtEmailAddress.getText().toString().trim();

            // The ID "superadmin" is rejected in any letter case before any service call; this
            // return also skips the analytics event at the end.
            if (email.equalsIgnoreCase("superadmin")) {
                UiHelper.showSnackBarMessage(llUserSelection, getString(R.string.msg_not_valid_cloud), 0, Enumerators.MessageType.Error);
                return;
            }

            // Every branch of the callbacks below hides this dialog, whichever way the checks end.
            ProgressDialog dialog = UiHelper.showLoading(this, getString(R.string.msg_checking_valid_cloud), null);
            UMXService.checkExistingSubscriptionUser(this, domain, email, it -> {
                PostMethodReturn postMethodReturn = it;
                // Both stay null when the call fails, returns no success, or its JSON cannot be
                // parsed. Boolean.parseBoolean(null) is false, so these cases fall into the error
                // branch.
                String status = null, userEmail = null;
                if (postMethodReturn != null && postMethodReturn.isSuccess()) {
                    try {
                        JSONObject jo = new JSONObject(postMethodReturn.getReturnValue());
                        if (jo.has("Status"))
                            status = jo.getString("Status");
                        else
                            status = "";
                        if (jo.has("Email"))
                            userEmail = jo.getString("Email");
                        else
                            userEmail = "";
                    } catch (JSONException e) {
                        LogHelper.writeLog(e, null);
                    }
                }
                if (Boolean.parseBoolean(status) && !ValidationHelper.isNullOrEmpty(userEmail)) {
                    final String emailForLogin = userEmail;
                    // The credentials are read again from the fields and trimmed, so edits made
                    // while the first call was running are used here.
                    UMXService.validateUserCredentials(this, edtEmailAddress.getText().toString().trim(), edtPassword.getText().toString().trim(), domain, it1 -> {
                        // Boolean.TRUE.equals treats a null result as failure rather than throwing
                        // on unboxing.
                        if (Boolean.TRUE.equals(it1)) {
                            JustBillingApplication.getJbContext().setLoggedUserID(edtEmailAddress.getText().toString().trim());
                            JustBillingApplication.getJbContext().setLoggedUserEmail(emailForLogin);
                            // The password is kept only in encrypted form, using the static token
                            // as the key material for service calls.
                            JustBillingApplication.getJbContext().setPassword(EncryptionHelper.doEncryptForServiceCall(edtPassword.getText().toString().trim(),
                                    BL_APP_Management.getStaticToken(getApplicationContext(), null)));
                            JustBillingApplication.getJbContext().setUserOrgBranchID("");
                            // This screen stays on the back stack, so returning from the purchase
                            // screen comes back here.
                            UiHelper.startActivityWithoutFinish(this, new Intent(this, BuySubscriptionActivity.class));
                        } else {
                            UiHelper.showSnackBarMessage(llUserSelection, getString(R.string.msg_not_valid_cloud), 0, Enumerators.MessageType.Error);
                        }
                        UiHelper.hideLoading(this, dialog);
                    });
                } else {
                    UiHelper.hideLoading(this, dialog);
                    UiHelper.showSnackBarMessage(llUserSelection, getString(R.string.msg_not_valid_cloud), 0, Enumerators.MessageType.Error);
                }
            });
        }
        // Sent after a validation failure and after starting the server check, but not after the
        // superadmin early return.
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "Next", Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.UserSelectionActivity.getValue());
    }

    private void doNewUserAction() {
        UiHelper.startActivityWithoutFinish(this, new Intent(this, NewUserDetailsActivity.class));
    }
}

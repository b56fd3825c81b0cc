/*
 * Runs the login check on a worker thread while the login screen shows a progress dialog with its
 * orientation locked, then hands the boolean outcome back to LoginActivity.onPostExecute on the UI
 * thread. BL_UMX_Management.processLogin does all the work with the user ID, the password value
 * passed in, the remember-me choice and the POS ID.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

public class LoginTask extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog _dialog;
    private final LoginActivity activity;
    private final String userID, encryptedPassword;
    private final String posID;
    private final boolean isRememberMe;

    public LoginTask(LoginActivity context, String userID, String password, String posID, boolean isRememberMe) {
        this.activity = context;
        this.userID = userID;
        this.encryptedPassword = password;
        this.posID = posID;
        this.isRememberMe = isRememberMe;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Locking orientation keeps the activity from being recreated while the dialog is showing
        // and the task still refers to it.
        UiHelper.lockScreenOrientation(this.activity);
        this._dialog = UiHelper.showLoading(this.activity, this.activity.getResources().getString(R.string.msg_login_process), null);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            boolean isSuccess = BL_UMX_Management.processLogin(activity, userID, encryptedPassword, isRememberMe, posID, false);
            return isSuccess;
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        // An exception thrown during login is logged and reported to the activity as a failed
        // login.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        UiHelper.hideLoading(this.activity, this._dialog);

        // The activity always gets the result, success or failure, after the dialog has been
        // hidden.
        activity.onPostExecute(isSuccess);
    }
}

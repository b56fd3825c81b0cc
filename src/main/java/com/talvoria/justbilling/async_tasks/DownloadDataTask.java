/*
 * Logs in with the given credentials and, on success, downloads master data in the background.
 * Progress is reported through views supplied by the caller, or otherwise through a dialog this
 * task creates. On standard builds, connected-device information is uploaded whether or not the
 * login succeeded. The shared service-running flag is set during the download and cleared in
 * finally and again in onPostExecute. onPostExecute notifies DataSyncActivity and starts a silent
 * sync on the thread pool when the flag is clear.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.subscription.DataSyncActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;

public class DownloadDataTask extends AsyncTask<Void, Void, Void> {

    private final String userID;
    private final String encryptedPassword;
    private final Activity activity;
    private final ProgressBar progressBar;
    private final TextView txt_download_item;
    private final String serverUTCDate;
    private final long serverDiffTime;
    /**
     * Created only when both progress views are null. In that case it is already set by the time
     * doInBackground passes it to downloadMasterData; otherwise null is passed.
     */
    private ProgressDialog _dialog;

    public DownloadDataTask(Activity activity, String userID, String encryptedPassword, ProgressBar progressBar,
                            TextView txt_download_item, String serverUTCDate, long serverDiffTime) {
        this.activity = activity;
        this.userID = userID;
        this.encryptedPassword = encryptedPassword;
        this.progressBar = progressBar;
        this.txt_download_item = txt_download_item;
        this.serverUTCDate = serverUTCDate;
        this.serverDiffTime = serverDiffTime;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The terminal ID currently held in the application context is passed to the login
            // call as a string.
            String loggedInTerminalId = String.valueOf(JustBillingApplication.getJbContext().getTerminalID());
            boolean isLoginSuccess = BL_UMX_Management.processLogin(this.activity, userID, encryptedPassword, true, loggedInTerminalId, true);

            // The master data download runs only after a successful login, and the service-running
            // flag is raised just before it starts.
            if(isLoginSuccess) {
                JustBillingApplication.getJbContext().setServiceRunning(true);
                BL_APP_Management.downloadMasterData(this.activity, activity, _dialog, progressBar,
                        txt_download_item, true, serverUTCDate, serverDiffTime);
            }

            // Placed outside the login check, so on standard builds this upload runs after both
            // successful and failed logins.
            if(CustomizationHelper.isJBStandardBuild()) {
                BL_APP_Management.uploadConnectedDevice(JustBillingApplication.getJbContext().getContext());
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            // Runs even after an exception, so the service-running flag never stays raised when
            // this method returns.
            JustBillingApplication.getJbContext().setServiceRunning(false);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // show a progress dialog only when no progress views were passed in
        if(progressBar == null && txt_download_item == null) {
            // A horizontal bar with a maximum of 100, starting at 0, that cannot be dismissed by
            // the user; downloadMasterData receives it to report progress.
            _dialog = new ProgressDialog(activity, android.R.style.Theme_Holo_Light_Dialog);
            _dialog.setMax(100);
            _dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            _dialog.setProgress(0);
            _dialog.setCancelable(false);
            _dialog.setMessage(activity.getString(R.string.uploading));
            // The window can be null, so the transparent background is applied only when one
            // exists.
            if (_dialog.getWindow() != null) {
                _dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            _dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Cleared again on the UI thread before deciding whether to start the silent sync.
        JustBillingApplication.getJbContext().setServiceRunning(false);
        // An exact class comparison, so only DataSyncActivity itself is notified, not a subclass
        // of it.
        if(activity.getClass().equals(DataSyncActivity.class)) {
            ((DataSyncActivity) activity).onDownloadComplete();
        }

        // The flag was just cleared above, so the silent sync starts unless another thread raised
        // it in the meantime.
        if(!JustBillingApplication.getJbContext().isServiceRunning()) {
            SilentDataSyncTask task = new SilentDataSyncTask(activity, false, true);
            // THREAD_POOL_EXECUTOR lets the silent sync run alongside other AsyncTasks instead of
            // queuing on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}

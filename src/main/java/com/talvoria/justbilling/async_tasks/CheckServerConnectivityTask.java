/*
 * Checks on a background thread whether the server is reachable and passes the true or false
 * result to a listener on the UI thread. In foreground mode a non-cancellable progress dialog is
 * shown first and hidden before the listener is called.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

public class CheckServerConnectivityTask extends AsyncTask<Void, Void, Boolean> {

    private final Context _context;
    private final Activity _activity;
    private final boolean _isOnBackground;
    private final AsyncTaskCompleteListener<Boolean> _asyncTaskCallback;
    /**
     * Created only when _isOnBackground is false, so it stays null in background mode.
     */
    private ProgressDialog _dialog;

    public CheckServerConnectivityTask(Activity activity, Context context, boolean isOnbackground, AsyncTaskCompleteListener<Boolean> callback) {
        this._context = context;
        this._activity = activity;
        this._asyncTaskCallback = callback;
        this._isOnBackground = isOnbackground;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!this._isOnBackground) {
            this._dialog = new ProgressDialog(this._context, android.R.style.Theme_Holo_Light_Dialog);
            this._dialog.setCancelable(false);
            this._dialog.setMessage(this._context.getString(R.string.checking_server_connectivity));
            this._dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            this._dialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... arg) {
        // Starts false, so an exception from the check is logged and reported to the listener as
        // not connected instead of failing the task.
        boolean isConnected = false;
        try {
            isConnected = BL_APP_Management.checkIfServerAccessible(this._context);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return isConnected;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (!this._isOnBackground) {
            UiHelper.hideLoading(this._activity, this._dialog);
        }
        // Called in both modes without a null check, so a null listener would throw a
        // NullPointerException here.
        this._asyncTaskCallback.onTaskComplete(result);
    }
}

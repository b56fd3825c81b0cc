/*
 * Base for log tasks. The subclass's openLog runs on the background thread and its viewLog runs
 * afterwards on the UI thread. Both happen under a loading dialog whose text is the string
 * resource id given to the constructor.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.util.UiHelper;

public abstract class ShareOrViewLogTask extends AsyncTask<Void, Void, Void> {
    private final Activity _activity;
    private ProgressDialog _dialog;
    private final int _message;

    protected ShareOrViewLogTask(Activity activity, int message) {
        super();
        _activity = activity;
        _message = message;
    }

    public abstract void openLog();
    public abstract void viewLog();

    @Override
    protected Void doInBackground(Void... params) {
        openLog();
        return null;
    }

    @Override
    protected void onPreExecute() {
        _dialog = UiHelper.showLoading(_activity, _activity.getString(_message), null);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // viewLog runs before the dialog is hidden, so the dialog stays up while it works.
        viewLog();
        UiHelper.hideLoading(_activity, _dialog);
    }
}

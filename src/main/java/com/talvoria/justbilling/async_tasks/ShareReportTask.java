/*
 * Base for report-sharing tasks. The subclass's shareReport runs on the background thread while a
 * sharing-report loading dialog is shown, and the dialog is hidden once it returns. The activity
 * is held weakly and read again with get() at each step.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.util.UiHelper;

import java.lang.ref.WeakReference;

public abstract class ShareReportTask extends AsyncTask<Void, Void, Void> {

    private final WeakReference<Activity> _activity;
    private ProgressDialog _dialog;

    protected ShareReportTask(Activity activity) {
        super();
        _activity = new WeakReference<>(activity);
    }

    public abstract void shareReport();

    @Override
    protected Void doInBackground(Void... params) {
        shareReport();
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is kept in _dialog so that onPostExecute can hide the same instance.
        _dialog = UiHelper.showLoading(_activity.get(), _activity.get().getString(R.string.sharing_report), null);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        UiHelper.hideLoading(_activity.get(), _dialog);
    }
}

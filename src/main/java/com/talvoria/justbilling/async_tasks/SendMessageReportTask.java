/*
 * Sends the end-of-day sales report by SMS to one phone number on a background thread. A loading
 * dialog is shown before the send and hidden after it. The activity is held weakly, so each step
 * reads it again with get().
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.lang.ref.WeakReference;

public class SendMessageReportTask extends AsyncTask<Void, Void, Void> {

    private ProgressDialog _dialog;
    private final WeakReference<Activity> _activity;
    private final String _phoneNumber;

    public SendMessageReportTask(Activity _context, String phoneNumber) {
        super();
        _activity = new WeakReference<>(_context);
        _phoneNumber = phoneNumber;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // If the activity has been collected by this point, ReportHelper receives null.
        ReportHelper.sendEODSalesReportSMS(_activity.get(), _phoneNumber);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The returned dialog is kept so that onPostExecute can hide it.
        _dialog = UiHelper.showLoading(_activity.get(), _activity.get()
                .getString(R.string.sending_eod_report), null);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        UiHelper.hideLoading(_activity.get(), _dialog);
    }
}

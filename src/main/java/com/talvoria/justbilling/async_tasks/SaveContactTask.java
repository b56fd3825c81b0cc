/*
 * Saves contacts on a worker thread behind a saving dialog: first the fragment's phone-book
 * contacts, then the activity's contact additions, in that order. When both calls return, the
 * dialog is hidden and the activity's afterSaveComplete runs on the UI thread.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.customer.SyncCustomerActivity;
import com.talvoria.justbilling.masters.customer.SyncCustomerFragment;
import com.talvoria.justbilling.util.UiHelper;

public class SaveContactTask extends AsyncTask<Void, Void, Void> {

    private final SyncCustomerActivity _activity;
    private final SyncCustomerFragment _fragment;
    private ProgressDialog _dialog;

    public SaveContactTask(SyncCustomerActivity activity, SyncCustomerFragment fragment) {
        this._activity = activity;
        this._fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Both calls run off the UI thread, so anything they touch must not require the main
        // thread.
        _fragment.saveContactFromPhoneBook();
        _activity.addContactFromJB();
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this._dialog = UiHelper.showLoading(this._activity, _activity.getString(R.string.saving), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        UiHelper.hideLoading(this._activity, this._dialog);
        // Runs only after both saves have returned, whether or not they changed anything.
        _activity.afterSaveComplete();
    }
}

/*
 * Runs the fragment's contact sync on a background thread while a loading dialog covers the
 * customer sync screen with orientation locked. After the sync it hides the dialog and calls
 * bindContact on the UI thread. The two fragment methods therefore run in a fixed order, sync then
 * bind, on different threads.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.customer.SyncCustomerActivity;
import com.talvoria.justbilling.masters.customer.SyncCustomerFragment;
import com.talvoria.justbilling.util.UiHelper;

public class SyncContactTask extends AsyncTask<Void, Void, Void> {
    private final SyncCustomerActivity _activity;
    private final SyncCustomerFragment _fragment;
    private ProgressDialog _dialog;

    public SyncContactTask(SyncCustomerActivity __activity, SyncCustomerFragment __fragment)
    {
        this._activity  = __activity;
        this._fragment = __fragment;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // syncContact runs off the UI thread, and the loaded contacts are used later in
        // bindContact.
        _fragment.syncContact();
        return null;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getString(R.string.msg_loading_contacts), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(Void rtrn)
    {
        super.onPostExecute(rtrn);
        UiHelper.hideLoading(_activity, _dialog);
        _fragment.bindContact();
    }
}

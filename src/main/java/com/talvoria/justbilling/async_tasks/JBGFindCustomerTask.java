/*
 * Looks up a gas-station customer by the given criteria off the UI thread, then fills in the
 * customer details on screen.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.util.UiHelper;

public class JBGFindCustomerTask extends AsyncTask<Void, Void, Void> {

    private ProgressDialog _dialog;
    private final GasStationBillingActivity _activity;
    private final String _searchCriteria;

    public JBGFindCustomerTask(GasStationBillingActivity activity, String searchCriteria) {
        _activity = activity;
        _searchCriteria = searchCriteria;
    }


    @Override
    protected Void doInBackground(Void... params) {
        // searchCustomerByMobileNo runs on the background thread, so it must not touch views; the
        // screen update waits for setCustomerDetails.
        _activity.searchCustomerByMobileNo(_searchCriteria);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.searching_customer), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Runs on the UI thread after the search returns, before the loading dialog is hidden.
        _activity.setCustomerDetails();
        UiHelper.hideLoading(_activity, _dialog);

    }
}

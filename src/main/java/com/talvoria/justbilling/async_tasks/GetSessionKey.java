/*
 * Requests a session key from a gateway in the background. When a non-empty reply arrives, it is
 * stored in the application context together with the time it was stored. A loading dialog covers
 * the request from onPreExecute to onPostExecute.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.util.HttpClient;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

public class GetSessionKey extends AsyncTask<Void, Void, String> {
    private final AppCompatActivity _activity;

    private final String TID, MID;
    private ProgressDialog dialog;

    public GetSessionKey(AppCompatActivity context, String bp50TerminalID, String bp50MerchantID) {
        this._activity = context;
        this.TID = bp50TerminalID;
        this.MID = bp50MerchantID;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = UiHelper.showLoading(_activity, _activity.getString(R.string.msg_getting_session_keys), null);
    }

    @Override
    protected String doInBackground(Void... arg0) {
        try {
            // Builds a pipe-separated request from the terminal ID, the merchant ID, the
            // mPOS_SWIPE token, then the app name, a space and 5.3. With TID "T1" and MID "M1"
            // this gives "T1|M1|mPOS_SWIPE|<app name> 5.3".
            String parameter = TID + "|" +
                    MID + "|" +
                    "mPOS_SWIPE" + "|" +
                    _activity.getResources().getString(
                            R.string.app_name)
                    + " " +
                    5.3;
            HttpClient httpClient = new HttpClient();
            return httpClient.getDataFromUrl(parameter,
                    "getSessionKey");
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String responseFromGateway) {

        super.onPostExecute(responseFromGateway);
        dialog.dismiss();
        // A null or empty reply leaves the stored key and its update time unchanged.
        if (!ValidationHelper.isNullOrEmpty(responseFromGateway)) {
            JustBillingApplication.getJbContext().setOngoSessionKey(responseFromGateway);
            JustBillingApplication.getJbContext().setOngoSessionKeyUpdateTime(ValueFormatter
                    .formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
        }

    }

}

/*
 * Fetches the terminal's last transaction details in the background and reports the raw reply to
 * the host activity. onPreExecute shows a progress dialog, and doInBackground stores the reply in
 * a field instead of returning it. onPostExecute dismisses the dialog and routes the text: a reply
 * containing a pipe goes to sendReplySuccess, any other reply goes to sendReplyError, and no reply
 * sends the transaction_not_found string.
 */
package com.interfaces;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.CustomDialog;
import com.zalnetor.HttpClient1;
import com.zalnetor.R;

public class GetLastTransactionDetails extends AsyncTask<Void, Void, Void> {
    private ProgressDialog dialog;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders these two
     * steps, so no locking is used.
     */
    private String request_response;
    private AppCompatActivity activity;
    private String terminalID,platform_type,app_ver;
    private CustomDialog myPd_bar;

    public GetLastTransactionDetails(String terminal_id, String platform_type, String app_ver,
                                     AppCompatActivity activity) {
        this.terminalID = terminal_id;
        this.platform_type = platform_type;
        this.app_ver = app_ver;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // custom dialog
                    myPd_bar = new CustomDialog(activity,R.layout.layout_custom_progress);
                    myPd_bar.show();
                    myPd_bar.startAnimation();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpClient1 httpClient = new HttpClient1();
            // The request is terminal|platform|15 for getLastTxnDetails; any exception leaves the
            // reply null.
            request_response = httpClient.getDataFromUrl(terminalID+"|"+platform_type+"|15", "getLastTxnDetails");
            Log.e("getLastTxn Response: ", "> " + request_response);
        }catch (Exception e){}
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            myPd_bar.dismiss();
        } catch (Exception e) {
            Log.e("getLastTxn", "dismiss failed", e);
        }
        try {
            if(request_response!=null) {
                // A pipe is taken as the mark of a record; a reply without one is passed on as
                // error text.
                if (request_response.contains("|")) {
                    ClsMiddleWare.sendReplySuccess(request_response);
                } else {
                    ClsMiddleWare.sendReplyError(request_response);
                }
            }else{
                ClsMiddleWare.sendReplyError(activity.getResources().getString(R.string.transaction_not_found));
            }
        }catch (Exception e){}

    }
}

/*
 * Fetches a charge slip, either by invoice or the latest one, and hands the raw reply to the host
 * activity. The constructor's receiptType picks the request: "anyReceipt" sends the invoice
 * prefixed with "A", "lastReceipt" sends the fixed L000000 token, and any other value sends
 * nothing. onPostExecute forwards a reply containing a pipe to sendReplySuccess, and anything
 * else, including null, to sendReplyError.
 */
package com.interfaces;

import android.content.Context;
import android.os.AsyncTask;

import com.zalnetor.CustomDialog;
import com.zalnetor.HttpClient1;
import com.zalnetor.R;

public class GetReceiptDetails extends AsyncTask<String, com.zalnetor.Void, String> {

    String terminal_id, invoiceNumber, platform_type, app_ver;
    Context context;
    String receiptType;
    private CustomDialog myPd_bar;


    public GetReceiptDetails(Context context, String receiptType, String terminal_id, String invoiceNumber, String platform_type, String app_ver) {
        this.terminal_id = terminal_id;
        this.platform_type = platform_type;
        this.app_ver = app_ver;
        this.invoiceNumber = invoiceNumber;
        this.context = context;
        this.receiptType = receiptType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // onPreExecute runs on the UI thread, so the dialog is created here directly, without
            // runOnUiThread.
            myPd_bar = new CustomDialog(context,R.layout.layout_custom_progress);
            myPd_bar.show();
            myPd_bar.startAnimation();
        } catch (Exception e) {
        }
    }

    @Override
    protected String doInBackground(String... arg0) {
        String request_response = null;
        try {
            HttpClient1 httpClient = new HttpClient1();
            // The two checks are independent; a receiptType matching neither leaves the reply
            // null.
            if (receiptType.equals("anyReceipt"))
                request_response = httpClient.getDataFromUrl(terminal_id + "|A" + invoiceNumber + "|" + platform_type + "|" + app_ver, "getChargeSlip_ByRRN");
            if (receiptType.equals("lastReceipt"))
                request_response = httpClient.getDataFromUrl(terminal_id + "|L000000|" + platform_type + "|" + app_ver, "getChargeSlip_ByRRN");
        } catch (Exception e) {

        }
        return request_response;
    }

    @Override
    protected void onPostExecute(String request_response) {
        super.onPostExecute(request_response);
        try {
            myPd_bar.dismiss();
        } catch (Exception e) {
        }
        try {
            if (request_response!=null && request_response.contains("|")) {
                ClsMiddleWare.sendReplySuccess(request_response);
            } else {
                // Null reaches the listener unchanged when no request was made or the call failed.
                ClsMiddleWare.sendReplyError(request_response);
            }
        } catch (Exception e) {
        }

    }
}

/*
 * Looks up an earlier transaction for a terminal and masked card number on a background thread and
 * reports the outcome to a VoidResponseCallBack. onPreExecute shows a progress dialog on the UI
 * thread, and doInBackground sends the pipe-joined request and keeps the raw reply in
 * request_response. onPostExecute then closes the dialog, turns the reply into one
 * VoidResponseData and calls the callback with a one-element list.
 */
package com.repository.service_impl;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.repository.model.VoidResponseData;
import com.repository.service_callback.VoidResponseCallBack;
import com.zalnetor.CustomDialog;
import com.zalnetor.HttpClient1;
import com.zalnetor.R;

import java.util.ArrayList;

/**
 * In this class we perform a task to get previous transaction details
 * <p>
 * post method hands the response data to the callback.
 */


public class GetVoidDetails extends AsyncTask<Void, Void, Void> {
    private String terminal_id = "";
    private String masked_pan = "";
    private String platform_type = "";
    private Context mContext;
    private VoidResponseCallBack voidResponseCallBack;
    private ProgressDialog progressDialog;
    private CustomDialog myPd_bar;

    /**
     * Starts as an empty string, so a request that throws leaves "" here. That value parses to a
     * false result rather than a null error.
     */
    private String request_response = "";
    private VoidResponseData voidResponseData;
    private ArrayList<VoidResponseData> arrayListResponseData;

    public GetVoidDetails(String terminal_id, String masked_pan, String platform_type, Context mContext,
                          VoidResponseCallBack voidResponseCallBack) {
        this.terminal_id = terminal_id;
        this.masked_pan = masked_pan;
        this.platform_type = platform_type;
        this.mContext = mContext;
        this.voidResponseCallBack = voidResponseCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            myPd_bar = new CustomDialog(mContext, R.layout.layout_custom_progress);
            myPd_bar.show();
            myPd_bar.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {

            HttpClient1 httpClient = new HttpClient1();
            Log.e("GET VOID PARAMS: ", "> " + terminal_id + "|" + masked_pan);
            // The request is terminal id, masked card, platform and the constant 15 joined by
            // pipes, sent with the label getSaleTxn. Any exception is swallowed and leaves
            // request_response unchanged.
            request_response = httpClient.getDataFromUrl(terminal_id + "|" + masked_pan + "|" + platform_type + "|15", "getSaleTxn");
            Log.e("GET VOID Response: ", "> " + request_response);


        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The dialog is dismissed before parsing, so it closes even when parsing or the callback
        // throws.
        if (myPd_bar != null && myPd_bar.isShowing())
            myPd_bar.dismiss();
        try {

            voidResponseData = new VoidResponseData();
            arrayListResponseData = new ArrayList<>();

            // Only the text before the first equals sign decides the result. "1=..." gives a true
            // result with response code 1, while "0=..." or an empty reply takes the false branch.
            // Splitting an empty string yields one empty element, so index 0 never fails.
            if (request_response.split("\\=")[0].equalsIgnoreCase("1")) {
                voidResponseData.setReq_response(request_response);
                voidResponseData.setResponseCode(request_response.split("\\=")[0]);
                voidResponseData.setProperTxnResult(true);
                arrayListResponseData.add(voidResponseData);
                voidResponseCallBack.voidResponseCallBack(arrayListResponseData, true);
            } else {
                voidResponseData.setReq_response(request_response);
                voidResponseData.setProperTxnResult(false);
                arrayListResponseData.add(voidResponseData);
                voidResponseCallBack.voidResponseCallBack(arrayListResponseData, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

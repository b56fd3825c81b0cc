/*
 * Fetches a Bharat QR merchant profile for a terminal on a background thread, stores it in
 * preferences and opens the QR screen. onPreExecute shows a progress dialog, doInBackground sends
 * one request through HttpClient1, and onPostExecute dismisses the dialog and parses the JSON
 * reply. It then either saves the profile and starts BharatQRActivity or reports failure through
 * ClsMiddleWare.sendReplyError. The varargs given to execute are not read; all inputs come from
 * the constructor.
 */
package com.interfaces;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.BharatQRActivity;
import com.zalnetor.CustomDialog;
import com.zalnetor.HttpClient1;
import com.zalnetor.R;
import com.selneno.utils.SaveUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BharatQR extends AsyncTask<String, com.zalnetor.Void, String> {

    private String amount;
    private AppCompatActivity appCompatActivity;
    private String terminal_id;
    /**
     * Assigned in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it exists
     * before dismissal unless creating it threw.
     */
    private CustomDialog myPd_bar;
    private String merchant_id;

    public BharatQR(String terminal_id,String merchant_id, String amount, AppCompatActivity appCompatActivity) {
        this.terminal_id = terminal_id;
        this.amount = amount;
        this.merchant_id=merchant_id;
        this.appCompatActivity = appCompatActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // onPreExecute already runs on the UI thread, where runOnUiThread executes the
            // Runnable at once, so the dialog is shown before doInBackground starts.
            appCompatActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // custom dialog
                    myPd_bar = new CustomDialog(appCompatActivity,R.layout.layout_custom_progress);
                    myPd_bar.show();
                    myPd_bar.startAnimation();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpClient1 httpClient = new HttpClient1();
        // merchant_id appears only in this log; the request below carries the terminal id alone.
        Log.e("UserQRLogin PARAMS: ", "> " + terminal_id+"|"+merchant_id);
        String request_response=null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appCompatActivity);
        String uniqueID = preferences.getString("IID", "");
        // With no stored IID, a fixed literal is sent instead, so the request still has four pipe
        // fields.
        if(uniqueID.equals("")){
            uniqueID="dukgkfsdjgfoidsugfbvkjsd";
        }
        // The request is terminal_id|BQR|id|Ongo_BharatQR, sent to FunTPMVRGetSetUser; a failed
        // call leaves the reply null for onPostExecute.
        request_response = httpClient.getDataFromUrl(terminal_id+"|BQR|"+uniqueID+"|Ongo_BharatQR", "FunTPMVRGetSetUser");
        Log.e("UserQRLogin Response: ", "> " + request_response);
        return request_response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try  {
            // Dismissal runs first. If the dialog was never created, the exception reaches the
            // outer catch and the caller gets "Error" instead of the reply.
            myPd_bar.dismiss();
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Status 0 means "Msg" holds a JSON array as text, and only its first element
                    // is read. A missing key throws JSONException, which replies "Error" with no
                    // navigation.
                    if (jsonObject.getInt("status") == 0) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("Msg"));
                        JSONObject object = jsonArray.getJSONObject(0);
                        // Each profile field is copied under the same key into the "PREFERENCE"
                        // store. A missing field throws before navigation, but keys saved before
                        // it stay saved.
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "RupayMerchantID", object.getString("RupayMerchantID"));
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "MerchantID", object.getString("MerchantID"));
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "TerminalID", object.getString("TerminalID"));
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "MerchantDesc", object.getString("MerchantDesc"));
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "City", object.getString("City"));
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "CountryCode", object.getString("CountryCode"));
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "TotalTransCount", object.getString("TotalTransCount"));
                        // TotalAmountCount is read as a number and stored as double text, e.g.
                        // 1500 becomes "1500.0".
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "TotalAmountCount", String.valueOf(object.getDouble("TotalAmountCount")));
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "QRCode", object.getString("QRCode"));
                        SaveUtils.saveStringData("PREFERENCE", appCompatActivity, "DynamicQRCode", object.getString("DynamicQRCode"));
                        Intent intent = new Intent(appCompatActivity, BharatQRActivity.class);
                        intent.putExtra("CallFrom", "Login");
                        intent.putExtra("Amount",amount);
                        appCompatActivity.startActivity(intent);
                    } else {
                        ClsMiddleWare.sendReplyError(jsonObject.getString("Msg"));
                    }
                } catch (JSONException e) {
                    ClsMiddleWare.sendReplyError("Error");
                    e.printStackTrace();
                }
            } else {
                // Here s is null, so the listener's OnError receives null.
                ClsMiddleWare.sendReplyError(s);
            }
        }catch (Exception e){
            ClsMiddleWare.sendReplyError("Error");
            e.printStackTrace();
        }

    }
}

/*
 * Entry point that drives payment, void, receipt and Bharat QR flows from a host activity. The
 * constructor stores the host in ClsMiddleWare's static field. Each method then launches a screen
 * or background task against that shared activity. Results come back through the host's
 * OnPaxPOSTransactionListerner callbacks or, for sale, as an activity result.
 */
package com.interfaces;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.R;
import com.zalnetor.ReceiptDetails;

public class ClsPAXInf {

    public void sale(String amount, String tip, String extra, String terminal_id, String merchant_id){
        Intent intent=new Intent(ClsMiddleWare.activity,InitiatePaymentActivity.class);
        intent.putExtra("Amount",amount);
        intent.putExtra("Tip",tip);
        intent.putExtra("Extra",extra);
        intent.putExtra("terminal_id",terminal_id);
        intent.putExtra("merchant_id",merchant_id);
        // Request code 102 identifies the sale result in the host's onActivityResult.
        ClsMiddleWare.activity.startActivityForResult(intent,102);
    }

    public void voidTransation(){
        Intent intent=new Intent(ClsMiddleWare.activity,com.zalnetor.Void.class);
        intent.putExtra("byInvoiceOrList","byList");
        ClsMiddleWare.activity.startActivity(intent);
    }

     public void GetLastTransactionDetails(String terminal_id){
        // Uses the "mPOS_" platform tag with a trailing underscore, unlike the "mPOS" used for
        // receipt lookups.
        new GetLastTransactionDetails(terminal_id,"mPOS_",ClsMiddleWare.activity.getResources().getString(R.string.app_verno),
                ClsMiddleWare.activity).execute();
    }

    public void getAnyreceipt(String invoice){
        new ClsAnyReceipt().getReceipt(invoice, ClsMiddleWare.activity);
    }

    public void getAllLastTransations(String terminal_id, String extra){
        // Passes "lastReceipt" with the fixed L000000 token, and the extra string, to
        // ReceiptDetails on the thread pool.
        new ReceiptDetails(ClsMiddleWare.activity, "lastReceipt",terminal_id,"L000000"
                , "mPOS", ClsMiddleWare.activity.getResources().getString(R.string.app_verno), extra)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void CasgAtPOS(String amount, String tip, String extra){
        Intent intent=new Intent(ClsMiddleWare.activity,CashAtPOSActivity.class);
        intent.putExtra("additional_data",extra);
        intent.putExtra("amount",amount);
        intent.putExtra("tip",tip);
        ClsMiddleWare.activity.startActivity(intent);
    }

    public void generateBharatQR(String terminal_id,String merchant_id,String amount){
        new BharatQR(terminal_id,merchant_id,amount,ClsMiddleWare.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public ClsPAXInf(AppCompatActivity appCompatActivity) {
        // The ClsMiddleWare instance is created only to set its static host. Constructing a second
        // ClsPAXInf redirects all later callbacks to the newer activity.
        new ClsMiddleWare(appCompatActivity);
    }
}

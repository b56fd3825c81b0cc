/*
 * Downloads sales orders from the server in the background and notifies the given listener when
 * the download reports completion. The dialog and orientation lock are set in onPreExecute and
 * released in onPostExecute.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.transaction.order_history.SalesOrderDownloadListener;
import com.talvoria.justbilling.util.UiHelper;

import java.lang.ref.WeakReference;

public class GetSalesOrderListTask extends AsyncTask<Void, Void, Boolean> {


    final WeakReference<Activity> activity;
    final SalesOrderDownloadListener listener;
    ProgressDialog _dialog;

    /**
     * Set by the inner listener passed to the download call; onPostExecute reads it to decide
     * whether to notify the caller's listener.
     */
    boolean isDownloaded = false;

    public GetSalesOrderListTask(Activity activity, SalesOrderDownloadListener listener) {
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
        isDownloaded = false;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        // When the server can't be reached, no download starts, isDownloaded stays false and the
        // listener is not called.
        if (BL_APP_Management.checkIfServerAccessible(activity.get())) {
            BL_SAL_Management.downloadSalesTransactionForOrder(activity.get(), "SAL_SalesOrders", new

                    SalesOrderDownloadListener() {

                        @Override
                        public void onDownloadComplete() {
                            isDownloaded = true;

                        }
                    });
        }
        // The Boolean result is always false; onPostExecute relies on isDownloaded, not on this
        // value.
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(activity.get(), activity.get().getResources().getString(R.string.loading_orders), null);
        UiHelper.lockScreenOrientation(activity.get());
    }

    @Override
    protected void onPostExecute(Boolean data) {
        super.onPostExecute(data);
        UiHelper.hideLoading(activity.get(), _dialog);
        UiHelper.unlockScreenOrientation(activity.get());
        if (isDownloaded && listener != null) {
            listener.onDownloadComplete();
        }
    }
}

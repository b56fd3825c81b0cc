/*
 * Downloads inventory stock from the server again in the background and tells BillingActivity when
 * it is done. A blocking wait dialog covers the work.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.ValidationHelper;

public class InventoryResetTask extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressBar;
    private final Activity activity;

    public InventoryResetTask(Activity act) {
        activity = act;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and not cancelable, so the user can't dismiss it while the
        // reset runs.
        progressBar = ProgressDialog.show(activity, null, activity.getString(R.string.please_wait), true, false);
        progressBar.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        boolean isServerAlive = BL_APP_Management.checkIfServerAccessible(activity);


        // The download runs only with an internet connection, a reachable server, a non-empty
        // domain and a completed subscription. Otherwise the task finishes without changing the
        // context flags.
        if (NetworkHelper.isConnectedToInternet(activity)
                && isServerAlive
                && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getDomain())
                && JustBillingApplication.getJbContext().isSubscriptionComplete()) {

            // Both context flags change before the download call, so they already hold their new
            // values while it runs.
            JustBillingApplication.getJbContext().setInventoryResetTask(true);
            JustBillingApplication.getJbContext().setResetINV_InventoryStockServiceRunning(false);


            BL_INV_Management.downloadProductInformation(activity, false, "INV_InventoryStock", activity, null, null, 0, 0L);

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // getClass().equals matches only BillingActivity itself, not subclasses. Only then is the
        // dialog dismissed and afterInventorySyncCompleted called.
        if (activity != null && activity.getClass().equals(BillingActivity.class)) {
            progressBar.dismiss();
            ((BillingActivity) activity).afterInventorySyncCompleted();
        }

    }
}

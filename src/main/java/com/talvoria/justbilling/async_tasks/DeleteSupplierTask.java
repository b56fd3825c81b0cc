/*
 * Deletes a supplier from the cloud without blocking the UI. onPreExecute shows a loading dialog
 * and locks the screen orientation. doInBackground uploads local data and then runs the cloud
 * delete. onPostExecute hands the resulting MethodReturn and the supplier's ID back to the
 * supplier screen, then hides the dialog.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.supplier.SupplierMasterActivity;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteSupplierTask extends AsyncTask<Void, Void, MethodReturn> {

    /**
     * Assigned in onPreExecute and read in onPostExecute, so both accesses happen on the UI
     * thread.
     */
    private ProgressDialog dialog;
    private final PUR_Supplier supplier;
    private final SupplierMasterActivity activity;

    public DeleteSupplierTask(SupplierMasterActivity activity, PUR_Supplier supplier){
        this.activity = activity;
        this.supplier = supplier;
    }

    /**
     * Runs on a worker thread after onPreExecute. The upload's return value is ignored, so the
     * delete is attempted whatever the upload reports. The delete's MethodReturn becomes the task
     * result.
     */
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // sync data first
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_PUR_Management.deleteCloudSupplier(activity, supplier);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = UiHelper.showLoading(activity, activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(activity);
    }

    @Override
    protected void onPostExecute(MethodReturn result) {
        super.onPostExecute(result);
        // The activity receives the result before the dialog is hidden, so its handling runs while
        // the loading dialog is still showing.
        activity.afterCloudDelete(result, supplier.getSupplierID());
        UiHelper.hideLoading(activity, dialog);
    }

}

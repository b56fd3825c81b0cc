/*
 * Deletes one advance-paid record in the cloud through BL_FRM_Management on a worker thread while
 * a loading dialog covers the screen. AsyncTask fixes the order of steps. onPreExecute shows the
 * dialog and locks orientation on the UI thread. doInBackground performs the delete. onPostExecute
 * returns the MethodReturn and both record IDs to AdvancePaidMasterActivity, then closes the
 * dialog.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.advance_paid.AdvancePaidMasterActivity;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteAdvancePaidTask extends AsyncTask<Void, Void, MethodReturn> {
    private final AdvancePaidMasterActivity activity;
    private final ACC_AdvancePaid advancePaid;
    private final String remarks;

    /**
     * Assigned in onPreExecute and read in onPostExecute, so it cannot be final; it exists only
     * once the task has started.
     */
    private ProgressDialog dialog;

    public DeleteAdvancePaidTask(AdvancePaidMasterActivity activity, ACC_AdvancePaid advancePaid, String remarks) {
        this.activity = activity;
        this.advancePaid = advancePaid;
        this.remarks = remarks;
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        return BL_FRM_Management.deleteCloudAdvancePaid(activity, advancePaid, remarks);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = UiHelper.showLoading(activity, activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(activity);
    }

    @Override
    protected void onPostExecute(MethodReturn methodReturn) {
        super.onPostExecute(methodReturn);
        // The local ID comes before the web ID. The activity handles the outcome while the loading
        // dialog is still showing, and the dialog is closed only afterwards.
        activity.afterCloudDelete(methodReturn, advancePaid.getAdvancePaidID(), advancePaid.getWebAdvancePaidID());
        UiHelper.hideLoading(activity, dialog);
    }
}

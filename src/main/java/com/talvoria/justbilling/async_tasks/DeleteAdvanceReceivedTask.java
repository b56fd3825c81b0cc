/*
 * Deletes one advance-received record in the cloud, with the user's remarks, through
 * BL_FRM_Management. The delete runs off the UI thread while a loading dialog blocks input. The
 * result and the record's local and web IDs are then handed to AdvanceReceivedMasterActivity on
 * the UI thread. The dialog is shown in onPreExecute and dismissed in onPostExecute, so it spans
 * the whole background call.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.advance_received.AdvanceReceivedMasterActivity;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteAdvanceReceivedTask extends AsyncTask<Void, Void, MethodReturn> {
    private final AdvanceReceivedMasterActivity activity;
    private final ACC_AdvanceReceived advanceReceived;
    private final String remarks;

    /**
     * Holds the dialog created in onPreExecute so that onPostExecute can dismiss that same
     * instance.
     */
    private ProgressDialog dialog;

    public DeleteAdvanceReceivedTask(AdvanceReceivedMasterActivity activity, ACC_AdvanceReceived advanceReceived, String remarks) {
        this.activity = activity;
        this.advanceReceived = advanceReceived;
        this.remarks = remarks;
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        return BL_FRM_Management.deleteCloudAdvanceReceived(activity, advanceReceived, remarks);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = UiHelper.showLoading(activity, activity.getResources().getString(R.string.default_deleting_title), null);
        // A rotation would recreate the activity while this task still holds a reference to it;
        // locking orientation keeps that from happening during the delete.
        UiHelper.lockScreenOrientation(activity);
    }

    @Override
    protected void onPostExecute(MethodReturn methodReturn) {
        super.onPostExecute(methodReturn);
        // Both IDs are read from the record object given to the constructor, in the order local ID
        // first, then web ID.
        activity.afterCloudDelete(methodReturn, advanceReceived.getAdvanceReceivedID(), advanceReceived.getWebAdvanceReceivedID());
        UiHelper.hideLoading(activity, dialog);
    }
}

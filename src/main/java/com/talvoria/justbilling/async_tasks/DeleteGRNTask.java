/*
 * Deletes a goods received note from the cloud on a worker thread, with a loading dialog on the
 * activity while it runs. The MethodReturn from BL_PUR_Management goes unchanged to
 * GoodsReceivedActivity.afterGoodsReceivedDeleted together with the remarks, and the dialog is
 * hidden after that callback returns.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.transaction.good_received_note.GoodsReceivedActivity;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteGRNTask extends AsyncTask<Void, Void, MethodReturn> {

    private final GoodsReceivedActivity _activity;
    private ProgressDialog _dialog;
    private final int _grnNo;
    private final String _remarks;

    public DeleteGRNTask(GoodsReceivedActivity activity, int grnno, String remarks){
        _activity = activity;
        _grnNo = grnno;
        _remarks = remarks;
    }
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // Runs off the UI thread, so it must not touch views; its return value is what
        // onPostExecute receives.
        return BL_PUR_Management.deleteCloudGRN(_activity, _grnNo, _remarks);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(MethodReturn rtnObj) {
        super.onPostExecute(rtnObj);
        // The callback runs before the dialog is hidden, so the dialog stays up while the activity
        // handles the result.
        _activity.afterGoodsReceivedDeleted(rtnObj, _remarks);
        UiHelper.hideLoading(_activity, _dialog);
    }
}

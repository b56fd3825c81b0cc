/*
 * Deletes a requisition order from the cloud on a worker thread, with a loading dialog shown on
 * RequisitionOrderActivity. Unlike the order, quotation and master-data tasks, it makes no upload
 * call before the delete. The MethodReturn from deleteCloudRequisition goes to
 * afterRequisitionDeleted with the remarks, and the dialog is hidden afterwards.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.transaction.requisition_order.RequisitionOrderActivity;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteRequisitionTask extends AsyncTask<Void, Void, MethodReturn> {

    private final RequisitionOrderActivity _activity;
    private ProgressDialog _dialog;
    private final int _requisitionOrderNo;
    private final String _remarks;

    public DeleteRequisitionTask(RequisitionOrderActivity activity, int requisitionOrderNo, String remarks){
        _activity = activity;
        _requisitionOrderNo = requisitionOrderNo;
        _remarks = remarks;
    }
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // The only work done off the UI thread here; its result becomes rtnObj.
        return BL_PUR_Management.deleteCloudRequisition(_activity, _requisitionOrderNo, _remarks);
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
        // The remarks are passed back so the activity can use the same text it supplied.
        _activity.afterRequisitionDeleted(rtnObj, _remarks);
        UiHelper.hideLoading(_activity, _dialog);
    }
}

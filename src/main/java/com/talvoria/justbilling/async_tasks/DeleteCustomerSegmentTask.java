/*
 * Deletes one customer segment from the cloud via BL_CRM_Management without blocking the UI
 * thread. onPreExecute shows a deleting dialog and locks orientation, doInBackground makes the
 * cloud call, and onPostExecute hands only the MethodReturn to CustomerSegmentMasterActivity
 * before dismissing the dialog.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.customer_segment.CustomerSegmentMasterActivity;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteCustomerSegmentTask extends AsyncTask<Void, Void, MethodReturn> {
    private final CustomerSegmentMasterActivity _activity;
    private final CRM_CustomerSegment _segment;

    /**
     * Holds the dialog instance shown in onPreExecute so that the same instance can be closed at
     * the end.
     */
    private ProgressDialog _dialog;



    public DeleteCustomerSegmentTask(CustomerSegmentMasterActivity activity, CRM_CustomerSegment segment) {
        _activity = activity;
        _segment = segment;
    }

    @Override
    protected MethodReturn doInBackground(Void... params) {
        // The segment object passed to the constructor is sent to the business layer as it is.
        return BL_CRM_Management.deleteCloudCustomerSegment(_activity, _segment);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(MethodReturn methodReturn) {
        super.onPostExecute(methodReturn);
        // Only the result is delivered; the activity receives no segment identifier.
        _activity.afterCustomerSegmentDeleted(methodReturn);
        UiHelper.hideLoading(_activity, _dialog);
    }
}

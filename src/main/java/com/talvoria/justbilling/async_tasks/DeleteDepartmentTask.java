/*
 * Deletes a department in the cloud through BL_SAL_Management on a background thread, with no
 * upload step beforehand. The loading dialog and orientation lock are applied on the UI thread
 * first. DepartmentActivity then receives the outcome and the department ID, and the dialog is
 * closed.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.department.DepartmentActivity;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteDepartmentTask extends AsyncTask<Void, Void, MethodReturn> {
    private final DepartmentActivity activity;
    private final COM_Department department;

    /**
     * Only set once the task starts running, so it stays non-final.
     */
    private ProgressDialog dialog;


    public DeleteDepartmentTask(DepartmentActivity activity, COM_Department department) {
        this.activity = activity;
        this.department = department;
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        // The department object is passed to the business layer unchanged; no remarks are sent.
        return BL_SAL_Management.deleteCloudDepartment(activity, department);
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
        // Passing the department ID lets the activity identify which entry the result refers to.
        activity.afterDepartmentDeleted(methodReturn, department.getDepartmentID());
        UiHelper.hideLoading(activity, dialog);
    }
}

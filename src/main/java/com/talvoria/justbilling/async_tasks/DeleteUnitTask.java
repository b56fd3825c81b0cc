/*
 * Deletes a measurement unit from the cloud behind a loading dialog with the orientation locked.
 * Pending local data is uploaded before the unit delete runs. The unit screen then gets the
 * MethodReturn keyed by the unit's code rather than a numeric ID, and the dialog is hidden last.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.unit.UnitActivity;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteUnitTask extends AsyncTask<Void, Void, MethodReturn> {

    private ProgressDialog dialog;
    private final INV_MeasurementUnit unit;
    /**
     * Typed as UnitActivity so onPostExecute can call afterCloudDelete without a cast.
     */
    private final UnitActivity activity;

    public DeleteUnitTask(UnitActivity activity, INV_MeasurementUnit unit){
        this.activity = activity;
        this.unit = unit;
    }

    /**
     * Runs on a worker thread. The upload comes first and its outcome is ignored. The unit
     * delete's MethodReturn is passed on as the task result.
     */
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // sync data first
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_INV_Management.deleteCloudUnit(activity, unit);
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
        // The unit is identified to the activity by getUnitCode, which is the key this callback
        // expects.
        activity.afterCloudDelete(result, unit.getUnitCode());
        UiHelper.hideLoading(activity, dialog);
    }

}

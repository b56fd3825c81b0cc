/*
 * Deletes a table record from the cloud in the background, using the same flow as the other delete
 * tasks. A "deleting" loading dialog appears and the orientation is locked. Pending local data is
 * uploaded, then the table is deleted in the cloud. The table master screen gets the outcome and
 * the table's ID before the dialog closes.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.table.TableMasterActivity;
import com.talvoria.justbilling.orm.VU_SR_Table;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteTableTask extends AsyncTask<Void, Void, MethodReturn> {

    private final VU_SR_Table _table;
    private final TableMasterActivity _activity;
    /**
     * Stays null until onPreExecute runs, and the same instance is hidden in onPostExecute.
     */
    private ProgressDialog _dialog;

    public DeleteTableTask(TableMasterActivity activity, VU_SR_Table table){
        _activity = activity;
        _table = table;
    }

    /**
     * Runs off the UI thread. The upload comes first so local changes are sent before the delete.
     * Its result is not checked, and deleteCloudTable's MethodReturn is what onPostExecute
     * receives.
     */
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // sync data first
        BL_APP_Management.uploadDataToCloud(_activity, _activity, null);
        return BL_SAL_Management.deleteCloudTable(_activity, _table);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity,
                _activity.getResources().getString(R.string.default_deleting_title),
                null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(MethodReturn methodReturn) {
        super.onPostExecute(methodReturn);
        // The table ID is read from the same view object that was given to the constructor, so the
        // activity can match the result to that row.
        _activity.afterCloudDelete(methodReturn, _table.getTableID());
        UiHelper.hideLoading(_activity, _dialog);
    }

}

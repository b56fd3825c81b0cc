/*
 * Deletes a table type from the cloud while a loading dialog blocks the screen. Local data is
 * uploaded first and then the table type is deleted. The outcome, together with the table type's
 * ID, goes to the table type screen through afterTableTypeDeleted rather than afterCloudDelete.
 * The dialog is hidden afterwards.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.table_type.TableTypeMasterActivity;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteTableTypeTask extends AsyncTask<Void, Void, MethodReturn> {

    /**
     * Despite its name, this field holds the table type being deleted, not a table.
     */
    private final SR_TableType _table;
    private final TableTypeMasterActivity _activity;
    private ProgressDialog _dialog;

    public DeleteTableTypeTask(TableTypeMasterActivity activity, SR_TableType table){
        _activity = activity;
        _table = table;
    }

    /**
     * Worker-thread body. The upload's result is discarded, and the MethodReturn from
     * deleteCloudTableType is returned unchanged to onPostExecute.
     */
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // sync data first
        BL_APP_Management.uploadDataToCloud(_activity, _activity, null);
        return BL_SAL_Management.deleteCloudTableType(_activity, _table);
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
        // The ID is taken from the SR_TableType instance passed in, so the screen learns which
        // table type the result belongs to.
        _activity.afterTableTypeDeleted(methodReturn, _table.getTableTypeID());
        UiHelper.hideLoading(_activity, _dialog);
    }
}

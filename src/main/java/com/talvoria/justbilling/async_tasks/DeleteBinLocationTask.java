/*
 * Deletes a bin location from the cloud after first running uploadDataToCloud, both inside
 * doInBackground. The loading dialog created in onPreExecute is also handed to the upload call.
 * When the work finishes, BinLocationMasterActivity receives only the MethodReturn, and the dialog
 * is then dismissed.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.binlocation.BinLocationMasterActivity;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteBinLocationTask extends AsyncTask<Void, Void, MethodReturn> {
    private final BinLocationMasterActivity _activity;
    private final INV_BinLocation _binLocation;
    /**
     * Written on the UI thread in onPreExecute, then read in doInBackground and in onPostExecute.
     */
    private ProgressDialog _dialog;

    public DeleteBinLocationTask(BinLocationMasterActivity activity, INV_BinLocation binLocation) {
        _activity = activity;
        _binLocation = binLocation;
    }

    @Override
    protected MethodReturn doInBackground(Void... unit) {
        // _dialog has already been assigned here because AsyncTask always completes onPreExecute
        // before doInBackground starts.
        BL_APP_Management.uploadDataToCloud(_activity, _activity, _dialog);
        return BL_INV_Management.deleteCloudBinLocation(_activity, _binLocation);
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
        // Only the result is passed back; the activity is given no ID of the deleted location.
        _activity.afterBinLocationiDeleted(methodReturn);
        UiHelper.hideLoading(_activity, _dialog);
    }
}

/*
 * Deletes a zone from the cloud. The loading dialog and orientation lock are set up before the
 * work starts. The work uploads pending data and then calls deleteCloudZone, which lives in
 * BL_APP_Management. The zone screen receives the outcome along with both the local and the web
 * zone IDs, and the dialog is hidden afterwards.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.zone.ZoneMasterActivity;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteZoneTask extends AsyncTask<Void, Void, MethodReturn> {

    private ProgressDialog dialog;
    private final COM_ZoneMaster zoneMaster;
    private final ZoneMasterActivity activity;

    public DeleteZoneTask(ZoneMasterActivity activity, COM_ZoneMaster zoneMaster){
        this.activity = activity;
        this.zoneMaster = zoneMaster;
    }

    /**
     * Worker-thread body. The upload's return is not examined, so the zone delete is always
     * attempted next unless the upload throws.
     */
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // sync data first
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_APP_Management.deleteCloudZone(activity, zoneMaster);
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
        // Both IDs are passed so the screen can identify the zone by either its local or its web
        // key.
        activity.afterCloudDelete(result, zoneMaster.getZoneID(), zoneMaster.getWebZoneID());
        UiHelper.hideLoading(activity, dialog);
    }

}

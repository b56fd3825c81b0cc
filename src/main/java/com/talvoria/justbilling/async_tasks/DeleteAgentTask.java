/*
 * Deletes an agent from the cloud. It first calls uploadDataToCloud and then calls
 * BL_CRM_Management.deleteCloudAgent, both on the same worker thread. While this runs, a loading
 * dialog and an orientation lock keep the screen stable. The MethodReturn and the whole CRM_Agent
 * object are passed back to AgentMasterActivity.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.agent.AgentMasterActivity;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteAgentTask extends AsyncTask<Void, Void, MethodReturn> {
    private final AgentMasterActivity activity;
    private final CRM_Agent agent;

    private ProgressDialog dialog;

    public DeleteAgentTask(AgentMasterActivity activity, CRM_Agent agent) {
        this.activity = activity;
        this.agent = agent;
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        // Runs before the delete on the same thread, so the delete starts only after this call
        // returns. null is passed in place of a progress dialog.
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_CRM_Management.deleteCloudAgent(activity, agent);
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
        // The whole agent object is passed back instead of an ID.
        activity.afterAgentDeleted(methodReturn, agent);
        UiHelper.hideLoading(activity, dialog);
    }
}

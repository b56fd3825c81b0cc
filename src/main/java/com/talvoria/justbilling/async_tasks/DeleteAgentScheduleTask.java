/*
 * Removes a single agent schedule from the cloud via BL_CRM_Management on a background thread. A
 * loading dialog is shown before the call and closed after AgentScheduleActivity has been told the
 * outcome. Unlike the advance tasks, no remarks are sent, and only the schedule ID goes back to
 * the activity.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.agent_schedule.AgentScheduleActivity;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteAgentScheduleTask extends AsyncTask<Void, Void, MethodReturn> {
    private final AgentScheduleActivity activity;
    private final CRM_AgentSchedules crm_agentSchedule;

    /**
     * Set in onPreExecute; AsyncTask runs that callback before doInBackground, so the field is
     * assigned before onPostExecute reads it.
     */
    private ProgressDialog dialog;



    public DeleteAgentScheduleTask(AgentScheduleActivity activity, CRM_AgentSchedules crm_agentSchedules) {
        this.activity = activity;
        this.crm_agentSchedule = crm_agentSchedules;
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        return BL_CRM_Management.deleteCloudAgentSchedule(activity, crm_agentSchedule);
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
        // The schedule ID lets the activity match the result to the entry that was deleted.
        activity.afterAgentScheduleDeleted(methodReturn, crm_agentSchedule.getScheduleID());
        UiHelper.hideLoading(activity, dialog);
    }
}

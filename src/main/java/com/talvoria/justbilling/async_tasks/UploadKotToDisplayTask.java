/*
 * Uploads KOT entries to the display for a list of order IDs on a background thread, one call per
 * ID. A please-wait dialog is shown and orientation locked on the table selection screen before
 * the uploads, and the dialog is hidden afterwards.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.service_layer.modules.KOTHubService;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.util.UiHelper;

import java.util.List;

public class UploadKotToDisplayTask extends AsyncTask<Void, Void, Void>
{
   private final TableSelectionActivity activity;
   private final List<String> orderIds;
   private ProgressDialog dialog;



   public UploadKotToDisplayTask(TableSelectionActivity activity, List<String> orderIds){
       this.activity = activity;
       this.orderIds = orderIds;

   }

    @Override
    protected Void doInBackground(Void... voids) {

        // Uploads run one at a time in list order, each with true as the third argument. An empty
        // list makes no calls.
        for (int i = 0; i < orderIds.size(); i++) {
            KOTHubService.UploadKOTToDisplay(activity,orderIds.get(i),true);
        }
        return null;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        dialog = UiHelper.showLoading(activity, activity.getResources().getString(R.string.please_wait), null);
        UiHelper.lockScreenOrientation(activity);
    }

    @Override
    protected void onPostExecute(Void methodReturn){
        super.onPostExecute(methodReturn);
        UiHelper.hideLoading(activity, dialog);
    }
}

/*
 * Deletes one feedback record through AppService on a worker thread, with a loading dialog shown
 * during the call, and then notifies the screen that started it. The context is cast to Activity
 * in both onPreExecute and onPostExecute, so it must be an Activity. onPostExecute picks the
 * callback by the context's concrete type: a CustomerFeedbackActivity gets the list position, and
 * an InvoiceActivity gets the feedback id and remarks.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.service_layer.modules.AppService;
import com.talvoria.justbilling.transaction.customer_feedback.CustomerFeedbackActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteFeedBackTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Serves both as the host for the dialog and as the target of the completion callback.
     */
    private final Context context;
    private ProgressDialog _dialog;
    private final int weFeedbackId;
    private final int position;
    private final String remarks;

    public DeleteFeedBackTask(Context context, int weFeedbackId, int position, String remarks){
        this.context = context;
        this.weFeedbackId = weFeedbackId;
        this.position = position;
        this.remarks = remarks;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground; the dialog kept in _dialog is the one
        // onPostExecute hides.
        _dialog = UiHelper.showLoading((Activity) context, context.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation((Activity) context);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The id is sent as text, so 42 becomes "42"; the last two arguments are empty strings.
        return AppService.deleteEntity(context, "Feedback", String.valueOf(weFeedbackId), "", "");
    }

    @Override
    protected void onPostExecute(Boolean rtnObj) {
        super.onPostExecute(rtnObj);
        // The dialog is hidden before the callback here, while the other delete tasks in this
        // package call back first.
        UiHelper.hideLoading((Activity) context, _dialog);

        // Only these two context types get a callback, and neither receives the Boolean result;
        // position goes to one and weFeedbackId with remarks to the other.
        if (context instanceof CustomerFeedbackActivity) {
            ((CustomerFeedbackActivity)context).afterCloudFeedBackDelete(position);
        } else if (context instanceof InvoiceActivity) {
            ((InvoiceActivity)context).afterCloudFeedBackDeleted(weFeedbackId, remarks);
        }
    }
}

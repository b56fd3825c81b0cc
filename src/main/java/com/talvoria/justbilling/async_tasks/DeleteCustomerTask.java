/*
 * Deletes a customer in the cloud for CustomerMasterActivity. In the background it first runs
 * uploadDataToCloud and then BL_CRM_Management.deleteCloudCustomer. A loading dialog and an
 * orientation lock cover the whole operation. On completion the activity receives the result and
 * the customer's IDs, and the dialog is closed afterwards.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.customer.CustomerMasterActivity;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteCustomerTask extends AsyncTask<Void, Void, MethodReturn> {
    private final CustomerMasterActivity activity;
    private final CRM_Customer customer;

    private ProgressDialog dialog;



    public DeleteCustomerTask(CustomerMasterActivity activity, CRM_Customer customer) {
        this.activity = activity;
        this.customer = customer;
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        // Completes before the delete on the same worker thread; null is passed for its dialog
        // argument.
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_CRM_Management.deleteCloudCustomer(activity, customer);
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
        // The web customer ID comes first and the local customer ID second, which is the opposite
        // order from the advance-payment tasks.
        activity.afterCloudDelete(methodReturn, customer.getWebCustomerID(), customer.getCustomerID());
        UiHelper.hideLoading(activity, dialog);
    }
}

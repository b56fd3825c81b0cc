/*
 * Runs the same customer deletion as DeleteCustomerTask but reports back to CustomerActivity. On a
 * worker thread, uploadDataToCloud runs first and then the cloud delete of the customer. A loading
 * dialog and an orientation lock are set beforehand on the UI thread. The result, web ID and local
 * ID reach the activity before the dialog is hidden.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteCustomerTasknew extends AsyncTask<Void, Void, MethodReturn> {
    private final CustomerActivity activity;
    private final CRM_Customer customer;

    /**
     * Created in onPreExecute and dismissed in onPostExecute once the activity has handled the
     * result.
     */
    private ProgressDialog dialog;



    public DeleteCustomerTasknew(CustomerActivity activity, CRM_Customer customer) {
        this.activity = activity;
        this.customer = customer;
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        // Sequential on one thread: the cloud delete below waits until this upload call has
        // returned.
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
        // Argument order is web customer ID, then local customer ID.
        activity.afterCloudDelete(methodReturn, customer.getWebCustomerID(), customer.getCustomerID());
        UiHelper.hideLoading(activity, dialog);
    }
}

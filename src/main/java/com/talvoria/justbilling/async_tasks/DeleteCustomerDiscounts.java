/*
 * Deletes one customer discount entry in the cloud through BL_SAL_Management on a worker thread. A
 * loading dialog and an orientation lock are applied first. When the call finishes,
 * CustomerDiscountsMasterActivity receives the MethodReturn together with the entry's product
 * code, and the dialog is then closed.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.customerdiscounts.CustomerDiscountsMasterActivity;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteCustomerDiscounts extends AsyncTask<Void, Void, MethodReturn> {
    private final CustomerDiscountsMasterActivity activity;
    private final SAL_CustomerDiscounts salCustomerDiscounts;

    private ProgressDialog dialog;



    /**
     * Keeps the activity and the discount entry so that both background and UI callbacks can reach
     * them.
     */
    public DeleteCustomerDiscounts(CustomerDiscountsMasterActivity activity, SAL_CustomerDiscounts salCustomerDiscounts) {
        this.activity = activity;
        this.salCustomerDiscounts = salCustomerDiscounts;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = UiHelper.showLoading(activity, activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(activity);
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        // Blocking work runs here, on AsyncTask's worker thread, rather than in the UI callbacks.
        return BL_SAL_Management.deleteCloudCustomerDiscount(activity, salCustomerDiscounts);
    }

    @Override
    protected void onPostExecute(MethodReturn methodReturn) {
        super.onPostExecute(methodReturn);
        // The product code, not a numeric ID, is the key the activity receives for the removed
        // entry.
        activity.afterCloudDelete(methodReturn, salCustomerDiscounts.getProductCode());
        UiHelper.hideLoading(activity, dialog);
    }
}

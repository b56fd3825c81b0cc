/*
 * Deletes a discount rule from the cloud. It first calls uploadDataToCloud and then
 * BL_SAL_Management.deleteCloudDiscount, both inside doInBackground. While they run, a loading
 * dialog is shown and orientation is locked. DiscountMasterActivity receives the MethodReturn with
 * the rule's web ID and local ID, and the dialog is dismissed afterwards.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.discount.DiscountMasterActivity;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteDiscountTask extends AsyncTask<Void, Void, MethodReturn> {
    private final DiscountMasterActivity activity;
    private final SAL_DiscountRule discountRule;

    private ProgressDialog dialog;



    public DeleteDiscountTask(DiscountMasterActivity activity, SAL_DiscountRule discountRule) {
        this.activity = activity;
        this.discountRule = discountRule;
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        // Blocks this worker thread until it returns, so the discount delete always comes after
        // the upload call.
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_SAL_Management.deleteCloudDiscount(activity, discountRule);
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
        // The web rule ID comes first and the local rule ID second, the same order used by the
        // customer tasks.
        activity.afterCloudDelete(methodReturn, discountRule.getWebDiscountRuleID(), discountRule.getDiscountRuleID());
        UiHelper.hideLoading(activity, dialog);
    }
}

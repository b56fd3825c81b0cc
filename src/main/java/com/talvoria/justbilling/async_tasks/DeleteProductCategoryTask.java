/*
 * Deletes a product category from the cloud on a worker thread, with a loading dialog shown on
 * ProductCategoryMasterActivity. doInBackground runs uploadDataToCloud and then
 * deleteCloudProductCategory in sequence. onPostExecute hands the result to afterCloudDelete
 * together with the category's local id, web id and photo, then hides the dialog.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.category.ProductCategoryMasterActivity;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteProductCategoryTask extends AsyncTask<Void, Void, MethodReturn> {

    private final ProductCategoryMasterActivity activity;
    /**
     * Shared by the worker call and onPostExecute, so the getters in onPostExecute read the object
     * after the delete call has returned.
     */
    private final INV_ProductCategory productCategory;
    private ProgressDialog dialog;

    public DeleteProductCategoryTask(ProductCategoryMasterActivity activity, INV_ProductCategory productCategory) {
        this.activity = activity;
        this.productCategory = productCategory;

    }

    @Override
    protected MethodReturn doInBackground(Void... params) {
        // Finishes before the category delete begins; its result is not used.
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_INV_Management.deleteCloudProductCategory(activity, productCategory);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = UiHelper.showLoading(activity, activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(activity);
    }

    @Override
    protected void onPostExecute(MethodReturn rtnObj) {
        super.onPostExecute(rtnObj);
        // Order is category id, web category id, then photo, which is local id first, unlike the
        // brand task, so a change here must match the activity's parameter order.
        activity.afterCloudDelete(rtnObj, productCategory.getCategoryID(), productCategory.getWebCategoryID(), productCategory.getPhoto());
        UiHelper.hideLoading(activity, dialog);
    }
}

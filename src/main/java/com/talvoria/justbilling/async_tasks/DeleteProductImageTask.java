/*
 * Removes a product's image from the cloud on a worker thread, with a loading dialog shown on
 * ProductMasterActivity. doInBackground runs uploadDataToCloud and then deleteCloudProductImage in
 * sequence. onPostExecute reports the result to afterCloudImageDelete with the product code, then
 * hides the dialog.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.product.ProductMasterActivity;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteProductImageTask extends AsyncTask<Void, Void, MethodReturn> {

    private final ProductMasterActivity activity;
    private final INV_Product product;
    private ProgressDialog dialog;

    public DeleteProductImageTask(ProductMasterActivity activity, INV_Product product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    protected MethodReturn doInBackground(Void... params) {
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        // The same product object is read again after this returns, so the code passed on in
        // onPostExecute is its value after the call.
        return BL_INV_Management.deleteCloudProductImage(activity, product);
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
        // This is afterCloudImageDelete, separate from the afterCloudDelete that DeleteProductTask
        // calls on the same activity class, so the activity can tell an image removal from a
        // product removal.
        activity.afterCloudImageDelete(rtnObj, product.getProductCode());
        UiHelper.hideLoading(activity, dialog);
    }
}

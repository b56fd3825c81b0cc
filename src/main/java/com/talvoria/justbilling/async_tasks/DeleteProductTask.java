/*
 * Deletes a product from the cloud on a worker thread, with a loading dialog shown on
 * ProductMasterActivity. doInBackground first runs uploadDataToCloud and then deleteCloudProduct,
 * one after the other. onPostExecute passes the result and the product code to afterCloudDelete
 * and hides the dialog afterwards.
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

public class DeleteProductTask extends AsyncTask<Void, Void, MethodReturn> {

    private final ProductMasterActivity activity;
    private final INV_Product product;
    private ProgressDialog dialog;

    public DeleteProductTask(ProductMasterActivity activity, INV_Product product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    protected MethodReturn doInBackground(Void... params) {
        // Runs to completion before deleteCloudProduct, and its return value is dropped.
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_INV_Management.deleteCloudProduct(activity, product);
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
        // The product code is read after the worker call, from the same object that
        // deleteCloudProduct received. The dialog is hidden only once this callback returns.
        activity.afterCloudDelete(rtnObj, product.getProductCode());
        UiHelper.hideLoading(activity, dialog);
    }
}

/*
 * Deletes a product brand from the cloud on a worker thread, with a loading dialog on
 * ProductBrandMasterActivity. doInBackground runs uploadDataToCloud and then
 * deleteCloudProductBrand in sequence. onPostExecute passes the result and two ids read from the
 * same brand object to afterCloudDelete, then hides the dialog.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.brand.ProductBrandMasterActivity;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteProductBrandTask extends AsyncTask<Void, Void, MethodReturn> {

    private final ProductBrandMasterActivity activity;
    /**
     * The same object goes to deleteCloudProductBrand and is read again in onPostExecute, so its
     * ids are read after the delete call has run.
     */
    private final INV_ProductBrand productBrand;
    private ProgressDialog dialog;

    public DeleteProductBrandTask(ProductBrandMasterActivity activity, INV_ProductBrand productBrand) {
        this.activity = activity;
        this.productBrand = productBrand;
    }

    @Override
    protected MethodReturn doInBackground(Void... params) {
        // Runs to completion before the brand delete; its result is discarded.
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_INV_Management.deleteCloudProductBrand(activity, productBrand);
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
        // Argument order is web brand id, then brand id, which is the opposite of the category
        // task's order, so a change here must match the activity's signature.
        activity.afterCloudDelete(rtnObj, productBrand.getWebBrandID(), productBrand.getBrandID());
        UiHelper.hideLoading(activity, dialog);
    }
}

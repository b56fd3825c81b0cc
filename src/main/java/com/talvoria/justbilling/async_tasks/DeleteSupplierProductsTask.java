/*
 * Deletes a supplier to product link from the cloud on a worker thread, with a loading dialog
 * shown on SupplierProductMappingActivity. doInBackground runs uploadDataToCloud and then
 * deleteCloudSupplierProduct in sequence. onPostExecute passes the result, the web supplier id,
 * the supplier id and the product code to afterCloudDelete, then hides the dialog.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.supplier_product.SupplierProductMappingActivity;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteSupplierProductsTask extends AsyncTask<Void, Void, MethodReturn> {

    private final SupplierProductMappingActivity activity;
    /**
     * A row of the purchasing view type; the same object is passed to the delete call and read
     * again for the callback.
     */
    private final VU_INV_ProductPurchasing supplierProduct;
    private ProgressDialog dialog;

    public DeleteSupplierProductsTask(SupplierProductMappingActivity activity, VU_INV_ProductPurchasing supplierProduct) {
        this.activity = activity;
        this.supplierProduct = supplierProduct;

    }

    @Override
    protected MethodReturn doInBackground(Void... params) {
        // Completes before the link delete, and its return value is not kept.
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_PUR_Management.deleteCloudSupplierProduct(activity, supplierProduct);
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
        // The order is web supplier id, supplier id, product code, read after the delete call has
        // returned.
        activity.afterCloudDelete(rtnObj, supplierProduct.getWebSupplierID(), supplierProduct.getSupplierID(), supplierProduct.getProductCode());
        UiHelper.hideLoading(activity, dialog);
    }
}

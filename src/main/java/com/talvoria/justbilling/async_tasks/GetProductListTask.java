/*
 * Loads products (name and code) from the INV_Products table off the UI thread and rebinds a
 * parent-product spinner with them. The constructor picks the host activity and reads the cloud
 * flag. onPreExecute shows a loading dialog and locks orientation, and doInBackground fills list
 * through loadSpinnerData. onPostExecute turns list into spinner entries, restores the earlier
 * selection, releases the dialog and lock, then calls parentSpinnerBinded on the host. The list
 * field is the only hand-off between the background step and the UI step.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.masters.product.ProductMasterActivity;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.transaction.quick_add_product.QuickAddProductActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GetProductListTask extends AsyncTask<Void, Void, Void> {
    Activity activity;
    ProgressDialog _dialog;
    EffiaCustomSpinner spnParentProduct;
    /**
     * Stays null until loadSpinnerData runs; onPostExecute skips rebinding while it is null.
     */
    ArrayList<INV_Product> list;
    String filter, productCode;
    Boolean isQuickAdd;
    /**
     * Read once at construction, so the query shape is fixed for the life of this task.
     */
    boolean isCloud;

    public GetProductListTask(ProductMasterActivity productMasterActivity,
                              QuickAddProductActivity quickAddProductActivity,
                              String productCode, EffiaCustomSpinner spnParentProductCode,
                              String filter,
                              Boolean isQuickAdd) {
        this.isQuickAdd = isQuickAdd;
        // Boolean.TRUE.equals treats a null isQuickAdd as false. The quick-add activity is the
        // host only when the flag is true and that activity was given; otherwise the product
        // master activity is used.
        if (Boolean.TRUE.equals(isQuickAdd) && quickAddProductActivity != null) {
            activity = quickAddProductActivity;
        } else
            activity = productMasterActivity;
        this.productCode = productCode;
        this.spnParentProduct = spnParentProductCode;
        this.filter = filter;
        isCloud = JustBillingApplication.getJbContext().isCloud();
    }

    @Override
    protected Void doInBackground(Void... params) {
        loadSpinnerData(filter);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(activity, activity.getResources().getString(R.string.msg_getting_products_list), null);
        UiHelper.lockScreenOrientation(activity);

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The spinner is rebound only when one was given; the loading dialog, orientation lock
        // and activity callback are always handled.
        if (spnParentProduct != null) {

            // Read before bindSpinner replaces the entries, because rebinding would lose the
            // current selection.
            SpinnerData parentProductCode = (SpinnerData) spnParentProduct.getSelectedItem();
            if (list != null) {
                ArrayList<SpinnerData> spinnerList = forLoopBlock(list);
                spnParentProduct.bindSpinner(activity, spnParentProduct, spinnerList, false);

                // Restores by value, so the same product code is reselected even if its position
                // moved in the new list.
                if (parentProductCode != null && parentProductCode.getValue() != null)
                    EffiaSpinner.setSpinnerValue(activity, spnParentProduct, parentProductCode.getValue());
            }
        }
        UiHelper.hideLoading(activity, _dialog);
        UiHelper.unlockScreenOrientation(activity);
        // Both activity types expose parentSpinnerBinded; which one is called follows the
        // activity chosen in the constructor.
        if (activity instanceof QuickAddProductActivity) {
            ((QuickAddProductActivity) activity).parentSpinnerBinded();
        } else {
            ((ProductMasterActivity) activity).parentSpinnerBinded();
        }
    }

    /**
     * Builds spinner entries by reading the Product and ProductCode fields through reflection. A
     * product with Product "Soap" and ProductCode "S01" becomes display "Soap", value "S01"; one
     * with a null code is left out. Any exception, such as toString on a null Product value, is
     * logged, and only that item is skipped.
     */
    private ArrayList<SpinnerData> forLoopBlock(ArrayList<INV_Product> ls) {
        ArrayList<SpinnerData> spinnerList = new ArrayList<>();
        for (INV_Product product : ls) {
            try {
                Field pName = product.getClass().getDeclaredField("Product");
                Field pCode = product.getClass().getDeclaredField("ProductCode");

                pName.setAccessible(true);
                pCode.setAccessible(true);
                SpinnerData data = new SpinnerData();
                data.setDisplay(pName.get(product).toString());
                if (pCode.get(product) != null) {
                    data.setValue(pCode.get(product).toString());
                    spinnerList.add(data);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }
        return spinnerList;

    }

    private void loadSpinnerData(String filter) {
        list = null;
        // Cloud mode always limits rows to MyBranchProduct = 'Y' and appends the filter with AND,
        // so filter "Active='Y'" gives "MyBranchProduct = 'Y' AND Active='Y'". Otherwise the
        // filter is used alone, or an empty condition when it is null or empty. Both queries ask
        // only for Product and ProductCode, sorted by Product ascending.
        if (isCloud)
            list = DBOperations.getData(activity, "INV_Products", "Product, ProductCode", (ValidationHelper.isNullOrEmpty(filter)) ? "MyBranchProduct = 'Y'" : "MyBranchProduct = 'Y' AND " + filter, "Product ASC ", null, INV_Product.class, null);
        else
            list = DBOperations.getData(activity, "INV_Products", "Product, ProductCode", (ValidationHelper.isNullOrEmpty(filter)) ? "" : filter, "Product ASC ", null, INV_Product.class, null);
    }
}

/*
 * Fetches active VU_INV_Product rows for a price-list screen off the UI thread and hands them to
 * ProductPriceListItemActivity.postData. onPreExecute shows a dialog and records the current
 * orientation before locking it. onPostExecute dismisses the dialog, restores the recorded
 * orientation and delivers the result. The activity is held weakly, so the post steps check it
 * before use.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.masters.price_catalog.ProductPriceListItemActivity;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.util.UiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GetProductPriceListTask extends AsyncTask<Void, Void, ArrayList<VU_INV_Product>> {

    final WeakReference<Activity> activity;
    final Intent intent;
    ProgressDialog _dialog;
    int previousOrientation;
    final String searchData;
    final String productCode;

    public GetProductPriceListTask(Activity activity,
                                   Intent intent,
                                   String searchData,
                                   String productCode) {
        this.activity = new WeakReference<>(activity);
        this.intent = intent;
        this.searchData = searchData;
        this.productCode = productCode;
    }

    @Override
    protected ArrayList<VU_INV_Product> doInBackground(Void... params) {
        return loadSpinnerData(intent);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(activity.get(), activity.get().getResources().getString(R.string.msg_getting_products), null);
        // Saved so onPostExecute can put back exactly this setting rather than a default.
        previousOrientation = activity.get().getRequestedOrientation();
        UiHelper.lockScreenOrientation(activity.get());
    }

    @Override
    protected void onPostExecute(ArrayList<VU_INV_Product> result) {
        super.onPostExecute(result);
        _dialog.dismiss();
        Activity current = activity.get();
        if (current != null) {
            current.setRequestedOrientation(previousOrientation);
        }
        // instanceof is false for a cleared reference, so postData is skipped when the activity is
        // gone.
        if (activity.get() instanceof ProductPriceListItemActivity) {
            ((ProductPriceListItemActivity) activity.get()).postData(result);
        }
    }

    /**
     * An empty or null search adds no clause. Otherwise the text is matched anywhere in Product,
     * ProductCode or Category: "O'Ne" becomes " AND (Product LIKE '%O''Ne%' OR ProductCode LIKE
     * '%O''Ne%' OR Category LIKE '%O''Ne%')".
     */
    private String getSearchFilter() {
        if (TextUtils.isEmpty(searchData)) {
            return "";
        }
        // Quotes are doubled so the search text stays inside the SQL literal
        String escaped = searchData.replace("'", "''");
        return " AND (" +
                "Product LIKE '%" + escaped +
                "%' OR ProductCode LIKE '%" + escaped +
                "%' OR Category LIKE '%" + escaped +
                "%')";
    }

    private ArrayList<VU_INV_Product> loadSpinnerData(Intent intent) {
        // The PRODUCT_CODE extra only selects this branch. The code compared is the productCode
        // constructor argument, and String.valueOf turns a null one into the text null. Cloud mode
        // also admits products marked ApplicableForAllBranch. Every branch requires Active='Y' and
        // appends the search clause.
        if (intent != null && intent.hasExtra("PRODUCT_CODE")) {
            return BL_INV_Management.getVUProductsDisplay("Active='Y'" +
                    " AND  MyBranchProduct = 'Y'" + " AND [ProductCode] = '" +
                    String.valueOf(productCode).replace("'", "''") + "'" + getSearchFilter(), null);
        } else
            if (JustBillingApplication.getJbContext().isCloud())
                return BL_INV_Management.getVUProductsDisplay("Active='Y'" + " AND (MyBranchProduct = 'Y' OR ApplicableForAllBranch = 'Y')" + getSearchFilter(), null);
            else
                return BL_INV_Management.getVUProductsDisplay("Active='Y'" + " AND MyBranchProduct = 'Y'" + getSearchFilter(), null);

    }
}

/*
 * Searches product brands by name off the main thread and passes the rows to
 * ProductBrandMasterActivity.postData, with a loading dialog and an orientation lock around the
 * query.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.masters.brand.ProductBrandMasterActivity;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.util.UiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GetProductBrandListTask extends AsyncTask<Void, Void, ArrayList<VU_INV_ProductBrand>> {
    ProgressDialog _dialog;
    /**
     * A weak reference does not keep a finished activity alive; once the activity is collected,
     * get() returns null.
     */
    final WeakReference<Activity> activity;
    final String searchData;

    public GetProductBrandListTask(Activity activity, String searchData) {
        this.activity = new WeakReference<>(activity);
        this.searchData = searchData;
    }

    @Override
    protected ArrayList<VU_INV_ProductBrand> doInBackground(Void... voids) {
        // quotes are doubled so the search text stays inside the SQL literal
        return BL_INV_Management.getVUProductBrands(TextUtils.isEmpty(searchData) ? "" : "(Brand LIKE '%" + searchData.replace("'", "''") + "%')", null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // get() is used without a null check here, so the task has to be started while the
        // activity is alive.
        _dialog = UiHelper.showLoading(activity.get(), activity.get().getResources().getString(R.string.msg_getting_product_brands), null);
        UiHelper.lockScreenOrientation(activity.get());

    }

    @Override
    protected void onPostExecute(ArrayList<VU_INV_ProductBrand> s) {
        super.onPostExecute(s);
        _dialog.dismiss();
        UiHelper.unlockScreenOrientation(activity.get());
        // If the activity has been collected, instanceof on null is false and the rows are
        // dropped; the dialog has already been dismissed either way.
        if (activity.get() instanceof ProductBrandMasterActivity) {
            ((ProductBrandMasterActivity) activity.get()).postData(s);
        }
    }
}

/*
 * Loads VU_INV_Product master rows matching searchData off the UI thread and passes them to
 * ProductMasterActivity.postData. The orientation read before locking is restored afterwards. The
 * weakly held activity is checked before both post steps.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.masters.product.ProductMasterActivity;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.util.UiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GetVUProductsListTask extends AsyncTask<Void, Void, ArrayList<VU_INV_Product>> {

    final WeakReference<Activity> activity;
    ProgressDialog _dialog;
    final String searchData;
    int previousOrientation;

    public GetVUProductsListTask(Activity activity, String searchData) {
        this.activity = new WeakReference<>(activity);
        this.searchData = searchData;
    }

    @Override
    protected ArrayList<VU_INV_Product> doInBackground(Void... params) {
        // Filtering is left entirely to getVUProductsMasterData, which receives searchData as
        // given.
        return BL_INV_Management.getVUProductsMasterData(searchData);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(activity.get(), activity.get().getResources().getString(R.string.msg_getting_products), null);
        // Read before lockScreenOrientation changes it, so onPostExecute can restore the caller's
        // own setting.
        previousOrientation = activity.get().getRequestedOrientation();
        UiHelper.lockScreenOrientation(activity.get());
    }

    @Override
    protected void onPostExecute(ArrayList<VU_INV_Product> data) {
        super.onPostExecute(data);
        _dialog.dismiss();
        if (activity.get() != null) {
            activity.get().setRequestedOrientation(previousOrientation);
        }
        // A cleared reference or another activity type fails instanceof, so the data is dropped.
        if (activity.get() instanceof ProductMasterActivity) {
            ((ProductMasterActivity) activity.get()).postData(data);
        }
    }
}

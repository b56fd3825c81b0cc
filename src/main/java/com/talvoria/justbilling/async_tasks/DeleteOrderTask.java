/*
 * Deletes a sales order from the cloud on a worker thread, with a loading dialog while it runs.
 * doInBackground first calls BL_APP_Management.uploadDataToCloud and waits for it to finish. It
 * then calls BL_SAL_Management.deleteCloudOrder, whose MethodReturn reaches
 * OrderActivity.afterOrderDeleted along with the remarks.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.util.UiHelper;

import java.math.BigDecimal;
import java.util.Date;

public class DeleteOrderTask extends AsyncTask<Void, Void, MethodReturn> {

    private final OrderActivity _activity;
    private ProgressDialog _dialog;
    private final int _salesOrderNo;
    private final Date _orderDate;
    private final BigDecimal _netReceivable;
    private final String _remarks;

    public DeleteOrderTask(OrderActivity activity, int salesOrderNo, Date orderDate, BigDecimal netReceivable, String remarks){
        _activity = activity;
        _salesOrderNo = salesOrderNo;
        _orderDate = orderDate;
        _netReceivable = netReceivable;
        _remarks = remarks;
    }
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // Finishes before the delete starts, since both run one after the other on the same worker
        // thread. Its return value is ignored; the activity fills both of the first two arguments
        // and the third is null.
        BL_APP_Management.uploadDataToCloud(_activity, _activity, null);
        // Only this call's result reaches onPostExecute, so a problem during the upload is not
        // reported through rtnObj.
        return BL_SAL_Management.deleteCloudOrder(_activity, _salesOrderNo, _orderDate, _netReceivable, _remarks);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(MethodReturn rtnObj) {
        super.onPostExecute(rtnObj);
        // The remarks given to the constructor are handed back so the activity has them when
        // handling the result.
        _activity.afterOrderDeleted(rtnObj, _remarks);
        UiHelper.hideLoading(_activity, _dialog);
    }
}

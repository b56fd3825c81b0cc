/*
 * Loads the customer order queue in the background and gives it to the order queue screen.
 * onPreExecute shows an untitled loading dialog and locks the orientation. doInBackground fetches
 * the list and turns any exception into a logged null. onPostExecute swaps null for an empty list
 * before calling the activity, then hides the dialog and unlocks the orientation.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.VU_SR_CustomerOrderQueue;
import com.talvoria.justbilling.transaction.customer_order_queue.OrderQueueActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class DisplayOrderQueueTask extends AsyncTask<Void, Void, ArrayList<VU_SR_CustomerOrderQueue>> {

    private ProgressDialog _loadingDialog;
    private final OrderQueueActivity _context;

    public DisplayOrderQueueTask(OrderQueueActivity context) {
        _context = context;
    }

    /**
     * Any exception from getCustomerOrderQueue is logged and becomes a null result instead of
     * being thrown on the worker thread.
     */
    @Override
    protected ArrayList<VU_SR_CustomerOrderQueue> doInBackground(Void... params) {
        try {
            return BL_SAL_Management.getCustomerOrderQueue(_context);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _loadingDialog = UiHelper.showLoading(_context, null, null);
        UiHelper.lockScreenOrientation(_context);
    }

    @Override
    protected void onPostExecute(ArrayList<VU_SR_CustomerOrderQueue> customerOrderQueue) {
        super.onPostExecute(customerOrderQueue);
        // A null here comes from the catch above or from the fetch itself. Replacing it means the
        // activity always receives a list, possibly empty.
        if(customerOrderQueue == null) {
            customerOrderQueue = new ArrayList<>();
        }
        _context.onPostExecute(customerOrderQueue);
        UiHelper.hideLoading(_context, _loadingDialog);
        // Unlocking after the callback keeps the screen orientation fixed while the activity
        // processes the list.
        UiHelper.unlockScreenOrientation(_context);
    }
}

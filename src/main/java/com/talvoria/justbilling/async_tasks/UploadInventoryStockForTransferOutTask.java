/*
 * Marks the app-wide instant-sync state as active and then uploads invoice inventory stock for
 * stock transfers on a background thread, using the application context. onPostExecute changes
 * nothing here.
 */
package com.talvoria.justbilling.async_tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;

public class UploadInventoryStockForTransferOutTask extends AsyncTask {

    @Override
    protected void onPreExecute() {
        JustBillingApplication.getJbContext().setInstantSyncState(true);
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] param)
    {
        Context context = JustBillingApplication.instance().getApplicationContext();

        BL_INV_Management.uploadInvoiceInventoryStockForStockTransfer(context);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}

/*
 * Uploads pending customers, customer documents, sales orders, sales invoices and sales invoice
 * documents in that order on a background thread, using the application context. The app-wide
 * instant-sync state is set to true before the work starts and back to false in onPostExecute, so
 * other code can tell whether an upload is running. There is no dialog or result value.
 */
package com.talvoria.justbilling.async_tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;

public class UploadInstantTask extends AsyncTask {

    @Override
    protected void onPreExecute() {
        // The flag is set on the UI thread before doInBackground starts, so it is already true
        // while the uploads run.
        JustBillingApplication.getJbContext().setInstantSyncState(true);
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] param)
    {
        Context context = JustBillingApplication.instance().getApplicationContext();

        BL_CRM_Management.uploadCustomer(context, null);
        BL_CRM_Management.uploadCustomerDocument(context);
        BL_SAL_Management.uploadOrder(context);
        BL_SAL_Management.uploadInvoice(context);
        // Sales invoice documents are uploaded last, after the invoices, and are read from the
        // SAL_SalesInvoices table.
        BL_APP_Management.uploadTransactionDocument(context, Enumerators.TransactionType.SALES_INVOICE,"SAL_SalesInvoices");
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        JustBillingApplication.getJbContext().setInstantSyncState(false);
        super.onPostExecute(result);
    }
}

/*
 * Pays a customer's invoice through the cloud on a background thread while a loading dialog is
 * shown and orientation is locked. The result is then returned to the payment screen.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.UiHelper;

public class CustomerPaymentTask extends AsyncTask<Void, Void, MethodReturn> {

    private final PaymentActivity _activity;
    private final int customerID;
    private final Payment payment;

    private ProgressDialog _dialog;

    public CustomerPaymentTask(PaymentActivity activity, int customerID, Payment payment) {
        this._activity = activity;
        this.customerID = customerID;
        this.payment = payment;
    }

    @Override
    protected MethodReturn doInBackground(Void... arg) {
        // The activity serves as the context for this call made off the UI thread; whatever
        // MethodReturn comes back is passed unchanged to afterPaymentPaid.
        return BL_FRM_Management.payInvoiceForCustomerForCloud(this._activity, customerID, payment);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this._dialog = UiHelper.showLoading(this._activity, this._activity.getResources().getString(R.string.connecting_backoffice), null);
        UiHelper.lockScreenOrientation(this._activity);
    }

    @Override
    protected void onPostExecute(MethodReturn result) {
        super.onPostExecute(result);

        // The false flag separates this call from DataSyncTask, which calls afterPaymentPaid with
        // a null result and true once a sync ends.
        this._activity.afterPaymentPaid(result, false);

        UiHelper.hideLoading(this._activity, this._dialog);
    }
}

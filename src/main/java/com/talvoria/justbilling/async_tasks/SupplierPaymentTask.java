/*
 * Pays a supplier's invoices through the cloud payment call in BL_PUR_Management on a background
 * thread, using the given supplier ID and Payment. A loading dialog is shown and orientation
 * locked first. The resulting MethodReturn is then passed to
 * PaymentActivity.afterSupplierPaymentPaid with false as its second argument, and the dialog is
 * hidden after that callback.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.UiHelper;

public class SupplierPaymentTask extends AsyncTask<Void, Void, MethodReturn> {

    private final Payment payment;
    private final PaymentActivity _activity;
    private final int supplierID;
    private ProgressDialog _dialog;

    public SupplierPaymentTask(PaymentActivity __activity, int supplierID, Payment payment) {
        this._activity = __activity;
        this.supplierID = supplierID;
        this.payment = payment;
    }

    @Override
    protected MethodReturn doInBackground(Void... params) {
        return BL_PUR_Management.payInvoiceForSupplierForCloud(_activity, supplierID, payment);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.connecting_backoffice2), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(MethodReturn rtrn) {
        super.onPostExecute(rtrn);
        _activity.afterSupplierPaymentPaid(rtrn, false);
        UiHelper.hideLoading(_activity, _dialog);
    }

}

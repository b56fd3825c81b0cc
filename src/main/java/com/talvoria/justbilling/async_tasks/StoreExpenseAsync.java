/*
 * Stores an operating expense and its image file path from a Payment on a background thread. If
 * the store succeeds, it then runs the payment's expense follow-up processing. The resulting key,
 * or null, goes to PaymentActivity.showExpensePreview. The loading dialog and orientation lock are
 * used only when an activity was given.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

public class StoreExpenseAsync extends AsyncTask<String, String, String>
{
    private final Payment payment;
    private final Context context;
    private final Activity activity;
    private ProgressDialog _loadingDialog;

    public StoreExpenseAsync(Payment payment, Context context, Activity activity) {
        this.payment = payment;
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null)
        {
            _loadingDialog = UiHelper.showLoading(activity, context.getString(R.string.default_loading_message), context.getString(R.string.loading));
            UiHelper.lockScreenOrientation(activity);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        String rtrn = null;
        MethodReturn methodReturn = null;
        try {
            // Exceptions are logged and leave methodReturn null, which makes the task return null.
            methodReturn = BL_FRM_Management.storeOperatingExpenses(context, payment.getAcc_operatingExpense(), payment.getExpenseImageFilePath(), null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        // The key counts only when the store reports success and the key's text form is not empty.
        // Only then is the expense processed and its key returned.
        if (methodReturn != null && methodReturn.getIsSuccess() && !ValidationHelper.isNullOrEmpty(String.valueOf(methodReturn.getPrimaryKey()))) {
            rtrn = String.valueOf(methodReturn.getPrimaryKey());
            payment.processOperatingExpenses(context, payment);
        }
        return rtrn;
    }

    @Override
    protected void onPostExecute(String invoiceID) {
        super.onPostExecute(invoiceID);
        // With a null activity there is no dialog to hide and no preview to show, so nothing
        // happens.
        if (activity != null)
        {
            // The preview is called even when invoiceID is null, so PaymentActivity receives
            // failed stores as well.
            if (activity instanceof PaymentActivity){
                ((PaymentActivity)activity).showExpensePreview(invoiceID);
            }

            UiHelper.hideLoading(activity, _loadingDialog);
            UiHelper.unlockScreenOrientation(activity);
        }


    }
}

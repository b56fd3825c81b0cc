/*
 * Deletes a quotation from the cloud on a worker thread, with a loading dialog shown on
 * QuotationActivity. doInBackground runs uploadDataToCloud and then deleteCloudQuotation with the
 * number, date, net receivable and remarks. onPostExecute passes the resulting MethodReturn and
 * the remarks to afterQuotationDeleted and then hides the dialog.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.util.UiHelper;

import java.math.BigDecimal;
import java.util.Date;

public class DeleteQuotationTask extends AsyncTask<Void, Void, MethodReturn> {

    private final QuotationActivity _activity;
    private ProgressDialog _dialog;
    /**
     * Sent to deleteCloudQuotation, but not returned to the activity, which gets only the result
     * and remarks.
     */
    private final int _quotationNo;
    private final Date _quotationDate;
    private final BigDecimal _netReceivable;
    private final String _remarks;

    public DeleteQuotationTask(QuotationActivity activity, int quotationNo, Date quotationDate, BigDecimal netReceivable, String remarks){
        _activity = activity;
        _quotationNo = quotationNo;
        _quotationDate = quotationDate;
        _netReceivable = netReceivable;
        _remarks = remarks;
    }
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // Must finish before the quotation delete, since both share one worker thread; its outcome
        // is ignored.
        BL_APP_Management.uploadDataToCloud(_activity, _activity, null);
        return BL_SAL_Management.deleteCloudQuotation(_activity, _quotationNo, _quotationDate, _netReceivable, _remarks);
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
        // The callback runs while the dialog is still showing; hideLoading comes after it.
        _activity.afterQuotationDeleted(rtnObj, _remarks);
        UiHelper.hideLoading(_activity, _dialog);
    }
}

/*
 * Loads branch sales for a date range in two kinds of runs driven by BranchSalesActivity. A run
 * with isFirstTime set fetches only the total row count, which is passed to setTotalRowCount.
 * Later runs fetch one page of rows at the given offset and limit for bindSalesData. A loading
 * dialog and an orientation lock are put up before each run.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.CRM_BranchSalesReport;
import com.talvoria.justbilling.reports.rpt_branch_sales_report.BranchSalesActivity;
import com.talvoria.justbilling.service_layer.modules.SALService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;
import java.util.Date;

public class GetBranchSalesReportTask extends AsyncTask<Void, Void, ArrayList<CRM_BranchSalesReport>> {
    private final BranchSalesActivity _activity;

    private final boolean _isFirstTime;
    private final Date _fromDate, _toDate;
    /**
     * Passed unchanged to both the count call and the page call.
     */
    private final int _limit, _offset;
    private ProgressDialog _dialog;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes values set in the
     * background visible to onPostExecute.
     */
    private int totalRowCount = 0;

    public GetBranchSalesReportTask(BranchSalesActivity activity, boolean isFirstTime, int offset, int limit, Date fromDate, Date toDate) {
        _activity = activity;
        _offset = offset;
        _limit = limit;
        _fromDate = fromDate;
        _toDate = toDate;
        _isFirstTime = isFirstTime;
    }

    @Override
    protected ArrayList<CRM_BranchSalesReport> doInBackground(Void... params) {
        try {
            // the first run only fetches the total row count, used to build the pages
            if (_isFirstTime) {
                totalRowCount = SALService.GetBranchSalesCount(_activity, true, _fromDate, _toDate, _offset, _limit);
            } else {
                return SALService.GetBranchSales(_activity, false, _fromDate, _toDate, _offset, _limit);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        // A count run always returns null, and so does any run that throws, so bindSalesData can
        // be given null.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.msg_get_branch_sales_report), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(ArrayList<CRM_BranchSalesReport> s) {
        super.onPostExecute(s);
        UiHelper.hideLoading(_activity, _dialog);
        if (_isFirstTime) {
            // A count of zero, or a count call that failed and left zero, falls through to
            // bindSalesData with the null result.
            if (totalRowCount > 0) {
                _activity.setTotalRowCount(totalRowCount);
            } else {
                _activity.bindSalesData(s);
            }
        } else {
            _activity.bindSalesData(s);
        }
    }
}

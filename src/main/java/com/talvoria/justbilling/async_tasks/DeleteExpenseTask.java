/*
 * Deletes an expense in the cloud by its web number, with remarks, via BL_FRM_Management on a
 * worker thread. The list position is not sent to the cloud; it is only passed back, so
 * ExpensesActivity can find the row once the call ends. As with the other tasks, a loading dialog
 * is shown before the call and closed after the callback.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.transaction.expenses.ExpensesActivity;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteExpenseTask extends AsyncTask<Void, Void, MethodReturn> {
    private final ExpensesActivity _activity;
    private final int _expenseWebNo;
    /**
     * Used only in onPostExecute, where it is echoed back to the activity.
     */
    private final int _position;
    private final String _remarks;

    private ProgressDialog _dialog;


    public DeleteExpenseTask(ExpensesActivity activity, int expenseWebNo, int position, String remarks) {
        _activity = activity;
        _expenseWebNo = expenseWebNo;
        _position = position;
        _remarks = remarks;
    }

    @Override
    protected MethodReturn doInBackground(Void... unit) {
        // Only the web number and remarks leave the device; no expense object is needed.
        return BL_FRM_Management.deleteCloudExpense(_activity, _expenseWebNo, _remarks);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(MethodReturn methodReturn) {
        super.onPostExecute(methodReturn);
        // The message is read from the result here and passed separately, alongside the result
        // itself and the row position.
        _activity.afterExpenseDeleted(methodReturn, _position, methodReturn.getMessage());
        UiHelper.hideLoading(_activity, _dialog);
    }
}

/*
 * Runs a customer due settlement against an advance received through the service layer on a
 * background thread. A loading dialog is shown and orientation is locked meanwhile, and the result
 * is then handed to the advance received screen.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.advance_received.AdvanceReceivedMasterActivity;
import com.talvoria.justbilling.service_layer.modules.FRMService;
import com.talvoria.justbilling.util.UiHelper;

import java.math.BigDecimal;

public class CustomerDueSettlementPaymentTask extends AsyncTask<Void,Void,MethodReturn> {

    private final int supId;
    BigDecimal balanceAmount;
    private final int advancePaidID;
    private final AdvanceReceivedMasterActivity _activity;

    private ProgressDialog _dialog;

    public CustomerDueSettlementPaymentTask(AdvanceReceivedMasterActivity activity, BigDecimal balanceAmount, int supId, int advancePaidID){
        this._activity = activity;
        this.supId = supId;
        this.balanceAmount = balanceAmount;
        this.advancePaidID = advancePaidID;
    }

    @Override
    protected MethodReturn doInBackground(Void... arg) {
        // The activity serves as the context for this service call made off the UI thread; the
        // returned MethodReturn, success or failure, goes unchanged to afterDueSettlement.
        return FRMService.CustomerDueSettlementByAdvanceReceived(this._activity,balanceAmount,supId,advancePaidID);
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

        // The screen handles the result first, and the loading dialog is hidden only after that
        // callback returns.
        this._activity.afterDueSettlement(result, false);

        UiHelper.hideLoading(this._activity, this._dialog);
    }
}

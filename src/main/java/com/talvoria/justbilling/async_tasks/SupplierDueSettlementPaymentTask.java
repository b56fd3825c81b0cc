/*
 * Settles a supplier's dues against an advance-paid record through FRMService on a background
 * thread. The balance amount, supplier ID and advance-paid ID come from the constructor. A loading
 * dialog is shown and orientation locked before the call. The MethodReturn, which may report
 * failure, is then passed to AdvancePaidMasterActivity.afterDueSettled.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.advance_paid.AdvancePaidMasterActivity;
import com.talvoria.justbilling.service_layer.modules.FRMService;
import com.talvoria.justbilling.util.UiHelper;

import java.math.BigDecimal;

public class SupplierDueSettlementPaymentTask extends AsyncTask<Void, Void, MethodReturn> {
    private final AdvancePaidMasterActivity _activity;
    private final int supId;
    BigDecimal balanceAmount;
    private ProgressDialog _dialog;
    private final int advancePaidID;

    public SupplierDueSettlementPaymentTask(AdvancePaidMasterActivity __activity, BigDecimal balanceAmount, int supId, int advancePaidID) {
        this._activity = __activity;
        this.supId = supId;
        this.advancePaidID = advancePaidID;
        this.balanceAmount = balanceAmount;

    }

    @Override
    protected MethodReturn doInBackground(Void... params) {
        return FRMService.SupplierDueSettlementByAdvancePaid(_activity, balanceAmount, supId, advancePaidID);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.connecting_backoffice), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(MethodReturn rtrn) {
        super.onPostExecute(rtrn);
        // The activity callback runs before the dialog is hidden and gets false as its second
        // argument.
        _activity.afterDueSettled(rtrn, false);
        UiHelper.hideLoading(_activity, _dialog);
    }

}

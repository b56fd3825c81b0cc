/*
 * Deletes either a tax rate or a tax group from the cloud, depending on which screen started the
 * task. Each constructor accepts one screen type and stores one record, leaving the other record
 * field null. The runtime type of the activity then decides which cloud delete runs and which
 * callback receives the result. Both paths share the loading dialog, the orientation lock and the
 * prior upload.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.tax_group.TaxGroupAndRulesActivity;
import com.talvoria.justbilling.masters.tax_rate.TaxMasterActivity;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteTaxTask extends AsyncTask<Void, Void, MethodReturn> {

    private ProgressDialog dialog;
    /**
     * Set only by the tax-rate constructor; it stays null when the task is built from the tax
     * group screen.
     */
    private COM_TaxRateMaster taxRate;
    /**
     * Set only by the tax-group constructor; it stays null when the task is built from the tax
     * master screen.
     */
    private COM_TaxGroup taxGroup;
    /**
     * Typed broadly so either screen fits, and the concrete type selects the branch in both
     * doInBackground and onPostExecute.
     */
    private final AppCompatActivity activity;

    public DeleteTaxTask(TaxMasterActivity activity, COM_TaxRateMaster taxRate){
        this.activity = activity;
        this.taxRate = taxRate;
    }

    public DeleteTaxTask(TaxGroupAndRulesActivity activity, COM_TaxGroup taxGroup){
        this.activity = activity;
        this.taxGroup = taxGroup;
    }

    /**
     * Uploads local data first and ignores the upload's result. Any activity other than
     * TaxMasterActivity takes the tax-group path. Given the two constructors, that path means the
     * task came from TaxGroupAndRulesActivity, where taxGroup is set.
     */
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // sync data first
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        if(activity instanceof TaxMasterActivity) {
            return BL_SAL_Management.deleteCloudTax(activity, taxRate);
        }else{
            return BL_SAL_Management.deleteCloudTaxGroup(activity, taxGroup);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = UiHelper.showLoading(activity, activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(activity);
    }

    @Override
    protected void onPostExecute(MethodReturn result) {
        super.onPostExecute(result);
        // The tax-rate callback also receives the web tax ID in addition to the local tax ID.
        if(activity instanceof TaxMasterActivity) {
            ((TaxMasterActivity)activity).afterCloudDelete(result, taxRate.getTaxID(), taxRate.getWebTaxID());
        }
        // A separate check rather than an else, so each callback runs only for its own screen
        // type.
        if(activity instanceof TaxGroupAndRulesActivity) {
            ((TaxGroupAndRulesActivity)activity).afterCloudDelete(result, taxGroup.getTaxGroupID());
        }
        UiHelper.hideLoading(activity, dialog);
    }

}

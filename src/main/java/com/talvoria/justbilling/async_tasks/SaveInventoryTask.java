/*
 * Saves a batch of inventory lines on a worker thread, either as stock allocations between two bin
 * locations or as inventory adjustments of one adjustment type. The constructor turns the bin
 * location arguments into local BinLocationIDs with a database query before the task starts. For
 * adjustments, the stock summary voucher numbers returned are collected and, after the dialog is
 * hidden, passed to afterInventorySave when the activity is a BillingActivity; other activities
 * receive nothing.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.InventoryAdjustment;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class SaveInventoryTask extends AsyncTask<Void, Void, ArrayList<String>> {
    private final boolean isStockAllocation;

    private ProgressDialog dialog;

    private final Activity activity;
    private final ArrayList<InventoryAdjustment> products;

    private final String fromBinLocationID;
    private final String toBinLocationID;
    private final int adjustmentTypeID;

    public SaveInventoryTask(Activity activity, ArrayList<InventoryAdjustment> products, boolean isStockAllocation, int adjustmentTypeID, String fromBinLocation, String toBinLocation) {
        this.activity = activity;
        this.products = products;
        this.adjustmentTypeID = adjustmentTypeID;
        // Resolved in the constructor, so the lookups run on whichever thread creates the task
        // rather than in doInBackground.
        this.fromBinLocationID = getBinLocID(activity, fromBinLocation);
        this.toBinLocationID = getBinLocID(activity,toBinLocation);
        this.isStockAllocation = isStockAllocation;
    }

    // Resolves a web or local bin location id to the local BinLocationID
    private String getBinLocID(Activity _activity, String fromBinLocation){
        String binLocationID=null;
        if(fromBinLocation!=null){
            String escapedBinLocation = fromBinLocation.replace("'", "''");
            binLocationID=DBOperations.getExecuteScalar(_activity,"SELECT BinLocationID FROM INV_BinLocations WHERE WebBinLocationID=" + "'"+escapedBinLocation+"' OR BinLocationID="+"'"+escapedBinLocation+"'", null);
        }
        return binLocationID;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {

        // Stays empty in allocation mode, because saveStockAllocations returns no voucher number.
        ArrayList<String> stockSummaryVoucherList = new ArrayList<>();
        try {
            if(activity != null) {
                for (InventoryAdjustment adjustmentInfo : products) {
                    if (isStockAllocation) {
                        BL_INV_Management.saveStockAllocations(activity, adjustmentInfo, fromBinLocationID, toBinLocationID,null);
                    } else {

                        // Adjustments use only the from-bin; the to-bin is used only for
                        // allocations.
                        String stockSummaryVoucherNo = BL_INV_Management.saveInventory(activity, adjustmentInfo, adjustmentTypeID, fromBinLocationID, null, null);
                        // Lines that return a null or empty voucher number are saved but left out
                        // of the list.
                        if(!TextUtils.isEmpty(stockSummaryVoucherNo)) {
                            stockSummaryVoucherList.add(stockSummaryVoucherNo);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // An exception stops the loop, so lines after the failing one are not saved, and the
            // voucher numbers collected up to that point are still returned.
            LogHelper.writeLog(e, null);
        }
        return stockSummaryVoucherList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(activity != null) {
            dialog = UiHelper.showLoading(activity, activity.getString(R.string.msg_saving_inventory), null);
            UiHelper.lockScreenOrientation(activity);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> stockSummaryVoucherList) {
        super.onPostExecute(stockSummaryVoucherList);

        if(activity != null) {
            UiHelper.hideLoading(activity, dialog);
            if( activity instanceof BillingActivity){
                ((BillingActivity) activity).afterInventorySave(stockSummaryVoucherList);
            }
        }
    }
}

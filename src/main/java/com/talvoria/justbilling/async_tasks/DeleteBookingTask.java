/*
 * Deletes a booking master record in the cloud through BL_CRM_Management. It first pushes data
 * with uploadDataToCloud, and both calls run off the UI thread. BookingMasterActivity then
 * receives the result and the booking master ID, while the loading dialog from onPreExecute is
 * still visible.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.masters.booking.BookingMasterActivity;
import com.talvoria.justbilling.orm.CRM_BookingMaster;
import com.talvoria.justbilling.util.UiHelper;

public class DeleteBookingTask extends AsyncTask<Void, Void, MethodReturn> {
    private final BookingMasterActivity activity;
    private final CRM_BookingMaster bookingMaster;

    private ProgressDialog dialog;


    public DeleteBookingTask (BookingMasterActivity activity, CRM_BookingMaster crm_bookingMaster) {
        this.activity = activity;
        this.bookingMaster = crm_bookingMaster;
    }

    /**
     * This appears before doInBackground in the source, but AsyncTask decides the run order: this
     * callback always runs first, on the UI thread.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = UiHelper.showLoading(activity, activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(activity);
    }

    @Override
    protected MethodReturn doInBackground(Void... voids) {
        // No dialog is passed to the upload. The delete that follows starts only after this call
        // returns.
        BL_APP_Management.uploadDataToCloud(activity, activity, null);
        return BL_CRM_Management.deleteCloudBookingMaster(activity, bookingMaster);
    }

    @Override
    protected void onPostExecute(MethodReturn methodReturn) {
        super.onPostExecute(methodReturn);
        // The activity is told the outcome before the dialog is hidden.
        activity.afterCloudDelete(methodReturn, bookingMaster.getBookingMasterID());
        UiHelper.hideLoading(activity, dialog);
    }
}

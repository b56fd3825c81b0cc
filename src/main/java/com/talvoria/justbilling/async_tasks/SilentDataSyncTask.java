/*
 * Downloads data in the background when the device is online, the server answers and the
 * subscription is complete. Depending on the stored update time, it also refreshes the remaining
 * subscription days from the server. Shared flags in the application context mark the sync as
 * running, and a finally block clears them whatever the outcome. Afterwards, on the UI thread, it
 * starts BackgroundService if that is not already running and records the current process ID.
 */
package com.talvoria.justbilling.async_tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.services.BackgroundService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.ServiceHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.Date;

class SilentDataSyncTask extends AsyncTask<Void, Void, Void> {
    private final Context _context;
    /**
     * Passed unchanged to silentDataDownload, together with isFromSubscription.
     */
    private final boolean _isFromRenew;
    private final boolean isFromSubscription;

    SilentDataSyncTask(Context context, boolean isFromRenew, boolean isFromSubscription) {
        super();
        _context = context;
        _isFromRenew = isFromRenew;
        this.isFromSubscription = isFromSubscription;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Without a connection or a reachable server nothing is downloaded, but the finally
            // block still clears the flags.
            if (NetworkHelper.isConnectedToInternet(_context)
                    && BL_APP_Management.checkIfServerAccessible(_context)) {

                if (JustBillingApplication.getJbContext().isSubscriptionComplete()) {
                    try {
                        // Marks the sync as running while it downloads. Exceptions inside are
                        // logged and swallowed, so the finally block still runs.
                        JustBillingApplication.getJbContext().setServiceRunning(true);

                        Date previousTime = JustBillingApplication.getJbContext().getSubscriptionDaysUpdatedTime();
                        // Refresh the remaining subscription days at most once a day
                        if (previousTime != null && !ValueFormatter.isDayDifference(previousTime, 1)) {
                            BL_APP_Management.silentDataDownload(_context, _isFromRenew,isFromSubscription);
                        } else {
                            BL_APP_Management.silentDataDownload(_context, _isFromRenew,isFromSubscription);
                            String renewSubscriptionCode = JustBillingApplication.getJbContext()
                                    .getRenewSubscriptionCode();
                            // A non-empty renewal code takes precedence over the original
                            // subscription code.
                            String subscriptionInActivationCode = !ValidationHelper.isNullOrEmpty(renewSubscriptionCode)
                                    ? renewSubscriptionCode
                                    : JustBillingApplication.getJbContext().getSubscriptionCode();
                            String subscriptionProductCode = JustBillingApplication.getJbContext().getSubscriptionProductCode();
                            SubscriptionService.getDeviceSubscriptionDaysRemaining(_context,
                                    subscriptionInActivationCode, subscriptionProductCode, JustBillingApplication.getJbContext().getDeviceID(),
                                    sDays -> {
                                        // A null result leaves the stored days and timestamp
                                        // unchanged; otherwise the timestamp is written before the
                                        // day count.
                                        if (sDays != null) {
                                            JustBillingApplication.getJbContext().
                                                    setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
                                            JustBillingApplication.getJbContext().setSubscriptionDays(sDays);
                                        }
                                    });
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
            }
        } finally {
            // Runs on every path, including the offline exit, so first-login is cleared after any
            // attempt.
            JustBillingApplication.getJbContext().setFirstLogin(false);
            JustBillingApplication.getJbContext().setServiceRunning(false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Cleared again on the UI thread before the service start check below.
        JustBillingApplication.getJbContext().setServiceRunning(false);
        startServiceOnLaunch();
    }

    private void startServiceOnLaunch() {
        int curProcessID = android.os.Process.myPid();
        int lastProcessID = JustBillingApplication.getJbContext().getProcessID();
        // The service is started only when ServiceHelper reports it not running. On API 21 and
        // above it starts as a foreground service through ContextCompat, and below that through
        // startService. Any failure is only logged.
        if(!ServiceHelper.isServiceRunning(BackgroundService.class)) {
            try {
                if (_context != null) {
                    Intent serviceIntent = new Intent(_context, BackgroundService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ContextCompat.startForegroundService(_context, serviceIntent);
                    }
                    else
                        _context.startService(serviceIntent);
                }
            }catch (Exception ex){
                Log.e("exp",">>>"+ex.getLocalizedMessage());
            }
        }

        // A process ID that differs from the stored one means the process has changed since the
        // last run, so the running flag is cleared. The current ID is then saved for the next
        // comparison.
        if(curProcessID != lastProcessID)
            JustBillingApplication.getJbContext().setServiceRunning(false);

        JustBillingApplication.getJbContext().setProcessID(curProcessID);

    }
}

package com.talvoria.justbilling.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CheckServerConnectivityTask;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;

/**
 * Network state checks: whether the device has a connection, and whether the back-end answers.
 */
public class NetworkHelper {

    /**
     * True when the device has an active network connection.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnectedToInternet(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return false;
        }
    }

    /**
     * Same check as isConnectedToInternet, on the application context.
     */
    public static boolean isOnline() {
        return isConnectedToInternet(JustBillingApplication.instance().getApplicationContext());
    }

    /**
     * Checks in the background whether the server can be reached and hands the result to the
     * callback on the main thread. A progress dialog is shown unless isOnBackground is true.
     */
    public static void checkServerConnectivity(Context context, Activity activity, boolean isOnBackground,
                                               AsyncTaskCompleteListener<Boolean> callback) {
        new CheckServerConnectivityTask(activity, context, isOnBackground, callback).execute();
    }
}

package com.talvoria.justbilling.util;

import android.app.ActivityManager;
import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;

/**
 * Looks up the app's own running services.
 */
public class ServiceHelper {

    /**
     * True when a service of this class is running in the app's process.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Class<?> serviceClass) {
        try {
            Context context = JustBillingApplication.instance().getApplicationContext();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return false;
    }
}

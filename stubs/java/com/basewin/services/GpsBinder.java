/*
 * Stand-in for the BaseWin POS SDK GPS service (device SDK, not served). The stand-in terminal has
 * no GPS receiver: a start reports an error unless a fix was set with setFix.
 */
package com.basewin.services;

import com.basewin.aidl.OnGpsCallBack;
import com.basewin.define.GpsSource;

public class GpsBinder {
    private static GpsSource fix;
    private boolean running;

    public static void setFix(String latitude, String longitude) {
        fix = latitude == null ? null : new GpsSource(latitude, longitude);
    }

    public void startGPS(OnGpsCallBack callBack) {
        running = true;
        if (fix != null) callBack.onGetGps(fix);
        else callBack.onError("no GPS fix");
    }

    public void closeGPS() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}

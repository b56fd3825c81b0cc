/*
 * Stand-in for the BaseWin POS SDK GPS callback (device SDK, not served).
 */
package com.basewin.aidl;

import com.basewin.define.GpsSource;

public interface OnGpsCallBack {
    void onGetGps(GpsSource gpsSource);

    void onError(String message);
}

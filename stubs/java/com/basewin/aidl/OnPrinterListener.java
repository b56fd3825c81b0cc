/*
 * Stand-in for the BaseWin POS SDK printer callback (device SDK, not served).
 */
package com.basewin.aidl;

public interface OnPrinterListener {
    void onStart();

    void onFinish();

    void onError(int errorCode, String detail);
}

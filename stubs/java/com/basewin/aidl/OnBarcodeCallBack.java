/*
 * Stand-in for the BaseWin POS SDK scanner callback (device SDK, not served).
 */
package com.basewin.aidl;

public interface OnBarcodeCallBack {
    void onScanResult(String code);

    void onFinish(int errorCode, String message);
}

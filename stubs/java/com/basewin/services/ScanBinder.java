/*
 * Stand-in for the BaseWin POS SDK barcode scanner (device SDK, not served). There is no camera
 * scanner: a scan waits for a code handed in with offerCode, and ends with an error when none is
 * offered before stopScan.
 */
package com.basewin.services;

import com.basewin.aidl.OnBarcodeCallBack;

public class ScanBinder {
    public static final int ERROR_NO_CODE = -1;
    private OnBarcodeCallBack pending;

    public void startScan(long timeoutSeconds, OnBarcodeCallBack callBack) {
        pending = callBack;
    }

    public boolean offerCode(String code) {
        if (pending == null) return false;
        OnBarcodeCallBack cb = pending;
        pending = null;
        cb.onScanResult(code);
        cb.onFinish(0, "");
        return true;
    }

    public void stopScan() {
        if (pending == null) return;
        OnBarcodeCallBack cb = pending;
        pending = null;
        cb.onFinish(ERROR_NO_CODE, "no code scanned");
    }
}

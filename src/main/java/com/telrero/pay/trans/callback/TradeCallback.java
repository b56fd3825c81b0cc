package com.telrero.pay.trans.callback;

import android.app.Activity;

import com.telrero.device.Device;
import com.telrero.utils.ToastUtil;

/**
 * What the contactless kernels tell the holder during a tap, on the card screen.
 */
public class TradeCallback {
    private final Activity activity;
    private final String nfcStatus;

    public TradeCallback(Activity activity, String nfcStatus) {
        this.activity = activity;
        this.nfcStatus = nfcStatus;
    }

    public String getNfcStatus() {
        return nfcStatus;
    }

    /** The card has been read: it may leave the field. */
    public void removeCardPrompt() {
        Device.beepPromt();
        activity.runOnUiThread(() -> ToastUtil.showToast(activity, "Remove card"));
    }
}

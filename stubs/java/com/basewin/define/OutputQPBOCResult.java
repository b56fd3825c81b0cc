/*
 * Stand-in for the BaseWin POS SDK contactless (qPBOC) result over a kernel Intent (device SDK, not
 * served).
 */
package com.basewin.define;

import android.content.Intent;

public class OutputQPBOCResult {
    public static final String PAN = "pan";
    public static final String CARD_SN = "cardSn";
    public static final String EXPIRED_DATE = "expiredDate";
    public static final String KERNEL_DATA = "kernelData";
    private final Intent intent;

    public OutputQPBOCResult(Intent intent) {
        this.intent = intent;
    }

    public String getPAN() {
        return intent == null ? null : intent.getStringExtra(PAN);
    }

    public String getCardSN() {
        return intent == null ? null : intent.getStringExtra(CARD_SN);
    }

    public String getExpiredDate() {
        return intent == null ? null : intent.getStringExtra(EXPIRED_DATE);
    }

    /** The card's kernel record as hex TLV. */
    public String getKernelData() {
        return intent == null ? null : intent.getStringExtra(KERNEL_DATA);
    }
}

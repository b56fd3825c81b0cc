/*
 * Stand-in for the BaseWin POS SDK online-request data over a kernel Intent (device SDK, not served).
 */
package com.basewin.define;

import android.content.Intent;

public class OutputPBOCAAData {
    public static final String IC_DATA = "icData";
    private final Intent intent;

    public OutputPBOCAAData(Intent intent) {
        this.intent = intent;
    }

    public String getICData() {
        return intent == null ? null : intent.getStringExtra(IC_DATA);
    }
}

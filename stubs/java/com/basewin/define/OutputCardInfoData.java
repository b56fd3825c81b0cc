/*
 * Stand-in for the BaseWin POS SDK card-info reader over a kernel Intent (device SDK, not served).
 */
package com.basewin.define;

import android.content.Intent;

public class OutputCardInfoData {
    public static final String PAN = "pan";
    private final Intent intent;

    public OutputCardInfoData(Intent intent) {
        this.intent = intent;
    }

    public String getPAN() {
        return intent == null ? null : intent.getStringExtra(PAN);
    }
}

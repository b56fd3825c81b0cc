/*
 * Stand-in for the BaseWin POS SDK host-result carrier (device SDK, not served): the values go into
 * an Intent that the stand-in kernel reads in inputOnlineProcessResult.
 */
package com.basewin.define;

import android.content.Intent;

public class InputPBOCOnlineData {
    public static final String AUTH_CODE = "authCode";
    public static final String IC_DATA = "icData";
    public static final String ONLINE_FLAG = "onlineFlag";
    public static final String RESPONSE_CODE = "responseCode";
    private final Intent intent = new Intent();

    public void setAuthCode(String authCode) {
        intent.putExtra(AUTH_CODE, authCode);
    }

    public void setICData(String icData) {
        intent.putExtra(IC_DATA, icData);
    }

    public void setOnlineFlag(boolean online) {
        intent.putExtra(ONLINE_FLAG, online);
    }

    public void setResponseCode(String responseCode) {
        intent.putExtra(RESPONSE_CODE, responseCode);
    }

    public Intent getIntent() {
        return intent;
    }
}

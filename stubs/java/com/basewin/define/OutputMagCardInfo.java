/*
 * Stand-in for the BaseWin POS SDK magnetic-stripe reader result over a kernel Intent (device SDK,
 * not served). The stand-in kernel puts the tracks in; PAN, expiry and service code are read from
 * track 2 (PAN '=' YYMM service code ...).
 */
package com.basewin.define;

import android.content.Intent;

public class OutputMagCardInfo {
    public static final String TRACK = "track";
    private final Intent intent;

    public OutputMagCardInfo(Intent intent) {
        this.intent = intent;
    }

    public String getTrack(int track) {
        return intent == null ? null : intent.getStringExtra(TRACK + track);
    }

    private String afterSeparator() {
        String t2 = getTrack(2);
        if (t2 == null) return "";
        int sep = t2.indexOf('=');
        if (sep < 0) sep = t2.indexOf('D');
        return sep < 0 ? "" : t2.substring(sep + 1);
    }

    public String getPAN() {
        String t2 = getTrack(2);
        if (t2 == null) return null;
        int sep = t2.indexOf('=');
        if (sep < 0) sep = t2.indexOf('D');
        return sep < 0 ? t2 : t2.substring(0, sep);
    }

    public String getExpiredDate() {
        String rest = afterSeparator();
        return rest.length() >= 4 ? rest.substring(0, 4) : "";
    }

    public String getServiceCode() {
        String rest = afterSeparator();
        return rest.length() >= 7 ? rest.substring(4, 7) : "";
    }
}

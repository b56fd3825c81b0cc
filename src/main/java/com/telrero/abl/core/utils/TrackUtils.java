package com.telrero.abl.core.utils;

/**
 * Reads fields of a track 2 image "PAN=YYMM SSS ..." (separator '=' or 'D' as in EMV tag 57).
 */
public class TrackUtils {

    public static String getPan(String track2) {
        if (track2 == null) {
            return null;
        }
        int sep = separator(track2);
        return sep < 0 ? track2 : track2.substring(0, sep);
    }

    /** Expiry date YYMM, the four digits after the separator. */
    public static String getExpDate(String track2) {
        if (track2 == null) {
            return null;
        }
        int sep = separator(track2);
        if (sep < 0 || track2.length() < sep + 5) {
            return null;
        }
        return track2.substring(sep + 1, sep + 5);
    }

    private static int separator(String track2) {
        int sep = track2.indexOf('=');
        return sep >= 0 ? sep : track2.toUpperCase().indexOf('D');
    }
}

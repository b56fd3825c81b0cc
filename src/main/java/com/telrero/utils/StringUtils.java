package com.telrero.utils;

public class StringUtils {

    /** Pads str on the right with pad up to length; a longer str is returned as is. */
    public static String padRight(String str, int length, char pad) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < length) {
            sb.append(pad);
        }
        return sb.toString();
    }
}

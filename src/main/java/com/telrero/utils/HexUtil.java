/*
 * Masks a range of a string's characters and passes hex decoding on to BasicFunctions.
 */
package com.telrero.utils;

import com.velneza.functions.BasicFunctions;

public class HexUtil {

    /** Replaces the characters from start (inclusive) to end (exclusive) with mask. */
    public static String maskString(String str, int start, int end, char mask) {
        if (str == null) {
            return null;
        }
        // Out-of-range bounds are clamped, e.g. maskString("1234567890123456", 6, 12, '*') gives
        // "123456******3456". A start at or past end leaves the text unchanged.
        start = Math.max(0, start);
        end = Math.min(str.length(), end);
        StringBuilder sb = new StringBuilder(str);
        for (int i = start; i < end; i++) {
            sb.setCharAt(i, mask);
        }
        return sb.toString();
    }

    public static byte[] hexStringToByteArray(String s) {
        return BasicFunctions.hexStringToByteArray(s);
    }
}

package com.telrero.utils;

/**
 * BCD helpers for the EMV data the card and kernels exchange.
 */
public class Utils {

    /** Packed BCD (or any bytes) to their hex digits, e.g. {0x12, 0x3F} gives "123F". */
    public static String bcd2Str(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return bcd2Str(bytes, bytes.length);
    }

    public static String bcd2Str(byte[] bytes, int len) {
        if (bytes == null) {
            return "";
        }
        len = Math.min(len, bytes.length);
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0x0F, 16)));
        }
        return sb.toString();
    }

    /** Hex digits to packed BCD; an odd count gets a leading 0. */
    public static byte[] str2Bcd(String str) {
        if (str == null) {
            return new byte[0];
        }
        if (str.length() % 2 != 0) {
            str = "0" + str;
        }
        byte[] out = new byte[str.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(str.charAt(2 * i), 16);
            int lo = Character.digit(str.charAt(2 * i + 1), 16);
            out[i] = (byte) (((hi < 0 ? 0 : hi) << 4) | (lo < 0 ? 0 : lo));
        }
        return out;
    }
}

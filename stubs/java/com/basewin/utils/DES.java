/*
 * Stand-in for the BaseWin POS SDK DES helper (device SDK, not served): triple DES in ECB mode over
 * hex strings, no padding; a 16-byte key is used as K1 K2 K1. mode 1 decrypts, any other value
 * encrypts.
 */
package com.basewin.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    public static byte[] tripleDes(byte[] data, byte[] key, boolean decrypt) throws Exception {
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 16);
        System.arraycopy(key, key.length >= 24 ? 16 : 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        int pad = (8 - data.length % 8) % 8;
        byte[] in = new byte[data.length + pad];
        System.arraycopy(data, 0, in, 0, data.length);
        return c.doFinal(in);
    }

    public static String DES_3_ECB(String data, String key, int mode) throws Exception {
        return hex(tripleDes(hex(data), hex(key), mode == 1));
    }
}

/*
 * Stand-in for the host-link crypto library com.crypto.AES (bank SDK jar, not served): AES-128/ECB
 * with PKCS5 padding, Base64 text out. The key is taken as hex when it is 32 hex digits, else as
 * its UTF-8 bytes padded or cut to 16.
 */
package com.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static SecretKeySpec key(String key) {
        byte[] k;
        if (key.matches("[0-9A-Fa-f]{32}")) {
            k = new byte[16];
            for (int i = 0; i < 16; i++) k[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        } else {
            k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        }
        return new SecretKeySpec(k, "AES");
    }

    public static String encrypt(String data, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key(key));
        return Base64.encodeToString(c.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key(key));
        return new String(c.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}

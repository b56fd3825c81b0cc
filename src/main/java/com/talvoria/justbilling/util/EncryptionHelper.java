package com.talvoria.justbilling.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of the values the app sends to and stores for the back-end: header parts,
 * tokens, passwords and document numbers.
 * <p>
 * Scheme: AES/CBC/PKCS5Padding. The SHA-256 digest of the key text (UTF-8) gives the AES key
 * (bytes 0-15) and the IV (bytes 16-31), so the same text and key always give the same result,
 * which lets stored passwords be compared in encrypted form. The cipher text is Base64 (standard
 * alphabet, no line breaks).
 */
public class EncryptionHelper {

    /**
     * Key of the local-only values encrypted by doEncrypt / doDecrypt.
     */
    private static final String LOCAL_KEY = "com.talvoria.justbilling";

    /**
     * Encrypts text with the given key. Null or empty text is returned as it is; null is returned
     * when encryption fails.
     */
    public static String doEncryptForServiceCall(String text, String key) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return null;
        }
    }

    /**
     * Decrypts text made by doEncryptForServiceCall with the same key. Null or empty text is
     * returned as it is; null is returned when the text cannot be decrypted with this key.
     */
    public static String doDecryptForServiceCall(String text, String key) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return null;
        }
    }

    /**
     * Encrypts a value kept on the device only, with the app's own key.
     */
    public static String doEncrypt(String text) {
        return doEncryptForServiceCall(text, LOCAL_KEY);
    }

    /**
     * Decrypts a value made by doEncrypt.
     */
    public static String doDecrypt(String text) {
        return doDecryptForServiceCall(text, LOCAL_KEY);
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}

/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode, expanding a two-part key. The
 * padded pair uses PKCS7 padding, while encrypt pads with zero bytes and decrypt leaves those
 * zeros in the output. All four entry points share process, which throws IllegalStateException
 * after any caught crypto failure.
 */
package com.norrora.card.payment.sdk;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

class TripleDES {
    private static String ALGORITHM = "DESede";
    private static String TRIPLE_DES_TRANSFORMATION = "DESede/ECB/PKCS7Padding";
    private static String TRIPLE_DES_TRANSFORMATION_NOPADDING = "DESede/ECB/NoPadding";

    public static byte[] encryptWithPadding(byte[] value, byte[] key) {
        return process(value, key, Cipher.ENCRYPT_MODE, TRIPLE_DES_TRANSFORMATION);
    }

    public static byte[] decryptWithPadding(byte[] value, byte[] key) {
        return process(value, key, Cipher.DECRYPT_MODE, TRIPLE_DES_TRANSFORMATION);
    }

    public static byte[] encrypt(byte[] value, byte[] key) {
        // For 13 bytes the remainder is 5, so 3 zero bytes are added to reach 16. A length that is
        // already a multiple of eight, including zero, gets no padding.
        int remainder = value.length % 8;
        if (remainder > 0)
            remainder = 8 - remainder;
        byte[] tempVal = new byte[value.length + remainder]; // Padding with 0s
        System.arraycopy(value, 0, tempVal, 0, value.length);
        return process(tempVal, key, Cipher.ENCRYPT_MODE, TRIPLE_DES_TRANSFORMATION_NOPADDING);
    }

    public static byte[] decrypt(byte[] value, byte[] key) {
        return process(value, key, Cipher.DECRYPT_MODE, TRIPLE_DES_TRANSFORMATION_NOPADDING);
    }

    private static byte[] process(byte[] value, byte[] key, int mode, String transformation) {
        try {
            // Bytes 0-15 become K1 K2 and bytes 0-7 are repeated as K3, giving K1 K2 K1. A key
            // shorter than 16 bytes throws ArrayIndexOutOfBoundsException, which is not caught
            // here.
            byte[] finalKey = new byte[24];  //generate a 24 byte key from the original
            System.arraycopy(key, 0, finalKey, 0, 16);
            System.arraycopy(key, 0, finalKey, 16, 8);

            Cipher cipher = Cipher.getInstance(transformation);
            DESedeKeySpec myKey = new DESedeKeySpec(finalKey);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey secretKey = keyFactory.generateSecret(myKey);
            cipher.init(mode, secretKey);
            return cipher.doFinal(value);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Reached only after a caught crypto exception has been logged, so callers never receive
        // null.
        throw new IllegalStateException("Triple DES processing failed");
    }
}

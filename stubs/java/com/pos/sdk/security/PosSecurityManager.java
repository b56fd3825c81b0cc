/*
 * Stand-in for the POS SDK PED security manager, DUKPT part (device SDK, not served). Each key group
 * holds the initial key and KSN loaded through the pinpad (PinpadBinder.loadDukptTIK). The
 * transaction counter is the low 21 bits of the KSN. As a plain stand-in the working key is the
 * loaded initial key itself (no future-key derivation): triple DES ECB for data, a CBC MAC for MACs.
 * Calls on a group with no key fail with ERR_NO_KEY.
 */
package com.pos.sdk.security;

import com.pos.sdk.utils.PosByteArray;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PosSecurityManager {
    public static final int ERR_NO_KEY = -1;
    public static final int ERR_CRYPTO = -2;
    public static final int ERR_COUNTER_OVERFLOW = -3;
    private static final PosSecurityManager DEFAULT = new PosSecurityManager();
    private final Map<Integer, byte[]> keys = new HashMap<>();
    private final Map<Integer, byte[]> ksns = new HashMap<>();

    public static PosSecurityManager getDefault() {
        return DEFAULT;
    }

    /** Used by the pinpad stand-in when an initial key is loaded. */
    public synchronized void loadDukpt(int groupId, byte[] key, byte[] ksn) {
        keys.put(groupId, key.clone());
        byte[] k = new byte[10];
        System.arraycopy(ksn, 0, k, 10 - Math.min(10, ksn.length), Math.min(10, ksn.length));
        ksns.put(groupId, k);
    }

    public synchronized boolean hasKey(int groupId) {
        return keys.containsKey(groupId);
    }

    public synchronized int PedDukptIncreaseKsn(int groupId) {
        byte[] ksn = ksns.get(groupId);
        if (ksn == null) return ERR_NO_KEY;
        int counter = ((ksn[7] & 0x1F) << 16) | ((ksn[8] & 0xFF) << 8) | (ksn[9] & 0xFF);
        if (counter >= 0x1FFFFF) return ERR_COUNTER_OVERFLOW;
        counter++;
        ksn[7] = (byte) ((ksn[7] & 0xE0) | (counter >>> 16));
        ksn[8] = (byte) (counter >>> 8);
        ksn[9] = (byte) counter;
        return 0;
    }

    public synchronized int PedGetDukptKsn(int groupId, PosByteArray out) {
        byte[] ksn = ksns.get(groupId);
        if (ksn == null) return ERR_NO_KEY;
        out.buffer = ksn.clone();
        out.len = ksn.length;
        return 0;
    }

    private static Cipher cipher(byte[] key, int mode, String transformation, byte[] iv) throws Exception {
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
        System.arraycopy(key, key.length >= 24 ? 16 : 0, k, 16, 8);
        Cipher c = Cipher.getInstance(transformation);
        if (iv == null) c.init(mode, new SecretKeySpec(k, "DESede"));
        else c.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(iv));
        return c;
    }

    private static byte[] pad8(byte[] data) {
        byte[] in = new byte[(data.length + 7) / 8 * 8];
        System.arraycopy(data, 0, in, 0, data.length);
        return in;
    }

    public synchronized int PedGetMacDukpt(int groupId, int algorithm, byte[] data, PosByteArray mac, PosByteArray ksnOut) {
        byte[] key = keys.get(groupId);
        if (key == null) return ERR_NO_KEY;
        try {
            byte[] enc = cipher(key, Cipher.ENCRYPT_MODE, "DESede/CBC/NoPadding", new byte[8]).doFinal(pad8(data));
            byte[] m = new byte[8];
            System.arraycopy(enc, enc.length - 8, m, 0, 8);
            mac.buffer = m;
            mac.len = 8;
            ksnOut.buffer = ksns.get(groupId).clone();
            ksnOut.len = 10;
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    /** mode 1 encrypts, 0 decrypts; out receives the result, ksnOut the KSN used. */
    public synchronized int PedDukptDes(int groupId, int keyType, byte[] data, int mode, byte[] iv, PosByteArray ksnOut, PosByteArray out) {
        byte[] key = keys.get(groupId);
        if (key == null) return ERR_NO_KEY;
        if (data == null) return ERR_CRYPTO;
        try {
            byte[] result = cipher(key, mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, "DESede/ECB/NoPadding", null).doFinal(pad8(data));
            out.buffer = result;
            out.len = result.length;
            ksnOut.buffer = ksns.get(groupId).clone();
            ksnOut.len = 10;
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }
}

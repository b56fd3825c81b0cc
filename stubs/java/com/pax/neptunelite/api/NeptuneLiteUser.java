/*
 * Stand-in for the PAX NeptuneLite entry point and the terminal it reaches (device SDK, not
 * served). The terminal here has:
 *  - a printer that buffers a job and, on start(), keeps it in PRINTED (readable by a run or test);
 *  - the terminal clock;
 *  - a contactless reader (open/close only);
 *  - a PED holding no DUKPT key until one is injected with injectDukptKey (as on a fresh
 *    terminal): without a key it refuses with PedDevException; with one it 3DES-encrypts with that
 *    key and counts the KSN up.
 */
package com.pax.neptunelite.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.dal.IDAL;
import com.pax.dal.IPed;
import com.pax.dal.IPicc;
import com.pax.dal.IPrinter;
import com.pax.dal.ISys;
import com.pax.dal.entity.DUKPTResult;
import com.pax.dal.entity.EDUKPTDesMode;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.exceptions.PedDevException;
import com.pax.dal.exceptions.PiccDevException;
import com.pax.dal.exceptions.PrinterDevException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NeptuneLiteUser {
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<>());
    private static final Map<Byte, byte[][]> DUKPT_KEYS = new HashMap<>();
    private static NeptuneLiteUser instance;
    private IDAL dal;

    public static synchronized NeptuneLiteUser getInstance() {
        if (instance == null) instance = new NeptuneLiteUser();
        return instance;
    }

    /** Loads a 16-byte key and a 10-byte KSN into a DUKPT group, as key injection does. */
    public static synchronized void injectDukptKey(byte group, byte[] key, byte[] ksn) {
        DUKPT_KEYS.put(group, new byte[][]{key.clone(), ksn.clone()});
    }

    public synchronized IDAL getDal(Context context) {
        if (dal == null) dal = new Dal();
        return dal;
    }

    static class Dal implements IDAL {
        private final IPrinter printer = new Printer();
        private final IPed ped = new Ped();

        @Override
        public IPrinter getPrinter() { return printer; }

        @Override
        public ISys getSys() { return () -> new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()); }

        @Override
        public IPicc getPicc(EPiccType type) {
            return new IPicc() {
                private boolean open;

                @Override
                public void open() { open = true; }

                @Override
                public void close() throws PiccDevException {
                    open = false;
                }
            };
        }

        @Override
        public IPed getPed() { return ped; }
    }

    static class Printer implements IPrinter {
        private final StringBuilder job = new StringBuilder();

        @Override
        public void init() { job.setLength(0); }

        @Override
        public void fontSet(EFontTypeAscii asciiFontType, EFontTypeExtCode cFontType) { }

        @Override
        public void spaceSet(byte wordSpace, byte lineSpace) { }

        @Override
        public void leftIndent(int indent) { }

        @Override
        public void printStr(String str, String charset) throws PrinterDevException {
            if (str == null) throw new PrinterDevException(-1, "null string");
            job.append(str);
        }

        @Override
        public void step(int b) { job.append("[step ").append(b).append("]\n"); }

        @Override
        public void printBitmap(Bitmap bitmap) throws PrinterDevException {
            if (bitmap == null) throw new PrinterDevException(-1, "null bitmap");
            job.append("[bitmap ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append("]\n");
        }

        @Override
        public int start() {
            PRINTED.add(job.toString());
            job.setLength(0);
            return 0;
        }

        @Override
        public int getStatus() { return 0; }

        @Override
        public void cutPaper(int mode) { PRINTED.add("[cut " + mode + "]"); }
    }

    static class Ped implements IPed {
        @Override
        public void incDUKPTKsn(byte group) throws PedDevException {
            byte[][] k = key(group);
            byte[] ksn = k[1];
            for (int i = ksn.length - 1; i >= 0; i--) {
                if (++ksn[i] != 0) break;
            }
        }

        private static byte[][] key(byte group) throws PedDevException {
            byte[][] k = DUKPT_KEYS.get(group);
            if (k == null) throw new PedDevException(2, "PED: no DUKPT key in group " + group);
            return k;
        }

        @Override
        public DUKPTResult calcDUKPTDes(byte group, byte keyVarType, byte[] iv, byte[] dataIn, EDUKPTDesMode mode) throws PedDevException {
            byte[][] k = key(group);
            if (dataIn == null || dataIn.length % 8 != 0) throw new PedDevException(3, "PED: data length must be a multiple of 8");
            try {
                byte[] key24 = new byte[24];
                System.arraycopy(k[0], 0, key24, 0, 16);
                System.arraycopy(k[0], 0, key24, 16, 8);
                boolean cbc = mode == EDUKPTDesMode.CBC_ENCRYPTION || mode == EDUKPTDesMode.CBC_DECRYPTION;
                boolean enc = mode == EDUKPTDesMode.CBC_ENCRYPTION || mode == EDUKPTDesMode.ECB_ENCRYPTION;
                Cipher c = Cipher.getInstance(cbc ? "DESede/CBC/NoPadding" : "DESede/ECB/NoPadding");
                SecretKeySpec spec = new SecretKeySpec(key24, "DESede");
                if (cbc) c.init(enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv == null ? new byte[8] : iv));
                else c.init(enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec);
                return new DUKPTResult(k[1].clone(), c.doFinal(dataIn));
            } catch (Exception e) {
                throw new PedDevException(-1, e.getMessage());
            }
        }
    }
}

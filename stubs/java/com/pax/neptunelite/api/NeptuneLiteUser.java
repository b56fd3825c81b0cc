/*
 * Stand-in for the PAX NeptuneLite entry point and the terminal it reaches (device SDK, not
 * served). The terminal here has:
 *  - a printer that buffers a job and, on start(), keeps it in PRINTED (readable by a run or test);
 *  - the terminal clock;
 *  - a magnetic stripe reader, a chip slot and a contactless field, which see a card only while a
 *    run or test holds one out with presentCard (tracks and the chip/contactless data elements the
 *    card carries) and stop seeing it after removeCard; the contactless field answers only while
 *    the reader is open;
 *  - a PED holding no DUKPT key until one is injected with injectDukptKey (as on a fresh
 *    terminal): without a key it refuses with PedDevException; with one it 3DES-encrypts with that
 *    key and counts the KSN up.
 */
package com.pax.neptunelite.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.dal.IDAL;
import com.pax.dal.IIcc;
import com.pax.dal.IMag;
import com.pax.dal.IPed;
import com.pax.dal.IPicc;
import com.pax.dal.IPrinter;
import com.pax.dal.ISys;
import com.pax.dal.entity.DUKPTResult;
import com.pax.dal.entity.EDUKPTDesMode;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.MagDevException;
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
    private static volatile Card presented;
    private IDAL dal;

    public static synchronized NeptuneLiteUser getInstance() {
        if (instance == null) instance = new NeptuneLiteUser();
        return instance;
    }

    /** Loads a 16-byte key and a 10-byte KSN into a DUKPT group, as key injection does. */
    public static synchronized void injectDukptKey(byte group, byte[] key, byte[] ksn) {
        DUKPT_KEYS.put(group, new byte[][]{key.clone(), ksn.clone()});
    }

    /** A card held out to the terminal: swiped (MAG), inserted (ICC) or tapped (PICC). */
    public static class Card {
        public final EReaderType interfaceType;
        public final String track1, track2, track3;
        /** Data elements the chip answers, by EMV tag (e.g. 0x57 track 2, 0x5A PAN, 0x5F20 name). */
        public final Map<Integer, byte[]> tlv;

        public Card(EReaderType interfaceType, String track1, String track2, String track3, Map<Integer, byte[]> tlv) {
            this.interfaceType = interfaceType;
            this.track1 = track1;
            this.track2 = track2;
            this.track3 = track3;
            this.tlv = tlv == null ? new HashMap<>() : tlv;
        }
    }

    public static void presentCard(Card card) { presented = card; }

    public static void removeCard() { presented = null; }

    /** The card now held out on the given interface, or null. */
    public static Card presentedCard(EReaderType interfaceType) {
        Card c = presented;
        return c != null && c.interfaceType == interfaceType ? c : null;
    }

    public synchronized IDAL getDal(Context context) {
        if (dal == null) dal = new Dal();
        return dal;
    }

    static class Dal implements IDAL {
        private final IPrinter printer = new Printer();
        private final IPed ped = new Ped();
        private final IPicc picc = new IPicc() {
            private boolean open;

            @Override
            public void open() { open = true; }

            @Override
            public void close() throws PiccDevException { open = false; }

            @Override
            public boolean detect() throws PiccDevException {
                if (!open) throw new PiccDevException(1, "PICC: reader not open");
                return presentedCard(EReaderType.PICC) != null;
            }
        };
        private final IMag mag = new IMag() {
            private boolean open;

            @Override
            public void open() { open = true; }

            @Override
            public void close() { open = false; }

            @Override
            public void reset() { }

            @Override
            public boolean isSwiped() throws MagDevException {
                if (!open) throw new MagDevException(1, "MAG: reader not open");
                return presentedCard(EReaderType.MAG) != null;
            }

            @Override
            public TrackData read() throws MagDevException {
                Card c = presentedCard(EReaderType.MAG);
                if (!open || c == null) throw new MagDevException(2, "MAG: no swipe to read");
                return new TrackData(c.track1, c.track2, c.track3);
            }
        };
        private final IIcc icc = new IIcc() {
            @Override
            public byte[] init(byte slot) throws IccDevException {
                if (presentedCard(EReaderType.ICC) == null) throw new IccDevException(1, "ICC: no card in slot " + slot);
                return new byte[]{0x3B, 0x00};
            }

            @Override
            public boolean detect(byte slot) { return presentedCard(EReaderType.ICC) != null; }

            @Override
            public void close(byte slot) { }
        };

        @Override
        public IPrinter getPrinter() { return printer; }

        @Override
        public ISys getSys() { return () -> new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()); }

        @Override
        public IPicc getPicc(EPiccType type) { return picc; }

        @Override
        public IPed getPed() { return ped; }

        @Override
        public IMag getMag() { return mag; }

        @Override
        public IIcc getIcc() { return icc; }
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

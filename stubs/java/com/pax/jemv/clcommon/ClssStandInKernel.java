/*
 * Stand-in for the part of a PAX contactless kernel (EMV kernel SDK, not served) that the Amex and
 * qPBOC kernel stand-ins share. It reads the card tapped on the terminal stand-in
 * (NeptuneLiteUser.presentCard) and decides from what the project sent it:
 *  - no card in the field: -11 (read error); a card without track 2 equivalent data (tag 57): -11;
 *  - amount above the reader's contactless limit: -23 (use another interface);
 *  - card expired at the transaction date (5F24 before 9A): AAC, declined offline;
 *  - amount above the reader's floor limit: ARQC, go online; else TC, approved offline;
 *  - CVM: online PIN (17) above the reader's CVM limit, none (0) below.
 * Completion after the host answered stores its response code (8A) and reports the script
 * results (9F5B, 5 bytes a script) only for a transaction that was processed.
 * After processing, the data elements of the card plus the ones the terminal made (9F02, 9A, 9F21,
 * 95, 9F27, 9F26) can be read back by tag.
 */
package com.pax.jemv.clcommon;

import com.pax.dal.entity.EReaderType;
import com.pax.neptunelite.api.NeptuneLiteUser;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ClssStandInKernel {
    public static final int ERR_READ = -11;
    public static final int ERR_OVER_LIMIT = -23;
    public static final byte AC_AAC = 0, AC_TC = 1, AC_ARQC = 2;

    private final Map<Integer, byte[]> data = new HashMap<>();
    private Clss_TransParam trans;
    private Clss_PreProcInfo limits;
    private int cvmType;

    public int coreInit() {
        data.clear();
        trans = null;
        limits = null;
        cvmType = 0;
        return 0;
    }

    public int setTransData(Clss_TransParam transParam, Clss_PreProcInfo preProcInfo) {
        if (transParam == null) return -1;
        trans = transParam;
        limits = preProcInfo;
        return 0;
    }

    public int procTrans(TransactionPath path, ACType acType) {
        data.clear();
        NeptuneLiteUser.Card card = NeptuneLiteUser.presentedCard(EReaderType.PICC);
        if (trans == null) return -1;
        if (card == null || card.tlv.get(0x57) == null) return ERR_READ;
        long amount = trans.ulAmntAuth + trans.ulAmntOther;
        if (limits != null && limits.ulRdClssTxnLmt > 0 && amount > limits.ulRdClssTxnLmt) return ERR_OVER_LIMIT;
        data.putAll(card.tlv);
        byte[] date = new byte[3];
        System.arraycopy(trans.aucTransDate, 0, date, 0, 3);
        byte[] expiry = card.tlv.get(0x5F24);
        boolean expired = expiry != null && expiry.length >= 3 && compare(expiry, date) < 0;
        byte ac = expired ? AC_AAC : (limits != null && amount > limits.ulRdClssFLmt) ? AC_ARQC : AC_TC;
        cvmType = limits != null && limits.ulRdCVMLmt > 0 && amount > limits.ulRdCVMLmt ? 17 : 0;
        byte[] tvr = new byte[5];
        if (expired) tvr[1] |= 0x40;
        data.put(0x9F02, bcd(amount, 6));
        data.put(0x9A, date);
        data.put(0x9F21, new byte[]{trans.aucTransTime[0], trans.aucTransTime[1], trans.aucTransTime[2]});
        data.put(0x95, tvr);
        data.put(0x9F27, new byte[]{(byte) (ac == AC_AAC ? 0x00 : ac == AC_TC ? 0x40 : 0x80)});
        data.put(0x9F26, cryptogram(card, amount, date));
        if (!data.containsKey(0x9F36)) data.put(0x9F36, new byte[]{0x00, 0x01});
        if (path != null) path.path = 2;
        if (acType != null) acType.type = ac;
        return 0;
    }

    public int getCvmType() { return cvmType; }

    public int complete(byte[] authRespCode, byte[] issuerScript) {
        if (!data.containsKey(0x9F26)) return -1;
        if (authRespCode != null) data.put(0x8A, authRespCode.clone());
        if (issuerScript != null && issuerScript.length > 0) {
            byte[] result = new byte[5];
            result[0] = 0x20;
            data.put(0x9F5B, result);
        }
        return 0;
    }

    public int getTLVData(short tag, ByteArray out) {
        byte[] v = data.get(tag & 0xFFFF);
        if (v == null) {
            out.length = 0;
            return -1;
        }
        if (out.data == null || out.data.length < v.length) out.data = new byte[v.length];
        System.arraycopy(v, 0, out.data, 0, v.length);
        out.length = v.length;
        return 0;
    }

    private static int compare(byte[] a, byte[] b) {
        for (int i = 0; i < 3; i++) {
            int d = (a[i] & 0xFF) - (b[i] & 0xFF);
            if (d != 0) return d;
        }
        return 0;
    }

    private static byte[] bcd(long value, int len) {
        byte[] out = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            out[i] = (byte) ((value % 10) | ((value / 10 % 10) << 4));
            value /= 100;
        }
        return out;
    }

    private static byte[] cryptogram(NeptuneLiteUser.Card card, long amount, byte[] date) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(card.tlv.get(0x57));
            md.update(bcd(amount, 6));
            md.update(date);
            byte[] out = new byte[8];
            System.arraycopy(md.digest(), 0, out, 0, 8);
            return out;
        } catch (Exception e) {
            return new byte[8];
        }
    }
}

/*
 * Builds the contactless kernels' set-up arrays from one fixed table of ten AIDs. Each getter
 * walks AIDS in order, so index i of every array it returns names the same AID. The per-kernel
 * parameter getters return one default-constructed object per AID, whatever that AID's kernel, so
 * nothing is set beyond each class's defaults. Every call returns a new array holding new objects,
 * so callers never share them.
 */
package com.telrero.utils;

import com.jemv.clssjspeedy.model.Clss_JcbAidParam;
import com.jemv.clsspure.trans.model.Clss_PureAidParam;
import com.pax.jemv.amex.model.CLSS_AEAIDPARAM;
import com.pax.jemv.clcommon.ClssTmAidList;
import com.pax.jemv.clcommon.Clss_MCAidParam;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.qpboc.model.Clss_PbocAidParam;

/**
 * The terminal's contactless AIDs with their kernels and reader limits. The arrays run in step:
 * entry i of each belongs to AID i. Limits 0 mean none set (the floor limit 0 sends every
 * transaction online).
 */
public class FileParse {
    /** AID (hex) and kernel type (1 JCB, 2 Mastercard, 3 Visa, 4 qPBOC, 5 Amex, 6 DPAS). */
    private static final String[][] AIDS = {
            {"A0000000031010", "3"},
            {"A0000000032010", "3"},
            {"A0000000041010", "2"},
            {"A0000000043060", "2"},
            {"A00000002501", "5"},
            {"A0000000651010", "1"},
            {"A0000001523010", "6"},
            {"A000000333010101", "4"},
            {"A000000333010102", "4"},
            {"A000000333010103", "4"},
    };

    public static ClssTmAidList[] getTmAidLists() {
        ClssTmAidList[] list = new ClssTmAidList[AIDS.length];
        for (int i = 0; i < AIDS.length; i++) {
            // The hex AID is packed with str2Bcd and its packed size becomes the length byte, e.g.
            // "A0000000031010" packs to 7 bytes and "A000000333010101" to 8. Byte.parseByte turns
            // the table's second column into the kernel type byte.
            byte[] aid = Utils.str2Bcd(AIDS[i][0]);
            list[i] = new ClssTmAidList(aid, (byte) aid.length, (byte) 1, Byte.parseByte(AIDS[i][1]));
        }
        return list;
    }

    public static Clss_PreProcInfo[] getPreProcInfos() {
        Clss_PreProcInfo[] infos = new Clss_PreProcInfo[AIDS.length];
        for (int i = 0; i < AIDS.length; i++) {
            byte[] aid = Utils.str2Bcd(AIDS[i][0]);
            // Each pre-processing entry pairs the four zero limits with the AID and its kernel
            // type, in the same order as getTmAidLists.
            infos[i] = new Clss_PreProcInfo(0, 0, 0, 0, aid, (byte) aid.length, Byte.parseByte(AIDS[i][1]));
        }
        return infos;
    }

    public static Clss_MCAidParam[] getMcAidParams() {
        Clss_MCAidParam[] params = new Clss_MCAidParam[AIDS.length];
        for (int i = 0; i < AIDS.length; i++) {
            // Every AID gets a Mastercard entry here, Visa and the others included, so this array
            // lines up by index with the other getters.
            params[i] = new Clss_MCAidParam();
        }
        return params;
    }

    public static Clss_PbocAidParam[] getPbocAidParams() {
        Clss_PbocAidParam[] params = new Clss_PbocAidParam[AIDS.length];
        for (int i = 0; i < AIDS.length; i++) {
            params[i] = new Clss_PbocAidParam();
        }
        return params;
    }

    public static CLSS_AEAIDPARAM[] getAeAidParams() {
        CLSS_AEAIDPARAM[] params = new CLSS_AEAIDPARAM[AIDS.length];
        for (int i = 0; i < AIDS.length; i++) {
            params[i] = new CLSS_AEAIDPARAM();
        }
        return params;
    }

    public static Clss_JcbAidParam[] getJcbAidParams() {
        Clss_JcbAidParam[] params = new Clss_JcbAidParam[AIDS.length];
        for (int i = 0; i < AIDS.length; i++) {
            params[i] = new Clss_JcbAidParam();
        }
        return params;
    }

    public static Clss_PureAidParam[] getPureAidParams() {
        Clss_PureAidParam[] params = new Clss_PureAidParam[AIDS.length];
        for (int i = 0; i < AIDS.length; i++) {
            params[i] = new Clss_PureAidParam();
        }
        return params;
    }
}

/*
 * Stand-in for the PAX jemv American Express contactless kernel API (EMV kernel SDK, not served):
 * the decisions of ClssStandInKernel over the card tapped on the terminal stand-in.
 */
package com.pax.jemv.amex.api;

import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.ClssStandInKernel;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.TransactionPath;

public class ClssAmexApi {
    private static final ClssStandInKernel KERNEL = new ClssStandInKernel();

    public static int Clss_CoreInit_AE() { return KERNEL.coreInit(); }

    public static int Clss_SetTransData_AE(Clss_TransParam transParam, Clss_PreProcInfo preProcInfo) {
        return KERNEL.setTransData(transParam, preProcInfo);
    }

    public static int Clss_Proctrans_AE(TransactionPath transPath, ACType acType) { return KERNEL.procTrans(transPath, acType); }

    public static int Clss_CompleteTrans_AE(byte[] authRespCode, byte[] issuerScript) { return KERNEL.complete(authRespCode, issuerScript); }

    public static int Clss_GetCvmType_AE() { return KERNEL.getCvmType(); }

    public static int Clss_GetTLVData_AE(short tag, ByteArray data) { return KERNEL.getTLVData(tag, data); }

    /** Track map data: track 2 (type 2) is the card's tag 57. */
    public static int Clss_nGetTrackMapData_AE(byte trackType, ByteArray data) {
        if (trackType != 2) {
            data.length = 0;
            return -1;
        }
        return KERNEL.getTLVData((short) 0x57, data);
    }
}

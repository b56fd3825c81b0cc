/*
 * Stand-in for the PAX jemv qPBOC (UnionPay contactless) kernel API (EMV kernel SDK, not served):
 * the decisions of ClssStandInKernel over the card tapped on the terminal stand-in.
 */
package com.pax.jemv.qpboc.api;

import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.ClssStandInKernel;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.TransactionPath;
import com.pax.jemv.qpboc.model.Clss_PbocAidParam;

public class ClssPbocApi {
    private static final ClssStandInKernel KERNEL = new ClssStandInKernel();

    public static int Clss_CoreInit_Pboc() { return KERNEL.coreInit(); }

    /** The final select response of the application chosen at entry point; -1 when the length runs past it. */
    public static int Clss_SetFinalSelectData_Pboc(byte[] data, int length) {
        return data != null && length >= 0 && length <= data.length ? 0 : -1;
    }

    /** The selected AID's parameters; -1 without them. */
    public static int Clss_SetPbocAidParam_Pboc(Clss_PbocAidParam aidParam) { return aidParam != null ? 0 : -1; }

    public static int Clss_SetTransData_Pboc(Clss_TransParam transParam, Clss_PreProcInfo preProcInfo) {
        return KERNEL.setTransData(transParam, preProcInfo);
    }

    public static int Clss_Proctrans_Pboc(TransactionPath transPath, ACType acType) { return KERNEL.procTrans(transPath, acType); }

    public static int Clss_GetCvmType_Pboc() { return KERNEL.getCvmType(); }

    public static int Clss_GetTLVData_Pboc(short tag, ByteArray data) { return KERNEL.getTLVData(tag, data); }
}

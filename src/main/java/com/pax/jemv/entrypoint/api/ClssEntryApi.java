/*
 * Declares static JNI entry points for a contactless entry-point layer: initialization,
 * pre-processing parameters, an AID list, candidate-list handling, application selection and final
 * selection. Every method is native, so the Java class holds no state of its own. Any state shared
 * between these calls lives on the native side, and results come back only as int status codes or
 * through the holder objects passed in.
 */
package com.pax.jemv.entrypoint.api;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.ClssTmAidList;
import com.pax.jemv.clcommon.Clss_CandList;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.Clss_PreProcInterInfo;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.KernType;

public class ClssEntryApi {
    public static native int Clss_CoreInit_Entry();

    public static native int Clss_PreTransProc_Entry(Clss_TransParam transParam);

    public static native int Clss_AppSlt_Entry(int searchMode, int appSelectedIndex);

    public static native int clss_AppSelect_Entry_UnlockApp(Clss_TransParam transParam, ClssTmAidList tmAidList);

    public static native int Clss_FinalSelect_Entry(KernType kernelType, ByteArray responseData);

    public static native int Clss_GetFinalSelectData_Entry(ByteArray responseData);

    public static native int Clss_DelCurCandApp_Entry();

    public static native int Clss_GetPreProcInterFlg_Entry(Clss_PreProcInterInfo preProcInfo);

    /**
     * The AID length travels as a separate byte rather than being taken from aid.length, so the
     * caller must keep the two consistent.
     */
    public static native int Clss_DelAidList_Entry(byte[] aid, byte aidLen);

    public static native void Clss_DelAllAidList_Entry();

    public static native int Clss_AddAidList_Entry(byte[] aid, byte aidLen, byte asi, byte appSelIndi);

    public static native int Clss_GetCandList_Entry(Clss_CandList[] candList);

    /**
     * listNum is passed alongside the array instead of being derived from its length, so it can
     * describe fewer entries than candList holds.
     */
    public static native int Clss_SetCandList_Entry(Clss_CandList[] candList, int listNum);

    public static native void Clss_DelAllPreProcInfo();

    public static native int Clss_SetPreProcInfo_Entry(Clss_PreProcInfo preProcInfo);

    public static native int Clss_DelPreProcInfo_Entry(byte[] AID, byte aidLen);

    public static native int Clss_SetMCVersion_Entry(byte dualBehaviorFlag);

    public static native int Clss_SetExtendFunction_Entry(byte[] data);

    public static native int Clss_SetCBFun_AddAPDUToTransLog_Entry();

    public static native int Clss_ReadVerInfo_Entry(ByteArray verInfo);

    public static native int Clss_GetErrorCode_Entry();
}

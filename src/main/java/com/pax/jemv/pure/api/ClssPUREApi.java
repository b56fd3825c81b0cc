/*
 * Static native bindings for a kernel with init, TLV list access, application initiation from a
 * Clss_PreProcInterInfo, data reading, transaction start and completion, card authentication,
 * final-select data, and CA key and revocation list storage. Java holds no state here. The void
 * DelAll methods return nothing, while every other call returns an int.
 */
package com.pax.jemv.pure.api;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.Clss_PreProcInterInfo;
import com.pax.jemv.clcommon.EMV_CAPK;
import com.pax.jemv.clcommon.EMV_REVOCLIST;

public class ClssPUREApi {
    public static native int Clss_CoreInit_PURE();

    public static native int Clss_ReadVerInfo_PURE(ByteArray verInfo);

    public static native int Clss_GetTLVDataList_PURE(byte[] tagList, byte tagListLength, int bufferLength, ByteArray outputData);

    public static native int Clss_SetTLVDataList_PURE(byte[] inputData, int length);

    public static native int Clss_InitiateApp_PURE(Clss_PreProcInterInfo preProcInterInfo);

    public static native int Clss_ReadData_PURE();

    public static native int Clss_CompleteTrans_PURE(byte[] outOfScope, int length);

    public static native int Clss_StartTrans_PURE(byte processFlag);

    public static native int Clss_GetDebugInfo_PURE();

    public static native int Clss_CardAuth_PURE();

    public static native int Clss_SetFinalSelectData_PURE(byte[] data, int length);

    public static native int Clss_AddCAPK_PURE(EMV_CAPK CAPK);

    public static native void Clss_DelAllCAPK_PURE();

    public static native int Clss_AddRevocList_PURE(EMV_REVOCLIST pstRevocList);

    public static native void Clss_DelAllRevocList_PURE();
}

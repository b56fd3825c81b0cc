/*
 * Static native bindings for one contactless kernel: core init, TLV data get and set, application
 * initiation, reading data, card authentication, issuer update, and CA public key and revocation
 * list management. The class keeps no Java state. The DelAll methods return void and so report
 * nothing back, while every other call returns an int status.
 */
package com.pax.jemv.jcb.api;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.EMV_CAPK;
import com.pax.jemv.clcommon.EMV_REVOCLIST;
import com.pax.jemv.clcommon.TransactionPath;

public class ClssJCBApi {
    public static native int Clss_CoreInit_JCB();

    public static native int Clss_ReadVerInfo_JCB(ByteArray verInfo);

    /**
     * The tag list length is a byte while the output limit is a separate int, so the caller states
     * both how many tag bytes to read and how much room outputData is allowed.
     */
    public static native int Clss_GetTLVDataList_JCB(byte[] tagList,
                                                     byte tagListLength,
                                                     int bufferLength,
                                                     ByteArray outputData);

    public static native int Clss_SetTLVDataList_JCB(byte[] inputData, int length);

    public static native int Clss_InitiateApp_JCB(TransactionPath trans_Path);

    public static native int Clss_ReadData_JCB();

    public static native int Clss_IssuerUpdateProc_JCB(byte[] data, int length);

    public static native int Clss_CardAuth_JCB();

    public static native int Clss_SetFinalSelectData_JCB(byte[] data, int length);

    public static native int Clss_GetDebugInfo_JCB();

    public static native int Clss_AddCAPK_JCB(EMV_CAPK CAPK);

    public static native int Clss_AddRevocList_JCB(EMV_REVOCLIST pstRevocList);

    public static native void Clss_DelAllCAPK_JCB();

    public static native void Clss_DelAllRevocList_JCB();

    public static native int Clss_TransProc_JCB(byte trans_Path);
}

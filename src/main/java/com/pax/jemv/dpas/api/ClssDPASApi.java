/*
 * Declares static native entry points into a native kernel for DPAS contactless processing, with
 * no Java logic of its own. Arguments are plain arrays, lengths and holder objects such as
 * EMV_CAPK, TransactionPath and ByteArray. Every call except the two delete-all methods returns an
 * int.
 */
package com.pax.jemv.dpas.api;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.EMV_CAPK;
import com.pax.jemv.clcommon.EMV_REVOCLIST;
import com.pax.jemv.clcommon.TransactionPath;

public class ClssDPASApi {

    public static native int Clss_CoreInit_DPAS();

    public static native int Clss_ReadVerInfo_DPAS(ByteArray verInfo);

    public static native int Clss_GetDebugInfo_DPAS();

    public static native int Clss_IssuerUpdateProc_DPAS(int format,byte[] script,int scriptLen);

    public static native int Clss_AddCAPK_DPAS(EMV_CAPK capk);

    public static native void Clss_DelAllCAPK_DPAS();

    public static native int Clss_AddRevocList_DPAS(EMV_REVOCLIST revoc);

    public static native void Clss_DelAllRevocList_DPAS();

    public static native int Clss_InitiateApp_DPAS(TransactionPath transactionPath);

    public static native int Clss_ReadData_DPAS();

    public static native int Clss_TransProc_DPAS(byte TransType);

    public static native int Clss_SetTLVDataList_DPAS(byte[] tagList,int length);

    /**
     * Results are written into the caller's ByteArray TLVData. The tag list, the Counter of tags
     * and the byte Length travel separately, so all three must describe the same Taglist array.
     */
    public static native int Clss_GetTLVDataList_DPAS(byte[] Taglist, byte Counter, int Length, ByteArray TLVData);

    /**
     * trackPathType is a single byte that picks which track map is produced; the map comes back
     * through trackMapData.
     */
    public static native int Clss_GetTrackMapData_DPAS(byte trackPathType, ByteArray trackMapData);

    public static native int Clss_SetFinalSelectData_DPAS(byte[] finalSelectData, int finalSelectDataLen);
}

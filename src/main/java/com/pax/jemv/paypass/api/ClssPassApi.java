/*
 * Static native bindings for another kernel, covering init with a mode byte, TLV access, reading
 * data, magstripe and chip-mode transaction processing, torn-transaction log handling, key and
 * revocation lists, and registration of four callbacks. Clss_ReadData_MC and the two TransProc
 * methods return a byte rather than an int, so their result codes have a narrower range than the
 * other calls.
 */
package com.pax.jemv.paypass.api;

import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.CLSS_TORN_LOG_RECORD;
import com.pax.jemv.clcommon.EMV_CAPK;
import com.pax.jemv.clcommon.EMV_REVOCLIST;
import com.pax.jemv.clcommon.TransactionPath;

public class ClssPassApi {
    public static native int Clss_CoreInit_MC(byte mode);

    public static native int Clss_ReadVerInfo_MC(ByteArray verInfo);

    public static native int Clss_GetTLVDataList_MC(byte[] tagList, byte tagListLength, int bufferLength, ByteArray outputData);

    public static native int Clss_SetTLVDataList_MC(byte[] tagList, int length);

    public static native int Clss_InitiateApp_MC();

    public static native byte Clss_ReadData_MC(TransactionPath transPath);

    public static native int Clss_SetFinalSelectData_MC(byte[] data, int length);

    public static native byte Clss_TransProc_MC_Mag(ACType ACResult);

    public static native byte Clss_TransProc_MC_MChip(ACType ACResult);

    /**
     * tornLogRecordsLen is an int array, the usual JNI way to let native code write a primitive
     * value back to the caller besides the return value.
     */
    public static native int Clss_GetTornLog_MC_MChip(CLSS_TORN_LOG_RECORD[] tornLogRecords, int[] tornLogRecordsLen);

    public static native int Clss_SetTornLog_MC_MChip(CLSS_TORN_LOG_RECORD[] PreTornLog, int numOfLog);

    public static native int Clss_DelRevocList_MC_MChip(byte caPublicKeyIndex, byte[] rid);

    public static native int Clss_AddRevocList_MC_MChip(EMV_REVOCLIST pstRevocList);

    public static native int Clss_AddCAPK_MC_MChip(EMV_CAPK CAPK);

    public static native void Clss_DelAllRevocList_MC_MChip();

    public static native void Clss_DelAllCAPK_MC_MChip();

    public static native int Clss_GetDebugInfo_MC();

    /**
     * The SetCBFun methods here take no arguments and so hand no Java object to native code; these
     * declarations alone do not decide which object receives the calls.
     */
    public static native int Clss_SetCBFun_SendDEKData_MC();

    public static native int Clss_SetCBFun_ReceiveDETData_MC();

    public static native int Clss_SetCBFun_AddAPDUToTransLog_MC();

    public static native int Clss_SetCBFun_SendTransDataOutput_MC();

    public static native int Clss_CleanTornLog_MC_MChip(byte[] PAN, int lenOfPAN, byte PANSeqNum);

    public static native int Clss_SetTagPresent_MC(byte[] tagList, byte freeTagPresentFlag);

    public static native int Clss_SetParam_MC(byte[] param, int lenOfParam);
}

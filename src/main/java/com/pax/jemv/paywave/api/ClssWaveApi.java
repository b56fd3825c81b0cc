/*
 * Static native bindings for a kernel that reads and writes single TLV values by short tag,
 * processes transactions and handles issuer authentication and scripts. It also covers reader,
 * scheme, AID and DRL parameters, CVM and MSD type queries, track data mapping, card
 * authentication, restrictions, and CA key and revocation list storage. No Java state is kept.
 * Most calls return an int status, while a few return void or a single byte holding the queried
 * type.
 */
package com.pax.jemv.paywave.api;

import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.Clss_PreProcInterInfo;
import com.pax.jemv.clcommon.Clss_ProgramID;
import com.pax.jemv.clcommon.Clss_ProgramID_II;
import com.pax.jemv.clcommon.Clss_ReaderParam;
import com.pax.jemv.clcommon.Clss_SchemeID_Info;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.Clss_VisaAidParam;
import com.pax.jemv.clcommon.DDAFlag;
import com.pax.jemv.clcommon.EMV_CAPK;
import com.pax.jemv.clcommon.EMV_REVOCLIST;
import com.pax.jemv.clcommon.TransactionPath;

public class ClssWaveApi {
    public static native int Clss_CoreInit_Wave();

    public static native int Clss_ReadVerInfo_Wave(ByteArray verInfo);

    /**
     * Tags are passed as short, so a two-byte tag with its top bit set arrives as a negative
     * value. For example, (short) 0x9F02 gives -24830, and the cast is needed when the tag starts
     * out as an int.
     */
    public static native int Clss_GetTLVData_Wave(short tag, ByteArray data);

    public static native int Clss_SetTLVData_Wave(short tag, byte[] data, int length);

    public static native int Clss_Proctrans_Wave(TransactionPath transPath, ACType acType);

    public static native int Clss_GetDebugInfo_Wave();

    public static native int Clss_SetFinalSelectData_Wave(byte[] data, int length);

    public static native int Clss_GetReaderParam_Wave(Clss_ReaderParam readerParam);

    public static native int Clss_SetReaderParam_Wave(Clss_ReaderParam readerParam);

    public static native void Clss_GetSchemeInfo_Wave(Clss_SchemeID_Info[] schemeID);

    /**
     * count is a byte passed apart from the array, so it can name fewer entries than schemeID
     * holds.
     */
    public static native void Clss_SetRdSchemeInfo_Wave(byte count, Clss_SchemeID_Info[] schemeID);

    public static native int Clss_IssuerAuth_Wave(byte[] issuerData, int length);

    public static native int Clss_IssScriptProc_Wave(byte[] scriptData, int length);

    public static native int Clss_SetVisaAidParam_Wave(Clss_VisaAidParam visaAidParam);

    public static native int Clss_SetDRLParam_Wave(Clss_ProgramID ClssDRLParam);

    public static native int Clss_SetDRLParam_II_Wave(Clss_ProgramID_II ClssDRLParam);

    public static native int Clss_SetTransData_Wave(Clss_TransParam transParam, Clss_PreProcInterInfo clssPreProcInterInfo);

    public static native byte Clss_GetCvmType_Wave();

    public static native byte Clss_GetMSDType_Wave();

    public static native void Clss_SetDDAOmitFlag_Wave(byte ddaOmitFlag);

    public static native int Clss_nGetTrack1MapData_Wave(ByteArray clssTrack1Data);

    public static native int Clss_nGetTrack2MapData_Wave(ByteArray clssTrack2Data);

    public static native int Clss_CardAuth_Wave(ACType acType, DDAFlag ddaFlag);

    public static native int Clss_ProcRestric_Wave();

    public static native void Clss_DelAllCAPK_Wave();

    public static native int Clss_AddCAPK_Wave(EMV_CAPK ClssCAPK);

    /**
     * Looks up a key by an int index, whereas Clss_DelCAPK_Wave takes a byte index plus a RID, so
     * the two calls do not address keys the same way.
     */
    public static native int Clss_GetCAPK_Wave(int index, EMV_CAPK ClssCAPK);

    public static native int Clss_DelCAPK_Wave(byte index, byte[] RID);

    public static native void Clss_DelAllRevocList_Wave();

    public static native int Clss_AddRevocList_Wave(EMV_REVOCLIST RevocList);

    public static native int Clss_DelRevocList_Wave(byte index, byte[] RID);
}

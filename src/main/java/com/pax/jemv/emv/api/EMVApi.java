/*
 * Pairs static native calls into an EMV kernel with protected abstract hooks that a subclass such
 * as EMVCallback must implement. No native method has a Java body. Parameters travel as mutable
 * holder objects (EmvParam, EMV_APPLIST, EMV_CAPK, EmvMCKParam, ByteArray) that the native side
 * reads or fills in place. Most calls return an int. EMVGetCardECBalance returns a long, and
 * several setters and deleters return nothing, so their only effect is on the kernel or on the
 * objects passed in.
 */
package com.pax.jemv.emv.api;

import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.EMV_APPLIST;
import com.pax.jemv.clcommon.EMV_CAPK;
import com.pax.jemv.clcommon.EMV_REVOCLIST;
import com.pax.jemv.emv.model.AppLabelList;
import com.pax.jemv.emv.model.ElementAttr;
import com.pax.jemv.emv.model.EmvMCKParam;
import com.pax.jemv.emv.model.EmvParam;
import com.pax.jemv.emv.model.EmvTMECParam;

public abstract class EMVApi {

    ////set && get Parameter////
    public static native void EMVSetParameter(EmvParam emvParam);

    /**
     * Returns void, so any values it reports must be written into the EmvParam passed in; the
     * caller keeps that same object and reads its fields afterwards.
     */
    public static native void EMVGetParameter(EmvParam emvParam);

    public static native int EMVCoreInit();

    public static native int EMVAddApp(EMV_APPLIST app);

    public static native int EMVAddCAPK(EMV_CAPK capk);

    public static native int EMVGetCandListSWAB(ByteArray emvCandList);

    /**
     * Amounts are passed here as byte arrays, while EMVStartTrans takes them as longs, so the
     * caller holds each amount in both forms.
     */
    public static native int EMVSetAmount(byte[] amount, byte[] otherAmt);

    public static native int EMVAppSelect(int mode, long dataExchange);

    public static native int EMVAddIccTag(ElementAttr[] newTLV, int count);

    public static native int EMVStartTrans(long authAmt, long cashBackAmt, ACType acType);

    public static native int EMVReadAppData();

    public static native int EMVCardAuth();

    /**
     * TC_AACLen gives the number of bytes of arpc to use, so the array may be longer than the data
     * it carries.
     */
    public static native int EMVCompleteTrans(int offlineResult, byte[] arpc, int TC_AACLen, ACType acType);

    public static native int EMVSetTLVData(short tag, byte[] TLVData, int len);

    /**
     * Tags are Java shorts, so two-byte tags above 0x7FFF must be cast and become negative: 0x9F02
     * is 40706, and (short) 0x9F02 is 40706 - 65536 = -24830. The value comes back in TLVData.
     */
    public static native int EMVGetTLVData(short tag, ByteArray TLVData);

    public static native int ReadLogRecord(int idx);

    public static native int GetLogItem(short tag, ByteArray LogData);

    public static native int EMVSetTmECParam(EmvTMECParam tmECParam);

    public static native int EMVDelAllApp();

    public static native int EMVDelApp(byte[] AID, int AidLen);

    public static native void EMVInitTLVData();

    public static native int EMVAppSelectForLog(int idx, byte isContactless);

    /**
     * count is an int array because a plain int argument could not be changed by the callee; the
     * array lets the native side report how many AppLabelList entries it filled.
     */
    public static native int EMVGetLabelList(AppLabelList[] apps, int[] count);

    /**
     * A CAPK is addressed by its one-byte index together with the RID bytes, as in EMVDelRevocList
     * below.
     */
    public static native int EMVDelCAPK(byte index, byte[] RID);

    public static native int EMVCheckCAPK(byte[] RID, byte[] index);

    public static native int EMVGetCAPK(int idx, EMV_CAPK capk);

    public static native void EMVDelAllRevocList();

    public static native int EMVDelRevocList(byte bIndex, byte[] pucRID);

    public static native int EMVAddRevocList(EMV_REVOCLIST revoc);

    public static native int EMVGetParamFlag(byte bIsBaseOrAid);

    public static native int EMVModFinalAppPara(EMV_APPLIST finalApp);

    public static native int EMVReadVerInfo(ByteArray verInfo);

    public static native int EMVGetApp(int idx, EMV_APPLIST app);

    public static native int EMVSetCallback();

    public static native int EMVReadAllLoadLogs(ByteArray logData);

    public static native int EMVGetLogData(ByteArray data);

    public static native int EMVReadSingleLoadLog(int n);

    public static native int EMVGetFinalAppPara(EMV_APPLIST TermApp);

    public static native void EMVSetConfigFlag(int flag);

    public static native void EMVSetScriptProcMethod(byte scriptMode);

    public static native int EMVSetPCIModeParam(byte pedTimeOutMs, byte[] ksn, long lGetPinResult);

    public static native int EMVGetMCKParam(EmvMCKParam mckParam);

    public static native int EMVSetMCKParam(EmvMCKParam mckParam);

    public static native int EMVGetScriptResult(ByteArray result);

    public static native int EMVSetExtendFunc(int funcID, byte[] pData, int dataLen);

    public static native int EMVGetVerifyICCStatus(byte[] pData);

    /**
     * Unlike the other getters, this returns its value directly as a long instead of through a
     * holder.
     */
    public static native long EMVGetCardECBalance();

    public static native int EMVSwitchClss(Clss_TransParam clssTransParam, byte[] MPOSCapacity, int MPOSCapacityLen, byte[] ibDol, int ibDolLen);

    public static native int EMVGetSingleLoadLogItem(short tag, ByteArray logData);

    public static native int EMVGetDebugInfo(int kernID, byte[] param);

    /**
     * These hooks are protected here, but EMVCallback overrides them as public. Each int hook's
     * return value is the answer handed back to whoever invokes it.
     */
    protected abstract int cEMVWaitAppSel(int mode, EMV_APPLIST[] appList, int count);

    protected abstract int cEMVInputAmount(long[] pAmount);

    protected abstract int cEMVGetHolderPwd(int pinType, int leftTimes, byte[] pin);

    protected abstract void cEMVAdviceProc();

    protected abstract void cEMVVerifyPINOK();

    protected abstract int cEMVUnknowTLVData(short tag, ByteArray tlvData);

    protected abstract int cCertVerify();

    protected abstract int cEMVSetParam();

    protected abstract int cEMVVerifyPINfailed(byte[] needReplacePin);

    protected abstract int cRFU2();

}

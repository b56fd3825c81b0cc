package com.jemv.clssjspeedy;

import com.jemv.clssentrypoint.model.CvmType;
import com.jemv.clssentrypoint.model.EntryOutParam;
import com.jemv.clssentrypoint.model.TransResult;
import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.jemv.clssjspeedy.model.Clss_JcbAidParam;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.TransactionPath;
import com.pax.jemv.jcb.api.ClssJCBApi;
import com.telrero.pay.trans.callback.TradeCallback;

/**
 * JCB J/Speedy transaction after entry-point selection. Path 11 is mag-stripe mode, 12 EMV mode.
 */
public class ClssJSpeedy {
    private static ClssJSpeedy instance;
    private TradeCallback callback;
    private int transPath;
    private int cvmType;

    public static synchronized ClssJSpeedy getInstance() {
        if (instance == null) {
            instance = new ClssJSpeedy();
        }
        return instance;
    }

    public int coreInit() {
        transPath = 0;
        try {
            return ClssJCBApi.Clss_CoreInit_JCB();
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public void setCallback(TradeCallback callback) {
        this.callback = callback;
    }

    public int setConfigParam(Clss_JcbAidParam aidParam, Clss_PreProcInfo preProcInfo) {
        try {
            EntryOutParam out = ClssEntryPoint.getInstance().getOutParam();
            return ClssJCBApi.Clss_SetFinalSelectData_JCB(out.finalSelectData, out.finalSelectData.length);
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int jspeedyProcess(TransResult result) {
        try {
            TransactionPath path = new TransactionPath();
            int ret = ClssJCBApi.Clss_InitiateApp_JCB(path);
            transPath = path.path;
            if (ret != 0) {
                return ret;
            }
            ret = ClssJCBApi.Clss_ReadData_JCB();
            if (ret != 0) {
                return ret;
            }
            if (callback != null) {
                callback.removeCardPrompt();
            }
            ret = ClssJCBApi.Clss_CardAuth_JCB();
            if (ret != 0) {
                return ret;
            }
            ret = ClssJCBApi.Clss_TransProc_JCB(path.path);
            if (ret != 0) {
                return ret;
            }
            ByteArray tmp = new ByteArray();
            ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x9F, 0x34}, (byte) 2, 10, tmp);
            cvmType = CvmType.fromCvmResults(tmp.data, tmp.length);
            ByteArray cid = new ByteArray();
            ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x9F, 0x27}, (byte) 2, 10, cid);
            result.result = TransResult.fromCID(cid.length > 0 ? cid.data[0] : 0);
            return 0;
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    /** Hands the issuer scripts (71/72) of the host's answer to the card. */
    public int jcbFlowComplete(byte[] issuerScript, int length) {
        try {
            return ClssJCBApi.Clss_IssuerUpdateProc_JCB(issuerScript, Math.min(length, issuerScript.length));
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int getCVMType() {
        return cvmType;
    }

    public int getTransPath() {
        return transPath;
    }
}

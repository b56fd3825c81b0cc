package com.jemv.clssexpresspay.trans;

import com.jemv.clssentrypoint.model.TransResult;
import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.pax.jemv.amex.api.ClssAmexApi;
import com.pax.jemv.amex.model.CLSS_AEAIDPARAM;
import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.TransactionPath;
import com.telrero.pay.trans.callback.TradeCallback;

/**
 * American Express ExpressPay transaction after entry-point selection. Path 1 is mag-stripe mode.
 */
public class ClssExpressPay {
    private static ClssExpressPay instance;
    private TradeCallback callback;
    private int transPath;
    private int cvmType;

    public static synchronized ClssExpressPay getInstance() {
        if (instance == null) {
            instance = new ClssExpressPay();
        }
        return instance;
    }

    public int coreInit() {
        transPath = 0;
        try {
            return ClssAmexApi.Clss_CoreInit_AE();
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public void setCallback(TradeCallback callback) {
        this.callback = callback;
    }

    public int setConfigParam(CLSS_AEAIDPARAM aidParam, Clss_PreProcInfo preProcInfo) {
        try {
            return ClssAmexApi.Clss_SetTransData_AE(ClssEntryPoint.getInstance().getTransParam(), preProcInfo);
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int expressProcess(TransResult result) {
        try {
            TransactionPath path = new TransactionPath();
            ACType acType = new ACType();
            int ret = ClssAmexApi.Clss_Proctrans_AE(path, acType);
            transPath = path.path;
            if (ret != 0) {
                return ret;
            }
            if (callback != null) {
                callback.removeCardPrompt();
            }
            cvmType = ClssAmexApi.Clss_GetCvmType_AE();
            result.result = TransResult.fromAC(acType.type);
            return 0;
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    /**
     * Completes the transaction with the host's answer: the authorisation response code (8A) and
     * the issuer scripts (71/72).
     */
    public int amexFlowComplete(int onlineResult, byte[] issuerScriptResult, byte[] authRespCode, byte[] issuerScript, int scriptType, byte[] issuerAuthData, int length) {
        try {
            return ClssAmexApi.Clss_CompleteTrans_AE(authRespCode, issuerScript);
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

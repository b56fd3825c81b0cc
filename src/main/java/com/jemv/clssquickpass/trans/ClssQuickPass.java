package com.jemv.clssquickpass.trans;

import com.jemv.clssentrypoint.model.EntryOutParam;
import com.jemv.clssentrypoint.model.TransResult;
import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.TransactionPath;
import com.pax.jemv.qpboc.api.ClssPbocApi;
import com.pax.jemv.qpboc.model.Clss_PbocAidParam;
import com.telrero.pay.trans.callback.TradeCallback;

/**
 * UnionPay QuickPass (qPBOC) transaction after entry-point selection. Path 2 is qPBOC, 3 hands over
 * to the full PBOC (contact EMV) flow.
 */
public class ClssQuickPass {
    private static ClssQuickPass instance;
    private TradeCallback callback;
    private int transPath;
    private int cvmType;

    public static synchronized ClssQuickPass getInstance() {
        if (instance == null) {
            instance = new ClssQuickPass();
        }
        return instance;
    }

    public int coreInit() {
        transPath = 0;
        try {
            return ClssPbocApi.Clss_CoreInit_Pboc();
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public void setCallback(TradeCallback callback) {
        this.callback = callback;
    }

    public int setConfigParam(Clss_PbocAidParam aidParam, Clss_PreProcInfo preProcInfo) {
        try {
            EntryOutParam out = ClssEntryPoint.getInstance().getOutParam();
            int ret = ClssPbocApi.Clss_SetFinalSelectData_Pboc(out.finalSelectData, out.finalSelectData.length);
            if (ret != 0) {
                return ret;
            }
            ret = ClssPbocApi.Clss_SetPbocAidParam_Pboc(aidParam);
            if (ret != 0) {
                return ret;
            }
            return ClssPbocApi.Clss_SetTransData_Pboc(ClssEntryPoint.getInstance().getTransParam(), preProcInfo);
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int qPbocProcess(TransResult result) {
        try {
            TransactionPath path = new TransactionPath();
            ACType acType = new ACType();
            int ret = ClssPbocApi.Clss_Proctrans_Pboc(path, acType);
            transPath = path.path;
            if (ret != 0) {
                return ret;
            }
            if (callback != null) {
                callback.removeCardPrompt();
            }
            cvmType = ClssPbocApi.Clss_GetCvmType_Pboc();
            result.result = TransResult.fromAC(acType.type);
            return 0;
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

package com.jemv.clsspaywave.trans;

import com.jemv.clssentrypoint.model.EntryOutParam;
import com.jemv.clssentrypoint.model.TransResult;
import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.Clss_VisaAidParam;
import com.pax.jemv.clcommon.TransactionPath;
import com.pax.jemv.paywave.api.ClssWaveApi;
import com.telrero.pay.trans.callback.TradeCallback;

/**
 * Visa payWave transaction after entry-point selection.
 */
public class ClssPayWave {
    private static ClssPayWave instance;
    private TradeCallback callback;
    private int transPath;
    private int cvmType;

    public static synchronized ClssPayWave getInstance() {
        if (instance == null) {
            instance = new ClssPayWave();
        }
        return instance;
    }

    public int coreInit() {
        transPath = 0;
        try {
            return ClssWaveApi.Clss_CoreInit_Wave();
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public void setCallback(TradeCallback callback) {
        this.callback = callback;
    }

    public int setConfigParam(Clss_VisaAidParam aidParam, Clss_PreProcInfo preProcInfo) {
        try {
            EntryOutParam out = ClssEntryPoint.getInstance().getOutParam();
            int ret = ClssWaveApi.Clss_SetFinalSelectData_Wave(out.finalSelectData, out.finalSelectData.length);
            if (ret != 0) {
                return ret;
            }
            return ClssWaveApi.Clss_SetVisaAidParam_Wave(aidParam);
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int waveProcess(TransResult result) {
        try {
            ClssEntryPoint entry = ClssEntryPoint.getInstance();
            int ret = ClssWaveApi.Clss_SetTransData_Wave(entry.getTransParam(), entry.getPreProcInterInfo());
            if (ret != 0) {
                return ret;
            }
            TransactionPath path = new TransactionPath();
            ACType acType = new ACType();
            ret = ClssWaveApi.Clss_Proctrans_Wave(path, acType);
            transPath = path.path;
            if (ret != 0) {
                return ret;
            }
            if (callback != null) {
                callback.removeCardPrompt();
            }
            cvmType = ClssWaveApi.Clss_GetCvmType_Wave();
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

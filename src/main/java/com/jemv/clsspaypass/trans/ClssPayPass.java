package com.jemv.clsspaypass.trans;

import com.jemv.clssentrypoint.model.CvmType;
import com.jemv.clssentrypoint.model.EntryOutParam;
import com.jemv.clssentrypoint.model.TransResult;
import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.Clss_MCAidParam;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.TransactionPath;
import com.pax.jemv.paypass.api.ClssPassApi;
import com.telrero.pay.trans.callback.TradeCallback;

/**
 * Mastercard PayPass transaction after entry-point selection. Path 5 is mag-stripe mode, 6 M/Chip.
 */
public class ClssPayPass {
    public static final int PATH_MAG = 5;
    public static final int PATH_MCHIP = 6;
    private static ClssPayPass instance;
    private TradeCallback callback;
    private int transPath;
    private int cvmType;

    public static synchronized ClssPayPass getInstance() {
        if (instance == null) {
            instance = new ClssPayPass();
        }
        return instance;
    }

    public int coreInit(byte mode) {
        transPath = 0;
        try {
            return ClssPassApi.Clss_CoreInit_MC(mode);
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public void setCallback(TradeCallback callback) {
        this.callback = callback;
    }

    public int setConfigParam(Clss_MCAidParam aidParam, Clss_PreProcInfo preProcInfo) {
        try {
            EntryOutParam out = ClssEntryPoint.getInstance().getOutParam();
            return ClssPassApi.Clss_SetFinalSelectData_MC(out.finalSelectData, out.finalSelectData.length);
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int passProcess(TransResult result) {
        try {
            int ret = ClssPassApi.Clss_InitiateApp_MC();
            if (ret != 0) {
                return ret;
            }
            TransactionPath path = new TransactionPath();
            ret = ClssPassApi.Clss_ReadData_MC(path);
            transPath = path.path;
            if (ret != 0) {
                return ret;
            }
            if (callback != null) {
                callback.removeCardPrompt();
            }
            ACType acType = new ACType();
            ret = transPath == PATH_MAG ? ClssPassApi.Clss_TransProc_MC_Mag(acType) : ClssPassApi.Clss_TransProc_MC_MChip(acType);
            if (ret != 0) {
                return ret;
            }
            ByteArray cvm = new ByteArray();
            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x34}, (byte) 2, 10, cvm);
            cvmType = CvmType.fromCvmResults(cvm.data, cvm.length);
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

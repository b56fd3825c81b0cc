package com.jemv.clssDPAS.trans;

import com.jemv.clssentrypoint.model.CvmType;
import com.jemv.clssentrypoint.model.EntryOutParam;
import com.jemv.clssentrypoint.model.TransResult;
import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.TransactionPath;
import com.pax.jemv.dpas.api.ClssDPASApi;

/**
 * Discover D-PAS transaction after entry-point selection.
 */
public class ClssDPAS {
    private static ClssDPAS instance;
    private int cvmType;

    public static synchronized ClssDPAS getInstance() {
        if (instance == null) {
            instance = new ClssDPAS();
        }
        return instance;
    }

    public int coreInit() {
        try {
            return ClssDPASApi.Clss_CoreInit_DPAS();
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int setConfigParam() {
        try {
            EntryOutParam out = ClssEntryPoint.getInstance().getOutParam();
            return ClssDPASApi.Clss_SetFinalSelectData_DPAS(out.finalSelectData, out.finalSelectData.length);
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int DPASProcess(TransResult result) {
        try {
            TransactionPath path = new TransactionPath();
            int ret = ClssDPASApi.Clss_InitiateApp_DPAS(path);
            if (ret != 0) {
                return ret;
            }
            ret = ClssDPASApi.Clss_ReadData_DPAS();
            if (ret != 0) {
                return ret;
            }
            ret = ClssDPASApi.Clss_TransProc_DPAS(ClssEntryPoint.getInstance().getTransParam().ucTransType);
            if (ret != 0) {
                return ret;
            }
            ByteArray tmp = new ByteArray();
            ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x9F, 0x34}, (byte) 2, 10, tmp);
            cvmType = CvmType.fromCvmResults(tmp.data, tmp.length);
            ByteArray cid = new ByteArray();
            ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x9F, 0x27}, (byte) 2, 10, cid);
            result.result = TransResult.fromCID(cid.length > 0 ? cid.data[0] : 0);
            return 0;
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int getCVMType() {
        return cvmType;
    }
}

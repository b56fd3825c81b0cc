package com.jemv.clsspure.trans;

import com.jemv.clssentrypoint.model.CvmType;
import com.jemv.clssentrypoint.model.EntryOutParam;
import com.jemv.clssentrypoint.model.TransResult;
import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.jemv.clsspure.trans.model.Clss_PureAidParam;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.pure.api.ClssPUREApi;
import com.telrero.pay.trans.callback.TradeCallback;

/**
 * PURE contactless transaction after entry-point selection.
 */
public class CassPure {
    private static CassPure instance;
    private TradeCallback callback;
    private int cvmType;

    public static synchronized CassPure getInstance() {
        if (instance == null) {
            instance = new CassPure();
        }
        return instance;
    }

    public int coreInit() {
        try {
            return ClssPUREApi.Clss_CoreInit_PURE();
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public void setCallback(TradeCallback callback) {
        this.callback = callback;
    }

    public int setConfigParam(Clss_PureAidParam aidParam, Clss_PreProcInfo preProcInfo) {
        try {
            EntryOutParam out = ClssEntryPoint.getInstance().getOutParam();
            return ClssPUREApi.Clss_SetFinalSelectData_PURE(out.finalSelectData, out.finalSelectData.length);
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    public int pureProcess(TransResult result) {
        try {
            int ret = ClssPUREApi.Clss_InitiateApp_PURE(ClssEntryPoint.getInstance().getPreProcInterInfo());
            if (ret != 0) {
                return ret;
            }
            ret = ClssPUREApi.Clss_ReadData_PURE();
            if (ret != 0) {
                return ret;
            }
            if (callback != null) {
                callback.removeCardPrompt();
            }
            ret = ClssPUREApi.Clss_CardAuth_PURE();
            if (ret != 0) {
                return ret;
            }
            ret = ClssPUREApi.Clss_StartTrans_PURE((byte) 0);
            if (ret != 0) {
                return ret;
            }
            ByteArray tmp = new ByteArray();
            ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x9F, 0x34}, (byte) 2, 10, tmp);
            cvmType = CvmType.fromCvmResults(tmp.data, tmp.length);
            ByteArray cid = new ByteArray();
            ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x9F, 0x27}, (byte) 2, 10, cid);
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

package com.jemv.clssentrypoint.trans;

import com.jemv.clssentrypoint.model.EntryOutParam;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.ClssTmAidList;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.Clss_PreProcInterInfo;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.KernType;
import com.pax.jemv.entrypoint.api.ClssEntryApi;

import java.util.Arrays;

/**
 * Contactless entry point: loads the terminal's AIDs and reader limits, pre-processes the amount,
 * selects the application on the tapped card and tells which kernel goes on. A kernel library that
 * is not loaded on this device answers {@link #KERNEL_NOT_LOADED}.
 */
public class ClssEntryPoint {
    public static final int KERNEL_NOT_LOADED = -1;
    private static ClssEntryPoint instance;
    private final EntryOutParam outParam = new EntryOutParam();
    private final Clss_PreProcInterInfo preProcInterInfo = new Clss_PreProcInterInfo();
    private Clss_TransParam transParam = new Clss_TransParam();

    public static synchronized ClssEntryPoint getInstance() {
        if (instance == null) {
            instance = new ClssEntryPoint();
        }
        return instance;
    }

    public int coreInit() {
        try {
            return ClssEntryApi.Clss_CoreInit_Entry();
        } catch (UnsatisfiedLinkError e) {
            return KERNEL_NOT_LOADED;
        }
    }

    /**
     * @param extendFunction extended-function byte handed to the entry kernel
     * @param mcDualBehavior whether Mastercard dual behaviour is on
     */
    public int setConfigParam(byte extendFunction, boolean mcDualBehavior, ClssTmAidList[] aidList, Clss_PreProcInfo[] preProcInfos) {
        try {
            ClssEntryApi.Clss_DelAllAidList_Entry();
            for (ClssTmAidList aid : aidList) {
                int ret = ClssEntryApi.Clss_AddAidList_Entry(aid.aucAID, aid.ucAidLen, aid.ucSelFlag, (byte) 0);
                if (ret != 0) {
                    return ret;
                }
            }
            ClssEntryApi.Clss_DelAllPreProcInfo();
            for (Clss_PreProcInfo info : preProcInfos) {
                int ret = ClssEntryApi.Clss_SetPreProcInfo_Entry(info);
                if (ret != 0) {
                    return ret;
                }
            }
            ClssEntryApi.Clss_SetMCVersion_Entry((byte) (mcDualBehavior ? 1 : 0));
            return ClssEntryApi.Clss_SetExtendFunction_Entry(new byte[]{extendFunction});
        } catch (UnsatisfiedLinkError e) {
            return KERNEL_NOT_LOADED;
        }
    }

    public int preEntryProcess(Clss_TransParam transParam) {
        this.transParam = transParam;
        try {
            return ClssEntryApi.Clss_PreTransProc_Entry(transParam);
        } catch (UnsatisfiedLinkError e) {
            return KERNEL_NOT_LOADED;
        }
    }

    public int entryProcess() {
        try {
            int ret = ClssEntryApi.Clss_AppSlt_Entry(0, 0);
            if (ret != 0) {
                return ret;
            }
            KernType kernType = new KernType();
            ByteArray finalSelect = new ByteArray();
            ret = ClssEntryApi.Clss_FinalSelect_Entry(kernType, finalSelect);
            if (ret != 0) {
                return ret;
            }
            ret = ClssEntryApi.Clss_GetPreProcInterFlg_Entry(preProcInterInfo);
            if (ret != 0) {
                return ret;
            }
            outParam.ucKernType = kernType.kernType;
            outParam.finalSelectData = Arrays.copyOf(finalSelect.data, finalSelect.length);
            outParam.iAIDLen = preProcInterInfo.ucAidLen;
            outParam.sAID = Arrays.copyOf(preProcInterInfo.aucAID, preProcInterInfo.ucAidLen);
            return 0;
        } catch (UnsatisfiedLinkError e) {
            return KERNEL_NOT_LOADED;
        }
    }

    public EntryOutParam getOutParam() {
        return outParam;
    }

    public Clss_TransParam getTransParam() {
        return transParam;
    }

    public Clss_PreProcInterInfo getPreProcInterInfo() {
        return preProcInterInfo;
    }
}

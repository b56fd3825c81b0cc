package com.telrero;

import android.app.Activity;
import android.content.Intent;

import com.jemv.clssentrypoint.model.TransResult;
import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.ClssTmAidList;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.EMV_APPLIST;
import com.pax.jemv.emv.api.EMVCallback;
import com.telrero.utils.FileParse;
import com.telrero.utils.Utils;
import com.telrero.view.ConsumeActivity;

import java.util.Arrays;

/**
 * Contact EMV (and the qPBOC hand-over to it) on the terminal's EMV kernel: application selection,
 * reading, card authentication, the first cryptogram and, once the host answered, completion. PIN
 * requests of the kernel open the PIN screen and wait for it. A kernel library that is not loaded
 * on this device answers {@link ClssEntryPoint#KERNEL_NOT_LOADED}.
 */
public class ImplEmv {
    /** Kernel answer to a PIN request the holder cancelled. */
    private static final int PIN_CANCELLED = -7;
    /** Kernel answer for a transaction the card declined. */
    private static final int CARD_DENIED = -11;
    private final Activity activity;
    public String amount;
    public long ulAmntAuth;
    public long ulAmntOther;
    public long ulTransNo;
    public byte ucTransType;

    public ImplEmv(Activity activity) {
        this.activity = activity;
    }

    private final EMVCallback.EmvCallbackListener listener = new EMVCallback.EmvCallbackListener() {
        @Override
        public void emvWaitAppSel(int pos, EMV_APPLIST[] list, int count) {
            EMVCallback.getInstance().setCallBackResult(0);
        }

        @Override
        public void emvInputAmount(long[] amounts) {
            amounts[0] = ulAmntAuth;
            if (amounts.length > 1) {
                amounts[1] = ulAmntOther;
            }
            EMVCallback.getInstance().setCallBackResult(0);
        }

        @Override
        public void emvGetHolderPwd(int pinType, int leftTimes, byte[] pin) {
            GetPinEmv pinEmv = GetPinEmv.getInstance();
            pinEmv.expectPin();
            byte[] pan = getTlv(0x5A);
            Intent intent = new Intent(activity, ConsumeActivity.class);
            intent.putExtra("isOnlinePin", pin == null ? 1 : 0);
            intent.putExtra("offlinePinLeftTimes", leftTimes);
            intent.putExtra("amount", amount);
            intent.putExtra(ConsumeActivity.EXTRA_PAN, pan == null ? null : Utils.bcd2Str(pan).replace("F", ""));
            activity.startActivity(intent);
            pinEmv.awaitPin();
            EMVCallback.getInstance().setCallBackResult("YES".equalsIgnoreCase(pinEmv.getIsCancle()) ? PIN_CANCELLED : 0);
        }

        @Override
        public void emvAdviceProc() {
        }

        @Override
        public void emvVerifyPINOK() {
        }

        @Override
        public int emvUnknowTLVData(short tag, ByteArray ins) {
            return -1;
        }

        @Override
        public void certVerify() {
            EMVCallback.getInstance().setCallBackResult(0);
        }

        @Override
        public int emvVerifyPINfailed(byte[] pin) {
            EMVCallback.getInstance().setCallBackResult(0);
            return 0;
        }

        @Override
        public int cRFU2() {
            return 0;
        }

        @Override
        public int emvSetParam() {
            return 0;
        }
    };

    /**
     * Runs the contact transaction up to the first cryptogram; 0 when the card is to go online (an
     * offline approval goes online too, as on the contactless paths), {@link #CARD_DENIED} when it
     * declined offline.
     */
    public int startContactEmvTrans() {
        try {
            EMVCallback.getInstance().setCallbackListener(listener);
            int ret = EMVCallback.EMVCoreInit();
            if (ret != 0) {
                return ret;
            }
            EMVCallback.EMVSetCallback();
            EMVCallback.EMVDelAllApp();
            for (ClssTmAidList aid : FileParse.getTmAidLists()) {
                EMV_APPLIST app = new EMV_APPLIST();
                System.arraycopy(aid.aucAID, 0, app.aid, 0, aid.ucAidLen);
                app.aidLen = aid.ucAidLen;
                app.selFlag = aid.ucSelFlag;
                EMVCallback.EMVAddApp(app);
            }
            ret = EMVCallback.EMVAppSelect(0, ulTransNo);
            if (ret != 0) {
                return ret;
            }
            ret = EMVCallback.EMVReadAppData();
            if (ret != 0) {
                return ret;
            }
            ret = EMVCallback.EMVCardAuth();
            if (ret != 0) {
                return ret;
            }
            EMVCallback.EMVSetTLVData((short) 0x9C, new byte[]{ucTransType}, 1);
            ACType acType = new ACType();
            ret = EMVCallback.EMVStartTrans(ulAmntAuth, ulAmntOther, acType);
            return ret == 0 && acType.type == 0 ? CARD_DENIED : ret;
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    /** qPBOC path 3: the tapped card goes on through the full PBOC flow of the contact kernel. */
    public int startClssPBOC(TransResult result) {
        try {
            EMVCallback.getInstance().setCallbackListener(listener);
            Clss_TransParam transParam = ClssEntryPoint.getInstance().getTransParam();
            int ret = EMVCallback.EMVSwitchClss(transParam, null, 0, null, 0);
            if (ret != 0) {
                return ret;
            }
            ret = EMVCallback.EMVCardAuth();
            if (ret != 0) {
                return ret;
            }
            ACType acType = new ACType();
            ret = EMVCallback.EMVStartTrans(ulAmntAuth, ulAmntOther, acType);
            if (ret == 0) {
                result.result = TransResult.fromAC(acType.type);
            }
            return ret;
        } catch (UnsatisfiedLinkError e) {
            return ClssEntryPoint.KERNEL_NOT_LOADED;
        }
    }

    /**
     * Completes with the host's answer. Returns {issuer result, script result}: the issuer result is
     * the final cryptogram (0 AAC declined, 1 TC approved), or the kernel's error code; the script
     * result is the hex of 9F5B (empty without scripts).
     */
    public String[] CompleteContactEmvTrans(String authCode, String responseCode, String issuerScript) {
        try {
            if (responseCode != null) {
                byte[] arc = responseCode.getBytes();
                EMVCallback.EMVSetTLVData((short) 0x8A, arc, arc.length);
            }
            if (authCode != null) {
                byte[] auth = authCode.getBytes();
                EMVCallback.EMVSetTLVData((short) 0x89, auth, auth.length);
            }
            byte[] script = issuerScript == null ? new byte[0] : Utils.str2Bcd(issuerScript);
            ACType acType = new ACType();
            int online = "00".equals(responseCode) ? 0 : responseCode == null ? 1 : 3; // 0 approved, 1 no host answer, 3 denied
            int ret = EMVCallback.EMVCompleteTrans(online, script, script.length, acType);
            ByteArray scriptResult = new ByteArray();
            EMVCallback.EMVGetScriptResult(scriptResult);
            return new String[]{String.valueOf(ret == 0 ? acType.type : ret), Utils.bcd2Str(scriptResult.data, scriptResult.length)};
        } catch (UnsatisfiedLinkError e) {
            return new String[]{String.valueOf(ClssEntryPoint.KERNEL_NOT_LOADED), ""};
        }
    }

    /** Completes a qPBOC hand-over that got no host answer. */
    public void CompleteContactEmvTrans() {
        try {
            EMVCallback.EMVCompleteTrans(1, new byte[0], 0, new ACType());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /** Value of an EMV data element from the kernel, or null when it has none. */
    public static byte[] getTlv(int tag) {
        try {
            ByteArray value = new ByteArray();
            if (EMVCallback.EMVGetTLVData((short) tag, value) != 0) {
                return null;
            }
            return Arrays.copyOf(value.data, value.length);
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }
}

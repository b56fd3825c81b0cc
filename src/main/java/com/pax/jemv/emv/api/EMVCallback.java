/*
 * Implements EMVApi's abstract hooks by forwarding each to a registered EmvCallbackListener,
 * reached through one lazily created instance. Five hooks need an answer from the listener:
 * application selection, amount input, PIN entry, certificate verification and PIN failure. Each
 * stores a default in the shared result field, makes a fresh ConditionVariable, notifies the
 * listener, then blocks the calling thread until setCallBackResult stores the answer and opens
 * that variable. The other hooks either pass the listener's own return value straight back or only
 * notify it. With no listener set, no hook blocks, and each int hook returns its default.
 */
package com.pax.jemv.emv.api;

import android.os.ConditionVariable;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.EMV_APPLIST;

public class EMVCallback extends EMVApi {
    private static final String TAG = "EMVCallback";


    /**
     * Replaced by each blocking hook before the listener is notified, so it always belongs to the
     * wait in progress; it stays null until the first blocking hook runs.
     */
    private ConditionVariable cv = null;

    private EmvCallbackListener listener;

    /**
     * Written by both the hook thread (its default) and the caller of setCallBackResult (the
     * answer); the hook returns whatever is stored when block() releases.
     */
    private int result = -9999;

    private static EMVCallback instance;

    private EMVCallback() {

    }

    public static EMVCallback getInstance() {
        if (instance == null) {
            instance = new EMVCallback();
        }
        return instance;
    }

    /**
     * Most listener methods return void. For those, the answer must come back through
     * setCallBackResult, not through a return value.
     */
    public interface EmvCallbackListener {
        void emvWaitAppSel(int pos, EMV_APPLIST[] list, int count);

        void emvInputAmount(long[] amount);

        void emvGetHolderPwd(int i1, int time, byte[] pin);

        void emvAdviceProc();

        void emvVerifyPINOK();

        int emvUnknowTLVData(short tag, ByteArray ins);

        void certVerify();

        int emvVerifyPINfailed(byte[] pin);

        int cRFU2();

        int emvSetParam();
    }

    /**
     * May be called only after a blocking hook has created cv; before that, cv is null and open()
     * throws a NullPointerException. The result is stored before open(), so the released hook
     * reads the new value.
     */
    public void setCallBackResult(int result) {
        this.result = result;
        cv.open();
    }

    public void setCallbackListener(EmvCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public int cEMVWaitAppSel(int mode, EMV_APPLIST[] candList, int count) {
        // -7 is what the kernel receives when no listener is set, or when the listener answers
        // without changing it.
        result = -7;
        if (listener != null) {
            // The variable is created before the listener is called, so a listener that answers
            // synchronously inside emvWaitAppSel still works: open() leaves the ConditionVariable
            // open, and block() then returns at once.
            cv = new ConditionVariable();
            listener.emvWaitAppSel(mode, candList, count);
            cv.block();
        }
        return result;
    }

    @Override
    public int cEMVInputAmount(long[] pAmount) {
        // A null amount array returns -30 at once, without touching result or waiting for the
        // listener.
        if (pAmount == null) {
            return -30;
        }
        result = -7;
        if (listener != null) {
            cv = new ConditionVariable();
            listener.emvInputAmount(pAmount);
            cv.block();
        }
        return result;
    }

    @Override
    public int cEMVGetHolderPwd(int pinType, int leftTimes, byte[] pin) {
        // -14 is the default for PIN entry.
        result = -14;
        if (listener != null) {
            cv = new ConditionVariable();
            listener.emvGetHolderPwd(pinType, leftTimes, pin);
            cv.block();
        }
        return result;
    }

    @Override
    public void cEMVAdviceProc() {
        if (listener != null) {
            listener.emvAdviceProc();
        }
    }

    @Override
    public void cEMVVerifyPINOK() {
        if (listener != null) {
            listener.emvVerifyPINOK();
        }
    }

    @Override
    public int cEMVUnknowTLVData(short tag, ByteArray ins) {
        result = -1;
        if (listener != null) {
            // No waiting here; the listener's return value goes straight back, and
            // setCallBackResult plays no part.
            return listener.emvUnknowTLVData(tag, ins);
        }
        return -1;
    }

    @Override
    public int cCertVerify() {
        result = -1;
        if (listener != null) {
            cv = new ConditionVariable();
            listener.certVerify();
            cv.block();
        }
        return result;
    }

    @Override
    public int cEMVSetParam() {
        result = -9999;
        if (listener != null) {
            return listener.emvSetParam();
        }
        return -9999;
    }

    @Override
    public int cEMVVerifyPINfailed(byte[] needReplacePin) {
        result = 0;
        if (listener != null) {
            cv = new ConditionVariable();
            // The int returned by emvVerifyPINfailed is not used; this hook returns what
            // setCallBackResult stored, or 0.
            listener.emvVerifyPINfailed(needReplacePin);
            cv.block();
        }
        return result;
    }

    @Override
    public int cRFU2() {
        result = 0;
        if (listener != null) {
            return listener.cRFU2();
        }
        return 0;
    }
}

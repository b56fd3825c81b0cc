package com.telrero;

import android.os.ConditionVariable;

/**
 * What the PIN screen left for the card screen: the encrypted PIN block and its KSN, whether the
 * holder cancelled ("YES"/"NO") and whether the transaction ended offline.
 */
public class GetPinEmv {
    private static GetPinEmv instance;
    private String isCancle;
    private String isOfflineTransaction;
    private String KSNData;
    private String pinData;
    private ConditionVariable entered = new ConditionVariable(true);

    public static synchronized GetPinEmv getInstance() {
        if (instance == null) {
            instance = new GetPinEmv();
        }
        return instance;
    }

    public String getIsCancle() {
        return isCancle;
    }

    public void setIsCancle(String isCancle) {
        this.isCancle = isCancle;
    }

    public String getIsOfflineTransaction() {
        return isOfflineTransaction;
    }

    public void setIsOfflineTransaction(String isOfflineTransaction) {
        this.isOfflineTransaction = isOfflineTransaction;
    }

    public String getKSNData() {
        return KSNData;
    }

    public void setKSNData(String KSNData) {
        this.KSNData = KSNData;
    }

    public String getPinData() {
        return pinData;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    /** Called before a PIN screen opens; awaitPin then waits until it answers. */
    public void expectPin() {
        entered = new ConditionVariable(false);
    }

    public void awaitPin() {
        entered.block();
    }

    /** Called by the PIN screen once the holder entered or cancelled. */
    public void pinDone() {
        entered.open();
    }
}

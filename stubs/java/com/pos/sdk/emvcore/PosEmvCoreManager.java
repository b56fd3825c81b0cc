/*
 * Stand-in for the POS SDK EMV core (device SDK, not served): keeps the amounts set before the first
 * GENERATE AC; the stand-in kernel (com.basewin.services.PbocBinder) answers tags 9F02/9F03/9C from
 * them.
 */
package com.pos.sdk.emvcore;

public class PosEmvCoreManager {
    private static final PosEmvCoreManager DEFAULT = new PosEmvCoreManager();
    private String amount, otherAmount;
    private int transType = -1;

    public static PosEmvCoreManager getDefault() {
        return DEFAULT;
    }

    public int EmvUpdateDataBeforeGAC1(String amount, String otherAmount, int transType) {
        this.amount = amount;
        this.otherAmount = otherAmount;
        this.transType = transType;
        return 0;
    }

    public String getAmount() {
        return amount;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public int getTransType() {
        return transType;
    }

    public void reset() {
        amount = null;
        otherAmount = null;
        transType = -1;
    }
}

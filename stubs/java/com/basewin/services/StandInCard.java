/*
 * Part of the BaseWin POS SDK stand-in (device SDK, not served): the card that a run or a test
 * presents to the stand-in kernel (PbocBinder.presentCard), since there is no card reader.
 * INTERFACE_MAG 258, INTERFACE_CHIP 259, INTERFACE_CONTACTLESS 260 are the kernel's interface codes.
 */
package com.basewin.services;

public class StandInCard {
    public static final int INTERFACE_MAG = 258;
    public static final int INTERFACE_CHIP = 259;
    public static final int INTERFACE_CONTACTLESS = 260;

    public final int cardInterface;
    public final String pan;
    /** YYMM */
    public final String expiry;
    public final String serviceCode;
    public final String aid;
    public final String sequenceNumber;
    public final String holderName;

    public StandInCard(int cardInterface, String pan, String expiry, String serviceCode, String aid, String sequenceNumber, String holderName) {
        this.cardInterface = cardInterface;
        this.pan = pan;
        this.expiry = expiry;
        this.serviceCode = serviceCode;
        this.aid = aid;
        this.sequenceNumber = sequenceNumber;
        this.holderName = holderName;
    }

    public String track2() {
        return pan + "=" + expiry + serviceCode + "0000000000";
    }
}

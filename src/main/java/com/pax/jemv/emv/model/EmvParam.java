/*
 * Holds the EmvParam fields exchanged with EMVSetParameter and EMVGetParameter: preallocated byte
 * buffers of fixed size plus single-byte and long scalars. The no-argument constructor gives
 * all-zero buffers for the native side to fill.
 */
package com.pax.jemv.emv.model;

public class EmvParam {
    /**
     * Buffer sizes are fixed at creation and never grow; the constructor writes into these arrays
     * instead of replacing them, so their lengths never change.
     */
    public byte[] merchName = new byte[256];
    public byte[] merchCateCode = new byte[2];
    public byte[] merchId = new byte[15];
    public byte[] termId = new byte[8];
    public byte terminalType;
    public byte[] capability = new byte[3];
    public byte[] exCapability = new byte[5];
    public byte transCurrExp;
    public byte referCurrExp;
    public byte[] referCurrCode = new byte[2];
    public byte[] countryCode = new byte[2];
    public byte[] transCurrCode = new byte[2];
    /**
     * referCurrCon is the only 64-bit field; every other scalar is a single byte.
     */
    public long referCurrCon;
    public byte transType;
    public byte forceOnline;
    public byte getDataPIN;
    public byte surportPSESel;

    public EmvParam() {

    }

    /**
     * Every array argument is optional. A non-null one is copied from index 0 into its
     * preallocated buffer, so a 5-byte merchName fills bytes 0 to 4 and leaves the other 251 zero.
     * A source longer than its buffer throws an IndexOutOfBoundsException, for example a 16-byte
     * merchId into the 15-byte field or a 9-byte termId into 8.
     */
    public EmvParam(byte[] merchName, byte[] merchCateCode, byte[] merchId, byte[] termId, byte terminalType,
                    byte[] capability, byte[] exCapability, byte transCurrExp, byte referCurrExp, byte[] referCurrCode,
                    byte[] countryCode, byte[] transCurrCode, long referCurrCon, byte transType, byte forceOnline,
                    byte getDataPIN, byte surportPSESel) {
        if (merchName != null) {
            System.arraycopy(merchName, 0, this.merchName, 0, merchName.length);
        }
        if (merchCateCode != null) {
            System.arraycopy(merchCateCode, 0, this.merchCateCode, 0, merchCateCode.length);
        }
        if (merchId != null) {
            System.arraycopy(merchId, 0, this.merchId, 0, merchId.length);
        }

        if (termId != null) {
            System.arraycopy(termId, 0, this.termId, 0, termId.length);
        }

        // Scalar arguments are assigned as given, with no range check.
        this.terminalType = terminalType;
        if (capability != null) {
            System.arraycopy(capability, 0, this.capability, 0, capability.length);
        }

        if (exCapability != null) {
            System.arraycopy(exCapability, 0, this.exCapability, 0, exCapability.length);
        }

        this.transCurrExp = transCurrExp;
        this.referCurrExp = referCurrExp;

        if (referCurrCode != null) {
            System.arraycopy(referCurrCode, 0, this.referCurrCode, 0, referCurrCode.length);
        }

        if (countryCode != null) {
            System.arraycopy(countryCode, 0, this.countryCode, 0, countryCode.length);
        }

        if (transCurrCode != null) {
            System.arraycopy(transCurrCode, 0, this.transCurrCode, 0, transCurrCode.length);
        }

        this.referCurrCon = referCurrCon;
        this.transType = transType;
        this.forceOnline = forceOnline;
        this.getDataPIN = getDataPIN;
        this.surportPSESel = surportPSESel;
    }
}

/*
 * Holds three flag or value bytes and a long value, passed to EMVSetTmECParam.
 */
package com.pax.jemv.emv.model;

public class EmvTMECParam {
    public byte ucECTSIFlg;
    public byte ucECTSIVal;
    public byte ucECTTLFlg;
    public long ulECTTLVal;

    public EmvTMECParam() {
    }

    /**
     * Plain assignment with no checks; the no-argument constructor leaves every field zero.
     */
    public EmvTMECParam(byte ucECTSIFlg, byte ucECTSIVal, byte ucECTTLFlg, long ulECTTLVal) {
        this.ucECTSIFlg = ucECTSIFlg;
        this.ucECTSIVal = ucECTSIVal;
        this.ucECTTLFlg = ucECTTLFlg;
        this.ulECTTLVal = ulECTTLVal;
    }
}

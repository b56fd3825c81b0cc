/*
 * Groups two flag bytes with a nested EmvEXTMParam for the EMVGetMCKParam and EMVSetMCKParam
 * calls.
 */
package com.pax.jemv.emv.model;

public class EmvMCKParam {
    public byte ucBypassPin;
    public byte ucBatchCapture;
    public EmvEXTMParam extmParam;

    public EmvMCKParam() {

    }

    public EmvMCKParam(byte ucBypassPin, byte ucBatchCapture, EmvEXTMParam extmParam) {
        this.ucBypassPin = ucBypassPin;
        this.ucBatchCapture = ucBatchCapture;
        // extmParam is stored by reference, not copied, so later changes to the passed object show
        // through. The no-argument constructor leaves it null.
        this.extmParam = extmParam;
    }
}

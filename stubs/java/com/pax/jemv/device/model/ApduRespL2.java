/*
 * Stand-in for the PAX jemv APDU response model (EMV kernel SDK, not served).
 */
package com.pax.jemv.device.model;

public class ApduRespL2 {
    public byte[] dataOut = new byte[512];
    public short lenOut;
    public byte swa;
    public byte swb;
}

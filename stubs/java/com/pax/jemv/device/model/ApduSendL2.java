/*
 * Stand-in for the PAX jemv APDU command model (EMV kernel SDK, not served).
 */
package com.pax.jemv.device.model;

public class ApduSendL2 {
    public byte[] command = new byte[4];
    public short lc;
    public byte[] dataIn = new byte[512];
    public short le;
}

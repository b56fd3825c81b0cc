/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class EMV_CAPK {
    public byte[] rID = new byte[5];
    public byte keyID;
    public byte hashInd;
    public byte arithInd;
    public short modulLen;
    public byte[] modul = new byte[248];
    public short exponentLen;
    public byte[] exponent = new byte[3];
    public byte[] expDate = new byte[3];
    public byte[] checkSum = new byte[20];
}

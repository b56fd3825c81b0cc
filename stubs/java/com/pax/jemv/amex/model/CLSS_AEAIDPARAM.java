/*
 * Stand-in for the PAX jemv American Express AID parameters (EMV kernel SDK, not served).
 */
package com.pax.jemv.amex.model;

public class CLSS_AEAIDPARAM {
    public long floorLimit;
    public byte[] tacDenial = new byte[5];
    public byte[] tacOnline = new byte[5];
    public byte[] tacDefault = new byte[5];
}

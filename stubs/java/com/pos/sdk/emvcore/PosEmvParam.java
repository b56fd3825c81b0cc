/*
 * Stand-in for the POS SDK EMV terminal parameters (device SDK, not served): two-byte BCD codes.
 */
package com.pos.sdk.emvcore;

public class PosEmvParam {
    public byte[] CountryCode = new byte[2];
    public byte[] TransCurrCode = new byte[2];
    public byte[] ReferCurrCode = new byte[2];
}

/*
 * Stand-in for the POS SDK EMV terminal info record (device SDK, not served).
 */
package com.pos.sdk.emvcore;

public class PosTermInfo {
    public int TransSeqCount;
}

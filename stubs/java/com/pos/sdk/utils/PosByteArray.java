/*
 * Stand-in for the POS SDK byte-array out-parameter (device SDK, not served).
 */
package com.pos.sdk.utils;

public class PosByteArray {
    public byte[] buffer;
    public int len;

    public PosByteArray(byte[] buffer, int len) {
        this.buffer = buffer;
        this.len = len;
    }
}

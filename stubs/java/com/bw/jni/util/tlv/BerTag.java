/*
 * Stand-in for the BaseWin JNI library's BER-TLV tag (device SDK, not served).
 */
package com.bw.jni.util.tlv;

import java.util.Arrays;

public class BerTag {
    public final byte[] bytes;

    public BerTag(int tag) {
        if (tag > 0xFFFF) bytes = new byte[]{(byte) (tag >>> 16), (byte) (tag >>> 8), (byte) tag};
        else if (tag > 0xFF) bytes = new byte[]{(byte) (tag >>> 8), (byte) tag};
        else bytes = new byte[]{(byte) tag};
    }

    public BerTag(byte[] data, int offset, int length) {
        bytes = Arrays.copyOfRange(data, offset, offset + length);
    }

    /** Bit 6 of the first byte marks a constructed (template) tag. */
    public boolean isConstructed() {
        return (bytes[0] & 0x20) != 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BerTag && Arrays.equals(bytes, ((BerTag) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return HexUtil.toHexString(bytes, 0, bytes.length);
    }
}

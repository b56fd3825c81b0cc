/*
 * Stand-in for the POS SDK TLV builder (device SDK, not served): BER-TLV encoding of one element,
 * the tag in as few bytes as it takes, then the length (short or long form), then the value.
 */
package com.pos.sdk.utils;

import java.io.ByteArrayOutputStream;

public class PosTlv {
    public static byte[] constructTlvObject(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFFFFFF) out.write(tag >>> 24);
        if (tag > 0xFFFF) out.write((tag >>> 16) & 0xFF);
        if (tag > 0xFF) out.write((tag >>> 8) & 0xFF);
        out.write(tag & 0xFF);
        int len = value == null ? 0 : value.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len <= 0xFF) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >>> 8);
            out.write(len & 0xFF);
        }
        if (len > 0) out.write(value, 0, len);
        return out.toByteArray();
    }
}

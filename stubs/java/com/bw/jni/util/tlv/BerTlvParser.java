/*
 * Stand-in for the BaseWin JNI library's BER-TLV parser (device SDK, not served): multi-byte tags
 * (low five bits all set, then bytes while bit 8 is set), short and long length forms, constructed
 * elements parsed recursively. Padding bytes 00 and FF between elements are skipped.
 */
package com.bw.jni.util.tlv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BerTlvParser {

    public BerTlvs parse(byte[] data, int offset, int length) {
        return new BerTlvs(parseList(data, offset, offset + length));
    }

    private List<BerTlv> parseList(byte[] d, int pos, int end) {
        List<BerTlv> out = new ArrayList<>();
        while (pos < end) {
            if ((d[pos] & 0xFF) == 0x00 || (d[pos] & 0xFF) == 0xFF) {
                pos++;
                continue;
            }
            int tagStart = pos;
            if ((d[pos++] & 0x1F) == 0x1F) {
                while (pos < end && (d[pos] & 0x80) != 0) pos++;
                pos++;
            }
            BerTag tag = new BerTag(d, tagStart, pos - tagStart);
            if (pos >= end) throw new IllegalArgumentException("TLV ends after tag " + tag);
            int len = d[pos++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int i = 0; i < n; i++) len = (len << 8) | (d[pos++] & 0xFF);
            }
            if (pos + len > end) throw new IllegalArgumentException("TLV value of " + tag + " runs past the data");
            if (tag.isConstructed()) out.add(new BerTlv(tag, parseList(d, pos, pos + len)));
            else out.add(new BerTlv(tag, Arrays.copyOfRange(d, pos, pos + len)));
            pos += len;
        }
        return out;
    }
}

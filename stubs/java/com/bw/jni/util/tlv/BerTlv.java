/*
 * Stand-in for the BaseWin JNI library's BER-TLV element (device SDK, not served): a primitive
 * element holds bytes, a constructed one its children.
 */
package com.bw.jni.util.tlv;

import java.util.Collections;
import java.util.List;

public class BerTlv {
    private final BerTag tag;
    private final byte[] value;
    private final List<BerTlv> values;

    public BerTlv(BerTag tag, byte[] value) {
        this.tag = tag;
        this.value = value;
        this.values = Collections.emptyList();
    }

    public BerTlv(BerTag tag, List<BerTlv> values) {
        this.tag = tag;
        this.value = null;
        this.values = values;
    }

    public BerTag getTag() {
        return tag;
    }

    public boolean isConstructed() {
        return value == null;
    }

    public byte[] getBytesValue() {
        return value;
    }

    public String getHexValue() {
        if (value == null) throw new IllegalStateException("constructed tag " + tag + " has no primitive value");
        return HexUtil.toHexString(value, 0, value.length);
    }

    public List<BerTlv> getValues() {
        return values;
    }

    /** This element or the first descendant with the tag, else null. */
    public BerTlv find(BerTag t) {
        if (tag.equals(t)) return this;
        for (BerTlv child : values) {
            BerTlv f = child.find(t);
            if (f != null) return f;
        }
        return null;
    }
}

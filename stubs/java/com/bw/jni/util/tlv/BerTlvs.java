/*
 * Stand-in for the BaseWin JNI library's list of parsed BER-TLV elements (device SDK, not served).
 */
package com.bw.jni.util.tlv;

import java.util.List;

public class BerTlvs {
    private final List<BerTlv> list;

    public BerTlvs(List<BerTlv> list) {
        this.list = list;
    }

    public BerTlv find(BerTag tag) {
        for (BerTlv t : list) {
            BerTlv f = t.find(tag);
            if (f != null) return f;
        }
        return null;
    }

    public List<BerTlv> getList() {
        return list;
    }
}

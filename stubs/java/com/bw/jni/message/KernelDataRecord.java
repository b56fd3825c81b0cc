/*
 * Stand-in for the BaseWin JNI kernel data record (device SDK, not served): holds the contactless
 * kernel's record (hex TLV) and answers tag values as hex.
 */
package com.bw.jni.message;

import com.bw.jni.util.tlv.BerTag;
import com.bw.jni.util.tlv.BerTlv;
import com.bw.jni.util.tlv.BerTlvParser;
import com.bw.jni.util.tlv.BerTlvs;
import com.bw.jni.util.tlv.HexUtil;

public class KernelDataRecord {
    private BerTlvs record;

    /** kernelData: hex TLV; the second argument (a filter in the vendor library) is not used. */
    public int setPiccDataRecord(String kernelData, Object unused) {
        if (kernelData == null || kernelData.isEmpty()) {
            record = null;
            return -1;
        }
        byte[] b = HexUtil.parseHex(kernelData);
        record = new BerTlvParser().parse(b, 0, b.length);
        return 0;
    }

    public String getDataTlv(String tag) {
        if (record == null) return null;
        BerTlv t = record.find(new BerTag(Integer.parseInt(tag, 16)));
        if (t == null || t.isConstructed()) return null;
        return t.getHexValue();
    }
}

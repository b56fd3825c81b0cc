/*
 * Builds a TLV string by appending tag-value pairs in call order. Null values are skipped, byte
 * values are turned into hex first, and each add returns this for chaining.
 */
package com.norrora.card.payment.sdk;

public class TlvData {
    public String tlv;

    public TlvData() {
        tlv = "";
    }

    public TlvData add(String tag, String value) {
        if (value != null)
            tlv += Utils.constructTlv(tag, value);
        return this;
    }

    public TlvData add(String tag, byte[] value) {
        if (value != null) {
            String valstr = Utils.getHexString(value, false);
            tlv += Utils.constructTlv(tag, valstr);
        }
        return this;
    }

    public String getTlv() {
        return tlv;
    }
}

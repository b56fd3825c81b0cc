package com.jemv.clssentrypoint.model;

/**
 * Outcome a contactless kernel left: {@link #ONLINE_REQUEST}, {@link #OFFLINE_DECLINED} or
 * {@link #OFFLINE_APPROVED}.
 */
public class TransResult {
    public static final int ONLINE_REQUEST = 3;
    public static final int OFFLINE_DECLINED = 4;
    public static final int OFFLINE_APPROVED = 7;

    public int result;

    /** Outcome of the cryptogram a kernel got: 0 AAC, 1 TC, 2 ARQC. */
    public static int fromAC(byte acType) {
        switch (acType) {
            case 0:
                return OFFLINE_DECLINED;
            case 1:
                return OFFLINE_APPROVED;
            default:
                return ONLINE_REQUEST;
        }
    }

    /** Outcome from the Cryptogram Information Data (tag 9F27) of the card. */
    public static int fromCID(byte cid) {
        return fromAC((byte) ((cid & 0xC0) == 0x40 ? 1 : (cid & 0xC0) == 0x80 ? 2 : 0));
    }
}

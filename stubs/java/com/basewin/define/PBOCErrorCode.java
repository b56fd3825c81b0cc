/*
 * Stand-in for the BaseWin POS SDK kernel error texts (device SDK, not served): the codes the
 * stand-in kernel reports.
 */
package com.basewin.define;

public class PBOCErrorCode {
    public static final int CANCELLED = -1;
    public static final int DECLINED = -2;
    public static final int HOST_DECLINED = -11;
    public static final int NO_CARD = -12;
    public static final int FALLBACK = -70001;

    public static String getErrorMsgByCode(int code) {
        switch (code) {
            case CANCELLED: return "Transaction cancelled";
            case DECLINED: return "Card declined";
            case HOST_DECLINED: return "Host declined";
            case NO_CARD: return "No card read";
            case FALLBACK: return "Chip read failed, use the magnetic stripe";
            default: return "Kernel error " + code;
        }
    }
}

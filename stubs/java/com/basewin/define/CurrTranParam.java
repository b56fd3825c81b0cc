/*
 * Stand-in for the BaseWin POS SDK current-transaction record (device SDK, not served). The
 * stand-in kernel (com.basewin.services.PbocBinder) fills it from the card it reads.
 */
package com.basewin.define;

import android.content.Context;

public class CurrTranParam {
    private String cardNumber = "";
    private String cardSeqNo = "";
    private String otherAmt = "0";

    public CurrTranParam(Context context) {
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardSeqNo() {
        return cardSeqNo;
    }

    public void setCardSeqNo(String cardSeqNo) {
        this.cardSeqNo = cardSeqNo;
    }

    public String getOtherAmt() {
        return otherAmt;
    }

    public void setOtherAmt(String otherAmt) {
        this.otherAmt = otherAmt;
    }
}

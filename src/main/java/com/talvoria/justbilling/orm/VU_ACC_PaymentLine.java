/*
 * Extends the payment-line record with four integer web identifiers: advance paid, advance
 * received, credit note number and debit note number. Each is marked @Expose, so Gson includes it
 * when built to require that annotation. All four hold 0 until a setter runs.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_ACC_PaymentLine extends ACC_PaymentLine implements Serializable {
    /**
     * A value of 0 here can mean either never set or a stored 0; the class does not tell them
     * apart.
     */
    @Expose
    private int WebAdvancePaidID;
    @Expose
    private int WebAdvanceReceivedID;
    @Expose
    private int WebCreditNoteNo;
    @Expose
    private int WebDebitNoteNo;

    public VU_ACC_PaymentLine() {
    }

    public int getWebDebitNoteNo() {
        return WebDebitNoteNo;
    }

    public void setWebDebitNoteNo(int webDebitNoteNo) {
        WebDebitNoteNo = webDebitNoteNo;
    }

    public int getWebCreditNoteNo() {
        return WebCreditNoteNo;
    }

    public void setWebCreditNoteNo(int webCreditNoteNo) {
        WebCreditNoteNo = webCreditNoteNo;
    }

    public int getWebAdvanceReceivedID() {
        return WebAdvanceReceivedID;
    }

    public void setWebAdvanceReceivedID(int webAdvanceReceivedID) {
        WebAdvanceReceivedID = webAdvanceReceivedID;
    }

    public int getWebAdvancePaidID() {
        return WebAdvancePaidID;
    }

    public void setWebAdvancePaidID(int webAdvancePaidID) {
        WebAdvancePaidID = webAdvancePaidID;
    }
}

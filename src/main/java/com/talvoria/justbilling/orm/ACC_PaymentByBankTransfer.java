/*
 * Holds one bank-transfer payment: the organisation's account number, the bank name, the amount,
 * reference numbers and audit fields, plus a local ID and OrgID. Each accessor reads or overwrites
 * one field without checks. With a Gson instance that excludes fields lacking @Expose,
 * PaymentReferenceNo, TransactionReferenceID, OrgID and ID stay out of JSON in both directions,
 * while ReferenceNo and BankTransferID are included.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ACC_PaymentByBankTransfer implements Serializable {
    @Expose
    private String OrgBankAccountNo;

    private String PaymentReferenceNo;

    /**
     * Remains null until set or parsed; no default of zero is applied.
     */
    @Expose
    private BigDecimal Amount;

    @Expose
    private String BankName;
    private String TransactionReferenceID;
    @Expose
    private String ReferenceNo;

    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;

    /**
     * These ints default to 0 and are not exposed, so parsing JSON leaves them unchanged.
     */
    private int OrgID;
    private int ID;
    /**
     * The exposed identifier of the transfer, separate from the local ID above.
     */
    @Expose
    private int BankTransferID;

    /**
     * Explicit no-argument constructor, so instances start with null references and zero ints and
     * are filled through the setters or by Gson.
     */
    public ACC_PaymentByBankTransfer(){}

    public int getBankTransferID() { return BankTransferID; }
    public void setBankTransferID(int bankTransferID) {BankTransferID = bankTransferID;}

    public int getID() {
        return ID;
    }
    public void setID(int ID){
        this.ID = ID;
    }

    public String getTransactionReferenceID() {
        return TransactionReferenceID;
    }
    public void setTransactionReferenceID(String TransactionReferenceID){
        this.TransactionReferenceID = TransactionReferenceID;
    }

    public String getOrgBankAccountNo() {
        return OrgBankAccountNo;
    }
    public void setOrgBankAccountNo(String OrgBankAccountNo){
        this.OrgBankAccountNo = OrgBankAccountNo;
    }

    public String getBankName() {
        return BankName;
    }
    public void setBankName(String BankName){this.BankName = BankName; }

    public BigDecimal getAmount() {
        return Amount;
    }
    public void setAmount(BigDecimal Amount){this.Amount = Amount; }

    public String getPaymentReferenceNo() {
        return PaymentReferenceNo;
    }
    public void setPaymentReferenceNo(String PaymentReferenceNo){this.PaymentReferenceNo = PaymentReferenceNo; }

    public String getCreatedBy() {
        return CreatedBy;
    }
    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }
    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }
    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }
    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }
    public void setOrgID(int OrgID) {
        this.OrgID = OrgID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }
    public void setReferenceNo(String ReferenceNo) {
        this.ReferenceNo = ReferenceNo;
    }
}

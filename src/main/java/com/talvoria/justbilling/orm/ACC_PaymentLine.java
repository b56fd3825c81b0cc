/*
 * Holds one payment line as a mutable Serializable bean whose getters and setters only read and
 * write their fields, with no checks or rules between fields. Fields marked @Expose are the ones
 * Gson writes and reads when it is built with excludeFieldsWithoutExposeAnnotation. In that setup
 * ID, VoucherNo, IPAddress, OrgID, ReferenceNo and the note and advance numbers stay out of the
 * JSON. Each getter returns the stored object itself, so a caller that changes a returned Date
 * also changes this line.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ACC_PaymentLine implements Serializable
{
    /**
     * TransactionLineID is exposed to JSON while ID below is not; they are separate values, and
     * setting one never changes the other.
     */
    @Expose
    private int TransactionLineID;
    private int ID;
    @Expose
    private Date TransactionDate;
    @Expose
    private String TransactionTypeCode;
    private String VoucherNo;
    @Expose
    private BigDecimal TransactionAmount;
    @Expose
    private String PaymentModeCode;
    /**
     * ChequeID, CardID, GiftVoucherID, BankTransferID and GatewayTransactionID are ints that read
     * 0 when unset. Nothing here checks that only the one matching PaymentModeCode is filled.
     */
    @Expose
    private int ChequeID;
    @Expose
    private int CardID;
    @Expose
    private int GiftVoucherID;
    @Expose
    private int BankTransferID;
    @Expose
    private int GatewayTransactionID;
    @Expose
    private String TransactionReferenceID;
    private String IPAddress;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;
    private String DebitNoteNo;
    private String CreditNoteNo;
    private String AdvanceReceivedID;
    private String AdvancePaidID;

    @Expose
    private String CurrencyCode;
    /**
     * ConversionRate is a double, not a BigDecimal like the amounts, so applying it to an amount
     * needs a conversion such as BigDecimal.valueOf and carries binary rounding; it reads 0.0 when
     * never set.
     */
    @Expose
    private double ConversionRate;
    /**
     * TenderedAmount starts at BigDecimal.ZERO, so a line built without a tendered amount reads
     * zero, not null; setTenderedAmount(null) still replaces it with null.
     */
    @Expose
    private BigDecimal TenderedAmount=BigDecimal.ZERO;


    public String getDebitNoteNo() {
        return DebitNoteNo;
    }

    public void setDebitNoteNo(String debitNoteNo) {
        DebitNoteNo = debitNoteNo;
    }

    public String getCreditNoteNo() {
        return CreditNoteNo;
    }

    public void setCreditNoteNo(String creditNoteNo) {
        CreditNoteNo = creditNoteNo;
    }

    public int getTransactionLineID() {
        return TransactionLineID;
    }

    public void setTransactionLineID(int transactionLineID) {
        TransactionLineID = transactionLineID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public Date getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        TransactionDate = transactionDate;
    }

    public String getTransactionTypeCode() {
        return TransactionTypeCode;
    }

    public void setTransactionTypeCode(String transactionTypeCode) {
        TransactionTypeCode = transactionTypeCode;
    }

    public String getVoucherNo() {
        return VoucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        VoucherNo = voucherNo;
    }

    public BigDecimal getTransactionAmount() {
        return TransactionAmount;
    }

    public void setTransactionAmount(BigDecimal transactionAmount) {
        TransactionAmount = transactionAmount;
    }

    public String getPaymentModeCode() {
        return PaymentModeCode;
    }

    public void setPaymentModeCode(String paymentModeCode) {
        PaymentModeCode = paymentModeCode;
    }

    public int getChequeID() {
        return ChequeID;
    }

    public void setChequeID(int chequeID) {
        ChequeID = chequeID;
    }

    public int getCardID() {
        return CardID;
    }

    public void setCardID(int cardID) {
        CardID = cardID;
    }

    public int getGiftVoucherID() {
        return GiftVoucherID;
    }

    public void setGiftVoucherID(int giftVoucherID) {
        GiftVoucherID = giftVoucherID;
    }

    public int getBankTransferID() {
        return BankTransferID;
    }

    public void setBankTransferID(int bankTransferID) {
        BankTransferID = bankTransferID;
    }

    public int getGatewayTransactionID() {
        return GatewayTransactionID;
    }

    public void setGatewayTransactionID(int gatewayTransactionID) {
        GatewayTransactionID = gatewayTransactionID;
    }

    public String getTransactionReferenceID() {
        return TransactionReferenceID;
    }

    public void setTransactionReferenceID(String transactionReferenceID) {
        TransactionReferenceID = transactionReferenceID;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public String getAdvanceReceivedID() {
        return AdvanceReceivedID;
    }

    public void setAdvanceReceivedID(String advanceReceivedID) {
        AdvanceReceivedID = advanceReceivedID;
    }

    public String getAdvancePaidID() {
        return AdvancePaidID;
    }

    public void setAdvancePaidID(String advancePaidID) {
        AdvancePaidID = advancePaidID;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public double getConversionRate() {
        return ConversionRate;
    }

    public void setConversionRate(double conversionRate) {
        ConversionRate = conversionRate;
    }

    public BigDecimal getTenderedAmount() {
        return TenderedAmount;
    }

    public void setTenderedAmount(BigDecimal tenderedAmount) {
        TenderedAmount = tenderedAmount;
    }
}

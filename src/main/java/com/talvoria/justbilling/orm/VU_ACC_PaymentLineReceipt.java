/*
 * Holds one receipt-side payment line as a flat, standalone bean. It carries the transaction date
 * and type, the payment mode and instrument, the amounts, currency and conversion rate, and audit
 * stamps. Data moves in and out only through the paired getters and setters, with no checks or
 * derived values. Fields marked @Expose are the ones Gson writes and reads when built to honour
 * that annotation. The rest, such as ID, OrgID, VoucherNo and IPAddress, stay local to Java code.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class VU_ACC_PaymentLineReceipt implements Serializable {
    private int ID;
    private int OrgID;
    @Expose
    private Date TransactionDate;
    @Expose
    private String TransactionTypeCode;
    @Expose
    private int TransactionLineID;
    /**
     * Voucher, debit note and credit note numbers are unexposed strings here, while
     * VU_ACC_PaymentLine carries its credit and debit note numbers as exposed ints.
     */
    private String VoucherNo;
    private String DebitNoteNo;
    private String CreditNoteNo;
    /**
     * There are three separate mode fields: PaymentModeTypeCode, PaymentModeCode and PaymentMode.
     * Only PaymentModeCode is exposed, and none is derived from another, so each must be set on
     * its own.
     */
    private String PaymentModeTypeCode;
    @Expose
    private String PaymentModeCode;
    /**
     * The five instrument IDs (bank transfer, card, cheque, gateway transaction and gift voucher)
     * are plain ints that default to 0. The class enforces nothing about how many are non-zero at
     * once.
     */
    @Expose
    private int BankTransferID;
    @Expose
    private int CardID;
    @Expose
    private int ChequeID;
    @Expose
    private int GatewayTransactionID;
    @Expose
    private int GiftVoucherID;
    /**
     * TransactionAmount starts null, so arithmetic on getTransactionAmount() needs it set first or
     * a null check.
     */
    @Expose
    private BigDecimal TransactionAmount;
    /**
     * TenderedAmount starts at BigDecimal.ZERO, so it reads as zero rather than null until set.
     * JSON without this key leaves the zero in place, because Gson builds the object through the
     * no-argument constructor, which runs the initializer. setTenderedAmount(null) still stores
     * null.
     */
    @Expose
    private BigDecimal TenderedAmount = BigDecimal.ZERO;
    @Expose
    private String TransactionReferenceID;
    private String IPAddress;
    @Expose
    private Date CreatedDate;
    @Expose
    private String CreatedBy;
    @Expose
    private Date ModifiedDate;
    @Expose
    private String ModifiedBy;
    private String ReferenceNo;
    /**
     * ConversionRate is a double, unlike the BigDecimal amounts, and is 0.0 when never set.
     */
    @Expose
    private double ConversionRate;
    @Expose
    private String CurrencyCode;
    /**
     * Advance IDs are held as unexposed strings here, while VU_ACC_PaymentLine holds its web
     * advance IDs as exposed ints.
     */
    private String AdvanceReceivedID;
    private String AdvancePaidID;
    private String PaymentMode;

    public VU_ACC_PaymentLineReceipt() {
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getPaymentModeTypeCode() {
        return PaymentModeTypeCode;
    }

    public void setPaymentModeTypeCode(String paymentModeTypeCode) {
        PaymentModeTypeCode = paymentModeTypeCode;
    }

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
        this.PaymentModeCode = paymentModeCode;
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
        this.CreatedBy = createdBy;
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
        this.ModifiedBy = modifiedBy;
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

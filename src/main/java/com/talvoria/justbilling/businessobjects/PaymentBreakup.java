/*
 * Describes one line of a payment split. The payment mode is fixed when the object is built, and
 * the amount, identifiers, card, cheque and advance details are filled in afterwards through
 * setters. Several setters are package-private, so only classes in this package can set the bank
 * name, voucher type, card number, cheque date or line ID, while other callers can only read those
 * values.
 */
package com.talvoria.justbilling.businessobjects;

import com.talvoria.justbilling.enumerators.Enumerators;

import java.math.BigDecimal;
import java.util.Date;

public class PaymentBreakup {

    /**
     * Final and assigned only in the constructor, so the mode cannot change after creation; it is
     * null if the constructor was given null.
     */
    private final Enumerators.PaymentMode PaymentMode;

    /**
     * Reads 0 until set from within this package.
     */
    private int BreakupLineID;

    /**
     * Null until setAmount is called, so summing lines with BigDecimal.add would throw on an unset
     * amount.
     */
    private BigDecimal Amount;


    private String BankName;
    private Enumerators.GiftVoucherType VoucherType;
    private String CurrencyCode;
    private double CurrencyRate;
    private int CardTypeID;
    private String CardType;
    private String CardTransactionNo;
    private String CardNumber;

    /**
     * False by default; setPaid and setIsPaid both write this same field.
     */
    private boolean IsPaid;

    private String TransactionID;

    private String AdvanceReceivedID;
    private String AdvancePaidID;

    private Date ChequeDate;
    private Date CardExpDate;
    private Date VocExpDate;
    private Date PassportExpDate;
    private String DebitNoteNo;
    private String CreditNoteNo;
    private String Nationality;
    private String PassportNum;
    private String PlaceofIssue;
    private String OrgBankAccountNo;
    private int RedeemedPoints;

    /**
     * Only the payment mode is required at construction; every other field keeps its Java default
     * until set.
     */
    public PaymentBreakup(Enumerators.PaymentMode paymentMode)
    {
        PaymentMode = paymentMode;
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

    public String getOrgBankAccountNo() {
        return OrgBankAccountNo;
    }

    public void setOrgBankAccountNo(String orgBankAccountNo) {
        OrgBankAccountNo = orgBankAccountNo;
    }

    public Enumerators.GiftVoucherType getVoucherType() {
        return VoucherType;
    }

    void setVoucherType(Enumerators.GiftVoucherType voucherType) {
        VoucherType = voucherType;
    }

    public String getBankName() {
        return BankName;
    }
    void setBankName(String bankName) {
        BankName = bankName;
    }

    public Enumerators.PaymentMode getPaymentMode() {
        return PaymentMode;
    }

    public BigDecimal getAmount() {
        return Amount;
    }
    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }

    public int getBreakupLineID() {
        return BreakupLineID;
    }
    void setBreakupLineID(int breakupLineID) {
        BreakupLineID = breakupLineID;
    }
    public String getCardNumber() {
        return CardNumber;
    }
    void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    /**
     * The getter is package-private while setPaid is public, so code outside this package can mark
     * a line paid but cannot read the flag back.
     */
    boolean isPaid() {
        return IsPaid;
    }
    public void setPaid(boolean paid) {
        IsPaid = paid;
    }
    void setIsPaid(boolean isPaid) {
        IsPaid = isPaid;
    }

    public String getTransactionID() {
        return TransactionID;
    }
    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public Date getChequeDate() {
        return ChequeDate;
    }
    /**
     * The Date is stored by reference, so later changes to the caller's Date object show up here.
     */
    void setChequeDate(Date chequeDate) {
        ChequeDate = chequeDate;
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
    public double getCurrencyRate() {
        return CurrencyRate;
    }
    public String getCurrencyCode() {
        return CurrencyCode;
    }
    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public int getCardTypeID() {
        return CardTypeID;
    }

    public void setCardTypeID(int cardTypeID) {
        CardTypeID = cardTypeID;
    }

    public String getCardTransactionNo() {
        return CardTransactionNo;
    }

    public void setCardTransactionNo(String cardTransactionNo) {
        CardTransactionNo = cardTransactionNo;
    }
}

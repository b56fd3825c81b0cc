/*
 * Carries one row of sales collection figures: a transaction amount split into cash, card, cheque,
 * voucher and loyalty amounts, plus the total in base currency, a reconciliation amount, and the
 * currency and payment mode codes. The class only stores these values, and no method sums,
 * converts or checks them. Any agreement between the parts and the totals therefore depends on
 * whoever fills the object.
 */
package com.talvoria.justbilling.orm;

import java.math.BigDecimal;

/**
 * The class has no Gson annotations. A Gson built with excludeFieldsWithoutExposeAnnotation writes
 * none of its fields, while a default Gson maps each field by its exact capitalized name.
 */
public class VU_SAL_SalesCollection {

    /**
     * Every amount is a BigDecimal that starts as null, so an amount that was never set reads
     * null, not zero. Compare amounts with compareTo, because BigDecimal.equals treats 1.0 and
     * 1.00 as different.
     */
    private BigDecimal TransactionAmount;
    private BigDecimal CashAmount;
    private BigDecimal CardAmount;
    private BigDecimal ChequeAmount;
    private BigDecimal VoucherAmount;
    private BigDecimal LoyaltyAmount;
    private BigDecimal TotalAmountInBaseCurrency;
    private BigDecimal ReconAmount;

    private String CurrencyCode;
    private String PaymentModeCode;

    public BigDecimal getTotalAmountInBaseCurrency() {
        return TotalAmountInBaseCurrency;
    }

    public void setTotalAmountInBaseCurrency(BigDecimal totalAmountInBaseCurrency) {
        TotalAmountInBaseCurrency = totalAmountInBaseCurrency;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public BigDecimal getCashAmount() {
        return CashAmount;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        CashAmount = cashAmount;
    }

    public BigDecimal getCardAmount() {
        return CardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        CardAmount = cardAmount;
    }

    public BigDecimal getChequeAmount() {
        return ChequeAmount;
    }

    public void setChequeAmount(BigDecimal chequeAmount) {
        ChequeAmount = chequeAmount;
    }

    public BigDecimal getVoucherAmount() {
        return VoucherAmount;
    }

    public void setVoucherAmount(BigDecimal voucherAmount) {
        VoucherAmount = voucherAmount;
    }

    public BigDecimal getLoyaltyAmount() {
        return LoyaltyAmount;
    }

    public void setLoyaltyAmount(BigDecimal loyaltyAmount) {
        LoyaltyAmount = loyaltyAmount;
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

    public BigDecimal getReconAmount() {
        return ReconAmount;
    }

    public void setReconAmount(BigDecimal reconAmount) {
        ReconAmount = reconAmount;
    }
}

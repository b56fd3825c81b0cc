/*
 * Pairs a transaction amount with a payment type label; both start null and the setters store
 * whatever they receive, with no link checked between the two.
 */
package com.talvoria.justbilling.businessobjects;

import java.math.BigDecimal;

public class PaymentSummary {

    private BigDecimal TransactionAmount;
    private String PaymentType;

    public BigDecimal getTransactionAmount() {
        return TransactionAmount;
    }

    public void setTransactionAmount(BigDecimal transactionAmount) {
        TransactionAmount = transactionAmount;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }
}

/*
 * Holds one row of a payment summary report: a payment mode with the number of invoices and the
 * amount for it, stored exactly as set.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_SAL_PaymentSummary implements Serializable {

    private String PaymentMode;
    private int NoOfInvoices;
    /**
     * Amount is an exact BigDecimal and null until set, while NoOfInvoices defaults to 0.
     */
    private BigDecimal Amount;

    public VU_RPT_SAL_PaymentSummary() {
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public int getNoOfInvoices() {
        return NoOfInvoices;
    }

    public void setNoOfInvoices(int noOfInvoices) {
        NoOfInvoices = noOfInvoices;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }
}

/*
 * Adds a discount name and a BigDecimal percentage to the payment-terms record. Neither field
 * carries @Expose, and both stay null until their setters run.
 */
package com.talvoria.justbilling.orm;

import java.math.BigDecimal;

public class VU_COM_PaymentTerms extends COM_PaymentTerms {
    private BigDecimal Percentage;
    private String DiscountName;

    public VU_COM_PaymentTerms() {
    }

    public String getDiscountName() {
        return DiscountName;
    }

    public void setDiscountName(String discountName) {
        DiscountName = discountName;
    }

    public BigDecimal getPercentage() {
        return Percentage;
    }

    public void setPercentage(BigDecimal percentage) {
        Percentage = percentage;
    }
}

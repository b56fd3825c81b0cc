/*
 * Holds one row of a tax summary report: a tax name and its amount, kept as an exact BigDecimal
 * that is null until set.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_SAL_TaxSummary implements Serializable {

    private String TaxName;
    private BigDecimal Amount;

    public VU_RPT_SAL_TaxSummary() {
    }

    public String getTaxName() {
        return TaxName;
    }

    public void setTaxName(String taxName) {
        TaxName = taxName;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }
}

/*
 * Pairs a tax name and a double rate with a BigDecimal taxable amount and tax. The two amounts
 * start null, so arithmetic on an unset one throws NullPointerException, while the rate starts at
 * 0.0.
 */
package com.talvoria.justbilling.businessobjects;

import java.math.BigDecimal;

public class TaxSummary {

    private String TaxName;
    private double TaxRate;
    private BigDecimal TaxableAmount;
    private BigDecimal Tax;

    public TaxSummary() {
    }

    public String getTaxName() {
        return TaxName;
    }

    public void setTaxName(String taxName) {
        TaxName = taxName;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }

    public BigDecimal getTaxableAmount() {
        return TaxableAmount;
    }

    public void setTaxableAmount(BigDecimal taxableAmount) {
        TaxableAmount = taxableAmount;
    }

    public BigDecimal getTax() {
        return Tax;
    }

    public void setTax(BigDecimal tax) {
        Tax = tax;
    }
}

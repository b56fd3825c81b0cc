/*
 * Holds three BigDecimal results for one line (unit price, extended price and line tax) through
 * plain accessors. Nothing here computes them or checks that they agree.
 */
package com.talvoria.justbilling.businessobjects;

import java.math.BigDecimal;

public class LineCalculatedValues {

    /**
     * All three are null until their setters run.
     */
    private BigDecimal UnitPrice, ExtendedPrice, LineTax;

    public BigDecimal getUnitPrice() {
        return UnitPrice;
    }
    public void setUnitPrice(BigDecimal unitPrice) {
        this.UnitPrice = unitPrice;
    }

    public BigDecimal getExtendedPrice() {
        return ExtendedPrice;
    }
    public void setExtendedPrice(BigDecimal extendedPrice) {
        this.ExtendedPrice = extendedPrice;
    }

    public BigDecimal getLineTax() {
        return LineTax;
    }
    public void setLineTax(BigDecimal lineTax) {
        this.LineTax = lineTax;
    }
}

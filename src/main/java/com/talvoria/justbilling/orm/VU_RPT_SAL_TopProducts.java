/*
 * Holds one row of a top products report: product name, unit, the quantity sold and the total
 * amount for it.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_SAL_TopProducts implements Serializable {

    private String Product;
    private String Unit;
    /**
     * Stored as a float, so a fractional quantity fits, but only to about seven significant
     * digits. For example, 12345678.5 cannot be held exactly and is rounded.
     */
    private float NoOfSold;
    private BigDecimal TotalAmount;

    public VU_RPT_SAL_TopProducts() {
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public float getNoOfSold() {
        return NoOfSold;
    }

    public void setNoOfSold(float noOfSold) {
        NoOfSold = noOfSold;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }
}

/*
 * Extends INV_ProductionLines with two unannotated String fields, Product and Unit, which are null
 * until set and which their accessors pass through unchanged.
 */
package com.talvoria.justbilling.orm;

public class VU_INV_ProductionLines extends INV_ProductionLines {

    private String Product;
    private String Unit;

    public VU_INV_ProductionLines() {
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
}

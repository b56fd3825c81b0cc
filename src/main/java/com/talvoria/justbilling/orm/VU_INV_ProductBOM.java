/*
 * Extends INV_ProductBOM with a double quantity and two String fields, none marked @Expose, each
 * read and written directly.
 */
package com.talvoria.justbilling.orm;

public class VU_INV_ProductBOM extends INV_ProductBOM {

    /**
     * A double, so a fractional quantity such as 0.5 is allowed, and an unset quantity reads as
     * 0.0.
     */
    private double Quantity;
    private String StockFlow;
    private String ProductBOMName;

    public VU_INV_ProductBOM() {
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public String getStockFlow() {
        return StockFlow;
    }

    public void setStockFlow(String stockFlow) {
        StockFlow = stockFlow;
    }

    public String getProductBOMName() {
        return ProductBOMName;
    }

    public void setProductBOMName(String productBOMName) {
        ProductBOMName = productBOMName;
    }
}

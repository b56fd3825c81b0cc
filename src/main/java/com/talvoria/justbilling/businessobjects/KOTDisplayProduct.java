/*
 * Holds one product line with a code, a name, two quantities and an instruction. Every field
 * carries Gson's @Expose, so a Gson built to skip unexposed fields still writes and reads all
 * five.
 */
package com.talvoria.justbilling.businessobjects;

import com.google.gson.annotations.Expose;

public class KOTDisplayProduct {

    @Expose
    private String productCode;
    @Expose
    private String product;
    /**
     * Both quantities are doubles that start at 0.0, so an unset quantity reads as zero rather
     * than null.
     */
    @Expose
    private double qty;
    @Expose
    private double cqty;
    @Expose
    private String instruction;

    public KOTDisplayProduct() {
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getCqty() {
        return cqty;
    }

    public void setCqty(double cqty) {
        this.cqty = cqty;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}

package com.talvoria.justbilling.businessobjects;

public class KOTDisplayProduct {

    private String productCode;
    private String product;
    private double qty;
    private double cqty;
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

package com.talvoria.justbilling.orm;

public class VU_INV_ProductBOM extends INV_ProductBOM {

    private double Quantity;
    private String StockFlow;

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
}

/*
 * Extends INV_ProductPriceListSelection with one String, PriceListCode, which carries no @Expose
 * and stays null until its setter is called.
 */
package com.talvoria.justbilling.orm;

public class VU_INV_ProductPriceListSelection extends INV_ProductPriceListSelection {

    private String PriceListCode;

    public VU_INV_ProductPriceListSelection() {
    }

    public String getPriceListCode() {
        return PriceListCode;
    }

    public void setPriceListCode(String priceListCode) {
        PriceListCode = priceListCode;
    }
}

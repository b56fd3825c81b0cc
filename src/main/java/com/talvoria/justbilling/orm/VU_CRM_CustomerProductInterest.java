/*
 * Extends the customer product interest record with display values (customer name, product,
 * business type) and two web-side values, kept as plain fields behind getters and setters. None of
 * these fields carries a Gson annotation, so a Gson instance built to keep only exposed fields
 * leaves them out of JSON.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_CRM_CustomerProductInterest extends CRM_CustomerProductInterest implements Serializable {

    private String CustomerName;
    private String Product;
    private String BusinessType;
    /**
     * Stays 0 when never set.
     */
    private int WebCustomerID;
    private String WebGenerateSV;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        BusinessType = businessType;
    }

    public int getWebCustomerID() {
        return WebCustomerID;
    }

    public void setWebCustomerID(int webCustomerID) {
        WebCustomerID = webCustomerID;
    }

    public String getWebGenerateSV() {
        return WebGenerateSV;
    }

    public void setWebGenerateSV(String webGenerateSV) {
        WebGenerateSV = webGenerateSV;
    }
}

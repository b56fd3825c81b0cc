/*
 * Gson request body that names one discount by two keys at once, a customer ID and a product code,
 * and carries the caller's SecurityContext beside them; neither key is checked here.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one customer's discount on a product.
 */
public class UploadDeleteCustomerDiscounts {

    @Expose
    private SecurityContext securityContext;

    /**
     * This is a primitive int, so a missing "custid" deserializes to 0.
     */
    @Expose
    @SerializedName("custid")
    private int CustomerID;

    /**
     * This is a String, so a missing "prodcode" stays null rather than becoming empty.
     */
    @Expose
    @SerializedName("prodcode")
    private String ProductCode;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        this.CustomerID = customerID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        this.ProductCode = productCode;
    }
}

/*
 * Gson request body that pairs the caller's SecurityContext with one product code held as a
 * String.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one product by its code, sent under "prodcode".
 */
public class UploadDeleteProduct {

    @Expose
    private SecurityContext securityContext;

    /**
     * Unlike the numeric IDs of the other delete payloads, this key is text, so an absent
     * "prodcode" leaves null, not 0.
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

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        this.ProductCode = productCode;
    }
}

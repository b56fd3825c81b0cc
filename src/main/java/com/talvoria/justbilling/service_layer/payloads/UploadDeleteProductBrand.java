/*
 * Gson request body that pairs the caller's SecurityContext with the int ID of one product brand.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one product brand by its web ID, sent under "brandid".
 */
public class UploadDeleteProductBrand {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent under the JSON key "brandid"; if the setter was never called, Gson writes 0 here, since
     * an int cannot be null.
     */
    @Expose
    @SerializedName("brandid")
    private int BrandID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getBrandID() {
        return BrandID;
    }

    public void setBrandID(int brandID) {
        this.BrandID = brandID;
    }
}

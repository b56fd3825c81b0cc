/*
 * Request body wrapping one VU_INV_ProductBrand object with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one product brand, sent under "brand".
 */
public class UploadBrand {

    @Expose
    private SecurityContext securityContext;

    /**
     * Written as a nested JSON object under brand, built from the brand object's own fields by
     * Gson's reflection.
     */
    @Expose
    @SerializedName("brand")
    private VU_INV_ProductBrand Brand;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_INV_ProductBrand getBrand() {
        return Brand;
    }

    public void setBrand(VU_INV_ProductBrand brand) {
        this.Brand = brand;
    }
}

/*
 * Gson request body that wraps one VU_INV_Product with the caller's SecurityContext.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_INV_Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one product, sent under "product".
 */
public class UploadProduct {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent as a nested object under "product"; its content comes entirely from the fields
     * VU_INV_Product itself serializes, and a null value leaves the key out under default Gson
     * settings.
     */
    @Expose
    @SerializedName("product")
    private VU_INV_Product Product;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_INV_Product getProduct() {
        return Product;
    }

    public void setProduct(VU_INV_Product product) {
        this.Product = product;
    }
}

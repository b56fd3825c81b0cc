/*
 * Requests removal of a product image, given a product code under "prodcode" and an int under
 * "photo", together with the caller's SecurityContext.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteProductImage {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("prodcode")
    private String ProductCode;

    /**
     * Sent as an int under "photo"; if never set, the JSON carries 0.
     */
    @Expose
    @SerializedName("photo")
    private int Photo;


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
        ProductCode = productCode;
    }

    public int getPhoto() {
        return Photo;
    }

    public void setPhoto(int photo) {
        Photo = photo;
    }

}

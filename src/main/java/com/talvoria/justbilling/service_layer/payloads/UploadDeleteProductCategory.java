/*
 * Gson request body that pairs the caller's SecurityContext with one int category ID; both fields
 * are reached only through the accessors.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one product category by its web ID, sent under "catid".
 */
public class UploadDeleteProductCategory {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent as "catid"; an unset value serializes as 0 because the field is a primitive int.
     */
    @Expose
    @SerializedName("catid")
    private int CategoryID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        this.CategoryID = categoryID;
    }
}

/*
 * Gson request body that pairs the caller's SecurityContext with the int ID of one tax rate.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one tax rate by its web ID, sent under "taxid".
 */
public class UploadDeleteTax {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent under the key "taxid"; as a primitive int it cannot be null, so an unset ID goes out as
     * 0.
     */
    @Expose
    @SerializedName("taxid")
    private int TaxID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getTaxID() {
        return TaxID;
    }

    public void setTaxID(int taxID) {
        this.TaxID = taxID;
    }
}

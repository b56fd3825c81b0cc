/*
 * Gson request body that pairs the caller's SecurityContext with the int ID of one tax group.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one tax group by its web ID, sent under "taxgroupid".
 */
public class UploadDeleteTaxGroup {

    @Expose
    private SecurityContext securityContext;

    /**
     * The key "taxgroupid" is distinct from the "taxid" used by the single-tax payload; a missing
     * key reads as 0.
     */
    @Expose
    @SerializedName("taxgroupid")
    private int TaxGroupID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(int taxGroupID) {
        this.TaxGroupID = taxGroupID;
    }
}

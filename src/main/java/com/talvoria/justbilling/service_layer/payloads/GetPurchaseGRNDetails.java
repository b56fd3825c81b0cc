/*
 * Request body naming one goods received note by number, with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for one goods received note by its web number, sent under "grn".
 */
public class GetPurchaseGRNDetails {

    @Expose
    private SecurityContext securityContext;

    /**
     * Primitive int, so an unset value is sent as 0 and is never null.
     */
    @Expose
    @SerializedName("grn")
    private int GRN;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getGRN() {
        return GRN;
    }

    public void setGRN(int gRN) {
        this.GRN = gRN;
    }
}

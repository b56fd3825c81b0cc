/*
 * Request body naming one KOT by its text reference, with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Marks one KOT as served on the cloud, sent under "kot".
 */
public class UpdateKOTStatus {

    @Expose
    private SecurityContext securityContext;

    /**
     * A String, unlike the int numbers of other requests, so the reference is sent exactly as
     * held.
     */
    @Expose
    @SerializedName("kot")
    private String KOT;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getKOT() {
        return KOT;
    }

    public void setKOT(String kOT) {
        this.KOT = kOT;
    }
}

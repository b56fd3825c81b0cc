/*
 * Packs a security context and one advance paid ID into a Gson request body.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for one advance paid by its web ID, sent under "advpaidid".
 */
public class DownloadAdvancePaidData {

    @Expose
    private SecurityContext securityContext;

    /**
     * Reads 0 until set, and 0 is then sent as the ID.
     */
    @Expose
    @SerializedName("advpaidid")
    private int AdvancePaidID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getAdvancePaidID() {
        return AdvancePaidID;
    }

    public void setAdvancePaidID(int advancePaidID) {
        this.AdvancePaidID = advancePaidID;
    }
}

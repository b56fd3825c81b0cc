/*
 * Packs a security context and one advance received ID into a Gson request body, mirroring the
 * advance paid request under a different key.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for one advance received by its web ID, sent under "advrecid".
 */
public class DownloadAdvanceReceivedData {

    @Expose
    private SecurityContext securityContext;

    /**
     * An unset ID reads 0 and is sent as 0. The key is "advrecid", not the field name.
     */
    @Expose
    @SerializedName("advrecid")
    private int AdvanceReceivedID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getAdvanceReceivedID() {
        return AdvanceReceivedID;
    }

    public void setAdvanceReceivedID(int advanceReceivedID) {
        this.AdvanceReceivedID = advanceReceivedID;
    }
}

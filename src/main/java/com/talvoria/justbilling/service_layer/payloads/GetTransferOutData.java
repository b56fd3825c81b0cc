/*
 * Request body naming one transfer order by number, with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for one transfer out by its web number, sent under "tono".
 */
public class GetTransferOutData {

    @Expose
    private SecurityContext securityContext;

    /**
     * As an int it defaults to 0, so leaving the setter uncalled still puts a number, 0, in the
     * JSON.
     */
    @Expose
    @SerializedName("tono")
    private int TransferOrderNo;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getTransferOrderNo() {
        return TransferOrderNo;
    }

    public void setTransferOrderNo(int transferOrderNo) {
        this.TransferOrderNo = transferOrderNo;
    }
}

/*
 * Request body naming one requisition order by number alongside the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for one requisition order by its web number, sent under "reqordno".
 */
public class DownloadRequisitionData {

    /**
     * No SerializedName here, so the JSON key is the field name itself.
     */
    @Expose
    private SecurityContext securityContext;

    /**
     * Primitive int: never null, so an order number left unset still goes out as 0 rather than
     * being omitted.
     */
    @Expose
    @SerializedName("reqordno")
    private int RequisitionOrderNo;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getRequisitionOrderNo() {
        return RequisitionOrderNo;
    }

    public void setRequisitionOrderNo(int requisitionOrderNo) {
        this.RequisitionOrderNo = requisitionOrderNo;
    }
}

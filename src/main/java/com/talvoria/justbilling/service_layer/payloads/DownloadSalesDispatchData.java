/*
 * Request body naming one sales dispatch by number, plus the security context that identifies the
 * caller.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for one sales dispatch (delivery note) by its web number, sent under "dispatchno".
 */
public class DownloadSalesDispatchData {

    @Expose
    private SecurityContext securityContext;

    /**
     * Goes out as a JSON number; as an int it cannot be absent, so an unset dispatch number is
     * sent as 0.
     */
    @Expose
    @SerializedName("dispatchno")
    private int DispatchNo;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getDispatchNo() {
        return DispatchNo;
    }

    public void setDispatchNo(int dispatchNo) {
        this.DispatchNo = dispatchNo;
    }
}

/*
 * Identifies a requisition order by number, with free-text remarks and the security context, for a
 * delete request keyed reqordno and remarks in JSON.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadDeleteRequisition {

    /**
     * An int, so an unset order number is written as 0. The remarks field below stays null until
     * set and is then dropped under Gson's defaults.
     */
    @Expose
    @SerializedName("reqordno")
    private int RequisitionOrderNo;

    @Expose
    @SerializedName("remarks")
    private String Remarks;

    @Expose
    private SecurityContext securityContext;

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
        RequisitionOrderNo = requisitionOrderNo;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }
}

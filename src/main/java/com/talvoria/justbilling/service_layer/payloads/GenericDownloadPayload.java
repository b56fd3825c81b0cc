/*
 * Holds a security context, a branch ID and a request time for a download. Gson serializes each
 * one under its own field name, since none has a @SerializedName.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;

public class GenericDownloadPayload {

    @Expose
    private SecurityContext securityContext;

    @Expose
    private int UserOrgBranchID;

    /**
     * Kept as a String, so the time is sent in whatever text form the caller supplies, with no
     * parsing here.
     */
    @Expose
    private String RequestTime;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public void setRequestTime(String requestTime) {
        RequestTime = requestTime;
    }
}

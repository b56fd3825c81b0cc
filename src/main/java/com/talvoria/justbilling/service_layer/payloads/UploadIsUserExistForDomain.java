/*
 * Holds one user ID string, serialized under "usrid", together with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadIsUserExistForDomain {
    @Expose
    private SecurityContext securityContext;

    /**
     * If "usrid" is missing, this stays null, so code reading getStrUserID must allow for null.
     */
    @SerializedName("usrid")
    @Expose
    private String strUserID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getStrUserID() {
        return strUserID;
    }

    public void setStrUserID(String strUserID) {
        this.strUserID = strUserID;
    }
}

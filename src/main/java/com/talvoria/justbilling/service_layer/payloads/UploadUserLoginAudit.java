/*
 * Carries a list of user login audit records under the JSON key loginaudit, along with the
 * security context. The list can be set but has no getter, and it is null until setUserLoginAudit
 * runs.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.UMX_UserLoginAudit;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadUserLoginAudit {
    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("loginaudit")
    private ArrayList<UMX_UserLoginAudit> userLoginAudit;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setUserLoginAudit(ArrayList<UMX_UserLoginAudit> userLoginAudit) {
        this.userLoginAudit = userLoginAudit;
    }
}

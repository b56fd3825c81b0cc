/*
 * Pairs the security context with one user record for upload; both are read and written through
 * plain accessors, and their keys are derived from the field names.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.UMX_User;
import com.google.gson.annotations.Expose;

public class UploadUser {
    @Expose
    private SecurityContext securityContext;

    @Expose
    private UMX_User user;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public UMX_User getUser() {
        return user;
    }

    public void setUser(UMX_User user) {
        this.user = user;
    }
}
